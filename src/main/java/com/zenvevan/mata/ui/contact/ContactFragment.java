/*
 * Shows the contact screen by inflating a fixed layout with no listeners or data, and gets a
 * ContactViewModel scoped to this fragment once its activity is created.
 */
package com.zenvevan.mata.ui.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zenvevan.mata.R;

public class ContactFragment extends Fragment {

    private ContactViewModel mViewModel;

    /**
     * Takes no arguments and returns a new fragment with no argument bundle set.
     */
    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return      inflater.inflate(R.layout.contact_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(ContactViewModel.class);
    }

}
