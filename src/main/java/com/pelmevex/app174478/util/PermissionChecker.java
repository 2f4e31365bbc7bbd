/*
 * Gates location, camera and microphone features behind Android runtime permissions. Each check
 * reads the current grant state. When access is denied, it starts a request, either directly or
 * after a non-cancelable explanation dialog whose confirm button sends the request, and then
 * returns false so the caller can stop. The outcome arrives later in the host's
 * onRequestPermissionsResult under request code 124 for fine location, 125 for camera and 126 for
 * audio, so the caller must resume its action from there. Activity variants deliver the result to
 * the activity, and Fragment variants deliver it to the fragment.
 */
package com.pelmevex.app174478.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Holds only static helpers and no fields; the one-time GPS variant keeps its memory in
 * AppSettings instead.
 */
public class PermissionChecker {
    /**
     * 检测GPS权限
     */
    public static boolean checkGpsPermission(final Activity activity) {
        LogUtil.c("checkPermission", "checkGpsPermission");
        // Only an explicit PERMISSION_DENIED takes the request path; any other status returned by
        // the check falls through to true.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            // The platform answers true here after the user has refused once without choosing not
            // to be asked again, so the dialog appears only on repeat attempts. On a first request
            // the prompt goes straight out; after a permanent refusal the system returns a denial
            // without showing any prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("权限申请")
                        .setMessage("位置共享、附近的人、搜索等需要位置信息")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Code 124 is what the activity's onRequestPermissionsResult must
                                // test to tell location results apart from camera (125) and audio
                                // (126).
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 124);
                            }
                        });
                // Back presses and outside taps cannot dismiss the dialog, so its only exit is the
                // confirm button, which issues the request.
                builder.setCancelable(false);
                builder.create();
                builder.show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 124);
            }
            LogUtil.c("checkPermission", "没有获取到checkGpsPermissionGPS权限");
            // False means not granted yet rather than refused: the request or dialog is still
            // pending when this returns.
            return false;
        }
        LogUtil.c("checkPermission", "获取到了checkGpsPermissionGPS权限");
        return true;
    }

    /**
     * 应用于当使用Fragment的权限申请时
     */
    public static boolean checkGpsPermissionForFragment(final Context context, final Fragment fragment) {
        LogUtil.c("checkPermission", "checkGpsPermission");
        // The context is used only for the status check and to build the dialog; the rationale
        // query and the request go through the fragment.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            // Asking the fragment instead of ActivityCompat keeps both the rationale check and the
            // later result on the fragment, so its own onRequestPermissionsResult receives code
            // 124.
            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle("权限申请")
                        .setMessage("位置共享、附近的人、搜索等需要位置信息")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Requesting through the fragment rather than the activity is what
                                // routes the answer back to this fragment.
                                fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 124);
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
            } else {
                fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 124);
            }
            // The caller should retry from the fragment's result callback rather than treat false
            // as a final denial.
            return false;
        }
        return true;
    }

    /**
     * 检测GPS权限并且仅仅只申请一次
     */
    public static boolean checkGpsPermissionOnce(final Context context, final Fragment fragment) {
        LogUtil.c("checkPermission", "checkGpsPermission");
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            // A stored skip flag makes this return true although location is still denied, so
            // callers must still cope with having no location after a true result.
            if (AppSettings.getInstance().isGpsPermissionSkipped()) {
                return true;
            }
            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The explanation dialog appears only while this flag is set. Once it is cleared,
                // later calls in the rationale state show nothing and request nothing, yet still
                // return false.
                if (AppSettings.getInstance().isShowGpsPermissionDialog()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                            .setTitle("权限申请")
                            .setMessage("位置共享、附近的人、搜索等需要位置信息")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 124);
                                }
                            });
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();
                    // The flag is cleared as soon as the dialog is shown, before the user taps
                    // confirm, so the dialog counts as shown even if the screen goes away first.
                    AppSettings.getInstance().setShowGpsPermissionDialog(false);
                }
            } else {
                // Outside the rationale state the system prompt is requested on every call; only
                // the explanation dialog is limited to one showing.
                fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 124);
            }
            // This path returns false, like the non-once variants, whether or not a request was
            // actually sent.
            return false;
        }
        return true;
    }

    /**
     * 检测相机权限
     */
    public static boolean checkCameraPermission(final Activity activity) {
        LogUtil.c("checkPermission", "checkCameraPermission");
        // Same flow as the location check, but for CAMERA, with results under code 125.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("权限申请")
                        .setMessage("巷友圈拍照、发布、聊天视频等需要相机权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Code 125 is the value the activity's result callback must match
                                // for camera outcomes.
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 125);
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
            } else {
                // A first request, or one after a permanent refusal, goes out without any
                // explanation dialog.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 125);
            }
            return false;
        }
        return true;
    }

    /**
     * 检测相机权限（在Fragment使用）
     */
    public static boolean checkCameraPermissionForFragment(final Context context, final Fragment fragment) {
        LogUtil.c("checkPermission", "checkCameraPermission");
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            // The rationale check uses the fragment, so the dialog decision follows the fragment's
            // host activity state.
            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle("权限申请")
                        .setMessage("巷友圈拍照、发布、聊天视频等需要相机权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 125);
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
            } else {
                // Results for this request reach the fragment's onRequestPermissionsResult with
                // code 125.
                fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 125);
            }
            return false;
        }
        return true;
    }

    /**
     * 检测麦克风权限
     */
    public static boolean checkVoicePermission(final Activity activity) {
        LogUtil.c("checkPermission", "checkVoicePermission");
        // Checks RECORD_AUDIO and, when it is denied, requests it under code 126 through the
        // activity.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.RECORD_AUDIO)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("权限申请")
                        .setMessage("聊天视频通话、语音通话等需要麦克风权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Code 126 identifies microphone results in the activity's
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 126);
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 126);
            }
            // Returns false while the audio request is pending, so recording code must wait for
            // the result callback.
            return false;
        }
        return true;
    }


    /**
     * 检测麦克风权限(在Fragment使用)
     */
    public static boolean checkVoicePermissionForFragment(final Context context, final Fragment fragment) {
        LogUtil.c("checkPermission", "checkVoicePermission");
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            // When the rationale state is set, the dialog defers the request until the user
            // confirms; otherwise the request is sent at once.
            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle("权限申请")
                        .setMessage("聊天视频通话、语音通话等需要麦克风权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Routes the microphone result to this fragment under code 126.
                                fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 126);
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
            } else {
                fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 126);
            }
            // Fragment callers get false until their result callback reports a grant.
            return false;
        }
        return true;
    }
}
