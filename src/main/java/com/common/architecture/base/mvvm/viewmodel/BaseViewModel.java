package com.common.architecture.base.mvvm.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * The view model every screen's view model extends, over a model M (the app's repository).
 */
public class BaseViewModel<M> extends AndroidViewModel {
    protected M model;

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public BaseViewModel(@NonNull Application application, M model) {
        super(application);
        this.model = model;
    }

    /**
     * Keys of the extras through which screens hand each other their parameters.
     */
    public static final class ParameterField {
        public static final String CLASS = "fragment";
        public static final String BUNDLE = "bundle";
        public static final String PAGE_NODE = "page_node";
    }
}
