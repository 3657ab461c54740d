package unnamed;

import com.googlecode.mp4parser.AbstractFullBox;

/**
 * An ISO box with a version byte and three flag bytes before its content.
 */
public abstract class FullBox extends AbstractFullBox {
    public FullBox(String type) {
        super(type);
    }
}
