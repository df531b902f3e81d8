// Stand-in for androidx.renderscript's ScriptIntrinsicBlur (not served): a separable box blur of the
// input allocation's ARGB pixels (a horizontal then a vertical pass, edges clamped) into the output.
package androidx.renderscript;

public class ScriptIntrinsicBlur {
    private Allocation input;
    private int radius;

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            // Throws IllegalArgumentException here, where the real class throws
            // RSIllegalArgumentException, which is not a subclass of it.
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25): " + radius);
        }
        this.radius = Math.round(radius);
    }

    /**
     * A box blur over the window, where the real intrinsic applies a Gaussian kernel.
     */
    public void forEach(Allocation output) {
        int[] rows = new int[input.pixels.length];
        pass(input.pixels, rows, input.height, input.width, input.width, 1);
        pass(rows, output.pixels, input.width, input.height, 1, input.width);
    }

    // Averages each channel over radius pixels either side along every line.
    private void pass(int[] src, int[] dst, int lines, int length, int lineStep, int step) {
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius), n = to - from + 1;
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = from; k <= to; k++) {
                    int c = src[line * lineStep + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                dst[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
