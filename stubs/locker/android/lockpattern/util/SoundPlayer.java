// Stand-in for locker.android.lockpattern.util.SoundPlayer (a lock-pattern library, not served here):
// holds one raw sound loaded in a SoundPool, ready to play.
package locker.android.lockpattern.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.support.annotation.RawRes;

public class SoundPlayer {
    private final SoundPool soundPool;
    private final int soundId;

    protected SoundPlayer(Context context, @RawRes int rawRes) {
        soundPool = new SoundPool.Builder().setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
                .build();
        soundId = soundPool.load(context, rawRes, 1);
    }

    public static SoundPlayer create(Context context, @RawRes int rawRes) {
        return new SoundPlayer(context, rawRes);
    }

    public void play() {
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }

    public void release() {
        soundPool.release();
    }
}
