// A plain stand-in for Qt for Android's launcher activity, which no registry serves. In the app it
// is the current Activity that the native code hands to JniUtils. It loads no Qt library.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
