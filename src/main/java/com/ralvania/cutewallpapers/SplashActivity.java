/*
 * Decides at launch whether the ad consent dialog is needed. A stored acceptance goes straight to
 * MainActivity. Otherwise a dialog opens whose only button stores the acceptance and then opens
 * MainActivity.
 */
package com.ralvania.cutewallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;
import com.ralvania.cutewallpapers.helpers.WallpaperPrefs;

/**
 * Launcher. Asks for consent once, then always goes straight to MainActivity.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final WallpaperPrefs prefs = new WallpaperPrefs(this);
        if (prefs.isGdprAccepted()) {
            openMain();
            return;
        }

        // Not cancelable and with a single button, so the dialog only closes through Accept.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("This app shows ads, and our ad partners may use data from your device to personalise them.")
                .setCancelable(false)
                .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before leaving, so the next launch takes the early return above.
                        prefs.setGdprAccepted();
                        openMain();
                    }
                })
                .show();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
}
