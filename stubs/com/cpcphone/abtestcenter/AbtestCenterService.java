// Stand-in for the outside AB-test centre library (com.cpcphone.abtestcenter), which can't be
// had: builds the centre's GET request from the Builder's parameters, sends it through the
// com.cs.utils.net stand-in, decrypts the body (DES, the library's own key) when isSafe, and
// hands the JSON text or the failure to the ResultCallback on the request's thread.
package com.cpcphone.abtestcenter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.bd.commerce.util.encrypt.DesUtil;
import com.cs.utils.net.IConnectListener;
import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

import org.apache.http.HttpResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public class AbtestCenterService {

    private static final String TAG = "AbtestCenterService";
    /** The centre, as AdsdkUrlHelper.getAbTestUrl gives it on the new-URL branch. */
    private static final String URL = "https://abtest.adhost.example/abtestcenter/cfg";
    /** The key the centre encrypts this library's answers with. */
    private static final String DES_KEY = "abtestcenter";

    private static boolean sLog;

    private final Map<String, String> mParams;
    private final boolean mSafe;

    public static void enableLog(boolean enable) {
        sLog = enable;
    }

    private AbtestCenterService(Builder builder, Context context) {
        mParams = new LinkedHashMap<>(builder.mParams);
        mParams.put("pkgname", context.getPackageName());
        mSafe = builder.mSafe;
    }

    public void send(final ResultCallback callback) throws ParamException {
        for (String required : new String[] {"sid", "cid", "entrance"}) {
            if (mParams.get(required) == null || mParams.get(required).isEmpty()) {
                throw new ParamException("missing parameter: " + required);
            }
        }
        Uri.Builder uri = Uri.parse(URL).buildUpon();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            if (param.getValue() != null) {
                uri.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        log("request " + uri);
        THttpRequest request = new THttpRequest(uri.toString(), new IConnectListener() {
            @Override
            public void onStart(THttpRequest request) {
            }

            @Override
            public void onFinish(THttpRequest request, IResponse response) {
                String body = (String) response.getResponse();
                String json = mSafe ? DesUtil.decryptDesSafe(DES_KEY, body) : body;
                log("response " + json);
                if (json == null) {
                    callback.onException(request, "the answer can't be decrypted", 200);
                } else {
                    callback.onResponse(json);
                }
            }

            @Override
            public void onException(THttpRequest request, int reason) {
                log("failed " + reason);
                callback.onException(request, reason);
            }

            @Override
            public void onException(THttpRequest request, HttpResponse response, int reason) {
                onException(request, reason);
            }
        });
        request.setProtocol(THttpRequest.PROTOCOL_GET);
        request.executeAsync();
    }

    private static void log(String text) {
        if (sLog) {
            Log.i(TAG, text);
        }
    }

    public interface ResultCallback {
        void onResponse(String response);

        void onException(THttpRequest request, String exception, int statusCode);

        void onException(THttpRequest request, int statusCode);
    }

    public static class Builder {

        public enum Entrance {
            MAIN_PACKAGE(1);

            final int mId;

            Entrance(int id) {
                mId = id;
            }
        }

        private final Map<String, String> mParams = new LinkedHashMap<>();
        private boolean mSafe;

        private Builder put(String key, Object value) {
            mParams.put(key, value == null ? null : String.valueOf(value));
            return this;
        }

        /** Several sids go as one comma-separated value. */
        public Builder sid(int[] sids) {
            StringBuilder joined = new StringBuilder();
            for (int i = 0; sids != null && i < sids.length; i++) {
                joined.append(i == 0 ? "" : ",").append(sids[i]);
            }
            return put("sid", joined);
        }

        public Builder cid(int cid) {
            return put("cid", cid);
        }

        public Builder cid2(int cid2) {
            return put("cid2", cid2);
        }

        public Builder cversion(int cversion) {
            return put("cversion", cversion);
        }

        public Builder local(String local) {
            return put("local", local);
        }

        public Builder entrance(Entrance entrance) {
            return put("entrance", entrance == null ? null : entrance.mId);
        }

        public Builder cdays(int cdays) {
            return put("cdays", cdays);
        }

        public Builder isupgrade(int isupgrade) {
            return put("isupgrade", isupgrade);
        }

        public Builder aid(String aid) {
            return put("aid", aid);
        }

        /** true: the centre's answer comes DES-encrypted and is decrypted here. */
        public Builder isSafe(boolean safe) {
            mSafe = safe;
            return this;
        }

        public Builder user_from(int userFrom) {
            return put("user_from", userFrom);
        }

        public Builder utm_source(String utmSource) {
            return put("utm_source", utmSource);
        }

        public AbtestCenterService build(Context context) {
            return new AbtestCenterService(this, context);
        }
    }
}
