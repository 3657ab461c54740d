/*
 * Shows an enterprise's department tree one level at a time, with a synthetic "zs" entry for a
 * department's direct members placed before its subdepartments. setValues loads departments and
 * members through the local helpers, caches the displayed list per depth in levelCache and the
 * department id per depth in levelDepIds, and feeds the list adapter. onItemClick either descends
 * a level or opens MemberActivity, and go_back steps up by reading those caches. The title's right
 * button opens a management web page at the root, or finds the department's chat group, asking the
 * server through findOrCreateRoom when none is stored.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.DepRoomRelationData;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.SettingInfoData;
import com.ralreno.oncon.data.TitleTopCenterData;
import com.ralreno.oncon.data.db.DepRoomRelationHelper;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AccountRequest2;
import unnamed.AnalyticsAgent;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.CircleSpaceDialog;
import unnamed.DepartmentListAdapter;
import unnamed.EventConst;
import unnamed.IMManager;
import unnamed.StringUtils3;
import unnamed.TitleMenuPopup;

/**
 * 部门和成员
 * 
 */
public class DepartmentActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Created once by setValues and afterwards only notified, since it holds adapterData, which is
     * refilled in place.
     */
    public DepartmentListAdapter adapter;

    /**
     * Saved from the title before MemberActivity is opened, so onResume can put the same title
     * back when the user returns.
     */
    public String titleCenterValue = "";// 标题中部文字

    /**
     * Subdepartments of currentDepId as last loaded, without the "zs" entry.
     */
    public ArrayList<DepartmentData> currentDepartments;
    public ArrayList<DepartmentData> subDepartments;
    /**
     * The list built for the current level, with the "zs" entry first when members exist; this is
     * what levelCache stores.
     */
    public ArrayList<DepartmentData> displayDepartments;
    public ListView listView;
    public DepartmentHelper departmentHelper;
    public MemberHelper memberHelper;
    /**
     * members is what setValues counts into the "zs" entry; directMembers is the latest lookup,
     * used to decide whether that entry is shown and whether MemberActivity has anyone to list.
     */
    public ArrayList<MemberData> members;
    public ArrayList<MemberData> directMembers;
    /**
     * "0" is treated as the enterprise root; go_back and the title button compare against it to
     * pick the root behaviour.
     */
    public String currentDepId = "0";
    /**
     * Keys are the depth as a decimal string, so level 2 is stored under "2"; values are the
     * displayed lists for that depth.
     */
    public HashMap<String, Object> levelCache = new HashMap<String, Object>();
    /**
     * Depth below the root; 0 is the root list, where back leaves the activity.
     */
    public int level = 0;
    /**
     * Uses the same string keys as levelCache and holds the department id shown at each depth, so
     * going back can restore currentDepId.
     */
    public HashMap<String, String> levelDepIds = new HashMap<String, String>();
    /**
     * Exactly what the ListView shows: levelCache's list for the current level, minus the first
     * "zs" entry when that department has no direct members.
     */
    public ArrayList<DepartmentData> adapterData;
    public DepartmentData allMembersItem;
    public TitleView titleView;
    public String enterCode;
    /**
     * When false, setValues uses the lists onItemClick just fetched instead of querying again;
     * setValues sets it back to true after each run that finds a cache.
     */
    public boolean loadFromDb = true;
    /**
     * When false, setValues leaves levelCache and levelDepIds untouched, so going back reuses the
     * upper level's cached list instead of rebuilding it.
     */
    public boolean storeLevel = true;
    
    public TitleMenuPopup titleMenu;
    /**
     * Tells onItemClick to add one to the clicked position, because the adapter then lacks the
     * "zs" entry that levelCache still holds at index 0.
     */
    public boolean skipFirstItem = true;// 列表首项（直属成员项）是否被跳过
    
    public String enterName;
    
    public DepRoomRelationHelper roomRelationHelper;
    
    /**
     * Empties the per-level caches and all loaded lists but leaves level and currentDepId as they
     * are, so callers follow it with finish.
     */
    public void clear(){
        if(levelCache!=null)
            levelCache.clear();
        if(levelDepIds!=null)
        	levelDepIds.clear();
        if(currentDepartments!=null)
        	currentDepartments.clear();
        if(subDepartments!=null)
        	subDepartments.clear();
        if(displayDepartments!=null)
            displayDepartments.clear();
        if(members!=null)
        	members.clear();
        if(directMembers!=null)
        	directMembers.clear();
    }

    /**
     * Steps one level up, or closes at the root. Example: from level 2, level becomes 1 and
     * currentDepId is read from levelDepIds under "1".
     */
    public final void go_back() {
        if (level == 0) {
            finish();
            levelCache.clear();
            levelDepIds.clear();
            return;
        }
        level--;
        // Keeps setValues from overwriting the cache at the new level; the list shown comes from
        // levelCache, even though setValues still reloads currentDepartments and members from the
        // database.
        storeLevel = false;
        currentDepartments = (ArrayList<DepartmentData>) levelCache.get("" + level);
        currentDepId = levelDepIds.get("" + level);
        // With circle space on, the right button shows the add-circle icon below the root and the
        // close-team icon at the root, matching the two branches in onClick.
        if(AppConfig.circleSpaceEnabled){
        	if(!"0".equals(currentDepId)){
        		titleView.setRightImg(R.drawable.ic_add_circle_space);
        	}else {
        		titleView.setRightImg(R.drawable.ic_close_team);
        	}
        }
        setValues();
        // Falls back to the enterprise name when the department has no stored detail or its name
        // is empty.
        DepartmentData detail = departmentHelper.findDetail(enterCode, currentDepId);
        if(detail!=null&&!StringUtils3.isEmpty(detail.deptname)){
        	titleView.setTitle(detail.deptname);
        }else {
        	titleView.setTitle(enterName);
        }
    }

    public void initContentView() {
        // requestWindowFeature has to run before setContentView, which is why onCreate calls this
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_department);
    }

    public void initViews() {
        listView = (ListView) findViewById(R.id.dep_listview);
        titleView = (TitleView) findViewById(R.id.department_title);
        if (MyApplication.getApplicationInstance().preferences.isTeamEntryEnabled()) {
        	titleView.setRightImg(R.drawable.ic_close_team);
        }else {
        	titleView.setRightImgVisible(false);
        }
        
        // The activity must be started with extras holding "org_enter_code" and "org_enter_name";
        // setValues needs enterCode right after this.
        Bundle bundle = getIntent().getExtras();
        enterCode = bundle.getString("org_enter_code");
        enterName = bundle.getString("org_enter_name");
        titleView.setTitle(enterName);
        
        roomRelationHelper = new DepRoomRelationHelper(AccountData.getInstance().getUsername());
    }
    
    @Override
    public void onClick(View v) {
    	super.onClick(v);
        if(v.getId()==R.id.common_title_TV_left){
            go_back();
        }else if (v.getId() == R.id.dep_go_back) {
            if (level == 0) {
                finish();
                levelCache.clear();
                levelDepIds.clear();
                return;
            }
            level--;
            storeLevel = false;
            currentDepartments = (ArrayList<DepartmentData>) levelCache.get(""
                    + level);
            currentDepId = levelDepIds.get("" + level);
            setValues();
        } else if (v.getId() == R.id.dep_go_home) {
        	// Reports an analytics event, drops the caches and closes the activity, whatever the
        	// depth.
        	AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.DEPARTMENT_GO_HOME, null, null);
            clear();
            finish();
        }else if(v.getId()==R.id.common_title_TV_center_linear){
        	if(titleMenu!=null)
        	    titleMenu.showMenu(v);
        }else if(v.getId()==R.id.common_title_TV_right){
        	// At the root the right button opens AppConfig.manageEnterpriseUrl in WebViewActivity;
        	// in a department it looks up that department's chat room.
        	if("0".equals(currentDepId)){
        		Intent intent = new Intent(this, com.ralreno.oncon.activity.WebViewActivity.class);
        		intent.putExtra("url", AppConfig.manageEnterpriseUrl);
        		intent.putExtra("manageentercode", enterCode);
        		startActivity(intent);
        	}else {
                // 是否有当前部门的群组
        		String dep_room_id = roomRelationHelper.getRoomIdByDepId(currentDepId, enterCode);
        		// With no stored room id the server is asked, and the answer arrives through
        		// messageHandler.
        		if(StringUtils3.isEmpty(dep_room_id)){
        			findOrCreateRoom(enterCode, "0",currentDepId);
        		}else {
        			// A known room id opens the group chat only if IMManager has that group;
        			// otherwise the no_exit_room dialog is shown for it.
        			if(IMManager.getInstance().isGroupExist(dep_room_id)){
        				Intent intent = new Intent(this,IMGroupMessageListActivity.class);
        				intent.putExtra("data",dep_room_id);
        				startActivity(intent);
        			}else {
        				new CircleSpaceDialog(this, getResources().getString(R.string.no_exit_room), 0, R.style.CircleSpaceDialog, dep_room_id, AccountData.getInstance().getBindphonenumber()).show();
        			}
        		}
        	}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and enterCode are set up before setValues queries the helpers, and the title menu
        // is built last.
        initContentView();
        initViews();
        setValues();
        setListeners();
        initTitleMenu();
    }

    /**
     * 查找部门的群组
     * @param enter_code 企业id
     * @param roomtype 房间类型
     * @param depid 部门id
     */
    public void findOrCreateRoom(final String enter_code,String roomtype,String depid) {
    	// Queries the department-room relation for this account's bound phone number; the callback
    	// only posts to messageHandler and does no UI work itself.
    	try {
			new AccountRequest2(this, new AccountRequest2.ApiResultCallback() {
				@Override
				public void finish(ApiResult result) {
					String ret = result.getStatus();
					@SuppressWarnings("unchecked")
					ArrayList<DepRoomRelationData> buddies = (ArrayList<DepRoomRelationData>) result.getData();
					// Only status "0" with at least one relation counts as success; the relations
					// are stored through roomRelationHelper, the helper onClick reads room ids
					// from.
					if ("0".equals(ret) && buddies != null && buddies.size() > 0) {
						roomRelationHelper.add(buddies, enter_code, false);
						// Only the first relation's room id is passed on, and it can still be
						// empty, which the handler answers with the no_circle_or_create dialog.
						String group_id ="";
						if(buddies.size()>0){
							DepRoomRelationData depRoomRelationData = buddies.get(0);
							group_id = depRoomRelationData.roomid;
						}
						
						// Message 0 carries the room id in obj; message 1 means the query failed
						// or returned nothing.
						messageHandler.obtainMessage(0,group_id).sendToTarget();
					} else {
						messageHandler.obtainMessage(1).sendToTarget();
					}
				}
			}).queryDepRoomRelation(enter_code,AccountData.getInstance().getBindphonenumber(),roomtype,depid);
		} catch (Exception e) {
			e.getStackTrace();
		}
    }
    
    
    /**
     * Created while the activity is constructed on the main thread, so it is bound to that looper
     * and handleMessage may touch views and start activities.
     */
    public DepartmentMessageHandler messageHandler = new DepartmentMessageHandler();
    
    public class DepartmentMessageHandler extends Handler{
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    		case 0:
    			String group_id = (String) msg.obj;
    			// An empty room id shows the no_circle_or_create dialog; a known id opens the chat
    			// or the no_exit_room dialog, the same as onClick.
    			if(StringUtils3.isEmpty(group_id)){
    				new CircleSpaceDialog(DepartmentActivity.this, getResources().getString(R.string.no_circle_or_create), 1, R.style.CircleSpaceDialog, group_id, AccountData.getInstance().getBindphonenumber()).show();
    			}else {
    				if(IMManager.getInstance().isGroupExist(group_id)){
    					Intent intent = new Intent(DepartmentActivity.this,IMGroupMessageListActivity.class);
    					intent.putExtra("data",group_id);
    					startActivity(intent);
    				}else {
    					new CircleSpaceDialog(DepartmentActivity.this, getResources().getString(R.string.no_exit_room), 0, R.style.CircleSpaceDialog, group_id, AccountData.getInstance().getBindphonenumber()).show();
    				}
    			}
    			break;
    		case 1:
    			toastToMessage(R.string.dep_circle);
    			break;
    		}
    	}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (parent.getId() == R.id.dep_listview) {
            DepartmentData departmentData = new DepartmentData();
            // The clicked row is read from levelCache, not adapterData, so position is shifted
            // when the adapter omits the "zs" entry. Example: with skipFirstItem true, row 0 maps
            // to cached index 1, the first subdepartment.
            if (levelCache != null) {
                if (skipFirstItem)
                    departmentData = ((ArrayList<DepartmentData>) levelCache
                            .get("" + level)).get(position + 1);
                else {
                    departmentData = ((ArrayList<DepartmentData>) levelCache
                            .get("" + level)).get(position);
                }

            }
            // The "zs" entry is built by setValues with the current enterCode, so enterCode stays
            // the same for it.
            enterCode = departmentData.enter_code;
            String dep_id = departmentData.deptid;
            if (departmentHelper == null) {
                departmentHelper = new DepartmentHelper(AccountData.getInstance().getUsername());
            }
            if (memberHelper == null)
                memberHelper = new MemberHelper(AccountData.getInstance().getUsername());

            // The "zs" entry opens MemberActivity for the department's direct members with parent
            // "0", unless the member lookup returns null.
            if ("zs".equals(departmentData.deptname)) {
                directMembers = memberHelper.findAll(enterCode,
                        departmentData.deptid);
                if (directMembers == null) {
                    toastToMessage(R.string.department_no_directly_person);
                    return;
                }

                titleCenterValue = titleView.getCenterValue();
                Intent intent = new Intent();
                intent.setClass(DepartmentActivity.this, MemberActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("dep_enter_code", enterCode);
                bundle.putString("dep_dep_id", dep_id);
                bundle.putString("parent", "0");
                bundle.putString("dep_name", departmentData.deptname);
                intent.putExtras(bundle);
                DepartmentActivity.this.startActivity(intent);
            } else {
                // A non-null result from findParent2 is treated as the department's subdepartments
                // and the view descends one level; null sends the click to MemberActivity instead.
                subDepartments = departmentHelper.findParent2(enterCode,
                        dep_id);
                if (subDepartments != null) {
                    currentDepartments = subDepartments;
                    currentDepId = dep_id;
                    directMembers = memberHelper.findAll(enterCode,
                            currentDepId);
                    if (directMembers != null) {
                        members = directMembers;
                    }

                    // loadFromDb false makes setValues build the new level from the lists fetched
                    // here, and storeLevel true makes it cache them under the incremented level.
                    level++;
                    loadFromDb = false;
                    storeLevel = true;
                    setValues();
                    if(AppConfig.circleSpaceEnabled){
                    	if(!"0".equals(currentDepId)){
                    		titleView.setRightImg(R.drawable.ic_add_circle_space);
                    		// NewFuncGuideActivity opens once, on the first descent below the root
                    		// with circle space on; the flag is cleared before it starts.
                    		if(SettingInfoData.getInstance().isFirstLoadContact()){
                    			SettingInfoData.getInstance().setIsFirstLoadContact(false);
                    			Intent intent = new Intent(DepartmentActivity.this,NewFuncGuideActivity.class);
                    			intent.putExtra("from", 1);
                    			startActivity(intent);
                    		}
                    	}else {
                    		titleView.setRightImg(R.drawable.ic_close_team);
                    	}
                    }
                } else {
                    directMembers = memberHelper.findAll(enterCode,
                            departmentData.deptid);
                    if (directMembers == null) {
                        toastToMessage(R.string.department_no_person);
                        return;
                    }
                    titleCenterValue = titleView.getCenterValue();
                    Intent intent = new Intent();
                    intent.setClass(DepartmentActivity.this, MemberActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dep_enter_code", enterCode);
                    bundle.putString("dep_dep_id", dep_id);
                    // Unlike the "zs" branch, parent is the department id itself.
                    bundle.putString("parent", dep_id);
                    bundle.putString("dep_name", departmentData.deptname);
                    intent.putExtras(bundle);
                    DepartmentActivity.this.startActivity(intent);
                }
            }
            // In the branches that open MemberActivity, the title changes here, but onResume puts
            // back the value saved just before, so returning shows the level's own title.
            titleView.setTitle(departmentData.deptname);
        }
    }
    
	/**
	 * Builds a two-entry menu, going up and going to the organization tab, matching positions 0
	 * and 1 in titleMenuListener. Without titleMenuEnabled, titleMenu stays null and a click on
	 * the title centre does nothing.
	 */
	public final void initTitleMenu() {
		ArrayList<TitleTopCenterData> menu = new ArrayList<TitleTopCenterData>();
		TitleTopCenterData item = new TitleTopCenterData();
		item.name = getResources().getString(R.string.org_go_up);
		menu.add(item);
		item = new TitleTopCenterData();
		item.name = getResources().getString(R.string.tab_organization);
		menu.add(item);
		

		if (AppConfig.titleMenuEnabled) {
			titleMenu = new TitleMenuPopup(this);
			titleMenu.setMenuItems(menu);
			ImageView newFlagIv = (ImageView) findViewById(R.id.common_title_IV_center);
			newFlagIv.setVisibility(View.VISIBLE);
			newFlagIv.setImageResource(R.drawable.new_dot);
			titleMenu.setOnMenuItemClickListener(titleMenuListener);
		}
	}
	
	public OnItemClickListener titleMenuListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(position == 0){
				go_back();
			}else if(position == 1){
				clear();
				finish();
			}
			titleMenu.dismissMenu();
		}
		
	};
	
    @Override
    public void onResume() {
        super.onResume();
        // Empty until a MemberActivity launch saves a title, so the first resume keeps the title
        // set in initViews.
        if (!StringUtils3.isEmpty(titleCenterValue)) {
            titleView.setTitle(titleCenterValue);
        }
    }

    public void setListeners() {
        listView.setOnItemClickListener(this);
    }

    /**
     * Builds and shows the list for the current level from currentDepartments and members, and
     * caches it unless storeLevel is false.
     */
    public void setValues() {
        if (loadFromDb) {
            if (departmentHelper == null) {
                departmentHelper = new DepartmentHelper(AccountData.getInstance().getUsername());
            }
            if(memberHelper==null)
                memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
            // Without an enterCode the lists already held in the fields are used as they are.
            if(!TextUtils.isEmpty(enterCode)){
                currentDepartments = departmentHelper.findDep(enterCode, currentDepId);
                members = memberHelper.findAll(enterCode, currentDepId);
            }
        }
        if (storeLevel) {
            // With members present the list starts with a "zs" entry counting them. Example: 3
            // direct members and 2 subdepartments give a 3-item list whose first entry has count
            // "3".
            if (members != null) {
                levelDepIds.put("" + level, currentDepId);
                allMembersItem = new DepartmentData();
                allMembersItem.deptid = levelDepIds.get("" + level);
                allMembersItem.deptname = "zs";
                allMembersItem.enter_code= enterCode;
                allMembersItem.count = "" + members.size();
                displayDepartments = new ArrayList<DepartmentData>();
                displayDepartments.add(allMembersItem);
                if (currentDepartments != null) {
                    displayDepartments.addAll(currentDepartments);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, MemberActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("dep_enter_code", enterCode);
                    bundle.putString("dep_dep_id", "" + level);
                    bundle.putString("parent", currentDepId);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                    finish();
                }

            } else {
                // Without members the subdepartments alone are shown, and nothing is cached when
                // both lists are null.
                if (currentDepartments != null) {
                    displayDepartments = currentDepartments;
                    levelDepIds.put("" + level, currentDepId);
                }

            }
            if (displayDepartments != null)
                levelCache.put("" + level, displayDepartments);
        }
        if (levelCache != null && levelCache.size() > 0) {
            // Reset here so the next setValues call reads from the database unless onItemClick
            // clears it again.
            loadFromDb = true;
            if (adapterData == null)
                adapterData = new ArrayList<DepartmentData>();
            else {
                adapterData.clear();
            }
            ArrayList<DepartmentData> values = ((ArrayList<DepartmentData>) levelCache
                    .get("" + level));
            DepartmentData firstItem = values.get(0);
            // The "zs" entry is kept only if a fresh lookup finds direct members; otherwise the
            // adapter starts at the first subdepartment and skipFirstItem records the shift for
            // onItemClick.
            if ("zs".equals(firstItem.deptname)) {
                memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
                directMembers = memberHelper.findAll(enterCode, firstItem.deptid);
                if (directMembers == null) {
                    for (int i = 1; i < values.size(); i++) {
                        adapterData.add(values.get(i));
                        skipFirstItem = true;
                    }
                } else {
                    adapterData.addAll(values);
                    skipFirstItem = false;
                }
            } else {
                adapterData.addAll(values);
                skipFirstItem = false;
            }
            if (adapter == null) {
                adapter = new DepartmentListAdapter(this, adapterData);
                listView.setAdapter(adapter);
            } else
                adapter.notifyDataSetChanged();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through go_back, so it climbs one level before leaving; other keys return
        // false without reaching the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	go_back();
        	return true;
        }
        return false;
    }
}
