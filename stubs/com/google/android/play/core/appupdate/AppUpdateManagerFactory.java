// Stand-in for Play Core's in-app updates (Play Core is not served here): an app store that
// always answers that no update is available. Only the members the app calls.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManagerFactory {
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                final AppUpdateInfo info = new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE);
                return new Task<AppUpdateInfo>() {
                    @Override
                    public Task<AppUpdateInfo> addOnSuccessListener(final OnSuccessListener<? super AppUpdateInfo> listener) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(info);
                            }
                        });
                        return this;
                    }
                };
            }

            /** Starts nothing, as no update type is allowed without an update. */
            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
                                                    Activity activity, int requestCode) {
                return false;
            }
        };
    }
}
