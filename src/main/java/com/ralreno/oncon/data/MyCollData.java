package com.ralreno.oncon.data;

/**
 * Plain holder of one collected item. All fields are unparsed strings.
 */
public class MyCollData {
    public String from;
    public String groupName;
    public String title;
    public String textContent;
    public String time;
    public String collTime;
    public String imagePath;
    public String imageFileId;
    public String voicePath;
    public String voiceFileId;
    public String contentType;
    public String id;
}
