package com.calviria.calviria.client;

import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.HunterExamPaceInputPacket;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only listener on the Forge bus. A press of the Sneak key while the Breath Rhythm prompt
 * shows is the runner's tap, sent with the client level's game time, the clock the HUD moves the
 * cursor by.
 */
@Mod.EventBusSubscriber(modid = "calviria", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BreathRhythmInput {
    private BreathRhythmInput() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Every press is consumed each tick, so one made before a prompt never counts in it; the
        // presses of one tick make one tap.
        boolean pressed = false;
        while (minecraft.f_91066_.f_92090_.m_90859_()) {
            pressed = true;
        }
        if (pressed && minecraft.f_91073_ != null && ClientHunterExamState.isPromptActive()) {
            HunterNetwork.sendToServer(new HunterExamPaceInputPacket((int) minecraft.f_91073_.m_46467_()));
        }
    }
}
