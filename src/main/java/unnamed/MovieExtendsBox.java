/*
 * An MP4 container box whose type is the four-character code mvex.
 */
package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;

public class MovieExtendsBox extends AbstractContainerBox {

    public MovieExtendsBox() {
        super("mvex");
    }

}
