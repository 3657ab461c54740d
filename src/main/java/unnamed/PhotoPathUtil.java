package unnamed;

/**
 * The chat screens' name for PhotoHelper's paths.
 */
public class PhotoPathUtil extends PhotoHelper {

    /**
     * Same as getSavePath, which also creates the picture folder.
     */
    public static String getTargetPath(String sourcePath) {
        return getSavePath(sourcePath);
    }
}
