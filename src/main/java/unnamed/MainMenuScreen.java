/*
 * Builds the main menu page. It holds a background, a title header, a Bobber panel, a two-row
 * ItemMenu with id 2, a footer softkey and a bottom-right home button. show registers the widgets
 * and routes fire, left-softkey, up and down input to the menu and the right softkey to the home
 * button. layout places the header above the menu when orientation is 0 and at the right edge
 * otherwise, sizing the menu from the space left over.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * Main menu page with an item menu.
 */
public final class MainMenuScreen extends Widget {

	private Picture background;
	
	private Picture header;
	
	/**
	 * Menu items.
	 */
	private ItemMenu menu;

	private AnimatedSprite footer;
	
	private AnimatedSprite homeButton;
	
	private Bobber infoPanel;
	
	public MainMenuScreen() {
		background = new Picture(
			GameScreen2.getSprite(GameScreen2.bgTile),
				0,
				GameScreen2.screenWidth,
				GameScreen2.screenHeight);
		menu = new ItemMenu((byte) 2);
		
		Sprite icons = GameScreen2.getSprite(GameScreen2.menuIconsSpriteIndex);
		// The first row's icon is a ToggleSprite given two code-26 commands carrying false and
		// true, plus the current music flag. Its null row command leaves the toggle's own
		// pressEvent in place.
		menu.addItem(
			new Label(Slot.localizedText(10)),
			new ToggleSprite(icons,
				new Command((short) 26, new Boolean(false)),
				new Command((short) 26, new Boolean(true)),
				GameScreen2.musicOn),
			null);
		// The second row's command becomes the press event of both its icon and its label.
		menu.addItem(
			new Label(Slot.localizedText(11)),
			new AnimatedSprite(icons,
				1
			),
			new Command((short) 34));
		
		footer = new AnimatedSprite(GameScreen2.getSprite(
			GameScreen2.softkeysSpriteIndex), 0);
		footer.selectEvent = new Command((short) 2);
		homeButton = new AnimatedSprite(GameScreen2.getSprite(
			GameScreen2.softkeysSpriteIndex), 2);
		homeButton.pressEvent = new Command((short) 22);
		homeButton.selectEvent = new Command((short) 8);

		header = new Picture(GameScreen2.getSprite(
			GameScreen2.splashTitle));
		
		infoPanel = new Bobber();
	}
	
	public final void show() {
		GameScreen2.sceneManager.addView(background);
		GameScreen2.sceneManager.addView(header);
		GameScreen2.sceneManager.addView(infoPanel);
		GameScreen2.sceneManager.addView(menu);
		GameScreen2.sceneManager.addView(footer);
		GameScreen2.sceneManager.addView(homeButton);

		GameScreen2.sceneManager.fireTarget = menu;
		GameScreen2.sceneManager.leftSoftTarget = menu;
		GameScreen2.sceneManager.upTarget = menu;
		GameScreen2.sceneManager.downTarget = menu;
		GameScreen2.sceneManager.rightSoftTarget = homeButton;
	}
	
	public final void layout() {
		background.setWidth(GameScreen2.screenWidth);
		background.setHeight(GameScreen2.screenHeight);

		if (GameScreen2.orientation == 0) {
			header.setPosition(0, 0);
			// With c as the frame corner width, the menu is inset 2c on each side and starts below
			// the header plus room for the arrow above it. Example: a 240x320 screen, header 80,
			// arrow 10, footer 30 and c=8 give x=16, y=90, width 208 and height 184.
			menu.setPosition(menu.border.topLeft.width << 1, header.height + menu.nextArrow.height);
			menu.setWidth(GameScreen2.screenWidth - (menu.border.topLeft.width << 2));
			menu.setHeight(GameScreen2.screenHeight - header.height - menu.nextArrow.height
				- footer.height - (menu.border.topLeft.width << 1));
			infoPanel.setPosition(GameScreen2.screenWidth - header.width / 2, header.y);
		} else {
			// In the other orientation, the header hugs the right edge and the menu fills the
			// remaining width less 2c on the left and a c/2 gap. Example: screen width 320, header
			// 120 and c=8 give a menu width of 180.
			header.setPosition(GameScreen2.screenWidth - header.width, 0);
			menu.setPosition(menu.border.topLeft.width << 1, menu.nextArrow.height + (menu.border.topLeft.width / 2));
			menu.setWidth(GameScreen2.screenWidth - header.width - (menu.border.topLeft.width << 1) - (menu.border.topLeft.width / 2));
			menu.setHeight(GameScreen2.screenHeight - menu.nextArrow.height
				- (menu.border.topLeft.width << 1) - footer.height);
			infoPanel.setPosition(header.centerX(), header.y + header.height);
		}
		// The footer is pinned bottom-left and the home button bottom-right, each using its own
		// height.
		footer.setPosition(0, GameScreen2.screenHeight - footer.height);
		homeButton.setPosition(
			GameScreen2.screenWidth - homeButton.width,
			GameScreen2.screenHeight - homeButton.height);
	}
	
	public final void release() {
		background = null;
		header = null;
		menu = null;
		footer = null;
		homeButton = null;
		infoPanel = null;
	}
	
}
