/*
 * Names five kinds of player action, each with its own single-bit mask so several kinds fit in one
 * int; isInteraction groups RIGHT_CLICK, BLOCK_INTERACT and RIGHT_CLICK_BLOCK.
 */
package com.calviria.calviria.antimacro;

/** Server-received, attempted gameplay actions used for conservative heuristics. */
public enum MacroActionType {
    ATTACK(1 << 0),
    RIGHT_CLICK(1 << 1),
    BLOCK_INTERACT(1 << 2),
    ABILITY(1 << 3),
    RIGHT_CLICK_BLOCK(1 << 4);

    private final int mask;

    MacroActionType(int mask) {
        this.mask = mask;
    }

    public int mask() {
        return mask;
    }

    public boolean isInteraction() {
        return this == RIGHT_CLICK || this == BLOCK_INTERACT || this == RIGHT_CLICK_BLOCK;
    }
}
