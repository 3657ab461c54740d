/*
 * Shows a form for adding one employee to an enterprise branch and sends it to the server.
 * onCreate runs initController before initContentView because the branch passed in the "key_dept"
 * extra must be loaded before its name is shown. Saving goes through validateAndAdd and then
 * addEmployee, which builds the employee and calls StaffApi.addMembers on a worker thread. That
 * thread leaves the outcome in resultStatus and resultDesc and posts message 1, so resultHandler
 * can react on the main thread. The branch row opens a ChooseBranchDialog that lists the
 * enterprise's stored branches, and a pick there replaces the target branch.
 */
package com.ralreno.oncon.activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.db.RegDeptHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChooseBranchDialog;
import unnamed.NetworkUtil;
import unnamed.StaffApi;

public class EmployeeAddActivity extends BaseActivity {
    /**
     * Written by the worker thread in addEmployee before it posts message 1, and read by
     * resultHandler only after that message arrives; "0" means success.
     */
    public String resultStatus;
    public String resultDesc;
    public NetworkUtil networkHelper;

    public RadioGroup sexGroup;
    public EditText nameEdit;
    public EditText mobileEdit;
    public EditText idEdit;
    public EditText emailEdit;
    public TextView chooseBranchText;
    public RelativeLayout chooseBranchLayout;

    /**
     * Target branch: first taken from the intent extras, later replaced by a pick in the branch
     * dialog. Its id and enterCode go into the add request.
     */
    public EnterpriseBranch branch;
    // "1" = male, "0" = female
    public String sex = "1";

    public StaffApi employeeRequester;
    /**
     * Rebuilt on each submit: addEmployee clears it and then adds the single employee from the
     * form, so each request sends exactly one member.
     */
    public ArrayList<EnterpriseEmployee> employees = new ArrayList<EnterpriseEmployee>();

    //Choose branch
    public RegDeptHelper deptHelper;
    /**
     * Refilled from deptHelper each time the branch row is tapped. branchClickListener indexes
     * into it by list position, so it must match what the dialog shows.
     */
    public ArrayList<EnterpriseBranch> branches = new ArrayList<EnterpriseBranch>();
    public ChooseBranchDialog branchDialog;

    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1, posted by the addEmployee thread, is handled. On success the edit
            // tree is flagged as changed, and the next screen depends on the tree screen's static
            // entrySource: MAIN returns result code 1 to the caller, while LISTITEM opens a new
            // EnterpriseEditTreeActivity with its stored enter_info. Any other status shows the
            // failure text followed by resultDesc.
            if (msg.what == 1) {
                hideProgressDialog();
                if ("0".equals(resultStatus)) {
                    EnterpriseEditTreeActivity.dataChanged = true;
                    toastToMessage(R.string.toast_enter_add_branch_suc);
                    if (EnterpriseEditTreeActivity.entrySource == EnterpriseEditTreeActivity.EntrySource.MAIN) {
                        setResult(1);
                        finish();
                    } else if (EnterpriseEditTreeActivity.entrySource == EnterpriseEditTreeActivity.EntrySource.LISTITEM) {
                        Intent intent = new Intent(EmployeeAddActivity.this, EnterpriseEditTreeActivity.class);
                        intent.putExtra("enter_info", EnterpriseEditTreeActivity.enterInfo);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    toastToMessage(getString(R.string.toast_enter_add_branch_fail) + resultDesc);
                }
            }
        }
    };


    public void initContentView() {
        setContentView(R.layout.employee_add);

        this.chooseBranchText = (TextView) findViewById(R.id.chooseBTV);
        this.chooseBranchLayout = (RelativeLayout) findViewById(R.id.chooseBranchLayout);
        this.sexGroup = (RadioGroup) findViewById(R.id.sexGroup);
        this.nameEdit = (EditText) findViewById(R.id.empName);
        this.mobileEdit = (EditText) findViewById(R.id.empMobile);
        this.idEdit = (EditText) findViewById(R.id.empId);
        this.emailEdit = (EditText) findViewById(R.id.empEmail);

        // branch must be non-null here, which is why onCreate calls initController first.
        chooseBranchText.setText(branch.name);
    }

    public void initController() {
        networkHelper = new NetworkUtil(this);
        employeeRequester = new StaffApi(this);

        // The branch store is opened per logged-in user, keyed by the account's username.
        deptHelper = new RegDeptHelper(AccountData.getInstance().getUsername());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            branch = (EnterpriseBranch) bundle.getSerializable("key_dept");
        }

    }

    public void initViews() {

    }

    public void setValues() {

    }

    public void setListeners() {
        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key's down event on the email field saves after the same name, mobile
                // and network checks as onClick. The check on event being non-null also ignores
                // IME action calls, which pass no event.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        validateAndAdd();
                    }
                    // Returning true for the up event as well consumes the whole Enter press,
                    // while the save runs only once, on the down event.
                    return true;
                }
                return false;
            }
        });

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves sex as it was, so with no change it stays at its
                // default "1".
                if (checkedId == R.id.radioMale) {
                    sex = "1";
                } else if (checkedId == R.id.radioFemale) {
                    sex = "0";
                }
            }
        });

        chooseBranchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads fresh on every tap and lists only the branches of the current branch's
                // enterprise.
                branches = deptHelper.getAll(branch.enterCode);
                branchDialog = new ChooseBranchDialog(EmployeeAddActivity.this, branches, branchClickListener);
                branchDialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The left title button closes without saving. The right title button runs the same save
        // path as Enter on the email field.
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            validateAndAdd();
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. The name must be
     * non-blank, and the trimmed mobile must have at least 11 characters, so "1234567890" (10) is
     * rejected. Only when a network is available does addEmployee start.
     */
    private void validateAndAdd() {
        String mobile = mobileEdit.getText().toString().trim();
        if ("".equals(nameEdit.getText().toString().trim())) {
            toastToMessage(getString(R.string.empty_enter_name));
            return;
        }
        if ("".equals(mobile) || mobile.length() < 11) {
            toastToMessage(getString(R.string.empty_enter_phone));
            return;
        }

        if (networkHelper.isNetworkAvailable()) {
            addEmployee();
        } else {
            toastToMessage(R.string.im_warning_network_check);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    public void addEmployee() {
        // Not cancelable, so it stays on screen until resultHandler hides it.
        showProgressDialog(R.string.toast_enter_adding_branch, false);

        employees.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = nameEdit.getText().toString().trim();
                String mobile = mobileEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                String sortNo = idEdit.getText().toString().trim();
                EnterpriseEmployee employee = new EnterpriseEmployee();
                employee.name = name;
                employee.mobile = mobile;
                employee.email = email;
                // An empty or non-numeric sort number leaves 0: "" or "abc" give 0, while "12"
                // gives 12. The parse exception is only printed.
                int no = 0;
                try {
                    no = Integer.parseInt(sortNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                employee.sort_no = no;
                employee.sex = sex;
                employees.add(employee);

                JSONObject data = employeeRequester.addMembers(employees, branch.id, branch.enterCode, AccountData.getInstance().getBindphonenumber());

                try {
                    // A null reply counts as a failure, with status "1" and a generic failure
                    // text. If the reply lacks "status" or "resp_desc", the JSONException leaves
                    // the fields wholly or partly as they were, and message 1 is still posted.
                    if (data != null) {
                        resultStatus = data.getString("status");
                        resultDesc = data.getString("resp_desc");
                    } else {
                        resultStatus = "1";
                        resultDesc = getString(R.string.enter_getenter_fail);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                resultHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    // ----------------------- chooseBranch ---------------------------
    public AdapterView.OnItemClickListener branchClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismiss first, then swap the target branch and its label. A later submit uses the
            // new branch's id and enterCode.
            branchDialog.dismiss();
            branch = branches.get(position);
            chooseBranchText.setText(branch.name);
        }
    };
}
