// Stand-in for androidx.renderscript's RenderScript (not served): the context the other stand-ins are
// created with; the blur runs on the calling thread, so there is nothing to hold or release.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /**
     * Does nothing here; the real destroy releases the context.
     */
    public void destroy() {
    }
}
