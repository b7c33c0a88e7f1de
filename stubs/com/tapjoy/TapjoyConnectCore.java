// Stand-in for the Tapjoy ad SDK (not served by a registry): getContext() gives the running application.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnectCore {
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
