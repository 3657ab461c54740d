/*
 * Runs group actions started from the UI: changing admin roles, leaving or dissolving a group,
 * loading and changing the join permission, and querying and saving a group QR code. Most actions
 * first show a progress or confirm dialog on the UI thread, then start an AsyncTask. The task's
 * doInBackground calls GroupRepository or the GroupInfo object, and its onPostExecute hides the
 * dialog, shows a toast and notifies an optional listener. Ownership checks compare group.owners
 * against the current account's bound phone number from AccountData. initData must run before
 * loadRights, because userData is created there.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMngActivity;
import com.ralreno.oncon.data.AccountData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 和群组有关的业务逻辑，发表对群的操作
 */
public class ShareGroupController extends BaseController {

    /**
     * Null until initData runs, and loadRights reads the cached join right from it.
     */
    public UserData userData;// 页面数据操作，获取缓存群
    public GroupRepository groupRepository;// 声明网络请求类，查看群信息网络请求
    /**
     * Role strings passed to m1_chatroom_role_set. SetOwnerTask compares role with memberRole to
     * choose between cancel and set messages.
     */
    public static String ownerRole = "owner";// 管理员
    public static String memberRole = "member";// 成员
    // onConId 代表群id
    public static int requestCodeOther = 1001;// 群操作请求code
    /**
     * Passed to startActivityForResult when openGroupManage has an Activity context.
     */
    public static int requestCodeManage = 1001;// 群管理请求code


    @Override
    public void initData() {
        // The cache is keyed by the current account's username.
        userData = new UserData(AccountData.getInstance().getUsername());
    }

    @Override
    public void releaseData() {

    }

    public ShareGroupController(Context context) {
        super(context);
        // Created in the constructor, so tasks can reach the repository before initData has run.
        groupRepository = new GroupRepository(context);
    }

    /**
     * 置群主角色
     */
    public void changeOwner(final GroupInfo group, final String number, final ShareGroupController.OwnerChangeListener callback) {
        // Only a current owner may change roles; anyone else gets a toast and no task starts.
        if (group.owners.contains(AccountData.getInstance().getBindphonenumber())) {
            // 群主不能取消自己管理员
            if (!number.equals(AccountData.getInstance().getBindphonenumber())) {
                showProgressDialog(R.string.wait, true);
                // Toggles the target: an existing owner is demoted to member, anyone else is
                // promoted to owner. With owners {A, B} and number B, the role is memberRole.
                String role = group.owners.contains(number) ? memberRole : ownerRole;
                new SetOwnerTask(group, number, role, callback).execute();
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                confirmDialog.setTitleVisibility(android.view.View.GONE);
                // With exactly one owner, the dialog only explains that the last admin cannot step
                // down and hides confirm. With two or more, confirm demotes the current user to
                // member.
                int adminNum = group.owners.size();
                int title = adminNum == 1 ? R.string.group_unique_admin_cant_cancel : R.string.group_cancel_own_admin_question;
                confirmDialog.setMessage(title);

                int cancelLabel = adminNum == 1 ? R.string.i_know : R.string.group_cancel_own_admin_cancel;
                confirmDialog.setCancelButton(cancelLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                if (adminNum == 1) {
                    confirmDialog.setConfirmVisibility(android.view.View.GONE);
                } else {
                    confirmDialog.setConfirmButton(R.string.group_cancel_own_admin_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            showProgressDialog(R.string.wait, true);
                            dialog.dismiss();
                            // The role is forced to memberRole, because this branch only runs when
                            // the user targets their own number.
                            new SetOwnerTask(group, number, memberRole, callback).execute();
                        }
                    });
                }
                confirmDialog.show();
            }

        } else {
            showToast(R.string.im_no_set_owner_right);
        }
    }

    /**
     * 进入群管理界面
     */
    public void openGroupManage(final GroupInfo group) {
        Intent intent = new Intent(context, IMGroupMngActivity.class);
        intent.putExtra("onconid", group.groupid);
        // startActivityForResult needs an Activity, so from any other context the screen opens
        // without a result coming back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCodeManage);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 退出群
     */
    public void exitGroup(final GroupInfo group) {
        // 判断是否有网络
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast(R.string.im_warning_network_check2);
            return;
        } else {
            // An owner must confirm first, because ExitGroupTask dissolves the group through
            // one_key_destroy for owners instead of just leaving.
            if (group.owners.contains(AccountData.getInstance().getBindphonenumber())) {
                // 群主退出时提醒
                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                confirmDialog.setMessage(R.string.group_admin_exit_question);

                confirmDialog.setCancelButton(R.string.group_admin_exit_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                confirmDialog.setConfirmButton(R.string.group_admin_exit_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showProgressDialog(R.string.wait, true);
                        dialog.dismiss();
                        new ExitGroupTask(group).execute();
                    }
                });
                confirmDialog.show();
            } else {
                showProgressDialog(R.string.wait, true);
                new ExitGroupTask(group).execute();
            }
        }
    }

    /**
     * 启动线程从网络加载群的入群权限
     */
    public void loadRights(final GroupInfo group, final ShareGroupController.RightListener callback) {
        // 先使用缓存中的权限，等数据加载下来了再更新
        group.inRight = userData.getInRight(group.groupid);
        // 通知监听
        if (callback != null) {
            callback.onRightLoaded(group.groupid, group.inRight);
        }
        // No progress dialog is shown here, although LoadInRightTask calls hideProgressDialog when
        // it finishes.
        new LoadInRightTask(group, callback).execute();
    }

    /**
     * 修改群入群权限
     */
    public void updateInRight(final GroupInfo group, final int setRight, final ShareGroupController.RightListener callback) {
        // 传入相同的权限时，不做任何处理
        if (group.inRight == setRight) {
            // If the value is unchanged, neither a task nor the callback runs.
            return;
        }

        showProgressDialog(R.string.wait, true);
        new UpdateInRightTask(group, setRight, callback).execute();
    }

    public void queryQrCode(String onConId, QrQueryCallback callback) {
        // No progress dialog is shown here either, although QueryQrTask hides one on completion.
        new QueryQrTask(callback).execute(onConId);
    }

    public class QueryQrTask extends AsyncTask<String, Integer, ApiResult> {

        public QrQueryCallback callback;
        public String onConId;

        public QueryQrTask(QrQueryCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                // Kept in a field so onPostExecute can hand the id to the callback.
                onConId = params[0];
                return groupRepository.getQrCode(onConId);
            } catch (Exception e) {
                Log.printException(e);
            }

            // On an exception, an empty ApiResult is returned so that onPostExecute always gets a
            // non-null result.
            return new ApiResult();
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            // Status "0" means success, and the data is then cast to String as the QR content.
            if ("0".equals(result.getStatus())) {
                if (callback != null) {
                    callback.onQrResult(onConId, (String) result.getData());
                }
            } else {
                showToastText(context
                        .getString(R.string.group_qrcode_qry) +
                        (context).getString(R.string.fail));
            }
        }
    }

    public interface QrQueryCallback {
        void onQrResult(String onConId, String content);
    }

    /**
     * 群修改入群权限的异步线程
     *
     */
    public class UpdateInRightTask extends AsyncTask<String, Integer, ApiResult> {

        public GroupInfo group;
        public int setRight;
        public ShareGroupController.RightListener callback;

        public UpdateInRightTask(GroupInfo group, int setRight, ShareGroupController.RightListener callback) {
            this.group = group;
            this.setRight = setRight;
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            // group is left untouched here; it is updated on the UI thread in onPostExecute.
            return groupRepository.setInRight(group.groupid, setRight);
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            if ("0".equals(result.getStatus())) {
                // The local value changes only on success, so on failure the callback below
                // reports the old right.
                group.inRight = setRight;
                // A right of 2 shows the opened message and any other value shows the closed one.
                // For example, setRight 2 on success gives group_inright_opened.
                int msgId = group.inRight == 2 ? R.string.group_inright_opened : R.string.group_inright_closeed;
                showToast(msgId);
            } else {
                String errMsg = context.getString(R.string.group_update_inright_fail)
                        + (TextUtils.isEmpty(result.getMessage()) ? "" : ":" + result.getMessage());
                showToastText(errMsg);
            }

            // 通知调用者
            if (callback != null) {
                // The callback runs after both success and failure.
                callback.onRightSet(group.groupid, group.inRight);
            }
        }
    }

    /**
     * 群加载入群权限的异步线程
     *
     * 封装异步访问方法
     */
    public class LoadInRightTask extends AsyncTask<String, Integer, ApiResult> {

        public GroupInfo group;
        public ShareGroupController.RightListener callback;

        public LoadInRightTask(GroupInfo group, ShareGroupController.RightListener callback) {
            this.group = group;
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            return groupRepository.getInRight(group.groupid);
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            // Both status "0" and Integer data are required. group.inRight is overwritten only
            // when a callback is present.
            if ("0".equals(result.getStatus()) && result.getData() instanceof Integer) {
                if (callback != null) {
                    group.inRight = (Integer) result.getData();
                    callback.onRightLoaded(group.groupid, group.inRight);
                }
            }
        }
    }

    /**
     * 退群的异步线程
     */
    public class ExitGroupTask extends AsyncTask<String, Integer, Boolean> {

        public GroupInfo group;

        public ExitGroupTask(GroupInfo group) {
            this.group = group;
        }

        @Override
        public Boolean doInBackground(String... params) {
            boolean success = false;
            try {
                // Ownership is checked again when the task runs, which picks dissolving or
                // leaving.
                if (group.owners.contains(AccountData.getInstance().getBindphonenumber())) {
                    // i'm owner, destroy
                    success = group.one_key_destroy(group.groupid, AccountData.getInstance().getBindphonenumber());
                } else {
                    // leave
                    success = group.leave();
                }
            } catch (Exception e) {
                Log.printException(e);
            }

            // Stays false when either call throws, so the UI shows the failure toast.
            return success;
        }

        @Override
        public void onPostExecute(Boolean result) {
            hideProgressDialog();
            int msgId = result ? R.string.im_exit_success : R.string.im_exit_fail;
            showToast(msgId);
        }
    }

    /**
     * 群设置群管理的异步线程
     *
     */
    public class SetOwnerTask extends AsyncTask<String, Integer, String> {

        public GroupInfo group;
        public ShareGroupController.OwnerChangeListener callback;
        public String role;
        public String onConId;

        public SetOwnerTask(GroupInfo group, String onConId, String role, ShareGroupController.OwnerChangeListener callback) {
            this.group = group;
            this.onConId = onConId;
            this.callback = callback;
            this.role = role;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // The call's result becomes a String, and "0" means success. An exception returns
                // "", which onPostExecute treats as failure.
                return "" + group.m1_chatroom_role_set(onConId, role);
            } catch (Exception e) {
                Log.printException(e);
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            hideProgressDialog();
            // Picks one of four messages from outcome and role. For example, result "0" with role
            // member gives im_cancel_owner_success, and any other result with role owner gives
            // im_set_owner_fail.
            int msgId = "0".equals(result) ?
                    (memberRole.equals(role) ? R.string.im_cancel_owner_success : R.string.im_set_owner_success) :
                    (memberRole.equals(role) ? R.string.im_cancel_owner_fail : R.string.im_set_owner_fail);
            showToast(msgId);
            if (callback != null) {
                callback.onOwnerResult(onConId, role, "0".equals(result));
            }
        }
    }

    /**
     * 群管理设置的回调监听
     */
    public interface RightListener {
        void onRightSet(String groupId, int right);

        void onRightLoaded(String groupId, int right);
    }

    /**
     * 设置群管理角色的回调监听
     *
     */
    public interface OwnerChangeListener {
        void onOwnerResult(String userPhone, String role, boolean success);
    }

    /**
     * 保存二维码，静态方法，直接通过类调用
     */
    public static void saveImage(
        final BaseActivity activity,
        String filePath,
        String
        newfilePath) {
        // Copies the file at filePath into the directory prefix newfilePath under the same file
        // name, creating missing directories, then shows a full-screen toast and asks ImageUtil to
        // notify the gallery.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File oldFile = new File(filePath);
            fis = new FileInputStream(oldFile);
            // Plain concatenation, so newfilePath must end with a separator. For example, "/pics/"
            // plus "g1_5000.jpg" gives "/pics/g1_5000.jpg".
            newfilePath = newfilePath + oldFile.getName();
            File newFile = new File(newfilePath);
            File fileDirs = newFile.getParentFile();//返回的是File类型,可以调用exsit()等方法
            if (!fileDirs.exists()) {//判断文件是否存在
                fileDirs.mkdirs(); //不存在的话，就新建一个,创建文件夹
            }
            fos = new FileOutputStream(newFile);
            byte[] b = new byte[1024];
            int len;
            // Copies 1024-byte chunks until read returns -1, flushing after each write.
            while ((len = fis.read(b)) != -1) {
                fos.write(b, 0, len);
                fos.flush();
            }
            Toast successToast = createQrToast(activity, R.string.pic_save_success);
            successToast.show();
        } catch (FileNotFoundException e) {
            Log.printException(e);
            // Only a missing source file produces a failure toast; other exceptions are just
            // logged.
            activity.toastToMessage(R.string.im_imageshow_save_failed);
        } catch (Exception e1) {
            Log.printException(e1);
        } finally {
            try {
                if (fis != null) fis.close();
                if (fos != null) fos.close();
            } catch (IOException e2) {
                // If closing fails, the gallery is notified here and the method returns, so the
                // notify call below is not repeated. On every other path, the gallery is notified
                // after the finally block.
                ImageUtil.notifyGallery(newfilePath, activity);
                return;
            }
        }
        ImageUtil.notifyGallery(newfilePath, activity);
    }

    /**
     * 得到一个toast
     */
    public static Toast
    createQrToast(
        Context context,
        int
        toastStringId) {
        // Builds a toast around a custom layout and sets its text from the given string resource.
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.app_im_group_qrcode_toast, null);
        TextView toastTv = (TextView) view.findViewById(R.id.text);
        toastTv.setText(toastStringId);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Gravity.FILL with zero offsets stretches the toast's view across the screen.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(view);
        return toast;
    }


    /**
     * 保存二维码
     */
    public void saveQrCode(View qrView, String onConId) {
        // The dialog is hidden in SaveQrTask.onPostExecute, after the image has also been copied
        // by saveImage.
        showProgressDialog(R.string.wait, true);
        new SaveQrTask(qrView).execute(onConId);
    }

    public class SaveQrTask extends AsyncTask<String, Integer, ApiResult> {
        public View qrView;
        public String onConId;
        public Bitmap bitmap;
        public String savePath;

        public SaveQrTask(View qrView) {
            this.qrView = qrView;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                onConId = params[0];
                // 获得图片保存路径
                savePath = MediaFileHelper.getDirPath(context, 1) + onConId + "_" + System.currentTimeMillis() + ".jpg";
                // 这里将view转成bitmap来保存
                bitmap = ImageUtil.viewToBitmap(qrView);
                ImageUtil.saveBitmap(savePath, bitmap);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                Log.printException(e);
            }

            // The result carries no data, and onPostExecute ignores it.
            return new ApiResult();
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            // 直接保存,不检查文件名是否存在
            saveImage((BaseActivity) context, savePath, ImageUtil.saveDir);
        }
    }
}
