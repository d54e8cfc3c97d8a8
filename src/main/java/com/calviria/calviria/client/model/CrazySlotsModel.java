package com.calviria.calviria.client.model;

import com.calviria.calviria.entity.CrazySlotsEffectEntity;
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

/**
 * The slot machine: a cabinet centred on the origin with a lever on its side and three reels set
 * into its front (-z) face. The renderer poses it through animate, not m_6973_.
 */
public class CrazySlotsModel extends EntityModel<CrazySlotsEffectEntity> {
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(new ResourceLocation("calviria", "crazy_slots"), "main");
	private final ModelPart cabinet;
	private final ModelPart[] reels;

	public CrazySlotsModel(ModelPart root) {
		this.cabinet = root.m_171324_("cabinet");
		this.reels = new ModelPart[] {
				this.cabinet.m_171324_("reel_left"),
				this.cabinet.m_171324_("reel_middle"),
				this.cabinet.m_171324_("reel_right")
		};
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// The cabinet spans x -6 to 6, y -8 to 8 and z -5 to 5; the lever stands on its +x side.
		PartDefinition cabinet = partdefinition.m_171599_("cabinet", CubeListBuilder.m_171558_()
				.m_171514_(0, 0)
				.m_171488_(-6.0F, -8.0F, -5.0F, 12.0F, 16.0F, 10.0F, new CubeDeformation(0.0F))
				.m_171514_(48, 26)
				.m_171488_(6.0F, -7.0F, -0.5F, 1.0F, 7.0F, 1.0F, new CubeDeformation(0.0F))
				.m_171514_(52, 26)
				.m_171488_(5.5F, -9.0F, -1.0F, 2.0F, 2.0F, 2.0F, new CubeDeformation(0.0F))
		, PartPose.f_171404_);

		// Each reel turns about x on its pivot in the front face, half of it standing out.
		cabinet.m_171599_("reel_left", CubeListBuilder.m_171558_().m_171514_(0, 26).m_171488_(-1.5F, -2.5F, -2.5F, 3.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(-4.0F, -1.0F, -5.0F));
		cabinet.m_171599_("reel_middle", CubeListBuilder.m_171558_().m_171514_(16, 26).m_171488_(-1.5F, -2.5F, -2.5F, 3.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -1.0F, -5.0F));
		cabinet.m_171599_("reel_right", CubeListBuilder.m_171558_().m_171514_(32, 26).m_171488_(-1.5F, -2.5F, -2.5F, 3.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(4.0F, -1.0F, -5.0F));

		return LayerDefinition.m_171565_(meshdefinition, 64, 64);
	}

	/**
	 * While spinning, each reel turns with age, each a little out of step with the one before; once
	 * stopped they all rest at their starting face. progress is the effect's progress, which the
	 * renderer already turns into spinning.
	 */
	public void animate(float ageInTicks, float progress, boolean spinning) {
		for (int i = 0; i < this.reels.length; i++) {
			this.reels[i].f_104203_ = spinning ? ageInTicks * 0.9F + i * 1.3F : 0.0F;
		}
	}

	@Override
	public void m_6973_(CrazySlotsEffectEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

	@Override
	public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		this.cabinet.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
	}
}
