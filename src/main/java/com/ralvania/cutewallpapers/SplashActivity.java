package com.ralvania.cutewallpapers;

import android.app.Activity;

public class SplashActivity extends Activity {
}
