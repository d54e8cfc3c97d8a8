/*
 * Defines and draws a single-part entity model for DoubleMachineGunArmEntity. createBodyLayer
 * builds a 32x32-textured mesh with one part, "bb_main", made of two boxes. The constructor pulls
 * that part back out of the baked root by the same name. The render method hands every draw
 * argument straight to it.
 */
package com.calviria.calviria.client.model;

import com.calviria.calviria.entity.DoubleMachineGunArmEntity;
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

public class DoubleMachineGunArmModel extends EntityModel<DoubleMachineGunArmEntity> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("calviria", "double_machine_gun_arm_minigun"), "main");
	private final ModelPart bbMain;

	public DoubleMachineGunArmModel(ModelPart root) {
		// The name looked up here must match the one registered in createBodyLayer.
		this.bbMain = root.m_171324_("bb_main");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// The first box is 6x6x8 with a deformation of -1, so it shrinks by 1 on each side to an
		// effective 4x4x6 spanning z -3..3. The second box is 6x6x1 at z 3..4, so it sits flush
		// against the shrunk box's back face.
		partdefinition.m_171599_("bb_main", CubeListBuilder.m_171558_()
				.m_171514_(0, 0)
				.m_171488_(-3F, -3F, -4F, 6F, 6F, 8F, new CubeDeformation(-1F))
				.m_171514_(-1, 17)
				.m_171488_(-3F, -3F, 3F, 6F, 6F, 1F, new CubeDeformation(0.0F))
		, PartPose.f_171404_);

		return LayerDefinition.m_171565_(meshdefinition, 32, 32);
	}

	/**
	 * The override is empty, so nothing here ever changes bbMain's pose after createBodyLayer sets
	 * it.
	 */
	@Override
	public void m_6973_(DoubleMachineGunArmEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

	/**
	 * Light, overlay and RGBA tint are passed unchanged to bbMain, which is the only part drawn.
	 */
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		this.bbMain.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
