/*
 * Feeds an auto image slider a fixed set of four banner drawables. The slide count is the length
 * of the array. Each position shows the drawable at the same index, cropped to fill the view.
 */
package com.zenvevan.mata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvevan.mata.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    private Context context;
    /**
     * The order here is the order of the slides, and adding an entry adds a slide with no other
     * change.
     */
    private int[] sliderImageId = {
            R.drawable.about_banner,
            R.drawable.service_banner,
            R.drawable.support_banner,
            R.drawable.contact_banner
    };

    public SliderAdapter(Context context) {
        this.context = context;

    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflated with no parent, so layout params on the root of image_slider are not applied.
        return new SliderAdapterVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider, null));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        viewHolder.imageViewBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // position runs from 0 to 3 because getCount returns the array length.
        viewHolder.imageViewBackground.setImageResource(sliderImageId[position]);

    }

    @Override
    public int getCount() {
        return sliderImageId.length;
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            this.itemView = itemView;
        }
    }
}
