/*
 * Hosts the settings screen built from R.layout.activity_preferences and wires its reset entry so
 * the X and O token colors return to the app's defaults. The reset writes the default colors into
 * the default shared preferences. It then hands them to the two color picker entries so the screen
 * shows them at once. The action bar's Up button acts like Back.
 */
package ch.telravia.binoxxo;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

public class PreferencesActivity extends SherlockPreferenceActivity
{
    /**
     * These keys are also read by SurfaceViewThread and BinoxxoThread, so renaming one here
     * changes what the game reads.
     */
    public static final String PREF_COLOR_X = "pref_color_x";
    public static final String PREF_COLOR_O = "pref_color_o";
    public static final String PREF_RULE_CHECKER = "pref_ruleChecker";
    public static final String PREF_CONTROLS = "pref_controlType";

    /**
     * Key of the reset entry; onCreate only attaches a click handler to it.
     */
    public static final String PREF_COLORS_RESET = "pref_colors_reset";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Show the up button in the Sherlock action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        addPreferencesFromResource(R.layout.activity_preferences);

        Preference button = getPreferenceManager()
                .findPreference(PREF_COLORS_RESET);

        // A layout without the reset entry leaves the screen without a reset action instead of
        // failing.
        if (button != null)
        {
            button.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    resetColors();
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }
    }

    @SuppressLint("NewApi")
    protected void resetColors()
    {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());

        SharedPreferences.Editor editor = sharedPrefs.edit();

        editor.putInt(PREF_COLOR_X, getResources().getColor(R.color.default_x_token));
        editor.putInt(PREF_COLOR_O, getResources().getColor(R.color.default_o_token));

        // apply() exists from Gingerbread on and writes asynchronously; older versions fall back
        // to the blocking commit().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            editor.apply();
        }
        else
        {
            editor.commit();
        }

        // After the stored values change, each picker on screen is given the same default color
        // through onColorChanged. Both casts expect these keys to belong to color picker entries.
        ColorPickerPreference xPicker = (ColorPickerPreference)findPreference(PREF_COLOR_X);
        ColorPickerPreference oPicker = (ColorPickerPreference)findPreference(PREF_COLOR_O);

        xPicker.onColorChanged(getResources().getColor(R.color.default_x_token));
        oPicker.onColorChanged(getResources().getColor(R.color.default_o_token));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;

        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up is handled as Back, returning to whichever screen opened the settings.
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
