package com.solvirix.live.data.source.http.request;

/**
 * A report of a user: who is reported and the reason code.
 */
public class ReportRequest {
    private final long toUid;
    /**
     * Only the reason may change after creation; the reported user is fixed.
     */
    private int reason;

    public ReportRequest(long toUid, int reason) {
        this.toUid = toUid;
        this.reason = reason;
    }

    public long getToUid() {
        return toUid;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
