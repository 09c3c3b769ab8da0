// Stand-in for AndroidX lifecycle's ViewModelProvider factories: builds view models, handing AndroidViewModels the application.
package androidx.lifecycle;

import android.app.Application;

public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> type);
    }

    public interface KeyedFactory extends Factory {
        <T extends ViewModel> T create(String key, Class<T> type);
    }

    public static class AndroidViewModelFactory implements Factory {
        /** The shared instance that getInstance(application) returns. **/
        public static AndroidViewModelFactory instance;

        private final Application application;

        public AndroidViewModelFactory(Application application) {
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> type) {
            try {
                if (AndroidViewModel.class.isAssignableFrom(type))
                    return type.getConstructor(Application.class).newInstance(application);
                return type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + type, e);
            }
        }
    }
}
