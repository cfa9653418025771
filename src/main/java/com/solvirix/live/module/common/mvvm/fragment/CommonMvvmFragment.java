/*
 * Runs a fixed lifecycle. onAttach stores the context and activity, and onCreate passes the
 * arguments to initParam. onCreateView inflates and binds the layout and gets the view model, and
 * onViewCreated registers a back callback and then runs the subclass hooks. The constructor's page
 * node goes to every fragment page that startContainerActivity opens.
 */
package com.solvirix.live.module.common.mvvm.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.common.architecture.base.mvvm.MvvmSupport;
import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.solvirix.live.module.common.CommonContainerActivity;

import unnamed.MessageBus;

/**
 * A fragment with a binding V over its layout (initContentView) and a view model VM. Back presses
 * go to handleOnBackPressed first; when it returns false the activity handles them.
 */
public abstract class CommonMvvmFragment<V, VM extends BaseViewModel> extends Fragment {
    /**
     * Set once at construction and passed to every page opened from here.
     */
    protected final String pageNode;
    protected V mBinding;
    protected VM mViewModel;
    /**
     * Set in onAttach and null before it, which is why finishActivity checks it.
     */
    protected Activity mActivity;
    protected Context mContext;

    public CommonMvvmFragment(String pageNode) {
        this.pageNode = pageNode;
    }

    public abstract int initContentView();

    public abstract int initVariableId();

    public abstract Class<VM> onBindViewModel();

    public abstract ViewModelProvider.Factory onBindViewModelFactory();

    public void initParam(Bundle bundle) {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initViewObservable() {
    }

    public void initData() {
    }

    /**
     * Return true to consume the back press; the default false passes it on to the activity.
     */
    public boolean handleOnBackPressed() {
        return false;
    }

    /** Closes the activity that shows this fragment. */
    public void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public void startContainerActivity(String canonicalName) {
        // With a null bundle no bundle extra is added, so the opened fragment gets null arguments.
        startContainerActivity(canonicalName, null);
    }

    /** Opens the fragment of that class in CommonContainerActivity, with the bundle as its arguments. */
    public void startContainerActivity(String canonicalName, Bundle bundle) {
        // requireContext throws if the fragment is not attached.
        CommonContainerActivity.start(requireContext(), canonicalName, pageNode, bundle);
    }

    /** A page whose view is gone leaves the message bus. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs each time the view is destroyed, which can happen more than once for one fragment
        // instance.
        MessageBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // requireActivity returns here because super.onAttach has already attached the fragment.
        mActivity = requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments are replaced by an empty bundle, so initParam never gets null.
        initParam(getArguments() != null ? getArguments() : new Bundle());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(initContentView(), container, false);
        mBinding = MvvmSupport.bind(this, root);
        initVariableId();
        // The returned id is not used here.
        mViewModel = MvvmSupport.viewModel(this, onBindViewModelFactory(), onBindViewModel());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view lifecycle owner: the callback is removed when the view is destroyed,
        // and a new one is added for each new view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!CommonMvvmFragment.this.handleOnBackPressed()) {
                    // Disabling the callback before onBackPressed keeps the dispatcher from
                    // calling it again in a loop, and the press reaches the activity. It stays
                    // disabled for the rest of this view's life, so later presses skip
                    // handleOnBackPressed.
                    setEnabled(false);
                    requireActivity().onBackPressed();
                }
            }
        });
        // Runs after the back callback is in place, with the binding and view model already set.
        initView();
        initListener();
        initViewObservable();
        initData();
    }
}
