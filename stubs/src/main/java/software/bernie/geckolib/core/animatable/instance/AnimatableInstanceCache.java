// Stand-in for GeckoLib's AnimatableInstanceCache: only what this mod calls, with plain behaviour.
package software.bernie.geckolib.core.animatable.instance;

/** The animation state kept for one animatable; the stand-in runs no animations, so there is none to keep. */
public class AnimatableInstanceCache {
}
