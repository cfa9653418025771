/*
 * Stand-in for XPopup's entry point (com.lxj.xpopup, not served): its Builder sets a popup's options
 * and hands the popup back; BasePopupView does the showing.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {
        private boolean destroyOnDismiss;

        /**
         * Unlike XPopup's, this stub ignores the context.
         */
        public Builder(Context context) {
        }

        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            this.destroyOnDismiss = destroyOnDismiss;
            return this;
        }

        /** No keyboard shows over a popup here, so there is nothing to move. */
        public Builder moveUpToKeyboard(boolean moveUp) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.destroyOnDismiss = destroyOnDismiss;
            return popup;
        }
    }
}
