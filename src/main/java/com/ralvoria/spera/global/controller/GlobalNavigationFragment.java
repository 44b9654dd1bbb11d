/*
 * Shows a navigation bar with a back button and a menu button, each shown or hidden by the
 * booleans given to newInstance and read back from the arguments Bundle in onCreateView. Clicks
 * are forwarded to a navigationButtonListener that the host sets through setListener; with no
 * listener set, clicks do nothing.
 */
package com.ralvoria.spera.global.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvoria.spera.R;

public class GlobalNavigationFragment extends Fragment implements View.OnClickListener {

    ImageView menuButton;
    ImageView backbutton;
    /**
     * Not kept in the arguments or saved state, so a fragment recreated by the platform has no
     * listener until the host calls setListener again.
     */
    private navigationButtonListener listener;

    public GlobalNavigationFragment() {
        // Required empty public constructor
    }

    public navigationButtonListener getListener() {
        return listener;
    }

    public void setListener(navigationButtonListener listener) {
        this.listener = listener;
    }

    /**
     * The Bundle is attached before the flags are put into it; this still works because the
     * fragment keeps the same Bundle object, so both keys are present when onCreateView reads
     * them.
     */
    public static GlobalNavigationFragment newInstance(boolean isBack, boolean isMenu) {
        GlobalNavigationFragment navigationBarFragment = new GlobalNavigationFragment();
        Bundle args = new Bundle();
        navigationBarFragment.setArguments(args);
        args.putBoolean("isBack", isBack);
        args.putBoolean("isMenu", isMenu);
        return navigationBarFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_global_naviagtionbar, container, false);

        menuButton = (ImageView) v.findViewById(R.id.menubutton);
        backbutton = (ImageView) v.findViewById(R.id.backbutton);

        menuButton.setOnClickListener(this);
        backbutton.setOnClickListener(this);

        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        if (getArguments().getBoolean("isBack")) {
            backbutton.setVisibility(View.VISIBLE);
        } else {
            backbutton.setVisibility(View.GONE);
        }
        if (getArguments().getBoolean("isMenu")) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onClick(View view) {
        // Any click that is not on the back button is treated as the menu button, the only other
        // view given this listener.
        if (view.getId() == R.id.backbutton) {
            if (listener != null) {
                listener.backButtonPressed();
            }
        } else {
            if (listener != null) {
                listener.menuButtonPressed();
            }
        }


    }


    public interface navigationButtonListener {
        void backButtonPressed();

        void menuButtonPressed();
    }

}
