package unnamed;

/**
 * The "mdhd" box: a track's timescale, duration and language.
 */
public class MediaHeaderBox extends com.coremedia.iso.boxes.MediaHeaderBox {
}
