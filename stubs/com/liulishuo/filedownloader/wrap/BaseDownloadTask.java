// Stands in for FileDownloader's BaseDownloadTask (repackaged under com.liulishuo.filedownloader.wrap):
// the client-side task, with the members the download code reads from it.
package com.liulishuo.filedownloader.wrap;

/**
 * A download task as a client holds it: its id and its byte counts, in the long form for large
 * files and the int form otherwise.
 */
public interface BaseDownloadTask {
    int getId();

    boolean isLargeFile();

    long getLargeFileSoFarBytes();

    long getLargeFileTotalBytes();

    int getSmallFileSoFarBytes();

    int getSmallFileTotalBytes();
}
