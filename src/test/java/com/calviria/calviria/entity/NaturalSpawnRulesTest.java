/*
 * Checks the placement rules the mod registers for natural spawns on three prepared spots, then
 * reads the two biome modifier JSON files from the classpath. A claymore mushroom needs only a
 * floor; a Great Stamp Pig also needs the sky shut out and a difficulty above peaceful. Each JSON
 * must be a forge:add_spawns modifier whose spawner type resolves, through the Forge entity
 * registry, to the very type the mod registered.
 */
package com.calviria.calviria.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Where the natural spawner may place the two creatures, by the rules the mod registers for them. */
class NaturalSpawnRulesTest {
    /**
     * Built with its own two-argument constructor and used for every floor and roof below.
     */
    private static final BlockState STONE = new BlockState(false, 1.5F);
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    @Test
    void mushroomsNeedGroundAndPigsAlsoShadeAndAWorldThatIsNotPeaceful() throws Exception {
        ServerLevel level = TestHost.server().m_129783_();
        // Three spots at y 64, ten blocks apart: open gets a floor, roofed gets a floor and a
        // roof, and midAir gets neither.
        BlockPos open = new BlockPos(0, 64, 0);
        BlockPos roofed = new BlockPos(10, 64, 0);
        BlockPos midAir = new BlockPos(20, 64, 0);
        // Floors go one block below a spot and the roof three above it, which leaves the spot and
        // the two blocks over it empty.
        level.m_7731_(open.m_7918_(0, -1, 0), STONE, 3);
        level.m_7731_(roofed.m_7918_(0, -1, 0), STONE, 3);
        level.m_7731_(roofed.m_7918_(0, 3, 0), STONE, 3);

        assertTrue(canSpawn(level, HunterEntityTypes.CLAYMORE_MUSHROOM.get(), open));
        assertFalse(canSpawn(level, HunterEntityTypes.CLAYMORE_MUSHROOM.get(), midAir));
        assertFalse(canSpawn(level, HunterEntityTypes.GREAT_STAMP_PIG.get(), open), "sky light 15 is too bright");
        assertTrue(canSpawn(level, HunterEntityTypes.GREAT_STAMP_PIG.get(), roofed));
        assertFalse(canSpawn(level, HunterEntityTypes.GREAT_STAMP_PIG.get(), midAir));
        // Difficulty is set only after the light checks, so this last check differs from the
        // passing roofed one by difficulty alone.
        level.setDifficulty(Difficulty.PEACEFUL);
        assertFalse(canSpawn(level, HunterEntityTypes.GREAT_STAMP_PIG.get(), roofed));

        for (String name : new String[] {"claymore_mushroom", "great_stamp_pig"}) {
            String path = "data/calviria/forge/biome_modifier/add_" + name + ".json";
            // A missing file makes getResourceAsStream return null, which InputStreamReader
            // rejects with an exception before any assertion runs.
            try (Reader reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(path), StandardCharsets.UTF_8)) {
                JsonObject modifier = JsonParser.parseReader(reader).getAsJsonObject();
                assertEquals("forge:add_spawns", modifier.get("type").getAsString());
                String type = modifier.getAsJsonObject("spawners").get("type").getAsString();
                assertSame(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(type)),
                        name.equals("great_stamp_pig") ? HunterEntityTypes.GREAT_STAMP_PIG.get() : HunterEntityTypes.CLAYMORE_MUSHROOM.get(),
                        "the overworld's spawns name the registered type");
            }
        }
    }

    /**
     * Asks the registered placement rule for the type, as the natural spawner would.
     */
    private static <T extends Entity> boolean canSpawn(ServerLevel level, EntityType<T> type, BlockPos pos) {
        return SpawnPlacements.m_217074_(type, level, MobSpawnType.NATURAL, pos, RANDOM);
    }
}
