// Stand-in for Play Core's AppUpdateManager (Play Core is not served here); see
// AppUpdateManagerFactory.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.tasks.Task;

public interface AppUpdateManager {
    Task<AppUpdateInfo> getAppUpdateInfo();

    boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
                                     int requestCode) throws IntentSender.SendIntentException;
}
