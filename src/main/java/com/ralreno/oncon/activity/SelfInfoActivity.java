package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ApiResult;
import unnamed.OnconApiClient;

/**
 * 个人资料：头像（点击从相册换头像，由 AccountManager 上传）、姓名、手机号、单位和标签。
 * AccountManager calls setValues() again once an upload is done.
 * Below them the education and work entries of the profile: "add" opens a form, tapping an entry
 * edits it, a long press deletes it; each change is made on the server and the lists are fetched again.
 */
public class SelfInfoActivity extends BaseActivity {

    public AccountManager accountManager;
    public UserBaseInfoData baseInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_info);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.more_self_info));
        accountManager = new AccountManager(this);
        // On failure baseInfo stays null, no error is shown, and setValues keeps using the account
        // data.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiResult result = new OnconApiClient(SelfInfoActivity.this).getAccountBaseInfo();
                if ("0".equals(result.getStatus())) {
                    baseInfo = (UserBaseInfoData) result.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setValues();
                        }
                    });
                }
            }
        }).start();
        // Runs alongside the base info request; the two lists do not depend on baseInfo.
        loadExperiences();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header reflects changes made on other screens, such as new
        // tags.
        setValues();
    }

    /**
     * Works before baseInfo arrives: the name falls back to the user name and the company to
     * empty. Line breaks in the tag text are shown as spaces.
     */
    public void setValues() {
        AccountData account = AccountData.getInstance();
        Bitmap head = HeadBitmapData.getInstance().loadHeadBitmapWithoutCheckUpdate(account.getBindphonenumber());
        // With no stored head picture, the image view keeps what it shows.
        if (head != null) {
            ((ImageView) findViewById(R.id.self_info_head)).setImageBitmap(head);
        }
        ((TextView) findViewById(R.id.self_info_name)).setText(baseInfo != null ? baseInfo.name : account.getUsername());
        ((TextView) findViewById(R.id.self_info_mobile)).setText(account.getBindphonenumber());
        ((TextView) findViewById(R.id.self_info_company)).setText(baseInfo != null ? baseInfo.company : "");
        ((TextView) findViewById(R.id.self_info_tags)).setText(getString(R.string.self_info_tags, account.getTag() == null ? "" : account.getTag().replace("\n", " ")));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.self_info_head) {
            // 20011 is the request code that onActivityResult checks for the picked image.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 20011);
        } else if (id == R.id.self_info_tags) {
            startActivity(new Intent(this, ShowTagActivity.class));
        } else if (id == R.id.self_info_edu_add) {
            editExperience(true, null);
        } else if (id == R.id.self_info_job_add) {
            editExperience(false, null);
        }
    }

    /**
     * Both lists start empty, so showExperiences has something to iterate before the first load.
     */
    public List<EduExperienceData> educations = new ArrayList<EduExperienceData>();
    public List<WorkExperienceData> jobs = new ArrayList<WorkExperienceData>();

    @SuppressWarnings("unchecked")
    public void loadExperiences() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ApiResult result = new OnconApiClient(SelfInfoActivity.this).loadExperiences();
                // Only a success with an education list replaces the lists; otherwise the rows
                // already shown stay.
                if ("0".equals(result.getStatus()) && result.eduExperiences != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both lists are swapped on the UI thread just before showExperiences,
                            // so it never sees one list old and one new.
                            educations = (List<EduExperienceData>) result.eduExperiences;
                            jobs = (List<WorkExperienceData>) result.workExperiences;
                            showExperiences();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Clears both containers first, so each call shows the current lists without duplicate rows.
     */
    public void showExperiences() {
        LinearLayout eduList = (LinearLayout) findViewById(R.id.self_info_edu_list);
        eduList.removeAllViews();
        for (EduExperienceData edu : educations) {
            eduList.addView(experienceRow(true, edu, edu.expid, edu.school, edu.speciality, edu.time));
        }
        LinearLayout jobList = (LinearLayout) findViewById(R.id.self_info_job_list);
        jobList.removeAllViews();
        for (WorkExperienceData job : jobs) {
            jobList.addView(experienceRow(false, job, job.expid, job.company, job.position, job.time));
        }
    }

    /**
     * Shows the non-empty parts joined by ", ": school "A", speciality "" and time "2010" show as
     * "A, 2010". Tapping edits the entry; a long press asks, then deletes it by expid.
     */
    public TextView experienceRow(final boolean edu, final Object entry, final String expid, String... parts) {
        ArrayList<String> shown = new ArrayList<String>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                shown.add(part);
            }
        }
        TextView row = new TextView(this);
        // Padding is given in pixels.
        row.setPadding(36, 24, 36, 24);
        row.setTextColor(0xFF000000);
        row.setText(TextUtils.join(", ", shown));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editExperience(edu, entry);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(SelfInfoActivity.this).setMessage(R.string.delete)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveExperience(edu, expid, null);
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
        return row;
    }

    /** The form for a new entry (entry null) or for changing one. */
    public void editExperience(final boolean edu, final Object entry) {
        final View form = getLayoutInflater().inflate(R.layout.dialog_self_info_experience, null);
        // fields, hints, values and the collected texts share one order: name, detail, time,
        // description. saveExperience reads texts in that order.
        final int[] fields = {R.id.experience_name, R.id.experience_detail, R.id.experience_time, R.id.experience_desc};
        int[] hints = edu ? new int[]{R.string.school, R.string.major, R.string.school_duration, R.string.education_experience_desc}
                : new int[]{R.string.company, R.string.job_position, R.string.job_time, R.string.job_experience_desc};
        // At most one of e and w is set, chosen by edu; both are null for a new entry, whose four
        // fields start blank.
        EduExperienceData e = edu ? (EduExperienceData) entry : null;
        WorkExperienceData w = edu ? null : (WorkExperienceData) entry;
        String[] values = entry == null ? new String[4] : edu ? new String[]{e.school, e.speciality, e.time, e.description}
                : new String[]{w.company, w.position, w.time, w.description};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setHint(hints[i]);
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        // A null expid tells saveExperience to add rather than change.
        final String expid = entry == null ? null : edu ? e.expid : w.expid;
        new AlertDialog.Builder(this).setTitle(edu ? R.string.education_experience : R.string.job_experience).setView(form)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] texts = new String[fields.length];
                        for (int i = 0; i < fields.length; i++) {
                            // Fields are trimmed; empty ones are sent as empty strings.
                            texts[i] = ((EditText) form.findViewById(fields[i])).getText().toString().trim();
                        }
                        saveExperience(edu, expid, texts);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /** Adds (expid null), changes or (texts null) deletes an entry on the server, then lists the entries again. */
    public void saveExperience(final boolean edu, final String expid, final String[] texts) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OnconApiClient client = new OnconApiClient(SelfInfoActivity.this);
                final ApiResult result;
                if (texts == null) {
                    result = edu ? client.deleteEduExperience(expid) : client.deleteAccountJob(expid);
                } else if (edu) {
                    // The four texts fill the second, third, fifth and sixth arguments; the fourth
                    // gets "" because no form field supplies it.
                    EduExperienceData data = new EduExperienceData(expid, texts[0], texts[1], "", texts[2], texts[3]);
                    result = expid == null ? client.setEduExperience(data) : client.updateAccountEdu(data);
                } else {
                    WorkExperienceData data = new WorkExperienceData(expid, texts[0], texts[1], texts[2], texts[3]);
                    result = expid == null ? client.setJobExperience(data) : client.updateJobExperience(data);
                }
                if ("0".equals(result.getStatus())) {
                    // loadExperiences starts its own thread and posts to the UI thread, so it can
                    // be called from this background thread.
                    loadExperiences();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty server description falls back to the generic failure text.
                            toastToMessage(TextUtils.isEmpty(result.getDesc()) ? getString(R.string.fail) : result.getDesc());
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent leaves the head picture unchanged.
        if (requestCode == 20011 && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap picked = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                // Scaled to exactly 200 by 200 pixels, whatever the picked image's aspect ratio;
                // the last argument turns on filtering.
                accountManager.uploadHeadBitmap(Bitmap.createScaledBitmap(picked, 200, 200, true));
            } catch (Exception e) {
                // Any failure reading or scaling the picture shows a failure toast and uploads
                // nothing.
                toastToMessage(R.string.fail);
            }
        }
    }
}
