// Stand-in for the ad network's manager, which can't be had here: it shows no ads. It keeps the
// banner slot it was given and counts the interstitials asked for, so that runs can see them.
package com.welbeno.azangoobadesaba.view;

import android.content.Context;
import android.view.ViewGroup;

public class PTAManager {
    private static PTAManager instance;
    public ViewGroup bannerSlot;
    public int interstitialRequests;

    public static PTAManager getInstance(Context context) {
        if (instance == null) {
            instance = new PTAManager();
        }
        return instance;
    }

    public void initializePTAAds() {
    }

    public void showPTAManagerBannerAd(ViewGroup slot) {
        bannerSlot = slot;
    }

    public void showPTAManagerInterstitialAd() {
        interstitialRequests++;
    }

    public void showPandoraEndSplash() {
    }
}
