/*
 * Bundles the client's subscription settings. Callers get a Builder from newBuilder, chain its
 * setters and call build, which copies every builder field into the new instance in one step. The
 * scene, listener, agreement link and service array are final once built, while the config
 * strategy and the two local file names stay public and writable afterwards. build runs no checks,
 * so a setter that is never called leaves its field null; the strategy is the exception and
 * defaults to OnlineDataFirst.
 */
package com.cs.bd.subscribe.client.param;

import android.net.Uri;

/**
 * 客户端参数构造类
 */
public class SubscribeParams {

    public final Scene scene;//场景
    public final ISubscribe iSubscribe;//监听器
    public final Uri userAgreementUri;//用户协议的链接
    /**
     * The array is stored by reference, not copied, so later changes the caller makes to its
     * elements show through here.
     */
    public final int[] supportServices;//需要支持的特权
    public ConfigStrategy configStrategy;//配置策略
    public String abTestLocalFileName;
    public String splashResourcesLocalFileName;

    /**
     * 配置策略
     */
    public enum ConfigStrategy {
        /**
         * 优先使用在线配置，失败的时候再回落到本地配置。
         */
        OnlineDataFirst,
        /**
         * 优先使用本地配置，不开启网络请求
         */
        LocalData,
        /**
         * 本地配置和在线配置两个同时并行请求（异步更新)
         */
        OnlineDataAndLocalData,
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Private, so instances come only from Builder.build. Each field is read once from the
     * builder, so later setter calls on the builder do not affect this object.
     */
    private SubscribeParams(Builder builder) {
        this.scene = builder.mScene;
        this.iSubscribe = builder.mISubscribe;
        this.userAgreementUri = builder.mUserAgreementUri;
        this.supportServices = builder.mSupportServices;
        this.configStrategy = builder.mConfigStrategy;
        this.abTestLocalFileName = builder.mAbTestLocalFileName;
        this.splashResourcesLocalFileName = builder.mSplashResourcesLocalFileName;
    }

    /**
     * 构建器
     */
    public static class Builder {
        private Scene mScene;
        private ISubscribe mISubscribe;
        private Uri mUserAgreementUri;
        private int[] mSupportServices;
        /**
         * This default applies when setConfigStrategy is never called; passing null to that setter
         * replaces it with null.
         */
        private ConfigStrategy mConfigStrategy = ConfigStrategy.OnlineDataFirst;
        public String mAbTestLocalFileName;
        public String mSplashResourcesLocalFileName;

        private Builder() {
        }

        /**
         * 带过来的场景信息
         *
         * @param scene
         * @return builder
         */
        public Builder scene(Scene scene) {
            this.mScene = scene;
            return this;
        }

        /**
         * 用于取消订阅or订阅成功后的回调处理
         *
         * @param iSubscribe
         * @return builder
         */
        public Builder setListener(ISubscribe iSubscribe) {
            this.mISubscribe = iSubscribe;
            return this;
        }

        /**
         * 带过来的用户协议的链接
         *
         * @param userAgreementUri
         * @return builder
         */
        public Builder userAgreementUri(Uri userAgreementUri) {
            this.mUserAgreementUri = userAgreementUri;
            return this;
        }

        /**
         * 需要支持的特权商品类型
         *
         * @param supportServices
         * @return builder
         */
        public Builder setSupportServices(int[] supportServices) {
            this.mSupportServices = supportServices;
            return this;
        }

        /**
         * 设置sdk获取订阅配置策略
         *
         * @param configStrategy
         * @return builder
         */
        public Builder setConfigStrategy(ConfigStrategy configStrategy) {
            this.mConfigStrategy = configStrategy;
            return this;
        }

        /**
         * 设置sdk需要加载的AbTest的本地文件名,此参数默认为NULL，不需要设置。
         */
        public Builder setAbTestLocalFileName(String mAbTestLocalFileName) {
            this.mAbTestLocalFileName = mAbTestLocalFileName;
            return this;
        }

        /**
         * 设置启动闪屏大图等资源的缓存文件名称
         */
        public Builder setSplashResourcesLocalFileName(String mSplashResourcesLocalFileName) {
            this.mSplashResourcesLocalFileName = mSplashResourcesLocalFileName;
            return this;
        }

        /**
         * Can be called more than once; each call gives a new SubscribeParams that shares the
         * builder's current references.
         */
        public SubscribeParams build() {
            return new SubscribeParams(this);
        }
    }
}
