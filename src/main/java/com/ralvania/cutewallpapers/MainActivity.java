package com.ralvania.cutewallpapers;

import android.app.Activity;
import android.os.Handler;

public class MainActivity extends Activity {

    public static Handler adRetryHandler;
    public static Runnable adRetryRunnable;
}
