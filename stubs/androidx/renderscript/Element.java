// Stand-in for androidx.renderscript's Element (not served): U8_4 names four 8-bit channels, the
// ARGB pixels the blur works on.
package androidx.renderscript;

public class Element {

    /**
     * Ignores rs; the real element belongs to that context.
     */
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
