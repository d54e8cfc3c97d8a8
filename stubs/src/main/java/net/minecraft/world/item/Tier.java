// Stand-in for Minecraft's Tier: the material of a tool, here only its attack damage bonus.
package net.minecraft.world.item;

public interface Tier {
    float getAttackDamageBonus();
}
