/*
 * Gives every RecyclerView item a 4sp gap above and below. The gap is converted to pixels using
 * the display metrics of a separately supplied context. Drawing the divider is left to
 * DividerItemDecoration.
 */
package app.ui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemSpacingDecoration extends DividerItemDecoration {
    public final Context context;

    public ItemSpacingDecoration(final Context context, final int orientation, final Context actualContext) {
        super(context, orientation);
        this.context = actualContext;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final Resources r = this.context.getResources();
        // Rounds up so a fractional size never shrinks the gap. At a scaled density of 2.625, 4sp
        // is 10.5 px, which becomes 11.
        final int spacing = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4f, r.getDisplayMetrics()));
        outRect.top = spacing;
        outRect.bottom = spacing;
    }
}
