package ch.telravia.binoxxo.model;

/**
 * A 10 by 10 board of tokens, read as getToken(x, y). A new grid is all EMPTY.
 */
public class Grid
{
    /**
     * Indexed [y][x], so the stored JSON reads row by row as the board looks.
     */
    protected Token[][] rows;

    public Grid()
    {
        rows = new Token[10][10];

        for (int y = 0; y < 10; y++)
        {
            for (int x = 0; x < 10; x++)
            {
                rows[y][x] = Token.EMPTY;
            }
        }
    }

    public Token getToken(int x, int y)
    {
        return rows[y][x];
    }

    public int getFixedFieldCount()
    {
        int count = 0;

        for (Token[] row : rows)
        {
            for (Token token : row)
            {
                if (token.isFixed())
                {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Counts the filled cells that are not fixed, that is, the cells the player has set.
     */
    public int getUnfixedFieldCount()
    {
        int count = 0;

        for (Token[] row : rows)
        {
            for (Token token : row)
            {
                if (!token.isFixed() && !token.isEmpty())
                {
                    count++;
                }
            }
        }

        return count;
    }
}
