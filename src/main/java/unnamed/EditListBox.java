package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;

/**
 * Container box ("edts") for an edit list.
 */
public class EditListBox extends AbstractContainerBox {

    /**
     * Box type code is "edts".
     */
    public EditListBox() {
        super("edts");
    }
}
