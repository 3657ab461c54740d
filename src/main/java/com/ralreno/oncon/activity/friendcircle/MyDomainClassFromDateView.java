/*
 * Renders one friend-circle post as a row showing either a text block or an image block with up to
 * four thumbnails. The constructors inflate the item layout and look up every child view once.
 * bindDynamic can then be called again for each post, since both of its branches set the
 * visibility of the views they use. Each thumbnail goes through loadImage, and a tap on the row
 * opens UI_MyDomainTextDetailActivity with the post attached.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.FaceHelper;

import unnamed.AppConfig;
import unnamed.BlogItem;
import unnamed.PhotoItem;
import unnamed.StoragePaths;
import unnamed.StringUtils2;
import unnamed.StringUtils3;

public class MyDomainClassFromDateView extends LinearLayout {
    /**
     * Kept for DomainClickListener, which starts the detail screen with it.
     */
    public Context context;

    public LinearLayout rootLayout;
    public RelativeLayout imageTextRoot;
    public LinearLayout headLayout;
    public FrameLayout firstImageLayout;
    public ImageView firstImage, playIcon;

    public LinearLayout twoImageLayout;
    public ImageView twoImage1, twoImage2;
    public LinearLayout threeImageLayout;
    public ImageView threeImage1, threeImage2, threeImage3;
    public LinearLayout fourImageLayout;
    public ImageView fourImage1, fourImage2, fourImage3, fourImage4;
    public TextView imageContentText;
    public TextView imageNumText;

    public RelativeLayout textRoot;
    public TextView textContentView;

    public MyDomainClassFromDateView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MyDomainClassFromDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void initViews() {
        // Inflating with this view as the parent attaches the layout's children here, so the
        // findViewById calls below search inside this row.
        LayoutInflater.from(getContext()).inflate(R.layout.fc_activity_domain_classfromdate_item, this);
        rootLayout = (LinearLayout) findViewById(R.id.domain_classfromdate_item_root);

        // 图文
        imageTextRoot = (RelativeLayout) findViewById(R.id.domain_image_txt_rl);
        headLayout = (LinearLayout) findViewById(R.id.head_ll_image_text);

        // 单张
        firstImageLayout = (FrameLayout) findViewById(R.id.first_image_ll);
        playIcon = (ImageView) findViewById(R.id.play);
        firstImage = (ImageView) findViewById(R.id.first_image1);

        // 两张
        twoImageLayout = (LinearLayout) findViewById(R.id.two_image_ll);
        twoImage1 = (ImageView) findViewById(R.id.two_image1);
        twoImage2 = (ImageView) findViewById(R.id.two_image2);

        // 三张
        threeImageLayout = (LinearLayout) findViewById(R.id.three_image_ll);
        threeImage1 = (ImageView) findViewById(R.id.three_image1);
        threeImage2 = (ImageView) findViewById(R.id.three_image2);
        threeImage3 = (ImageView) findViewById(R.id.three_image3);

        // 四张
        fourImageLayout = (LinearLayout) findViewById(R.id.four_image_ll);
        fourImage1 = (ImageView) findViewById(R.id.four_image1);
        fourImage2 = (ImageView) findViewById(R.id.four_image2);
        fourImage3 = (ImageView) findViewById(R.id.four_image3);
        fourImage4 = (ImageView) findViewById(R.id.four_image4);

        imageContentText = (TextView) findViewById(R.id.domain_image_tv_content);
        imageNumText = (TextView) findViewById(R.id.domain_image_num);

        // 文字
        textRoot = (RelativeLayout) findViewById(R.id.domain_txt_rl);

        textContentView = (TextView) findViewById(R.id.domain_tv_content);
    }

    public void bindDynamic(BlogItem dynamic) {
        // A new listener is set on each bind so a tap always carries the post currently shown.
        rootLayout.setOnClickListener(new DomainClickListener(context, dynamic));
        // A null or empty images list means a text-only post.
        if (dynamic.images == null || (dynamic.images != null && dynamic.images.size() == 0)) {// 纯文本
            imageTextRoot.setVisibility(View.GONE);
            textRoot.setVisibility(View.VISIBLE);
            // Empty content hides the text view, so a reused row shows no text left over from an
            // earlier post.
            if (!StringUtils3.isEmpty(dynamic.content)) {
                textContentView.setVisibility(View.VISIBLE);
                textContentView.setText(dynamic.content);
            } else {
                textContentView.setVisibility(View.GONE);
            }
        } else {//图文
            imageTextRoot.setVisibility(View.VISIBLE);
            textRoot.setVisibility(View.GONE);
            // Each count case shows one image row and hides the other three; a list longer than
            // four fills only the four-image row with the first four entries, e.g. seven images
            // show images 0 to 3.
            if (dynamic.images != null && dynamic.images.size() == 1) {
                headLayout.setVisibility(View.VISIBLE);
                firstImageLayout.setVisibility(View.VISIBLE);
                // The play icon appears only in the single-image layout and only when videoUrl is
                // non-empty.
                if(StringUtils2.isEmpty(dynamic.videoUrl)) {
                    playIcon.setVisibility(View.GONE);
                } else {
                    playIcon.setVisibility(View.VISIBLE);
                }
                twoImageLayout.setVisibility(View.GONE);
                threeImageLayout.setVisibility(View.GONE);
                fourImageLayout.setVisibility(View.GONE);

                loadImage(dynamic.images.get(0), firstImage);

            } else if (dynamic.images != null && dynamic.images.size() == 2) {
                headLayout.setVisibility(View.VISIBLE);
                firstImageLayout.setVisibility(View.GONE);
                twoImageLayout.setVisibility(View.VISIBLE);
                threeImageLayout.setVisibility(View.GONE);
                fourImageLayout.setVisibility(View.GONE);

                loadImage(dynamic.images.get(0), twoImage1);
                loadImage(dynamic.images.get(1), twoImage2);

            } else if (dynamic.images != null && dynamic.images.size() == 3) {
                headLayout.setVisibility(View.VISIBLE);
                firstImageLayout.setVisibility(View.GONE);
                twoImageLayout.setVisibility(View.GONE);
                threeImageLayout.setVisibility(View.VISIBLE);
                fourImageLayout.setVisibility(View.GONE);

                loadImage(dynamic.images.get(0), threeImage1);
                loadImage(dynamic.images.get(1), threeImage2);
                loadImage(dynamic.images.get(2), threeImage3);
            } else if (dynamic.images != null && dynamic.images.size() >= 4) {
                headLayout.setVisibility(View.VISIBLE);
                firstImageLayout.setVisibility(View.GONE);
                twoImageLayout.setVisibility(View.GONE);
                threeImageLayout.setVisibility(View.GONE);
                fourImageLayout.setVisibility(View.VISIBLE);

                loadImage(dynamic.images.get(0), fourImage1);
                loadImage(dynamic.images.get(1), fourImage2);
                loadImage(dynamic.images.get(2), fourImage3);
                loadImage(dynamic.images.get(3), fourImage4);
            }
            // With one image, imageNumText is hidden.
            if (dynamic.images != null && dynamic.images.size() > 1) {
                imageContentText.setVisibility(View.GONE);
                imageNumText.setVisibility(View.VISIBLE);
                // The count uses the full list size, not the thumbnails shown, so a seven-image
                // post shows 7 beside four thumbnails.
                String test = MyApplication.getApplicationInstance().getString(
                        R.string.domain_photo_ngm, dynamic.images.size());
                imageNumText.setText(test);
            } else {
                imageNumText.setVisibility(View.GONE);
            }
            // Content text overrides the GONE set above, so a post with several images and text
            // shows both the count and the text. When content is empty, imageContentText is
            // hidden.
            if (!StringUtils3.isEmpty(dynamic.content)) {
                imageContentText.setVisibility(View.VISIBLE);
                imageContentText.setText(dynamic.content);
            } else {
                imageContentText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both branches of onClick build the same intent, so every tap opens
     * UI_MyDomainTextDetailActivity with the post under "dynamic", whatever its image count.
     */
    public class DomainClickListener implements OnClickListener {

        public BlogItem dynamic;
        public Context context;

        public DomainClickListener(Context context, BlogItem dynamic) {
            this.context = context;
            this.dynamic = dynamic;
        }

        @Override
        public void onClick(View v) {
            if (dynamic != null && dynamic.images != null && (dynamic.images != null && dynamic.images.size() > 0)) {
                Intent intent = new Intent(context, UI_MyDomainTextDetailActivity.class);
                intent.putExtra("dynamic", dynamic);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, UI_MyDomainTextDetailActivity.class);
                intent.putExtra("dynamic", dynamic);
                context.startActivity(intent);
            }
        }

    }

    /**
     * The remote URL and the local cache path are both built by appending small to a fixed
     * prefix. small must therefore be a bare relative name, and a null fileName gives a path
     * ending in "null".
     */
    public final void loadImage(PhotoItem photoItem, ImageView view) {
        // Only the small field is used; both the remote URL and the local path go to
        // FaceHelper.loadPicByGlide together with R.drawable.defaultpic.
        String url = AppConfig.remoteBaseUrl + photoItem.small;
        String localFile = StoragePaths.friendCircleDir+ photoItem.small;
        FaceHelper.loadPicByGlide(getContext(),  url, localFile, R.drawable.defaultpic, view);
    }

}
