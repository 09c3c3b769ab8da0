// Stand-in for CameraX's Config: a use case's options, with the option key and priority types.
package androidx.camera.core.impl;

public class Config {
    public final MutableOptionsBundle options;

    public Config(MutableOptionsBundle options) {
        this.options = options;
    }

    /** a typed key **/
    public static class Option<T> {
    }

    public enum OptionPriority {
        OPTIONAL
    }
}
