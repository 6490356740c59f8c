/*
 * Adds press-and-drag to a ListView: a press in the left quarter of the list starts drag mode and
 * takes a snapshot of the pressed row. The snapshot is shown as a floating ImageView in the
 * WindowManager and follows the finger up and down. On release or cancel it is removed, and the
 * start and end positions go to the DropListener. The list does not reorder itself, so the drop
 * listener has to change the data and refresh the adapter.
 */
package com.obmetra.globle.voicesearch.Class;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.obmetra.globle.voicesearch.Interface.DragListener;
import com.obmetra.globle.voicesearch.Interface.DropListener;
import com.obmetra.globle.voicesearch.Interface.RemoveListener;

public class DragNDropListView extends ListView {

    /**
     * Set only by a down event in the left quarter, and cleared by any event other than down or
     * move.
     */
    boolean mDragMode;

    int mStartPosition;
    int mEndPosition;
    /**
     * Set so that y - offset equals the row's screen top: with the row top at 100, y = 130 and
     * rawY = 330, the offset is 30 - 200 = -170, giving 300, which keeps the finger 30 px below
     * the snapshot's top.
     */
    int mDragPointOffset;//Used to adjust drag view location

    ImageView mDragView;

    GestureDetector mGestureDetector;

    DropListener mDropListener;
    RemoveListener mRemoveListener;
    DragListener mDragListener;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener l) {
        mDropListener = l;
    }

    public void setRemoveListener(RemoveListener l) {
        mRemoveListener = l;
    }

    public void setDragListener(DragListener l) {
        mDragListener = l;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        //A touch that starts in the left quarter of the list enters drag mode
        if (action == MotionEvent.ACTION_DOWN && x < this.getWidth() / 4) {
            mDragMode = true;
        }

        // Outside drag mode the normal ListView handling runs, so scrolling and item clicks still
        // work.
        if (!mDragMode) {
            return super.onTouchEvent(event);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mStartPosition = pointToPosition(x, y);

                // pointToPosition gives INVALID_POSITION when the press lands outside any row. Then
                // no drag view is made, and later MOVE events do nothing because mDragView stays
                // null.
                if (mStartPosition != INVALID_POSITION) {
                    // Turns the adapter position into a child index, because getChildAt counts
                    // only visible rows: with position 7 pressed and 5 as the first visible row,
                    // the child is 2.
                    int itemPosition = mStartPosition - getFirstVisiblePosition();
                    mDragPointOffset = y - getChildAt(itemPosition).getTop();
                    mDragPointOffset -= ((int) event.getRawY()) - y;//Drag View offset
                    startDrag(itemPosition, y);
                    // Places the snapshot under the finger at once, before any move event arrives.
                    drag(0, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // x is always 0, so the snapshot moves only vertically.
                drag(0, y);
                break;

            default:
                // This branch takes up, cancel and any other action. The end position comes from
                // the release point, so a release outside every row reports no drop.
                mDragMode = false;
                mEndPosition = pointToPosition(x, y);
                stopDrag(mStartPosition - getFirstVisiblePosition());
                if (mDropListener != null && mStartPosition != INVALID_POSITION &&
                        mEndPosition != INVALID_POSITION) {
                    mDropListener.onDrop(mStartPosition, mEndPosition);
                }
                break;

        }
        // In drag mode every event is consumed, so the list does not scroll while a row is being
        // dragged.
        return true;

    }

    private void drag(int x, int y) {
        if (mDragView != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mDragView.
                    getLayoutParams();
            layoutParams.x = x;
            layoutParams.y = y - mDragPointOffset;
            WindowManager windowManager = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(mDragView, layoutParams);

            if (mDragListener != null) {
                // The third argument is always null here.
                mDragListener.onDrag(x, y, null);
            }
        }
    }

    //create a bitmap and show it on screen
    private void startDrag(int childPosition, int y) {
        // Removes any snapshot already showing, so at most one floating view exists at a time.
        stopDrag(childPosition);

        View dragger = getChildAt(childPosition);
        // getChildAt returns null for an index outside the visible rows, and then no drag view is
        // made.
        if (dragger == null)
            return;
        else
            dragger.setDrawingCacheEnabled(true);


        //Custom callback
        if (mDragListener != null) {
            mDragListener.onStartDrag(dragger);
        }

        Bitmap bitmap = Bitmap.createBitmap(dragger.getDrawingCache());

        //setting layout for image
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = y - mDragPointOffset;

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // Not focusable and not touchable, so touches keep reaching the list underneath. The
        // layout flags let y be taken as a screen coordinate, even beyond the window's bounds.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = 0;

        Context context = getContext();

        //Create ImageView and show on screen
        ImageView v = new ImageView(context);
        v.setImageBitmap(bitmap);

        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(v, layoutParams);
        // A non-null mDragView is what drag and stopDrag check to decide whether a snapshot is on
        // screen.
        mDragView = v;

    }

    //removing the created bitmap from screen
    private void stopDrag(int childPosition) {
        // Does nothing when no snapshot is showing, so it can be called at the start of a drag and
        // again on release.
        if (mDragView != null) {
            if (mDragListener != null)
                mDragListener.onStopDrag(getChildAt(childPosition));
            mDragView.setVisibility(GONE);
            WindowManager windowManager = (WindowManager)
                    getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mDragView);
            mDragView.setImageDrawable(null);
            mDragView = null;
        }

    }
}
