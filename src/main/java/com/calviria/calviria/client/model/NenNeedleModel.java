package com.calviria.calviria.client.model;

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
import net.minecraft.world.entity.Entity;

/**
 * A static needle: a thin shaft along +Y with a round head at its back end. The renderer turns +Y
 * to the flight direction, so the point leads.
 */
public class NenNeedleModel<T extends Entity> extends EntityModel<T> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("calviria", "nen_needle"), "main");
	private final ModelPart needle;

	public NenNeedleModel(ModelPart root) {
		this.needle = root.m_171324_("needle");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// The shaft runs from y -6 to 8; the head sits behind it, from -7.5 to -6.
		partdefinition.m_171599_("needle", CubeListBuilder.m_171558_()
				.m_171514_(0, 0)
				.m_171488_(-0.5F, -6.0F, -0.5F, 1.0F, 14.0F, 1.0F, new CubeDeformation(-0.2F))
				.m_171514_(4, 0)
				.m_171488_(-0.75F, -7.5F, -0.75F, 1.5F, 1.5F, 1.5F, new CubeDeformation(0.0F))
		, PartPose.f_171404_);

		return LayerDefinition.m_171565_(meshdefinition, 16, 16);
	}

	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		this.needle.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
