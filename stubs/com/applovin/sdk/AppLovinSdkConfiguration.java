// Stand-in for AppLovin MAX's com.applovin.sdk.AppLovinSdkConfiguration: the country is the
// device's locale country instead of the one AppLovin's servers report.
package com.applovin.sdk;

import java.util.Locale;

/**
 * What the SDK learned at initialization.
 */
public class AppLovinSdkConfiguration {
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
