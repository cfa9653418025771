/*
 * Shows a group's live chat, built from IM messages that the dispatcher delivers while the view is
 * attached to a window. Each message whose groupId matches the set group is appended and scrolled
 * into view, and another user's text starts a translation at once. Rows are rebuilt from the
 * message objects themselves, so a finished translation only needs its row refreshed. Taps and
 * translation refusals go out through the one callback together with the message's index. init()
 * and setGroupId() must be called before messages arrive.
 */
package com.solvirix.live.module.live.groupmatch;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.im.model.IMUser;
import com.android.im.model.newmsg.IMMessage;
import com.android.im.model.newmsg.MsgGiftRequestEntity;
import com.solvirix.live.R;
import com.solvirix.live.data.DataRepository;

import java.util.ArrayList;
import java.util.List;

import unnamed.IMCore;
import unnamed.IMMessageListener;
import unnamed.MessageItemClickCallback;

/**
 * The group match room's messages: the texts sent to its group and the users' gift requests, as
 * they come through the IM layer. Users' texts are translated as they arrive while the day's free
 * translations last; past them the callback hears ACTION_CLICK_TRANSLATE_LIMIT_AUTO, and a tap on an
 * untranslated text ACTION_CLICK_TRANSLATE_LIMIT. A gift request's button is
 * ACTION_CLICK_GIFT_REQUEST_SEND.
 */
public class GroupMatchMessageView extends RecyclerView {
    /**
     * Backs the adapter directly and only grows; positions in it are the adapter positions.
     */
    private final List<IMMessage> mData = new ArrayList<>();
    private MessageItemClickCallback mCallback;
    private String mGroupId;
    private final IMMessageListener mListener = new IMMessageListener() {
        @Override
        public void onNewMessage(IMMessage m) {
            // Messages for other groups are dropped, and so is everything that arrives before
            // setGroupId(), since an empty id never matches.
            if (TextUtils.isEmpty(mGroupId) || !mGroupId.equals(m.extraJson().optString("groupId"))) {
                return;
            }
            mData.add(m);
            // Needs the adapter from init(); notifying one insertion keeps earlier rows in place.
            getAdapter().notifyItemInserted(mData.size() - 1);
            scrollToPosition(mData.size() - 1);
            // Only other users' texts are translated automatically; your own messages and gift
            // requests never are.
            if (m.msgType == IMMessage.TYPE_TEXT && !isMine(m)) {
                translate(m, true);
            }
        }
    };

    public GroupMatchMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before the view is attached, because the listener and the translate callback both
     * call getAdapter().
     */
    public void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_group_match_msg, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                bind(holder.itemView, mData.get(position));
            }

            @Override
            public int getItemCount() {
                return mData.size();
            }
        });
    }

    public void setItemClickCallback(MessageItemClickCallback callback) {
        mCallback = callback;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal on detach, so the dispatcher stops calling into a view that is no
        // longer shown.
        IMCore.getInstance().getMessageDispatcher().addListener(mListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        IMCore.getInstance().getMessageDispatcher().removeListener(mListener);
        super.onDetachedFromWindow();
    }

    private static boolean isMine(IMMessage m) {
        return m.fromId == DataRepository.getInstance().getMyUid();
    }

    private void bind(View item, IMMessage m) {
        TextView text = item.findViewById(R.id.tv_msg);
        TextView translated = item.findViewById(R.id.tv_msg_translate);
        TextView send = item.findViewById(R.id.tv_msg_send);
        // For example, another user's gift request becomes group_match_msg("nick",
        // group_match_gift_request(giftName)); your own text becomes group_match_msg(me, content).
        String name = isMine(m) ? getContext().getString(R.string.group_match_me) : IMUser.parseFromMessage(m).getNickname();
        boolean request = m.extensionData instanceof MsgGiftRequestEntity;
        text.setText(getContext().getString(R.string.group_match_msg, name, request
                ? getContext().getString(R.string.group_match_gift_request, ((MsgGiftRequestEntity) m.extensionData).name)
                : m.content));
        translated.setText(m.tranlatedContent);
        // The translated line appears only when tranlateState is 2, so a row refreshed by the
        // translate callback shows the result.
        translated.setVisibility(m.tranlateState == 2 ? View.VISIBLE : View.GONE);
        send.setVisibility(request ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind because rows are recycled, so each lambda has to
        // capture the row's current message.
        send.setOnClickListener(v -> onAction("ACTION_CLICK_GIFT_REQUEST_SEND", m));
        text.setOnClickListener(v -> {
            // A tap starts a manual translation only for another user's text in state 0 or 3; any
            // other state ignores the tap.
            if (m.msgType == IMMessage.TYPE_TEXT && !isMine(m) && (m.tranlateState == 0 || m.tranlateState == 3)) {
                translate(m, false);
            }
        });
    }

    private void onAction(String action, IMMessage m) {
        if (mCallback != null) {
            // indexOf finds the message by equals, so the position reported is its first match in
            // mData.
            mCallback.onItemClickCallback(this, action, m, mData.indexOf(m));
        }
    }

    /** Translates a user's text (DataRepository.translate), counted against the free translations without VIP. */
    private void translate(IMMessage m, boolean auto) {
        // A false result means the translation was refused; the automatic and tapped cases report
        // different actions, so the callback can tell them apart.
        if (!DataRepository.getInstance().translate(m, () -> getAdapter().notifyItemChanged(mData.indexOf(m)))) {
            onAction(auto ? "ACTION_CLICK_TRANSLATE_LIMIT_AUTO" : "ACTION_CLICK_TRANSLATE_LIMIT", m);
        }
    }
}
