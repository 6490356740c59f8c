// Stand-in for the RecyclerViewHelper library: what a row does when it is picked up and let go.
package github.nisrulz.recyclerviewhelper;

public interface RVHViewHolder {

    void onItemSelected(int actionstate);

    void onItemClear();
}
