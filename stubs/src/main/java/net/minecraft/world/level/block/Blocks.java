// Stand-in for Minecraft's Blocks: the blocks this mod places or looks for, each its own kind; no block behaviour.
package net.minecraft.world.level.block;

/**
 * Each block is a bare Block built from three values, air, collision and destroy speed, and is
 * registered nowhere, unlike Minecraft, which registers every block under its id with its full
 * settings.
 */
public final class Blocks {
    public static final Block f_50016_ = new Block(true, false, 0.0F);
    public static final Block f_49991_ = new Block(false, false, -1.0F);
    public static final Block f_50273_ = new Block(false, true, 2.0F);
    public static final Block f_152555_ = new Block(false, true, 1.5F);
    public static final Block f_152559_ = new Block(false, true, 1.5F);
    public static final Block f_152590_ = new StairBlock(1.5F);
    public static final Block f_152589_ = new Block(false, true, 1.5F);
    public static final Block f_50735_ = new Block(false, true, 1.5F);
    public static final Block f_50386_ = new Block(false, true, 0.3F);
    public static final Block f_50183_ = new Block(false, true, 0.5F);
    public static final Block f_152510_ = new Block(false, true, 0.3F);
    public static final Block f_50204_ = new Block(false, true, 0.2F);
    public static final Block f_50141_ = new Block(false, true, 0.3F);
    public static final Block f_50440_ = new Block(false, true, 0.6F);
    public static final Block f_49999_ = new Block(false, true, 2.0F);
    public static final Block f_50050_ = new Block(false, true, 0.2F);
    public static final Block f_50375_ = new Block(false, true, -1.0F);
    // The blocks the Heaven's Arena builds are made of, and its built marker.
    public static final Block f_152498_ = new Block(false, true, 1.5F);
    public static final Block f_50076_ = new Block(false, true, 1.5F);
    public static final Block f_50185_ = new Block(false, true, 1.5F);
    public static final Block f_50203_ = new Block(false, true, 1.5F);
    public static final Block f_50209_ = new Block(false, true, 1.5F);
    public static final Block f_50222_ = new Block(false, true, 1.5F);
    public static final Block f_50292_ = new Block(false, true, 1.5F);
    public static final Block f_50296_ = new Block(false, true, 1.5F);
    public static final Block f_50301_ = new Block(false, true, 1.5F);
    public static final Block f_50387_ = new Block(false, true, 1.5F);
    public static final Block f_50470_ = new Block(false, true, 1.5F);
    public static final Block f_50472_ = new Block(false, true, 1.5F);
    public static final Block f_50497_ = new Block(false, true, 1.5F);
    public static final Block f_50498_ = new Block(false, true, 1.5F);
    public static final Block f_50501_ = new Block(false, true, 1.5F);
    public static final Block f_50504_ = new Block(false, true, 1.5F);
    public static final Block f_50505_ = new Block(false, true, 1.5F);
    public static final Block f_50542_ = new Block(false, true, 1.5F);
    public static final Block f_50545_ = new Block(false, true, 1.5F);
    public static final Block f_50705_ = new Block(false, true, 1.5F);
    public static final Block f_50721_ = new Block(false, true, 1.5F);
    public static final Block f_50742_ = new Block(false, true, 1.5F);
    public static final Block f_50650_ = new StairBlock(1.5F);

    private Blocks() {
    }
}
