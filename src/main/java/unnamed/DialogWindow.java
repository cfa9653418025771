/*
 * Holds one dialog's queue settings. The private constructor means a DialogWindow can only be made
 * through the nested Builder. Each Builder setter stores one value and returns the builder for
 * chaining, and build() copies all six values into a new DialogWindow.
 */
package unnamed;

import com.common.architecture.base.BaseDialogFragment;

/**
 * A dialog waiting in the WindowQueue: its priority (higher first), whether it may show, whether
 * it shows even over another window, and whether the queue goes on when it closes.
 */
public class DialogWindow {
    final int priority;
    final BaseDialogFragment window;
    final boolean autoShowNext;
    final boolean forceShow;
    final String windowName;
    /**
     * This is the one field left non-final, so code in this package can still change it after
     * build; the other five are fixed once built.
     */
    boolean canShow;

    private DialogWindow(Builder builder) {
        priority = builder.priority;
        window = builder.window;
        autoShowNext = builder.autoShowNext;
        forceShow = builder.forceShow;
        windowName = builder.windowName;
        canShow = builder.canShow;
    }

    /** Builds a DialogWindow. */
    public static class Builder {
        /**
         * Anything not set keeps Java's defaults: priority 0, every flag false, and window and
         * windowName null. build() checks none of them.
         */
        private int priority;
        private BaseDialogFragment window;
        private boolean autoShowNext;
        private boolean canShow;
        private boolean forceShow;
        private String windowName;

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder window(BaseDialogFragment window) {
            this.window = window;
            return this;
        }

        public Builder setAutoShowNext(boolean autoShowNext) {
            this.autoShowNext = autoShowNext;
            return this;
        }

        public Builder setCanShow(boolean canShow) {
            this.canShow = canShow;
            return this;
        }

        public Builder forceShow(boolean forceShow) {
            this.forceShow = forceShow;
            return this;
        }

        public Builder setWindowName(String windowName) {
            this.windowName = windowName;
            return this;
        }

        public DialogWindow build() {
            return new DialogWindow(this);
        }
    }
}
