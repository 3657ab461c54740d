package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * Serializable, so it can be passed whole as an Intent extra.
 */
public class PersonInfoData implements Serializable {
    public String mobile;
    public String name;
    public boolean isFriendCircle;
    public String avatarUrl;
    public String largeAvatarUrl;
    public boolean isQRCode;
}
