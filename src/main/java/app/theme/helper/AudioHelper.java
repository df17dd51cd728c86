/*
 * Owns at most one MediaPlayer. play releases the previous one before building the next, and pause
 * and resume act only on a live player. stop releases the player and nulls it, so later calls do
 * nothing.
 */
package app.theme.helper;

import android.media.MediaPlayer;

/**
 * Plays one music file in a loop. A file that cannot be played leaves it silent.
 */
public class AudioHelper {
    public MediaPlayer mediaPlayer;

    public void play(String path) {
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in setDataSource, prepare or start releases the half-built player and
            // leaves mediaPlayer null.
            stop();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
