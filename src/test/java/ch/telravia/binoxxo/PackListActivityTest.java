/*
 * Robolectric tests of the launcher screen. They cover copying the puzzle packs into storage and
 * upgrading older storage, the pack and puzzle lists, the main menu, and the trip into a game and
 * back. On normal screens the two lists share one container, and on large screens they sit side by
 * side. Helpers find a list by its fragment id, build a row through the adapter, and read a row's
 * text or the drawable of its banner. openFromList and leave together start a game for a result
 * and feed that result back to the list, then settle so the list's follow-up work can finish.
 */
package ch.telravia.binoxxo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.telravia.binoxxo.model.BinoxxoItem;
import ch.telravia.binoxxo.model.BinoxxoPackManager;
import ch.telravia.binoxxo.model.Move;
import ch.telravia.binoxxo.model.ParcableBinoxxoGame;
import ch.telravia.binoxxo.model.Token;
import ch.telravia.binoxxo.util.Serializer;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PackListActivityTest {

    static ListView packList(PackListActivity activity) {
        // On normal screens the pack list lives in fragment_container, so a cast failure here
        // means the puzzle list is shown instead.
        return ((PackListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getListView();
    }

    static View row(ListView list, int position) {
        // populateItems lays out the list, then the row is built fresh from the adapter so it
        // shows the current data.
        shadowOf(list).populateItems();
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void startCopiesThePacksAndListsThem() throws Exception {
        ListView list = packList(Host.startApp());

        // Two packs of three puzzles each, none solved, which gives a count of 0/3 and an empty
        // progress bar.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Basic Pack 1", text(first, R.id.pack_item_name));
        assertEquals("0/3", text(first, R.id.pack_item_count));
        assertEquals(0, ((ProgressBar) first.findViewById(R.id.pack_item_progress)).getProgress());
        assertEquals("Basic Pack 2", text(row(list, 1), R.id.pack_item_name));
    }

    @Test
    public void newerAssetsAddNewPacksAndGamesAndKeepProgress() throws Exception {
        // What an older version left: one pack of two games, the first one played.
        Context context = Host.startApp();
        BinoxxoPackManager packManager = new BinoxxoPackManager(context);
        ParcableBinoxxoGame played = packManager.readBinoxxoGame("Basic Pack 1", 1);
        // Cell (0,0) is played as O and 42 s are added, so the upgrade can be shown to keep both.
        played.applyNewMove(new Move(0, 0, Token.EMPTY, Token.O));
        played.addPlayedTime(42);
        packManager.writeBinoxxoGame("Basic Pack 1", played);
        Serializer serializer = new Serializer(context);
        // Version 0, with an index listing one pack of two games, forms the old layout. Game 3 and
        // all of pack 2 are then removed from storage.
        serializer.serializeFileToExternal(".", BinoxxoPackManager.VERSION, 0);
        serializer.serializeFileToExternal(".", BinoxxoPackManager.PACKS_INDEX, Arrays.asList("Basic Pack 1"));
        serializer.serializeFileToExternal("Basic_Pack_1", BinoxxoPackManager.PACK_INDEX, Arrays.asList("1.json", "2.json"));
        serializer.removeExternalFile("Basic_Pack_1", "3.json");
        for (String file : Arrays.asList("1.json", "2.json", "3.json", BinoxxoPackManager.PACK_INDEX)) {
            serializer.removeExternalFile("Basic_Pack_2", file);
        }

        // The second start sees the old version and adds the missing pack and game.
        ListView list = packList(Host.startApp());

        // The played game is not finished, so both packs still read 0/3.
        assertEquals("0/3", text(row(list, 0), R.id.pack_item_count));
        assertEquals("0/3", text(row(list, 1), R.id.pack_item_count));
        assertEquals(3, packManager.readBinoxxoGames("Basic Pack 2").size());
        ParcableBinoxxoGame kept = packManager.readBinoxxoGame("Basic Pack 1", 1);
        assertEquals(Token.O, kept.getCurrentToken(0, 0));
        assertEquals(42, kept.getPlayedTime(), 0);
        // Game 3 is back, with its own id.
        assertEquals(3, packManager.readBinoxxoGame("Basic Pack 1", 3).getId());
    }

    @Test
    public void mainMenuOpensItsScreensAndUpReturns() throws Exception {
        PackListActivity activity = Host.startApp();
        int[] items = {R.id.action_preferences, R.id.action_how_to_play, R.id.action_about};
        Class<?>[] screens = {PreferencesActivity.class, HowToPlayActivity.class, AboutActivity.class};

        // Each menu item must start its own screen, and up on that screen must finish it.
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());

            // The screen is built from the exact intent that the menu item sent.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void pickingAPackShowsItsPuzzlesAndUpOrBackReturns() throws Exception {
        PackListActivity activity = Host.startApp();
        // Tapping a pack puts its puzzle list into the container. settle lets the list's loading
        // task finish.
        shadowOf(packList(activity)).performItemClick(0);
        Host.settle();

        ListView list = puzzleList(activity);
        assertEquals(3, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("#1", text(row, R.id.binoxxo_item_label));
        // An unplayed puzzle shows #id, a time of zero and an icon.
        assertEquals("00:00", text(row, R.id.binoxxo_item_time));
        assertNotNull(((ImageView) row.findViewById(R.id.binoxxo_item_icon)).getDrawable());
        // Up shows only while the puzzle list is in the container.
        assertUp(activity, true);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        Host.settle();
        assertTrue(packsShown(activity));
        assertUp(activity, false);

        shadowOf(packList(activity)).performItemClick(1);
        Host.settle();
        // Back from the puzzle list returns to the packs and does not leave the task.
        activity.onBackPressed();
        Host.settle();
        assertTrue(packsShown(activity));
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        // Back on the pack list moves the task to the back instead of finishing the activity.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenShowsPacksAndPuzzlesSideBySide() throws Exception {
        PackListActivity activity = Host.startApp();
        ListView packs = ((PackListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_pack_list)).getListView();
        BinoxxoListFragment puzzles = (BinoxxoListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_binoxxo_list);

        // On large screens the first pack is checked at start and its puzzles fill the second
        // pane. Picking pack 2 refills that same fragment.
        assertEquals(0, packs.getCheckedItemPosition());
        assertEquals("Basic Pack 1", ((BinoxxoItem) puzzles.getListAdapter().getItem(0)).getPack());

        shadowOf(packs).performItemClick(1);
        Host.settle();
        assertEquals(1, packs.getCheckedItemPosition());
        assertEquals("Basic Pack 2", ((BinoxxoItem) puzzles.getListAdapter().getItem(0)).getPack());
        assertEquals(3, puzzles.getListAdapter().getCount());
    }

    /** Runs the step while the lists load; their results then wait for the main looper. */
    static void loadDuring(Runnable step) throws InterruptedException {
        // A task that blocks on this latch is queued first on the serial executor. Any loads that
        // the step queues wait behind it, so none can finish while the step runs.
        CountDownLatch held = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        step.run();
        // Releasing the latch lets the queued loads run. drain then waits for them and returns
        // false if they take more than 20 s.
        held.countDown();
        assertTrue(Host.drain());
    }

    @Test
    @Config(qualifiers = "large")
    public void turningTheDeviceWhileTheListsLoadDropsTheirLoads() throws Exception {
        ActivityController<PackListActivity> turned = Robolectric.buildActivity(PackListActivity.class);
        // setup queues the list loads while they are held, and the activity is destroyed before
        // the main looper delivers their results.
        loadDuring(turned::setup);
        turned.pause().stop().destroy();
        // Delivering the results after the destroy must not crash. A later start must still load
        // all three puzzles.
        Host.settle();

        PackListActivity activity = Host.startApp();
        assertEquals(3, ((BinoxxoListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_binoxxo_list)).getListAdapter().getCount());
    }

    /** Taps the first pack, then a puzzle, and starts the game screen with the intent it sends. */
    static ActivityController<BinoxxoActivity> openFromList(PackListActivity activity, int position)
            throws InterruptedException {
        // Always opens from the first pack.
        shadowOf(packList(activity)).performItemClick(0);
        Host.settle();
        shadowOf(puzzleList(activity)).performItemClick(position);
        // peek leaves the intent in the queue, so leave can take it later with get.
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        return Host.openGame(intent);
    }

    static ListView puzzleList(PackListActivity activity) {
        return ((BinoxxoListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).getListView();
    }

    /** The game screen finishes; Android hands its result to the list. */
    static void leave(PackListActivity activity, ActivityController<BinoxxoActivity> game)
            throws InterruptedException {
        Host.destroySurface(game.get().binoxxoSurfaceView);
        game.pause().stop().destroy();
        // Back, or leaving the won dialog, must have finished the game. Its result code and intent
        // are then passed to the list as the result of that request, and settle runs whatever work
        // the result queued.
        assertTrue(game.get().isFinishing());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadowOf(game.get()).getResultCode(), shadowOf(game.get()).getResultIntent());
        Host.settle();
    }

    static int banner(View row) {
        // Returns the resource id the state drawable was made from, so banners can be compared by
        // id.
        return shadowOf(((ImageView) row.findViewById(R.id.binoxxo_item_state)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openingAPuzzleShowsItsNameTimerAndGrid() throws Exception {
        ActivityController<BinoxxoActivity> game = openFromList(Host.startApp(), 0);
        // After just over a second, idling the looper shows the timer at 00:01.
        Thread.sleep(1100);
        shadowOf(getMainLooper()).idle();

        assertEquals("Basic Pack 1", game.get().packNameTextView.getText().toString());
        assertEquals("#1", game.get().binoxxoNameTextView.getText().toString());
        assertEquals("00:01", BinoxxoActivity.timeTextView.getText().toString());
        // The first puzzle of Basic Pack 1 has 19 given cells.
        assertEquals(19, game.get().binoxxoSurfaceView.getBinoxxoGame().getBinoxxo().getGrid().getFixedFieldCount());
        Host.destroySurface(game.get().binoxxoSurfaceView);
    }

    @Test
    public void leavingAStartedGameSavesItAndUpdatesItsRow() throws Exception {
        PackListActivity activity = Host.startApp();
        ActivityController<BinoxxoActivity> game = openFromList(activity, 0);
        // Cell (0,0) is free in this puzzle, so the tap counts as a move.
        Host.tapCell(game.get().binoxxoSurfaceView, 0, 0);
        Thread.sleep(1100);
        game.get().onBackPressed();
        leave(activity, game);

        View row = row(puzzleList(activity), 0);
        // The row for puzzle 1 shows the started banner, one second and one move, while puzzle 2
        // keeps the transparent banner.
        assertEquals(R.drawable.started_banner, banner(row));
        assertEquals("00:01", text(row, R.id.binoxxo_item_time));
        BinoxxoItem item = (BinoxxoItem) puzzleList(activity).getAdapter().getItem(0);
        assertEquals(1, item.getBinoxxoGame().getMovesCount());
        assertEquals(R.drawable.transparent, banner(row(puzzleList(activity), 1)));
    }

    @Test
    public void solvingAPuzzleShowsTheWonDialogAndCountsItInItsPack() throws Exception {
        PackListActivity activity = Host.startApp();
        ActivityController<BinoxxoActivity> game = openFromList(activity, 0);
        BinoxxoThread thread = game.get().binoxxoSurfaceView.getThread();
        ParcableBinoxxoGame played = thread.getBinoxxoGame();
        // One tap gives O, and a second tap gives X where the solution has X. Every free cell
        // therefore ends up correct, and the last tap solves the puzzle.
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                if (!played.getCurrentToken(x, y).isFixed()) {
                    Host.tapCell(game.get().binoxxoSurfaceView, x, y);
                    if (played.getCorrectToken(x, y).isX()) {
                        Host.tapCell(game.get().binoxxoSurfaceView, x, y);
                    }
                }
            }
        }

        AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.binoxxo_won_title), shadowOf(won).getTitle());
        // The timer must stop on winning, so the played time is unchanged 200 ms later.
        float time = played.getPlayedTime();
        Thread.sleep(200);
        assertEquals(time, played.getPlayedTime(), 0);
        Host.press(won, AlertDialog.BUTTON_NEUTRAL);
        leave(activity, game);

        assertEquals(R.drawable.finished_banner, banner(row(puzzleList(activity), 0)));
        shadowOf(puzzleList(activity)).performItemClick(0);
        // A finished puzzle does not open again, so no activity is started.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        activity.onBackPressed();
        Host.settle();
        View pack = row(packList(activity), 0);
        // One of three puzzles is solved, giving 1/3 and a progress of 33, the integer part of
        // 100/3.
        assertEquals("1/3", text(pack, R.id.pack_item_count));
        assertEquals(33, ((ProgressBar) pack.findViewById(R.id.pack_item_progress)).getProgress());
    }

    @Test
    public void resetFromTheListRestoresThePuzzleFromTheAssets() throws Exception {
        PackListActivity activity = Host.startApp();
        ActivityController<BinoxxoActivity> game = openFromList(activity, 0);
        Host.tapCell(game.get().binoxxoSurfaceView, 0, 0);
        game.get().onBackPressed();
        leave(activity, game);

        ListView list = puzzleList(activity);
        // A long press opens a menu whose first item is reset, and reset then asks for
        // confirmation.
        list.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(getMainLooper()).idle();
        Host.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        BinoxxoItem item = (BinoxxoItem) list.getAdapter().getItem(0);
        assertFalse(item.binoxxoStarted());
        assertEquals(R.drawable.transparent, banner(row(list, 0)));
        // The row's item and the stored game are both back to not started.
        assertFalse(new BinoxxoPackManager(activity).readBinoxxoGame("Basic Pack 1", 1).isStarted());
    }

    static boolean packsShown(PackListActivity activity) {
        // True when the container holds the pack list rather than the puzzle list.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PackListFragment;
    }

    static void assertUp(PackListActivity activity, boolean shown) {
        int options = activity.getSupportActionBar().getDisplayOptions();
        // Reads only the DISPLAY_HOME_AS_UP bit of the action bar's display options.
        assertEquals(shown, (options & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
