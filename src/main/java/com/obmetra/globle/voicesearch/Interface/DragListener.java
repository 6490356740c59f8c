/*
 * Callbacks for dragging a list item view: on start, on each move with coordinates and the
 * ListView, and on stop.
 */
package com.obmetra.globle.voicesearch.Interface;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
    void onStartDrag(View itemView);

    void onDrag(int x, int y, ListView listView);

    void onStopDrag(View itemView);
}
