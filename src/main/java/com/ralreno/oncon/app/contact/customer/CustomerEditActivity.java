/*
 * Edit form for an existing contact, received as a serialized Employee under "employee_key".
 * initController reads the employee and department from the intent. setValues fills the form from
 * the employee before setListeners attaches the gender listener, so preselecting a radio button
 * does not pass through that listener. Saving validates like the add screen. A worker thread then
 * copies the form into the same Employee object, calls updateEmployee, stores status and respDesc,
 * and posts message 1. On status "0" the handler finishes with result 1 and the updated employee,
 * which CustomerDetailActivity reads back.
 */
package com.ralreno.oncon.app.contact.customer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ContactService;
import unnamed.Employee;
import unnamed.NetworkUtil;

public class CustomerEditActivity extends BaseActivity {
    public TextView clientIdText, branchText;
    public RadioGroup sexGroup;
    public EditText nameEdit, mphoneEdit, nicknameEdit, emailEdit;
    /**
     * Replaced by employee.gender in setValues, so this default holds only until then.
     */
    public String gender = MyApplication.getApplicationInstance().getString(R.string.detail_man);

    /**
     * Set on the save thread and read by handler after message 1 or 2; "0" means success.
     */
    public String respDesc, status;
    public String deptId, deptName;
    public Employee employee;

    public NetworkUtil networkChecker; // 网络检查
    public ContactService contactService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.initContentView(R.layout.app_contact_customer_edit);
        this.initController();
        this.initViews();
        this.setValues();
        this.setListeners();
    }

    // 初始化controller
    public void initController() {
        networkChecker = new NetworkUtil(this);
        contactService = new ContactService(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            employee = (Employee) bundle.getSerializable("employee_key");
            if (getIntent().hasExtra("enter_code")) {
                getIntent().getStringExtra("enter_code");
            }

            // Without a "dept_id" extra, the employee's own deptId is kept, so saving leaves the
            // department unchanged; with no employee it becomes "".
            deptId = getIntent().hasExtra("dept_id")?getIntent().getStringExtra("dept_id"):(employee != null ? employee.deptId : "");
            // An empty name here hides the department row in setValues.
            deptName = getIntent().hasExtra("dept_name")?getIntent().getStringExtra("dept_name"):"";
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    if ("0".equals(status)) {
                        // On success the updated employee is returned under "employee_key" with
                        // result 1. Any other status, including null, shows the failure text
                        // followed by respDesc.
                        toastToMessage(getString(R.string.toast_enter_save_branch_suc));
                        //返回修改结果并关闭页面
                        setResult(1, new Intent().putExtra("employee_key", employee));
                        finish();
                    } else {
                        toastToMessage(getString(R.string.toast_enter_save_branch_fail) + respDesc);
                    }
                    break;
                case 2:
                    hideProgressDialog();
                    if ("0".equals(status)) {
                        // 删除成功
                        Intent intent = new Intent(CustomerEditActivity.this, OrgActivity.class);
                        // A successful delete opens the org screen and finishes, rather than
                        // returning a result to the caller.
                        startActivity(intent);
                        toastToMessage(R.string.toast_enter_del_branch_suc);
                        finish();
                    } else {
                        toastToMessage(getString(R.string.toast_enter_del_branch_fail) + respDesc);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    // 初始化控件
    public void initViews() {
        branchText = (TextView) this.findViewById(R.id.chooseBTV);
        sexGroup = (RadioGroup) this.findViewById(R.id.sexGroup);
        nameEdit = (EditText) this.findViewById(R.id.name);
        mphoneEdit = (EditText) this.findViewById(R.id.mphone);
        EditText oPhoneEdit = (EditText) this.findViewById(R.id.ophone);
        nicknameEdit = (EditText) this.findViewById(R.id.nickname);
        clientIdText = (TextView) this.findViewById(R.id.client_id);
        emailEdit = (EditText) this.findViewById(R.id.email);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int vid = v.getId();
        // 点击功能
        if (vid == R.id.common_title_TV_left) {
            this.finish();
        }  else if (vid == R.id.common_title_TV_right) {
            // Same checks, in the same order, as the add screen: trimmed name, a mobile of at
            // least 11 characters, nickname, then network.
            String mobile = mphoneEdit.getText().toString().trim();
            if(TextUtils.isEmpty(nameEdit.getText().toString().trim())){
                this.toastToMessage(this.getString(R.string.empty_enter_name));
            } else if(TextUtils.isEmpty(mobile) || mobile.length() < 11){
                this.toastToMessage(this.getString(R.string.empty_enter_phone));
            } else if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
                this.toastToMessage(this.getString(R.string.empty_nickname));
            } else {
                // 保存
                if (networkChecker.isNetworkAvailable()) {
                    this.saveEmployee();
                } else {
                    this.toastToMessage(R.string.im_warning_network_check);
                }
            }
        }
    }

    public void saveEmployee() {
        this.showProgressDialog(R.string.toast_enter_saveing_branch,false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                // The form is written into the shared employee instance before the request, so the
                // object changes even if the server rejects it; the handler returns it to the
                // caller only on success.
                employee.name = nameEdit.getText().toString().trim();
                employee.mobile = mphoneEdit.getText().toString().trim();
                employee.email = emailEdit.getText().toString().trim();
                employee.nickname = nicknameEdit.getText().toString().trim();
                employee.gender = gender ;
                employee.deptId = deptId;
                // A blocking call, kept off the main thread by the surrounding Thread.
                json = contactService.updateEmployee(employee);
                try {
                    if (json != null) {
                        status = json.getString("status");
                        respDesc = json.getString("resp_desc");
                    } else {
                        // 服务器返回异常
                        status = "1";
                        // A null reply becomes status "1" with a generic message, so the handler
                        // reports a failure.
                        respDesc = getString(R.string.enter_getenter_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Posted after status and respDesc are set, so handler reads this save's values.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }


    // 初始化监听器
    public void setListeners() {
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioMale) {
                    gender = MyApplication.getApplicationInstance().getString(R.string.detail_man);
                } else if (checkedId == R.id.radioFemale) {
                    gender = MyApplication.getApplicationInstance().getString(R.string.detail_woman);
                }
            }
        });
    }

    // 设置初始值
    public void setValues() {
        // 设置部门
        if (TextUtils.isEmpty(deptName)) {
            // An empty or missing dept name hides the whole department row instead of showing a
            // blank label.
            this.findViewById(R.id.chooseBranchLayout).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.chooseBranchLayout).setVisibility(View.VISIBLE);
            branchText.setText(deptName);
        }
        // 设置其他值
        nameEdit.setText(employee.name);
        mphoneEdit.setText(employee.mobile);
        nicknameEdit.setText(employee.nickname);
        clientIdText.setText(employee.clientId);
        emailEdit.setText(employee.email);
        // Gender is compared with the localized man and woman strings. Child 0 is taken as male
        // and child 1 as female; any other value leaves the group as laid out.
        gender = employee.gender;
        if (MyApplication.getApplicationInstance().getString(R.string.detail_man).equals(gender)) {
            ((RadioButton) sexGroup.getChildAt(0)).setChecked(true);
        } else if (MyApplication.getApplicationInstance().getString(R.string.detail_woman).equals(gender)) {
            ((RadioButton) sexGroup.getChildAt(1)).setChecked(true);
        }
    }
}
