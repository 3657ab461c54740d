package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.PublicAccountData;

import java.util.ArrayList;

/**
 * The public-account search list: the rows of PublicAccountAdapter.
 */
public class PublicAccountListAdapter extends PublicAccountAdapter {

    public PublicAccountListAdapter(Context context, ArrayList<PublicAccountData> publicAccounts) {
        // Adds nothing to PublicAccountAdapter; the list is passed on as given.
        super(context, publicAccounts);
    }
}
