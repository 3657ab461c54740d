/*
 * Wraps one drawable in a state list and tints it with filterColor in SRC_ATOP mode only while the
 * view is selected; both states show the same drawable, so only the tint changes.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 染色 图片
 */
public class ColorFilterStateDrawable extends StateListDrawable {

	public int filterColor;

	public ColorFilterStateDrawable(Drawable d, int color) {
		super();
		this.filterColor = color;
		addState(new int[] { android.R.attr.state_selected }, d);
		addState(new int[] {}, d); // 默认
	}

	/**
	 * The filter is set before super.onStateChange picks the state drawable, and isStateful
	 * returning true makes views deliver state changes.
	 */
	@Override
	public boolean onStateChange(int[] states) {
		boolean statePressedOrChecked = false;
		for (int state : states) {
			if (state == android.R.attr.state_selected) {
				statePressedOrChecked = true;
				break;
			}
		}
		if (statePressedOrChecked) {
			super.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
		} else {
			super.clearColorFilter();
		}
		return super.onStateChange(states);
	}

	@Override
	public boolean isStateful() {
		return true;
	}
}
