// A plain stand-in for Qt for Android's service base class, which no registry serves: an
// android.app.Service that binds to nothing. It loads no Qt library.
package org.qtproject.qt5.android.bindings;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class QtService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
