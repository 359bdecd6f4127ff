/*
 * Shows a list of strings as rows of the text_item21 layout, putting each string into that row's
 * cat_name text view.
 */
package com.rallerel.smarthdtvfire;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Vector;

public class MobileChannelCustomArrayAdapter extends ArrayAdapter<String> {
    private Context context;
    /**
     * Read by getView by position, and also given to the superclass as its item list.
     */
    private Vector<String> values;
    private Vector<String> numbers;

    public MobileChannelCustomArrayAdapter(Context context, Vector<String> values) {
        super(context, R.layout.text_item21, values);
        this.context = context;
        this.values = values;

    }

    /**
     * Also stores numbers; getView shows only the entries of values.
     */
    public MobileChannelCustomArrayAdapter(Context context, Vector<String> values, Vector<String> numbers) {
        super(context, R.layout.text_item21, values);
        this.context = context;
        this.values = values;
        this.numbers = numbers;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.text_item21, parent,
                false);
        TextView textView = (TextView) rowView.findViewById(R.id.cat_name);
        textView.setText(values.get(position));
        return rowView;
    }
}
