/*
 * Pairs a Typeface with a display name so a spinner adapter can list typefaces by name and hand
 * back the Typeface.
 */
package font;

import android.graphics.Typeface;

/**
 * A typeface choice with its name. toString gives the name, which the spinner rows show.
 */
public class FontItem {
    private final Typeface typeface;
    private final String name;

    public FontItem(Typeface typeface, String name) {
        this.typeface = typeface;
        this.name = name;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public String toString() {
        return name;
    }
}
