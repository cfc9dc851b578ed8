/*
 * Hands its root view and both flags to PatternController unchanged, with false standing in for
 * any flag left out. All pattern handling is therefore inherited, and only the layout differs.
 */
package com.garnenia.appsinginc.lock.pattern;

import android.view.View;

import com.garnenia.appsinginc.base.PatternController;

/**
 * Pattern style 2: the modern pattern grid over the picture (core_pattern_layout_modern,
 * fragment_change_pattern_picture).
 */
public class ModernPatternController extends PatternController {

    public ModernPatternController(View root) {
        super(root, false, false);
    }

    public ModernPatternController(View root, boolean verifyMode) {
        super(root, verifyMode, false);
    }

    public ModernPatternController(View root, boolean verifyMode, boolean cellFeedback) {
        super(root, verifyMode, cellFeedback);
    }
}
