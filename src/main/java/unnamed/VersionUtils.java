package unnamed;

/**
 * 版本检查的结果，同 UpdateInfo
 */
public class VersionUtils extends UpdateInfo {
}
