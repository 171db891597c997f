/*
 * Shows a swipeable picker of eight design pages. onCreateView sets the action bar title, builds a
 * ScreenSlidePagerAdapter on the activity's support fragment manager, and binds a
 * CirclePageIndicator to the pager. Each page is a WizardDesignPickerItemFragment whose "ID"
 * argument is a two-digit code chosen by its position. The options menu inflates
 * wizard_design_menu but hides its next action.
 */
package com.belvovex.app.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.essen.lib.catalogo.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class WizardDesignPickerFragment extends Fragment
{
	private ViewPager mPager;
	/**
	 * The pager adapter, which provides the pages to the view pager widget.
	 */
	private PagerAdapter mPagerAdapter;
	private CirclePageIndicator mCircleIndicator;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu would not be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_wizard_design_picker, container, false);
		View indicator = rootView.findViewById(R.id.indicator);
		// Hides the view with id indicator; the circle indicator used below is the separate view
		// with id titles.
		indicator.setVisibility(View.GONE);
		initUI();
		mPager = (ViewPager) rootView.findViewById(R.id.pager);
		// Pages are managed by the activity's support fragment manager, and the "selected_codes"
		// list from the launching intent is given to the adapter.
		mPagerAdapter = new ScreenSlidePagerAdapter(getActivity().getSupportFragmentManager(),getActivity().getIntent().getStringArrayListExtra("selected_codes"));
		mPager.setAdapter(mPagerAdapter);
		
		mCircleIndicator = (CirclePageIndicator) rootView.findViewById(R.id.titles);
		
		// The radius is in pixels; the fill colour marks the current page.
		mCircleIndicator.setRadius(30f);
		mCircleIndicator.setFillColor(getActivity().getResources().getColor(R.color.OrangeClasica));
		mCircleIndicator.setViewPager(mPager);
		
		return rootView;
	}
	
	private void initUI()
	{
		SpannableString s = new SpannableString(getString(R.string.wizard_pick));
		s.setSpan(new TypefaceSpan(getActivity(), "HelveticaNeueLTStd-Lt.otf"), 0, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(s);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.wizard_design_menu, menu);
		menu.findItem(R.id.action_next).setVisible(false);
	}

	public static class ScreenSlidePagerAdapter extends FragmentPagerAdapter
	{
		
		private ArrayList<String> selectedCodes = new ArrayList<String>();
		public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<String> codes)
		{
			super(fm);
			selectedCodes = codes;
		}
		
		@Override
		public Fragment getItem(int position)
		{
			WizardDesignPickerItemFragment designFragment =
					new WizardDesignPickerItemFragment();
			Bundle bundle = new Bundle();
			String designCode = "00";
			// Positions 0 to 7 map in order to "61" through "68". Any other position would keep
			// "00", but getCount limits positions to 0 to 7.
			switch(position)
			{
				case 0:
					designCode = "61";
					break;
				case 1:
					designCode = "62";
					break;
				case 2:
					designCode = "63";
					break;
				case 3:
					designCode = "64";
					break;
				case 4:
					designCode = "65";
					break;
				case 5:
					designCode = "66";
					break;
				case 6:
					designCode = "67";
					break;
				case 7:
					designCode = "68";
					break;
			}
			// The page receives its code as the string argument "ID".
			bundle.putString("ID", designCode);
			designFragment.setArguments(bundle);
			return designFragment;
		}

		@Override
		public int getCount()
		{
			// Must match the number of cases in getItem's switch.
			return 8;
		}
	}
}
