/*
 * Continues a password flow after the public key arrives. It hides the loading dialog, encrypts
 * the entered password with the key, Base64-encodes it, and routes the result like the popup's
 * input callback without the encryption check. Each route then starts a fresh request with its own
 * loading dialog.
 */
package unnamed;

import org.json.JSONObject;

public class PublicKeyPaySuccessTask implements Runnable {
    public final PublicKeyFetchThread thread;
    public final ApiResult result;

    public PublicKeyPaySuccessTask(PublicKeyFetchThread publicKeyFetchThread, ApiResult result) {
        this.thread = publicKeyFetchThread;
        this.result = result;
    }

    @Override
    public void run() {
        thread.popup.dismissLoading();
        JSONObject jSONObject = (JSONObject) this.result.getData();
        try {
            JSONObject jSONObject2;
            // The key is read from data.publicKey in the response; when the data object is
            // missing, all routing is skipped and nothing is reported.
            if (jSONObject.has("data")) {
                jSONObject2 = jSONObject.getJSONObject("data");
            } else {
                jSONObject2 = null;
            }
            if (jSONObject2 != null) {
                // A missing publicKey field gives an empty key string.
                String string = jSONObject2.has("publicKey") ? jSONObject2.getString("publicKey") : "";
                // Encrypt the entered password with the server's public key, then continue the normal flow.
                String encrypted = Base64Util.encode(CryptoUtil.encrypt(this.thread.password.getBytes(), string));
                if (this.thread.popup.withdrawMode) {
                    this.thread.popup.startWithdraw(encrypted);
                } else if ("1".equals(thread.popup.payMode)) {
                    this.thread.popup.startBankCardPay(encrypted);
                } else if ("2".equals(thread.popup.payMode)) {
                    this.thread.popup.startTokenPay(encrypted);
                } else if ("0".equals(thread.popup.payMode)) {
                    // The card token is passed only when payType is "0", which also requires
                    // paymentData to be non-null.
                    this.thread.popup.payProcessor.receivePacket(thread.popup.bankCardInfo, encrypted, "0".equals(thread.popup.payType) ? thread.popup.paymentData.bankCardToken : "");
                } else if (this.thread.popup.withdrawRequest != null) {
                    this.thread.popup.startTransferPay(encrypted);
                } else if (this.thread.popup.payRequest != null) {
                    this.thread.popup.startSecondaryPay(encrypted);
                }
            }
        } catch (Throwable th) {
            // Any failure, including null data that makes has() throw, is printed. The flow then
            // ends with no toast and no callback.
            th.printStackTrace();
        }
    }
}
