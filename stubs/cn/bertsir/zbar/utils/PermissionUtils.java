/*
 * Sorts the wanted permissions into granted and denied and reports at once when none are denied.
 * Otherwise, after an optional rationale prompt, it asks for the denied ones through a fragment
 * added to the activity, and the answer is split into granted, still denied and denied forever.
 */
package cn.bertsir.zbar.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the zbar PermissionUtils (not served here): checks the permissions of the given groups and
 * asks for the missing ones through a headless fragment tagged FRAGMENT_TAG, request code REQUEST_CODE.
 */
public final class PermissionUtils {
    public static final String FRAGMENT_TAG = "PermissionUtils.request";
    public static final int REQUEST_CODE = 0x5eed;

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();
    private OnRationaleListener rationaleListener;
    private FullCallback callback;

    private PermissionUtils(Activity activity, String... groups) {
        this.activity = activity;
        for (String group : groups) {
            permissions.addAll(permissionsOf(group));
        }
    }

    public static PermissionUtils permission(Activity activity, String... permissionGroups) {
        return new PermissionUtils(activity, permissionGroups);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        for (String p : permissions) {
            boolean ok = Build.VERSION.SDK_INT < 23
                    || activity.checkPermission(p, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(p);
        }
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onGranted(granted);
            }
            return;
        }
        if (rationaleListener != null && needsRationale()) {
            rationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
                @Override
                public void again(boolean again) {
                    if (again) {
                        startRequest();
                    } else if (callback != null) {
                        callback.onDenied(new ArrayList<String>(), denied);
                    }
                }
            });
        } else {
            startRequest();
        }
    }

    /**
     * Only the camera and microphone groups are expanded here, and any other string is requested
     * as a single permission.
     */
    private static List<String> permissionsOf(String group) {
        switch (group) {
            case "android.permission-group.CAMERA":
                return Arrays.asList(Manifest.permission.CAMERA);
            case "android.permission-group.MICROPHONE":
                return Arrays.asList(Manifest.permission.RECORD_AUDIO);
            default:
                // Not a known group: taken as a single permission.
                return Arrays.asList(group);
        }
    }

    private boolean needsRationale() {
        for (String p : denied) {
            if (activity.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }

    private void startRequest() {
        PermissionFragment fragment = new PermissionFragment();
        fragment.utils = this;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        fm.executePendingTransactions();
        fragment.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    private void onResult(String[] requested, int[] results) {
        List<String> stillDenied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (int i = 0; i < requested.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(requested[i]);
            } else if (activity.shouldShowRequestPermissionRationale(requested[i])) {
                stillDenied.add(requested[i]);
            } else {
                // Denied with "don't ask again": the system won't show a rationale any more.
                deniedForever.add(requested[i]);
            }
        }
        if (callback == null) {
            return;
        }
        if (stillDenied.isEmpty() && deniedForever.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, stillDenied);
        }
    }

    /** Headless fragment that receives the answer to the permission request. */
    public static class PermissionFragment extends Fragment {
        PermissionUtils utils;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (utils != null) {
                utils.onResult(permissions, grantResults);
            }
        }
    }
}
