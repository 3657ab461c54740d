package unnamed;

/**
 * The "moov" box holding the movie's tracks.
 */
public class MovieBox extends com.coremedia.iso.boxes.MovieBox {
}
