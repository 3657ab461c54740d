/*
 * Edits a live's name. The LiveInfo arrives in the "liveData" extra, and its current name fills
 * the input and is kept as originalName. The right title button checks the network, a non-empty
 * trimmed name and a real change, then writes the name into liveInfo and calls
 * controller.updateLive. On success the updated LiveInfo goes back as "liveData" with RESULT_OK;
 * on failure the old name is restored. The clear button is shown only while the input has text.
 */
package com.ralreno.oncon.app.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.live.LiveController;

import unnamed.ActionCallback;
import unnamed.LiveInfo;
import unnamed.NetworkUtil;
import unnamed.StringUtils3;

public class LiveCreatorChangeNameActivity extends BaseActivity {

    public LiveInfo liveInfo;
    public LiveController controller;

    public EditText nameInput;
    public ImageView cancelButton;

    public String originalName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry "liveData", because initView reads liveInfo.name.
        liveInfo = (LiveInfo) getIntent().getSerializableExtra("liveData");
        controller = new LiveController(this);
        setContentView(R.layout.app_live_creator_changename_activity);
        initView();
    }

    public final void initView() {
        nameInput = findViewById(R.id.name);
        cancelButton = findViewById(R.id.cancel);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button visible only while there is text, so an empty field has
                // nothing to clear.
                if (TextUtils.isEmpty(s)) {
                    cancelButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // The watcher is added before this text is set, so setText fires afterTextChanged and the
        // clear button starts in the right state.
        originalName = liveInfo.name;
        nameInput.setText(originalName);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // The network is checked first, so an offline tap reports only the network warning.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                toastToMessage(R.string.im_warning_network_check2);
                return;
            }

            // Trimming means that for an original "Demo", the input " Demo " becomes "Demo" and is
            // rejected below as unchanged.
            final String newName = nameInput.getText().toString().trim();
            if (StringUtils3.isEmpty(newName)) {
                toastToMessage(getString(R.string.please_enter)
                        + getString(R.string.app_live_creator_change_name_hint));
                return;
            }

            if (originalName.equals(newName)) {
                toastToMessage(R.string.app_live_creator_change_name_unchange);
                return;
            }

            // The name is written before the request so that updateLive sends it. The failure
            // branch puts originalName back so that liveInfo again matches the server.
            liveInfo.name = newName;
            controller.updateLive(liveInfo, new ActionCallback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    if (isSuccess) {
                        Intent i = new Intent();
                        i.putExtra("liveData", liveInfo);
                        setResult(RESULT_OK, i);
                        finish();
                    } else {
                        liveInfo.name = originalName;
                    }
                }
            });
        } else if (id == R.id.cancel) {
            nameInput.setText("");
        }
    }

    public LiveCreatorChangeNameActivity() {
        new NameHandler();
    }

    /**
     * For a message with what 1, puts the message's String obj into the name input; other codes
     * are ignored.
     */
    public class NameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    nameInput.setText((String) msg.obj);
                    break;
            }
        }
    }
}
