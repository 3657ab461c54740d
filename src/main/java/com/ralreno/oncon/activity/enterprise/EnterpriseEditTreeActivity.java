package com.ralreno.oncon.activity.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseBranch;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.RegDeptHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业通讯录编辑：extra "enter_info"（EnterpriseBranch，企业本身）；列出部门，点击部门可查看员工或添加员工，
 * 标题右侧给企业添加员工。The employee screens come back here through the static enterInfo,
 * and set dataChanged when the list must be reloaded.
 */
public class EnterpriseEditTreeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * MAIN is adding from the title button, which waits for a result; LISTITEM is adding from a
     * department dialog, which leaves this screen.
     */
    public enum EntrySource {
        MAIN, LISTITEM
    }

    /**
     * Static so the employee screens can start this screen again after it has finished.
     */
    public static EnterpriseBranch enterInfo;
    public static boolean dataChanged;
    public static EntrySource entrySource = EntrySource.MAIN;

    public ArrayList<EnterpriseBranch> branches = new ArrayList<EnterpriseBranch>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_edit_tree);
        // Without the extra, enterInfo from an earlier start is reused; it must already be set or
        // the title line throws.
        if (getIntent().hasExtra("enter_info")) {
            enterInfo = (EnterpriseBranch) getIntent().getSerializableExtra("enter_info");
        }
        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(enterInfo.name);
        titleView.setRightImg(android.R.drawable.ic_input_add);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.enterprise_tree_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadBranches();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each change causes one reload.
        if (dataChanged) {
            dataChanged = false;
            loadBranches();
        }
    }

    /**
     * Branches and adapter rows are rebuilt together, so a row position indexes branches.
     */
    public void loadBranches() {
        branches.clear();
        branches.addAll(new RegDeptHelper(AccountData.getInstance().getUsername()).getAll(enterInfo.enterCode));
        adapter.clear();
        for (EnterpriseBranch branch : branches) {
            adapter.add(branch.name);
        }
    }

    /** A department offers its employees (opening their details) and, last, adding one. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final EnterpriseBranch branch = branches.get(position);
        List<MemberData> members = new MemberHelper(AccountData.getInstance().getUsername()).findAll(branch.enterCode, branch.id);
        // A null member list is treated as empty, so the dialog then only offers adding.
        final List<MemberData> list = members == null ? new ArrayList<MemberData>() : members;
        // One extra row, always last, for adding: with 3 members, rows 0-2 open employees and row
        // 3 adds.
        String[] items = new String[list.size() + 1];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).name;
        }
        items[list.size()] = getString(R.string.enterprise_add_employee);
        new AlertDialog.Builder(this).setTitle(branch.name).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == list.size()) {
                    addEmployee(branch, EntrySource.LISTITEM);
                } else {
                    Intent intent = new Intent(EnterpriseEditTreeActivity.this, EmployeeDetailActivity.class);
                    intent.putExtra("employee_key", toEmployee(list.get(which)));
                    startActivity(intent);
                    // This screen finishes after opening a detail. Coming back means a new start
                    // that relies on the static enterInfo.
                    finish();
                }
            }
        }).show();
    }

    public void addEmployee(EnterpriseBranch branch, EntrySource source) {
        entrySource = source;
        Intent intent = new Intent(this, EmployeeAddActivity.class);
        intent.putExtra("key_dept", branch);
        // From a department, this screen finishes and is started again later; from the title
        // button, it stays open and waits on request code 1.
        if (source == EntrySource.LISTITEM) {
            startActivity(intent);
            finish();
        } else {
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Copies member fields into the form the edit screens use; deptid becomes parentId and empid
     * becomes empId.
     */
    public static EnterpriseEmployee toEmployee(MemberData member) {
        EnterpriseEmployee employee = new EnterpriseEmployee();
        employee.mobile = member.mobile;
        employee.name = member.name;
        employee.email = member.email;
        employee.sex = member.sex;
        employee.postion = member.position;
        employee.enterid = member.enterid;
        employee.empId = member.empid;
        employee.parentId = member.deptid;
        return employee;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            addEmployee(enterInfo, EntrySource.MAIN);
        }
    }
}
