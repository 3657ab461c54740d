package unnamed;

/**
 * 类型为 4098 的分发消息
 */
public class TypedMessage extends DownloadItem {
    @Override
    public int getKind() {
        // Every instance reports this kind, whatever its content.
        return 4098;
    }
}
