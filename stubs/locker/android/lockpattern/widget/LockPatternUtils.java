// Stand-in for locker.android.lockpattern.widget.LockPatternUtils (a lock-pattern library, not served here):
// patternToString(List<Cell>) writes each cell's index (row * 3 + column) as a digit, in order, e.g. "0125".
package locker.android.lockpattern.widget;

import java.util.List;

public class LockPatternUtils {
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }
}
