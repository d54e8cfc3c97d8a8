package com.calviria.calviria.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * An invisible anchor of the Trick Forest's fog ring. The ring is drawn around (0.5, 64, 0.5)
 * wherever the anchor stands, with its doorway at the anchor's yaw (degrees, x = cos, z = sin).
 * It only stands where the forest puts it, with no gravity, collision or lifetime; the forest
 * removes it.
 */
public class HunterExamFogWallEntity extends Entity {
    public HunterExamFogWallEntity(EntityType<? extends HunterExamFogWallEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
