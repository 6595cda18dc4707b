/*
 * Gates app start on the external-storage write permission before handing off to MainActivity.
 * onCreate calls initEvent, which either forwards at once when the permission is already held or
 * asks the system for it. The system's answer arrives in onRequestPermissionsResult under the same
 * request code. A full grant leads to startMainActivity, which opens MainActivity and finishes this
 * activity; a refusal shows a dialog offering the app's system settings page.
 */
package com.melmevex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.pelvavik.twentypk.warprinces.R;

public class CheckPermission extends Activity
{
    /**
     * Tags the permission request so onRequestPermissionsResult can recognise its own answer; the
     * switch ignores any other code.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        initEvent();
    }


    public void initEvent()
    {
        String[] keys = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(checkPermissionAllGranted(keys))
        {
            startMainActivity();
        }
        else
        {
            ActivityCompat.requestPermissions(this, keys, MY_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Returns true only if every key is granted and stops at the first one that is not; an empty
     * array returns true.
     */
    private boolean checkPermissionAllGranted(String[] keys)
    {
        boolean getPermission = true;
        for(String key : keys)
        {
            if (ContextCompat.checkSelfPermission(this, key) != PackageManager.PERMISSION_GRANTED)
            {
                // 只要有一个权限没有被授予, 则直接返回 false
                getPermission = false;
                break;
            }
        }

        return getPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode)
        {
            case MY_PERMISSION_REQUEST_CODE:
            {
                // 只要有一个权限没有被授予, 则打开应用详情
                // If the request is interrupted, grantResults arrives empty and nothing counts as
                // granted.
                boolean allGranted = grantResults.length > 0;
                for (int result : grantResults)
                {
                    if (result != PackageManager.PERMISSION_GRANTED)
                    {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted)
                {
                    startMainActivity();
                }
                else
                {
                    openAppDetails();
                }
            }
        }
    }

    private void startMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this gate from the back stack, so pressing Back in MainActivity does
        // not come back here.
        finish();
    }

    private void openAppDetails()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.permissionTips);
        builder.setPositiveButton(R.string.goSettings, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package: URI points the application-details screen at this app rather than
                // at a list of apps.
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // A null listener means the negative button only dismisses the dialog, and this activity
        // stays open.
        builder.setNegativeButton(R.string.exitno,null);
        builder.show();
    }
}
