// Stand-in for MPAndroidChart 3.0's Utils (MPAndroidChart is not served here): the helper the app asks for the SDK level.
package com.github.mikephil.charting.utils;

import android.os.Build;

public abstract class Utils {
    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
