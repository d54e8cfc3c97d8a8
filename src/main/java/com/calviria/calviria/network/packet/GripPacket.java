/*
 * Lets a player finish off a nearby downed player when the client asks. On the server thread the
 * sender must pass the m_5833_ check, must not be astral projecting and must not be downed.
 * findDownedTarget then picks the closest living downed player within three blocks who is roughly
 * in front. The target's downed state is cleared, the sender turns to face the target and plays a
 * weapon or fist animation, swing and sound, and the target takes unavoidable damage of
 * Float.MAX_VALUE while a persistent execution flag is set. Both players' hunter data are synced
 * afterwards.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.abilities.astralprojection.AstralProjectionManager;
import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.sound.HunterSoundEvents;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.Comparator;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class GripPacket {
    /**
     * Search radius in blocks. It inflates the search box and is also the exact distance limit,
     * compared squared as 9.0.
     */
    private static final double RANGE = 3.0D;

    public static void encode(GripPacket packet, FriendlyByteBuf buffer) {
    }

    public static GripPacket decode(FriendlyByteBuf buffer) {
        return new GripPacket();
    }

    public static void handle(GripPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> {
            if (player.m_5833_() || AstralProjectionManager.isProjecting(player)) {
                return;
            }
            HunterPlayerData data = HunterDataUtil.get(player);
            if (data.isDowned()) {
                return;
            }

            ServerPlayer target = findDownedTarget(player);
            if (target == null) {
                return;
            }
            HunterPlayerData targetData = HunterDataUtil.get(target);
            // Downed state is cleared before damage is applied, and it is not restored if the
            // damage fails.
            targetData.clearDowned();

            // The grip counts as armed if either hand holds a sword, axe or trident.
            boolean weaponGrip = isWeapon(player.m_21205_()) || isWeapon(player.m_21206_());
            data.triggerAnimation(weaponGrip ? AnimationType.GRIP_WEAPON : AnimationType.GRIP_FIST);

            Vec3 lookAtTarget = target.m_20182_().m_82546_(player.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
            // A target almost straight above or below leaves a near-zero horizontal offset that
            // gives no usable heading, so the rotation is skipped.
            if (lookAtTarget.m_82556_() > 0.0001D) {
                // This computes -atan2(x, z) in degrees, the yaw that faces the offset. For example,
                // an offset of x=1, z=0 gives -90.
                float yaw = (float) -Math.toDegrees(Math.atan2(lookAtTarget.f_82479_, lookAtTarget.f_82481_));
                player.m_146922_(yaw);
                player.m_5616_(yaw);
                player.m_5618_(yaw);
            }

            // An armed grip swings the main hand unless the main hand is empty. An off-hand weapon
            // with a non-weapon item in the main hand therefore still swings the main hand. A fist
            // grip always swings the off hand.
            player.m_21011_(weaponGrip && !player.m_21205_().m_41619_() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, true);
            player.m_9236_().m_6263_(
                    null,
                    target.m_20185_(),
                    target.m_20186_(),
                    target.m_20189_(),
                    weaponGrip ? HunterSoundEvents.SLASH.get() : HunterSoundEvents.PUNCH.get(),
                    SoundSource.PLAYERS,
                    1.0F,
                    weaponGrip ? 0.72F : 0.62F
            );
            // The flag is written before the damage call, so anything that reacts to that damage
            // or death can already read it.
            target.getPersistentData().m_128379_("CalviriaGripExecution", true);
            // The execution marker only stays if the killing blow actually landed.
            if (!target.m_6469_(HunterDamageSources.unavoidableWeapon(target.m_9236_(), player), Float.MAX_VALUE)) {
                target.getPersistentData().m_128473_("CalviriaGripExecution");
            }

            HunterDataUtil.sync(player);
            HunterDataUtil.sync(target);
        });
        context.setPacketHandled(true);
    }

    private static ServerPlayer findDownedTarget(ServerPlayer player) {
        // The look direction is flattened to the horizontal plane. When the player looks nearly
        // straight up or down, the result is near zero, so a fallback vector built from m_146908_
        // is used instead.
        Vec3 rawLook = player.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        Vec3 look = rawLook.m_82556_() < 0.0001D
                ? Vec3.m_82498_(0.0F, player.m_146908_())
                : rawLook;
        Vec3 normalizedLook = look.m_82541_();

        // The box is only a coarse filter, since its corners reach farther than RANGE; the exact
        // squared-distance check inside the filter then trims them.
        AABB area = player.m_20191_().m_82400_(RANGE);
        return player.m_9236_().m_6443_(
                        ServerPlayer.class,
                        area,
                        target -> target != player && target.m_6084_()
                ).stream()
                .filter(target -> {
                    HunterPlayerData data = HunterDataUtil.getOptional(target).orElse(null);
                    if (data == null || !data.isDowned()) {
                        return false;
                    }
                    Vec3 toTarget = target.m_20182_().m_82546_(player.m_20182_());
                    if (toTarget.m_82556_() > RANGE * RANGE) {
                        return false;
                    }
                    Vec3 flat = toTarget.m_82542_(1.0D, 0.0D, 1.0D);
                    // For unit vectors the dot product is the cosine of the angle between them, so
                    // a value above 0.25 accepts targets within about 75.5 degrees either side of
                    // the look. A target with almost no flat offset is accepted whatever the
                    // facing.
                    return flat.m_82556_() < 0.0001D || flat.m_82541_().m_82526_(normalizedLook) > 0.25D;
                })
                .min(Comparator.comparingDouble(player::m_20280_))
                .orElse(null);
    }

    private static boolean isWeapon(ItemStack stack) {
        // Only these three item classes and their subclasses count as weapons; any other item, or
        // an empty hand, gives a fist grip.
        return !stack.m_41619_() && (stack.m_41720_() instanceof SwordItem || stack.m_41720_() instanceof AxeItem || stack.m_41720_() instanceof TridentItem);
    }
}
