// Stand-in for the RecyclerViewHelper library: what an adapter does on a drag or a swipe.
package github.nisrulz.recyclerviewhelper;

public interface RVHAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position, int direction);
}
