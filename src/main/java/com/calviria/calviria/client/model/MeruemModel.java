/*
 * Builds and poses a six-part humanoid whose parts all hang directly off the root, so turning the
 * head or a limb moves nothing else. The layer is baked from createBodyLayer, and the constructor
 * picks the parts out by name. m_6973_ sets their rotations each frame, and rendering draws all
 * six in a fixed order with the same light and tint.
 */
package com.calviria.calviria.client.model;

import com.calviria.calviria.entity.MeruemEntity;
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
 * Meruem's humanoid body: head, body, two arms and two legs, feet at y 24. It shares the 128 by
 * 128 texture of MeruemMorphModel and samples below that model's pieces, from row 67 down.
 */
public class MeruemModel extends EntityModel<MeruemEntity> {
	/**
	 * The key under which the baked layer is registered and fetched.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("calviria", "meruem"), "main");
	private final ModelPart head;
	private final ModelPart body;
	private final ModelPart rightArm;
	private final ModelPart leftArm;
	private final ModelPart rightLeg;
	private final ModelPart leftLeg;

	public MeruemModel(ModelPart root) {
		// Each part name must match one given in createBodyLayer.
		this.head = root.m_171324_("head");
		this.body = root.m_171324_("body");
		this.rightArm = root.m_171324_("right_arm");
		this.leftArm = root.m_171324_("left_arm");
		this.rightLeg = root.m_171324_("right_leg");
		this.leftLeg = root.m_171324_("left_leg");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// MeruemMorphModel's pieces end above row 67, or right of column 99, so these regions of
		// the sheet are free: head (0, 67), body (32, 67), arms (56, 67) and (72, 67), legs (0, 83)
		// and (16, 83).
		partdefinition.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 67).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
		// Box UV for the 8x12x4 body spans 2 x (4 + 8) = 24 by 16 pixels, columns 32 to 55, right
		// beside the 32-wide head; each 4x12x4 arm needs 16 by 16, hence columns 56 and 72.
		partdefinition.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(32, 67).m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.f_171404_);
		// The arm pivots sit 5 out and 2 down from the origin, so the right arm's box covers x -8
		// to -4 and the left arm's 4 to 8, just outside the body's -4 to 4; both rotate about the
		// shoulder.
		partdefinition.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(56, 67).m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
		partdefinition.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(72, 67).m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
		// The head's box UV ends at row 82 (67 + 16), so the legs start at row 83; they hang from
		// pivots at y 12 and reach y 24.
		partdefinition.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 83).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-2.0F, 12.0F, 0.0F));
		partdefinition.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 83).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(2.0F, 12.0F, 0.0F));

		// 128 by 128 must equal the shared texture's size, or every UV is scaled wrongly.
		return LayerDefinition.m_171565_(meshdefinition, 128, 128);
	}

	/**
	 * The head follows the look; while walking, each leg swings against the arm on its side.
	 */
	@Override
	public void m_6973_(MeruemEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// Look angles arrive in degrees, and parts rotate in radians.
		this.head.f_104204_ = netHeadYaw * ((float) Math.PI / 180.0F);
		this.head.f_104203_ = headPitch * ((float) Math.PI / 180.0F);

		// The cosine of the walk phase, scaled by walk speed; standing still gives an amount of 0,
		// so every limb returns to rest.
		float swing = Mth.m_14089_(limbSwing * 0.6F) * limbSwingAmount;
		// At phase 0 and full speed, swing is 1, giving the right leg 1.2 rad, the left leg -1.2,
		// the right arm -0.9 and the left arm 0.9.
		this.rightLeg.f_104203_ = swing * 1.2F;
		this.leftLeg.f_104203_ = -swing * 1.2F;
		this.rightArm.f_104203_ = -swing * 0.9F;
		this.leftArm.f_104203_ = swing * 0.9F;
	}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		// The body is never rotated, so only the head and limbs move.
		this.head.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		this.body.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		this.rightArm.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		this.leftArm.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		this.rightLeg.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
		this.leftLeg.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
