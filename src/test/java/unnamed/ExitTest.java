/*
 * Checks that the right softkey on the play menu brings up the exit prompt, that the right softkey
 * there returns with the game loop still running, and that the left softkey ends the loop.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitPromptReturnsOnNoAndQuitsOnYes() throws Exception {
        boot();
        postFor(22, PlayScreen.class);
        pressFor(RIGHT_SOFT, ResultScreen.class);
        assertTrue(shows(Slot.localizedText(2)));
        pressFor(RIGHT_SOFT, PlayScreen.class);
        assertFalse(ended());
        pressFor(RIGHT_SOFT, ResultScreen.class);
        press(LEFT_SOFT);
        waitFor(Phone::ended);
    }
}
