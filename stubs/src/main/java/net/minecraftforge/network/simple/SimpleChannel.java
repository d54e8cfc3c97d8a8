// Stand-in for Forge's SimpleChannel: every packet is encoded to bytes, decoded and handled, in both
// directions, as it would cross the connection. A client-bound packet is kept on the player's
// connection and handled when a client runs in this process and plays as that player; a server-bound one
// comes from the player that this process's client plays as.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** The server player that this process's client plays as, for server-bound packets. */
    public static ServerPlayer clientPlayer;

    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>(index, encoder, decoder, handler, direction);
        if (byId.putIfAbsent(index, message) != null || byType.putIfAbsent(type, message) != null) {
            throw new IllegalArgumentException("Packet registered twice on " + name + ": " + index + " " + type);
        }
    }

    public <M> void send(PacketDistributor.PacketTarget target, M packet) {
        for (ServerPlayer player : target.players()) {
            player.f_8906_.received.add(transmit(packet, NetworkDirection.PLAY_TO_CLIENT, player));
        }
    }

    public <M> void sendToServer(M packet) {
        if (clientPlayer == null) {
            throw new IllegalStateException("No client is connected to send " + packet);
        }
        transmit(packet, NetworkDirection.PLAY_TO_SERVER, clientPlayer);
    }

    /** The player is the sender of a server-bound packet, the receiver of a client-bound one. */
    @SuppressWarnings("unchecked")
    private <M> Object transmit(M packet, NetworkDirection direction, ServerPlayer player) {
        Message<M> sent = (Message<M>) byType.get(packet.getClass());
        if (sent == null) {
            throw new IllegalArgumentException("Packet not registered on " + name + ": " + packet.getClass());
        }
        if (sent.direction().isPresent() && sent.direction().get() != direction) {
            throw new IllegalStateException(packet.getClass().getSimpleName() + " cannot be sent " + direction);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(sent.id());
        sent.encoder().accept(packet, buffer);
        Message<Object> message = (Message<Object>) byId.get(buffer.m_130242_());
        Object decoded = message.decoder().apply(buffer);
        if (buffer.readableBytes() != 0) {
            throw new IllegalStateException(packet.getClass().getSimpleName() + " left " + buffer.readableBytes() + " bytes unread");
        }
        if (direction == NetworkDirection.PLAY_TO_SERVER) {
            NetworkEvent.Context context = new NetworkEvent.Context(player);
            message.handler().accept(decoded, () -> context);
        } else if (FMLEnvironment.dist == Dist.CLIENT && player == clientPlayer) {
            NetworkEvent.Context context = new NetworkEvent.Context(null);
            message.handler().accept(decoded, () -> context);
        }
        return decoded;
    }
}
