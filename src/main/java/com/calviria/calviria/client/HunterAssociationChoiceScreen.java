package com.calviria.calviria.client;

import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Offered to a new licensed Hunter: join the Hunter Association or stay independent. A click sends the
 * exam's command for the choice and closes the screen.
 */
public class HunterAssociationChoiceScreen extends HunterChoiceScreen {
    private static final String[] COMMANDS = {"hunter hunterexam joinassociation", "hunter hunterexam independent"};

    public HunterAssociationChoiceScreen() {
        super("Hunter License", "Join the Hunter Association?", List.of("Join the Hunter Association", "Stay independent"));
    }

    @Override
    protected void choose(int index) {
        Minecraft.m_91087_().f_91074_.f_108617_.m_246623_(COMMANDS[index]);
    }
}
