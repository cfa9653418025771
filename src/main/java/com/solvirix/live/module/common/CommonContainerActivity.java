package com.solvirix.live.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;

/**
 * Hosts the fragment whose class name is in the extra "fragment", built with its (String pageNode)
 * constructor, with the extra "bundle" as its arguments.
 */
public class CommonContainerActivity extends FragmentActivity {

    /** Opens the fragment of that class here, with the bundle (if any) as its arguments. */
    public static void start(Context context, String className, String pageNode, Bundle bundle) {
        Intent intent = new Intent(context, CommonContainerActivity.class);
        intent.putExtra(BaseViewModel.ParameterField.CLASS, className);
        intent.putExtra(BaseViewModel.ParameterField.PAGE_NODE, pageNode);
        if (bundle != null) {
            intent.putExtra(BaseViewModel.ParameterField.BUNDLE, bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so building another
        // here would add a second copy.
        if (savedInstanceState != null) {
            return;
        }
        String className = getIntent().getStringExtra(BaseViewModel.ParameterField.CLASS);
        String pageNode = getIntent().getStringExtra(BaseViewModel.ParameterField.PAGE_NODE);
        try {
            // The class must be a Fragment with a public constructor taking one String (the page
            // node). A reflection failure ends the activity with the IllegalArgumentException
            // below.
            Fragment fragment = (Fragment) Class.forName(className).getConstructor(String.class).newInstance(pageNode);
            // Without a "bundle" extra the fragment's arguments are null.
            fragment.setArguments(getIntent().getBundleExtra(BaseViewModel.ParameterField.BUNDLE));
            // commitNow attaches the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot show fragment " + className, e);
        }
    }
}
