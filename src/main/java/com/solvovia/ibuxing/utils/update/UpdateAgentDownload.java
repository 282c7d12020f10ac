/*
 * check rejects an empty URL, picks the target file in getDownloadDir and runs download on a
 * background thread. The result is posted back to the main thread, where onDownloaded optionally
 * opens the installer and then notifies the listener. The body is written under a ".part" name and
 * renamed only after it has been fully copied, so the final name appears only once the file is
 * whole.
 */
package com.solvovia.ibuxing.utils.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solvovia.ibuxing.callback.DownloadFinishListener;
import com.solvovia.ibuxing.ui.main.bean.UpdateInfoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载APK（升级包或网页里的应用）到应用的下载目录，完成后打开系统安装界面，并在主线程回调 onDownloadFinish。
 */
public class UpdateAgentDownload {
    private static final String TAG = "UpdateAgentDownload";
    public static final String APK_MIME = "application/vnd.android.package-archive";

    private final Activity activity;
    private final UpdateInfoEntity.UpdateInfoBean info;
    private final boolean isManual;
    private final boolean isAutoInstall;
    private final DownloadFinishListener listener;
    /**
     * Bound to the main looper so results posted from the download thread can show toasts and
     * start activities.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param isManual      用户主动发起：提示开始下载和失败
     * @param isAutoInstall 下载完成后打开安装界面
     * md5、isWifiOnly 调用处只传 "" 和 false，不起作用
     */
    public UpdateAgentDownload(Activity activity, UpdateInfoEntity.UpdateInfoBean info, String md5, boolean isManual,
                               boolean isWifiOnly, boolean isAutoInstall, DownloadFinishListener listener) {
        this.activity = activity;
        this.info = info;
        this.isManual = isManual;
        this.isAutoInstall = isAutoInstall;
        this.listener = listener;
    }

    /** 应用的下载目录（外部存储不可用时为缓存目录） */
    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getCacheDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // mkdirs returns false when the directory already exists, the usual case, so its result is
        // not checked.
        dir.mkdirs();
        return dir;
    }

    public void check() {
        final String url = info.getUpdateUrl();
        // With no URL nothing happens: no toast, no thread and no listener call.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isManual) {
            Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
        }
        // The file name comes only from the URL, so downloading the same URL again reuses the same
        // ".part" and final names.
        final File apk = new File(getDownloadDir(activity), fileName(url));
        new Thread(() -> {
            boolean ok = download(url, apk);
            // A failed download that was not started by the user ends with no message and no
            // listener call.
            mainHandler.post(() -> {
                if (ok) {
                    onDownloaded(apk);
                } else if (isManual) {
                    Toast.makeText(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }, "apk-download").start();
    }

    /** 取URL最后一段作文件名，不以.apk结尾时补上 */
    private static String fileName(String url) {
        // Example: a URL whose path ends in "/files/step" gives "step.apk", one ending in
        // "step.apk" keeps that name, and one with no path gives "app.apk".
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "app";
        }
        return name.endsWith(".apk") ? name : name + ".apk";
    }

    private boolean download(String url, File apk) {
        File part = new File(apk.getPath() + ".part");
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx status or a missing body counts as failure before any file is created.
            if (!response.isSuccessful() || response.body() == null) {
                Log.e(TAG, "download failed: " + response.code() + " " + url);
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // renameTo returns false when the move fails, and check treats that as a failed
            // download.
            return part.renameTo(apk);
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + e + " " + url);
            // Removes a partly written file; try-with-resources has already closed the streams and
            // the response.
            part.delete();
            return false;
        }
    }

    private void onDownloaded(File apk) {
        // The installer is started before the listener runs, both on the main thread.
        if (isAutoInstall) {
            install(apk);
        }
        if (listener != null) {
            listener.onDownloadFinish();
        }
    }

    /** 交给系统安装界面（7.0起file://不能交给别的应用，经FileProvider给出） */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        intent.setDataAndType(uri, APK_MIME);
        // NEW_TASK lets the installer start in its own task, and GRANT_READ_URI_PERMISSION lets it
        // read the content URI, whose authority must match a FileProvider declared as the package
        // name plus ".fileprovider".
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
