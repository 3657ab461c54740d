/*
 * Implements a pull-down header for a vertical layout: an ad view sits above a search bar and a
 * list, hidden by a negative top margin equal to its measured height. onInterceptTouchEvent takes
 * a downward drag only when the list child is at its top, and the move handler then lowers the ad
 * view by half the drag while stepping RefreshState from NORMAL to PULL_REFRESH to
 * RELEASE_REFRESH. On release the Scroller animates the margin back, and computeScroll applies
 * each frame, clamping at the hidden position. The drag fields downY, lastY and isDragging are
 * shared by the touch callbacks, and isDragging is cleared on ACTION_UP.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.SearchBar;

public class IMADLinearLayout extends LinearLayout {
	public IMADLinearLayout.RefreshState state;
	public Scroller scroller;
	public int downY;
	public int lastY;
	public View refreshView;
	public SearchBar searchBar;
	/**
	 * Measured height of the ad view; refreshOffset is its negation and is the top margin at which
	 * the view is fully hidden.
	 */
	public int refreshHeight;
	public int refreshOffset;
	public boolean isDragging;
	public View listLayout;
	public Context context;

	public IMADLinearLayout(Context context, AttributeSet attr) {
		super(context, attr);
		this.state = IMADLinearLayout.RefreshState.NORMAL;
		IMADLinearLayout.LoadStatus loadStatus = IMADLinearLayout.LoadStatus.NORMAL;
		this.isDragging = false;

		this.context = context;

		this.initViews();
	}

	public final void initViews() {
		this.scroller = new Scroller(this.context);
		this.searchBar = new SearchBar(this.context);
		this.listLayout = LayoutInflater.from(this.context).inflate(R.layout.app_im_thread_list_list, (ViewGroup) null);
		this.refreshView = LayoutInflater.from(this.context).inflate(R.layout.app_im_thread_list_ad, (ViewGroup) null);
		// The view has no parent yet, so it is measured by hand to learn its natural height before
		// the negative margin is computed.
		this.measureView(this.refreshView);
		this.refreshHeight = this.refreshView.getMeasuredHeight();
		// The ad view starts hidden above the top through a negative top margin.
		this.refreshOffset = this.refreshHeight * -1;
		// The height equals the measured height, so a margin of refreshOffset hides the view
		// exactly. Children are added in the order ad view, search bar, list, and isListAtTop
		// relies on that order.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, -this.refreshOffset);
		params.topMargin = this.refreshOffset;
		params.gravity = Gravity.CENTER;
		this.addView(this.refreshView, params);
		this.addView(this.searchBar);
		this.addView(this.listLayout);
	}

	public final void animateRefreshBack() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.refreshView.getLayoutParams();
		int topMargin = params.topMargin;
		// startScroll moves from the current margin by refreshOffset, so the target passes the
		// hidden position: with height 200 and margin -100 it runs toward -300, and the clamp in
		// computeScroll stops the margin at -200.
		this.scroller.startScroll(0, topMargin, 0, this.refreshOffset);
		this.invalidate();
	}

	/**
	 * The framework calls this while drawing; each step applies the Scroller's current Y as the
	 * top margin and invalidates to get the next frame, until the Scroller finishes.
	 */
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			int currY = this.scroller.getCurrY();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.refreshView.getLayoutParams();
			params.topMargin = Math.max(currY, this.refreshOffset);
			this.refreshView.setLayoutParams(params);
			this.refreshView.invalidate();
			this.invalidate();
		}

	}

	public final boolean isListAtTop() {
		boolean isAtTop = false;
		if (this.getChildCount() > 1) {
			// Child 2 is the list layout added after the ad view and the search bar.
			View view = this.getChildAt(2);
			if (view instanceof ListView) {
				boolean isAtTop1;
				// The list counts as at its top when position 0 is the first visible row and that
				// row's top lies within 3 pixels of the list's top padding.
				isAtTop1 = Math.abs(((ListView) view).getChildAt(0).getTop() - ((ListView) view).getListPaddingTop()) < 3;
				if (isAtTop1 && ((ListView) view).getFirstVisiblePosition() == 0) {
					isAtTop = true;
				}
			} else if (view instanceof ScrollView && ((ScrollView) view).getScrollY() == 0) {
				return true;
			}

		}
		return isAtTop;
	}

	/**
	 * Only decides whether to take over the gesture: a move of more than 6 raw pixels downward
	 * since the previous event, while the list is at its top, returns true, and later events then
	 * go to onTouchEvent.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		int event = ev.getAction();
		int y = (int) ev.getRawY();
		switch (event) {
			case MotionEvent.ACTION_DOWN:
				this.lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaY = y - this.lastY;
				this.lastY = y;
				if (deltaY > 6 && this.isListAtTop()) {
					intercept = true;
				}
				break;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				this.onActionDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				this.onActionMove(event);
				break;
			case MotionEvent.ACTION_UP:
				this.onActionUp(event);
				break;
		}

		return true;
	}

	public void setRefreshViewLP(int deltaY) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.refreshView.getLayoutParams();
		// The margin follows half the drag: with refreshOffset -200, a drag of 100 gives -150.
		// deltaY / 2 is integer division.
		params.topMargin = (int) ((float) this.refreshOffset + deltaY / 2);
		this.refreshView.setLayoutParams(params);
		this.refreshView.invalidate();
		this.invalidate();
	}

	public void onActionDown(MotionEvent event) {
		// The DOWN of an intercepted gesture went to a child, so a drag can also begin in
		// onActionMove, which sets downY from the first move it sees.
		if (!this.isDragging) {
			this.downY = (int) event.getY();
			this.lastY = (int) event.getY();
			this.isDragging = true;
		}

	}

	public void onActionMove(MotionEvent event) {
		this.lastY = (int) event.getY();
		if (!this.isDragging) {
			this.downY = (int) event.getY();
			this.isDragging = true;
		}
		// Moves are ignored in LOADING. In RELEASE_REFRESH the margin stops following the finger
		// and stays where it was when the threshold was passed.
		if (this.isDragging && this.state != IMADLinearLayout.RefreshState.LOADING) {
			int deltaY = this.lastY - this.downY;
			switch (this.state) {
				case NORMAL:
					if (deltaY > 0) {
						this.setRefreshViewLP(deltaY);
						this.setState(IMADLinearLayout.RefreshState.PULL_REFRESH);
					}
					break;
				case PULL_REFRESH:
					this.setRefreshViewLP(Math.max(deltaY, 0));
					if (deltaY < 0) {
						this.setState(IMADLinearLayout.RefreshState.NORMAL);
					} else if (deltaY > this.refreshHeight) {
						this.setState(IMADLinearLayout.RefreshState.RELEASE_REFRESH);
					}
					break;
				case RELEASE_REFRESH:
					break;
			}

		}
	}

	public void onActionUp(MotionEvent event) {
		// Both pulled states return to NORMAL with the slide-back animation. A release in NORMAL
		// leaves the margin untouched.
		this.isDragging = false;
		if (this.state != IMADLinearLayout.RefreshState.LOADING) {
			switch (this.state) {
				case RELEASE_REFRESH:
					this.setState(IMADLinearLayout.RefreshState.NORMAL);
					this.animateRefreshBack();
					break;
				case PULL_REFRESH:
					this.setState(IMADLinearLayout.RefreshState.NORMAL);
					this.animateRefreshBack();
					break;
			}

		}
	}

	public final void setState(IMADLinearLayout.RefreshState state) {
		switch (state) {
			case NORMAL:
			case PULL_REFRESH:
			case RELEASE_REFRESH:
			case LOADING:
				this.state = state;
				break;
		}

	}

	/**
	 * Width comes from the view's own layout width against a parent size of 0. Height is exact
	 * only for a positive fixed height; otherwise the spec is unspecified (mode 0), so wrap
	 * content reports the full natural height.
	 */
	public final void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int childHeightSpec;
		int lpHeight = params.height;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, 0);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}

	public static enum LoadStatus {
		NORMAL,
		LOADING,
		OVER;

		private LoadStatus() {
		}
	}

	public static enum RefreshState {
		NORMAL,
		PULL_REFRESH,
		RELEASE_REFRESH,
		LOADING;

		private RefreshState() {
		}
	}
}
