/*
 * Shows a bottom sheet with camera, album and cancel rows. create puts the picture flag into the
 * arguments, initParam reads it back, and onCreateView uses it to set both rows' opacity. A camera
 * or album tap calls the listener set through setOnSelectedListener, if there is one, and then
 * closes the sheet; cancel only closes it.
 */
package com.solvirix.live.module.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseBottomDialogFragment;
import com.solvirix.live.R;

/**
 * The chat's picture menu at the bottom: take a photo or choose one from the album. When pictures
 * are limited the two rows are dimmed, but a tap still reaches the listener, which tells the limit.
 */
public class SelectPictureDialog extends BaseBottomDialogFragment {
    /**
     * Argument key written by create and read by initParam; both must use the same string, or the
     * flag falls back to true.
     */
    private static final String KEY_PICTURE_ENABLED = "picture_enabled";

    public interface OnSelectedListener {
        void onCameraSelected();

        void onAlbumSelected();
    }

    private OnSelectedListener onSelectedListener;
    /**
     * Defaults to true, so a dialog built without create shows both rows at full opacity.
     */
    private boolean pictureEnabled = true;

    public SelectPictureDialog(String pageNode) {
        super(pageNode);
    }

    public static SelectPictureDialog create(String pageNode, boolean pictureEnabled) {
        SelectPictureDialog dialog = new SelectPictureDialog(pageNode);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_PICTURE_ENABLED, pictureEnabled);
        // The flag travels through the arguments, which initParam reads back under the same key.
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the bottom dialog theme here because setStyle only has an effect before the dialog
        // is built.
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme);
    }

    @Override
    public void initParam(Bundle bundle) {
        // A missing key gives true, which matches the field's default.
        pictureEnabled = bundle.getBoolean(KEY_PICTURE_ENABLED, true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_select_picture, container, false);
        View camera = root.findViewById(R.id.tv_camera);
        View album = root.findViewById(R.id.tv_album);
        // Only the look changes, to 0.4 opacity: the click listeners below are set either way.
        camera.setAlpha(pictureEnabled ? 1f : 0.4f);
        album.setAlpha(pictureEnabled ? 1f : 0.4f);
        camera.setOnClickListener(v -> {
            if (onSelectedListener != null) {
                onSelectedListener.onCameraSelected();
            }
            // Closes after the callback whether or not a listener is set; the state-loss variant
            // does not throw if the host's state has already been saved.
            dismissAllowingStateLoss();
        });
        album.setOnClickListener(v -> {
            if (onSelectedListener != null) {
                onSelectedListener.onAlbumSelected();
            }
            dismissAllowingStateLoss();
        });
        // Cancel closes the sheet without calling the listener.
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }
}
