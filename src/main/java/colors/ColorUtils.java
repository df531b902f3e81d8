/*
 * Three static helpers share one Random; the background pick is limited to the palette.
 */
package colors;

import android.content.Context;

import java.util.Random;

/**
 * Random colours for a card's random style.
 */
public class ColorUtils {
    private static final Random random = new Random();

    public static int randomFontColor() {
        // nextInt gives 0 to 0xFFFFFF and the OR adds full alpha, so 0x336699 becomes 0xFF336699.
        return 0xFF000000 | random.nextInt(0x1000000);
    }

    public static int randomStrokeColor() {
        return 0xFF000000 | random.nextInt(0x1000000);
    }

    public static int randomBackgroundColor(Context context) {
        int[] colors = ColorPicker.palette(context);
        return colors[random.nextInt(colors.length)];
    }
}
