/*
 * Retrofit GET endpoints with streamed bodies, which are not buffered whole in memory;
 * DownloadTask calls only downloadFile, passing a path relative to its base URL.
 */
package com.cs.bd.subscribe.download;

import android.database.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadRequest {
    @Streaming
    @GET
    Observable<Response<ResponseBody>> download(@Header("Range") String range, @Url String url);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

}
