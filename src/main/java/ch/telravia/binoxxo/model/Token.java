/*
 * Defines the board cell values: EMPTY, the O and X a player sets, and FIXED_O and FIXED_X for
 * preset cells. Each constant reports whether it is fixed and compares by symbol, so a fixed token
 * and a plain token with the same letter count as the same, while EMPTY matches only itself.
 */
package ch.telravia.binoxxo.model;

public enum Token {
    EMPTY("") {
        @Override
        public boolean isFixed() {
            return false;
        }

        @Override
        public boolean isSame(Token otherToken) {
            return otherToken == this;
        }
    },
    O("O") {
        @Override
        public boolean isFixed() {
            return false;
        }

        @Override
        public boolean isSame(Token otherToken) {
            return otherToken.isO();
        }
    },
    X("X") {
        @Override
        public boolean isFixed() {
            return false;
        }

        @Override
        public boolean isSame(Token otherToken) {
            return otherToken.isX();
        }
    },
    FIXED_O("O") {
        @Override
        public boolean isFixed() {
            return true;
        }

        @Override
        public boolean isSame(Token otherToken) {
            return otherToken.isO();
        }
    },
    FIXED_X("X") {
        @Override
        public boolean isFixed() {
            return true;
        }

        @Override
        public boolean isSame(Token otherToken) {
            return otherToken.isX();
        }
    };

    /**
     * Display text returned by toString; a fixed token and a plain token share the same letter.
     */
    protected String string;

    Token(String string) {
        this.string = string;
    }

    /**
     * Cycles through EMPTY, O and X; fixed tokens stay unchanged.
     */
    public Token next() {
        if (this.equals(FIXED_O) || this.equals(FIXED_X)) {
            return this;
        }

        // Relies on EMPTY, O and X being the first three constants: ordinals go 0→1→2→0, so X
        // wraps back to EMPTY, and reordering the constants would change the cycle.
        return values()[(ordinal() + 1) % 3];
    }

    @Override
    public String toString() {
        return string;
    }

    public boolean isX() {
        return this == X || this == FIXED_X;
    }

    public boolean isO() {
        return this == O || this == FIXED_O;
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public abstract boolean isFixed();
    public abstract boolean isSame(Token other);
}
