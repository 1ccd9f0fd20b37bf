/*
 * Downloads one URL to one file path with Retrofit and reports each attempt once through
 * DownloadTaskListener. The URL is split into a base URL and a relative path, the request runs
 * asynchronously, and a successful body is written on a new thread. retryTimes is only a counter:
 * startDownload lowers it, and the caller decides from it whether to try again.
 */
package com.cs.bd.subscribe.download;

import com.cs.bd.commerce.util.io.FileUtil;
import com.cs.bd.subscribe.util.Logger;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadTask {

    private String mFileUrl;
    private String mSaveFilepath;
    /**
     * One attempt unless setRetryTimes raises it.
     */
    private int retryTimes = 1;

    public DownloadTask(String fileUrl, String saveFilepath) {
        mFileUrl = fileUrl;
        mSaveFilepath = saveFilepath;
    }


    public void startDownload(final DownloadTaskListener listener) {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl(mFileUrl))
                .client(httpClient)
                .build();
        DownloadRequest request = retrofit.create(DownloadRequest.class);
        Call<ResponseBody> call = request.downloadFile(getSubUrl(mFileUrl));

        // Counts this attempt before the request runs, so getRetryTimes() read in a callback is
        // the number of attempts still left.
        retryTimes--;
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Retrofit on Android delivers callbacks on the main thread, so the stream is read
                // and written on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ResponseBody body = response.body();
                        // 非 2xx 响应没有 body
                        if (body == null) {
                            listener.onFailure();
                            return;
                        }
                        InputStream is = body.byteStream();
                        // A failed save goes to onFailure like a network error, so the caller may
                        // retry.
                        if (FileUtil.saveInputStreamToSDFile(is, mSaveFilepath)) {
                            Logger.i("save File to ->" + mSaveFilepath);
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                }).start();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailure();
            }
        };
        call.enqueue(callback);
    }

    public interface DownloadTaskListener {
        void onSuccess();
        void onFailure();
    }

    public void setRetryTimes(int number) {
        retryTimes = number;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public static String getBaseUrl(String fileUrl) {
        Pattern pt = Pattern.compile("(http|https)://(www.)?(\\w+(\\.)?)+");
        Matcher matcher = pt.matcher(fileUrl);
        if (matcher.find()) {
            return matcher.group() + "/";
        }
        return "";
    }

    public static String getSubUrl(String fileUrl) {
        String baseUrl = getBaseUrl(fileUrl);
        // Removes the base with its slash, so in that example v/x.mp4 is left, relative to
        // Retrofit's baseUrl.
        return fileUrl.replace(baseUrl, "");
    }
}
