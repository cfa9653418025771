package com.solvirix.live.module.im.widget.input;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvirix.live.R;

import java.io.File;

import unnamed.LogUtil;

/**
 * The card shown over the chat while a voice message records. It owns the MediaRecorder: start
 * writes an AAC file into the cache dir, finish stops it and hands the file and its length in
 * seconds to the listener (or deletes the file when cancelled). Recording stops by itself after
 * MAX_SECONDS.
 */
public class RecorderView extends FrameLayout {
    /**
     * The limit in seconds; when the tick reaches it, the recording finishes and is sent.
     */
    static final int MAX_SECONDS = 60;

    /** Gets a finished recording. */
    interface RecordListener {
        void onRecorded(String path, int seconds);
    }

    private final TextView mTime;
    private final TextView mTip;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private boolean mCancelMode;
    private RecordListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The first tick runs 1 s after start. The time is rounded, so this shows 1.
            int seconds = elapsedSeconds();
            mTime.setText(getContext().getString(R.string.recorder_time, seconds));
            if (seconds >= MAX_SECONDS) {
                finish(true);
            } else {
                postDelayed(this, 1000L);
            }
        }
    };

    public RecorderView(Context context) {
        this(context, null);
    }

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_recorder, this);
        mTime = findViewById(R.id.tv_recorder_time);
        mTip = findViewById(R.id.tv_recorder_tip);
        setVisibility(View.GONE);
    }

    boolean isRecording() {
        // A non-null recorder is the only sign that a recording is running.
        return mRecorder != null;
    }

    /** Starts recording; false when the recorder could not start (no microphone, no permission). */
    boolean start(RecordListener listener) {
        // A second start while recording is refused, and the running recording goes on.
        if (mRecorder != null) {
            return false;
        }
        // The millisecond timestamp keeps successive recordings from sharing a file name.
        mFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder recorder = new MediaRecorder();
        try {
            mFile.createNewFile();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.e(e);
            // On any failure the recorder is released and the empty file deleted, so the state is
            // as it was before start.
            recorder.release();
            mFile.delete();
            mFile = null;
            return false;
        }
        mRecorder = recorder;
        mListener = listener;
        // elapsedRealtime is not affected by changes to the wall clock.
        mStartTime = SystemClock.elapsedRealtime();
        setCancelMode(false);
        mTime.setText(getContext().getString(R.string.recorder_time, 0));
        setVisibility(View.VISIBLE);
        postDelayed(mTick, 1000L);
        return true;
    }

    boolean isCancelMode() {
        return mCancelMode;
    }

    /** While the finger is slid up, releasing cancels the recording. */
    void setCancelMode(boolean cancel) {
        mCancelMode = cancel;
        mTip.setText(cancel ? R.string.recorder_tip_cancel : R.string.recorder_tip_send);
    }

    /** Stops recording; the file goes to the listener when send is true, else it is deleted. */
    void finish(boolean send) {
        if (mRecorder == null) {
            return;
        }
        // The tick is removed first so it cannot call finish a second time.
        removeCallbacks(mTick);
        // Capped because a late tick can find 61 s elapsed; the reported length is still 60.
        int seconds = Math.min(elapsedSeconds(), MAX_SECONDS);
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was recorded yet, e.g. on a tap released at once
            seconds = 0;
        }
        mRecorder.release();
        mRecorder = null;
        setVisibility(View.GONE);
        // The state is fully reset before the listener runs, so the listener may start a new
        // recording.
        RecordListener listener = mListener;
        mListener = null;
        if (send && listener != null) {
            // A send with no listener falls through, and the file is deleted.
            listener.onRecorded(mFile.getAbsolutePath(), seconds);
        } else {
            mFile.delete();
        }
    }

    private int elapsedSeconds() {
        // Rounded to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
        return (int) ((SystemClock.elapsedRealtime() - mStartTime + 500L) / 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching discards a recording that is still running.
        finish(false);
        super.onDetachedFromWindow();
    }
}
