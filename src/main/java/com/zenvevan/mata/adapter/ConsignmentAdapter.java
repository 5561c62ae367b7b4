/*
 * Shows a consignment list in which each ItemModel picks its own row kind through its type.
 * getItemViewType turns that type into an int. onCreateViewHolder inflates either the header
 * layout or a consignment row for that int. onBindViewHolder fills item rows from the MfDetails
 * object the model carries and leaves headers as inflated. The adapter reads the caller's list
 * directly rather than a copy.
 */
package com.zenvevan.mata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvevan.mata.R;
import com.zenvevan.mata.models.ItemModel;
import com.zenvevan.mata.models.MfDetails;

import java.util.List;

public class ConsignmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private List<ItemModel> items;
    private Context mContext;

    /**
     * Holder for the header row; it keeps only the root view because nothing in it is bound.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        public HeaderViewHolder(View view) {
            super(view);
            mView = view;
        }
    }

    /**
     * Looks up the six TextViews of a consignment row once, at creation, so binding does no view
     * lookups.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tv_from, tv_from_date, tv_to, tv_to_date, tv_to_godown, tv_packages;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            tv_from = view.findViewById(R.id.tv_from);
            tv_from_date = view.findViewById(R.id.tv_from_date);
            tv_to = view.findViewById(R.id.tv_to);
            tv_to_date = view.findViewById(R.id.tv_to_date);
            tv_to_godown = view.findViewById(R.id.tv_to_godown);
            tv_packages = view.findViewById(R.id.tv_packages);
        }
    }

    public ConsignmentAdapter(List<ItemModel> items, Context context){
        this.items = items;
        this.mContext = context;
    }

    /**
     * The int returned here is the viewType that onCreateViewHolder receives, so both sides must
     * use RecyclerViewType values.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType().getValue();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // HEADER inflates consignment_list_header with the adapter's context, and ITEM_1 inflates
        // consignment_list with the parent's context.
        if (viewType == RecyclerViewType.HEADER.getValue()){
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.consignment_list_header, parent, false);
            return new HeaderViewHolder(view);
        }else if (viewType == RecyclerViewType.FOOTER.getValue()){
            return null;
        }else if (viewType == RecyclerViewType.ITEM_1.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.consignment_list, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,int position) {
        ItemModel item = items.get(position);
        if (holder instanceof HeaderViewHolder) {
            // The header has nothing to bind
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
            // Item rows must carry an MfDetails object; any other object makes this cast throw
            // ClassCastException.
            MfDetails mfDetails = (MfDetails) item.getObject();

            itemViewHolder.tv_from.setText(mfDetails.mfFrom);
            itemViewHolder.tv_from_date.setText(mfDetails.mfFromDate);
            itemViewHolder.tv_to.setText(mfDetails.mfTo);
            itemViewHolder.tv_to_date.setText(mfDetails.mfToDate);
            itemViewHolder.tv_to_godown.setText(mfDetails.godown);
            itemViewHolder.tv_packages.setText(mfDetails.packages);
        }
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    /**
     * Swaps the list reference without a notify call, so the view keeps its old rows until
     * something notifies it.
     */
    public void setItems(List<ItemModel> items) {
        this.items = items;
    }
}
