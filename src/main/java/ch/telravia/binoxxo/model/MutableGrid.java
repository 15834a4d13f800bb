package ch.telravia.binoxxo.model;

/**
 * The grid the player edits.
 */
public class MutableGrid extends Grid
{
    public void setToken(int x, int y, Token token)
    {
        rows[y][x] = token;
    }

    public boolean isFixed(int x, int y)
    {
        return getToken(x, y).isFixed();
    }

    /**
     * True when no cell is EMPTY.
     */
    public boolean isCompleted()
    {
        return getFixedFieldCount() + getUnfixedFieldCount() == 10 * 10;
    }

    /**
     * True when some cell that is not fixed is filled.
     */
    public boolean isStarted()
    {
        return getUnfixedFieldCount() > 0;
    }
}
