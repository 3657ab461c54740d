/*
 * Represents a "moof" container box; getTrackRuns passes true to getBoxes, so it collects
 * track-run boxes at any depth, not only direct children.
 */
package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;
import com.coremedia.iso.boxes.fragment.TrackRunBox;

import java.util.List;

public class MovieFragmentBox extends AbstractContainerBox {
	public MovieFragmentBox() {
		super("moof");
	}

	public List<TrackRunBox> getTrackRuns() {
		return getBoxes(TrackRunBox.class, true);
	}
}
