/*
 * Shows Branch records in a RecyclerView, with one orderheader row per branch held in a
 * HeaderView. Every mutator edits the one list the adapter owns. replace, insert, remove and clear
 * notify RecyclerView of the change, while setData, addAll and addAllrevised do not. Binding fills
 * the four text fields and makes the phone field copy its text to the clipboard.
 */
package com.zenvevan.mata.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.mata.R;
import com.zenvevan.mata.adapter.view.HeaderView;
import com.zenvevan.mata.models.Branch;

import java.util.ArrayList;
import java.util.List;

public class BranchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * Used for the clipboard service and the toast in the phone click handler, not for inflation.
     */
    private Context context;
    private List<Branch> mDataset = new ArrayList<Branch>();


    public BranchAdapter(Context context){
        this.context= context;
    }

    /**
     * Removing and then adding at pos keeps the size the same, so one item-changed notice covers
     * it; pos must be in 0..size-1.
     */
    public void replace(Branch data, int pos) {
        mDataset.remove(pos);
        mDataset.add(pos, data);
        notifyItemChanged(pos);
    }

    public void insert(Branch data, int pos) {

        mDataset.add(pos, data);
        this.notifyItemInserted(pos);
    }



    public Branch getItem(int pos) {
        return mDataset.get(pos);
    }

    public void remove(int pos) {
        mDataset.remove(pos);
        this.notifyItemRemoved(pos);
    }

    /**
     * Appends with no notify call, so a list already on screen is not told of the change by this
     * method; addAll works the same way.
     */
    public void setData(Branch data) {
        mDataset.add(data);
    }

    public void addAll(List<Branch> data) {
        mDataset.addAll(data);
    }
    /**
     * Replaces the whole contents, also without notifying.
     */
    public void addAllrevised(List<Branch> data) {
        mDataset.clear();
        mDataset.addAll(data);


    }

    public void clear() {
        mDataset.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.orderheader, parent, false);
        return new HeaderView(view);

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        Branch branch = mDataset.get(position);
        final HeaderView headerView = ((HeaderView) holder);

        headerView.getName().setText(branch.getBranch());

        headerView.getPhone().setText(branch.getTel_no());
        // Tapping the phone number copies it to the clipboard
        headerView.getPhone().setOnClickListener(view->{

            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Reads the view's text at tap time, so it copies the number the row shows at that
            // moment.
            ClipData clip = ClipData.newPlainText("ph",headerView.getPhone ().getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copy to clipboard", Toast.LENGTH_LONG).show();

        });

        headerView.getAddress().setText(branch.getAddress());
        headerView.getEmail().setText(branch.getEmail_id());

    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Returns the backing list itself, so edits made through it skip every notify call.
     */
    public List<Branch> getItems() {
        return mDataset;
    }


}
