/*
 * Hosts a paged picker of design templates: a ViewPager with one page for each entry of
 * SelectorTemplate.templates, a circle indicator and a hint overlay that goes away after four
 * seconds or on a tap. Each page is a WizardDesignPickerInvitationFragment that receives the whole
 * template array, the type extra from the launching intent and its page number, starting at 1,
 * under "ID".
 */
package com.belvovex.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvovex.app.activity.SelectorTemplate;
import com.belvovex.essen.lib.catalogo.R;
import com.viewpagerindicator.CirclePageIndicator;

public class ProductSelectorTemplateFragment extends Fragment {

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private CirclePageIndicator mCircleIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //This is to enable the options menu of the activity
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootview = (RelativeLayout) inflater.inflate(R.layout.fragment_wizard_design_picker, null);

        final RelativeLayout indicator = (RelativeLayout) rootview.findViewById(R.id.indicator);
        Handler handler = new Handler();
        // Hides the hint overlay 4000 ms after the view is created, whether or not it was already
        // tapped away.
        handler.postDelayed(new Runnable() {
            public void run() {
                indicator.setVisibility(View.GONE);
            }
        }, 4000);

        indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                indicator.setVisibility(View.GONE);
            }
        });

        mPager = (ViewPager) rootview.findViewById(R.id.pager);
        // The child fragment manager holds the page fragments, so they belong to this fragment
        // rather than to the activity.
        mPagerAdapter = new ScreenSlidePagerAdapter(getActivity(), getChildFragmentManager());

        mPager.setAdapter(mPagerAdapter);

        mCircleIndicator = (CirclePageIndicator) rootview.findViewById(R.id.titles);
        // Sets a 15 px radius and an orange fill for the dot of the current page.
        mCircleIndicator.setRadius(15.0f);
        mCircleIndicator.setFillColor(getActivity().getResources().getColor(R.color.OrangeClasica));
        mCircleIndicator.setViewPager(mPager);

        return rootview;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.next_menu, menu);
        // The next item is inflated but hidden, so this screen shows no next action.
        menu.findItem(R.id.next).setVisible(false);
    }

    public static class ScreenSlidePagerAdapter extends FragmentPagerAdapter {

        private int NUM_PAGES = 1;
        private int[] templates;
        private Activity activity;
        private int type;

        public ScreenSlidePagerAdapter(Activity activity, FragmentManager fm){
            super(fm);
            this.activity = activity;
            this.templates = SelectorTemplate.templates;
            // -1 when the intent carries no such extra.
            this.type = activity.getIntent().getIntExtra(SelectorTemplate.TYPE, -1);
            // The page count is taken from the length of the template array read in this
            // constructor.
            this.NUM_PAGES = templates.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new WizardDesignPickerInvitationFragment(templates, type);
            Bundle args = new Bundle();
            // Pages are numbered from 1, so position 0 becomes ID 1.
            args.putInt("ID", position + 1);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

    }

}
