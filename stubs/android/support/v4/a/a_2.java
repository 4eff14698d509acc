// Stand-in for the support library's ContextCompat: the permission check, handed on to Android.
package android.support.v4.a;

import android.content.Context;

public class a_2 {

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
