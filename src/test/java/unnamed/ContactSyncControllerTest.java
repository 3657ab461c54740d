package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.DepartFragment;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.DepartmentHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ContactSyncControllerTest {

    private ContactsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerView.ViewHolder row(RecyclerView rv, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            TextView name = h.itemView.findViewById(R.id.llx_name);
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

    @Test
    public void firstSyncFillsTheOrganisationTreeThatTheDepartmentScreenShows() throws Exception {
        server = new ContactsServer();
        String base = server.base;
        server.answer("/api/m1_contact_server_query",
                "{\"status\":\"0\",\"serverlist\":[{\"contact_server\":\"" + base + "/contacts\"}]}");
        server.answer("/contacts", "{\"status\":\"0\",\"nowtime\":\"T1\",\"sendnum\":\"4\",\"filesize\":\"300\","
                + "\"filedir\":\"" + base + "/files/sync1.txt\"}");
        server.answer("/files/sync1.txt", "{\"type\":\"0\",\"op\":\"a\",\"enter_code\":\"E1\",\"enter_name\":\"Acme\"}\n"
                + "{\"type\":\"1\",\"op\":\"a\",\"enter_code\":\"E1\",\"deptid\":\"D1\",\"deptname\":\"Sales\",\"parentid\":\"0\",\"deptseq\":\"1\"}\n"
                + "{\"type\":\"2\",\"op\":\"a\",\"enter_code\":\"E1\",\"empid\":\"M1\",\"parentid\":\"D1\",\"name\":\"Alice\",\"mobile\":\"13800000001\",\"empseq\":\"2\"}\n"
                + "{\"type\":\"2\",\"op\":\"a\",\"enter_code\":\"E1\",\"empid\":\"M2\",\"parentid\":\"D1\",\"name\":\"Bob\",\"mobile\":\"13800000002\",\"empseq\":\"1\"}\n");
        AppConfig.useServiceGateway = false;
        AppConfig.useFixedContactServer = false;
        AccountData account = AccountData.getInstance();
        account.setUsername("syncuser");
        account.setBindphonenumber("13900000000");
        account.setIMPassword("pw");
        account.setLasttime("0");

        ContactSyncController.startSyncThread(false, false);
        for (int i = 0; i < 100 && "0".equals(account.getLasttime()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(base + "/contacts~T1", account.getLasttime());
        JSONObject asked = new JSONObject(server.body("/contacts"));
        assertEquals("13900000000", asked.getString("mobile"));
        assertEquals("0", asked.getString("lasttime"));
        assertEquals("Sales", new DepartmentHelper("syncuser").getWholeDeptNameById("E1", "D1"));

        ContactMsgCenterActivity2 screen = Robolectric.buildActivity(ContactMsgCenterActivity2.class)
                .setup().visible().get();
        row(screen.listView, "Acme").itemView.findViewById(R.id.itemalyout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DepartFragment top = (DepartFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
        row(top.recyclerView, "Sales").itemView.findViewById(R.id.llx_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DepartFragment sales = (DepartFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals("Acme>Sales", sales.displayList.get(0));
        // members are listed by their order number: Bob (1) before Alice (2)
        assertEquals("Bob", ((MemberData) sales.displayList.get(2)).name);
        assertEquals("Alice", ((MemberData) sales.displayList.get(3)).name);
        RecyclerView.ViewHolder alice = row(sales.recyclerView, "Alice");
        alice.itemView.findViewById(R.id.llx_layout).performClick();
        assertTrue(screen.isSelected("13800000001"));
        assertEquals(1, screen.selectedCount);
        assertNull(row(sales.recyclerView, "Carol"));

        // searching lists the enterprise's matching members; clearing brings the department back
        sales.searchBar.editText.setText("Bo");
        sales.searchBar.searchButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sales.displayList.size());
        assertEquals("Bob", ((MemberData) sales.displayList.get(0)).name);
        sales.searchBar.editText.setText("");
        assertEquals(4, sales.displayList.size());
    }
}
