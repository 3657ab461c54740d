/*
 * Shows the members named in a comma-separated "onconid" extra as a four-column grid. Tapping a
 * member opens that member's contact detail, and the clear button clears chat messages for the
 * whole id string. onCreate fills the member list and the sizes before initView and updateGrid,
 * which read them. The grid's height is set by hand from its row count, and its touch listener
 * keeps the enclosing scroll view from taking the grid's gestures.
 */
package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.util.ArrayList;

import unnamed.ChatMessageHelper;
import unnamed.ContactNavigator;
import unnamed.GroupMemberAdapter;
import unnamed.IMManager;
import unnamed.ImageUtil;

public class IMBatchSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnTouchListener {

	public ArrayList<String> memberIds;// 成员onconid集合
	public GridView gridView;
	public LinearLayout.LayoutParams gridParams;// 控制grid高度
	public GroupMemberAdapter adapter;
	public int itemHeight;// 每项动态网格的高度
	/**
	 * Raw extra, kept whole and passed unsplit to the message clearing call.
	 */
	public String onconIds;
	public ScrollView scrollView;
	
	public final void initView() {

		gridView = (GridView) findViewById(R.id.im_group_setting_GridView_list);
		scrollView = (ScrollView) findViewById(R.id.im_group_setting_SV);

		updateGrid();

	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.im_group_setting_RL_clearAllMsgs) {
		    IMManager.getInstance().clearThreadMessages(onconIds);
	        super.toastToMessage(R.string.clear_end);
		} 
		super.onClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_im_batch_setting);
		memberIds = new ArrayList<String>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			onconIds = bundle.getString("onconid");
			// Each comma-separated piece becomes one member, in order, and grid positions index
			// this list.
			String[] ids = onconIds.split(",");
			if(ids != null && ids.length > 0) {
				for(String id : ids) {
					memberIds.add(id);
				}
			}
		} else {
			onconIds = null;
		}
		gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int px = ImageUtil.dip2px(IMBatchSettingActivity.this, 10);
		gridParams.topMargin = px;
		gridParams.leftMargin = px;
		gridParams.rightMargin = px;

		itemHeight = ImageUtil.dip2px(IMBatchSettingActivity.this, 87);

		initView();
		setListeners();
	}

	/**
	 * 成员grid设置
	 */
	public final void updateGrid() {
		int size = memberIds.size();
		// Rows round up: 9 members give 9/4 = 2, plus one for the remainder, so 3 rows and a
		// height of 3 * itemHeight; 18 members give 5 rows, which the cap below cuts to 4.
		int rows = (size) / 4;//每行4个
		if (size % 4 != 0) {
			rows++;
		}
		int height;
		if (rows > 4) { //最多显示4行
			height = itemHeight * 4;
		} else {
			height = rows * itemHeight;
		}
		gridParams.height = height;
		gridView.setLayoutParams(gridParams);

		// The adapter is built once; later calls only swap its data, passing an empty second list
		// each time.
		if (adapter == null) {
			adapter = new GroupMemberAdapter(this, memberIds, new ArrayList<String>(), false);
			gridView.setAdapter(adapter);
		} else {
			adapter.setData(memberIds, new ArrayList<String>());
		}

		scrollView.smoothScrollTo(0, 0);
	}

	public final void setListeners() {
		gridView.setOnItemClickListener(this);
		gridView.setOnTouchListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only NORMAL mode acts, and position maps straight into memberIds, the list the adapter
		// was given.
		switch (adapter.getMode()) {
		case NORMAL:// 正常点击查看成员详情
			ContactNavigator.startContactDetail(IMBatchSettingActivity.this,
					ChatMessageHelper.findMember(memberIds.get(position)));
			break;
		default:
			break;
		}

	}

	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // While a finger is down or moving in the grid, the scroll view is told not to
            // intercept, so the grid can scroll itself; the flag is released on up or cancel.
            scrollView.requestDisallowInterceptTouchEvent(true);        
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            scrollView.requestDisallowInterceptTouchEvent(false);
            break;
        }
		// Returning false leaves the event to the grid's own handling, so item clicks still fire.
		return false;
	}

	

}
