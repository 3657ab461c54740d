package unnamed;

import com.xiaomi.push.service.XMPushService;

/**
 * 组推送报文并交给推送服务发送
 */
public class PushSender {

    public static PushMessage buildPacket(byte[] payload, String target) throws PushException {
        // Both parts are required; a null payload or target throws before anything is built.
        if (payload == null || target == null) {
            throw new PushException("empty push packet");
        }
        return new PushMessage(payload, target);
    }

    public static void send(XMPushService service, PushMessage packet) throws PushException {
        // A single packet is sent as a one-element array.
        service.a(new PushMessage[]{packet});
    }
}
