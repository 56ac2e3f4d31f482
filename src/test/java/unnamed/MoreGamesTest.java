/*
 * Boots with a descriptor whose first more-games link is empty and checks that two links remain.
 * It checks that RIGHT and LEFT change the banner and the index, and that FIRE hands the chosen
 * link to the platform and ends the game loop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static unnamed.Phone.*;

import org.junit.Test;

public class MoreGamesTest {

    private static Object banner(HudScreen screen) {
        return get(Picture.class, get(HudScreen.class, screen, "hint"), "image");
    }

    @Test
    public void bannersTurnAndFireOpensTheLinkAndExits() throws Exception {
        boot("src/test/resources/empty-link.jad"); // MoreGamesURL1: empty
        postFor(22, PlayScreen.class);
        assertEquals(2, GameScreen2.moreGamesLinks.size());

        HudScreen screen = pressFor(FIRE, HudScreen.class);
        assertSame(GameScreen2.getImage(GameScreen2.moreGamesBase + 1), banner(screen));
        screen = pressFor(RIGHT, HudScreen.class);
        assertSame(GameScreen2.getImage(GameScreen2.moreGamesBase + 2), banner(screen));
        screen = pressFor(LEFT, HudScreen.class);
        assertEquals(0, GameScreen2.moreGamesIndex);

        press(FIRE);
        waitFor(Phone::ended);
        // Phone's proxy records each platformRequest URL in requests.
        assertEquals("http://localhost/games/2", requests.get(0));
    }
}
