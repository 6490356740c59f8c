package com.obmetra.globle.voicesearch.application;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.globle.voicesearch.R;

import java.util.List;

/**
 * Rows of the apps screen: each app's icon and name, in the order of the given list, so a row's
 * position is the list index AppActivity reads back on a tap.
 */
public class AppAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    List<AppList> listStorage;

    public AppAdapter(Context context, List<AppList> apps) {
        layoutInflater = LayoutInflater.from(context);
        listStorage = apps;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        return listStorage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.app_row, parent, false);
        }
        ImageView img_app_icon = convertView.findViewById(R.id.img_app_icon);
        TextView txt_app_name = convertView.findViewById(R.id.txt_app_name);
        img_app_icon.setImageDrawable(listStorage.get(position).getIcon());
        txt_app_name.setText(listStorage.get(position).getName());
        return convertView;
    }
}
