package com.lordalia.commonlib.permissions;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions and reports to a KbPermissionListener. The answer comes back to a
 * fragment without a view that the request adds to the activity, so no caller has to pass its
 * onRequestPermissionsResult on; one passed on as well reports nothing more.
 */
public class KbPermission {

    // Requests waiting for the user's answer, by request code.
    private static final Map<Integer, KbPermission> pending = new HashMap<>();

    private final FragmentActivity activity;
    private int requestCode;
    private String[] permissions = new String[0];
    private KbPermissionListener listener;

    private KbPermission(FragmentActivity activity) {
        this.activity = activity;
    }

    public static KbPermission with(FragmentActivity activity) {
        return new KbPermission(activity);
    }

    /**
     * Asks through the fragment's activity, so that activity receives the answer.
     */
    public static KbPermission with(Fragment fragment) {
        return new KbPermission(fragment.requireActivity());
    }

    public KbPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public KbPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public KbPermission callBack(KbPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Reports onPermit at once when everything is granted already, else asks for the missing
     * permissions.
     */
    public void send() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermit(requestCode, permissions);
            return;
        }
        pending.put(requestCode, this);
        Answer answer = new Answer();
        activity.getSupportFragmentManager().beginTransaction().add(answer, null).commitNow();
        answer.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    /** Receives the answer to the request that it made and hands it to onRequestPermissionResult. */
    public static class Answer extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            KbPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * onPermit when all asked permissions were granted, else onCancel with the denied ones. An
     * empty answer (the request was interrupted) counts as denied.
     */
    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        KbPermission request = pending.remove(requestCode);
        if (request == null || request.listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (permissions.length > 0 && denied.isEmpty()) {
            request.listener.onPermit(requestCode, request.permissions);
        } else {
            request.listener.onCancel(requestCode, permissions.length > 0
                    ? denied.toArray(new String[0]) : request.permissions);
        }
    }
}
