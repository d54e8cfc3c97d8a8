// Stand-in for Minecraft's ServerPlayer: game mode, permission level, the messages it is told and the boss bars
// it is shown, kept so that the example and tests can read them.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();
    public final List<BossEvent> bossBars = new ArrayList<>();
    public GameType gameMode = GameType.SURVIVAL;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** Moves the player to the point in the level; into another level, Forge's PlayerChangedDimensionEvent follows. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (level != from) {
            from.removeEntity(this);
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        if (level != from) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, level.m_46472_()));
        }
    }

    /** Breaks the block as the player's digging does, unless a handler of Forge's BreakEvent refuses it. */
    public boolean breakBlock(BlockPos pos) {
        return !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(m_9236_(), pos))
                && m_9236_().m_46953_(pos, true, this);
    }

    /** Places the block as the player's click does, unless a handler of Forge's EntityPlaceEvent refuses it. */
    public boolean placeBlock(BlockPos pos, BlockState state) {
        return !MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(m_9236_(), pos, this))
                && m_9236_().m_7731_(pos, state, 3);
    }

    /** The source of the commands this player runs, with its operator level. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(f_8924_, this, f_8924_.m_6846_().permissionLevel(m_36316_()));
    }

    public boolean m_20310_(int level) {
        return f_8924_.m_6846_().permissionLevel(m_36316_()) >= level;
    }

    public void m_213846_(Component message) {
        chat.add(message);
        f_8924_.onMessage(this, message);
    }

    /** Above the hotbar when overlay is set, otherwise in chat. */
    public void m_5661_(Component message, boolean overlay) {
        if (overlay) {
            actionBar.add(message);
        } else {
            m_213846_(message);
        }
    }

    public boolean m_143403_(GameType gameMode) {
        if (this.gameMode == gameMode) {
            return false;
        }
        this.gameMode = gameMode;
        m_150110_().f_35937_ = gameMode == GameType.CREATIVE;
        return true;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
