// Stand-in for Minecraft's LivingEntity: only what this mod calls, with plain behaviour.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.network.NetworkHooks;
import standin.DataPacks;
import standin.ModLoader;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    /**
     * An entity of a registered type has the attributes its mod gave the type in EntityAttributeCreationEvent;
     * as in the game, a living type given none cannot be made.
     */
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.clear();
        ModLoader.attributes(type).baseValues().forEach((attribute, baseValue) -> {
            AttributeInstance instance = new AttributeInstance(attribute);
            instance.m_22100_(baseValue);
            attributes.put(attribute, instance);
        });
        health = m_21233_();
    }

    /** The attributes a living entity type starts from: maximum health and movement speed at their defaults. */
    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, Attributes.f_22276_.getDefaultValue())
                .m_22268_(Attributes.f_22279_, Attributes.f_22279_.getDefaultValue());
    }

    private final Map<Attribute,
            AttributeInstance> attributes = new LinkedHashMap<>();
    {
        for (Attribute attribute : List.of(
                Attributes.f_22276_,
                Attributes.f_22279_,
                Attributes.f_22281_)) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
    }
    private float health = m_21233_();
    private final Map<MobEffect, MobEffectInstance>
            activeEffects = new LinkedHashMap<>();
    /** Set when the entity died: a death that was not canceled. */
    protected boolean f_20890_;
    private boolean jumping;
    // The amount of the last hit that was taken, which a hit within the invulnerable time has to beat.
    private float lastHurt;
    /** The hand that last swung; null until a swing is made. */
    public InteractionHand swingingArm;
    /** The body's yaw in degrees. */
    public float f_20883_;
    /** The sideways (left positive) and forward movement input, as the client last sent it. */
    public float f_20900_;
    public float f_20902_;

    @Override
    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    /** The body's and the head's yaw at the start of this tick. */
    public float f_20884_;
    public float f_20886_;
    /** How the legs swing as the entity walks. */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    /** Also the body's and head's yaw; and the walk swings on by how far the entity went last tick. */
    @Override
    public void setOldPosAndRot() {
        double dx = m_20185_() - f_19790_;
        double dz = m_20189_() - f_19792_;
        f_267362_.update((float) Math.sqrt(dx * dx + dz * dz));
        super.setOldPosAndRot();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
    }

    @Override
    public void mirror(Entity source) {
        super.mirror(source);
        LivingEntity living = (LivingEntity) source;
        f_20884_ = living.f_20884_;
        f_20883_ = living.f_20883_;
        f_20886_ = living.f_20886_;
        f_20885_ = living.f_20885_;
    }

    /** How far through its swing the entity's attack is; the stand-in draws no swings. */
    public float m_21324_(float partialTick) {
        return 0.0F;
    }

    /**
     * Forge's LivingTickEvent (canceled, no tick), the invulnerable time counting down, the entity's tick, then
     * one tick of each active effect.
     */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
        super.m_8119_();
        if (m_6084_()) {
            m_8107_();
        }
        for (MobEffectInstance instance
                : new ArrayList<>(activeEffects.values())) {
            if (!instance.tick(this) && activeEffects.remove(instance.m_19544_(), instance)) {
                instance.m_19544_().removeAttributeModifiers(this);
            }
        }
    }

    public AttributeInstance m_21051_(
            Attribute attribute) {
        return attributes.get(attribute);
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    public float m_21223_() {
        return health;
    }

    /** Sets the health, kept between 0 and the maximum. */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(m_21233_(), health));
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).m_22135_();
    }

    /**
     * Forge's LivingAttackEvent first (canceled, nothing happens). Removed, dead or invulnerable (unless the
     * damage type bypasses that) entities take nothing. A hit sets the invulnerable time to 20; while it is
     * above 10, a new hit deals only what it has above the last hit, and nothing if it is not larger. Forge's
     * LivingHurtEvent comes before the health drops (canceled, none is taken); a hit that takes the last of it kills the entity (m_6667_).
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (m_213877_() || health <= 0.0F
                || m_20147_() && !source.m_269150_().isIn(DataPacks.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        float dealt = amount;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = amount - lastHurt;
        } else {
            f_19802_ = 20;
        }
        lastHurt = amount;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
            attacker.m_21335_(this);
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, dealt);
        if (MinecraftForge.EVENT_BUS.post(hurt)) {
            return true;
        }
        dealt = hurt.getAmount();
        if (m_7975_(source) != null) {
            m_5496_(m_7975_(source), m_6121_(), m_6100_());
        }
        health = Math.max(0.0F, health - dealt);
        if (health <= 0.0F) {
            m_6667_(source);
        }
        return true;
    }

    /**
     * Forge's LivingDeathEvent first: canceled, the entity does not die. A death drops what the entity carries,
     * through Forge's LivingDropsEvent (canceled, nothing lands in the level).
     */
    public void m_6667_(DamageSource source) {
        if (!MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            f_20890_ = true;
            List<ItemEntity> drops = deathDrops();
            capturedDrops = drops;
            m_7472_(source, 0, true);
            capturedDrops = null;
            if (m_5592_() != null) {
                m_5496_(m_5592_(), m_6121_(), m_6100_());
            }
            if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops))) {
                drops.forEach(m_9236_()::m_7967_);
            }
        }
    }

    /** The entity's own loot at death, dropped with m_19998_; a plain living entity has none. */
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    /** What the entity drops at death, not yet in the level; a plain living entity carries nothing. */
    protected List<ItemEntity> deathDrops() {
        return new ArrayList<>();
    }

    /** Health back, up to the maximum; the dead are not healed. */
    public void m_5634_(float amount) {
        if (health > 0.0F) {
            health = Math.min(m_21233_(), health + amount);
        }
    }

    /** There are no blocks in the stand-in's levels, so an entity sees everything in its own level. */
    public boolean m_142582_(Entity other) {
        return other.m_9236_() == m_9236_();
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        swingingArm = hand;
    }

    public boolean m_7292_(MobEffectInstance instance) {
        return m_147207_(instance, null);
    }

    /** A weaker or shorter instance of an effect already active changes nothing. */
    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        MobEffectInstance current = activeEffects.get(instance.m_19544_());
        if (current != null && (instance.m_19564_() < current.m_19564_()
                || instance.m_19564_() == current.m_19564_() && instance.m_19557_() <= current.m_19557_())) {
            return false;
        }
        activeEffects.put(instance.m_19544_(), instance);
        instance.m_19544_().addAttributeModifiers(this, instance.m_19564_());
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** Ends every effect at once, as milk does; false when none was active. */
    public boolean m_21219_() {
        boolean any = false;
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
            any |= m_21195_(effect);
        }
        return any;
    }

    /** Ends the effect at once, taking its attribute modifiers away; false when it was not active. */
    public boolean m_21195_(MobEffect effect) {
        if (activeEffects.remove(effect) == null) {
            return false;
        }
        effect.removeAttributeModifiers(this);
        return true;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** What the entity holds or wears in the slot; each kind of living entity keeps its own equipment. */
    public abstract ItemStack m_6844_(EquipmentSlot slot);

    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    /** The stacks of the four armour slots. */
    public abstract Iterable<ItemStack> m_6168_();

    /** The arm the main hand is held in. */
    public abstract HumanoidArm m_5737_();

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    /** The stand-in has no item use that lasts over ticks, so there is nothing to stop. */
    public void m_5810_() {
    }

    /** The entity's own doings each tick while it lives; a mob thinks and moves here. */
    protected void m_8107_() {
    }

    public void m_6674_(InteractionHand hand) {
        m_21011_(hand, false);
    }

    /** A melee hit of the entity's own; a plain living entity (a player too) has none. */
    public boolean m_7327_(Entity target) {
        return false;
    }

    /** The head's yaw in degrees. */
    public float f_20885_;

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    // The living entity that last hurt this one, and the tick count when it did.
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public void m_6703_(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    /** The living entity this one last hurt; null for none. */
    private LivingEntity lastHurtMob;

    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    public void m_21335_(LivingEntity target) {
        this.lastHurtMob = target;
    }

    /** The sounds of a hit and of the death, played at volume m_6121_ and pitch m_6100_; null is none. */
    protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    protected net.minecraft.sounds.SoundEvent m_5592_() {
        return null;
    }

    protected float m_6121_() {
        return 1.0F;
    }

    public float m_6100_() {
        return 1.0F;
    }

    public void m_6862_(boolean jumping) {
        this.jumping = jumping;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
