/*
 * Shows a conversation's images full-screen, one per pager page, with a "current/total" title.
 * loadImages reads the extras, builds one NetImageView per image message from IMManager, or a
 * single view for a message passed in the intent, opens the pager on the page whose message id
 * matches and loads only that image. Other pages load when first selected through onPageSelected,
 * and onDestroy recycles the bitmaps of all views.
 */
package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.adapter.ViewPageAdapter;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.widget.NetImageView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import unnamed.IMManager;
import unnamed.StringUtils3;

public class ImageBatchShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    
    public TitleView titleView;
    public ViewPagerFixed viewPager;
    public List<View> views;
    public String msgId;
    public String conId;
    /**
     * Zero-based index of the page shown; the title shows it plus one over pageCount.
     */
    public int currentIndex;
    public int pageCount;

    public ArrayList<SIXmppMessage> messages;
    public SIXmppMessage singleMessage;
    public boolean showSingle = false;
     
    public ViewPageAdapter pageAdapter;

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHideStatusBar = true;
        setContentView(R.layout.activity_image_batch_show);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏

        titleView = (TitleView) findViewById(R.id.title);
        viewPager = (ViewPagerFixed) findViewById(R.id.content);
        
        // loadImages uses titleView and viewPager, so both are found first; the listener is
        // attached after it, so the initial setCurrentItem does not pass through onPageSelected.
        loadImages();
        
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if(views != null){
                // Every page is a NetImageView; any failure while recycling is ignored.
                for(View view :views){
                    ((NetImageView) view).recycleBitmap();
                }
            }
        } catch (Exception ex) {}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public void onPageSelected(int position) {
        // Loads a page when it becomes selected and differs from the current one. With pageCount
        // 5, swiping to position 2 loads view 2 and sets the title to "3/5".
        if (position >= 0 && position <= (pageCount - 1)
                && this.currentIndex != position) {
            ((NetImageView) views.get(position)).loadImage();
            currentIndex = position;
            titleView.setTitle(currentIndex+1 + "/" + pageCount);
        }
    }
    
    public final void loadImages(){
        Bundle bundle = getIntent().getExtras();
        conId = bundle.getString("onconId");
        msgId = bundle.getString("msgId");
        String id_local = bundle.getString("localImgId");
        showSingle = bundle.getBoolean("showOne",false);//单张显示
        // With "showOne" true, the message to show comes serialized in the "Msg" extra.
        if(showSingle){
            singleMessage = (SIXmppMessage) bundle.getSerializable("Msg");
        }

        try {
            titleView.setBG(R.color.transparent);
            titleView.setTitleShadow(1, 0, 3, R.color.title_center_text_color);
            messages = new ArrayList<SIXmppMessage>();
            messages.addAll(IMManager.getInstance().getImageMessages(conId));

            pageCount = messages.size();
            views = new ArrayList<View>();

            SIXmppMessage msg ;
            if(showSingle){
                NetImageView netImgView = new NetImageView(this);
                // A non-empty image path is used as is; otherwise the path is the temp directory
                // plus the file id, and the id is passed only when inTempDir accepts that path,
                // else null.
                if (!StringUtils3.isEmpty(singleMessage.imagePath)) {
                    netImgView.setSource(singleMessage.imagePath,singleMessage.imageFileId);

                } else {
                    netImgView.setSource(SIXmppMessage.FILE_TEMP_DIC + singleMessage.imageFileId, SIXmppMessage.inTempDir(
                            SIXmppMessage.FILE_TEMP_DIC + singleMessage.imageFileId) ? singleMessage.imageFileId : null);
                }
                views.add(netImgView);
                currentIndex = 0;
                // The image messages are still fetched above, but single mode shows one page at
                // index 0.
                pageCount= 1;
            }else{
                for(int i=0 ; i <pageCount ; i++){
                    msg = messages.get(i);
                    // If no id matches msgId, currentIndex keeps its value, 0 on first load.
                    if(msgId.equals(msg.id)){
                        currentIndex = i;
                    }
                    NetImageView netImgView = new NetImageView(this);
                    if (!StringUtils3.isEmpty(msg.imagePath)) {
                        netImgView.setSource(msg.imagePath,msg.imageFileId);

                    } else {
                        netImgView.setSource(SIXmppMessage.FILE_TEMP_DIC + msg.imageFileId, SIXmppMessage.inTempDir(
                                SIXmppMessage.FILE_TEMP_DIC + msg.imageFileId) ? msg.imageFileId : null);
                    }
                    views.add(netImgView);
                }
            }

            titleView.setTitle(currentIndex+1 + "/" + pageCount);

            pageAdapter = new ViewPageAdapter(views);
            
            viewPager.setAdapter(pageAdapter);
            viewPager.setCurrentItem(currentIndex);
            ((NetImageView)views.get(currentIndex)).loadImage();

        } catch (Exception e) {
            // Any failure, such as an empty image list making views.get(0) throw, ends here with
            // the pic_load_failed toast.
            e.getMessage();
            toastToMessage(R.string.pic_load_failed);
        }
    }
}
