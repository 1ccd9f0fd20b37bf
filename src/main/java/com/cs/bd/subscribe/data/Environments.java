/*
 * Groups the string constants the SDK shares between classes: keyboard and entrance id values, the
 * shared-preferences file name and its keys, a broadcast action name, and a set of XML name
 * strings. Only the action is built at class load, by joining a package-style prefix with a
 * suffix; every other value is a literal.
 */
package com.cs.bd.subscribe.data;

public class Environments {
    public static final class KbId {
        public static final String GKEYBOARD = "4";
        public static final String GKEYBOARD_OLD = "9";
        public static final String GKEYBOARD_EMBED = "31";
        public static final String GKEYBOARD_PRO = "39";
        public static final String GKEYBOARD_LAB = "90";
        public static final String HKEYBOARD = "53";
    }

    public static final class EntranceId {
        // 主面板点击入口
        public static final String MAIN = "1";
        // 主题点击入口
        public static final String THEME = "2";
    }

    public static class SP {
        public static final class Config {
            /**
             * SplashResourses also opens this file and stores its own request-time and parameter
             * keys in it, next to these keys.
             */
            public static final String FILE = "subscribeSdkCfg";
            public static final String INSTALL_TIMESTAMP = "installTimeStamp";
            public static final String BUY_CHANNEL = "buyChannel";
            public static final String USER_FROM = "userFrom";
            public static final String IS_UPGRADE = "isUpgrade";
            public static final String GAID = "gaid";
        }
    }

    public static class Action {
        /**
         * Package-private, so only this package can read the bare prefix; the full action resolves
         * to com.cs.bd.subscribe.utmSrcChanged.
         */
        static final String PREFIX = "com.cs.bd.subscribe";
        public static final String UTM_SRC_CHANGED = PREFIX + ".utmSrcChanged";
    }

    public interface XML {
        String XML_NAME_CHANNEL = "cfg_commerce_channel";
        String XML_NAME_DATA_CHANNEL = "cfg_commerce_data_channel";
        String XML_NAME_AD_REQUEST_ACCESS_KEY = "cfg_commerce_ad_request_access_key";
        String XML_NAME_AD_REQUEST_PRODUCT_KEY = "cfg_commerce_ad_request_product_key";
        String XML_NAME_PRODUCT_ID = "cfg_commerce_cid";
        String XML_NAME_ENTRANCE_ID = "cfg_commerce_entrance_id";
        String XML_NAME_KEYBOARD_NEW_STATISTIC = "cfg_commerce_keyboard_new_statistic";
        String XML_NAME_STATISTIC_ID_105 = "cfg_commerce_statistic_id_105";
        String XML_NAME_NEW_URL = "cfg_commerce_is_new_url";
    }
}
