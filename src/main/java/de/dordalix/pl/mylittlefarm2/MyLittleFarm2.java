/*
 * MIDlet entry point that creates the game canvas once, shows it and resumes the game on start,
 * pauses the game on pause, and on destroy asks the canvas to exit before notifying the platform.
 */
package de.dordalix.pl.mylittlefarm2;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen2;

public class MyLittleFarm2 extends MIDlet {
	private GameScreen2 game = new GameScreen2(this);
    
    public final void startApp() {
        
        // -- Set the cavnas as the current display
        Display.getDisplay(this).setCurrent(game);
        
        GameScreen2.resumeGame();
    }

	public final void pauseApp() {
        GameScreen2.pauseGame();
    }

    public final void destroyApp(boolean unconditional) {
        
        if (game != null) {
            game.requestExit();
        }
        notifyDestroyed();
    }
}
