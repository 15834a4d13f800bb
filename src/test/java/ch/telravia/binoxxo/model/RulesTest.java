/*
 * Builds games from rows of text through game() and checks what RuleChecker.highlights marks, when
 * BinoxxoGame counts as finished, which cells Binoxxo.findErrors reports and how Token.next
 * cycles. solution() reuses game(), so the SOLUTION rows become the grid that later games are
 * compared against.
 */
package ch.telravia.binoxxo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Set;

import javax.vecmath.Point2i;

/**
 * The rules the game rests on: RuleChecker's marks, the finished check, the errors and the tap
 * cycle of the tokens.
 */
public class RulesTest {

    /** A game from ten rows of text: X and O are played, x and o are given, anything else is empty. */
    static BinoxxoGame game(Grid solution, String... rows) {
        MutableGrid grid = new MutableGrid();
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                grid.setToken(x, y, token(rows[y].charAt(x)));
            }
        }
        return new BinoxxoGame(new Binoxxo(solution, grid, 1));
    }

    static Token token(char c) {
        switch (c) {
            case 'X': return Token.X;
            case 'O': return Token.O;
            case 'x': return Token.FIXED_X;
            case 'o': return Token.FIXED_O;
            default: return Token.EMPTY;
        }
    }

    static final String[] SOLUTION = {
            "XOXXOXOOXO",
            "OXXOOXXOXO",
            "XXOOXOOXOX",
            "XOOXOXOOXX",
            "OXXOXOXXOO",
            "OXOOXXOOXX",
            "XOXXOOXXOO",
            "XOOXXOXOXO",
            "OXOOXXOXOX",
            "OOXXOOXXOX"};

    /**
     * Takes the played grid back out of the game, so the solution holds played X and O tokens; a
     * given token must still match it, as the finished test shows.
     */
    static Grid solution() {
        return game(new Grid(), SOLUTION).getBinoxxo().getGrid();
    }

    @Test
    public void threeAlikeInALineAreMarkedGivenOrPlayedButTwoAreNot() {
        // Column 0 holds x, X, X: three alike mixing given and played, so all three cells are
        // marked, while row 4 has only two O's and stays unmarked.
        Set<Point2i> marks = RuleChecker.highlights(game(new Grid(),
                "x.........",
                "X.........",
                "X.........",
                "..........",
                "OO........"));

        assertTrue(marks.contains(new Point2i(0, 0)));
        assertTrue(marks.contains(new Point2i(0, 2)));
        assertFalse(marks.contains(new Point2i(0, 4)));
        assertFalse(marks.contains(new Point2i(1, 4)));
        assertEquals(3, marks.size());
    }

    @Test
    public void aSixthSymbolInALineMarksThatSymbolOnly() {
        // Row 0 and column 0 each hold six O's and three X's with no three alike in a row, so
        // every O in the line is expected marked and no X.
        Set<Point2i> marks = RuleChecker.highlights(game(new Grid(),
                "OOXOOXoOX.",
                "O.........",
                "X.........",
                "O.........",
                "O.........",
                "X.........",
                "O.........",
                "O.........",
                "X........."));

        assertTrue(marks.contains(new Point2i(6, 0)));
        assertFalse(marks.contains(new Point2i(2, 0)));
        for (int y = 0; y < 9; y++) {
            assertEquals(y != 2 && y != 5 && y != 8, marks.contains(new Point2i(0, y)));
        }
    }

    @Test
    public void twoEqualFullLinesAreMarkedWholeButNotWithAnEmptyCell() {
        // Rows that differ only in given or played case count as equal, but one empty cell keeps
        // them from being marked.
        assertTrue(RuleChecker.highlights(game(new Grid(), "XOXOXOXOX.", "xoxoxoxox.")).isEmpty());

        Set<Point2i> marks = RuleChecker.highlights(game(new Grid(), "XOXOXOXOXO", "xoxoxoxoxo"));
        assertEquals(20, marks.size());
        assertTrue(marks.contains(new Point2i(9, 1)));

        // Ten rows of two cells make columns 0 and 1 both read XOXOXOXOXO, the vertical form of
        // the same check.
        marks = RuleChecker.highlights(game(new Grid(),
                "XX", "OO", "XX", "OO", "XX", "OO", "XX", "OO", "XX", "OO"));
        assertEquals(20, marks.size());
        assertTrue(marks.contains(new Point2i(1, 9)));
    }

    @Test
    public void aGridIsFinishedWhenFullAndMatchingTheSolutionGivenOrPlayed() {
        // Cloned so the shared SOLUTION rows stay untouched; lowering row 0 turns it into given
        // tokens.
        String[] rows = SOLUTION.clone();
        rows[0] = rows[0].toLowerCase();
        assertTrue(game(solution(), rows).isFinished());

        rows[9] = rows[9].substring(0, 9) + ".";
        assertFalse(game(solution(), rows).isFinished());

        // Solution row 9 ends in X, so a full grid with O there is not finished.
        rows[9] = rows[9].substring(0, 9) + "O";
        assertFalse(game(solution(), rows).isFinished());
    }

    @Test
    public void errorsAreTheFilledCellsThatDifferFromTheSolution() {
        // Against solution row 0, XOX..., cells 0 and 2 match, cell 1 is X where O is due, and the
        // empty cells are not counted.
        Set<Point2i> errors = game(solution(), "xXX.......").getBinoxxo().findErrors();

        assertEquals(1, errors.size());
        assertTrue(errors.contains(new Point2i(1, 0)));
    }

    @Test
    public void aTapCyclesEmptyOXButLeavesGivenTokens() {
        assertEquals(Token.O, Token.EMPTY.next());
        assertEquals(Token.X, Token.O.next());
        assertEquals(Token.EMPTY, Token.X.next());
        assertEquals(Token.FIXED_O, Token.FIXED_O.next());
        assertEquals(Token.FIXED_X, Token.FIXED_X.next());
    }
}
