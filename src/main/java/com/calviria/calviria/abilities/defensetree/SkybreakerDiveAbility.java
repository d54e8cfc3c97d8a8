package com.calviria.calviria.abilities.defensetree;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Skybreaker Dive's landing: for now only the debris it throws up, which ground slams share. */
public final class SkybreakerDiveAbility {
    private SkybreakerDiveAbility() {
    }

    /**
     * Throws debris up from the ground under the impact: every solid block of the 5 × 5 layer just
     * below center bursts upward from its top. Air throws nothing.
     */
    public static void launchImpactBlocks(ServerLevel level, Vec3 center) {
        BlockPos centerPos = BlockPos.m_274446_(center);
        // The top face of the layer below is the floor of the centre's block.
        double top = Math.floor(center.f_82480_);
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (level.m_8055_(centerPos.m_7918_(x, -1, z)).m_60795_()) {
                    continue;
                }
                level.m_8767_(ParticleTypes.f_123796_, Math.floor(center.f_82479_) + x + 0.5D, top,
                        Math.floor(center.f_82481_) + z + 0.5D, 4, 0.25D, 0.1D, 0.25D, 0.18D);
            }
        }
    }
}
