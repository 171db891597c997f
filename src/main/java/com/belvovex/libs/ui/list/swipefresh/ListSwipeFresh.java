/*
 * Adds pull-to-refresh to a parallax list. Touches made while not refreshing and while the first
 * row is flush at the top drive a pull bar: DOWN records the finger y, MOVE grows the bar by half
 * the drag up to barHeight and moves the sprites, and UP either starts a refresh through
 * downSwipeFresh or snaps the bar back. A refresh runs a background thread that posts a redraw to
 * the main looper every 30 ms. Once finishUpdate has set its flag and the sprites are back at
 * their start frames, the thread posts hideUpdate, which resets the state and interrupts the
 * thread. The registered ListSwipeFreshInterface is told of pulls, refresh starts and
 * cancellations, and an outside scroll listener receives forwarded callbacks.
 */
package com.belvovex.libs.ui.list.swipefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.belvovex.libs.R;
import com.belvovex.libs.ui.canvas.Sprite;
import com.belvovex.libs.ui.list.parallax.ListParallax;
import com.belvovex.libs.ui.list.swipefresh.interfaces.ListSwipeFreshInterface;
import com.belvovex.libs.utils.DisplayUtils;
import com.belvovex.libs.utils.FontUtils;

public class ListSwipeFresh  extends ListParallax implements AbsListView.OnScrollListener { 

	/**
	 * Added to the sprites' y, so at a full pull (height equal to barHeight) the sprites sit 15 px
	 * below the top instead of at 0.
	 */
	public static final int MAX_FRESHBAR_PADDING = 15;
	
	private Paint paint = new Paint();
	private Paint paintText = new Paint();
	/**
	 * The default of 80 is replaced in initialize by one sixth of the activity width, so a 1080 px
	 * wide activity gives 180.
	 */
	public int barHeight = 80;
	/**
	 * The view registers itself as the superclass's scroll listener, so an outside listener is
	 * kept here and each callback is forwarded to it.
	 */
	public AbsListView.OnScrollListener listener = null;
	
	private int width = -1;
	/**
	 * Current pull distance in pixels; it grows by half the finger movement, is capped at
	 * barHeight and can go negative.
	 */
	private int height = 0;
	
	private boolean requestFinishUpdateAnim = false;
	private boolean updating = false;
	
	/**
	 * Set by onScroll to true only while position 0 is first and its top edge is exactly at 0;
	 * touch pulls are handled only then.
	 */
	private boolean top = true;
	
	/**
	 * Raw y of the previous touch, or -1 when no pull is in progress; MOVE events are ignored
	 * while it is -1.
	 */
	private float yold = -1;
	
	private String loadingString = "";
	private String lastConnectionString = "";
	
	private Sprite loadingScroll = null;
	private Sprite loading = null;
	
	private Thread thread = null;
	private ListSwipeFreshInterface freshEvent;

	public ListSwipeFresh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public ListSwipeFresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public ListSwipeFresh(Context context) {
		super(context);
		initialize(context);
	}
	
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		listener = onScrollListener;
	}

	/**
	 * This must call super.setOnScrollListener, because the overridden setter would only store
	 * this view in listener and never register it.
	 */
	private void initialize(Context context) {	
		barHeight = DisplayUtils.getActivityWidth(context)/6;
		super.setOnScrollListener(this);
		paint.setColor(context.getResources().getColor(R.color.DarkTransparentBlack));
		paint.setStrokeWidth(10);
		paintText.setStyle(Paint.Style.FILL);  
		paintText.setColor(Color.WHITE);
		paintText.setAntiAlias(true);  
		paintText.setTextSize(context.getResources().getDimension(R.dimen.font_size_small));
		paintText.setTypeface(FontUtils.getDefaultLightFont(context));
		width = DisplayUtils.getActivityWidth(context);
		loading = new Sprite(getContext(), R.drawable.sprite_load, width/4, 20, barHeight - 30, barHeight - 30, 4, 2);
		loadingScroll = new Sprite(getContext(), R.drawable.sprite_load_scroll, width/4, 20, barHeight - 30, barHeight - 30, 4, 4);
		loadingString = context.getResources().getString(R.string.app_loading);
	}
	
	public void setListSwipeFreshEvent(ListSwipeFreshInterface event){
		freshEvent = event;
	}
	
	public void setLastConnectionText(String text){
		lastConnectionString = text;
	}
	
	public void finishUpdate(){
		requestFinishUpdateAnim = true;
	}
	
	/**
	 * Runs on the main looper when posted by the animation loop. Interrupting the thread makes its
	 * sleep throw, which ends the loop.
	 */
	public void hideUpdate(){
		loadingScroll.y = -barHeight;
		loading.y = loadingScroll.y;
		height = 0;
		yold = -1;
		loadingScroll.updateFrame(2);
		updating = false;
		if (thread != null){
			thread.interrupt();
			thread = null;
		}
		freshEvent.cancelListSwipeFresh();
		invalidate();
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (top && !updating){
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				yold = ev.getRawY();
				loadingScroll.reverseCount = false;
				if (freshEvent != null)
					lastConnectionString = freshEvent.getLastConnectionString();
			}else if (ev.getAction() == MotionEvent.ACTION_MOVE && yold != -1){
				float ynew = ev.getRawY();
				// The cast binds before the division, so the difference is truncated and then
				// halved: a 101.6 px drag adds 50, a 3 px drag adds 1 and a -3 px drag adds -1.
				height += (int)(ynew - yold)/2;
				if (height > barHeight) 
					height = barHeight;
				if (freshEvent != null)
					freshEvent.scrollListSwipeFresh(height);
				// With barHeight 180, a height of 0 puts the sprite at -165 and a full pull puts
				// it at 15.
				loadingScroll.y = (height - barHeight) + MAX_FRESHBAR_PADDING;
				loading.y = loadingScroll.y;
				loadingScroll.updateFrame((1.0f/barHeight)*(height-4));
				yold = ynew;
				// Consuming the event keeps the list still while the bar is pulled; once height is
				// negative the event falls through and the list scrolls normally.
				if (height >= 0)
					return true;
			}else if (ev.getAction() == MotionEvent.ACTION_UP){
				// Only a full pull starts a refresh; anything shorter resets the pull and reports
				// a cancellation.
				if (height >= barHeight)
					downSwipeFresh();
				else{
					if (freshEvent != null)
						freshEvent.cancelListSwipeFresh();
					loadingScroll.updateFrame(2);
					yold = -1;
					height = 0;
				}
			}
		}
		return super.onTouchEvent(ev);
	}
	
	
	/**
	 * Enters refresh mode. It notifies the callback, rewinds the scroll sprite and starts a thread
	 * that redraws every 30 ms until finishUpdate's request is honored.
	 */
	public void downSwipeFresh(){
		
		if (freshEvent != null){ 
			freshEvent.updateListSwipeFresh();
			freshEvent.scrollListSwipeFresh(barHeight);
		}
		loadingScroll.reverseCount = true;
		loadingScroll.reset(System.currentTimeMillis());
		height = 0;
		yold = -1;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler(getContext().getMainLooper());
				
				final Runnable r = new Runnable(){
					@Override
					public void run() {
						invalidate();
					}
				};
				
				final Runnable wait = new Runnable(){
					@Override
					public void run() {
						hideUpdate();
					}
				};
				
				while(true){
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						// interrupted by hideUpdate: stop the animation loop
						return;
					}
					handler.post(r);
					// The hide is posted only after finishUpdate was called and both sprites are
					// back at their start frames; clearing the flag limits it to a single post.
					if (requestFinishUpdateAnim && loadingScroll.frameCurrent <= 0 && loading.frameCurrent < 1){
						handler.post(wait);
						requestFinishUpdateAnim = false;
					}
				}
			}
		});
		thread.start();
		updating = true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// During a refresh, move gestures are swallowed so the list cannot scroll.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && updating)
			return true;
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// During a refresh the bar is drawn at full height; otherwise it follows the current pull
		// height.
		canvas.drawRect(0, 0, width, updating ? barHeight : height, paint);
		
		if (updating){
			// The text starts 30 px to the right of one sprite frame, whose width is the bitmap
			// width divided by xcount.
			canvas.drawText(loadingString, loading.x + loading.bmp.getWidth()/loading.xcount + 30, (barHeight/2) + 10, paintText);
			// The scroll sprite plays until its frame counter reaches zero or below, and then the
			// loading sprite takes over.
			if (loadingScroll.frameCurrent <= 0){
				loading.updateWithTime(System.currentTimeMillis());
				loading.draw(canvas);
			}
			else{
				loadingScroll.updateWithTime(System.currentTimeMillis());
				loadingScroll.draw(canvas);
			}
		}else{
			// In this branch the ternary reduces to height, so y is height - barHeight/2 + 10 and
			// the text slides down with the bar.
			canvas.drawText(lastConnectionString, loading.x + loading.bmp.getWidth()/loading.xcount + 30, (updating ? barHeight : height) + (barHeight/2) - barHeight + 10, paintText);
			loadingScroll.draw(canvas);
			loading.reset();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listener != null)
            listener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener != null) 
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    
        // When there are no child views, the previous value of top is kept.
        if (getChildAt(0) != null) 
            top = firstVisibleItem <= 0 && getChildAt(0).getTop() <= 0 && getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
	}

}
