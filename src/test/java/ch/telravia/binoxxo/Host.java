package ch.telravia.binoxxo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's part in the tests: lets background tasks and posted messages run, delivers the
 * surface callbacks and touches.
 */
final class Host {

    static final int SURFACE_SIZE = 1000;

    private Host() {
    }

    /** Waits for the queued AsyncTasks, then runs what they posted to the main looper. */
    static void settle() throws InterruptedException {
        for (int round = 0; round < 3; round++) {
            drain();
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Waits for the queued AsyncTasks; false if they took over 20 seconds. */
    static boolean drain() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        return latch.await(20, TimeUnit.SECONDS);
    }

    /** Android's start of the app: the launcher activity copies the packs into storage. */
    static PackListActivity startApp() throws InterruptedException {
        PackListActivity activity = Robolectric.setupActivity(PackListActivity.class);
        settle();
        return activity;
    }

    /** The intent BinoxxoListFragment starts a puzzle with. */
    static Intent gameIntent(String pack, int id) {
        return new Intent().putExtra(BinoxxoListFragment.PACK_NAME, pack)
                .putExtra(BinoxxoListFragment.BINOXXO_ID, id);
    }

    /** Starts the game screen and delivers its surface. */
    static ActivityController<BinoxxoActivity> openGame(Intent intent) {
        ActivityController<BinoxxoActivity> controller =
                Robolectric.buildActivity(BinoxxoActivity.class, intent).setup();
        createSurface(controller.get().binoxxoSurfaceView);
        return controller;
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static SurfaceHolder.Callback surface(BinoxxoSurfaceView view) {
        return shadowOf(view).getFakeSurfaceHolder().getCallbacks().iterator().next();
    }

    static void createSurface(BinoxxoSurfaceView view) {
        surface(view).surfaceCreated(view.getHolder());
        surface(view).surfaceChanged(view.getHolder(), 0, SURFACE_SIZE, SURFACE_SIZE);
    }

    static void destroySurface(BinoxxoSurfaceView view) {
        surface(view).surfaceDestroyed(view.getHolder());
    }

    /** Centre of a cell: the grid takes 90% of the surface, centred, in cells of 90 px. */
    static float centre(int cell) {
        return 50 + 90 * cell + 45;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static void tapCell(View view, int x, int y) {
        tap(view, centre(x), centre(y));
    }
}
