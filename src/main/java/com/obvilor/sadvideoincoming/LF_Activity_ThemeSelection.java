/*
 * Lets the user pick a call-screen theme from a grid. Tapping a cell shows the interstitial ad if
 * it has finished loading, saves the cell position as THEME_NO in the default shared preferences
 * and closes. The interstitial is requested only once in onCreate, so a tap before it loads simply
 * skips the ad.
 */
package com.obvilor.sadvideoincoming;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class LF_Activity_ThemeSelection extends Activity {
	SharedPreferences share;
	SharedPreferences.Editor editor;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lf_theme_selection);
		
		 mInterstitialAd = new InterstitialAd(this);
	        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
	        AdRequest adRequest = new AdRequest.Builder()
	        .build();
	        mInterstitialAd.loadAd(adRequest);
		
		final AdView adView = findViewById(R.id.adView);
		
		adView.loadAd(new AdRequest.Builder().build());
		
		share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		gridview = findViewById(R.id.gridview);
		gridview.setAdapter(new LF_Theme_ImageAdapter(this));
	
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if (mInterstitialAd.isLoaded()) {
		            mInterstitialAd.show();
		        } 
				
				editor=share.edit();
				// The grid position is stored directly as the theme number, so the adapter's cell
				// order must match the theme switch in LF_Activity_Preview.
				editor.putInt("THEME_NO", position);
				// commit() writes synchronously before finish(), so the next screen that reads
				// THEME_NO sees the new value.
				editor.commit();   
				finish();
			}

		});
	}

	GridView gridview;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, LF_MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		finish();
		super.onBackPressed();
	}
}
