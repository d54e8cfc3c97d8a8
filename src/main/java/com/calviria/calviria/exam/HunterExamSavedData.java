/*
 * Holds one value, the overworld game time before which no exam may start. get fetches the
 * instance from the overworld's data storage, loading it with load or creating an empty one.
 * m_7176_ writes the value back. The setter marks the data dirty so the value is saved.
 */
package com.calviria.calviria.exam;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Holds the overworld game time before which no new Hunter Exam may start (0 = no cooldown). It is
 * kept in saved data under DATA_NAME.
 */
public class HunterExamSavedData extends SavedData {
    private static final String DATA_NAME = "calviria_hunter_exam";

    private long nextExamStartGameTime;

    public static HunterExamSavedData get(MinecraftServer server) {
        // This always uses the overworld's storage, so every dimension shares one instance.
        return server.m_129783_().m_8895_().m_164861_(
                HunterExamSavedData::load,
                HunterExamSavedData::new,
                DATA_NAME
        );
    }

    public static HunterExamSavedData load(CompoundTag tag) {
        HunterExamSavedData data = new HunterExamSavedData();
        // A missing key reads as 0, which means no cooldown.
        data.nextExamStartGameTime = tag.m_128454_("NextExamStartGameTime");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("NextExamStartGameTime", nextExamStartGameTime);
        return tag;
    }

    public long getNextExamStartGameTime() {
        return nextExamStartGameTime;
    }

    public void setNextExamStartGameTime(long gameTime) {
        nextExamStartGameTime = gameTime;
        // Marking the data dirty makes the next save write the new time.
        m_77762_();
    }
}
