/*
 * Stun effect that differs from StunnedEffect only in color, sharing its modifier and per-tick
 * calls.
 */
package com.calviria.calviria.effect;

public class SleepEffect extends StunnedEffect {
    public SleepEffect() {
        super(0xF2D84B);
    }
}
