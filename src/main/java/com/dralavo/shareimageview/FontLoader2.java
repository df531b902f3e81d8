package com.dralavo.shareimageview;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader2 {
    /**
     * A name equal to the default-font string, ignoring case, gives the system default font. Any
     * other name is loaded from assets/fonts.
     */
    static Typeface loadTypeface(Context context, String assetName){
        if(assetName.equalsIgnoreCase(context.getString(MessageIds.stringDefaultFont))){
            return Typeface.DEFAULT;
        }
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + assetName);
    }
}
