/*
 * Lists one level of an organization: a header row with the breadcrumb path, then the child
 * departments and the direct members loaded from local database helpers for the given enterprise
 * code and parent id. Tapping a department pushes a new DepartFragment for it onto the back stack,
 * with the path extended by ">" and its name. Tapping a member either hands it straight to the
 * host ContactMsgCenterActivity2 in single-select mode or toggles it in the host's selection. The
 * search bar replaces the shown list with member search results and restores the full list when
 * cleared, and the fragment registers as a host data-change listener so the adapter refreshes.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.DeprtAdapter;
import com.ralreno.oncon.adapter.OrganRecycleAdapter;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ContactEntry;

public class DepartFragment extends DealOnBackBaseFragment implements ContactMsgCenterActivity2.DataChangeListener {
    public ArrayList<DepartmentData> departments;
    public ArrayList<MemberData> members;
    public DepartmentHelper departmentHelper;
    public MemberHelper memberHelper;
    public String orgEnterCode, orgEnterName, parentId, firstItemName;
    /**
     * Mixed list: the breadcrumb String first, String section titles, then DepartmentData and
     * MemberData items; the click handler tells them apart by type.
     */
    public List displayList;
    public RecyclerView recyclerView;
    public ContactMsgCenterActivity2 contactActivity;

    public DeprtAdapter adapter;

    public SearchBar searchBar;
    /**
     * originalList keeps the unfiltered list so clear() can restore it; searchResult holds the
     * latest search output.
     */
    public List originalList, searchResult;

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void resetSearch() {
        // Clears the bar and the searching flag that search2 sets.
        searchBar.reset();
        searching = false;
    }

    public OrganRecycleAdapter.OnItemClickListener itemClickListener = new OrganRecycleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view) {
            if (view.getId() == R.id.llx_layout) {
                // The row's tag holds its adapter position, used as an index into displayList.
                int pos = (int) view.getTag();
                Object item = displayList.get(pos);

                if (item instanceof DepartmentData) {
                    final DepartmentData data = (DepartmentData) item;

                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    // The child's parentId is the tapped department's deptid, and its breadcrumb
                    // is this path plus ">" and the department name.
                    DepartFragment details = DepartFragment.newInstance(data.enter_code, data.deptname, data.deptid, firstItemName + ">" + data.deptname);
                    ft.add(R.id.content, details);
                    ft.addToBackStack("DepartFragment" + parentId);
                    ft.commit();
                } else if (item instanceof MemberData) {
                    final MemberData data = (MemberData) item;
                    // In single-select mode, only select types 25 and 10 report the member, as one
                    // ContactEntry holding the mobile number and the default contact type; other
                    // types ignore the tap.
                    if (contactActivity.singleSelect) {
                        int action = contactActivity.selectType;
                        if (action == 25 || action == 10) {
                            List<ContactEntry> wsDatas = new ArrayList<ContactEntry>();
                            ContactEntry data3 = new ContactEntry();
                            data3.number = data.mobile;
                            data3.type = AppConfig.DEFAULT_CONTACT_TYPE;
                            wsDatas.add(data3);
                            contactActivity.onContactsSelected(wsDatas);
                        }
                    } else {
                        // Selection is keyed by mobile number; selectedCount is kept in step by
                        // hand, then the row, the selected bar and the confirm button are
                        // refreshed.
                        if (contactActivity.isSelected(data.mobile)) {
                            contactActivity.removeSelected(data.mobile);
                            contactActivity.selectedCount--;
                        } else {
                            contactActivity.addSelected(data);
                            contactActivity.selectedCount++;
                        }
                        adapter.notifyItemChanged(pos);
                        contactActivity.refreshSelectedBar();
                        contactActivity.updateConfirmButton();
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(View view) {

        }
    };

    /**
     * The argument keys set here are read back in onCreate.
     */
    public static DepartFragment newInstance(String orgEnterCode, String orgEnterName, String parentId, String firstItemName) {
        DepartFragment fragment = new DepartFragment();
        Bundle args = new Bundle();
        args.putString("org_enter_code", orgEnterCode);
        args.putString("org_enter_name", orgEnterName);
        args.putString("parentid", parentId);
        args.putString("item1_name", firstItemName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be ContactMsgCenterActivity2; any other host throws
        // ClassCastException.
        contactActivity = (ContactMsgCenterActivity2) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orgEnterCode = getArguments().getString("org_enter_code");
            orgEnterName = getArguments().getString("org_enter_name");
            parentId = getArguments().getString("parentid");
            firstItemName = getArguments().getString("item1_name");
        }
        contactActivity.dataChangeListeners.add(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mgroup_data, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.groupdata_recyclerview);
        searchBar = view.findViewById(R.id.search);
        contactActivity.titleView.setRightValueVisible(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // loadData must run before the adapter is built because the adapter takes displayList;
        // originalList is captured from it afterwards.
        loadData();
        adapter = new DeprtAdapter(getContext(), displayList);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        originalList = displayList;

        searchBar.searchListener = new SearchBar.SearchListener() {

            @Override
            public void clear() {
                displayList = originalList;
                adapter.setData(displayList);
            }

            @Override
            public void search() {
                search2();
            }
        };
    }

    public void loadData() {
        if (departmentHelper == null) {
            departmentHelper = new DepartmentHelper(AccountData.getInstance().getUsername());
        }
        if (memberHelper == null) {
            memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        }

        // The database is queried only when the enterprise code is non-empty and the name is not
        // "zs"; otherwise the list holds just the breadcrumb row.
        if (!TextUtils.isEmpty(orgEnterCode) && !TextUtils.equals(orgEnterName, "zs")) {
            departments = departmentHelper.findDep(orgEnterCode, parentId);
            members = memberHelper.findAll(orgEnterCode, parentId);
        }

        displayList = new ArrayList();
        displayList.add(firstItemName);
        // A section title is added whenever its list is non-null, so an empty result still shows
        // the title with no rows under it.
        if (departments != null) {
            displayList.add("部门");
            displayList.addAll(departments);
        }

        if (members != null) {
            displayList.add("直属员工");
            displayList.addAll(members);
        }
    }

    /**
     * Searches members by the typed text within this enterprise, on the calling thread, with the
     * host's progress dialog shown around the query.
     */
    public final void search2() {
        searching = true;
        String str = searchBar.editText.getText().toString();

        contactActivity.showProgressDialog(R.string.wait, false);
        searchResult = memberHelper.search(str, orgEnterCode);

        displayList = searchResult;
        adapter.setData(displayList);
        contactActivity.hideProgressDialog();
    }
}
