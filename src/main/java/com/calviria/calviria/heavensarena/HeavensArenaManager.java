/*
 * Runs the Heaven's Arena: players queue, are paired with each other or with a spawned candidate
 * NPC, are moved into one of two arena dimensions, and have a win or loss recorded against their
 * arena floor. The only state is the static queues, match slots and UUID-to-match map below; every
 * queue or match change goes through these static methods, driven by the per-tick `tick` call and
 * by the player-action, entity-join, hurt and logout handlers. `requestAction` validates and
 * queues a player, then building and matchmaking run at once and again from `tick`. `tickMatch`
 * carries a match through its placement grace, fighting, downed countdown and finish or cancel.
 * `storeReturn` records each player's origin on entry so `returnPlayer` can send them back when
 * the match finishes, is canceled or they leave. The two `build*Arena` methods place each arena's
 * structure block by block once per dimension, guarded by a marker block.
 */
package com.calviria.calviria.heavensarena;

import com.calviria.calviria.HunterConfig;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.entity.HunterExamCandidateEntity;
import com.calviria.calviria.quest.NenQuestStage;
import com.calviria.calviria.util.HunterDataUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Static-only holder whose queues and match tables are shared by both arena dimensions for the
 * whole server run.
 */
public final class HeavensArenaManager {
    /**
     * Keys of the two arena dimensions; the low one hosts floors 1 to 199 and the high one floor
     * 200 and above.
     */
    public static final ResourceKey<Level> LOW_LEVEL = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("calviria", "heavens_arena_low"));
    public static final ResourceKey<Level> HIGH_LEVEL = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("calviria", "heavens_arena_high"));
    /**
     * Persistent-data flag that lets an entity stay in an arena dimension; `handleEntityJoin`
     * cancels the join of a non-player that lacks it, and `cleanupEmptyDimension` treats a player
     * carrying it as present.
     */
    private static final String ARENA_ALLOWED_TAG = "CalviriaHeavensArenaAllowed";
    /**
     * Marks spawned opponents so cleanup can find and discard them and so their projectiles are
     * let into the arena.
     */
    private static final String ARENA_NPC_TAG = "CalviriaHeavensArenaNpc";
    /**
     * Compound key under which `storeReturn` saves the player's origin and game mode for
     * `returnPlayer`.
     */
    private static final String RETURN_TAG = "CalviriaHeavensArenaReturn";
    private static final int LOW_FLOOR_Y = 64;
    private static final int HIGH_FLOOR_Y = 64;
    /**
     * The high platform's top block layer is at y 66, so fighters placed at y 67.0 stand on it.
     */
    private static final int HIGH_PLATFORM_TOP_Y = 66;
    private static final double HIGH_FIGHTER_Y = 67.0D;
    /**
     * A low platform spans 8 blocks each way from its centre (17 by 17), and the 16 slots form a 4
     * by 4 grid laid out by `lowCenter`.
     */
    private static final int LOW_PLATFORM_HALF = 8;
    private static final int LOW_SLOT_COUNT = 16;
    /**
     * Floor changes applied by `updateResult` for a normal (non-abrupt) result: 20 floors per
     * low-arena match and 1 floor per high-arena match.
     */
    private static final int LOW_WIN_FLOORS = 20;
    private static final int LOW_LOSS_FLOORS = -20;
    private static final int HIGH_WIN_FLOORS = 1;
    private static final int HIGH_LOSS_FLOORS = -1;
    /**
     * Ticks between a fighter going down and the match being scored, giving the downed state time
     * to show.
     */
    private static final int MATCH_END_TICKS = 45;
    /**
     * Ticks after a match starts in which a fighter still outside the arena dimension is
     * teleported again rather than treated as gone.
     */
    private static final int MATCH_PLACEMENT_GRACE_TICKS = 25;
    private static final int HIGH_CHALLENGE_COOLDOWN_TICKS = 1200 * 60;
    private static final int ARENA_BUILD_FLAGS = 48;
    private static final String[] NPC_NAMES = {"Basho Rook", "Tera Flint", "Mika Voss", "Jun Slate", "Riku Vale", "Nora Pike", "Sena Cross", "Kiro Brand", "Dahl Rune", "Iris Coil", "Vann Holt", "Miro Ash"};
    /**
     * Pending players by UUID in arrival order; an entry may be offline or already fighting, which
     * `pollOnlineQueued` skips.
     */
    private static final Queue<UUID> lowQueue = new ArrayDeque<>();
    private static final Queue<UUID> highQueue = new ArrayDeque<>();
    /**
     * One match per low platform, indexed by slot; a null entry marks a free platform.
     */
    private static final Match[] lowMatches = new Match[LOW_SLOT_COUNT];
    /**
     * Maps each fighter's UUID, player or NPC, to its match; both entries are removed together
     * when a match finishes or is canceled.
     */
    private static final Map<UUID, Match> fighterMatches = new HashMap<>();
    /**
     * Players in the high-arena stands; they count as arena participants while in the high
     * dimension.
     */
    private static final Set<UUID> highSpectators = new HashSet<>();
    private static final Map<UUID, Integer> highChallengeCooldowns = new HashMap<>();
    /**
     * The single high-arena match, or null when the platform is free.
     */
    private static Match highMatch;
    /**
     * Set once an arena has been built or its marker found, so later calls skip the block scans.
     */
    private static boolean lowBuilt;
    private static boolean highBuilt;

    private HeavensArenaManager() {
    }

    /**
     * Entry point for the arena actions "queue_low", "queue_high", "spectate_high" and "leave";
     * other strings get an error message.
     */
    public static void requestAction(ServerPlayer player, String action) {
        if (!HunterConfig.ENABLE_HEAVENS_ARENA.get()) {
            player.m_213846_(Component.m_237113_("Heaven's Arena is disabled in this server's config."));
            return;
        }
        // Players without hunter data are ignored silently, so none of the handlers below need to
        // check for null data.
        HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
        if (data == null) {
            return;
        }

        switch (action) {
            case "queue_low":
                queueLow(player, data);
                break;
            case "queue_high":
                queueHigh(player, data);
                break;
            case "spectate_high":
                spectateHigh(player, data);
                break;
            case "leave":
                leave(player, false);
                break;
            default:
                player.m_213846_(Component.m_237113_("Unknown Heaven's Arena action."));
        }
    }

    public static boolean isArenaDimension(Level level) {
        return level != null && (level.m_46472_().equals(LOW_LEVEL) || level.m_46472_().equals(HIGH_LEVEL));
    }

    /**
     * True for queued players, for fighters and for spectators standing in the high dimension.
     */
    public static boolean isArenaParticipant(ServerPlayer player) {
        if (player == null) {
            return false;
        }

        UUID uuid = player.m_20148_();
        Match match = fighterMatches.get(uuid);
        // During the placement grace a fighter counts even before the teleport has landed them in
        // the arena dimension.
        boolean isFighter = match != null && (match.placementTicks > 0 || isFighterInExpectedArena(player, match.highFloor));
        boolean isSpectator = highSpectators.contains(uuid) && isFighterInExpectedArena(player, true);
        return isFighter || lowQueue.contains(uuid) || highQueue.contains(uuid) || isSpectator;
    }

    /**
     * Same fighter test as in `isArenaParticipant` but without queues or spectators;
     * `isArenaAbilityEntity` uses it to decide whether a player's projectile may enter.
     */
    public static boolean isArenaFighter(ServerPlayer player) {
        if (player == null) {
            return false;
        }

        Match match = fighterMatches.get(player.m_20148_());
        return match != null && (match.placementTicks > 0 || isFighterInExpectedArena(player, match.highFloor));
    }

    /**
     * Per-tick driver: building and matchmaking run only while a queue has entries, but matches
     * are advanced every tick for each arena dimension that exists.
     */
    public static void tick(MinecraftServer minecraftServer) {
        tickCooldowns();
        ServerLevel lowLevel = minecraftServer.m_129880_(LOW_LEVEL);
        ServerLevel highLevel = minecraftServer.m_129880_(HIGH_LEVEL);

        if (lowLevel != null) {
            if (!lowQueue.isEmpty()) {
                buildLowArena(lowLevel);
                fillLowMatches(minecraftServer, lowLevel);
            }
            tickLowMatches(minecraftServer, lowLevel);
        }

        if (highLevel != null) {
            if (!highQueue.isEmpty()) {
                buildHighArena(highLevel);
                fillHighMatch(minecraftServer, highLevel);
            }
            tickHighMatch(minecraftServer, highLevel);
        }

        // Runs after the matches are ticked, so a match that just ended no longer counts as
        // activity for the cleanup check.
        cleanupEmptyDimension(lowLevel);
        cleanupEmptyDimension(highLevel);
    }

    // Blocks foreign entities from spawning in arena dimensions; returns true when the join was canceled.
    public static boolean handleEntityJoin(EntityJoinLevelEvent event) {
        // Nothing happens outside the arena dimensions, or when the level reports true for
        // `m_5776_`.
        if (event.getLevel().m_5776_() || !isArenaDimension(event.getLevel())) {
            return false;
        }

        Entity entity = event.getEntity();
        // Players are always let in; their presence is managed by the queue and match logic
        // instead.
        if (entity instanceof Player || entity.getPersistentData().m_128471_(ARENA_ALLOWED_TAG)) {
            return false;
        }

        // Tagging the entity means later joins, for example after it is reloaded, pass the tag
        // check above without re-testing it.
        if (isArenaAbilityEntity(entity)) {
            entity.getPersistentData().m_128379_(ARENA_ALLOWED_TAG, true);
            return false;
        }

        // Any other entity, such as a natural mob spawn, is refused and reported to the caller
        // with true.
        event.setCanceled(true);
        return true;
    }

    /**
     * Non-mob entities registered under the "calviria" namespace are accepted outright; a
     * projectile is accepted only when its owner is a current fighter or a tagged arena NPC.
     */
    private static boolean isArenaAbilityEntity(Entity entity) {
        ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (typeId != null && "calviria".equals(typeId.m_135827_()) && !(entity instanceof Mob)) {
            return true;
        }
        if (entity instanceof Projectile) {
            Projectile projectile = (Projectile)entity;
            Entity owner = projectile.m_19749_();
            if (owner instanceof ServerPlayer) {
                ServerPlayer ownerPlayer = (ServerPlayer)owner;
                return isArenaFighter(ownerPlayer);
            }
            return owner != null && owner.getPersistentData().m_128471_(ARENA_NPC_TAG);
        }
        return false;
    }

    /**
     * Arena-dimension damage handler: returns true when the victim is in no match, when the
     * attacker is in a different match, or when the hit would down the victim; it returns false
     * for ordinary in-match hits and anything outside the arenas.
     */
    public static boolean handleArenaOutcome(LivingHurtEvent event) {
        if (event.isCanceled() || !isArenaDimension(event.getEntity().m_9236_())) {
            return false;
        }

        LivingEntity victim = event.getEntity();
        // A victim with no match, such as a spectator, gets true.
        Match match = matchFor(victim);
        if (match == null) {
            return true;
        }

        // Damage with no living source (falls, environment) has a null attacker and is judged only
        // by the health threshold.
        LivingEntity attacker = event.getSource().m_7639_() instanceof LivingEntity ? (LivingEntity)event.getSource().m_7639_() : null;
        if (attacker != null && matchFor(attacker) != match) {
            return true;
        }

        // The downed threshold is 15% of max health with a floor of 1; with max health 20 the
        // threshold is 3, so health 10 taking 8 leaves 2 and downs the victim.
        if (victim.m_21223_() - event.getAmount() <= Math.max(1.0F, victim.m_21233_() * 0.15F)) {
            downAndScheduleEnd(match, victim);
            return true;
        }

        return false;
    }

    /**
     * Queue and spectator entries are dropped at once; a match is settled later by `tickMatch`.
     */
    public static void handleLogout(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        lowQueue.remove(uuid);
        highQueue.remove(uuid);
        highSpectators.remove(uuid);
        Match match = fighterMatches.get(uuid);
        if (match != null) {
            // Forfeit marks the winner and ends the grace; tickMatch resolves it on a later tick,
            // where a missing player is caught first and the finish is abrupt.
            match.forfeit(uuid);
        }
    }

    /**
     * A queued player is only removed from the queue and stays where they are; otherwise the
     * spectator entry and any match are dropped and the player is sent back to their stored
     * origin.
     */
    public static void leave(ServerPlayer player, boolean silent) {
        UUID uuid = player.m_20148_();
        // Short-circuit evaluation leaves the high queue alone when the player was found in the
        // low queue; both checks only matter for queued players.
        if (!lowQueue.remove(uuid) && !highQueue.remove(uuid)) {
            highSpectators.remove(uuid);
            Match match = fighterMatches.get(uuid);
            if (match != null) {
                match.forfeit(uuid);
                if (!silent) {
                    player.m_213846_(Component.m_237113_("You forfeited your Heaven's Arena match."));
                }
            }
            returnPlayer(player);
            return;
        }
        if (!silent) {
            player.m_213846_(Component.m_237113_("You left the Heaven's Arena queue."));
        }
        HunterDataUtil.sync(player);
    }

    /**
     * High-arena entry requires floor 200 or above and a finished Nen quest; `queueLow` and
     * `queueHigh` both use it to choose their refusal messages.
     */
    public static boolean isHighFloorReady(HunterPlayerData data) {
        return data != null && data.getHeavensArenaFloor() >= 200 && data.getNenQuestStage() == NenQuestStage.COMPLETED;
    }

    /**
     * Low-arena queueing: license check, floor cap, stale-state cleanup, duplicate check, then an
     * immediate matchmaking attempt so the player is placed right away or told why not.
     */
    private static void queueLow(ServerPlayer player, HunterPlayerData data) {
        if (!data.hasHunterExamCompleted()) {
            player.m_213846_(Component.m_237113_("You need a Hunter License before entering Heaven's Arena."));
            return;
        }
        // Players at floor 200 or above are kept out of the low arena and told whether the high
        // queue is open to them yet.
        if (data.getHeavensArenaFloor() >= 200) {
            player.m_213846_(Component.m_237113_(isHighFloorReady(data) ? "Use the 200+ queue for ranked Heaven's Arena fights." : "Floor 200 requires Wing's full Nen training before you can fight again."));
            return;
        }
        // Clears queue entries and abandoned matches first, so a player left registered by an
        // earlier failed teleport is not blocked by the participant check below.
        clearStaleParticipantState(player);
        if (isArenaParticipant(player)) {
            player.m_213846_(Component.m_237113_("You are already queued or fighting in Heaven's Arena."));
            return;
        }
        lowQueue.add(player.m_20148_());
        player.m_213846_(Component.m_237113_("Queued for Heaven's Arena floors 1-199."));
        // The player is queued before the level lookup, so a missing dimension has to undo that
        // entry.
        ServerLevel level = player.f_8924_.m_129880_(LOW_LEVEL);
        if (level == null) {
            lowQueue.remove(player.m_20148_());
            player.m_213846_(Component.m_237113_("Heaven's Arena low-floor dimension is not available. Reopen the world or check the arena dimension data."));
        } else {
            buildLowArena(level);
            fillLowMatches(player.f_8924_, level);
            // With 16 slots and an NPC fill-in, the player stays queued only when every slot is
            // busy; in that case they are taken off the queue and told to retry.
            clearUnstartedQueue(player, lowQueue, "No Heaven's Arena platform could start your match. Try again in a moment.");
        }
        HunterDataUtil.sync(player);
    }

    /**
     * High-arena queueing mirrors `queueLow`, except that a player left unmatched stays in the
     * queue for `tick` to pair later.
     */
    private static void queueHigh(ServerPlayer player, HunterPlayerData data) {
        if (!data.hasHunterExamCompleted()) {
            player.m_213846_(Component.m_237113_("You need a Hunter License before entering Heaven's Arena."));
            return;
        }
        // Covers both refusals: below floor 200, or at 200 without the Nen quest completed.
        if (!isHighFloorReady(data)) {
            player.m_213846_(Component.m_237113_(data.getHeavensArenaFloor() >= 200 ? "Complete Wing's Nen training before fighting on floor 200+." : "Reach floor 200 first."));
            return;
        }
        clearStaleParticipantState(player);
        if (isArenaParticipant(player)) {
            player.m_213846_(Component.m_237113_("You are already queued or fighting in Heaven's Arena."));
            return;
        }
        highQueue.add(player.m_20148_());
        player.m_213846_(Component.m_237113_("Queued for Heaven's Arena 200+ ranked fights."));
        ServerLevel level = player.f_8924_.m_129880_(HIGH_LEVEL);
        if (level == null) {
            highQueue.remove(player.m_20148_());
            player.m_213846_(Component.m_237113_("Heaven's Arena 200+ dimension is not available. Reopen the world or check the arena dimension data."));
        } else {
            buildHighArena(level);
            // May do nothing on a multiplayer server with fewer than two players queued; the entry
            // then waits for `tick`.
            fillHighMatch(player.f_8924_, level);
        }
        HunterDataUtil.sync(player);
    }

    /**
     * Moves a licensed player into the high-arena stands without a match; they leave through the
     * "leave" action, which returns them to their stored origin.
     */
    private static void spectateHigh(ServerPlayer player, HunterPlayerData data) {
        if (!data.hasHunterExamCompleted()) {
            player.m_213846_(Component.m_237113_("Only licensed hunters can enter Heaven's Arena spectator stands."));
            return;
        }
        ServerLevel level = player.f_8924_.m_129880_(HIGH_LEVEL);
        if (level == null) {
            player.m_213846_(Component.m_237113_("Heaven's Arena is not loaded yet."));
            return;
        }

        buildHighArena(level);
        // Stores the origin before the teleport so `returnPlayer` can send the spectator back to
        // where they came from.
        storeReturn(player);
        highSpectators.add(player.m_20148_());
        player.getPersistentData().m_128379_(ARENA_ALLOWED_TAG, true);
        // The spot (0.5, 84, 74.5) facing yaw 180 lies inside the booth that
        // `buildHighVipBooth(level, true, 73)` builds at z 73 to 81, standing on its floor at y
        // 83.
        player.m_8999_(level, 0.5D, 84.0D, 74.5D, 180.0F, 20.0F);
        player.m_143403_(GameType.ADVENTURE);
        player.m_20331_(true);
        HunterDataUtil.sync(player);
    }

    /**
     * Fills free low slots in order, taking one or two queued players per slot; a lone player is
     * matched against a spawned NPC.
     */
    private static void fillLowMatches(MinecraftServer server, ServerLevel level) {
        // Cancels matches whose fighters are gone or left the arena first, so their slots are free
        // for this pass.
        pruneStaleLowMatches(server, level);
        for (int slot = 0; slot < LOW_SLOT_COUNT && !lowQueue.isEmpty(); slot++) {
            if (lowMatches[slot] == null) {
                // Running out of online players ends the pass even if slots remain.
                ServerPlayer firstPlayer = pollOnlineQueued(server, lowQueue);
                if (firstPlayer == null) {
                    return;
                }

                ServerPlayer secondPlayer = pollOnlineQueued(server, lowQueue);
                // The first player is paired with the next online queued player when there is one,
                // otherwise with a fresh NPC for this slot.
                LivingEntity opponent = secondPlayer != null ? secondPlayer : spawnNpc(level, firstPlayer, slot, false);
                if (opponent == null) {
                    // The first player has already been polled off the queue, so on this failure
                    // they are not queued anymore.
                    firstPlayer.m_213846_(Component.m_237113_("No Heaven's Arena opponent could be prepared."));
                } else {
                    Match match = startMatch(server, level, slot, firstPlayer, opponent, false);
                    if (match == null) {
                        firstPlayer.m_213846_(Component.m_237113_("Heaven's Arena failed to place you in the arena. Please queue again."));
                    } else {
                        lowMatches[slot] = match;
                    }
                }
            }
        }
    }

    /**
     * Starts at most one high match: on a server with at most one player counted it pairs the
     * player with an NPC, otherwise it waits for two queued players.
     */
    private static void fillHighMatch(MinecraftServer server, ServerLevel level) {
        pruneStaleHighMatch(server, level);
        if (highMatch != null) {
            return;
        }
        // In a solo world a lone queued player gets an NPC; with other players online only two
        // humans can start a match.
        boolean soloWorld = server.m_6846_().m_11309_() <= 1;
        if (!soloWorld && highQueue.size() < 2) {
            return;
        }

        ServerPlayer firstPlayer = pollOnlineQueued(server, highQueue);
        if (firstPlayer == null) {
            return;
        }
        ServerPlayer secondPlayer = pollOnlineQueued(server, highQueue);
        // On a multiplayer server the second poll can still come back empty when queued players
        // went offline, and the first player has then already been removed from the queue.
        LivingEntity opponent = secondPlayer != null ? secondPlayer : (soloWorld ? spawnNpc(level, firstPlayer, 0, true) : null);
        if (opponent == null) {
            firstPlayer.m_213846_(Component.m_237113_("No floor 200+ opponent is ready right now. Try again when another fighter is ready."));
            return;
        }

        Match match = startMatch(server, level, -1, firstPlayer, opponent, true);
        if (match == null) {
            firstPlayer.m_213846_(Component.m_237113_("Heaven's Arena failed to place you in the arena. Please queue again."));
        } else {
            highMatch = match;
        }
    }

    /**
     * Polls entries until it finds an online player who is not already in a match; skipped entries
     * are discarded, not re-queued.
     */
    private static ServerPlayer pollOnlineQueued(MinecraftServer server, Queue<UUID> queue) {
        while (!queue.isEmpty()) {
            UUID uuid = queue.poll();
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            if (player != null && !fighterMatches.containsKey(uuid)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Removes a player who could not be placed and reports it; players already in a match are left
     * alone.
     */
    private static void clearUnstartedQueue(ServerPlayer player, Queue<UUID> queue, String message) {
        UUID uuid = player.m_20148_();
        if (fighterMatches.containsKey(uuid)) {
            return;
        }
        if (queue.remove(uuid)) {
            player.m_213846_(Component.m_237113_(message));
        }
    }

    private static void pruneStaleLowMatches(MinecraftServer server, ServerLevel level) {
        for (Match match : lowMatches) {
            if (isStaleMatch(server, level, match)) {
                cancelMatch(server, match);
            }
        }
    }

    private static void pruneStaleHighMatch(MinecraftServer server, ServerLevel level) {
        if (isStaleMatch(server, level, highMatch)) {
            cancelMatch(server, highMatch);
        }
    }

    /**
     * A match in its placement grace is never stale; afterwards it is stale when either fighter
     * can't be found or is outside the arena dimension for its tier.
     */
    private static boolean isStaleMatch(MinecraftServer server, ServerLevel level, Match match) {
        if (match == null) {
            return false;
        }
        if (match.placementTicks > 0) {
            return false;
        }
        LivingEntity first = match.first(server, level);
        LivingEntity second = match.second(server, level);
        return first == null || second == null
               || !isFighterInExpectedArena(first, match.highFloor)
               || !isFighterInExpectedArena(second, match.highFloor);
    }

    /**
     * Registers both fighters before teleporting them: origins are stored, arena tags set, and
     * both UUIDs point at the new match so the join and hurt handlers recognize them during
     * placement.
     */
    private static Match startMatch(MinecraftServer server, ServerLevel level, int slot, ServerPlayer first, LivingEntity second, boolean highFloor) {
        storeReturn(first);
        first.getPersistentData().m_128379_(ARENA_ALLOWED_TAG, true);
        if (second instanceof ServerPlayer) {
            ServerPlayer secondPlayer = (ServerPlayer) second;
            storeReturn(secondPlayer);
            secondPlayer.getPersistentData().m_128379_(ARENA_ALLOWED_TAG, true);
        } else {
            second.getPersistentData().m_128379_(ARENA_ALLOWED_TAG, true);
            second.getPersistentData().m_128379_(ARENA_NPC_TAG, true);
        }

        // Slot is -1 for the high match; `lowCenter` clamps negative slots and the high paths
        // never use it.
        Match match = new Match(slot, first.m_20148_(), second.m_20148_(), second instanceof ServerPlayer, highFloor);
        fighterMatches.put(first.m_20148_(), match);
        fighterMatches.put(second.m_20148_(), match);
        placeFighters(level, slot, first, second, highFloor);
        server.m_6846_().m_240416_(Component.m_237113_("Heaven's Arena match: " + first.m_6302_() + " vs " + second.m_7755_().getString() + "."), false);
        return match;
    }

    /**
     * Fighters face each other 12 blocks apart along x, 6 blocks either side of the centre.
     */
    private static void placeFighters(ServerLevel level, int slot, LivingEntity first, LivingEntity second, boolean highFloor) {
        // Low fighters stand one block above the platform centre at y 64, so at y 65.
        Vec3 center = highFloor ? new Vec3(0.0D, HIGH_FIGHTER_Y, 0.0D) : lowCenter(slot).m_82520_(0.0D, 1.0D, 0.0D);
        teleportFighter(level, first, center.m_82520_(-6.0D, 0.0D, 0.0D), -90.0F);
        teleportFighter(level, second, center.m_82520_(6.0D, 0.0D, 0.0D), 90.0F);
        // Mob fighters are pointed at their opponent straight away; `tickMatch` keeps repeating
        // this each fight tick.
        if (first instanceof Mob) {
            ((Mob)first).m_6710_(second);
        }
        if (second instanceof Mob) {
            ((Mob)second).m_6710_(first);
        }
    }

    /**
     * Players are moved across dimensions into adventure mode and restored to full health; NPCs
     * are moved in place. Both then get the yaw, zero motion and zero fall distance.
     */
    private static void teleportFighter(ServerLevel level, LivingEntity entity, Vec3 position, float yaw) {
        if (entity instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) entity;
            player.m_8999_(level, position.f_82479_, position.f_82480_, position.f_82481_, yaw, 0.0F);
            player.m_143403_(GameType.ADVENTURE);
            player.m_20331_(false);
            player.m_21153_(player.m_21233_());
        } else {
            entity.m_6021_(position.f_82479_, position.f_82480_, position.f_82481_);
            entity.m_146922_(yaw);
        }
        entity.m_5616_(yaw);
        entity.m_20256_(Vec3.f_82478_);
        entity.f_19789_ = 0.0F;
        entity.m_21219_();
    }

    /**
     * Builds a candidate opponent whose style and name are drawn at random per call and whose
     * attributes scale with the reference player's floor.
     */
    private static HunterExamCandidateEntity spawnNpc(ServerLevel level, ServerPlayer reference, int slot, boolean highFloor) {
        HunterExamCandidateEntity candidate = HunterEntityTypes.HUNTER_EXAM_CANDIDATE.get().m_20615_(level);
        if (candidate == null) {
            return null;
        }

        HunterPlayerData data = HunterDataUtil.getOptional(reference).orElse(null);
        int floor = data == null ? 1 : data.getHeavensArenaFloor();
        // Example: slot 2, floor 45 and a random 3 give floorMod(2 + 2 + 3, 4) = 3; players
        // without data count as floor 1.
        int style = Math.floorMod(slot + floor / 20 + reference.m_217043_().m_188503_(4), 4);
        String name = NPC_NAMES[Math.floorMod(slot + reference.m_217043_().m_188503_(NPC_NAMES.length), NPC_NAMES.length)];
        // The UUID is name-based on the text of name, floor and slot joined together, e.g. "Mika
        // Voss", 45 and 2 give the bytes of "Mika Voss452".
        candidate.configure(name, style, UUID.nameUUIDFromBytes((name + floor + slot).getBytes(StandardCharsets.UTF_8)));
        candidate.getPersistentData().m_128379_(ARENA_ALLOWED_TAG, true);
        candidate.getPersistentData().m_128379_(ARENA_NPC_TAG, true);
        // The initial position is a placeholder near the origin; `placeFighters` moves the NPC to
        // its start spot right after spawning.
        candidate.m_7678_(0.5D, highFloor ? HIGH_FIGHTER_Y : 65.0D, 0.5D, 0.0F, 0.0F);
        candidate.m_6518_(level, level.m_6436_(candidate.m_20183_()), MobSpawnType.EVENT, null, null);
        scaleNpc(candidate, floor, highFloor);
        level.m_7967_(candidate);
        return candidate;
    }

    /**
     * Low scale runs from 0.75 at floor 1 to 1.75 at floor 200 and above; high matches use 1.85.
     * E.g. floor 100 gives 0.75 + 99/199 ≈ 1.247, so the first attribute base is 70 + 90 × 1.247 ≈
     * 182.3.
     */
    private static void scaleNpc(HunterExamCandidateEntity candidate, int floor, boolean highFloor) {
        double scale = highFloor ? 1.85D : 0.75D + Math.min(1.0D, (double)Math.max(0, floor - 1) / 199.0D);
        setBase(candidate, Attributes.f_22276_, 70.0D + 90.0D * scale);
        setBase(candidate, Attributes.f_22281_, 5.0D + 8.0D * scale);
        // This attribute's scale factor is capped at 1, so it reaches 0.32 at most.
        setBase(candidate, Attributes.f_22279_, 0.27D + 0.05D * Math.min(1.0D, scale));
        setBase(candidate, Attributes.f_22284_, 4.0D + 8.0D * scale);
        candidate.m_21153_(candidate.m_21233_());
    }

    private static void setBase(LivingEntity entity, Attribute attribute, double value) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(value);
        }
    }

    /**
     * Advances each occupied slot and frees it once `tickMatch` reports the match over.
     */
    private static void tickLowMatches(MinecraftServer server, ServerLevel level) {
        for (int slot = 0; slot < lowMatches.length; slot++) {
            Match match = lowMatches[slot];
            if (match != null && tickMatch(server, level, match)) {
                lowMatches[slot] = null;
            }
        }
    }

    private static void tickHighMatch(MinecraftServer server, ServerLevel level) {
        if (highMatch != null && tickMatch(server, level, highMatch)) {
            highMatch = null;
        }
    }

    // Returns true once the match is over and its slot can be freed.
    private static boolean tickMatch(MinecraftServer server, ServerLevel level, Match match) {
        // Both fighters are looked up again each tick, so an offline player or unloaded NPC shows
        // up as null rather than a stale reference.
        LivingEntity first = match.first(server, level);
        LivingEntity second = match.second(server, level);
        // Grace phase: fighters not yet in the right dimension are teleported again, and the match
        // is canceled only when the grace expires with someone still missing, dead or misplaced.
        if (match.placementTicks > 0) {
            match.placementTicks--;
            if (first != null && first.m_6084_() && !isFighterInExpectedArena(first, match.highFloor)) {
                teleportFighter(level, first, firstStartPosition(match), -90.0F);
            }
            if (second != null && second.m_6084_() && !isFighterInExpectedArena(second, match.highFloor)) {
                teleportFighter(level, second, secondStartPosition(match), 90.0F);
            }
            // If everyone is alive and in place, control falls through to the normal checks in
            // this same tick.
            if (first == null || second == null || !first.m_6084_() || !second.m_6084_()
                   || !isFighterInExpectedArena(first, match.highFloor) || !isFighterInExpectedArena(second, match.highFloor)) {
                if (match.placementTicks <= 0) {
                    cancelMatch(server, match);
                    return true;
                }
                return false;
            }
        }

        // A missing or dead fighter ends the match at once as abrupt, with the win named for the
        // first fighter only if they are present and alive; abrupt results do not change floors.
        if (first == null || second == null || !first.m_6084_() || !second.m_6084_()) {
            finishMatch(server, level, match, first != null && first.m_6084_() ? match.firstUuid : match.secondUuid, true);
            return true;
        }
        // Checked before the forfeit winner, so a fighter who has left the arena dimension by this
        // tick leads to a cancel.
        if (!isFighterInExpectedArena(first, match.highFloor) || !isFighterInExpectedArena(second, match.highFloor)) {
            cancelMatch(server, match);
            return true;
        }

        if (match.forfeitWinner != null) {
            finishMatch(server, level, match, match.forfeitWinner, true);
            return true;
        }

        // While the countdown set by `downAndScheduleEnd` runs, no further downing or boundary
        // checks happen; at zero the stored winner is scored.
        if (match.endingTicks > 0) {
            match.endingTicks--;
            if (match.endingTicks <= 0) {
                finishMatch(server, level, match, match.winnerUuid, false);
                return true;
            }
            return false;
        }

        // Catches fighters marked downed outside the hurt handler; the first fighter is checked
        // before the second.
        if (isDowned(first)) {
            downAndScheduleEnd(match, first);
            return false;
        }
        if (isDowned(second)) {
            downAndScheduleEnd(match, second);
            return false;
        }

        // Boundary pull-back and retargeting run only while the fight is live.
        keepInsideArena(match, first);
        keepInsideArena(match, second);
        if (first instanceof Mob) {
            ((Mob)first).m_6710_(second);
        }
        if (second instanceof Mob) {
            ((Mob)second).m_6710_(first);
        }
        match.ticks++;
        return false;
    }

    /**
     * Players read the downed flag from their hunter data and candidates from the entity; any
     * other entity type is never downed.
     */
    private static boolean isDowned(LivingEntity entity) {
        if (entity instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) entity;
            HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
            return data != null && data.isDowned();
        }
        return entity instanceof HunterExamCandidateEntity && ((HunterExamCandidateEntity)entity).isDowned();
    }

    /**
     * Only the first downing counts; later calls during the countdown return early so the winner
     * cannot flip.
     */
    private static void downAndScheduleEnd(Match match, LivingEntity loser) {
        if (match.endingTicks > 0) {
            return;
        }
        if (loser instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) loser;
            HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
            if (data != null) {
                data.startDowned(65);
                HunterDataUtil.sync(player);
            }
            // Health drops to at most 12% of max, but not below 1 and never above the current
            // value; with max 20 and health 5 the result is 2.4, with health 1.5 it stays 1.5.
            loser.m_21153_(Math.max(1.0F, Math.min(loser.m_21223_(), loser.m_21233_() * 0.12F)));
        } else if (loser instanceof HunterExamCandidateEntity) {
            HunterExamCandidateEntity candidate = (HunterExamCandidateEntity)loser;
            candidate.setDowned(true);
            candidate.m_21153_(Math.max(1.0F, Math.min(candidate.m_21223_(), candidate.m_21233_() * 0.12F)));
        }
        loser.m_20256_(Vec3.f_82478_);
        match.endingTicks = MATCH_END_TICKS;
        // The winner is whichever side is not the loser, compared by UUID.
        match.winnerUuid = loser.m_20148_().equals(match.firstUuid) ? match.secondUuid : match.firstUuid;
    }

    /**
     * Scores both sides, clears their downed state, discards an NPC and then unregisters both
     * UUIDs; the slot itself is freed by the caller when `tickMatch` returns true.
     */
    private static void finishMatch(MinecraftServer server, ServerLevel level, Match match, UUID winnerUuid, boolean abrupt) {
        LivingEntity first = match.first(server, level);
        LivingEntity second = match.second(server, level);
        // A null winner makes the second fighter the winner.
        boolean firstWon = winnerUuid != null && winnerUuid.equals(match.firstUuid);
        updateResult(server, match.firstUuid, firstWon, match.highFloor, abrupt);
        updateResult(server, match.secondUuid, !firstWon, match.highFloor, abrupt);
        clearFighter(server, level, first);
        clearFighter(server, level, second);
        fighterMatches.remove(match.firstUuid);
        fighterMatches.remove(match.secondUuid);
    }

    /**
     * Only online players are scored; a missing player gets nothing, and a player without data is
     * just sent back.
     */
    private static void updateResult(MinecraftServer server, UUID uuid, boolean won, boolean highFloor, boolean abrupt) {
        ServerPlayer player = server.m_6846_().m_11259_(uuid);
        if (player == null) {
            return;
        }
        HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
        if (data == null) {
            returnPlayer(player);
            return;
        }

        // Abrupt results skip win and loss records and floor changes but still clear the downed
        // state and return the player.
        if (!abrupt) {
            if (won) {
                data.recordHeavensArenaWin();
                data.addHeavensArenaFloorDelta(highFloor ? HIGH_WIN_FLOORS : LOW_WIN_FLOORS);
                player.m_213846_(Component.m_237113_("Heaven's Arena victory. You rose to floor " + data.getHeavensArenaFloor() + "."));
            } else {
                data.recordHeavensArenaLoss();
                data.addHeavensArenaFloorDelta(highFloor ? HIGH_LOSS_FLOORS : LOW_LOSS_FLOORS);
                player.m_213846_(Component.m_237113_("Heaven's Arena loss. You are now on floor " + data.getHeavensArenaFloor() + "."));
            }
            // Example: a low win at floor 185 adds 20 for 205, which triggers this notice until
            // the data reports the Wing spawn.
            if (data.getHeavensArenaFloor() >= 200 && !data.hasHeavensArenaWingSpawned()) {
                player.m_213846_(Component.m_237113_("You reached floor 200. Wing will find you when you return."));
            }
        }

        data.clearDowned();
        HunterDataUtil.sync(player);
        returnPlayer(player);
    }

    /**
     * Players only have the downed flag reset here, since `updateResult` already returned them;
     * non-player fighters are discarded.
     */
    private static void clearFighter(MinecraftServer server, ServerLevel level, LivingEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) entity;
            HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
            if (data != null) {
                data.clearDowned();
                HunterDataUtil.sync(player);
            }
            return;
        }
        entity.m_146870_();
    }

    /**
     * Drops any queue entry and cancels the player's match once it is past grace and they are no
     * longer in its dimension, clearing state an earlier failure could leave behind.
     */
    private static void clearStaleParticipantState(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        lowQueue.remove(uuid);
        highQueue.remove(uuid);
        Match match = fighterMatches.get(uuid);
        if (match != null && match.placementTicks <= 0 && !isFighterInExpectedArena(player, match.highFloor)) {
            cancelMatch(player.f_8924_, match);
        }
    }

    /**
     * Compares the entity's level key with the tier's dimension key; null entities fail, as do
     * levels reporting true for `m_5776_`.
     */
    private static boolean isFighterInExpectedArena(LivingEntity entity, boolean highFloor) {
        if (entity == null || entity.m_9236_().m_5776_()) {
            return false;
        }
        ResourceKey<Level> expected = highFloor ? HIGH_LEVEL : LOW_LEVEL;
        return entity.m_9236_().m_46472_().equals(expected);
    }

    /**
     * Ends a match with no result: unregisters both fighters, frees whichever table entry holds
     * it, then strips tags, discards the NPC and returns players.
     */
    private static void cancelMatch(MinecraftServer server, Match match) {
        if (match == null) {
            return;
        }
        ServerLevel level = server.m_129880_(match.highFloor ? HIGH_LEVEL : LOW_LEVEL);
        // Without the arena level only players can be found, so an NPC opponent comes back null
        // and is not cleaned here; `cleanupEmptyDimension` handles leftover tagged NPCs.
        LivingEntity first = level == null ? server.m_6846_().m_11259_(match.firstUuid) : match.first(server, level);
        LivingEntity second = level == null ? server.m_6846_().m_11259_(match.secondUuid) : match.second(server, level);
        fighterMatches.remove(match.firstUuid);
        fighterMatches.remove(match.secondUuid);
        // Both tables are searched because callers pass matches from either one.
        if (highMatch == match) {
            highMatch = null;
        }
        for (int slot = 0; slot < lowMatches.length; slot++) {
            if (lowMatches[slot] == match) {
                lowMatches[slot] = null;
            }
        }

        clearCanceledFighter(first);
        clearCanceledFighter(second);
    }

    /**
     * Unlike `clearFighter`, this also removes the arena tags, since a canceled fighter may still
     * be standing in the arena dimension.
     */
    private static void clearCanceledFighter(LivingEntity entity) {
        if (entity == null) {
            return;
        }
        entity.getPersistentData().m_128473_(ARENA_ALLOWED_TAG);
        entity.getPersistentData().m_128473_(ARENA_NPC_TAG);
        if (entity instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) entity;
            HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
            if (data != null) {
                data.clearDowned();
                HunterDataUtil.sync(player);
            }
            // Only players with a stored origin are moved, so a player canceled before
            // `storeReturn` ran stays where they are.
            if (player.getPersistentData().m_128441_(RETURN_TAG)) {
                returnPlayer(player);
            }
            return;
        }
        entity.m_146870_();
    }

    /**
     * Sends the player to the origin saved by `storeReturn`, filling in defaults for anything
     * missing, then drops the return and allowed tags and restores the stored game mode.
     */
    private static void returnPlayer(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_(RETURN_TAG);
        // Used when no dimension was stored or the stored text does not parse; if the target level
        // does not exist, the server's fallback level from `m_129783_` is used.
        ResourceKey<Level> targetKey = Level.f_46428_;
        if (tag.m_128441_("Dimension")) {
            ResourceLocation location = ResourceLocation.m_135820_(tag.m_128461_("Dimension"));
            if (location != null) {
                targetKey = ResourceKey.m_135785_(Registries.f_256858_, location);
            }
        }
        ServerLevel target = player.f_8924_.m_129880_(targetKey);
        if (target == null) {
            target = player.f_8924_.m_129783_();
        }

        // Without stored coordinates the player lands at the target's shared spawn, centred on the
        // block and one block up.
        double x = tag.m_128441_("X") ? tag.m_128459_("X") : target.m_220360_().m_123341_() + 0.5D;
        double y = tag.m_128441_("Y") ? tag.m_128459_("Y") : target.m_220360_().m_123342_() + 1.0D;
        double z = tag.m_128441_("Z") ? tag.m_128459_("Z") : target.m_220360_().m_123343_() + 0.5D;
        float yaw = tag.m_128441_("Yaw") ? tag.m_128457_("Yaw") : player.m_146908_();
        float pitch = tag.m_128441_("Pitch") ? tag.m_128457_("Pitch") : player.m_146909_();

        player.m_8999_(target, x, y, z, yaw, pitch);
        player.getPersistentData().m_128473_(RETURN_TAG);
        player.getPersistentData().m_128473_(ARENA_ALLOWED_TAG);
        player.m_20331_(false);
        // An unreadable stored game-mode id falls back to survival, as does a missing one.
        if (tag.m_128441_("GameMode")) {
            try {
                player.m_143403_(GameType.m_46393_(tag.m_128451_("GameMode")));
            } catch (Exception ignored) {
                player.m_143403_(GameType.SURVIVAL);
            }
        } else {
            player.m_143403_(GameType.SURVIVAL);
        }
        // Health below 1 becomes 20, then the value is clamped to max health with a floor of 1;
        // with max 20, health 0.5 gives 20 and health 7 stays 7.
        player.m_21153_(Math.max(1.0F, Math.min(player.m_21233_(), player.m_21223_() < 1.0F ? 20.0F : player.m_21223_())));
        HunterDataUtil.syncAndRefresh(player);
    }

    // Remembers where the player came from, only the first time they enter.
    private static void storeReturn(ServerPlayer player) {
        // Keeping the first record means a second entry, such as spectating and then fighting,
        // can't overwrite the origin with an arena position.
        if (player.getPersistentData().m_128441_(RETURN_TAG)) {
            return;
        }

        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        tag.m_128347_("X", player.m_20185_());
        tag.m_128347_("Y", player.m_20186_());
        tag.m_128347_("Z", player.m_20189_());
        tag.m_128350_("Yaw", player.m_146908_());
        tag.m_128350_("Pitch", player.m_146909_());
        tag.m_128405_("GameMode", player.f_8941_.m_9290_().m_46392_());
        player.getPersistentData().m_128365_(RETURN_TAG, tag);
    }

    private static Match matchFor(LivingEntity entity) {
        return entity == null ? null : fighterMatches.get(entity.m_20148_());
    }

    // Pulls a fighter back onto the platform when they wander off or fall below it.
    private static void keepInsideArena(Match match, LivingEntity entity) {
        // Same centre as `matchCenter`; the allowed box is 9 blocks each way on a low platform and
        // 30 on the high one, and a fighter may drop at most 2 blocks below the centre height.
        Vec3 center = match.highFloor ? new Vec3(0.0D, HIGH_FIGHTER_Y, 0.0D) : lowCenter(match.slot).m_82520_(0.0D, 1.0D, 0.0D);
        double radius = match.highFloor ? 30.0D : 9.0D;
        Vec3 offset = entity.m_20182_().m_82546_(center);
        if (Math.abs(offset.f_82479_) <= radius && Math.abs(offset.f_82481_) <= radius && entity.m_20186_() >= center.f_82480_ - 2.0D) {
            return;
        }

        // Example: on slot 0, centre (-63, 65, -63), a fighter at x -50 is 13 out, past 9, and is
        // moved to x -63 + 8 = -55 at y 65, keeping z.
        entity.m_6021_(center.f_82479_ + Math.max(-radius + 1.0D, Math.min(radius - 1.0D, offset.f_82479_)), center.f_82480_, center.f_82481_ + Math.max(-radius + 1.0D, Math.min(radius - 1.0D, offset.f_82481_)));
        entity.m_20256_(Vec3.f_82478_);
    }

    /**
     * Slots fill a 4 by 4 grid row by row with 42-block spacing centred on the origin; slot 5 is
     * row 1, column 1, giving (-21, 64, -21), and slot 15 gives (63, 64, 63).
     */
    private static Vec3 lowCenter(int slot) {
        int row = Math.floorDiv(Math.max(0, slot), 4);
        int column = Math.floorMod(Math.max(0, slot), 4);
        return new Vec3(((double)column - 1.5D) * 42.0D, 64.0D, ((double)row - 1.5D) * 42.0D);
    }

    /**
     * Start spots are the platform centre raised by one on low platforms, or the fixed high
     * fighter point; the start positions add ±6 on x.
     */
    private static Vec3 matchCenter(Match match) {
        return match.highFloor ? new Vec3(0.0D, HIGH_FIGHTER_Y, 0.0D) : lowCenter(match.slot).m_82520_(0.0D, 1.0D, 0.0D);
    }

    private static Vec3 firstStartPosition(Match match) {
        return matchCenter(match).m_82520_(-6.0D, 0.0D, 0.0D);
    }

    private static Vec3 secondStartPosition(Match match) {
        return matchCenter(match).m_82520_(6.0D, 0.0D, 0.0D);
    }

    /**
     * Builds the low arena once: clears the floor area, lays an oval hall with a competition
     * floor, seat tiers, outer wall and roof, then barriers, 16 platforms with stairs and labels,
     * screens and two entrances.
     */
    private static void buildLowArena(ServerLevel level) {
        // A marker block below the arena records that it was already built.
        BlockPos marker = new BlockPos(0, 60, 0);
        // The marker survives restarts, so a fresh server finds it and skips the rebuild while the
        // static flag starts false again.
        if (lowBuilt || level.m_8055_(marker).m_60713_(Blocks.f_50721_)) {
            lowBuilt = true;
            return;
        }

        // Clears y 64 and 65 across a 211 by 211 square before building, so leftover blocks can't
        // stand on the competition floor.
        int clearHalf = 105;
        for (int x = -clearHalf; x <= clearHalf; x++) {
            for (int z = -clearHalf; z <= clearHalf; z++) {
                for (int y = 64; y <= 65; y++) {
                    BlockPos position = new BlockPos(x, y, z);
                    if (!level.m_8055_(position).m_60795_()) {
                        level.m_7731_(position, Blocks.f_50016_.m_49966_(), ARENA_BUILD_FLAGS);
                    }
                }
            }
        }

        // Walks the oval's bounding box; cells outside the oval inside the cleared square are
        // cleared down to y 62 and nothing is built there.
        for (int x = -126; x <= 126; x++) {
            for (int z = -112; z <= 112; z++) {
                // Ellipse value x²/126² + z²/112²; 1 is the hall's edge, e.g. (63, 0) gives 0.25.
                double oval = lowArenaOval(x, z, 126, 112);
                if (oval > 1.0D) {
                    if (Math.abs(x) <= clearHalf && Math.abs(z) <= clearHalf) {
                        for (int y = 62; y <= 65; y++) {
                            BlockPos position = new BlockPos(x, y, z);
                            if (!level.m_8055_(position).m_60795_()) {
                                level.m_7731_(position, Blocks.f_50016_.m_49966_(), ARENA_BUILD_FLAGS);
                            }
                        }
                    }
                    continue;
                }

                // Inside the oval, the competition square takes priority, then the ring bands are
                // chosen by the oval value.
                boolean competitionFloor = isLowCompetitionFloor(x, z);
                level.m_7731_(new BlockPos(x, 62, z), Blocks.f_152559_.m_49966_(), ARENA_BUILD_FLAGS);

                if (competitionFloor) {
                    // Court lines fall every 21 blocks from -84, so x or z of -84, -63, ..., 84;
                    // these pass through the platform centres at ±21 and ±63.
                    boolean courtLine = Math.floorMod(x + 84, 21) == 0 || Math.floorMod(z + 84, 21) == 0;
                    level.m_7731_(new BlockPos(x, 63, z), (courtLine ? Blocks.f_50296_ : Blocks.f_50545_).m_49966_(), ARENA_BUILD_FLAGS);
                } else if (oval < 0.74D) {
                    boolean plankBreak = Math.floorMod(x, 6) == 0 || Math.floorMod(z, 6) == 0;
                    level.m_7731_(new BlockPos(x, 63, z), (plankBreak ? Blocks.f_50742_ : Blocks.f_50705_).m_49966_(), ARENA_BUILD_FLAGS);
                } else if (oval < 0.96D) {
                    // Seats rise 2 blocks per tier; oval 0.85 gives (0.85 - 0.74) / 0.027 ≈ 4.07,
                    // tier 4, seat top at y 73, and tiers 3 and 6 are walkable concourses.
                    int tier = Math.min(8, Math.max(0, (int)((oval - 0.74D) / 0.027D)));
                    int seatY = 65 + tier * 2;
                    boolean concourse = tier == 3 || tier == 6;
                    boolean aisle = isLowAisle(x, z);
                    BlockState surface = !aisle && !concourse ? (Math.floorMod(x + z, 5) == 0 ? Blocks.f_50292_ : Blocks.f_50498_).m_49966_() : Blocks.f_50387_.m_49966_();
                    for (int y = 63; y <= seatY; y++) {
                        level.m_7731_(new BlockPos(x, y, z), y == seatY ? surface : Blocks.f_50222_.m_49966_(), ARENA_BUILD_FLAGS);
                    }
                } else {
                    // Values of 0.96 to 1 form a solid outer wall up to y 116, with light rows at
                    // y 83 and 101 on every seventh diagonal.
                    for (int y = 63; y <= 116; y++) {
                        boolean lightBand = (y == 83 || y == 101) && Math.floorMod(x + z, 7) == 0;
                        level.m_7731_(new BlockPos(x, y, z), (lightBand ? Blocks.f_50386_ : Blocks.f_50542_).m_49966_(), ARENA_BUILD_FLAGS);
                    }
                }

                if (oval <= 1.0D) {
                    boolean outerLightRing = oval >= 0.79D && oval <= 0.81D && Math.floorMod(x + z, 3) == 0;
                    boolean innerLightRing = oval >= 0.54D && oval <= 0.56D && Math.floorMod(x - z, 3) == 0;
                    boolean truss = Math.abs(x) <= 1 || Math.abs(z) <= 1 || Math.abs(Math.abs(x) - Math.abs(z)) <= 1;
                    BlockState roofBlock = !outerLightRing && !innerLightRing ? (truss ? Blocks.f_152555_ : Blocks.f_50542_).m_49966_() : Blocks.f_50386_.m_49966_();
                    level.m_7731_(new BlockPos(x, 116, z), roofBlock, ARENA_BUILD_FLAGS);
                    if ((outerLightRing || innerLightRing) && Math.floorMod(x + z, 6) == 0) {
                        level.m_7731_(new BlockPos(x, 115, z), Blocks.f_50386_.m_49966_(), ARENA_BUILD_FLAGS);
                    }
                }
            }
        }

        // Barrier posts at y 65 to 66 run along |x| = 86 or |z| = 86 out to 66, and along the cut
        // corners where |x| + |z| is 151 to 153; aisle cells stay open.
        for (int x = -90; x <= 90; x++) {
            for (int z = -90; z <= 90; z++) {
                if (!isLowBarrierEdge(x, z) || isLowAisle(x, z)) {
                    continue;
                }
                level.m_7731_(new BlockPos(x, 65, z), Blocks.f_50183_.m_49966_(), ARENA_BUILD_FLAGS);
                level.m_7731_(new BlockPos(x, 66, z), Blocks.f_50185_.m_49966_(), ARENA_BUILD_FLAGS);
            }
        }

        // Platforms are placed after the hall floor and overwrite it at y 63 and 64, with a border
        // ring and tile lines every 4 blocks from the edge.
        for (int slot = 0; slot < LOW_SLOT_COUNT; slot++) {
            Vec3 center = lowCenter(slot);
            int centerX = (int)Math.round(center.f_82479_);
            int centerZ = (int)Math.round(center.f_82481_);
            for (int x = centerX - LOW_PLATFORM_HALF; x <= centerX + LOW_PLATFORM_HALF; x++) {
                for (int z = centerZ - LOW_PLATFORM_HALF; z <= centerZ + LOW_PLATFORM_HALF; z++) {
                    boolean edge = Math.abs(x - centerX) == LOW_PLATFORM_HALF || Math.abs(z - centerZ) == LOW_PLATFORM_HALF;
                    boolean tileLine = Math.floorMod(x - centerX + LOW_PLATFORM_HALF, 4) == 0 || Math.floorMod(z - centerZ + LOW_PLATFORM_HALF, 4) == 0;
                    level.m_7731_(new BlockPos(x, 63, z), edge ? Blocks.f_50301_.m_49966_() : Blocks.f_50076_.m_49966_(), ARENA_BUILD_FLAGS);
                    level.m_7731_(new BlockPos(x, 64, z), edge ? Blocks.f_50301_.m_49966_() : (tileLine ? Blocks.f_50498_ : Blocks.f_50472_).m_49966_(), ARENA_BUILD_FLAGS);
                }
            }
            // Five stair blocks sit one block outside each platform edge, centred on the side.
            for (int offset = -2; offset <= 2; offset++) {
                BlockState stair = Blocks.f_50650_.m_49966_();
                level.m_7731_(new BlockPos(centerX + offset, 64, centerZ - LOW_PLATFORM_HALF - 1), stair, ARENA_BUILD_FLAGS);
                level.m_7731_(new BlockPos(centerX + offset, 64, centerZ + LOW_PLATFORM_HALF + 1), stair, ARENA_BUILD_FLAGS);
                level.m_7731_(new BlockPos(centerX - LOW_PLATFORM_HALF - 1, 64, centerZ + offset), stair, ARENA_BUILD_FLAGS);
                level.m_7731_(new BlockPos(centerX + LOW_PLATFORM_HALF + 1, 64, centerZ + offset), stair, ARENA_BUILD_FLAGS);
            }
            // Slot 0 gets char code 65, slot 15 gets 80.
            placeLabel(level, centerX, centerZ, (char)(65 + slot));
        }

        // Screens are placed at z ±106 along the x axis and x ±120 along the z axis.
        buildLowScreen(level, true, -106);
        buildLowScreen(level, true, 106);
        buildLowScreen(level, false, -120);
        buildLowScreen(level, false, 120);
        // Entrances are cut after the seats and wall so they open a passage through them at both z
        // ends.
        buildLowEntrance(level, 1);
        buildLowEntrance(level, -1);
        // The marker is placed last, so a build cut short before this line is run again in full
        // next time.
        level.m_7731_(marker, Blocks.f_50721_.m_49966_(), ARENA_BUILD_FLAGS);
        lowBuilt = true;
    }

    private static void placeLabel(ServerLevel level, int centerX, int centerZ, char label) {
        BlockState state;
        // The label's character code mod 4 picks the block: slot 0 (65) uses case 1 and slot 3
        // (68) case 0, so the pattern repeats every four slots.
        switch (label % 4) {
            case 0:
                state = Blocks.f_50505_.m_49966_();
                break;
            case 1:
                state = Blocks.f_50497_.m_49966_();
                break;
            case 2:
                state = Blocks.f_50542_.m_49966_();
                break;
            default:
                state = Blocks.f_50498_.m_49966_();
        }
        level.m_7731_(new BlockPos(centerX, 64, centerZ + LOW_PLATFORM_HALF + 2), state, ARENA_BUILD_FLAGS);
    }

    private static double lowArenaOval(int x, int z, int radiusX, int radiusZ) {
        return (double)(x * x) / (double)(radiusX * radiusX) + (double)(z * z) / (double)(radiusZ * radiusZ);
    }

    /**
     * The competition area is the 169 by 169 square around the origin with corners cut where |x| +
     * |z| exceeds 150.
     */
    private static boolean isLowCompetitionFloor(int x, int z) {
        int absX = Math.abs(x);
        int absZ = Math.abs(z);
        return absX <= 84 && absZ <= 84 && absX + absZ <= 150;
    }

    /**
     * Traces the outline two blocks outside the competition area, matching its cut corners.
     */
    private static boolean isLowBarrierEdge(int x, int z) {
        int absX = Math.abs(x);
        int absZ = Math.abs(z);
        int sum = absX + absZ;
        return absX == 86 && absZ <= 66 || absZ == 86 && absX <= 66 || sum >= 151 && sum <= 153 && absX <= 86 && absZ <= 86;
    }

    /**
     * Aisles are 5-block-wide strips along both axes and both diagonals.
     */
    private static boolean isLowAisle(int x, int z) {
        return Math.abs(x) <= 2 || Math.abs(z) <= 2 || Math.abs(Math.abs(x) - Math.abs(z)) <= 2;
    }

    /**
     * Draws a 27 by 11 panel from y 88 to 98 with a frame border and a distinct second row;
     * northSouth means the panel runs along x at a fixed z.
     */
    private static void buildLowScreen(ServerLevel level, boolean northSouth, int fixedCoordinate) {
        int screenBottom = 88;
        int screenTop = 98;
        for (int horizontal = -13; horizontal <= 13; horizontal++) {
            for (int y = screenBottom; y <= screenTop; y++) {
                boolean frame = Math.abs(horizontal) == 13 || y == screenBottom || y == screenTop;
                BlockState block = frame ? Blocks.f_50505_.m_49966_() : (y == screenBottom + 1 ? Blocks.f_50386_ : Blocks.f_50209_).m_49966_();
                BlockPos position = northSouth ? new BlockPos(horizontal, y, fixedCoordinate) : new BlockPos(fixedCoordinate, y, horizontal);
                level.m_7731_(position, block, ARENA_BUILD_FLAGS);
            }
        }
    }

    /**
     * Carves a 15-block-wide passage from z 87 to 112 on the chosen side, with a floor at y 63 and
     * air from 64 to 74.
     */
    private static void buildLowEntrance(ServerLevel level, int zDirection) {
        for (int x = -7; x <= 7; x++) {
            for (int z = 87; z <= 112; z++) {
                int worldZ = z * zDirection;
                level.m_7731_(new BlockPos(x, 63, worldZ), Blocks.f_50501_.m_49966_(), ARENA_BUILD_FLAGS);
                for (int y = 64; y <= 74; y++) {
                    level.m_7731_(new BlockPos(x, y, worldZ), Blocks.f_50016_.m_49966_(), ARENA_BUILD_FLAGS);
                }
            }
        }
    }

    /**
     * Builds the high arena once, guarded by its own marker: clears three regions, then lays a
     * round hall of radius 96 with the central platform, floor rings, seat tiers, outer wall and
     * roof, then steps, a rail ring, screens and booths.
     */
    private static void buildHighArena(ServerLevel level) {
        BlockPos marker = new BlockPos(0, 60, 0);
        if (highBuilt || level.m_8055_(marker).m_60713_(Blocks.f_50721_)) {
            highBuilt = true;
            return;
        }

        int platformHalf = 22;
        int platformBaseY = 64;

        // Clears y 106 within radius 87 (87² = 7569).
        for (int x = -87; x <= 87; x++) {
            for (int z = -87; z <= 87; z++) {
                if (x * x + z * z <= 7569) {
                    BlockPos roofPos = new BlockPos(x, platformBaseY + 42, z);
                    if (!level.m_8055_(roofPos).m_60795_()) {
                        level.m_7731_(roofPos, Blocks.f_50016_.m_49966_(), ARENA_BUILD_FLAGS);
                    }
                }
            }
        }

        // Clears y 65 to 112 in the ring from radius 77 to 90 (5929 and 8100 are 77² and 90²).
        for (int x = -90; x <= 90; x++) {
            for (int z = -90; z <= 90; z++) {
                int distanceSq = x * x + z * z;
                if (distanceSq >= 5929 && distanceSq <= 8100) {
                    for (int y = 65; y <= 112; y++) {
                        BlockPos position = new BlockPos(x, y, z);
                        if (!level.m_8055_(position).m_60795_()) {
                            level.m_7731_(position, Blocks.f_50016_.m_49966_(), ARENA_BUILD_FLAGS);
                        }
                    }
                }
            }
        }

        // Clears y 65 to 80 within radius 60 (3600 = 60²).
        for (int x = -60; x <= 60; x++) {
            for (int z = -60; z <= 60; z++) {
                if (x * x + z * z <= 3600) {
                    for (int y = 65; y <= 80; y++) {
                        BlockPos position = new BlockPos(x, y, z);
                        if (!level.m_8055_(position).m_60795_()) {
                            level.m_7731_(position, Blocks.f_50016_.m_49966_(), ARENA_BUILD_FLAGS);
                        }
                    }
                }
            }
        }

        // Every cell within radius 96 (96² = 9216) gets the foundation at y 62, then one band
        // picked by distance from the centre.
        for (int x = -96; x <= 96; x++) {
            for (int z = -96; z <= 96; z++) {
                int distanceSq = x * x + z * z;
                if (distanceSq <= 9216) {
                    double distance = Math.sqrt(distanceSq);
                    BlockPos foundation = new BlockPos(x, 62, z);
                    level.m_7731_(foundation, Blocks.f_152559_.m_49966_(), ARENA_BUILD_FLAGS);

                    // The 45 by 45 platform has its top layer at y 66, matching
                    // HIGH_PLATFORM_TOP_Y, with tile lines every 5 blocks.
                    boolean platform = Math.abs(x) <= platformHalf && Math.abs(z) <= platformHalf;
                    if (platform) {
                        boolean edge = Math.abs(x) == platformHalf || Math.abs(z) == platformHalf;
                        boolean tileLine = Math.floorMod(x + platformHalf, 5) == 0 || Math.floorMod(z + platformHalf, 5) == 0;
                        BlockState platformBlock = edge ? Blocks.f_50504_.m_49966_() : (tileLine ? Blocks.f_50498_ : Blocks.f_50470_).m_49966_();
                        level.m_7731_(new BlockPos(x, 64, z), Blocks.f_50498_.m_49966_(), ARENA_BUILD_FLAGS);
                        level.m_7731_(new BlockPos(x, 65, z), edge ? Blocks.f_50504_.m_49966_() : Blocks.f_50472_.m_49966_(), ARENA_BUILD_FLAGS);
                        level.m_7731_(new BlockPos(x, HIGH_PLATFORM_TOP_Y, z), platformBlock, ARENA_BUILD_FLAGS);
                    } else if (distance <= 54.0D) {
                        level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50472_.m_49966_(), ARENA_BUILD_FLAGS);
                        level.m_7731_(new BlockPos(x, 64, z), Blocks.f_50542_.m_49966_(), ARENA_BUILD_FLAGS);
                    } else if (distance <= 60.0D) {
                        level.m_7731_(new BlockPos(x, 63, z), Blocks.f_152555_.m_49966_(), ARENA_BUILD_FLAGS);
                        level.m_7731_(new BlockPos(x, 64, z), Blocks.f_50497_.m_49966_(), ARENA_BUILD_FLAGS);
                    } else if (distance < 90.0D) {
                        // Seats rise 3 blocks per 4 blocks of radius from y 71; distance 75 gives
                        // (75 - 61) / 4 = 3, seat top y 80, and radii under 61 are clamped to tier
                        // 0.
                        int tier = Math.min(6, Math.max(0, (int)((distance - 61.0D) / 4.0D)));
                        int seatY = 71 + tier * 3;
                        int radialBand = (int)(distance - 61.0D);
                        // Concourse rows lie 12 to 14 and 24 to 26 blocks beyond radius 61.
                        boolean concourse = radialBand >= 12 && radialBand <= 14 || radialBand >= 24 && radialBand <= 26;
                        boolean aisle = isHighAisle(x, z);
                        BlockState surface = !aisle && !concourse ? (Math.floorMod(x + z, 3) == 0 ? Blocks.f_50497_ : Blocks.f_152559_).m_49966_() : Blocks.f_50387_.m_49966_();
                        for (int y = 63; y <= seatY; y++) {
                            level.m_7731_(new BlockPos(x, y, z), y == seatY ? surface : Blocks.f_152589_.m_49966_(), ARENA_BUILD_FLAGS);
                        }
                    } else {
                        // The outer wall runs from y 63 to 112 with accent blocks on every ninth
                        // diagonal between y 87 and 97.
                        for (int y = 63; y <= 112; y++) {
                            boolean screenBand = y >= 87 && y <= 97;
                            boolean blueAccent = screenBand && Math.floorMod(x + z, 9) == 0;
                            level.m_7731_(new BlockPos(x, y, z), (blueAccent ? Blocks.f_50501_ : Blocks.f_50505_).m_49966_(), ARENA_BUILD_FLAGS);
                        }
                    }

                    // The roof at y 112 carries light rings at radii 56 to 58 and 78 to 80, with
                    // extra lights hung one block lower on some ring cells.
                    if (distance <= 96.0D) {
                        boolean outerLightRing = distance >= 78.0D && distance <= 80.0D && Math.floorMod(x + z, 3) == 0;
                        boolean innerLightRing = distance >= 56.0D && distance <= 58.0D && Math.floorMod(x - z, 3) == 0;
                        boolean steelBeam = Math.abs(x) <= 1 || Math.abs(z) <= 1 || Math.abs(Math.abs(x) - Math.abs(z)) <= 1;
                        BlockState roofBlock = !outerLightRing && !innerLightRing ? (steelBeam ? Blocks.f_152555_ : Blocks.f_50505_).m_49966_() : Blocks.f_50386_.m_49966_();
                        level.m_7731_(new BlockPos(x, 112, z), roofBlock, ARENA_BUILD_FLAGS);
                        if ((outerLightRing || innerLightRing) && Math.floorMod(x + z, 6) == 0) {
                            level.m_7731_(new BlockPos(x, 111, z), Blocks.f_50386_.m_49966_(), ARENA_BUILD_FLAGS);
                        }
                    }
                }
            }
        }

        // Steps down the south side of the platform are 15 blocks wide starting at z 23, each one
        // block lower than the last.
        for (int step = 0; step < 4; step++) {
            int z = platformHalf + 1 + step;
            int topY = HIGH_PLATFORM_TOP_Y - step;
            for (int x = -7; x <= 7; x++) {
                for (int y = 64; y <= topY; y++) {
                    level.m_7731_(new BlockPos(x, y, z), y == topY ? Blocks.f_50472_.m_49966_() : Blocks.f_50498_.m_49966_(), ARENA_BUILD_FLAGS);
                }
            }
        }

        // A two-block-high rail ring at radius 57 to 59 around the floor, open at the aisles.
        for (int x = -60; x <= 60; x++) {
            for (int z = -60; z <= 60; z++) {
                double distance = Math.sqrt(x * x + z * z);
                if (distance >= 57.0D && distance <= 59.0D && !isHighAisle(x, z)) {
                    level.m_7731_(new BlockPos(x, 65, z), Blocks.f_50542_.m_49966_(), ARENA_BUILD_FLAGS);
                    level.m_7731_(new BlockPos(x, 66, z), Blocks.f_50542_.m_49966_(), ARENA_BUILD_FLAGS);
                }
            }
        }

        // Screens face inward at 91 blocks from the centre on all four sides.
        buildHighScreen(level, true, -91);
        buildHighScreen(level, true, 91);
        buildHighScreen(level, false, -91);
        buildHighScreen(level, false, 91);
        // Booths start at ±73 and extend 8 blocks outward; the spectator spawn in `spectateHigh`
        // lands in the south booth.
        buildHighVipBooth(level, true, 73);
        buildHighVipBooth(level, true, -73);
        buildHighVipBooth(level, false, 73);
        buildHighVipBooth(level, false, -73);
        level.m_7731_(marker, Blocks.f_50721_.m_49966_(), ARENA_BUILD_FLAGS);
        highBuilt = true;
    }

    private static boolean isHighAisle(int x, int z) {
        return Math.abs(x) <= 2 || Math.abs(z) <= 2 || Math.abs(Math.abs(x) - Math.abs(z)) <= 2;
    }

    /**
     * Same layout as `buildLowScreen` but 25 blocks wide and one block higher, y 89 to 99.
     */
    private static void buildHighScreen(ServerLevel level, boolean northSouth, int fixedCoordinate) {
        int screenBottom = 89;
        int screenTop = 99;
        for (int horizontal = -12; horizontal <= 12; horizontal++) {
            for (int y = screenBottom; y <= screenTop; y++) {
                boolean frame = Math.abs(horizontal) == 12 || y == screenBottom || y == screenTop;
                BlockState block = frame ? Blocks.f_50505_.m_49966_() : (y == screenBottom + 1 ? Blocks.f_50386_ : Blocks.f_50203_).m_49966_();
                BlockPos position = northSouth ? new BlockPos(horizontal, y, fixedCoordinate) : new BlockPos(fixedCoordinate, y, horizontal);
                level.m_7731_(position, block, ARENA_BUILD_FLAGS);
            }
        }
    }

    /**
     * A 25-wide, 9-deep box with its floor at y 83: roof and back and side walls solid, the front
     * row at depth 0 a different block, the inside left as air.
     */
    private static void buildHighVipBooth(ServerLevel level, boolean northSouth, int fixedCoordinate) {
        int floorY = 83;
        int direction = fixedCoordinate < 0 ? -1 : 1;
        for (int width = -12; width <= 12; width++) {
            for (int depth = 0; depth <= 8; depth++) {
                int x = northSouth ? width : fixedCoordinate + depth * direction;
                int z = northSouth ? fixedCoordinate + depth * direction : width;
                level.m_7731_(new BlockPos(x, floorY, z), Blocks.f_50387_.m_49966_(), ARENA_BUILD_FLAGS);
                for (int y = floorY + 1; y <= floorY + 8; y++) {
                    boolean front = depth == 0;
                    boolean side = Math.abs(width) == 12 || depth == 8;
                    boolean roof = y == floorY + 8;
                    BlockState block = roof || side ? Blocks.f_50505_.m_49966_() : (front ? Blocks.f_152498_ : Blocks.f_50016_).m_49966_();
                    level.m_7731_(new BlockPos(x, y, z), block, ARENA_BUILD_FLAGS);
                }
            }
        }
    }

    // Every 200 ticks, removes leftover arena NPCs from a dimension nobody is using.
    private static void cleanupEmptyDimension(ServerLevel level) {
        // Game time decides the 200-tick interval, so each dimension is checked on the same ticks.
        if (level == null || level.m_46467_() % 200L != 0L) {
            return;
        }

        // Any player carrying the allowed tag counts as in use, even without a queue entry or
        // match.
        boolean hasArenaPlayers = level.m_6907_().stream().anyMatch((player) -> player.getPersistentData().m_128471_(ARENA_ALLOWED_TAG));
        if (hasArenaPlayers || hasArenaActivity(level)) {
            return;
        }

        // Entities are collected first and discarded after the iteration.
        List<Entity> toDiscard = new ArrayList<Entity>();
        level.m_8583_().forEach((entity) -> {
            if (entity.getPersistentData().m_128471_(ARENA_NPC_TAG)) {
                toDiscard.add(entity);
            }
        });
        toDiscard.forEach(Entity::m_146870_);
    }

    /**
     * Activity for the high dimension means a match, a queued player or a spectator; any other
     * level is judged by the low queue and the low match slots.
     */
    private static boolean hasArenaActivity(ServerLevel level) {
        if (level.m_46472_().equals(HIGH_LEVEL)) {
            return highMatch != null || !highQueue.isEmpty() || !highSpectators.isEmpty();
        }

        if (!lowQueue.isEmpty()) {
            return true;
        }
        for (Match match : lowMatches) {
            if (match != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts every stored cooldown down by one each tick and drops entries that reach zero.
     */
    private static void tickCooldowns() {
        highChallengeCooldowns.replaceAll((uuid, ticks) -> Math.max(0, ticks - 1));
        highChallengeCooldowns.entrySet().removeIf((entry) -> entry.getValue() <= 0);
    }

    /**
     * State of one fight; the two UUIDs are fixed and the counters move it through grace, the live
     * fight and the ending countdown.
     */
    private static final class Match {
        private final int slot;
        private final UUID firstUuid;
        private final UUID secondUuid;
        private final boolean secondIsPlayer;
        private final boolean highFloor;
        /**
         * Starts at MATCH_PLACEMENT_GRACE_TICKS and counts down in `tickMatch`; a forfeit zeroes
         * it so the match is judged on the next tick.
         */
        private int placementTicks;
        private int ticks;
        /**
         * Nonzero only after a downing; `tickMatch` scores the match when it reaches zero.
         */
        private int endingTicks;
        /**
         * Winner set by `downAndScheduleEnd`; stays null until then.
         */
        private UUID winnerUuid;
        /**
         * Set by `forfeit` to the opponent of the player who left or logged out.
         */
        private UUID forfeitWinner;

        private Match(int slot, UUID firstUuid, UUID secondUuid, boolean secondIsPlayer, boolean highFloor) {
            this.placementTicks = MATCH_PLACEMENT_GRACE_TICKS;
            this.slot = slot;
            this.firstUuid = firstUuid;
            this.secondUuid = secondUuid;
            this.secondIsPlayer = secondIsPlayer;
            this.highFloor = highFloor;
        }

        /**
         * The first fighter is always a player, looked up in the server's player list.
         */
        private LivingEntity first(MinecraftServer server, ServerLevel level) {
            return server.m_6846_().m_11259_(firstUuid);
        }

        /**
         * A player opponent is found through the player list and an NPC through the match level's
         * entity lookup, so an NPC in an unloaded level gives null.
         */
        private LivingEntity second(MinecraftServer server, ServerLevel level) {
            if (secondIsPlayer) {
                return server.m_6846_().m_11259_(secondUuid);
            }
            Entity entity = level.m_8791_(secondUuid);
            return entity instanceof LivingEntity ? (LivingEntity)entity : null;
        }

        /**
         * Any UUID other than the first fighter's counts as the second fighter, so the first
         * fighter is named the winner.
         */
        private void forfeit(UUID uuid) {
            forfeitWinner = uuid.equals(firstUuid) ? secondUuid : firstUuid;
            placementTicks = 0;
        }
    }
}
