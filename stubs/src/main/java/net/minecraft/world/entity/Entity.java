// Stand-in for Minecraft's Entity: only what this mod calls, with plain behaviour.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private boolean removed;
    public int f_19797_;
    public RandomSource f_19796_ = RandomSource.m_216327_();
    /** The entity's synched data; its slots are defined by m_8097_ as the entity is constructed. */
    protected final SynchedEntityData f_19804_ = new SynchedEntityData(this);
    /** Set for entities that pass through blocks (the stand-in has no block collision either way). */
    public boolean f_19794_;
    /** Set for entities drawn even when their box is out of view. */
    public boolean f_19811_;
    private boolean noGravity;
    /** Blocks fallen since the entity last stood; the stand-in has no falls, so only the mod changes it. */
    public float f_19789_;
    private boolean silent;
    private EntityType<?> type;

    protected Entity(Level level) {
        this.level = level;
        this.m_8097_();
    }

    /** An entity of a registered type, as EntityType's factory makes it. */
    protected Entity(EntityType<?> type, Level level) {
        this(level);
        this.type = type;
    }

    /** The server of the entity's level; null on a client. */
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    /** The registered type this entity was made by; null for one the stand-in makes itself. */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** Defines the entity's synched data slots with their first values; called once at construction. */
    protected abstract void m_8097_();

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** A silent entity makes no sounds of its own. */
    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    public boolean m_20067_() {
        return silent;
    }

    /** Places the entity at the point. */
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    // The name shown over the entity, and whether it shows when not looked at.
    private Component customName;
    private boolean customNameVisible;

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    /** The entity's name: its custom name, or else its type's id. */
    public Component m_7755_() {
        return customName != null ? customName : Component.m_237113_(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type)));
    }

    /** Plays the sound at the entity, unless it is silent. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent) {
            level.m_6263_(null, x, y, z, sound, SoundSource.NEUTRAL, volume, pitch);
        }
    }

    /** Moves the entity by the offset; there are no blocks to stop it. */
    public void m_6478_(MoverType type, Vec3 offset) {
        m_6034_(x + offset.f_82479_, y + offset.f_82480_, z + offset.f_82481_);
    }

    /** The step sound when the entity walks onto a block; nothing walks over blocks in the stand-in. */
    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    // Drops made while a living entity dies are gathered here, for Forge's LivingDropsEvent, instead of landing.
    protected java.util.List<ItemEntity> capturedDrops;

    /** Drops one of the item where the entity stands. */
    public ItemEntity m_19998_(Item item) {
        return m_19983_(new ItemStack(item));
    }

    public ItemEntity m_19983_(ItemStack stack) {
        ItemEntity drop = new ItemEntity(level, x, y, z, stack);
        if (capturedDrops != null) {
            capturedDrops.add(drop);
        } else {
            level.m_7967_(drop);
        }
        return drop;
    }

    /** The damage sources of the entity's level. */
    public DamageSources m_269291_() {
        return new DamageSources(level);
    }

    /** Called when a player starts and stops seeing the entity (as it comes within 128 blocks of him or leaves that range). */
    public void m_6457_(ServerPlayer player) {
    }

    public void m_6452_(ServerPlayer player) {
    }

    /** Entities are not pushed by others, nor targeted by a player's crosshair, nor solid, unless they say so. */
    public boolean m_6094_() {
        return false;
    }

    protected void m_7324_(Entity entity) {
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_5829_() {
        return false;
    }

    /** The packet that tells clients the entity appeared; modded entities return Forge's. */
    public abstract Packet<ClientGamePacketListener> m_5654_();

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public int m_19879_() {
        return id;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void m_8119_() {
        f_19797_++;
    }

    /** Why an entity leaves its level. */
    public enum RemovalReason {
        DISCARDED
    }

    /** Discards the entity: it is removed, and its level drops it after the tick. */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** A removed entity gets off its vehicle and puts its passengers off. */
    public void m_142687_(RemovalReason reason) {
        removed = true;
        m_20153_();
        m_8127_();
    }

    public boolean m_213877_() {
        return removed;
    }

    public boolean m_5833_() {
        return false;
    }

    /** No pose is kept: nothing crouches. */
    public boolean m_6047_() {
        return false;
    }

    private boolean shiftKeyDown;

    /** Whether the sneak key is held, as the client last told the server. */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** Set when the last move ran into a block sideways; the stand-in's moves meet no blocks, so it stays unset. */
    public boolean f_19862_;
    /** What the entity rides, and who rides it; only a mod starts a ride. */
    private Entity vehicle;
    private final java.util.List<Entity> passengers = new java.util.ArrayList<>();

    public boolean m_20159_() {
        return vehicle != null;
    }

    public Entity m_20202_() {
        return vehicle;
    }

    /** Gets off what it rides, if anything. */
    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
        }
        vehicle = null;
    }

    /** Gets on the vehicle, leaving what it rode before; the force flag is not needed by the stand-in. */
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle == this.vehicle) {
            return false;
        }
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    /** Whether both ride, or are, the same lowest vehicle. */
    public boolean m_20365_(Entity other) {
        return rootVehicle() == other.rootVehicle();
    }

    private Entity rootVehicle() {
        Entity root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        return root;
    }

    /** Puts every passenger off. */
    public void m_20153_() {
        for (Entity passenger : new java.util.ArrayList<>(passengers)) {
            passenger.m_8127_();
        }
    }

    public java.util.List<Entity> m_20197_() {
        return java.util.List.copyOf(passengers);
    }

    /** How high above the vehicle's position its passengers sit: three quarters of its height. */
    public double m_6048_() {
        return m_20206_() * 0.75D;
    }

    /** Moves the passenger to its seat; the server does this for every passenger once a tick. */
    public void m_7332_(Entity passenger) {
        passenger.m_6034_(x, y + m_6048_(), z);
    }

    /** On the same team; the stand-in keeps no teams, so nothing is allied. */
    public boolean m_7307_(Entity other) {
        return false;
    }

    /** There is no water in the stand-in's levels. */
    public boolean m_20072_() {
        return false;
    }

    /** Turns the entity so that its eyes look at the point. */
    public void m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor anchor, Vec3 point) {
        Vec3 offset = point.m_82546_(m_146892_());
        m_146922_((float) Math.toDegrees(Math.atan2(offset.f_82481_, offset.f_82479_)) - 90.0F);
        m_146926_((float) -Math.toDegrees(Math.atan2(offset.f_82480_, Math.sqrt(offset.f_82479_ * offset.f_82479_ + offset.f_82481_ * offset.f_82481_))));
        m_5616_(m_146908_());
    }

    // Position, motion and the box around the feet: bbWidth wide and bbHeight high, by default 0.6 and 1.8,
    // a player's size.
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround = true;
    private CompoundTag persistentData;
    private float bbWidth = 0.6F;
    private float bbHeight = 1.8F;
    // Rotation in degrees: yaw (0 looks to +z), pitch (positive looks down), and the head's yaw.
    private float yRot;
    private float xRot;
    private float yHeadRot;
    /** Set when the motion was changed by something outside the entity, so that it is sent to its client. */
    public boolean f_19864_;
    /** Set when the entity was given a push. */
    public boolean f_19812_;
    /** Ticks left in which a living entity takes only the part of a hit above the last one. */
    public int f_19802_;
    /** Where the entity was at the start of this tick, and its yaw and pitch then; a frame blends from them. */
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public float f_19859_;
    public float f_19860_;

    /**
     * Takes the state the server sends a client about the entity: its id, place and rotation (this tick's and the
     * last), its age and its synched data.
     */
    public void mirror(Entity source) {
        uuid = source.uuid;
        f_19790_ = source.f_19790_;
        f_19791_ = source.f_19791_;
        f_19792_ = source.f_19792_;
        f_19859_ = source.f_19859_;
        f_19860_ = source.f_19860_;
        m_7678_(source.x, source.y, source.z, source.yRot, source.xRot);
        yHeadRot = source.yHeadRot;
        f_19797_ = source.f_19797_;
        f_19804_.assignValues(source.f_19804_);
    }

    /** Keeps the place and rotation the tick starts from, as the level does before each entity's tick. */
    public void setOldPosAndRot() {
        f_19790_ = x;
        f_19791_ = y;
        f_19792_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** The place between the start of the tick and now, at the part of the tick given. */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19790_ + (x - f_19790_) * partialTick, f_19791_ + (y - f_19791_) * partialTick,
                f_19792_ + (z - f_19792_) * partialTick);
    }

    public Vec3 m_20299_(float partialTick) {
        return m_20318_(partialTick).m_82520_(0.0D, m_146892_().f_82480_ - y, 0.0D);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** The stand-in has no invisibility. */
    public boolean m_20145_() {
        return false;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** Moves the entity straight to the point. */
    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /** Places the entity at the point, facing the yaw and pitch given. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** The eyes: 1.62 above the feet for a player, 0.85 of the height for anything else. */
    public Vec3 m_146892_() {
        return new Vec3(x, y + (this instanceof Player ? 1.62D : bbHeight * 0.85D), z);
    }

    public double m_20280_(Entity other) {
        return m_20182_().m_82557_(other.m_20182_());
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20238_(Vec3 point) {
        return m_20182_().m_82557_(point);
    }

    /** The block the entity's feet are in. */
    public BlockPos m_20183_() {
        return BlockPos.m_274446_(m_20182_());
    }

    /** In lava: the block at the feet is lava. */
    public boolean m_20077_() {
        return level.m_8055_(m_20183_()).m_60713_(Blocks.f_49991_);
    }

    /** Puts out fire; the stand-in sets nothing alight. */
    public void m_20095_() {
    }

    public AABB m_20191_() {
        double half = bbWidth / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half);
    }

    /** The box a client tests against its view before drawing the entity: its own box. */
    public AABB m_6921_() {
        return m_20191_();
    }

    public float m_20205_() {
        return bbWidth;
    }

    public float m_20206_() {
        return bbHeight;
    }

    /** The direction the entity looks along, from its pitch and yaw. */
    public Vec3 m_20154_() {
        return Vec3.m_82498_(xRot, yRot);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public float m_6080_() {
        return yHeadRot;
    }

    public void m_5616_(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    /** Only living entities keep a body yaw. */
    public void m_5618_(float yBodyRot) {
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public boolean m_6084_() {
        return !removed;
    }

    /** Forge's per-entity data that mods keep under their own keys; saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    private boolean invulnerable;
    private boolean sprinting;

    /** Plain entities take no damage; living entities override this. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    // Capabilities, gathered as the entity is constructed (AttachCapabilitiesEvent on the game bus)
    // and saved with it under ForgeCaps. Once invalidated, as a respawned player's old entity is, they
    // answer nothing until revived.
    private boolean capabilitiesValid = true;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = gatherCapabilities();

    private Map<ResourceLocation, ICapabilityProvider> gatherCapabilities() {
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        return new LinkedHashMap<>(event.getCapabilities());
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        if (capabilitiesValid) {
            for (ICapabilityProvider provider : capabilities.values()) {
                LazyOptional<T> found = provider.getCapability(capability, null);
                if (found.resolve().isPresent()) {
                    return found;
                }
            }
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
        capabilitiesValid = false;
    }

    public void reviveCaps() {
        capabilitiesValid = true;
    }

    public CompoundTag save(CompoundTag tag) {
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable) {
                caps.m_128365_(key.toString(), serializable.serializeNBT());
            }
        });
        tag.m_128365_("ForgeCaps", caps);
        tag.m_128365_("ForgeData", getPersistentData());
        // The motion is saved for every entity, as the game does, beside what the entity writes itself.
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        m_7380_(tag);
        return tag;
    }

    /** Whether the entity is written when its level is saved. */
    public boolean m_142391_() {
        return true;
    }

    /** Whether a client draws the entity at that squared distance from its camera. */
    public boolean m_6783_(double distanceSqr) {
        return distanceSqr < 64.0D * 64.0D;
    }

    /** Reads the entity's own saved state; called at the end of load. */
    protected abstract void m_7378_(CompoundTag tag);

    /** Writes the entity's own state into the saved tag; called from save. */
    protected abstract void m_7380_(CompoundTag tag);

    @SuppressWarnings("unchecked")
    public void load(CompoundTag tag) {
        persistentData = tag.m_128469_("ForgeData");
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> serializable && caps.m_128441_(key.toString())) {
                ((INBTSerializable<CompoundTag>) serializable).deserializeNBT(caps.m_128469_(key.toString()));
            }
        });
        m_20256_(new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ")));
        m_7378_(tag);
    }
}
