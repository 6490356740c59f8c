/*
 * Binds a list of NearByPlacesData to rows of the places_row layout. The constructor keeps the
 * caller's list and prepares the shared image loader, its placeholder options and an inflater.
 * getView then inflates a row or reuses one, keeps the row's child views in a ViewHolder stored as
 * the row's tag, and fills in name, address, distance, duration, open state, rating and picture
 * from the item at that position. The list is held by reference, so changes the caller makes to it
 * appear after the view is refreshed.
 */
package com.obmetra.globle.voicesearch.nearby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obmetra.globle.voicesearch.R;

import java.util.ArrayList;

public class NearByPlacesAdapter extends BaseAdapter {
    private Context mContext;
    public LayoutInflater mInflater;
    /**
     * Replaced by the constructor's list. getCount and getItem read it directly, so it must not be
     * null.
     */
    ArrayList<NearByPlacesData> array_places = new ArrayList<NearByPlacesData>();
    /**
     * Holds the item most recently bound by getView and is read only within that call.
     */
    NearByPlacesData place_data;
    int selected_position;
    /**
     * A process-wide singleton, which each new adapter initialises with the default configuration.
     */
    ImageLoader image_loader = ImageLoader.getInstance();
    DisplayImageOptions image_loader_options;

    /**
     * The resource argument is not stored. Any setup failure is only printed, so the adapter can
     * exist with fields such as mInflater still unset.
     */
    public NearByPlacesAdapter(Context context, int resource, ArrayList<NearByPlacesData> array_values) {
        try {
            mContext = context;
            array_places = array_values;
            image_loader.init(ImageLoaderConfiguration.createDefault(mContext));

            // These options are used only when a place has no downloaded bitmap. The grey loading
            // drawable shows while loading, for an empty URI and on failure, and loaded images are
            // cached in memory and on disc.
            image_loader_options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.exit_loading_grey)
                    .showImageForEmptyUri(R.drawable.exit_loading_grey)
                    .showImageOnFail(R.drawable.exit_loading_grey).cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public int getCount() {
        return array_places.size();
    }
    @Override
    public NearByPlacesData getItem(int position) {
        return array_places.get(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Keeps a row's child views so that a recycled row skips the findViewById lookups. It is
     * stored as the row's tag.
     */
    public class ViewHolder {
        RelativeLayout rel_main_layout;
        ImageView img_place_thumb;
        TextView txt_place_name, txt_place_address, txt_place_open;
        RatingBar rating_place;
        TextView lbl_place_distance, txt_place_distance, txt_place_duration;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            // A null convertView means there is no row to reuse, so a new row is inflated and its
            // children are looked up once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.places_row, null);
                holder.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.place_row_main_layout);
                holder.img_place_thumb = (ImageView) convertView.findViewById(R.id.place_row_img_thumb);
                holder.txt_place_name = (TextView) convertView.findViewById(R.id.place_row_txt_place_name);
                holder.txt_place_address = (TextView) convertView.findViewById(R.id.place_row_txt_place_address);
                holder.txt_place_open = (TextView) convertView.findViewById(R.id.place_row_txt_place_open);
                holder.rating_place = (RatingBar) convertView.findViewById(R.id.place_row_place_rating);
                holder.lbl_place_distance = (TextView) convertView.findViewById(R.id.place_row_lbl_place_distance);
                holder.txt_place_distance = (TextView) convertView.findViewById(R.id.place_row_txt_place_distance);
                holder.txt_place_duration = (TextView) convertView.findViewById(R.id.place_row_lbl_place_duration);
                convertView.setTag(holder);

            } else {
                // A recycled row carries the holder that was set when it was inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            place_data = getItem(position);

            // Every string in NearByPlacesData starts as an empty string, so trim() has a value
            // here unless a caller set a field to null.
            String place_name = place_data.place_name.trim();
            String place_address = place_data.place_address.trim();
            String place_open = place_data.place_open_now.trim();
            // Example: a feed rating of 4.5 arrives as "4.5" and sets 4.5 stars below.
            String place_rating = place_data.place_rating.trim();

            String temp_place_rating = place_rating + " *";
            Bitmap place_bitmap = place_data.place_photo_bitmap;

            String place_distance = place_data.place_distance.trim();
            String place_duration = place_data.place_duration.trim();

            boolean place_is_open_now = place_data.place_is_open_now;

            holder.txt_place_name.setText(place_name);
            holder.txt_place_address.setText(place_address);
            // The open or closed label just below replaces this text, so the string form of the
            // flag never stays visible.
            holder.txt_place_open.setText(place_open);
            holder.txt_place_distance.setText(place_distance);
            holder.txt_place_duration.setText(place_duration);
            // Example: true shows a green "Open Now". False shows a red "Closed", including when
            // the feed had no opening_hours.
            if(place_is_open_now)
            {
                holder.txt_place_open.setTextColor(Color.GREEN);
                holder.txt_place_open.setText("Open Now");
            }else
            {
                holder.txt_place_open.setTextColor(Color.RED);
                holder.txt_place_open.setText("Closed");
            }
            // An empty rating (the parser's default when none is sent) shows no stars.
            holder.rating_place.setRating(place_rating.isEmpty() ? 0 : Float.parseFloat(place_rating));
            // A bitmap exists only when the parser downloaded a photo or fell back to its menu
            // icon. Otherwise the icon URL is loaded asynchronously into the same view, with the
            // grey drawable shown until it arrives.
            if(place_bitmap != null)
            {
                holder.img_place_thumb.setImageBitmap(place_bitmap);
            }else
            {
                String place_thumb = place_data.place_icon_url.trim();
                image_loader.displayImage(place_thumb, holder.img_place_thumb, image_loader_options);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }
}
