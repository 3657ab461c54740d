/*
 * Callback for a coupon list operation, reporting its start, its result together with the
 * operation type, and its stop.
 */
package unnamed;

public interface LiveCallback {
    void onStart();
    
    void onResult(String opType, CouponListResult result);
    
    void onStop();
}
