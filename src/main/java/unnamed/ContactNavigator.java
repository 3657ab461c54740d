/*
 * Opens contact detail screens through intents that are limited to this app's package.
 * showFriendDetailByMobile looks up the stored members that match a phone number. It prefers a
 * member in the user's own enter code whose mobile, office or home number equals the number
 * exactly, and otherwise takes the first match; it then opens the member detail screen. With no
 * match it builds a bare person record from the number and a display name, and opens the friend
 * detail screen instead. Every method catches exceptions and prints them rather than passing them
 * to the caller.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.MemberHelper;

import java.util.ArrayList;
import java.util.Locale;

public class ContactNavigator extends BaseController {

    public static void showFriendDetailByMobile(Context context, String username) {
        try {
            // Enter code of the signed-in user; when it is empty, no member qualifies as preferred
            // and the first lookup result is used.
            String myEnterCode = MyApplication.getApplicationInstance().preferences.getEnterCode();
            MemberData memberData = null;
            // Members are read from the store tied to the current account's username.
            ArrayList<MemberData> members = new MemberHelper(AccountData.getInstance().getUsername()).getMembersByMobile(username);
            if(members != null && members.size() > 0){
                for(MemberData m:members){
                    // The enter code is compared ignoring case, but each phone field must equal
                    // the number exactly; the break keeps the first qualifying member.
                    if(!TextUtils.isEmpty(myEnterCode) && myEnterCode.equalsIgnoreCase(m.enter_code)) {
                        if(username.equals(m.mobile) || username.equals(m.office) || username.equals(m.home)) {
                            memberData = m;
                            break;
                        }
                    }
                }

                if(memberData == null) {
                    memberData = members.get(0);
                }

                // With a US default locale, a leading "001" is cut from the chosen member's
                // mobile, so "001234" becomes "234". This changes the member object itself.
                if (Locale.getDefault().getCountry().equals("US") && memberData.mobile.startsWith("001")) {
                    memberData.mobile = memberData.mobile.substring(3);
                }

                if (memberData != null) {
                    startContactDetail(context, memberData);
                    return;
                }
            }

            // Reached when the lookup returns null or an empty list: the friend screen gets only
            // the number and its display name.
            PersonInfoData personInfoData = new PersonInfoData();
            personInfoData.mobile = username;
            personInfoData.name = IMManager.getInstance().getContactManager().getDisplayName(username);
            startFriendDetail(context, personInfoData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same US "001" prefix stripping to the caller's member object, then opens the
     * member detail screen with it.
     */
    public static void showContactDetail(Context context, MemberData memberData) {
        try {
            if (Locale.getDefault().getCountry().equals("US") && memberData.mobile.startsWith("001")) {
                memberData.mobile = memberData.mobile.substring(3);
            }

            if (memberData != null) {
                startContactDetail(context, memberData);
                return;
            }

            PersonInfoData personInfoData = new PersonInfoData();
            personInfoData.mobile = memberData.mobile;
            personInfoData.name = IMManager.getInstance().getContactManager().getDisplayName(memberData.mobile);
            startFriendDetail(context, personInfoData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startFriendDetail(Context context, PersonInfoData person) {
        try {
            // setPackage makes the intent resolve only within this app; the person record travels
            // under the "person" extra key.
            Intent intent = new Intent("com.ralreno.oncon.frienddetail");
            intent.setPackage(context.getPackageName());
            intent.putExtra("person", person);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startContactDetail(Context context, MemberData memberData) {
        try {
            // The member travels under the "memberToDetail" extra key; failures to start the
            // activity are only printed.
            Intent intent = new Intent("com.ralreno.oncon.contactdetail");
            intent.setPackage(context.getPackageName());
            intent.putExtra("memberToDetail", memberData);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes null to the base controller; the class is used through its static methods.
     */
    protected ContactNavigator() {
        super(null);
    }
}
