/*
 * Assembles the chat input bar from view_input and routes its controls: text goes to
 * ChatInputCallback through sendText, menu taps dispatch an event name and then call
 * ChatMenuCallback, emoji and GIF taps go to EmojiPanelCallback, and hold-to-talk drives a
 * RecorderView. setInputType is the one place that applies the current IMInputType to the children
 * (enabled state, visibility, hint, keyboard and panel); the other handlers only choose a type.
 * The panel's height follows the keyboard height reported through updatePanelHeight.
 * mIgnoreNextHide links setInputType and hidePanel, so the keyboard closing in favour of a panel
 * does not close that panel too. Recording only starts once setRecorderView has supplied a
 * RecorderView.
 */
package com.solvirix.live.module.im.widget.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.android.im.model.IMUser;
import com.solvirix.live.R;
import com.solvirix.live.module.im.widget.input.gif.GifBean;
import com.solvirix.live.module.im.widget.liveinput.emoji.Emojicon;

import unnamed.ChatGiftCallback;
import unnamed.ChatInputCallback;
import unnamed.ChatMenuCallback;
import unnamed.EmojiPanelCallback;
import unnamed.EventDispatcher;
import unnamed.HeightListener;
import unnamed.RecordGate;

/**
 * The chat's input bar: a text box with a send button, a voice toggle that swaps the box for a
 * hold-to-talk button, a menu row (emoji, gift, picture, video call) and a panel below it that
 * holds either the emoji/GIF panel or the gift page. The input type (IMInputType) says which of
 * these is showing; BLOCK disables the whole bar while a question must be answered.
 */
public class InputView extends FrameLayout {

    /** What the bar shows: the keyboard, a panel, the voice button, or nothing usable (BLOCK). */
    public enum IMInputType {
        /**
         * EMOJI, GIF and GIFT are the panel types (see isPanelType); VOICE swaps the text box for
         * the hold button; BLOCK disables the box and every view in mButtons.
         */
        COMMON, EMOJI, GIF, GIFT, VOICE, BLOCK
    }

    /** Event names dispatched through the EventDispatcher when the bar's buttons are tapped. */
    public static final String EVENT_EMOJI = "menu_emoji";
    public static final String EVENT_GIFT = "menu_gift";
    public static final String EVENT_PICTURE = "menu_picture";
    public static final String EVENT_VIDEO_CALL = "menu_video_call";
    public static final String EVENT_VOICE = "menu_voice";

    /**
     * Each string becomes one Emojicon cell in the emoji grid, in this order; the position sent
     * with onSendEmoji is its index here.
     */
    private static final String[] EMOJIS = {
            "😀", "😂", "😍", "😘", "😊", "😉", "😎", "😭",
            "😡", "😱", "🤔", "😴", "👍", "👏", "🙏", "💪",
            "❤", "💔", "🌹", "🎉", "🔥", "⭐", "🍀", "🎁"
    };
    /**
     * Each URL becomes one GifBean item in the GIF row, labelled by its 1-based position rather
     * than by the URL.
     */
    private static final String[] GIFS = {
            "https://example.com/gif/hello.gif",
            "https://example.com/gif/love.gif",
            "https://example.com/gif/laugh.gif",
            "https://example.com/gif/wow.gif"
    };
    /** The pay source of the gift panel's own shop row. */
    private static final int PAY_FROM_GIFT_PANEL = 8;

    private final EditText mInput;
    private final TextView mVoiceRecord;
    private final View mPanel;
    private final View mEmojiPanel;
    private final View mEmojiScroll;
    private final View mGifScroll;
    private final View mTabEmoji;
    private final View mTabGif;
    private final View mGiftOut;
    private final GiftPageView mGiftPage;
    /**
     * The controls that BLOCK disables together; the hold-to-talk button is not listed, but it is
     * hidden for every type except VOICE.
     */
    private final View[] mButtons;

    /**
     * Starts as COMMON and is assigned only in setInputType, so the children always reflect it.
     */
    private IMInputType mInputType = IMInputType.COMMON;
    private ChatInputCallback mInputCallback;
    private ChatMenuCallback mMenuCallback;
    private EmojiPanelCallback mEmojiCallback;
    private EventDispatcher mEventDispatcher;
    private HeightListener mHeightChangeListener;
    private RecorderView mRecorderView;
    private RecordGate mRecordGate;
    private IMUser mUser;
    /**
     * Last height passed to updatePanelHeight; hidePanel resets it to 0, and a positive value is
     * what isKeyboardShowing reports.
     */
    private int mKeyboardHeight;
    /** Set when a panel opens over the keyboard: the keyboard's own hiding must not close it. */
    private boolean mIgnoreNextHide;
    /**
     * showGiftShopPage replaces it with its source; showGiftPage leaves the last value in place.
     */
    private int mPayFrom = PAY_FROM_GIFT_PANEL;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_input, this);
        mInput = findViewById(R.id.et_input);
        mVoiceRecord = findViewById(R.id.btn_voice_record);
        mPanel = findViewById(R.id.fl_input_panel);
        mEmojiPanel = findViewById(R.id.ll_input_emoji_panel);
        mEmojiScroll = findViewById(R.id.sv_input_emoji);
        mGifScroll = findViewById(R.id.sv_input_gif);
        mTabEmoji = findViewById(R.id.tv_input_tab_emoji);
        mTabGif = findViewById(R.id.tv_input_tab_gif);
        mGiftOut = findViewById(R.id.btn_gift_out);
        mGiftPage = findViewById(R.id.gift_page_view);
        View send = findViewById(R.id.btn_send);
        View voice = findViewById(R.id.btn_voice);
        View emoji = findViewById(R.id.btn_emoji);
        View gift = findViewById(R.id.btn_gift);
        View picture = findViewById(R.id.btn_picture);
        View videoCall = findViewById(R.id.btn_video_call);
        // The order does not matter; the array is only iterated to enable or disable all of these
        // at once.
        mButtons = new View[]{send, voice, emoji, gift, picture, videoCall, mGiftOut};

        send.setOnClickListener(v -> sendText());
        // The keyboard's send action goes through the same BLOCK and empty-text checks as the send
        // button.
        mInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendText();
                return true;
            }
            return false;
        });
        // Focusing the box while a panel is open returns to COMMON, which hides the panel; the
        // callback hears every focus change, including the clearFocus that BLOCK causes.
        mInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && isPanelType(mInputType)) {
                setInputType(IMInputType.COMMON);
            }
            if (mInputCallback != null) {
                mInputCallback.onFocusChanged(hasFocus);
            }
        });
        // A tap on a box that already has focus changes no focus, so the click handler reopens the
        // keyboard itself when a panel was showing.
        mInput.setOnClickListener(v -> {
            if (isPanelType(mInputType)) {
                setInputType(IMInputType.COMMON);
                showKeyboard();
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text is reported, so clearing the box after a send is not
                // reported as typing.
                if (s.length() > 0 && mInputCallback != null) {
                    mInputCallback.onInputting(s.toString());
                }
            }
        });

        // Toggles between VOICE and COMMON; EVENT_VOICE is dispatched in both directions, but not
        // while blocked.
        voice.setOnClickListener(v -> {
            if (mInputType == IMInputType.BLOCK) {
                return;
            }
            dispatchEvent(EVENT_VOICE);
            setInputType(mInputType == IMInputType.VOICE ? IMInputType.COMMON : IMInputType.VOICE);
        });
        mVoiceRecord.setOnTouchListener(this::onRecordTouch);
        // The lambdas call mMenuCallback directly; onMenuClick runs them only when it is set.
        emoji.setOnClickListener(v -> onMenuClick(EVENT_EMOJI, () -> mMenuCallback.onClickMenuEmoji()));
        // One listener serves both the bar's gift button and the separate gift-out button, so both
        // report EVENT_GIFT.
        OnClickListener giftClick = v -> onMenuClick(EVENT_GIFT, () -> mMenuCallback.onClickMenuGift());
        gift.setOnClickListener(giftClick);
        mGiftOut.setOnClickListener(giftClick);
        picture.setOnClickListener(v -> onMenuClick(EVENT_PICTURE, () -> mMenuCallback.onClickMenuPicture()));
        videoCall.setOnClickListener(v -> onMenuClick(EVENT_VIDEO_CALL,
                () -> mMenuCallback.onClickMenuVideoCall()));
        // The tabs only switch between EMOJI and GIF inside the already open emoji panel.
        mTabEmoji.setOnClickListener(v -> setInputType(IMInputType.EMOJI));
        mTabGif.setOnClickListener(v -> setInputType(IMInputType.GIF));
        // Runs once per view, so the emoji and GIF items are built a single time.
        fillEmojiPanel();
        // Applies COMMON explicitly so the visibility, enabled state and hint of every child start
        // consistent, whatever the layout declares.
        setInputType(IMInputType.COMMON);
    }

    public void setRecorderView(RecorderView recorderView, RecordGate gate) {
        mRecorderView = recorderView;
        mRecordGate = gate;
    }

    public void setInputCallback(ChatInputCallback callback) {
        mInputCallback = callback;
    }

    /** Whether the gift page's shop row lists VIP products. */
    public void setVip(boolean vip) {
        // Only changes which products appear after the gift page's next load.
        mGiftPage.setVipEnabled(vip);
    }

    public void setMenuCallback(ChatMenuCallback callback) {
        mMenuCallback = callback;
    }

    public void setGiftCallback(ChatGiftCallback callback) {
        // Passed straight to the gift page; the bar keeps no reference of its own.
        mGiftPage.setGiftCallback(callback);
    }

    /** The emoji panel is a view of this bar; the fragment manager is not needed for it. */
    public void setEmojiPanel(FragmentManager fragmentManager, EmojiPanelCallback callback) {
        mEmojiCallback = callback;
    }

    public void setEventDispatcher(EventDispatcher dispatcher) {
        mEventDispatcher = dispatcher;
    }

    public void setOnHeightChangeListener(HeightListener listener) {
        mHeightChangeListener = listener;
    }

    public void setIMUser(IMUser user) {
        mUser = user;
        // Refreshes the hint right away so it names the peer once a nickname is known.
        updateHint();
    }

    public EditText getInput() {
        return mInput;
    }

    public IMInputType currentInputType() {
        return mInputType;
    }

    /** The keyboard is up (its height was reported through updatePanelHeight). */
    public boolean isKeyboardShowing() {
        // Depends on updatePanelHeight getting 0 when the keyboard closes; hidePanel also resets
        // the height.
        return mKeyboardHeight > 0;
    }

    /** The keyboard's height; panels open at the same height so the bar does not jump. */
    public void updatePanelHeight(int height) {
        mKeyboardHeight = height;
        // A height of 0 keeps the previous panel height, so a panel opened after the keyboard has
        // closed takes the last keyboard height.
        if (height > 0) {
            ViewGroup.LayoutParams params = mPanel.getLayoutParams();
            params.height = height;
            mPanel.setLayoutParams(params);
        }
    }

    /** Closes the panel (and leaves a panel input type for COMMON). */
    public void hidePanel() {
        // Read before the reset, because the skip below applies only when a keyboard was actually
        // showing.
        boolean keyboardWasShowing = mKeyboardHeight > 0;
        mKeyboardHeight = 0;
        // Trace: keyboard up at 800 px, the emoji tab opens, setInputType sets mIgnoreNextHide and
        // hides the keyboard; when hidePanel is called for that hide, it returns here and the
        // emoji panel stays open.
        if (mIgnoreNextHide && keyboardWasShowing) {
            // the keyboard went down because a panel was just opened in its place
            mIgnoreNextHide = false;
            return;
        }
        // Cleared on this path as well, so a stale flag cannot swallow a later, real close.
        mIgnoreNextHide = false;
        mPanel.setVisibility(View.GONE);
        // VOICE and BLOCK are kept; only a panel type falls back to COMMON.
        if (isPanelType(mInputType)) {
            setInputType(IMInputType.COMMON);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the input method service is unavailable, nothing happens.
        if (imm != null) {
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }

    public void showEmojiPanel() {
        setInputType(IMInputType.EMOJI);
    }

    /** Opens the gift page with the gifts freshly loaded (the page is the same for every conversation). */
    public void showGiftPage(long conversationId) {
        // Hides the shop row first, so the plain gift page opens without it even if it was left
        // open earlier.
        mGiftPage.hideShop();
        mGiftPage.load();
        setInputType(IMInputType.GIFT);
    }

    /** Opens the gift page with its shop row; from is the pay source of what is bought there. */
    public void showGiftShopPage(int from) {
        // Stored before the page opens, so getPayFrom reports this source for whatever is bought
        // there.
        mPayFrom = from;
        mGiftPage.showShop(from);
        mGiftPage.load();
        setInputType(IMInputType.GIFT);
    }

    public int getPayFrom() {
        return mPayFrom;
    }

    public void setGiftBalance(int balance) {
        mGiftPage.setBalance(balance);
    }

    /** Reloads the gift page's products, e.g. after a VIP purchase. */
    public void refreshShopPage() {
        // load fetches both the gifts and the products, so the gift grid is rebuilt too.
        mGiftPage.load();
    }

    public void setOutGiftVisible(boolean visible) {
        mGiftOut.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setInputType(IMInputType type) {
        mInputType = type;
        boolean block = type == IMInputType.BLOCK;
        boolean panel = isPanelType(type);
        // BLOCK disables the box and the buttons; any other type enables them again.
        mInput.setEnabled(!block);
        for (View button : mButtons) {
            button.setEnabled(!block);
        }
        // Called after mInputType is assigned, because updateHint reads it to choose the block
        // hint.
        updateHint();
        mInput.setVisibility(type == IMInputType.VOICE ? View.GONE : View.VISIBLE);
        mVoiceRecord.setVisibility(type == IMInputType.VOICE ? View.VISIBLE : View.GONE);
        mEmojiPanel.setVisibility(type == IMInputType.EMOJI || type == IMInputType.GIF ? View.VISIBLE : View.GONE);
        // The emoji scroll is visible for every type except GIF, but its parent panel is only
        // visible for EMOJI and GIF.
        mEmojiScroll.setVisibility(type == IMInputType.GIF ? View.GONE : View.VISIBLE);
        mGifScroll.setVisibility(type == IMInputType.GIF ? View.VISIBLE : View.GONE);
        // The inactive tab is drawn at half opacity.
        mTabEmoji.setAlpha(type == IMInputType.GIF ? 0.5f : 1f);
        mTabGif.setAlpha(type == IMInputType.GIF ? 1f : 0.5f);
        mGiftPage.setVisibility(type == IMInputType.GIFT ? View.VISIBLE : View.GONE);
        // Computed before hideKeyboard, while mKeyboardHeight still shows the keyboard as up; any
        // type that is not a panel clears the flag.
        mIgnoreNextHide = panel && isKeyboardShowing();
        // Every type but COMMON hides the keyboard; COMMON leaves it as it is, so callers that
        // want it shown call showKeyboard.
        if (type != IMInputType.COMMON) {
            hideKeyboard();
        }
        if (block) {
            // Clearing focus also fires the focus listener, so the input callback learns that
            // focus was lost.
            mInput.clearFocus();
        }
        // Set last, after the panel's content has been chosen.
        mPanel.setVisibility(panel ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only height changes are reported; width-only changes are ignored.
        if (h != oldh && mHeightChangeListener != null) {
            mHeightChangeListener.onHeightChanged(h);
        }
    }

    private static boolean isPanelType(IMInputType type) {
        return type == IMInputType.EMOJI || type == IMInputType.GIF || type == IMInputType.GIFT;
    }

    private void sendText() {
        if (mInputType == IMInputType.BLOCK) {
            return;
        }
        String text = mInput.getText().toString();
        // Whitespace-only text is not sent and stays in the box; any other text is sent untrimmed
        // and the box is cleared, even when no callback is set.
        if (text.trim().isEmpty()) {
            return;
        }
        if (mInputCallback != null) {
            mInputCallback.onSendText(text);
        }
        mInput.setText("");
    }

    private void showKeyboard() {
        mInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT makes this an implicit request, which the system may decline.
            imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void updateHint() {
        // BLOCK takes precedence over the peer's name; without a nickname the generic hint is
        // used.
        if (mInputType == IMInputType.BLOCK) {
            mInput.setHint(R.string.input_hint_block);
        } else if (mUser != null && !TextUtils.isEmpty(mUser.getNickname())) {
            mInput.setHint(getContext().getString(R.string.input_hint_peer, mUser.getNickname()));
        } else {
            mInput.setHint(R.string.input_hint);
        }
    }

    private void onMenuClick(String event, Runnable action) {
        // While blocked, menu taps do nothing at all, and no event is dispatched.
        if (mInputType == IMInputType.BLOCK) {
            return;
        }
        // The event is dispatched even when no menu callback is set.
        dispatchEvent(event);
        if (mMenuCallback != null) {
            action.run();
        }
    }

    private void dispatchEvent(String event) {
        if (mEventDispatcher != null) {
            mEventDispatcher.dispatch(event);
        }
    }

    /** Hold to record, slide up to arm cancelling, release to send (or cancel). */
    private boolean onRecordTouch(View v, MotionEvent event) {
        // Returning true for DOWN keeps the gesture's later MOVE and UP events coming to this
        // button.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recording starts only in VOICE, with a RecorderView set, none already recording,
                // the gate allowing it (no gate counts as allowed) and start succeeding; only then
                // does the label change.
                if (mInputType == IMInputType.VOICE && mRecorderView != null && !mRecorderView.isRecording()
                        && (mRecordGate == null || mRecordGate.canRecord())
                        && mRecorderView.start(this::onRecorded)) {
                    mVoiceRecord.setText(R.string.input_voice_release);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecorderView != null && mRecorderView.isRecording()) {
                    // Cancel mode arms once the finger is above the button by more than the
                    // button's own height: for a 120 px button, y = -130 arms it and y = -100 does
                    // not.
                    mRecorderView.setCancelMode(event.getY() < -v.getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mRecorderView != null && mRecorderView.isRecording()) {
                    // Only a release outside cancel mode sends; ACTION_CANCEL always discards the
                    // recording.
                    mRecorderView.finish(event.getActionMasked() == MotionEvent.ACTION_UP
                            && !mRecorderView.isCancelMode());
                }
                // Reset here too, because a failed start or a cancelled recording never reaches
                // onRecorded.
                mVoiceRecord.setText(R.string.input_voice_hold);
                return true;
            default:
                return false;
        }
    }

    private void onRecorded(String path, int seconds) {
        // RecorderView also calls this when it stops itself at its time limit while the finger is
        // still down, so the label is reset here.
        mVoiceRecord.setText(R.string.input_voice_hold);
        if (mInputCallback != null) {
            mInputCallback.onSpeakFinished(path, seconds);
        }
    }

    private void fillEmojiPanel() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup grid = findViewById(R.id.gl_input_emoji);
        for (int i = 0; i < EMOJIS.length; i++) {
            // The grid shows the Emojicon's text, and the same object is what onSendEmoji
            // receives.
            Emojicon emojicon = new Emojicon(EMOJIS[i]);
            TextView item = (TextView) inflater.inflate(R.layout.item_input_emoji, grid, false);
            item.setText(emojicon.getEmoji());
            int position = i;
            item.setOnClickListener(v -> {
                if (mEmojiCallback != null) {
                    mEmojiCallback.onSendEmoji(emojicon, position);
                }
            });
            grid.addView(item);
        }
        ViewGroup gifRow = findViewById(R.id.ll_input_gif);
        for (int i = 0; i < GIFS.length; i++) {
            GifBean gif = new GifBean(GIFS[i]);
            TextView item = (TextView) inflater.inflate(R.layout.item_input_gif, gifRow, false);
            // GIF items show a numbered label rather than a preview, e.g. the first URL as item 1.
            item.setText(getContext().getString(R.string.input_gif_item, i + 1));
            int position = i;
            item.setOnClickListener(v -> {
                if (mEmojiCallback != null) {
                    mEmojiCallback.onSendGif(gif, position);
                }
            });
            gifRow.addView(item);
        }
    }
}
