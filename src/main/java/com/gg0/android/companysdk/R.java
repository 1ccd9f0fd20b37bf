package com.gg0.android.companysdk;

/**
 * gg0sdk配置资源id
 */
public final class R {

    public final static class string {
        /*****************************************************************************************
         *
         * gg0 sdk配置
         *
         ***************************************************************************************** */
        public static final int cfg_commerce_cid = 2131492904;
        public static final int cfg_commerce_entrance_id = 2131492906;
        public static final int cfg_commerce_channel = 2131492903;
        public static final int cfg_commerce_data_channel = 2131492905;
        public final static int splash_resources_name = 2131492947;

        /*****************************************************************************************
         *
         * ftp升级相关配置
         *
         ***************************************************************************************** */
        public final static int cfg_commerce_ftpupdate_app_public_key = 2131492907;
        public final static int cfg_commerce_ftpupdate_app_secret_key = 2131492908;

        public static final int cfg_commerce_ad_request_access_key = 2131492901;
        public static final int cfg_commerce_ad_request_product_key = 2131492902;
    }

    public final static class integer {

        public static final int cfg_commerce_intelligent_adpos = 2131296260;
        public static final int cfg_commerce_intelligent_adpos_install_preparse = 2131296261;
        public static final int cfg_commerce_intelligent_adpos_mob_new = 2131296263;
        public static final int cfg_commerce_intelligent_adpos_mob = 2131296262;
        public static final int cfg_commerce_system_install_adpos = 2131296266;
        public final static int cfg_chargelocker_plugin_product_id = 2131296259;

        public static final int cfg_commerce_native_presolve_request_id = 2131296264;

        public final static int cfg_commerce_statistic_id_105 = 2131296265;
    }

    public final static class bool {
        public final static int cfg_commerce_is_new_url = 2130968580;

        public static final int cfg_commerce_keyboard_statistics = 2130968581;
    }
}
