// Stand-in for Minecraft's Options: only what this mod calls, with plain behaviour.
package net.minecraft.client;

public class Options {
    /** The Sneak key. */
    public final KeyMapping f_92090_ = new KeyMapping();
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
