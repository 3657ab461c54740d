package com.ralreno.oncon.data.db;

import android.content.ContentValues;

import com.ralreno.oncon.data.CompanyData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 用户所属企业列表的本地缓存（company 表），每行记下写入时间
 */
public class CompanyListHelper extends BaseHelper {
    private static final String TABLE = "company";

    public CompanyListHelper(String username) {
        super(username);
        // update_time is not a CompanyData field, so fill never sets it. Only findUpdateTime reads
        // it.
        createTable(db, TABLE, CompanyData.class, "update_time TEXT");
    }

    public void insertCompany(CompanyData data) {
        ContentValues v = toValues(data);
        // Uses the device's default time zone. The fixed-width, zero-padded text sorts in time
        // order.
        v.put("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        insert(db, TABLE, v);
    }

    public ArrayList<CompanyData> findAll() {
        return query(CompanyData.class, "SELECT * FROM " + TABLE + " ORDER BY _id");
    }

    /** 该企业记录的写入时间（yyyy-MM-dd HH:mm:ss），没有记录时为 null */
    public String findUpdateTime(String enterCode) {
        return queryString("SELECT update_time FROM " + TABLE + " WHERE enterCode = ?", enterCode);
    }

    public String findRole(String enterCode) {
        return queryString("SELECT role FROM " + TABLE + " WHERE enterCode = ?", enterCode);
    }

    public String findEipRole(String enterCode) {
        return queryString("SELECT eip_role FROM " + TABLE + " WHERE enterCode = ?", enterCode);
    }

    /** 主企业（isprimary 为 "1"） */
    public CompanyData findPrimaryCompany() {
        // If more than one row matches, the first row read is returned.
        return queryOne(CompanyData.class, "SELECT * FROM " + TABLE + " WHERE isprimary = ?", "1");
    }

    public void delAll() {
        db.delete(TABLE, null, null);
    }
}
