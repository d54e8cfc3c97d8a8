/*
 * Keeps one client-side camera shake in three shared static fields. trigger starts or strengthens
 * it, onClientTick counts it down, and onComputeCameraAngles adds the current amount to yaw, pitch
 * and roll. The shake fades with the square of the remaining fraction and is fully reset when the
 * countdown reaches zero.
 */
package com.calviria.calviria.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "calviria",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class BigBangCameraShake {
    private static int remainingTicks;
    private static int totalTicks;
    private static float strength;

    private BigBangCameraShake() {
    }

    /**
     * Overlapping triggers merge by taking the larger of each value instead of stacking. Duration
     * is at least 1 and negative strength becomes 0. For example, a shake with 10 ticks left at
     * strength 0.5, triggered again with (0.3, 40), becomes 40 ticks at 0.5.
     */
    public static void trigger(float newStrength, int durationTicks) {
        int duration = Math.max(1, durationTicks);
        remainingTicks = Math.max(remainingTicks, duration);
        totalTicks = Math.max(totalTicks, duration);
        strength = Math.max(strength, Math.max(0.0F, newStrength));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (remainingTicks > 0) {
            remainingTicks--;
            // Zeroing totalTicks and strength here lets the next trigger start fresh instead of
            // inheriting the old maxima.
            if (remainingTicks == 0) {
                totalTicks = 0;
                strength = 0.0F;
            }
        }
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // The totalTicks check also keeps the division below from dividing by zero.
        if (remainingTicks <= 0 || totalTicks <= 0 || Minecraft.m_91087_().f_91073_ == null) {
            return;
        }

        float ratio = (float) remainingTicks / (float) totalTicks;
        // Quadratic fade: halfway through (ratio 0.5), the shake is at a quarter of its strength.
        float fade = ratio * ratio;
        float shake = strength * fade;
        // Adding the partial tick keeps the phase moving smoothly between ticks. The three axes
        // below use different frequencies so they do not swing in step.
        float time = (float) (Minecraft.m_91087_().f_91073_.m_46467_() + event.getPartialTick());
        float yaw = (float) Math.sin(time * 19.0F) * shake * 2.8F;
        float pitch = (float) Math.cos(time * 23.0F) * shake * 2.1F;
        float roll = (float) Math.sin(time * 17.0F) * shake * 0.8F;

        event.setYaw(event.getYaw() + yaw);
        event.setPitch(event.getPitch() + pitch);
        event.setRoll(event.getRoll() + roll);
    }
}
