// Stands in for FileDownloader's BlockCompleteMessage (repackaged as com.liulishuo.filedownloader.wrap.g.a_2):
// the block-completed event that wraps a completed one.
package com.liulishuo.filedownloader.wrap.g;

/**
 * A completed task's event once its blocking completion work is due (status 4).
 */
public interface a_2 {

    /** Wraps the completed event it was made from. */
    class a_3 extends e implements a_2 {
        public final e completed;

        public a_3(e snapshot) {
            super(snapshot.a);
            completed = snapshot;
        }

        @Override
        public byte b() {
            return 4;
        }
    }
}
