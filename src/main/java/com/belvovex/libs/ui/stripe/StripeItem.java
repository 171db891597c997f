/*
 * Holds the images and the type, and sizes the carrousel from the display width when built. Its
 * views are made only in LoadView, where a ViewPager on a CarrouselPagerAdapter starts at the
 * adapter's first page. Auto paging is a self-reposting Runnable on a main-looper Handler: each
 * run moves one page forward and posts itself again five seconds later, while autoScroll is on and
 * a pager exists.
 */
package com.belvovex.libs.ui.stripe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.belvovex.app.ui.carrousel.CarrouselPagerAdapter;
import com.belvovex.app.ui.carrousel.ImageEntity;
import com.belvovex.libs.ui.list.dynamic.interfaces.ListDynamicItemInterface;
import com.belvovex.libs.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * A home-screen carrousel: a looping pager of images (promotions, videos, recipes or news,
 * see ImageEntity.TYPE_*) that can page by itself. It may be built off the main thread; the
 * view is made in LoadView.
 */
public class StripeItem implements ListDynamicItemInterface {

	private static final long AUTO_SCROLL_DELAY = 5000;
	private static final float HEIGHT_RATIO = 0.5f;

	private ArrayList<ImageEntity> entities;
	private int type;
	private int height;
	private ViewPager pager;
	private boolean autoScroll = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (pager != null && autoScroll) {
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
				handler.postDelayed(this, AUTO_SCROLL_DELAY);
			}
		}
	};

	public StripeItem(Context ctx, ArrayList<ImageEntity> entities, int type) {
		this.entities = entities;
		this.type = type;
		// Example: a display 1080 px wide gives a carrousel 540 px tall.
		this.height = (int) (DisplayUtils.getActivityWidth(ctx) * HEIGHT_RATIO);
	}

	@Override
	public View LoadView(Context c, ViewGroup parent) throws Exception {
		FrameLayout view = new FrameLayout(c);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		view.setTag(type);

		pager = new ViewPager(c);
		pager.setId(View.generateViewId());
		CarrouselPagerAdapter adapter = new CarrouselPagerAdapter(c, pager, entities);
		pager.setAdapter(adapter);
		// The adapter also listens to page changes of the pager it drives.
		pager.addOnPageChangeListener(adapter);
		pager.setCurrentItem(adapter.getFirstPage(), false);
		view.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// With no images the view is still returned, only hidden.
		if (entities.size() == 0) {
			view.setVisibility(View.GONE);
		}
		// Re-applies the flag now that a pager exists, so a setAutoScroll(true) made before
		// LoadView, which posted nothing, starts paging here.
		setAutoScroll(autoScroll);
		return view;
	}

	public void setAutoScroll(boolean enabled) {
		autoScroll = enabled;
		// Dropping any pending post first keeps a single chain of page turns however often this is
		// called; passing false stops the chain.
		handler.removeCallbacks(nextPage);
		if (enabled && pager != null) {
			handler.postDelayed(nextPage, AUTO_SCROLL_DELAY);
		}
	}

	@Override
	public boolean isFocusable() {
		return false;
	}
}
