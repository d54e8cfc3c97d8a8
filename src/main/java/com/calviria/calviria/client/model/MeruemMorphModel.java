/*
 * Builds and animates a helmet with two angled crown pieces and a six-segment tail, outside the
 * EntityModel hierarchy. The constructor resolves the parts by the names createBodyLayer gives
 * them, walking the tail one child at a time. animate writes two rotation angles onto every tail
 * segment from the entity's age, its limb swing and the current AnimationType. The angles stay on
 * the parts after the call, so renderTail draws whatever pose the last animate call left. The
 * helmet is never animated and is drawn separately through renderHelmet.
 */
package com.calviria.calviria.client.model;

import com.calviria.calviria.animation.AnimationType;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Procedural crown/tail morph model with EntityModel-like render helpers.
 */
public class MeruemMorphModel {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
        new ResourceLocation("calviria", "meruem_morph"),
        "main"
    );

    private final ModelPart helmet;
    private final ModelPart tailBase;
    private final ModelPart tailMidA;
    private final ModelPart tailMidB;
    private final ModelPart tailMidC;
    private final ModelPart tailMidD;
    private final ModelPart tailTip;

    public MeruemMorphModel(ModelPart root) {
        this.helmet = root.m_171324_("helmet");

        this.tailBase = root.m_171324_("tail_base");
        // Each segment is looked up under the previous one because the layer nests them that way,
        // so each segment inherits its parent's rotation.
        this.tailMidA = this.tailBase.m_171324_("tail_mid_a");
        this.tailMidB = this.tailMidA.m_171324_("tail_mid_b");
        this.tailMidC = this.tailMidB.m_171324_("tail_mid_c");
        this.tailMidD = this.tailMidC.m_171324_("tail_mid_d");
        this.tailTip = this.tailMidD.m_171324_("tail_tip");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        PartDefinition helmet = root.m_171599_(
            "helmet",
            CubeListBuilder.m_171558_()
                .m_171514_(0, 0)
                .m_171488_(-5.0F, -6.7F, -5.0F, 10.0F, 3.0F, 10.0F, new CubeDeformation(0.08F))
                .m_171514_(0, 27)
                .m_171488_(-4.0F, -8.6F, -4.0F, 8.0F, 2.0F, 8.0F, new CubeDeformation(0.05F))
                .m_171514_(32, 29)
                .m_171488_(-1.5F, -10.6F, -5.0F, 3.0F, 3.0F, 10.0F, new CubeDeformation(0.03F)),
            PartPose.f_171404_
        );

        // The two crowns mirror each other: x ±2.25 and a tilt of ±0.3927 rad, which is about 22.5
        // degrees.
        helmet.m_171599_(
            "left_crown",
            CubeListBuilder.m_171558_().m_171514_(32, 58).m_171488_(-1.0F, -1.5F, -3.0F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.02F)),
            PartPose.m_171423_(-2.25F, -7.85F, 0.5F, 0.0F, 0.0F, -0.3927F)
        );

        helmet.m_171599_(
            "right_crown",
            CubeListBuilder.m_171558_().m_171514_(58, 0).m_171488_(-1.0F, -1.5F, -3.0F, 2.0F, 3.0F, 5.0F, new CubeDeformation(0.02F)),
            PartPose.m_171423_(2.25F, -7.85F, 0.5F, 0.0F, 0.0F, 0.3927F)
        );

        PartDefinition tailBase = root.m_171599_(
            "tail_base",
            CubeListBuilder.m_171558_().m_171514_(0, 54).m_171488_(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)),
            PartPose.m_171423_(0.0F, 8.0F, 2.0F, 0.28F, 0.0F, 0.0F)
        );

        // Each segment's box is 4 units deep but is offset only 3.5 from its parent, so
        // neighbouring segments overlap by 0.5 and leave no gap when bent.
        PartDefinition tailMidA = tailBase.m_171599_(
            "tail_mid_a",
            CubeListBuilder.m_171558_().m_171514_(0, 37).m_171488_(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)),
            PartPose.m_171419_(0.0F, 0.0F, 3.5F)
        );

        PartDefinition tailMidB = tailMidA.m_171599_(
            "tail_mid_b",
            CubeListBuilder.m_171558_().m_171514_(99, 87).m_171488_(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)),
            PartPose.m_171419_(0.0F, 0.0F, 3.5F)
        );

        PartDefinition tailMidC = tailMidB.m_171599_(
            "tail_mid_c",
            CubeListBuilder.m_171558_().m_171514_(0, 37).m_171488_(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)),
            PartPose.m_171419_(0.0F, 0.0F, 3.5F)
        );

        PartDefinition tailMidD = tailMidC.m_171599_(
            "tail_mid_d",
            CubeListBuilder.m_171558_().m_171514_(99, 87).m_171488_(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)),
            PartPose.m_171419_(0.0F, 0.0F, 3.5F)
        );

        // The second box has zero width in x, which makes a flat fin running z 3..8, 4 units past
        // the tip's own box.
        tailMidD.m_171599_(
            "tail_tip",
            CubeListBuilder.m_171558_().m_171514_(0, 37).m_171488_(-2.0F, -2.0F, 0.0F, 4.0F, 4.0F, 4.0F, new CubeDeformation(0.0F))
                .m_171514_(56, 58).m_171488_(0.0F, -2.0F, 3.0F, 0.0F, 4.0F, 5.0F, new CubeDeformation(0.0F)),
            PartPose.m_171419_(0.0F, 0.0F, 3.5F)
        );

        // The texture is 128x128, so the UV offsets used above, up to (99, 87), fit inside it.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    public void animate(float ageInTicks, float limbSwing, float limbSwingAmount, AnimationType animation) {
        // The limb-swing amount is clamped to 0..1, so the idle sway amplitude 0.14 + flow*0.10
        // ranges from 0.14 to 0.24.
        float flow = Mth.m_14036_(limbSwingAmount, 0.0F, 1.0F);
        float idle = Mth.m_14031_(ageInTicks * 0.07F) * (0.14F + flow * 0.10F);

        // Any animation type not listed here, null included, falls back to the mildest amplitude
        // of 0.22.
        float strike = animation == AnimationType.AURA_SYNTHESIS_TAIL_SWIPE ? 1.10F
                : animation == AnimationType.AURA_SYNTHESIS_HEAVY_BLITZ ? 0.52F
                : animation == AnimationType.AURA_SYNTHESIS_CONSUMPTION ? 0.38F : 0.22F;

        // At 0.24 rad per tick, one full swing takes about 2π/0.24 ≈ 26 ticks. Each segment lags
        // its parent by 0.48 rad, which makes a wave travel down the tail.
        float swingSpeed = 0.24F;
        this.tailBase.f_104204_ = idle + Mth.m_14031_(ageInTicks * swingSpeed) * strike;
        // Amplitude tapers from 0.94 down to 0.68 toward the tip. Because angles accumulate
        // through the nesting, the tip still sweeps the furthest. For example, at ageInTicks 0
        // with TAIL_SWIPE, midA gets sin(-0.48)*1.10*0.94 ≈ -0.48.
        this.tailMidA.f_104204_ = Mth.m_14031_(ageInTicks * swingSpeed - 0.48F) * strike * 0.94F;
        this.tailMidB.f_104204_ = Mth.m_14031_(ageInTicks * swingSpeed - 0.96F) * strike * 0.88F;
        this.tailMidC.f_104204_ = Mth.m_14031_(ageInTicks * swingSpeed - 1.44F) * strike * 0.82F;
        this.tailMidD.f_104204_ = Mth.m_14031_(ageInTicks * swingSpeed - 1.92F) * strike * 0.76F;
        this.tailTip.f_104204_ = Mth.m_14031_(ageInTicks * swingSpeed - 2.40F) * strike * 0.68F;

        // The second angle uses slower cosines. The base holds a 0.22 bias ±0.07, and each later
        // segment lags by 0.35 rad with amplitude rising from 0.07 to 0.12.
        this.tailBase.f_104203_ = 0.22F + Mth.m_14089_(ageInTicks * 0.065F) * 0.07F;
        this.tailMidA.f_104203_ = Mth.m_14089_(ageInTicks * 0.09F - 0.35F) * 0.07F;
        this.tailMidB.f_104203_ = Mth.m_14089_(ageInTicks * 0.09F - 0.70F) * 0.08F;
        this.tailMidC.f_104203_ = Mth.m_14089_(ageInTicks * 0.09F - 1.05F) * 0.09F;
        this.tailMidD.f_104203_ = Mth.m_14089_(ageInTicks * 0.09F - 1.40F) * 0.10F;
        this.tailTip.f_104203_ = Mth.m_14089_(ageInTicks * 0.09F - 1.75F) * 0.12F;
    }

    public void renderHelmet(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
        // Drawing the helmet also draws its crown children, since they are nested under it.
        this.helmet.m_104301_(poseStack, consumer, light, overlay);
    }

    public void renderTail(PoseStack poseStack, VertexConsumer consumer, int light, int overlay) {
        // Only tailBase is drawn directly. The other five segments come along as its descendants,
        // each with the angles animate last set.
        this.tailBase.m_104301_(poseStack, consumer, light, overlay);
    }
}
