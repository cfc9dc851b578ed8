/*
 * Passes the root view and the verifyMode and cellFeedback flags straight to PatternController.
 * The shorter constructors leave the missing flags false, so drawing and checking the pattern
 * happen in the parent.
 */
package com.garnenia.appsinginc.lock.pattern;

import android.view.View;

import com.garnenia.appsinginc.base.PatternController;

/**
 * Pattern style 1: the classic pattern grid (core_pattern_layout_classic, fragment_change_pattern_classic).
 */
public class ClassicPatternController extends PatternController {

    public ClassicPatternController(View root) {
        super(root, false, false);
    }

    public ClassicPatternController(View root, boolean verifyMode) {
        super(root, verifyMode, false);
    }

    public ClassicPatternController(View root, boolean verifyMode, boolean cellFeedback) {
        super(root, verifyMode, cellFeedback);
    }
}
