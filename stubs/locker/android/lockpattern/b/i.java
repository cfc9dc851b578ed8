// Stand-in for locker.android.lockpattern.b.i (a lock-pattern library, not served here): the same raw-sound
// player as util.SoundPlayer under the name ChangePasscodeFragment uses; a(Context, int) creates it.
package locker.android.lockpattern.b;

import android.content.Context;
import android.support.annotation.RawRes;

import locker.android.lockpattern.util.SoundPlayer;

public class i extends SoundPlayer {
    private i(Context context, @RawRes int rawRes) {
        super(context, rawRes);
    }

    public static i a(Context context, @RawRes int rawRes) {
        return new i(context, rawRes);
    }
}
