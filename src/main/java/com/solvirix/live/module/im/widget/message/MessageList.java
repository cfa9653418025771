/*
 * Keeps one conversation's messages in mData, the list the adapter reads, in step with three
 * sources. The store query from loadChatList merges with whatever arrived meanwhile; the
 * dispatcher listener appends or replaces rows by msgId; and the chat screen reports changes
 * through calls such as onMessageStatusChanged. Most changes end in onDataChanged, which updates
 * the empty status and notifies the MessageCallback. New messages also feed the
 * MessageListCallback counters and gift effects, and a forced question from the peer is handed to
 * the ForceQuestionCallback. setConversationInfo must come before loadChatList, which registers
 * the listener; detaching removes it, and attaching adds it again only after loadChatList has run.
 */
package com.solvirix.live.module.im.widget.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.im.model.IMUser;
import com.android.im.model.newmsg.IMMessage;
import com.android.im.model.newmsg.MsgGiftEntity;
import com.android.im.model.newmsg.MsgGiftRequestEntity;
import com.bumptech.glide.Glide;
import com.solvirix.live.R;
import com.solvirix.live.data.source.http.response.CommodityResponse;
import com.solvirix.live.module.im.widget.input.InputView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.AnswerCallback;
import unnamed.BackgroundTask;
import unnamed.ConversationItem;
import unnamed.ForceQuestionCallback;
import unnamed.GiftGuideCallback;
import unnamed.IMCore;
import unnamed.IMMessageListener;
import unnamed.IMStore;
import unnamed.MessageItemClickCallback;
import unnamed.MessageListCallback;
import unnamed.QuestionAnswerHolder;
import unnamed.TaskExecutor;

/**
 * The messages of one conversation, oldest first, in a RecyclerView. It loads them from IMStore off
 * the main thread, then follows the IM dispatcher for new messages, status changes and the
 * conversation's deletion while it is attached. Each row shows its bubble (text, picture, voice,
 * gift, gift request, video call, question or friend status), its translation and, for my
 * messages, its status; taps go to the MessageItemClickCallback.
 */
public class MessageList extends FrameLayout {
    /** The giftFrom of a gift guide that comes from tapping a received gift. */
    private static final int GIFT_FROM_MESSAGE = 1;

    /** What the chat screen adds to the list and learns from it. */
    public interface MessageCallback {
        /** A friend-status row to show after the message at preMessageTime, or null. */
        IMMessage insertFriendStatusMessage(long preMessageTime);

        /**
         * Called after each change to the list, once getEmptyDataStatus already reflects the
         * change.
         */
        void onMessageDataChange();
    }

    private final RecyclerView mRecyclerView;
    private final MessageAdapter mAdapter = new MessageAdapter();
    /**
     * Oldest first; indices here are adapter positions, and msgId is the key for every lookup.
     */
    private final List<IMMessage> mData = new ArrayList<>();
    /**
     * Also the peer's uid, which isMine compares with fromId.
     */
    private long mConversationId;
    private IMUser mPeer;
    private InputView mInputView;
    /**
     * -1 until the first load or change; see getEmptyDataStatus.
     */
    private int mEmptyDataStatus = -1;
    private boolean mIntimacy;
    /**
     * Set by loadChatList, so re-attaching resumes listening only for a list that has loaded.
     */
    private boolean mListen;
    private MessageCallback mMessageCallback;
    private MessageListCallback mMessageListCallback;
    private MessageItemClickCallback mItemClickCallback;
    private GiftGuideCallback mGiftGuideCallback;
    private AnswerCallback mAnswerCallback;
    private ForceQuestionCallback mForceQuestionCallback;

    private final IMMessageListener mListener = new IMMessageListener() {
        @Override
        public void onNewMessage(IMMessage m) {
            // The dispatcher delivers every conversation's messages; other conversations are
            // dropped here.
            if (m.conversationId == mConversationId) {
                addMessage(m);
            }
        }

        @Override
        public void onMessageStatusChanged(IMMessage m) {
            // Only messages already in the list are updated; an unknown msgId is ignored rather
            // than added.
            if (m.conversationId == mConversationId && getMessageById(m.msgId) != null) {
                updateVideoCallMessage(m);
                onDataChanged();
            }
        }

        @Override
        public void onConversationDeleted(ConversationItem c) {
            if (c.id == mConversationId) {
                // The list is emptied but the conversation id stays, so new messages for it still
                // arrive.
                mData.clear();
                mAdapter.notifyDataSetChanged();
                onDataChanged();
            }
        }
    };

    public MessageList(Context context) {
        this(context, null);
    }

    public MessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_message_list, this);
        mRecyclerView = findViewById(R.id.rv_msg_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        // a tap on the list counts as a click on this view (the chat closes its panels on it)
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Turns a tap anywhere in the list into a click on this view, so click listeners
                // set on MessageList react to it.
                performClick();
                return false;
            }
        });
        mRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Every event goes to the detector without being intercepted, so the rows still
                // get the touch and run their own click handlers.
                detector.onTouchEvent(e);
                return false;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Starting to drag the list closes the keyboard, but an open panel stays.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mInputView != null
                        && mInputView.isKeyboardShowing()) {
                    mInputView.hideKeyboard();
                }
            }
        });
    }

    /** The conversation to show; a different conversation clears the list until loadChatList. */
    public void setConversationInfo(long conversationId, IMUser peer, InputView input) {
        // For the same conversation the rows are kept, so setting the peer or input view again
        // does not blank the list.
        if (conversationId != mConversationId) {
            mData.clear();
            mEmptyDataStatus = -1;
            mAdapter.notifyDataSetChanged();
        }
        mConversationId = conversationId;
        mPeer = peer;
        mInputView = input;
    }

    /** Reads the conversation from the store off the main thread, shows it, and starts listening. */
    public void loadChatList() {
        // The listener is registered before the query starts, so messages that arrive during the
        // query are caught; onLoaded merges them in.
        mListen = true;
        IMCore.getInstance().getMessageDispatcher().addListener(mListener);
        // Captured so a result that arrives after the conversation was switched is dropped.
        long conversationId = mConversationId;
        TaskExecutor.execute(new BackgroundTask<List<IMMessage>>() {
            @Override
            public List<IMMessage> doInBackground() {
                return IMStore.messages.query(conversationId);
            }

            @Override
            public void onSuccess(List<IMMessage> result) {
                if (conversationId == mConversationId) {
                    onLoaded(result);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (conversationId == mConversationId) {
                    // A failed query is treated as an empty store, which still keeps the messages
                    // received meanwhile.
                    onLoaded(Collections.emptyList());
                }
            }
        });
    }

    /** The peer's info changed (avatar, name): redraw the rows. */
    public void refresh(IMUser user) {
        mPeer = user;
        mAdapter.notifyDataSetChanged();
    }

    public IMMessage getMessageById(long msgId) {
        int index = indexOf(msgId);
        // A linear search over the list, so each lookup costs time in proportion to the number of
        // messages.
        return index < 0 ? null : mData.get(index);
    }

    public void refreshItem(long msgId) {
        int index = indexOf(msgId);
        if (index >= 0) {
            mAdapter.notifyItemChanged(index);
        }
    }

    /**
     * The adapter does not override the payload variant of onBindViewHolder, so the row is still
     * rebound in full.
     */
    public void refreshItem(long msgId, int payload) {
        int index = indexOf(msgId);
        if (index >= 0) {
            mAdapter.notifyItemChanged(index, payload);
        }
    }

    public void scrollToLast() {
        if (!mData.isEmpty()) {
            // Jumps to the newest row without a smooth scroll.
            mRecyclerView.scrollToPosition(mData.size() - 1);
        }
    }

    /** A status change reported by the chat's view model; extra replaces the message's extra when given. */
    public void onMessageStatusChanged(long msgId, int status, String extra) {
        IMMessage item = getMessageById(msgId);
        if (item != null) {
            // The stored object is changed in place, so the row's next bind shows the new status.
            item.status = status;
            if (extra != null) {
                item.extra = extra;
            }
            refreshItem(msgId);
            onDataChanged();
        }
    }

    /** With intimacy reached, my bubbles use the intimacy skin. */
    public void setIntimacy(boolean intimacy) {
        // An unchanged value skips the full redraw.
        if (mIntimacy != intimacy) {
            mIntimacy = intimacy;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes over the content, extra and status of a message: a video call's (e.g. its verified
     * duration), or any message whose status the dispatcher reports.
     */
    public void updateVideoCallMessage(IMMessage message) {
        IMMessage item = getMessageById(message.msgId);
        if (item != null) {
            // Only content, extra and status are copied; translation state and extensionData stay
            // as they were.
            item.content = message.content;
            item.extra = message.extra;
            item.status = message.status;
            refreshItem(message.msgId);
        }
    }

    /** -1 before the first load, 1 without messages, 0 with messages. */
    public int getEmptyDataStatus() {
        return mEmptyDataStatus;
    }

    public void setContentTopPadding(int top) {
        // Only the top padding changes; the other three sides are kept.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), top, mRecyclerView.getPaddingRight(),
                mRecyclerView.getPaddingBottom());
    }

    public void setGiftGuideCallback(GiftGuideCallback callback) {
        mGiftGuideCallback = callback;
    }

    public void setItemClickCallback(MessageItemClickCallback callback) {
        mItemClickCallback = callback;
    }

    public void setMessageListCallback(MessageListCallback callback) {
        mMessageListCallback = callback;
    }

    public void setAnswerCallback(AnswerCallback callback) {
        mAnswerCallback = callback;
    }

    public void setForceQuestionCallback(ForceQuestionCallback callback) {
        mForceQuestionCallback = callback;
    }

    public void setMessageCallback(MessageCallback callback) {
        mMessageCallback = callback;
    }

    /**
     * Hands the oldest unanswered forced question to the ForceQuestionCallback; true when it took
     * it, false when there is none or a question is already showing.
     */
    public boolean handleForceQuestion() {
        if (mForceQuestionCallback == null) {
            return false;
        }
        // mData is oldest first, so the first match is the oldest unanswered forced question from
        // the peer; my rows and system rows are skipped.
        for (IMMessage m : mData) {
            if (!isMine(m) && QuestionAnswerHolder.isForceQuestion(m) && !QuestionAnswerHolder.isAnswered(m)) {
                // The callback's answer is returned as is; when it declines, later questions are
                // not tried.
                return mForceQuestionCallback.onForceQuestion(m);
            }
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach only once loadChatList has run; before that, loadChatList
        // registers on its own.
        if (mListen) {
            IMCore.getInstance().getMessageDispatcher().addListener(mListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed on every detach, so a list that is off screen stops receiving messages.
        IMCore.getInstance().getMessageDispatcher().removeListener(mListener);
        super.onDetachedFromWindow();
    }

    private void onLoaded(List<IMMessage> stored) {
        // messages dispatched while the query ran are kept
        List<IMMessage> merged = new ArrayList<>(stored);
        // Trace: the store returns ids 1, 2, 3 and mData already holds 3 and 4 from the
        // dispatcher; the merge gives 1, 2, 3, 4, with row 3 taken from the store.
        for (IMMessage m : mData) {
            boolean found = false;
            for (IMMessage s : stored) {
                found |= s.msgId == m.msgId;
            }
            if (!found) {
                merged.add(m);
            }
        }
        mData.clear();
        mData.addAll(merged);
        // The friend-status row is requested with the last message's timestamp and appended only
        // when the list is not empty.
        if (!mData.isEmpty() && mMessageCallback != null) {
            IMMessage last = mData.get(mData.size() - 1);
            IMMessage status = mMessageCallback.insertFriendStatusMessage(last.timestamp);
            // A status with msgId 0 is added unless the last row repeats its text; one with an id
            // is added only when not yet listed. E.g. a friend_now status after a friend_now
            // system row is skipped.
            if (status != null && (status.msgId == 0 || indexOf(status.msgId) < 0)
                    && !(isSystem(last) && friendText(last) == friendText(status))) {
                mData.add(status);
            }
        }
        // A full refresh, because the merge may have reordered and replaced rows.
        mAdapter.notifyDataSetChanged();
        scrollToLast();
        onDataChanged();
        // Runs after the rows are shown, so a forced question already in the history is handed on
        // right after loading.
        handleForceQuestion();
    }

    private void addMessage(IMMessage m) {
        int index = indexOf(m.msgId);
        // A known msgId replaces its row in place and skips the counters, effects and question
        // check below.
        if (index >= 0) {
            mData.set(index, m);
            mAdapter.notifyItemChanged(index);
            onDataChanged();
            return;
        }
        // Read before the add, so it is the previous message, which the reply-round count uses.
        IMMessage last = mData.isEmpty() ? null : mData.get(mData.size() - 1);
        mData.add(m);
        mAdapter.notifyItemInserted(mData.size() - 1);
        scrollToLast();
        boolean mine = isMine(m);
        if (mMessageListCallback != null) {
            if (mine) {
                // Counts all of my messages now listed, this one included; e.g. my third message
                // passes 3 to checkSendEvent.
                long count = 0;
                for (IMMessage item : mData) {
                    count += isMine(item) ? 1 : 0;
                }
                mMessageListCallback.checkSendEvent(count);
            } else if (!isSystem(m)) {
                // A peer message right after one of mine starts a new reply round; further peer
                // messages in a row add nothing.
                if (last != null && isMine(last)) {
                    mMessageListCallback.onMessageReplyRoundCountIncrease();
                }
                // Effects play only for received gifts whose entity has an effect; gift messages
                // are expected to carry a MsgGiftEntity.
                if (m.msgType == IMMessage.TYPE_GIFT && ((MsgGiftEntity) m.extensionData).hasEffect()) {
                    mMessageListCallback.showEffectGift(m);
                }
            }
        }
        onDataChanged();
        // Checked after onDataChanged; handleForceQuestion then hands on the oldest unanswered
        // forced question, which may be older than m.
        if (!mine && QuestionAnswerHolder.isForceQuestion(m)) {
            handleForceQuestion();
        }
    }

    private void onDataChanged() {
        // 1 when empty and 0 otherwise; -1 is only restored by setConversationInfo.
        mEmptyDataStatus = mData.isEmpty() ? 1 : 0;
        if (mMessageCallback != null) {
            mMessageCallback.onMessageDataChange();
        }
    }

    private int indexOf(long msgId) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).msgId == msgId) {
                return i;
            }
        }
        return -1;
    }

    /** The status as the chat's empty card tells it: 0 request sent, 1 friends, 2 (a request) received. */
    private static int friendText(IMMessage m) {
        // A friend request row or content "2" reads as received, content "1" as friends now, and
        // anything else as request sent.
        return m.msgType == IMMessage.TYPE_FRIEND_REQUEST || "2".equals(m.content)
                ? R.string.friend_request_received
                : "1".equals(m.content) ? R.string.friend_now : R.string.friend_request_sent;
    }

    private static boolean isSystem(IMMessage m) {
        return m.msgType == IMMessage.TYPE_FRIEND_STATUS || m.msgType == IMMessage.TYPE_FRIEND_REQUEST;
    }

    /** Sent by me: anything not from the peer (the conversation id is the peer's uid). */
    private static boolean isMine(IMMessage m) {
        // System rows count as neither side; they are centred and get no avatar and no status.
        return !isSystem(m) && m.fromId != m.conversationId;
    }

    private void onItemClick(View view, String action, RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // A holder without a position, for example one being removed, gives NO_POSITION and the
        // tap is dropped.
        if (mItemClickCallback != null && position != RecyclerView.NO_POSITION) {
            mItemClickCallback.onItemClickCallback(view, action, mData.get(position), position);
        }
    }

    private void loadImage(ImageView view, String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            // A null or empty source clears the image, so a recycled row does not keep the
            // previous picture.
            view.setImageDrawable(null);
        } else if (pathOrUrl.startsWith("/")) {
            Glide.with(getContext().getApplicationContext()).load(new File(pathOrUrl)).into(view);
        } else {
            Glide.with(getContext().getApplicationContext()).load(pathOrUrl).into(view);
        }
    }

    /**
     * The bubble layout id doubles as the view type, so rows are only recycled into rows with the
     * same bubble; friend status and friend request share one.
     */
    private static int layoutOf(int msgType) {
        switch (msgType) {
            case IMMessage.TYPE_PICTURE:
                return R.layout.item_msg_picture;
            case IMMessage.TYPE_VOICE:
                return R.layout.item_msg_voice;
            case IMMessage.TYPE_GIFT:
                return R.layout.item_msg_gift;
            case IMMessage.TYPE_GIFT_REQUEST:
                return R.layout.item_msg_gift_request;
            case IMMessage.TYPE_VIDEO_CALL:
                return R.layout.item_msg_video_call;
            case IMMessage.TYPE_QUESTION:
                return R.layout.item_msg_question;
            case IMMessage.TYPE_FRIEND_STATUS:
            case IMMessage.TYPE_FRIEND_REQUEST:
                return R.layout.item_msg_friend_status;
            default:
                // Text messages and any unlisted type use the text bubble.
                return R.layout.item_msg_text;
        }
    }

    /** A row: the shell of item_msg_row with the type's bubble inside. */
    private static class RowHolder extends RecyclerView.ViewHolder {
        final LinearLayout root;
        final ImageView avatar;
        final View bubbleFrame;
        final TextView translate;
        final TextView status;

        RowHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
            avatar = itemView.findViewById(R.id.iv_msg_avatar);
            bubbleFrame = itemView.findViewById(R.id.fl_bubble);
            translate = itemView.findViewById(R.id.tv_translate);
            status = itemView.findViewById(R.id.tv_status);
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public int getItemViewType(int position) {
            return layoutOf(mData.get(position).msgType);
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View row = inflater.inflate(R.layout.item_msg_row, parent, false);
            // The type's bubble layout is attached inside fl_bubble of the shared row shell, which
            // RowHolder then reads.
            inflater.inflate(viewType, (ViewGroup) row.findViewById(R.id.fl_bubble), true);
            return new RowHolder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            IMMessage m = mData.get(position);
            boolean system = isSystem(m);
            boolean mine = isMine(m);
            // System rows are centred, mine align to the end and the peer's to the start.
            holder.root.setGravity(system ? Gravity.CENTER_HORIZONTAL : mine ? Gravity.END : Gravity.START);
            holder.avatar.setVisibility(system || mine ? View.GONE : View.VISIBLE);
            // The avatar is loaded only for peer rows when the peer has an avatar URL.
            if (!system && !mine && mPeer != null && !TextUtils.isEmpty(mPeer.getAvatar())) {
                loadImage(holder.avatar, mPeer.getAvatar());
            }
            int bubble = 0;
            // 0 clears the background: system and picture rows have no bubble, the peer's use the
            // received bubble, and mine use the intimacy skin while mIntimacy is set.
            if (!system && m.msgType != IMMessage.TYPE_PICTURE) {
                bubble = !mine ? R.drawable.widget_bg_bubble_received
                        : mIntimacy ? R.drawable.widget_bg_bubble_intimacy : R.drawable.widget_bg_bubble_sent;
            }
            holder.bubbleFrame.setBackgroundResource(bubble);
            // The bubble, the translation and the status are bound on every bind because holders
            // are recycled between messages.
            bindBubble(holder, m, mine);
            bindTranslate(holder.translate, m);
            bindStatus(holder, m, mine);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        private void bindBubble(RowHolder holder, IMMessage m, boolean mine) {
            View row = holder.itemView;
            // Parsed once per bind and passed on to the type-specific code below.
            JSONObject extra = m.extraJson();
            switch (m.msgType) {
                case IMMessage.TYPE_PICTURE: {
                    ImageView picture = row.findViewById(R.id.iv_picture);
                    loadImage(picture, m.content);
                    picture.setOnClickListener(v -> onItemClick(v, MessageItemClickCallback.ACTION_PICTURE, holder));
                    break;
                }
                case IMMessage.TYPE_VOICE: {
                    TextView duration = row.findViewById(R.id.tv_voice_duration);
                    // A missing duration shows as 0, because optInt defaults to 0.
                    duration.setText(getContext().getString(R.string.msg_voice_duration, extra.optInt("duration")));
                    duration.setOnClickListener(v -> onItemClick(v, MessageItemClickCallback.ACTION_VOICE, holder));
                    break;
                }
                case IMMessage.TYPE_GIFT: {
                    MsgGiftEntity gift = (MsgGiftEntity) m.extensionData;
                    String name = TextUtils.isEmpty(gift.name) ? m.content : gift.name;
                    ((TextView) row.findViewById(R.id.tv_gift_name)).setText(getContext().getString(
                            mine ? R.string.msg_gift_sent : R.string.msg_gift_received, name));
                    loadImage(row.findViewById(R.id.iv_gift_image), gift.image);
                    // Only received gifts can be tapped, opening the gift guide with the gift
                    // rebuilt as a shop item; the null listener clears a tap left on a recycled
                    // row.
                    row.findViewById(R.id.ll_bubble).setOnClickListener(mine ? null : v -> {
                        if (mGiftGuideCallback != null) {
                            mGiftGuideCallback.onGiftGuide(1, new CommodityResponse.Data(gift.giftId, gift.name,
                                    gift.image, gift.animation, gift.value), GIFT_FROM_MESSAGE);
                        }
                    });
                    break;
                }
                case IMMessage.TYPE_GIFT_REQUEST: {
                    MsgGiftRequestEntity request = (MsgGiftRequestEntity) m.extensionData;
                    String name = TextUtils.isEmpty(request.name) ? m.content : request.name;
                    ((TextView) row.findViewById(R.id.tv_gift_name))
                            .setText(getContext().getString(R.string.msg_gift_request, name));
                    loadImage(row.findViewById(R.id.iv_gift_image), request.image);
                    View send = row.findViewById(R.id.tv_gift_request_send);
                    // Only the receiver of a request sees the send button.
                    send.setVisibility(mine ? View.GONE : View.VISIBLE);
                    send.setOnClickListener(v -> onItemClick(v, MessageItemClickCallback.ACTION_GIFT_REQUEST, holder));
                    break;
                }
                case IMMessage.TYPE_VIDEO_CALL: {
                    int seconds = extra.optInt("duration");
                    // A positive duration shows as mm:ss, e.g. 125 seconds as 02:05; otherwise the
                    // content is shown, or a generic label when the content is empty.
                    String text = seconds > 0 ? getContext().getString(R.string.msg_video_call_duration,
                            String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60))
                            : TextUtils.isEmpty(m.content) ? getContext().getString(R.string.msg_video_call) : m.content;
                    ((TextView) row.findViewById(R.id.tv_content)).setText(text);
                    break;
                }
                case IMMessage.TYPE_QUESTION:
                    bindQuestion(holder, m, mine, extra);
                    break;
                case IMMessage.TYPE_FRIEND_STATUS:
                // The status text is formatted with the peer's nickname.
                case IMMessage.TYPE_FRIEND_REQUEST: {
                    ((TextView) row.findViewById(R.id.tv_content)).setText(getContext().getString(friendText(m), mPeer.getNickname()));
                    break;
                }
                default: {
                    ((TextView) row.findViewById(R.id.tv_content)).setText(m.content);
                    View translate = row.findViewById(R.id.btn_translate);
                    // Translation is offered on the peer's plain text messages in state 0 or 3,
                    // state 3 being the one bindTranslate shows as failed.
                    boolean canTranslate = !mine && m.msgType == IMMessage.TYPE_TEXT
                            && (m.tranlateState == 0 || m.tranlateState == 3);
                    translate.setVisibility(canTranslate ? View.VISIBLE : View.GONE);
                    translate.setOnClickListener(v -> onItemClick(v, MessageItemClickCallback.ACTION_TRANSLATE, holder));
                    break;
                }
            }
        }

        /** Options of an unanswered, not forced question can be tapped here; forced ones are answered in the question card. */
        private void bindQuestion(RowHolder holder, IMMessage m, boolean mine, JSONObject extra) {
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.tv_content)).setText(m.content);
            ViewGroup options = row.findViewById(R.id.ll_question_options);
            // Cleared first because the row may have been recycled from another question.
            options.removeAllViews();
            boolean answered = QuestionAnswerHolder.isAnswered(m);
            String answerText = extra.optString("answer");
            TextView answer = row.findViewById(R.id.tv_question_answer);
            // The answer line shows whenever extra holds an answer, including on rows whose
            // options are not tappable.
            answer.setVisibility(answerText.isEmpty() ? View.GONE : View.VISIBLE);
            answer.setText(getContext().getString(R.string.msg_question_answered, answerText));
            JSONArray list = extra.optJSONArray("options");
            // No option rows for my questions, answered ones, forced ones (answered in the
            // question card) or ones without options.
            if (mine || answered || QuestionAnswerHolder.isForceQuestion(m) || list == null) {
                return;
            }
            QuestionAnswerHolder.addOptionRows(options, list, option -> {
                int position = holder.getAdapterPosition();
                // Re-checked at tap time: a second tap after answering, or a tap on a row being
                // removed, does nothing.
                if (position == RecyclerView.NO_POSITION || QuestionAnswerHolder.isAnswered(m)) {
                    return;
                }
                // Marked before the callback and the rebind, so the rebind finds the question
                // answered and drops the options.
                QuestionAnswerHolder.markAnswered(m, option);
                if (mAnswerCallback != null) {
                    mAnswerCallback.onAnswer(option, extra.optInt("questionType"), m.content);
                }
                mAdapter.notifyItemChanged(position);
            });
        }

        private void bindTranslate(TextView view, IMMessage m) {
            // State 2 shows the translation only when it is not empty; 1 shows translating, 3
            // shows failed, and any other state hides the line.
            if (m.tranlateState == 2 && !TextUtils.isEmpty(m.tranlatedContent)) {
                view.setText(m.tranlatedContent);
            } else if (m.tranlateState == 1) {
                view.setText(R.string.msg_translating);
            } else if (m.tranlateState == 3) {
                view.setText(R.string.msg_translate_failed);
            } else {
                view.setVisibility(View.GONE);
                return;
            }
            view.setVisibility(View.VISIBLE);
        }

        private void bindStatus(RowHolder holder, IMMessage m, boolean mine) {
            TextView status = holder.status;
            // Peer and system rows hide the status and drop any resend listener left by recycling.
            if (!mine) {
                status.setVisibility(View.GONE);
                status.setOnClickListener(null);
                return;
            }
            status.setVisibility(View.VISIBLE);
            // A failed send is drawn in its own colour and can be tapped to resend.
            if (m.status == IMMessage.STATUS_FAILED) {
                status.setText(R.string.msg_status_failed);
                status.setTextColor(0xFFE5484D);
                status.setOnClickListener(v -> onItemClick(v, MessageItemClickCallback.ACTION_RESEND, holder));
            } else {
                status.setText(m.status == IMMessage.STATUS_SENDING ? R.string.msg_status_sending : R.string.msg_status_sent);
                status.setTextColor(0xFF999999);
                status.setOnClickListener(null);
                // Setting a click listener had made the view clickable, so clearing the listener
                // alone would leave a recycled failed row clickable.
                status.setClickable(false);
            }
        }
    }
}
