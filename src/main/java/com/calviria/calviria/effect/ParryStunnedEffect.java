/*
 * Stun effect that differs from StunnedEffect only in color, sharing its modifier and per-tick
 * calls.
 */
package com.calviria.calviria.effect;

public class ParryStunnedEffect extends StunnedEffect {
    public ParryStunnedEffect() {
        super(0xF2D16B);
    }
}
