package com.solvirix.live.module.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;

/**
 * Hosts the fragment whose class name is in the extra "fragment", built with its (String pageNode)
 * constructor, with the extra "bundle" as its arguments.
 */
public class CommonContainerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String className = getIntent().getStringExtra(BaseViewModel.ParameterField.CLASS);
        String pageNode = getIntent().getStringExtra(BaseViewModel.ParameterField.PAGE_NODE);
        try {
            Fragment fragment = (Fragment) Class.forName(className).getConstructor(String.class).newInstance(pageNode);
            fragment.setArguments(getIntent().getBundleExtra(BaseViewModel.ParameterField.BUNDLE));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot show fragment " + className, e);
        }
    }
}
