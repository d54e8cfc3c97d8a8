// Stand-in for Forge's ExplosionEvent: an explosion about to start in a level; canceled, it does not happen.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;

    public ExplosionEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    @Cancelable
    public static class Start extends ExplosionEvent {
        public Start(Level level) {
            super(level);
        }
    }
}
