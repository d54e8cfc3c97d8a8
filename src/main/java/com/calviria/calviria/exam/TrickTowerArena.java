package com.calviria.calviria.exam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Part Three of the exam: a square tower in the void, centred on x 0.5 and z 0.5. Its roof floor is
 * at y 218, so a player teleported to y 219 stands on top. Below the roof five rooms are stacked ten
 * blocks apart, each holding one trial, and under them lies the bottom hall with the exit gate.
 * The order of the trials is shuffled for every exam, and all players descend together: the room
 * being played, its code and its progress are shared by everyone in the tower.
 * Every room is entered on its north ledge (z -11 to -9) and left from its south ledge (z 9 to 11).
 */
public final class TrickTowerArena {

    private static final int HALF_SIZE = 12;
    private static final int ROOF_Y = 218;
    private static final int ROOM_HEIGHT = 10;
    private static final int ROOM_COUNT = 5;
    /**
     * Room 6 is the bottom hall, at y 158.
     */
    private static final int BOTTOM_Y = ROOF_Y - (ROOM_COUNT + 1) * ROOM_HEIGHT;
    private static final int START_LEDGE_Z = -9;
    private static final int GOAL_LEDGE_Z = 9;
    /**
     * The exit gate spans x -2 to 2 on the bottom hall's south ledge.
     */
    private static final int EXIT_HALF_WIDTH = 2;
    /**
     * The Code Lock's plates, numbered 1 to 4 from west to east, lie on row z 0.
     */
    private static final int[] PLATE_X = {-6, -2, 2, 6};
    private static final int CODE_LENGTH = 4;
    /**
     * The rows of the three trap rooms. Each fires once a period, the rows one after another.
     */
    private static final int[] LANE_Z = {-6, -3, 0, 3, 6};
    private static final ResourceKey<DamageType> TRAP_DAMAGE =
        ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", "generic"));

    private enum Trial {
        CODE_LOCK("the Code Lock", 0, 0, 0F),
        LETHAL_FALL("the Long Drop", 0, 0, 0F),
        EXECUTION_HALL("the Execution Hall", 40, 8, 4F),
        CRUSHER_GALLERY("the Crusher Gallery", 60, 12, 6F),
        GAUNTLET("the Gauntlet", 20, 4, 3F);

        private final String title;
        private final int period;
        private final int stagger;
        private final float damage;

        Trial(String title, int period, int stagger, float damage) {
            this.title = title;
            this.period = period;
            this.stagger = stagger;
            this.damage = damage;
        }

        private boolean hasTraps() {
            return period > 0;
        }
    }

    private static List<Trial> trialOrder = new ArrayList<>(Arrays.asList(Trial.values()));
    /**
     * The next layer to build, from the bottom hall up to the roof.
     */
    private static int buildY = ROOF_Y + 1;

    private static boolean runtimeStarted;
    /**
     * 1 to 5 while a trial is played, 6 once every room is cleared.
     */
    private static int currentRoom;
    private static int roomTicks;
    private static int[] codeDigits = new int[CODE_LENGTH];
    private static int challengeProgress;
    private static int challengeTarget;
    /**
     * The plate each player stood on last tick, so that a plate counts once per step onto it.
     */
    private static final Map<UUID, Integer> LAST_PLATE = new HashMap<>();

    private TrickTowerArena() {
    }

    public static void cleanup(ServerLevel level) {
        cleanupWhenEmpty(level);
    }

    /**
     * Shuffles the trials and restarts the build from the bottom, so every exam lays its rooms anew.
     */
    public static void beginPreparation(ServerLevel level) {
        Collections.shuffle(trialOrder);
        buildY = BOTTOM_Y;
    }

    /**
     * Builds one layer a tick: the outer wall, and on floor layers the floor of the room above it.
     * The 61 layers take about three seconds and place some ten thousand blocks.
     */
    public static boolean buildStep(ServerLevel level) {
        if (buildY > ROOF_Y) {
            return true;
        }
        int room = floorRoom(buildY);
        int roomAbove = floorRoom(buildY + 1);
        BlockState wall = Blocks.f_152589_.m_49966_();
        for (int x = -HALF_SIZE; x <= HALF_SIZE; x++) {
            for (int z = -HALF_SIZE; z <= HALF_SIZE; z++) {
                boolean outer = Math.abs(x) == HALF_SIZE || Math.abs(z) == HALF_SIZE;
                if (outer) {
                    level.m_7731_(new BlockPos(x, buildY, z), wall, 2);
                } else if (room >= 0) {
                    level.m_7731_(new BlockPos(x, buildY, z), floorBlock(room, x, z), 2);
                } else if (roomAbove >= 1 && roomAbove <= ROOM_COUNT) {
                    // Lava rests on a layer beneath it, or it would pour into the room below. Where
                    // there is no lava the layer is cleared, since an earlier exam may have had some.
                    boolean lava = floorBlock(roomAbove, x, z).m_60713_(Blocks.f_49991_);
                    level.m_7731_(new BlockPos(x, buildY, z), lava ? wall : Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
        buildY++;
        return buildY > ROOF_Y;
    }

    /**
     * Room 0 is the roof and room 6 the bottom hall; rooms 1 to 5 hold the trials in their order.
     */
    private static BlockState floorBlock(int room, int x, int z) {
        if (room == ROOM_COUNT + 1) {
            return z >= GOAL_LEDGE_Z && Math.abs(x) <= EXIT_HALF_WIDTH
                ? Blocks.f_50141_.m_49966_()
                : Blocks.f_152555_.m_49966_();
        }
        if (room == 0 || z <= START_LEDGE_Z || z >= GOAL_LEDGE_Z) {
            return Blocks.f_152555_.m_49966_();
        }
        Trial trial = trialOrder.get(room - 1);
        if (trial == Trial.CODE_LOCK) {
            return plateAt(x, z) > 0 ? Blocks.f_152559_.m_49966_() : Blocks.f_152555_.m_49966_();
        }
        if (trial == Trial.LETHAL_FALL) {
            // A bridge one block wide crosses the lava along x 0.
            return x == 0 ? Blocks.f_152555_.m_49966_() : Blocks.f_49991_.m_49966_();
        }
        return laneAt(z) >= 0 ? Blocks.f_152559_.m_49966_() : Blocks.f_152555_.m_49966_();
    }

    /**
     * Called whenever Part Three has nobody left: the next group starts again in the first room.
     */
    public static void cleanupWhenEmpty(ServerLevel level) {
        clearRuntimeReferences();
    }

    public static void clearRuntimeReferences() {
        runtimeStarted = false;
        currentRoom = 0;
        roomTicks = 0;
        challengeProgress = 0;
        challengeTarget = 0;
        LAST_PLATE.clear();
    }

    public static void startRuntime(ServerLevel level) {
        if (runtimeStarted) {
            return;
        }
        runtimeStarted = true;
        currentRoom = 1;
        setUpRoom(level);
    }

    private static void setUpRoom(ServerLevel level) {
        roomTicks = 0;
        challengeProgress = 0;
        challengeTarget = 0;
        LAST_PLATE.clear();
        if (currentTrial() == Trial.CODE_LOCK) {
            for (int i = 0; i < CODE_LENGTH; i++) {
                codeDigits[i] = 1 + level.f_46441_.m_188503_(PLATE_X.length);
            }
            challengeTarget = CODE_LENGTH;
        }
    }

    /**
     * The players given are the tower's unfinished participants, all in the current room. Once the
     * room's challenge is met, every one of them is moved down to the next room.
     */
    public static void tickRuntime(ServerLevel level, List<ServerPlayer> players) {
        Trial trial = currentTrial();
        if (!runtimeStarted || trial == null || players.isEmpty()) {
            return;
        }
        roomTicks++;
        if (trial.hasTraps()) {
            fireTraps(level, players, trial);
        }

        // A trap hit may have eliminated a player or sent them back, so only those still in the
        // tower count.
        List<ServerPlayer> present = new ArrayList<>();
        for (ServerPlayer player : players) {
            if (player.m_9236_() == level) {
                present.add(player);
            }
        }
        if (trial == Trial.CODE_LOCK) {
            for (ServerPlayer player : present) {
                if (challengeProgress >= challengeTarget) {
                    break;
                }
                int plate = plateAt(Mth.m_14107_(player.m_20185_()), Mth.m_14107_(player.m_20189_()));
                Integer last = LAST_PLATE.put(player.m_20148_(), plate);
                if (plate > 0 && (last == null || last != plate)) {
                    pressPlate(plate);
                }
            }
        } else {
            // The crossing trials are met once every player stands on the far ledge.
            int crossed = 0;
            for (ServerPlayer player : present) {
                if (player.m_20189_() >= GOAL_LEDGE_Z) {
                    crossed++;
                }
            }
            challengeProgress = crossed;
            challengeTarget = present.size();
        }

        if (challengeTarget > 0 && challengeProgress >= challengeTarget) {
            currentRoom++;
            setUpRoom(level);
            for (ServerPlayer player : present) {
                placeAtRoomStart(player);
                brief(player);
            }
        }
    }

    /**
     * A wrong plate starts the code over; it counts as the first digit when it matches it.
     */
    private static void pressPlate(int plate) {
        if (plate == codeDigits[challengeProgress]) {
            challengeProgress++;
        } else {
            challengeProgress = plate == codeDigits[0] ? 1 : 0;
        }
    }

    private static void fireTraps(ServerLevel level, List<ServerPlayer> players, Trial trial) {
        int floorY = roomFloorY(currentRoom);
        for (int lane = 0; lane < LANE_Z.length; lane++) {
            if ((roomTicks + lane * trial.stagger) % trial.period != 0) {
                continue;
            }
            level.m_8767_(ParticleTypes.f_123797_, 0.5D, floorY + 1.5D, LANE_Z[lane] + 0.5D, 40,
                HALF_SIZE - 1, 0.5D, 0.2D, 0.1D);
            for (ServerPlayer player : players) {
                if (player.m_9236_() == level && Mth.m_14107_(player.m_20189_()) == LANE_Z[lane]) {
                    player.m_6469_(trapDamage(level), trial.damage);
                }
            }
        }
    }

    private static DamageSource trapDamage(ServerLevel level) {
        return new DamageSource(
            level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(TRAP_DAMAGE),
            null,
            null
        );
    }

    /**
     * Puts an arriving player at the start of the room the tower is on.
     */
    public static void placeParticipant(ServerPlayer player) {
        placeAtRoomStart(player);
        brief(player);
    }

    /**
     * Finished players wait inside the exit gate, in three rows of five.
     */
    public static void placeWaiting(ServerPlayer player, int slotIndex) {
        double x = -EXIT_HALF_WIDTH + slotIndex % (EXIT_HALF_WIDTH * 2 + 1) + 0.5D;
        double z = HALF_SIZE - 0.5D - (slotIndex / (EXIT_HALF_WIDTH * 2 + 1)) % 3;
        player.m_8999_(player.m_284548_(), x, BOTTOM_Y + 1, z, 0F, 0F);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0F;
    }

    private static void placeAtRoomStart(ServerPlayer player) {
        player.m_8999_(player.m_284548_(), 0.5D, roomFloorY(Math.max(1, currentRoom)) + 1, START_LEDGE_Z - 0.5D, 0F, 0F);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0F;
    }

    private static void brief(ServerPlayer player) {
        Trial trial = currentTrial();
        String text;
        if (trial == null) {
            text = "Every trial is behind you. Walk through the bottom gate to the south to pass Part Three.";
        } else {
            String prefix = "Trial " + currentRoom + " of " + ROOM_COUNT + ", " + trial.title + ": ";
            text = switch (trial) {
                case CODE_LOCK -> prefix + "step on the plates, numbered 1 to 4 from west to east, in the order of the code "
                    + getChallengeCode() + ". A wrong plate starts the code over.";
                case LETHAL_FALL -> prefix + "cross the narrow bridge to the far ledge. Touching the lava fails Part Three.";
                case EXECUTION_HALL -> prefix + "cross to the far ledge. The marked rows fire in turn, and one hit eliminates you.";
                case CRUSHER_GALLERY -> prefix + "cross to the far ledge. The crushers fall row by row, and any wound taken here eliminates you.";
                case GAUNTLET -> prefix + "cross to the far ledge. A blade hit sends you back to the start of the room.";
            };
            text += trial == Trial.CODE_LOCK ? "" : " The floor opens once every applicant stands there.";
        }
        player.m_213846_(Component.m_237113_(text));
    }

    public static boolean isInside(double x, double y, double z) {
        return Math.abs(x - 0.5D) <= HALF_SIZE + 0.5D
            && Math.abs(z - 0.5D) <= HALF_SIZE + 0.5D
            && y >= BOTTOM_Y
            && y < ROOF_Y + ROOM_HEIGHT;
    }

    public static boolean isAtExit(double x, double y, double z) {
        return y >= BOTTOM_Y + 1
            && y < BOTTOM_Y + ROOM_HEIGHT
            && Math.abs(x - 0.5D) <= EXIT_HALF_WIDTH + 0.5D
            && z >= GOAL_LEDGE_Z
            && z <= HALF_SIZE;
    }

    public static boolean isLethalFallTrial() {
        return currentTrial() == Trial.LETHAL_FALL;
    }

    public static boolean isExecutionHallActive() {
        return currentTrial() == Trial.EXECUTION_HALL;
    }

    public static boolean eliminatesOnDamage() {
        return currentTrial() == Trial.CRUSHER_GALLERY;
    }

    public static boolean retriesOnDamage() {
        return currentTrial() == Trial.GAUNTLET;
    }

    public static void retryAfterDamage(ServerPlayer player) {
        placeAtRoomStart(player);
        player.m_5661_(Component.m_237113_("A blade threw you back to the start of the room."), true);
    }

    public static int getRoomsRemaining() {
        return ROOM_COUNT - Math.max(0, currentRoom - 1);
    }

    /**
     * The Code Lock's code as a number, its digits in order; 0 in the other rooms.
     */
    public static int getChallengeCode() {
        if (currentTrial() != Trial.CODE_LOCK) {
            return 0;
        }
        int code = 0;
        for (int digit : codeDigits) {
            code = code * 10 + digit;
        }
        return code;
    }

    /**
     * Digits entered in the Code Lock, otherwise players across.
     */
    public static int getChallengeProgress() {
        return challengeProgress;
    }

    /**
     * The code's length in the Code Lock, otherwise players in the room.
     */
    public static int getChallengeTarget() {
        return challengeTarget;
    }

    /**
     * 1 to 5, or 0 before the descent and once every room is cleared.
     */
    public static int getCurrentRoomNumber() {
        return currentTrial() == null ? 0 : currentRoom;
    }

    private static Trial currentTrial() {
        return runtimeStarted && currentRoom >= 1 && currentRoom <= ROOM_COUNT
            ? trialOrder.get(currentRoom - 1)
            : null;
    }

    /**
     * The room whose floor is layer y (0 the roof, 6 the bottom hall), or -1.
     */
    private static int floorRoom(int y) {
        return y >= BOTTOM_Y && (ROOF_Y - y) % ROOM_HEIGHT == 0 ? (ROOF_Y - y) / ROOM_HEIGHT : -1;
    }

    private static int roomFloorY(int room) {
        return ROOF_Y - room * ROOM_HEIGHT;
    }

    private static int plateAt(int x, int z) {
        if (z != 0) {
            return 0;
        }
        for (int i = 0; i < PLATE_X.length; i++) {
            if (PLATE_X[i] == x) {
                return i + 1;
            }
        }
        return 0;
    }

    private static int laneAt(int z) {
        for (int i = 0; i < LANE_Z.length; i++) {
            if (LANE_Z[i] == z) {
                return i;
            }
        }
        return -1;
    }
}
