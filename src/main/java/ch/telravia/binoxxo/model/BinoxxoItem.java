/*
 * Pairs a stored game with its pack name, a display name of "#" plus the game id, and a 200 by 200
 * pixel thumbnail drawn from the game's working grid. The thumbnail is drawn in the constructor
 * and redrawn only when updateThumbnail is called, so it does not follow later changes to the game
 * on its own. Items sort by ascending game id.
 */
package ch.telravia.binoxxo.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class BinoxxoItem implements Comparable<BinoxxoItem>
{
    public static final int THUMBNAIL_SIZE = 200;

    protected String pack;
    protected ParcableBinoxxoGame binoxxoGame;

    protected String name;
    protected Bitmap thumbnail;

    public BinoxxoItem(String pack, ParcableBinoxxoGame binoxxoGame)
    {
        this.name = "#" + binoxxoGame.getId();
        this.pack = pack;
        this.binoxxoGame = binoxxoGame;
        this.thumbnail = createThumbnail();
    }

    public String getName()
    {
        return name;
    }

    public String getPack()
    {
        return pack;
    }

    public ParcableBinoxxoGame getBinoxxoGame()
    {
        return binoxxoGame;
    }

    /**
     * True for both the STARTED and FINISHED states.
     */
    public boolean binoxxoStarted()
    {
        return binoxxoGame.getState() != BinoxxoGame.BinoxxoGameState.NOT_STARTED;
    }

    /**
     * Swapping the game keeps the old thumbnail, so call updateThumbnail afterwards to redraw it
     * from the new game.
     */
    public void setBinoxxoGame(ParcableBinoxxoGame binoxxoGame)
    {
        this.binoxxoGame = binoxxoGame;
    }

    public Bitmap getThumbnail()
    {
        return thumbnail;
    }

    public boolean binoxxoFinished()
    {
        return binoxxoGame.isFinished();
    }

    /**
     * Never returns 0: equal ids compare as 1.
     */
    @Override
    public int compareTo(BinoxxoItem another)
    {
        return getBinoxxoGame().getId() < another.getBinoxxoGame().getId() ? -1 : 1;
    }

    protected Bitmap createThumbnail()
    {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(THUMBNAIL_SIZE, THUMBNAIL_SIZE, conf);
        Canvas canvas = new Canvas(bitmap);

        Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);

        Paint blackInnerLinesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackInnerLinesPaint.setColor(Color.BLACK);
        blackInnerLinesPaint.setStyle(Paint.Style.STROKE);
        blackInnerLinesPaint.setStrokeWidth(2.0f);

        Paint blackOuterLinesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackOuterLinesPaint.setColor(Color.BLACK);
        blackOuterLinesPaint.setStyle(Paint.Style.STROKE);
        blackOuterLinesPaint.setStrokeWidth(4.0f);

        Paint defaultTokenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultTokenPaint.setColor(Color.DKGRAY);
        defaultTokenPaint.setTextSize(10);
        defaultTokenPaint.setTextAlign(Paint.Align.CENTER);
        defaultTokenPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Paint fixedTokenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fixedTokenPaint.setColor(Color.BLACK);
        fixedTokenPaint.setTextSize(10);
        fixedTokenPaint.setTextAlign(Paint.Align.CENTER);
        fixedTokenPaint.setTypeface(Typeface.DEFAULT_BOLD);


        canvas.drawRect(0, 0, THUMBNAIL_SIZE, THUMBNAIL_SIZE, whitePaint);

        // Each of the 10 cells is 200 / 10 = 20 pixels wide.
        int fieldSize = THUMBNAIL_SIZE / 10;
        // Draws eleven lines in each direction, from 0 to 200 pixels. The two border lines use the
        // 4 pixel stroke and the inner ones use 2 pixels.
        for (int i = 0; i <= 10; i++)
        {
            canvas.drawLine(i * fieldSize, 0, i * fieldSize, THUMBNAIL_SIZE, i == 0 || i == 10 ? blackOuterLinesPaint : blackInnerLinesPaint);
            canvas.drawLine(0, i * fieldSize, THUMBNAIL_SIZE, i * fieldSize, i == 0 || i == 10 ? blackOuterLinesPaint : blackInnerLinesPaint);
        }

        Grid grid = binoxxoGame.getBinoxxo().getGrid();

        for (int x = 0; x < 10; x++)
        {
            for (int y = 0; y < 10; y++)
            {
                Token token = grid.getToken(x, y);

                if (token.isFixed())
                {
                    // Centers the glyph in its cell. The x position is the cell middle, for
                    // example 3.5 * 20 = 70 for x = 3. Because ascent is negative, subtracting
                    // half of descent plus ascent moves the baseline down so the text sits around
                    // the middle. Fixed tokens are drawn in black and all others in dark gray.
                    canvas.drawText(token.toString(), (x + 0.5f) * fieldSize, (y + 0.5f) * fieldSize - (fixedTokenPaint.descent() + fixedTokenPaint.ascent()) / 2, fixedTokenPaint);
                }
                else
                {
                    canvas.drawText(token.toString(), (x + 0.5f) * fieldSize, (y + 0.5f) * fieldSize - (defaultTokenPaint.descent() + defaultTokenPaint.ascent()) / 2, defaultTokenPaint);
                }
            }
        }

        return bitmap;
    }

    public void updateThumbnail()
    {
        this.thumbnail = createThumbnail();
    }
}
