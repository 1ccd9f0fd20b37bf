package com.cs.bd.commerce.util.retrofit;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The one Retrofit service RetrofitRequest calls: each method to a full URL, with headers and a
 * query, a body or a form of fields.
 */
public interface CommonService {

    @GET
    Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queries);

    @POST
    Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @PUT
    Call<ResponseBody> put(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @FormUrlEncoded
    @PUT
    Call<ResponseBody> put(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);

    @HTTP(method = "DELETE", hasBody = true)
    Call<ResponseBody> delete(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @FormUrlEncoded
    @HTTP(method = "DELETE", hasBody = true)
    Call<ResponseBody> delete(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);
}
