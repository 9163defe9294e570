/*
 * Wires swipe-to-delete into the visitors list through ItemTouchHelper. A finished swipe in either
 * direction asks VisitorsListAdapter to delete the row at the holder's current adapter position.
 * While a row is dragged sideways, onChildDraw paints a red strip with a white "Delete" label in
 * the space the row uncovers. Dragging to reorder is turned off.
 */
package com.renrira.ssms.extended;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.security.adapters.VisitorsListAdapter;

/**
 * Swiping a visitor row left or right deletes it (the adapter offers an undo); a red
 * "Delete" background shows under the row while it is swiped.
 */
public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private final VisitorsListAdapter adapter;
    private final ColorDrawable background = new ColorDrawable(Color.RED);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeToDeleteCallback(VisitorsListAdapter adapter) {
        // 0 drag directions, so rows cannot be moved, and both horizontal swipe directions are
        // enabled.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        textPaint.setColor(Color.WHITE);
        // 16 is multiplied by scaledDensity, so the label follows the user's font-size setting as
        // sp text does.
        textPaint.setTextSize(16 * adapter.getContext().getResources().getDisplayMetrics().scaledDensity);
        textPaint.setFakeBoldText(true);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Never reached for drags because drag directions are 0; returning false means no move
        // happened.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read at swipe time because it may differ from the one at bind time.
        // NO_POSITION, for a holder already leaving the list, deletes nothing.
        int position = viewHolder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            adapter.deleteItem(position);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // super moves the row by dX, and the strip is then painted in the space it leaves.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        // 16 dp of inset between the label and the row's edge.
        float margin = 16 * recyclerView.getResources().getDisplayMetrics().density;
        // Centres the text's ink vertically in the row: ascent is negative, so with ascent -30 and
        // descent 8 the baseline sits 11 px below the row's centre.
        float textY = itemView.getTop() + itemView.getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        String label = "Delete";
        if (dX > 0) {
            // A right swipe uncovers the left side from the row's left edge to left + dX, and the
            // label starts at the left margin.
            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
            background.draw(canvas);
            canvas.drawText(label, itemView.getLeft() + margin, textY, textPaint);
        } else if (dX < 0) {
            // A left swipe uncovers from right + dX (dX is negative) to the right edge, and the
            // label is right-aligned by its measured width.
            background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            background.draw(canvas);
            canvas.drawText(label, itemView.getRight() - margin - textPaint.measureText(label), textY, textPaint);
        }
    }
}
