// Stand-in for the RecyclerViewHelper library: the ItemTouchHelper callback that
// passes drags (up/down) and swipes (left/right, as enabled) to an RVHAdapter,
// and pick-up / let-go to the row's RVHViewHolder.
// Use: new ItemTouchHelper(new RVHItemTouchHelperCallback(adapter, true, true, true)).attachToRecyclerView(list);
package github.nisrulz.recyclerviewhelper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class RVHItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final RVHAdapter adapter;
    private final boolean long_press_drag;
    private final boolean swipe_left;
    private final boolean swipe_right;

    public RVHItemTouchHelperCallback(RVHAdapter adapter, boolean long_press_drag, boolean swipe_left, boolean swipe_right) {
        this.adapter = adapter;
        this.long_press_drag = long_press_drag;
        this.swipe_left = swipe_left;
        this.swipe_right = swipe_right;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return long_press_drag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipe_left || swipe_right;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int drag_flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipe_flags = (swipe_left ? ItemTouchHelper.START : 0) | (swipe_right ? ItemTouchHelper.END : 0);
        return makeMovementFlags(drag_flags, swipe_flags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        adapter.onItemMove(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            adapter.onItemDismiss(position, direction);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof RVHViewHolder) {
            ((RVHViewHolder) viewHolder).onItemSelected(actionState);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof RVHViewHolder) {
            ((RVHViewHolder) viewHolder).onItemClear();
        }
    }
}
