// Stand-in for StartApp's Ad: the ad service is not rebuilt here.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
