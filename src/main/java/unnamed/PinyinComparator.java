package unnamed;

import java.util.Comparator;

/**
 * 按首字母、再按拼音排序成员 {账号, 名称, 拼音, 首字母}
 */
public class PinyinComparator implements Comparator<String[]> {

    @Override
    public int compare(String[] a, String[] b) {
        // Each entry needs non-null elements at index 2 and 3, or the comparison throws.
        int c = a[3].compareTo(b[3]);
        return c != 0 ? c : a[2].compareTo(b[2]);
    }
}
