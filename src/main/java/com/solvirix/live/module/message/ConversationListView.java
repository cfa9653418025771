/*
 * Builds the rows off the main thread: reload reads every stored conversation through
 * TaskExecutor, folds or filters the greetings into a fresh Row list, and its onSuccess swaps that
 * list in and redraws. One adapter serves the header views first and the rows after them, so every
 * row position is offset by the header count. The rows, the selected ids, the pending add-friend
 * uids and the intimacy values are shared state that bind reads on each redraw. startLoad must run
 * first, the callbacks must be set before loads and taps, and the view listens for new messages
 * only while attached.
 */
package com.solvirix.live.module.message;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.im.model.IMUser;
import com.android.im.model.imstatus.SubOnlineStatusInfo;
import com.android.im.model.newmsg.IMMessage;
import com.solvirix.live.R;
import com.solvirix.live.manager.UserOnlineStatusManager;
import com.solvirix.live.module.friend.CloseFriendItemRespResult;
import com.solvirix.live.ui.widget.guide.NoviceGuide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import unnamed.BackgroundTask;
import unnamed.CircleTransform;
import unnamed.ConvType;
import unnamed.ConversationDao;
import unnamed.ConversationItem;
import unnamed.ConversationItemClickCallback;
import unnamed.ConversationListListener;
import unnamed.ConversationPO;
import unnamed.ConversationParser;
import unnamed.ConversationStateListener;
import unnamed.GuideManager;
import unnamed.IMCore;
import unnamed.IMMessageListener;
import unnamed.IMStore;
import unnamed.IMUserDao;
import unnamed.ImageLoader;
import unnamed.MessageBus;
import unnamed.OnlineStatusListener;
import unnamed.TaskExecutor;
import unnamed.TimeFormatUtils;

/**
 * The message page's conversation list: the page's header views, then one row per conversation the
 * IM layer keeps on the device, the latest first (name, last message, time, unread count, intimacy,
 * online dot, add-friend and call buttons). The main list folds the greetings into one greet row;
 * the greet list shows only them. A new message reloads the rows. A long press starts the edit
 * mode, where rows are selected, marked read and deleted.
 */
public class ConversationListView extends RecyclerView implements IMMessageListener, OnlineStatusListener {

    /** A row: its conversation, its peer (null for all but single chats) and the ids it stands for. */
    private static class Row {
        ConversationItem item;
        IMUser user;
        /**
         * A folded greet row holds the id of every greeting, so marking read and deleting reach
         * them all; any other row holds just its own id.
         */
        final List<Long> ids = new ArrayList<>();
    }

    private final List<View> headers = new ArrayList<>();
    private List<Row> rows = new ArrayList<>();
    /**
     * Keyed by row.item.id, so the greet row is selected through the id of its first greeting.
     */
    private final Set<Long> selected = new HashSet<>();
    /**
     * Uids whose add-friend request is pending; each reload clears it, because the new rows carry
     * the friend status read from the store.
     */
    private final Set<Long> adding = new HashSet<>();
    /**
     * Uid to intimacy value, filled by setIntimacyList; entries are only added or overwritten.
     */
    private final Map<Long, Integer> intimacy = new HashMap<>();
    private ConversationItemClickCallback clickCallback;
    private ConversationItemClickCallback longClickCallback;
    private ConversationStateListener selectCallback;
    private ConversationListListener viewModeCallback;
    private boolean greetList;
    private boolean editMode;
    /** The rows' names by conversation type and last-message labels by message type. */
    private final String[] convNames;
    private final String[] msgTypes;

    public ConversationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // bind indexes convNames by c.type.ordinal(), so this array needs an entry for each
        // ConvType constant.
        convNames = context.getResources().getStringArray(R.array.message_conv_names);
        msgTypes = context.getResources().getStringArray(R.array.message_msg_types);
        setLayoutManager(new LinearLayoutManager(context));
        // Every change goes through notifyDataSetChanged, and with no animator the rows are
        // redrawn in place.
        setItemAnimator(null);
        setAdapter(new Adapter());
    }

    public void setItemClickCallback(ConversationItemClickCallback callback) {
        clickCallback = callback;
    }

    public void setItemLongClickCallback(ConversationItemClickCallback callback) {
        longClickCallback = callback;
    }

    public void setConversationSelectCallback(ConversationStateListener callback) {
        selectCallback = callback;
    }

    public void setViewModeCallback(ConversationListListener callback) {
        viewModeCallback = callback;
    }

    public void setHeaderViews(List<View> views) {
        headers.clear();
        headers.addAll(views);
        // Redraws because the header count shifts every row's adapter position.
        refresh();
    }

    public void removeHeaderView(View view) {
        headers.remove(view);
        refresh();
    }

    /** Starts showing the stored conversations: only the greetings when greetList. */
    public void startLoad(boolean greetList) {
        this.greetList = greetList;
        reload();
    }

    /** Reads the conversations again, so the greet row follows the greetings. */
    public void notifyGreet() {
        reload();
    }

    private void reload() {
        // Copied so the background task and onSuccess keep the mode this load started with, even
        // if startLoad runs again meanwhile.
        boolean greet = greetList;
        TaskExecutor.execute(new BackgroundTask<List<Row>>() {
            @Override
            public List<Row> doInBackground() {
                List<Row> result = new ArrayList<>();
                Row greetRow = null;
                // The first greeting met becomes the greet row and later ones fold into it:
                // greetings A (2 unread) and B (3 unread) give one row with ids [A, B], 5 unread
                // and A's last message.
                for (ConversationPO po : ConversationDao.getInstance().queryAll()) {
                    ConversationItem item = ConversationParser.parseFromConversationPO(po);
                    if (greet && item.type != ConvType.GREET) {
                        continue;
                    } else if (!greet && item.type == ConvType.GREET && greetRow != null) {
                        greetRow.ids.add(item.id);
                        greetRow.item.unread += item.unread;
                        continue;
                    }
                    Row row = new Row();
                    row.item = item;
                    row.ids.add(item.id);
                    // Turning the greeting into a single chat gives the row its peer, its call
                    // button and a place in getCurrentUidList.
                    if (greet) {
                        // A greeting opens as a chat of its own here.
                        item.type = ConvType.SINGLE;
                    } else if (item.type == ConvType.GREET) {
                        // The greet row keeps the GREET type, so it gets no peer and takes its
                        // name from convNames.
                        greetRow = row;
                    }
                    if (item.type == ConvType.SINGLE) {
                        row.user = IMUserDao.getInstance().queryUser(item.id);
                    }
                    result.add(row);
                }
                return result;
            }

            @Override
            public void onSuccess(List<Row> result) {
                rows = result;
                // The new rows come from the store, so no pending add-friend state carries over.
                adding.clear();
                refresh();
                // Only the main list drives the conversation guide: show it when there are no
                // rows, dismiss it otherwise.
                if (!greet) {
                    MessageBus.getDefault().sendNoMsg(rows.isEmpty() ? "token_conversation_find_guide_show"
                            : "token_conversation_find_guide_dismiss");
                }
                // Online status and the loaded uids are handled only while the page is resumed, so
                // viewModeCallback must be set before a load finishes.
                if (viewModeCallback.isConversationListResume()) {
                    subscribeOnlineStatus();
                    viewModeCallback.onConversationListLoaded(getCurrentUidList());
                }
            }
        });
    }

    private void refresh() {
        // Rebinds every header and row; no update here is partial.
        getAdapter().notifyDataSetChanged();
    }

    /** The peers of the single chats shown. */
    public List<Long> getCurrentUidList() {
        // The greet row and other non-single rows are left out; in the greet list every row
        // counts, since each was turned into a single chat.
        List<Long> uids = new ArrayList<>();
        for (Row row : rows) {
            if (row.item.type == ConvType.SINGLE) {
                uids.add(row.item.id);
            }
        }
        return uids;
    }

    public void subscribeOnlineStatus() {
        List<Long> uids = getCurrentUidList();
        // With no single chats the manager is not called at all.
        if (!uids.isEmpty()) {
            UserOnlineStatusManager.get().subscribe(uids, this);
        }
    }

    public void unSubscribeOnlineStatus() {
        UserOnlineStatusManager.get().unSubscribeByScene(this);
    }

    @Override
    public void onlineStatusChanged(ArrayList<SubOnlineStatusInfo> list) {
        // The list is not read: each bind asks the manager for its row's status.
        refresh();
    }

    @Override
    public void onNewMessage(IMMessage m) {
        // Any new message rereads all conversations from the store instead of patching one row.
        reload();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so a detached list never reloads.
        IMCore.getInstance().getMessageDispatcher().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IMCore.getInstance().getMessageDispatcher().removeListener(this);
    }

    /** Changes the rows of that conversation, then shows them again. */
    private void update(long id, Consumer<Row> change) {
        // Matches on item.id, so a folded greet row is reached only through its first greeting's
        // id.
        for (Row row : rows) {
            if (row.item.id == id) {
                change.accept(row);
            }
        }
        refresh();
    }

    public void updateByUser(IMUser user) {
        // A row that is not a single chat is left with no peer and keeps its convNames name.
        update(user.getUid(), row -> row.user = row.item.type == ConvType.SINGLE ? user : null);
    }

    public void updateVideoCallConv(ConversationItem conversation) {
        // Replaces the conversation object; the row keeps its peer and ids.
        update(conversation.id, row -> row.item = conversation);
    }

    public void setIntimacyList(List<CloseFriendItemRespResult> list) {
        for (CloseFriendItemRespResult result : list) {
            // A later entry for the same uid overwrites an earlier one.
            intimacy.put(result.getUid(), result.getIntimacyValue());
        }
        refresh();
    }

    /** The row's add-friend request is on its way. */
    public void notifyAddFriendAction(long uid) {
        // Until the status changes or the next reload, the row's button shows the adding text and
        // is disabled.
        adding.add(uid);
        refresh();
    }

    public void notifyFriendStatusChanged(long uid, int friendStatus) {
        adding.remove(uid);
        update(uid, row -> row.item.friendStatus = friendStatus);
    }

    public void delete(long uid) {
        // Only removes the row from this list; the stored conversation is left as it is.
        rows.removeIf(row -> row.item.id == uid);
        selected.remove(uid);
        refresh();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selected.clear();
        // Leaving or entering edit mode starts with nothing selected, so selectionChanged then
        // reports not all selected.
        viewModeCallback.onViewModeChanged(editMode);
        selectionChanged();
    }

    private void selectionChanged() {
        refresh();
        // selectCallback must be set before any selection change.
        selectCallback.onSelectAllOrNot(isAllSelected());
    }

    private boolean isAllSelected() {
        for (Row row : rows) {
            if (!selected.contains(row.item.id)) {
                return false;
            }
        }
        // An empty list never counts as all selected.
        return !rows.isEmpty();
    }

    private void toggle(long id) {
        // Set.remove returns false when the id was absent, and then it is added, so each call
        // flips the row.
        if (!selected.remove(id)) {
            selected.add(id);
        }
        selectionChanged();
    }

    public void selectAllOrNot() {
        // If every row was selected all are cleared; otherwise all are selected: with 3 rows and 2
        // selected, all 3 end up selected.
        boolean all = !isAllSelected();
        selected.clear();
        for (Row row : rows) {
            if (all) {
                selected.add(row.item.id);
            }
        }
        selectionChanged();
    }

    public boolean hasSelectItem() {
        return !selected.isEmpty();
    }

    /** Marks every listed conversation read. */
    public void clearAllSelectUnread() {
        // Walks every row, selected or not, and collects each id of a greet row; unread is zeroed
        // in memory first so the list redraws before the store writes.
        List<Long> ids = new ArrayList<>();
        for (Row row : rows) {
            row.item.unread = 0;
            ids.addAll(row.ids);
        }
        refresh();
        TaskExecutor.execute(new BackgroundTask<Void>() {
            @Override
            public Void doInBackground() {
                for (long id : ids) {
                    ConversationDao.getInstance().clearUnread(id);
                }
                return null;
            }
        });
    }

    /** Deletes the selected conversations from the device; the IM layer tells of each. */
    public void deleteAllSelect() {
        // The removed rows are kept so the background task can still reach their ids after rows
        // has changed.
        List<Row> gone = new ArrayList<>();
        for (Row row : rows) {
            if (selected.contains(row.item.id)) {
                gone.add(row);
            }
        }
        rows.removeAll(gone);
        selected.clear();
        refresh();
        TaskExecutor.execute(new BackgroundTask<Void>() {
            @Override
            public Void doInBackground() {
                for (Row row : gone) {
                    for (long id : row.ids) {
                        // Each greeting folded into a greet row is deleted on its own.
                        IMStore.messages.deleteConversation(id);
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                for (Row row : gone) {
                    // Runs on the main thread after the store deletes, once for each removed row.
                    IMCore.getInstance().getMessageDispatcher().dispatchConversationDelete(row.item);
                }
            }
        });
    }

    /**
     * Shows the conversation guide, once, on the first single chat's call button; false when no
     * such row is on screen.
     */
    public boolean checkConversationGuide() {
        for (int i = 0; i < rows.size(); i++) {
            // Rows sit after the headers; findViewHolderForAdapterPosition gives null for a row
            // that is not laid out, so those rows are skipped.
            ViewHolder holder = findViewHolderForAdapterPosition(headers.size() + i);
            if (rows.get(i).item.type == ConvType.SINGLE && holder instanceof RowHolder) {
                // The guide is recorded as done before it is shown.
                GuideManager.getInstance().setGuideDone(3, 2);
                // The cast needs this view to sit in an Activity's context; a tap anywhere on the
                // guide layout dismisses it.
                new NoviceGuide.Builder((Activity) getContext()).focusView(((RowHolder) holder).call).setRadius(1000)
                        .setLayout(R.layout.guide_message, (controller, view) -> view.setOnClickListener(v -> controller.dismiss()))
                        .build().show();
                // Stops at the first match, so at most one guide opens per call.
                return true;
            }
        }
        return false;
    }

    private static class RowHolder extends ViewHolder {
        final CheckBox select;
        final ImageView avatar;
        final View online;
        final TextView name;
        final TextView intimacy;
        final TextView message;
        final TextView time;
        final TextView unread;
        final TextView addFriend;
        final TextView call;

        RowHolder(View view) {
            super(view);
            select = view.findViewById(R.id.cb_select);
            avatar = view.findViewById(R.id.iv_avatar);
            online = view.findViewById(R.id.v_online);
            name = view.findViewById(R.id.tv_name);
            intimacy = view.findViewById(R.id.tv_intimacy);
            message = view.findViewById(R.id.tv_message);
            time = view.findViewById(R.id.tv_time);
            unread = view.findViewById(R.id.tv_unread);
            addFriend = view.findViewById(R.id.tv_add_friend);
            call = view.findViewById(R.id.tv_call);
        }
    }

    /** In the edit mode a tap selects the row; else it goes to the click callback. */
    private void click(View v, String action, ConversationItem c, int position) {
        if (editMode) {
            toggle(c.id);
        } else {
            // clickCallback must be set before rows can be tapped outside the edit mode.
            clickCallback.onItemClickCallback(v, action, c, position);
        }
    }

    /** Headers (type 1, each in a wrapper that takes no room while it is gone), then rows (type 0). */
    private class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return headers.size() + rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions below the header count are headers.
            return position < headers.size() ? 1 : 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation,
                        parent, false));
            }
            // Each header holder gets an empty wrapper; the header view itself is moved into it at
            // bind time.
            FrameLayout wrapper = new FrameLayout(parent.getContext());
            wrapper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new ViewHolder(wrapper) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position < headers.size()) {
                FrameLayout wrapper = (FrameLayout) holder.itemView;
                View header = headers.get(position);
                // A view can have only one parent, and after recycling the header may sit in
                // another wrapper, so it is detached first; removeAllViews drops a different
                // header bound here before.
                if (header.getParent() != wrapper) {
                    if (header.getParent() != null) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    wrapper.removeAllViews();
                    wrapper.addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
            } else {
                // With 2 headers, position 5 binds rows[3].
                bind((RowHolder) holder, rows.get(position - headers.size()), position);
            }
        }

        private void bind(RowHolder h, Row row, int position) {
            Context context = getContext();
            ConversationItem c = row.item;
            boolean single = c.type == ConvType.SINGLE;
            h.select.setVisibility(editMode ? VISIBLE : GONE);
            h.select.setChecked(selected.contains(c.id));
            h.name.setText(row.user != null ? row.user.getNickname() : convNames[c.type.ordinal()]);
            // A lastMsgType inside msgTypes picks a label; out of range, or an empty label, shows
            // the message text instead: lastMsgType -1 shows lastMessage.
            String label = c.lastMsgType >= 0 && c.lastMsgType < msgTypes.length ? msgTypes[c.lastMsgType] : "";
            h.message.setText(label.isEmpty() ? c.lastMessage : label);
            // A timestamp of 0 or less leaves the time blank.
            h.time.setText(c.timestamp > 0 ? TimeFormatUtils.getTime4IM(context, c.timestamp) : "");
            h.unread.setVisibility(c.unread > 0 ? VISIBLE : GONE);
            // The count is capped for display: 150 unread shows as 99+.
            h.unread.setText(c.unread > 99 ? "99+" : String.valueOf(c.unread));
            if (row.user != null) {
                ImageLoader.with(h.avatar).load(row.user.getAvatar()).placeholder(R.drawable.ic_chat_avatar_placeholder)
                        .error(R.drawable.ic_chat_avatar_placeholder).transform(new CircleTransform()).into(h.avatar);
            } else {
                h.avatar.setImageResource(R.drawable.ic_chat_avatar_placeholder);
            }
            // Only single chats ask for a status; 1 uses the online-dot drawable, 2 the busy one,
            // and any other value hides the dot.
            int status = single ? UserOnlineStatusManager.get().getUserStatus(c.id) : 0;
            h.online.setVisibility(status == 1 || status == 2 ? VISIBLE : GONE);
            h.online.setBackgroundResource(status == 1 ? R.drawable.im_online_dot : R.drawable.msg_busy);
            Integer value = intimacy.get(c.id);
            // Hidden when no value is known or it is 0 or less.
            h.intimacy.setVisibility(value != null && value > 0 ? VISIBLE : GONE);
            h.intimacy.setText(context.getString(R.string.message_intimacy, value != null ? value : 0));
            boolean isAdding = adding.contains(c.id);
            // Status 1 hides the button; a pending request overrides the text and disables it,
            // status 2 reads accept, 0 reads requested and is disabled, and any other value reads
            // add.
            h.addFriend.setVisibility(single && c.friendStatus != 1 ? VISIBLE : GONE);
            h.addFriend.setText(isAdding ? R.string.message_adding : c.friendStatus == 2 ? R.string.message_accept
                    : c.friendStatus == 0 ? R.string.message_requested : R.string.message_add);
            h.addFriend.setEnabled(!isAdding && c.friendStatus != 0);
            // The call button is hidden in the edit mode so a tap on it cannot bypass selection.
            h.call.setVisibility(single && !editMode ? VISIBLE : GONE);
            // Listeners are set on every bind and capture this bind's conversation and position,
            // which the next redraw replaces.
            h.itemView.setOnClickListener(v -> click(v, "ACTION_CLICK_ITEM", c, position));
            h.itemView.setOnLongClickListener(v -> {
                // A long press always reaches longClickCallback, in the edit mode too, and
                // consumes the event.
                longClickCallback.onItemClickCallback(v, "ACTION_LONG_CLICK", c, position);
                return true;
            });
            h.avatar.setOnClickListener(v -> click(v, "ACTION_CLICK_AVATAR", c, position));
            // The call and add-friend taps go straight to clickCallback without the edit-mode
            // check in click.
            h.call.setOnClickListener(v -> clickCallback.onItemClickCallback(v, "ACTION_CLICK_VIDEO_CALL", c, position));
            h.addFriend.setOnClickListener(v -> clickCallback.onItemInsideClickCallback(v, "ACTION_CLICK_ADD_FRIEND", c,
                    position));
        }
    }
}
