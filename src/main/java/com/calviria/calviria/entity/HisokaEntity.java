/*
 * A boss monster with no behavior beyond Monster's. Its only code is the attribute builder that
 * HunterEntityTypes.registerAttributes finishes and registers for the HISOKA type.
 */
package com.calviria.calviria.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** The Hisoka boss, drawn as a slim player; a Hunter boss for the boss mobility and scaling rules. */
public class HisokaEntity extends Monster {
    public HisokaEntity(EntityType<? extends HisokaEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Starts from Mob.m_21552_() and sets six values with m_22268_, for example 900 for
     * Attributes.f_22276_. The builder is returned unfinished, and the caller completes it.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 900.0D)
                .m_22268_(Attributes.f_22284_, 16.0D)
                .m_22268_(Attributes.f_22281_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.42D)
                .m_22268_(Attributes.f_22277_, 72.0D)
                .m_22268_(Attributes.f_22278_, 0.7D);
    }
}
