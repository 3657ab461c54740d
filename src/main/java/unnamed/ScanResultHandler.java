/*
 * Routes a decoded barcode or QR scan result to the right screen or callback. handleScanResultFull
 * is the single entry point and is reached through two thin wrappers. With hasCallback set, linear
 * barcodes open a web page, and QR payloads are matched by prefix to add-friend, Weex, login or
 * plain web handling. Without it, the text goes straight back through OpenScan. The login branch
 * starts a QrcodeLoginTask, whose result picks the next screen, and nearly every branch finishes
 * the host activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.OpenScan;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AddFriendActivity;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.app.user.QrcodeLoginConfirmActivity;
import com.ralreno.oncon.barcode.core.CaptureActivity;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.weex.WeexSDK;

import org.json.JSONObject;

/**
 * Holds the host activity and a WebController built from it, and every branch below starts intents
 * from, toasts on or finishes that same activity.
 */
public class ScanResultHandler {

    public Activity activity;
    /**
     * Used only by the plain-URL branch to open scanned text that matched no known prefix.
     */
    public WebController scanHandler;

    public ScanResultHandler(Activity activity) {
        this.activity = activity;
        scanHandler = new WebController(activity);
    }

    /**
     * Never reports through OpenScan in callback mode, because scanCallback is fixed to false.
     */
    public void handleScanResult(Result rawResult, boolean hasCallback, String aid) {
        handleScanResultFull(rawResult, hasCallback, aid, false);
    }

    /**
     * Behaves as a scan with no callback: only the add-friend prefix gets its own screen, and all
     * other text goes back through OpenScan.
     */
    public void handleScanResultNoFlag(Result rawResult) {
        handleScanResultFull(rawResult, false, "", false);
    }

    public void handleScanResultFull(Result rawResult, boolean hasCallback, String aid,
        boolean scanCallback) {
        if (hasCallback) {
            if (scanCallback) {
                // The first argument is "2" for linear barcodes and "1" for everything else, for
                // example "2" for EAN_13 and "1" for QR_CODE. Routing below still continues after
                // this report.
                OpenScan.getInstance(activity, null).returnOpenScan(
                    isLinearFormat(rawResult.getBarcodeFormat()) ? "2" : "1", rawResult.getText());
            }
            // 如果是条形码打开Webview显示详细信息
            if (isLinearFormat(rawResult.getBarcodeFormat())) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                // The scanned text and aid are appended to barcodeInfoUrl with no encoding, so the
                // prefix must already end in a way that lets a query value follow.
                intent.putExtra("url", ApiConfig.barcodeInfoUrl + rawResult.getText() +
                        "&app_id=" + aid);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // Prefixes are tested in order, and the first match wins, so a text matching two
                // prefixes takes the earlier branch.
                if (rawResult.getText().startsWith(AppConfig.addFriendQrcodePrefix)) {
                    handleAddFriendQrcode(rawResult);
                } else if (rawResult.getText().startsWith(AppConfig.weexQrcodePrefix) ||
                        rawResult.getText().startsWith(AppConfig.weexQrcodeAltPrefix)) {
                    // Drops the first two characters of the text before handing it to Weex,
                    // whichever of the two Weex prefixes matched.
                    WeexSDK.getInstance().openWeexActivity(rawResult.getText()
                            .substring(2));
                } else if (rawResult.getText().startsWith(AppConfig.loginQrcodePrefix)) {
                    try {
                        // Skips the first 16 characters, Base64-decodes the rest and decrypts it
                        // with the public key from resources, and it expects JSON text as the
                        // result.
                        String jsonStr = new String(RsaUtil.decryptWithPublicKey(Base64Util.decode(rawResult.getText().substring(16)), activity.getString(R.string.qrcode_login_key)));
                        JSONObject qrcodeJson = new JSONObject(jsonStr);
                        // Only the "userlogin" bizType starts the login request. Any other type, a
                        // missing key or bad JSON ends in the catch block with nothing launched.
                        if (qrcodeJson.getString("bizType").equals("userlogin")) {
                            new QrcodeLoginTask().execute(qrcodeJson.getString("qrcodeID"));
                        }
                    } catch (Exception e) {
                        Log.logException(e);
                    }
                    // Runs whether decoding succeeded or failed, so a bad login code still closes
                    // the scanner.
                    activity.finish();
                } else { // 打开网页
                    boolean isCaptureActivity = activity instanceof CaptureActivity;
                    // Empty text only shows a toast and leaves the activity open.
                    if (StringUtils2.isEmpty(rawResult.getText())) {
                        String resultStr = "no scan content";
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).toastToMessage(resultStr);
                        } else if (activity instanceof FragmentBaseActivity) {
                            ((FragmentBaseActivity) activity).toastToMessage(resultStr);
                        }
                    } else if (isCaptureActivity
                            && ((CaptureActivity) activity).canHandleResult(rawResult.getText())) {
                        if (!(rawResult.getText().toLowerCase().startsWith("http://")
                                || rawResult.getText().toLowerCase().startsWith("https://"))) {
                            String resultStr = rawResult.getBarcodeFormat() + ":" + rawResult.getText();
                            ((CaptureActivity) activity).toastToMessage(resultStr);
                        }
                        ((CaptureActivity) activity).handleResult(rawResult.getText());
                    } else {
                        // Same web-link test as above. The toast goes only to BaseActivity or
                        // FragmentBaseActivity hosts.
                        if (!(rawResult.getText().toLowerCase().startsWith("http://")
                                || rawResult.getText().toLowerCase().startsWith("https://"))) {
                            String resultStr = rawResult.getBarcodeFormat() + ":" + rawResult.getText();
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).toastToMessage(resultStr);
                            } else if (activity instanceof FragmentBaseActivity) {
                                ((FragmentBaseActivity) activity).toastToMessage(resultStr);
                            }
                        }
                        // The activity is finished only if openUrl returns normally. Any Throwable
                        // is logged and, on a CaptureActivity, message 16 is sent to its handler
                        // instead.
                        try {
                            scanHandler.openUrl(rawResult.getText(), "", false, "", "");
                            activity.finish();
                        } catch (Throwable eee) {
                            Log.error(AppConfig.logTag, eee.getMessage(), eee);
                            if (isCaptureActivity) {
                                ((CaptureActivity) activity).handler.sendEmptyMessage(16);
                            }
                        }
                    }
                }
            }
        } else {
            // Without a callback, only add-friend codes get their own screen, and that handler
            // decides by itself whether to finish.
            if (rawResult.getText().startsWith(AppConfig.addFriendQrcodePrefix)) {
                handleAddFriendQrcode(rawResult);
            } else {
                OpenScan.getInstance(activity, null).returnOpenScan(
                        isLinearFormat(rawResult.getBarcodeFormat()) ? "2" : "1", rawResult.getText());
                activity.finish();
            }
        }
    }

    // 判断二维码还是条码
    public final boolean isLinearFormat(BarcodeFormat barcodeFormat) {
        // Compares ordinals rather than enum identity, which gives the same answer for the same
        // enum. A null format throws. 2D formats and the RSS family give false, the listed 1D
        // formats give true, and any format not listed falls to the final false.
        if ((BarcodeFormat.AZTEC.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.DATA_MATRIX.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.MAXICODE.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.PDF_417.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.QR_CODE.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.RSS_14.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.RSS_EXPANDED.ordinal() == barcodeFormat.ordinal())) {
            return false;
        } else if ((BarcodeFormat.CODABAR.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.CODE_128.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.CODE_39.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.CODE_93.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.EAN_13.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.EAN_8.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.ITF.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.UPC_A.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.UPC_E.ordinal() == barcodeFormat.ordinal())
                || (BarcodeFormat.UPC_EAN_EXTENSION.ordinal() == barcodeFormat.ordinal())) {
            return true;
        } else {
            return false;
        }
    }
    
    public final void handleAddFriendQrcode(Result rawResult) {
        // Decrypts the text after the add-friend prefix with the fixed AES key, and the result is
        // expected as "mobile,name".
        String content = AesUtil.decrypt(rawResult.getText().substring(AppConfig.addFriendQrcodePrefix.length(), rawResult.getText().length()), AppConfig.addFriendQrcodeKey);
        if (content.contains(",")) {
            String[] contentInfos = content.split(",");
            // String.split drops trailing empty parts, so "123," gives one part and is ignored,
            // while "123,Ann" gives mobile "123" and name "Ann". Wrong shapes return without
            // finishing the activity.
            if (2 == contentInfos.length) {
                String mobile = contentInfos[0];
                // Known contacts open their detail page. Everyone else goes to AddFriendActivity
                // with the normalized mobile and the name prefilled.
                if (ContactCache.isContact(mobile, false)) {
                    PersonInfoData pd = new PersonInfoData();
                    pd.mobile = StringUtils3.normalizeMobile(mobile);
                    pd.name = contentInfos[1];
                    ContactNavigator.showFriendDetailByMobile(activity, pd.mobile);
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, AddFriendActivity.class);
                    intent.putExtra("qrcode_mobile", StringUtils3.normalizeMobile(mobile));
                    intent.putExtra("qrcode_name", contentInfos[1]);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Inner class, so it reads the outer activity at run time and reports to whatever activity
     * that field holds then.
     */
    public class QrcodeLoginTask extends AsyncTask<String, Void, ApiResult> {
        public String qrcodeId;

        @Override
        public ApiResult doInBackground(String... params) {
            // Stores the id for onPostExecute, which needs it to build the confirm intent, and
            // AsyncTask orders this background write before the UI-thread read.
            qrcodeId = params[0];
            return new LoginApi(activity).scanLoginQrcode(qrcodeId);
        }

        @Override
        public void onPostExecute(ApiResult apiResult) {
            // Only BaseActivity hosts have a progress dialog hidden here. FragmentBaseActivity
            // hosts just get the toast below.
            if (activity instanceof BaseActivity) {
                ((BaseActivity)activity).hideProgressDialog();
            }
            // Status "0" opens the confirm screen for the same qrcodeID, and any other status
            // shows the server description as a toast.
            if ("0".equals(apiResult.getStatus())) {
                Intent intent = new Intent(activity, QrcodeLoginConfirmActivity.class);
                intent.putExtra("qrcodeID", qrcodeId);
                activity.startActivity(intent);
            } else {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity)activity).toastToMessage(apiResult.getDescription());
                } else if (activity instanceof FragmentBaseActivity) {
                    ((FragmentBaseActivity)activity).toastToMessage(apiResult.getDescription());
                }
            }
            // Finishes on both outcomes, success and failure alike.
            activity.finish();
        }
    }
}
