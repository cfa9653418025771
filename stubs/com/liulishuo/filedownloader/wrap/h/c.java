// Stands in for FileDownloader's FileDownloadModel (repackaged as com.liulishuo.filedownloader.wrap.h.c):
// one task's state in the download service.
package com.liulishuo.filedownloader.wrap.h;

import com.liulishuo.filedownloader.wrap.util.FileDownloadUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A task the download service holds: where it downloads from and to, its status and its byte
 * counts. The fields keep the one-letter names the code reads them by.
 */
public class c {
    /** The task id. */
    public final int a;
    /** The url. */
    public final String b;
    /** The target file, or the directory when {@link #d}. */
    public final String c;
    /** Whether {@link #c} is a directory. */
    public final boolean d;
    /** The file name within the directory, when {@link #d}; null otherwise. */
    public final String e;
    /** The status (FileDownloader's status codes: 1 pending, 6 started, 2 connected, ...). */
    public volatile byte f;
    /** Bytes downloaded so far. */
    public final AtomicLong g = new AtomicLong();
    /** Total bytes, -1 while the server has not said. */
    public volatile long h = -1;
    /** The server's ETag. */
    public volatile String j;
    /** Whether the file is too large for the int counters. */
    public volatile boolean l;

    public c(int id, String url, String path, boolean pathAsDirectory) {
        a = id;
        b = url;
        c = path;
        d = pathAsDirectory;
        e = pathAsDirectory ? FileDownloadUtils.generateFileName(url) : null;
    }

    /** The file the download ends in. */
    public File target() {
        return d ? new File(c, e) : new File(c);
    }

    @Override
    public String toString() {
        return FileDownloadUtils.formatString("id[%d] url[%s] path[%s] status[%d]", a, b, c, f);
    }
}
