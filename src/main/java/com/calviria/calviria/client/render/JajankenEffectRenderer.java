/*
 * Draws a JajankenEffectEntity entirely from coloured vertices, with no texture location. The
 * overridden method reads fade, direction, scale, animation time and a style id from the entity,
 * then turns and scales the pose toward the direction. It passes the resulting matrix to one style
 * routine, and unknown styles fall back to the rock charge aura. Each style is built from shared
 * shapes: rings, blades, disks, shards, wisps, spiral trails and a three-ring energy sphere. Every
 * shape writes through the vertex helper in groups of four vertices.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.JajankenEffectEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class JajankenEffectRenderer extends EntityRenderer<JajankenEffectEntity> {
	/**
	 * Angular slices shared by rings, disks and sphere rings; each slice emits four vertices, so
	 * one full ring costs 144.
	 */
	private static final int SEGMENTS = 36;
	/**
	 * Steps along each wisp: 12 steps give 48 vertices per wisp, and the hand aura draws 24 wisps.
	 */
	private static final int WISP_SEGMENTS = 12;

	public JajankenEffectRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.f_114477_ = 0.0F;
	}

	@Override
	public void m_7392_(JajankenEffectEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
		float fade = Mth.m_14036_(entity.getFade(partialTick), 0.0F, 1.0F);
		// At or below 0.01 the method returns before anything is pushed, so even the base-class
		// call at the end is skipped.
		if (fade <= 0.01F)
			return;

		Vec3 direction = entity.getEffectDirection();
		// With f_82479_ = 1 and f_82481_ = 0, atan2 gives a heading of 90 degrees. Near-zero
		// vectors have no usable heading, so the entityYaw argument is used instead.
		float yaw = direction.m_82556_() > 1.0E-5 ? (float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_)) : entityYaw;
		// Pitch is the negated elevation above the horizontal length, so a direction rising at 45
		// degrees yields -45. Near-zero vectors fall back to the entity's own value.
		float pitch = direction.m_82556_() > 1.0E-5 ? (float) -Math.toDegrees(Math.atan2(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_))) : entity.m_146909_();
		float scale = entity.getScale();
		// Adding partialTick to the tick field keeps spin and pulse continuous between ticks.
		float animationTime = entity.f_19797_ + partialTick;

		poseStack.m_85836_();
		// Both rotations and the uniform scale are applied before the matrix is read. Matrix
		// products depend on order, so swapping the two rotations changes the resulting
		// orientation.
		poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
		poseStack.m_85841_(scale, scale, scale);

		// Style routines only read this matrix, so every shape shares the same orientation and
		// scale.
		Matrix4f matrix = poseStack.m_85850_().m_252922_();
		VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110502_());

		// Any style value not matched below, including an unknown one, renders the rock charge
		// aura.
		switch (entity.getStyle()) {
			case JajankenEffectEntity.STYLE_ROCK_IMPACT -> renderRockImpact(matrix, consumer, fade, animationTime);
			case JajankenEffectEntity.STYLE_SCISSOR_BLADE -> renderScissorBlade(matrix, consumer, fade, animationTime);
			case JajankenEffectEntity.STYLE_PAPER_BURST -> renderPaperBurst(matrix, consumer, fade, animationTime);
			case JajankenEffectEntity.STYLE_RIPPER_PUNCH -> renderRipperPunch(matrix, consumer, fade, animationTime);
			default -> renderRockCharge(matrix, consumer, fade, animationTime);
		}

		poseStack.m_85849_();
		super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
	}

	private static void renderRockCharge(Matrix4f matrix, VertexConsumer consumer, float fade, float animationTime) {
		// Compact charge aura gathered close around the hand.
		renderKoStyleHandAura(matrix, consumer, animationTime, 1.0F, 0.46F, 0.03F, fade);
	}

	private static void renderRockImpact(Matrix4f matrix, VertexConsumer consumer, float fade, float animationTime) {
		// Travel grows as the effect fades: at fade 0.5, the first ring's radius is 0.75 + 0.5 *
		// 1.6 = 1.55, and its alpha is 0.39.
		float travel = 1.0F - fade;
		renderRing(matrix, consumer, 0.75F + travel * 1.6F, 0.16F, 1.0F, 0.9F, 0.24F, fade * 0.78F, 0.0F);
		renderRing(matrix, consumer, 1.25F + travel * 2.1F, 0.10F, 1.0F, 0.34F, 0.06F, fade * 0.45F, -0.08F);
		// Each pass emits two vertices, so consecutive passes pair into one group of four. The
		// count, 18 passes or 36 vertices, stays a multiple of four. Side runs from -1 at i = 0 to
		// +1 at i = 17, so the outer width reaches 1.19 at the edges.
		for (int i = 0; i < 18; i++) {
			float side = ((i - 8.5F) / 8.5F);
			float width = 0.24F + Math.abs(side) * 0.95F;
			vertex(matrix, consumer, side * 0.20F, 0.0F, -0.20F, 1.0F, 0.45F, 0.05F, fade * 0.22F);
			vertex(matrix, consumer, side * width, 0.52F + Math.abs(side) * 0.32F, 1.7F + travel * 0.9F, 1.0F, 0.90F, 0.22F, fade * 0.64F);
		}
	}

	private static void renderScissorBlade(Matrix4f matrix, VertexConsumer consumer, float fade, float animationTime) {
		// Blades are stacked from wide, dim and furthest back to narrow, bright and frontmost. Z
		// offsets rising from -0.075 to 0 keep the layers apart.
		float pulse = 1.0F + Mth.m_14031_(animationTime * 1.15F) * 0.06F;
		renderBlade(matrix, consumer, 6.40F * pulse, 0.74F, 1.0F, 0.28F, 0.02F, fade * 0.24F, -0.075F);
		renderBlade(matrix, consumer, 6.05F * pulse, 0.34F, 1.0F, 0.72F, 0.06F, fade * 0.68F, -0.036F);
		renderBlade(matrix, consumer, 5.70F * pulse, 0.09F, 1.0F, 1.0F, 0.58F, fade, -0.012F);
		renderBlade(matrix, consumer, 5.25F * pulse, 0.035F, 1.0F, 1.0F, 0.90F, fade * 0.95F, 0.0F);
		renderScissorCore(matrix, consumer, 5.60F * pulse, fade);
	}

	private static void renderPaperBurst(Matrix4f matrix, VertexConsumer consumer, float fade, float animationTime) {
		float pulse = 1.0F + Mth.m_14031_(animationTime * 0.82F) * 0.08F;
		renderEnergySphere(matrix, consumer, 0.74F * pulse, animationTime, fade, 1.0F, 0.70F, 0.06F);
		renderRing(matrix, consumer, 0.96F * pulse, 0.08F, 1.0F, 0.93F, 0.22F, fade * 0.42F, 0.0F);
		// Fourteen shards sit evenly around the circle and rotate with time. Their radius cycles
		// 0.58, 0.70, 0.82 with i % 3.
		for (int i = 0; i < 14; i++) {
			float angle = animationTime * 0.14F + i * 6.2831855F / 14.0F;
			float radius = 0.58F + (i % 3) * 0.12F;
			float z = -0.05F + Mth.m_14031_(animationTime * 0.32F + i) * 0.08F;
			renderShard(matrix, consumer, Mth.m_14089_(angle) * radius, Mth.m_14031_(angle) * radius, z, 0.045F, 0.32F, 1.0F, 0.55F, 0.04F, fade * 0.36F);
		}
	}

	private static void renderRipperPunch(Matrix4f matrix, VertexConsumer consumer, float fade, float animationTime) {
		float travel = 1.0F - fade;
		float pulse = 1.0F + Mth.m_14031_(animationTime * 0.90F) * 0.06F;
		renderEnergySphere(matrix, consumer, (0.72F + travel * 0.42F) * pulse, animationTime, fade, 1.0F, 0.72F, 0.03F);
		renderRing(matrix, consumer, 0.92F + travel * 0.80F, 0.13F, 1.0F, 0.92F, 0.18F, fade * 0.62F, 0.02F);
		renderRing(matrix, consumer, 1.25F + travel * 1.4F, 0.08F, 1.0F, 0.36F, 0.03F, fade * 0.32F, -0.08F);
		// Six trails are spaced one sixth of a turn apart. Even trails use alpha factor 0.46 and
		// odd trails 0.68, so bright and dim alternate.
		for (int i = 0; i < 6; i++) {
			float phase = animationTime * 0.18F + i * 6.2831855F / 6.0F;
			renderSpiralTrail(matrix, consumer, phase, 0.48F + i * 0.035F, 2.8F + travel * 1.5F, fade * (0.46F + (i % 2) * 0.22F));
		}
		for (int i = 0; i < 14; i++) {
			float angle = i * 6.2831855F / 14.0F + animationTime * 0.11F;
			// Radius cycles through 0.55, 0.65, 0.75, 0.85, and travel adds up to 0.80 outward as
			// fade drops to zero.
			float radius = 0.55F + (i % 4) * 0.10F + travel * 0.80F;
			renderShard(matrix, consumer, Mth.m_14089_(angle) * radius, Mth.m_14031_(angle) * radius, 0.32F + travel * 1.1F, 0.035F, 0.32F, 1.0F, 0.83F, 0.08F, fade * 0.56F);
		}
	}

	/**
	 * Each trail makes 1.35 turns over its length while its radius widens by 0.55 and z moves from
	 * -0.25 to length - 0.25. Y is squashed to 52%, flattening the spiral into an ellipse.
	 */
	private static void renderSpiralTrail(Matrix4f matrix, VertexConsumer consumer, float phase, float radius, float length, float alpha) {
		int segments = 16;
		for (int i = 0; i < segments; i++) {
			float t0 = i / (float) segments;
			float t1 = (i + 1) / (float) segments;
			float a0 = phase + t0 * 6.2831855F * 1.35F;
			float a1 = phase + t1 * 6.2831855F * 1.35F;
			float r0 = radius + t0 * 0.55F;
			float r1 = radius + t1 * 0.55F;
			float z0 = -0.25F + t0 * length;
			float z1 = -0.25F + t1 * length;
			float w0 = 0.045F * Mth.m_14031_(t0 * 3.1415927F);
			float w1 = 0.045F * Mth.m_14031_(t1 * 3.1415927F);
			float x0 = Mth.m_14089_(a0) * r0;
			float y0 = Mth.m_14031_(a0) * r0 * 0.52F;
			float x1 = Mth.m_14089_(a1) * r1;
			float y1 = Mth.m_14031_(a1) * r1 * 0.52F;
			// One edge of each strip keeps 18% of the alpha and the other keeps full alpha. Both
			// fade by (1 - t), so the tail end is transparent.
			vertex(matrix, consumer, x0 - w0, y0, z0, 1.0F, 1.0F, 0.94F, alpha * (1.0F - t0) * 0.18F);
			vertex(matrix, consumer, x0 + w0, y0, z0, 1.0F, 1.0F, 0.94F, alpha * (1.0F - t0));
			vertex(matrix, consumer, x1 + w1, y1, z1, 1.0F, 1.0F, 0.94F, alpha * (1.0F - t1));
			vertex(matrix, consumer, x1 - w1, y1, z1, 1.0F, 1.0F, 0.94F, alpha * (1.0F - t1) * 0.18F);
		}
	}

	/**
	 * The inner edge carries 18% of the alpha, so the ring fades toward its centre. The radius is
	 * the mid-line and the band is twice halfWidth wide.
	 */
	private static void renderRing(Matrix4f matrix, VertexConsumer consumer, float radius, float halfWidth, float red, float green, float blue, float alpha, float z) {
		for (int i = 0; i < SEGMENTS; i++) {
			float a0 = i * 6.2831855F / SEGMENTS;
			float a1 = (i + 1) * 6.2831855F / SEGMENTS;
			float inner = radius - halfWidth;
			float outer = radius + halfWidth;
			vertex(matrix, consumer, Mth.m_14089_(a0) * inner, Mth.m_14031_(a0) * inner, z, red, green, blue, alpha * 0.18F);
			vertex(matrix, consumer, Mth.m_14089_(a1) * inner, Mth.m_14031_(a1) * inner, z, red, green, blue, alpha * 0.18F);
			vertex(matrix, consumer, Mth.m_14089_(a1) * outer, Mth.m_14031_(a1) * outer, z, red, green, blue, alpha);
			vertex(matrix, consumer, Mth.m_14089_(a0) * outer, Mth.m_14031_(a0) * outer, z, red, green, blue, alpha);
		}
	}

	/**
	 * The base spans the full width at depth z. The tip sits at depth length, raised 0.25,
	 * narrowed to 18% of the base width, and drawn at 8% alpha. For example, width 0.74 gives a
	 * base half-width of 0.37 and a tip half-width of about 0.067.
	 */
	private static void renderBlade(Matrix4f matrix, VertexConsumer consumer, float length, float width, float red, float green, float blue, float alpha, float z) {
		float half = width * 0.5F;
		vertex(matrix, consumer, -half, 0.0F, z, red, green, blue, alpha);
		vertex(matrix, consumer, half, 0.0F, z, red, green, blue, alpha);
		vertex(matrix, consumer, half * 0.18F, 0.25F, length, red, green, blue, alpha * 0.08F);
		vertex(matrix, consumer, -half * 0.18F, 0.25F, length, red, green, blue, alpha * 0.08F);
	}

	/**
	 * A thin stem 0.09 wide at the origin reaches two points: one up at full length and one below
	 * at 92% of it. Together they form a four-point kite along the blades.
	 */
	private static void renderScissorCore(Matrix4f matrix, VertexConsumer consumer, float length, float fade) {
		vertex(matrix, consumer, -0.045F, 0.0F, 0.0F, 1.0F, 1.0F, 0.78F, fade);
		vertex(matrix, consumer, 0.045F, 0.0F, 0.0F, 1.0F, 1.0F, 0.78F, fade);
		vertex(matrix, consumer, 0.0F, 0.18F, length, 1.0F, 0.96F, 0.28F, fade * 0.85F);
		vertex(matrix, consumer, 0.0F, -0.08F, length * 0.92F, 1.0F, 0.68F, 0.08F, fade * 0.52F);
	}

	private static void renderKoStyleHandAura(Matrix4f matrix, VertexConsumer consumer, float time, float red, float green, float blue, float fade) {
		float pulse = 0.5F + 0.5F * Mth.m_14031_(time * 0.34F);
		renderEnergySphere(matrix, consumer, 0.36F + pulse * 0.06F, time, fade * 0.92F, red, green, blue);
		// Curved wisps rising from the hand; every third one is hotter and brighter.
		for (int i = 0; i < 24; i++) {
			float angle = i * 6.2831855F / 24.0F + time * 0.22F;
			float radius = 0.22F + (i % 4) * 0.07F;
			float x0 = Mth.m_14089_(angle) * radius;
			float y0 = Mth.m_14031_(angle) * radius;
			float x1 = Mth.m_14089_(angle + 0.46F) * (0.6F + (i % 3) * 0.08F);
			float y1 = Mth.m_14031_(angle + 0.46F) * (0.6F + (i % 3) * 0.08F);
			float z0 = -0.1F + Mth.m_14031_(time * 0.11F + i) * 0.04F;
			float z1 = 0.56F + Mth.m_14089_(time * 0.13F + i) * 0.1F;
			// For the rock charge colour (1, 0.46, 0.03), hot 0.35 gives green 0.46 + 0.54 * 0.35
			// ≈ 0.649 and blue 0.03 + 0.37 * 0.35 ≈ 0.160.
			float hot = i % 3 == 0 ? 0.35F : 0.0F;
			renderWisp(matrix, consumer, x0, y0, z0, x1, y1, z1, 0.055F + (i % 3) * 0.012F, mix(red, 1.0F, hot), mix(green, 1.0F, hot), mix(blue, 0.4F, hot), fade * (0.46F + (i % 4) * 0.08F));
		}
		for (int i = 0; i < 8; i++) {
			float angle = i * 6.2831855F / 8.0F - time * 0.18F;
			renderShard(matrix, consumer, Mth.m_14089_(angle) * 0.52F, Mth.m_14031_(angle) * 0.52F, 0.08F, 0.04F, 0.34F, 1.0F, 0.72F, 0.08F, fade * 0.5F);
		}
	}

	/**
	 * A core disk at 56% of the radius is drawn first. It is followed by three rings at tilts 0,
	 * 90 and 45 degrees, with radii scaled 1, 0.86 and 1.12, spinning at 2, -2.8 and 3.4 degrees
	 * per animation unit.
	 */
	private static void renderEnergySphere(Matrix4f matrix, VertexConsumer consumer, float radius, float time, float alpha, float red, float green, float blue) {
		renderDisk(matrix, consumer, radius * 0.56F, 1.0F, 0.98F, 0.62F, alpha * 0.84F, 0.0F);
		renderSphereRing(matrix, consumer, radius, 0.0F, time * 2.0F, red, green, blue, alpha * 0.62F);
		renderSphereRing(matrix, consumer, radius * 0.86F, 90.0F, -time * 2.8F, 1.0F, 0.92F, 0.22F, alpha * 0.50F);
		renderSphereRing(matrix, consumer, radius * 1.12F, 45.0F, time * 3.4F, 1.0F, 0.34F, 0.04F, alpha * 0.28F);
	}

	private static void renderSphereRing(Matrix4f matrix, VertexConsumer consumer, float radius, float tiltDegrees, float spinDegrees, float red, float green, float blue, float alpha) {
		float tilt = tiltDegrees * 0.017453292F;
		float spin = spinDegrees * 0.017453292F;
		// The floor keeps small rings visible. Radius 0.36 would give 0.0198, which is raised to
		// 0.025, while radius 1 gives 0.055.
		float halfWidth = Math.max(0.025F, radius * 0.055F);
		for (int i = 0; i < SEGMENTS; i++) {
			float a0 = i * 6.2831855F / SEGMENTS + spin;
			float a1 = (i + 1) * 6.2831855F / SEGMENTS + spin;
			ringVertex(matrix, consumer, a0, radius - halfWidth, tilt, red, green, blue, alpha * 0.22F);
			ringVertex(matrix, consumer, a1, radius - halfWidth, tilt, red, green, blue, alpha * 0.22F);
			ringVertex(matrix, consumer, a1, radius + halfWidth, tilt, red, green, blue, alpha);
			ringVertex(matrix, consumer, a0, radius + halfWidth, tilt, red, green, blue, alpha);
		}
	}

	/**
	 * X never depends on tilt. Tilt only moves the ring about the x axis, so tilt 0 keeps every
	 * vertex at z = 0.
	 */
	private static void ringVertex(Matrix4f matrix, VertexConsumer consumer, float angle, float radius, float tilt, float red, float green, float blue, float alpha) {
		float x = Mth.m_14089_(angle) * radius;
		float y = Mth.m_14031_(angle) * radius * Mth.m_14089_(tilt);
		float z = Mth.m_14031_(angle) * radius * Mth.m_14031_(tilt);
		vertex(matrix, consumer, x, y, z, red, green, blue, alpha);
	}

	private static void renderWisp(Matrix4f matrix, VertexConsumer consumer, float x0, float y0, float z0, float x1, float y1, float z1, float halfWidth, float red, float green, float blue, float alpha) {
		for (int step = 0; step < WISP_SEGMENTS; step++) {
			float t0 = step / (float) WISP_SEGMENTS;
			float t1 = (step + 1) / (float) WISP_SEGMENTS;
			float curve0 = Mth.m_14031_(t0 * 3.1415927F);
			float curve1 = Mth.m_14031_(t1 * 3.1415927F);
			// Only x gets the extra bulge, scaled by 0.08. Y and z come straight from the endpoint
			// values through m_14179_.
			float px0 = Mth.m_14179_(t0, x0, x1) + curve0 * 0.08F;
			float py0 = Mth.m_14179_(t0, y0, y1);
			float pz0 = Mth.m_14179_(t0, z0, z1);
			float px1 = Mth.m_14179_(t1, x0, x1) + curve1 * 0.08F;
			float py1 = Mth.m_14179_(t1, y0, y1);
			float pz1 = Mth.m_14179_(t1, z0, z1);
			float w0 = halfWidth * Mth.m_14031_(t0 * 3.1415927F);
			float w1 = halfWidth * Mth.m_14031_(t1 * 3.1415927F);
			vertex(matrix, consumer, px0 - w0, py0, pz0, red, green, blue, alpha * (1.0F - t0) * 0.20F);
			vertex(matrix, consumer, px0 + w0, py0, pz0, red, green, blue, alpha * (1.0F - t0));
			vertex(matrix, consumer, px1 + w1, py1, pz1, red, green, blue, alpha * (1.0F - t1));
			vertex(matrix, consumer, px1 - w1, py1, pz1, red, green, blue, alpha * (1.0F - t1) * 0.20F);
		}
	}

	/**
	 * Blends a toward b by t, with t = 0 giving a and t = 1 giving b. T is passed through m_14036_
	 * with bounds 0 and 1 first.
	 */
	private static float mix(float a, float b, float t) {
		return a + (b - a) * Mth.m_14036_(t, 0.0F, 1.0F);
	}

	private static void renderDisk(Matrix4f matrix, VertexConsumer consumer, float radius, float red, float green, float blue, float alpha, float z) {
		for (int i = 0; i < SEGMENTS; i++) {
			float a0 = i * 6.2831855F / SEGMENTS;
			float a1 = (i + 1) * 6.2831855F / SEGMENTS;
			// The centre is emitted twice so each wedge fills a group of four, like every other
			// shape here. The rim vertices carry 54% of the centre alpha.
			vertex(matrix, consumer, 0.0F, 0.0F, z, red, green, blue, alpha);
			vertex(matrix, consumer, 0.0F, 0.0F, z, red, green, blue, alpha);
			vertex(matrix, consumer, Mth.m_14089_(a0) * radius, Mth.m_14031_(a0) * radius, z, red, green, blue, alpha * 0.54F);
			vertex(matrix, consumer, Mth.m_14089_(a1) * radius, Mth.m_14031_(a1) * radius, z, red, green, blue, alpha * 0.54F);
		}
	}

	/**
	 * A diamond whose side points sit at depth z with 25% alpha. Its upper and lower tips are
	 * pushed 0.25 forward at full alpha.
	 */
	private static void renderShard(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z, float width, float height, float red, float green, float blue, float alpha) {
		vertex(matrix, consumer, x - width, y, z, red, green, blue, alpha * 0.25F);
		vertex(matrix, consumer, x + width, y, z, red, green, blue, alpha * 0.25F);
		vertex(matrix, consumer, x, y + height, z + 0.25F, red, green, blue, alpha);
		vertex(matrix, consumer, x, y - height, z + 0.25F, red, green, blue, alpha);
	}

	/**
	 * Every shape in this class reaches the buffer only through this helper, one vertex per call
	 * with RGBA as floats.
	 */
	private static void vertex(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z, float red, float green, float blue, float alpha) {
		consumer.m_252986_(matrix, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
	}

	/**
	 * No texture location is supplied; the effect relies on vertex colour alone.
	 */
	@Override
	public ResourceLocation m_5478_(JajankenEffectEntity entity) {
		return null;
	}
}
