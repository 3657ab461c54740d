package com.ralreno.oncon.data;

import java.util.ArrayList;

public class CommentsData {
    public String enter_code;
    public String is_discussed;
    public String discuss_score;
    /**
     * commentDatas starts null, so check it before iterating.
     */
    public ArrayList<CommentData> commentDatas;
}
