/*
 * Draws each visual style of CrazySlotsEffectEntity on the client. The overriding render method
 * skips hidden or faded effects, turns the pose toward the entity's visual direction and scales
 * it. It then dispatches on getStyle() to one routine per style. Those routines build translucent
 * geometry from a few shared primitives (quads, beam sheets, rings, swirl rings and sphere
 * shells), all of which end in vertex(). Several also draw the textured slot model or a conjured
 * weapon item. Age in ticks plus partialTick drives the oscillations, getProgress drives staged
 * growth, and getFade scales the alpha of the geometry and the model.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.CrazySlotsModel;
import com.calviria.calviria.entity.CrazySlotsEffectEntity;
import com.calviria.calviria.item.HunterItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class CrazySlotsEffectRenderer extends EntityRenderer<CrazySlotsEffectEntity> {
    /**
     * Number of steps around a full circle for renderRing, renderSwirlRing and
     * renderHorizontalSphereBand. renderVerticalSphereBand spends the same 48 steps on a half
     * circle, so its arcs are twice as finely divided.
     */
    private static final int SEGMENTS = 48;
    /**
     * Texture for every slot model draw in this file; m_5478_ also returns it for all entities.
     */
    private static final ResourceLocation SLOT_TEXTURE = new ResourceLocation("calviria", "textures/entity/crazy_slots.png");

    /**
     * Shared by every style that draws the slot: each draw calls slotModel.animate first, so the
     * model's animated state always comes from the most recent call within a frame.
     */
    private final CrazySlotsModel slotModel;
    private final ItemRenderer itemRenderer;

    public CrazySlotsEffectRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Builds the model from the layer registered at CrazySlotsModel.LAYER_LOCATION; that layer
        // must be registered before this renderer is constructed.
        this.slotModel = new CrazySlotsModel(context.m_174023_(CrazySlotsModel.LAYER_LOCATION));
        this.itemRenderer = context.m_174025_();
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(CrazySlotsEffectEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        // The early returns run in order of cost: first the hold styles for the local player, then
        // a nine-strike effect whose max life is 1 tick or less, then anything faded out. None of
        // them touches the pose stack.
        if (shouldHideLocalFirstPersonSlot(entity)) return;
        if (entity.getStyle() == CrazySlotsEffectEntity.STYLE_SLOT_NINE_STRIKE && entity.getMaxLifeTicks() <= 1) return;
        // The fade is bounded to 0..1 before the 0.02 cutoff, so an out-of-range fade cannot push
        // alpha above 1 or below 0 in any style.
        float fade = Mth.m_14036_(entity.getFade(partialTick), 0.0F, 1.0F);
        if (fade <= 0.02F) return;

        Vec3 direction = entity.getVisualDirection();
        // Yaw is the angle of the direction in the plane of f_82479_ and f_82481_, in degrees. For
        // example, (0, 0, 1) gives 0 and (1, 0, 0) gives 90.
        float yaw = (float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_));
        // Pitch is the negated elevation angle: the rise over the horizontal length. A straight-up
        // direction (0, 1, 0) gives atan2(1, 0) = 90, so pitch = -90. A level direction gives 0.
        float pitch = (float) -Math.toDegrees(Math.atan2(
                direction.f_82480_,
                Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)
        ));
        // Fractional age keeps the motion smooth between ticks. At tick 40 with partialTick 0.5,
        // age is 40.5.
        float age = entity.f_19797_ + partialTick;
        float progress = entity.getProgress(partialTick);
        float scale = entity.getScale();
        // The three beam styles are turned by yaw directly. All other styles use 180 - yaw, so
        // with yaw 30 the beam turns 30 degrees and a slot turns 150.
        boolean beamVisual = entity.getStyle() == CrazySlotsEffectEntity.STYLE_BLUE_BEAM || entity.getStyle() == CrazySlotsEffectEntity.STYLE_BLUE_BEAM_OVERDRIVE || entity.getStyle() == CrazySlotsEffectEntity.STYLE_BIG_BANG_BEAM;

        // Every transform from here to the matching m_85849_ applies to the whole effect. The pair
        // is balanced on every path through the switch, so nothing carries over to super.m_7392_
        // or the next entity.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(beamVisual ? yaw : 180.0F - yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        poseStack.m_85841_(scale, scale, scale);

        // The matrix is read once here, after the two rotations and the scale. It is passed to
        // every style's vertex geometry, so effect quads ignore the extra transforms that the
        // helpers push for the model and item.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // One consumer for the effect render type is fetched up front and handed to every branch.
        // Branches that draw the model before more effect geometry fetch a new one after it.
        VertexConsumer effectConsumer = bufferSource.m_6299_(NenAuraRenderTypes.FLOWING_AURA);
        switch (entity.getStyle()) {
            case CrazySlotsEffectEntity.STYLE_WEAPON_CONJURE -> renderWeaponConjure(entity, age, fade, progress, poseStack, bufferSource, packedLight, effectConsumer, matrix);
            case CrazySlotsEffectEntity.STYLE_SILENT_WALTZ -> renderSilentWaltz(matrix, effectConsumer, age, fade);
            case CrazySlotsEffectEntity.STYLE_WIND_FOLLOW -> renderAttachedSlot(entity, age, fade, poseStack, bufferSource, packedLight, effectConsumer, matrix, 0.72F, 0.92F, 1.0F);
            case CrazySlotsEffectEntity.STYLE_RED_HOLD -> renderAttachedSlot(entity, age, fade, poseStack, bufferSource, packedLight, effectConsumer, matrix, 1.0F, 0.18F, 0.14F);
            case CrazySlotsEffectEntity.STYLE_WIND_BURST -> renderWindBurst(matrix, effectConsumer, age, fade, scale);
            case CrazySlotsEffectEntity.STYLE_WIND_STORM -> renderWindStorm(entity, matrix, effectConsumer, age, fade, poseStack, bufferSource, packedLight);
            case CrazySlotsEffectEntity.STYLE_SLOT_NINE_STRIKE -> renderSlotNineStrike(entity, matrix, effectConsumer, age, fade, progress, poseStack, bufferSource, packedLight);
            case CrazySlotsEffectEntity.STYLE_BLUE_HOLD -> renderAttachedSlot(entity, age, fade, poseStack, bufferSource, packedLight, effectConsumer, matrix, 0.22F, 0.68F, 1.0F);
            // The normal and overdrive blue beams share one routine, which reads the style again
            // to pick length, radii and charge-up timing.
            case CrazySlotsEffectEntity.STYLE_BLUE_BEAM, CrazySlotsEffectEntity.STYLE_BLUE_BEAM_OVERDRIVE -> renderBlueBeam(entity, matrix, effectConsumer, age, fade, progress);
            case CrazySlotsEffectEntity.STYLE_ELECTRIC_ORB -> renderElectricOrb(matrix, effectConsumer, age, fade);
            case CrazySlotsEffectEntity.STYLE_BIG_BANG_BEAM -> renderBigBangBeam(matrix, effectConsumer, age, fade, progress);
            // Any style not listed, including unknown values, falls back to the summoning slot
            // machine.
            default -> renderSlot(entity, age, fade, progress, poseStack, bufferSource, packedLight, effectConsumer, matrix);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Only the blue and red hold styles can be hidden. The rest return false at once without
     * touching the client instance.
     */
    private static boolean shouldHideLocalFirstPersonSlot(CrazySlotsEffectEntity entity) {
        if (entity.getStyle() != CrazySlotsEffectEntity.STYLE_BLUE_HOLD && entity.getStyle() != CrazySlotsEffectEntity.STYLE_RED_HOLD) return false;
        Minecraft minecraft = Minecraft.m_91087_();
        // Hides the effect when a local player exists, the option check m_92176_().m_90612_()
        // holds, and the entity reports a roll-hold visual for that player's UUID with roll value
        // 7 or 8. The null test comes first, so the UUID call never runs without a player.
        return minecraft.f_91074_ != null
                && minecraft.f_91066_.m_92176_().m_90612_()
                && (entity.isRollHoldVisualFor(minecraft.f_91074_.m_20148_(), 7)
                || entity.isRollHoldVisualFor(minecraft.f_91074_.m_20148_(), 8));
    }

    /**
     * Draws a slot that follows its owner, tinted by the given colour. First comes a pulsing ring
     * just behind the origin, then ten tilted aura strips, then the textured model bobbing
     * slightly. Only the red hold passes true as animate's third argument.
     */
    private void renderAttachedSlot(CrazySlotsEffectEntity entity, float age, float fade, PoseStack poseStack,
                                    MultiBufferSource bufferSource, int packedLight, VertexConsumer consumer,
                                    Matrix4f matrix, float red, float green, float blue) {
        // The ring radius swings 0.06 around 0.92. It sits at depth -0.02 so it stays just behind
        // the strips and the model.
        renderRing(matrix, consumer, 0.92F + 0.06F * Mth.m_14031_(age * 0.24F), 0.04F, red, green, blue, fade * 0.72F, -0.02F);
        for (int i = 0; i < 10; i++) {
            // The ten strips are spaced a tenth of a turn apart and orbit at rate 0.16 per age
            // unit. Each top corner is 0.12 rad ahead and 0.08 further out than its base, so each
            // strip leans outward as it rises from -0.72 to 0.78.
            float phase = age * 0.16F + i * ((float) Math.PI * 2.0F) / 10.0F;
            float radius = 0.72F + Mth.m_14031_(age * 0.11F + i) * 0.08F;
            renderQuad(matrix, consumer,
                    Mth.m_14089_(phase) * radius, -0.72F, Mth.m_14031_(phase) * radius,
                    Mth.m_14089_(phase + 0.12F) * (radius + 0.08F), 0.78F, Mth.m_14031_(phase + 0.12F) * (radius + 0.08F),
                    red, green, blue, fade * 0.32F);
        }
        poseStack.m_85836_();
        // The vertical bob has amplitude 0.035, much smaller than the 0.06 ring pulse, so the
        // model barely drifts inside the ring.
        poseStack.m_85837_(0.0, Mth.m_14031_(age * 0.18F) * 0.035F, 0.0);
        // Every slot model draw in this file uses the same pattern of factors: negative on the
        // first two axes, positive on the third.
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        slotModel.animate(age, 1.0F, entity.getStyle() == CrazySlotsEffectEntity.STYLE_RED_HOLD);
        slotModel.m_7695_(poseStack, bufferSource.m_6299_(RenderType.m_110473_(SLOT_TEXTURE)),
                packedLight, OverlayTexture.f_118083_, red, green, blue, fade);
        poseStack.m_85849_();
    }

    /**
     * Draws the summoning slot machine. An aura column and two rings are drawn first, then the
     * model grows and settles from a raised start, and then a seven-segment number appears: it
     * spins while early and shows the entity's roll later.
     */
    private void renderSlot(CrazySlotsEffectEntity entity, float age, float fade, float progress, PoseStack poseStack,
                            MultiBufferSource bufferSource, int packedLight, VertexConsumer consumer, Matrix4f matrix) {
        // The summon reaches 1 at progress 0.45 and stays there. At progress 0.225 the summon is
        // 0.5.
        float summon = Mth.m_14036_(progress / 0.45F, 0.0F, 1.0F);
        renderAuraColumn(matrix, consumer, age, summon, fade);
        // Two rings are drawn: a brighter one at depth 0 pulsing around 0.92, and a dimmer one at
        // -0.025 pulsing around 1.08 on a different rate. They drift against each other.
        renderRing(matrix, consumer, 0.92F + 0.08F * Mth.m_14031_(age * 0.18F),
                0.06F, 1.0F, 0.88F, 0.18F, fade * 0.82F, 0.0F);
        renderRing(matrix, consumer, 1.08F + 0.05F * Mth.m_14089_(age * 0.15F),
                0.035F, 0.18F, 0.6F, 1.0F, fade * 0.55F, -0.025F);

        poseStack.m_85836_();
        // The model scale runs from 0.98 × 0.22 = 0.2156 at summon 0 up to 0.98 at summon 1. At
        // summon 0.5 it is 0.98 × 0.61 = 0.5978.
        float modelScale = 0.98F * (0.22F + summon * 0.78F);
        // The model starts 0.40 up and sinks into place. At summon 0.5 the offset is 0.20, and at
        // summon 1 it is 0.
        poseStack.m_85837_(0.0, 0.40 * (1.0F - summon), 0.0);
        poseStack.m_85841_(-modelScale, -modelScale, modelScale);
        // The third argument stays true until progress 0.72, a little after the displayed number
        // stops spinning at 0.68.
        slotModel.animate(age, progress, progress < 0.72F);
        slotModel.m_7695_(poseStack, bufferSource.m_6299_(RenderType.m_110473_(SLOT_TEXTURE)),
                packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, fade);
        poseStack.m_85849_();

        // While progress is below 0.68, the digit cycles through 1..9 at 0.85 per age unit. For
        // example, age 20 gives (int)17 % 9 = 8, plus 1 = 9, and age 10.6 gives 9 % 9 = 0, plus 1
        // = 1. After that the real roll is shown.
        int shownNumber = progress < 0.68F ? 1 + (int) (age * 0.85F) % 9 : entity.getRoll();
        // A small vertical jitter of up to 0.03 is added only during the spinning phase, so the
        // settled roll sits still.
        float spinJitter = progress < 0.68F ? Mth.m_14031_(age * 1.65F) * 0.03F : 0.0F;
        // A new effect consumer is fetched because the model has taken its own textured buffer
        // from the same source since the first consumer was obtained.
        VertexConsumer freshEffect = bufferSource.m_6299_(NenAuraRenderTypes.FLOWING_AURA);
        // The number's alpha is multiplied by summon, so the digit fades in together with the
        // model's growth.
        renderNumber(matrix, freshEffect, shownNumber, 0.0F, -0.24F + spinJitter, -0.62F, 0.15F, fade * summon);
    }

    /**
     * Draws the weapon conjure style. Eighteen colour-cycling strips climb a column whose height
     * depends on the roll and on reveal. A ring widens underneath, and then the weapon item is
     * drawn.
     */
    private void renderWeaponConjure(CrazySlotsEffectEntity entity, float age, float fade, float progress,
                                     PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                                     VertexConsumer consumer, Matrix4f matrix) {
        // Reveal reaches 1 at progress 0.82. At progress 0.41 it is 0.5.
        float reveal = Mth.m_14036_(progress / 0.82F, 0.0F, 1.0F);
        // The column length is chosen per roll value: 2, 5, 6 and 4 each get their own length, and
        // anything else gets 1.95. The same roll values pick the item in renderConjuredWeaponItem,
        // so the two mappings must change together.
        float length = entity.getRoll() == 2 ? 3.10F : entity.getRoll() == 5 ? 2.65F : entity.getRoll() == 6 ? 2.85F : entity.getRoll() == 4 ? 2.35F : 1.95F;
        for (int i = 0; i < 18; i++) {
            // t runs 0..1 across the 18 strips (i / 17). The top strip's base reaches -0.65 +
            // length × reveal; with roll 2 at full reveal that is 2.45, plus the strip's 0.62
            // height.
            float t = i / 17.0F;
            float phase = age * 0.18F + i * 0.42F;
            float x = Mth.m_14031_(phase) * 0.18F;
            float y = -0.65F + t * length * reveal;
            // The three channels use the same waveform with offsets 0, 2.1 and 4.2 and slightly
            // different rates, so each strip's colour cycles over time.
            float r = 0.5F + 0.5F * Mth.m_14031_(age * 0.16F + i);
            float g = 0.5F + 0.5F * Mth.m_14031_(age * 0.17F + i + 2.1F);
            float b = 0.5F + 0.5F * Mth.m_14031_(age * 0.18F + i + 4.2F);
            // Alpha falls off along the column: it is the full fade at the bottom strip and 0.65 ×
            // fade at the top.
            renderQuad(matrix, consumer, x - 0.04F, y, 0.06F, x + 0.04F, y + 0.62F, 0.12F, r, g, b, fade * (1.0F - t * 0.35F));
        }
        // The ring radius goes from 0.42 at reveal 0 to 0.78 at reveal 1. It sits at depth 0.10,
        // in front of the strips.
        renderRing(matrix, consumer, 0.42F + reveal * 0.36F, 0.045F, 1.0F, 0.90F, 0.18F, fade * 0.70F, 0.10F);
        renderConjuredWeaponItem(entity, poseStack, bufferSource, packedLight, reveal, fade, age);
    }

    /**
     * Draws the item for the rolled weapon, using the item renderer in the GROUND display context.
     * The item rises into place and grows with reveal. The tilt and size are chosen per roll
     * value, and the same values drive the column length in renderWeaponConjure.
     */
    private void renderConjuredWeaponItem(CrazySlotsEffectEntity entity, PoseStack poseStack,
                                          MultiBufferSource bufferSource, int packedLight,
                                          float reveal, float fade, float age) {
        // Below reveal 0.03 the item would be drawn at about 3% of its size, so nothing is drawn
        // until it passes that point.
        if (reveal <= 0.03F) return;
        // A new ItemStack is built on every frame from the registered item suppliers. Any roll
        // other than 2, 4, 5 or 6 gets the default item.
        ItemStack stack = switch (entity.getRoll()) {
            case 2 -> new ItemStack(HunterItems.CRAZY_SLOTS_SCYTHE.get());
            case 4 -> new ItemStack(HunterItems.CRAZY_SLOTS_CARBINE.get());
            case 5 -> new ItemStack(HunterItems.CRAZY_SLOTS_BATTLE_AXE.get());
            case 6 -> new ItemStack(HunterItems.CRAZY_SLOTS_WARHAMMER.get());
            default -> new ItemStack(HunterItems.CRAZY_SLOTS_MACE.get());
        };
        poseStack.m_85836_();
        float bob = Mth.m_14031_(age * 0.18F) * 0.035F;
        // The item starts 0.45 higher and lowers as reveal grows. At reveal 0.5 its offset is
        // -0.16 + 0.225 = 0.065, plus a bob of up to 0.035. It sits 0.45 in front of the origin.
        poseStack.m_85837_(0.0, -0.16 + bob + (1.0F - reveal) * 0.45F, 0.45);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        if (entity.getRoll() == 2) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_(-34.0F));
            poseStack.m_85841_(1.38F * reveal, 1.38F * reveal, 1.38F * reveal);
        } else if (entity.getRoll() == 4) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(8.0F));
            poseStack.m_85841_(1.10F * reveal, 1.10F * reveal, 1.10F * reveal);
        } else if (entity.getRoll() == 5) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_(-18.0F));
            poseStack.m_85841_(1.24F * reveal, 1.24F * reveal, 1.24F * reveal);
        } else if (entity.getRoll() == 6) {
            poseStack.m_252781_(Axis.f_252403_.m_252977_(-12.0F));
            poseStack.m_85841_(1.32F * reveal, 1.32F * reveal, 1.32F * reveal);
        } else {
            poseStack.m_252781_(Axis.f_252403_.m_252977_(8.0F));
            poseStack.m_85841_(1.05F * reveal, 1.05F * reveal, 1.05F * reveal);
        }
        // The entity's level and the id from m_19879_ are passed along with the light value. The
        // item's look does not use fade; only its scale follows reveal.
        itemRenderer.m_269128_(stack, ItemDisplayContext.GROUND, packedLight, OverlayTexture.f_118083_,
                poseStack, bufferSource, entity.m_9236_(), entity.m_19879_());
        poseStack.m_85849_();
    }

    /**
     * Draws the silent waltz style: eight stacked pairs of counter-rotating swirl rings, widening
     * and fading with height, plus fourteen long slashes orbiting among them.
     */
    private static void renderSilentWaltz(Matrix4f matrix, VertexConsumer consumer, float age, float fade) {
        for (int layer = 0; layer < 8; layer++) {
            // The layers climb in steps of 0.42 up to 2.94 at layer 7. The base radius grows from
            // 1.0 to 4.01, plus a wobble of up to 0.12.
            float height = layer * 0.42F;
            float radius = 1.0F + layer * 0.43F + Mth.m_14031_(age * 0.16F + layer) * 0.12F;
            // Higher layers spin faster: 0.080 per age unit at layer 0 and 0.206 at layer 7. The
            // alpha drops from 0.86 × fade at layer 0 to 0.44 × fade at layer 7.
            float spin = age * (0.080F + layer * 0.018F);
            float alpha = fade * (0.86F - layer * 0.06F);
            renderSwirlRing(matrix, consumer, radius, height, spin, 1.0F, 0.92F, 0.78F, alpha);
            // Each companion ring is 8% wider, 0.08 higher, spins backward at 0.9 of the speed and
            // uses 0.48 of the alpha, giving a dim counter-swirl.
            renderSwirlRing(matrix, consumer, radius * 1.08F, height + 0.08F, -spin * 0.90F, 0.88F, 0.05F, 0.16F, alpha * 0.48F);
        }
        for (int i = 0; i < 14; i++) {
            float phase = age * 0.18F + i * ((float) Math.PI * 2.0F) / 14.0F;
            // The slash radius cycles with i % 5 (1.45..3.13) and the height with i % 6
            // (0.62..2.12). With 14 slashes these cycles do not line up, so neighbouring slashes
            // differ in both radius and height.
            float radius = 1.45F + (i % 5) * 0.42F;
            renderLongSlash(matrix, consumer, Mth.m_14089_(phase) * radius, 0.62F + (i % 6) * 0.30F,
                    Mth.m_14031_(phase) * radius, phase, fade * 0.62F);
        }
    }

    /**
     * Draws the wind storm style: ten layers of paired swirl rings rising from -0.75, around a
     * large slot model that spins about its axis and bobs up and down.
     */
    private void renderWindStorm(CrazySlotsEffectEntity entity, Matrix4f matrix, VertexConsumer consumer,
                                 float age, float fade, PoseStack poseStack, MultiBufferSource bufferSource,
                                 int packedLight) {
        for (int layer = 0; layer < 10; layer++) {
            float radius = 0.9F + layer * 0.36F + Mth.m_14031_(age * 0.18F + layer) * 0.08F;
            float height = -0.75F + layer * 0.26F;
            // The spin rate rises from 0.18 per age unit at layer 0 to 0.36 at layer 9. The outer
            // ring's alpha falls from 0.64 to 0.325 times fade across the layers, and the inner
            // one's from 0.34 to 0.178.
            float spin = age * (0.18F + layer * 0.020F);
            renderSwirlRing(matrix, consumer, radius, height, spin, 0.82F, 0.95F, 1.0F, fade * (0.64F - layer * 0.035F));
            renderSwirlRing(matrix, consumer, radius * 0.82F, height + 0.08F, -spin * 1.10F, 0.92F, 0.92F, 0.92F, fade * (0.34F - layer * 0.018F));
        }
        poseStack.m_85836_();
        // The model floats 0.38 up with a bob of up to 0.08.
        poseStack.m_85837_(0.0, 0.38 + Mth.m_14031_(age * 0.22F) * 0.08, 0.0);
        // The model turns 18 degrees per age unit, one full turn every 20 age units (about one
        // second at 20 ticks per second).
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 18.0F));
        poseStack.m_85841_(-1.32F, -1.32F, 1.32F);
        slotModel.animate(age, 1.0F, true);
        slotModel.m_7695_(poseStack, bufferSource.m_6299_(RenderType.m_110473_(SLOT_TEXTURE)),
                packedLight, OverlayTexture.f_118083_, 0.78F, 0.92F, 1.0F, fade);
        poseStack.m_85849_();
    }

    /**
     * Draws the wind burst style: fourteen pairs of overlapping slabs along depth from -0.55 to
     * 2.60. The slabs widen and fade with distance, and a wave ripples down them.
     */
    private static void renderWindBurst(Matrix4f matrix, VertexConsumer consumer, float age, float fade, float scale) {
        for (int i = 0; i < 14; i++) {
            float t = i / 13.0F;
            // Slab starts are 3.15 / 13 ≈ 0.24 apart, but each slab is 0.58 deep, so neighbouring
            // slabs overlap into one continuous gust.
            float z = -0.55F + t * 3.15F;
            float wave = Mth.m_14031_(age * 0.36F + i * 0.72F);
            // The half-width grows from 0.42 to 1.20 times scale along the burst. The alpha falls
            // to 0.58 × fade at the far end.
            float width = (0.42F + t * 0.78F) * scale;
            float y = wave * 0.14F;
            float alpha = fade * (1.0F - t * 0.42F);
            // Through renderQuad, the depth runs with the vertical edge: each slab climbs 0.12
            // while moving 0.58 deeper, a thin tilted strip. A narrower, brighter strip rides 0.14
            // above it.
            renderQuad(matrix, consumer, -width, y - 0.04F, z, width, y + 0.08F, z + 0.58F,
                    0.82F, 0.95F, 1.0F, alpha * 0.42F);
            renderQuad(matrix, consumer, -width * 0.62F, y + 0.14F, z + 0.08F, width * 0.62F, y + 0.22F, z + 0.68F,
                    1.0F, 1.0F, 1.0F, alpha * 0.55F);
        }
    }

    /**
     * Draws a straight beam along depth from 0 to length: two cylinders (outer, and core spinning
     * the other way), eight twisting sheets, and in overdrive five rings. Overdrive also charges
     * up first and then expands its radii.
     */
    private static void renderBlueBeam(CrazySlotsEffectEntity entity, Matrix4f matrix, VertexConsumer consumer,
                                       float age, float fade, float progress) {
        boolean overdrive = entity.getStyle() == CrazySlotsEffectEntity.STYLE_BLUE_BEAM_OVERDRIVE;
        // The normal beam is drawn at full strength and radius from the start. Only overdrive uses
        // progress.
        float length = overdrive ? 50.0F : 38.0F;
        // In overdrive, the charge reaches full at progress 0.125. Expansion starts there and
        // completes at progress 0.285; at progress 0.205, expand is 0.5.
        float charge = overdrive ? Mth.m_14036_(progress / 0.125F, 0.0F, 1.0F) : 1.0F;
        float expand = overdrive ? Mth.m_14036_((progress - 0.125F) / 0.160F, 0.0F, 1.0F) : 0.0F;
        // The core and outer radii are m_14179_ of expand between their start and end values (0.16
        // to 1.35 and 0.42 to 3.35). The normal beam keeps 0.12 and 0.34.
        float coreRadius = overdrive ? Mth.m_14179_(expand, 0.16F, 1.35F) : 0.12F;
        float outerRadius = overdrive ? Mth.m_14179_(expand, 0.42F, 3.35F) : 0.34F;
        float alpha = fade * charge;

        renderBeamCylinder(matrix, consumer, length, outerRadius, 0.22F, 0.66F, 1.0F,
                alpha * (overdrive ? 0.42F : 0.48F), age * 0.07F);
        renderBeamCylinder(matrix, consumer, length, coreRadius, 0.92F, 1.0F, 1.0F,
                alpha * 0.90F, -age * 0.12F);

        for (int i = 0; i < 8; i++) {
            float t = i / 7.0F;
            // The eight sheets start at evenly spaced depths, length / 7 apart (about 5.43 for the
            // 38-long beam). Each reaches 4.8 further and is capped at the beam end by Math.min.
            float z = t * length;
            float phase = age * 0.24F + i * 1.71F;
            // The sideways wave shifts near and far corners in opposite directions, so each sheet
            // twists. Its amplitude follows outerRadius, which makes the twist grow as overdrive
            // expands.
            float wave = Mth.m_14031_(phase) * outerRadius * 0.45F;
            renderBeamSheet(matrix, consumer,
                    -outerRadius * 0.25F + wave, -0.035F, z,
                    outerRadius * 0.25F + wave, 0.035F, z,
                    outerRadius * 0.55F - wave, 0.09F, Math.min(length, z + 4.8F),
                    -outerRadius * 0.55F - wave, -0.09F, Math.min(length, z + 4.8F),
                    0.78F, 0.95F, 1.0F, alpha * 0.36F);
        }

        // The rings appear only once overdrive has started expanding. They sit at about 12%, 29%,
        // 46%, 63% and 80% of the length, each wobbling by up to 2%. For a length of 50 that is
        // near 6, 14.5, 23, 31.5 and 40.
        if (overdrive && expand > 0.01F) {
            for (int ring = 0; ring < 5; ring++) {
                float z = length * (0.12F + ring * 0.17F + Mth.m_14031_(age * 0.04F + ring) * 0.02F);
                renderRing(matrix, consumer, outerRadius * (0.72F + ring * 0.08F), 0.045F,
                        0.52F, 0.85F, 1.0F, alpha * 0.34F, z);
            }
        }
    }

    /**
     * Draws the big bang beam: a red beam that grows to length 30 along depth while its radii
     * swell and pulse. It is layered as a dark halo, crossed core sheets, an outer cylinder, a
     * bright core, twisting sheets and rings, and it ends in an impact front at its tip.
     */
    private static void renderBigBangBeam(Matrix4f matrix, VertexConsumer consumer, float age, float fade, float progress) {
        // Growth is eased over progress 0..0.36. At progress 0.18, t = 0.5 gives grow 0.5 and
        // length 15. At progress 0.09, t = 0.25 gives 0.15625 and length 4.69.
        float grow = smoothStep(Mth.m_14036_(progress / 0.36F, 0.0F, 1.0F));
        float length = 30.0F * grow;
        float pulse = 0.92F + Mth.m_14031_(age * 0.58F) * 0.08F;
        // Expansion is eased between progress 0.04 and 0.60. At full expansion, outerRadius is
        // 5.07 × pulse and coreRadius is 1.43 × pulse.
        float expansion = smoothStep(Mth.m_14036_((progress - 0.04F) / 0.56F, 0.0F, 1.0F));
        float outerRadius = (0.82F + expansion * 4.25F) * pulse;
        float coreRadius = (0.28F + expansion * 1.15F) * pulse;
        // Alpha fades in over the first 6% of progress, so at progress 0 nothing is visible.
        float alpha = fade * Mth.m_14036_(progress / 0.06F, 0.0F, 1.0F);

        // The widest, darkest cylinder is drawn first as a halo. It extends 0.55 + 0.72 ×
        // expansion beyond the outer radius and uses 30% alpha.
        renderBeamCylinder(matrix, consumer, length, outerRadius + 0.55F + expansion * 0.72F, 0.62F, 0.01F, 0.04F,
                alpha * 0.30F, age * 0.045F);
        renderBigBangCoreSheets(matrix, consumer, length, coreRadius + expansion * 0.34F, alpha);
        renderBeamCylinder(matrix, consumer, length, outerRadius, 0.72F, 0.015F, 0.05F, alpha * 0.62F, age * 0.08F);
        // The core cylinder spins the opposite way at full alpha and is drawn last of the
        // cylinders, over the halo and the outer shell.
        renderBeamCylinder(matrix, consumer, length, coreRadius, 1.0F, 0.82F, 0.72F, alpha, -age * 0.14F);

        for (int i = 0; i < 8; i++) {
            float t = i / 7.0F;
            float z = t * length;
            float phase = age * 0.30F + i * 1.57F;
            float wave = Mth.m_14031_(phase) * outerRadius * 0.38F;
            renderBeamSheet(matrix, consumer,
                    -outerRadius * 0.22F + wave, -0.05F, z,
                    outerRadius * 0.22F + wave, 0.05F, z,
                    outerRadius * 0.46F - wave, 0.12F, Math.min(length, z + 4.2F),
                    -outerRadius * 0.46F - wave, -0.12F, Math.min(length, z + 4.2F),
                    1.0F, 0.10F, 0.08F, alpha * 0.48F);
        }

        // The five rings sit at 16%, 34%, 52%, 70% and 88% of the current length, so they slide
        // outward as the beam grows. They also thicken with expansion, from 0.06 to 0.14.
        for (int ring = 0; ring < 5; ring++) {
            float z = length * (0.16F + ring * 0.18F);
            renderRing(matrix, consumer, outerRadius * (0.88F + ring * 0.05F), 0.06F + expansion * 0.08F,
                    1.0F, 0.12F, 0.10F, alpha * 0.52F, z);
        }
        renderBigBangImpactFront(matrix, consumer, age, length, outerRadius, expansion, alpha);
    }

    /**
     * Four flat sheets run the full beam length. Each passes through the beam axis and turns a
     * quarter of π (45 degrees) from the previous one, so together they cover half a turn, which
     * is enough for a line through the centre.
     */
    private static void renderBigBangCoreSheets(Matrix4f matrix, VertexConsumer consumer, float length, float radius, float alpha) {
        for (int sheet = 0; sheet < 4; sheet++) {
            float angle = sheet * (float) Math.PI / 4.0F;
            float x = Mth.m_14089_(angle) * radius;
            float y = Mth.m_14031_(angle) * radius;
            renderBeamSheet(matrix, consumer,
                    -x, -y, 0.0F,
                    x, y, 0.0F,
                    x, y, length,
                    -x, -y, length,
                    1.0F, 0.48F, 0.40F, alpha * 0.74F);
        }
    }

    /**
     * Draws the blast at the beam tip: two sphere shells, six rings stepping outward and 24 spikes
     * radiating in the tip plane. Everything is placed at depth length or just beyond it.
     */
    private static void renderBigBangImpactFront(Matrix4f matrix, VertexConsumer consumer, float age, float length,
                                                 float baseRadius, float expansion, float alpha) {
        // Returns early while the beam is still a point or invisible. For example, at progress 0
        // the growth is 0, so the length is 0 and nothing is drawn.
        if (length <= 0.05F || alpha <= 0.01F) return;
        // The front grows faster than the beam: 0.86 of the outer radius at expansion 0 and 1.56
        // of it at expansion 1.
        float radius = baseRadius * (0.86F + expansion * 0.70F);
        renderBigBangSphereShell(matrix, consumer, length, radius, 1.0F, 0.10F, 0.10F, alpha * 0.48F);
        // The inner, brighter shell is 0.54 of the outer one and sits 0.08 further along, so it
        // shows through ahead of the red shell.
        renderBigBangSphereShell(matrix, consumer, length + 0.08F, radius * 0.54F, 1.0F, 0.88F, 0.76F, alpha * 0.82F);
        for (int ring = 0; ring < 6; ring++) {
            float ringRadius = radius * (0.56F + ring * 0.19F);
            float z = length + ring * 0.07F + Mth.m_14031_(age * 0.12F + ring) * 0.05F;
            // Ring 0 is the smallest (0.56 × radius) and gets a pale warm colour. Rings 1–5 are
            // red and step up by 0.19 × radius each, getting thicker and fainter: alpha goes from
            // 0.70 to 0.30 of alpha.
            renderRing(matrix, consumer, ringRadius, 0.05F + ring * 0.014F,
                    1.0F, ring == 0 ? 0.84F : 0.12F, ring == 0 ? 0.64F : 0.10F, alpha * (0.70F - ring * 0.08F), z);
        }
        for (int spike = 0; spike < 24; spike++) {
            float angle = spike * ((float) Math.PI * 2.0F) / 24.0F + age * 0.05F;
            float start = radius * 0.18F;
            // The spike patterns cycle on different moduli: length with spike % 5 (1.12..1.76 ×
            // radius), width with % 3 (0.035..0.069) and alpha with % 4 (0.34..0.58). The 24
            // spikes therefore vary irregularly, and the whole set turns slowly with age.
            float end = radius * (1.12F + (spike % 5) * 0.16F);
            float width = 0.035F + (spike % 3) * 0.017F;
            renderBigBangFrontSpike(matrix, consumer, angle, start, end, length, width, alpha * (0.34F + (spike % 4) * 0.08F));
        }
    }

    /**
     * Builds a shell as eleven flat horizontal bands, for band values -5..5, each centred on the
     * beam axis at depth centerZ. The y coordinate goes from -radius to +radius, and each band's
     * radius is shaped by m_14116_ of 1 - normalized².
     */
    private static void renderBigBangSphereShell(Matrix4f matrix, VertexConsumer consumer,
                                                 float centerZ, float radius, float red, float green, float blue, float alpha) {
        int bands = 5;
        for (int band = -bands; band <= bands; band++) {
            float normalized = band / (float) bands;
            float y = normalized * radius;
            // At the poles normalized² is 1, and float rounding could push 1 - normalized² below
            // zero. Math.max keeps the argument at 0 or more.
            float bandRadius = Mth.m_14116_(Math.max(0.0F, 1.0F - normalized * normalized)) * radius;
            // Bands too small to see are skipped rather than drawn as degenerate rings.
            if (bandRadius <= 0.025F) continue;
            for (int i = 0; i < 48; i++) {
                float a0 = i * ((float) Math.PI * 2.0F) / 48.0F;
                float a1 = (i + 1) * ((float) Math.PI * 2.0F) / 48.0F;
                // Each band is 0.14 wide. The inner radius is kept at 0.01 or more, and the inner
                // edge fades to 13% alpha, so the bands look soft toward the centre.
                float inner = Math.max(0.01F, bandRadius - 0.07F);
                float outer = bandRadius + 0.07F;
                vertex(matrix, consumer, Mth.m_14089_(a0) * inner, y, centerZ + Mth.m_14031_(a0) * inner, red, green, blue, alpha * 0.13F);
                vertex(matrix, consumer, Mth.m_14089_(a1) * inner, y, centerZ + Mth.m_14031_(a1) * inner, red, green, blue, alpha * 0.13F);
                vertex(matrix, consumer, Mth.m_14089_(a1) * outer, y, centerZ + Mth.m_14031_(a1) * outer, red, green, blue, alpha);
                vertex(matrix, consumer, Mth.m_14089_(a0) * outer, y, centerZ + Mth.m_14031_(a0) * outer, red, green, blue, alpha);
            }
        }
    }

    /**
     * Draws one tapering spike in the tip plane. Its base is at start along the angle's direction
     * and full width; its end is at end, narrowed to 16% and pushed 2.5 × halfWidth further along
     * depth. Its outermost corner has zero alpha, so the tip fades out.
     */
    private static void renderBigBangFrontSpike(Matrix4f matrix, VertexConsumer consumer,
                                                float angle, float start, float end, float z, float halfWidth, float alpha) {
        float dx = Mth.m_14089_(angle);
        float dy = Mth.m_14031_(angle);
        // (px, py) is (dx, dy) turned a quarter turn and scaled by halfWidth, so it offsets the
        // spike sideways, across its own length.
        float px = -dy * halfWidth;
        float py = dx * halfWidth;
        vertex(matrix, consumer, dx * start - px, dy * start - py, z, 1.0F, 0.18F, 0.12F, alpha * 0.18F);
        vertex(matrix, consumer, dx * start + px, dy * start + py, z, 1.0F, 0.18F, 0.12F, alpha);
        vertex(matrix, consumer, dx * end + px * 0.16F, dy * end + py * 0.16F, z + halfWidth * 2.5F, 1.0F, 0.72F, 0.36F, alpha * 0.46F);
        vertex(matrix, consumer, dx * end - px * 0.16F, dy * end - py * 0.16F, z + halfWidth * 2.5F, 1.0F, 0.72F, 0.36F, 0.0F);
    }

    /**
     * Draws the electric orb style: two pulsing sphere shells (outer pale blue, inner near white)
     * and seven arcs orbiting from radius 0.18 out to 0.84.
     */
    private static void renderElectricOrb(Matrix4f matrix, VertexConsumer consumer, float age, float fade) {
        float pulse = 0.86F + Mth.m_14031_(age * 0.42F) * 0.08F;
        renderSphereShell(matrix, consumer, 0.72F * pulse, 0.48F, 0.92F, 1.0F, fade * 0.64F);
        renderSphereShell(matrix, consumer, 0.42F * pulse, 0.95F, 1.0F, 1.0F, fade * 0.78F);
        for (int i = 0; i < 7; i++) {
            float phase = age * 0.28F + i * ((float) Math.PI * 2.0F) / 7.0F;
            float y = Mth.m_14031_(age * 0.19F + i) * 0.34F;
            // Each arc's outer end is 0.36 rad ahead of its inner end, which bends it like a
            // spoke. Each arc's height bobs independently, up to 0.34.
            renderQuad(matrix, consumer,
                    Mth.m_14089_(phase) * 0.18F, y - 0.035F, Mth.m_14031_(phase) * 0.18F,
                    Mth.m_14089_(phase + 0.36F) * 0.84F, y + 0.05F, Mth.m_14031_(phase + 0.36F) * 0.84F,
                    0.72F, 0.95F, 1.0F, fade * 0.84F);
        }
    }

    /**
     * Builds a 12-sided open tube along depth from 0 to length. Turning spin rotates every side,
     * so passing an age-based spin makes the tube appear to rotate. A length of 0 gives zero-depth
     * sheets, and nothing visible is drawn.
     */
    private static void renderBeamCylinder(Matrix4f matrix, VertexConsumer consumer,
                                           float length, float radius, float red, float green, float blue,
                                           float alpha, float spin) {
        int sides = 12;
        for (int i = 0; i < sides; i++) {
            float a0 = spin + i * ((float) Math.PI * 2.0F) / sides;
            float a1 = spin + (i + 1) * ((float) Math.PI * 2.0F) / sides;
            // Each side's first and last vertices are on the a0 edge, so renderBeamSheet dims that
            // edge to a quarter of the alpha. This gives every side a bright-to-dim gradient
            // around the tube.
            renderBeamSheet(matrix, consumer,
                    Mth.m_14089_(a0) * radius, Mth.m_14031_(a0) * radius, 0.0F,
                    Mth.m_14089_(a1) * radius, Mth.m_14031_(a1) * radius, 0.0F,
                    Mth.m_14089_(a1) * radius, Mth.m_14031_(a1) * radius, length,
                    Mth.m_14089_(a0) * radius, Mth.m_14031_(a0) * radius, length,
                    red, green, blue, alpha);
        }
    }

    /**
     * Emits four arbitrary corners as one quad. The first and fourth corners get 25% of the alpha
     * and the middle two get the full alpha, so callers control which edge glows by their corner
     * order.
     */
    private static void renderBeamSheet(Matrix4f matrix, VertexConsumer consumer,
                                        float x0, float y0, float z0,
                                        float x1, float y1, float z1,
                                        float x2, float y2, float z2,
                                        float x3, float y3, float z3,
                                        float red, float green, float blue, float alpha) {
        vertex(matrix, consumer, x0, y0, z0, red, green, blue, alpha * 0.25F);
        vertex(matrix, consumer, x1, y1, z1, red, green, blue, alpha);
        vertex(matrix, consumer, x2, y2, z2, red, green, blue, alpha);
        vertex(matrix, consumer, x3, y3, z3, red, green, blue, alpha * 0.25F);
    }

    /**
     * Draws the nine-strike style: a huge slot model lifted 30 units and spinning flat overhead,
     * with eight thin beams up toward it. Once progress passes 0.44, a blast of sphere shells and
     * bolts spreads out.
     */
    private void renderSlotNineStrike(CrazySlotsEffectEntity entity, Matrix4f matrix, VertexConsumer consumer,
                                      float age, float fade, float progress, PoseStack poseStack,
                                      MultiBufferSource bufferSource, int packedLight) {
        float lift = 30.0F;
        // The model grows to full size over progress 0..0.32. At grow 1 the model is scaled by 5.
        float grow = Mth.m_14036_(progress / 0.32F, 0.0F, 1.0F);
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, lift, 0.0);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        // After the 90-degree turn, the model spins 10 degrees per age unit, one full turn every
        // 36 age units.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 10.0F));
        poseStack.m_85841_(-5.0F * grow, -5.0F * grow, 5.0F * grow);
        slotModel.animate(age, 1.0F, true);
        slotModel.m_7695_(poseStack, bufferSource.m_6299_(RenderType.m_110473_(SLOT_TEXTURE)),
                packedLight, OverlayTexture.f_118083_, 1.0F, 0.16F, 0.12F, fade);
        poseStack.m_85849_();

        // This replaces the parameter with a new effect consumer, because the model draw above
        // took its own textured buffer from the same source.
        consumer = bufferSource.m_6299_(NenAuraRenderTypes.FLOWING_AURA);
        // The beams fade in over progress 0..0.46. They are built on the outer matrix, not the
        // lifted model transform, so they run from y 0.25 to lift - 2 = 28, stopping just short of
        // the model.
        float beamAlpha = fade * Mth.m_14036_(progress / 0.46F, 0.0F, 1.0F);
        for (int i = 0; i < 8; i++) {
            float angle = i * ((float) Math.PI * 2.0F) / 8.0F + age * 0.12F;
            float x = Mth.m_14089_(angle) * 0.24F;
            float z = Mth.m_14031_(angle) * 0.24F;
            renderQuad(matrix, consumer, x - 0.035F, 0.25F, z, x + 0.035F, lift - 2.0F, z,
                    0.45F, 0.88F, 1.0F, beamAlpha * 0.62F);
        }
        if (progress >= 0.44F) {
            // The blast runs from progress 0.44 to 0.74. At progress 0.59, blast is 0.5, so the
            // radius is 32 and shellAlpha is 0.86 × fade. At its end the radius is 62 and
            // shellAlpha is 0.72 × fade.
            float blast = Mth.m_14036_((progress - 0.44F) / 0.30F, 0.0F, 1.0F);
            float radius = 2.0F + blast * 60.0F;
            float shellAlpha = fade * (1.0F - blast * 0.28F);
            renderSphereShell(matrix, consumer, radius, 0.44F, 0.90F, 1.0F, shellAlpha * 0.58F);
            renderSphereShell(matrix, consumer, radius * 0.72F, 1.0F, 1.0F, 1.0F, shellAlpha * 0.36F);
            for (int i = 0; i < 10; i++) {
                float angle = i * ((float) Math.PI * 2.0F) / 10.0F + age * 0.07F;
                float y = Mth.m_14031_(age * 0.11F + i) * radius * 0.32F;
                // The ten bolts sit at 0.55, 0.64 or 0.73 of the shell radius by i % 3. Each
                // reaches 1.8 further out and 0.18 rad ahead, so the bolts scale with the blast.
                float boltRadius = radius * (0.55F + (i % 3) * 0.09F);
                renderQuad(matrix, consumer,
                        Mth.m_14089_(angle) * boltRadius, y - 0.12F, Mth.m_14031_(angle) * boltRadius,
                        Mth.m_14089_(angle + 0.18F) * (boltRadius + 1.8F), y + 0.16F, Mth.m_14031_(angle + 0.18F) * (boltRadius + 1.8F),
                        0.70F, 0.95F, 1.0F, shellAlpha * 0.82F);
            }
        }
    }

    /**
     * Draws 22 colour-cycling strips rising from -0.72 in a slowly turning ring. Their height is
     * 1.55 times the third argument, which renderSlot passes as its summon value, so a value of 0
     * gives flat strips.
     */
    private static void renderAuraColumn(Matrix4f matrix, VertexConsumer consumer, float age, float progress, float fade) {
        for (int i = 0; i < 22; i++) {
            float angle = i * ((float) Math.PI * 2.0F) / 22.0F + age * 0.08F;
            // The radius cycles through 0.72, 0.80, 0.88 and 0.96 by i % 4, giving the column a
            // ragged edge.
            float radius = 0.72F + (i % 4) * 0.08F;
            float height = 1.55F * progress;
            float r = 0.45F + 0.55F * Mth.m_14031_(age * 0.09F + i);
            float g = 0.45F + 0.55F * Mth.m_14031_(age * 0.10F + i + 2.1F);
            float b = 0.45F + 0.55F * Mth.m_14031_(age * 0.11F + i + 4.2F);
            renderQuad(matrix, consumer,
                    Mth.m_14089_(angle) * radius, -0.72F, Mth.m_14031_(angle) * radius,
                    Mth.m_14089_(angle + 0.08F) * (radius + 0.06F), -0.72F + height, Mth.m_14031_(angle + 0.08F) * (radius + 0.06F),
                    r, g, b, fade * 0.38F);
        }
    }

    /**
     * Draws a single digit from up to seven axis-aligned bars centred on (x, y) at depth z, always
     * in the same gold colour. Only the last decimal digit is used, and floorMod keeps negatives
     * in 0..9; for example, 12 draws 2 and -3 draws 7.
     */
    private static void renderNumber(Matrix4f matrix, VertexConsumer consumer, int number, float x, float y,
                                     float z, float scale, float alpha) {
        // Seven-segment order: top, upper right, lower right, bottom, lower left, upper left, middle.
        boolean[] segments = switch (Math.floorMod(number, 10)) {
            case 0 -> new boolean[]{true, true, true, true, true, true, false};
            case 1 -> new boolean[]{false, true, true, false, false, false, false};
            case 2 -> new boolean[]{true, true, false, true, true, false, true};
            case 3 -> new boolean[]{true, true, true, true, false, false, true};
            case 4 -> new boolean[]{false, true, true, false, false, true, true};
            case 5 -> new boolean[]{true, false, true, true, false, true, true};
            case 6 -> new boolean[]{true, false, true, true, true, true, true};
            case 7 -> new boolean[]{true, true, true, false, false, false, false};
            case 8 -> new boolean[]{true, true, true, true, true, true, true};
            default -> new boolean[]{true, true, true, true, false, true, true};
        };
        // w is the half-width, h is the height of each half and t is the bar thickness, all scaled
        // by scale. renderSlot's scale of 0.15 gives w 0.105, h 0.1725 and t 0.021.
        float w = scale * 0.70F;
        float h = scale * 1.15F;
        float t = scale * 0.14F;
        if (segments[0]) renderQuad(matrix, consumer, x - w, y + h, z, x + w, y + h + t, z, 1.0F, 0.86F, 0.20F, alpha);
        if (segments[1]) renderQuad(matrix, consumer, x + w - t, y, z, x + w, y + h, z, 1.0F, 0.86F, 0.20F, alpha);
        if (segments[2]) renderQuad(matrix, consumer, x + w - t, y - h, z, x + w, y, z, 1.0F, 0.86F, 0.20F, alpha);
        if (segments[3]) renderQuad(matrix, consumer, x - w, y - h - t, z, x + w, y - h, z, 1.0F, 0.86F, 0.20F, alpha);
        if (segments[4]) renderQuad(matrix, consumer, x - w, y - h, z, x - w + t, y, z, 1.0F, 0.86F, 0.20F, alpha);
        if (segments[5]) renderQuad(matrix, consumer, x - w, y, z, x - w + t, y + h, z, 1.0F, 0.86F, 0.20F, alpha);
        if (segments[6]) renderQuad(matrix, consumer, x - w, y - t * 0.5F, z, x + w, y + t * 0.5F, z, 1.0F, 0.86F, 0.20F, alpha);
    }

    /**
     * Draws a flat band 0.16 wide around the vertical axis at the given height, starting at the
     * spin angle. Each step's far side is 0.08 higher than its near side, which gives the band a
     * sawtooth edge. The inner edge fades to 14% alpha.
     */
    private static void renderSwirlRing(Matrix4f matrix, VertexConsumer consumer, float radius, float height,
                                        float spin, float red, float green, float blue, float alpha) {
        for (int i = 0; i < SEGMENTS; i++) {
            float a0 = i * ((float) Math.PI * 2.0F) / SEGMENTS + spin;
            float a1 = (i + 1) * ((float) Math.PI * 2.0F) / SEGMENTS + spin;
            float w = 0.08F;
            vertex(matrix, consumer, Mth.m_14089_(a0) * (radius - w), height, Mth.m_14031_(a0) * (radius - w), red, green, blue, alpha * 0.14F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * (radius - w), height + 0.08F, Mth.m_14031_(a1) * (radius - w), red, green, blue, alpha * 0.14F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * (radius + w), height + 0.08F, Mth.m_14031_(a1) * (radius + w), red, green, blue, alpha);
            vertex(matrix, consumer, Mth.m_14089_(a0) * (radius + w), height, Mth.m_14031_(a0) * (radius + w), red, green, blue, alpha);
        }
    }

    /**
     * Draws one slash 1.8 long and 0.16 tall, centred on (x, y, z) and lying along the given
     * angle.
     */
    private static void renderLongSlash(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z,
                                        float angle, float alpha) {
        float dx = Mth.m_14089_(angle) * 0.90F;
        float dz = Mth.m_14031_(angle) * 0.90F;
        renderQuad(matrix, consumer, x - dx, y - 0.08F, z - dz,
                x + dx, y + 0.08F, z + dz, 1.0F, 0.96F, 0.80F, alpha);
    }

    /**
     * Draws a flat ring of half-width halfWidth facing along depth at z, split into SEGMENTS
     * steps. The inner edge is at 18% alpha and the outer edge at full alpha.
     */
    private static void renderRing(Matrix4f matrix, VertexConsumer consumer, float radius, float halfWidth,
                                   float red, float green, float blue, float alpha, float z) {
        for (int i = 0; i < SEGMENTS; i++) {
            float a0 = i * ((float) Math.PI * 2.0F) / SEGMENTS;
            float a1 = (i + 1) * ((float) Math.PI * 2.0F) / SEGMENTS;
            vertex(matrix, consumer, Mth.m_14089_(a0) * (radius - halfWidth), Mth.m_14031_(a0) * (radius - halfWidth), z, red, green, blue, alpha * 0.18F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * (radius - halfWidth), Mth.m_14031_(a1) * (radius - halfWidth), z, red, green, blue, alpha * 0.18F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * (radius + halfWidth), Mth.m_14031_(a1) * (radius + halfWidth), z, red, green, blue, alpha);
            vertex(matrix, consumer, Mth.m_14089_(a0) * (radius + halfWidth), Mth.m_14031_(a0) * (radius + halfWidth), z, red, green, blue, alpha);
        }
    }

    /**
     * Builds a sphere as 15 horizontal bands from -7 to 7 plus 10 vertical bands from pole to
     * pole, all the same colour. The horizontal bands are brightest at the equator (0.82 × alpha)
     * and dimmest at the poles (0.48 × alpha).
     */
    private static void renderSphereShell(Matrix4f matrix, VertexConsumer consumer, float radius,
                                          float red, float green, float blue, float alpha) {
        int latBands = 7;
        for (int lat = -latBands; lat <= latBands; lat++) {
            float normalized = lat / (float) latBands;
            float y = normalized * radius;
            float ringRadius = Mth.m_14116_(Math.max(0.0F, 1.0F - normalized * normalized)) * radius;
            // The band width is 0.08 until the radius passes about 13.3. After that it grows as
            // 0.6% of the radius: 0.372 at the nine-strike blast's 62 units.
            float bandWidth = Math.max(0.08F, radius * 0.006F);
            renderHorizontalSphereBand(matrix, consumer, ringRadius, y, bandWidth, red, green, blue,
                    alpha * (0.48F + 0.34F * (1.0F - Math.abs(normalized))));
        }
        for (int longitude = 0; longitude < 10; longitude++) {
            float spin = longitude * ((float) Math.PI * 2.0F) / 10.0F;
            renderVerticalSphereBand(matrix, consumer, radius, spin, Math.max(0.08F, radius * 0.006F),
                    red, green, blue, alpha * 0.58F);
        }
    }

    private static void renderHorizontalSphereBand(Matrix4f matrix, VertexConsumer consumer, float radius, float y,
                                                   float halfWidth, float red, float green, float blue, float alpha) {
        // Bands no wider than their own half-width are skipped. This drops the pole bands, whose
        // radius is about 0.
        if (radius <= halfWidth) return;
        for (int i = 0; i < SEGMENTS; i++) {
            float a0 = i * ((float) Math.PI * 2.0F) / SEGMENTS;
            float a1 = (i + 1) * ((float) Math.PI * 2.0F) / SEGMENTS;
            vertex(matrix, consumer, Mth.m_14089_(a0) * (radius - halfWidth), y, Mth.m_14031_(a0) * (radius - halfWidth), red, green, blue, alpha * 0.18F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * (radius - halfWidth), y, Mth.m_14031_(a1) * (radius - halfWidth), red, green, blue, alpha * 0.18F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * (radius + halfWidth), y, Mth.m_14031_(a1) * (radius + halfWidth), red, green, blue, alpha);
            vertex(matrix, consumer, Mth.m_14089_(a0) * (radius + halfWidth), y, Mth.m_14031_(a0) * (radius + halfWidth), red, green, blue, alpha);
        }
    }

    /**
     * Draws half a circle from the bottom pole to the top pole in the vertical plane set by spin,
     * split into SEGMENTS steps. Each step is widened sideways by halfWidth on either side along
     * the direction a quarter turn past spin.
     */
    private static void renderVerticalSphereBand(Matrix4f matrix, VertexConsumer consumer, float radius,
                                                 float spin, float halfWidth, float red, float green, float blue,
                                                 float alpha) {
        for (int i = 0; i < SEGMENTS; i++) {
            float a0 = -((float) Math.PI / 2.0F) + i * (float) Math.PI / SEGMENTS;
            float a1 = -((float) Math.PI / 2.0F) + (i + 1) * (float) Math.PI / SEGMENTS;
            float r0 = Mth.m_14089_(a0) * radius;
            float r1 = Mth.m_14089_(a1) * radius;
            float y0 = Mth.m_14031_(a0) * radius;
            float y1 = Mth.m_14031_(a1) * radius;
            // side depends only on spin, so it is the same for every step; it is rebuilt on each
            // pass of the loop.
            Vec3 side = new Vec3(Mth.m_14089_(spin + ((float) Math.PI / 2.0F)), 0.0, Mth.m_14031_(spin + ((float) Math.PI / 2.0F)));
            Vec3 base0 = new Vec3(Mth.m_14089_(spin) * r0, y0, Mth.m_14031_(spin) * r0);
            Vec3 base1 = new Vec3(Mth.m_14089_(spin) * r1, y1, Mth.m_14031_(spin) * r1);
            Vec3 left0 = base0.m_82546_(side.m_82490_(halfWidth));
            Vec3 right0 = base0.m_82549_(side.m_82490_(halfWidth));
            Vec3 left1 = base1.m_82546_(side.m_82490_(halfWidth));
            Vec3 right1 = base1.m_82549_(side.m_82490_(halfWidth));
            vertex(matrix, consumer, (float) left0.f_82479_, (float) left0.f_82480_, (float) left0.f_82481_, red, green, blue, alpha * 0.20F);
            vertex(matrix, consumer, (float) left1.f_82479_, (float) left1.f_82480_, (float) left1.f_82481_, red, green, blue, alpha * 0.20F);
            vertex(matrix, consumer, (float) right1.f_82479_, (float) right1.f_82480_, (float) right1.f_82481_, red, green, blue, alpha);
            vertex(matrix, consumer, (float) right0.f_82479_, (float) right0.f_82480_, (float) right0.f_82481_, red, green, blue, alpha);
        }
    }

    /**
     * Emits a four-corner patch from two corners. x changes along the first edge, while y and z
     * change together along the second, so a quad with z0 != z1 is tilted in depth rather than
     * vertical.
     */
    private static void renderQuad(Matrix4f matrix, VertexConsumer consumer, float x0, float y0, float z0,
                                   float x1, float y1, float z1, float red, float green, float blue, float alpha) {
        vertex(matrix, consumer, x0, y0, z0, red, green, blue, alpha);
        vertex(matrix, consumer, x1, y0, z0, red, green, blue, alpha);
        vertex(matrix, consumer, x1, y1, z1, red, green, blue, alpha);
        vertex(matrix, consumer, x0, y1, z1, red, green, blue, alpha);
    }

    /**
     * The input is bounded to 0..1 and eased: 0 stays 0, 1 stays 1, 0.5 stays 0.5 and 0.25 becomes
     * 0.15625. Motion therefore starts and ends slowly.
     */
    private static float smoothStep(float value) {
        float t = Mth.m_14036_(value, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * Every piece of geometry passes through here: it writes one vertex with a position through
     * the matrix and a colour, and no texture or light values. The helpers always emit vertices in
     * groups of four.
     */
    private static void vertex(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z,
                               float red, float green, float blue, float alpha) {
        consumer.m_252986_(matrix, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(CrazySlotsEffectEntity entity) {
        return SLOT_TEXTURE;
    }
}
