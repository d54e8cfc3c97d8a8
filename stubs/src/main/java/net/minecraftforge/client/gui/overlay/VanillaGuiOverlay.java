// Stand-in for Forge's VanillaGuiOverlay: only what this mod calls, with plain behaviour.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** The game's own HUD layers. */
public enum VanillaGuiOverlay {
    HOTBAR("hotbar");

    private final NamedGuiOverlay overlay;

    VanillaGuiOverlay(String name) {
        // The game draws these itself; the stand-in draws none of them.
        this.overlay = new NamedGuiOverlay(new ResourceLocation("minecraft", name), (gui, graphics, partialTick, width, height) -> { });
    }

    public ResourceLocation id() {
        return overlay.id();
    }

    public NamedGuiOverlay type() {
        return overlay;
    }
}
