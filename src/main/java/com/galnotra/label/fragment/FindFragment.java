/*
 * Fragment that only inflates the frgment_home layout and attaches no data or listeners.
 * newInstance builds it without arguments.
 */
package com.galnotra.label.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnotra.label.R;

public class FindFragment extends Fragment {



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the fragment manager adds the returned view to the
        // container.
        View view = View.inflate(getActivity(), R.layout.frgment_home, null);



        return view;
    }

    /**
     * Creates an instance with no arguments bundle.
     */
    public static FindFragment newInstance() {
        FindFragment fragmentCollect = new FindFragment();

        return fragmentCollect;
    }



}
