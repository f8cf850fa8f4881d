/*
 * Feeds a spinner rows that each pair an icon with a label, both taken from two parallel arrays
 * given to the constructor. Each row is built by inflating one layout and filling its image and
 * text views from the arrays at the row's position.
 */
package com.obravia.alarmClock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obravia.alarmClock.R;

public class SpinnerAdapter extends BaseAdapter  {
    int[] modeImages;
    String[] modeNames;
    LayoutInflater inflater;
    Context context;
    Resources resources;


    public SpinnerAdapter(Context ctx, int[] modeImages, String[] modeNames) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.modeImages=modeImages;
        this.modeNames=modeNames;


    }



    @Override
    public int getCount() {
        // The row count comes from the image array alone, so the name array needs at least as many
        // entries for every position to have a label.
        return modeImages.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call, and the view passed in is replaced rather than
        // filled again.
        view = inflater.inflate(R.layout.spinner_row_off_methode, null);
        ImageView icon = (ImageView) view.findViewById(R.id.spinner_row_image);
        TextView text = (TextView) view.findViewById(R.id.spinner_row_text);
        // Both arrays are read at the same position, so index i of each describes the same row.
        icon.setImageResource(modeImages[position]);
        text.setText(modeNames[position]);
        return view;
    }

}
