package com.solvirix.live.module.common.mvvm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.common.architecture.base.mvvm.MvvmSupport;
import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.solvirix.live.module.common.CommonContainerActivity;

import unnamed.MessageBus;

/**
 * An activity with a binding V over its layout (initContentView) and a view model VM. The page
 * node comes from the extra BaseViewModel.ParameterField.PAGE_NODE.
 */
public abstract class CommonMvvmActivity<V, VM extends BaseViewModel> extends FragmentActivity {
    protected V mBinding;
    protected VM mViewModel;
    protected String pageNode;

    public abstract int initContentView();

    public abstract int initVariableId();

    public abstract Class<VM> onBindViewModel();

    public abstract ViewModelProvider.Factory onBindViewModelFactory();

    public void initParam() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initViewObservable() {
    }

    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initParam so subclasses can use it there. It is null when the extra is
        // absent.
        pageNode = getIntent().getStringExtra(BaseViewModel.ParameterField.PAGE_NODE);
        initParam();
        View root = getLayoutInflater().inflate(initContentView(), null);
        // Binding, then content view, then view model, so initView through initData see both
        // fields set.
        mBinding = MvvmSupport.bind(this, root);
        setContentView(root);
        initVariableId();
        // The view model exists only from here on. Overrides of initParam must not touch
        // mViewModel or mBinding.
        mViewModel = MvvmSupport.viewModel(this, onBindViewModelFactory(), onBindViewModel());
        initView();
        initListener();
        initViewObservable();
        initData();
    }

    public Context getContext() {
        return this;
    }

    /** Opens the fragment of that class in CommonContainerActivity, with the bundle as its arguments. */
    public void startContainerActivity(String canonicalName, Bundle bundle) {
        // The new fragment gets this activity's page node.
        CommonContainerActivity.start(this, canonicalName, pageNode, bundle);
    }

    /** A closed screen leaves the message bus. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registrations made by subclasses end with the activity.
        MessageBus.getDefault().unregister(this);
    }
}
