package unnamed;

import com.solvirix.live.module.im.widget.input.gif.GifBean;
import com.solvirix.live.module.im.widget.liveinput.emoji.Emojicon;

/**
 * Picks in the emoji panel: an emoji to insert or a GIF to send.
 */
public interface EmojiPanelCallback {
    /**
     * The pick's position in the panel comes with the picked item.
     */
    void onSendEmoji(Emojicon emojicon, int position);

    void onSendGif(GifBean gifBean, int position);
}
