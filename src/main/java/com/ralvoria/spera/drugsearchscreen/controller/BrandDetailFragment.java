/*
 * Shows one brand's details. newInstance puts the model into the argument Bundle, and onCreateView
 * reads it back after inflating the layout, then fills six text views from it. Passing the model
 * through arguments rather than a field lets the framework rebuild the fragment with the same
 * data.
 */
package com.ralvoria.spera.drugsearchscreen.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvoria.spera.R;
import com.ralvoria.spera.drugsearchscreen.model.BrandDetailModel;

public class BrandDetailFragment extends Fragment {

    BrandDetailModel brandDetailModel;

    TextView brandFullName,form,companyName,molecule,packing,price,brandId,companyId;

    /**
     * The model is stored under the "branddetail" key, which onCreateView reads back. A fragment
     * made with the bare constructor has no arguments.
     */
    public static BrandDetailFragment newInstance(BrandDetailModel brandDetailModel)
    {
        BrandDetailFragment brandDetailFragment = new BrandDetailFragment();

        Bundle bundle = new Bundle();

        bundle.putParcelable("branddetail",brandDetailModel);

        brandDetailFragment.setArguments(bundle);

        return brandDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_brand_detail,container,false);

        brandFullName = (TextView) view.findViewById(R.id.brand_full_name);
        form = (TextView)view.findViewById(R.id.brand_form);
        companyName = (TextView)view.findViewById(R.id.brand_companyname);
        molecule = (TextView)view.findViewById(R.id.brand_molecule);
        packing = (TextView)view.findViewById(R.id.brand_packing);
        price = (TextView)view.findViewById(R.id.brand_price);


        // This requires creation through newInstance with a non-null model. Otherwise
        // getArguments() or the field reads below throw a NullPointerException.
        brandDetailModel = getArguments().getParcelable("branddetail");

        brandFullName.setText(brandDetailModel.brandName);
        form.setText(brandDetailModel.form);
        companyName.setText(brandDetailModel.companyName);
        molecule.setText(brandDetailModel.molecule);
        packing.setText(brandDetailModel.packaging);
        // The price is shown after the R.string.Rs text and a space. For a price of "45", the view
        // shows that string, a space, then "45".
        price.setText(getResources().getString(R.string.Rs)+" "+brandDetailModel.price);


        return view;
    }
}
