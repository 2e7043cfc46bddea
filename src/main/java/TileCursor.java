public final class TileCursor {

    private byte[] state;

    public TileCursor(int totalItems, int columns) {
        setup(totalItems, columns);
    }

    /**
     * state holds column, row, column count, row count, items on the last row and total item
     * count. Each is a byte, so counts above 127 wrap. columns must be nonzero. Example: 10 items
     * in 4 columns gives 3 rows, with 2 items on the last row.
     */
    private void setup(int totalItems, int columns) {
        state = new byte[6];
        state[0] = 0; // column within the current row
        state[1] = 0; // current row
        state[2] = (byte) columns;
        int rows = totalItems / columns;
        if (totalItems % columns != 0) {
            rows++;
        }
        state[3] = (byte) rows;
        int lastRowItems = totalItems % columns;
        // An exact multiple leaves a remainder of 0, so the last row is full: 8 items in 4 columns
        // gives 2 rows of 4. Zero items keeps 0 rows, which isEmpty reports.
        if (totalItems != 0 && totalItems % columns == 0) {
            lastRowItems = state[2];
        }
        state[4] = (byte) lastRowItems;
        state[5] = (byte) totalItems;
    }

    // Returns 1 when the current item is chosen, -1 to cancel, 0 otherwise.
    public final int move(int direction) {
        switch (direction) {
            case -7: // cancel
                return -1;
            case -6:
            case -5: // choose the current item, unless there is none
                return isEmpty() ? -1 : 1;
            case -4:
            case -2: // next item, wrapping to the first one
                if (state[3] <= 0) {
                    break;
                }
                state[0]++;
                // lineLength makes the step stop at the end of a partial last row before it wraps
                // to row 0.
                if (state[0] > lineLength() - 1) {
                    state[0] = 0;
                    state[1]++;
                    if (state[1] > state[3] - 1) {
                        state[1] = 0;
                    }
                }
                return 0;
            case -3:
            case -1: // previous item, wrapping to the last one
                if (state[3] <= 0) {
                    break;
                }
                state[0]--;
                if (state[0] < 0) {
                    state[1]--;
                    if (state[1] < 0) {
                        // Stepping back from the first item lands on the last item, which may sit
                        // in a partial row.
                        state[1] = (byte) (state[3] - 1);
                        state[0] = (byte) (state[4] - 1);
                        return 0;
                    } else {
                        // Only the last row can be partial, so any earlier row ends at columns -
                        // 1.
                        state[0] = (byte) (state[2] - 1);
                        return 0;
                    }
                }
                break;
        }
        return 0;
    }

    // Returns the number of items on the current row.
    public final byte lineLength() {
        if (state[1] == state[3] - 1) {
            return state[4]; // special case: bottom line may not be full
        }
        return state[2];
    }

    // Returns the linear index of the item that the cursor points to.
    public final byte index() {
        // Example: row 2 of 4 columns at column 1 gives index 9.
        return (byte) (state[1] * state[2] + state[0]);
    }

    public final int getRow() {
        return state[1];
    }

    public final int getColumns() {
        return state[2];
    }

    public final boolean isEmpty() {
        if (state[3] <= 0) {
            return true;
        }
        return false;
    }
}
