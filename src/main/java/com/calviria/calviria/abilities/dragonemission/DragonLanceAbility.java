/*
 * Finds the living entity the player is aiming at and sends a pursuing dragon lance after it, but
 * only while Dragon Head is active and no lance of the player's is already out. canUse and
 * getUseFailureMessage test the same conditions in the same order, so the refusal text always
 * names the first check that failed. use searches for the target again at cast time instead of
 * reusing an earlier result, then spends aura, suspends Dragon Head, spawns the lance and starts
 * the cooldown. findAimedTarget narrows nearby entities with isValidTarget and keeps the one whose
 * hit point on the view ray is nearest.
 */
package com.calviria.calviria.abilities.dragonemission;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.DragonAuraEntity;
import com.calviria.calviria.faction.FactionUtil;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DragonLanceAbility extends DragonEmissionAbilityBase {
    /**
     * Length of the view ray in blocks; squared (1156) it also seeds the best-distance bound, so
     * no candidate beyond the ray's end can win.
     */
    private static final double TARGET_LOCK_RANGE = 34.0D;

    public DragonLanceAbility() {
        super("dragon_lance", "Dragon Lance",
                "Requires Dragon Head. Lock onto an aimed target and send a pursuing dragon that traps them in its jaws for 5 seconds.",
                "textures/gui/abilities/dragon_lance.png", NenTechniqueSkillNode.DRAGON_EMISSION_LANCE, 145, AbilitySourceType.BLUNT);
    }

    @Override
    public int getMaxCooldownTicks() {
        return 190;
    }

    @Override
    public boolean canUse(ServerPlayer player, HunterPlayerData data) {
        // The base checks come first; the aimed-target search is last because it is the costliest.
        return super.canUse(player, data)
                && data.isActiveAbility("dragon_head")
                && !DragonAuraEntity.hasActiveLance(player)
                && findAimedTarget(player) != null;
    }

    @Override
    public Component getUseFailureMessage(ServerPlayer player, HunterPlayerData data) {
        Component base = super.getUseFailureMessage(player, data);
        if (base != null) return base;
        if (!data.isActiveAbility("dragon_head")) return Component.m_237113_("Dragon Lance requires Dragon Head to be active.");
        if (DragonAuraEntity.hasActiveLance(player)) return Component.m_237113_("Your Dragon Lance is already pursuing a target.");
        if (findAimedTarget(player) == null) return Component.m_237113_("Aim Dragon Lance directly at a living target first.");
        return null;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        LivingEntity target = findAimedTarget(player);
        if (target == null) {
            player.m_5661_(Component.m_237113_("Aim Dragon Lance directly at a living target first."), true);
            return;
        }
        // Aura is spent only once a target exists, so a miss costs nothing; if spending fails
        // nothing else happens, and no cooldown starts.
        if (!spendAura(player, data)) return;
        DragonHeadAbility.suspendForLance(player);
        // The lance only spawns on a ServerLevel, but the animation, sound and cooldown below
        // follow either way.
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            DragonAuraEntity.spawnLance(serverLevel, player, target);
        }
        data.triggerAnimation(AnimationType.HATSU_THROW);
        playSlashReleaseSound(player, 0.74F);
        startCooldown(data, getMaxCooldownTicks());
        HunterDataUtil.sync(player);
    }

    private static LivingEntity findAimedTarget(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = eye.m_82549_(look.m_82490_(TARGET_LOCK_RANGE));
        // The box spans eye to ray end, padded by 1.25 on each side, so entities just off the line
        // are still fetched as candidates.
        AABB searchBox = new AABB(eye, end).m_82400_(1.25D);
        LivingEntity closest = null;
        double closestDistance = TARGET_LOCK_RANGE * TARGET_LOCK_RANGE;
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, searchBox,
                entity -> isValidTarget(player, entity))) {
            // Each candidate's box, grown by 0.4, must be crossed by the eye-to-end segment and
            // pass the m_142582_ check; otherwise it is skipped.
            Vec3 hit = target.m_20191_().m_82400_(0.4D).m_82371_(eye, end).orElse(null);
            if (hit == null || !player.m_142582_(target)) continue;
            double distance = eye.m_82557_(hit);
            // Strict less-than keeps the earlier candidate when two hit points tie.
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = target;
            }
        }
        return closest;
    }

    /**
     * Rejects the caster, anything failing m_6084_ or passing m_5833_, faction mates (checked only
     * for players) and entities passing m_7307_.
     */
    private static boolean isValidTarget(ServerPlayer player, LivingEntity target) {
        return target != player
                && target.m_6084_()
                && !target.m_5833_()
                && (!(target instanceof Player targetPlayer) || !FactionUtil.areFactionMates(player, targetPlayer))
                && !player.m_7307_(target);
    }
}
