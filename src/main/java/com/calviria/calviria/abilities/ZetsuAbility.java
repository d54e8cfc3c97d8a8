package com.calviria.calviria.abilities;

import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.phys.Vec3;

/** Zetsu hides the aura: the state comes with the Zetsu effect, which ends the other states while it lasts. */
public class ZetsuAbility extends NenStateAbility {
    public ZetsuAbility() {
        super("zetsu", "Zetsu", "Suppress your aura completely.");
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        super.use(player, data, direction);
        // Lasts until Zetsu is stopped.
        player.m_147207_(new MobEffectInstance(HunterMobEffects.ZETSU.get(), Integer.MAX_VALUE, 0), player);
    }

    @Override
    public void stop(ServerPlayer player, HunterPlayerData data) {
        super.stop(player, data);
        player.m_21195_(HunterMobEffects.ZETSU.get());
    }
}
