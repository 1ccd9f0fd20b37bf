/*
 * Bridges differences between ad SDK versions through reflection. The two AdMob helpers call a
 * no-argument getter by name on whatever image object they get and turn every failure into null.
 * For Facebook native ads, isNewFbNativeListener probes whether NativeAd declares
 * setAdListener(AdListener) and caches the answer in sIsNewFbNativeListener;
 * setFbNativeCompatListener reads that answer to choose between a NativeAdListener and a
 * reflectively set AdListener, both forwarding to one FbNativeCompatListener.
 */
package com.cs.bd.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.cs.bd.commerce.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Ad sdk兼容各个版本的都用这个工具类
 */
public class AdCompatUtil {

    public static Drawable getAdMobImageDrawable(Object nativeAdImage) {
        if (null == nativeAdImage) {
            return null;
        }

        // Looks up a public no-argument getDrawable on the runtime class, so any image type
        // exposing it works; a missing method, an exception inside the getter or a result that is
        // not a Drawable all fall to the catches and end in null.
        Class<?> clazz = nativeAdImage.getClass();
        try {
            Method m = clazz.getMethod("getDrawable");
            return (Drawable) m.invoke(nativeAdImage);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 如果没有找到就直接返回空
        return null;
    }

    public static Uri getAdMobImageUri(Object nativeAdImage) {
        if (null == nativeAdImage) {
            return null;
        }

        // Same lookup as getAdMobImageDrawable but for getUri, with a non-Uri result also ending
        // in null.
        Class<?> clazz = nativeAdImage.getClass();
        try {
            Method m = clazz.getMethod("getUri");
            return (Uri) m.invoke(nativeAdImage);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 如果没有找到就直接返回空
        return null;
    }

    private static final String FB_NATIVE_SET_LISTENER = "setAdListener";

    // 标识FaceBook SDK中是否存在NativeAdListener
    static final short UNDEFINED = -1;
    static final short NO = 0;
    static final short YES = 1;

    /**
     * Three-state cache: UNDEFINED until the first probe finishes, then NO for the old AdListener
     * API or YES for the new one.
     */
    private static short sIsNewFbNativeListener = UNDEFINED;
    /**
     * 检验FaceBook SDK中是否存在NativeAdListener，如果存在那设置NativeAd回调监听器时使用NativeAdListener否则使用老的方式：AdListener
     * 详见{@link #setFbNativeCompatListener(Context, com.facebook.ads.NativeAd, FbNativeCompatListener)}
     */
    public static boolean isNewFbNativeListener(Context context) {
        // Double-checked under the class lock so the probe, which builds a throwaway NativeAd,
        // normally runs once per process.
        if (UNDEFINED == sIsNewFbNativeListener) {
            synchronized (AdCompatUtil.class) {
                if (UNDEFINED == sIsNewFbNativeListener) {
                    // Only the three reflection exceptions below are caught; anything else, such
                    // as a failure in the NativeAd constructor, propagates and leaves the cache
                    // UNDEFINED, so the next call probes again.
                    try {
                        // getDeclaredMethod sees only methods declared on NativeAd itself, so an
                        // inherited setAdListener(AdListener) is treated as absent and selects the
                        // new path.
                        Method method = NativeAd.class.getDeclaredMethod(FB_NATIVE_SET_LISTENER, AdListener.class);
                        NativeAd ad = new NativeAd(context, "YOUR_PLACEMENT_ID");
                        method.invoke(ad, new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                        LogUtils.i("Ad_SDK", "Old fb sdk found！");
                        // Reaching here means the reflective call succeeded on the dummy ad, which
                        // is read as the old SDK.
                        sIsNewFbNativeListener = NO;
                    } catch (NoSuchMethodException e) {
                        LogUtils.w("Ad_SDK", "Exception", e);
                        sIsNewFbNativeListener = YES;
                    } catch (IllegalAccessException e) {
                        LogUtils.w("Ad_SDK", "Exception", e);
                        sIsNewFbNativeListener = YES;
                    } catch (InvocationTargetException e) {
                        LogUtils.w("Ad_SDK", "Exception", e);
                        sIsNewFbNativeListener = YES;
                    }
                }
            }
        }
        return sIsNewFbNativeListener == YES;
    }

    /**
     * 兼容设置FaceBook中NativeAdListener回调：新版SDK使用NativeAdListener，老版SDK通过反射设置AdListener
     */
    public static void setFbNativeCompatListener(Context context, @NonNull NativeAd ad,
                                                 @NonNull final FbNativeCompatListener listener) {
        // The probe itself may throw on first use, and that exception then escapes this method.
        if (AdCompatUtil.isNewFbNativeListener(context)) {
            // The new listener forwards all five callbacks, including onMediaDownloaded.
            ad.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    listener.onMediaDownloaded(ad);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    listener.onError(ad, adError);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    listener.onAdLoaded(ad);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    listener.onAdClicked(ad);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    listener.onLoggingImpression(ad);
                }
            });
        } else {
            try {
                // 反射设置老版本的AdListener，出错时捕获异常并回调onError
                Method method = NativeAd.class.getDeclaredMethod(FB_NATIVE_SET_LISTENER, AdListener.class);
                // The old AdListener has no onMediaDownloaded, so on this path that callback never
                // reaches the listener.
                method.invoke(ad, new AdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        listener.onError(ad, adError);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        listener.onAdLoaded(ad);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        listener.onAdClicked(ad);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        listener.onLoggingImpression(ad);
                    }
                });
            } catch (Throwable e) {
                LogUtils.w("Ad_SDK", "loadSingleFaceBookAdInfo setFbNativeCompatListener", e);
                // Any reflection failure is reported at once through onError with INTERNAL_ERROR,
                // so the caller still gets a terminal callback.
                listener.onError(ad, AdError.INTERNAL_ERROR);
            }
        }
    }

    /**
     * Common callback surface for both SDK paths; implementations must supply all five methods
     * even though onMediaDownloaded fires only on the new path.
     */
    public interface FbNativeCompatListener {
        void onAdLoaded(Ad ad);
        void onAdClicked(Ad ad);
        void onError(Ad ad, AdError adError);
        void onLoggingImpression(Ad ad);
        void onMediaDownloaded(Ad ad);
    }
}
