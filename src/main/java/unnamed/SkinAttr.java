package unnamed;

import android.view.View;

/**
 * 皮肤属性：资源类型（"color"/"drawable"）与资源名，apply 时设到控件上
 */
public abstract class SkinAttr {
	public String valueType;
	public String valueName;

	/**
	 * Subclasses set the named resource on the view.
	 */
	public abstract void apply(View v);
}
