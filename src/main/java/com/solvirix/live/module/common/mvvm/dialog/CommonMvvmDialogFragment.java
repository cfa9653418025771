/*
 * Inflates initContentView in onCreateView, binds it and gets the view model from the subclass's
 * factory and class. onViewCreated then hands the view to the subclass hooks. Because the hooks
 * run only after both fields are set, a subclass may use mBinding and mViewModel in any of them.
 */
package com.solvirix.live.module.common.mvvm.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.common.architecture.base.BaseDialogFragment;
import com.common.architecture.base.mvvm.MvvmSupport;
import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;

/**
 * A dialog with a binding V over its layout (initContentView) and a view model VM: the binding,
 * the view model, then initView, initListener, initViewObservable and initData.
 */
public abstract class CommonMvvmDialogFragment<V, VM extends BaseViewModel> extends BaseDialogFragment {
    protected V mBinding;
    protected VM mViewModel;

    public CommonMvvmDialogFragment(String pageNode) {
        super(pageNode);
    }

    public abstract int initContentView();

    public abstract int initVariableId();

    public abstract Class<VM> onBindViewModel();

    public abstract ViewModelProvider.Factory onBindViewModelFactory();

    /**
     * Receives the same root view that onCreateView inflated.
     */
    public void initView(View view) {
    }

    public void initListener() {
    }

    public void initViewObservable() {
    }

    public void initData() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(initContentView(), container, false);
        mBinding = MvvmSupport.bind(this, root);
        // The returned id is not used here.
        initVariableId();
        mViewModel = MvvmSupport.viewModel(this, onBindViewModelFactory(), onBindViewModel());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached before observers, and observers before initData, so data loaded
        // in initData reaches the registered observers.
        initView(view);
        initListener();
        initViewObservable();
        initData();
    }
}
