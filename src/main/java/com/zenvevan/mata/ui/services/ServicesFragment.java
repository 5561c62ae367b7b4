/*
 * Builds the Services screen and keeps its TextView in step with the view model's text.
 */
package com.zenvevan.mata.ui.services;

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
public class ServicesFragment extends Fragment {

    private ServicesViewModel mViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the model and its text outlive a configuration change.
        mViewModel = new ViewModelProvider(this).get(ServicesViewModel.class);
        View root = inflater.inflate(R.layout.services_fragment, container, false);
        final TextView textView = root.findViewById(R.id.text_services);
        // Observed with the view's lifecycle owner: the observer ends with the view, and each new
        // view receives the current value.
        mViewModel.getText().observe(getViewLifecycleOwner(), textView::setText);
        return root;
    }
}
