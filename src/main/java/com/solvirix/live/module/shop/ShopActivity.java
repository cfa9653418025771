package com.solvirix.live.module.shop;

import android.content.Context;
import android.content.Intent;

import com.solvirix.live.R;
import com.solvirix.live.module.common.PlainPageActivity;

/**
 * The diamond shop, a plain screen here: it shows its title.
 */
public class ShopActivity extends PlainPageActivity {

    public ShopActivity() {
        super(R.string.profile_diamonds);
    }

    /**
     * from goes in the "from" extra. No new-task flag is set, so this needs an activity context.
     */
    public static void start(Context context, int from) {
        context.startActivity(new Intent(context, ShopActivity.class).putExtra("from", from));
    }
}
