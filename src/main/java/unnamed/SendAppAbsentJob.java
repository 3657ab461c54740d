/*
 * Push-service job that builds a packet from the message's payload and target and sends it through
 * PushSender. a_5 gives its description, and on a PushException the error is reported and passed
 * to service.a with code 10.
 */
package unnamed;

import com.xiaomi.push.service.XMPushService;

public final class SendAppAbsentJob extends XMPushService.i {
    public final XMPushService service;
    public final MiuiMessage appMessage;

    public SendAppAbsentJob(int paramInt, XMPushService paramXMPushService, MiuiMessage paramIBaseMessage) {
        super(paramInt);
        this.service = paramXMPushService;
        this.appMessage = paramIBaseMessage;
    }

    @Override
    public String a_5() {
        return "send app absent message.";
    }

    @Override
    public void a() {
            try {
                PushSender.send(this.service, PushSender.buildPacket(this.appMessage.getPayload(), this.appMessage.getTarget()));
            } catch (PushException e) {
                ErrorReporter.report(e);
                this.service.a(10, e);
        }
    }

}
