/*
 * Callback contract for player events and commands: playback state changes, position and range
 * updates, and settings such as volume, brightness, speed and quality, each passed as an int.
 */
package unnamed;

public interface PlayerControl {
    void onDuration(int duration);

    void onProgress(int progress);

    void onRangeUpdate(int start, int end, boolean fromUser);

    void onToggle(boolean playing);

    void onRepeat();

    void onMute();

    void onVolume(int volume);

    void onBrightness(int brightness);

    void onSpeed(int speed);

    void onQuality(int quality);

    void onSeek(int position);

    void onStop();

    void onStart();

    void onPause();

    void onResume();

    void onReset();
}
