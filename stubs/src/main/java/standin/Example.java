// The example: does the host's part and no more. It boots the stand-in server with the mod loaded from
// its start, logs in a player who is an operator, runs the server for some ticks, runs each line typed on
// standard input as his command, as he would type it in chat, then a second of ticks, and prints what
// players are told.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws IOException {
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(new File("."));
        server.messageListener = (player, message) ->
                System.out.println("[to " + player.m_36316_().getName() + "] " + message.getString());
        ServerPlayer gon = server.login("Gon");
        server.m_6846_().op(gon.m_36316_(), 4);
        server.runTicks(40);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                server.runCommand(gon, line.strip().replaceFirst("^/", ""));
                server.runTicks(20);
            }
        }
        server.stop();
    }
}
