/*
 * Draws station names in a spinner, using the stn_row layout for both the closed view and the
 * drop-down list. Rows are recycled: a new row is inflated only when no convertView is offered.
 * Its TextView is stored in the row's tag so that later binds skip findViewById.
 */
package com.zenvevan.mata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvevan.mata.R;
import com.zenvevan.mata.models.StnTypeModel;

import java.util.ArrayList;

public class StnspinnerAdapter extends ArrayAdapter<StnTypeModel> {
    Context context;
    // Stations shown in the spinner
    ArrayList<StnTypeModel> objects;

    public StnspinnerAdapter(Context context, ArrayList<StnTypeModel> objects) {
        super(context, R.layout.stn_row, objects);

        this.objects = objects;
        this.context = context;


    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows use the same layout as the selected view
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getItem reads from the list passed to super, so the station at position comes from the
        // constructor's list.
        StnTypeModel station=getItem(position);


        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater inflater=LayoutInflater.from(context);
            convertView=inflater.inflate(R.layout.stn_row,parent,false);
            mViewHolder.txtName=convertView.findViewById(R.id.stn_nm);
            convertView.setTag(mViewHolder);
        } else {
            // A recycled row carries the ViewHolder stored in its tag when it was inflated above.
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.txtName.setText(station.getStn_name());

        return convertView;
    }


    private static class ViewHolder{
        TextView txtName;
    }
}
