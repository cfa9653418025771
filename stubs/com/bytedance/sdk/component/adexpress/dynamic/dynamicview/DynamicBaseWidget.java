// Stands in for the dynamic ad view base of ByteDance's ad SDK
// (com.bytedance.sdk.component.adexpress.dynamic.dynamicview.DynamicBaseWidget), which no registry
// serves: a plain view group.
package com.bytedance.sdk.component.adexpress.dynamic.dynamicview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view group of a dynamic ad's template.
 */
public class DynamicBaseWidget extends FrameLayout {

    public DynamicBaseWidget(Context context) {
        super(context);
    }
}
