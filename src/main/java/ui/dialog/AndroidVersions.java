/*
 * Flags computed once, at class load, from the running device's API level.
 */
package ui.dialog;

import android.os.Build;

public abstract class AndroidVersions {
    // 31 = Android 12, 33 = Android 13
    public final static boolean SUPPORTS_ANDROID_12 = Build.VERSION.SDK_INT >= 31;
    public final static boolean SUPPORTS_ANDROID_13 = Build.VERSION.SDK_INT >= 33;
}
