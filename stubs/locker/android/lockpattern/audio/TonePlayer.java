// Stand-in for locker.android.lockpattern.audio.TonePlayer (a lock-pattern library, not served here):
// the same raw-sound player as util.SoundPlayer under the name LockScreenFragment uses.
package locker.android.lockpattern.audio;

import android.content.Context;
import android.support.annotation.RawRes;

import locker.android.lockpattern.util.SoundPlayer;

public class TonePlayer extends SoundPlayer {
    private TonePlayer(Context context, @RawRes int rawRes) {
        super(context, rawRes);
    }

    public static TonePlayer create(Context context, @RawRes int rawRes) {
        return new TonePlayer(context, rawRes);
    }
}
