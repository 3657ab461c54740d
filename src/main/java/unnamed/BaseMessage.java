package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;

/**
 * 按四字符类型命名的容器 box (isoparser)
 */
public class BaseMessage extends AbstractContainerBox {
    /**
     * type is the four-character box name given to the isoparser container.
     */
    public BaseMessage(String type) {
        super(type);
    }
}
