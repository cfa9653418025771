package com.common.architecture.base.mvvm;

import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * What every MVVM screen base shares: the screen's binding made from its layout id, and its view
 * model from the screen's factory.
 */
public final class MvvmSupport {
    private MvvmSupport() {
    }

    /**
     * Binds the screen's inflated layout with the static bind(View) of the binding class, the first
     * type argument of the screen's MVVM base.
     */
    @SuppressWarnings("unchecked")
    public static <V> V bind(Object screen, View root) {
        for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type binding = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (binding instanceof Class) {
                    try {
                        return (V) ((Class<?>) binding).getMethod("bind", View.class).invoke(null, root);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot bind " + binding, e);
                    }
                }
            }
        }
        throw new IllegalStateException("no binding type on " + screen.getClass());
    }

    public static <VM extends ViewModel> VM viewModel(ViewModelStoreOwner owner, ViewModelProvider.Factory factory,
                                                      Class<VM> type) {
        return factory == null ? new ViewModelProvider(owner).get(type) : new ViewModelProvider(owner, factory).get(type);
    }
}
