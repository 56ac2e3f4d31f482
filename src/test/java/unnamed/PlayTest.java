/*
 * Boots once in Polish and starts each test from a new game. The tests walk the farm, the town,
 * the shops, the mini-game, stage progress, saving and the restart check, pausing while the canvas
 * is hidden, and the landscape layout. Screens are reached by posted commands and key or pointer
 * presses, with private fields read by reflection and statics set directly to skip play. The
 * emulator and statics live on across tests, so the size test restores portrait in a finally
 * block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    @BeforeClass
    public static void chooseLanguage() throws Exception {
        bootInPolish();
    }

    /** A new game, its intros already seen. */
    @Before
    public void newGame() throws Exception {
        post(36);
        post(42);
        GameScreen2.selectedShop = 0;
        postFor(22, PlayScreen.class);
    }

    @Test
    public void newGameShowsBothIntrosThenTheFarmThenTheTown() throws Exception {
        // Posting 36 without the 42 that setup follows it with brings the farm intros back.
        post(36);
        postFor(38, GameScreen.class);
        // The first message joins texts 37 and 50 with a blank line; each FIRE moves to the next
        // message, and the last FIRE closes it.
        assertEquals(Slot.localizedText(37) + "\n\n" + Slot.localizedText(50), message());
        press(FIRE);
        assertEquals(Slot.localizedText(39), message());
        press(FIRE);
        assertNull(message());
        pressFor(LEFT_SOFT, MenuScreen2.class);

        post(42); // Wznów
        postFor(38, GameScreen.class);
        assertNull(message());
        pressFor(RIGHT_SOFT, PlayScreen.class);
    }

    @Test
    public void townChoosesAShopWithArrowsOrTouchAndOffersItsMenu() throws Exception {
        // Forces the town intro, text 25, to show.
        GameScreen2.showTownIntro = true;
        MenuScreen2 town = postFor(39, MenuScreen2.class);
        assertEquals(Slot.localizedText(25), message());
        press(FIRE);
        assertNull(message());
        press(RIGHT);
        // The arrows move between shops and the name label follows: text 32 for the second shop
        // and 31 for the first.
        assertTrue(shows(Slot.localizedText(32)));
        press(LEFT);
        assertTrue(shows(Slot.localizedText(31)));

        Picture shop = ((Picture[]) get(MenuScreen2.class, town, "items"))[2];
        // Tapping the centre of the third shop picture selects it as the keys would, and FIRE then
        // opens that shop.
        canvas.pointerPressed(shop.centerX(), shop.centerY());
        canvas.pointerReleased(shop.centerX(), shop.centerY());
        Thread.sleep(150);
        assertTrue(shows(Slot.localizedText(33)));
        pressFor(FIRE, MainMenu.class);
        assertEquals(2, GameScreen2.selectedShop);

        town = postFor(39, MenuScreen2.class);
        press(RIGHT_SOFT);
        assertTrue(((ItemMenu) get(MenuScreen2.class, town, "menu")).visible);
        press(DOWN);
        pressFor(FIRE, GameScreen.class); // back to the farm
    }

    @Test
    public void leavingTheMiniGameAsksFirst() throws Exception {
        GameBoard board = playFor(0);
        // The right softkey opens the menu, and its second row asks before leaving with text 43.
        // The right softkey then dismisses the question with the menu still open, and FIRE
        // followed by the left softkey confirms.
        press(RIGHT_SOFT);
        ItemMenu menu = (ItemMenu) get(GameBoard.class, board, "menu");
        assertTrue(menu.visible);
        press(DOWN);
        press(FIRE); // back to town
        assertEquals(Slot.localizedText(43), message());
        press(RIGHT_SOFT);
        assertNull(message());
        assertTrue(menu.visible);
        press(FIRE);
        pressFor(LEFT_SOFT, MenuScreen2.class);
    }

    @Test
    public void shopBrowsesItsItemsAndLockedItemsCannotBeBought() throws Exception {
        GameScreen2.showShopIntro[2] = true;
        GameScreen2.selectedShop = 2; // houses: the first is locked until its stage is done
        MainMenu shop = postFor(40, MainMenu.class);
        assertEquals(Slot.localizedText(29), message());
        press(FIRE);
        assertNull(message());
        assertTrue(shows(Slot.localizedText(58)));
        // The shop takes FIRE, and its padlock shows that the first house is locked.
        assertSame(shop, GameScreen2.sceneManager.fireTarget);
        Object padlock = get(MainMenu.class, shop, "padlock");
        assertTrue(views().contains(padlock));
        press(FIRE);
        // Waiting past the 150 ms that press allows confirms that FIRE on a locked item opens no
        // board.
        Thread.sleep(300);
        assertNull(view(GameBoard.class));

        press(RIGHT);
        assertTrue(shows(Slot.localizedText(59)));
        press(LEFT);
        assertTrue(shows(Slot.localizedText(58)));
        pressFor(RIGHT_SOFT, MenuScreen2.class);
    }

    @Test
    public void miniGameLostOnTimeGoesBackToTheTown() throws Exception {
        GameBoard board = playFor(0);
        set(board, "timeLeft", 100);
        waitFor(() -> Slot.localizedText(44).equals(message()));
        assertEquals(0, ((SegmentedBar) get(GameBoard.class, board, "progressBar")).level);
        pressFor(FIRE, MenuScreen2.class);
        assertEquals(1, GameScreen2.slotTable[0][0].flags);
    }

    /** A swap that lines up three of a kind (of the given kind, or any when it is negative). */
    private static int[] findSwap(Monster[][] tiles, int wanted) {
        for (int col = 0; col < 8; col++) {
            for (int row = 0; row < 8; row++) {
                // d = 0 tries the right neighbour and d = 1 the tile below; for example, a result
                // of {3, 5, 1, 0, 2} swaps (3,5) with (4,5) for a line of kind 2.
                for (int d = 0; d < 2; d++) {
                    int toCol = col + 1 - d, toRow = row + d;
                    if (toCol > 7 || toRow > 7) {
                        continue;
                    }
                    // A fresh copy for each candidate keeps one trial swap from carrying over to
                    // the next.
                    int[][] kinds = new int[8][8];
                    for (int i = 0; i < 64; i++) {
                        kinds[i / 8][i % 8] = tiles[i / 8][i % 8].kind;
                    }
                    kinds[col][row] = tiles[toCol][toRow].kind;
                    kinds[toCol][toRow] = tiles[col][row].kind;
                    for (int i = 0; i < 64; i++) {
                        int c = i / 8, r = i % 8, k = kinds[c][r];
                        // The c and r guards short-circuit before indexing past column or row 7.
                        boolean line = (c <= 5 && kinds[c + 1][r] == k && kinds[c + 2][r] == k)
                            || (r <= 5 && kinds[c][r + 1] == k && kinds[c][r + 2] == k);
                        if (line && (wanted < 0 || k == wanted)) {
                            return new int[] {col, row, 1 - d, d, k};
                        }
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void miniGameWonBuysTheItemAndTheFarmShowsItFadingIn() throws Exception {
        // With items 1 and 3 of stage 0 already bought, buying item 0 leaves only the house, which
        // advanceStage then unlocks.
        GameScreen2.slotTable[1][0].flags = 2;
        GameScreen2.slotTable[3][0].flags = 2;
        GameBoard board = playFor(0);
        Monster[][] tiles = (Monster[][]) get(GameBoard.class, board, "tiles");
        byte[][] goals = (byte[][]) get(GameBoard.class, board, "goals");
        // Prefers a swap that lines up the first goal's kind; failing that, it takes any swap and
        // retargets that goal to the swap's kind.
        int[] move = findSwap(tiles, goals[0][2]);
        if (move == null) {
            move = findSwap(tiles, -1);
            goals[0][2] = (byte) move[4];
        }
        // the counters: every goal met but the swap's kind, which is one short
        short[] scores = (short[]) get(GameBoard.class, board, "scores");
        short[][] matchCounts = (short[][]) get(GameBoard.class, board, "matchCounts");
        // Type 1 goals are met outright, and score goals of the swap's kind are set to at least
        // one short. Every other score goal is met, so the swap's line decides the win.
        for (byte[] goal : goals) {
            if (goal[0] == 1) {
                matchCounts[goal[2]][goal[3] - 3] = goal[1];
            } else if (goal[2] == move[4]) {
                scores[goal[2]] = (short) Math.max(scores[goal[2]], goal[1] - 1);
            } else {
                scores[goal[2]] = goal[1];
            }
        }
        // Moves the cursor right col times and down row times to the swap's tile; FIRE picks it
        // and the arrow swaps it toward its partner.
        for (int i = 0; i < move[0]; i++) {
            press(RIGHT);
        }
        for (int i = 0; i < move[1]; i++) {
            press(DOWN);
        }
        press(FIRE);
        press(move[2] == 1 ? RIGHT : DOWN);
        waitFor(() -> Slot.localizedText(45).equals(message()));
        assertTrue(scores[move[4]] >= goals[0][1]);

        GameScreen farm = pressFor(FIRE, GameScreen.class);
        // Item 0 is now bought, and its picture on the farm fades in until alpha 100.
        assertEquals(2, GameScreen2.slotTable[0][0].flags);
        assertEquals(1, GameScreen2.slotTable[2][0].flags); // advanceStage unlocked the house
        Picture newest = (Picture) get(GameScreen.class, farm, "boughtPicture");
        assertTrue(views().contains(newest));
        assertNotNull(get(GameScreen.class, farm, "sparkles"));
        waitFor(() -> newest.alpha == 100);
    }

    @Test
    public void eachStageOpensTheNextUntilTheCongratulations() throws Exception {
        // In each stage the house, item 2, stays locked while only items 0 and 1 are bought, and
        // buying item 3 unlocks it. Buying and selecting the house then moves to the next stage,
        // whose item 0 starts at flags 1.
        for (int stage = 0; stage < 5; stage++) {
            assertEquals(stage, GameScreen2.currentStage);
            assertEquals(1, GameScreen2.slotTable[0][stage].flags);
            GameScreen2.slotTable[0][stage].flags = 2;
            GameScreen2.slotTable[1][stage].flags = 2;
            GameScreen2.advanceStage();
            assertEquals(0, GameScreen2.slotTable[2][stage].flags);
            GameScreen2.slotTable[3][stage].flags = 2;
            GameScreen2.advanceStage();
            assertEquals(1, GameScreen2.slotTable[2][stage].flags);
            GameScreen2.slotTable[2][stage].flags = 2;
            GameScreen2.selectedItem = GameScreen2.slotTable[2][stage];
            GameScreen2.advanceStage();
        }
        // After the fifth stage the farm shows the congratulations, text 51, with rockets, and the
        // play menu swaps label 4 for label 5.
        assertTrue(GameScreen2.stageComplete);
        GameScreen farm = postFor(38, GameScreen.class);
        waitFor(() -> Slot.localizedText(51).equals(message()));
        assertTrue(((Picture[]) get(GameScreen.class, farm, "rockets"))[0].visible);
        press(FIRE);
        assertNull(message());
        pressFor(RIGHT_SOFT, PlayScreen.class);
        assertTrue(shows(Slot.localizedText(5)));
        assertFalse(shows(Slot.localizedText(4)));
    }

    @Test
    public void progressSurvivesARestart() throws Exception {
        GameScreen2.slotTable[0][0].flags = 2;
        GameScreen2.slotTable[1][0].flags = 2;
        postFor(38, GameScreen.class); // the farm saves
        post(36);
        // Clearing the language in memory lets the check show that it restores Polish, language 1,
        // from the store.
        GameScreen2.language = 0;

        postFor(51, OptionsScreen.class); // the check a restart makes
        // The check reloads the language and item flags from the store; item 3, never bought,
        // stays at 1.
        assertEquals(1, GameScreen2.language);
        assertEquals(2, GameScreen2.slotTable[0][0].flags);
        assertEquals(2, GameScreen2.slotTable[1][0].flags);
        assertEquals(1, GameScreen2.slotTable[3][0].flags);
        pressFor(FIRE, LoadingScreen.class);
        pressFor(FIRE, PlayScreen.class);
        assertTrue(shows(Slot.localizedText(4)));
        press(DOWN); // more games, resume
        GameScreen farm = pressFor(FIRE, GameScreen.class);
        assertEquals((byte) 2, get(GameScreen.class, farm, "slotCount"));
    }

    @Test
    public void theCheckForProgressClosesAStoreThatHoldsNone() throws Exception {
        RecordStore.deleteRecordStore("MyLittleFarm2");
        RecordStore.openRecordStore("MyLittleFarm2", true).closeRecordStore(); // as a failed save leaves it
        // A store with no record leads to the language list instead of the options screen.
        postFor(51, SettingsScreen.class);
        RecordStore.deleteRecordStore("MyLittleFarm2"); // refused while the game holds it open
        pressFor(FIRE, MainMenuScreen.class); // Polski
        // Choosing Polski saves language 1 in byte 0 of the record.
        assertEquals(1, saved()[0]);
    }

    @Test
    public void nothingMovesWhileTheCanvasIsHidden() throws Exception {
        GameBoard board = playFor(0);
        // Showing a Form hides the canvas, as an incoming call would.
        Display.getDisplay(midlet()).setCurrent(new Form("call"));
        waitFor(() -> !canvas.isShown());
        // Settling first lets a tick already under way finish before timeLeft is read.
        Thread.sleep(200);
        int time = (Integer) get(GameBoard.class, board, "timeLeft");
        Thread.sleep(300);
        assertEquals(time, get(GameBoard.class, board, "timeLeft"));
        Display.getDisplay(midlet()).setCurrent(canvas);
        waitFor(() -> (Integer) get(GameBoard.class, board, "timeLeft") < time);
    }

    @Test
    public void sizeChangeLaysTheBoardOutAgain() throws Exception {
        GameBoard board = playFor(0);
        Monster[][] tiles = (Monster[][]) get(GameBoard.class, board, "tiles");
        Picture hud = (Picture) get(GameBoard.class, board, "boardFrame");
        // In portrait the board lies inside the screen and below the HUD frame.
        assertTrue(board.x > 0 && board.x + board.width < GameScreen2.screenWidth);
        assertTrue(board.y > hud.height && board.y + board.height < GameScreen2.screenHeight);
        try {
            // In landscape the HUD frame spans the full height, the board sits to its right and
            // the tiles follow the board.
            canvas.sizeChanged(320, 240);
            waitFor(() -> GameScreen2.orientation == 1);
            Thread.sleep(150);
            assertTrue(board.x > hud.x + hud.width);
            assertEquals(GameScreen2.screenHeight, hud.height);
            assertEquals(board.x, tiles[0][0].x);
        } finally {
            // Restores portrait in finally, so a failure here does not leave later tests in
            // landscape.
            canvas.sizeChanged(240, 320);
            waitFor(() -> GameScreen2.orientation == 0);
            Thread.sleep(150);
        }
        // Back in portrait the HUD spans the width, and the tiles follow the board again.
        assertEquals(GameScreen2.screenWidth, hud.width);
        assertEquals(board.y, tiles[0][0].y);
    }
}
