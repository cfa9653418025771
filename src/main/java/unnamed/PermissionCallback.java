package unnamed;

import java.util.List;

/**
 * The answer to a permission request.
 */
public interface PermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    /**
     * never is true when a denied permission may no longer be asked for.
     */
    void onDenied(List<String> permissions, boolean never);
}
