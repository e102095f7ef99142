/*
 * Checks for and installs an app update. getUpDateInfo fetches JSON from
 * CommonMap.updateAppInfoUrl and parses it into an UpdateAppModel kept in a field. isNeedUpdate
 * then compares that model with the installed version code, so getUpDateInfo must run first.
 * downloadUpdateFile streams an APK into a file while advancing a progress dialog, then posts to
 * the given handler, which closes the dialog and opens the system package installer on the file.
 */
package com.obleto.maji.ui.appupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.google.gson.Gson;
import com.obleto.maji.tools.CommonMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateAppUtil {
    /**
     * Byte offset to resume from; a positive value adds a Range header to the download request.
     */
    private int currentSize = 0;
    private int updateTotalSize = 0;
    /**
     * Bytes written so far; downloadUpdateFile adds to it without resetting it, so a second call
     * on the same instance keeps counting from the first.
     */
    private int totalSize = 0;
    private UpdateAppModel updateAppModel;
    private Context context;
    private ProgressDialog progressDialog;
    private Handler handler;

    public UpdateAppUtil(Context context) {
        this.context = context;
    }

    public UpdateAppModel getUpDateInfo() throws Exception {
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConn = null;
        BufferedReader bufferedReader = null;
        try {
            URL url = new URL(CommonMap.updateAppInfoUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            bufferedReader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                sb.append(str);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            Gson gson = new Gson();
            // If parsing throws, the field keeps its earlier value, so the method can return a
            // model from an earlier call, or null.
            updateAppModel = gson.fromJson(sb.toString(), UpdateAppModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateAppModel;
    }

    /**
     * 判断是否需要更新
     */
    public boolean isNeedUpdate() {
        int new_version = updateAppModel.getApp_version();
        int now_version = CommonMap.getVersionCode(context);
        // For example, server version 12 against installed 11 returns true, and 12 against 12
        // returns false.
        if (new_version > now_version) {
            return true;
        } else {
            return false;
        }
    }

    public long downloadUpdateFile(String down_url, File saveFile, ProgressDialog progressDialog1, Handler handle) throws Exception {
        progressDialog = progressDialog1;
        handler = handle;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(down_url);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            updateTotalSize = httpConnection.getContentLength();
            // The dialog maximum is the content length the server reports in bytes, so progress is
            // counted in bytes.
            progressDialog.setMax(updateTotalSize);
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            // Because append is false, any existing file at saveFile is overwritten.
            fos = new FileOutputStream(saveFile, false);
            byte buffer[] = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                progressDialog.setProgress(totalSize);
            }
            // Runs only after the whole body has been written; the connection and streams are
            // closed in finally whether this succeeds or throws.
            down(saveFile);
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if(is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return totalSize;
    }

    void down(final File saveFile) {
        // Cancelling the dialog and starting the installer are posted so they run on the handler's
        // thread rather than the download thread.
        handler.post(new Runnable() {
            public void run() {
                progressDialog.cancel();
                update(saveFile);
            }
        });
    }

    void update(File saveFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type on a file Uri makes ACTION_VIEW open the system package installer for
        // the downloaded file.
        intent.setDataAndType(Uri.fromFile(saveFile),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
