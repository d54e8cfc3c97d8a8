package com.calviria.calviria.quest;

/** How far a player is through Wing's Nen training. */
public enum NenQuestStage {
    NOT_STARTED,
    COMPLETED
}
