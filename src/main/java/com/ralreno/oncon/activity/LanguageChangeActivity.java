/*
 * Lists the languages from two parallel string arrays, marks the one that matches the saved
 * preference, and lets the user pick another row. The right title button applies the choice.
 * Before Android N, the locale is set through AppSessionManager and the app restarts right away.
 * On N and later, a worker thread stores and applies the choice only if it differs from the saved
 * one, then posts to LanguageHandler, which restarts the main screen on the UI thread. Row 0 means
 * following the system language.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.LanguageData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.LanguageAdapter;
import unnamed.LanguageHelper;
import unnamed.MoreFuncHelper;

/**
 * 切换语言的界面
 */
public class LanguageChangeActivity extends BaseActivity {
    public ListView languageList;
    /**
     * Filled only by loadLanguages, which appends without clearing, so calling it twice would
     * duplicate every row.
     */
    public ArrayList<LanguageData> languages = new ArrayList<LanguageData>();
    public String[] fullNames;
    public String[] abbreviations;
    /**
     * Remains 0 when no abbreviation matches the saved preference, so the confirm button then
     * applies row 0, the system-language choice.
     */
    public int selectedIndex;
    public LanguageAdapter languageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        setValue();
        setListener();
    }

    public void initContentView() {
        setContentView(R.layout.activity_language_change);
    }

    public final void initView() {
        languageList = (ListView) findViewById(R.id.language_list);
    }

    public final void loadLanguages(){
        fullNames = getResources().getStringArray(R.array.language_country_full_name);
        abbreviations = getResources().getStringArray(R.array.language_country_abbreviation);
        // The arrays are parallel by index: abbreviations needs at least as many entries as
        // fullNames, or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0;i < fullNames.length; i++){
            LanguageData languageData = new LanguageData();
            languageData.languageFullName = fullNames[i];
            languageData.languageAbbreviation = abbreviations[i];
            languages.add(languageData);
        }
    }

    public final void setListener() {
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                languageAdapter.setSelectedIndex(position);
                languageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 进入界面时给界面赋值
     */
    public final void setValue(){
        loadLanguages();
        String currentLanguageAbbreviation = MyApplication.getApplicationInstance().preferences.getLanguage();
        languageAdapter = new LanguageAdapter(this,languages);
        // There is no break, so if several rows share the saved abbreviation, the last one is
        // marked.
        for (int i = 0; i < languages.size();i++){
            if (languages.get(i).languageAbbreviation.equals(currentLanguageAbbreviation)){
                languageAdapter.setSelectedIndex(i);
                selectedIndex = i;
            }
        }
        languageList.setAdapter(languageAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                String languageAbbreviation = languages.get(selectedIndex).languageAbbreviation;
                // Row 0 is the system-default entry, matching the runDefaultLanguage path used on
                // newer versions.
                if(selectedIndex == 0){
                    AppSessionManager.setAppLocale(this, languageAbbreviation, true);
                }else{
                    AppSessionManager.setAppLocale(this, languageAbbreviation, false);
                }
                AppSessionManager.clearDataForLanguageSwitch();
                MyApplication.getApplicationInstance().appConfig.finishAllExcept(LanguageChangeActivity.class);
                startActivity(AppSessionManager.createMainIntent((Context) this));
                finish();
            } else {
                final String abbreviation = languages.get(selectedIndex).languageAbbreviation;
                // Choosing the already-saved language only shows a toast; the flags below are
                // still set.
                if (!abbreviation.equals(MyApplication.getApplicationInstance().preferences.getLanguage())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // selectedIndex is read when the thread runs, not when the button was
                            // pressed.
                            if(selectedIndex == 0){
                                runDefaultLanguage();
                            }else{
                                switchLanguage(abbreviation);
                            }
                            AppSessionManager.clearDataForLanguageSwitch();
                            // Restarting activities must happen on the UI thread, so the worker
                            // hands off through the handler with what=1.
                            languageHandler.obtainMessage(1).sendToTarget();
                        }
                    }).start();
                } else {
                    toastToMessage(R.string.language_not_change);
                }
            }
            // Runs on both version branches and even when the language did not change, before the
            // worker thread has finished.
            AppConfig.languageChanged = true;
            MoreFuncHelper.setNeedReload(true);
            MyApplication.faceNames = null;
        }

    }

    /**
     * 当语言改变时需要切换语言
     */
    public final void switchLanguage(String abbreviation) {
        // Turns off system-language mode and applies the language and country parts to the
        // application context. splitLocale must return at least two elements.
        MyApplication.getApplicationInstance().preferences.setLanguage(abbreviation);
        LanguageHelper.setUseSystemLanguage(this, false);
        String language[] = LanguageHelper.splitLocale(abbreviation);
        LanguageHelper.applyLocale(MyApplication.getApplicationInstance(), language[0], language[1]);
    }

    public final void runDefaultLanguage() {
        // "Default" is the stored marker for following the system language.
        MyApplication.getApplicationInstance().preferences.setLanguage("Default");
        LanguageHelper.setUseSystemLanguage(this, true);
        // If no locale has been saved yet, the current system language and country are saved
        // first, so splitLocale below gets a value.
        if (TextUtils.isEmpty(LanguageHelper.getSavedLocale(this))) {
            LanguageHelper.saveLocale(this, Locale.getDefault().getLanguage(),
                    Locale.getDefault().getCountry());
        }
        String language[] = LanguageHelper.splitLocale(LanguageHelper.getSavedLocale(this));
        LanguageHelper.applyLocale(MyApplication.getApplicationInstance(), language[0], language[1]);

    }

    /**
     * Created during activity construction on the main thread, so messages from the worker run on
     * the UI thread.
     */
    public LanguageHandler languageHandler = new LanguageHandler(this);

    public static class LanguageHandler extends Handler {
        /**
         * A weak reference keeps a pending message from holding on to a finished activity.
         */
        public WeakReference<LanguageChangeActivity> activityRef;

        public LanguageHandler(LanguageChangeActivity activity) {
            activityRef = new WeakReference<LanguageChangeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message handled after the activity has been collected is dropped.
            LanguageChangeActivity theActivity = activityRef.get();
            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                case 1:// 语言切换
                    // Closes every other open activity, starts the main screen so it picks up the
                    // new locale, then closes this one.
                    MyApplication.getApplicationInstance().appConfig.finishAllExcept(LanguageChangeActivity.class);
                    theActivity.startActivity(AppSessionManager.createMainIntent((Context) theActivity));
                    theActivity.finish();
                    break;
            }
        }
    }
}
