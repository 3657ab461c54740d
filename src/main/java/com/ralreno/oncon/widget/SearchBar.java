package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * 搜索框：输入框加搜索按钮。键盘的搜索键或按钮触发 search()，输入清空时触发 clear()，
 * 每次输入变化触发 textChanged()。The screens name the same input editText, searchEdit,
 * searchEditText or searchInput, and the listener searchListener or onSearchListener.
 */
public class SearchBar extends LinearLayout {

    public interface SearchListener {
        void clear();

        void search();
    }

    public interface OnSearchListener extends SearchListener {
    }

    public interface TextChangedListener {
        void textChanged();
    }

    public EditText editText;
    public EditText searchEdit;
    public EditText searchEditText;
    public EditText searchInput;
    public Button searchButton;

    public SearchListener searchListener;
    public SearchListener onSearchListener;
    public TextChangedListener textChangedListener;

    public SearchBar(Context context) {
        super(context);
        initView(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 输入框清除焦点后焦点落在搜索框本身，不再回到输入框
        setFocusableInTouchMode(true);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(R.string.search);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit = searchEditText = searchInput = editText;
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        searchButton = new Button(context);
        searchButton.setText(R.string.search);
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        searchButton.setOnClickListener(v -> search());
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null) {
                    textChangedListener.textChanged();
                }
                if (s.length() == 0 && listener() != null) {
                    listener().clear();
                }
            }
        });
    }

    public SearchListener listener() {
        return searchListener != null ? searchListener : onSearchListener;
    }

    public void search() {
        if (listener() != null) {
            listener().search();
        }
    }

    /** 进入界面时让输入框获得焦点 */
    public void init() {
        editText.requestFocus();
    }

    /** 清空输入（已空时不再触发 clear()，否则在 clear() 里调用 reset 会无限递归） */
    public void reset() {
        if (editText.length() > 0) {
            editText.setText("");
        }
    }
}
