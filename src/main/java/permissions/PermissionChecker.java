package permissions;

import android.content.Context;

import androidx.core.content.ContextCompat;

/*
tells whether a runtime permission is granted (PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED)
 */
public class PermissionChecker {

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
