/*
 * Form screen that collects a new contact's name, mobile, email, nickname and gender and submits
 * it to the contact service under the department passed in the launching intent. onCreate wires
 * services, views, intent values and listeners in that order, because setValues writes into the
 * department label that initViews looks up. A save from the title button or the email field's
 * Enter key goes through validateAndAdd. AddEmployeeTask then runs the request off the main
 * thread, stores the reply's status and description in the activity fields, and posts message 1 to
 * the handler. The handler closes the progress dialog and either finishes with result code 1 on
 * status "0" or shows the failure text.
 */
package com.ralreno.oncon.app.contact.customer;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ContactService;
import unnamed.Employee;
import unnamed.NetworkUtil;

public class CustomerAddActivity extends BaseActivity{
    public TextView chooseBranchText;// 部门名称
    public RadioGroup sexGroup;// 性别
    public EditText nameEdit, mphoneEdit, nicknameEdit, emailEdit;
    /**
     * The default matches the male option, so a form saved without touching the gender group still
     * sends a value; the checked-change listener overwrites it.
     */
    public String gender = MyApplication.getApplicationInstance().getString(R.string.detail_man);

    /**
     * Written by AddEmployeeTask on its worker thread and read by handler after message 1; status
     * "0" means success.
     */
    public String status, respDesc;
    /**
     * deptId comes from the "dept_id" extra, or an empty string when absent, and goes into the new
     * Employee; deptName is only displayed.
     */
    public String deptId, deptName;

    public NetworkUtil networkChecker; // 网络
    public ContactService contactService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the form first opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.initContentView(R.layout.app_contact_customer_add);
        this.initController();
        this.initViews();
        this.setValues();
        this.setListeners();
    }

    // 初始化controller
    public void initController() {
        networkChecker = new NetworkUtil(this);
        contactService = new ContactService(this);
    }

    // 初始化控件
    public void initViews() {
        chooseBranchText = (TextView) this.findViewById(R.id.chooseBTV);
        sexGroup = (RadioGroup) this.findViewById(R.id.sexGroup);
        nameEdit = (EditText) this.findViewById(R.id.name);
        mphoneEdit = (EditText) this.findViewById(R.id.mphone);
        EditText oPhoneEdit = (EditText) this.findViewById(R.id.ophone);
        nicknameEdit = (EditText) this.findViewById(R.id.nickname);
        emailEdit = (EditText) this.findViewById(R.id.email);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int vid = v.getId();
        if (vid == R.id.common_title_TV_left) {
            this.finish();
        } else if (vid == R.id.common_title_TV_right) {
            this.validateAndAdd();
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast shows. Values are
     * trimmed, so a name of only spaces counts as empty. The mobile check is length only:
     * "13800138000" (11 characters) passes, while "1380013800" (10) stops at the phone message.
     */
    private void validateAndAdd() {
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
                this.addEmployee();
            } else {
                this.toastToMessage(R.string.im_warning_network_check);
            }
        }
    }

    /**
     * Reached from both the title save button and the email field's Enter key, after the name,
     * mobile, nickname and network checks.
     */
    public void addEmployee() {
        // The dialog opened here is closed only by handler message 1.
        this.showProgressDialog(R.string.toast_enter_adding_branch,false);
        // The array order is name, mobile, email, nickname; doInBackground reads the values back
        // by these indices.
        new AddEmployeeTask().execute(new String[]{nameEdit.getText().toString().trim(),mphoneEdit.getText().toString().trim(),
                emailEdit.getText().toString().trim(),nicknameEdit.getText().toString().trim()});
    }

    // 初始化监听器
    public void setListeners() {
        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // Editor actions from soft-keyboard buttons can arrive with a null event;
                // returning false then leaves handling to the default behaviour.
                if (arg2 != null) {
                    if (arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // Returning true for both the down and up Enter events consumes the pair,
                        // but submits only once, on ACTION_DOWN.
                        if (arg2.getAction() == KeyEvent.ACTION_DOWN) {
                            validateAndAdd();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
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

    /**
     * Bound to the main thread's looper, so the task's result is shown and the activity finished
     * on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                hideProgressDialog();
                // Only status "0" counts as success; null or any other value shows the failure
                // text with respDesc appended.
                if ("0".equals(status)) {
                    toastToMessage(R.string.toast_enter_add_branch_suc);
                    // Result code 1 tells the caller that a contact was added; no data intent is
                    // attached.
                    setResult(1);
                    finish();
                } else {
                    toastToMessage(getString(R.string.toast_enter_add_branch_fail) + respDesc);
                }
            }

        }

    };

    /**
     * Builds an Employee from the four string params plus the current gender and deptId, then
     * calls the contact service synchronously. Results are reported through handler, and the ""
     * returned to onPostExecute carries nothing.
     */
    public class AddEmployeeTask extends AsyncTask<String, Integer, String>{
        @Override
        public String doInBackground(String... paramArrayOfParams) {
            try{
                Employee newEmp = new Employee();
                newEmp.name = paramArrayOfParams[0];
                newEmp.mobile = paramArrayOfParams[1];
                newEmp.email = paramArrayOfParams[2];
                newEmp.nickname = paramArrayOfParams[3];
                newEmp.gender = gender ;
                newEmp.deptId = deptId;
                List<Employee> employeeList = new ArrayList<>();
                employeeList.add(newEmp);
                // Blocking network call, allowed here because doInBackground runs off the main
                // thread.
                JSONObject json = contactService.addEmployee(newEmp);
                //解析返回信息
                try {
                    if (json != null) {
                        status = json.getString("status");
                        respDesc = json.getString("resp_desc");
                    } else {
                        // A null reply becomes status "1" with a generic message, so the handler
                        // reports a failure.
                        status = "1";
                        respDesc = getString(R.string.enter_getenter_fail);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Posted after status and respDesc are set, so handler reads this reply's values.
                handler.sendEmptyMessage(1);

            }catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }
            return "";
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    // 设置初始值
    public void setValues() {
        if(this.getIntent().hasExtra("enter_code")){
            this.getIntent().getStringExtra("enter_code");
        }else{
            MyApplication.getApplicationInstance().preferences.getEnterCode();
        }

        // Missing extras become empty strings, so the label shows blank rather than null.
        deptId = this.getIntent().hasExtra("dept_id")?this.getIntent().getStringExtra("dept_id"):"";
        deptName = this.getIntent().hasExtra("dept_name")?this.getIntent().getStringExtra("dept_name"):"";
        chooseBranchText.setText(deptName);
    }

}
