package android.support.v8.renderscript;

/**
 * Stand-in for RenderScript's Gaussian blur, run on the JVM: a separable Gaussian over each of the
 * four channels, edges clamped, with sigma = 0.4 radius + 0.6 as the intrinsic uses.
 */
public class ScriptIntrinsicBlur {
    private float radius = 5;
    private Allocation input;

    /**
     * Both arguments are ignored here, while RenderScript throws for an element that is neither
     * U8_4 nor U8.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            // RenderScript throws its RSIllegalArgumentException here instead.
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Nothing native is held on the JVM, so there is nothing to release. */
    public void destroy() {
    }

    public void forEach(Allocation output) {
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int w = input.width, h = input.height;
        int[] horizontal = pass(input.pixels, w, h, kernel, 1, 0);
        System.arraycopy(pass(horizontal, w, h, kernel, 0, 1), 0, output.pixels, 0, w * h);
    }

    private static int[] pass(int[] src, int w, int h, float[] kernel, int dx, int dy) {
        int r = kernel.length / 2;
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float[] acc = new float[4];
                for (int k = -r; k <= r; k++) {
                    int sx = Math.min(Math.max(x + k * dx, 0), w - 1);
                    int sy = Math.min(Math.max(y + k * dy, 0), h - 1);
                    int c = src[sy * w + sx];
                    for (int ch = 0; ch < 4; ch++) {
                        acc[ch] += ((c >>> (ch * 8)) & 0xFF) * kernel[k + r];
                    }
                }
                int out = 0;
                for (int ch = 0; ch < 4; ch++) {
                    out |= Math.min(255, Math.round(acc[ch])) << (ch * 8);
                }
                dst[y * w + x] = out;
            }
        }
        return dst;
    }
}
