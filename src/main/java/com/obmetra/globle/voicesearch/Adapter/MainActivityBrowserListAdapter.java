/*
 * Shows a read-only list of entries, each as a name and a logo chosen by the same exact-name
 * checks as the editable list, but without the link. Taps on any part of a row go to a single
 * ItemClickListener together with that row's current adapter position. Nothing here writes to
 * preferences. The list passed in is kept as-is, so changes made to it elsewhere appear after a
 * notify call.
 */
package com.obmetra.globle.voicesearch.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.globle.voicesearch.Class.Model;
import com.obmetra.globle.voicesearch.Interface.ItemClickListener;
import com.obmetra.globle.voicesearch.R;

import java.util.List;

public class MainActivityBrowserListAdapter extends RecyclerView.Adapter<MainActivityBrowserListAdapter.ItemViewHolder> {

    Context context;
    private final List<Model> browser;
    View view;
    /**
     * This stays null until setClickListener is called, and taps made before then are dropped.
     */
    private ItemClickListener clickListener;

    public MainActivityBrowserListAdapter(Context context, List<Model> browser) {
        this.context = context;
        this.browser = browser;
    }


    @Override
    public int getItemCount() {
        return browser.size();
    }

    private void remove(int position) {
        browser.remove(position);
        notifyItemRemoved(position);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_main_browser_item, parent, false);
        return new ItemViewHolder(view);
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView txt;
        CardView cardView;
        ImageView browser_logo;

        public ItemViewHolder(View view) {
            super(view);

            cardView = (CardView) itemView.findViewById(R.id.menu_item_card_view_main);
            txt = (TextView) itemView.findViewById(R.id.browser_name);

            browser_logo = (ImageView) itemView.findViewById(R.id.browser_logo);


            // The listener is set on the whole row view, not only on the card or the logo.
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a change is
            // pending layout, and that value is passed on unchanged.
            if (clickListener != null)
                clickListener.onClick(v, getAdapterPosition());
        }
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.txt.setText(browser.get(position).getBrowser_name());


        // For example, "Contact" shows contact_logo and any unlisted name shows the launcher icon;
        // matching is exact and with case.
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
            holder.browser_logo.setImageResource(R.mipmap.ic_launcher_round);

        }

    }
}
