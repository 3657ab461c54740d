package com.ralreno.oncon.app.contact.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.MemberHelper;

import java.util.ArrayList;

import unnamed.ContactNavigator;

/**
 * 客户组织：列出一个部门（"dept_id"，默认顶层）的下级部门和成员，可新增客户
 */
public class OrgActivity extends AppListActivity {

	public String enterCode, deptId, deptName;
	public ArrayList<DepartmentData> departments;
	public ArrayList<MemberData> members;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enterCode = MyApplication.getApplicationInstance().preferences.getEnterCode();
		// "0" is the top-level department used when no department is passed.
		deptId = getIntent().hasExtra("dept_id") ? getIntent().getStringExtra("dept_id") : "0";
		deptName = getIntent().hasExtra("dept_name") ? getIntent().getStringExtra("dept_name")
				: MyApplication.getApplicationInstance().preferences.getEnterName();
		titleView.setTitle(deptName);
		String username = AccountData.getInstance().getUsername();
		departments = new DepartmentHelper(username).findDep(enterCode, deptId);
		members = new MemberHelper(username).findAll(enterCode, deptId);
		// Null results become empty lists so the row position arithmetic below always works.
		if (departments == null) {
			departments = new ArrayList<DepartmentData>();
		}
		if (members == null) {
			members = new ArrayList<MemberData>();
		}
		// Departments come first, marked with " >", then members. The click handler relies on this
		// order.
		ArrayList<String> names = new ArrayList<String>();
		for (DepartmentData d : departments) {
			names.add(d.deptname + " >");
		}
		for (MemberData m : members) {
			names.add(m.name);
		}
		showRows(names);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// For example, with 3 departments, position 4 opens members[1].
			if (position < departments.size()) {
				DepartmentData d = departments.get(position);
				// Opening this activity again for the sub-department lets the user drill down
				// level by level.
				startActivity(new Intent(this, OrgActivity.class).putExtra("dept_id", d.deptid).putExtra("dept_name", d.deptname));
			} else {
				ContactNavigator.startContactDetail(this, members.get(position - departments.size()));
			}
		});
		showButton(R.string.app_customer_add);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.app_list_button) {
			// The new customer is added to the department currently shown.
			startActivity(new Intent(this, CustomerAddActivity.class).putExtra("enter_code", enterCode)
					.putExtra("dept_id", deptId).putExtra("dept_name", deptName));
		}
	}
}
