/*
 * Runs a four-phase, server-side exam as one global state machine driven by onServerTick. The
 * state goes from IDLE to REGISTRATION, where the Phase One tunnel and three arenas are built a
 * step per tick and a 60-second countdown runs, then to RUNNING until no participant remains. Each
 * applicant is a Participant in PARTICIPANTS, and its phase field (1 to 4) decides which tickPhase
 * method handles them; finished Phase Two and Three players wait until nobody in their phase is
 * still active, then move on together. The Final Phase pairs TournamentEntrant records, players
 * padded out with NPCs, in successive matches that the hurt and death handlers settle. Each
 * player's pre-exam position and game mode are saved in persistent data and restored on
 * elimination, exit or login, while event handlers seal the four exam dimensions.
 */
package com.calviria.calviria.exam;

import com.calviria.calviria.HunterConfig;
import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.HisokaEntity;
import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.entity.HunterExamCandidateEntity;
import com.calviria.calviria.entity.HunterExamFinishVfxEntity;
import com.calviria.calviria.faction.FactionSavedData;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.HunterExamStatePacket;
import com.calviria.calviria.network.packet.OpenHunterAssociationChoicePacket;
import com.calviria.calviria.util.HunterDataUtil;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Rotations;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "calviria", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HunterExamManager {

    /**
     * Keys of the four exam dimensions, one per phase. isExamDimension and the dimension checks
     * compare against them with ==, and beginRegistration refuses to start unless all four levels
     * resolve.
     */
    public static final ResourceKey<Level> PHASE_ONE_LEVEL = ResourceKey.m_135785_(
        Registries.f_256858_,
        new ResourceLocation("calviria", "hunter_exam_phase_one")
    );
    public static final ResourceKey<Level> PHASE_TWO_LEVEL = ResourceKey.m_135785_(
        Registries.f_256858_,
        new ResourceLocation("calviria", "hunter_exam_phase_two")
    );
    public static final ResourceKey<Level> PHASE_THREE_LEVEL = ResourceKey.m_135785_(
        Registries.f_256858_,
        new ResourceLocation("calviria", "hunter_exam_phase_three")
    );
    public static final ResourceKey<Level> PHASE_FOUR_LEVEL = ResourceKey.m_135785_(
        Registries.f_256858_,
        new ResourceLocation("calviria", "hunter_exam_phase_four")
    );

    /**
     * Public green-zone bounds on the 0-to-1 scale that getCursorProgress returns;
     * handlePaceInput's own acceptance test uses 0.385 to 0.615.
     */
    public static final float PACE_GREEN_START = 0.42F;
    public static final float PACE_GREEN_END = 0.58F;

    /**
     * Persistent-data flag that lets a non-player entity through onEntityJoin. It is set on the
     * examiner and the finish effect before they are added, and on admitted calviria-namespace
     * entities and projectiles.
     */
    private static final String ALLOWED_ENTITY_TAG = "HunterExamAllowed";
    /**
     * Keys of the return point that saveReturnPoint writes into the player's persistent data.
     * RETURN_PENDING marks that a restore is still owed, and onPlayerLogin and
     * onPlayerChangedDimension act on it; restorePlayer removes all eight keys.
     */
    private static final String RETURN_PENDING = "HunterExamReturnPending";
    private static final String RETURN_DIMENSION = "HunterExamReturnDimension";
    private static final String RETURN_X = "HunterExamReturnX";
    private static final String RETURN_Y = "HunterExamReturnY";
    private static final String RETURN_Z = "HunterExamReturnZ";
    private static final String RETURN_YAW = "HunterExamReturnYaw";
    private static final String RETURN_PITCH = "HunterExamReturnPitch";
    private static final String RETURN_GAME_MODE = "HunterExamReturnGameMode";
    /**
     * Set to true in the player's persistent data as each phase is passed. Nothing in this class
     * clears them, so they remain after the exam ends.
     */
    private static final String PHASE_ONE_PASSED = "HunterExamPhaseOnePassed";
    private static final String PHASE_TWO_PASSED = "HunterExamPhaseTwoPassed";
    private static final String PHASE_THREE_PASSED = "HunterExamPhaseThreePassed";
    private static final String PHASE_FOUR_PASSED = "HunterExamPhaseFourPassed";

    /**
     * Ticks at 20 per second: 1,200 ticks is the 60-second registration countdown. The countdown
     * starts only once every arena is built.
     */
    private static final int REGISTRATION_TICKS = 20 * 60;
    /**
     * 72,000 ticks, one hour of game time. finishExam applies it only when the exam ends by
     * progression, not when it is stopped or cancelled.
     */
    private static final long EXAM_COOLDOWN_TICKS = 20L * 60L * 60L;
    /**
     * Course geometry in world x: the tunnel starts at 8 and FINISH_X is 1,208. The examiner stops
     * at 1,205, and a player counts as finished at 1,205.5 or beyond.
     */
    private static final int START_X = 8;
    private static final int COURSE_LENGTH = 1200;
    private static final int FINISH_X = START_X + COURSE_LENGTH;
    private static final int EXAMINER_FINISH_X = FINISH_X - 3;
    private static final double PLAYER_FINISH_X = FINISH_X - 2.5D;
    /**
     * FLOOR_Y and WALK_Y describe the flat section. From relative x 600 the floor climbs one block
     * every STAIR_RUN blocks (see getFloorY) and reaches 183 at the finish.
     */
    private static final int FLOOR_Y = 63;
    private static final int WALK_Y = 64;
    private static final int STAIR_START = 600;
    private static final int STAIR_RUN = 5;
    /**
     * Side walls stand at z -8 and 8. Phase One disqualifies a player only past |z| 7.75, which is
     * HALF_WIDTH plus 0.75.
     */
    private static final int HALF_WIDTH = 7;
    private static final int WALL_Z = 8;
    private static final int TUNNEL_HEIGHT = 17;
    /**
     * 81 is the flat tunnel's ceiling (63 + 1 + 17). buildCourseSlice clears y 63 to 81 on every
     * climbing slice before it draws the raised floor, walls and ceiling.
     */
    private static final int LEGACY_CEILING_Y = 81;
    /**
     * The full build runs from relative x -8 to 1,216, which is 1,225 slices. At five a tick that
     * takes 245 ticks, about 12 seconds.
     */
    private static final int BUILD_SLICES_PER_TICK = 5;

    /**
     * The examiner moves 0.32 blocks per tick, 6.4 per second, so x 16 to 1,205 takes about 3,716
     * ticks, a little over three minutes. Trailing him by more than 96 blocks eliminates.
     */
    private static final double EXAMINER_SPEED = 0.32D;
    private static final double MAX_TRAILING_DISTANCE = 96D;
    /**
     * The 600-tick grace starts when the examiner reaches his stop. The phase budgets are 18,000
     * ticks (15 min) for Phase Two and 24,000 (20 min) for Phase Three.
     */
    private static final int FINISH_GRACE_TICKS = 20 * 30;
    private static final int PHASE_TWO_TIME_LIMIT_TICKS = 20 * 60 * 15;
    private static final int PHASE_THREE_TIME_LIMIT_TICKS = 20 * 60 * 20;
    /**
     * A match lasts 6,000 ticks (5 min) after a 60-tick countdown. Voluntary surrender and downed
     * surrender each take 60 ticks, three seconds.
     */
    private static final int TOURNAMENT_MATCH_TIME_TICKS = 20 * 60 * 5;
    private static final int TOURNAMENT_COUNTDOWN_TICKS = 60;
    private static final int TOURNAMENT_SURRENDER_TICKS = 60;
    private static final int TOURNAMENT_DOWNED_AUTO_SURRENDER_TICKS = 60;
    /**
     * The third failed Breath Rhythm prompt eliminates. failures is only ever incremented, so
     * misses add up over the whole of Phase One.
     */
    private static final int MAX_PACE_FAILURES = 3;
    /**
     * Placed one block under the floor at the finish x once the last slice is built.
     * beginRegistration reads it so that an already-built tunnel is not rebuilt.
     */
    private static final BlockPos COURSE_MARKER = new BlockPos(FINISH_X, FLOOR_Y - 1, 0);

    /**
     * Keeps registration order, so startRunning assigns lanes in join order. The set is emptied
     * when running begins.
     */
    private static final Set<UUID> REGISTERED = new LinkedHashSet<>();
    /**
     * Every current applicant, keyed by player UUID; an entry is removed on elimination, on
     * passing or on logout. Loops that may remove entries iterate over a copy of the entry set.
     */
    private static final Map<UUID, Participant> PARTICIPANTS = new ConcurrentHashMap<>();

    /**
     * Global exam state. clearRuntimeState resets it together with every per-exam field below.
     */
    private static ExamState state = ExamState.IDLE;
    /**
     * registrationTicks counts down only after registrationReady turns true, which happens once
     * the tunnel and all arenas report built.
     */
    private static int registrationTicks;
    private static boolean registrationReady;
    /**
     * Next relative x slice for buildCourse. Any value above FINISH_X + 8 means the course is
     * complete.
     */
    private static int courseBuildX;
    /**
     * Counts server ticks. It is used only for cadence checks (every 5, 10, 20 or 40 ticks) and
     * for the examiner's stride animation.
     */
    private static int serverTicks;
    /**
     * World x of the examiner. The armor stand is moved to it each tick, and the trailing,
     * overtaking and HUD gap checks measure from it.
     */
    private static double examinerX;
    private static ArmorStand examiner;
    private static HunterExamFinishVfxEntity finishVfx;
    /**
     * -1 means the examiner has not reached the finish. Otherwise it holds the remaining grace
     * ticks, and it stays at 0 once expired.
     */
    private static int finishGraceTicks = -1;

    /**
     * Queue of entrants waiting for a match, front first. Two are popped per match, and a loser
     * who is still available is appended at the back.
     */
    private static final ArrayList<TournamentEntrant> TOURNAMENT_CONTENDERS = new ArrayList<>();
    /**
     * The two entrants in the current match. Both are null between matches, which makes
     * tickPhaseFour start the next one.
     */
    private static TournamentEntrant tournamentFighterA;
    private static TournamentEntrant tournamentFighterB;
    private static int tournamentMatchTicks;
    private static int tournamentCountdownTicks;
    private static int tournamentMatchNumber;
    private static boolean tournamentInitialized;

    private HunterExamManager() {
    }

    /**
     * Builds the hunterexam command tree. start, stop, clearcooldown and finishlevel are guarded
     * by m_6761_(2); join, leave, joinassociation and independent have no guard and act on the
     * calling player. Each handler returns 1 on success and 0 when the request is refused.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> createCommand() {
        return Commands.m_82127_("hunterexam")
            .then(Commands.m_82127_("start")
                .requires(source -> source.m_6761_(2))
                .executes(context -> beginRegistration(context.getSource())))
            .then(Commands.m_82127_("join")
                .executes(context -> join(context.getSource().m_81375_())))
                .then(Commands.m_82127_("leave")
                    .executes(context -> leave(context.getSource().m_81375_())))
            .then(Commands.m_82127_("joinassociation")
                    .executes(context -> joinHunterAssociation(context.getSource().m_81375_())))
            .then(Commands.m_82127_("independent")
                    .executes(context -> stayIndependent(context.getSource().m_81375_())))
            .then(Commands.m_82127_("stop")
                .requires(source -> source.m_6761_(2))
                    .executes(context -> stop(context.getSource(), "The Hunter Exam was stopped by an administrator.")))
            .then(Commands.m_82127_("clearcooldown")
                .requires(source -> source.m_6761_(2))
                .executes(context -> clearCooldown(context.getSource())))
            .then(Commands.m_82127_("finishlevel")
                .requires(source -> source.m_6761_(2))
                .executes(context -> finishCurrentLevel(context.getSource())));
    }

    /**
     * Player-triggered start. It adds the completed-and-no-retakes check, then reuses
     * beginRegistration with the player's own command source, so refusals are reported to that
     * player.
     */
    public static int requestPlayerStart(ServerPlayer player) {
        HunterPlayerData data = HunterDataUtil.get(player);
        if (data.hasHunterExamCompleted() && !HunterConfig.ALLOW_HUNTER_EXAM_RETAKES.get()) {
            player.m_213846_(Component.m_237113_("You already passed the Hunter Exam. Retakes are disabled on this server."));
            return 0;
        }
        return beginRegistration(player.m_20203_());
    }

    /**
     * True for a participant in any phase. A player who is only registered is not a participant.
     */
    public static boolean isExamParticipant(ServerPlayer player) {
        return player != null && PARTICIPANTS.containsKey(player.m_20148_());
    }

    /**
     * Health is refilled to maximum and m_20095_ is applied before eliminate sends the player back
     * to their return point.
     */
    public static void eliminateForLethalDamage(ServerPlayer player) {
        player.m_21153_(player.m_21233_());
        player.m_20095_();
        eliminate(player, "You were unable to continue after taking fatal damage.");
    }

    /**
     * All three Trick Tower predicates share one gate, a running exam and a phase-3 participant.
     * They differ only in which TrickTowerArena mode they test.
     */
    public static boolean isExecutionHallParticipant(ServerPlayer player) {
        return state == ExamState.RUNNING
            && isPhaseParticipant(player, 3)
            && TrickTowerArena.isExecutionHallActive();
    }

    public static void eliminateForExecutionHallHit(ServerPlayer player) {
        eliminate(
            player,
            "You were struck by an Execution Hall trap and eliminated from the Hunter Exam."
        );
    }

    public static boolean isTrickTowerEliminationDamageParticipant(ServerPlayer player) {
        return state == ExamState.RUNNING
            && isPhaseParticipant(player, 3)
            && TrickTowerArena.eliminatesOnDamage();
    }

    public static boolean isTrickTowerRetryDamageParticipant(ServerPlayer player) {
        return state == ExamState.RUNNING
            && isPhaseParticipant(player, 3)
            && TrickTowerArena.retriesOnDamage();
    }

    public static void eliminateForTrickTowerDamage(ServerPlayer player) {
        eliminate(
            player,
            "You were struck by a lethal Trick Tower hazard and eliminated from the Hunter Exam."
        );
    }

    /**
     * Does nothing unless the player is in Phase Three of a running exam. The retry itself is left
     * to TrickTowerArena.
     */
    public static void retryTrickTowerChallenge(ServerPlayer player) {
        if (state == ExamState.RUNNING && isPhaseParticipant(player, 3)) {
            TrickTowerArena.retryAfterDamage(player);
        }
    }

    /**
     * Unlike the two other Trick Tower elimination helpers, this one rechecks the running state
     * and the phase before eliminating, and it takes the message from its caller.
     */
    public static void eliminateForTrickTowerHazard(ServerPlayer player, String reason) {
        if (state == ExamState.RUNNING && isPhaseParticipant(player, 3)) {
            eliminate(player, reason);
        }
    }

    /**
     * Judges a Breath Rhythm input by the tick number the caller supplies, not the server clock,
     * and recomputes the cursor with the participant's seed. The prompt is closed and the next
     * delay scheduled before judging, so each prompt takes exactly one input and a second press
     * finds no open prompt.
     */
    public static void handlePaceInput(ServerPlayer player, int inputTick) {
        Participant participant = PARTICIPANTS.get(player.m_20148_());
        if (state != ExamState.RUNNING
            || participant == null
            || participant.phase() != 1
            || !participant.promptActive()) {
            return;
        }

        // Progress rises from 0 to 1 and falls back over a 40-tick cycle, so every value recurs
        // twice per cycle.
        float progress = getCursorProgress(inputTick, participant.getPromptSeed());
        participant.clearPrompt();
        participant.setNextPromptTicks(nextPromptDelay(player));

        // The accepted range 0.385 to 0.615 covers cursor positions 8 to 12 and 28 to 32, ten of
        // the 40. For example, tick 25 with seed 5 gives position 30 and progress 0.5, a pass,
        // while position 14 gives 0.7, a failure.
        if (progress >= 0.385F && progress <= 0.615F) {
            // A hit grants a 35-tick effect and plays a sound with action-bar text. A miss goes
            // through failPacePrompt, which applies a different effect.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 35, 0, false, false, true));
            player.m_9236_().m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_12215_.get(),
                SoundSource.PLAYERS,
                0.7F,
                1.6F
            );
            player.m_5661_(Component.m_237113_("Breathing steady."), true);
        } else {
            failPacePrompt(player, participant, "You lost the examiner's rhythm.");
        }

        // failPacePrompt may have eliminated the player, so the HUD is refreshed only while they
        // are still a participant. Otherwise restorePlayer has already sent the inactive state.
        if (PARTICIPANTS.containsKey(player.m_20148_())) {
            syncRunningState(player, participant);
        }
    }

    /**
     * Triangle wave over position = floorMod(tick + seed, 40): progress rises over positions 0 to
     * 20 and falls over 21 to 39. floorMod keeps the position in range for negative sums, so tick
     * -3 with seed 0 gives position 37 and progress 0.15.
     */
    public static float getCursorProgress(int tick, int seed) {
        int cycle = 40;
        int position = Math.floorMod(tick + seed, cycle);
        return position <= 20 ? position / 20.0F : (cycle - position) / 20.0F;
    }

    /**
     * Starts registration only if the config enables the exam, no exam is registering or running,
     * the cooldown stored in HunterExamSavedData has elapsed, and all four dimensions load. It
     * then wipes runtime state, cleans and re-prepares each arena, and broadcasts a clickable join
     * button; tickRegistration runs the countdown.
     */
    private static int beginRegistration(CommandSourceStack source) {
        if (!HunterConfig.ENABLE_HUNTER_EXAM.get()) {
            source.m_81352_(Component.m_237113_("The Hunter Exam is disabled in the common config."));
            return 0;
        }
        if (state != ExamState.IDLE) {
            source.m_81352_(Component.m_237113_("A Hunter Exam is already registering or running."));
            return 0;
        }
        // The cooldown is measured in the game time of the level m_129783_ returns. finishExam
        // uses the same clock when it sets the next start time.
        long gameTime = source.m_81377_().m_129783_().m_46467_();
        long availableAt = HunterExamSavedData.get(source.m_81377_()).getNextExamStartGameTime();
        if (gameTime < availableAt) {
            source.m_81352_(Component.m_237113_("The Hunter Exam is cooling down for " + formatCooldown(availableAt - gameTime) + "."));
            return 0;
        }

        ServerLevel level = source.m_81377_().m_129880_(PHASE_ONE_LEVEL);
        ServerLevel trickForestLevel = source.m_81377_().m_129880_(PHASE_TWO_LEVEL);
        ServerLevel trickTowerLevel = source.m_81377_().m_129880_(PHASE_THREE_LEVEL);
        ServerLevel tournamentLevel = source.m_81377_().m_129880_(PHASE_FOUR_LEVEL);

        if (level == null || trickForestLevel == null || trickTowerLevel == null || tournamentLevel == null) {
            source.m_81352_(Component.m_237113_(
                "A Hunter Exam dimension is unavailable. Restart the server after installing this version."
            ));
            return 0;
        }

        // clearRuntimeState also calls every arena's clearRuntimeReferences, so it runs before any
        // arena's cleanup and preparation.
        clearRuntimeState();
        TrickForestArena.cleanup(trickForestLevel);
        TrickForestArena.beginPreparation(trickForestLevel);
        TrickTowerArena.cleanup(trickTowerLevel);
        TrickTowerArena.beginPreparation(trickTowerLevel);
        HunterExamTournamentArena.cleanupRuntime(tournamentLevel);
        HunterExamTournamentArena.beginPreparation(tournamentLevel);
        state = ExamState.REGISTRATION;
        registrationTicks = REGISTRATION_TICKS;
        // The countdown waits for registrationReady. Below, FINISH_X + 9 (1,217) is already past
        // buildCourse's last slice, so a built course is skipped; otherwise the build starts at
        // relative x -8, world x 0.
        registrationReady = false;
        // A marker block left by a previous build means the course is already complete.
        courseBuildX = level.m_8055_(COURSE_MARKER).m_60713_(Blocks.f_50273_)
            ? FINISH_X + 9
            : -WALL_Z;
        Component joinButton = Component
            .m_237113_("[CLICK TO JOIN]")
            .m_130938_(style -> style
                .m_178520_(0xF3B86F)
                .m_131136_(true)
                .m_131142_(new ClickEvent(
                    ClickEvent.Action.RUN_COMMAND,
                    "/hunter hunterexam join"
                ))
                .m_131144_(new HoverEvent(
                    HoverEvent.Action.f_130831_,
                    Component.m_237113_("Enter the 287th Hunter Exam - Phase One")
                )));
        source.m_81377_().m_6846_().m_240416_(
            Component
                .m_237113_("The Hunter Exam arenas are being prepared. Register now; the 60-second countdown begins when preparation finishes. ")
                .m_7220_(joinButton),
            false
        );
        source.m_288197_(() -> Component.m_237113_("Hunter Exam registration started."), true);
        return 1;
    }

    /**
     * Rejects the request when the exam is disabled, when the player already passed and retakes
     * are off, or when the state is not REGISTRATION. REGISTERED.add returning false catches a
     * second join. On success the waiting HUD is sent at once instead of at the next 20-tick
     * refresh.
     */
    public static int join(ServerPlayer player) {
        if (!HunterConfig.ENABLE_HUNTER_EXAM.get()) {
            player.m_213846_(Component.m_237113_("The Hunter Exam is disabled."));
            return 0;
        }
        HunterPlayerData data = HunterDataUtil.get(player);
        if (data.hasHunterExamCompleted() && !HunterConfig.ALLOW_HUNTER_EXAM_RETAKES.get()) {
            player.m_213846_(Component.m_237113_("You already passed the Hunter Exam. Retakes are disabled on this server."));
            return 0;
        }
        if (state != ExamState.REGISTRATION) {
            player.m_213846_(Component.m_237113_("The Hunter Exam is not currently accepting applicants."));
            return 0;
        }
        if (!REGISTERED.add(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("You are already registered for Phase One."));
            return 0;
        }
        player.m_213846_(Component.m_237113_("You registered for Phase One. Be ready to run when registration closes."));
        sendWaitingState(player);
        return 1;
    }

    /**
     * During registration, withdrawing only drops the UUID. While running, an active fighter first
     * forfeits the match to their opponent, then eliminate restores them. Because the withdrawing
     * entrant is still a participant when finishTournamentMatch checks availability, they are
     * re-queued, and the next startNextTournamentMatch prunes them.
     */
    public static int leave(ServerPlayer player) {
        if (state == ExamState.REGISTRATION && REGISTERED.remove(player.m_20148_())) {
            sendInactiveState(player);
            player.m_213846_(Component.m_237113_("You withdrew from the Hunter Exam."));
            return 1;
        }

        if (state == ExamState.RUNNING && PARTICIPANTS.containsKey(player.m_20148_())) {
            TournamentEntrant entrant = entrantForEntity(player);
            if (entrant != null) {
                TournamentEntrant opponent = entrant == tournamentFighterA
                    ? tournamentFighterB
                    : tournamentFighterA;
                finishTournamentMatch(player.f_8924_, player.m_284548_(), opponent, entrant, entrant.name + " withdrew");
            }
            eliminate(player, "You withdrew from the Hunter Exam.");
            return 1;
        }

        player.m_213846_(Component.m_237113_("You are not currently in the Hunter Exam."));
        return 0;
    }

    /**
     * Only for players whose data shows a completed exam. The player is removed from their current
     * faction before being made an association member; every online member that
     * removePlayerFromFaction reports as affected is re-synced, and the player, synced just
     * before, is skipped in that loop.
     */
    public static int joinHunterAssociation(ServerPlayer player) {
        HunterPlayerData data = HunterDataUtil.get(player);
        if (!data.hasHunterExamCompleted()) {
            player.m_213846_(Component.m_237113_("Only Hunter Exam completers can join the Hunter Association."));
            return 0;
        }

        FactionSavedData factionData = FactionSavedData.get(player.f_8924_);
        Set<UUID> affectedMembers = factionData.removePlayerFromFaction(player);
        data.setHunterAssociationMember(true);
        factionData.ensureHunterAssociationMember(player);
        player.m_213846_(Component.m_237113_("You joined the Hunter Association."));
        HunterDataUtil.sync(player);
        for (UUID memberId : affectedMembers) {
            ServerPlayer member = player.f_8924_.m_6846_().m_11259_(memberId);
            if (member != null && !member.m_20148_().equals(player.m_20148_())) {
                HunterDataUtil.sync(member);
            }
        }
        return 1;
    }

    /**
     * Clears only the association flag in the player's data. Unlike joinHunterAssociation, it
     * leaves faction membership untouched.
     */
    public static int stayIndependent(ServerPlayer player) {
        HunterPlayerData data = HunterDataUtil.get(player);
        if (!data.hasHunterExamCompleted()) {
            player.m_213846_(Component.m_237113_("You need to complete the Hunter Exam first."));
            return 0;
        }

        data.setHunterAssociationMember(false);
        player.m_213846_(Component.m_237113_("You stayed independent. You can still join the Hunter Association later from the exam prompt or admin tools."));
        HunterDataUtil.sync(player);
        return 1;
    }

    /**
     * A next start time of 0 makes any non-negative game time pass beginRegistration's cooldown
     * test.
     */
    private static int clearCooldown(CommandSourceStack source) {
        HunterExamSavedData.get(source.m_81377_()).setNextExamStartGameTime(0L);
        source.m_288197_(() -> Component.m_237113_("Hunter Exam cooldown cleared."), true);
        return 1;
    }

    /**
     * Rounds down to whole seconds but never shows less than one. 1,234 ticks is 61 s and prints
     * "1m 1s"; 10 ticks prints "0m 1s".
     */
    private static String formatCooldown(long gameTicks) {
        long totalSeconds = Math.max(1L, gameTicks / 20L);
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        return minutes + "m " + seconds + "s";
    }

    /**
     * Ends a registering or running exam with completedByProgression false. Each participant is
     * then messaged directly, and no new cooldown is set.
     */
    private static int stop(CommandSourceStack source, String reason) {
        if (state == ExamState.IDLE) {
            source.m_81352_(Component.m_237113_("No Hunter Exam is active."));
            return 0;
        }
        finishExam(source.m_81377_(), reason, false);
        source.m_288197_(() -> Component.m_237113_("Hunter Exam stopped."), true);
        return 1;
    }

    /**
     * Admin shortcut that acts on the caller's own participant. It moves the caller straight into
     * the next phase without waiting for the rest of the group, then cleans the arena just left if
     * nobody remains in it. If the caller was the last participant, the exam ends as completed,
     * which starts the cooldown.
     */
    private static int finishCurrentLevel(CommandSourceStack source) throws CommandSyntaxException {
        if (state != ExamState.RUNNING) {
            source.m_81352_(Component.m_237113_("No Hunter Exam level is currently running."));
            return 0;
        }

        ServerPlayer player = source.m_81375_();
        Participant participant = PARTICIPANTS.get(player.m_20148_());
        if (participant == null) {
            source.m_81352_(Component.m_237113_("You are not currently participating in the Hunter Exam."));
            return 0;
        }

        int completedPhase = participant.phase();
        MinecraftServer server = source.m_81377_();
        if (completedPhase == 1) {
            ServerLevel phaseTwoLevel = server.m_129880_(PHASE_TWO_LEVEL);
            if (phaseTwoLevel == null) {
                source.m_81352_(Component.m_237113_("The Trick Forest dimension is unavailable."));
                return 0;
            }
            advanceToTrickForest(server, player, participant, phaseTwoLevel);
            // The examiner and the finish effect are removed only once the last Phase One runner
            // has gone.
            if (!hasParticipantsInPhase(1)) {
                clearPhaseOneEntities();
            }
        } else if (completedPhase == 2) {
            advanceToTrickTower(server, player, participant);
            if (!hasParticipantsInPhase(2)) {
                ServerLevel phaseTwoLevel = server.m_129880_(PHASE_TWO_LEVEL);
                if (phaseTwoLevel != null) {
                    TrickForestArena.cleanupWhenEmpty(phaseTwoLevel);
                }
            }
        } else if (completedPhase == 3) {
            advanceToTournament(source.m_81377_(), player, participant);
            if (!hasParticipantsInPhase(3)) {
                ServerLevel phaseThreeLevel = server.m_129880_(PHASE_THREE_LEVEL);
                if (phaseThreeLevel != null) {
                    TrickTowerArena.cleanupWhenEmpty(phaseThreeLevel);
                }
            }
        } else if (completedPhase == 4) {
            // Phase Four has no next phase, so forcePassTournament passes and licenses the caller.
            forcePassTournament(source.m_81377_(), player);
        } else {
            source.m_81352_(Component.m_237113_("Your current Hunter Exam level could not be identified."));
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_("Force-completed Hunter Exam Part " + completedPhase + "."), true);
        if (PARTICIPANTS.isEmpty()) {
            finishExam(server, "The Hunter Exam has concluded.", true);
        }
        return 1;
    }

    /**
     * Acts once per tick, at the END phase. While IDLE it still asks each arena to clean itself up
     * when empty. Disabling the exam in the config ends a registering or running exam on the next
     * tick.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        serverTicks++;
        MinecraftServer server = event.getServer();
        if (state != ExamState.IDLE && !HunterConfig.ENABLE_HUNTER_EXAM.get()) {
            finishExam(server, "The Hunter Exam was disabled by the server configuration.", false);
            return;
        }

        if (state == ExamState.REGISTRATION) {
            tickRegistration(server);
        } else if (state == ExamState.RUNNING) {
            tickRunning(server);
        } else {
            ServerLevel phaseTwoLevel = server.m_129880_(PHASE_TWO_LEVEL);
            if (phaseTwoLevel != null) {
                TrickForestArena.cleanupWhenEmpty(phaseTwoLevel);
            }
            ServerLevel phaseThreeLevel = server.m_129880_(PHASE_THREE_LEVEL);
            if (phaseThreeLevel != null) {
                TrickTowerArena.cleanupWhenEmpty(phaseThreeLevel);
            }
            ServerLevel phaseFourLevel = server.m_129880_(PHASE_FOUR_LEVEL);
            if (phaseFourLevel != null && !hasParticipantsInPhase(4)) {
                HunterExamTournamentArena.cleanupRuntime(phaseFourLevel);
            }
        }
    }

    /**
     * Every tick advances each build by one step. The countdown starts only after the tunnel and
     * all three arenas report ready, and registrationTicks is reset to 1,200 at that moment, so a
     * full minute follows preparation. Registered players get the waiting HUD every 20 ticks in
     * both stages.
     */
    private static void tickRegistration(MinecraftServer server) {
        ServerLevel level = server.m_129880_(PHASE_ONE_LEVEL);
        ServerLevel trickForestLevel = server.m_129880_(PHASE_TWO_LEVEL);
        ServerLevel trickTowerLevel = server.m_129880_(PHASE_THREE_LEVEL);
        ServerLevel tournamentLevel = server.m_129880_(PHASE_FOUR_LEVEL);
        if (level == null || trickForestLevel == null || trickTowerLevel == null || tournamentLevel == null) {
            finishExam(server, "The Hunter Exam was canceled because a challenge dimension could not be loaded.", false);
            return;
        }
        buildCourse(level);
        boolean trickForestReady = TrickForestArena.buildStep(trickForestLevel);
        boolean trickTowerReady = TrickTowerArena.buildStep(trickTowerLevel);
        boolean tournamentReady = HunterExamTournamentArena.buildStep(tournamentLevel);
        // The tunnel counts as built by the same test buildCourse uses, courseBuildX above 1,216.
        boolean arenasPrepared = courseBuildX > FINISH_X + 8
            && trickForestReady
            && trickTowerReady
            && tournamentReady;

        if (!registrationReady) {
            if (!arenasPrepared) {
                if (serverTicks % 20 == 0) {
                    for (UUID uuid : REGISTERED) {
                        ServerPlayer player = server.m_6846_().m_11259_(uuid);
                        if (player != null) {
                            sendWaitingState(player);
                        }
                    }
                }
                return;
            }

            registrationReady = true;
            registrationTicks = REGISTRATION_TICKS;
            server.m_6846_().m_240416_(
                Component.m_237113_("The Hunter Exam arenas are ready. Registration closes in 60 seconds."),
                false
            );
        }

        // Clamped at 0. The 10-second broadcast fires once, on the tick the count is exactly 200.
        registrationTicks = Math.max(0, registrationTicks - 1);

        if (registrationTicks == 20 * 10) {
            server.m_6846_().m_240416_(
                Component.m_237113_("Hunter Exam registration closes in 10 seconds."),
                false
            );
        }

        if (serverTicks % 20 == 0) {
            for (UUID uuid : REGISTERED) {
                ServerPlayer player = server.m_6846_().m_11259_(uuid);
                if (player != null) {
                    sendWaitingState(player);
                }
            }
        }

        // Running starts on the tick the count reaches 0, with whoever is still registered and
        // online.
        if (registrationTicks <= 0) {
            startRunning(server, level);
        }
    }

    /**
     * Only online registrants become entrants; with none, the exam finishes without a cooldown.
     * Each entrant's return point is saved before they are moved, so restorePlayer can later send
     * them back to where they stood.
     */
    private static void startRunning(MinecraftServer server, ServerLevel level) {
        ArrayList<ServerPlayer> entrants = new ArrayList<>();
        for (UUID uuid : REGISTERED) {
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            if (player != null) {
                entrants.add(player);
            }
        }

        if (entrants.isEmpty()) {
            finishExam(server, "Phase One was canceled because no applicants registered.", false);
            return;
        }

        state = ExamState.RUNNING;
        // The examiner starts at x 16, 6.5 blocks ahead of the players' start at x 9.5.
        examinerX = START_X + 8D;
        finishGraceTicks = -1;
        spawnExaminer(level);
        spawnFinishVfx(level);

        int count = entrants.size();
        for (int index = 0; index < count; index++) {
            ServerPlayer player = entrants.get(index);
            saveReturnPoint(player);
            // Lanes are spaced 1.35 blocks apart, centred on z 0 and clamped to ±5.5. Three
            // entrants stand at -1.35, 0 and 1.35; with ten, the outer two would be at ±6.075 and
            // are clamped to ±5.5.
            double lane = Mth.m_14008_((index - (count - 1) * 0.5D) * 1.35D, -5.5D, 5.5D);
            player.m_8999_(level, START_X + 1.5D, WALK_Y, lane, -90F, 0F);
            player.m_143403_(GameType.ADVENTURE);
            player.m_6858_(false);
            player.f_19789_ = 0F;

            Participant participant = new Participant();
            participant.setPhase(1);
            // The first Breath Rhythm prompt comes 60 to 120 ticks in; later ones follow
            // nextPromptDelay's 90 to 180.
            participant.setNextPromptTicks(60 + player.m_217043_().m_188503_(61));
            PARTICIPANTS.put(player.m_20148_(), participant);
            // Stops abilities and aura techniques, because isAbilityRestrictedParticipant
            // restricts Phase One participants.
            stopAbilitiesForPhaseOne(player);

            player.m_213846_(Component.m_237113_(
                "Phase One has begun. Follow Satotz, keep pace, and tap Sneak when the Breath Rhythm cursor enters the green zone."
            ));
            syncRunningState(player, participant);
        }

        REGISTERED.clear();
        server.m_6846_().m_240416_(
            Component.m_237113_("Phase One of the Hunter Exam has begun with " + entrants.size() + " applicant(s)."),
            false
        );
    }

    /**
     * Phases tick in order 1 to 4, so a player moved forward during one phase's tick is handled by
     * the next phase in the same server tick. Each state check stops the tick if the exam ended
     * during the step before. The exam ends as completed once no participant of any phase remains.
     */
    private static void tickRunning(MinecraftServer server) {
        ServerLevel phaseOneLevel = server.m_129880_(PHASE_ONE_LEVEL);
        ServerLevel phaseTwoLevel = server.m_129880_(PHASE_TWO_LEVEL);
        ServerLevel phaseThreeLevel = server.m_129880_(PHASE_THREE_LEVEL);
        ServerLevel phaseFourLevel = server.m_129880_(PHASE_FOUR_LEVEL);
        if (phaseOneLevel == null
            || phaseTwoLevel == null
            || phaseThreeLevel == null
            || phaseFourLevel == null) {
            finishExam(
                server,
                "The Hunter Exam ended because a challenge dimension became unavailable.",
                false
            );
            return;
        }

        tickPhaseOne(server, phaseOneLevel, phaseTwoLevel);
        if (state != ExamState.RUNNING) {
            return;
        }

        tickPhaseTwo(server, phaseTwoLevel);
        if (state != ExamState.RUNNING) {
            return;
        }

        tickPhaseThree(server, phaseThreeLevel);
        if (state != ExamState.RUNNING) {
            return;
        }

        tickPhaseFour(server, phaseFourLevel);
        if (PARTICIPANTS.isEmpty()) {
            finishExam(server, "The Hunter Exam has concluded.", true);
        }
    }

    /**
     * Advances the examiner, then checks each Phase One participant for dimension, tunnel bounds,
     * trailing limit and overtaking. It runs the Breath Rhythm prompt and refreshes the HUD every
     * 5 ticks. Once the examiner stops, the finish check and the grace timer decide who advances.
     */
    private static void tickPhaseOne(
        MinecraftServer server,
        ServerLevel phaseOneLevel,
        ServerLevel phaseTwoLevel
    ) {
        if (!hasParticipantsInPhase(1)) {
            clearPhaseOneEntities();
            return;
        }
        // Math.min stops the examiner exactly at EXAMINER_FINISH_X, with no overshoot on the last
        // step.
        examinerX = Math.min(EXAMINER_FINISH_X, examinerX + EXAMINER_SPEED);
        moveExaminer();

        // Iterates over a copy because eliminate and the offline cleanup remove entries from
        // PARTICIPANTS.
        for (Map.Entry<UUID, Participant> entry : new ArrayList<>(PARTICIPANTS.entrySet())) {
            Participant participant = entry.getValue();
            if (participant.phase() != 1) {
                continue;
            }

            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                PARTICIPANTS.remove(entry.getKey());
                continue;
            }

            if (player.m_9236_().m_46472_() != PHASE_ONE_LEVEL) {
                eliminate(player, "You left the Phase One exam area.");
                continue;
            }

            // The bounds follow the floor under the player. At x 908 (relative 900) the walk level
            // is 124, so the legal y range is 122 to 142.
            int localWalkY = getWalkY(player.m_20185_() - START_X);
            if (Math.abs(player.m_20189_()) > HALF_WIDTH + 0.75D
                || player.m_20186_() < localWalkY - 2
                || player.m_20186_() > localWalkY + TUNNEL_HEIGHT + 1) {
                eliminate(player, "You left the Phase One route and were disqualified.");
                continue;
            }

            // x below 2 is behind the tunnel's start. Otherwise the limit trails the examiner:
            // with him at 400, a player below 304 is eliminated.
            if (player.m_20185_() < 2D || player.m_20185_() < examinerX - MAX_TRAILING_DISTANCE) {
                eliminate(player, "You fell too far behind Satotz and were eliminated.");
                continue;
            }

            // Getting more than 5 blocks ahead moves the player to 4 blocks ahead of the examiner,
            // no lower than his walk level. The first motion component is capped at 0 so the
            // player does not carry on past him.
            if (player.m_20185_() > examinerX + 5D) {
                int examinerWalkY = getWalkY(examinerX - START_X);
                player.m_8999_(
                    phaseOneLevel,
                    examinerX + 4D,
                    Math.max(examinerWalkY, player.m_20186_()),
                    player.m_20189_(),
                    player.m_146908_(),
                    player.m_146909_()
                );
                player.m_20334_(Math.min(0D, player.m_20184_().f_82479_), player.m_20184_().f_82480_, player.m_20184_().f_82481_);
                player.m_5661_(Component.m_237113_("Do not pass the examiner."), true);
            }

            // Once the finish grace has begun, prompts stop, and an open prompt is dropped without
            // counting as a failure.
            if (finishGraceTicks < 0) {
                tickPacePrompt(player, participant);
            } else {
                participant.clearPrompt();
            }

            // tickPacePrompt can eliminate on a third miss, so the entry may be gone.
            if (!PARTICIPANTS.containsKey(player.m_20148_())) {
                continue;
            }

            if (serverTicks % 5 == 0) {
                syncRunningState(player, participant);
            }
        }

        if (!hasParticipantsInPhase(1)) {
            clearPhaseOneEntities();
            return;
        }

        // On the tick the examiner arrives, the grace counter is set to 600 and every participant,
        // not only Phase One runners, is told. After that it counts down to 0 and stays there.
        if (examinerX >= EXAMINER_FINISH_X) {
            if (finishGraceTicks < 0) {
                finishGraceTicks = FINISH_GRACE_TICKS;
                for (UUID uuid : PARTICIPANTS.keySet()) {
                    ServerPlayer player = server.m_6846_().m_11259_(uuid);
                    if (player != null) {
                        player.m_213846_(Component.m_237113_(
                            "Satotz reached the finish. You have 30 seconds to reach the glowing wall."
                        ));
                    }
                }
            } else if (finishGraceTicks > 0) {
                finishGraceTicks--;
            }

            // Runs every tick once the examiner has stopped, including the tick the grace starts.
            // A runner already at x 1,205.5 or more advances at once; the rest are eliminated only
            // when the counter is 0.
            for (Map.Entry<UUID, Participant> entry : new ArrayList<>(PARTICIPANTS.entrySet())) {
                if (entry.getValue().phase() != 1) {
                    continue;
                }
                ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
                if (player == null) {
                    PARTICIPANTS.remove(entry.getKey());
                    continue;
                }

                if (player.m_20185_() >= PLAYER_FINISH_X) {
                    advanceToTrickForest(server, player, entry.getValue(), phaseTwoLevel);
                } else if (finishGraceTicks <= 0) {
                    eliminate(player, "You did not reach the end of Phase One in time.");
                }
            }

            if (!hasParticipantsInPhase(1)) {
                clearPhaseOneEntities();
            }
        }
    }

    /**
     * Keeps the Trick Forest runtime going with the highest Nen level among online participants,
     * then handles each Phase Two player. Finished players wait; the rest spend one tick of their
     * budget and are checked for the exit and the fog wall. When no unfinished player remains,
     * every finished one moves to Trick Tower together.
     */
    private static void tickPhaseTwo(MinecraftServer server, ServerLevel level) {
        if (!hasParticipantsInPhase(2)) {
            TrickForestArena.cleanupWhenEmpty(level);
            return;
        }

        // getHighestParticipantNenLevel never returns less than 4. startRuntime and tickRuntime
        // are called on every tick in which this phase has players.
        int highestNenLevel = getHighestParticipantNenLevel(server);
        TrickForestArena.startRuntime(level, highestNenLevel);
        TrickForestArena.tickRuntime(level);

        for (Map.Entry<UUID, Participant> entry : new ArrayList<>(PARTICIPANTS.entrySet())) {
            Participant participant = entry.getValue();
            if (participant.phase() != 2) {
                continue;
            }

            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                PARTICIPANTS.remove(entry.getKey());
                continue;
            }

            // Finished players stay in phase 2 so the phase still counts them. They skip the timer
            // and boundary checks and are only repositioned and messaged every 40 ticks.
            if (participant.phaseTwoFinished()) {
                if (serverTicks % 40 == 0) {
                    int waitingAhead = countFinishedParticipantsInPhase(2) - 1;
                    TrickForestArena.placeWaiting(player, waitingAhead);
                    player.m_5661_(
                        Component.m_237113_("Waiting for the remaining applicants to finish Part Two..."),
                        true
                    );
                    syncRunningState(player, participant);
                }
                continue;
            }

            if (player.m_9236_().m_46472_() != PHASE_TWO_LEVEL) {
                eliminate(player, "You left the Trick Forest and were disqualified.");
                continue;
            }

            // Decremented before the test, so a fresh 18,000-tick budget eliminates on the
            // 18,000th unfinished tick.
            participant.decrementPhaseTwoTicksRemaining();
            if (participant.phaseTwoTicksRemaining() <= 0) {
                eliminate(player, "You did not find the Trick Forest exit before time expired.");
                continue;
            }

            // The exit is tested before the inside test, so an exit position outside the isInside
            // bounds still counts as finishing.
            if (TrickForestArena.isAtExit(player.m_20185_(), player.m_20186_(), player.m_20189_())) {
                markPhaseTwoComplete(server, player, participant);
                continue;
            }

            if (!TrickForestArena.isInside(player.m_20185_(), player.m_20186_(), player.m_20189_())) {
                eliminate(player, "You crossed the Trick Forest fog wall away from the exit and were eliminated.");
                continue;
            }

            if (serverTicks % 10 == 0) {
                syncRunningState(player, participant);
            }
        }

        // Phase Two advances as a group: finished players are sent on only when no unfinished
        // Phase Two player remains.
        if (!hasActiveParticipantsInPhase(2)) {
            advanceFinishedPhaseTwo(server, level);
        }
        if (!hasParticipantsInPhase(2)) {
            TrickForestArena.cleanupWhenEmpty(level);
        }
    }

    /**
     * Works like tickPhaseTwo for Trick Tower, with a 20-minute budget and a lava check. The exit
     * is tested only after TrickTowerArena.tickRuntime has processed the players who passed every
     * check this tick.
     */
    private static void tickPhaseThree(MinecraftServer server, ServerLevel level) {
        if (!hasParticipantsInPhase(3)) {
            TrickTowerArena.cleanupWhenEmpty(level);
            return;
        }

        TrickTowerArena.startRuntime(level);
        ArrayList<ServerPlayer> towerPlayers = new ArrayList<>();
        for (Map.Entry<UUID, Participant> entry : new ArrayList<>(PARTICIPANTS.entrySet())) {
            Participant participant = entry.getValue();
            if (participant.phase() != 3) {
                continue;
            }

            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                PARTICIPANTS.remove(entry.getKey());
                continue;
            }

            if (participant.phaseThreeFinished()) {
                if (serverTicks % 40 == 0) {
                    int waitingAhead = countFinishedParticipantsInPhase(3) - 1;
                    TrickTowerArena.placeWaiting(player, waitingAhead);
                    player.m_5661_(
                        Component.m_237113_("Waiting for the remaining applicants to finish Trick Tower..."),
                        true
                    );
                    syncRunningState(player, participant);
                }
                continue;
            }

            if (player.m_9236_().m_46472_() != PHASE_THREE_LEVEL) {
                eliminate(player, "You left Trick Tower and were disqualified.");
                continue;
            }

            participant.decrementPhaseThreeTicksRemaining();
            if (participant.phaseThreeTicksRemaining() <= 0) {
                eliminate(player, "You did not descend Trick Tower before the time limit expired.");
                continue;
            }

            // During the lethal fall trial, touching lava fails the participant.
            if (TrickTowerArena.isLethalFallTrial()
                && (player.m_20077_()
                    || level.m_8055_(player.m_20183_()).m_60713_(Blocks.f_49991_)
                    || level.m_8055_(player.m_20183_().m_7495_()).m_60713_(Blocks.f_49991_))) {
                eliminate(player, "You fell into the Trick Tower lava and failed Part Three.");
                continue;
            }

            if (!TrickTowerArena.isInside(player.m_20185_(), player.m_20186_(), player.m_20189_())) {
                eliminate(player, "You escaped the Trick Tower course and were disqualified.");
                continue;
            }

            // Only players who passed all the checks above are handed to tickRuntime.
            towerPlayers.add(player);
        }

        TrickTowerArena.tickRuntime(level, towerPlayers);

        for (ServerPlayer player : new ArrayList<>(towerPlayers)) {
            // Re-read from PARTICIPANTS, so a player removed or moved to another phase during
            // tickRuntime is skipped.
            Participant participant = PARTICIPANTS.get(player.m_20148_());
            if (participant == null || participant.phase() != 3) {
                continue;
            }

            if (TrickTowerArena.isAtExit(player.m_20185_(), player.m_20186_(), player.m_20189_())) {
                markPhaseThreeComplete(server, player, participant);
                continue;
            }

            if (serverTicks % 5 == 0) {
                syncRunningState(player, participant);
            }
        }

        if (!hasActiveParticipantsInPhase(3)) {
            advanceFinishedPhaseThree(server, level);
        }
        if (!hasParticipantsInPhase(3)) {
            TrickTowerArena.cleanupWhenEmpty(level);
        }
    }

    /**
     * The tournament waits until Phases One to Three are empty, keeping Phase Four players in the
     * gallery meanwhile. Once started, each tick resolves both fighters, awards the match if one
     * is gone, keeps them on the fight floor, runs the countdown or match clock, checks downed and
     * voluntary surrender, and at time-out picks the winner by health fraction.
     */
    private static void tickPhaseFour(MinecraftServer server, ServerLevel level) {
        if (!hasParticipantsInPhase(4)) {
            HunterExamTournamentArena.cleanupRuntime(level);
            resetTournamentState();
            return;
        }

        if (hasParticipantsInPhase(1) || hasParticipantsInPhase(2) || hasParticipantsInPhase(3)) {
            placeTournamentWaitingPlayers(server);
            return;
        }

        if (!tournamentInitialized) {
            initializeTournament(server, level);
        }
        if (!tournamentInitialized) {
            return;
        }

        // This path also runs right after initialization, so the first match starts in the same
        // tick the bracket is built.
        if (tournamentFighterA == null || tournamentFighterB == null) {
            startNextTournamentMatch(server, level);
            return;
        }

        LivingEntity fighterA = tournamentFighterA.resolve(server, level);
        LivingEntity fighterB = tournamentFighterB.resolve(server, level);
        // A fighter who is offline, dead or whose NPC body is gone forfeits to the other. A is
        // checked first, so when both are gone B is named winner.
        if (fighterA == null
            || !fighterA.m_6084_()
            || fighterB == null
            || !fighterB.m_6084_()) {
            if (fighterA == null
                || !fighterA.m_6084_()) {
                finishTournamentMatch(server, level, tournamentFighterB, tournamentFighterA, "Opponent unavailable");
            } else {
                finishTournamentMatch(server, level, tournamentFighterA, tournamentFighterB, "Opponent unavailable");
            }
            return;
        }
        // Leaving the fight floor is not a loss; the fighter is put back on their own side, chosen
        // by the boolean.
        if (!HunterExamTournamentArena.isInsideFightFloor(fighterA)) {
            HunterExamTournamentArena.returnToFightFloor(fighterA, true);
        }
        if (!HunterExamTournamentArena.isInsideFightFloor(fighterB)) {
            HunterExamTournamentArena.returnToFightFloor(fighterB, false);
        }

        // During the countdown both fighters get m_20331_(true) and m_20256_(Vec3.f_82478_) every
        // tick. On the tick it reaches 0, the flag is dropped, NPC targets are set and "Fight!" is
        // broadcast.
        if (tournamentCountdownTicks > 0) {
            tournamentCountdownTicks--;
            fighterA.m_20331_(true);
            fighterB.m_20331_(true);
            fighterA.m_20256_(Vec3.f_82478_);
            fighterB.m_20256_(Vec3.f_82478_);
            if (tournamentCountdownTicks == 0) {
                fighterA.m_20331_(false);
                fighterB.m_20331_(false);
                setTournamentTargets(fighterA, fighterB);
                level.m_7654_().m_6846_().m_240416_(
                    Component.m_237113_("Fight!"),
                    false
                );
            }
        } else {
            // Targets are reasserted every tick so candidate NPCs keep the current opponent as
            // target.
            fighterA.m_20331_(false);
            fighterB.m_20331_(false);
            setTournamentTargets(fighterA, fighterB);
            tournamentMatchTicks--;

            // Downed surrender is checked for A then B, then voluntary surrender. Any of these can
            // end the match, so the fighter fields are re-checked for null between steps.
            if (tickTournamentDownedSurrender(server, level, tournamentFighterA, tournamentFighterB)) {
                return;
            }
            if (tickTournamentDownedSurrender(server, level, tournamentFighterB, tournamentFighterA)) {
                return;
            }
            tickTournamentSurrender(server, tournamentFighterA, tournamentFighterB);
            if (tournamentFighterA == null || tournamentFighterB == null) {
                return;
            }
            tickTournamentSurrender(server, tournamentFighterB, tournamentFighterA);
            if (tournamentFighterA == null || tournamentFighterB == null) {
                return;
            }

            if (tournamentMatchTicks <= 0) {
                // Time-out compares remaining health as a fraction of maximum: A at 8 of 20 (0.4)
                // beats B at 10 of 40 (0.25). An exact tie is settled by a random boolean.
                double healthA = fighterA.m_21223_() / fighterA.m_21233_();
                double healthB = fighterB.m_21223_() / fighterB.m_21233_();
                TournamentEntrant winner = healthA == healthB
                    ? (level.f_46441_.m_188499_() ? tournamentFighterA : tournamentFighterB)
                    : (healthA > healthB ? tournamentFighterA : tournamentFighterB);
                TournamentEntrant loser = winner == tournamentFighterA ? tournamentFighterB : tournamentFighterA;
                finishTournamentMatch(server, level, winner, loser, "Time expired");
                return;
            }
        }

        placeTournamentWaitingPlayers(server);
        if (serverTicks % 5 == 0) {
            syncTournamentHud(server, fighterA, fighterB);
        }
    }

    /**
     * Collects online Phase Four players in random order and pads the list with NPC entrants up to
     * a power of two, at least four. Five players make a bracket of eight; the NPCs at indexes 5,
     * 6 and 7 are named from names[index % 12] with examinee numbers 306 to 308, each given a
     * random style 0 to 3.
     */
    private static void initializeTournament(MinecraftServer server, ServerLevel level) {
        TOURNAMENT_CONTENDERS.clear();
        ArrayList<TournamentEntrant> players = new ArrayList<>();
        for (Map.Entry<UUID, Participant> entry : PARTICIPANTS.entrySet()) {
            if (entry.getValue().phase() != 4) {
                continue;
            }
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player != null) {
                players.add(TournamentEntrant.player(player));
            }
        }
        Collections.shuffle(players);
        TOURNAMENT_CONTENDERS.addAll(players);

        int bracketSize = 4;
        while (bracketSize < TOURNAMENT_CONTENDERS.size()) {
            bracketSize *= 2;
        }
        String[] names = {
            "Rook", "Mina", "Daichi", "Sable", "Jun", "Tess", "Kaito", "Nia",
            "Bram", "Iris", "Renji", "Vale"
        };
        while (TOURNAMENT_CONTENDERS.size() < bracketSize) {
            int index = TOURNAMENT_CONTENDERS.size();
            TOURNAMENT_CONTENDERS.add(TournamentEntrant.npc(
                names[index % names.length] + " - Examinee " + (301 + index),
                level.f_46441_.m_188503_(4)
            ));
        }

        tournamentInitialized = !TOURNAMENT_CONTENDERS.isEmpty();
        tournamentMatchNumber = 0;
        placeTournamentWaitingPlayers(server);
        server.m_6846_().m_240416_(
            Component.m_237113_("The Final Phase begins. One victory earns a Hunter License. Losers continue through the bracket; killing an opponent means immediate disqualification."),
            false
        );
    }

    /**
     * Drops players who went offline or left the exam, then pops the two front entrants. Winners
     * leave the queue and available losers rejoin at the back, so n entrants produce n - 1 passes:
     * with four, the matches are A-B, C-D, then the two losers, and the final remaining loser
     * fails.
     */
    private static void startNextTournamentMatch(MinecraftServer server, ServerLevel level) {
        TOURNAMENT_CONTENDERS.removeIf(entrant -> !entrant.isAvailable(server));
        // A single remaining entrant fails; with none left, only the tournament state is reset.
        if (TOURNAMENT_CONTENDERS.size() <= 1) {
            if (!TOURNAMENT_CONTENDERS.isEmpty()) {
                TournamentEntrant finalLoser = TOURNAMENT_CONTENDERS.remove(0);
                failTournamentEntrant(server, level, finalLoser, "You were the final candidate without a victory and did not pass the Hunter Exam.");
            }
            resetTournamentState();
            return;
        }

        tournamentFighterA = TOURNAMENT_CONTENDERS.remove(0);
        tournamentFighterB = TOURNAMENT_CONTENDERS.remove(0);
        // NPC entrants get a body spawned here when absent. An unresolvable player entrant comes
        // back null and forfeits immediately.
        LivingEntity fighterA = tournamentFighterA.resolveOrSpawn(server, level);
        LivingEntity fighterB = tournamentFighterB.resolveOrSpawn(server, level);
        if (fighterA == null || fighterB == null) {
            TournamentEntrant winner = fighterA != null ? tournamentFighterA : tournamentFighterB;
            TournamentEntrant loser = winner == tournamentFighterA ? tournamentFighterB : tournamentFighterA;
            finishTournamentMatch(server, level, winner, loser, "Opponent unavailable");
            return;
        }

        // Per-match setup: a new countdown and clock, fight-floor positions, cleared downed state
        // and targets, and both players' surrender counters set to zero.
        tournamentMatchNumber++;
        tournamentCountdownTicks = TOURNAMENT_COUNTDOWN_TICKS;
        tournamentMatchTicks = TOURNAMENT_MATCH_TIME_TICKS;
        HunterExamTournamentArena.placeFighter(fighterA, true);
        HunterExamTournamentArena.placeFighter(fighterB, false);
        clearTournamentDowned(server, level, tournamentFighterA);
        clearTournamentDowned(server, level, tournamentFighterB);
        fighterA.m_20331_(true);
        fighterB.m_20331_(true);
        clearTournamentTarget(fighterA);
        clearTournamentTarget(fighterB);
        resetSurrender(tournamentFighterA, server);
        resetSurrender(tournamentFighterB, server);
        server.m_6846_().m_240416_(
            Component.m_237113_("Final Phase Match " + tournamentMatchNumber + ": "
                + tournamentFighterA.name + " vs. " + tournamentFighterB.name),
            false
        );
    }

    /**
     * Counts consecutive ticks on which the player's m_6047_ check holds. One tick without it
     * resets the count to 0; 60 in a row concede the match to the opponent. NPC entrants and
     * downed fighters are skipped.
     */
    private static void tickTournamentSurrender(
        MinecraftServer server,
        TournamentEntrant entrant,
        TournamentEntrant opponent
    ) {
        if (entrant == null || entrant.downed) {
            return;
        }
        ServerPlayer player = entrant.player(server);
        if (player == null) {
            return;
        }
        Participant participant = PARTICIPANTS.get(player.m_20148_());
        if (participant == null) {
            return;
        }

        participant.setTournamentSurrenderTicks(
            player.m_6047_() ? participant.tournamentSurrenderTicks() + 1 : 0
        );
        if (participant.tournamentSurrenderTicks() >= TOURNAMENT_SURRENDER_TICKS) {
            finishTournamentMatch(server, player.m_284548_(), opponent, entrant, entrant.name + " surrendered");
        }
    }

    /**
     * Each tick a downed fighter is held still with his and his opponent's targets cleared. After
     * 60 ticks, three seconds, they surrender. Returns true when the match ended.
     */
    private static boolean tickTournamentDownedSurrender(
        MinecraftServer server,
        ServerLevel level,
        TournamentEntrant entrant,
        TournamentEntrant opponent
    ) {
        if (entrant == null || opponent == null || !entrant.downed) {
            return false;
        }
        LivingEntity entity = entrant.resolve(server, level);
        if (entity != null) {
            entity.m_20256_(Vec3.f_82478_);
            entity.f_19864_ = true;
            clearTournamentTarget(entity);
            if (entity instanceof Mob mob) {
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
            if (entity instanceof HunterExamCandidateEntity candidate) {
                candidate.setDowned(true);
            }
        }
        clearTournamentTarget(opponent.resolve(server, level));
        // downTournamentEntrant zeroes downedTicks, so surrender fires on the 60th call after the
        // entrant went down.
        entrant.downedTicks++;
        if (entrant.downedTicks >= TOURNAMENT_DOWNED_AUTO_SURRENDER_TICKS) {
            finishTournamentMatch(
                server,
                level,
                opponent,
                entrant,
                entrant.name + " was downed and automatically surrendered"
            );
            return true;
        }
        return false;
    }

    /**
     * Returns true for damage that must not count during a match: damage to a waiting Phase Four
     * player, damage to a fighter from a non-living source or from anyone but the current
     * opponent, and any opponent hit during the countdown. When no match is active it returns
     * false.
     */
    public static boolean shouldCancelTournamentDamage(LivingHurtEvent event) {
        if (state != ExamState.RUNNING
            || !tournamentInitialized
            || tournamentFighterA == null
            || tournamentFighterB == null) {
            return false;
        }
        LivingEntity victim = event.getEntity();
        TournamentEntrant victimEntrant = entrantForEntity(victim);
        if (victimEntrant == null) {
            // Phase Four players waiting outside the active match take no damage.
            return victim instanceof ServerPlayer player && isPhaseParticipant(player, 4);
        }

        Entity sourceEntity = event.getSource().m_7639_();
        if (!(sourceEntity instanceof LivingEntity attacker)) {
            return true;
        }
        TournamentEntrant attackerEntrant = entrantForEntity(attacker);
        TournamentEntrant expectedOpponent = victimEntrant == tournamentFighterA
            ? tournamentFighterB
            : tournamentFighterA;
        return attackerEntrant != expectedOpponent || tournamentCountdownTicks > 0;
    }

    /**
     * Applies only to hits from the current opponent after the countdown, the same test
     * shouldCancelTournamentDamage uses. Returns true when it has resolved the hit itself, by
     * downing the victim or by handling a hit on an already downed victim, and false when the
     * damage is left to proceed.
     */
    public static boolean handleTournamentOutcome(LivingHurtEvent event) {
        if (state != ExamState.RUNNING || tournamentFighterA == null || tournamentFighterB == null) {
            return false;
        }
        LivingEntity victim = event.getEntity();
        TournamentEntrant victimEntrant = entrantForEntity(victim);
        if (victimEntrant == null) {
            return false;
        }
        Entity sourceEntity = event.getSource().m_7639_();
        if (!(sourceEntity instanceof LivingEntity attacker)) {
            return false;
        }
        TournamentEntrant attackerEntrant = entrantForEntity(attacker);
        TournamentEntrant expectedOpponent = victimEntrant == tournamentFighterA
            ? tournamentFighterB
            : tournamentFighterA;
        if (attackerEntrant != expectedOpponent || tournamentCountdownTicks > 0) {
            return false;
        }

        MinecraftServer server = victim.m_20194_();
        if (server == null || !(victim.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        // A downed entrant takes no further damage, except a grip execution hit; a hit that
        // would have been lethal disqualifies the attacker.
        if (victimEntrant.downed) {
            if (victim.getPersistentData().m_128471_("CalviriaGripExecution")) {
                return false;
            }
            // A hit on a downed fighter that would bring health to 0 or below disqualifies the
            // attacker; any other hit on them also returns true.
            if (victim.m_21223_() - event.getAmount() <= 0.0F) {
                disqualifyForKillingAttempt(server, level, attackerEntrant, victimEntrant);
            }
            return true;
        }

        // A hit that would leave the defender at 15% health or less downs them instead.
        if (victim.m_21223_() - event.getAmount() <= victim.m_21233_() * 0.15F) {
            // At 20 maximum health the threshold is 3, so a fighter at 10 health who takes 7 or
            // more is downed.
            downTournamentEntrant(server, level, victimEntrant);
            return true;
        }
        return false;
    }

    /**
     * Marks the entrant downed and sets their health to 12% of maximum, never above the current
     * value and never below 1: at 20 max and 10 current that is 2.4. Their tournament target is
     * cleared, a player entrant's data gets an 80-tick downed state, and an already downed entrant
     * is left as it is.
     */
    private static void downTournamentEntrant(
        MinecraftServer server,
        ServerLevel level,
        TournamentEntrant entrant
    ) {
        if (entrant == null || entrant.downed) {
            return;
        }
        entrant.downed = true;
        entrant.downedTicks = 0;
        LivingEntity entity = entrant.resolve(server, level);
        if (entity != null) {
            entity.m_21153_(Math.max(
                1F,
                Math.min(entity.m_21223_(), entity.m_21233_() * 0.12F)
            ));
            entity.m_20256_(Vec3.f_82478_);
            entity.f_19864_ = true;
            clearTournamentTarget(entity);
            if (entity instanceof Mob mob) {
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
        }
        ServerPlayer player = entrant.player(server);
        if (player != null) {
            HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
            if (data != null) {
                data.startDowned(80);
                HunterDataUtil.sync(player);
            }
        }
        server.m_6846_().m_240416_(
            Component.m_237113_(entrant.name
                + " is downed. They will automatically surrender if left alive."),
            false
        );
    }

    /**
     * Resets both the record and the entity. A player's downed data is cleared and synced only if
     * it is set, a candidate NPC's downed flag is turned off, and a Mob also gets m_6710_(null)
     * and m_21573_().m_26573_().
     */
    private static void clearTournamentDowned(
        MinecraftServer server,
        ServerLevel level,
        TournamentEntrant entrant
    ) {
        if (entrant == null) {
            return;
        }
        entrant.downed = false;
        entrant.downedTicks = 0;
        ServerPlayer player = entrant.player(server);
        if (player != null) {
            HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
            if (data != null && data.isDowned()) {
                data.clearDowned();
                HunterDataUtil.sync(player);
            }
        }
        LivingEntity entity = entrant.resolve(server, level);
        if (entity instanceof HunterExamCandidateEntity candidate) {
            candidate.setDowned(false);
        }
        if (entity instanceof Mob mob) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }
    }

    /**
     * The attacker fails and the victim passes. Downed state is cleared on both first, and the
     * match ends by nulling both fighters. Neither side is re-queued, so an NPC attacker leaves
     * the bracket.
     */
    private static void disqualifyForKillingAttempt(
        MinecraftServer server,
        ServerLevel level,
        TournamentEntrant attacker,
        TournamentEntrant victim
    ) {
        clearTournamentDowned(server, level, attacker);
        clearTournamentDowned(server, level, victim);
        tournamentFighterA = null;
        tournamentFighterB = null;
        failTournamentEntrant(
            server,
            level,
            attacker,
            "You attempted to kill an opponent and were disqualified from the Hunter Exam."
        );
        passTournamentEntrant(
            server,
            level,
            victim,
            "Your opponent was disqualified. You pass the Final Phase."
        );
    }

    /**
     * Unlike a killing attempt, the victim does not pass: a victim player is removed from the exam
     * and restored without a message, while the attacker fails. onLivingDeath does not cancel this
     * death.
     */
    private static void disqualifyForGripExecution(
        MinecraftServer server,
        ServerLevel level,
        TournamentEntrant attacker,
        TournamentEntrant victim
    ) {
        clearTournamentDowned(server, level, attacker);
        clearTournamentDowned(server, level, victim);
        resetActiveMatch();
        if (victim.playerUuid != null) {
            PARTICIPANTS.remove(victim.playerUuid);
            ServerPlayer victimPlayer = victim.player(server);
            if (victimPlayer != null) {
                restorePlayer(victimPlayer);
            }
        }
        failTournamentEntrant(
            server,
            level,
            attacker,
            "You gripped a downed opponent and were disqualified from the Hunter Exam."
        );
        victim.discardNpc(level);
    }

    /**
     * Applies only when the dying entrant was downed, the killer is their current opponent, and
     * the dying entity carries the CalviriaGripExecution flag. Otherwise onLivingDeath treats the
     * death as a normal match verdict.
     */
    private static boolean handleTournamentGripDeath(
        LivingDeathEvent event,
        ServerLevel level,
        TournamentEntrant victimEntrant
    ) {
        Entity source = event.getSource().m_7639_();
        TournamentEntrant attackerEntrant = entrantForEntity(source);
        TournamentEntrant opponent = victimEntrant == tournamentFighterA
            ? tournamentFighterB
            : tournamentFighterA;
        if (victimEntrant == null
            || !victimEntrant.downed
            || attackerEntrant != opponent
            || !event.getEntity().getPersistentData().m_128471_("CalviriaGripExecution")) {
            return false;
        }

        disqualifyForGripExecution(level.m_7654_(), level, attackerEntrant, victimEntrant);
        return true;
    }

    /**
     * The winner passes and leaves the bracket. The loser gets full health, m_21219_ and
     * m_20331_(true), and if still available is appended to the queue for a later match. If either
     * side is null, only the active match is reset.
     */
    private static void finishTournamentMatch(
        MinecraftServer server,
        ServerLevel level,
        TournamentEntrant winner,
        TournamentEntrant loser,
        String reason
    ) {
        if (winner == null || loser == null) {
            resetActiveMatch();
            return;
        }
        LivingEntity winnerEntity = winner.resolve(server, level);
        LivingEntity loserEntity = loser.resolve(server, level);
        if (winnerEntity != null) {
            clearTournamentTarget(winnerEntity);
        }
        if (loserEntity != null) {
            clearTournamentTarget(loserEntity);
            loserEntity.m_21153_(loserEntity.m_21233_());
            loserEntity.m_21219_();
            loserEntity.m_20331_(true);
        }
        clearTournamentDowned(server, level, winner);
        clearTournamentDowned(server, level, loser);
        resetActiveMatch();
        passTournamentEntrant(
            server,
            level,
            winner,
            reason + ". " + winner.name + " earned a victory and passed."
        );
        // The loser's NPC body is discarded now; resolveOrSpawn spawns a new one with the same
        // skin UUID when the loser is drawn again.
        if (loser.isAvailable(server)) {
            loser.discardNpc(level);
            TOURNAMENT_CONTENDERS.add(loser);
        }
    }

    /**
     * For a player: full health, the Phase Four flag, removal from PARTICIPANTS and restorePlayer
     * all come before completeHunterExam, so the title, particles and sound play at the return
     * point. For an NPC entrant only its body is discarded.
     */
    private static void passTournamentEntrant(
        MinecraftServer server,
        ServerLevel level,
        TournamentEntrant entrant,
        String message
    ) {
        ServerPlayer player = entrant.player(server);
        if (player != null) {
            player.m_21153_(player.m_21233_());
            player.m_21219_();
            player.getPersistentData().m_128379_(PHASE_FOUR_PASSED, true);
            PARTICIPANTS.remove(player.m_20148_());
            player.m_20331_(false);
            restorePlayer(player);
            completeHunterExam(player);
            player.m_213846_(Component.m_237113_(message));
        }
        entrant.discardNpc(level);
    }

    /**
     * Marks the exam completed in the player's data and gives a card only if none is in the
     * inventory, handing it over through m_36176_ when m_36054_ fails. It shows a title with 10,
     * 60 and 20 tick timing, plays particles and a sound, and sends the packet for the association
     * choice.
     */
    private static void completeHunterExam(ServerPlayer player) {
        HunterPlayerData data = HunterDataUtil.get(player);
        data.setHunterExamCompleted(true);
        if (player.m_150109_().m_18947_(HunterItems.HUNTER_CARD.get()) <= 0) {
            ItemStack card = new ItemStack(HunterItems.HUNTER_CARD.get());
            if (!player.m_150109_().m_36054_(card)) {
                player.m_36176_(card, false);
            }
        }
        HunterDataUtil.sync(player);
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
            Component.m_237113_("HUNTER LICENSED")
        ));
        player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
            Component.m_237113_("You passed the Hunter Exam")
        ));
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                ParticleTypes.f_123815_,
                player.m_20185_(),
                player.m_20186_() + 1.2D,
                player.m_20189_(),
                80,
                1.4D,
                1.1D,
                1.4D,
                0.08D
            );
            serverLevel.m_8767_(
                ParticleTypes.f_123810_,
                player.m_20185_(),
                player.m_20186_() + 1.0D,
                player.m_20189_(),
                48,
                1.0D,
                0.9D,
                1.0D,
                0.04D
            );
        }
        player.m_9236_().m_5594_(
            null,
            player.m_20183_(),
            SoundEvents.f_12496_,
            SoundSource.PLAYERS,
            1.0F,
            1.0F
        );
        HunterNetwork.sendToPlayer(
            player,
            new OpenHunterAssociationChoicePacket()
        );
    }

    /**
     * A player entrant is healed, then eliminated, which restores their return point. An NPC
     * entrant is only discarded.
     */
    private static void failTournamentEntrant(
        MinecraftServer server,
        ServerLevel level,
        TournamentEntrant entrant,
        String message
    ) {
        ServerPlayer player = entrant.player(server);
        if (player != null) {
            player.m_21153_(player.m_21233_());
            player.m_21219_();
            player.m_20331_(false);
            eliminate(player, message);
        }
        entrant.discardNpc(level);
    }

    /**
     * Gives each online Phase Four player who is not fighting a gallery slot, numbered in
     * iteration order. A player outside the Phase Four level is moved there at once; the others
     * are re-placed every 20 ticks, and every player's HUD is refreshed every 10.
     */
    private static void placeTournamentWaitingPlayers(MinecraftServer server) {
        int index = 0;
        for (Map.Entry<UUID, Participant> entry : PARTICIPANTS.entrySet()) {
            if (entry.getValue().phase() != 4) {
                continue;
            }
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null || isActiveTournamentFighter(player)) {
                continue;
            }
            if (serverTicks % 20 == 0 || player.m_9236_().m_46472_() != PHASE_FOUR_LEVEL) {
                ServerLevel level = server.m_129880_(PHASE_FOUR_LEVEL);
                if (level != null && player.m_9236_() != level) {
                    player.m_8999_(level, 0.5D, 64D, 42D, 180F, 10F);
                }
                HunterExamTournamentArena.placeWaiting(player, index);
            }
            if (serverTicks % 10 == 0) {
                syncRunningState(player, entry.getValue());
            }
            index++;
        }
    }

    /**
     * Each fighter's HUD shows the other fighter's health, so A receives B's entity and B receives
     * A's.
     */
    private static void syncTournamentHud(
        MinecraftServer server,
        LivingEntity fighterA,
        LivingEntity fighterB
    ) {
        syncTournamentFighterHud(server, tournamentFighterA, fighterB);
        syncTournamentFighterHud(server, tournamentFighterB, fighterA);
    }

    /**
     * Sends phase 4 with the whole seconds left, the countdown first and the match clock after it,
     * plus the entrant count including both fighters and the opponent's health percentage rounded
     * up. For example, 41 countdown ticks show 3 seconds, and an opponent at 7 of 20 shows 35.
     */
    private static void syncTournamentFighterHud(
        MinecraftServer server,
        TournamentEntrant entrant,
        LivingEntity opponent
    ) {
        ServerPlayer player = entrant.player(server);
        if (player == null) {
            return;
        }
        Participant participant = PARTICIPANTS.get(player.m_20148_());
        if (participant == null) {
            return;
        }
        int opponentHealth = Mth.m_14167_(opponent.m_21223_() / opponent.m_21233_() * 100F);
        HunterNetwork.sendToPlayer(
            player,
            new HunterExamStatePacket(
                true,
                false,
                4,
                tournamentCountdownTicks > 0
                    ? Mth.m_14167_(tournamentCountdownTicks / 20F)
                    : Math.max(0, Mth.m_14167_(tournamentMatchTicks / 20F)),
                TOURNAMENT_CONTENDERS.size() + 2,
                opponentHealth,
                0,
                tournamentCountdownTicks > 0,
                participant.tournamentSurrenderTicks(),
                tournamentMatchNumber
            )
        );
    }

    /**
     * Only candidate NPCs are given targets; player fighters choose their own.
     */
    private static void setTournamentTargets(LivingEntity first, LivingEntity second) {
        if (first instanceof HunterExamCandidateEntity candidate) {
            candidate.m_6710_(second);
        }
        if (second instanceof HunterExamCandidateEntity candidate) {
            candidate.m_6710_(first);
        }
    }

    private static void clearTournamentTarget(LivingEntity entity) {
        if (entity instanceof HunterExamCandidateEntity candidate) {
            candidate.m_6710_(null);
            candidate.m_21573_().m_26573_();
        }
    }

    /**
     * Resolves only the two active fighters, by player or NPC UUID. Queued entrants return null.
     */
    private static TournamentEntrant entrantForEntity(Entity entity) {
        if (entity == null) {
            return null;
        }
        if (tournamentFighterA != null && tournamentFighterA.matches(entity)) {
            return tournamentFighterA;
        }
        if (tournamentFighterB != null && tournamentFighterB.matches(entity)) {
            return tournamentFighterB;
        }
        return null;
    }

    private static void resetSurrender(TournamentEntrant entrant, MinecraftServer server) {
        ServerPlayer player = entrant.player(server);
        Participant participant = player == null ? null : PARTICIPANTS.get(player.m_20148_());
        if (participant != null) {
            participant.setTournamentSurrenderTicks(0);
        }
    }

    /**
     * Clears both records' downed state before dropping them, since a loser record can be
     * re-queued and fight again.
     */
    private static void resetActiveMatch() {
        if (tournamentFighterA != null) {
            tournamentFighterA.downed = false;
            tournamentFighterA.downedTicks = 0;
        }
        if (tournamentFighterB != null) {
            tournamentFighterB.downed = false;
            tournamentFighterB.downedTicks = 0;
        }
        tournamentFighterA = null;
        tournamentFighterB = null;
        tournamentMatchTicks = 0;
        tournamentCountdownTicks = 0;
    }

    private static void resetTournamentState() {
        TOURNAMENT_CONTENDERS.clear();
        resetActiveMatch();
        tournamentInitialized = false;
        tournamentMatchNumber = 0;
    }

    /**
     * While a prompt is open, the 70-tick window counts down and a timeout counts as a failure.
     * Otherwise the wait counts down, and a new prompt opens with a random seed from 0 to 9,999
     * that shifts the cursor cycle in getCursorProgress.
     */
    private static void tickPacePrompt(ServerPlayer player, Participant participant) {
        if (participant.promptActive) {
            participant.promptTicks--;
            if (participant.promptTicks <= 0) {
                participant.promptActive = false;
                participant.setNextPromptTicks(nextPromptDelay(player));
                failPacePrompt(player, participant, "You missed the Breath Rhythm cue.");
            }
            return;
        }

        participant.nextPromptTicks--;
        if (participant.nextPromptTicks <= 0) {
            participant.promptActive = true;
            participant.promptTicks = 70;
            participant.promptSeed = player.m_217043_().m_188503_(10000);
            player.m_9236_().m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_12210_.get(),
                SoundSource.PLAYERS,
                0.8F,
                1.25F
            );
            player.m_5661_(Component.m_237113_("Breath Rhythm: tap Sneak inside the green zone."), true);
        }
    }

    /**
     * Each failure increments the count, applies m_36399_ with 2.0 and a 60-tick effect at
     * amplifier 1, and plays a sound. The third failure eliminates with the reason and a closing
     * note; earlier ones report "Failures: n / 3".
     */
    private static void failPacePrompt(ServerPlayer player, Participant participant, String reason) {
        participant.failures++;
        player.m_36399_(2.0F);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false, true));
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12320_, SoundSource.PLAYERS, 0.9F, 0.65F);
        if (participant.failures() >= MAX_PACE_FAILURES) {
            eliminate(player, reason + " Three broken rhythms ended your run.");
        } else {
            player.m_213846_(Component.m_237113_(
                reason + " Failures: " + participant.failures() + " / " + MAX_PACE_FAILURES
            ));
        }
    }

    /**
     * Uniform from 90 to 180 ticks, 4.5 to 9 seconds.
     */
    private static int nextPromptDelay(ServerPlayer player) {
        return 90 + player.m_217043_().m_188503_(91);
    }

    /**
     * The start slot is counted before the phase changes, so it is zero-based: with two players
     * already in Phase Two, this one gets slot 2. The prompt is closed, the 15-minute budget set,
     * the runtime started with the current highest Nen level, and the effect that failPacePrompt
     * applies is removed.
     */
    private static void advanceToTrickForest(
        MinecraftServer server,
        ServerPlayer player,
        Participant participant,
        ServerLevel phaseTwoLevel
    ) {
        player.getPersistentData().m_128379_(PHASE_ONE_PASSED, true);
        int phaseTwoIndex = countParticipantsInPhase(2);
        participant.setPhase(2);
        participant.clearPrompt();
        participant.setNextPromptTicks(0);
        participant.setPhaseTwoTicksRemaining(PHASE_TWO_TIME_LIMIT_TICKS);
        BlockPos start = TrickForestArena.getStartPosition(phaseTwoIndex);
        player.m_8999_(
            phaseTwoLevel,
            start.m_123341_() + 0.5D,
            start.m_123342_(),
            start.m_123343_() + 0.5D,
            0F,
            0F
        );
        int highestNenLevel = getHighestParticipantNenLevel(server);
        TrickForestArena.startRuntime(phaseTwoLevel, highestNenLevel);
        player.m_143403_(GameType.ADVENTURE);
        player.m_6858_(false);
        player.f_19789_ = 0F;
        player.m_21195_(MobEffects.f_19597_);
        player.m_213846_(Component.m_237113_(
            "You cleared the endurance tunnel. Part Two begins now: you have 15 minutes to cross the Trick Forest and find the doorway of light hidden somewhere along its fog wall."
        ));
        syncRunningState(player, participant);
    }

    /**
     * The Phase Two flag is set even when Trick Tower is unavailable and the player is eliminated
     * instead. Otherwise the player is moved to the tower level first and then positioned by
     * TrickTowerArena.placeParticipant.
     */
    private static void advanceToTrickTower(
        MinecraftServer server,
        ServerPlayer player,
        Participant participant
    ) {
        player.getPersistentData().m_128379_(PHASE_TWO_PASSED, true);
        ServerLevel level = server.m_129880_(PHASE_THREE_LEVEL);
        if (level == null) {
            eliminate(player, "Trick Tower could not be opened.");
            return;
        }

        participant.setPhase(3);
        participant.setPhaseThreeTicksRemaining(PHASE_THREE_TIME_LIMIT_TICKS);
        TrickTowerArena.startRuntime(level);
        player.m_8999_(level, 0.5D, 219D, 0.5D, 0F, 0F);
        TrickTowerArena.placeParticipant(player);
        player.m_143403_(GameType.ADVENTURE);
        player.m_6858_(false);
        player.f_19789_ = 0F;
        player.m_213846_(Component.m_237113_(
            "You escaped the Trick Forest. Part Three begins atop Trick Tower: descend five randomized trials and reach the bottom within 20 minutes."
        ));
        syncRunningState(player, participant);
    }

    /**
     * The player stays in phase 2 with the finished flag, so tickPhaseTwo keeps them waiting until
     * the group advances. The waiting slot is the finished count minus one, 0 for the first
     * finisher.
     */
    private static void markPhaseTwoComplete(
        MinecraftServer server,
        ServerPlayer player,
        Participant participant
    ) {
        player.getPersistentData().m_128379_(PHASE_TWO_PASSED, true);
        participant.setPhaseTwoFinished(true);
        player.m_20256_(Vec3.f_82478_);
        player.m_6858_(false);
        TrickForestArena.placeWaiting(player, countFinishedParticipantsInPhase(2) - 1);
        player.m_213846_(Component.m_237113_(
            "You found the Trick Forest exit. Wait here until every remaining applicant finishes or drops out."
        ));
        syncRunningState(player, participant);
    }

    /**
     * Called once no unfinished Phase Two player remains. Every finished player moves on, and
     * offline ones are dropped from the exam.
     */
    private static void advanceFinishedPhaseTwo(
        MinecraftServer server,
        ServerLevel phaseTwoLevel
    ) {
        for (Map.Entry<UUID, Participant> entry : new ArrayList<>(PARTICIPANTS.entrySet())) {
            Participant participant = entry.getValue();
            if (participant.phase() != 2 || !participant.phaseTwoFinished()) {
                continue;
            }
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                PARTICIPANTS.remove(entry.getKey());
                continue;
            }
            advanceToTrickTower(server, player, participant);
        }
        TrickForestArena.cleanupWhenEmpty(phaseTwoLevel);
    }

    /**
     * The gallery slot is the Phase Four count minus one after the phase change, so it is
     * zero-based. Abilities are stopped again because waiting Phase Four players are
     * ability-restricted as well.
     */
    private static void advanceToTournament(
        MinecraftServer server,
        ServerPlayer player,
        Participant participant
    ) {
        player.getPersistentData().m_128379_(PHASE_THREE_PASSED, true);
        ServerLevel level = server.m_129880_(PHASE_FOUR_LEVEL);
        if (level == null) {
            eliminate(player, "The Final Phase arena could not be opened.");
            return;
        }

        participant.setPhase(4);
        participant.setTournamentSurrenderTicks(0);
        player.m_8999_(level, 0.5D, 64D, 42D, 180F, 10F);
        HunterExamTournamentArena.placeWaiting(player, countParticipantsInPhase(4) - 1);
        player.m_143403_(GameType.ADVENTURE);
        player.m_6858_(false);
        player.f_19789_ = 0F;
        stopAbilitiesForPhaseOne(player);
        player.m_213846_(Component.m_237113_(
            "You reached the bottom of Trick Tower and passed Part Three. Wait in the gallery for the Final Phase tournament."
        ));
        syncRunningState(player, participant);
    }

    private static void markPhaseThreeComplete(
        MinecraftServer server,
        ServerPlayer player,
        Participant participant
    ) {
        player.getPersistentData().m_128379_(PHASE_THREE_PASSED, true);
        participant.setPhaseThreeFinished(true);
        player.m_20256_(Vec3.f_82478_);
        player.m_6858_(false);
        TrickTowerArena.placeWaiting(player, countFinishedParticipantsInPhase(3) - 1);
        player.m_213846_(Component.m_237113_(
            "You reached Trick Tower's bottom gate. Wait here until every remaining applicant finishes or drops out."
        ));
        syncRunningState(player, participant);
    }

    private static void advanceFinishedPhaseThree(
        MinecraftServer server,
        ServerLevel phaseThreeLevel
    ) {
        for (Map.Entry<UUID, Participant> entry : new ArrayList<>(PARTICIPANTS.entrySet())) {
            Participant participant = entry.getValue();
            if (participant.phase() != 3 || !participant.phaseThreeFinished()) {
                continue;
            }
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player == null) {
                PARTICIPANTS.remove(entry.getKey());
                continue;
            }
            advanceToTournament(server, player, participant);
        }
        TrickTowerArena.cleanupWhenEmpty(phaseThreeLevel);
    }

    /**
     * Finds the caller's record among the two fighters, then in the queue, and otherwise creates a
     * new one. If the caller was fighting, their opponent is inserted at the front of the queue
     * rather than the back, so they fight in the very next match. The caller passes without a
     * result against anyone.
     */
    private static void forcePassTournament(MinecraftServer server, ServerPlayer player) {
        ServerLevel level = server.m_129880_(PHASE_FOUR_LEVEL);
        if (level == null) {
            return;
        }

        TournamentEntrant entrant = tournamentFighterA != null && tournamentFighterA.matches(player)
            ? tournamentFighterA
            : tournamentFighterB != null && tournamentFighterB.matches(player)
                ? tournamentFighterB
                : TOURNAMENT_CONTENDERS.stream()
                    .filter(candidate -> candidate.matches(player))
                    .findFirst()
                    .orElse(TournamentEntrant.player(player));
        TournamentEntrant opponent = entrant == tournamentFighterA
            ? tournamentFighterB
            : (entrant == tournamentFighterB ? tournamentFighterA : null);

        TOURNAMENT_CONTENDERS.removeIf(candidate -> candidate.matches(player));
        if (opponent != null && opponent.isAvailable(server)) {
            opponent.discardNpc(level);
            // The opponent's NPC body is discarded here; a new one is spawned when the next match
            // starts.
            TOURNAMENT_CONTENDERS.add(0, opponent);
        }
        resetActiveMatch();
        passTournamentEntrant(
            server,
            level,
            entrant,
            "An examiner advanced you through the Final Phase."
        );
    }

    private static boolean hasParticipantsInPhase(int phase) {
        return PARTICIPANTS.values().stream()
            .anyMatch(participant -> participant.phase() == phase);
    }

    /**
     * In phases 2 and 3 a participant is active only while unfinished; in any other phase every
     * participant counts as active.
     */
    private static boolean hasActiveParticipantsInPhase(int phase) {
        return PARTICIPANTS.values().stream().anyMatch(participant ->
            participant.phase() == phase
                && (
                    (phase == 2 && !participant.phaseTwoFinished())
                        || (phase == 3 && !participant.phaseThreeFinished())
                        || (phase != 2 && phase != 3)
                )
        );
    }

    /**
     * Only phases 2 and 3 have finished flags, so any other phase gives 0.
     */
    private static int countFinishedParticipantsInPhase(int phase) {
        return (int) PARTICIPANTS.values().stream()
            .filter(participant -> participant.phase() == phase
                && (
                    (phase == 2 && participant.phaseTwoFinished())
                        || (phase == 3 && participant.phaseThreeFinished())
                )
            )
            .count();
    }

    public static boolean isPhaseOneParticipant(ServerPlayer player) {
        if (player == null || state != ExamState.RUNNING) {
            return false;
        }
        Participant participant = PARTICIPANTS.get(player.m_20148_());
        return participant != null && participant.phase() == 1;
    }

    /**
     * Restricted in Phase One, and in Phase Four for players waiting in the gallery rather than
     * fighting.
     */
    public static boolean isAbilityRestrictedParticipant(ServerPlayer player) {
        if (player == null || state != ExamState.RUNNING) {
            return false;
        }
        Participant participant = PARTICIPANTS.get(player.m_20148_());
        return participant != null
            && (participant.phase() == 1
                || (participant.phase() == 4 && !isActiveTournamentFighter(player)));
    }

    public static boolean isActiveTournamentFighter(ServerPlayer player) {
        return player != null
            && ((tournamentFighterA != null && tournamentFighterA.matches(player))
                || (tournamentFighterB != null && tournamentFighterB.matches(player)));
    }

    /**
     * The active and charging abilities are stopped through their own stop method only when they
     * are SkillTreeCombatAbility instances. Both slots are cleared in every case, the seven listed
     * techniques are stopped, and the player is synced once.
     */
    private static void stopAbilitiesForPhaseOne(ServerPlayer player) {
        HunterPlayerData data = HunterDataUtil.get(player);
        String activeAbilityId = data.getActiveAbilityId();
        if (!activeAbilityId.isBlank()
            && HunterAbilities.byId(activeAbilityId) instanceof SkillTreeCombatAbility activeAbility) {
            activeAbility.stop(player, data);
        }

        String chargingAbilityId = data.getChargingAbilityId();
        if (!chargingAbilityId.isBlank()
            && HunterAbilities.byId(chargingAbilityId) instanceof SkillTreeCombatAbility chargingAbility) {
            chargingAbility.stop(player, data);
        }

        data.clearActiveAbility();
        data.clearChargingAbility();
        // Stop every sustained aura technique regardless of the active or charging slot.
        HunterAbilities.GUARD.stop(player, data);
        HunterAbilities.TEN.stop(player, data);
        HunterAbilities.ZETSU.stop(player, data);
        HunterAbilities.REN.stop(player, data);
        HunterAbilities.EN.stop(player, data);
        HunterAbilities.KO.stop(player, data);
        HunterAbilities.KEN.stop(player, data);
        HunterDataUtil.sync(player);
    }

    private static int countParticipantsInPhase(int phase) {
        return (int) PARTICIPANTS.values().stream()
            .filter(participant -> participant.phase() == phase)
            .count();
    }

    /**
     * Scans participants of every phase, and the result is never below 4: levels 2 and 7 give 7,
     * levels 1 and 3 give 4.
     */
    private static int getHighestParticipantNenLevel(MinecraftServer server) {
        int highest = 4;
        for (UUID uuid : PARTICIPANTS.keySet()) {
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            if (player == null) {
                continue;
            }
            HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
            if (data != null) {
                highest = Math.max(highest, data.getNenLevel());
            }
        }
        return highest;
    }

    /**
     * References are dropped even when the entities are already removed, so later calls do
     * nothing.
     */
    private static void clearPhaseOneEntities() {
        if (examiner != null && !examiner.m_213877_()) {
            examiner.m_146870_();
        }
        if (finishVfx != null && !finishVfx.m_213877_()) {
            finishVfx.m_146870_();
        }
        examiner = null;
        finishVfx = null;
    }

    /**
     * Removes the player from both collections before restoring them, so any later check in the
     * same tick treats them as gone.
     */
    private static void eliminate(ServerPlayer player, String reason) {
        PARTICIPANTS.remove(player.m_20148_());
        REGISTERED.remove(player.m_20148_());
        restorePlayer(player);
        player.m_213846_(Component.m_237113_(reason));
    }

    /**
     * Restores every online participant, sends the inactive HUD to registered players, cleans the
     * Phase One entities and the three arenas, and resets runtime state. When
     * completedByProgression is true, participants get only the broadcast and the next start is
     * set an hour ahead; otherwise each also gets the message directly and the cooldown stays as
     * it was.
     */
    private static void finishExam(
        MinecraftServer server,
        String message,
        boolean completedByProgression
    ) {
        for (UUID uuid : new ArrayList<>(PARTICIPANTS.keySet())) {
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            if (player != null) {
                restorePlayer(player);
                if (!completedByProgression) {
                    player.m_213846_(Component.m_237113_(message));
                }
            }
        }
        for (UUID uuid : REGISTERED) {
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            if (player != null) {
                sendInactiveState(player);
            }
        }
        clearPhaseOneEntities();
        ServerLevel phaseTwoLevel = server.m_129880_(PHASE_TWO_LEVEL);
        if (phaseTwoLevel != null) {
            TrickForestArena.cleanup(phaseTwoLevel);
        }
        ServerLevel phaseThreeLevel = server.m_129880_(PHASE_THREE_LEVEL);
        if (phaseThreeLevel != null) {
            TrickTowerArena.cleanup(phaseThreeLevel);
        }
        ServerLevel phaseFourLevel = server.m_129880_(PHASE_FOUR_LEVEL);
        if (phaseFourLevel != null) {
            HunterExamTournamentArena.cleanupRuntime(phaseFourLevel);
        }
        clearRuntimeState();
        if (completedByProgression) {
            HunterExamSavedData.get(server).setNextExamStartGameTime(
                server.m_129783_().m_46467_() + EXAM_COOLDOWN_TICKS
            );
        }
        server.m_6846_().m_240416_(Component.m_237113_(message), false);
    }

    /**
     * Also resets every arena's runtime references and the tournament. It runs both when
     * registration begins and when an exam ends.
     */
    private static void clearRuntimeState() {
        REGISTERED.clear();
        PARTICIPANTS.clear();
        state = ExamState.IDLE;
        registrationTicks = 0;
        registrationReady = false;
        courseBuildX = 0;
        examinerX = 0D;
        examiner = null;
        finishVfx = null;
        finishGraceTicks = -1;
        TrickForestArena.clearRuntimeReferences();
        TrickTowerArena.clearRuntimeReferences();
        HunterExamTournamentArena.clearRuntimeReferences();
        resetTournamentState();
    }

    /**
     * Stores the dimension id, position, rotation and game-mode name in persistent data, where
     * onPlayerLogin can still find them after a logout. RETURN_PENDING gates every later restore.
     */
    private static void saveReturnPoint(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128379_(RETURN_PENDING, true);
        data.m_128359_(RETURN_DIMENSION, player.m_9236_().m_46472_().m_135782_().toString());
        data.m_128347_(RETURN_X, player.m_20185_());
        data.m_128347_(RETURN_Y, player.m_20186_());
        data.m_128347_(RETURN_Z, player.m_20189_());
        data.m_128350_(RETURN_YAW, player.m_146908_());
        data.m_128350_(RETURN_PITCH, player.m_146909_());
        data.m_128359_(RETURN_GAME_MODE, player.f_8941_.m_9290_().m_46405_());
    }

    /**
     * Moves the player only when RETURN_PENDING is set. An unparsable dimension falls back to
     * Level.f_46428_, and a missing level or an exam dimension falls back to the level from
     * m_129783_. It always clears the return keys, fall distance, m_20331_ and the Phase One
     * failure effect, then sends the inactive HUD, so a second call only repeats those resets.
     */
    private static void restorePlayer(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        MinecraftServer server = player.m_20194_();
        if (server != null && data.m_128471_(RETURN_PENDING)) {
            ResourceLocation dimensionLocation = ResourceLocation.m_135820_(data.m_128461_(RETURN_DIMENSION));
            ResourceKey<Level> dimension = dimensionLocation == null
                ? Level.f_46428_
                : ResourceKey.m_135785_(Registries.f_256858_, dimensionLocation);
            ServerLevel level = server.m_129880_(dimension);
            if (level == null || isExamDimension(dimension)) {
                level = server.m_129783_();
            }
            player.m_8999_(
                level,
                data.m_128459_(RETURN_X),
                data.m_128459_(RETURN_Y),
                data.m_128459_(RETURN_Z),
                data.m_128457_(RETURN_YAW),
                data.m_128457_(RETURN_PITCH)
            );
            // A stored mode name that is not recognised gives SURVIVAL.
            player.m_143403_(GameType.m_46402_(data.m_128461_(RETURN_GAME_MODE), GameType.SURVIVAL));
        }

        player.f_19789_ = 0F;
        player.m_20331_(false);
        player.m_21195_(MobEffects.f_19597_);
        data.m_128473_(RETURN_PENDING);
        data.m_128473_(RETURN_DIMENSION);
        data.m_128473_(RETURN_X);
        data.m_128473_(RETURN_Y);
        data.m_128473_(RETURN_Z);
        data.m_128473_(RETURN_YAW);
        data.m_128473_(RETURN_PITCH);
        data.m_128473_(RETURN_GAME_MODE);
        sendInactiveState(player);
    }

    /**
     * Shows 0 seconds while the arenas are still being prepared, and never less than 1 once the
     * countdown runs: 1,199 ticks show 60 and 1 tick shows 1.
     */
    private static void sendWaitingState(ServerPlayer player) {
        HunterNetwork.sendToPlayer(player, new HunterExamStatePacket(
            true,
            true,
            1,
            registrationReady ? Math.max(1, Mth.m_14167_(registrationTicks / 20F)) : 0,
            REGISTRATION_TICKS,
            0,
            0,
            false,
            0,
            0
        ));
    }

    /**
     * Builds the HUD packet for the participant's phase. Phase Four fighters get the duel HUD when
     * their opponent resolves, otherwise the waiting form with the queue size. Phases Three and
     * Two send seconds left and arena data; Phase One sends grace seconds, distance to the finish,
     * gap to the examiner, failures, and the open prompt's ticks and seed, so the client can draw
     * the same cursor.
     */
    private static void syncRunningState(ServerPlayer player, Participant participant) {
        if (participant.phase() == 4) {
            if (isActiveTournamentFighter(player)
                && tournamentFighterA != null
                && tournamentFighterB != null) {
                TournamentEntrant entrant = tournamentFighterA.matches(player)
                    ? tournamentFighterA
                    : tournamentFighterB;
                TournamentEntrant opponent = entrant == tournamentFighterA
                    ? tournamentFighterB
                    : tournamentFighterA;
                LivingEntity opponentEntity = opponent.resolve(
                    player.m_20194_(),
                    player.m_284548_()
                );
                if (opponentEntity != null) {
                    syncTournamentFighterHud(player.m_20194_(), entrant, opponentEntity);
                    return;
                }
            }
            HunterNetwork.sendToPlayer(player, new HunterExamStatePacket(
                true,
                false,
                4,
                0,
                TOURNAMENT_CONTENDERS.size(),
                0,
                0,
                false,
                participant.tournamentSurrenderTicks(),
                tournamentMatchNumber
            ));
            return;
        }
        if (participant.phase() == 3) {
            HunterNetwork.sendToPlayer(player, new HunterExamStatePacket(
                true,
                false,
                3,
                Math.max(0, Mth.m_14167_(participant.phaseThreeTicksRemaining() / 20F)),
                TrickTowerArena.getRoomsRemaining(),
                TrickTowerArena.getChallengeCode(),
                TrickTowerArena.getChallengeProgress(),
                false,
                TrickTowerArena.getChallengeTarget(),
                TrickTowerArena.getCurrentRoomNumber()
            ));
            return;
        }
        if (participant.phase() == 2) {
            HunterNetwork.sendToPlayer(player, new HunterExamStatePacket(
                true,
                false,
                2,
                Math.max(0, Mth.m_14167_(participant.phaseTwoTicksRemaining() / 20F)),
                TrickForestArena.distanceToExit(player.m_20185_(), player.m_20189_()),
                0,
                0,
                false,
                0,
                0
            ));
            return;
        }
        // A player at x 500.7 with the examiner at 520.3 sees 708 blocks remaining and a gap of
        // 19; a player ahead of the examiner sees a gap of 0.
        int remaining = Math.max(0, FINISH_X - Mth.m_14107_(player.m_20185_()));
        int gap = Math.max(0, Mth.m_14107_(examinerX - player.m_20185_()));
        HunterNetwork.sendToPlayer(player, new HunterExamStatePacket(
            true,
            false,
            1,
            finishGraceTicks < 0 ? 0 : Math.max(0, Mth.m_14167_(finishGraceTicks / 20F)),
            remaining,
            gap,
            participant.failures(),
            participant.promptActive(),
            Math.max(0, participant.promptTicks()),
            participant.getPromptSeed()
        ));
    }

    private static void sendInactiveState(ServerPlayer player) {
        HunterNetwork.sendToPlayer(player, new HunterExamStatePacket(false, false, 0, 0, 0, 0, 0, false, 0, 0));
    }

    /**
     * Builds up to five slices per tick from courseBuildX onward, and places the marker block once
     * the last slice, relative 1,216, is done.
     */
    private static void buildCourse(ServerLevel level) {
        if (courseBuildX > FINISH_X + 8) {
            return;
        }
        int slices = 0;
        while (slices < BUILD_SLICES_PER_TICK && courseBuildX <= FINISH_X + 8) {
            int worldX = START_X + courseBuildX;
            buildCourseSlice(level, worldX, courseBuildX);
            slices++;
            courseBuildX++;
        }

        if (courseBuildX > FINISH_X + 8) {
            level.m_7731_(COURSE_MARKER, Blocks.f_50273_.m_49966_(), 2);
        }
    }

    /**
     * Draws one cross-section at world x: floor and ceiling across z -8 to 8, the side walls,
     * periodic fixtures, the two gates and the two end walls. All heights come from getFloorY, so
     * on the climb every fifth slice sits one block higher.
     */
    private static void buildCourseSlice(ServerLevel level, int x, int relativeX) {
        int floorY = getFloorY(relativeX);
        int walkY = floorY + 1;
        int ceilingY = walkY + TUNNEL_HEIGHT;

        if (relativeX >= STAIR_START) {
            for (int z = -WALL_Z; z <= WALL_Z; z++) {
                for (int y = FLOOR_Y; y <= LEGACY_CEILING_Y; y++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }

        // Alternating floor bands every eight blocks.
        BlockState floor = ((relativeX / 8) & 1) == 0
            ? Blocks.f_152555_.m_49966_()
            : Blocks.f_152559_.m_49966_();
        // On the climb, the last block of each five-block run becomes an east-facing stair, at
        // relative 604, 609 and so on, just before the floor steps up at 605 and 610.
        if (relativeX >= STAIR_START && Math.floorMod(relativeX - STAIR_START, STAIR_RUN) == STAIR_RUN - 1) {
            floor = Blocks.f_152590_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.EAST);
        }
        BlockState shell = Blocks.f_152589_.m_49966_();

        for (int z = -WALL_Z; z <= WALL_Z; z++) {
            level.m_7731_(new BlockPos(x, floorY, z), floor, 2);
            level.m_7731_(new BlockPos(x, ceilingY, z), shell, 2);
        }
        for (int y = walkY; y <= ceilingY; y++) {
            level.m_7731_(new BlockPos(x, y, -WALL_Z), shell, 2);
            level.m_7731_(new BlockPos(x, y, WALL_Z), shell, 2);
        }

        // Every 16 slices a column of one block type lines both inner wall faces. Every 12 slices
        // three blocks hang under the ceiling, at z -5, 0 and 5.
        if (Math.floorMod(relativeX, 16) == 0) {
            for (int y = walkY; y < ceilingY; y++) {
                level.m_7731_(new BlockPos(x, y, -WALL_Z + 1), Blocks.f_50735_.m_49966_(), 2);
                level.m_7731_(new BlockPos(x, y, WALL_Z - 1), Blocks.f_50735_.m_49966_(), 2);
            }
        }
        if (Math.floorMod(relativeX, 12) == 0) {
            for (int z = -5; z <= 5; z += 5) {
                level.m_7731_(new BlockPos(x, ceilingY - 1, z), Blocks.f_50386_.m_49966_(), 2);
            }
        }
        // At a gate, a 6-high barrier fills z -7 to 7 except a 3-wide opening around the centre: z
        // -5 to -3 at relative 245, and z 3 to 5 at relative 490.
        int gateCenter = gateCenter(relativeX);
        if (gateCenter != Integer.MIN_VALUE) {
            for (int z = -WALL_Z + 1; z <= WALL_Z - 1; z++) {
                if (Math.abs(z - gateCenter) <= 1) {
                    continue;
                }
                for (int y = walkY; y <= walkY + 5; y++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50183_.m_49966_(), 2);
                }
            }
        }

        // At relative 0, a single row spans the inner width at walk level plus 7.
        if (relativeX == 0) {
            for (int z = -WALL_Z + 1; z <= WALL_Z - 1; z++) {
                level.m_7731_(new BlockPos(x, walkY + TUNNEL_HEIGHT - 10, z), Blocks.f_152510_.m_49966_(), 2);
            }
        }
        // Two full-height walls close the route: relative 1,199 (world 1,207) and relative 1,200,
        // which is world FINISH_X, 1,208.
        if (relativeX == COURSE_LENGTH - 1) {
            for (int z = -WALL_Z + 1; z <= WALL_Z - 1; z++) {
                for (int y = walkY; y < ceilingY; y++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50204_.m_49966_(), 2);
                }
            }
        } else if (relativeX == FINISH_X - START_X) {
            for (int z = -WALL_Z + 1; z <= WALL_Z - 1; z++) {
                for (int y = walkY; y < ceilingY; y++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_50141_.m_49966_(), 2);
                }
            }
        }
    }

    /**
     * Flat at 63 until relative 600, then one block higher every five, with at most 600 blocks of
     * climb: relative 612 gives 65, and relative 1,200 or beyond gives 183.
     */
    private static int getFloorY(double relativeX) {
        int grade = Mth.m_14045_(Mth.m_14107_(relativeX) - STAIR_START, 0, COURSE_LENGTH - STAIR_START);
        return FLOOR_Y + grade / STAIR_RUN;
    }

    private static int getWalkY(double relativeX) {
        return getFloorY(relativeX) + 1;
    }

    /**
     * Only two gates exist, both in the flat part, at relative 245 and 490. Integer.MIN_VALUE
     * means there is no gate at this slice.
     */
    private static int gateCenter(int relativeX) {
        return switch (relativeX) {
            case 245 -> -4;
            case 490 -> 4;
            default -> Integer.MIN_VALUE;
        };
    }

    /**
     * The allowed tag is set before the entity is added, because onEntityJoin cancels untagged
     * entities in the Phase One level. The stand is placed at examinerX on the walk level, named,
     * flagged, given four equipment pieces and turned to -90 degrees.
     */
    private static void spawnExaminer(ServerLevel level) {
        examiner = new ArmorStand(level, examinerX, getWalkY(examinerX - START_X), 0D);
        examiner.getPersistentData().m_128379_(ALLOWED_ENTITY_TAG, true);
        examiner.m_6593_(Component.m_237113_("Satotz - Phase One Examiner"));
        examiner.m_20340_(true);
        examiner.m_20242_(true);
        examiner.m_20331_(true);
        examiner.m_31675_(true);
        examiner.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
        examiner.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
        examiner.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42462_));
        examiner.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42463_));
        examiner.m_146922_(-90F);
        level.m_7967_(examiner);
    }

    /**
     * Placed 1.35 blocks before the finish and 8.5 above the walk level there, y 192.5. It is
     * tagged before it is added, for the same reason as the examiner.
     */
    private static void spawnFinishVfx(ServerLevel level) {
        finishVfx = HunterEntityTypes.HUNTER_EXAM_FINISH_VFX.get().m_20615_(level);
        if (finishVfx == null) {
            // The exam still runs without the decorative finish effect.
            return;
        }
        int finishWalkY = getWalkY(FINISH_X - START_X);
        finishVfx.m_6034_(FINISH_X - 1.35D, finishWalkY + 8.5D, 0D);
        finishVfx.getPersistentData().m_128379_(ALLOWED_ENTITY_TAG, true);
        level.m_7967_(finishVfx);
    }

    /**
     * Moves the examiner to examinerX on the walk level under him and swings four pose rotations
     * by sin(serverTicks × 0.42) × 28 degrees, a cycle of about 15 ticks. The pairs are mirrored,
     * and the second pair is scaled by 0.7.
     */
    private static void moveExaminer() {
        if (examiner == null || examiner.m_213877_()) {
            return;
        }
        examiner.m_6034_(examinerX, getWalkY(examinerX - START_X), 0D);
        examiner.m_146922_(-90F);
        float stride = Mth.m_14031_(serverTicks * 0.42F) * 28F;
        examiner.m_31639_(new Rotations(stride, 0F, 0F));
        examiner.m_31651_(new Rotations(-stride, 0F, 0F));
        examiner.m_31623_(new Rotations(-stride * 0.7F, 0F, 0F));
        examiner.m_31628_(new Rotations(stride * 0.7F, 0F, 0F));
    }

    /**
     * Highest priority, so it decides before other listeners. Players are never filtered. Outside
     * a running exam no other entity may join any exam dimension, and the Phase Two to Four levels
     * refuse entities while they have no participants. After those gates, stale forest entities
     * are refused, tagged entities pass, and only calviria entities and qualifying projectiles are
     * admitted; everything else is cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
            || !isExamDimension(level.m_46472_())
            || event.getEntity() instanceof ServerPlayer) {
            return;
        }

        Entity entity = event.getEntity();
        if (state != ExamState.RUNNING) {
            event.setCanceled(true);
            return;
        }
        // Even during a running exam, a phase level with nobody in it accepts no new non-player
        // entity.
        if (level.m_46472_() == PHASE_TWO_LEVEL && !hasParticipantsInPhase(2)) {
            event.setCanceled(true);
            return;
        }
        if (level.m_46472_() == PHASE_THREE_LEVEL && !hasParticipantsInPhase(3)) {
            event.setCanceled(true);
            return;
        }
        if (level.m_46472_() == PHASE_FOUR_LEVEL && !hasParticipantsInPhase(4)) {
            event.setCanceled(true);
            return;
        }
        // Forest-owned entities from another runtime are refused even if they carry the allowed
        // tag, because this check comes before the tag test.
        if (level.m_46472_() == PHASE_TWO_LEVEL
            && entity.getPersistentData().m_128471_("HunterExamTrickForestOwned")
            && !TrickForestArena.isCurrentRuntimeEntity(entity)) {
            event.setCanceled(true);
            return;
        }
        if (entity.getPersistentData().m_128471_(ALLOWED_ENTITY_TAG)) {
            return;
        }
        // This check must stay above the namespace rule below. Otherwise that rule would tag and
        // admit HisokaEntity as a calviria entity.
        if (level.m_46472_() == PHASE_TWO_LEVEL && entity instanceof HisokaEntity) {
            event.setCanceled(true);
            return;
        }
        // Only phases two to four admit entities by the calviria namespace. Phase One admits
        // only entities tagged in code, such as the examiner and the finish effect.
        if (level.m_46472_() == PHASE_TWO_LEVEL
            || level.m_46472_() == PHASE_THREE_LEVEL
            || level.m_46472_() == PHASE_FOUR_LEVEL) {
            ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            if (entityId != null && "calviria".equals(entityId.m_135827_())) {
                entity.getPersistentData().m_128379_(ALLOWED_ENTITY_TAG, true);
                return;
            }
            if (entity instanceof Projectile projectile) {
                Entity owner = projectile.m_19749_();
                // A projectile's owner must be tagged or be a participant of the phase matching
                // this level, so a Phase Three player's shot is not admitted into the Phase Two
                // level.
                int ownerPhase = level.m_46472_() == PHASE_TWO_LEVEL
                    ? 2
                    : level.m_46472_() == PHASE_THREE_LEVEL ? 3 : 4;
                if (owner != null
                    && (owner.getPersistentData().m_128471_(ALLOWED_ENTITY_TAG)
                        || owner instanceof ServerPlayer ownerPlayer
                            && isPhaseParticipant(ownerPlayer, ownerPhase))) {
                    entity.getPersistentData().m_128379_(ALLOWED_ENTITY_TAG, true);
                    return;
                }
            }
        }
        event.setCanceled(true);
    }

    /**
     * Highest priority, so a match verdict replaces the death before other listeners see it. The
     * death of any other exam participant is also cancelled and turned into an elimination at full
     * health.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        // The death of an active duelist is cancelled and turned into a match verdict.
        TournamentEntrant victimEntrant = entrantForEntity(event.getEntity());
        if (state == ExamState.RUNNING
            && victimEntrant != null
            && event.getEntity().m_9236_() instanceof ServerLevel level) {
            // Gripping a downed opponent to death disqualifies the attacker and lets the death stand.
            if (handleTournamentGripDeath(event, level, victimEntrant)) {
                return;
            }
            event.setCanceled(true);
            // The death is cancelled and the entity healed. If the current opponent caused it,
            // that opponent is disqualified; any other cause, such as the environment or a third
            // party, awards the match to the opponent.
            event.getEntity().m_21153_(event.getEntity().m_21233_());
            TournamentEntrant attackerEntrant = entrantForEntity(event.getSource().m_7639_());
            TournamentEntrant opponent = victimEntrant == tournamentFighterA
                ? tournamentFighterB
                : tournamentFighterA;
            MinecraftServer server = level.m_7654_();
            if (attackerEntrant == opponent) {
                disqualifyForKillingAttempt(server, level, attackerEntrant, victimEntrant);
            } else if (opponent != null) {
                finishTournamentMatch(
                    server,
                    level,
                    opponent,
                    victimEntrant,
                    victimEntrant.name + " could not continue"
                );
            }
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player) || !isExamParticipant(player)) {
            return;
        }
        // eliminateForLethalDamage refills health before sending the player to their return point.
        event.setCanceled(true);
        eliminateForLethalDamage(player);
    }

    /**
     * This handler and the two below apply in every exam dimension, whatever the exam state.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level && isExamDimension(level.m_46472_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof ServerLevel level && isExamDimension(level.m_46472_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onExplosionStart(ExplosionEvent.Start event) {
        if (event.getLevel() instanceof ServerLevel level && isExamDimension(level.m_46472_())) {
            event.setCanceled(true);
        }
    }

    /**
     * The return keys stay in persistent data, so onPlayerLogin restores the player when they
     * reconnect.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            REGISTERED.remove(player.m_20148_());
            // A disconnected active fighter no longer resolves, so their bout goes to the opponent.
            PARTICIPANTS.remove(player.m_20148_());
        }
    }

    /**
     * A player still marked RETURN_PENDING but no longer a participant, for example after logging
     * out mid-exam, is sent back to their saved point.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.getPersistentData().m_128471_(RETURN_PENDING)
            && !isExamParticipant(player)) {
            restorePlayer(player);
            player.m_213846_(Component.m_237113_(
                "You were returned from an interrupted Hunter Exam."
            ));
        }
    }

    /**
     * Entry to an exam dimension is allowed for spectators while running, for participants going
     * to their own phase's level, and for registered players while running. Anyone else is sent
     * back at once, to the saved return point if one is pending.
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !isExamDimension(event.getTo())) {
            return;
        }
        // Spectators may enter exam dimensions while an exam is running.
        if (state == ExamState.RUNNING
            && player.f_8941_.m_9290_() == GameType.SPECTATOR) {
            return;
        }

        Participant participant = PARTICIPANTS.get(player.m_20148_());
        // Each phase number matches exactly one level, so a participant may only enter the level
        // of their current phase.
        boolean validParticipant = state == ExamState.RUNNING
            && participant != null
            && ((event.getTo() == PHASE_ONE_LEVEL && participant.phase() == 1)
                || (event.getTo() == PHASE_TWO_LEVEL && participant.phase() == 2)
                || (event.getTo() == PHASE_THREE_LEVEL && participant.phase() == 3)
                || (event.getTo() == PHASE_FOUR_LEVEL && participant.phase() == 4));
        boolean registeredOutsideExam = state == ExamState.RUNNING
            && REGISTERED.contains(player.m_20148_());

        if (validParticipant || registeredOutsideExam) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        // Send the player to their saved return point if there is one, otherwise to the overworld spawn.
        if (player.getPersistentData().m_128471_(RETURN_PENDING)) {
            restorePlayer(player);
        } else {
            BlockPos spawn = server.m_129783_().m_220360_();
            player.m_8999_(
                server.m_129783_(),
                spawn.m_123341_() + 0.5D,
                spawn.m_123342_() + 1.0D,
                spawn.m_123343_() + 0.5D,
                player.m_146908_(),
                player.m_146909_()
            );
        }
        player.m_213846_(Component.m_237113_(
            "That Hunter Exam dimension is sealed while you are not an active applicant."
        ));
    }

    public static boolean isExamDimension(ResourceKey<Level> dimension) {
        return dimension == PHASE_ONE_LEVEL || dimension == PHASE_TWO_LEVEL
            || dimension == PHASE_THREE_LEVEL || dimension == PHASE_FOUR_LEVEL;
    }

    private static boolean isPhaseParticipant(ServerPlayer player, int phase) {
        Participant participant = player == null ? null : PARTICIPANTS.get(player.m_20148_());
        return participant != null && participant.phase() == phase;
    }

    /**
     * IDLE becomes REGISTRATION in beginRegistration, REGISTRATION becomes RUNNING in
     * startRunning, and clearRuntimeState returns it to IDLE.
     */
    private enum ExamState {
        IDLE,
        REGISTRATION,
        RUNNING
    }

    /**
     * One bracket slot: either a player (playerUuid set, style -1) or an NPC (playerUuid null)
     * whose body is spawned per match and tracked by npcUuid. skinUuid is fixed at creation, so
     * each respawned body reuses it. downed and downedTicks hold the in-match downed state.
     */
    private static final class TournamentEntrant {
        private final UUID playerUuid;
        private final String name;
        private final int style;
        private final UUID skinUuid;
        private UUID npcUuid;
        private boolean downed;
        private int downedTicks;

        private TournamentEntrant(UUID playerUuid, String name, int style) {
            this.playerUuid = playerUuid;
            this.name = name;
            this.style = style;
            this.skinUuid = UUID.randomUUID();
        }

        private static TournamentEntrant player(ServerPlayer player) {
            return new TournamentEntrant(
                player.m_20148_(),
                player.m_36316_().getName(),
                -1
            );
        }

        private static TournamentEntrant npc(String name, int style) {
            return new TournamentEntrant(null, name, style);
        }

        /**
         * Null for NPC entrants and for players who are offline.
         */
        private ServerPlayer player(MinecraftServer server) {
            return playerUuid == null || server == null
                ? null
                : server.m_6846_().m_11259_(playerUuid);
        }

        /**
         * Prefers the online player; otherwise looks up the NPC in the given level and returns it
         * only if it is a HunterExamCandidateEntity.
         */
        private LivingEntity resolve(MinecraftServer server, ServerLevel level) {
            ServerPlayer player = player(server);
            if (player != null) {
                return player;
            }
            Entity entity = npcUuid == null ? null : level.m_8791_(npcUuid);
            return entity instanceof HunterExamCandidateEntity candidate ? candidate : null;
        }

        /**
         * Spawns only for an NPC entrant with no live body; an offline player entrant yields null.
         */
        private LivingEntity resolveOrSpawn(MinecraftServer server, ServerLevel level) {
            LivingEntity existing = resolve(server, level);
            if (existing != null || playerUuid != null) {
                return existing;
            }
            HunterExamCandidateEntity candidate = HunterExamTournamentArena
                .spawnCandidate(level, name, style, skinUuid);
            if (candidate != null) {
                npcUuid = candidate.m_20148_();
            }
            return candidate;
        }

        /**
         * NPCs are always available; a player must be online and still in PARTICIPANTS.
         */
        private boolean isAvailable(MinecraftServer server) {
            return playerUuid == null
                || (
                    player(server) != null
                        && PARTICIPANTS.containsKey(playerUuid)
                );
        }

        /**
         * Compares the entity's UUID with whichever of the player and NPC UUIDs is set.
         */
        private boolean matches(Entity entity) {
            return entity != null && (
                (playerUuid != null && playerUuid.equals(entity.m_20148_()))
                    || (npcUuid != null && npcUuid.equals(entity.m_20148_()))
            );
        }

        /**
         * Removes the body if it is in this level, and forgets its UUID in every case.
         */
        private void discardNpc(ServerLevel level) {
            Entity entity = npcUuid == null ? null : level.m_8791_(npcUuid);
            if (entity != null) {
                entity.m_146870_();
            }
            npcUuid = null;
        }
    }

    /**
     * Per-applicant progress. phase starts at 1 and is raised only by the advance methods; the
     * prompt fields serve Phase One, the tick budgets and finished flags serve Phases Two and
     * Three, and tournamentSurrenderTicks serves Phase Four.
     */
    private static final class Participant {
        private int phase = 1;
        private int failures;
        private int nextPromptTicks;
        private boolean promptActive;
        private int promptTicks;
        private int promptSeed;
        private int phaseTwoTicksRemaining;
        private int phaseThreeTicksRemaining;
        private boolean phaseTwoFinished;
        private boolean phaseThreeFinished;
        private int tournamentSurrenderTicks;

        private int phase() {
            return phase;
        }

        private void setPhase(int phase) {
            this.phase = phase;
        }

        private int phaseTwoTicksRemaining() {
            return phaseTwoTicksRemaining;
        }

        private void decrementPhaseTwoTicksRemaining() {
            phaseTwoTicksRemaining--;
        }

        private void setPhaseTwoTicksRemaining(int ticks) {
            phaseTwoTicksRemaining = ticks;
        }

        private boolean phaseTwoFinished() {
            return phaseTwoFinished;
        }

        private void setPhaseTwoFinished(boolean finished) {
            phaseTwoFinished = finished;
        }

        private int phaseThreeTicksRemaining() {
            return phaseThreeTicksRemaining;
        }

        private void decrementPhaseThreeTicksRemaining() {
            phaseThreeTicksRemaining--;
        }

        private void setPhaseThreeTicksRemaining(int ticks) {
            phaseThreeTicksRemaining = ticks;
        }

        private boolean phaseThreeFinished() {
            return phaseThreeFinished;
        }

        private void setPhaseThreeFinished(boolean finished) {
            phaseThreeFinished = finished;
        }

        private int tournamentSurrenderTicks() {
            return tournamentSurrenderTicks;
        }

        private void setTournamentSurrenderTicks(int ticks) {
            tournamentSurrenderTicks = ticks;
        }

        private int failures() {
            return failures;
        }

        private boolean promptActive() {
            return promptActive;
        }

        private int promptTicks() {
            return promptTicks;
        }

        /**
         * Closing a prompt leaves the seed and the failure count as they are, so the HUD keeps
         * sending the last seed.
         */
        private void clearPrompt() {
            promptActive = false;
            promptTicks = 0;
        }

        private void setNextPromptTicks(int ticks) {
            nextPromptTicks = ticks;
        }

        private int getPromptSeed() {
            return promptSeed;
        }
    }
}
