// Stand-in for Google Mobile Ads' AdMob mediation adapter (an ad service, not served here): only
// its class is named, as the key of the "npa" extras bundle.
package com.google.ads.mediation.admob;

/**
 * Has no members here, unlike the real adapter class.
 */
public final class AdMobAdapter {
}
