/*
 * Small replacement for the AppUpdate library (com.azhon.appupdate), written for this app:
 * DownloadManager.Builder(activity)...build().download() shows an update dialog when apkVersionCode is
 * newer than the installed version; "OK" downloads the APK with Android's DownloadManager (which shows
 * the progress notification) and opens the package installer when it is done. A forced upgrade keeps
 * the dialog up, with a progress bar, until the download ends. (The manifest needs
 * REQUEST_INSTALL_PACKAGES for the installer to accept the APK.)
 */
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The Builder only collects settings, and build() hands that builder to the manager, which reads
 * its fields directly. download() returns quietly on an empty URL or a version code no newer than
 * the installed one; a failed lookup of the installed version counts as Long.MAX_VALUE, so no
 * dialog appears. The field downloadId ties the steps together: -1 means no download is running,
 * so the OK button ignores clicks while one is. The completion receiver matches on that id,
 * unregisters itself and opens the installer, and it resets the id to -1 if no file was stored. In
 * a forced upgrade, the dialog's progress bar is updated every 500 ms on the main looper until the
 * download succeeds or fails, or the activity finishes.
 */
public final class DownloadManager {
    private static final String TAG = "AppUpdate";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private final Builder b;
    private long downloadId = -1;

    private DownloadManager(Builder builder) {
        this.b = builder;
    }

    /** Shows the update dialog if the offered version is newer than the installed one. */
    public void download() {
        if (TextUtils.isEmpty(b.apkUrl)) {
            Log.e(TAG, "apkUrl can not be empty");
            return;
        }
        if (b.apkVersionCode <= installedVersionCode(b.activity)) {
            Log.d(TAG, "apkVersionCode " + b.apkVersionCode + " is not newer than the installed version");
            return;
        }
        showDialog();
    }

    private static long installedVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Long.MAX_VALUE;
        }
    }

    private void showDialog() {
        Activity activity = b.activity;
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        if (b.dialogImage != -1) {
            ImageView image = new ImageView(activity);
            image.setImageResource(b.dialogImage);
            image.setAdjustViewBounds(true);
            box.addView(image, new LinearLayout.LayoutParams(-1, -2));
        }
        TextView text = new TextView(activity);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(b.apkVersionName)) {
            message.append(b.apkVersionName);
        }
        if (!TextUtils.isEmpty(b.apkSize)) {
            message.append(message.length() > 0 ? "  " : "").append(b.apkSize);
        }
        if (!TextUtils.isEmpty(b.apkDescription)) {
            message.append(message.length() > 0 ? "\n\n" : "").append(b.apkDescription);
        }
        text.setText(message);
        box.addView(text);
        ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        progress.setPadding(pad, 0, pad, pad / 2);
        progress.setVisibility(android.view.View.GONE);
        if (b.dialogProgressBarColor != -1) {
            progress.setProgressTintList(ColorStateList.valueOf(b.dialogProgressBarColor));
        }
        box.addView(progress);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(box)
                .setCancelable(!b.forcedUpgrade)
                .setPositiveButton(android.R.string.ok, null);
        if (b.smallIcon != -1) {
            builder.setIcon(b.smallIcon).setTitle(b.apkName);
        }
        if (!b.forcedUpgrade) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        AlertDialog dialog = builder.show();
        if (b.dialogButtonColor != -1) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(b.dialogButtonColor);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (downloadId != -1) {
                return;
            }
            startDownload();
            if (b.forcedUpgrade) {
                // A forced upgrade keeps the dialog, showing the download's progress.
                v.setEnabled(false);
                progress.setVisibility(android.view.View.VISIBLE);
                trackProgress(progress);
            } else {
                dialog.dismiss();
            }
        });
    }

    private void startDownload() {
        Context app = b.activity.getApplicationContext();
        android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(b.apkUrl))
                .setTitle(b.apkName)
                .setDescription(b.apkVersionName)
                .setMimeType(APK_MIME)
                .setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, b.apkName);
        downloadId = dm.enqueue(request);
        BroadcastReceiver done = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                app.unregisterReceiver(this);
                install(app, dm);
            }
        };
        IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(done, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(done, filter);
        }
    }

    private void install(Context app, android.app.DownloadManager dm) {
        Uri apk = dm.getUriForDownloadedFile(downloadId);
        if (apk == null) {
            Log.e(TAG, "download failed: " + b.apkUrl);
            downloadId = -1;
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(apk, APK_MIME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        app.startActivity(intent);
    }

    private void trackProgress(ProgressBar bar) {
        Handler handler = new Handler(Looper.getMainLooper());
        android.app.DownloadManager dm =
                (android.app.DownloadManager) b.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                try (Cursor c = dm.query(new android.app.DownloadManager.Query().setFilterById(downloadId))) {
                    if (c != null && c.moveToFirst()) {
                        long total = c.getLong(c.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        long sofar = c.getLong(c.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        status = c.getInt(c.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_STATUS));
                        if (total > 0) {
                            bar.setProgress((int) (100 * sofar / total));
                        }
                    }
                }
                boolean finished = status == android.app.DownloadManager.STATUS_SUCCESSFUL
                        || status == android.app.DownloadManager.STATUS_FAILED;
                if (!finished && !b.activity.isFinishing()) {
                    handler.postDelayed(this, 500);
                }
            }
        });
    }

    public static final class Builder {
        private final Activity activity;
        private String apkUrl = "";
        private String apkName = "appupdate.apk";
        private int apkVersionCode = Integer.MIN_VALUE;
        private String apkVersionName = "";
        private String apkSize = "";
        private String apkDescription = "";
        private int smallIcon = -1;
        private int dialogImage = -1;
        private int dialogButtonColor = -1;
        private int dialogProgressBarColor = -1;
        private boolean forcedUpgrade;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        public Builder apkVersionCode(int apkVersionCode) {
            this.apkVersionCode = apkVersionCode;
            return this;
        }

        public Builder apkVersionName(String apkVersionName) {
            this.apkVersionName = apkVersionName;
            return this;
        }

        public Builder apkSize(String apkSize) {
            this.apkSize = apkSize;
            return this;
        }

        public Builder apkDescription(String apkDescription) {
            this.apkDescription = apkDescription;
            return this;
        }

        /** The app icon; shown beside the dialog's title. */
        public Builder smallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder dialogImage(int dialogImage) {
            this.dialogImage = dialogImage;
            return this;
        }

        public Builder dialogButtonColor(int dialogButtonColor) {
            this.dialogButtonColor = dialogButtonColor;
            return this;
        }

        public Builder dialogProgressBarColor(int dialogProgressBarColor) {
            this.dialogProgressBarColor = dialogProgressBarColor;
            return this;
        }

        /** A forced upgrade can be neither cancelled nor dismissed. */
        public Builder forcedUpgrade(boolean forcedUpgrade) {
            this.forcedUpgrade = forcedUpgrade;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
