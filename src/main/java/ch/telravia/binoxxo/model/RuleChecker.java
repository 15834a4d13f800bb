/*
 * Collects the cells that break the puzzle's rules on a 10×10 board and returns them as points
 * whose components follow the order of getCurrentToken's arguments. One pass over index pairs
 * checks, for each line, whether it duplicates another completely filled line, whether three or
 * more equal symbols stand next to each other, and whether one symbol appears more than five
 * times. Plain and fixed tokens count as the same symbol through isSame. The set merges cells that
 * several rules or passes report.
 */
package ch.telravia.binoxxo.model;

import java.util.HashSet;
import java.util.Set;

import javax.vecmath.Point2i;

public class RuleChecker {
    public static Set<Point2i> highlights(BinoxxoGame game) {
        Set<Point2i> highlights = new HashSet<>();

        // row is the fixed index: one kind of line is read as getCurrentToken(i, row) and the
        // other as getCurrentToken(row, i), and both are checked in the same loop.
        for (int row = 0; row < 10; ++row) {

            int numberOfX = 0, numberOfO = 0;
            int numberOfXColumn = 0, numberOfOColumn = 0;

            int sequenceCounter = 1;
            int sequenceCounterColumn = 1;
            Token lastTypeInSequence = Token.EMPTY;
            Token lastTypeInSequenceColumn = Token.EMPTY;

            for (int column = 0; column < 10; ++column) {

                // double rows and columns
                if (row != column) {
                    boolean similarRows = true;
                    boolean similarColumns = true;

                    for (int i = 0; i < 10; ++i) {
                        // Two rows/columns are equal, if they have the same symbols
                        if (!game.getCurrentToken(i, row).isSame(game.getCurrentToken(i, column)) || game.getCurrentToken(i, row) == Token.EMPTY)
                            similarRows = false;
                        if (!game.getCurrentToken(row, i).isSame(game.getCurrentToken(column, i)) || game.getCurrentToken(row, i) == Token.EMPTY)
                            similarColumns = false;
                    }

                    if (similarRows) {
                        addRows(row, column, highlights);
                    }
                    if (similarColumns) {
                        addColumns(row, column, highlights);
                    }
                }

                // more than two of the same signs in a row
                Token currentTypeInSequence = game.getCurrentToken(row, column);

                // Runs are counted along the second index with the first held at row. Example: X
                // at 2, 3 and 4 gives counter 3 at column 4 and marks 4, 3 and 2; a further X at 5
                // raises it to 4 and marks 5 along with the cells already marked.
                if (currentTypeInSequence.isSame(lastTypeInSequence)
                        && lastTypeInSequence != Token.EMPTY) {
                    sequenceCounter++;
                } else {
                    sequenceCounter = 1;
                }
                if (sequenceCounter >= 3) {
                    for (int i = 0; i < sequenceCounter; i++) {
                        addField(row, column - i, highlights);
                    }
                }
                lastTypeInSequence = currentTypeInSequence;

                // more than two of the same signs in a column
                Token currentTypeInSequenceInColumn = game.getCurrentToken(column, row);
                if (currentTypeInSequenceInColumn.isSame(lastTypeInSequenceColumn)
                        && lastTypeInSequenceColumn != Token.EMPTY) {
                    sequenceCounterColumn++;
                } else {
                    sequenceCounterColumn = 1;
                }
                if (sequenceCounterColumn >= 3) {
                    for (int i = 0; i < sequenceCounterColumn; i++) {
                        addField(column - i, row, highlights);
                    }
                }
                lastTypeInSequenceColumn = currentTypeInSequenceInColumn;

                // Counter how many signs are in one row/column
                if (game.getCurrentToken(column, row).isX()) {
                    numberOfX++;
                } else if (game.getCurrentToken(column, row).isO()) {
                    numberOfO++;
                }

                if (game.getCurrentToken(row, column).isX()) {
                    numberOfXColumn++;
                } else if (game.getCurrentToken(row, column).isO()) {
                    numberOfOColumn++;
                }
            }

            // With ten cells, more than five of one symbol marks every cell holding that symbol in
            // the line, and EMPTY cells are never marked.
            if (numberOfX > 5) {
                addRow(row, Token.X, game, highlights);
            }

            if (numberOfO > 5) {
                addRow(row, Token.O, game, highlights);
            }

            if (numberOfXColumn > 5) {
                addColumn(row, Token.X, game, highlights);
            }

            if (numberOfOColumn > 5) {
                addColumn(row, Token.O, game, highlights);
            }
        }
        return highlights;
    }

    protected static void addField(int row, int column, Set<Point2i> set) {
        set.add(new Point2i(row, column));
    }

    /**
     * Marks both whole lines along the first index, with the second index held at row1 and at
     * row2.
     */
    protected static void addRows(int row1, int row2, Set<Point2i> set) {
        for (int i = 0; i < 10; i++) {
            set.add(new Point2i(i, row1));
            set.add(new Point2i(i, row2));
        }
    }

    /**
     * Marks both whole lines along the second index, with the first index held at column1 and at
     * column2.
     */
    protected static void addColumns(int column1, int column2, Set<Point2i> set) {
        for (int i = 0; i < 10; i++) {
            set.add(new Point2i(column1, i));
            set.add(new Point2i(column2, i));
        }
    }

    protected static void addRow(int row, Token token, BinoxxoGame game, Set<Point2i> set) {
        for (int i = 0; i < 10; i++) {
            if (game.getCurrentToken(i, row).isSame(token)) {
                set.add(new Point2i(i, row));
            }
        }
    }

    protected static void addColumn(int column, Token token, BinoxxoGame game, Set<Point2i> set) {
        for (int i = 0; i < 10; i++) {
            if (game.getCurrentToken(column, i).isSame(token)) {
                set.add(new Point2i(column, i));
            }
        }
    }
}
