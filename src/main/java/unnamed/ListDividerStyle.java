/*
 * Skin attribute that restyles a ListView divider. A "color" value becomes a ColorDrawable of
 * dividerHeight pixels, and a "drawable" value is used as is, keeping the list's current height.
 * Views that are not ListViews and other value types are left untouched.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

public class ListDividerStyle extends SkinAttr {
	public int dividerHeight = 1;

	@Override
	public void apply(View v) {
		if(v instanceof ListView) {
			ListView list = (ListView)v;
			if("color".equals(valueType)) {
				int temp = StringResolver.getInstance().getColor(valueName);
				list.setDivider(new ColorDrawable(temp));
				list.setDividerHeight(dividerHeight);
			}else if("drawable".equals(valueType)) {
				list.setDivider(StringResolver.getInstance().getDrawable(valueName));
			}
		}
	}
}
