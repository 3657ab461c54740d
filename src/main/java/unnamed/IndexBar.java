/*
 * Draws a vertical strip of index labels and converts between labels, touch heights and list
 * positions. setData builds the labels and a map from each label to the first item position that
 * carries it, then requests layout. onMeasure sizes the strip, and onDraw splits the real height
 * evenly and stores the slot height. getLetterIndex divides by that stored height, so it needs at
 * least one draw first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.indexablerecyclerview.R;

public class IndexBar extends View {

    public ArrayList<IndexableItem> sourceItems;
    public List<String> letters = new ArrayList<>();
    public float padding;
    /**
     * Maps each label to the first position in sourceItems whose title matches it.
     */
    public HashMap<String, Integer> letterPositions = new HashMap<>();
    public Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int selectedIndex;
    public int measuredHeight;
    public float letterHeight;


    public IndexBar(Context context) {
        super(context);
    }

    /**
     * Selected labels are drawn one dp larger. The dp value is truncated to int, so at density
     * 2.75 the selected size is textSize + 2 px. The padding is used only by onMeasure.
     */
    @SuppressWarnings("deprecation")
    public void applyStyle(Drawable background, int normalTextColor, int selectedTextColor, float textSize, float padding) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
        this.padding = padding;
        normalPaint.setColor(normalTextColor);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextSize(textSize);
        normalPaint.setFakeBoldText(true);

        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(textSize + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        selectedPaint.setColor(selectedTextColor);
        selectedPaint.setFakeBoldText(true);
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The baseline sits at 85% of each slot. A height of 520 with 26 labels gives 20 px slots, so
     * label 3 has its baseline at 60 + 17 = 77.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (letters.size() == 0) return;
        letterHeight = getHeight() / (float)letters.size();
        for (int i = 0; i < letters.size(); i++) {
            if (selectedIndex == i) {
                canvas.drawText(letters.get(i), getWidth() / 2, letterHeight * i + letterHeight * 0.85f, selectedPaint);
            } else {
                canvas.drawText(letters.get(i), getWidth() / 2, letterHeight * i + letterHeight * 0.85f, normalPaint);
            }
        }
    }

    /**
     * Height is one selected-size label, the rest at normal size, plus padding above, between and
     * below them. Sizes 33 and 30, three labels and padding 10 give 33 + 60 + 40 = 133 px, capped
     * at the spec size. With no labels the previous measuredHeight is kept.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (letters.size() > 0) measuredHeight = (int) (selectedPaint.getTextSize() + (letters.size() - 1) * normalPaint.getTextSize() + padding * (letters.size() + 1) );
        if (measuredHeight > specSize) measuredHeight = specSize;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    public List<String> getLetters() {
        return letters;
    }

    /**
     * The result is clamped to the first and last label, or is -1 when there are no labels. With
     * 20 px slots and 26 labels, y = 45 gives 2 and y = 900 gives 25.
     */
    public int getLetterIndex(float y) {
        if (letters.size() <= 0) return -1;

        int index = (int) (y / letterHeight);
        if (index < 0) {
            index = 0;
        } else if (index > letters.size() - 1) {
            index = letters.size() - 1;
        }
        return index;
    }

    /**
     * Returns -1 when no item carries the highlighted label, as with alphabet letters that no item
     * uses in letter mode.
     */
    public int getItemPosition() {
        String letter = letters.get(selectedIndex);
        if (letterPositions.containsKey(letter)) {
            return letterPositions.get(letter);
        } else {
            return -1;
        }
    }

    public void setData(boolean isLetterMode, ArrayList<IndexableItem> sourceItems) {
        this.sourceItems = sourceItems;
        letters.clear();
        letterPositions.clear();
        ArrayList<String> mTypeNames = null;
        if (isLetterMode) {
            // The resource list is copied into an ArrayList because Arrays.asList is fixed-size
            // and the adds below would throw.
            letters = Arrays.asList(getResources().getStringArray(R.array.indexable_letter));
            letters = new ArrayList<>(letters);
            mTypeNames = new ArrayList<>();
        }

        for (int i = 0; i < sourceItems.size(); i++) {
            IndexableItem item = sourceItems.get(i);
            // only items with sort index 2147483646 or without a subtitle are indexed
            if (item.getSortIndex() != 2147483646 && item.getSubTitle() != null) continue;
            String title = item.getTitle();
            if (!TextUtils.isEmpty(title)) {
                if (!isLetterMode) {
                    letters.add(title);
                } else if ("#".equals(title)) {
                    letters.add("#");
                } else {
                    // Type 1 titles are held back and put in front of all labels after the loop,
                    // in first-seen order. Type 2 titles are appended only once.
                    if (letters.indexOf(title) < 0) {

                        if (item.getType() == 1 && mTypeNames.indexOf(title) < 0) {
                            mTypeNames.add(title);
                        } else if (item.getType() == 2) {
                            letters.add(title);
                        }

                    }
                }

                if (!letterPositions.containsKey(title)) {
                    letterPositions.put(title, i);
                }
            }
        }

        if (isLetterMode) {
            letters.addAll(0, mTypeNames);
        }

        // Layout is redone because the measured height depends on the number of labels.
        requestLayout();
    }

    /**
     * Positions outside sourceItems are ignored. The view redraws only when the item's title is a
     * label other than the highlighted one.
     */
    public void setSelectedPosition(int position) {
        if (sourceItems == null || sourceItems.size() <= position || position < 0) return;

        IndexableItem item = sourceItems.get(position);
        int uparseInt = letters.indexOf(item.getTitle());
        if (selectedIndex != uparseInt && uparseInt >= 0) {
            selectedIndex = uparseInt;
            invalidate();
        }
    }
}
