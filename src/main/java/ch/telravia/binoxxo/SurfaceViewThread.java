/*
 * Base class for a game thread that owns a SurfaceView's drawing loop and its paints. Construction
 * reads the token colors from the default shared preferences and builds every Paint once. run()
 * then locks the canvas, measures the time since the previous frame, calls initialize() once, then
 * update(delta) and draw, and sleeps to hold about 20 frames per second. Frame work and
 * setSurfaceSize both lock on the surface holder, so a size change never lands mid-frame.
 * Subclasses supply update, render and the touch handlers; the boolean gesture callbacks here
 * return true.
 */
package ch.telravia.binoxxo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class SurfaceViewThread extends Thread implements GestureDetector.OnGestureListener
{
    protected SurfaceView surfaceView;

    protected SurfaceHolder surfaceHolder;
    protected boolean initialized;
    /**
     * Loop flag that run() checks before each frame; setting it to false ends the loop after the
     * current frame.
     */
    protected boolean running;

    private double currentTime;
    private double lastTime;
    /**
     * Seconds between the last two frame time stamps, passed to update.
     */
    private float delta;

    /**
     * Target rate; run() divides 1000 by it to get a 50 ms frame budget.
     */
    private long framesPerSecond = 20;

    protected int width;
    /**
     * Both start at 1 rather than 0 until setSurfaceSize supplies the real size.
     */
    protected int height;

    protected int backgroundColor;

    protected Paint gridThickLine;
    protected Paint gridThinLine;
    protected Paint grayFill;
    protected Paint background;
    protected Paint defaultTokenFont;
    protected Paint xTokenFont;
    protected Paint oTokenFont;
    protected Paint radialMenuForeground;
    protected Paint radialMenuBackground;
    protected Paint radialMenuFont;
    protected Paint ruleErrorBackground;


    public abstract void onUp(MotionEvent event);

    public abstract void onMove(MotionEvent event);

    @Override
    public abstract void onLongPress(MotionEvent e);

    protected abstract void render(Canvas canvas);

    protected abstract void update(float deltaTime);

    public SurfaceViewThread(SurfaceView surfaceView)
    {
        this.surfaceView = surfaceView;
        surfaceHolder = surfaceView.getHolder();

        initialized = false;
        running = false;
        width = 1;
        height = 1;
        // Must be set before createPaint, which copies it into the background Paint.
        backgroundColor = Color.WHITE;

        // Preferences are read only here, so a color change takes effect only with a new thread
        // instance.
        createPaint();
    }

    protected void createPaint()
    {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(getContext());

        int defaultColorX = getContext().getResources().getColor(R.color.default_x_token);
        int defaultColorO = getContext().getResources().getColor(R.color.default_o_token);

        int colorX = sharedPrefs.getInt(PreferencesActivity.PREF_COLOR_X, defaultColorX);
        int colorO = sharedPrefs.getInt(PreferencesActivity.PREF_COLOR_O, defaultColorO);

        gridThickLine = new Paint();
        gridThickLine.setAntiAlias(true);
        gridThickLine.setColor(Color.BLACK);
        gridThickLine.setStyle(Style.STROKE);
        gridThickLine.setStrokeWidth(fontSize(2.0f));

        gridThinLine = new Paint();
        gridThinLine.setAntiAlias(true);
        gridThinLine.setColor(Color.BLACK);
        gridThinLine.setStyle(Style.STROKE);
        gridThinLine.setStrokeWidth(fontSize(1.0f));

        grayFill = new Paint();
        grayFill.setAntiAlias(true);
        grayFill.setColor(Color.LTGRAY);
        grayFill.setAlpha(150);
        grayFill.setStyle(Style.FILL);
        grayFill.setStrokeWidth(fontSize(1.0f));

        background = new Paint();
        background.setAntiAlias(true);
        background.setColor(backgroundColor);
        background.setStyle(Style.FILL);

        radialMenuFont = new Paint();
        radialMenuFont.setAntiAlias(true);
        radialMenuFont.setColor(Color.BLACK);
        radialMenuFont.setStyle(Paint.Style.FILL_AND_STROKE);
        radialMenuFont.setStrokeWidth(fontSize(1));
        radialMenuFont.setTextSize(fontSize(52));
        radialMenuFont.setTextAlign(Paint.Align.CENTER);

        defaultTokenFont = new Paint();
        defaultTokenFont.setAntiAlias(true);
        defaultTokenFont.setColor(Color.BLACK);
        defaultTokenFont.setStyle(Paint.Style.FILL_AND_STROKE);
        defaultTokenFont.setStrokeWidth(fontSize(0.5f));
        defaultTokenFont.setTextSize(fontSize(52));
        defaultTokenFont.setTextAlign(Paint.Align.CENTER);

        xTokenFont = new Paint();
        xTokenFont.setAntiAlias(true);
        xTokenFont.setColor(colorX);
        xTokenFont.setStyle(Paint.Style.FILL_AND_STROKE);
        xTokenFont.setStrokeWidth(fontSize(1));
        xTokenFont.setTextSize(fontSize(52));
        xTokenFont.setTextAlign(Paint.Align.CENTER);

        oTokenFont = new Paint();
        oTokenFont.setAntiAlias(true);
        oTokenFont.setColor(colorO);
        oTokenFont.setStyle(Paint.Style.FILL_AND_STROKE);
        oTokenFont.setStrokeWidth(fontSize(1));
        oTokenFont.setTextSize(fontSize(52));
        oTokenFont.setTextAlign(Paint.Align.CENTER);

        radialMenuBackground = new Paint();
        radialMenuBackground.setColor(Color.GRAY);
        radialMenuBackground.setStrokeWidth(fontSize(150));
        radialMenuBackground.setAntiAlias(true);
        radialMenuBackground.setStrokeCap(Paint.Cap.BUTT);
        radialMenuBackground.setStyle(Paint.Style.STROKE);

        radialMenuForeground = new Paint();
        radialMenuForeground.setColor(Color.WHITE);
        radialMenuForeground.setAntiAlias(true);
        radialMenuForeground.setStrokeCap(Paint.Cap.BUTT);
        radialMenuForeground.setStyle(Paint.Style.STROKE);

        ruleErrorBackground = new Paint();
        ruleErrorBackground.setColor(Color.RED);
        ruleErrorBackground.setAntiAlias(true);
        ruleErrorBackground.setStyle(Paint.Style.FILL);
    }

    /**
     * With COMPLEX_UNIT_PX, applyDimension returns the size unchanged, so fontSize(52) is 52
     * pixels on every display density.
     */
    protected float fontSize(float size)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size,
                surfaceView.getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void run()
    {
        long beginTime;
        long timediff;

        beginTime = System.nanoTime();
        // Seeds lastTime so the first delta covers the time from here to the first frame's time
        // stamp.
        lastTime = beginTime / 1000000000.0;

        while (running)
        {
            beginTime = System.nanoTime();
            Canvas canvas = null;

            try
            {
                // May return null when the surface is not ready; draw then skips painting, while
                // update still runs.
                canvas = surfaceHolder.lockCanvas(null);
                currentTime = System.nanoTime() / 1000000000.0;
                delta = (float) (currentTime - lastTime);
                lastTime = currentTime;

                synchronized (surfaceHolder)
                {
                    if (!initialized)
                    {
                        // Set before initialize() so the hook runs exactly once, on the first
                        // frame, with the holder lock held.
                        initialized = true;
                        initialize();
                    }

                    update(delta);
                    draw(canvas);
                }

                // Milliseconds this frame took. For example, a 12 ms frame sleeps 50 - 12 = 38 ms,
                // and a 60 ms frame sleeps 0 because of Math.max.
                timediff = (System.nanoTime() - beginTime) / 1000000;

                try
                {
                    Thread.sleep(Math.max(0, (1000 / framesPerSecond) - (timediff)));
                }
                catch (InterruptedException ex)
                {
                    ex.printStackTrace();
                }
            }
            finally
            {
                // Posting in finally returns a locked canvas to the surface even if update or draw
                // throws.
                if (canvas != null)
                {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * Returns the latest frame's time stamp in seconds taken from System.nanoTime, not the time
     * since the loop began.
     */
    protected double getElapsedTime()
    {
        return currentTime;
    }

    /**
     * Hook called once on the first frame with the surface holder lock held; it is empty here.
     */
    protected void initialize()
    {
    }

    /**
     * Clears to backgroundColor before the subclass render, so each frame starts from a blank
     * surface.
     */
    protected synchronized void draw(Canvas canvas)
    {
        if (canvas != null)
        {
            renderBackground(canvas);
            render(canvas);
            canvas.save();
        }
    }

    protected void renderBackground(Canvas canvas)
    {
        canvas.drawColor(backgroundColor);
    }

    /**
     * Holds the same lock as the frame loop, so width and height change only between frames.
     */
    public void setSurfaceSize(int width, int height)
    {
        synchronized (surfaceHolder)
        {
            this.width = width;
            this.height = height;
        }
    }

    public void setRunning(boolean running)
    {
        this.running = running;
    }

    /**
     * Each boolean gesture callback below returns true, reporting the event as handled.
     */
    @Override
    public boolean onDown(MotionEvent e)
    {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return true;
    }

    protected Context getContext()
    {
        return surfaceView.getContext();
    }

    /**
     * obtainMessage takes a Message bound to this handler, so the object is delivered on the
     * handler's thread.
     */
    protected <T> void sendMessage(Handler handler, T messageObject)
    {
        Message msg = handler.obtainMessage();
        msg.obj = messageObject;

        handler.sendMessage(msg);
    }
}
