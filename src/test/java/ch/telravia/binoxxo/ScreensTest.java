/*
 * Robolectric tests of the preferences, how-to-play and about screens. Preference changes are
 * checked through a newly opened game. openGame starts puzzle 1, takes its drawing thread and
 * hands back the surface, so the test can compare the thread's fields that come from the
 * preferences.
 */
package ch.telravia.binoxxo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static BinoxxoThread openGame() {
        ActivityController<BinoxxoActivity> game = Host.openGame(Host.gameIntent("Basic Pack 1", 1));
        BinoxxoThread thread = game.get().binoxxoSurfaceView.getThread();
        Host.destroySurface(game.get().binoxxoSurfaceView);
        return thread;
    }

    @Test
    public void preferencesChangeTheControlsRuleCheckerAndColoursOfTheNextGame() throws Exception {
        Host.startApp();
        PreferencesActivity preferences = Robolectric.setupActivity(PreferencesActivity.class);
        shadowOf(getMainLooper()).idle();
        ListView list = preferences.getListView();

        // Item 0 is the controls choice, and option 1 selects the radial menu.
        shadowOf(list).performItemClick(0);
        AlertDialog controls = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(controls).clickOnItem(1);
        // The preference posts the dismissal to the dialog's window, which the host runs.
        controls.dismiss();
        shadowOf(getMainLooper()).idle();
        // Item 1 turns the rule checker off, and item 2 opens the colour picker for X.
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(2);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(picker).getView()).setText("#00FF00");
        Host.press(picker, AlertDialog.BUTTON_POSITIVE);

        BinoxxoThread thread = openGame();
        assertTrue(thread.useRadialMenu);
        assertFalse(thread.useRuleChecker);
        assertEquals(Color.GREEN, thread.xTokenFont.getColor());

        // Item 4 sets the colours back to their defaults, and the next game must show both
        // defaults.
        shadowOf(list).performItemClick(4);
        thread = openGame();
        assertEquals(preferences.getResources().getColor(R.color.default_x_token), thread.xTokenFont.getColor());
        assertEquals(preferences.getResources().getColor(R.color.default_o_token), thread.oTokenFont.getColor());
    }

    @Test
    public void howToPlayShowsTheRulesWithImagesSizedToTheScreen() {
        HowToPlayActivity activity = Robolectric.setupActivity(HowToPlayActivity.class);
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.how_to_play_text_view)).getText();
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);

        assertEquals(3, images.length);
        // Images take the screen width capped at 520 px, less 20 px. On a 320 px wide screen that
        // is 300 px.
        int width = Math.min(activity.getResources().getDisplayMetrics().widthPixels, 520) - 20;
        assertEquals(width, images[0].getDrawable().getBounds().width());
        assertTrue(text.toString().contains("five X and five O"));
    }

    @Test
    public void aboutShowsTheAboutText() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        // The first child of the content view is the text of the about screen.
        TextView about = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.about_text), about.getText().toString());
    }
}
