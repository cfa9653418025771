// Stands in for FileDownloader's FileDownloadUtils (repackaged under com.liulishuo.filedownloader.wrap):
// the helpers the download code calls.
package com.liulishuo.filedownloader.wrap.util;

import android.net.Uri;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Message formatting, task ids and the file names of downloads into a directory.
 */
public class FileDownloadUtils {

    public static String formatString(String msg, Object... args) {
        return String.format(Locale.ENGLISH, msg, args);
    }

    /** The id of the task that downloads url to path (a directory when pathAsDirectory). */
    public static int generateId(String url, String path, boolean pathAsDirectory) {
        return md5(formatString("%sp%s@dir%s", url, path, pathAsDirectory)).hashCode();
    }

    /** The name a download into a directory gets: the url's last path segment, else its md5. */
    public static String generateFileName(String url) {
        // FileDownloader names it md5(url) alone; this stub tries the last path segment first.
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? md5(url) : name;
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
