package unnamed;

import com.googlecode.mp4parser.AbstractContainerBox;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ChunkOffsetBox;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.SampleToChunkBox;
import com.coremedia.iso.boxes.TimeToSampleBox;

import java.util.Iterator;

/**
 * Container ("stbl") for the sample table boxes.
 */
public class SampleTableBox extends AbstractContainerBox {

    /**
     * Creates a new unnamed.SampleTableBox.
     */
    public SampleTableBox() {
        // Four-character box type handed to the container.
        super("stbl");

    }

    /**
     * Gets the TimeToSampleBox.
     *
     * @return the time to sample box or <code>null</code> if not present
     * @see TimeToSampleBox
     */
    public TimeToSampleBox getTimeToSampleBox() {
        // Each getter scans the children in order and returns the first match, so a second box of
        // the same kind is never returned.
        for (Box box : getBoxes()) {
            if (box instanceof TimeToSampleBox) {
                return (TimeToSampleBox) box;
            }
        }
        return null;
    }

    /**
     * Gets the CompositionOffsetBox.
     *
     * @return the composition offset box or <code>null</code> if not present
     * @see CompositionOffsetBox
     */
    public CompositionOffsetBox getCompositionOffsetBox() {
        for (Box box : getBoxes()) {
            if (box instanceof CompositionOffsetBox) {
                return (CompositionOffsetBox) box;
            }
        }
        return null;
    }

    /**
     * Gets the SampleToChunkBox.
     *
     * @return the sample to chunk box or <code>null</code> if not present
     * @see SampleToChunkBox
     */
    public SampleToChunkBox getSampleToChunkBox() {
        for (Box box : getBoxes()) {
            if (box instanceof SampleToChunkBox) {
                return (SampleToChunkBox) box;
            }
        }
        return null;
    }

    /**
     * Gets the chunk offset box.
     *
     * @return the chunk offset box or <code>null</code> if not present
     */
    public ChunkOffsetBox getChunkOffsetBox() {
        for (Box box : getBoxes()) {
            if (box instanceof ChunkOffsetBox) {
                return (ChunkOffsetBox) box;
            }
        }
        return null;
    }

    /**
     * Set by getSampleSizeBox on the first successful lookup. Nothing here clears it, so a
     * SampleSizeBox added or replaced later is not seen. A missing box is not cached and is
     * searched for again on every call.
     */
    public SampleSizeBox cachedSampleSizeBox;

    /**
     * Gets the SampleSizeBox, caching it once found.
     */
    public SampleSizeBox getSampleSizeBox() {
        if (cachedSampleSizeBox != null) {
            return cachedSampleSizeBox;
        }
        for (Box box : getBoxes()) {
            if (box instanceof SampleSizeBox) {
                cachedSampleSizeBox = (SampleSizeBox) box;
                return cachedSampleSizeBox;
            }
        }
        return null;
    }

    /**
     * Gets the SyncSampleBox.
     *
     * @return the sync sample box or <code>null</code> if not present
     * @see SyncSampleBox
     */
    public SyncSampleBox getSyncSampleBox() {
        for (Box box : getBoxes()) {
            if (box instanceof SyncSampleBox) {
                return (SyncSampleBox) box;
            }
        }
        return null;
    }

    /**
     * Returns the first SampleAuxInfoBox child, or null if there is none.
     */
    public SampleAuxInfoBox getSampleAuxInfoBox() {
        for (Box box : getBoxes()) {
            if (box instanceof SampleAuxInfoBox) {
                return (SampleAuxInfoBox) box;
            }
        }
        return null;
    }

    /**
     * Gets the SampleDescriptionBox
     */
    public SampleDescriptionBox getSampleDescriptionBox() {
        for (Box box : getBoxes()) {
            if (box instanceof SampleDescriptionBox) {
                return (SampleDescriptionBox) box;
            }
        }
        return null;
    }

}
