package com.calviria.calviria.exam;

import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.entity.HunterExamCandidateEntity;
import java.util.ArrayList;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The Final Phase arena in the phase-four level: one walled platform holding a square fight floor
 * centred on (0.5, 64, 0.5) and, south of it, the gallery around (0.5, 64, 42) where waiting
 * applicants face north (yaw 180) toward the floor. Side A stands west of the centre facing east,
 * side B east of it facing west.
 */
public final class HunterExamTournamentArena {
    private static final int FLOOR_Y = 63;
    private static final int WALK_Y = 64;
    /**
     * The fight floor covers blocks -14 to 14 on x and z.
     */
    private static final int FIGHT_HALF = 14;
    /**
     * A fighter above this height, knocked or jumping, is still on the floor.
     */
    private static final int FIGHT_HEIGHT = 16;
    private static final int PLATFORM_MIN_X = -20;
    private static final int PLATFORM_MAX_X = 20;
    private static final int PLATFORM_MIN_Z = -20;
    private static final int PLATFORM_MAX_Z = 48;
    private static final int WALL_HEIGHT = 5;
    private static final double SIDE_A_X = -8.5D;
    private static final double SIDE_B_X = 9.5D;
    private static final double GALLERY_Z = 42D;
    /**
     * Gallery slots are two blocks apart, eleven to a row, rows going back (south) from z 42.
     */
    private static final int GALLERY_ROW = 11;
    private static final double GALLERY_SPACING = 2D;

    /**
     * Candidates spawned for the bracket. cleanupRuntime removes those still in the level.
     */
    private static final ArrayList<UUID> SPAWNED_CANDIDATES = new ArrayList<>();
    /**
     * The next x slice to build. Past PLATFORM_MAX_X the arena is ready.
     */
    private static int buildX = PLATFORM_MIN_X;

    private HunterExamTournamentArena() {
    }

    public static void cleanupRuntime(ServerLevel level) {
        for (UUID uuid : SPAWNED_CANDIDATES) {
            Entity entity = level.m_8791_(uuid);
            if (entity != null) {
                entity.m_146870_();
            }
        }
        SPAWNED_CANDIDATES.clear();
    }

    public static void beginPreparation(ServerLevel level) {
        buildX = PLATFORM_MIN_X;
    }

    /**
     * Builds one x slice of the platform per tick, 41 in all.
     */
    public static boolean buildStep(ServerLevel level) {
        if (buildX <= PLATFORM_MAX_X) {
            buildSlice(level, buildX);
            buildX++;
        }
        return buildX > PLATFORM_MAX_X;
    }

    public static void clearRuntimeReferences() {
        SPAWNED_CANDIDATES.clear();
    }

    public static boolean isInsideFightFloor(LivingEntity entity) {
        return entity.m_20185_() >= -FIGHT_HALF
            && entity.m_20185_() < FIGHT_HALF + 1
            && entity.m_20189_() >= -FIGHT_HALF
            && entity.m_20189_() < FIGHT_HALF + 1
            && entity.m_20186_() >= FLOOR_Y
            && entity.m_20186_() <= WALK_Y + FIGHT_HEIGHT;
    }

    /**
     * A fighter who left the floor goes back to the mark of its side.
     */
    public static void returnToFightFloor(LivingEntity entity, boolean sideA) {
        placeFighter(entity, sideA);
    }

    public static void placeFighter(LivingEntity entity, boolean sideA) {
        // Yaw -90 faces east (+x), yaw 90 faces west, so the two sides face each other.
        place(entity, sideA ? SIDE_A_X : SIDE_B_X, WALK_Y, 0.5D, sideA ? -90F : 90F, 0F);
    }

    /**
     * Slot 0 is at (0.5, 64, 42); the next slots alternate west and east of it.
     */
    public static void placeWaiting(ServerPlayer player, int galleryIndex) {
        int slot = Math.max(0, galleryIndex);
        int column = slot % GALLERY_ROW;
        int offset = (column + 1) / 2;
        double x = 0.5D + (column % 2 == 0 ? offset : -offset) * GALLERY_SPACING;
        double z = GALLERY_Z + (slot / GALLERY_ROW) * GALLERY_SPACING;
        place(player, x, WALK_Y, z, 180F, 10F);
    }

    /**
     * The candidate appears at the floor's centre; the match then places it on its side. It is
     * null when the type cannot be made or the level refuses it.
     */
    public static HunterExamCandidateEntity spawnCandidate(ServerLevel level, String name, int style, UUID skinUuid) {
        HunterExamCandidateEntity candidate = HunterEntityTypes.HUNTER_EXAM_CANDIDATE.get().m_20615_(level);
        if (candidate == null) {
            return null;
        }
        candidate.configure(name, style, skinUuid);
        candidate.m_7678_(0.5D, WALK_Y, 0.5D, 180F, 0F);
        if (!level.m_7967_(candidate)) {
            return null;
        }
        SPAWNED_CANDIDATES.add(candidate.m_20148_());
        return candidate;
    }

    private static void place(LivingEntity entity, double x, double y, double z, float yaw, float pitch) {
        if (entity instanceof ServerPlayer player) {
            player.m_8999_(player.m_284548_(), x, y, z, yaw, pitch);
        } else {
            entity.m_7678_(x, y, z, yaw, pitch);
            entity.m_5616_(yaw);
            entity.m_5618_(yaw);
        }
        entity.m_20256_(Vec3.f_82478_);
        entity.f_19789_ = 0F;
    }

    /**
     * One slice: the platform block at y 63 for every z, the walls along the platform's edge, and
     * on the fight floor a border ring and a light mark under each side.
     */
    private static void buildSlice(ServerLevel level, int x) {
        boolean edgeX = x == PLATFORM_MIN_X || x == PLATFORM_MAX_X;
        for (int z = PLATFORM_MIN_Z; z <= PLATFORM_MAX_Z; z++) {
            level.m_7731_(new BlockPos(x, FLOOR_Y, z), floorBlock(x, z), 2);
            if (edgeX || z == PLATFORM_MIN_Z || z == PLATFORM_MAX_Z) {
                for (int y = WALK_Y; y < WALK_Y + WALL_HEIGHT; y++) {
                    level.m_7731_(new BlockPos(x, y, z), Blocks.f_152589_.m_49966_(), 2);
                }
            }
        }
    }

    private static BlockState floorBlock(int x, int z) {
        boolean onFightFloor = Math.abs(x) <= FIGHT_HALF && Math.abs(z) <= FIGHT_HALF;
        if (!onFightFloor) {
            return Blocks.f_152559_.m_49966_();
        }
        if (z == 0 && (x == (int) Math.floor(SIDE_A_X) || x == (int) Math.floor(SIDE_B_X))) {
            return Blocks.f_50386_.m_49966_();
        }
        return Math.abs(x) == FIGHT_HALF || Math.abs(z) == FIGHT_HALF
            ? Blocks.f_152589_.m_49966_()
            : Blocks.f_152555_.m_49966_();
    }
}
