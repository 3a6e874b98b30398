/*
 * Fetches a URL asynchronously with one shared OkHttpClient and streams the body to disk while
 * hashing it. It then deletes the file on an md5 mismatch or, for an apk, launches the package
 * installer. Nothing is returned: the caller sees results only as log lines or the installer
 * screen.
 */
package com.obmenia.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obmenia.sdk.log.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.HashingSource;
import okio.Okio;

/**
 * Downloads a file on OkHttp's threads, checks its md5 and opens the installer for an apk.
 */
public class DownloadCenter {
    private static DownloadCenter instance;
    private final OkHttpClient client = new OkHttpClient();

    private DownloadCenter() {
    }

    public static DownloadCenter getInstance() {
        if (instance == null) {
            instance = new DownloadCenter();
        }
        return instance;
    }

    /**
     * Saves to savePath/appName. A given md5 that does not match deletes the file; an empty md5 is
     * not checked.
     */
    public void download(final Context ctx, String url, final String appName, final boolean isApk, final String md5, final String savePath) {
        // enqueue returns at once, and both callbacks below run on OkHttp's threads rather than
        // the caller's.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("download fail: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e("download fail: HTTP " + response.code());
                    response.close();
                    return;
                }
                File file = new File(savePath, appName);
                file.getParentFile().mkdirs();
                // The md5 is computed as the bytes pass through, so the hash is complete only
                // after writeAll has read the whole body.
                HashingSource source = HashingSource.md5(response.body().source());
                try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(source);
                } finally {
                    // Closing in finally frees the connection even when writing the file throws.
                    response.close();
                }
                // OkHttp's hex is lowercase and the comparison ignores case, so an expected value
                // written in uppercase still matches; a null or empty md5 skips the check.
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(source.hash().hex())) {
                    file.delete();
                    Log.e("download md5 mismatch: " + file);
                    return;
                }
                Log.i("download done: " + file);
                if (isApk) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    // This flag is needed because ctx may not be an activity, and starting an
                    // activity from a non-activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            }
        });
    }
}
