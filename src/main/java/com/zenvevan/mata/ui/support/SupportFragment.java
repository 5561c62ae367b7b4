/*
 * Shows a support screen with three collapsible sections, each opened and closed by tapping its
 * arrow image. Each time the view is created, all three sections start hidden and their closed
 * flags are reset to true. Each click handler reads and flips only its own flag, shows or hides
 * its own section, and swaps its arrow icon, so a flag and its section's visibility always change
 * together. A SupportViewModel is obtained once the activity is created but holds no state.
 */
package com.zenvevan.mata.ui.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zenvevan.mata.R;

public class SupportFragment extends Fragment {
    private SupportViewModel mViewModel;
    /**
     * Arrow images that act as toggles, one per section, and show the current open or closed icon.
     */
    ImageView imageViewBQDrop, imageViewODCDrop, imageViewCHADrop;
    /**
     * The three collapsible sections, each driven by the flag of the same name below.
     */
    public LinearLayout llBQ, llODC, llCHA;
    /**
     * Each flag must match its section's visibility. Each new view hides the sections and sets the
     * flags back to these initial true values.
     */
    private boolean llBQ_closed = true;
    private boolean llODC_closed = true;
    private boolean llCHA_closed = true;
    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.support_fragment, container, false);

        llBQ = rootView.findViewById(R.id.llBQ);
        llODC = rootView.findViewById(R.id.llODC);
        llCHA = rootView.findViewById(R.id.llCHA);
        llBQ.setVisibility(View.GONE);
        llODC.setVisibility(View.GONE);
        llCHA.setVisibility(View.GONE);
        // Fields outlive the view, so when this fragment's view is created again, a flag could
        // still read open while its section is freshly hidden. Without this reset, the first tap
        // on that arrow would hide an already hidden section and seem to do nothing.
        llBQ_closed = llODC_closed = llCHA_closed = true;

        imageViewBQDrop = rootView.findViewById(R.id.imageViewBQDrop);
        imageViewBQDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the flag true, a first tap opens the section and shows the right arrow; a
                // second tap closes it and shows the down arrow.
                int res;
                if (llBQ_closed) {
                    llBQ_closed = false;
                    llBQ.setVisibility(View.VISIBLE);
                    res = R.drawable.ic_right_arrow;
                } else {
                    llBQ_closed = true;
                    llBQ.setVisibility(View.GONE);
                    res = R.drawable.ic_down_arrow;
                }
                imageViewBQDrop.setImageResource(res);
            }
        });
        // Same toggle as the BQ arrow, using the ODC section and its own flag.
        imageViewODCDrop = rootView.findViewById(R.id.imageViewODCDrop);
        imageViewODCDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res;
                if (llODC_closed) {
                    llODC_closed = false;
                    llODC.setVisibility(View.VISIBLE);
                    res = R.drawable.ic_right_arrow;
                } else {
                    llODC_closed = true;
                    llODC.setVisibility(View.GONE);
                    res = R.drawable.ic_down_arrow;
                }
                imageViewODCDrop.setImageResource(res);
            }
        });
        // Same toggle again, for the CHA section and its flag.
        imageViewCHADrop = rootView.findViewById(R.id.imageViewCHADrop);
        imageViewCHADrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int res;
                if (llCHA_closed) {
                    llCHA_closed = false;
                    llCHA.setVisibility(View.VISIBLE);
                    res = R.drawable.ic_right_arrow;
                } else {
                    llCHA_closed = true;
                    llCHA.setVisibility(View.GONE);
                    res = R.drawable.ic_down_arrow;
                }
                imageViewCHADrop.setImageResource(res);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(SupportViewModel.class);
    }

}
