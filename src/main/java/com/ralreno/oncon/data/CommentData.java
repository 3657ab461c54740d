package com.ralreno.oncon.data;

public class CommentData {
    public String id;
    public String mobile;
    public String user_name;
    public String title;
    public String content;
    /**
     * score, grade and thumbTimes are strings and must be parsed before arithmetic.
     */
    public String score;
    public String create_date;
    public String states;
    public String isanonymous;
    public String appid;
    public String grade;
    public String thumbTimes;
}
