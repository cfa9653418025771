package unnamed;

/**
 * The user's answer to a question message.
 */
public interface AnswerCallback {
    /**
     * Called with the answer and the type and text of the question it answers.
     */
    void onAnswer(String answer, int questionType, String questionText);
}
