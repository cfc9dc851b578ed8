// Stand-in for locker.android.lockpattern.util.SoundPlayer (a lock-pattern library, not served here):
// holds one raw sound loaded in a SoundPool.
package locker.android.lockpattern.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.support.annotation.RawRes;

public final class SoundPlayer {
    private final SoundPool soundPool;

    private SoundPlayer(Context context, @RawRes int rawRes) {
        soundPool = new SoundPool.Builder().setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
                .build();
        soundPool.load(context, rawRes, 1);
    }

    public static SoundPlayer create(Context context, @RawRes int rawRes) {
        return new SoundPlayer(context, rawRes);
    }
}
