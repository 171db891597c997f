/*
 * Shows one template image in the design picker and, when it is tapped, opens
 * InvitationResumeActivity with a template code. The "ID" argument is a 1-based index into
 * templates. It picks the drawable and, through getTemplateId, the code sent in the intent.
 */
package com.belvovex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.InvitationResumeActivity;
import com.belvovex.app.activity.SelectorTemplate;
import com.belvovex.essen.lib.catalogo.R;

public class WizardDesignPickerInvitationFragment extends Fragment
{
	private int designId;
	private int[] templates;
	private int type;

	/**
	 * Defaults to SelectorTemplate.templates with type 1, the only type callIntent accepts.
	 */
	public WizardDesignPickerInvitationFragment()
	{
		this(SelectorTemplate.templates, 1);
	}

	public WizardDesignPickerInvitationFragment(int[] templates, int type)
	{
		this.templates = templates;
		this.type = type;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_wizard_design_picker_item, container, false);
		// "ID" must lie between 1 and templates.length, or the array lookup below fails.
		this.designId = getArguments().getInt("ID");

		ImageView imageView = (ImageView) rootView.findViewById(R.id.img_wizard_design);
		// For example, ID 3 shows templates[2].
		int template = templates[this.designId - 1];
		imageView.setImageDrawable(getActivity().getResources().getDrawable(template));

		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				callIntent();
			}
		});
		return rootView;
	}

	public void callIntent()
	{
		// Any type other than 1 shows a toast and opens nothing.
		if (this.type != 1)
		{
			Toast.makeText(getActivity().getApplicationContext(),
					"Ups hubo un error intentelo luego",
					Toast.LENGTH_LONG).show();
			return;
		}

		Intent i = new Intent(getActivity(), InvitationResumeActivity.class);
		i.putExtra("ID", this.getTemplateId());
		getActivity().startActivity(i);
	}

	public String getTemplateId()
	{
		// Maps the 1-based ID to a code: ID 1 gives "51" and ID 10 gives "60". Any other ID falls
		// back to "51".
		switch (this.designId - 1)
		{
			case 0:
				return "51";
			case 1:
				return "52";
			case 2:
				return "53";
			case 3:
				return "54";
			case 4:
				return "55";
			case 5:
				return "56";
			case 6:
				return "57";
			case 7:
				return "58";
			case 8:
				return "59";
			case 9:
				return "60";
			default:
				return "51";
		}
	}
}
