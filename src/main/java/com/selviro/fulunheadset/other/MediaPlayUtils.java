/*
 * Plays a looping raw sound at full media volume and puts the previous volume back when stopped.
 * play first tears down any earlier player, builds a fresh one and starts it, and only then saves
 * the current music volume and raises it to the maximum. stop restores the saved volume only after
 * a play has succeeded, then releases the player. The player, the flag and the saved volume live
 * in a lazily created singleton.
 */
package com.selviro.fulunheadset.other;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.blankj.utilcode.util.Utils;
import com.selviro.fulunheadset.R;

public class MediaPlayUtils {
    MediaPlayer mMediaPlayer;
    boolean isPlay;
    int currentMediaVolume = -1;

    AudioManager mAudioManager;

    private static MediaPlayUtils mediaPlayUtils;


    public static MediaPlayUtils getInstance() {
        if (mediaPlayUtils == null) {
            mediaPlayUtils = new MediaPlayUtils();
        }
        return mediaPlayUtils;
    }

    private void init() {

        mAudioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);

        mMediaPlayer = MediaPlayer.create(Utils.getApp(), R.raw.opening);
        mMediaPlayer.setLooping(true);
    }

    public void play() {
        try {
            stop();
            init();
            mMediaPlayer.start();
            // Runs after start, so if start throws, the volume stays unchanged and isPlay stays
            // false.
            setMaxVolume();
            isPlay = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (mMediaPlayer != null) {

                // 恢复播放前的媒体音量
                if (currentMediaVolume != -1 && isPlay) {
                    setVolume(currentMediaVolume);
                }

                isPlay = false;

                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                // Nulling the field makes a second stop do nothing.
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setMaxVolume() {
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentMediaVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setVolume(maxVolume);
    }

    private void setVolume(int volume) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
