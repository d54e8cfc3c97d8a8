package com.calviria.calviria.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The after-images shown on this client: each a pose of a player left behind, fading out over its
 * duration. The client tick ages them and drops those that have faded.
 */
public final class AfterImageStore {
    public static final AfterImageStore INSTANCE = new AfterImageStore();

    private final List<Snapshot> snapshots = new ArrayList<>();

    private AfterImageStore() {
    }

    public void addSnapshot(Snapshot snapshot) {
        snapshots.add(snapshot);
    }

    public void clear() {
        snapshots.clear();
    }

    /** Ages every snapshot by a tick; one whose duration has run out is dropped. */
    public void tick() {
        snapshots.removeIf(snapshot -> ++snapshot.ageTicks >= snapshot.durationTicks);
    }

    /** The snapshots still shown, oldest first; read-only. */
    public List<Snapshot> getSnapshots() {
        return Collections.unmodifiableList(snapshots);
    }

    public static final class Snapshot {
        public final UUID playerUuid;
        public final double x;
        public final double y;
        public final double z;
        public final float yaw;
        public final float pitch;
        private final int durationTicks;
        private int ageTicks;

        public Snapshot(UUID playerUuid, double x, double y, double z, float yaw, float pitch, int durationTicks) {
            this.playerUuid = playerUuid;
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
            this.durationTicks = durationTicks;
        }

        /** 1 when added, falling evenly to 0 at the end of its duration. */
        public float getAlpha() {
            return 1.0F - (float) ageTicks / (float) durationTicks;
        }
    }
}
