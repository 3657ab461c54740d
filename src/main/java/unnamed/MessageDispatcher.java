package unnamed;

import android.content.Context;

/**
 * 消息分发器：不同消息类型
 * 负责将信息转发给特定的 MessageProcessor
 * */
public final class MessageDispatcher implements MessageHandler {
   /**
    * 消息转发
    * @param context 消息转发的上下文
    * @param message 要转发的消息
    * @param messageProcessor 消息处理器
    * */
    @Override
    public final void dispatch(Context context, DownloadItem message, MessageProcessor messageProcessor) {

        // Null messages are dropped silently.
        if (message == null) {
            return;
        }
        //只处理类型为 4098 的消息
        if (message.getKind() != 4098) {
            return;
        }
        // The cast assumes every kind-4098 message is a TypedMessage; any other class throws
        // ClassCastException.
        TypedMessage dmsg = (TypedMessage)message;
        // With no processor the message is dropped.
        if (messageProcessor != null){
            messageProcessor.processMessage(context, dmsg);
            }

        }
}
