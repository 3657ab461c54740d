package com.ralreno.oncon.data;

/**
 * Plain holder of one conference's room, title, image and content.
 */
public class VideoConfData {
    public String roomid;
    public String title;
    public String image;
    public String content;
}
