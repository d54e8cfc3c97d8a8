/*
 * Static client-side handlers that take already decoded values and apply them. Each handler does
 * one of three things: writes into a static client holder (bounty list, hunter tracking, exam
 * state, camera shake or after-images), loads an NBT tag into a player's capability, or passes a
 * new screen to m_91152_. handleSyncHunterData does nothing when f_91073_ is null.
 */
package com.calviria.calviria.client;

import com.calviria.calviria.data.HunterPlayerDataProvider;
import com.calviria.calviria.network.packet.HunterTrackingSnapshotPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class ClientPacketHandlers {
    private ClientPacketHandlers() {
    }

    public static void handleSyncHunterData(int entityId, CompoundTag tag) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }

        // The entity is looked up by numeric id. If it is absent, not a Player, or lacks the
        // capability, the tag is dropped without any error.
        Entity entity = minecraft.f_91073_.m_6815_(entityId);
        if (entity instanceof Player player) {
            player.getCapability(HunterPlayerDataProvider.CAPABILITY).ifPresent(data -> data.deserializeNBT(tag));
        }
    }

    public static void openHatsuSpin(List<String> options, String result) {
        // Each open method passes a freshly built screen, replacing whatever screen was current.
        Minecraft.m_91087_().m_91152_(new HatsuSpinScreen(options, result));
    }

    public static void openTraitSpin(List<String> options, String result) {
        // Reuses the spin screen with the "Trait Roller" title. That screen compares this exact
        // string to pick its chat prefix, so the two must match.
        Minecraft.m_91087_().m_91152_(new HatsuSpinScreen("Trait Roller", options, result));
    }

    public static void openSkillHunterSelection(String fallbackTargetName, List<String> options) {
        Minecraft.m_91087_().m_91152_(new SkillHunterSelectionScreen(fallbackTargetName, options));
    }

    public static void openCrazySlotsRollPicker() {
        Minecraft.m_91087_().m_91152_(new CrazySlotsRollPickerScreen());
    }

    public static void openPhoneQuestScreen() {
        Minecraft.m_91087_().m_91152_(new PhoneQuestScreen());
    }

    public static void openHunterAssociationChoiceScreen() {
        Minecraft.m_91087_().m_91152_(new HunterAssociationChoiceScreen());
    }

    public static void openNenTrainerScreen(int villagerId, boolean canApply) {
        Minecraft.m_91087_().m_91152_(new NenTrainerScreen(villagerId, canApply));
    }

    public static void handleBountyList(List<String> names, List<Integer> rewards, List<Integer> honors) {
        // The three lists are paired by index and cut to the shortest, so extra trailing values
        // are ignored. For example, 3 names, 2 rewards and 3 honors give 2 entries.
        int entryCount = Math.min(names.size(), Math.min(rewards.size(), honors.size()));
        List<ClientBountyListState.Entry> entries = new ArrayList<>(entryCount);
        for (int index = 0; index < entryCount; index++) {
            entries.add(new ClientBountyListState.Entry(
                    names.get(index),
                    rewards.get(index),
                    honors.get(index)
            ));
        }
        ClientBountyListState.update(entries);
    }

    public static void handleHunterTrackingDirectory(List<String> onlineHunters) {
        ClientHunterTrackingState.updateDirectory(onlineHunters);
        Minecraft minecraft = Minecraft.m_91087_();
        // Only an already open phone screen is refreshed. Otherwise the directory simply waits in
        // ClientHunterTrackingState until it is next read.
        if (minecraft.f_91080_ instanceof PhoneQuestScreen phoneQuestScreen) {
            phoneQuestScreen.refreshHunterWebsiteDirectory();
        }
    }

    public static void handleHunterTrackingSnapshot(
            String status,
            String mode,
            String teamName,
            List<HunterTrackingSnapshotPacket.Entry> entries
    ) {
        // Unlike the directory handler, a snapshot does not refresh any open screen.
        ClientHunterTrackingState.updateSnapshot(status, mode, teamName, entries);
    }

    public static void addAfterImage(UUID playerUuid, double x, double y, double z, float yRot, float xRot, int durationTicks) {
        AfterImageStore.INSTANCE.addSnapshot(new AfterImageStore.Snapshot(playerUuid, x, y, z, yRot, xRot, durationTicks));
    }

    public static void startBigBangCameraShake(float strength, int durationTicks) {
        // Goes through trigger, so a shake already running is merged with this one rather than
        // replaced.
        BigBangCameraShake.trigger(strength, durationTicks);
    }

    public static void handleHunterExamState(
            boolean active,
            boolean waiting,
            int phase,
            int countdownSeconds,
            int distanceRemaining,
            int examinerGap,
            int failures,
            boolean promptActive,
            int promptTicks,
            int promptSeed
    ) {
        // Arguments pass through in the same order. update has several adjacent int parameters, so
        // a reordering here would swap values without any compile error.
        ClientHunterExamState.update(
                active,
                waiting,
                phase,
                countdownSeconds,
                distanceRemaining,
                examinerGap,
                failures,
                promptActive,
                promptTicks,
                promptSeed
        );
    }
}
