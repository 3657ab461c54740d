package unnamed;

import com.coremedia.iso.boxes.Box;
import com.googlecode.mp4parser.AbstractContainerBox;

/**
 * The "minf" container of a track's media information.
 */
public class MediaInformationBox extends AbstractContainerBox {

    public MediaInformationBox() {
        super("minf");
    }

    /**
     * The first sample table child, or null.
     */
    public SampleTableBox getSampleTableBox() {
        // Only direct children are searched, so a sample table nested deeper is not found.
        for (Box box : getBoxes()) {
            if (box instanceof SampleTableBox) {
                return (SampleTableBox) box;
            }
        }
        return null;
    }
}
