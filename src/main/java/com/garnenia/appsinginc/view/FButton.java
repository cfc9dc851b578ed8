/*
 * Removes the Lollipop press animation and elevation, so the button has no shadow.
 */
package com.garnenia.appsinginc.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A flat button: the background comes from the layout, without the raised shadow of a default
 * button.
 */
public class FButton extends AppCompatButton {

    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // A null StateListAnimator stops the elevation change on press. Both this and
            // setElevation exist only from API 21, hence the version check.
            setStateListAnimator(null);
            setElevation(0);
        }
    }
}
