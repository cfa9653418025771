package com.solvirix.live.ui.base.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row holder over a binding B (its root is the row's view) showing one item T: convert
 * keeps the item in mData, subclasses fill the views.
 */
public class BaseQuickHolder<T, B> extends RecyclerView.ViewHolder {
    protected final B mBinding;
    protected final Context mContext;
    protected T mData;

    public BaseQuickHolder(B binding) {
        // The root view must be known before super runs, hence the static helper.
        super(root(binding));
        mBinding = binding;
        mContext = itemView.getContext();
    }

    private static View root(Object binding) {
        try {
            // Bindings share no common type here, so getRoot is found by reflection; a binding
            // without it fails at construction.
            return (View) binding.getClass().getMethod("getRoot").invoke(binding);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no root view in " + binding, e);
        }
    }

    /**
     * Subclasses call super.convert to keep the item in mData.
     */
    public void convert(T bean) {
        mData = bean;
    }

    public B getBinding() {
        return mBinding;
    }
}
