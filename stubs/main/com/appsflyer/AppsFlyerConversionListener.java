/*
 * Stand-in for AppsFlyer (ad attribution): AppsFlyerConversionListener, what AppsFlyerLib.init may
 * be given to hear attribution data. The stand-in has no attribution data, so it is never called.
 */
package com.appsflyer;

/**
 * Declares no methods here; the AppsFlyer interface has onConversionDataSuccess,
 * onConversionDataFail, onAppOpenAttribution and onAttributionFailure.
 */
public interface AppsFlyerConversionListener {
}
