/*
 * Holds the fixed lists of lock styles. Each StyleItem pairs a style id with a lock mode and a
 * preview drawable. Ids repeat across the two modes, so an id together with its mode identifies a
 * style. Both counts are read from the lists.
 */
package com.garnenia.appsinginc.util;

import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.model.StyleItem;
import com.torteren.boster.appsinginc.R;

import java.util.Arrays;
import java.util.List;

/**
 * The lock styles the style picker offers: the six passcode keypads (lock mode 10, ids = passcode
 * types 1 to 6) and the two pattern grids (lock mode 20, ids = pattern types 1 and 2).
 */
public class StyleData {
    /**
     * Arrays.asList returns a fixed-size list, so items cannot be added or removed at run time.
     */
    public static final List<StyleItem> passcodeStyles = Arrays.asList(
            new StyleItem(1, AppSettings.MODE_PASSCODE, R.drawable.style_passcode_1),
            new StyleItem(2, AppSettings.MODE_PASSCODE, R.drawable.style_passcode_2),
            new StyleItem(3, AppSettings.MODE_PASSCODE, R.drawable.style_passcode_3),
            new StyleItem(4, AppSettings.MODE_PASSCODE, R.drawable.style_passcode_4),
            new StyleItem(5, AppSettings.MODE_PASSCODE, R.drawable.style_passcode_5),
            new StyleItem(6, AppSettings.MODE_PASSCODE, R.drawable.style_passcode_6));
    public static final List<StyleItem> patternStyles = Arrays.asList(
            new StyleItem(1, AppSettings.MODE_PATTERN, R.drawable.style_pattern_1),
            new StyleItem(2, AppSettings.MODE_PATTERN, R.drawable.style_pattern_2));
    /**
     * Declared after the lists, which static initialisation fills first. Adding a style to a list
     * updates its count.
     */
    public static final int passcodeCount = passcodeStyles.size();
    public static final int patternCount = patternStyles.size();
}
