// Stand-in for uk.co.deanwild.materialshowcaseview.ShowcaseConfig (MaterialShowcaseView library, not served here):
// settings shared by the items of a MaterialShowcaseSequence.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    long delay;
    int shapePadding = 10;
    int dismissTextColor = 0xFFFFFFFF;

    /** Delay in ms before each item shows. */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    /** Colour of the dismiss text. */
    public void setDismissTextColor(int color) {
        dismissTextColor = color;
    }

    /** Padding in px between the target and the highlighted circle around it. */
    public void setShapePadding(int padding) {
        shapePadding = padding;
    }
}
