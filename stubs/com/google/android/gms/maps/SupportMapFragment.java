// Stand-in for the Maps SDK's SupportMapFragment (Maps can't run here): a support Fragment whose
// view is a plain TextView listing the map's camera, settings and markers' titles. getMapAsync()
// hands its GoogleMap to the callback on the main thread, as the real one does.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

    private GoogleMap google_map;

    private GoogleMap getMap() {
        if (google_map == null) {
            google_map = new GoogleMap(getActivity().getApplicationContext());
        }
        return google_map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView map_view = new TextView(getActivity());
        map_view.setBackgroundColor(Color.rgb(0xe0, 0xee, 0xe0));
        map_view.setTextColor(Color.BLACK);
        map_view.setPadding(16, 16, 16, 16);
        getMap().map_view = map_view;
        getMap().refresh();
        return map_view;
    }

    @Override
    public void onDestroyView() {
        getMap().map_view = null;
        super.onDestroyView();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap map = getMap();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
