// Stand-in for Minecraft's Mob: only what this mod calls or overrides, with plain behaviour.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * A living entity that thinks: on the server, each tick its target goals run, then its other goals, then
 * its navigation walks it toward the point it was sent to and its motion moves it (see m_8107_).
 */
public abstract class Mob extends LivingEntity {
    /** The goals that act: move, look, attack. */
    protected final GoalSelector f_21345_ = new GoalSelector();
    /** The goals that choose the target. */
    protected final GoalSelector f_21346_ = new GoalSelector();
    /** Experience given to the player who kills it. */
    protected int f_21364_;
    private final PathNavigation navigation = new PathNavigation(this);
    private final JumpControl jumpControl = new JumpControl(this);
    private LivingEntity target;
    private boolean persistenceRequired;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    /** The goals are registered as the mob is made, on a server's level only. */
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.m_5776_()) {
            m_8099_();
        }
    }

    /** A living entity's attributes with a follow range of 16 and an attack knockback. */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22277_, 16.0D)
                .m_22268_(Attributes.f_22282_, Attributes.f_22282_.getDefaultValue());
    }

    /** Adds the mob's goals to its two selectors. */
    protected void m_8099_() {
    }

    /**
     * The server's thinking each tick: target goals, goals, the path and a jump asked for; then the mob moves
     * by its motion, which drag slows (there is no ground or gravity in the stand-in's levels).
     */
    @Override
    protected void m_8107_() {
        if (!m_9236_().m_5776_()) {
            f_21346_.tick();
            f_21345_.tick();
            navigation.tick();
            jumpControl.tick();
        }
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.546D));
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public JumpControl m_21569_() {
        return jumpControl;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    /** Takes the target unless a listener of Forge's LivingChangeTargetEvent cancels it. */
    public void m_6710_(LivingEntity target) {
        if (!MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target))) {
            this.target = target;
        }
    }

    /** Kept through a save; the stand-in never despawns mobs. */
    public void m_21530_() {
        persistenceRequired = true;
    }

    /** Whether the mob would despawn with the nearest player that far away. */
    public boolean m_6785_(double distanceToClosestPlayer) {
        return !persistenceRequired;
    }

    /**
     * Turns the body toward the entity's eyes, by at most the given degrees of yaw and of pitch; a yaw of 0
     * faces +z.
     */
    public void m_21391_(Entity entity, float maxYRotIncrease, float maxXRotIncrease) {
        double dx = entity.m_20185_() - m_20185_();
        double dz = entity.m_20189_() - m_20189_();
        double dy = entity.m_146892_().f_82480_ - m_146892_().f_82480_;
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        m_146922_(rotateToward(m_146908_(), yaw, maxYRotIncrease));
        m_146926_(rotateToward(m_146909_(), pitch, maxXRotIncrease));
    }

    private static float rotateToward(float from, float to, float maxStep) {
        float difference = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-maxStep, Math.min(maxStep, difference));
    }

    /** A melee hit: the target takes the mob's attack damage as a mob attack. */
    @Override
    public boolean m_7327_(Entity target) {
        AttributeInstance attackDamage = m_21051_(Attributes.f_22281_);
        float damage = attackDamage == null ? 0.0F : (float) attackDamage.m_22135_();
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST),
                m_6844_(EquipmentSlot.HEAD));
    }

    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /** The chance (0 to 1) that what the mob holds or wears in the slot drops at its death; 0.085 unless set. */
    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** A mob's own loot at death: each piece of its equipment, by its drop chance. */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        for (Map.Entry<EquipmentSlot, ItemStack> entry : equipment.entrySet()) {
            if (!entry.getValue().m_41619_() && f_19796_.m_188501_() < dropChances.getOrDefault(entry.getKey(), 0.085F)) {
                m_19983_(entry.getValue());
            }
        }
    }

    /** The sound the mob makes now and then on its own; null is none. */
    protected SoundEvent m_7515_() {
        return null;
    }

    /** Called as a mob spawned by the game enters its level; returns the data shared by its group. */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
            SpawnGroupData spawnGroupData, CompoundTag tag) {
        return spawnGroupData;
    }

    /** The game's rule for a mob spawning at pos: it needs a block under its feet, unless a spawner makes it. */
    public static boolean m_217057_(EntityType<? extends Mob> type, ServerLevelAccessor level, MobSpawnType spawnType,
            BlockPos pos, RandomSource random) {
        return !level.m_8055_(pos.m_7918_(0, -1, 0)).m_60795_();
    }
}
