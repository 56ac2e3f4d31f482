/*
 * Builds a page with a tiled background, one localized text shown in a scroller, and a
 * bottom-right back button. The constructor creates the widgets, show registers them and routes
 * the left, right and right-softkey keys, layout fits them to the screen, and release drops them.
 */
package unnamed;

/**
 * Scrolling text page with a back button.
 */
public final class InfoScreen extends Widget {

	private Picture background;
	
	private AnimatedSprite backButton;
	
	private Animator text;
	
	public InfoScreen() {
		background = new Picture(
			GameScreen2.getSprite(GameScreen2.bgTile),
				0,
				GameScreen2.screenWidth,
				GameScreen2.screenHeight);
		backButton = new AnimatedSprite(GameScreen2.getSprite(
			GameScreen2.softkeysSpriteIndex), 2);
		// Unlike the help page, the scroller gets a single localized string with nothing joined to
		// it.
		text = new Animator(Slot.localizedText(20),
			8);
		
		backButton.pressEvent = new Command((short) 22);
		backButton.selectEvent = new Command((short) 8);
	}
	
	public final void show() {
		GameScreen2.sceneManager.addView(background);
		GameScreen2.sceneManager.addView(text);
		GameScreen2.sceneManager.addView(backButton);
		
		GameScreen2.sceneManager.leftTarget = text;
		GameScreen2.sceneManager.rightTarget = text;
		GameScreen2.sceneManager.rightSoftTarget = backButton;
	}
	
	public final void layout() {
		background.setWidth(GameScreen2.screenWidth);
		background.setHeight(GameScreen2.screenHeight);
		// Pinned to the bottom-right corner using the button's own size.
		backButton.setPosition(
			GameScreen2.screenWidth - backButton.width,
			GameScreen2.screenHeight - backButton.height);
	}
	
	public final void release() {
		background = null;
		backButton = null;
		text = null;
	}
	
}
