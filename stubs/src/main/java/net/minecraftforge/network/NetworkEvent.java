// Stand-in for Forge's NetworkEvent: the context a packet handler gets; work it queues runs on the
// receiving side's main thread (the server's queue for server-bound packets, at once on the client).
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            if (sender != null) {
                return CompletableFuture.runAsync(work, sender.f_8924_::execute);
            }
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Every packet of the stand-in's channel reaches its handler, so there is nothing to record. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
