/*
 * Toggles a Nen ability around one check, whether the player already has an active Crazy Slots
 * weapon. With one, a use clears it, plays the summon animation and a teleport sound, and syncs
 * data. Without one, it picks a roll, spawns the slot effect entity carrying that roll, starts the
 * cooldown and syncs.
 */
package com.calviria.calviria.abilities.crazyslots;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.CrazySlotsEffectEntity;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.progression.SkillNode;
import com.calviria.calviria.sound.HunterSoundEvents;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public class SlotSpinAbility extends SkillTreeCombatAbility {
    public static final String ID = "crazy_slots_spin";

    public SlotSpinAbility() {
        super(ID, "Slot Spin",
                "Conjure Crazy Slots, spin its mouth for a weapon roll, or dismiss your current Crazy Slots weapon.",
                "textures/gui/abilities/crazy_slots_spin.png", SkillNode.MARTIAL_ARTS, 0, AbilitySourceType.NEN);
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return data.hasUnlockedNenTechniqueNode(NenTechniqueSkillNode.CRAZY_SLOTS_SPIN);
    }

    @Override
    public int getMaxCooldownTicks() {
        return 500;
    }

    @Override
    protected int getBaseStaminaCost(HunterPlayerData data, ServerPlayer player) {
        // Uses the same active-weapon check as use, so dismissing costs 0 stamina and a new spin
        // costs 90; a null player is charged 90.
        return player != null && CrazySlotsManager.hasActiveWeapon(player) ? 0 : 90;
    }

    @Override
    protected boolean requiresEmptyMainHand() {
        // Returning false lets the ability run while the main hand holds an item.
        return false;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 dir) {
        // Dismiss branch: it returns before startCooldown, so use itself starts no cooldown here.
        if (CrazySlotsManager.hasActiveWeapon(player)) {
            CrazySlotsManager.clearWeapon(player);
            data.triggerAnimation(AnimationType.CRAZY_SLOTS_SUMMON);
            playAbilitySound(player, HunterSoundEvents.TELEPORT.get(), 0.65F, 1.25F);
            HunterDataUtil.sync(player);
            return;
        }

        // The roll is chosen before spawning so the effect entity is built with it.
        int roll = CrazySlotsManager.selectRoll(player);
        data.triggerAnimation(AnimationType.CRAZY_SLOTS_SUMMON);
        // Only a ServerLevel gets the entity and sound; the cooldown and sync below still run
        // otherwise.
        if (player.m_9236_() instanceof ServerLevel level) {
            Vec3 look = player.m_20154_().m_82541_();
            // The spawn point sits 1.35 along the normalized look vector, then 1.35 higher on the
            // Y axis.
            Vec3 pos = player.m_20182_().m_82549_(look.m_82490_(1.35)).m_82520_(0.0, 1.35, 0.0);
            CrazySlotsEffectEntity.spawnSlot(level, player, pos, look, roll);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11868_, SoundSource.PLAYERS, 0.82F, 1.34F);
        }
        startCooldown(data, getMaxCooldownTicks());
        HunterDataUtil.sync(player);
    }
}
