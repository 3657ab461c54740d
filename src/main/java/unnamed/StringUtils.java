package unnamed;

/**
 * 同 StringUtils3
 */
public class StringUtils extends StringUtils3 {
}
