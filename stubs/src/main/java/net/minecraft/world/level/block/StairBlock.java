// Stand-in for Minecraft's StairBlock: its facing property only.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class StairBlock extends Block {
    public static final Property<Direction> f_56841_ = new Property<>("facing");

    public StairBlock(float destroySpeed) {
        super(false, true, destroySpeed);
    }
}
