package com.calviria.calviria.data;

/** A player's inborn trait, rolled by the Trait Roller. */
public enum TraitType {
    NONE("none"),
    SCARLET_EYES("scarlet_eyes"),
    SPECIALIST("specialist"),
    ZOLDYCK_CLAN("zoldyck_clan");

    private final String id;

    TraitType(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
