package com.cs.bd.commerce.util.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Turns Retrofit's callback into the simpler HttpCallback.
 */
public class RetrofitProxy {

    public interface HttpCallback<T> {
        /**
         * A 2xx answer's body.
         */
        void onSuccess(T body);

        /**
         * A network failure, or an HttpException for an answer outside 2xx.
         */
        void onFailure(Throwable t);
    }

    /**
     * Adapts Retrofit's Callback. With a null HttpCallback both results are ignored.
     */
    public static class RetrofitCallback<T> implements Callback<T> {

        private final HttpCallback<T> mHttpCallback;

        public RetrofitCallback(HttpCallback<T> httpCallback) {
            mHttpCallback = httpCallback;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (mHttpCallback == null) {
                return;
            }
            if (response.isSuccessful()) {
                // The body can be null for a 2xx answer with no content, such as 204.
                mHttpCallback.onSuccess(response.body());
            } else {
                // HttpException keeps the Response, so the status code and error body stay
                // reachable.
                mHttpCallback.onFailure(new HttpException(response));
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (mHttpCallback != null) {
                mHttpCallback.onFailure(t);
            }
        }
    }
}
