/*
 * Base activity that keeps a static list of live instances: each one is added in onCreate and
 * removed in onDestroy, so finishAllActivities can close them all. On API 23 and above it also
 * draws content under a light status bar. Runtime permission results go to EasyPermissions. When a
 * camera or storage permission is permanently denied, it opens the app settings dialog with a
 * matching prompt. Granted permissions trigger nothing here.
 */
package com.dorteno.hsp.manyu.base;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dorteno.hsp.manyu.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 所有Activity的基类，我们可以处理一些全局性与页面无关的逻辑
 */
public class BaseActivity extends AppCompatActivity
        implements EasyPermissions.PermissionCallbacks {
    /**
     * Shared across all instances of every subclass; an activity stays in it from onCreate until
     * onDestroy.
     */
    public static List<BaseActivity> activeActivities = new ArrayList<>();

    /**
     * When EasyPermissions.somePermissionPermanentlyDenied(this, perms) returns true, each camera
     * or storage permission in perms opens its own settings dialog; others are skipped.
     */
    @Override
    public void onPermissionsDenied (int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            for (String perm : perms){
                if (perm.equals(Manifest.permission.CAMERA)) {
                    showSettingsDialog(R.string.need_camera_prompt, requestCode);
                }
                else if (perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showSettingsDialog(R.string.need_storage_prompt, requestCode);
                }
            }
        }
    }

    public void finishAllActivities() {
        // Loops over an array copy, so the list can change while activities finish without
        // disturbing the loop. The list is emptied afterwards, although each onDestroy also
        // removes its own entry.
        Object[] list = BaseActivity.activeActivities.toArray();
        for (Object activity : list) {
            ((BaseActivity) activity).finish();
        }
        BaseActivity.activeActivities.clear();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23 (M), hence the check; the two layout
        // flags let the content extend behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置对状态栏图标为深色的样式
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        activeActivities.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activeActivities.remove(this);
    }

    @Override
    public void onPermissionsGranted (int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public final void showSettingsDialog(int rationaleId, int requestCode) {
        // Only the title is fixed. The message and the request code come from the caller, and that
        // request code is the one the activity sees when the settings screen returns.
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(
                this);
        builder.setTitle(R.string.need_permissions);     // title
        builder.setRationale(rationaleId);                   // message
        builder.setRequestCode(requestCode);                   // request code
        builder.build().show();                          // build and show
    }
}
