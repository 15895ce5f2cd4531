/*
 * Walks a view tree depth first and sets a serif typeface on every TextView found.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives every TextView under a root the app's typeface.
 */
public class LayoutStyler {
    public static void apply(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // The TextView check comes first, so Buttons and other TextView subclasses are styled.
            // Only non-TextView groups are descended into.
            if (child instanceof TextView)
                ((TextView) child).setTypeface(Typeface.SERIF);
            else if (child instanceof ViewGroup)
                apply((ViewGroup) child);
        }
    }
}
