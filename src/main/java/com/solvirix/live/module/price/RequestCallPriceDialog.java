/*
 * Asks the backend for the price of a call with one peer and reports the answer through
 * PriceListener. create packs the peer, the live video type and the source into the arguments.
 * onViewCreated reads them back and posts them to call/price. On either answer it tells the
 * listener and dismisses the dialog. The listener is a plain field, not an argument, so it has to
 * be set before the reply arrives.
 */
package com.solvirix.live.module.price;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.im.IMLiveUserWrapper;
import com.solvirix.live.data.source.http.HttpDataSource;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.LogUtil;

/**
 * A loading dialog that asks the backend the price of a call with a user (call/price), hands the
 * answer to its PriceListener and closes. A dialog closed before the answer tells nothing.
 */
public class RequestCallPriceDialog extends BaseDialogFragment {
    private static final String TAG = "RequestCallPriceDialog";
    private static final String KEY_USER = "user";
    private static final String KEY_LIVE_VIDEO_TYPE = "live_video_type";
    private static final String KEY_FROM = "from";

    /**
     * Per request, at most one of the two methods is called, and only while the dialog is still
     * added.
     */
    public interface PriceListener {
        /** gold is the price per minute; videoDuration the seconds of call the balance pays for. */
        void onPriceSuccess(int gold, int videoDuration);

        void onPriceFailure();
    }

    private PriceListener priceListener;

    public RequestCallPriceDialog(String pageNode) {
        super(pageNode);
    }

    public static RequestCallPriceDialog create(String pageNode, IMLiveUserWrapper user, int liveVideoType, int from) {
        RequestCallPriceDialog dialog = new RequestCallPriceDialog(pageNode);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, user);
        bundle.putInt(KEY_LIVE_VIDEO_TYPE, liveVideoType);
        bundle.putInt(KEY_FROM, from);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setPriceListener(PriceListener listener) {
        this.priceListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_request_call_price, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        // Uses the same keys as create. requireArguments throws if the dialog was built without
        // arguments.
        IMLiveUserWrapper user = (IMLiveUserWrapper) args.getSerializable(KEY_USER);
        Map<String, Object> fields = new HashMap<>();
        // to_uid names the peer. type and from are passed through unchanged as ints.
        fields.put("to_uid", user.getImUser().getUid());
        fields.put("type", args.getInt(KEY_LIVE_VIDEO_TYPE));
        fields.put("from", args.getInt(KEY_FROM));
        DataRepository.getInstance().post("call/price", fields, new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The answer can arrive after the dialog has closed. In that case nobody is told
                // and no second dismiss is attempted.
                if (!isAdded()) {
                    return;
                }
                if (priceListener != null) {
                    // optInt gives 0 for a missing or non-numeric field. A reply without gold
                    // therefore reports a price of 0 rather than a failure.
                    priceListener.onPriceSuccess(data.optInt("gold"), data.optInt("videoDuration"));
                }
                // dismissAllowingStateLoss lets the close go through even after the host's state
                // has been saved.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(Throwable error) {
                // The error is logged before the isAdded check, so it is recorded even when nobody
                // is told.
                LogUtil.e(TAG, error);
                if (!isAdded()) {
                    return;
                }
                if (priceListener != null) {
                    priceListener.onPriceFailure();
                }
                dismissAllowingStateLoss();
            }
        });
    }
}
