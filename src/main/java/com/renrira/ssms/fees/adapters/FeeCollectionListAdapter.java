/*
 * Shows fee collection records, one per session, as rows with the collected amount, the discount,
 * both formatted as rupees, and the session name.
 */
package com.renrira.ssms.fees.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrira.ssms.R;
import com.renrira.ssms.fees.model.FeeCollection;
import com.renrira.ssms.util.Util;

import java.util.List;

public class FeeCollectionListAdapter extends ArrayAdapter<FeeCollection.Collection> {

    public FeeCollectionListAdapter(Context context, int layoutResourceId, List<FeeCollection.Collection> objects) {
        super(context, layoutResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeeCollection.Collection item = getItem(position);
        // A new row is inflated on every call without reusing convertView, and it always uses
        // fee_collection_item whatever layout id the constructor passed to ArrayAdapter.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fee_collection_item, parent, false);
        TextView collectionAmount = view.findViewById(R.id.collection_amount);
        TextView discount = view.findViewById(R.id.discount_amount);
        TextView session = view.findViewById(R.id.session);
        collectionAmount.setText(Util.formatRupee(getContext(), item.getCollection()));
        discount.setText(Util.formatRupee(getContext(), item.getDiscount()));
        session.setText(item.getSession());
        return view;
    }
}
