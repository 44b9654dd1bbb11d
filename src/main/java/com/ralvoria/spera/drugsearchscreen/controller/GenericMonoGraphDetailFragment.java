/*
 * Displays a generic monograph's name and route description from a GenericMonoGraphModel passed in
 * the fragment arguments. newInstance stores the model under "genericmonograph" and onCreateView
 * reads it back, hiding the whole layout when it is null.
 */
package com.ralvoria.spera.drugsearchscreen.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvoria.spera.R;
import com.ralvoria.spera.drugsearchscreen.model.GenericMonoGraphModel;

public class GenericMonoGraphDetailFragment extends Fragment {
    TextView genemoneName,routedescen,indicationnDosage,genemoneId,safetyAlert;
    GenericMonoGraphModel genericMonoGraphModel;
    LinearLayout parentlayout;
    /**
     * Use this factory rather than the constructor, since onCreateView calls getArguments()
     * without a null check.
     */
    public static GenericMonoGraphDetailFragment newInstance(GenericMonoGraphModel genericMonoGraphModel) {
        GenericMonoGraphDetailFragment fragment = new GenericMonoGraphDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("genericmonograph", genericMonoGraphModel);
        fragment.setArguments(args);
        return fragment;
    }

    public GenericMonoGraphDetailFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_generic_mono_detail, container, false);
        genemoneName=(TextView)view.findViewById(R.id.genemone_mono_name);
        parentlayout=(LinearLayout)view.findViewById(R.id.parentlayout);
        routedescen=(TextView)view.findViewById(R.id.genemone_routedesign);
        // Reading from the arguments lets the model survive the system recreating the fragment.
        genericMonoGraphModel=getArguments().getParcelable("genericmonograph");
        // A null model hides parentlayout, giving an empty screen rather than blank labels.
        if(genericMonoGraphModel!=null){
            parentlayout.setVisibility(View.VISIBLE);
            genemoneName.setText(genericMonoGraphModel.generic_mononame);
            routedescen.setText(genericMonoGraphModel.routedescen);
        }else{
            parentlayout.setVisibility(View.GONE);
        }
        return view;
    }
}
