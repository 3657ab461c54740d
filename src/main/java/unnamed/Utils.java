package unnamed;

/**
 * 同 DensityUtil
 */
public class Utils extends DensityUtil {
}
