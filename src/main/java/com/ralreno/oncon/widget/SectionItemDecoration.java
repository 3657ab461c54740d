package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.data.LinkManFriend;

import java.util.List;

/**
 * 联系人列表的分组头：每组第一项上方留出一条，写上分组字母。The list is the adapter's own, so
 * it follows the adapter's changes.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    public List<LinkManFriend> friends;
    public int height;
    public Paint background = new Paint();
    public Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SectionItemDecoration(Context context, List<LinkManFriend> friends) {
        this.friends = friends;
        float density = context.getResources().getDisplayMetrics().density;
        height = (int) (24 * density);
        background.setColor(0xFFEEEEEE);
        text.setColor(Color.DKGRAY);
        text.setTextSize(14 * density);
    }

    public boolean isFirstOfSection(int position) {
        return position == 0 || !friends.get(position).getSection().equals(friends.get(position - 1).getSection());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position >= 0 && position < friends.size() && isFirstOfSection(position)) {
            outRect.set(0, height, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position >= 0 && position < friends.size() && isFirstOfSection(position)) {
                int bottom = child.getTop();
                c.drawRect(parent.getPaddingLeft(), bottom - height, parent.getWidth() - parent.getPaddingRight(), bottom, background);
                c.drawText(friends.get(position).getSection(), parent.getPaddingLeft() + height / 2f, bottom - height / 3f, text);
            }
        }
    }
}
