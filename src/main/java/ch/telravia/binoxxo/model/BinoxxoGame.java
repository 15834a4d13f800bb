/*
 * Tracks play on one Binoxxo. Every move changes the working grid and is pushed onto a history
 * list, undo pops the latest move and writes back its old token, and reset clears all non-fixed
 * cells. After each of these the state is recomputed from the grid. Played time is added up
 * separately by addPlayedTime and is cleared only by reset.
 */
package ch.telravia.binoxxo.model;

import java.util.ArrayList;

public class BinoxxoGame
{
    public enum BinoxxoGameState
    {
        NOT_STARTED,
        STARTED,
        FINISHED;
    }

    protected Binoxxo binoxxo;
    protected ArrayList<Move> moves;
    protected float playedTime;
    protected BinoxxoGameState state;

    public BinoxxoGameState getState()
    {
        return state;
    }

    public BinoxxoGame(Binoxxo binoxxo)
    {
        this.binoxxo = binoxxo;
        this.moves = new ArrayList<Move>();
        this.playedTime = 0f;
        this.state = BinoxxoGameState.NOT_STARTED;
    }

    /**
     * The move is stored before the grid changes, so undoMove can later restore its old token.
     */
    public void applyNewMove(Move move)
    {
        moves.add(move);
        MutableGrid grid = binoxxo.getGrid();
        grid.setToken(move.getX(), move.getY(), move.getNewToken());
        setState();
    }

    /**
     * Recomputed from scratch on each move, undo and reset. The later checks override the earlier
     * ones, so FINISHED takes priority over STARTED.
     */
    protected void setState()
    {
        this.state = BinoxxoGameState.NOT_STARTED;

        if (binoxxo.getGrid().isStarted())
        {
            this.state = BinoxxoGameState.STARTED;
        }

        if (binoxxo.isFinished())
        {
            this.state = BinoxxoGameState.FINISHED;
        }
    }

    /**
     * Does nothing when the history is empty; only the most recent move can be undone.
     */
    public void undoMove()
    {
        if (!moves.isEmpty())
        {
            Move move = moves.remove(moves.size() - 1);
            MutableGrid grid = binoxxo.getGrid();
            grid.setToken(move.x, move.y, move.oldToken);
            setState();
        }
    }

    public void addPlayedTime(float time)
    {
        playedTime += time;
    }

    public float getPlayedTime()
    {
        return playedTime;
    }

    /**
     * Fixed cells keep their given tokens. The history is replaced with a new empty list, so undo
     * is no longer possible.
     */
    public void reset()
    {
        MutableGrid grid = binoxxo.getGrid();

        for (int x = 0; x < 10; x++)
        {
            for (int y = 0; y < 10; y++)
            {
                if (!grid.isFixed(x, y))
                {
                    grid.setToken(x, y, Token.EMPTY);
                }
            }
        }

        moves = new ArrayList<Move>();
        playedTime = 0f;
        setState();
    }

    /**
     * Based on the move history rather than the state field, so this turns false once every move
     * is undone or after reset.
     */
    public boolean isStarted()
    {
        return getMovesCount() > 0;
    }

    public boolean isFinished()
    {
        return binoxxo.isFinished();
    }

    public boolean isUndoPossible()
    {
        return !moves.isEmpty();
    }

    public Token getCurrentToken(int x, int y)
    {
        return binoxxo.getGrid().getToken(x, y);
    }

    public Token getCorrectToken(int x, int y)
    {
        return binoxxo.getSolvedGrid().getToken(x, y);
    }

    public int getMovesCount()
    {
        return moves.size();
    }

    public Binoxxo getBinoxxo()
    {
        return binoxxo;
    }

    public int getId()
    {
        return binoxxo.getId();
    }

    /**
     * A finished game counts as 1. Otherwise getUnfixedFieldCount is divided by the number of
     * cells that are not fixed; for example, 40 fixed cells leave 60, and a count of 30 gives 0.5.
     */
    public float getProgress()
    {
        float progress;

        if (isFinished())
        {
            progress = 1f;
        }
        else
        {
            Grid grid = binoxxo.getGrid();
            int maxFields = 10 * 10;
            int necessaryFields = maxFields - grid.getFixedFieldCount();
            progress = grid.getUnfixedFieldCount() / ((float) necessaryFields);
        }

        return progress;
    }

    @Override
    public String toString()
    {
        return getId() + "";
    }
}
