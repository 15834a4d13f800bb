/*
 * Stand-in for the colour picker preference library, which no package registry serves. A small
 * working replacement written for this app: a Preference inflated from XML; clicking it opens a
 * plain dialog in which the user gives a colour (as "#RRGGBB" or a colour name), and the colour is
 * stored as an int under the preference's key.
 */
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.EditText;

public class ColorPickerPreference extends Preference {

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        final EditText input = new EditText(getContext());
        input.setText(getSummary());

        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            onColorChanged(Color.parseColor(input.getText().toString().trim()));
                        } catch (IllegalArgumentException e) {
                            // not a colour: the stored one stays
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Stores the colour under the preference's key and shows it as the summary.
     */
    public void onColorChanged(int color) {
        persistInt(color);
        setSummary(String.format("#%06X", color & 0xFFFFFF));
    }
}
