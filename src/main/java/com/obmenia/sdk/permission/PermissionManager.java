/*
 * Asks for runtime permissions one at a time on Android 6.0 and later, explains each refusal in a
 * dialog, and sends the user to the app's settings after repeated refusals. init fills
 * pendingPermissions with each listed permission not yet granted, and isNeedrequestPermissons
 * requests the first one. The Activity must forward onRequestPermissionsResult, which drops
 * granted entries and requests the next one, and onActivityForResult, which checks again after the
 * settings screen. Once no permissions remain, the saved PermissionListener gets
 * onAllPermissionGranted and is cleared. All of these steps share one instance's pending list and
 * refusal counter.
 */
package com.obmenia.sdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.obmenia.sdk.dialog.CommonDialog;
import com.obmenia.sdk.log.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 逐个申请所需权限，被拒绝时弹窗说明并可跳转到应用设置
 */

@Deprecated
public class PermissionManager
{
    /**
     * Shared instance returned by getDefault; onDestroy drops it, so the next getDefault starts
     * with a fresh list and counter.
     */
    private static PermissionManager instance;
    /**
     * Counts the times the rationale dialog's confirm button was pressed and is never reset within
     * an instance; with values 0, 1 and 2 the permission is asked again, and from the fourth press
     * on the settings screen opens.
     */
    private int requestCount;

    /**
     * 请求权限 回调码
     */
    public static final int PERMISSIONREQUEST = 10086;
    /**
     * 集合权限
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,

    };
    /**
     * 待决权限 集合
     */
    private List<String> pendingPermissions;

    /**
     * Saved by onRequestPermissionsResult only when none is held yet, so the settings flow in
     * onActivityForResult can report completion later.
     */
    PermissionListener listener;

    public PermissionManager()
    {
        pendingPermissions = new ArrayList<>();

        requestCount = 0;
    }

    public static PermissionManager getDefault()
    {
        if (instance == null)
        {
            synchronized (PermissionManager.class)
            {
                instance = new PermissionManager();
            }
        }
        return instance;
    }

    /**
     * 添加 权限
     *
     * @param permission
     * @return
     */
    public PermissionManager addPermission(String permission)
    {
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList to append;
        // duplicates are not filtered, and the new permission counts only from the next init.
        List<String> asList = Arrays.asList(permissions);
        ArrayList<String> permissionList = new ArrayList<>(asList);
        permissionList.add(permission);
        permissions = new String[permissionList.size()];
        permissionList.toArray(permissions);
        return this;
    }

    /**
     * 初始化
     *
     * @param
     */
    public void init(Context context)
    {
        // Must run before isNeedrequestPermissons; until then pendingPermissions is empty and
        // nothing is requested.
        collectPendingPermissions(context);
    }

    /**
     * 收集待决权限
     */
    private void collectPendingPermissions(Context context)
    {
        // Clearing first makes each call rebuild the list rather than append to it, for example
        // after returning from settings.
        pendingPermissions.clear();
        for (int i = 0; i < permissions.length; i++)
        {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED)
            {
                // The order of the permissions array is kept, so requests go out in that order.
                pendingPermissions.add(permissions[i]);
            }
        }
    }

    /**
     * 判断是否需要申请权限
     *
     * @param activity
     * @return
     */
    public boolean isNeedrequestPermissons(Activity activity)
    {
        boolean isNeed = false;
        // Below API 23 this returns false and requests nothing, since those versions grant
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Log.i("Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");
            if (!pendingPermissions.isEmpty())
            {
                isNeed = true;
                String permission = pendingPermissions.get(0);
                Log.i("requestPermissions is " + permission);
                // Only the head of the list is requested, with request code 1, which
                // onRequestPermissionsResult checks; the list itself stays unchanged until a grant
                // comes back.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
            }
        }
        return isNeed;
    }

    /**
     * 判断是否允许权限
     *
     * @param activity
     * @return
     */
    public boolean isPermissionResultByGranted(Activity activity)
    {
        // Checks only the three built-in permissions, not any added through addPermission.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }
        else
            return true;
    }

    private void logPermissionStatus(Activity activity)
    {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED)
        {
            Log.i("READ_EXTERNAL_STORAGE is GRANTED");
        }
        else
        {
            Log.i("READ_EXTERNAL_STORAGE is denied");
        }

        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED)
        {
            Log.i("WRITE_EXTERNAL_STORAGE is GRANTED");
        }
        else
        {
            Log.i("WRITE_EXTERNAL_STORAGE is denied");
        }

        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED)
        {
            Log.i("READ_PHONE_STATE is GRANTED");
        }
        else
        {
            Log.i("READ_PHONE_STATE is denied");
        }
    }

    /**
     * 权限 结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @param listener
     */
    public void onRequestPermissionsResult(final WeakReference weakReference, int requestCode, String[] permissions,
                                           int[] grantResults, PermissionListener listener)
    {
        // Results with any other request code, such as PERMISSIONREQUEST, are ignored here.
        if (requestCode == 1)
        {
            if (listener != null)
            {
                // An already empty list means everything is granted, so the listener is told at
                // once.
                if (pendingPermissions.size() == 0)
                {
                    listener.onAllPermissionGranted();
                    clearListener();
                }
                else
                {
                    // Empty arrays come back when the request was interrupted; the call is then
                    // dropped and nothing is requested again.
                    if (permissions.length != 0 && grantResults.length != 0)
                    {
                        // The first listener passed in is kept for the dialog and settings flows;
                        // later ones are used for this call only.
                        if (this.listener == null)
                            this.listener = listener;
                        // If the referenced Activity has already been collected, the result is
                        // dropped.
                        Activity activity = (Activity) weakReference.get();
                        if (activity != null)
                        {
                            // Only index 0 is read, matching the single permission sent with each
                            // request.
                            if (grantResults[0] == PackageManager.PERMISSION_DENIED)
                            {//拒绝权限
                                Log.i("denied permission ");
                                logPendingPermissions();
                                Log.i("requestPermissions is " + permissions[0]);
                                showRationaleDialog(activity, permissions[0]);
                            }
                            else if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                            {//授权成功
                                // Removes the head, which is the permission just granted, because
                                // every request sends index 0.
                                pendingPermissions.remove(0);
                                Log.i("granted permission ");
                                logPendingPermissions();
                                if (pendingPermissions.size() == 0)
                                {
                                    listener.onAllPermissionGranted();
                                    clearListener();
                                }
                                else
                                {
                                    // Requesting the next permission here chains the sequence:
                                    // each grant triggers the next request until the list is
                                    // empty.
                                    String permission = pendingPermissions.get(0);
                                    Log.i("requestPermissions is " + permission);
                                    ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    private void logPendingPermissions()
    {
        for (int i = 0; i < pendingPermissions.size(); i++)
        {
            Log.i("剩下的申请的权限是： " + pendingPermissions.get(i));
        }
    }

    /**
     * 说明
     *
     * @param activity
     * @param permission
     */
    private void showRationaleDialog(final Activity activity, String permission)
    {
        String rationale = getRationale(permission);
        final CommonDialog dialog = CommonDialog.getInstance();
        // The left button finishes the Activity without telling the listener; the right button
        // asks again or opens settings.
        dialog.setContent(rationale).setTitle("权限设置")
                .setDiaCancelable(false)
                .setLiftClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setRightClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dialog.dismiss();

                        // The check runs before the increment, so presses with counts 0, 1 and 2
                        // ask again and the press with count 3 opens settings.
                        if (requestCount >= 3)
                            openAppSettings(activity);
                        else
                            isNeedrequestPermissons(activity);
                        requestCount++;
                    }
                })
                .show(activity.getFragmentManager(), "showRequestDialog");
    }

    /**
     * 打开app设置
     *
     * @param activity
     */
    private void openAppSettings(final Activity activity)
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Targets this app's own details screen in system settings.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Started for a result so that onActivityForResult, receiving PERMISSIONREQUEST, can check
        // again when the user comes back.
        activity.startActivityForResult(intent, PERMISSIONREQUEST);
    }

    /**
     * 获取说明 解释
     *
     * @param permission
     * @return
     */
    private String getRationale(String permission)
    {
        // A permission not listed in the switch, such as one added with addPermission, gets only
        // the generic opening and closing text.
        String rationale = "当前游戏缺少必要的";
        switch (permission)
        {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            {
                rationale += "读取储存卡权限";
                break;
            }
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            {
                rationale += "写入储存卡权限";
                break;
            }
            case Manifest.permission.READ_PHONE_STATE:
            {
                rationale += "获取手机信息权限";
                break;
            }
        }
        return rationale + ",请您允许所需要的权限才能正常游戏，请点击【确定】按钮进行权限授权";
    }

    public void onActivityForResult(final Activity activity, int requestCode, int resultCode, Intent data)
    {
        Log.i("onActivityForResult ");
        switch (requestCode)
        {
            case PERMISSIONREQUEST:
            {
                // Rebuilds the list from the current grants, since the user may have changed
                // several in settings; if any remain, the first is requested and its result comes
                // back through onRequestPermissionsResult.
                init(activity);
                if (!isNeedrequestPermissons(activity))
                {
                    // Without a saved listener the completion is not reported.
                    if (listener != null)
                    {
                        listener.onAllPermissionGranted();
                        clearListener();
                    }

                }
                break;
            }
        }
    }

    public void onDestroy()
    {
        // Only the static reference is dropped; the old object keeps its list and listener for
        // anyone still holding it.
        instance = null;
    }

    private void clearListener()
    {
        listener = null;
    }
}
