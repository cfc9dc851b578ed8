// Stand-in for the pattern-to-string helper of a lock-pattern library (not served here), under the name the
// app calls: a(List<Cell>) writes each cell's index (row * 3 + column) as a digit, in order, e.g. "0125".
package locker.android.lockpattern.widget;

import java.util.List;

public class a_2 {
    public static String a(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }
}
