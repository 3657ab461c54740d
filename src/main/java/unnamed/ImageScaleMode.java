package unnamed;

/**
 * How a loaded image is scaled into its view.
 */
public enum ImageScaleMode {
    /**
     * There is only one mode, so every load is scaled the same way.
     */
    DEFAULT
}
