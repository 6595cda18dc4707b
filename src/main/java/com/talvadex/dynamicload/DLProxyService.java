package com.talvadex.dynamicload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that hosts the plugin's floating ball; the host stops it on init and logout.
 */
public class DLProxyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
