/*
 * Shows one of two logo layouts chosen by type, and once more than 3500 ms have passed since show,
 * each update call posts command 2. Type 0 builds a logo, a caption, a full-screen colored
 * background and a bottom bar sized to the caption; type 1 builds only a logo and a background.
 * Every piece that is built gets the given command as both press and select event, and show routes
 * fire and both soft keys to the logo.
 */
package unnamed;

// Logo splash screen; posts command 2 after 3.5 s
public final class SplashScreen extends Widget {
    private Picture logo;
    private Picture caption;
    private Background backdrop;
    private Background bottomBar;
    private long startTime;

    public SplashScreen(final byte type, final Command command) {
        if(type == 0) {
            this.logo = new Picture(GameScreen2.getSprite(GameScreen2.dordalixLogo));
            this.caption = new Picture(GameScreen2.getSprite(GameScreen2.dordalixDeLogo));
            this.backdrop = new Background(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight, 16678955);
            // The bar is 10 pixels taller than the caption and ends at the screen bottom; layout
            // recomputes it the same way.
            this.bottomBar = new Background(0, GameScreen2.screenHeight - this.caption.height - 10, GameScreen2.screenWidth, this.caption.height + 10, 16777215);
            this.logo.pressEvent = command;
            this.caption.pressEvent = command;
            this.backdrop.pressEvent = command;
            this.bottomBar.pressEvent = command;
            this.logo.selectEvent = command;
            this.caption.selectEvent = command;
            this.backdrop.selectEvent = command;
            this.bottomBar.selectEvent = command;
            return;
        }
        if(type == 1) {
            this.logo = new Picture(GameScreen2.getSprite(GameScreen2.mobileForceLogo));
            this.backdrop = new Background(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight, 16777215);
            this.logo.pressEvent = command;
            this.backdrop.pressEvent = command;
            this.logo.selectEvent = command;
            this.backdrop.selectEvent = command;
        }
    }

    public final void show() {
        GameScreen2.sceneManager.addView(this.backdrop);
        GameScreen2.sceneManager.addView(this.bottomBar);
        GameScreen2.sceneManager.addView(this.logo);
        GameScreen2.sceneManager.addView(this.caption);
        GameScreen2.sceneManager.fireTarget = this.logo;
        GameScreen2.sceneManager.leftSoftTarget = this.logo;
        GameScreen2.sceneManager.rightSoftTarget = this.logo;
        this.startTime = System.currentTimeMillis();
    }

    public final void layout() {
        this.backdrop.setWidth(GameScreen2.screenWidth);
        this.backdrop.setHeight(GameScreen2.screenHeight);
        this.logo.centerOnScreen();
        // Only type 0 creates the bar and caption, so this check skips them for type 1.
        if(this.bottomBar != null && this.caption != null) {
            this.bottomBar.setWidth(GameScreen2.screenWidth);
            this.bottomBar.setHeight(this.caption.height + 10);
            this.bottomBar.setPosition(0, GameScreen2.screenHeight - this.caption.height - 10);
            // The bar is placed first so that centerOn centers the caption inside the bar's
            // current bounds.
            this.caption.centerOn(this.bottomBar);
        }
    }

    public final void update() {
        if(System.currentTimeMillis() - this.startTime > 3500L) {
            GameScreen2.postEvent(new Command((short)2));
        }
    }

    public final void release() {
        this.logo = null;
        this.caption = null;
        this.backdrop = null;
        this.bottomBar = null;
    }
}
