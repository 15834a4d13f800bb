/*
 * Records one cell change as its coordinates plus the token before and after, so BinoxxoGame can
 * apply the new token and undo back to the old one.
 */
package ch.telravia.binoxxo.model;

public class Move
{
    protected int x;
    protected int y;
    protected Token oldToken;
    protected Token newToken;

    public Move(int x, int y, Token oldToken, Token newToken)
    {
        this.x = x;
        this.y = y;
        this.oldToken = oldToken;
        this.newToken = newToken;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public Token getOldToken()
    {
        return oldToken;
    }

    public Token getNewToken()
    {
        return newToken;
    }

}
