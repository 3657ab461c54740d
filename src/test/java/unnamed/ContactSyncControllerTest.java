package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.LocalBackend;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ContactDetailActivity;
import com.ralreno.oncon.activity.DepartFragment;
import com.ralreno.oncon.activity.DepartmentActivity;
import com.ralreno.oncon.activity.MemberActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.DepartmentHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.OrgHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;


@RunWith(RobolectricTestRunner.class)
public class ContactSyncControllerTest extends LocalBackend {

    /**
     * Lays the list out at a fixed 480x1600 size first, because a RecyclerView that was never
     * measured and laid out has no view holders to find. Returns the first row whose label reads
     * exactly text, or null when no row matches.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            TextView name = h.itemView.findViewById(R.id.llx_name);
            // A row's label is llx_name, else nametv, else the item view itself when that is a
            // TextView.
            TextView label = name != null ? name : h.itemView.findViewById(R.id.nametv);
            if (label == null && h.itemView instanceof TextView) {
                label = (TextView) h.itemView;
            }
            if (label != null && text.equals(label.getText().toString())) {
                return h;
            }
        }
        return null;
    }

    /** Alice's account as the login leaves it, before her first sync. */
    private static AccountData alice() {
        AppConfig.useServiceGateway = false;
        AppConfig.useFixedContactServer = false;
        AccountData account = AccountData.getInstance();
        account.setUsername("13800000001");
        account.setBindphonenumber("13800000001");
        account.setIMPassword("im-alice-1");
        // "0" is the starting sync point; sync() waits for this value to change.
        account.setLasttime("0");
        return account;
    }

    /** Runs the app's contact sync and waits until it has stored a new sync point. */
    private static void sync(AccountData account) throws Exception {
        String before = account.getLasttime();
        ContactSyncController.startSyncThread(false, false);
        for (int i = 0; i < 400 && (before.equals(account.getLasttime()) || ContactSyncController.syncing.get()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * The same position serves as child index and adapter position, so this holds only while the
     * list shows from its first item.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void theOrganizationTabOpensTheSeedCompanysDepartmentsTheirEmployeesAndAnEmployeesDetail() throws Exception {
        sync(alice());
        assertEquals("Example Trading Co.", new OrgHelper("13800000001").findAllnew().get(0).enter_name);

        // as the tab's company entry opens it
        Intent open = new Intent().putExtra("org_enter_code", "10001").putExtra("org_enter_name", "Example Trading Co.");
        // The extras are the ones the organisation tab passes for a company entry.
        DepartmentActivity company = Robolectric.buildActivity(DepartmentActivity.class,
                open.setClass(RuntimeEnvironment.getApplication(), DepartmentActivity.class)).setup().visible().get();
        ArrayList<String> depts = new ArrayList<String>();
        for (int i = 0; i < company.listView.getAdapter().getCount(); i++) {
            depts.add(((DepartmentData) company.listView.getAdapter().getItem(i)).deptname);
        }
        assertEquals("[Management, Sales, Engineering]", depts.toString());
        // indexOf gives -1 when the department is missing, so the click then goes to no row.
        click(company.listView, depts.indexOf("Engineering"));
        // The click only records the intent it started; the next screen is built from that intent.
        Intent members = shadowOf(company).getNextStartedActivity();
        MemberActivity engineering = Robolectric.buildActivity(MemberActivity.class, members).setup().visible().get();
        assertEquals("Carol", engineering.members.get(0).name);
        assertEquals("Dan", engineering.members.get(1).name);

        // Position 1 is Dan, by the member order asserted above.
        click((ListView) engineering.findViewById(R.id.member_list), 1);
        ContactDetailActivity dan = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(engineering).getNextStartedActivity()).setup().get();
        assertEquals("Dan", dan.nameView.getText().toString());
        assertEquals("13800000004", dan.mobileView.getText().toString());
        assertEquals("dan@example.com", dan.emailView.getText().toString());
    }

    @Test
    public void firstSyncFillsTheOrganisationTreeThatTheDepartmentScreenShows() throws Exception {
        AccountData account = alice();
        sync(account);
        String server = LocalBackend.backend.base() + "/contacts/update";
        // The stored sync point begins with the update url and "~".
        assertTrue(account.getLasttime().startsWith(server + "~"));
        assertEquals("Engineering", new DepartmentHelper("13800000001").getWholeDeptNameById("10001", "203"));

        ContactMsgCenterActivity2 screen = Robolectric.buildActivity(ContactMsgCenterActivity2.class)
                .setup().visible().get();
        row(screen.listView, "Example Trading Co.").itemView.findViewById(R.id.itemalyout).performClick();
        // Idling lets the fragment change commit before findFragmentById reads it.
        shadowOf(Looper.getMainLooper()).idle();
        DepartFragment top = (DepartFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
        row(top.recyclerView, "Engineering").itemView.findViewById(R.id.llx_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DepartFragment engineering = (DepartFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
        // Entry 0 is the path joined with ">", and members start at entry 2.
        assertEquals("Example Trading Co.>Engineering", engineering.displayList.get(0));
        // members are listed by their order number: Carol (1) before Dan (2)
        assertEquals("Carol", ((MemberData) engineering.displayList.get(2)).name);
        assertEquals("Dan", ((MemberData) engineering.displayList.get(3)).name);
        row(engineering.recyclerView, "Dan").itemView.findViewById(R.id.llx_layout).performClick();
        assertTrue(screen.isSelected("13800000004"));
        assertEquals(1, screen.selectedCount);
        // Bob is not in Engineering, so the department shows no row for him.
        assertNull(row(engineering.recyclerView, "Bob"));

        // searching lists the enterprise's matching members; clearing brings the department back
        engineering.searchBar.editText.setText("Da");
        engineering.searchBar.searchButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, engineering.displayList.size());
        assertEquals("Dan", ((MemberData) engineering.displayList.get(0)).name);
        engineering.searchBar.editText.setText("");
        // Emptying the text alone brings back all four entries, without another search click.
        assertEquals(4, engineering.displayList.size());
    }

    @Test
    public void employeesAddedEditedAndRemovedReachTheAppThroughTheNextSync() throws Exception {
        AccountData account = alice();
        sync(account);
        MemberHelper members = new MemberHelper("13800000001");
        StaffApi staff = new StaffApi(RuntimeEnvironment.getApplication());
        EnterpriseEmployee erin = new EnterpriseEmployee();
        erin.name = "Erin";
        erin.mobile = "13800000005";
        erin.sort_no = 3;
        assertEquals("0", staff.addMembers(Collections.singletonList(erin), "203", "10001", "13800000001").optString("status"));
        // the same number twice, or a change by someone outside the company, is refused
        assertEquals("13800000005 is already an employee",
                staff.addMembers(Collections.singletonList(erin), "203", "10001", "13800000001").optString("desc"));
        assertEquals("1", staff.addMembers(Collections.singletonList(erin), "203", "10001", "13900000009").optString("status"));

        int updates = LocalBackend.count("/contacts/update");
        sync(account);
        assertEquals(updates + 1, LocalBackend.count("/contacts/update"));
        MemberData added = members.findAll("10001", "203").get(2);
        assertEquals("Erin", added.name);
        assertEquals("Carol", members.findAll("10001", "203").get(0).name);

        erin.empId = added.empid;
        erin.parentId = "202";
        erin.postion = "Sales";
        assertEquals("0", staff.modifyMember(erin, "10001", "13800000001").optString("status"));
        sync(account);
        assertEquals("Sales", members.findAll("10001", "202").get(1).position);
        assertEquals(2, members.findAll("10001", "203").size());

        assertEquals("0", staff.removeMember(added.empid, "10001", "13800000001").optString("status"));
        assertEquals("No such employee", staff.removeMember(added.empid, "10001", "13800000001").optString("desc"));
        sync(account);
        assertEquals(1, members.findAll("10001", "202").size());
    }
}
