// Stand-in for CameraX's MutableOptionsBundle.
package androidx.camera.core.impl;

import java.util.HashMap;

public class MutableOptionsBundle {
    private final HashMap<Config.Option<?>, Object> options = new HashMap<>();

    public static MutableOptionsBundle create() {
        return new MutableOptionsBundle();
    }

    /**
     * Priority is ignored; a later value always replaces.
     */
    public <T> void insertOption(Config.Option<T> option, Config.OptionPriority priority, T value) {
        options.put(option, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T retrieveOption(Config.Option<T> option, T fallback) {
        return options.containsKey(option) ? (T) options.get(option) : fallback;
    }
}
