/*
 * Adapter whose items are color strings. Both the closed spinner view and each drop-down row are
 * built by the parent adapter, then given a background parsed from that row's own string.
 */
package com.normerel.jogodavelhamultiplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

// Adaptador dos spinners de cor: cada linha mostra a sua cor; getItem dá o texto da cor ("#03DAC5")
public class ColorsAdapter extends ArrayAdapter<String> {

    public ColorsAdapter(Context context, int layout, String[] cores) {
        super(context, layout, cores);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return PintarLinha(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return PintarLinha(super.getDropDownView(position, convertView, parent), position);
    }

    private View PintarLinha(View view, int position) {
        // Color.parseColor throws IllegalArgumentException on text it cannot read, so every item
        // must be a valid color string such as "#03DAC5".
        view.setBackgroundColor(Color.parseColor(getItem(position)));
        return view;
    }
}
