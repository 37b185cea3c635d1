package com.obvilor.sadvideoincoming;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class LF_SplashActivity extends Activity {
        private static final int SPLASH=1; 
        private static int SPLASH_TIME_OUT=6000;
        LF_AVLoadingIndicatorView avi;
        InterstitialAd mInterstitialAd;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.lf_splash);
        
         // The ad starts loading before the timer, giving it the full 5000 ms delay to arrive.
         mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
        
  

		new Handler().postDelayed(new Runnable() {

			public void run() {
				// Skipped when the user has left with back before the timer is over
				if (isFinishing()) return;
				// This method will be executed once the timer is over
				// Start your app main activity
				Intent i = new Intent(LF_SplashActivity.this,
						LF_MainActivity.class);
				startActivity(i);

				// close this activity
				finish();
				// Shown only if loading finished within the delay; it appears after the main
				// activity has been started, otherwise that screen opens without an ad.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}
		}, 5000);
         avi = findViewById(R.id.avi);
		avi.show();
    }
 
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
