// Stand-in for the AdMob SDK's AdView, which is not served here. No ad is fetched: loading a
// request shows a plain placeholder in the banner slot that says an ad was asked for, and for whom.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        String rating = adRequest.networkExtras.getString("max_ad_content_rating", "any");
        setText("Ad (rated " + rating + (adRequest.childDirected ? ", child-directed)" : ")"));
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }
}
