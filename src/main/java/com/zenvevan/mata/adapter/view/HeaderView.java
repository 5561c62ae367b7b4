/*
 * Holds the four TextViews of one branch row, looked up once when the holder is built, and exposes
 * them through getters for BranchAdapter to fill.
 */
package com.zenvevan.mata.adapter.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.mata.R;

public class HeaderView extends RecyclerView.ViewHolder {

    private TextView  name, address, email, phone;

    /**
     * Each field is tied to a view id: name to statustxt, phone to ontxt, address to ordidtxt and
     * email to phname.
     */
    public HeaderView(View view) {
        super(view);
        setName(view.findViewById(R.id.statustxt));
        setPhone(view.findViewById(R.id.ontxt));

        setAddress(view.findViewById(R.id.ordidtxt));
        setEmail(view.findViewById(R.id.phname));

    }

    public TextView getAddress() {
        return address;
    }

    public TextView getEmail() {
        return email;
    }

    public TextView getName() {
        return name;
    }

    public TextView getPhone() {
        return phone;
    }

    public void setAddress(TextView address) {
        this.address = address;
    }
    public void setEmail(TextView email) {
        this.email = email;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public void setPhone(TextView phone) {
        this.phone = phone;
    }
}
