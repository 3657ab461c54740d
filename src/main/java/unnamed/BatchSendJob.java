/*
 * A queued job that passes a whole array of push messages to the push service in one call. If that
 * call throws PushException, the error is logged and handed back to the service together with the
 * code 10.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

public class BatchSendJob extends XMPushService.i {
    public XMPushService service = null;
    public PushMessage[] messages;

    public BatchSendJob(XMPushService xMPushService, PushMessage[] pushMessageArr) {
        super(4);
        this.service = xMPushService;
        this.messages = pushMessageArr;
    }

    @Override
    public String a_5() {
        return "batch send message.";
    }

    @Override
    public void a() {
        try {
            // A null array makes the job a no-op, so nothing is sent and nothing is reported.
            if (this.messages != null) {
                this.service.a(this.messages);
            }
        } catch (PushException e) {
            PushLogger.log(e);
            this.service.a(10, e);
        }
    }
}
