/*
 * Shows the buy assistant intro with its logo and a continue button that finishes the current
 * activity and opens ProductsList with invoker set to WIZARD_BUY_SELECT_MODE.
 * WizardAvailableEIEFragment compares its invoker and social extras against the same constant to
 * detect this flow.
 */
package com.belvovex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.ProductsList;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;

public class WizardBuyAssistantFragment extends Fragment {

    /**
     * Intent extra value that marks the buy-select flow; it is matched with equals, so the exact
     * text matters.
     */
    public static final String WIZARD_BUY_SELECT_MODE = "WIZARD_BUY_SELECT";

	private View view;

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_wizard_buy_assistant, container, false);

        ImageView logo = (ImageView) view.findViewById(R.id.imageView);
        logo.setVisibility(View.VISIBLE);
		
		final TextViewFont continueToProdList = ((TextViewFont) view.findViewById(R.id.button_continue));
		continueToProdList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//ir a seleccionar producto
				Context context = getActivity();
				Intent intent = new Intent(context, ProductsList.class);
				intent.putExtra("invoker", WIZARD_BUY_SELECT_MODE);
				// context is captured before finish, so startActivity still runs from the
				// finishing activity.
				getActivity().finish();
				context.startActivity(intent);
			}
		});

        return view;
    }

}
