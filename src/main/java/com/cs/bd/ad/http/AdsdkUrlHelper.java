/*
 * Hands out the server endpoints the ad code calls, with each getter choosing between two fixed
 * addresses by the single flag from ServerAdCfg.isNew(context). When the flag is set, the getter
 * returns the plain constant unchanged. Otherwise it runs the paired *_OLD constant, which is kept
 * encoded, through Base64Util.decodeStr on every call, with no caching. Because isNew caches its
 * answer after the first resolution, all getters in a process end up on the same side, so callers
 * can mix getters without combining addresses from two sets. No call order is needed beyond
 * passing a Context that can reach the host resources.
 */
package com.cs.bd.ad.http;

import android.content.Context;

import com.cs.bd.ad.http.decrypt.Base64Util;

/**
 * 广告sdk域名集配置
 */
public class AdsdkUrlHelper {

	/**
	 * Query prefix that names a function id; the old form differs only in the path word, and both
	 * are stored as plain text, unlike the URL pairs.
	 */
	private static final String URL_PREFIX = "cfg?funid=";
	private static final String URL_PREFIX_OLD = "config?funid=";

	public static boolean sIS_TEST_SERVER = false;

	private static String sSERVER_URL = "https://newstoredata.adhost.example/newstore/";

	/**
	 * Each *_OLD field is the encoded counterpart of the new field declared just before it, and it
	 * is only usable after Base64Util.decodeStr. It must not be returned or concatenated as it
	 * stands.
	 */
	private static String sSERVER_URL_OLD = "aHR0cHM6Ly9uZXdzdG9yZWRhdGEuZ29mb3JhbmRyb2lkLmNvbS9uZXdzdG9yZS8=";

	private static final String ABTEST_SERVER_URL = "https://abtest.adhost.example/abtestcenter/cfg";
	private static final String ABTEST_SERVER_OLD_URL = "aHR0cHM6Ly9hYnRlc3QuZ29mb3JhbmRyb2lkLmNvbS9hYnRlc3RjZW50ZXIvY29uZmln";

	private static final String MOPUB_DILUTE_SERVER_URL = "https://advuser.adhost.example/api/v1/content";
	private static final String MOPUB_DILUTE_SERVER_URL_OLD = "aHR0cHM6Ly9hZHZ1c2VyLmdvZm9yYW5kcm9pZC5jb20vYXBpL3YxL2luZm8=";

	private static final String PKG_REPLACE_SERVER_URL = "https://newstoredis.adhost.example/newstore_dis/";
	private static final String PKG_REPLACE_SERVER_URL_OLD = "aHR0cHM6Ly9uZXdzdG9yZWRpcy5nb2ZvcmFuZHJvaWQuY29tL25ld3N0b3JlX2Rpcw==";

	private static final String ONLINE_AD_REQUEST_URL = "https://advs2sonline.adhost.example/s2sadv";
	private static final String ONLINE_AD_REQUEST_URL_OLD = "aHR0cHM6Ly9hZHZzMnNvbmxpbmUuZ29mb3JhbmRyb2lkLmNvbS9zMnNhZHY=";

	private static final String ONLINE_URL = "https://advonline.adhost.example/adv_online/onlineadv";
	private static final String ONLINE_URL_OLD = "aHR0cHM6Ly9hZHZvbmxpbmUuZ29mb3JhbmRyb2lkLmNvbS9hZHZfb25saW5lL29ubGluZWFkdg==";

	private static final String USERTAG_AD_REQUEST_URL = "https://adviap.adhost.example/adv_iap/userTag";
	private static final String USERTAG_AD_REQUEST_URL_OLD = "aHR0cHM6Ly9hZHZpYXAuZ29mb3JhbmRyb2lkLmNvbS9hZHZfaWFwL3VzZXJUYWc=";

	private static final String INTELLIGENT_REQUEST_URL = "https://adviap.adhost.example/adv_iap/smartload";
	private static final String INTELLIGENT_REQUEST_OLD_URL = "aHR0cHM6Ly9hZHZpYXAuZ29mb3JhbmRyb2lkLmNvbS9hZHZfaWFwL3NtYXJ0bG9hZA==";

	private static final String TIME_URL = "https://advtimedown.adhost.example/adv_time/getTime";
	private static final String TIME_URL_OLD = "aHR0cHM6Ly9hZHZ0aW1lZG93bi5nb2ZvcmFuZHJvaWQuY29tL2Fkdl90aW1lL3RpbWUvZ2V0U3lzVGltZQ==";

	private static final String SHIELD_URL = "https://advshield.adhost.example/adv_shield/shield/cfmShield";
	private static final String SHIELD_URL_OLD = "aHR0cHM6Ly9hZHZzaGllbGQuZ29mb3JhbmRyb2lkLmNvbS9hZHZfc2hpZWxkL3NoaWVsZC9jb25maXJtU2hpZWxk";

	/**
	 * Public, unlike most pairs here, so other classes can read either form directly, though the
	 * old form still has to be decoded before use.
	 */
	public static final String SEARCH_PRESOLVE_REQUEST_URL = "https://advsearch.adhost.example/adv_iap/search";
	public static final String SEARCH_PRESOLVE_REQUEST_URL_OLD = "aHR0cHM6Ly9hZHZzZWFyY2guZ29mb3JhbmRyb2lkLmNvbS9hZHZfc2VhcmNoL3NlYXJjaA==";

	/** 购买渠道接口 */
	public static final String BUY_CHANNEL_TYPE_REQUEST_URL = "https://newstoredata.adhost.example/newstore/usertype";
	public static final String BUY_CHANNEL_TYPE_REQUEST_URL_OLD = "aHR0cHM6Ly9uZXdzdG9yZWRhdGEuZ29mb3JhbmRyb2lkLmNvbS9uZXdzdG9yZS91c2VydHlwZQ==";

	private static final String SIMB_REQUEST_URL = "https://adviap.adhost.example/adv_iap/smartload_install";
	private static final String SIMB_REQUEST_OLD_URL = "aHR0cDovL2FkdmlhcC5nb2ZvcmFuZHJvaWQuY29tL2Fkdl9pYXAvc21hcnRsb2FkX2luc3RhbGw=";

	/**
	 * Adin
	 */
	public static final String ADIN_HOST = "https://conf.confhost.example/";
	public static final String ADIN_HOST_OLD = "aHR0cHM6Ly9jb25mLmFwaS5oay5nb2ZvcmFuZHJvaWQuY29t";

	public static String getTimeUrl(Context context){
		// Pattern shared by every getter below: isNew picks the branch, and only the old branch
		// pays for a decode.
		return ServerAdCfg.isNew(context) ? TIME_URL : Base64Util.decodeStr(TIME_URL_OLD);
	}

	public static String getShieldUrl(Context context){
		return ServerAdCfg.isNew(context) ? SHIELD_URL : Base64Util.decodeStr(SHIELD_URL_OLD);
	}

	public static String getUrlPrefix(Context context){
		// The only getter that returns its old value without decoding, because both prefixes are
		// stored as plain text.
		return ServerAdCfg.isNew(context) ? URL_PREFIX : URL_PREFIX_OLD;
	}

	public static String getServerUrl(Context context){
		// The new branch reads the non-final static sSERVER_URL, so it returns that field's value
		// at call time rather than a compile-time constant.
		return ServerAdCfg.isNew(context) ? sSERVER_URL : Base64Util.decodeStr(sSERVER_URL_OLD);
	}

	public static String getAbTestUrl(Context context){
		return ServerAdCfg.isNew(context) ? ABTEST_SERVER_URL : Base64Util.decodeStr(ABTEST_SERVER_OLD_URL);
	}

	public static String getPkgReplaceServerUrl(Context context){
		return ServerAdCfg.isNew(context) ? PKG_REPLACE_SERVER_URL : Base64Util.decodeStr(PKG_REPLACE_SERVER_URL_OLD);
	}

	public static String getMopubDiluteServerUrl(Context context){
		return ServerAdCfg.isNew(context) ? MOPUB_DILUTE_SERVER_URL : Base64Util.decodeStr(MOPUB_DILUTE_SERVER_URL_OLD);
	}

	public static String getOnlineUrl(Context context){
		return ServerAdCfg.isNew(context) ? ONLINE_URL : Base64Util.decodeStr(ONLINE_URL_OLD);
	}

	public static String getOnlineAdRequestUrl(Context context){
		return ServerAdCfg.isNew(context) ? ONLINE_AD_REQUEST_URL : Base64Util.decodeStr(ONLINE_AD_REQUEST_URL_OLD);
	}

	public static String getUsertagAdRequestUrl(Context context){
		return ServerAdCfg.isNew(context) ? USERTAG_AD_REQUEST_URL : Base64Util.decodeStr(USERTAG_AD_REQUEST_URL_OLD);
	}

	public static String getIntelligentRequestUrl(Context context){
		return ServerAdCfg.isNew(context) ? INTELLIGENT_REQUEST_URL : Base64Util.decodeStr(INTELLIGENT_REQUEST_OLD_URL);
	}

	public static String getBuyChannelTypeRequestUrl(Context context){
		return ServerAdCfg.isNew(context) ? BUY_CHANNEL_TYPE_REQUEST_URL : Base64Util.decodeStr(BUY_CHANNEL_TYPE_REQUEST_URL_OLD);
	}

	public static String getSearchPresolveRequestUrl(Context context){
		return ServerAdCfg.isNew(context) ? SEARCH_PRESOLVE_REQUEST_URL : Base64Util.decodeStr(SEARCH_PRESOLVE_REQUEST_URL_OLD);
	}

	public static String getSimbRequestUrl(Context context){
		return ServerAdCfg.isNew(context) ? SIMB_REQUEST_URL : Base64Util.decodeStr(SIMB_REQUEST_OLD_URL);
	}

	/**
	 * Adin
	 */
	public static String getAdinHost(Context context){
		// Same selection as the URL getters, but the result is a host address rather than a full
		// endpoint path.
		return ServerAdCfg.isNew(context) ? ADIN_HOST : Base64Util.decodeStr(ADIN_HOST_OLD);
	}

}
