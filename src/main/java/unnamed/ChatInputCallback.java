package unnamed;

/**
 * What the chat input bar reports: focus, typing, a text to send and a finished voice recording.
 */
public interface ChatInputCallback {
    void onFocusChanged(boolean focus);

    void onInputting(String txt);

    void onSendText(String txt);

    /**
     * Comes only once the recording has ended, with the recorded file's path and its length.
     */
    void onSpeakFinished(String voicePath, int timeLength);
}
