// Stand-in for Minecraft's ClientboundStopSoundPacket: only what this mod calls, with plain behaviour.
package net.minecraft.network.protocol.game;

import java.util.Objects;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Tells a client to stop the sound of that name playing under that source. */
public class ClientboundStopSoundPacket implements Packet<ClientGamePacketListener> {
    private final ResourceLocation name;
    private final SoundSource source;

    public ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) {
        this.name = name;
        this.source = source;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClientboundStopSoundPacket packet && Objects.equals(packet.name, name)
                && packet.source == source;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, source);
    }
}
