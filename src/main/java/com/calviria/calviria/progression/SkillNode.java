package com.calviria.calviria.progression;

/** Nodes of the skill tree that combat abilities hang from. */
public enum SkillNode {
    MARTIAL_ARTS
}
