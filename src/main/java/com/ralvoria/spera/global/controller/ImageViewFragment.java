/*
 * Displays one drawable resource, whose id comes from newInstance through the arguments Bundle,
 * and opens it through CommonMethod.showInlineImage when the image is tapped.
 */
package com.ralvoria.spera.global.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvoria.spera.R;
import com.ralvoria.spera.global.model.CommonMethod;

public class ImageViewFragment extends Fragment  {

    ImageView bannerimageview;
    private TouchEventListener listener;
    /**
     * Holds the resource id read in onCreateView so the click handler passes on the same id; it
     * stays 0 until the view is created.
     */
    int imageid = 0;
    public ImageViewFragment() {
        // Required empty public constructor
    }

    public TouchEventListener getListener() {
        return listener;
    }

    public void setListener(TouchEventListener listener) {
        this.listener = listener;
    }


    public static ImageViewFragment newInstance(int imageId) {
        ImageViewFragment imageViewFragment = new ImageViewFragment();
        Bundle args = new Bundle();
        // Despite the key name, the value stored is an int drawable resource id, not a URL, and
        // onCreateView reads it back with getInt.
        args.putInt("imageURL", imageId);
        imageViewFragment.setArguments(args);
        return imageViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_view, container, false);
        bannerimageview = (ImageView) v.findViewById(R.id.bannerimageview);
        // getArguments() is assumed non-null, so the fragment must be created through newInstance.
        imageid = getArguments().getInt("imageURL");
        bannerimageview.setImageResource(imageid);

        bannerimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonMethod.showInlineImage(getActivity(),"",imageid);
            }
        });

        return v;
    }


    public interface TouchEventListener {
        void didPageSelected(int position, String filename);
    }

}
