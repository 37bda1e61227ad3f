package com.velvator.gezilicai;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Opens the installer for a finished download only when its id matches the one saved under "plato"
 * in "downloadplato".
 */
public class DownLoadBroadcastReceiver extends BroadcastReceiver {

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        // get the refid from the download manager
        long referenceIdOfDownloadedFile = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        // get the refid which is stored in shared preferences
        SharedPreferences sharedPreferences = context.getSharedPreferences("downloadplato", Context.MODE_PRIVATE);
        // The defaults differ (0 here, -1 for the intent extra), so a missing id on either side
        // never matches.
        long storedplatoid = sharedPreferences.getLong("plato", 0);
        // check whether the finished download is the stored one

        if (storedplatoid == referenceIdOfDownloadedFile) {

            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);

            // open the downloaded package for installation
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            Uri contentUri = downloadManager.getUriForDownloadedFile(referenceIdOfDownloadedFile);
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // A receiver's context is not an Activity, so the new-task flag is required to start
            // one from here.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The URI is null when the download did not complete successfully, and then nothing is
            // launched.
            if (contentUri != null) {
                context.startActivity(installIntent);
            }
        }
    }
}
