package unnamed;

import android.view.animation.Animation;

/**
 * This listener allows you to easily ignore repeated animation events and
 * still be able to extend from AnimationListener. 
 */
public abstract class RepeatIgnoringAnimationListener implements Animation.AnimationListener {

	/**
	 * Repeat events do nothing unless a subclass overrides this.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
		
		//ignore repeats by default
	}
}
