/*
 * Splits setup between two callbacks. onCreateView inflates getResId, binds the view and gets the
 * view model from the subclass's factory and class. onViewCreated then runs the subclass hooks. So
 * every hook can use mBinding and mViewModel, which are set before any of them runs.
 */
package com.solvirix.live.module.common.mvvm.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.common.architecture.base.BaseBottomDialogFragment;
import com.common.architecture.base.mvvm.MvvmSupport;
import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;

/**
 * A bottom dialog with a binding V over its layout (getResId) and a view model VM: initParam,
 * then the binding, the view model, bindData, initViewObservable and initData.
 */
public abstract class CommonMvvmBottomDialogFragment<V, VM extends BaseViewModel> extends BaseBottomDialogFragment {
    protected V mBinding;
    protected VM mViewModel;

    public CommonMvvmBottomDialogFragment(String pageNode) {
        super(pageNode);
    }

    public abstract int getResId();

    public abstract int initVariableId();

    public abstract Class<VM> onBindViewModel();

    public abstract ViewModelProvider.Factory onBindViewModelFactory();

    public void bindData() {
    }

    public void initViewObservable() {
    }

    public void initData() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getResId(), container, false);
        mBinding = MvvmSupport.bind(this, root);
        // The returned id is not used here.
        initVariableId();
        // Built from the subclass's factory and class, with this dialog passed as the owner.
        mViewModel = MvvmSupport.viewModel(this, onBindViewModelFactory(), onBindViewModel());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so the view, binding and view model all exist.
        // Observers are set up before initData, so data loaded there reaches them.
        bindData();
        initViewObservable();
        initData();
    }
}
