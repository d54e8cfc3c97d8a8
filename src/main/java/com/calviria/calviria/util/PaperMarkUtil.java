/*
 * Tags living entities with a timed mark belonging to a player, kept as a compound under one
 * persistent-data key that holds the owner UUID and the remaining ticks. attach writes the mark,
 * and tick must be called once per tick to count it down and remove it at zero or when the entity
 * dies. isMarkedBy and removeAll check or clear a single mark. getTrackedEntities collects an
 * owner's marked entities across the server's levels.
 */
package com.calviria.calviria.util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

public final class PaperMarkUtil {
    private static final String TAG_ROOT = "HunterPaperMark";
    private static final String TAG_OWNER = "Owner";
    private static final String TAG_TICKS = "Ticks";

    private PaperMarkUtil() {
    }

    public static void attach(LivingEntity target, ServerPlayer owner, int ticks) {
        // Dead targets and null arguments are ignored. A mark already on the target is replaced,
        // even if another owner placed it.
        if (target == null || owner == null || !target.m_6084_()) {
            return;
        }
        CompoundTag mark = new CompoundTag();
        mark.m_128362_(TAG_OWNER, owner.m_20148_());
        // Duration has a floor of 20, so attach(target, owner, 5) stores 20.
        mark.m_128405_(TAG_TICKS, Math.max(20, ticks));
        target.getPersistentData().m_128365_(TAG_ROOT, mark);
    }

    public static boolean isMarkedBy(LivingEntity target, ServerPlayer owner) {
        if (target == null || owner == null) {
            return false;
        }
        CompoundTag tag = target.getPersistentData();
        if (!tag.m_128441_(TAG_ROOT)) {
            return false;
        }
        CompoundTag mark = tag.m_128469_(TAG_ROOT);
        return mark.m_128403_(TAG_OWNER) && owner.m_20148_().equals(mark.m_128342_(TAG_OWNER));
    }

    public static void tick(LivingEntity target) {
        CompoundTag tag = target.getPersistentData();
        if (!tag.m_128441_(TAG_ROOT)) {
            return;
        }
        CompoundTag mark = tag.m_128469_(TAG_ROOT);
        // The count drops before the check, so a mark stored with 20 survives 19 calls and is
        // removed on the 20th.
        int ticks = mark.m_128451_(TAG_TICKS) - 1;
        if (ticks <= 0 || !target.m_6084_()) {
            tag.m_128473_(TAG_ROOT);
            return;
        }
        mark.m_128405_(TAG_TICKS, ticks);
        tag.m_128365_(TAG_ROOT, mark);
    }

    public static void removeAll(LivingEntity target) {
        if (target == null) {
            return;
        }
        target.getPersistentData().m_128473_(TAG_ROOT);
    }

    /**
     * In the owner's own level, every living entity within 512 blocks of the owner's box except
     * the owner is tested. In other levels only players are checked, so marked mobs there are not
     * returned. An empty list comes back when the owner or its server is null.
     */
    public static List<LivingEntity> getTrackedEntities(ServerPlayer owner) {
        List<LivingEntity> tracked = new ArrayList<>();
        if (owner == null || owner.f_8924_ == null) {
            return tracked;
        }
        MinecraftServer server = owner.f_8924_;
        UUID ownerId = owner.m_20148_();
        for (ServerLevel level : server.m_129785_()) {
            if (level != owner.m_9236_()) {
                for (ServerPlayer player : level.m_6907_()) {
                    if (isMarkedByUuid(player, ownerId)) {
                        tracked.add(player);
                    }
                }
                continue;
            }
            AABB area = owner.m_20191_().m_82400_(512.0);
            tracked.addAll(level.m_6443_(LivingEntity.class, area, entity -> entity != owner && isMarkedByUuid(entity, ownerId)));
        }
        return tracked;
    }

    private static boolean isMarkedByUuid(LivingEntity target, UUID ownerId) {
        CompoundTag tag = target.getPersistentData();
        if (!tag.m_128441_(TAG_ROOT)) {
            return false;
        }
        CompoundTag mark = tag.m_128469_(TAG_ROOT);
        return mark.m_128403_(TAG_OWNER) && ownerId.equals(mark.m_128342_(TAG_OWNER));
    }
}
