/*
 * Receives the arrays of permission names that were denied or granted.
 */
package unnamed;

public interface PermissionCallback {
    void onDenied(String[] denyPermissions);
    void onPermissionGranted(String[] grantedPermissions);
}
