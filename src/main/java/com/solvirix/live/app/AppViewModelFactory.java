package com.solvirix.live.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.solvirix.live.data.DataRepository;

/**
 * Builds the app's view models with the repository: through their (Application, DataRepository)
 * constructor, or their (Application) one when they have no other.
 */
public class AppViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    private static volatile AppViewModelFactory instance;

    private final Application application;

    private AppViewModelFactory(Application application) {
        this.application = application;
    }

    public static AppViewModelFactory getInstance(Application application) {
        if (instance == null) {
            synchronized (AppViewModelFactory.class) {
                if (instance == null) {
                    instance = new AppViewModelFactory(application);
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            try {
                return modelClass.getConstructor(Application.class, DataRepository.class)
                        .newInstance(application, DataRepository.getInstance());
            } catch (NoSuchMethodException e) {
                return modelClass.getConstructor(Application.class).newInstance(application);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + modelClass.getName(), e);
        }
    }
}
