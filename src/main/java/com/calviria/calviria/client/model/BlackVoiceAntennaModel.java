/*
 * Defines a single-part antenna mesh with no animation of its own, for a renderer that does the
 * orienting. Each draw renders the part as built, tinted by the colour passed in.
 */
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
 * A static antenna: a thin shaft along +Y with a knob at its back end. The renderer turns +Y to the
 * antenna's direction, so the point leads.
 */
public class BlackVoiceAntennaModel<T extends Entity> extends EntityModel<T> {
	/**
	 * The key under which the layer from createBodyLayer is registered and fetched when this model
	 * is built.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("calviria", "black_voice_antenna"), "main");
	private final ModelPart antenna;

	public BlackVoiceAntennaModel(ModelPart root) {
		// The name must match the part added in createBodyLayer.
		this.antenna = root.m_171324_("antenna");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// The shaft runs from y -6 to 6; the knob sits behind it, from -8 to -6.
		partdefinition.m_171599_("antenna", CubeListBuilder.m_171558_()
				.m_171514_(0, 0)
				.m_171488_(-0.5F, -6.0F, -0.5F, 1.0F, 12.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(4, 0)
				.m_171488_(-1.0F, -8.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
		, PartPose.f_171404_);

		// The 1x12x1 shaft's box UV spans 4 by 13 pixels from (0, 0), so the knob's 2x2x2 box, 8
		// by 4, starts at u 4 without overlap; both fit the 16 by 16 texture.
		return LayerDefinition.m_171565_(meshdefinition, 16, 16);
	}

	/**
	 * Left empty: the part keeps its zero pose, and only the renderer's transforms move it.
	 */
	@Override
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		this.antenna.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
