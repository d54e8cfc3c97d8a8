package com.calviria.calviria.client;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.ability.HunterAbility;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.SelectSkillHunterAbilityPacket;

import java.util.List;

/**
 * Lists the abilities Skill Hunter may take from its target, by name. Clicking one sends the choice
 * and closes the screen.
 */
public class SkillHunterSelectionScreen extends HunterChoiceScreen {
    private final List<String> abilityIds;

    public SkillHunterSelectionScreen(String fallbackTargetName, List<String> abilityIds) {
        super("Skill Hunter", "Choose an ability to take from " + fallbackTargetName + ".",
                abilityIds.stream().map(SkillHunterSelectionScreen::abilityName).toList());
        this.abilityIds = abilityIds;
    }

    @Override
    protected void choose(int index) {
        HunterNetwork.sendToServer(new SelectSkillHunterAbilityPacket(abilityIds.get(index)));
    }

    /** An id no ability has is shown as it is. */
    private static String abilityName(String abilityId) {
        HunterAbility ability = HunterAbilities.byId(abilityId);
        return ability == null ? abilityId : ability.displayName();
    }
}
