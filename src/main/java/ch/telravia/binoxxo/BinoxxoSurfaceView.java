/*
 * Plays a game on a SurfaceView by passing the work to a BinoxxoThread that is created for each
 * surface. The game set by the activity or restored from a Bundle goes to a new thread when the
 * surface is created. When the surface is destroyed, the thread's game is copied back before the
 * thread is stopped and joined, so the next surface resumes the same state. Up and move touches go
 * straight to the thread, and every touch also goes through a GestureDetector that uses the thread
 * as its listener.
 */
package ch.telravia.binoxxo;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ch.telravia.binoxxo.model.ParcableBinoxxoGame;

public class BinoxxoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    protected SurfaceHolder surfaceHolder;
    protected BinoxxoThread binoxxoThread;
    protected ParcableBinoxxoGame binoxxoGame;
    private final String BINOXXO_GAME = "BINOXXO_GAME";

    protected GestureDetector gestureDetector;

    public BinoxxoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Relies on surfaceCreated having already built the thread.
        binoxxoThread.setSurfaceSize(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread for each surface, since a finished Thread cannot be started again.
        binoxxoThread = new BinoxxoThread(this);
        binoxxoThread.setBinoxxoGame(binoxxoGame);

        gestureDetector = new GestureDetector(getContext(), binoxxoThread);

        binoxxoThread.setRunning(true);
        binoxxoThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread's game is copied before the thread stops, so the state survives into the next
        // thread.
        binoxxoGame = binoxxoThread.getBinoxxoGame();
        setThreadOver();
    }

    protected void setThreadOver() {
        boolean retry = true;
        binoxxoThread.setRunning(false);
        // The join is retried after interrupts until the thread has ended, so that it no longer
        // draws once this callback returns.
        while (retry) {
            try {
                binoxxoThread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Up and move go to the thread directly, while the detector below still receives every
        // event.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            binoxxoThread.onUp(motionEvent);
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            binoxxoThread.onMove(motionEvent);
        }

        // The detector's answer decides whether the event counts as handled.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    public void restoreState(Bundle inState) {
        binoxxoGame = inState.getParcelable(BINOXXO_GAME);
    }

    public void saveState(Bundle outState) {
        // Saves the field rather than the thread's game, so it holds whatever was last set,
        // restored or copied back in surfaceDestroyed.
        outState.putParcelable(BINOXXO_GAME, binoxxoGame);
    }

    public void setBinoxxoGame(ParcableBinoxxoGame binoxxoGame) {
        this.binoxxoGame = binoxxoGame;
    }

    public BinoxxoThread getThread() {
        return binoxxoThread;
    }

    // While the thread runs it holds the current game state
    public ParcableBinoxxoGame getBinoxxoGame() {
        return (binoxxoThread != null && binoxxoThread.isAlive()) ? binoxxoThread.getBinoxxoGame() : binoxxoGame;
    }
}
