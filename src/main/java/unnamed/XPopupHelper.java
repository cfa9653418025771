package unnamed;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

/**
 * The app's way to make XPopup popups: XPopupHelper.Builder(context)...asCustom(popup).
 */
public class XPopupHelper {

    /** Sets a popup's options, then hands it back ready to show. */
    public static class Builder {
        private final XPopup.Builder builder;

        public Builder(Context context) {
            builder = new XPopup.Builder(context);
        }

        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            builder.isDestroyOnDismiss(destroyOnDismiss);
            return this;
        }

        public Builder moveUpToKeyboard(boolean moveUp) {
            builder.moveUpToKeyboard(moveUp);
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            // Returns the popup; the caller still has to show it.
            return builder.asCustom(popup);
        }
    }
}
