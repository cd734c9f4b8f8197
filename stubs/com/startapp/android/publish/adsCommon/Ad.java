// Stand-in for StartApp's Ad: the ad that its listeners are told about.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
