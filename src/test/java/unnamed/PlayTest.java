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

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    @BeforeClass
    public static void chooseLanguage() throws Exception {
        boot();
        press(FIRE);
        press(FIRE);
        waitForView(SettingsScreen.class);
        pressFor(FIRE, MainMenuScreen.class);
    }

    /** A new game, its intros already seen. */
    @Before
    public void newGame() throws Exception {
        post(36);
        post(42);
        GameScreen2.lastStage = 0;
        postFor(22, PlayScreen.class);
    }

    /** Enters the mini-game from the shop's first item for sale and closes the goals panel. */
    private static GameBoard playFor(int shop) throws Exception {
        GameScreen2.lastStage = (byte) shop;
        postFor(40, MainMenu.class);
        GameBoard board = pressFor(FIRE, GameBoard.class);
        assertTrue(shows(Slot.localizedText(46)));
        press(FIRE);
        assertEquals((byte) 0, get(GameBoard.class, board, "state"));
        return board;
    }

    @Test
    public void newGameShowsBothIntrosThenTheFarmThenTheTown() throws Exception {
        post(36);
        postFor(38, GameScreen.class);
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
        GameScreen2.unlockedPower = true;
        MenuScreen2 town = postFor(39, MenuScreen2.class);
        assertEquals(Slot.localizedText(25), message());
        press(FIRE);
        assertNull(message());
        press(RIGHT);
        assertTrue(shows(Slot.localizedText(32)));
        press(LEFT);
        assertTrue(shows(Slot.localizedText(31)));

        Picture shop = ((Picture[]) get(MenuScreen2.class, town, "items"))[2];
        canvas.pointerPressed(shop.centerX(), shop.centerY());
        canvas.pointerReleased(shop.centerX(), shop.centerY());
        Thread.sleep(150);
        assertTrue(shows(Slot.localizedText(33)));
        pressFor(FIRE, MainMenu.class);
        assertEquals(2, GameScreen2.lastStage);

        town = postFor(39, MenuScreen2.class);
        press(RIGHT_SOFT);
        assertTrue(((ItemMenu) get(MenuScreen2.class, town, "mainMenu")).visible);
        press(DOWN);
        pressFor(FIRE, GameScreen.class); // back to the farm
    }

    @Test
    public void shopBrowsesItsItemsAndLockedItemsCannotBeBought() throws Exception {
        GameScreen2.unlockFlags[2] = true;
        GameScreen2.lastStage = 2; // houses: the first is locked until its stage is done
        MainMenu shop = postFor(40, MainMenu.class);
        assertEquals(Slot.localizedText(29), message());
        press(FIRE);
        assertNull(message());
        assertTrue(shows(Slot.localizedText(58)));
        assertSame(shop, GameScreen2.sceneManager.selected);
        Object padlock = get(MainMenu.class, shop, "leftPanel");
        assertTrue(views().contains(padlock));
        press(FIRE);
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
        pressFor(FIRE, MenuScreen2.class);
        assertEquals(1, GameScreen2.slotTable[0][0].flags);
    }
}
