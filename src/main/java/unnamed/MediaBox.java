/*
 * Represents an "mdia" container box. Each getter scans only the direct children and returns the
 * first child of the requested type, or null when there is none.
 */
package unnamed;

import com.coremedia.iso.boxes.Box;
import com.googlecode.mp4parser.AbstractContainerBox;

public class MediaBox extends AbstractContainerBox {
	public MediaBox() {
		super("mdia");
	}

	public MediaHeaderBox getMediaHeaderBox() {
		for (Box box : getBoxes()) {
			if (box instanceof MediaHeaderBox) {
				return (MediaHeaderBox) box;
			}
		}
		return null;
	}

	public HandlerBox getHandlerBox() {
		for (Box box : getBoxes()) {
			if (box instanceof HandlerBox) {
				return (HandlerBox) box;
			}
		}
		return null;
	}

	public MediaInformationBox getMediaInformationBox() {
		for (Box box : getBoxes()) {
			if (box instanceof MediaInformationBox) {
				return (MediaInformationBox) box;
			}
		}
		return null;
	}
}
