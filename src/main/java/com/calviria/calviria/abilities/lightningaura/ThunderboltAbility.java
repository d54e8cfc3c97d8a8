/*
 * Charges a lightning strike and then fires it at the spot the player aims at. Calling use starts
 * a charge that lasts CHARGE_TICKS in the player data, and tick then runs once per server tick
 * while that charge is active. Each tick re-aims the charge, marks the aimed point every third
 * tick and counts the charge down. When the count reaches zero, execute damages and stuns living
 * entities around the point and starts the cooldown. Godspeed state is read at the moment of
 * release and scales the effect size, the damage, the stun and the reach of the strike.
 */
package com.calviria.calviria.abilities.lightningaura;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.LightningAuraEffectEntity;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.progression.SkillNode;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ThunderboltAbility extends SkillTreeCombatAbility {
    private static final int CHARGE_TICKS = 12;

    public ThunderboltAbility() {
        super("thunderbolt", "Thunderbolt", "Call a violent custom lightning bolt down on the point you aim at.",
                "textures/gui/abilities/thunderbolt.png", SkillNode.MARTIAL_ARTS, 0, AbilitySourceType.NEN, AbilitySourceType.BLUNT);
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return data.hasUnlockedNenTechniqueNode(NenTechniqueSkillNode.LIGHTNING_AURA_THUNDERBOLT);
    }

    @Override
    public int getMaxCooldownTicks() {
        return 220;
    }

    @Override
    protected int getBaseStaminaCost(HunterPlayerData data, ServerPlayer player) {
        // With the 220-tick cooldown this is 40 + min(460, 55) = 95; if the Nen-source discount
        // applies it becomes max(45, round(95 * 0.6)) = 57.
        int baseCost = 40 + Math.min(460, Math.round(this.getMaxCooldownTicks() / 4.0F));
        if (this.isContinuous()) {
            baseCost += 90;
        }

        if (this.isNenSource()) {
            baseCost = Math.max(45, Math.round((float) baseCost * 0.6F));
        }

        return baseCost;
    }

    @Override
    public int getChargeTicks(HunterPlayerData data) {
        // Elapsed charge is counted down from CHARGE_TICKS. This must stay equal to the duration that use
        // passes to startChargingAbility, or the progress will be skewed.
        return data.isChargingAbility(this.id()) ? CHARGE_TICKS - data.getChargeTicksRemaining() : 0;
    }

    @Override
    protected boolean requiresEmptyMainHand() {
        return false;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        // A second use while the charge is running does nothing, so the countdown is never
        // restarted.
        if (!data.isChargingAbility(this.id())) {
            data.startChargingAbility(this.id(), CHARGE_TICKS, LightningAuraAbilityUtil.forward(player, direction));
            data.triggerAnimation(AnimationType.HATSU_CHANNEL);
            LightningAuraSoundUtil.playTimedElectricity(player, 0.45F, 1.15F, CHARGE_TICKS);
            HunterDataUtil.sync(player);
        }
    }

    @Override
    public void tick(ServerPlayer player, HunterPlayerData data) {
        if (data.isChargingAbility(this.id())) {
            Vec3 forward = LightningAuraAbilityUtil.forward(player, player.m_20154_());
            // Refresh the stored aim direction while keeping the remaining charge time
            data.startChargingAbility(this.id(), data.getChargeTicksRemaining(), forward);
            // The point is recomputed every tick, so the bolt lands wherever the player is aiming
            // on the final tick.
            Vec3 point = LightningAuraAbilityUtil.aimedPoint(player, forward, 32.0);
            if (player.m_9236_() instanceof ServerLevel serverLevel && player.f_19797_ % 3 == 0) {
                LightningAuraEffectEntity.spawn(serverLevel, point.m_82520_(0.0, 0.12, 0.0), new Vec3(0.0, -1.0, 0.0), 4, 1.0F, 8);
            }
            // The decrement comes after the aim refresh, so a 12-tick charge releases on the
            // twelfth tick call.
            data.tickChargingAbility();
            if (data.getChargeTicksRemaining() <= 0) {
                // The charge state is cleared before execute runs, so later ticks skip this block
                // until use is called again.
                data.clearChargingAbility();
                this.execute(player, data, point);
            }
        }
    }

    private void execute(ServerPlayer player, HunterPlayerData data, Vec3 point) {
        boolean godspeed = data.isLightningGodspeedActive();
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            LightningAuraEffectEntity.spawn(serverLevel, point.m_82520_(0.0, 0.1, 0.0), new Vec3(0.0, -1.0, 0.0), 1, godspeed ? 6.75F : 1.35F, godspeed ? 28 : 18);
            LightningAuraSoundUtil.playTimedElectricity(player, godspeed ? 1.45F : 0.9F, godspeed ? 0.62F : 0.92F, godspeed ? 28 : 18);
        }

        // The box grows from a single point by these half-sizes, so a normal strike covers 6 x 9 x
        // 6 blocks and a godspeed strike covers 15 x 16 x 15.
        AABB area = new AABB(point, point).m_82377_(godspeed ? 7.5 : 3.0, godspeed ? 8.0 : 4.5, godspeed ? 7.5 : 3.0);

        // The caster is left out of the filter, so the player never hits themselves.
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, area, entity -> entity != player && entity.m_6084_())) {
            target.f_19802_ = 0;
            target.m_6469_(HunterDamageSources.nen(player.m_9236_(), player), godspeed ? 115.0F : 58.0F);
            target.f_19802_ = 0;
            HunterDataUtil.applyStun(target, player, godspeed ? 60 : 40);
        }

        // The cooldown starts once per release, even when no target was in the area.
        this.startCooldown(data, this.getMaxCooldownTicks());
        HunterDataUtil.sync(player);
    }
}
