/*
 * Callbacks that AdHelper forwards; it never calls onAdShowed.
 */
package com.syvato;

public interface ILoadAdvertListener {

    void onAdInfoFinish(AdWrapper adWrapper, String mainModuleAdId);

    void onAdFail(int errorCode);

    void onAdClicked(Object o);

    void onAdClosed(Object o);

    void onAdShowed(Object o);
}
