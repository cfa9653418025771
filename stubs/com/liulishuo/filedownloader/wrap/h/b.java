// Stands in for FileDownloader's FileDownloadHeader (repackaged as com.liulishuo.filedownloader.wrap.h.b):
// the extra request headers a client gives a task.
package com.liulishuo.filedownloader.wrap.h;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request headers for one download, each name with its values in the order they were added.
 */
public class b {
    private final Map<String, List<String>> headers = new LinkedHashMap<>();

    /** Adds a value for the header name. */
    public void a(String name, String value) {
        headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    /** The headers, by name. */
    public Map<String, List<String>> b() {
        return headers;
    }
}
