/*
 * Drives a first start through static phone helpers: two splash screens, a language choice that is
 * checked in memory and in saved data, then a posted event that must lead through options and
 * loading to play.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static unnamed.Phone.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstStartShowsTheLanguageListThenSavedProgressAsksForSound() throws Exception {
        boot();
        SplashScreen logo = view(SplashScreen.class);
        press(FIRE);
        // Waits for a new SplashScreen instance, so the second FIRE reaches the next splash rather
        // than the first.
        waitFor(() -> view(SplashScreen.class) != logo && view(SplashScreen.class) != null);
        press(FIRE);
        waitForView(SettingsScreen.class);
        assertEquals(0, GameScreen2.language);

        press(FIRE); // Polski
        waitForView(MainMenuScreen.class);
        assertEquals(1, GameScreen2.language);
        // The chosen language must also be stored as the first saved value.
        assertEquals(1, saved()[0]);

        // the same check a restart makes after the splashes
        post(51);
        waitForView(OptionsScreen.class);
        press(FIRE);
        assertNotNull(waitForView(LoadingScreen.class));
        waitForView(PlayScreen.class);
    }
}
