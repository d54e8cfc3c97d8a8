package com.calviria.calviria;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.abilities.astralprojection.AstralProjectionManager;
import com.calviria.calviria.abilities.dragonemission.DragonRideAbility;
import com.calviria.calviria.abilities.bungeegum.ElasticAuraManager;
import com.calviria.calviria.abilities.crazyslots.CrazySlotsManager;
import com.calviria.calviria.abilities.parallelfuture.ParallelFutureUtil;
import com.calviria.calviria.abilities.velocityengine.VelocityEngineManager;
import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.antimacro.MacroActionType;
import com.calviria.calviria.antimacro.MacroDetectionManager;
import com.calviria.calviria.api.blacklist.HunterBlacklistHandler;
import com.calviria.calviria.association.HunterAssociationTrackingManager;
import com.calviria.calviria.combat.CombatAlertManager;
import com.calviria.calviria.data.HunterPlayerDataProvider;
import com.calviria.calviria.exam.HunterExamManager;
import com.calviria.calviria.heavensarena.HeavensArenaManager;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.OpenPhoneQuestScreenPacket;
import com.calviria.calviria.util.BlackVoiceControl;
import com.calviria.calviria.util.BossMobilityUtil;
import com.calviria.calviria.util.BossScalingUtil;
import com.calviria.calviria.util.HunterDataUtil;
import com.calviria.calviria.util.NeedlePuppetControl;
import com.calviria.calviria.util.PaperMarkUtil;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Joins the mod's static tick and event methods to the game's event bus. */
@Mod.EventBusSubscriber(modid = "calviria", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HunterForgeEvents {
    /** How long a hit between players keeps both in PvP combat: 15 seconds. */
    private static final int PVP_COMBAT_TICKS = 300;

    private HunterForgeEvents() {
    }

    /** The mod's commands, under its root command /hunter; /hunter phone, open to all, opens the player's phone. */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("hunter").then(HunterExamManager.createCommand())
                .then(heavensArenaCommand()).then(Commands.m_82127_("phone").executes(context -> {
                    HunterNetwork.sendToPlayer(context.getSource().m_81375_(), new OpenPhoneQuestScreenPacket());
                    return 1;
                })));
    }

    /** /hunter heavensarena queue_low, queue_high, spectate_high or leave: open to all, each action has its rules. */
    private static LiteralArgumentBuilder<CommandSourceStack> heavensArenaCommand() {
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.m_82127_("heavensarena");
        for (String action : new String[] {"queue_low", "queue_high", "spectate_high", "leave"}) {
            command.then(Commands.m_82127_(action).executes(context -> {
                HeavensArenaManager.requestAction(context.getSource().m_81375_(), action);
                return 1;
            }));
        }
        return command;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            MacroDetectionManager.tick(event.getServer());
            HeavensArenaManager.tick(event.getServer());
            ElasticAuraManager.tickNpcStrings();
        }
    }

    /** Only the arena's own entities join a Heaven's Arena level. */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        HeavensArenaManager.handleEntityJoin(event);
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MacroDetectionManager.recordAction(player, MacroActionType.ATTACK);
            ElasticAuraManager.onMeleeHit(player, event.getTarget());
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MacroDetectionManager.recordAction(player, MacroActionType.RIGHT_CLICK);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MacroDetectionManager.recordAction(player, MacroActionType.RIGHT_CLICK_BLOCK);
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MacroDetectionManager.recordAction(player, MacroActionType.BLOCK_INTERACT);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            HunterBlacklistHandler.handleBlacklist(player);
            // The arena's matches and queues are not kept over a logout or a restart: one who comes back in an
            // arena level leaves it.
            if (HeavensArenaManager.isArenaDimension(player.m_9236_())) {
                HeavensArenaManager.leave(player, true);
            }
            HunterDataUtil.sync(player);
        }
    }

    /** A player who starts seeing another is sent that player's data. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof ServerPlayer target && event.getEntity() instanceof ServerPlayer watcher) {
            HunterDataUtil.sync(target, PacketDistributor.PLAYER.with(() -> watcher));
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            DragonRideAbility.cleanupRideGravity(player);
            HunterDataUtil.sync(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MacroDetectionManager.handleLogout(player);
            CombatAlertManager.handleLogout(player, HunterDataUtil.getOptional(player).orElse(null));
            HunterAssociationTrackingManager.handleLogout(player);
            HeavensArenaManager.handleLogout(player);
            // A projecting player goes back to his body first, so that he is saved there.
            AstralProjectionManager.cleanup(player, true);
            DragonRideAbility.cleanupRideGravity(player);
        }
    }

    /** A projection does not cross into another level: the player goes back to his body. */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            AstralProjectionManager.cleanup(player, true);
            DragonRideAbility.cleanupRideGravity(player);
        }
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        CombatAlertManager.setServerStopping(false);
        HunterAssociationTrackingManager.reset();
    }

    /** Every player is disconnected as the server stops: no combat logout is told then. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        CombatAlertManager.setServerStopping(true);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        HunterAssociationTrackingManager.reset();
        MacroDetectionManager.reset();
        AstralProjectionManager.reset();
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            event.addCapability(HunterPlayerDataProvider.ID, new HunterPlayerDataProvider());
        }
    }

    /** The new player entity of a respawn takes over the old one's data. */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The old entity's capabilities are invalidated when it is removed; they are revived to be read.
        event.getOriginal().reviveCaps();
        event.getOriginal().getCapability(HunterPlayerDataProvider.CAPABILITY).ifPresent(old ->
                event.getEntity().getCapability(HunterPlayerDataProvider.CAPABILITY)
                        .ifPresent(data -> data.deserializeNBT(old.serializeNBT())));
        event.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!event.getEntity().m_9236_().m_5776_()) {
            PaperMarkUtil.tick(event.getEntity());
            NeedlePuppetControl.tick(event.getEntity());
            BlackVoiceControl.tick(event.getEntity());
            BossMobilityUtil.tick(event.getEntity());
        }
    }

    /** A Black Voice puppet never takes its owner for its target, whichever of its goals picks him. */
    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        if (BlackVoiceControl.isOwner(event.getEntity(), event.getNewTarget())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            player.getCapability(HunterPlayerDataProvider.CAPABILITY).ifPresent(data -> {
                AnimationType playing = data.getCurrentAnimation();
                data.tick();
                // The clients that show the animation's pose are told that it ended.
                if (playing != null && data.getCurrentAnimation() == null) {
                    HunterDataUtil.sync(player);
                }
                for (SkillTreeCombatAbility ability : HunterAbilities.SKILL_TREE_COMBAT_ABILITIES) {
                    ability.tick(player, data);
                }
                ParallelFutureUtil.tickZetsuPreparation(player, data);
                VelocityEngineManager.tick(player, data);
                AstralProjectionManager.tick(player, data);
                CrazySlotsManager.tick(player, data);
                CombatAlertManager.tickPlayer(player, data);
            });
        }
    }

    /** A bound Crazy Slots weapon is not thrown away: it goes back into the player's inventory. */
    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        ItemEntity thrown = event.getEntity();
        if (CrazySlotsManager.isBoundNoDropItem(thrown.m_32055_())) {
            event.setCanceled(true);
            event.getPlayer().m_150109_().m_150079_(thrown.m_32055_());
        }
    }

    /** Bound Crazy Slots weapons are not dropped at death. */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        event.getDrops().removeIf(drop -> CrazySlotsManager.isBoundNoDropItem(drop.m_32055_()));
    }

    /** A hit on a player that Future Sight or Future Counter dodges never lands. */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            HunterDataUtil.getOptional(player).ifPresent(data -> {
                if (ParallelFutureUtil.tryDodgeOrCounter(player, data, event.getSource(), event.getAmount())) {
                    event.setCanceled(true);
                }
            });
        }
    }

    /**
     * The exam's rules decide a hit first: outside the bout or on a downed fighter it is canceled, and a
     * Trick Tower trap eliminates or sends back as its trial says. In a Heaven's Arena level the arena claims
     * the hit that would down a fighter, and every hit from outside his match. A hit on a projecting player
     * shows on his aura form.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (HunterExamManager.shouldCancelTournamentDamage(event) || HunterExamManager.handleTournamentOutcome(event)
                || HeavensArenaManager.handleArenaOutcome(event)) {
            event.setCanceled(true);
            return;
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            if (HunterExamManager.isExecutionHallParticipant(player)) {
                event.setCanceled(true);
                HunterExamManager.eliminateForExecutionHallHit(player);
                return;
            }
            if (HunterExamManager.isTrickTowerEliminationDamageParticipant(player)) {
                event.setCanceled(true);
                HunterExamManager.eliminateForTrickTowerDamage(player);
                return;
            }
            if (HunterExamManager.isTrickTowerRetryDamageParticipant(player)) {
                event.setCanceled(true);
                HunterExamManager.retryTrickTowerChallenge(player);
                return;
            }
            AstralProjectionManager.projectionHit(player);
            // A hit from another player puts both in PvP combat, which the combat alerts watch.
            if (event.getSource().m_7639_() instanceof ServerPlayer attacker && attacker != player) {
                HunterDataUtil.get(player).setPvpCombatTicks(PVP_COMBAT_TICKS);
                HunterDataUtil.get(attacker).setPvpCombatTicks(PVP_COMBAT_TICKS);
            }
        }
        // A boss's hits carry its Ken.
        if (event.getSource().m_7639_() instanceof LivingEntity attacker && BossMobilityUtil.isHunterBoss(attacker)) {
            event.setAmount(BossScalingUtil.applyHunterBossOutgoingDamage(attacker, event.getSource(), event.getAmount()));
        }
    }

    /**
     * A projecting player who dies loses only his projection: the death is canceled and he is thrown back
     * into his body. The death his body passes on to him (isBodyDeath) goes ahead.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && AstralProjectionManager.isProjecting(player)
                && !AstralProjectionManager.isBodyDeath(player)) {
            event.setCanceled(true);
            AstralProjectionManager.projectionDefeated(player, HunterDataUtil.get(player));
        } else if (event.getEntity() instanceof ServerPlayer player) {
            // A rider who dies falls off his dragon, which goes with him.
            DragonRideAbility.cleanupRideGravity(player);
        }
    }
}
