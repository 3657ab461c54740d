package com.ralreno.oncon.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MemberHelperTest {

    /**
     * Departments here always belong to enterprise "E1"; parent "0" puts one at the top level.
     */
    static DepartmentData dept(String id, String parent, String name, String seq) {
        DepartmentData d = new DepartmentData();
        d.enter_code = "E1";
        d.deptid = id;
        d.parentid = parent;
        d.deptname = name;
        d.deptseq = seq;
        return d;
    }

    static MemberData member(String enter, String id, String dept, String name, String mobile, String seq) {
        MemberData m = new MemberData();
        m.enter_code = enter;
        m.empid = id;
        m.deptid = dept;
        m.name = name;
        m.mobile = mobile;
        m.empseq = seq;
        return m;
    }

    /**
     * Takes key and array in pairs and copies each array into a mutable list. An odd count of
     * arguments throws at keyAndList[i + 1].
     */
    static Map<String, List<Object>> changes(Object... keyAndList) {
        Map<String, List<Object>> map = new HashMap<String, List<Object>>();
        for (int i = 0; i < keyAndList.length; i += 2) {
            map.put((String) keyAndList[i], new ArrayList<Object>(Arrays.asList((Object[]) keyAndList[i + 1])));
        }
        return map;
    }

    @Test
    public void syncedChangesAddModifyAndDeleteAndAFaultyBatchChangesNothing() {
        String user = "helperuser";
        Orgnization org = new Orgnization();
        org.enter_code = "E1";
        org.enter_name = "Acme";
        assertTrue(MemberHelper.synDatas(DatabaseMan.getInstance().getDB(user), changes(
                "1", new Object[]{org},
                "4", new Object[]{dept("D1", "0", "Sales", "1"), dept("D2", "D1", "East", "2")},
                "7", new Object[]{member("E1", "M1", "D2", "Alice", "1381", "1"),
                        member("E1", "M2", "D2", "Bob", "1382", "2")}), "0"));
        MemberData renamed = member("E1", "M1", "D2", "Alicia", "1381", "1");
        // The second batch renames M1 and removes M2, so D2 keeps only Alicia.
        assertTrue(MemberHelper.synDatas(DatabaseMan.getInstance().getDB(user), changes(
                "8", new Object[]{renamed}, "9", new Object[]{member("E1", "M2", "D2", "Bob", "1382", "2")}), "T1"));
        MemberHelper members = new MemberHelper(user);
        ArrayList<MemberData> east = members.findAll("E1", "D2");
        assertEquals(1, east.size());
        assertEquals("Alicia", east.get(0).name);

        // a batch with a wrong entry is rolled back as a whole
        assertFalse(MemberHelper.synDatas(DatabaseMan.getInstance().getDB(user), changes(
                "7", new Object[]{member("E1", "M3", "D2", "Carol", "1383", "3"), "not a member"}), "T2"));
        // Carol is missing even though she came before the bad entry, so nothing of the failed
        // batch was kept.
        assertEquals(1, members.findAll("E1", "D2").size());
        assertEquals("Acme", new OrgHelper(user).findAll().get(0).enter_name);
        // The full name joins the chain of parents with "/": D2 under D1 gives "Sales/East".
        assertEquals("Sales/East", new DepartmentHelper(user).getWholeDeptNameById("E1", "D2"));
    }

    @Test
    public void departmentsAndMembersAreOrderedByTheirNumbersAndSearchMatchesNameOrNumber() {
        String user = "orderuser";
        // Sequence numbers are given as strings. As text they would sort "10", "2", "9", so the
        // expected "Two, Nine, Ten" shows they are compared as numbers.
        assertTrue(MemberHelper.synDatas(DatabaseMan.getInstance().getDB(user), changes(
                "4", new Object[]{dept("D9", "0", "Nine", "9"), dept("D10", "0", "Ten", "10"), dept("D2", "0", "Two", "2")},
                "7", new Object[]{member("E1", "M1", "D2", "Zed", "13811112222", "10"),
                        member("E1", "M2", "D2", "Amy", "13833334444", "9"),
                        member("E2", "M3", "X", "Amos", "13855556666", "1")}), "0"));
        ArrayList<DepartmentData> top = new DepartmentHelper(user).findDep("E1", "0");
        assertEquals(Arrays.asList("Two", "Nine", "Ten"),
                Arrays.asList(top.get(0).deptname, top.get(1).deptname, top.get(2).deptname));
        // A department without children gives null, not an empty list; the same holds for members
        // below.
        assertNull(new DepartmentHelper(user).findDep("E1", "D2"));

        MemberHelper members = new MemberHelper(user);
        ArrayList<MemberData> inTwo = members.findAll("E1", "D2");
        assertEquals("Amy", inTwo.get(0).name);
        assertEquals("Zed", inTwo.get(1).name);
        assertNull(members.findAll("E1", "D9"));

        // within one enterprise: by name or number, sorted by name
        ArrayList<MemberData> found = members.search("Am", "E1");
        assertEquals(1, found.size());
        assertEquals("Amy", found.get(0).name);
        // "1111" matches inside the mobile number 13811112222.
        assertEquals("Zed", members.search("1111", "E1").get(0).name);
        // across enterprises: numbers only
        assertEquals(0, members.search("Am").size());
        assertEquals("Amos", members.search("5555").get(0).name);
    }
}
