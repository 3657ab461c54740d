// Stand-in for linphone's AddressText: the number field of a call, with the name to show for it.
package org.linphone.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AddressText extends EditText {
    public String displayedName;

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayedName(String name) {
        displayedName = name;
    }
}
