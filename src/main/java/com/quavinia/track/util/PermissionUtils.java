/*
 * Requests Android runtime permissions in two ways. checkPermissions asks through ActivityCompat
 * for only the permissions not yet granted, and the outcome reaches the activity's
 * onRequestPermissionsResult, which the host can pass on to HTGameSDK.onRequestPermissionsResult.
 * requestPermissions goes through RxPermissions and reports through PermissionCallback instead.
 */
package com.quavinia.track.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;

import rx.Observer;

/**
 * 动态获得手机权限
 */
public class PermissionUtils {

    /**
     * 检测权限是否全部获得，未获得的权限会被申请（API<=22时先弹出提示框）
     * @param permissions 权限数组
     * @param message 提示语
     * @param requestCode 请求码
     * @return 是否已获得权限
     */
    public static boolean checkPermissions(final Activity activity, String[] permissions, String message, final int requestCode) {

        ArrayList<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            boolean isGranted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                deniedList.add(permission);
            }
        }

        // Returns true only if every permission is already granted, including for an empty array.
        if (deniedList.size() > 0) {
            // On API 22 and below a dialog comes first, and the request is made only when the user
            // taps the positive button; cancel requests nothing.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                showRationaleDialog(activity, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[deniedList.size()]), requestCode);
                    }
                });
                return false;
            } else {
                // Returns false at once; the result arrives later through the activity callback.
                ActivityCompat.requestPermissions(activity, deniedList.toArray(new String[deniedList.size()]), requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * 兼容api<23时解释权限对话框
     */
    private static void showRationaleDialog(Activity activity, String message, DialogInterface.OnClickListener onClickListener) {

        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", onClickListener)
                .setNegativeButton("取消", null)
                .create().show();

    }

    public interface PermissionCallback {
        void onResult(boolean value);
    }

    public static void requestPermissions(Context context, final String[] permissions, final PermissionCallback callback) {

        // With an empty array nothing is requested and the callback is never called.
        if (permissions.length > 0) {
            RxPermissions.getInstance(context).request(permissions).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {
                }
                // Errors are ignored, so the callback is not called when the request fails.
                @Override
                public void onError(Throwable e) {
                }
                @Override
                public void onNext(Boolean isApproved) {
                    // RxPermissions emits true only when all requested permissions are granted,
                    // and that value is passed to the callback.
                    handleResult(isApproved);
                }

                private void handleResult(Boolean isApproved) {
                    callback.onResult(isApproved);
                }
            });
        }

    }

}
