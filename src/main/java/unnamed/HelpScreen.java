/*
 * Builds a full-screen page from a tiled background, a scrolling block of text and a bottom-right
 * softkey button. The constructor creates the three widgets. show registers them with the scene
 * manager and routes the left, right and right-softkey keys to them. layout sizes and places them
 * for the current screen, and release drops the references.
 */
package unnamed;

/**
 * Scrolling help text page with a back button.
 */
public final class HelpScreen extends Widget {

	private Picture background;
	
	private AnimatedSprite homeButton;
	
	private Animator text;
	
	public HelpScreen() {
		background = new Picture(
			GameScreen2.getSprite(GameScreen2.bgTile),
			0,
			GameScreen2.screenWidth,
			GameScreen2.screenHeight);
		homeButton = new AnimatedSprite(
			GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 2);
		// Eight localized strings are joined into one, with a blank line (two newlines) between
		// each pair, and passed to the scroller as a single text.
		text = new Animator(
			Slot.localizedText(49).concat("\n\n").concat(
			Slot.localizedText(37)).concat("\n\n").concat(
			Slot.localizedText(22)).concat("\n\n").concat(
			Slot.localizedText(23)).concat("\n\n").concat(
			Slot.localizedText(35)).concat("\n\n").concat(
			Slot.localizedText(36)).concat("\n\n").concat(
			Slot.localizedText(47)).concat("\n\n").concat(
			Slot.localizedText(48))
			,
			7);
		
		// Per Widget, pressEvent is posted by the dispatch methods (key input), while selectEvent
		// is posted by onPress (a touch on the widget).
		homeButton.pressEvent = new Command((short) 22);
		homeButton.selectEvent = new Command((short) 8);
	}
	
	public final void show() {
		GameScreen2.sceneManager.addView(background);
		GameScreen2.sceneManager.addView(text);
		GameScreen2.sceneManager.addView(homeButton);

		GameScreen2.sceneManager.leftTarget = text;
		GameScreen2.sceneManager.rightTarget = text;
		GameScreen2.sceneManager.rightSoftTarget = homeButton;
	}
	
	public final void layout() {
		background.setWidth(GameScreen2.screenWidth);
		background.setHeight(GameScreen2.screenHeight);
		// The button's own width and height set the offset, so it always sits flush against the
		// bottom-right corner whatever the screen size.
		homeButton.setPosition(
			GameScreen2.screenWidth - homeButton.width,
			GameScreen2.screenHeight - homeButton.height);
	}
	
	public final void release() {
		background = null;
		homeButton = null;
		text = null;
	}
	
}
