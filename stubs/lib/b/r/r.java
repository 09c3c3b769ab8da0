// Stand-in for AndroidX lifecycle's AndroidViewModelFactory: builds view models, handing AndroidViewModels the application.
package b.r;

import android.app.Application;

public class r implements s {
    public static r b;

    private final Application application;

    public r(Application application) {
        this.application = application;
    }

    @Override
    public <T extends q> T a(Class<T> type) {
        try {
            if (a_2.class.isAssignableFrom(type))
                return type.getConstructor(Application.class).newInstance(application);
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + type, e);
        }
    }
}
