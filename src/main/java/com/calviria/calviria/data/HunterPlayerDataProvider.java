/*
 * Wraps one HunterPlayerData in a Forge capability provider: getCapability hands it out only when
 * asked for CAPABILITY, and serializeNBT and deserializeNBT pass the holder's saved tag straight
 * to and from the data's own methods.
 */
package com.calviria.calviria.data;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/** Holds one player's HunterPlayerData as a capability, saved with the player. */
public class HunterPlayerDataProvider implements ICapabilitySerializable<CompoundTag> {
    public static final Capability<HunterPlayerData> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() { });
    public static final ResourceLocation ID = new ResourceLocation("calviria", "hunter_player_data");

    private final HunterPlayerData data = new HunterPlayerData();
    /**
     * Built once and reused, so every lookup of CAPABILITY on this provider returns the same data
     * instance.
     */
    private final LazyOptional<HunterPlayerData> holder = LazyOptional.of(() -> data);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // Any other capability requested from this provider gets an empty optional.
        return capability == CAPABILITY ? holder.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.deserializeNBT(tag);
    }
}
