// Stand-in for GeckoLib's AnimatableManager: only what this mod calls, with plain behaviour.
package software.bernie.geckolib.core.animation;

public class AnimatableManager {
    /** Where an animatable adds its animation controllers; the stand-in plays none. */
    public static class ControllerRegistrar {
    }
}
