package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.im.model.IMUser;
import com.android.im.model.newmsg.IMMessage;
import com.solvirix.live.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * The card of a forced question, shown in the chat's question wrapper until it is answered. A
 * question message (IMMessage.TYPE_QUESTION) keeps its fields in extra: "questionType" (int),
 * "options" (array of answers to pick from; without it the answer is typed), "force" (true for a
 * question that blocks the input until answered), and, once answered here or in the list,
 * "answered" and "answer".
 */
public class QuestionAnswerHolder {

    /** What the chat screen does around the card. */
    public interface QuestionCallback {
        /** Shows the next forced question, if any; true when one was shown. */
        boolean handleNextForceQuestion();

        void onQuestionAnswered();

        /** The card switched between the question and its translation. */
        void onTranslateSwitchUpdate(IMMessage message);

        /** The question's translation state changed. */
        void onTranslateStatusUpdate(IMMessage message);
    }

    private final FrameLayout mWrapper;
    private View mCard;
    private TextView mContent;
    private TextView mTranslateSwitch;
    private ViewGroup mOptions;
    private View mInputRow;
    private EditText mAnswerInput;
    /**
     * The question on the card, or null when none is showing; isQuestionShowing reads this.
     */
    private IMMessage mQuestion;
    /**
     * Whether the card shows the translation; reset to the original for each new question.
     */
    private boolean mShowTranslate;
    private AnswerCallback mAnswerCallback;
    private QuestionCallback mQuestionCallback;

    public QuestionAnswerHolder(FrameLayout wrapper) {
        mWrapper = wrapper;
    }

    public static boolean isForceQuestion(IMMessage message) {
        // Needs both the question type and force true; a missing force reads false.
        return message.msgType == IMMessage.TYPE_QUESTION && message.extraJson().optBoolean("force");
    }

    public static boolean isAnswered(IMMessage message) {
        return message.extraJson().optBoolean("answered");
    }

    /** Marks the question answered (answer may be null when it was only closed) and stores it. */
    public static void markAnswered(IMMessage message, String answer) {
        try {
            // The answer is written back into extra, which the store then saves.
            JSONObject extra = message.extraJson().put("answered", true);
            if (answer != null) {
                extra.put("answer", answer);
            }
            message.extra = extra.toString();
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        // Saved off the main thread; the in-memory message is already marked.
        TaskExecutor.execute(new BackgroundTask<Void>() {
            @Override
            public Void doInBackground() {
                IMStore.messages.update(message);
                return null;
            }
        });
    }

    public void setAnswerCallback(AnswerCallback callback) {
        mAnswerCallback = callback;
    }

    public void setQuestionCallback(QuestionCallback callback) {
        mQuestionCallback = callback;
    }

    public boolean isQuestionShowing() {
        return mQuestion != null;
    }

    /** Shows the question in the wrapper. */
    public void showAnswer(IMMessage question, IMUser peer) {
        // First call only: later questions reuse this card and its listeners.
        if (mCard == null) {
            mCard = LayoutInflater.from(mWrapper.getContext()).inflate(R.layout.view_question_answer, mWrapper, false);
            mContent = mCard.findViewById(R.id.tv_question_content);
            mTranslateSwitch = mCard.findViewById(R.id.tv_question_translate_switch);
            mOptions = mCard.findViewById(R.id.ll_question_options);
            mInputRow = mCard.findViewById(R.id.ll_question_input);
            mAnswerInput = mCard.findViewById(R.id.et_question_answer);
            mTranslateSwitch.setOnClickListener(v -> {
                mShowTranslate = !mShowTranslate;
                bind();
                if (mQuestionCallback != null && mQuestion != null) {
                    mQuestionCallback.onTranslateSwitchUpdate(mQuestion);
                }
            });
            mCard.findViewById(R.id.btn_question_send).setOnClickListener(v -> {
                String answer = mAnswerInput.getText().toString().trim();
                // A blank or whitespace-only answer is ignored, and the card stays open.
                if (!answer.isEmpty()) {
                    answer(answer);
                }
            });
            mWrapper.addView(mCard);
        }
        // A new question replaces any shown one without marking the old one answered.
        mQuestion = question;
        mShowTranslate = false;
        mAnswerInput.setText("");
        bind();
        mWrapper.setVisibility(View.VISIBLE);
    }

    /** A media call ended: the question is closed unanswered and the input freed. */
    public void closeByMediaCallEnd() {
        IMMessage question = mQuestion;
        if (question == null) {
            return;
        }
        // With a null answer no answer is stored, and AnswerCallback is not told.
        markAnswered(question, null);
        close();
        // Unlike answer, this does not show the next forced question.
        if (mQuestionCallback != null) {
            mQuestionCallback.onQuestionAnswered();
        }
    }

    /** The question's translation arrived or failed: show it. */
    public void updateTranslateStatus() {
        if (mQuestion == null) {
            return;
        }
        // Only state 2 turns the translation on; bind also needs translated content to show it.
        mShowTranslate = mQuestion.tranlateState == 2;
        bind();
        if (mQuestionCallback != null) {
            mQuestionCallback.onTranslateStatusUpdate(mQuestion);
        }
    }

    /**
     * Redraws the card from mQuestion, which must not be null here.
     */
    private void bind() {
        IMMessage question = mQuestion;
        // Without a translation the switch hides and the original shows, even with mShowTranslate
        // on.
        boolean translated = question.tranlateState == 2 && !TextUtils.isEmpty(question.tranlatedContent);
        mContent.setText(mShowTranslate && translated ? question.tranlatedContent : question.content);
        mTranslateSwitch.setVisibility(translated ? View.VISIBLE : View.GONE);
        mTranslateSwitch.setText(mShowTranslate ? R.string.question_show_original : R.string.question_show_translate);
        mOptions.removeAllViews();
        JSONArray options = question.extraJson().optJSONArray("options");
        // An empty options array counts as none: the typed-answer row is shown.
        boolean hasOptions = options != null && options.length() > 0;
        mInputRow.setVisibility(hasOptions ? View.GONE : View.VISIBLE);
        if (!hasOptions) {
            return;
        }
        addOptionRows(mOptions, options, this::answer);
    }

    /** Adds a row (item_msg_question_option) per answer in list to options; a tapped row's answer goes to onPick. */
    public static void addOptionRows(ViewGroup options, JSONArray list, Consumer<String> onPick) {
        LayoutInflater inflater = LayoutInflater.from(options.getContext());
        for (int i = 0; i < list.length(); i++) {
            String option = list.optString(i);
            TextView item = (TextView) inflater.inflate(R.layout.item_msg_question_option, options, false);
            item.setText(option);
            item.setOnClickListener(v -> onPick.accept(option));
            options.addView(item);
        }
    }

    private void answer(String answer) {
        // Kept locally because close clears mQuestion before the callbacks run.
        IMMessage question = mQuestion;
        if (question == null) {
            return;
        }
        markAnswered(question, answer);
        close();
        if (mAnswerCallback != null) {
            // questionType reads 0 when missing; the original content is sent, not the
            // translation.
            mAnswerCallback.onAnswer(answer, question.extraJson().optInt("questionType"), question.content);
        }
        if (mQuestionCallback != null) {
            mQuestionCallback.onQuestionAnswered();
            // The result is ignored; the card stays closed when there is no next question.
            mQuestionCallback.handleNextForceQuestion();
        }
    }

    private void close() {
        mQuestion = null;
        InputMethodManager imm = (InputMethodManager) mWrapper.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mAnswerInput.getWindowToken(), 0);
        }
        mWrapper.setVisibility(View.GONE);
    }
}
