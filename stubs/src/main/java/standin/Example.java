// The example: does the host's part and no more. It boots the stand-in server with the mod loaded from
// its start, logs in a player, runs the server for some ticks, dispatches each line typed on standard
// input as a console command, and prints what players are told.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws IOException {
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(new File("."));
        server.messageListener = (player, message) ->
                System.out.println("[to " + player.m_36316_().getName() + "] " + message.getString());
        server.login("Gon");
        server.runTicks(40);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line + ": the mod registers no console commands yet");
                server.runTicks(1);
            }
        }
        server.stop();
    }
}
