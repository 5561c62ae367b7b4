/*
 * Builds the About screen and keeps its TextView in step with the view model's text.
 */
package com.zenvevan.mata.ui.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zenvevan.mata.R;

/**
 * Shows the view model's text under the banner.
 */
public class AboutUsFragment extends Fragment {

    private AboutUsViewModel mViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the same model and its text survive a configuration change.
        mViewModel = new ViewModelProvider(this).get(AboutUsViewModel.class);
        View root = inflater.inflate(R.layout.about_us_fragment, container, false);
        final TextView textView = root.findViewById(R.id.text_about_us);
        // Tied to the view's lifecycle, so the observer is dropped when the view is destroyed and
        // a new view gets the current text.
        mViewModel.getText().observe(getViewLifecycleOwner(), textView::setText);
        return root;
    }
}
