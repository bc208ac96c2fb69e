package com.zendetia.zendetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.model.StationCountry;

import java.util.ArrayList;

/**
 * Suggestion adapter of the ski resort / country autocomplete fields. The server has already
 * filtered the list by the typed text, so the filter lets every item through. Each row view carries
 * its StationCountry as the tag under the key R.layout.station_country_row.
 */
public class StationCountryAdapter extends ArrayAdapter<StationCountry> {

    private ArrayList<StationCountry> list;

    public StationCountryAdapter(Context context, ArrayList<StationCountry> list) {
        // The row layout's root is the TextView that ArrayAdapter fills with the item's label.
        super(context, R.layout.station_country_row, list);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        view.setTag(R.layout.station_country_row, getItem(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Written into the field when a suggestion is picked.
                return ((StationCountry) resultValue).getItemName();
            }
        };
    }
}
