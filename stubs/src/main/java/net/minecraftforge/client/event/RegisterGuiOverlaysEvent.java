// Stand-in for Forge's RegisterGuiOverlaysEvent: only what this mod calls, with plain behaviour.
package net.minecraftforge.client.event;

import java.util.Map;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/** Posted on a mod's bus when a client starts, to add the mod's HUD overlays; they are kept by id. */
public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays;

    public RegisterGuiOverlaysEvent(Map<String, IGuiOverlay> overlays) {
        this.overlays = overlays;
    }

    /** Adds the overlay over every other one; an id is used once. */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (overlays.putIfAbsent(id, overlay) != null) {
            throw new IllegalStateException("Duplicate overlay " + id);
        }
    }
}
