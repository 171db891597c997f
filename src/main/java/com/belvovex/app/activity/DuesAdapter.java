/*
 * Turns a JSON array of objects into rows for an Android list view. Each row is inflated from a
 * layout once and reused, then filled from the object at its position. The row shows the object's
 * "recommended_message" string and its "indicators" array joined with commas. The array is read on
 * every call, so the count and the rows follow whatever it holds.
 */
package com.belvovex.app.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvovex.essen.lib.catalogo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DuesAdapter extends BaseAdapter {
    Context context;
    JSONArray dues;

    public DuesAdapter(Context context, JSONArray dues) {
        this.context = context;
        this.dues = dues;
    }


    @Override
    public int getCount() {
        return dues.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            return dues.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A recycled row is reused as is, so every field must be overwritten below or it keeps the
        // text from the row's earlier position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.calculator_row_item,
                    parent, false);
        } else {
            view = convertView;
        }

        try {
            JSONObject jsonObject = dues.getJSONObject(position);
            TextView due = (TextView) view.findViewById(R.id.due);
            due.setText(jsonObject.getString("recommended_message"));

            TextView tax = (TextView) view.findViewById(R.id.tax);
            // Joins without a trailing separator: ["A","B","C"] becomes "A, B, C", ["A"] becomes
            // "A", and an empty array leaves the text empty.
            String indicators = "";
            JSONArray jsonArray = jsonObject.getJSONArray("indicators");
            for (int i = 0; i < jsonArray.length(); i++) {
                indicators = indicators + jsonArray.getString(i);
                if (i != jsonArray.length() - 1) {
                    indicators = indicators + ", ";
                }
            }
            tax.setText(indicators);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
