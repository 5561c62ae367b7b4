/*
 * Shows the splash layout and runs a fade animation on the progress view. When the animation ends,
 * it opens MainActivity, passes along any "url" extra it was launched with, and finishes itself.
 * While resumed, it listens for in-app "usernotification" broadcasts and opens each broadcast's
 * url in a viewing activity.
 */
package com.zenvevan.mata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.zenvevan.mata.common.BaseActivity;

public class SplashActivity extends BaseActivity {

	String url = null;
	private View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Saved state is not passed up, so a recreated splash starts from scratch.
		super.onCreate(null);
		setContentView(R.layout.activity_splash);
		progress = findViewById(R.id.progress_bar);

		if (getIntent().hasExtra("url")) {
			Log.e("Url-------------------", getIntent().getStringExtra("url"));
			url = getIntent().getStringExtra("url");
		}

		startAnimation();
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String link = intent.getStringExtra("url");
			Log.e("url", link + "------------------------------");

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

		}
	};

	/**
	 * This will manage splash screen animation.
	 */
	private void startAnimation() {
		// load the animation
		Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);

		animFadein.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Navigation is tied to the animation's end, so MainActivity opens only after the fade
			// completes.
			public void onAnimationEnd(Animation animation) {
				viewMain();
			}
		});

		// setAnimation schedules the animation rather than starting it; it runs once the progress
		// view is drawn.
		progress.setAnimation(animFadein);
	}

	/**
	 * navigate to main activity and finish current activity
	 */
	private void viewMain() {
		Intent intent = new Intent(this, MainActivity.class);
		if (url != null)
			intent.putExtra("url", url);
		// If MainActivity is already in the task, the activities above it are cleared. finish()
		// then keeps Back from returning to the splash.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}


	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager)
				getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				getCurrentFocus().getWindowToken(), 0);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Registration here must stay paired with the unregister in onPause. NOT_EXPORTED limits
		// delivery to broadcasts from this app.
		ContextCompat.registerReceiver(this, mMessageReceiver, new IntentFilter("usernotification"),
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mMessageReceiver);
	}
}
