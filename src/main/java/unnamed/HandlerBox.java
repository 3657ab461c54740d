package unnamed;

/**
 * The "hdlr" box naming a track's media handler (vide, soun ...).
 */
public class HandlerBox extends com.coremedia.iso.boxes.HandlerBox {
}
