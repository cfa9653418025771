package com.solvirix.live.module.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvirix.live.R;

/**
 * The diamond shop, a plain screen here: it shows its title.
 */
public class ShopActivity extends FragmentActivity {

    public static void start(Context context, int from) {
        context.startActivity(new Intent(context, ShopActivity.class).putExtra("from", from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plain_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.profile_diamonds);
    }
}
