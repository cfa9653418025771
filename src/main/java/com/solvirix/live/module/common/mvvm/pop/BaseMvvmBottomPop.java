package com.solvirix.live.module.common.mvvm.pop;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.common.architecture.base.mvvm.MvvmSupport;
import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.lxj.xpopup.core.BasePopupView;

import unnamed.MessageBus;

/**
 * A bottom popup with a binding V over its layout (getImplLayoutId) and a view model VM kept by its
 * activity: both are ready before the subclass's onCreate body runs, after initViewObservable. Its
 * message bus registrations end when it leaves the screen.
 */
public abstract class BaseMvvmBottomPop<V, VM extends BaseViewModel> extends BasePopupView {
    /** The hosting activity (mContext too: it hides View's own field of that name). */
    protected final FragmentActivity popActivity;
    protected final FragmentActivity mContext;
    protected final String pageNode;
    protected V mBinding;
    protected VM mViewModel;

    public BaseMvvmBottomPop(@NonNull FragmentActivity activity, String pageNode) {
        super(activity);
        popActivity = activity;
        mContext = activity;
        this.pageNode = pageNode;
    }

    public abstract int initVariableId();

    public abstract Class<VM> onBindViewModel();

    public abstract ViewModelProvider.Factory onBindViewModelFactory();

    public void initViewObservable() {
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding and view model exist only after this onCreate. Subclasses call super.onCreate
        // before using them.
        mBinding = MvvmSupport.bind(this, popupImplView);
        initVariableId();
        // The owner is the activity, not the popup, so the view model outlives the pop's
        // dismissal.
        mViewModel = MvvmSupport.viewModel(popActivity, onBindViewModelFactory(), onBindViewModel());
        initViewObservable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registrations made by the pop end when it leaves the window.
        MessageBus.getDefault().unregister(this);
    }
}
