package unnamed;

/**
 * The single chat's name for the picked images (PickedMedia.items).
 */
public class PendingMediaCache extends PickedMedia {
}
