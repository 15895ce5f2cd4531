/*
 * Lays an adapter's views out in one horizontal row inside a sideways-scrolling view. The
 * constructor makes the single row child, and setAdapter fills it with every item at once.
 */
package app.photo.movie.Filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows an adapter's views side by side in one row that scrolls sideways.
 */
public class HorizontalListView extends HorizontalScrollView {
    /**
     * The scroll view's only child; a LinearLayout defaults to horizontal, so children line up
     * left to right.
     */
    private LinearLayout row;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        // Old views go first, so calling this again swaps the content instead of appending. Each
        // view is built fresh (no convertView), so large adapters create every view up front.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++)
            row.addView(adapter.getView(i, null, row));
    }
}
