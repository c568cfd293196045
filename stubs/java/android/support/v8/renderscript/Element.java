package android.support.v8.renderscript;

/**
 * Stand-in for RenderScript's element type: only U8_4, four 8-bit channels, the ARGB_8888 pixel.
 */
public class Element {
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
