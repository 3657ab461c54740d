package unnamed;

/**
 * 同 ToastHelper
 */
public class ToastUtil extends ToastHelper {
}
