/*
 * Paints a coloured strip with a delete icon behind a RecyclerView row while it is swiped left.
 * The constructor turns off dragging, allows only a left swipe, loads the icon once, and caches
 * its size and the background colour. On each frame, onChildDraw paints the background and icon,
 * then lets the parent class move the row. The class is abstract, so subclasses still have to
 * supply onMove and onSwiped.
 */
package com.obravia.alarmClock.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.obravia.alarmClock.R;

public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback  {
    private int backgroundColor;
    private Drawable deletIcone;
    private int inWidth;
    private int inHeight;
    private Context context;
    private ColorDrawable background= new ColorDrawable();

    public SwipeToDeleteCallback(Context context) {
        // Zero drag flags mean rows cannot be reordered, and LEFT is the only swipe direction
        // recognised.
        super(0, ItemTouchHelper.LEFT);
        this.context = context;
        deletIcone= ContextCompat.getDrawable(context,R.drawable.ic_delete_forever_white_24dp);
        inHeight=deletIcone.getIntrinsicHeight();
        inWidth=deletIcone.getIntrinsicWidth();
        // Context.getColor exists only from API 23 on, so the colour is loaded only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            backgroundColor = context.getColor(R.color.primary_light);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        final int itemHeight =  itemView.getBottom() - itemView.getTop();
        background.setColor(backgroundColor);
        // Background fills the area uncovered by the left swipe
        background.setBounds(itemView.getRight()+ (int) dX,
                itemView.getTop(),
                itemView.getRight(),
                itemView.getBottom());

        // dX is negative during a left swipe, so at dX = -100 the strip covers the 100 px at the
        // row's right edge.
        background.draw(c);
        // Centres the icon vertically: in a 72 px row with a 24 px icon, the top sits 24 px below
        // the row's top.
        int deletIconeTop= itemView.getTop() + (itemHeight -inHeight)/2 ;
        // The vertical gap is reused as the right margin, so the icon has equal space above, below
        // and to its right.
        int deletIconeMargin = (itemHeight - inHeight)/2;
        int deletIconeLeft= itemView.getRight() - deletIconeMargin - inWidth;
        int deletIconeRight = itemView.getRight() - deletIconeMargin ;
        int deletIconeBottom = deletIconeTop + inHeight;

        deletIcone.setBounds(deletIconeLeft,deletIconeTop,deletIconeRight,deletIconeBottom);
        deletIcone.draw(c);
        // The parent is called last so that it moves the row by dX after the background has been
        // painted.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
