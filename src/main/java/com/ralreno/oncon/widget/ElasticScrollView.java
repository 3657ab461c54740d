/*
 * A ScrollView whose only child is a vertical container holding a pull-to-refresh header, a
 * ListView, and a tap-to-load-more footer. The header starts hidden by a negative top padding
 * equal to its measured height. While refreshable, onTouchEvent tracks a drag that begins at the
 * top, moves the header by half the finger distance, and steps headState from DONE through
 * PULL_To_REFRESH and RELEASE_To_REFRESH to REFRESHING, calling updateHeadView to redraw each
 * state. Releasing in RELEASE_To_REFRESH calls RefreshListener.onRefresh, and the caller must
 * later call reset to hide the header. Tapping the footer in DONE or ERROR sets LOADING and calls
 * onLoadMore; the caller reports the outcome through setFootState or setNoMoreData.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class ElasticScrollView extends ScrollView implements View.OnClickListener{
	//刷新监听
	public interface RefreshListener {
		/**
		 * Both callbacks receive the inner ListView, not this scroll view.
		 */
		void onRefresh(View refreshView);
		void onLoadMore(View refreshView);
	}
	public ImageView headArrow;//图标
	public ImageView headProgress;//进度条
	public TextView headText;
	public LinearLayout container;//ScrollView的根布局
	public LinearLayout headView;
	public LinearLayout footView;
	public ImageView footProgress;//进度条
	public TextView footText;
	public ListView listView;
	public RefreshListener refreshListener;
	/**
	 * Gates all pull handling in onTouchEvent; setonRefreshListener turns it on.
	 */
	public boolean refreshable;
	/**
	 * Set when the header reaches RELEASE_To_REFRESH, so updateHeadView plays the flip-down
	 * animation if the drag falls back to PULL_To_REFRESH; cleared on ACTION_UP or after that
	 * animation starts.
	 */
	public boolean refreshArmed;
	/**
	 * The finger Y where the current drag began; every pull distance is measured from it.
	 */
	public int touchStartY;
	public boolean dragging;
	/**
	 * Holds one of the header constants; onTouchEvent also compares it with LOADING.
	 */
	public int headState;
	/**
	 * Starts at DONE and afterwards changes only through setFootState; onClick reads it to decide
	 * whether a load may start.
	 */
	public int footState;
	/**
	 * Set by a move event that passed through the PULL or RELEASE branch, so that move is consumed
	 * instead of scrolling the ScrollView; it is reset right away.
	 */
	public boolean handled;
	/**
	 * The header's measured height, used both as the negative padding that hides the header and as
	 * the pull distance needed to arm a refresh.
	 */
	public int headHeight;
	public RotateAnimation flipUpAnim;
	public RotateAnimation flipDownAnim;
	
	/**
	 * Header states. The footer shares DONE and uses LOADING, NO_MORE_DATA and ERROR.
	 */
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	
	private static final int LOADING = 4;
	private static final int NO_MORE_DATA = 5;
	private static final int ERROR = 6;
	
	public ElasticScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ElasticScrollView(Context context) {
		super(context);
		init(context);
	}
	
	public final void init(Context context){
		headState = DONE;
		footState = DONE;
		refreshable = false;
		handled = false;
		setVerticalScrollBarEnabled(false);
		LayoutInflater infater = LayoutInflater.from(context);
		//ScrollView只能有一个子控件，所以设置一个ScrollView的orientation为vertical的LinearLayout作为容器
		container = new LinearLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.VERTICAL);
		
		//实例化head View，并将它隐藏起来
		headView = (LinearLayout) infater.inflate(R.layout.moreapp_loading_head, null);
		headArrow = (ImageView) headView.findViewById(R.id.headIV);
		headProgress = (ImageView) headView.findViewById(R.id.headprogress);
		headText = (TextView) headView.findViewById(R.id.headTV);
		// The header is not attached yet, so it is measured by hand; otherwise its measured height
		// would be 0 and it would not hide.
		measureView(headView);
		headHeight = headView.getMeasuredHeight();
		// A top padding of minus the height pushes the content above the container's top edge; a
		// header 120 pixels high gets a padding of -120.
		headView.setPadding(0, -1 * headHeight, 0, 0);
		headView.invalidate();
		container.addView(headView);
		
		listView = new ListView(context);
		listView.setCacheColorHint(0);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		listView.setVerticalScrollBarEnabled(false);
		container.addView(listView);
		
		footView = (LinearLayout)infater.inflate(R.layout.moreapp_loading, null);
		footProgress = (ImageView) footView.findViewById(R.id.footprogress);
		footText = (TextView) footView.findViewById(R.id.footTV);
		// Footer taps go to onClick below, which drives load-more.
		footView.setOnClickListener(this);
		container.addView(footView);
				
		// A ScrollView accepts a single direct child, so the container holds everything.
		addView(container);
		//箭头朝上动画
		flipUpAnim = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		flipUpAnim.setFillAfter(true);
		//箭头朝下动画
		flipDownAnim = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(200);
		flipDownAnim.setFillAfter(true);
		
		headState = DONE;
		refreshable = false;
		handled = false;

	}

	public final void hideFootProgress(){
		footProgress.setVisibility(View.GONE);
		footProgress.clearAnimation();
	}

	public final void hideHeadProgress(){
		headProgress.setVisibility(View.GONE);
		headProgress.clearAnimation();
	}

	public final void notifyRefresh(){
		if (refreshListener != null) {
			refreshListener.onRefresh(listView);
		}
	}
	
	/**
	 * Call this once a refresh finishes: DONE re-hides the header with negative padding, and the
	 * view scrolls back to the top.
	 */
	public void reset(){
		headState = DONE;
		updateHeadView();
		invalidate();
		scrollTo(0, 0);
	}

	public final void showFootProgress(){
		// The loaded animation gets a linear interpolator, so the progress image spins at a steady
		// rate.
		Animation animation  = AnimationUtils.loadAnimation(getContext(), R.anim.loading_sync_msg);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		footProgress.setVisibility(View.VISIBLE);
		footProgress.startAnimation(animation);
	}
	public final void showHeadProgress() {
		Animation animation  = AnimationUtils.loadAnimation(getContext(), R.anim.loading_sync_msg);
		LinearInterpolator lir = new LinearInterpolator();
		animation.setInterpolator(lir);
		headProgress.setVisibility(View.VISIBLE);
		headProgress.startAnimation(animation);		
	}

	@Override
	public void onClick(View v) {
		// Ignored while LOADING or NO_MORE_DATA, so repeated taps cannot start a second load.
		if(refreshListener != null && (footState == DONE || footState == ERROR)){
			setFootState(LOADING);
			refreshListener.onLoadMore(listView);
		}
		
	}
	
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshable) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down event starts a drag only when the view is scrolled to the very top.
				if (getScrollY() == 0 && !dragging) {
					dragging = true;
					touchStartY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int newY = (int) ev.getY();
				// The header moves half as far as the finger. With headHeight 100, a 120-pixel
				// pull gives 60, which is PULL_To_REFRESH with padding -40. A 200-pixel pull gives
				// 100, which arms RELEASE_To_REFRESH with padding 0. A 300-pixel pull gives 150,
				// with padding +50.
				int totalOffset = (newY - touchStartY)/2;
				// When the down event came while scrolled away from the top, the drag starts on
				// the first move that finds the top, with the offset restarting at 0.
				if (!dragging && getScrollY() == 0) {
					dragging = true;
					touchStartY = newY;
				}
				// While refreshing or loading, pulling leaves the header alone and the event goes
				// to ScrollView.
				if ((headState != REFRESHING) && (dragging)
						&& (LOADING != headState)) {
					// From RELEASE, moving back under the arming distance returns to PULL, and
					// moving back to or above the start point returns to DONE.
					if (headState == RELEASE_To_REFRESH) {
						handled = true;
						if (totalOffset < headHeight && totalOffset > 0) {// 设置拉动到刷新距离
							headState = PULL_To_REFRESH;
							updateHeadView();
						} else if (totalOffset <= 0) {// 设置没有拉动到刷新距离
							headState = DONE;
							updateHeadView();
						}
					}
					if (headState == PULL_To_REFRESH) {
						handled = true;
						if (totalOffset >= headHeight) {// 设置拉动到顶部距离
							headState = RELEASE_To_REFRESH;
							refreshArmed = true;
							updateHeadView();
						} else if (totalOffset <= 0) {// 设置刚开始拉动距离
							headState = DONE;
							updateHeadView();
						}
					}
					// A DONE header begins showing on any downward offset. That move does not set
					// handled, so ScrollView also receives it.
					if ((headState == DONE) && (totalOffset > 0)) {// 设置刚开始拉动距离
						headState = PULL_To_REFRESH;
						updateHeadView();
					}
					if (headState == PULL_To_REFRESH) {// 拉动到刷新
						headView.setPadding(0, totalOffset - headHeight, 0, 0);
					}
					if (headState == RELEASE_To_REFRESH) {// 拉动到顶部
						headView.setPadding(0, totalOffset - headHeight, 0, 0);
					}
					// Returning true keeps ScrollView from scrolling while the header is being
					// pulled.
					if (handled) {
						handled = false;
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release, PULL collapses back to DONE. RELEASE becomes REFRESHING, which pins
				// the header fully open and notifies the listener. Each release leaves at most one
				// of these to happen.
				if ((headState != REFRESHING) && (headState != LOADING)) {// 有刷新
					if (headState ==  PULL_To_REFRESH) {// 结束刷新
						headState = DONE;
						updateHeadView();
					}
					if (headState == RELEASE_To_REFRESH) {
						headState = REFRESHING;
						updateHeadView();
						notifyRefresh();
					}
				}
				// The drag state is cleared on every release, whatever the header state.
				dragging = false;
				refreshArmed = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * ListView设置适配器
	 */
	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
	/**
	 * ListView设置OnItemClickListener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}
	
	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}
	
	/**
	 * The same keyed tag is set on the ListView, so code that receives the ListView from the
	 * callbacks can read it.
	 */
	@Override
	public void setTag(int key, Object tag) {
		super.setTag(key, tag);
		listView.setTag(key, tag);
	}
	
	/**
	 * 设置RefreshListener
	 */
	public void setonRefreshListener(RefreshListener refreshListener) {
		// Registering a listener also enables pulling.
		this.refreshListener = refreshListener;
		this.refreshable = true;
	}

	/**
	 * Only redraws the header for the current headState; callers change the state first.
	 */
	public final void updateHeadView() {
		switch(headState){
		case DONE:
			// DONE hides the header and resets the arrow image. The arrow hidden during REFRESHING
			// becomes visible again only in PULL or RELEASE.
			headView.setPadding(0, -1 * headHeight, 0, 0);
			hideHeadProgress();
			headArrow.clearAnimation();
			headArrow.setImageResource(R.drawable.arrow);
			headText.setText(R.string.pull_refresh);
			break;
		case REFRESHING:
			// Zero padding keeps the whole header visible while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			showHeadProgress();
			headArrow.clearAnimation();
			headArrow.setVisibility(View.GONE);
			headText.setText(R.string.refreshing);
			break;
		case PULL_To_REFRESH:
			hideHeadProgress();
			headText.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.setVisibility(View.VISIBLE);
			// 从RELEASE_TO_REFRESH状态转变来的
			if (refreshArmed) {
				refreshArmed = false;
				headArrow.clearAnimation();
				headArrow.startAnimation(flipDownAnim);
				headText.setText("下拉刷新");
			} else {
				headText.setText("下拉刷新");
			}
			break;
		case RELEASE_To_REFRESH:
			headArrow.setVisibility(View.VISIBLE);
			hideHeadProgress();
			headText.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.startAnimation(flipUpAnim);
			headText.setText("松开刷新");
			break;
		}
	}
	
	public void setFootState(int state){
		// Values other than the four handled states are stored but change no view.
		footState = state;
		switch(footState){
		case DONE:
			hideFootProgress();
			footText.setVisibility(View.VISIBLE);
			footText.setText(R.string.look_for_more);			
			break;
		case LOADING:
			showFootProgress();
			footText.setVisibility(View.VISIBLE);
			footText.setText(R.string.moreapp_downloading);
			break;
		case NO_MORE_DATA:
			hideFootProgress();
			footText.setVisibility(View.GONE);
			footText.setText("");
			break;
		case ERROR:
			hideFootProgress();
			footText.setVisibility(View.VISIBLE);
			footText.setText(R.string.retry);
			break;
		}
	}
	
	public void setNoMoreData(boolean isNoMoreData){
		if(isNoMoreData){
			setFootState(NO_MORE_DATA);
		}else{
			setFootState(DONE);
		}
	}
	
	/**
	 * Measures a view that is not attached, using a width spec built from a zero, unspecified
	 * parent spec. The height is exact only when the layout params give a positive height;
	 * otherwise it is unspecified, so a WRAP_CONTENT header reports its natural height.
	 */
	public final void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
}
