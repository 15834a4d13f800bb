/*
 * Holds one 10 by 10 puzzle as two grids, the solution and the player's working grid, together
 * with an id. isFinished and findErrors both walk every cell and compare the working token with
 * the solution token at the same coordinates. The grid size is fixed at 10 in both loops.
 */
package ch.telravia.binoxxo.model;

import java.util.HashSet;
import java.util.Set;

import javax.vecmath.Point2i;

public class Binoxxo
{
    protected Grid solvedGrid;
    protected MutableGrid grid;
    protected int id;

    public Binoxxo()
    {
        this.solvedGrid = new Grid();
        this.grid = new MutableGrid();
    }

    public Binoxxo(Grid solvedGrid, MutableGrid grid, int id)
    {
        this.solvedGrid = solvedGrid;
        this.grid = grid;
        this.id = id;
    }

    public Grid getSolvedGrid()
    {
        return solvedGrid;
    }

    public MutableGrid getGrid()
    {
        return grid;
    }

    public int getId()
    {
        return id;
    }

    /**
     * A grid that is not completed is never finished. Otherwise a cell fails only when its token
     * and the solution's are on opposite sides, X against O; the fixed and plain forms of a letter
     * count as equal.
     */
    public boolean isFinished()
    {
        if (!grid.isCompleted())
        {
            return false;
        }

        for (int x = 0; x < 10; x++)
        {
            for (int y = 0; y < 10; y++)
            {
                Token correct = solvedGrid.getToken(x, y);
                Token current = grid.getToken(x, y);

                if (
                    (correct.equals(Token.FIXED_O) || correct.equals(Token.O)) && (current.equals(Token.FIXED_X) || current.equals(Token.X))
                    || (correct.equals(Token.FIXED_X) || correct.equals(Token.X)) && (current.equals(Token.FIXED_O) || current.equals(Token.O))
                )
                {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public String toString()
    {
        return id + "";
    }

    /**
     * Collects the coordinates of every non-empty cell whose token isSame reports as differing
     * from the solution. Empty cells are never counted as errors.
     */
    public Set<Point2i> findErrors()
    {
        Set<Point2i> errors = new HashSet<Point2i>();

        for (int x = 0; x < 10; x++)
        {
            for (int y = 0; y < 10; y++)
            {
                Token correct = solvedGrid.getToken(x, y);
                Token current = grid.getToken(x, y);

                if (!current.isSame(correct) && !current.isEmpty())
                {
                    errors.add(new Point2i(x, y));
                }
            }
        }

        return errors;
    }
}
