/*
 * Opens on the Home screen inside nav_host_fragment and swaps in the branch finder from an action
 * bar item. The finder goes on the back stack, so Back returns to Home. A link passed in the
 * launch intent's "url" extra is handed to the system viewer as soon as the screen is created.
 */
package com.zenvevan.mata;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvevan.mata.common.BaseActivity;
import com.zenvevan.mata.ui.branch.BranchFragment;
import com.zenvevan.mata.ui.home.HomeFragment;

/**
 * Hosts Home in nav_host_fragment; the action bar's menu opens the branch finder.
 */
public class MainActivity extends BaseActivity {

	/** Sent to the API with the check and registration requests. */
	public static String apn;

	private static final int MENU_FIND_BRANCH = Menu.FIRST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only on first creation: after a recreate, the fragment manager has already restored
		// whichever screen was shown, and replacing it would put a fresh Home over it.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.nav_host_fragment, new HomeFragment())
					.commit();
		}
		// A pushed link handed on by SplashActivity is opened the way its receiver does.
		if (getIntent().hasExtra("url")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("url"))));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_FIND_BRANCH, Menu.NONE, R.string.find_branch)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_FIND_BRANCH) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.nav_host_fragment, new BranchFragment())
					.addToBackStack(null)
					.commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
