/*
 * Keeps the registry of abilities by id, filled as the class initializes. The static fields
 * register the Nen states and the basic abilities in declaration order, then the static block adds
 * the remaining combat abilities, and addons may add more later. A duplicate id throws, so a clash
 * among the built-in abilities stops class initialization. Combat abilities go both into the id
 * map and into an ordered list; the player tick walks that list through the read-only view, and
 * combatAbilities hands out copies of it.
 */
package com.calviria.calviria.abilities;

import com.calviria.calviria.abilities.astralprojection.AstralProjectionAbility;
import com.calviria.calviria.abilities.bungeegum.ElasticReflectAbility;
import com.calviria.calviria.abilities.bungeegum.GumAttachAbility;
import com.calviria.calviria.abilities.bungeegum.PullAbility;
import com.calviria.calviria.abilities.crazyslots.SlotSpinAbility;
import com.calviria.calviria.abilities.doublemachinegun.DoubleMachineGunAbility;
import com.calviria.calviria.abilities.dragonemission.DragonDiveAbility;
import com.calviria.calviria.abilities.dragonemission.DragonHeadAbility;
import com.calviria.calviria.abilities.dragonemission.DragonLanceAbility;
import com.calviria.calviria.abilities.dragonemission.DragonRideAbility;
import com.calviria.calviria.abilities.lightningaura.ThunderboltAbility;
import com.calviria.calviria.abilities.parallelfuture.FutureCounterAbility;
import com.calviria.calviria.abilities.parallelfuture.ParallelVisionAbility;
import com.calviria.calviria.abilities.remotepunch.RemoteGrabAbility;
import com.calviria.calviria.abilities.remotepunch.RemotePunchAbility;
import com.calviria.calviria.abilities.remotepunch.RemotePunchBarrageAbility;
import com.calviria.calviria.abilities.skillhunter.SkillAnalysisAbility;
import com.calviria.calviria.abilities.skillhunter.SkillHunterPageFlipAbility;
import com.calviria.calviria.abilities.skillhunter.StolenAbilityAbility;
import com.calviria.calviria.abilities.strengthenhancement.BigBangImpactAbility;
import com.calviria.calviria.abilities.velocityengine.BurstStepAbility;
import com.calviria.calviria.abilities.velocityengine.OverclockAbility;
import com.calviria.calviria.abilities.velocityengine.SonicStrikeAbility;
import com.calviria.calviria.ability.HunterAbility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** Every ability by id: the Nen states, the skill tree's combat abilities and those addons register. */
public final class HunterAbilities {
    /**
     * A LinkedHashMap keeps registration order, so allAbilities lists abilities in the order they
     * were registered.
     */
    private static final Map<String, HunterAbility> ABILITIES = new LinkedHashMap<>();
    /**
     * Filled only by registerCombat, after register succeeds, so every entry is also in ABILITIES
     * under its id.
     */
    private static final List<SkillTreeCombatAbility> COMBAT_ABILITIES = new ArrayList<>();
    /** The combat abilities, each ticked for every player every server tick. */
    public static final Collection<SkillTreeCombatAbility> SKILL_TREE_COMBAT_ABILITIES =
            Collections.unmodifiableList(COMBAT_ABILITIES);

    /**
     * The field initializers run in order before the static block, so TEN is the first ability
     * registered.
     */
    public static final NenStateAbility TEN = register(new NenStateAbility("ten", "Ten", "Keep your aura around your body."));
    public static final ZetsuAbility ZETSU = register(new ZetsuAbility());
    public static final NenStateAbility REN = register(new NenStateAbility("ren", "Ren", "Raise the aura your body gives off."));
    public static final NenStateAbility EN = register(new NenStateAbility("en", "En", "Spread your aura to feel what is around you."));
    public static final NenStateAbility KO = register(new NenStateAbility("ko", "Ko", "Gather all your aura in one part of your body."));
    public static final NenStateAbility KEN = register(new NenStateAbility("ken", "Ken", "Guard your whole body with Ren."));
    public static final NenStateAbility GYO = register(new NenStateAbility("gyo", "Gyo", "Gather aura in your eyes to see hidden aura."));
    public static final NenStateAbility RYU = register(new NenStateAbility("ryu", "Ryu", "Move your aura between offense and defense."));
    /**
     * GUARD, DASH and DOUBLE_JUMP extend SkillTreeCombatAbility, but they go through register, not
     * registerCombat. They are therefore left out of the combat list, are never ticked by the
     * player tick loop, and are missing from combatAbilities; isNenAbility still asks them
     * isNenSource.
     */
    public static final GuardAbility GUARD = register(new GuardAbility());
    public static final DashAbility DASH = register(new DashAbility());
    public static final DoubleJumpAbility DOUBLE_JUMP = register(new DoubleJumpAbility());
    public static final PullAbility ELASTIC_PULL = register(new PullAbility());
    public static final ElasticReflectAbility ELASTIC_REFLECT = register(new ElasticReflectAbility());

    /**
     * These two are kept in fields for direct use and also join the combat list; registerCombat
     * returns the same instance it was given.
     */
    public static final FutureCounterAbility FUTURE_COUNTER = registerCombat(new FutureCounterAbility());
    public static final AstralProjectionAbility ASTRAL_PROJECTION = registerCombat(new AstralProjectionAbility());

    static {
        // The static block runs after the field initializers, so these follow ASTRAL_PROJECTION in
        // the combat list and are ticked in this order.
        registerCombat(new ParallelVisionAbility());
        registerCombat(new GumAttachAbility());
        registerCombat(new ThunderboltAbility());
        registerCombat(new RemotePunchAbility());
        registerCombat(new RemotePunchBarrageAbility());
        registerCombat(new RemoteGrabAbility());
        registerCombat(new StolenAbilityAbility());
        registerCombat(new SkillAnalysisAbility());
        registerCombat(new SkillHunterPageFlipAbility());
        registerCombat(new BurstStepAbility());
        registerCombat(new OverclockAbility());
        registerCombat(new SonicStrikeAbility());
        registerCombat(new BigBangImpactAbility());
        registerCombat(new SlotSpinAbility());
        registerCombat(new DoubleMachineGunAbility());
        registerCombat(new DragonHeadAbility());
        registerCombat(new DragonRideAbility());
        registerCombat(new DragonDiveAbility());
        registerCombat(new DragonLanceAbility());
    }

    private HunterAbilities() {
    }

    /**
     * putIfAbsent checks and inserts in one step, so on a duplicate the first ability stays in
     * place. Registering a second "ten" throws "An ability with the id ten is already registered".
     */
    private static <T extends HunterAbility> T register(T ability) {
        if (ABILITIES.putIfAbsent(ability.id(), ability) != null) {
            throw new IllegalArgumentException("An ability with the id " + ability.id() + " is already registered");
        }
        return ability;
    }

    /**
     * register runs first, so a duplicate throws before the list is touched, and the map and list
     * stay in step.
     */
    private static <T extends SkillTreeCombatAbility> T registerCombat(T ability) {
        COMBAT_ABILITIES.add(register(ability));
        return ability;
    }

    /** Null for a null, blank or unknown id. */
    public static HunterAbility byId(String id) {
        return id == null ? null : ABILITIES.get(id);
    }

    public static Optional<HunterAbility> find(String id) {
        // Empty where byId gives null.
        return Optional.ofNullable(byId(id));
    }

    public static List<HunterAbility> allAbilities() {
        // A snapshot: abilities registered later are not in it. Nulls cannot reach the map, since
        // register calls id() on the ability first.
        return List.copyOf(ABILITIES.values());
    }

    public static List<SkillTreeCombatAbility> combatAbilities() {
        // Unlike SKILL_TREE_COMBAT_ABILITIES, which is a live read-only view of the same list,
        // this copy does not see later additions.
        return List.copyOf(COMBAT_ABILITIES);
    }

    /** Refuses an id that is already taken. */
    public static void registerAddonAbility(HunterAbility ability) {
        // Throws IllegalArgumentException on a taken id, and the ability already registered under
        // it is kept.
        register(ability);
    }

    /** Refuses an id that is already taken; the ability joins the skill tree's combat abilities. */
    public static void registerAddonCombatAbility(SkillTreeCombatAbility ability) {
        // Appended after the built-in combat abilities, so it is ticked after them each player
        // tick.
        registerCombat(ability);
    }

    /** The Nen states and the combat abilities whose power is Nen. */
    public static boolean isNenAbility(String id) {
        // An unknown id gives null, and null is neither type, so the answer is false. For example,
        // "ren" is a NenStateAbility, so it gives true. A SkillTreeCombatAbility answers through
        // isNenSource, even one registered without registerCombat.
        HunterAbility ability = byId(id);
        return ability instanceof SkillTreeCombatAbility combat ? combat.isNenSource() : ability instanceof NenStateAbility;
    }
}
