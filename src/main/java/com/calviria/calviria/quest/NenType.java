package com.calviria.calviria.quest;

/** The six Nen categories; each offers its own Hatsu techniques. */
public enum NenType {
    ENHANCEMENT,
    EMISSION,
    TRANSMUTATION,
    MANIPULATION,
    CONJURATION,
    SPECIALIZATION
}
