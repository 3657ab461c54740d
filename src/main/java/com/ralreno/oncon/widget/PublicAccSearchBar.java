package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;

/**
 * 公众号搜索框：搜索图标、输入框和搜索按钮，点击由界面自己处理。
 */
public class PublicAccSearchBar extends LinearLayout {

    public ImageView searchIcon;
    public EditText searchEdit;
    public Button searchButton;

    public PublicAccSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        searchIcon = new ImageView(context);
        searchIcon.setImageResource(android.R.drawable.ic_menu_search);
        addView(searchIcon);
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setHint(R.string.enter_public_acc_name);
        // Shows a search key on the keyboard, but nothing here reacts to it. The host must add its
        // own editor action listener.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Zero width with weight 1 lets the field fill the space between the icon and the button.
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        searchButton = new Button(context);
        searchButton.setText(R.string.search);
        addView(searchButton);
    }
}
