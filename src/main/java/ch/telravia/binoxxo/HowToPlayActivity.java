/*
 * Shows the how-to-play text, an HTML string resource rendered into a TextView, and serves as its
 * own image getter so each image source named in that HTML is looked up as a drawable resource and
 * given square bounds fitted to the screen width; the action bar up button acts as back.
 */
package ch.telravia.binoxxo;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class HowToPlayActivity extends SherlockActivity implements Html.ImageGetter {
	
	protected final int DRAWABLE_MARGIN = 20;
	protected final int MAX_DRAWABLE_SIZE = 520;
	
	/**
	 * onCreate
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_how_to_play);
        
        // sets ActionBar back button
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // html text with images loaded through getDrawable
        TextView tv = (TextView) this.findViewById(R.id.how_to_play_text_view);
        // Passing this as the image getter makes fromHtml call getDrawable for each image source;
        // no tag handler is given.
        tv.setText(Html.fromHtml(this.getString(R.string.how_to_play_html), this, null));
    }
    
    /**
     * onOptionsItemSelected - go back button
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = false;
    	
    	switch (item.getItemId()) {
    	case android.R.id.home:
    		this.onBackPressed();
    		handled = true; // event handled
    		break;
    		
    	default:
    		handled = super.onOptionsItemSelected(item);
    	}
    	
    	return handled;
    }
    
    /**
     * getDrawable - loads a drawable referenced in the html text, sized to the screen width
     */
	@Override
	@SuppressLint("NewApi")
	public Drawable getDrawable(String source) {
	    int id = this.getResources().getIdentifier(source, "drawable", this.getPackageName());
	    
	    // getIdentifier yields 0 when no drawable of that name exists, so no drawable is returned
	    // for that source.
	    if (id == 0) {
	    	return null;
	    } else {
	    	Drawable d = this.getResources().getDrawable(id);
	    	
	        Display display = this.getWindowManager().getDefaultDisplay();
	        int maxSize;
	        
	        // Display.getSize exists only from this API level, so older devices fall back to
	        // getWidth.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
		        Point size = new Point();
		        
		        display.getSize(size);
		        maxSize = Math.min(size.x, MAX_DRAWABLE_SIZE);
	        } else {
	        	maxSize = Math.min(display.getWidth(), MAX_DRAWABLE_SIZE);
	        }
	        
	        // Bounds are square whatever the drawable's shape: a 480 px wide screen gives min(480,
	        // 520) - 20 = 460, and an 800 px one gives 520 - 20 = 500.
	        d.setBounds(0, 0, maxSize - DRAWABLE_MARGIN, maxSize - DRAWABLE_MARGIN);
	        
	    	return d;
	    }
	}
}
