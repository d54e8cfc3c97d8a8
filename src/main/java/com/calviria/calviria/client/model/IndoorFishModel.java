/*
 * Builds and animates a client-side EntityModel for IndoorFishEntity. createBodyLayer lays out 148
 * boxes, part_0 to part_147, as direct children of one part named "root"; the constructor keeps
 * that child, and m_6973_ and m_7695_ reach the rest only through it. m_6973_ looks parts up by
 * "part_" plus an index, so the names built in createBodyLayer and the index ranges in m_6973_
 * must stay in step. A swimAmount taken from entity.m_20184_() and a swimPhase taken from
 * ageInTicks drive one travelling wave, which applyBodyWave adds onto each part, while
 * animateLinkedPart and flutterFin add extra terms to chosen parts.
 */
package com.calviria.calviria.client.model;

import com.calviria.calviria.entity.IndoorFishEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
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
 * An instance keeps no per-frame state of its own: m_6973_ writes into the fields of the parts
 * under root, and the next m_7695_ draws whatever those fields hold, so the two calls share that
 * part tree.
 */
public class IndoorFishModel extends EntityModel<IndoorFishEntity> {
    /**
     * Static and final, so every instance shares this one identifier, made from the "calviria"
     * namespace, the "indoor_fish" path and the "main" layer name.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("calviria", "indoor_fish"), "main");

    /**
     * Holds the child named "root", not the part passed to the constructor; createBodyLayer adds
     * every part_ child to that child, so each by-name lookup in m_6973_ starts from here.
     */
    private final ModelPart root;

    /**
     * The part passed in needs a child under the exact name "root" used in createBodyLayer, and
     * that child needs every part_0 to part_147 name that m_6973_ looks up.
     */
    public IndoorFishModel(ModelPart root) {
        this.root = root.m_171324_("root");
    }

    /**
     * Every box hangs directly off root with no deeper nesting, so no part_ box carries another
     * with it and the animation can give each its own offset. Below, x, y and z simply label the
     * first, second and third value of each triple passed to PartPose.m_171423_ and m_171488_. For
     * most parts the first three m_171488_ numbers are minus half the next three, to rounding,
     * which centres the box on its pose position.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.m_171576_();

        // root's own pose is (0, 20, 0) with an empty box list, so it adds no box itself and only
        // places its children; m_6973_ adds a bob to its f_104201_ and sets its f_104204_ and
        // f_104205_, which moves all 148 boxes together.
        PartDefinition root = partdefinition.m_171599_("root", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 20.0F, 0.0F));
        // part_0 to part_3 sit at the most negative x of the model, from about -27.8 to -26.1, and
        // m_6973_ gives all four the same offset each call. part_0's box is not centred in y: with
        // pose y -2.8 and a box starting at -2.2 over 5.4, it spans -5.0 to 0.4.
        root.m_171599_("part_0", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-3.9F, -2.2F, -2.6F, 7.8F, 5.4F, 5.2F, new CubeDeformation(0.0F)), PartPose.m_171423_(-27.8F, -2.8F, 0.0F, 0.0F, 0.0F, 0.0F));
        // part_1 is centred in y but not in x: starting at -3.7 over 8.4 from pose x -27.7, it
        // spans -31.4 to -23.0; its sixth pose value is -0.392699.
        root.m_171599_("part_1", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-3.7F, -1.125F, -2.7F, 8.4F, 2.25F, 5.4F, new CubeDeformation(0.0F)), PartPose.m_171423_(-27.7F, 2.375F, 0.0F, 0.0F, 0.0F, -0.392699F));
        // part_2 and part_3 mirror each other across z = 0 at ±2.72; with a half depth of 0.12
        // their inner faces land at ±2.6, exactly on part_0's faces, which span -2.6 to 2.6.
        root.m_171599_("part_2", CubeListBuilder.m_171558_().m_171514_(96, 0).m_171488_(-0.39F, -0.39F, -0.12F, 0.78F, 0.78F, 0.24F, new CubeDeformation(0.0F)), PartPose.m_171423_(-26.1F, -1.0F, -2.72F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_3", CubeListBuilder.m_171558_().m_171514_(96, 0).m_171488_(-0.39F, -0.39F, -0.12F, 0.78F, 0.78F, 0.24F, new CubeDeformation(0.0F)), PartPose.m_171423_(-26.1F, -1.0F, 2.72F, 0.0F, 0.0F, 0.0F));
        // From part_4 to part_141 the parts come in segments, each led by a box whose m_171514_
        // arguments are (0, 0), at y -1.0. The 30 lead boxes run evenly from x -23.0 (part_4) to
        // 33.0 (part_139), 56 / 29 ≈ 1.931 apart, and shrink steadily: part_4 is 2.9 × 4.7 × 4.6
        // and part_139 is 2.15 × 2.6 × 2.95.
        root.m_171599_("part_4", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.45F, -2.35F, -2.3F, 2.9F, 4.7F, 4.6F, new CubeDeformation(0.0F)), PartPose.m_171423_(-23.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        // Each lead box is followed by a thin pair, 0.42 deep, placed 0.05 further toward negative
        // x, at y -0.55 and mirrored z; the negative-z piece has sixth pose value -0.10472 and the
        // positive-z piece +0.10472. Their z spacing shrinks with the body, from ±2.65 here to
        // ±1.825 at part_140 and part_141.
        root.m_171599_("part_5", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.841F, -1.692F, -0.21F, 1.682F, 3.384F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-23.05F, -0.55F, -2.65F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_6", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.841F, -1.692F, -0.21F, 1.682F, 3.384F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-23.05F, -0.55F, 2.65F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_7", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.4371F, -2.3138F, -2.2716F, 2.8741F, 4.6276F, 4.5431F, new CubeDeformation(0.0F)), PartPose.m_171423_(-21.069F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_8", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.8335F, -1.6659F, -0.21F, 1.667F, 3.3319F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-21.119F, -0.55F, -2.6216F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_9", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.8335F, -1.6659F, -0.21F, 1.667F, 3.3319F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-21.119F, -0.55F, 2.6216F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_10", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.4241F, -2.2776F, -2.2431F, 2.8483F, 4.5552F, 4.4862F, new CubeDeformation(0.0F)), PartPose.m_171423_(-19.1379F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_11", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.826F, -1.6399F, -0.21F, 1.652F, 3.2797F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-19.1879F, -0.55F, -2.5931F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_12", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.826F, -1.6399F, -0.21F, 1.652F, 3.2797F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-19.1879F, -0.55F, 2.5931F, 0.0F, 0.0F, 0.10472F));
        // From part_13 to part_132 each segment has five parts instead of three: lead box, side
        // pair, then two upright pieces centred at z = 0. That makes 24 five-part segments between
        // three three-part segments at each end (3 + 24 + 3 = 30), so the index step between lead
        // boxes is 3 at the ends and 5 in the middle.
        root.m_171599_("part_13", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.4112F, -2.2414F, -2.2147F, 2.8224F, 4.4828F, 4.4293F, new CubeDeformation(0.0F)), PartPose.m_171423_(-17.2069F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_14", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.8185F, -1.6138F, -0.21F, 1.637F, 3.2276F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-17.2569F, -0.55F, -2.5647F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_15", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.8185F, -1.6138F, -0.21F, 1.637F, 3.2276F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-17.2569F, -0.55F, 2.5647F, 0.0F, 0.0F, 0.10472F));
        // Each taller upright piece sits 0.1 toward negative x from its lead box and has half
        // height equal to the lead box's minus 0.2. Here the half heights are 2.2414 and 2.0414,
        // so part_16 spans y -7.2242 to -3.1414 and overlaps part_13's edge at -3.2414 by 0.1; the
        // same 0.1 overlap holds at part_131.
        root.m_171599_("part_16", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -2.0414F, -0.32F, 0.48F, 4.0828F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(-17.3069F, -5.1828F, 0.0F, 0.0F, 0.0F, 0.0F));
        // The smaller upright pieces keep one size, 0.28 × 1.0 × 0.36, in every segment and sit
        // 0.2 toward positive x from their taller partner; here part_17 spans y -8.0041 to
        // -7.0041, overlapping part_16's far end at -7.2242.
        root.m_171599_("part_17", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(-17.1069F, -7.5041F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_18", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.3983F, -2.2052F, -2.1862F, 2.7966F, 4.4103F, 4.3724F, new CubeDeformation(0.0F)), PartPose.m_171423_(-15.2759F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_19", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.811F, -1.5877F, -0.21F, 1.622F, 3.1754F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-15.3259F, -0.55F, -2.5362F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_20", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.811F, -1.5877F, -0.21F, 1.622F, 3.1754F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-15.3259F, -0.55F, 2.5362F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_21", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -2.0052F, -0.32F, 0.48F, 4.0104F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(-15.3759F, -5.1103F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_22", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(-15.1759F, -7.3955F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_23", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.3853F, -2.169F, -2.1578F, 2.7707F, 4.3379F, 4.3155F, new CubeDeformation(0.0F)), PartPose.m_171423_(-13.3448F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_24", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.8035F, -1.5617F, -0.21F, 1.607F, 3.1233F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-13.3948F, -0.55F, -2.5078F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_25", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.8035F, -1.5617F, -0.21F, 1.607F, 3.1233F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-13.3948F, -0.55F, 2.5078F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_26", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.969F, -0.32F, 0.48F, 3.9379F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(-13.4448F, -5.0379F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_27", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(-13.2448F, -7.2869F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_28", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.3724F, -2.1328F, -2.1293F, 2.7448F, 4.2655F, 4.2586F, new CubeDeformation(0.0F)), PartPose.m_171423_(-11.4138F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_29", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.796F, -1.5356F, -0.21F, 1.592F, 3.0712F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-11.4638F, -0.55F, -2.4793F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_30", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.796F, -1.5356F, -0.21F, 1.592F, 3.0712F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-11.4638F, -0.55F, 2.4793F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_31", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.9328F, -0.32F, 0.48F, 3.8655F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(-11.5138F, -4.9655F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_32", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(-11.3138F, -7.1783F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_33", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.3595F, -2.0966F, -2.1009F, 2.719F, 4.1931F, 4.2017F, new CubeDeformation(0.0F)), PartPose.m_171423_(-9.4828F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_34", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.7885F, -1.5095F, -0.21F, 1.577F, 3.019F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-9.5328F, -0.55F, -2.4509F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_35", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.7885F, -1.5095F, -0.21F, 1.577F, 3.019F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-9.5328F, -0.55F, 2.4509F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_36", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.8966F, -0.32F, 0.48F, 3.7931F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(-9.5828F, -4.8931F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_37", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(-9.3828F, -7.0697F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_38", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.3466F, -2.0603F, -2.0724F, 2.6931F, 4.1207F, 4.1448F, new CubeDeformation(0.0F)), PartPose.m_171423_(-7.5517F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_39", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.781F, -1.4835F, -0.21F, 1.562F, 2.9669F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-7.6017F, -0.55F, -2.4224F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_40", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.781F, -1.4835F, -0.21F, 1.562F, 2.9669F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-7.6017F, -0.55F, 2.4224F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_41", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.8603F, -0.32F, 0.48F, 3.7207F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(-7.6517F, -4.8207F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_42", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(-7.4517F, -6.961F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_43", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.3336F, -2.0241F, -2.044F, 2.6672F, 4.0483F, 4.0879F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.6207F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_44", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.7735F, -1.4574F, -0.21F, 1.547F, 2.9148F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.6707F, -0.55F, -2.394F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_45", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.7735F, -1.4574F, -0.21F, 1.547F, 2.9148F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.6707F, -0.55F, 2.394F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_46", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.8241F, -0.32F, 0.48F, 3.6483F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.7207F, -4.7483F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_47", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.5207F, -6.8524F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_48", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.3207F, -1.9879F, -2.0155F, 2.6414F, 3.9759F, 4.031F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.6897F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_49", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.766F, -1.4313F, -0.21F, 1.532F, 2.8626F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.7397F, -0.55F, -2.3655F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_50", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.766F, -1.4313F, -0.21F, 1.532F, 2.8626F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.7397F, -0.55F, 2.3655F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_51", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.7879F, -0.32F, 0.48F, 3.5759F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.7897F, -4.6759F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_52", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(-3.5897F, -6.7438F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_53", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.3078F, -1.9517F, -1.9871F, 2.6155F, 3.9034F, 3.9741F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.7586F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_54", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.7585F, -1.4052F, -0.21F, 1.517F, 2.8105F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.8086F, -0.55F, -2.3371F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_55", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.7585F, -1.4052F, -0.21F, 1.517F, 2.8105F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.8086F, -0.55F, 2.3371F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_56", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.7517F, -0.32F, 0.48F, 3.5035F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.8586F, -4.6035F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_57", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.6586F, -6.6352F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_58", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.2948F, -1.9155F, -1.9586F, 2.5897F, 3.831F, 3.9172F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.1724F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_59", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.751F, -1.3792F, -0.21F, 1.502F, 2.7583F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.1224F, -0.55F, -2.3086F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_60", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.751F, -1.3792F, -0.21F, 1.502F, 2.7583F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.1224F, -0.55F, 2.3086F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_61", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.7155F, -0.32F, 0.48F, 3.431F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0724F, -4.531F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_62", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.2724F, -6.5266F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_63", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.2819F, -1.8793F, -1.9302F, 2.5638F, 3.7586F, 3.8603F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.1035F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_64", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.7435F, -1.3531F, -0.21F, 1.487F, 2.7062F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0535F, -0.55F, -2.2802F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_65", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.7435F, -1.3531F, -0.21F, 1.487F, 2.7062F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0535F, -0.55F, 2.2802F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_66", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.6793F, -0.32F, 0.48F, 3.3586F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.0035F, -4.4586F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_67", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.2035F, -6.4179F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_68", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.269F, -1.8431F, -1.9017F, 2.5379F, 3.6862F, 3.8034F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.0345F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_69", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.736F, -1.327F, -0.21F, 1.472F, 2.6541F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.9845F, -0.55F, -2.2517F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_70", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.736F, -1.327F, -0.21F, 1.472F, 2.6541F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.9845F, -0.55F, 2.2517F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_71", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.6431F, -0.32F, 0.48F, 3.2862F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.9345F, -4.3862F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_72", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(4.1345F, -6.3093F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_73", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.256F, -1.8069F, -1.8733F, 2.5121F, 3.6138F, 3.7466F, new CubeDeformation(0.0F)), PartPose.m_171423_(5.9655F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_74", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.7285F, -1.301F, -0.21F, 1.457F, 2.6019F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(5.9155F, -0.55F, -2.2233F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_75", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.7285F, -1.301F, -0.21F, 1.457F, 2.6019F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(5.9155F, -0.55F, 2.2233F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_76", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.6069F, -0.32F, 0.48F, 3.2138F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(5.8655F, -4.3138F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_77", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(6.0655F, -6.2007F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_78", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.2431F, -1.7707F, -1.8448F, 2.4862F, 3.5414F, 3.6897F, new CubeDeformation(0.0F)), PartPose.m_171423_(7.8966F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_79", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.721F, -1.2749F, -0.21F, 1.442F, 2.5498F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(7.8466F, -0.55F, -2.1948F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_80", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.721F, -1.2749F, -0.21F, 1.442F, 2.5498F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(7.8466F, -0.55F, 2.1948F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_81", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.5707F, -0.32F, 0.48F, 3.1414F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(7.7966F, -4.2414F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_82", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(7.9966F, -6.0921F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_83", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.2302F, -1.7345F, -1.8164F, 2.4604F, 3.469F, 3.6328F, new CubeDeformation(0.0F)), PartPose.m_171423_(9.8276F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_84", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.7135F, -1.2488F, -0.21F, 1.427F, 2.4977F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(9.7776F, -0.55F, -2.1664F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_85", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.7135F, -1.2488F, -0.21F, 1.427F, 2.4977F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(9.7776F, -0.55F, 2.1664F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_86", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.5345F, -0.32F, 0.48F, 3.069F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(9.7276F, -4.169F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_87", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(9.9276F, -5.9835F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_88", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.2172F, -1.6983F, -1.7879F, 2.4345F, 3.3966F, 3.5759F, new CubeDeformation(0.0F)), PartPose.m_171423_(11.7586F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_89", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.706F, -1.2228F, -0.21F, 1.412F, 2.4455F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(11.7086F, -0.55F, -2.1379F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_90", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.706F, -1.2228F, -0.21F, 1.412F, 2.4455F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(11.7086F, -0.55F, 2.1379F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_91", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.4983F, -0.32F, 0.48F, 2.9966F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(11.6586F, -4.0966F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_92", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(11.8586F, -5.8748F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_93", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.2043F, -1.6621F, -1.7595F, 2.4086F, 3.3241F, 3.519F, new CubeDeformation(0.0F)), PartPose.m_171423_(13.6897F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_94", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.6985F, -1.1967F, -0.21F, 1.397F, 2.3934F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(13.6397F, -0.55F, -2.1095F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_95", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.6985F, -1.1967F, -0.21F, 1.397F, 2.3934F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(13.6397F, -0.55F, 2.1095F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_96", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.4621F, -0.32F, 0.48F, 2.9241F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(13.5897F, -4.0241F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_97", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(13.7897F, -5.7662F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_98", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.1914F, -1.6259F, -1.731F, 2.3828F, 3.2517F, 3.4621F, new CubeDeformation(0.0F)), PartPose.m_171423_(15.6207F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_99", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.691F, -1.1706F, -0.21F, 1.382F, 2.3412F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(15.5707F, -0.55F, -2.081F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_100", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.691F, -1.1706F, -0.21F, 1.382F, 2.3412F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(15.5707F, -0.55F, 2.081F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_101", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.4259F, -0.32F, 0.48F, 2.8517F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(15.5207F, -3.9517F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_102", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(15.7207F, -5.6576F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_103", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.1784F, -1.5897F, -1.7026F, 2.3569F, 3.1793F, 3.4052F, new CubeDeformation(0.0F)), PartPose.m_171423_(17.5517F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_104", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.6835F, -1.1446F, -0.21F, 1.367F, 2.2891F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(17.5017F, -0.55F, -2.0526F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_105", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.6835F, -1.1446F, -0.21F, 1.367F, 2.2891F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(17.5017F, -0.55F, 2.0526F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_106", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.3897F, -0.32F, 0.48F, 2.7793F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(17.4517F, -3.8793F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_107", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(17.6517F, -5.549F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_108", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.1655F, -1.5535F, -1.6741F, 2.331F, 3.1069F, 3.3483F, new CubeDeformation(0.0F)), PartPose.m_171423_(19.4828F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_109", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.676F, -1.1185F, -0.21F, 1.352F, 2.237F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(19.4328F, -0.55F, -2.0241F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_110", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.676F, -1.1185F, -0.21F, 1.352F, 2.237F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(19.4328F, -0.55F, 2.0241F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_111", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.3534F, -0.32F, 0.48F, 2.7069F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(19.3828F, -3.8069F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_112", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(19.5828F, -5.4403F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_113", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.1526F, -1.5172F, -1.6457F, 2.3052F, 3.0345F, 3.2914F, new CubeDeformation(0.0F)), PartPose.m_171423_(21.4138F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_114", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.6685F, -1.0924F, -0.21F, 1.337F, 2.1848F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(21.3638F, -0.55F, -1.9957F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_115", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.6685F, -1.0924F, -0.21F, 1.337F, 2.1848F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(21.3638F, -0.55F, 1.9957F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_116", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.3172F, -0.32F, 0.48F, 2.6345F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(21.3138F, -3.7345F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_117", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(21.5138F, -5.3317F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_118", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.1397F, -1.481F, -1.6172F, 2.2793F, 2.9621F, 3.2345F, new CubeDeformation(0.0F)), PartPose.m_171423_(23.3448F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_119", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.661F, -1.0663F, -0.21F, 1.322F, 2.1327F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(23.2948F, -0.55F, -1.9672F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_120", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.661F, -1.0663F, -0.21F, 1.322F, 2.1327F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(23.2948F, -0.55F, 1.9672F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_121", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.281F, -0.32F, 0.48F, 2.5621F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(23.2448F, -3.6621F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_122", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(23.4448F, -5.2231F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_123", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.1267F, -1.4448F, -1.5888F, 2.2535F, 2.8897F, 3.1776F, new CubeDeformation(0.0F)), PartPose.m_171423_(25.2759F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_124", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.6535F, -1.0403F, -0.21F, 1.307F, 2.0806F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(25.2259F, -0.55F, -1.9388F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_125", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.6535F, -1.0403F, -0.21F, 1.307F, 2.0806F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(25.2259F, -0.55F, 1.9388F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_126", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.2448F, -0.32F, 0.48F, 2.4897F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(25.1759F, -3.5897F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_127", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(25.3759F, -5.1145F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_128", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.1138F, -1.4086F, -1.5603F, 2.2276F, 2.8172F, 3.1207F, new CubeDeformation(0.0F)), PartPose.m_171423_(27.2069F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_129", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.646F, -1.0142F, -0.21F, 1.292F, 2.0284F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(27.1569F, -0.55F, -1.9103F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_130", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.646F, -1.0142F, -0.21F, 1.292F, 2.0284F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(27.1569F, -0.55F, 1.9103F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_131", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.24F, -1.2086F, -0.32F, 0.48F, 2.4172F, 0.64F, new CubeDeformation(0.0F)), PartPose.m_171423_(27.1069F, -3.5172F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_132", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-0.14F, -0.5F, -0.18F, 0.28F, 1.0F, 0.36F, new CubeDeformation(0.0F)), PartPose.m_171423_(27.3069F, -5.0059F, 0.0F, 0.0F, 0.0F, 0.0F));
        // The last three segments, part_133 to part_141, drop the upright pieces and return to the
        // three-part layout of part_4 to part_12.
        root.m_171599_("part_133", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.1009F, -1.3724F, -1.5319F, 2.2017F, 2.7448F, 3.0638F, new CubeDeformation(0.0F)), PartPose.m_171423_(29.1379F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_134", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.6385F, -0.9881F, -0.21F, 1.277F, 1.9763F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(29.0879F, -0.55F, -1.8819F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_135", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.6385F, -0.9881F, -0.21F, 1.277F, 1.9763F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(29.0879F, -0.55F, 1.8819F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_136", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.0879F, -1.3362F, -1.5035F, 2.1759F, 2.6724F, 3.0069F, new CubeDeformation(0.0F)), PartPose.m_171423_(31.069F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_137", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.631F, -0.9621F, -0.21F, 1.262F, 1.9241F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(31.019F, -0.55F, -1.8535F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_138", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.631F, -0.9621F, -0.21F, 1.262F, 1.9241F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(31.019F, -0.55F, 1.8535F, 0.0F, 0.0F, 0.10472F));
        root.m_171599_("part_139", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-1.075F, -1.3F, -1.475F, 2.15F, 2.6F, 2.95F, new CubeDeformation(0.0F)), PartPose.m_171423_(33.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_140", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.6235F, -0.936F, -0.21F, 1.247F, 1.872F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(32.95F, -0.55F, -1.825F, 0.0F, 0.0F, -0.10472F));
        root.m_171599_("part_141", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-0.6235F, -0.936F, -0.21F, 1.247F, 1.872F, 0.42F, new CubeDeformation(0.0F)), PartPose.m_171423_(32.95F, -0.55F, 1.825F, 0.0F, 0.0F, 0.10472F));
        // part_142 and part_143 are the two large flat boxes, 1.0 deep, with m_171514_ arguments
        // (64, 0) and not centred in y. Ignoring their sixth pose values, part_142 spans x -18 to
        // -8 and y -6.45 to -1.95, and part_143 spans x -8.25 to 6.25 and y -5.6 to -1.6, so
        // part_143 starts 0.25 before part_142 ends.
        root.m_171599_("part_142", CubeListBuilder.m_171558_().m_171514_(64, 0).m_171488_(-5.0F, -2.0F, -0.5F, 10.0F, 4.5F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-13.0F, -4.45F, 0.0F, 0.0F, 0.0F, 0.043633F));
        root.m_171599_("part_143", CubeListBuilder.m_171558_().m_171514_(64, 0).m_171488_(-7.25F, -2.45F, -0.5F, 14.5F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.0F, -3.15F, 0.0F, 0.0F, 0.0F, 0.087266F));
        // part_144 and part_145 extend the model past the last lead box: part_144 spans x 33.1 to
        // 40.1, starting inside part_139's far end at 34.075, and part_145, 14 long, spans 39 to
        // 53, overlapping part_144 by 1.1.
        root.m_171599_("part_144", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-3.5F, -0.525F, -0.525F, 7.0F, 1.05F, 1.05F, new CubeDeformation(0.0F)), PartPose.m_171423_(36.6F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        root.m_171599_("part_145", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-7.0F, -0.19F, -0.19F, 14.0F, 0.38F, 0.38F, new CubeDeformation(0.0F)), PartPose.m_171423_(46.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        // part_146 and part_147 share x 53.9 and sit at y -1.42 and -0.58, 0.42 either side of the
        // -1.0 line the lead boxes use, with sixth pose values of opposite sign; ignoring those,
        // each spans x 52.8 to 55.0, over the end of part_145 at 53.
        root.m_171599_("part_146", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-1.1F, -0.21F, -0.28F, 2.2F, 0.42F, 0.56F, new CubeDeformation(0.0F)), PartPose.m_171423_(53.9F, -1.42F, 0.0F, 0.0F, 0.0F, -0.418879F));
        root.m_171599_("part_147", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(-1.1F, -0.21F, -0.28F, 2.2F, 0.42F, 0.56F, new CubeDeformation(0.0F)), PartPose.m_171423_(53.9F, -0.58F, 0.0F, 0.0F, 0.0F, 0.418879F));

        // Each call starts from a new MeshDefinition and keeps nothing in a field, so every call
        // returns a separate, independent definition.
        return LayerDefinition.m_171565_(meshdefinition, 128, 128);
    }

    /**
     * Sets the pose for one frame in stages: the pass over all parts, root motion, parts 0 to 3,
     * the body loop, the linked parts, then the fin flutter. After the root lines every stage only
     * adds into part fields, so their order among themselves changes nothing beyond float
     * rounding; the first pass must stay first.
     */
    @Override
    public void m_6973_(IndoorFishEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Every later step writes with += into fields of parts reached through root, and nothing
        // after this pass undoes a += from an earlier call, so this pass over every part from
        // m_171331_ has to stay ahead of all of them.
        this.root.m_171331_().forEach(ModelPart::m_233569_);

        // speed is the m_165924_() value of entity.m_20184_(), cast down to float; it is read only
        // through speed * 14.0F on the next line.
        float speed = (float)entity.m_20184_().m_165924_();
        // speed * 14 equals 0.75 at a speed of about 0.054 and 1.75 at 0.125, the two values
        // passed to m_14036_ with it; for example a speed of 0.1 gives 1.4. swimAmount then scales
        // every bend, twist and extraYaw term, but not the root's f_104201_ bob, its f_104205_
        // sway, the extraRoll terms or the flutter.
        float swimAmount = Mth.m_14036_(speed * 14.0F, 0.75F, 1.75F);

        // swimPhase advances 0.95 per unit of ageInTicks; the root's f_104204_, parts 0 to 3, the
        // body loop and the linked parts all read it, so they share one rhythm, while the bob, the
        // root's f_104205_ and the flutter run at their own rates from ageInTicks.
        float swimPhase = ageInTicks * 0.95F;

        // Added to rather than set, so the value already in f_104201_ is kept and only shifted by
        // 0.38 times the m_14031_ term at 0.16 per tick; entity.m_19879_() shifts the phase, so
        // two entities whose values differ bob out of step.
        this.root.f_104201_ += Mth.m_14031_(ageInTicks * 0.16F + entity.m_19879_()) * 0.38F;
        // Unlike f_104201_ above, f_104204_ and f_104205_ are assigned, replacing whatever they
        // held. The f_104204_ factor is 0.08 × swimAmount, 0.06 at swimAmount 0.75 and 0.14 at
        // 1.75; the f_104205_ term next has a fixed 0.07 factor and takes 0.31 × m_19879_() into
        // its phase.
        this.root.f_104204_ = Mth.m_14031_(swimPhase) * 0.08F * swimAmount;
        this.root.f_104205_ = Mth.m_14031_(ageInTicks * 0.21F + entity.m_19879_() * 0.31F) * 0.07F;

        // All four parts receive the same wave value, so part_0 to part_3 move as one rigid group;
        // each needs its "part_" name under root for the lookup to succeed.
        for (int i = 0; i <= 3; i++) {
            ModelPart head = this.root.m_171324_("part_" + i);
            // The phase is swimPhase + 0.45 while the body loop gives part_4 swimPhase itself, so
            // this group runs 0.45 ahead of the first body part. At swimAmount 1.0 the factor is
            // 0.16, and f_104204_ gets 0.08 of that, 0.0128 times the m_14031_ term.
            float wave = Mth.m_14031_(swimPhase + 0.45F) * 0.16F * swimAmount;
            head.f_104202_ += wave;
            head.f_104204_ += wave * 0.08F;
        }

        // Body segments and side fins: the wave travels from head to tail and grows toward the tail.
        for (int i = 4; i <= 141; i++) {
            // The loop covers part_4 to part_141, exactly the indices not handled by the group
            // above or the six animateLinkedPart calls, so each of the 148 parts gets one wave.
            ModelPart body = this.root.m_171324_("part_" + i);
            // 137 is 141 - 4, so progress runs from 0 at part_4 to 1 at part_141 and matches the 0
            // and 1 passed to m_14036_. Progress follows the index, not x: lead boxes step it by
            // 3/137 or 5/137, and side and upright pieces get more than their own lead box, e.g.
            // part_13 at 9/137 ≈ 0.066 and part_17 at 13/137 ≈ 0.095. Changing the part count
            // means updating both this divisor and the loop bound.
            float bodyProgress = Mth.m_14036_((i - 4) / 137.0F, 0.0F, 1.0F);
            // Each index lags the one before by 7.2/137 ≈ 0.053 in phase, adding up to 7.2 across
            // the body. For example at swimPhase 9.5, part_4 uses 9.5 and part_141 uses 2.3.
            float bendPhase = swimPhase - bodyProgress * 7.2F;
            float side = Mth.m_14031_(bendPhase);
            float roll = Mth.m_14089_(bendPhase);
            // Both amplitudes grow linearly with progress: bend goes from 0.14 to 1.59 and twist
            // from 0.08 to 0.66, each times swimAmount. At swimAmount 1.75 part_141 gets bend
            // 2.7825 and twist 1.155, while part_4 gets 0.245 and 0.14.
            float bend = (0.14F + bodyProgress * 1.45F) * swimAmount;
            float twist = (0.08F + bodyProgress * 0.58F) * swimAmount;

            // side and roll come from m_14031_ and m_14089_ of the same bendPhase; applyBodyWave
            // uses side for the f_104202_ and f_104204_ terms and roll for the f_104205_ and
            // f_104201_ terms.
            applyBodyWave(body, side, roll, bend, twist, bodyProgress, swimAmount);
        }

        // The progress argument places each part on the body wave: 0.44 and 0.60 for the two
        // larger pieces, and about 1 for the pieces past the tail. extraYaw and extraRoll then add extra
        // motion on top of the shared wave.
        animateLinkedPart("part_142", swimPhase, swimAmount, 0.44F, 0.35F, 0.10F);
        animateLinkedPart("part_143", swimPhase, swimAmount, 0.60F, 0.36F, 0.08F);
        // At progress 0.95 the shared bend is (0.14 + 0.95 × 1.45) × swimAmount = 1.5175 ×
        // swimAmount, just below the 1.59 of the last body part; the next three calls use progress
        // 1.00 and so match part_141's phase exactly, differing only in their extra terms.
        animateLinkedPart("part_144", swimPhase, swimAmount, 0.95F, 0.62F, 0.12F);
        animateLinkedPart("part_145", swimPhase, swimAmount, 1.00F, 0.78F, 0.16F);
        // Same progress and extraYaw for this pair, but opposite extraRoll signs, which keeps the mirror
        // set up in createBodyLayer.
        animateLinkedPart("part_146", swimPhase, swimAmount, 1.00F, 0.90F, 0.24F);
        // extraRoll is added without swimAmount, while the shared f_104205_ term scales with it:
        // at progress 1 and swimAmount 1 the shared term is roll × 0.231, giving part_146 roll ×
        // 0.471 and part_147 roll × -0.009.
        animateLinkedPart("part_147", swimPhase, swimAmount, 1.00F, 0.90F, -0.24F);

        // Only these four side pieces, the first two pairs after part_4, flutter; the body loop
        // has already given them their wave, so the flutter adds to it. Each direction sign
        // matches that piece's sixth pose value in createBodyLayer: -1 for the negative-z piece,
        // +1 for the positive-z one.
        flutterFin("part_5", ageInTicks, -1.0F);
        flutterFin("part_6", ageInTicks, 1.0F);
        // The second pair runs 0.7 ticks ahead, shifting its m_14031_ phase by 0.7 × 0.9 = 0.63
        // and its m_14089_ phase by 0.7 × 0.75 = 0.525, so the two pairs do not move in lockstep.
        flutterFin("part_8", ageInTicks + 0.7F, -1.0F);
        flutterFin("part_9", ageInTicks + 0.7F, 1.0F);
    }

    /**
     * Only adds to the part's current values, never sets them, so callers may add more afterwards.
     * progress scales only the f_104201_ term. swimAmount is the one passed down, not the raw
     * entity speed.
     */
    private void applyBodyWave(ModelPart part, float side, float roll, float bend, float twist, float progress, float swimAmount) {
        // bend already carries swimAmount, so this term scales with swimAmount once; at progress
        // 0.5 and swimAmount 1 it is 0.865 times side.
        part.f_104202_ += side * bend;
        part.f_104204_ += side * twist;
        // This term is 0.35 of a twist-sized term and follows roll rather than side; at progress 1
        // and swimAmount 1 it adds roll × 0.231.
        part.f_104205_ += roll * twist * 0.35F;
        // This offset grows from 0.04 × swimAmount at the head to 0.22 × swimAmount at the tail. For
        // example, at progress 1 and swimAmount 1.75 it is 0.385.
        part.f_104201_ += roll * (0.04F + progress * 0.18F) * swimAmount;
    }

    /**
     * Works out the same wave that the body loop would give at the given progress, then adds extra
     * terms on top. The parameter extraYaw scales an extra f_104204_ term.
     */
    private void animateLinkedPart(String name, float phase, float swimAmount, float progress, float extraYaw, float extraRoll) {
        // Looked up by name on every call, so the name has to match one given in createBodyLayer.
        ModelPart part = this.root.m_171324_(name);
        // These lines repeat the body loop's formulas in m_6973_, so at progress 1.00 a linked
        // part gets the same side, roll, bend and twist as part_141; a change to 7.2, 0.14, 1.45,
        // 0.08 or 0.58 in one place has to be copied to the other, or linked parts leave the body
        // wave.
        float bodyPhase = phase - progress * 7.2F;
        float side = Mth.m_14031_(bodyPhase);
        float roll = Mth.m_14089_(bodyPhase);
        float bend = (0.14F + progress * 1.45F) * swimAmount;
        float twist = (0.08F + progress * 0.58F) * swimAmount;

        applyBodyWave(part, side, roll, bend, twist, progress, swimAmount);
        // These two terms come on top of the shared wave, so a linked part moves further than a
        // body segment at the same progress. For example, part_146 gets an extra 0.90 × swimAmount on
        // f_104204_.
        part.f_104204_ += side * extraYaw * swimAmount;
        // extraRoll is not multiplied by swimAmount, so this term keeps one size whatever the
        // entity's speed, unlike the extraYaw term above.
        part.f_104205_ += roll * extraRoll;
    }

    /**
     * Adds two ageInTicks-driven terms that use neither swimAmount nor swimPhase, so a fin keeps
     * moving even at the lowest swimAmount.
     */
    private void flutterFin(String name, float ageInTicks, float direction) {
        ModelPart fin = this.root.m_171324_(name);
        // With the m_14031_ term at 0, part_5 gets -0.18 and part_6 +0.18; the 0.16 factor swings
        // around that base at 0.9 per tick.
        fin.f_104205_ += direction * (0.18F + Mth.m_14031_(ageInTicks * 0.9F) * 0.16F);
        // direction is not applied here, so both fins of a pair receive the same f_104203_ value,
        // 0.10 times the m_14089_ term at 0.75 per tick.
        fin.f_104203_ += Mth.m_14089_(ageInTicks * 0.75F) * 0.10F;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Draws root, and through it all 148 parts with the values m_6973_ left in their fields;
        // packedLight, packedOverlay and the red, green, blue and alpha values are passed on
        // unchanged.
        this.root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
