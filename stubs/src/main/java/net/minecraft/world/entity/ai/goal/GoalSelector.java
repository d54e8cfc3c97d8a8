// Stand-in for Minecraft's GoalSelector: a mob's goals by priority; only what this mod calls and the host runs.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    /** Adds the goal; a lower number is a higher priority. */
    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    /**
     * One tick: running goals that can no longer go on stop; goals that can be used start, from the highest
     * priority, stopping running goals of lower priority that share a flag and giving way to those of equal
     * or higher priority; then every running goal ticks.
     */
    public void tick() {
        for (Entry entry : entries) {
            if (entry.running && !entry.goal.m_8045_()) {
                entry.running = false;
                entry.goal.m_8041_();
            }
        }
        for (Entry entry : entries) {
            if (entry.running || blocked(entry) || !entry.goal.m_8036_()) {
                continue;
            }
            for (Entry other : entries) {
                if (other.running && sharesFlag(entry, other)) {
                    other.running = false;
                    other.goal.m_8041_();
                }
            }
            entry.running = true;
            entry.goal.m_8056_();
        }
        for (Entry entry : entries) {
            if (entry.running) {
                entry.goal.m_8037_();
            }
        }
    }

    private boolean blocked(Entry entry) {
        for (Entry other : entries) {
            if (other.running && other.priority <= entry.priority && sharesFlag(entry, other)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sharesFlag(Entry a, Entry b) {
        return !Collections.disjoint(a.goal.m_7684_(), b.goal.m_7684_());
    }
}
