package com.ralreno.oncon.data.db;

import com.ralreno.oncon.data.Orgnization;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 所在企业（org 表），由 MemberHelper.synDatas 写入
 */
public class OrgHelper extends BaseHelper {
    /**
     * Package-visible so the writer named in the class comment shares this table name.
     */
    static final String TABLE = "org";

    public OrgHelper(String username) {
        super(username);
        createTable(db, TABLE, Orgnization.class);
    }

    public ArrayList<Orgnization> findAll() {
        return query(Orgnization.class, "SELECT * FROM " + TABLE + " ORDER BY id");
    }

    public ArrayList<Orgnization> findAllnew() {
        // Same rows and order as findAll.
        return findAll();
    }

    /** 以企业编码分组 */
    public HashMap<String, ArrayList<Orgnization>> findOrgs() {
        HashMap<String, ArrayList<Orgnization>> map = new HashMap<String, ArrayList<Orgnization>>();
        for (Orgnization o : findAll()) {
            // Each group keeps the id order from findAll; rows with a null enter_code group under
            // the null key.
            ArrayList<Orgnization> list = map.get(o.enter_code);
            if (list == null) {
                list = new ArrayList<Orgnization>();
                map.put(o.enter_code, list);
            }
            list.add(o);
        }
        return map;
    }

    /** 该企业编码下有实名的企业 */
    public Orgnization findRealOrg(String enterCode) {
        // Both null and empty real_name are excluded.
        return queryOne(Orgnization.class, "SELECT * FROM " + TABLE
                + " WHERE enter_code = ? AND real_name IS NOT NULL AND real_name != ''", enterCode);
    }

    public void delAll() {
        db.delete(TABLE, null, null);
    }
}
