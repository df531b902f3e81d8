/*
 * Shows font items in the platform's one-line list layout, drawing each row in that item's own
 * typeface in both the closed spinner view and the drop-down. The base ArrayAdapter builds or
 * recycles the TextView and fills its text, then applyTypeface sets the typeface and end ellipsis.
 */
package com.dralavo.shareimageview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import font.FontItem;

public class FontListAdapter extends ArrayAdapter<FontItem> {

    public FontListAdapter(Context context, ArrayList<FontItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    /**
     * The cast holds because simple_list_item_1's root is a TextView. The typeface is set on every
     * call because a recycled row still carries the previous item's typeface.
     */
    private View applyTypeface(View view, int position) {
        TextView tv = (TextView) view;
        tv.setTypeface(getItem(position).getTypeface());
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return applyTypeface(super.getDropDownView(position, view, parent), position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return applyTypeface(super.getView(position, view, parent), position);
    }
}
