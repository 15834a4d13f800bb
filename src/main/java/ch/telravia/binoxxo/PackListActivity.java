package ch.telravia.binoxxo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class PackListActivity extends SherlockFragmentActivity implements
		PackListFragment.OnPackSelectedListener {
	
	// hard coded tags for Fragments
	private final static String FRAGMENT_TAG = "binoxxoListTAG"; // compare with Fragment identifier
	private final static String BACKSTACK_NAME = "binoxxoListFragment"; // compare with Fragment backstack name
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_pack_list);

		// Check whether we're recreating a previously destroyed instance
		if (findViewById(R.id.fragment_container) != null) {
			// After recreation the FragmentManager restores the fragment itself; adding one here
			// would stack a second PackListFragment.
			if (savedInstanceState != null) {
				return; // don't restore previously saved state
			}

			// create PackListFragment
			PackListFragment firstFragment = new PackListFragment();

			// attach Bundle of Intent
			firstFragment.setArguments(getIntent().getExtras());

			// add PackListFragment to FragmentManager
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, firstFragment).commit();
		}
	}

	@Override
	public void onPackSelected(String packName) {
		// The user selected a binoxxo pack from the PackList
		BinoxxoListFragment binoxxoListFrag = (BinoxxoListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_binoxxo_list);

		// The list fragment is found by id only when the layout holds it, that is, in dual-pane
		// mode.
		if (binoxxoListFrag != null) { // in dual-pane mode
			binoxxoListFrag.updateBinoxxoListView(packName);
		} else { // in single-pane mode
			
			// create a fragment and give it an argument for the selected pack
			Bundle args = new Bundle();
			args.putString(BinoxxoListFragment.ARG_PACK_NAME, packName);
			BinoxxoListFragment fragment = new BinoxxoListFragment();
			fragment.setArguments(args);

			// Replace whatever is in the fragment_container view with this frag,
			// and add the transaction to the back stack
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_container, fragment, FRAGMENT_TAG)
					.addToBackStack(BACKSTACK_NAME).commit();

			// shows up button
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_main, menu);
		return true;	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean handled = true;
		
		switch (item.getItemId()) {
		
		// pressed up button in action bar of binoxxo list activity
		case android.R.id.home:
			// save reference to binoxxo list fragment
			Fragment binoxxoFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
			
			// removes binoxxoList from backstack (with animation)
			getSupportFragmentManager().popBackStack(BACKSTACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			// After the back stack entry and everything above it are popped, the fragment found by
			// tag is removed with a slide animation.
			getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).remove(binoxxoFragment).commit();
			
			// hides up button
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			
			// disables home button
			getSupportActionBar().setHomeButtonEnabled(false);
			
			break;
			
		// pressed preferences in action bar
		case R.id.action_preferences:
			Intent i = new Intent(getApplicationContext(), PreferencesActivity.class);
			startActivity(i);
			break;
			
		// pressed how to play in action bar
		case R.id.action_how_to_play:
			// start intent for play explanation
			i = new Intent(getApplicationContext(), HowToPlayActivity.class); 
			startActivity(i);
			break;
			
		// pressed about in action bar
		case R.id.action_about:
			i = new Intent(getApplicationContext(), AboutActivity.class); 
			startActivity(i);
			break;
		
		// standard case (delegate to super class)
		default:
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}

	/**
	 * onBackPressed - goes back to pack list if back button is pressed, otherwise
	 * it minimizes the application
	 */
	@Override
	public void onBackPressed() {
		// With an empty back stack the task is sent to the background instead of finishing.
		// super.onBackPressed is never called, so back never finishes this activity.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			this.moveTaskToBack(true);
		}
		
		// removes binoxxoListFragment if activity is in single pane mode
		getSupportFragmentManager().popBackStack(BACKSTACK_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		
		// hides up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		
		// disables home button
		getSupportActionBar().setHomeButtonEnabled(false);
	}
}
