/*
 * Models an ISO media "trak" container box and finds boxes inside it. findMediaBox and
 * findTrackHeaderBox each return the first direct child of their type, or null. getSampleTableBox
 * walks from the track to its media box, then to the media information box, then to the sample
 * table, and caches what it finds. setBoxes clears that cache so a new child list is walked again.
 */
package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.TrackHeaderBox;

import java.util.Iterator;
import java.util.List;

public class TrackBox extends AbstractContainerBox {

    public SampleTableBox sampleTableBox;

    public TrackBox() {
        super("trak");
    }

    public MediaBox findMediaBox() {

        MediaBox mediaBox = null;
        Iterator<Box> iter = getBoxes().iterator();
        while (iter.hasNext()) {
            Box entry = iter.next();
            if (entry instanceof MediaBox) {
                mediaBox = (MediaBox) entry;
                break;
            }
        }

        return mediaBox;
    }

    /**
     *
     * @return the Sample Table Box if found otherwise <code>null</code>
     */
    public SampleTableBox getSampleTableBox() {
        // Only a non-null result short-circuits here; after a miss the walk is repeated on every
        // call.
        if (sampleTableBox != null) {
            return sampleTableBox;
        }

        MediaBox mediaBox = findMediaBox();
        if (mediaBox != null) {
            MediaInformationBox mediaInformationBox = mediaBox.getMediaInformationBox();
            if (mediaInformationBox != null) {
                // Whatever this returns, null included, is stored and returned, so a later call
                // repeats the walk when it was null.
                sampleTableBox = mediaInformationBox.getSampleTableBox();
                return sampleTableBox;
            }
        }

        return null;
    }

    public TrackHeaderBox findTrackHeaderBox() {
        TrackHeaderBox trackHeaderBox = null;
        Iterator<Box> iter = getBoxes().iterator();
        while (iter.hasNext()) {
            Box entry = iter.next();
            if (entry instanceof TrackHeaderBox) {
                trackHeaderBox = (TrackHeaderBox) entry;
                break;
            }
        }
        return trackHeaderBox;
    }

    @Override
    public void setBoxes(List<Box> boxes) {
        super.setBoxes(boxes);
        // Cleared after the new children are set, so the next getSampleTableBox walks the new list
        // instead of returning a box from the old one.
        sampleTableBox = null;
    }
}
