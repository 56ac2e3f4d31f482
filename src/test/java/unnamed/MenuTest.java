/*
 * Boots once in Polish and drives the main menu, the new-game warning, the options and the help
 * and about panels by key presses. Each test checks where it lands by view type, labels, statics
 * and the saved record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    @BeforeClass
    public static void chooseLanguage() throws Exception {
        bootInPolish();
    }

    @Before
    public void firstRowSelected() {
        // menuIndex reads each menu's selected row from the resource cache, so clearing it puts
        // every menu back on row 0, the value reported for a missing entry.
        GameScreen2.resourceCache.clear();
    }

    @Test
    public void mainMenuMovesWithUpAndDownAndOpensWithFireOrLeftSoft() throws Exception {
        postFor(22, PlayScreen.class);
        press(DOWN);
        press(DOWN);
        // Two DOWNs from row 0 reach row 2, and UP goes back to 1.
        assertEquals(2, menuIndex(0));
        press(UP);
        assertEquals(1, menuIndex(0));
        press(DOWN);
        pressFor(FIRE, MainMenuScreen.class); // Opcje
        pressFor(RIGHT_SOFT, PlayScreen.class);
        press(DOWN);
        pressFor(LEFT_SOFT, HelpScreen.class); // Pomoc
    }

    @Test
    public void newGameOverSavedProgressWarnsFirst() throws Exception {
        // Flags 2 on the first item of stage 0 counts as progress, so the new-game row asks first.
        GameScreen2.slotTable[0][0].flags = 2;
        postFor(22, PlayScreen.class);
        press(DOWN);
        press(DOWN); // more games, resume, new game
        MenuScreen warning = pressFor(FIRE, MenuScreen.class);
        assertTrue(shows(Slot.localizedText(21)));
        pressFor(RIGHT_SOFT, PlayScreen.class);
        // Declining leaves the progress as it was.
        assertEquals(2, GameScreen2.slotTable[0][0].flags);

        pressFor(FIRE, MenuScreen.class);
        pressFor(LEFT_SOFT, GameScreen.class);
        assertEquals(0, GameScreen2.currentStage);
        // Confirming starts over at stage 0, with that item back at flags 1.
        assertEquals(1, GameScreen2.slotTable[0][0].flags);
    }

    @Test
    public void optionsToggleSoundAndChangeTheLanguage() throws Exception {
        postFor(32, MainMenuScreen.class);
        boolean music = GameScreen2.musicOn;
        press(FIRE);
        assertEquals(!music, GameScreen2.musicOn);
        // Byte 1 of the saved record holds the sound setting: 1 for on and 0 for off.
        assertEquals(music ? 0 : 1, saved()[1]);

        press(DOWN);
        pressFor(FIRE, SettingsScreen.class); // Język
        press(DOWN);
        pressFor(FIRE, MainMenuScreen.class); // Русский
        // Russian is language 3, stored in byte 0, and the sound label then reads in Russian.
        assertEquals(3, GameScreen2.language);
        assertEquals(3, saved()[0]);
        assertTrue(shows("Звук"));
    }

    @Test
    public void helpAndAboutShowTheirTextsPageByPage() throws Exception {
        postFor(22, PlayScreen.class);
        press(DOWN);
        press(DOWN);
        press(DOWN);
        HelpScreen help = pressFor(FIRE, HelpScreen.class);
        Animator text = (Animator) get(HelpScreen.class, help, "text");
        // The help text starts with text 49 and a blank line.
        assertTrue(((String) get(Animator.class, text, "text")).startsWith(Slot.localizedText(49) + "\n\n"));
        assertTrue(shows(Slot.localizedText(7)));
        press(RIGHT);
        // RIGHT and LEFT turn the panel's page, so the help text needs more than one page at 240
        // by 320.
        assertEquals(1, get(Animator.class, text, "page"));
        press(LEFT);
        assertEquals(0, get(Animator.class, text, "page"));

        pressFor(RIGHT_SOFT, PlayScreen.class);
        press(DOWN);
        InfoScreen about = pressFor(FIRE, InfoScreen.class);
        text = (Animator) get(InfoScreen.class, about, "text");
        assertEquals(Slot.localizedText(20), get(Animator.class, text, "text"));
        assertTrue(shows(Slot.localizedText(8)));
        press(RIGHT);
        assertEquals(1, get(Animator.class, text, "page"));
        pressFor(RIGHT_SOFT, PlayScreen.class);
    }
}
