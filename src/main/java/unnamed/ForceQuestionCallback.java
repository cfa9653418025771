package unnamed;

import com.android.im.model.newmsg.IMMessage;

/**
 * Receives a forced question to show; false when a question is already showing.
 */
public interface ForceQuestionCallback {
    /**
     * When this returns false, the caller knows the message was not shown.
     */
    boolean onForceQuestion(IMMessage message);
}
