/*
 * Checks the match-3 rules on one mini-game board, reaching GameBoard's private fields and
 * no-argument methods by reflection. Before each test the board is rewritten to a fixed pattern
 * with one possible move, input locked and counters cleared. Tests then plant lines along row 0
 * and call resolveMatches or refillBoard directly. One test scripts the random source to force a
 * starting layout, and one drives a swap by key presses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The match-3 rules, on the board of a running mini-game. */
public class BoardRulesTest {

    /**
     * Shared by all tests; aNewBoardStartsWithoutALine replaces it with a fresh board.
     */
    private static GameBoard board;
    private Monster[][] tiles;

    @BeforeClass
    public static void startAMiniGame() throws Exception {
        bootInPolish();
        post(36);
        post(42);
        board = playFor(0);
    }

    /** A board without a line, with one move (the 1s at 5,7 6,7 and 7,6), held still. */
    @Before
    public void plainBoard() {
        // Locked while tests rewrite tiles; only the swap test opens it.
        GameBoard.inputLocked = true;
        tiles = (Monster[][]) get(GameBoard.class, board, "tiles");
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 8; row++) {
                // Neighbours differ by 1 across and by 2 down, modulo 6, so no three in a row or
                // column match; for example, a column reads 0, 2, 4.
                tiles[col][row].kind = (byte) ((col + 2 * row) % 6);
                tiles[col][row].state = 0;
            }
        }
        // This tile was (6 + 14) % 6 = 2; making it 1 sets up the one move.
        tiles[6][7].kind = 1;
        set(board, "scores", new short[6]);
        set(board, "matchCounts", new short[6][6]);
        set(board, "cascadePending", false);
        set(board, "won", false);
    }

    private boolean call(String name) throws Exception {
        Method method = GameBoard.class.getDeclaredMethod(name);
        method.setAccessible(true);
        Object result = method.invoke(board);
        // A void method returns null through invoke, so it reads as false.
        return result instanceof Boolean && (Boolean) result;
    }

    private void line(int length, int kind) {
        for (int col = 0; col < length; col++) {
            tiles[col][0].kind = (byte) kind;
        }
    }

    @Test
    public void aLineOfThreeClearsAndScoresOnePerTileAndOneRun() throws Exception {
        assertFalse(call("resolveMatches"));
        line(3, 5);
        assertTrue(call("resolveMatches"));
        for (int col = 0; col < 3; col++) {
            assertEquals(3, tiles[col][0].state);
        }
        assertEquals(0, tiles[3][0].state);
        // Scores are kept per kind, one per cleared tile; matchCounts is indexed by kind and by
        // run length minus three.
        assertEquals(3, ((short[]) get(GameBoard.class, board, "scores"))[5]);
        assertEquals(1, ((short[][]) get(GameBoard.class, board, "matchCounts"))[5][0]);
    }

    @Test
    public void aLineOfFourCountsAsARunOfFourAndRefillsOneSpecialTile() throws Exception {
        line(4, 5);
        assertTrue(call("resolveMatches"));
        assertEquals(4, tiles[0][0].state);
        // Run length 4 lands in column 4 - 3 = 1, and the matched tiles take state 4 instead of 3.
        assertEquals(1, ((short[][]) get(GameBoard.class, board, "matchCounts"))[5][1]);
        for (int col = 0; col < 4; col++) {
            tiles[col][0].state = 5; // cleared
        }
        call("refillBoard");
        int special = 0;
        for (int col = 0; col < 4; col++) {
            special += tiles[col][0].isFlying() ? 1 : 0;
        }
        assertEquals(1, special);
    }

    @Test
    public void refillDropsTheRestAndBringsClearedTilesBackFromAbove() throws Exception {
        // With rows 5 and 6 of column 0 cleared, row 7 stays and rows 0 to 4 fall two rows. The
        // cleared tiles are reused in rows 0 and 1, placed above the board in state 2.
        Monster top = tiles[0][0], cleared = tiles[0][6], bottom = tiles[0][7];
        tiles[0][5].state = 5;
        cleared.state = 5;
        call("refillBoard");
        assertSame(bottom, tiles[0][7]);
        assertSame(top, tiles[0][2]);
        assertSame(cleared, tiles[0][1]);
        assertTrue(cleared.y < board.y);
        assertEquals(2, cleared.state);
        assertSame(tiles[1][5], ((Monster[][]) get(GameBoard.class, board, "tiles"))[1][5]);
    }

    @Test
    public void goalsAreMetOnlyByTheirKindAndRunLength() throws Exception {
        set(board, "goals", new byte[][] {{0, 3, 5, 0}, {1, 1, 4, 4}});
        line(3, 5);
        call("resolveMatches");
        // A run of three of kind 5 meets only the score goal.
        assertFalse((Boolean) get(GameBoard.class, board, "won"));
        plainBoard();
        set(board, "goals", new byte[][] {{0, 3, 5, 0}, {1, 1, 4, 4}});
        ((short[]) get(GameBoard.class, board, "scores"))[5] = 3;
        // With the score goal preset, a run of four of kind 4 meets the last goal.
        line(4, 4);
        call("resolveMatches");
        assertTrue((Boolean) get(GameBoard.class, board, "won"));
    }

    @Test
    public void aNewBoardStartsWithoutALine() throws Exception {
        // the goal colours 0, 1, 2, then the tiles column by column: no line but three 0s
        // down column 2, whose middle tile, once changed, is a 1 beside the two 1s before it
        final int[] kinds = new int[3 + 64];
        for (int i = 0; i < 64; i++) {
            // Column-major like the tiles array, with i / 8 the column and i % 8 the row, giving
            // the same pattern as plainBoard.
            kinds[3 + i] = (i / 8 + 2 * (i % 8)) % 6;
        }
        kinds[1] = 1;
        kinds[2] = 2;
        kinds[3 + 16] = kinds[3 + 17] = kinds[3 + 18] = 0;
        kinds[3 + 1] = kinds[3 + 9] = 1;
        Field random = GameScreen2.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(null, new Random() {
            private int next;

            public int nextInt(int bound) {
                // Only calls with bound 6 take the scripted values, in order; the real generator
                // answers other bounds and calls past the end.
                return bound == 6 && next < kinds.length ? kinds[next++] : super.nextInt(bound);
            }
        });
        board = playFor(0);
        tiles = (Monster[][]) get(GameBoard.class, board, "tiles");
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 8; row++) {
                int kind = tiles[col][row].kind;
                assertFalse(col <= 5 && tiles[col + 1][row].kind == kind && tiles[col + 2][row].kind == kind);
                assertFalse(row <= 5 && tiles[col][row + 1].kind == kind && tiles[col][row + 2].kind == kind);
            }
        }
    }

    @Test
    public void aSwapWithoutALineSwapsBack() throws Exception {
        Monster first = tiles[0][0], second = tiles[1][0];
        // FIRE then RIGHT swaps the first tile with its right neighbour; no line forms, so the
        // board returns to state 0 with both tiles back in place.
        GameBoard.inputLocked = false;
        press(FIRE);
        press(RIGHT);
        waitFor(() -> Byte.valueOf((byte) 0).equals(get(GameBoard.class, board, "state")));
        assertSame(first, tiles[0][0]);
        assertSame(second, tiles[1][0]);
        assertEquals(board.x, first.x);
    }
}
