// Stand-in for StartApp's banner view: the ad service is not rebuilt here. It shows nothing.
package com.startapp.android.publish.ads.banner.bannerstandard;

import android.content.Context;
import android.view.View;

public class BannerStandard extends View {
    public BannerStandard(Context context) {
        super(context);
    }

    public void showBanner() {
    }
}
