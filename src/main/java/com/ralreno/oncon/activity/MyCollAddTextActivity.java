package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyCollHelper;
import com.ralreno.oncon.widget.TitleView;

import java.util.UUID;

/**
 * 收藏一段文字：存入收藏库后回到收藏列表。
 */
public class MyCollAddTextActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coll_add_text);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.more_collections));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            // Back also reopens the list, since it closed itself when this screen opened.
            backToCollections(this);
        } else if (v.getId() == R.id.my_coll_add_save) {
            String text = ((EditText) findViewById(R.id.my_coll_add_text)).getText().toString();
            // Whitespace-only input is ignored without a message. Otherwise the untrimmed text is
            // what gets saved.
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            SIXmppMessage message = newCollMessage(SIXmppMessage.ContentType.TYPE_TEXT);
            message.textContent = text;
            new MyCollHelper(AccountData.getInstance().getUsername()).insertMessage("", false, message);
            toastToMessage(R.string.coll_success);
            backToCollections(this);
        }
    }

    /** A collected item of the given type from the current user, stamped now. */
    public static SIXmppMessage newCollMessage(SIXmppMessage.ContentType type) {
        SIXmppMessage message = new SIXmppMessage();
        // A random UUID gives each collected item its own id.
        message.id = UUID.randomUUID().toString();
        message.from = AccountData.getInstance().getBindphonenumber();
        // The collected time in epoch milliseconds. MyCollTextActivity shows this kind of value as
        // date and time.
        message.time = System.currentTimeMillis();
        message.contentType = type;
        return message;
    }

    /** The list closed itself when this screen opened, so it is started again. */
    public static void backToCollections(BaseActivity activity) {
        activity.startActivity(new Intent(activity, MyCollectionsActivity.class));
        activity.finish();
    }
}
