package com.calviria.calviria.abilities;

/** Where an ability's power comes from; an ability may have several. */
public enum AbilitySourceType {
    NEN,
    BLUNT
}
