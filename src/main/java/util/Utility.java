package util;

import android.content.Context;
import android.util.TypedValue;

public class Utility {
    /**
     * Debug mode: shows the server settings and raw status rows. Set by MainActivity and
     * signActivity from the debuggable flag, and by HomeWaterFallGridActivity for the test
     * accounts.
     */
    public static boolean isDebug = false;

    /**
     * Reads a float-typed dimen, e.g. {@code <item name="x" type="dimen" format="float">0.1</item>}.
     */
    public static float getFloatValue(Context context, int resId) {
        // The true flag resolves a reference to another resource before the float is read.
        TypedValue outValue = new TypedValue();
        context.getResources().getValue(resId, outValue, true);
        return outValue.getFloat();
    }
}
