package com.ralreno.oncon.activity.publicaccount;

/**
 * 未关注的公众号：可关注，关注后进入会话。
 */
public class PublicAccUnAttentionActivity extends PublicAccAttentionActivity {

    /**
     * Makes the base screen a follow screen: the button follows and the chat entry is hidden.
     */
    @Override
    public boolean attended() {
        return false;
    }
}
