// Stand-in for the ad library's banner view, which can't be had here; MenuActivity only declares
// a field of it.
package com.google.android.gms.ads;

/**
 * Empty here; the library's AdView is a ViewGroup.
 */
public class AdView {
}
