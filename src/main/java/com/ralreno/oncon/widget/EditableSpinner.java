/*
 * A text field paired with a drop-down list, where the user can type a value or pick a string from
 * a popup list shown under the field. initView inflates the field, a clear icon and an arrow icon,
 * applies the hint and a 20-character limit, builds a PopupWindow around a ListView, and then
 * wires the listeners. The arrow opens or closes the popup only after setAdapter has supplied a
 * non-empty adapter. Picking a row copies its string into the field and closes the popup. The
 * clear icon shows only while the field has text, and it hides when focus leaves. onLayout resizes
 * the popup to match the widget on every layout pass.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralreno.oncon.R;

import unnamed.ImageUtil;
import unnamed.StringUtils3;

public class EditableSpinner extends RelativeLayout {

    public Context context;

    //组件：
    public EditText input;
    /**
     * Hidden at start and whenever the field is empty or loses focus; tapping it empties the
     * field.
     */
    public ImageView clearIcon;
    public ImageView arrowIcon;
    /**
     * Created in initView with width 0; the real width is applied in onLayout.
     */
    public PopupWindow popup;
    public ListView listView;
    /**
     * Stays null until setAdapter is called, so the arrow listener checks it before opening the
     * popup; item clicks read the chosen text from it.
     */
    public ArrayAdapter<String> adapter;

    public View popupView;

    //各参数：
    public Integer hintRes = 0;
    public Integer hintColorRes = 0;

    /**
     * Set from ImageUtil.dip2px(context, -6) in each constructor. onLayout adds it to the popup
     * width, and the arrow passes half of it as both the x and y shift, so an offset of -12 moves
     * the popup 6 pixels left and 6 up.
     */
    public int offset = 0;//下拉框的偏移量
    public int popupWidth = 0;//下拉框的宽度


    /**
     * In edit mode this returns before initView, so input, icons and popup stay null; onLayout
     * makes the same check before touching the popup.
     */
    public EditableSpinner(Context context) {
        super(context);
        this.context = context;
        if (this.isInEditMode()) {
            return;
        }
        offset = ImageUtil.dip2px(context, -6);
        ImageUtil.dip2px(context, -2);
        initView();
    }

    /**
     * The hint and hint-colour resource ids must be read before initView, because
     * applyHintAndFilters uses them; 0 means the attribute was absent.
     */
    public EditableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (this.isInEditMode()) {
            return;
        }
        // Retrieve attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditableSpinnerAttrs);
        hintRes = a.getResourceId(R.styleable.EditableSpinnerAttrs_es_hint, 0);
        a.getResourceId(R.styleable.EditableSpinnerAttrs_es_textColor, 0);
        hintColorRes = a.getResourceId(R.styleable.EditableSpinnerAttrs_es_textColorHint, 0);
        a.getInt(R.styleable.EditableSpinnerAttrs_eswidth, 0);
        a.getInt(R.styleable.EditableSpinnerAttrs_esheight, 0);

        offset = ImageUtil.dip2px(context, -6);
        ImageUtil.dip2px(context, -2);
        initView();
    }

    /**
     * Follows the same steps as the two-argument constructor, with a default style passed to the
     * superclass.
     */
    public EditableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (this.isInEditMode()) {
            return;
        }
        // Retrieve attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditableSpinnerAttrs);
        hintRes = a.getResourceId(R.styleable.EditableSpinnerAttrs_es_hint, 0);
        a.getResourceId(R.styleable.EditableSpinnerAttrs_es_textColor, 0);
        hintColorRes = a.getResourceId(R.styleable.EditableSpinnerAttrs_es_textColorHint, 0);
        a.getInt(R.styleable.EditableSpinnerAttrs_eswidth, 0);
        a.getInt(R.styleable.EditableSpinnerAttrs_esheight, 0);

        offset = ImageUtil.dip2px(context, -6);
        ImageUtil.dip2px(context, -2);
        initView();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isInEditMode()) {
            return;
        }
        // The width follows the widget's own width. For a 300-pixel-wide widget with offset -12,
        // the width is 300 - 12 - 10 = 278. Because it is set on each layout, the popup picks up
        // size changes before it is next shown.
        popupWidth = (r - l) + offset - 10;
        popup.setWidth(popupWidth);
    }

    /**
     * 重新设置ArrayAdapter
     */
    public void setAdapter(ArrayAdapter<String> adapter){
        // The arrow and item-click listeners read this field, so the list and the text copied on
        // selection both come from the same adapter.
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
    }

    /**
     * 设置EditText的值
     */
    public void setValue(String value){
        // This goes through the TextView filters and the text watcher, so text over 20 characters
        // is cut, and the clear icon is shown whenever the result is non-empty.
        input.setText(value);
    }

    /**
     * 获取EditText的值
     */
    public String getValue(){
        return input.getText().toString();
    }

    /**
     * 初始化各组件
     */
    public final void initView() {
        //装配EditText及其点击事件
        LayoutInflater.from(getContext()).inflate(R.layout.editable_spinner, this);
        input = (EditText) findViewById(R.id.editable_spinner_ET);
        clearIcon = (ImageView) findViewById(R.id.editable_spinner_IV_del);
        arrowIcon = (ImageView) findViewById(R.id.editable_spinner_IV);
        // Must run after the three lookups, because it writes to input and clearIcon.
        applyHintAndFilters();

        //装配下拉框及其ListView组件
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.editable_spinner_list, null);
        listView = (ListView) popupView.findViewById(R.id.editable_spinner_list_LV);
        // The last argument makes the popup focusable, so it takes touches and key events while
        // shown.
        popup = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A PopupWindow needs a background drawable to close on an outside touch or the back key
        // on older platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable());

        //初始化各事件监听
        initListeners();

    }

    /**
     * 初始化各事件监听
     */
    public final void initListeners() {
        //编辑框TextChange监听
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs after every change, including setValue and list picks, so the icon always
                // matches whether the field has text.
                if (StringUtils3.length(arg0.toString()) > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });


        //文本框点击
        input.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the field only closes an open list; opening the list is left to the
                // arrow.
                if (popup.isShowing()) {//如果下拉框在显示中的点击了文本框时，此时应收起下拉箭头
                    input.requestFocus();
                    popup.dismiss();
                }
            }
        });


        //文本框焦点更改监听
        input.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The icon may show only while the field is focused and has text; losing focus
                // always hides it.
                if (hasFocus) {
                    if (StringUtils3.length(((EditText) v).getText().toString()) > 0) {
                        clearIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearIcon.setVisibility(View.GONE);
                    }
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });

        //下拉项点击事件监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // arg2 is the clicked row's position in the adapter; its string replaces the field
                // text before the popup closes.
                input.setText(adapter.getItem(arg2));
                input.requestFocus();
                popup.dismiss();
            }
        });


        //下拉箭头点击监听
        arrowIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no adapter, or an empty one, the arrow does nothing.
                if (adapter != null && !adapter.isEmpty()) {
                    if (popup.isShowing()) {
                        popup.dismiss();
                    } else {
                        // The popup is anchored under the input field, not under the arrow,
                        // shifted by half the offset on both axes.
                        popup.showAsDropDown(input, offset / 2, offset / 2);
                    }
                }
            }
        });

        //清除按钮点击监听
        clearIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Focus is taken before clearing so the field stays active; the icon is hidden
                // explicitly as well as by the watcher.
                input.requestFocus();
                input.setText("");
                clearIcon.setVisibility(View.GONE);

            }
        });

    }

    /**
     * 设置EditText的提示以及过滤长度
     */
    public final void applyHintAndFilters() {
        // A resource id of 0 means the attribute was not given, so the EditText keeps its own hint
        // or colour.
        if (hintRes != 0) input.setHint(hintRes);
        if (hintColorRes != 0) input.setHintTextColor(getResources().getColorStateList(hintColorRes));
        clearIcon.setVisibility(View.GONE);
        // Replaces any filters from the layout with a single limit of 20 characters.
        input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20),
        });
    }

    /**
     * 添加EditText的文本变化监听
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        // Added watchers run alongside the built-in watcher that toggles the clear icon.
        input.addTextChangedListener(textWatcher);
    }

}
