// Stand-in for uk.co.deanwild.materialshowcaseview.ShowcaseConfig (MaterialShowcaseView library, not served here):
// settings shared by the items of a MaterialShowcaseSequence. The one-letter setters are the names the app calls.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    long delay;
    int shapePadding = 10;
    int dismissTextColor = 0xFFFFFFFF;

    /** Delay in ms before each item shows. */
    public void a(long delay) {
        this.delay = delay;
    }

    /** Colour of the dismiss text. */
    public void c(int color) {
        dismissTextColor = color;
    }

    /** Padding in px between the target and the highlighted circle around it. */
    public void d(int padding) {
        shapePadding = padding;
    }
}
