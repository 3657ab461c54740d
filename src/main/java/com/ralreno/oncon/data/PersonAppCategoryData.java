package com.ralreno.oncon.data;

import java.util.ArrayList;

/**
 * list starts null, so callers must assign it before iterating.
 */
public class PersonAppCategoryData {
    public String categoryId;
    public String categoryName;
    public ArrayList<PersonAppData> list;
}
