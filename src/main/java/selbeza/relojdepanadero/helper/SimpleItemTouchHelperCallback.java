/*
 * Turns ItemTouchHelper gestures into ItemTouchHelperAdapter calls. Each step of a drag goes to
 * onItemMove and a sideways swipe goes to onItemDismiss. When the row is released, a single onDrop
 * reports where the whole drag began and ended. Rows that implement ItemTouchHelperViewHolder are
 * told when they are picked up and let go.
 */
package selbeza.relojdepanadero.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Pasa a un {@link ItemTouchHelperAdapter} el arrastre por el asa (arriba y abajo) y el
 * deslizamiento a los lados.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;
    /**
     * Span of the current drag; both are null between gestures.
     */
    private Integer mFrom = null;
    private Integer mTo = null;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // El arrastre empieza desde el asa (OnStartDragListener)
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Only the first move sets mFrom, so it keeps the start. Dragging row 0 down two rows
        // gives onMove 0->1 then 1->2, which leaves mFrom 0 and mTo 2, so onDrop(0, 2).
        if (mFrom == null) {
            mFrom = source.getAdapterPosition();
        }
        mTo = target.getAdapterPosition();
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
        // A swipe, or a drag that never moved, leaves mFrom null and produces no onDrop. Both
        // fields are reset for the next gesture.
        if (mFrom != null) {
            mAdapter.onDrop(mFrom, mTo);
        }
        mFrom = null;
        mTo = null;
    }
}
