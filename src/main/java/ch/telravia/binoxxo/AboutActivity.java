/*
 * Shows the about screen from the activity_about layout and makes the action bar's home icon an up
 * button that behaves like the back key; every other menu item goes to the superclass.
 */
package ch.telravia.binoxxo;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class AboutActivity extends SherlockActivity {

	/**
	 * onCreate
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);

        // sets ActionBar back button
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * onOptionsItemSelected - go back button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = false;

    	switch (item.getItemId()) {
    	// The home id is what the up button enabled in onCreate sends, so up closes this screen
    	// just as back does.
    	case android.R.id.home:
    		this.onBackPressed();
    		handled = true; // event handled
    		break;

    	default:
    		handled = super.onOptionsItemSelected(item);
    	}

    	return handled;
    }
}
