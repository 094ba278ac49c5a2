/*
 * Plays short alert sounds by name with a 300 ms vibration, following the ringer mode. playSound
 * maps a name to a raw resource and passes it to playSoundWithId, which only vibrates in silent or
 * vibrate mode and plays the sound plus the vibration in normal mode. playSoundForCamera plays any
 * resource id regardless of ringer mode, and every player is reset and released 500 ms after it
 * starts.
 */
package com.fenvanix.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;

import com.fenvanix.R;

public class UtilitySoundPool {
    private Context ctx;

    public UtilitySoundPool(Context ctx) {
        this.ctx = ctx;
    }

    public void playSound(String soundid) {
        // Unknown names fall back to sms_alert_complete1, and soundid must not be null, since a
        // string switch dereferences it.
        int sid = R.raw.sms_alert_complete1;
        switch (soundid) {
            case "telegraph":
                sid = R.raw.telegraph;
                break;
            case "bamboo":
                sid = R.raw.bamboo;
                break;
            case "remotewipe":
                sid = R.raw.remotewipe;
                break;
            case "shutter_sound":
                sid = R.raw.shutter_sound;
                break;
            case "chord":
                sid = R.raw.chord;
                break;
            case "sms_alert_complete1":
                sid = R.raw.sms_alert_complete1;
                break;
        }
        playSoundWithId(sid);
    }

    private void playSoundWithId(int sid) {
        AudioManager am;
        Vibrator vibr;
        am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // Any ringer mode outside the three listed cases produces neither sound nor vibration.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                vibr = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
                vibr.vibrate(300);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                vibr = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
                vibr.vibrate(300);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                final MediaPlayer mp = MediaPlayer.create(ctx, sid);
                mp.start();
                vibr = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
                vibr.vibrate(300);
                // The fixed 500 ms release stops longer clips at that point. new Handler() binds
                // to the calling thread's Looper, so callers need one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                        }
                    }
                }, 500);
                break;
        }
    }

    public void playSoundForCamera(int id) {

        // Same timed release as above, but with no ringer-mode check and no vibration.
        final MediaPlayer mp = MediaPlayer.create(ctx, id);
        mp.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mp != null) {
                    mp.reset();
                    mp.release();
                }
            }
        }, 500);
    }
}
