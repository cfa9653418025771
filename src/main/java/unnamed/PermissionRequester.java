/*
 * Asks for runtime permissions in three steps: with() wraps the activity, permission() adds names
 * to a list, and request() sorts them by ContextCompat.checkSelfPermission. When none are missing,
 * the callback hears onGranted at once with the full list. Otherwise a headless RequestFragment is
 * attached and asks only for the missing ones. The system's answer comes back to that fragment,
 * which hands it to the callback and then removes itself.
 */
package unnamed;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions: PermissionRequester.with(activity).permission(...).request(callback).
 * Granted permissions answer at once; the others are asked for through a headless fragment.
 */
public class PermissionRequester {
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(FragmentActivity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    /**
     * With no permissions added, missing stays empty, so onGranted fires at once with an empty
     * list and true.
     */
    public void request(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        // commitNow attaches the fragment before the next line runs, because requestPermissions
        // needs a fragment already attached to its activity.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /** Receives the system's answer and hands it on. */
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    // One denied permission whose rationale is no longer offered sets never for
                    // the whole answer. For example, A denied with rationale true and B denied
                    // with rationale false gives onDenied([A, B], true).
                    never |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            if (callback != null) {
                if (denied.isEmpty()) {
                    // This list holds only the permissions asked for here, not those that were
                    // granted before request().
                    callback.onGranted(granted, true);
                } else {
                    callback.onDenied(denied, never);
                }
            }
            // Allowing state loss lets the fragment be removed even when the answer arrives after
            // the activity's state was saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
