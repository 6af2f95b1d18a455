// Stand-in for the ad service's AdMob adapter (the real ad SDK is not used here): it only names
// the network whose extras an AdRequest carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
