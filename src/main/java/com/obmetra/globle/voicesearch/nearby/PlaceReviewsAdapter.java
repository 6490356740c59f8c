/*
 * Adapts a list of PlaceReviewsData to list rows built from the user_review_row layout, filling in
 * name, time, review text and a rating bar. A new row is inflated only when no recycled view is
 * passed in. Its child views are looked up once and kept in a ViewHolder stored as the row's tag,
 * so recycled rows skip the lookups. The adapter reads the caller's list directly rather than a
 * copy. Exceptions in the constructor or while binding a row are caught and printed.
 */
package com.obmetra.globle.voicesearch.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetra.globle.voicesearch.R;

import java.util.ArrayList;

public class PlaceReviewsAdapter extends BaseAdapter {

    /**
     * Caches the child views of one row; it is attached with setTag and read back with getTag when
     * the row is recycled.
     */
    public class ViewHolder {
        RelativeLayout rel_main_layout;
        TextView txt_user_name;
        TextView txt_user_review;
        TextView txt_user_review_time;
        RatingBar rating_place;
    }


    private Context mContext;

    public LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's list reference, so getCount and getItem
     * follow that list.
     */
    ArrayList<PlaceReviewsData> array_reviews = new ArrayList<PlaceReviewsData>();
    /**
     * Holds the item bound most recently; each getView call overwrites it.
     */
    PlaceReviewsData review_data;

    int selected_position = 0;

    public PlaceReviewsAdapter(final Context context, int textViewResourceId, final ArrayList<PlaceReviewsData> objects) {
        try {
            mContext = context;
            array_reviews = objects;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getCount() {
        return array_reviews.size();
    }

    public PlaceReviewsData getItem(int position) {
        return array_reviews.get(position);
    }

    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.user_review_row, null);

                holder.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.review_row_main_layout);

                holder.txt_user_name = (TextView) convertView.findViewById(R.id.review_row_txt_user_name);
                holder.txt_user_review = (TextView) convertView.findViewById(R.id.review_row_txt_user_review);
                holder.txt_user_review_time = (TextView) convertView.findViewById(R.id.review_row_txt_review_time);
                holder.rating_place = (RatingBar) convertView.findViewById(R.id.review_row_user_rating);

                convertView.setTag(holder);
            } else {
                // A recycled row already carries the holder that was set when it was first
                // inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            review_data = getItem(position);

            // Each field is trimmed; the fields start as empty strings, so an unset field yields
            // "" here.
            String user_name = review_data.author_name.trim();
            String user_review = review_data.author_review_text.trim();
            String review_time = review_data.author_review_time.trim();
            String user_rating = review_data.author_rating.trim();

            holder.txt_user_name.setText(user_name);
            holder.txt_user_review_time.setText(review_time);

            // Review text that is empty after trimming hides its view with GONE, so the row
            // collapses instead of leaving a blank line.
            if (user_review.length() > 0) {
                holder.txt_user_review.setVisibility(View.VISIBLE);
                holder.txt_user_review.setText(user_review);
            } else {
                holder.txt_user_review.setVisibility(View.GONE);
            }

            // The rating string is parsed as a float, so "4" gives 4.0 stars. An empty or
            // non-numeric string throws NumberFormatException, which is caught below. The texts
            // are already set by then, and the rating bar keeps whatever value it had.
            holder.rating_place.setRating(Float.parseFloat(user_rating));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row is returned even when binding stopped partway.
        return convertView;

    }


}
