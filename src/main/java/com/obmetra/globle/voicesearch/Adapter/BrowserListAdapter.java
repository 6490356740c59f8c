/*
 * Shows editable search entries as cards, each with a name, a link and a logo picked by exact name
 * match, and keeps the caller's list and the stored JSON in step with every change. The drag and
 * swipe callbacks from the recyclerviewhelper library route to swap and remove. Each card's
 * selection icon opens a popup that either makes the entry the default or removes it. All of these
 * actions write through static editors and fields on StartActivity, so those must be set up before
 * any row is moved, swiped or picked.
 */
package com.obmetra.globle.voicesearch.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetra.globle.voicesearch.Class.Model;
import com.obmetra.globle.voicesearch.R;
import com.obmetra.globle.voicesearch.StartActivity;
import com.obmetra.globle.voicesearch.eu_consent_Class;

import github.nisrulz.recyclerviewhelper.RVHAdapter;
import github.nisrulz.recyclerviewhelper.RVHViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * Editable list of search entries. Reorders and removals are written back as JSON to the
 * "browser_arraylist" preference through StartActivity's editor, so the saved order follows the
 * screen.
 */
public class BrowserListAdapter extends RecyclerView.Adapter<BrowserListAdapter.ItemViewHolder> implements RVHAdapter {

    Context context;
    /**
     * This holds the caller's own list, not a copy, so every removal and swap here also changes
     * the list the caller holds.
     */
    private final List<Model> browser;

    public BrowserListAdapter(Context context, List<Model> browser) {
        this.context = context;
        this.browser = browser;
    }


    @Override
    public int getItemCount() {
        return browser.size();
    }

    /**
     * Like swap and the popup's remove, this writes the list to the preference.
     */
    private void remove(int position) {
        browser.remove(position);
        notifyItemRemoved(position);

        // The whole list is serialized again after each change, not just the affected row, and
        // commit writes it synchronously before the method returns.
        StartActivity.json_browser = StartActivity.gson_browser.toJson(browser);
        StartActivity.browser_editor.putString("browser_arraylist", StartActivity.json_browser);
        StartActivity.browser_editor.commit();
    }

    private void swap(int firstPosition, int secondPosition) {
        // Only the two given slots trade places, so for example [A, B, C] with (0, 1) becomes [B,
        // A, C].
        Collections.swap(browser, firstPosition, secondPosition);
        notifyItemMoved(firstPosition, secondPosition);

        StartActivity.json_browser = StartActivity.gson_browser.toJson(browser);
        StartActivity.browser_editor.putString("browser_arraylist", StartActivity.json_browser);
        StartActivity.browser_editor.commit();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Each move event from the drag helper both swaps and saves, so a drag that crosses
        // several rows commits the preference once per event.
        swap(fromPosition, toPosition);
        return false;
    }

    @Override
    public void onItemDismiss(int position, int direction) {
        // The swipe direction is ignored, so a swipe either way removes the row and saves the
        // list.
        remove(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.browser_item, parent, false);
        return new ItemViewHolder(view);
    }


    /**
     * The holder looks up its child views once and reuses them on every bind; its selection
     * callbacks only print to standard output.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements RVHViewHolder {

        final TextView txt;
        CardView cardView;
        TextView link;
        ImageView browser_logo, selection;
        RelativeLayout relative;

        public ItemViewHolder(View view) {
            super(view);
            relative = (RelativeLayout) itemView.findViewById(R.id.relative);
            cardView = (CardView) itemView.findViewById(R.id.menu_item_card_view);
            txt = (TextView) itemView.findViewById(R.id.browser_name);
            link = (TextView) itemView.findViewById(R.id.browser_link);
            browser_logo = (ImageView) itemView.findViewById(R.id.browser_logo);
            selection = (ImageView) itemView.findViewById(R.id.selection);

        }

        @Override
        public void onItemSelected(int actionstate) {
            System.out.println("Item is selected");

        }


        @Override
        public void onItemClear() {
            System.out.println("Item is unselected");
        }
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.txt.setText(browser.get(position).getBrowser_name());

        holder.link.setText(browser.get(position).getBrowser_link());

        // Names are compared exactly and with case, so an entry named "Bing" misses the "bing"
        // branch and gets the launcher icon.
        if (browser.get(position).getBrowser_name().equals("Google")) {
            holder.browser_logo.setImageResource(R.drawable.google_logo);

        } else if (browser.get(position).getBrowser_name().equals("Wikkiepedia")) {
            holder.browser_logo.setImageResource(R.drawable.wikkipedia_logo);

        } else if (browser.get(position).getBrowser_name().equals("Yandex")) {
            holder.browser_logo.setImageResource(R.drawable.yandex_logo);

        } else if (browser.get(position).getBrowser_name().equals("Youtube")) {
            holder.browser_logo.setImageResource(R.drawable.youtube_logo);

        } else if (browser.get(position).getBrowser_name().equals("bing")) {
            holder.browser_logo.setImageResource(R.drawable.bing_logo);

        } else if (browser.get(position).getBrowser_name().equals("Yahoo")) {
            holder.browser_logo.setImageResource(R.drawable.yahoo_logo);

        } else if (browser.get(position).getBrowser_name().equals("Google Play")) {
            holder.browser_logo.setImageResource(R.drawable.app_logo);
        } else if (browser.get(position).getBrowser_name().equals("Contact")) {
            holder.browser_logo.setImageResource(R.drawable.contact_logo);
        } else {
            // Any name not matched above, including one typed with different spelling or case,
            // gets the launcher icon.
            holder.browser_logo.setImageResource(R.mipmap.ic_launcher_round);

        }


        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning false leaves the long press unconsumed, so other long-press handling
                // on the card still runs.
                holder.relative.setBackgroundResource(R.drawable.background_selector);


                return false;
            }
        });

        holder.selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, anchored to the tapped icon.
                PopupMenu selection_popup = new PopupMenu(context, v);
                selection_popup.getMenuInflater().inflate(R.menu.selection_popup
                        , selection_popup.getMenu());
                selection_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Drags only move rows, so the position bound here may be stale.
                        int position = holder.getAdapterPosition();

                        switch (item.getItemId()) {
                            case R.id.set_as_default_browser:

                                // The flag is cleared first, so it stays true only when the chosen
                                // entry is named exactly "Contact".
                                StartActivity.contact = false;

                                if (browser.get(position).getBrowser_name().equals("Contact")) {
                                    StartActivity.contact = true;
                                }
                                String value = browser.get(position).getBrowser_name() + " is set as default browser to search!";

                                eu_consent_Class.ShowSuccessToast(context, value);

                                // The name and the link go to two separate editors under the keys
                                // "name" and "link", and each is committed on its own.
                                StartActivity.main_browser_name_editor.putString("name", (browser.get(position).getBrowser_name()));
                                StartActivity.main_browser_name_editor.commit();
                                StartActivity.main_browser_link_editor.putString("link", (browser.get(position).getBrowser_link()));
                                StartActivity.main_browser_link_editor.commit();


                                return true;
                            case R.id.remove_browser:

                                // A full refresh rebinds every row after the removal.
                                browser.remove(position);
                                notifyDataSetChanged();

                                StartActivity.json_browser = StartActivity.gson_browser.toJson(browser);
                                StartActivity.browser_editor.putString("browser_arraylist", StartActivity.json_browser);
                                StartActivity.browser_editor.commit();

                                return true;
                            default:
                                // Menu items other than the two handled here are not consumed.
                                return false;
                        }
                    }
                });
                selection_popup.show();


            }
        });


    }
}
