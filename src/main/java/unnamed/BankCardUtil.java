package unnamed;

import android.content.Context;

/**
 * 银行卡号的显示: 只露出后四位
 */
public class BankCardUtil {
    public static String formatBankNo(Context context, String bankNo) {
        // Null gives "". Four or fewer characters come back unmasked, and "6222000011112222" gives
        // "**** 2222".
        if (bankNo == null || bankNo.length() <= 4) {
            return bankNo == null ? "" : bankNo;
        }
        return "**** " + bankNo.substring(bankNo.length() - 4);
    }
}
