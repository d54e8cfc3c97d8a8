package com.calviria.calviria.exam;

import com.calviria.calviria.entity.ChrolloLucilferEntity;
import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.entity.HunterExamFogWallEntity;
import com.calviria.calviria.entity.HunterExamForestExitVfxEntity;
import com.calviria.calviria.entity.IllumiZoldyckEntity;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * The Trick Forest in the phase-two level: a grass floor with a few trees inside the fog ring of
 * radius 250 around (0.5, 64, 0.5) that the fog-wall anchors draw. The ring has one doorway, 5.4
 * wide and 8.1 high, at an angle drawn anew for each exam (x = cos, z = sin); a floor runs through
 * the doorway across the wall's 42 blocks, and finished applicants wait on it. Applicants arrive
 * near the centre facing south. Chrollo and Illumi, scaled to the highest Nen level, stalk the
 * nearest applicant in the forest.
 */
public final class TrickForestArena {
    private static final double CENTER_X = 0.5D;
    private static final double CENTER_Z = 0.5D;
    private static final int FLOOR_Y = 63;
    private static final int WALK_Y = 64;
    private static final double RING_RADIUS = 250D;
    /**
     * The fog wall is 42 deep, so the doorway is a passage from radius 250 to 292.
     */
    private static final double WALL_DEPTH = 42D;
    private static final double DOORWAY_HALF_WIDTH = 2.7D;
    private static final double DOORWAY_HEIGHT = 8.1D;
    /**
     * A block is floor when its centre lies within 251 of the ring's centre, so the floor reaches
     * just past the ring. That is about 198,000 blocks, built four x rows a tick: 126 ticks.
     */
    private static final int FLOOR_RADIUS = 251;
    private static final int ROWS_PER_TICK = 4;
    /**
     * The trees stand at fixed places between radius 24 and 236, clear of the arrivals and of the
     * wall, so every rebuild puts them back where they were.
     */
    private static final int TREE_COUNT = 48;
    private static final long TREE_SEED = 287L;
    /**
     * Anchors stand on a 5 x 5 grid 100 blocks apart, so a player anywhere in the ring is within
     * about 71 blocks of one and the client keeps one to draw the ring from.
     */
    private static final int ANCHOR_GRID = 2;
    private static final double ANCHOR_SPACING = 100D;
    private static final double THREAT_RADIUS = 150D;
    /**
     * Waiting applicants stand three abreast in the doorway's passage, rows 1.5 apart from radius
     * 254 outward; after 26 rows the passage's end is reached and the rows start over.
     */
    private static final int WAITING_COLUMNS = 3;
    private static final int WAITING_ROWS = 26;
    private static final double WAITING_SPACING = 1.5D;
    private static final String OWNED_TAG = "HunterExamTrickForestOwned";
    private static final String RUNTIME_TAG = "HunterExamTrickForestRuntime";
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    /**
     * The doorway's angle in degrees. It is a multiple of 360 / 256, the step in which an
     * entity's yaw reaches the client, so the drawn doorway stands exactly where isAtExit finds it.
     */
    private static float exitYaw;
    /**
     * The next x row of the floor to build. Past FLOOR_RADIUS the floor is done, and the trees and
     * the doorway's floor follow on the same tick.
     */
    private static int buildRow = -FLOOR_RADIUS;
    private static boolean doorwayBuilt;
    /**
     * Set while a runtime runs; its entities carry it, so entities of any other runtime are
     * refused when they join.
     */
    private static UUID runtimeId;
    private static final ArrayList<Entity> RUNTIME_ENTITIES = new ArrayList<>();
    private static final ArrayList<Mob> THREATS = new ArrayList<>();

    private TrickForestArena() {
    }

    /**
     * Removes this runtime's entities and any forest entity left from an earlier one, and the
     * doorway's floor; the next preparation builds the forest again.
     */
    public static void cleanup(ServerLevel level) {
        cleanupWhenEmpty(level);
        AABB forest = new AABB(-400D, -64D, -400D, 400D, 320D, 400D);
        for (Entity entity : level.m_6443_(Entity.class, forest,
                entity -> entity.getPersistentData().m_128471_(OWNED_TAG))) {
            entity.m_146870_();
        }
        if (doorwayBuilt) {
            placeDoorwayFloor(level, Blocks.f_50016_.m_49966_());
            doorwayBuilt = false;
        }
        buildRow = -FLOOR_RADIUS;
    }

    public static void beginPreparation(ServerLevel level) {
        exitYaw = RANDOM.m_188503_(256) * 360F / 256F;
        buildRow = -FLOOR_RADIUS;
    }

    public static boolean buildStep(ServerLevel level) {
        if (buildRow > FLOOR_RADIUS) {
            return true;
        }
        for (int i = 0; i < ROWS_PER_TICK && buildRow <= FLOOR_RADIUS; i++) {
            buildFloorRow(level, buildRow);
            buildRow++;
        }
        if (buildRow > FLOOR_RADIUS) {
            plantTrees(level);
            placeDoorwayFloor(level, Blocks.f_50440_.m_49966_());
            doorwayBuilt = true;
        }
        return buildRow > FLOOR_RADIUS;
    }

    /**
     * Removes the runtime's entities and ends the runtime; with no runtime it does nothing.
     */
    public static void cleanupWhenEmpty(ServerLevel level) {
        if (runtimeId == null && RUNTIME_ENTITIES.isEmpty()) {
            return;
        }
        for (Entity entity : RUNTIME_ENTITIES) {
            if (!entity.m_213877_()) {
                entity.m_146870_();
            }
        }
        clearRuntimeReferences();
    }

    public static void clearRuntimeReferences() {
        RUNTIME_ENTITIES.clear();
        THREATS.clear();
        runtimeId = null;
    }

    /**
     * Starts the runtime once: the fog-wall anchors, the doorway's glow and the two stalkers,
     * scaled to the Nen level given. Later calls while it runs change nothing.
     */
    public static void startRuntime(ServerLevel level, int highestNenLevel) {
        if (runtimeId != null) {
            return;
        }
        runtimeId = UUID.randomUUID();

        for (int gridX = -ANCHOR_GRID; gridX <= ANCHOR_GRID; gridX++) {
            for (int gridZ = -ANCHOR_GRID; gridZ <= ANCHOR_GRID; gridZ++) {
                HunterExamFogWallEntity anchor = HunterEntityTypes.HUNTER_EXAM_FOG_WALL.get().m_20615_(level);
                if (anchor != null) {
                    anchor.m_7678_(CENTER_X + gridX * ANCHOR_SPACING, WALK_Y, CENTER_Z + gridZ * ANCHOR_SPACING, exitYaw, 0F);
                    addRuntimeEntity(level, anchor);
                }
            }
        }

        // The renderer turns the glow's planes by -yaw, so yaw exitYaw + 90 spans the doorway.
        HunterExamForestExitVfxEntity exitVfx = HunterEntityTypes.HUNTER_EXAM_FOREST_EXIT_VFX.get().m_20615_(level);
        if (exitVfx != null) {
            exitVfx.m_7678_(doorwayX(RING_RADIUS, 0D), WALK_Y, doorwayZ(RING_RADIUS, 0D), exitYaw + 90F, 0F);
            addRuntimeEntity(level, exitVfx);
        }

        ChrolloLucilferEntity chrollo = HunterEntityTypes.CHROLLO_LUCILFER.get().m_20615_(level);
        if (chrollo != null) {
            chrollo.setSpawnNenLevel(highestNenLevel);
            addThreat(level, chrollo);
        }
        IllumiZoldyckEntity illumi = HunterEntityTypes.ILLUMI_ZOLDYCK.get().m_20615_(level);
        if (illumi != null) {
            illumi.setSpawnNenLevel(highestNenLevel);
            addThreat(level, illumi);
        }
    }

    /**
     * A stalker whose target is gone, dead or out of the forest stalks the nearest player still
     * inside the ring.
     */
    public static void tickRuntime(ServerLevel level) {
        if (runtimeId == null) {
            return;
        }
        for (Mob threat : THREATS) {
            if (threat.m_213877_()) {
                continue;
            }
            LivingEntity target = threat.m_5448_();
            if (target != null && target.m_6084_() && target.m_9236_() == level
                && isInside(target.m_20185_(), target.m_20186_(), target.m_20189_())) {
                continue;
            }
            ServerPlayer nearest = null;
            for (ServerPlayer player : level.m_6907_()) {
                if (player.m_6084_()
                    && isInside(player.m_20185_(), player.m_20186_(), player.m_20189_())
                    && (nearest == null || threat.m_20280_(player) < threat.m_20280_(nearest))) {
                    nearest = player;
                }
            }
            if (nearest != null) {
                threat.m_6710_(nearest);
                if (threat instanceof ChrolloLucilferEntity chrollo) {
                    chrollo.beginStalking(nearest);
                } else if (threat instanceof IllumiZoldyckEntity illumi) {
                    illumi.beginStalking(nearest);
                }
            }
        }
    }

    /**
     * Eight to a row, three blocks apart, rows going north from the centre.
     */
    public static BlockPos getStartPosition(int index) {
        int slot = Math.max(0, index);
        return new BlockPos(-10 + (slot % 8) * 3, WALK_Y, -(slot / 8) * 3);
    }

    /**
     * In the doorway: from the ring's inner edge to the end of the wall, within its width and
     * below its lintel.
     */
    public static boolean isAtExit(double x, double y, double z) {
        double radial = radial(x, z);
        return radial >= RING_RADIUS - 0.5D
            && radial <= RING_RADIUS + WALL_DEPTH
            && Math.abs(lateral(x, z)) <= DOORWAY_HALF_WIDTH
            && y >= FLOOR_Y
            && y < WALK_Y + DOORWAY_HEIGHT;
    }

    public static boolean isInside(double x, double y, double z) {
        double dx = x - CENTER_X;
        double dz = z - CENTER_Z;
        return dx * dx + dz * dz <= RING_RADIUS * RING_RADIUS;
    }

    public static void placeWaiting(ServerPlayer player, int slotIndex) {
        int slot = Math.max(0, slotIndex);
        double lateral = (slot % WAITING_COLUMNS - 1) * WAITING_SPACING;
        double radial = RING_RADIUS + 4D + ((slot / WAITING_COLUMNS) % WAITING_ROWS) * WAITING_SPACING;
        // Yaw exitYaw + 90 faces back into the forest.
        player.m_8999_(player.m_284548_(), doorwayX(radial, lateral), WALK_Y, doorwayZ(radial, lateral), exitYaw + 90F, 0F);
    }

    /**
     * Whole blocks to the foot of the doorway.
     */
    public static int distanceToExit(double x, double z) {
        double dx = x - doorwayX(RING_RADIUS, 0D);
        double dz = z - doorwayZ(RING_RADIUS, 0D);
        return Mth.m_14107_(Math.sqrt(dx * dx + dz * dz));
    }

    public static boolean isCurrentRuntimeEntity(Entity entity) {
        return runtimeId != null
            && entity.getPersistentData().m_128471_(OWNED_TAG)
            && runtimeId.toString().equals(entity.getPersistentData().m_128461_(RUNTIME_TAG));
    }

    private static void addThreat(ServerLevel level, Mob threat) {
        double angle = RANDOM.m_188500_() * Math.PI * 2D;
        threat.m_7678_(CENTER_X + Math.cos(angle) * THREAT_RADIUS, WALK_Y, CENTER_Z + Math.sin(angle) * THREAT_RADIUS, 0F, 0F);
        if (addRuntimeEntity(level, threat)) {
            THREATS.add(threat);
        }
    }

    /**
     * The tags go on before the entity is added: the level's join check reads them.
     */
    private static boolean addRuntimeEntity(ServerLevel level, Entity entity) {
        entity.getPersistentData().m_128379_(OWNED_TAG, true);
        entity.getPersistentData().m_128359_(RUNTIME_TAG, runtimeId.toString());
        if (!level.m_7967_(entity)) {
            return false;
        }
        RUNTIME_ENTITIES.add(entity);
        return true;
    }

    private static void buildFloorRow(ServerLevel level, int x) {
        BlockState grass = Blocks.f_50440_.m_49966_();
        int halfWidth = (int) Math.floor(Math.sqrt((double) FLOOR_RADIUS * FLOOR_RADIUS - (double) x * x));
        for (int z = -halfWidth; z <= halfWidth; z++) {
            level.m_7731_(new BlockPos(x, FLOOR_Y, z), grass, 2);
        }
    }

    /**
     * Each tree is a five-log trunk with two 3 x 3 layers of leaves around its top and one leaf
     * above it.
     */
    private static void plantTrees(ServerLevel level) {
        Random random = new Random(TREE_SEED);
        BlockState log = Blocks.f_49999_.m_49966_();
        BlockState leaves = Blocks.f_50050_.m_49966_();
        for (int tree = 0; tree < TREE_COUNT; tree++) {
            double angle = random.nextDouble() * Math.PI * 2D;
            double radius = 24D + random.nextDouble() * 212D;
            int x = Mth.m_14107_(CENTER_X + Math.cos(angle) * radius);
            int z = Mth.m_14107_(CENTER_Z + Math.sin(angle) * radius);
            for (int y = WALK_Y; y < WALK_Y + 5; y++) {
                level.m_7731_(new BlockPos(x, y, z), log, 2);
            }
            for (int y = WALK_Y + 3; y < WALK_Y + 5; y++) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx != 0 || dz != 0) {
                            level.m_7731_(new BlockPos(x + dx, y, z + dz), leaves, 2);
                        }
                    }
                }
            }
            level.m_7731_(new BlockPos(x, WALK_Y + 5, z), leaves, 2);
        }
    }

    /**
     * Sets the floor under the doorway's passage, outside the disc, to the state given: grass to
     * build it, air to take it away.
     */
    private static void placeDoorwayFloor(ServerLevel level, BlockState state) {
        for (double radial = RING_RADIUS - 1D; radial <= RING_RADIUS + WALL_DEPTH; radial += 0.5D) {
            for (double lateral = -3D; lateral <= 3D; lateral += 0.5D) {
                int x = Mth.m_14107_(doorwayX(radial, lateral));
                int z = Mth.m_14107_(doorwayZ(radial, lateral));
                if (x * x + z * z > FLOOR_RADIUS * FLOOR_RADIUS) {
                    level.m_7731_(new BlockPos(x, FLOOR_Y, z), state, 2);
                }
            }
        }
    }

    /**
     * The point at the distance given from the centre along the doorway's direction, moved
     * sideways by lateral.
     */
    private static double doorwayX(double radial, double lateral) {
        double angle = Math.toRadians(exitYaw);
        return CENTER_X + radial * Math.cos(angle) - lateral * Math.sin(angle);
    }

    private static double doorwayZ(double radial, double lateral) {
        double angle = Math.toRadians(exitYaw);
        return CENTER_Z + radial * Math.sin(angle) + lateral * Math.cos(angle);
    }

    private static double radial(double x, double z) {
        double angle = Math.toRadians(exitYaw);
        return (x - CENTER_X) * Math.cos(angle) + (z - CENTER_Z) * Math.sin(angle);
    }

    private static double lateral(double x, double z) {
        double angle = Math.toRadians(exitYaw);
        return (z - CENTER_Z) * Math.cos(angle) - (x - CENTER_X) * Math.sin(angle);
    }
}
