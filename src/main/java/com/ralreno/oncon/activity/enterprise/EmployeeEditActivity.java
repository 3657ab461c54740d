package com.ralreno.oncon.activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.widget.TitleView;

import org.json.JSONObject;

import unnamed.StaffApi;

/**
 * 编辑员工：extra "employee_key"（EnterpriseEmployee）；保存或删除由 StaffApi 提交，成功后回到企业通讯录。
 */
public class EmployeeEditActivity extends BaseActivity {

    public EnterpriseEmployee employee;
    public EditText nameEdit, positionEdit, emailEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_edit);
        // The employee extra is required; the title shows its mobile number.
        employee = (EnterpriseEmployee) getIntent().getSerializableExtra("employee_key");
        ((TitleView) findViewById(R.id.title)).setTitle(employee.mobile);
        nameEdit = (EditText) findViewById(R.id.employee_edit_name);
        positionEdit = (EditText) findViewById(R.id.employee_edit_position);
        emailEdit = (EditText) findViewById(R.id.employee_edit_email);
        nameEdit.setText(employee.name);
        positionEdit.setText(employee.postion);
        emailEdit.setText(employee.email);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.employee_edit_save || id == R.id.employee_edit_delete) {
            // The edited fields are copied into employee for both buttons, but delete sends only
            // empId.
            employee.name = nameEdit.getText().toString().trim();
            employee.postion = positionEdit.getText().toString().trim();
            employee.email = emailEdit.getText().toString().trim();
            showProgressDialog(R.string.wait, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StaffApi api = new StaffApi(EmployeeEditActivity.this);
                    // The enterprise comes from the static EnterpriseEditTreeActivity.enterInfo,
                    // so that screen must have set it earlier in this process.
                    String enterCode = EnterpriseEditTreeActivity.enterInfo.enterCode;
                    String operator = AccountData.getInstance().getBindphonenumber();
                    // id is final so the thread can choose between modify and remove with the same
                    // code path.
                    JSONObject result = id == R.id.employee_edit_save
                            ? api.modifyMember(employee, enterCode, operator)
                            : api.removeMember(employee.empId, enterCode, operator);
                    hideProgressDialog();
                    // Status "0" is success. A null result shows the generic failure text; any
                    // other status shows the server's "desc", or the generic text if desc is
                    // absent.
                    if (result != null && "0".equals(result.optString("status"))) {
                        // Set before the tree starts, so its onResume reloads the departments; the
                        // tree is started with the same enterprise and this screen finishes.
                        EnterpriseEditTreeActivity.dataChanged = true;
                        Intent intent = new Intent(EmployeeEditActivity.this, EnterpriseEditTreeActivity.class);
                        intent.putExtra("enter_info", EnterpriseEditTreeActivity.enterInfo);
                        startActivity(intent);
                        finish();
                    } else {
                        toastToMessage(result == null ? getString(R.string.fail) : result.optString("desc", getString(R.string.fail)));
                    }
                }
            }).start();
        }
    }
}
