/*
 * Robolectric tests of the game screen. Each test starts the app through Host so that the packs
 * are in storage, then opens puzzle 1 of Basic Pack 1 on a 1000 px surface. It drives the game
 * with taps, menu items and dialog buttons, and reads the board through the drawing thread. The
 * game field keeps the controller so that stopThread can deliver surfaceDestroyed after each test.
 * Cells are found by scanning the puzzle, so the tests depend only on which cells are given, not
 * on their positions.
 */
package ch.telravia.binoxxo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import ch.telravia.binoxxo.model.BinoxxoGame.BinoxxoGameState;
import ch.telravia.binoxxo.model.BinoxxoPackManager;
import ch.telravia.binoxxo.model.ParcableBinoxxoGame;
import ch.telravia.binoxxo.model.Token;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import javax.vecmath.Point2i;

@RunWith(RobolectricTestRunner.class)
public class BinoxxoActivityTest {

    private ActivityController<BinoxxoActivity> game;

    @After
    public void stopThread() {
        // A test that never called open leaves game null, and the thread check skips views that
        // have no drawing thread, so teardown does not fail in either case.
        if (game != null && game.get().binoxxoSurfaceView.getThread() != null) {
            Host.destroySurface(game.get().binoxxoSurfaceView);
        }
    }

    private BinoxxoThread open(String pack, int id) throws InterruptedException {
        // startApp must come first because it puts the packs into storage, and openGame then reads
        // the puzzle from there.
        Host.startApp();
        game = Host.openGame(Host.gameIntent(pack, id));
        return game.get().binoxxoSurfaceView.getThread();
    }

    private Token at(BinoxxoThread thread, int x, int y) {
        // Reads the current board, meaning what the player has set, not the solution.
        return thread.getBinoxxoGame().getCurrentToken(x, y);
    }

    /** The first cell, given or free as asked, with both indices between from and to. */
    private Point2i cell(BinoxxoThread thread, boolean fixed, int from, int to) {
        // Scans row by row with x moving fastest, within the square from..to on both axes, so the
        // result is the first match in reading order. For example, from 3 to 6 keeps the search
        // inside the centre 4 by 4 block.
        for (int y = from; y <= to; y++) {
            for (int x = from; x <= to; x++) {
                if (at(thread, x, y).isFixed() == fixed) {
                    return new Point2i(x, y);
                }
            }
        }
        // A failure here means the puzzle has no such cell in the range, not that the screen
        // misbehaved.
        throw new AssertionError("no such cell");
    }

    @Test
    public void tapCyclesAFreeCellAndLeavesFixedCellsAndTheOutside() throws Exception {
        BinoxxoThread thread = open("Basic Pack 1", 1);
        BinoxxoSurfaceView view = game.get().binoxxoSurfaceView;
        Point2i free = cell(thread, false, 0, 9);
        Point2i fixed = cell(thread, true, 0, 9);
        Token fixedToken = at(thread, fixed.x, fixed.y);

        // Each tap on a free cell steps EMPTY to O to X and back to EMPTY, so three taps bring the
        // cell back to where it started.
        Host.tapCell(view, free.x, free.y);
        assertEquals(Token.O, at(thread, free.x, free.y));
        Host.tapCell(view, free.x, free.y);
        assertEquals(Token.X, at(thread, free.x, free.y));
        Host.tapCell(view, free.x, free.y);
        assertEquals(Token.EMPTY, at(thread, free.x, free.y));

        // A tap on a given cell, and one at (10,10) inside the 50 px margin around the grid, must
        // change nothing and add no move. The count therefore stays at the three moves on the free
        // cell.
        Host.tapCell(view, fixed.x, fixed.y);
        Host.tap(view, 10, 10);
        assertEquals(fixedToken, at(thread, fixed.x, fixed.y));
        assertEquals(3, thread.getBinoxxoGame().getMovesCount());
    }

    @Test
    public void ruleCheckerMarksThreeAlikeInALine() throws Exception {
        // The top row of this puzzle has no given cells.
        BinoxxoThread thread = open("Basic Pack 1", 1);
        // One tap per cell sets O, so cells 0 to 2 of the top row read O O O, which is a run of
        // three.
        for (int x = 0; x < 3; x++) {
            Host.tapCell(game.get().binoxxoSurfaceView, x, 0);
        }

        assertEquals(Token.O, at(thread, 2, 0));
        // Both ends of the run are marked, while cell 3 is still empty and stays unmarked.
        assertTrue(thread.ruleErrors.contains(new Point2i(0, 0)));
        assertTrue(thread.ruleErrors.contains(new Point2i(2, 0)));
        assertFalse(thread.ruleErrors.contains(new Point2i(3, 0)));
    }

    @Test
    public void radialMenuSetsTheOptionTheFingerMovesTo() throws Exception {
        // The value "1" is written before open, so the new game starts in the mode where a long
        // press opens the radial menu.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(PreferencesActivity.PREF_CONTROLS, "1").commit();
        BinoxxoThread thread = open("Basic Pack 1", 1);
        BinoxxoSurfaceView view = game.get().binoxxoSurfaceView;
        // Any cell in the 3..6 block leaves room to drag 150 px to the left. At x = 3 the centre
        // is 365 px, and the drag ends at 215 px, still inside the grid.
        Point2i cell = cell(thread, false, 3, 6);
        float x = Host.centre(cell.x);
        float y = Host.centre(cell.y);

        Host.tapCell(view, cell.x, cell.y);
        // In this mode a quick tap sets nothing.
        assertEquals(Token.EMPTY, at(thread, cell.x, cell.y));

        Host.touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Holding past the long-press timeout, plus a 100 ms margin, opens the menu. Moving 150 px
        // left and lifting picks the option on that side, which is O.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        Host.touch(view, MotionEvent.ACTION_MOVE, x - 150, y);
        Host.touch(view, MotionEvent.ACTION_UP, x - 150, y);
        assertEquals(Token.O, at(thread, cell.x, cell.y));
    }

    @Test
    public void undoTakesBackTheLastMove() throws Exception {
        BinoxxoThread thread = open("Basic Pack 1", 1);
        Point2i free = cell(thread, false, 0, 9);
        Host.tapCell(game.get().binoxxoSurfaceView, free.x, free.y);

        shadowOf(game.get()).clickMenuItem(R.id.action_undo);

        // Undoing the only move leaves zero moves and puts the state back to NOT_STARTED, not just
        // the cell back to empty.
        assertEquals(Token.EMPTY, at(thread, free.x, free.y));
        assertEquals(0, thread.getBinoxxoGame().getMovesCount());
        assertEquals(BinoxxoGameState.NOT_STARTED, thread.getBinoxxoGame().getState());
    }

    /** Taps the free cell until it holds the symbol the solution does not have there. */
    private Point2i playWrong(BinoxxoThread thread) {
        // The first tap gives O. If the solution has O there, a second tap makes X, so the cell
        // always ends up holding the wrong symbol.
        Point2i cell = cell(thread, false, 0, 9);
        Host.tapCell(game.get().binoxxoSurfaceView, cell.x, cell.y);
        if (thread.getBinoxxoGame().getCorrectToken(cell.x, cell.y).isO()) {
            Host.tapCell(game.get().binoxxoSurfaceView, cell.x, cell.y);
        }
        return cell;
    }

    @Test
    public void showErrorsCountsAndMarksWrongCellsUntilTheyChange() throws Exception {
        BinoxxoThread thread = open("Basic Pack 1", 1);
        // With no move made yet, the dialog shows the positive text.
        shadowOf(game.get()).clickMenuItem(R.id.action_show_errors);
        assertEquals(game.get().getString(R.string.binoxxo_errors_text_positive),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        Point2i wrong = playWrong(thread);
        shadowOf(game.get()).clickMenuItem(R.id.action_show_errors);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative text is formatted with the error count, which is 1 for the single wrong
        // cell.
        assertEquals(game.get().getString(R.string.binoxxo_errors_text_negative, 1),
                shadowOf(dialog).getMessage());
        // Pressing the positive button turns the count into marks on the board.
        Host.press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(thread.getErrors().contains(wrong));

        // One more tap changes the cell, from O to X or from X to EMPTY, and that clears its mark.
        Host.tapCell(game.get().binoxxoSurfaceView, wrong.x, wrong.y);
        assertFalse(thread.getErrors().contains(wrong));
    }

    @Test
    public void resetEmptiesTheGameAndReplacesTheStoredOne() throws Exception {
        BinoxxoThread thread = open("Basic Pack 1", 1);
        Point2i cell = playWrong(thread);
        // Sleeping just over a second lets played time pass. The pause and resume then make the
        // activity store the game, which the read below checks.
        Thread.sleep(1100);
        game.pause().resume();
        BinoxxoPackManager packManager = new BinoxxoPackManager(game.get());
        assertTrue(packManager.readBinoxxoGame("Basic Pack 1", 1).isStarted());

        shadowOf(game.get()).clickMenuItem(R.id.action_reset);
        // Reset asks for confirmation first. The positive button clears the board, the timer and
        // the state, and it also overwrites the stored copy.
        Host.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        assertEquals(Token.EMPTY, at(thread, cell.x, cell.y));
        // Allows up to half a second of timer since the reset.
        assertEquals(0, thread.getBinoxxoGame().getPlayedTime(), 0.5);
        assertEquals(BinoxxoGameState.NOT_STARTED, thread.getBinoxxoGame().getState());
        ParcableBinoxxoGame stored = packManager.readBinoxxoGame("Basic Pack 1", 1);
        assertFalse(stored.isStarted());
        assertEquals(Token.EMPTY, stored.getCurrentToken(cell.x, cell.y));
    }

    @Test
    public void gameSurvivesRecreationThroughTheParceledState() throws Exception {
        BinoxxoThread thread = open("Basic Pack 1", 1);
        Point2i cell = cell(thread, false, 0, 9);
        Host.tapCell(game.get().binoxxoSurfaceView, cell.x, cell.y);
        Host.tapCell(game.get().binoxxoSurfaceView, cell.x, cell.y);
        // Played time must pass one second before saving, because the played >= 1 check below
        // depends on it.
        Thread.sleep(1100);
        Bundle saved = new Bundle();
        // The instance state is saved after the pause. The surface is then removed as it would be
        // when the activity is torn down.
        game.pause().saveInstanceState(saved);
        float played = thread.getBinoxxoGame().getPlayedTime();
        Host.destroySurface(game.get().binoxxoSurfaceView);

        // Android parcels the saved state and reads it back with the app's class loader.
        Parcel parcel = Parcel.obtain();
        // Writing to and reading from a Parcel puts the bundle through the same marshalling as on
        // a device, so the parceled game must write and read itself correctly.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        // setup(restored) passes the bundle to a fresh activity. A new surface then gives it a new
        // drawing thread.
        game = Robolectric.buildActivity(BinoxxoActivity.class, Host.gameIntent("Basic Pack 1", 1)).setup(restored);
        Host.createSurface(game.get().binoxxoSurfaceView);
        thread = game.get().binoxxoSurfaceView.getThread();

        // Two taps gave X and two moves. A played time at least as large as before the save shows
        // the timer continued from the saved value.
        assertEquals(Token.X, at(thread, cell.x, cell.y));
        assertEquals(2, thread.getBinoxxoGame().getMovesCount());
        assertTrue(thread.getBinoxxoGame().getPlayedTime() >= played);
        assertTrue(played >= 1);
        // Undo runs on the restored history, taking X back to O.
        shadowOf(game.get()).clickMenuItem(R.id.action_undo);
        assertEquals(Token.O, at(thread, cell.x, cell.y));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void givenCellsAreDrawnGreyAndFreeCellsWhite() throws Exception {
        BinoxxoThread thread = open("Basic Pack 1", 1);
        // The bitmap is the same 1000 px square that the surface reports, so the cell positions
        // match Host.centre.
        Bitmap frame = Bitmap.createBitmap(Host.SURFACE_SIZE, Host.SURFACE_SIZE, Bitmap.Config.ARGB_8888);
        // The host hands the thread a canvas to draw the frame on.
        thread.draw(new Canvas(frame));

        Point2i fixed = cell(thread, true, 0, 9);
        Point2i free = cell(thread, false, 0, 9);
        // 55 + 90 * i is 5 px inside the top-left corner of cell i, away from any symbol in its
        // middle. Given cells must read light grey, with red between 150 and 250, and free cells
        // must read pure white.
        int grey = frame.getPixel(55 + 90 * fixed.x, 55 + 90 * fixed.y);
        assertTrue(Color.red(grey) < 250 && Color.red(grey) > 150);
        assertEquals(Color.WHITE, frame.getPixel(55 + 90 * free.x, 55 + 90 * free.y));
    }
}
