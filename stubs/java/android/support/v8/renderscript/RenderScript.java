package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the support RenderScript context (not served, and RenderScript can't run here): the
 * scripts of this package run on the JVM, so the context holds nothing.
 */
public class RenderScript {
    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Nothing native is held on the JVM, so there is nothing to release. */
    public void destroy() {
    }
}
