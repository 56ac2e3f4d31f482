/*
 * Runs a Java ME game canvas that owns the game thread, a lazily loaded registry of images,
 * sprites and animation players, the farm progress table and the saved settings record. Key,
 * pointer, visibility and size callbacks either set input flags directly or post Command objects
 * to a shared queue. The run loop drains that queue once per frame: it switches screens, toggles
 * music, saves progress, and pauses or resumes the scene. Each frame also dispatches buffered keys
 * to the scene's targets, generates auto-repeat for held arrows, updates and paints the scene,
 * then sleeps so a frame lasts at least 50 ms. Screen changes clear every cached image, sprite and
 * animation before the new view is created, so each view loads only what it asks for.
 */
package unnamed;

import de.dordalix.pl.mylittlefarm2.MyLittleFarm2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameScreen2 extends GameCanvas implements Runnable
{

    /**
     * Language index; event 21 sets it, and it is the first byte of the saved record.
     */
    public static byte language = 0;

    // numeric image indexes
    public static short moreGamesBase;
    /**
     * Image registry indexes for the slot table rows, handed out by addImageEntry in loadResources
     * and passed to the Slot constructors; they are only valid after loadResources has run.
     */
    private static short growing0Image;
    private static short growing1Image;
    private static short growing2Image;
    private static short growing3Image;
    private static short growing4Image;
    private static short animals0Image;
    private static short animals1Image;
    private static short animals2Image;
    private static short animals3Image;
    private static short animals4Image;
    private static short power0Image;
    private static short power1Image;
    private static short power2Image;
    private static short power3Image;
    private static short power4Image;
    private static short house0Image;
    private static short house1Image;
    private static short house2Image;
    private static short house3Image;
    private static short house4Image;

    // numeric sprite indexes
    public static short menuIconHighlight;
    /**
     * Sprite registry indexes returned by addSpriteEntry; views resolve them with getSprite, which
     * builds the Sprite on first use after each clearCaches.
     */
    public static short menuIconsSpriteIndex;
    public static short softkeysSpriteIndex;
    public static short dordalixLogo;
    public static short dordalixDeLogo;
    public static short mobileForceLogo;
    public static short splashCowHead;
    public static short splashCowBody;
    public static short splashTitle;
    public static short splashGrass;

    /**
     * Tile and scene sprite indexes, all registered with a 0x0 frame size, so each becomes a
     * single-frame Sprite covering the whole image.
     */
    public static short bgTile;

    public static short borderSpriteIndex;
    public static short scrollButtonsSpriteIndex;
    public static short farmImage;
    public static short farmGrassImage;
    public static short farmHillsImage;
    public static short townImage;
    public static short townShop0Image;
    public static short townShop1Image;
    public static short townShop2Image;
    public static short townShop3Image;
    public static short padlockImage;
    public static short soldImage;
    public static short avatarSpriteIndex;
    public static short timebarSpriteIndex;
    public static short miniOrbsSpriteIndex;

    public static short cursorArrowsSpriteIndex;
    public static short explosionSpriteIndex;
    public static short hourglassImage;
    private static short fontSpriteIndex;
    private static short font2SpriteIndex;

    public static short matchEffectSpriteIndex;
    public static short orbsSpriteIndex;

    public static short miniOrbFontSpriteIndex;
    public static short boardBgTileImage;
    public static short hudBgTileImage;

    // numeric indexes of animated fonts
    public static short fontSpriteIndexCache = 0;
    /**
     * Animation registry indexes for the two fonts; the initial 0 and 1 equal what
     * addAnimationEntry returns, because the fonts are the first and second animation entries, and
     * loadResources reassigns them with the same values.
     */
    public static short font2SpriteIndexCache = 1;

    // frame rate information
    private long frameStartTime;
    /**
     * Per-frame timing values in milliseconds from System.currentTimeMillis; frameDuration decides
     * how long run sleeps to keep a 50 ms frame.
     */
    private long frameEndTime;
    private long frameDuration;


    /**
     * Static so that the static event and persistence helpers can reach the MIDlet for app
     * properties, platformRequest and destroyApp.
     */
    private static MyLittleFarm2 midlet;
    /**
     * Null until the first showNotify; later showNotify calls resume the game instead of starting
     * a second thread.
     */
    private Thread gameThread;
    /**
     * Loop condition of run; once set, the loop ends after its current frame, music is released
     * and the MIDlet is destroyed.
     */
    private boolean quitRequested;
    /**
     * FIFO of Command objects that also serves as its own lock; any thread appends through
     * postEvent and only the game loop removes entries.
     */
    private static Vector eventQueue;

    /** Flag that the application is paused */
    private boolean paused = false;

    /** Orientation of device's screen (0=portrait, 1=landscape) */
    public static byte orientation;

    /** Width of the device screen */
    public static int screenWidth;

    /** Height of the device screen */
    public static int screenHeight;

    /** X coordinate of the center of the drawable region */
    public static int centerX;

    /** Y coordinate of the center of the drawable region */
    public static int centerY;

    // flags for buffered keys
    private boolean leftPending;
    /**
     * Pending flags mean "dispatch once in the next frame"; key handlers, queued key events and
     * auto-repeat set them, and run clears each after dispatch.
     */
    private boolean rightPending;
    private boolean upPending;
    private boolean downPending;
    private boolean okPending;
    private boolean softLeftPending;
    private boolean softRightPending;

    // key hold flags
    private boolean upHeld;
    /**
     * Held flags stay true from press to release and drive the auto-repeat block at the end of
     * each frame.
     */
    private boolean downHeld;
    private boolean leftHeld;
    private boolean rightHeld;

    // counters

    /** Counts how often a key is already held. Used for repeat events */
    private int upRepeatCounter;
    /**
     * Frame counters for auto-repeat; a press sets them to -5 so the first repeat comes later than
     * the following ones.
     */
    private int downRepeatCounter;
    private int leftRepeatCounter;
    private int rightRepeatCounter;

    /**
     * Created in loadResources; randomInt and nextRandom fail if they are called before that.
     */
    private static Random random;

    // more games members

    /** List of more games links */
    public static Vector moreGamesLinks;

    /** Currently selected more games link */
    public static int moreGamesIndex = 0;
    /** Set from a boolean application property */
    public static boolean appFlagEnabled = false;

    /**
     * Back-buffer Graphics of the GameCanvas, fetched in run after loadResources; flushGraphics
     * copies it to the display.
     */
    private Graphics screenGraphics;
    /**
     * Holds the current views and the targets that buffered keys are dispatched to; it is
     * recreated only in loadResources and emptied with clear on every screen change.
     */
    public static Scene sceneManager;
    /**
     * Registries of Object[] tuples whose position is the index handed out by the add methods; the
     * loaded object slot stays null until first use and is nulled again by clearCaches.
     */
    private static Vector imageEntries, spriteEntries, animationEntries;
    public static Hashtable resourceCache;
    /**
     * Plays the registered MIDI clips; clip 0 is the one the screen switches check with isPlaying
     * before restarting music.
     */
    public static SoundPlayer musicPlayer;
    /**
     * Stored as the third byte of the save record; it is read by loadProgress and written back
     * unchanged by saveProgress.
     */
    private static boolean optionFlag;
    /**
     * Music setting from event 26, persisted as the second byte of the save record.
     */
    public static boolean musicOn;

    // gameboard attributes
    public static Slot[][] slotTable;

    // game state attributes
    public static Slot selectedItem;
    /**
     * Column of slotTable being played, 0 to 4; advanceStage raises it and saveProgress stores
     * only this column's flags.
     */
    public static byte currentStage;
    public static byte selectedShop;
    /**
     * Set by advanceStage once the house slot of the last stage (column 4) is done.
     */
    public static boolean stageComplete;
    /**
     * Intro flags: event 36 sets all of them for a new game and event 42 clears all of them when
     * resuming.
     */
    public static boolean showFarmIntro;
    public static boolean showCareerIntro;
    public static boolean showTownIntro;
    /**
     * One intro flag per town shop, indexed like selectedShop is expected to be, 0 to 3.
     */
    public static boolean[] showShopIntro = new boolean[4];
    public static boolean showMiniGameIntro;


    /**
     * Calls super(false) so the GameCanvas still delivers key events to keyPressed and
     * keyReleased; the queue is created here because hideNotify or sizeChanged may post events
     * before run starts.
     */
    public GameScreen2(MyLittleFarm2 midlet)
    {
        super(false);

        GameScreen2.midlet = midlet;
        // Starts with room for 10 commands and grows by 10.
        eventQueue = new Vector(10, 10);
        resourceCache = new Hashtable(10);

        // enter full screen mode
        setFullScreenMode(true);

        // initialize attributes
        quitRequested = false;
    }


    /**
     * Registers all images, sprites, fonts and sounds and sets up the
     * initial game state.
     */
    private void loadResources()
    {
        // initialize data structures
        imageEntries = new Vector(100, 50);
        // The three registries must exist before any add call below; each index is simply the
        // registry size at the moment of registration.
        spriteEntries = new Vector(100, 50);
        animationEntries = new Vector(2, 1);

        // register images; indexes are handed out in registration order
        moreGamesBase = addImageEntry("game1.png");
        // game2 and game3 get moreGamesBase + 1 and + 2; the more-games loop depends on these
        // three images being registered back to back.
        addImageEntry("game2.png");
        addImageEntry("game3.png");

        // Row 0 of slotTable uses these five images, one per stage column.
        this.growing0Image = addImageEntry("growing_0.png");
        this.growing1Image = addImageEntry("growing_1.png");
        this.growing2Image = addImageEntry("growing_2.png");
        this.growing3Image = addImageEntry("growing_3.png");
        this.growing4Image = addImageEntry("growing_4.png");

        this.animals0Image = addImageEntry("animals_0.png");
        this.animals1Image = addImageEntry("animals_1.png");
        this.animals2Image = addImageEntry("animals_2.png");
        this.animals3Image = addImageEntry("animals_3.png");
        this.animals4Image = addImageEntry("animals_4.png");

        this.power0Image = addImageEntry("power_0.png");
        this.power1Image = addImageEntry("power_1.png");
        this.power2Image = addImageEntry("power_2.png");
        this.power3Image = addImageEntry("power_3.png");
        this.power4Image = addImageEntry("power_4.png");

        this.house0Image = addImageEntry("house_0.png");
        this.house1Image = addImageEntry("house_1.png");
        this.house2Image = addImageEntry("house_2.png");
        this.house3Image = addImageEntry("house_3.png");
        this.house4Image = addImageEntry("house_4.png");


        // create sprites from images
        // order of arguments is: imageindex, frame width, frame height (0 = whole image)

        // assign and import fonts
        this.fontSpriteIndex = addSpriteEntry(
                addImageEntry("font.png"), 9, 13);
        // Each call registers the image first and then a sprite entry pointing at that image
        // index; 9x13 cuts the font image into frames of that size.
        this.font2SpriteIndex = addSpriteEntry(
                addImageEntry("font2.png"), 9, 13);

        // assign and import softkeys
        this.softkeysSpriteIndex = addSpriteEntry(
                addImageEntry("softkeys.png"), 32, 32);

        this.menuIconsSpriteIndex = addSpriteEntry(
                addImageEntry("menu_icons.png"), 32, 32);

        this.borderSpriteIndex = addSpriteEntry(
                addImageEntry("border.png"), 13, 13);

        this.scrollButtonsSpriteIndex = addSpriteEntry(
                addImageEntry("scroll_buttons.png"), 32, 32);

        this.avatarSpriteIndex = addSpriteEntry(
                addImageEntry("avatar.png"), 34, 36);

        this.timebarSpriteIndex = addSpriteEntry(
                addImageEntry("timebar.png"), 13, 13);

        this.miniOrbsSpriteIndex = addSpriteEntry(
                addImageEntry("miniorbs.png"), 19, 19);

        this.miniOrbFontSpriteIndex = addSpriteEntry(
                addImageEntry("miniorb_font.png"), 9, 9);

        this.cursorArrowsSpriteIndex = addSpriteEntry(
                addImageEntry("cursor_arrows.png"), 6, 11);

        this.explosionSpriteIndex = addSpriteEntry(
                addImageEntry("explosion.png"), 35, 35);

        this.matchEffectSpriteIndex = addSpriteEntry(
                addImageEntry("match_effect.png"), 25, 25);

        this.orbsSpriteIndex = addSpriteEntry(
                addImageEntry("orbs.png"), 25, 25);

        // setup main menu and misc images
        this.dordalixLogo = addSpriteEntry(
                addImageEntry("softgameslogo.png"), 0, 0);
        // A 0x0 frame size makes getSprite create a single-frame Sprite from the whole image.
        this.dordalixDeLogo = addSpriteEntry(
                addImageEntry("softgamesde.png"), 0, 0);
        this.mobileForceLogo = addSpriteEntry(
                addImageEntry("mobileforce.png"), 0, 0);

        this.splashCowHead = addSpriteEntry(
                addImageEntry("splash_cow_head.png"), 0, 0);
        this.splashCowBody = addSpriteEntry(
                addImageEntry("splash_cow_body.png"), 0, 0);

        // Entries whose index is not stored still take a slot in both registries, so adding,
        // moving or removing one shifts every index registered after it.
        addSpriteEntry(addImageEntry("splash_fence_board.png"), 0, 0);
        addSpriteEntry(addImageEntry("splash_fence_pillar.png"), 0, 0);
        addSpriteEntry(addImageEntry("splash_fence_pillar2.png"), 0, 0);
        addSpriteEntry(addImageEntry("splash_girl.png"), 0, 0);
        addSpriteEntry(addImageEntry("splash_boy.png"), 0, 0);
        addSpriteEntry(addImageEntry("splash_ostrich.png"), 0, 0);
        addSpriteEntry(addImageEntry("splash_pig.png"), 0, 0);

        this.splashTitle = addSpriteEntry(
                addImageEntry("splash_title.png"), 0, 0);

        addSpriteEntry(addImageEntry("splash_hill.png"), 0, 0);
        this.splashGrass = addSpriteEntry(
                addImageEntry("splash_grass.png"), 0, 0);
        addSpriteEntry(addImageEntry("splash_house.png"), 0, 0);
        addSpriteEntry(addImageEntry("splash_windmill.png"), 0, 0);

        this.menuIconHighlight = addSpriteEntry(
                addImageEntry("menu_icon_hl.png"), 0, 0);

        this.bgTile = addSpriteEntry(
                addImageEntry("bg_tile.png"), 0, 0);
        this.boardBgTileImage = addSpriteEntry(
                addImageEntry("board_bg_tile.png"), 0, 0);
        this.hudBgTileImage = addSpriteEntry(
                addImageEntry("hud_bg_tile.png"), 0, 0);

        this.farmImage = addSpriteEntry(
                addImageEntry("farm.png"), 0, 0);
        this.farmGrassImage = addSpriteEntry(
                addImageEntry("farm_grass.png"), 0, 0);
        this.farmHillsImage = addSpriteEntry(
                addImageEntry("farm_hills.png"), 0, 0);

        this.townImage = addSpriteEntry(
                addImageEntry("town.png"), 0, 0);
        this.townShop0Image = addSpriteEntry(
                addImageEntry("town_shop_0.png"), 0, 0);
        this.townShop1Image = addSpriteEntry(
                addImageEntry("town_shop_1.png"), 0, 0);
        this.townShop2Image = addSpriteEntry(
                addImageEntry("town_shop_2.png"), 0, 0);
        this.townShop3Image = addSpriteEntry(
                addImageEntry("town_shop_3.png"), 0, 0);

        this.padlockImage = addSpriteEntry(
                addImageEntry("padlock.png"), 0, 0);
        this.soldImage = addSpriteEntry(
                addImageEntry("sold.png"), 0, 0);
        this.hourglassImage = addSpriteEntry(
                addImageEntry("hourglass.png"), 0, 0);


        // cache animated fonts
        this.fontSpriteIndexCache = addAnimationEntry(
                this.fontSpriteIndex);
        // The fonts are wrapped in AnimationPlayer entries so each font sprite is shared through
        // one cached player per font.
        this.font2SpriteIndexCache = addAnimationEntry(
                this.font2SpriteIndex);

        // setup sound data
        musicPlayer = new SoundPlayer();
        // Clip ids 0 to 2 are the numbers passed later to isPlaying and the other SoundPlayer
        // calls; the third argument is passed through as given.
        musicPlayer.registerClip(0, "/music.mid", -1);
        musicPlayer.registerClip(1, "/match3.mid", 1);
        musicPlayer.registerClip(2, "/match4.mid", 1);

        // import more game links
        moreGamesLinks = new Vector(3);
        // Reads the MoreGamesURL1 to MoreGamesURL3 properties; any property that is missing or
        // equals "empty" in any case adds nothing to the list.
        for (int ii = 0; ii < 3;ii++)
        {
            try
            {
                // first check app properties for a match
                String linkUrl;
                // Each exception is swallowed per link, so one failing property does not stop the
                // remaining ones from being read.
                if ((linkUrl = midlet.getAppProperty(
                        "MoreGamesURL" + (ii + 1))) != null
                        && !linkUrl.toLowerCase().equals("empty"))
                {
                    Object[] imageData = new Object[2];
                    imageData[0] = linkUrl;
                    // The image index follows the property number and not the list position; e.g.
                    // if only properties 1 and 3 are set, the list holds two entries with images
                    // moreGamesBase + 0 and moreGamesBase + 2.
                    imageData[1] = new Byte((byte)(moreGamesBase + ii));
                    moreGamesLinks.addElement(imageData);
                }
            }
            catch (Exception ignored)
            {
            }
        }

        // a missing application property stops the game,
        // unless the resource check below finds the key
        try
        {
            // The key text is built from a byte array; it is both the property name read below and
            // the text passed to checkResourceFor.
            String checkKey = new String(new byte[] {
                    103, 109, 103, 45, 101,
                    110, 97, 98, 108, 101, 100
            });

            String checkValue;
            // With the property absent, quitRequested becomes true, so run skips its loop entirely
            // and destroys the MIDlet right after loading.
            if ((checkValue = midlet.getAppProperty(checkKey)) == null)
            {
                appFlagEnabled = false;
                quitRequested = true;
            }
            else
            {
                // The flag is true only for the value "true" in any case; any other present value
                // leaves it false but does not request a quit.
                appFlagEnabled = (checkValue.toLowerCase().equals("true"));
                checkResourceFor(checkKey);
            }
        }
        catch (Exception ignored)
        {
        }

        // retrieve display size
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Integer division, so for a 240x320 screen the center is (120, 160); an odd width such as
        // 175 gives 87.
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;

        // portrait (0) or landscape (1)
        orientation = (byte)((screenHeight >= screenWidth) ? 0 : 1);

        // create main scene and adjust to device size
        sceneManager = new Scene();
        // The scene takes the full screen size; event 46 repeats this when the size changes.
        sceneManager.setSize(screenWidth, screenHeight);

        // initialize random number generator
        random = new Random();

        // Four rows (growing, animals, house, power images in rows 0 to 3) by five stage columns;
        // each Slot receives the same image index twice, a short from 53 to 72 and two further int
        // values.
        this.slotTable = new Slot[4][5];
        this.slotTable[0][0] = new Slot(
            this.growing0Image, this.growing0Image, (short) 53, 34, -1);
        this.slotTable[0][1] = new Slot(
            this.growing1Image, this.growing1Image, (short) 54, 35, -2);
        this.slotTable[0][2] = new Slot(
            this.growing2Image, this.growing2Image, (short) 55, 32, -14);
        this.slotTable[0][3] = new Slot(
            this.growing3Image, this.growing3Image, (short) 56, 35, -5);
        this.slotTable[0][4] = new Slot(
            this.growing4Image, this.growing4Image, (short) 57, 35, -6);

        // Row 1, one animals image per stage.
        this.slotTable[1][0] = new Slot(
            this.animals0Image, this.animals0Image, (short) 63, 20, 41);
        this.slotTable[1][1] = new Slot(
            this.animals1Image, this.animals1Image, (short) 64, 21, 27);
        this.slotTable[1][2] = new Slot(
            this.animals2Image, this.animals2Image, (short) 65, 20, 29);
        this.slotTable[1][3] = new Slot(
            this.animals3Image, this.animals3Image, (short) 66, 20, 32);
        this.slotTable[1][4] = new Slot(
            this.animals4Image, this.animals4Image, (short) 67, 19, 28);

        // Row 2 is the slot that updateMenuStates keeps locked in the current stage and
        // advanceStage unlocks last.
        this.slotTable[2][0] = new Slot(
            this.house0Image, this.house0Image, (short) 58, 1, 55);
        this.slotTable[2][1] = new Slot(
            this.house1Image, this.house1Image, (short) 59, 0, 90);
        this.slotTable[2][2] = new Slot(
            this.house2Image, this.house2Image, (short) 60, 1, 52);
        this.slotTable[2][3] = new Slot(
            this.house3Image, this.house3Image, (short) 61, 1, 52);
        this.slotTable[2][4] = new Slot(
            this.house4Image, this.house4Image, (short) 62, 1, 43);

        // Row 3, one power image per stage; saveProgress and loadProgress store it before row 2.
        this.slotTable[3][0] = new Slot(
            this.power0Image, this.power0Image, (short) 68, 130, 14);
        this.slotTable[3][1] = new Slot(
            this.power1Image, this.power1Image, (short) 69, 128, 14);
        this.slotTable[3][2] = new Slot(
            this.power2Image, this.power2Image, (short) 70, 127, -23);
        this.slotTable[3][3] = new Slot(
            this.power3Image, this.power3Image, (short) 71, 127, 7);
        this.slotTable[3][4] = new Slot(
            this.power4Image, this.power4Image, (short) 72, 127, 4);
        // Sets the stage 0 states before any saved progress is loaded; loadProgress later
        // overwrites them if a record exists.
        this.updateMenuStates(0);
    }

    /**
     * Reads a bundled resource and clears the quit request if the given
     * key occurs in it.
     * @param key The text to look for.
     */
    private void checkResourceFor(String key)
    {
        // Declared outside the try so the finally block can close it whatever happened while
        // reading.
        InputStream istr = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(500);

        try
        {
            // The resource path is built from a byte array; if the resource does not exist the
            // stream is null, the first readByte throws, the generic catch swallows it and baos
            // stays empty.
            istr = getClass().getResourceAsStream(new String(new byte[] {
                47, 77, 69, 84, 65, 45, 73, 78, 70, 47, 77, 65, 78, 73,
                70, 69, 83, 84, 46, 77, 70
                }));
            DataInputStream dis = new DataInputStream(istr);
            // Copies the stream one byte at a time; the only normal exit is the EOFException at
            // the end of the data.
            while(true)  // the loop ends with an EOFException
            {
                baos.write(dis.readByte());
            }
        }
        catch(EOFException eofe)
        {
            // swallow
        }
        catch(Exception e)
        {
            /* swallow */
        }
        finally
        {
            if(istr != null)
            {
                try
                {
                    istr.close();
                }
                catch(Exception e) {}
            }
        }

        // Converts the bytes with the platform's default encoding before searching.
        String s = baos.toString();
        // Finding the key anywhere in the text clears a pending quit request; not finding it
        // leaves quitRequested exactly as it was.
        if(s.indexOf(key) >= 0)
        {
            quitRequested = false;
        }
    }

    // ---- standard MIDlet behavior ----


    public final void hideNotify()
    {
        // Pauses through the event queue, so the scene and music stop only when the game loop
        // processes event 47.
        super.hideNotify();
        pauseGame();
    }

    public final void showNotify()
    {
        super.showNotify();
        // The first show starts the game thread, so loadResources runs on that thread only after
        // the canvas has become visible.
        if (gameThread == null)
        {
            gameThread = new Thread(this);
            gameThread.start();
        }
        else
        {
            resumeGame();
        }
    }

    /**
     * Posts pause event 47; the handler ignores it when already paused, so posting it repeatedly
     * is harmless.
     */
    public static void pauseGame()
    {
        postEvent(new Command((short) 47));
    }

    /**
     * Posts resume event 48, which does nothing unless the game is paused.
     */
    public static void resumeGame()
    {
        postEvent(new Command((short) 48));
    }

    /**
     * The parameters shadow the static size fields; those fields change only when the loop handles
     * event 46, so painting until then still uses the old size.
     */
    public final void sizeChanged(int screenWidth, int screenHeight)
    {
        // handled by the game loop
        postEvent(new Command((short) 46, new int[] {screenWidth, screenHeight}));
    }

    /**
     * Appends under the queue's lock and silently drops null; a handler running inside the loop
     * can post too, because the lock is reentrant and the drain keeps going until the queue is
     * empty.
     */
    public static void postEvent(Command event)
    {
        synchronized (eventQueue)
        {
            if (event != null) eventQueue.addElement(event);
        }
    }

    /**
     * Paints the whole screen black and shows it immediately.
     */
    private void clearScreen()
    {
        fillBlack(screenWidth, screenHeight);
    }

    private void fillBlack(int screenWidth, int screenHeight)
    {
        // setColor uses only the low 24 bits, so this is plain black; the clip is reset to the
        // full area first so that no earlier clip limits the fill.
        screenGraphics.setColor(0xFF000000);
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
        screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
        flushGraphics();
    }

    /**
     * Loads resources, clears the screen and queues the start-up events, then loops once per frame
     * until quitRequested is set.
     */
    public final void run()
    {
        Command event = null;

        // Must come before the loop: it creates the scene, the slot table and the music player
        // that every frame uses.
        loadResources();

        // fire up graphics system and clear the screen
        screenGraphics = getGraphics();
        clearScreen();

        // Start-up chain: event 49 shows a splash screen carrying event 50, which shows a second
        // splash carrying event 51, which opens SettingsScreen (event 20) or OptionsScreen (event
        // 25) depending on saved progress.
        postEvent(new Command((short) 0));
        postEvent(new Command((short) 49));

        // ---- main game loop ----
        while (!quitRequested)
        {
            // remember frame start to keep the frame rate
            frameStartTime = System.currentTimeMillis();

            // ok pending - dispatch to the fire target
            if (okPending)
            {
                // Each pending flag causes at most one dispatch per frame to the scene's current
                // target; with a null target the input is dropped, but the flag is still cleared.
                if (sceneManager.fireTarget != null)
                {
                    sceneManager.fireTarget.dispatch();
                }
                okPending = false;
            }

            // soft left pending
            if (softLeftPending)
            {
                // Soft key targets are separate fields, so a view can take the soft keys without
                // taking the arrows.
                if (sceneManager.leftSoftTarget != null)
                {
                    sceneManager.leftSoftTarget.dispatchLeftSoft();
                }
                softLeftPending = false;
            }

            // soft right pending
            if (softRightPending)
            {
                if (sceneManager.rightSoftTarget != null)
                {
                    sceneManager.rightSoftTarget.dispatchRightSoft();
                }
                softRightPending = false;
            }

            // up pending
            if (upPending)
            {
                // Arrow dispatches run before this frame's events are handled, so input set by
                // queued key events reaches the targets in the next frame.
                if (sceneManager.upTarget != null)
                {
                    sceneManager.upTarget.dispatchUp();
                }
                upPending = false;
            }

            // down pending
            if (downPending)
            {
                if (sceneManager.downTarget != null)
                {
                    sceneManager.downTarget.dispatchDown();
                }
                downPending = false;
            }
            
            // left pending
            if(leftPending)
            {
                if (sceneManager.leftTarget != null)
                {
                    sceneManager.leftTarget.dispatchLeft();
                }
                leftPending = false;
            }
            
            // right pending
            if(rightPending)
            {
                if (sceneManager.rightTarget != null)
                {
                    sceneManager.rightTarget.dispatchRight();
                }
                rightPending = false;
            }

            // Pause or resume is posted here and handled in the queue drain below, so the state
            // change takes effect in this same frame.
            if (isShown())
            {
                if (paused)
                {
                    resumeGame();
                }
            }
            else if (!paused)
            {
                pauseGame();
            }

            // check event queue
            synchronized (eventQueue)
            {
                // The drain runs until the queue is empty, including events posted while it runs;
                // each event is removed only after its handler returns, so element 0 is always the
                // event being handled.
                while (!eventQueue.isEmpty())
                {
                    // The value field carries the event's payload, and each case casts it to the
                    // type its poster used.
                    event = (Command) (eventQueue.elementAt(0));

                    switch (event.code)
                    {
                        // Also posted by run at start-up, after loadResources.
                        case 0: // clear screen
                        {
                            clearScreen();
                            break;
                        }

                        case 2: // ok pressed
                        {
                            // Queued key events mirror keyPressed but arrive through the queue
                            // instead of setting the flags directly.
                            okPending = true;
                            break;
                        }

                        case 3: // up pressed
                        {
                            upPending = true;
                            upHeld = true;
                            // Starting at -5 with repeats at 3 means the first repeat comes 8
                            // frames after the press (about 400 ms at 50 ms per frame), then one
                            // every 3 frames.
                            upRepeatCounter = -5;
                            break;
                        }

                        case 4: // down pressed
                        {
                            downPending = true;
                            downHeld = true;
                            downRepeatCounter = -5;
                            break;
                        }

                        case 5: // left pressed
                        {
                            leftPending = true;
                            leftHeld = true;
                            leftRepeatCounter = -5;
                            break;
                        }

                        case 6: // right pressed
                        {
                            rightPending = true;
                            rightHeld = true;
                            rightRepeatCounter = -5;
                            break;
                        }

                        case 7: // soft left pressed
                        {
                            // Soft keys only set a pending flag; they have no held flag, so they
                            // never auto-repeat.
                            softLeftPending = true;
                            break;
                        }

                        case 8: // soft right pressed
                        {
                            softRightPending = true;
                            break;
                        }

                        case 10: // up released
                        {
                            // A release clears only the held flag; a press and release arriving in
                            // the same drain still dispatch once through the pending flag.
                            upHeld = false;
                            break;
                        }

                        case 11: // down released
                        {
                            downHeld = false;
                            break;
                        }

                        case 12: // left released
                        {
                            leftHeld = false;
                            break;
                        }

                        case 13: // right released
                        {
                            rightHeld = false;
                            break;
                        }

                        case 16: // pointer pressed
                        {
                            // The payload is the Integer[] {x, y} built by pointerPressed.
                            Integer[] position = (Integer[]) event.value;
                            int x = position[0].intValue();
                            int y = position[1].intValue();
                            sceneManager.pointerPressed(x, y);
                            break;
                        }

                        case 17: // pointer dragged
                        {
                            // Drag coordinates are unboxed but no scene method is called with
                            // them.
                            Integer[] position = (Integer[]) event.value;
                            position[0].intValue();
                            position[1].intValue();
                            break;
                        }

                        case 18: // pointer released
                        {
                            Integer[] position = (Integer[]) event.value;
                            position[0].intValue();
                            position[1].intValue();
                            // The scene is told about the release without the release coordinates.
                            sceneManager.releasePointer();
                            break;
                        }

                        case 19: // post a batch of events
                        {
                            // The batch goes to the end of the queue, so it runs in this same
                            // drain, after every event that was already waiting.
                            Command[] events = (Command[]) event.value;
                            for (int ii = 0; ii < events.length; ii++)
                            {
                                postEvent(events[ii]);
                            }
                            break;
                        }

                        case 20:
                        {
                            // Screen switch pattern: empty the scene, drop all cached images,
                            // sprites and animations, clear input, then build the view, so the new
                            // view's loads start from an empty cache.
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();
                            sceneManager.addView(new SettingsScreen());
                            sceneManager.showAll();
                            break;
                        }

                        case 21: // set language
                        {
                            // The byte payload becomes the language and is saved immediately,
                            // together with the rest of the progress record.
                            language = ((Byte) event.value).byteValue();
                            saveProgress();
                            break;
                        }

                        case 22:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();

                            sceneManager.addView(new PlayScreen());
                            sceneManager.showAll();

                            // Clears the selected slot so the new screen starts without a
                            // selection.
                            selectedItem = null;

                            // Music is restarted only when clip 0 is not already playing;
                            // releaseAll stops the other clips first.
                            if (!musicPlayer.isPlaying(0))
                            {
                                musicPlayer.releaseAll();
                                musicPlayer.playFirst();
                            }
                            break;
                        }

                        case 23:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();
                            sceneManager.addView(new ResultScreen());
                            sceneManager.showAll();
                            break;
                        }

                        case 24: // exit game
                        {
                            // Music is released here and again after the loop ends.
                            musicPlayer.releaseAll();
                            quitRequested = true;
                            break;
                        }

                        case 25:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();
                            sceneManager.addView(new OptionsScreen());
                            sceneManager.showAll();
                            break;
                        }

                        case 26: // switch music
                        {
                            // The Boolean payload sets both musicOn and the player's muted flag;
                            // the choice is saved right away.
                            musicOn = ((Boolean) event.value).booleanValue();
                            if (musicOn)
                            {
                                musicPlayer.muted = false;
                                musicPlayer.playFirst();
                            }
                            else
                            {
                                musicPlayer.muted = true;
                                musicPlayer.stopAll();
                            }
                            saveProgress();
                            break;
                        }

                        case 27:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();

                            // The loading screen receives event 22, which leads on to the play
                            // screen.
                            LoadingScreen loadingScreen = new LoadingScreen(new Command((short) 22));
                            sceneManager.addView(loadingScreen);
                            sceneManager.showAll();
                            break;
                        }

                        case 28:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();

                            // Rebuilt by events 29 and 30 after they change moreGamesIndex.
                            sceneManager.addView(new HudScreen());
                            sceneManager.showAll();
                            break;
                        }

                        case 29: // previous more games link
                        {
                            moreGamesIndex--;
                            // Wraps to the last link; with three links, index 0 moves to 2.
                            if (moreGamesIndex < 0) moreGamesIndex = moreGamesLinks.size() - 1;
                            postEvent(new Command((short) 28));
                            break;
                        }

                        case 30: // next more games link
                        {
                            moreGamesIndex++;
                            // Wraps to the first link; with three links, index 2 moves to 0.
                            if (moreGamesIndex >= moreGamesLinks.size()) moreGamesIndex = 0;
                            postEvent(new Command((short) 28));
                            break;
                        }

                        case 31: // open more games link
                        {
                            // Each entry is {link URL, Byte image index} as built in
                            // loadResources.
                            Object[] moregamesItem =
                                    (Object[]) moreGamesLinks.elementAt(moreGamesIndex);

                            try
                            {
                                // Hands the link to the platform and then ends the game; if the
                                // request throws, the game keeps running.
                                midlet.platformRequest((String) moregamesItem[0]);

                                // request exit after handing the link to the platform
                                quitRequested = true;
                            }
                            catch (Exception ex)
                            {
                            }
                            break;
                        }

                        case 32:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();
                            sceneManager.addView(new MainMenuScreen());
                            sceneManager.showAll();
                            break;
                        }

                        case 34:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();

                            sceneManager.addView(new SettingsScreen());
                            sceneManager.showAll();
                            break;
                        }

                        case 35:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();

                            sceneManager.addView(new InfoScreen());
                            sceneManager.showAll();
                            break;
                        }

                        case 36: // new game: show every intro and restart at the first stage
                        {
                            // New game: every intro shows again and progress restarts at stage 0.
                            showFarmIntro = true;
                            showCareerIntro = true;
                            showTownIntro = true;
                            showShopIntro[0] = true;
                            showShopIntro[1] = true;
                            showShopIntro[2] = true;
                            showShopIntro[3] = true;
                            showMiniGameIntro = true;

                            selectedItem = null;
                            currentStage = 0;
                            stageComplete = false;
                            // Rebuilds all slot states for stage 0, which discards the progress of
                            // the previous game in memory.
                            updateMenuStates(currentStage);
                            break;
                        }

                        case 37:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();

                            sceneManager.addView(new HelpScreen());
                            sceneManager.showAll();
                            break;
                        }

                        case 38:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();

                            if (!musicPlayer.isPlaying(0))
                            {
                                musicPlayer.releaseAll();
                                musicPlayer.playFirst();
                            }

                            // Progress is saved each time this screen is entered, after the music
                            // check.
                            saveProgress();

                            sceneManager.addView(new GameScreen());
                            sceneManager.showAll();
                            break;
                        }

                        case 39:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();

                            if (!musicPlayer.isPlaying(0))
                            {
                                musicPlayer.releaseAll();
                                musicPlayer.playFirst();
                            }
                            
                            sceneManager.addView(new MenuScreen2());
                            sceneManager.showAll();
                            break;
                        }

                        case 40:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();

                            sceneManager.addView(new MainMenu());
                            sceneManager.showAll();
                            break;
                        }

                        case 41:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();

                            // All music stops before the board view is created; no clip is
                            // restarted here.
                            musicPlayer.releaseAll();

                            sceneManager.addView(new GameBoard());
                            sceneManager.showAll();
                            break;
                        }

                        case 42: // resume: show no intros
                        {
                            // Resuming a saved game: no intro is shown.
                            showFarmIntro = false;
                            showCareerIntro = false;
                            showTownIntro = false;
                            showShopIntro[0] = false;
                            showShopIntro[1] = false;
                            showShopIntro[2] = false;
                            showShopIntro[3] = false;
                            showMiniGameIntro = false;
                            
                            selectedItem = null;
                            break;
                        }

                        case 43: // forward an event to a view
                        {
                            // The payload is {target Widget, Command}; a null widget drops the
                            // command.
                            Object[] data = (Object[]) event.value;
                            Widget widget;
                            if ((widget = (Widget) data[0]) != null)
                            {
                                widget.handleEvent
                                        ((Command) data[1]);
                            }
                            break;
                        }

                        case 45:
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();

                            sceneManager.addView(new MenuScreen());
                            sceneManager.showAll();
                            break;
                        }

                        case 46: // size changed
                        {
                            // Recomputes the same derived values as loadResources; e.g. 320x240
                            // gives center (160, 120) and orientation 1.
                            int[] s = (int[]) event.value;
                            screenWidth = s[0];
                            screenHeight = s[1];
                            centerX = screenWidth / 2;
                            centerY = screenHeight / 2;
                            orientation = (byte)
                                ((screenHeight >= screenWidth) ? 0 : 1);

                            sceneManager.setSize(screenWidth, screenHeight);
                            // The whole new area is marked for repaint and blacked out before the
                            // views are shown again.
                            sceneManager.invalidate(0, 0, screenWidth, screenHeight);
                            fillBlack(screenWidth, screenHeight);
                            sceneManager.showAll();
                            break;
                        }

                        case 47: // pause
                        {
                            // The guard keeps a second pause from pausing the scene and music
                            // twice.
                            if (!paused)
                            {
                                paused = true;
                                sceneManager.pauseAll();
                                musicPlayer.pauseAll();
                                // Clears held keys so that nothing auto-repeats after the game
                                // resumes.
                                resetInputFlags();
                            }
                            break;
                        }

                        case 48: // resume
                        {
                            // Resume only undoes a pause that actually happened.
                            if (paused)
                            {
                                paused = false;
                                sceneManager.resumeAll();
                                musicPlayer.resumeAll();
                            }
                            break;
                        }

                        case 49: // company logo
                        {
                            // Splash mode 0; the splash screen is given event 50 to continue the
                            // start-up chain.
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();

                            // create view
                            SplashScreen logoScreen = new SplashScreen((byte) 0, new Command((short) 50));
                            sceneManager.addView(logoScreen);

                            // display all views
                            sceneManager.showAll();
                            break;
                        }

                        case 50: // title screen
                        {
                            sceneManager.clear();
                            clearCaches();
                            resetInputFlags();

                            // create view
                            SplashScreen titleScreen = new SplashScreen((byte) 1, new Command((short) 51));
                            // Splash mode 1, given event 51, which chooses the next screen from
                            // saved progress.
                            sceneManager.addView(titleScreen);

                            // display all views
                            sceneManager.showAll();
                            break;
                        }

                        case 51: // check for saved progress
                        {
                            // A false result means no readable record, so a first run goes to
                            // SettingsScreen and a run with saved progress goes to OptionsScreen.
                            if (!loadProgress())
                            {
                                postEvent(new Command((short) 20));
                            }
                            else
                            {
                                postEvent(new Command((short) 25));
                            }
                            break;
                        }

                        default: { }
                    }

                    // remove processed event
                    eventQueue.removeElementAt(0);
                }
            }

            // check if key is held - do auto repeat
            if (upHeld)
            {
                // The counter only advances while the key is held; reaching 3 queues one more move
                // and restarts the 3-frame cycle.
                upRepeatCounter++;
                if (upRepeatCounter >= 3)
                {
                    // generate up event
                    upPending = true;
                    upRepeatCounter = 0;
                }
            }
            if (downHeld)
            {
                downRepeatCounter++;
                if (downRepeatCounter >= 3)
                {
                    // generate down event
                    downPending = true;
                    downRepeatCounter = 0;
                }
            }
            if (leftHeld)
            {
                leftRepeatCounter++;
                if (leftRepeatCounter >= 3)
                {
                    // generate left event
                    leftPending = true;
                    leftRepeatCounter = 0;
                }
            }
            if (rightHeld)
            {
                rightRepeatCounter++;
                if (rightRepeatCounter >= 3)
                {
                    // generate right event
                    rightPending = true;
                    rightRepeatCounter = 0;
                }
            }

            // While paused, views get no time updates, but painting still happens below.
            if (!paused)
            {
                // send time update to the scene manager and all of its views
                sceneManager.updateAll();
            }

            // paint back buffer
            sceneManager.paintAll(screenGraphics);
            // Flushes to the display only when the scene reports dirty regions, so unchanged
            // frames cost no buffer copy.
            if (sceneManager.hasDirty)
            {
                // swap buffers
                flushGraphics();
            }

            // wait for set frame rate (50 ms per frame)
            frameEndTime = System.currentTimeMillis();
            // A frame that took 30 ms sleeps 20 ms; a frame of 50 ms or more does not sleep, so
            // the loop caps at 20 frames per second.
            frameDuration = frameEndTime - frameStartTime;
            if (frameDuration < 50L)
            {
                try
                {
                    // An interrupted sleep just shortens this frame.
                    Thread.sleep(50L - frameDuration);
                }
                catch (Exception e)
                {
                }
            }
        }

        // stop the MIDI sound
        musicPlayer.releaseAll();

        // finish running
        midlet.destroyApp(false);
    }

    // update all menu items depending on the current level
    // (slot states: 0 = locked, 1 = available, 2 = done)
    private static void updateMenuStates(int currentLevel)
    {
        // Columns before the stage become done (2), the current column becomes available (1)
        // except its house slot, which stays locked (0), and later columns are locked; e.g. stage
        // 2 gives done in columns 0 and 1, and growing, animals and power available in column 2.
        for (int i = 0; i < 5; i++)
        {
            if (i < currentLevel)
            {
                slotTable[0][i].flags = 2;
                slotTable[1][i].flags = 2;
                slotTable[3][i].flags = 2;
                slotTable[2][i].flags = 2;
            }
            else if (i == currentLevel)
            {
                slotTable[0][i].flags = 1;
                slotTable[1][i].flags = 1;
                slotTable[3][i].flags = 1;
                // Row 2 starts locked in the current stage; advanceStage unlocks it once the other
                // three rows of that column are done.
                slotTable[2][i].flags = 0;
            }
            else
            {
                slotTable[0][i].flags = 0;
                slotTable[1][i].flags = 0;
                slotTable[3][i].flags = 0;
                slotTable[2][i].flags = 0;
            }
        }
    }

    /**
     * Called after a slot's state changes; it either unlocks the house slot or, once the house
     * slot is done, moves to the next stage or marks the last one complete.
     */
    public static void advanceStage()
    {
        // while the house slot is locked, unlock it once the other slots of the stage are done
        if (slotTable[2][currentStage].flags == 0)
        {
            // All three other rows of the current column must be done (2); a slot that is merely
            // available keeps the house locked.
            if (slotTable[0][currentStage].flags == 2 &&
                slotTable[1][currentStage].flags == 2 &&
                slotTable[3][currentStage].flags == 2)
            {
                slotTable[2][currentStage].flags = 1;
            }
        }
        // house slot done: go to the next stage or finish
        else if (slotTable[2][currentStage].flags == 2)
        {
            // Stages run 0 to 4; from stage 4 no further column exists, so stageComplete is set
            // instead of advancing.
            if (currentStage < 4)
            {
                currentStage++;
                updateMenuStates(currentStage);
            }
            else
            {
                stageComplete = true;
            }
        }
    }

    // get the last completed item of a column
    public static Slot findActiveItem(int column)
    {
        // Stays null when no slot in the row is done.
        Slot firstItem = null;

        // The scan goes through all five columns, so the highest-index done slot wins; e.g. done
        // flags in columns 0 and 1 return column 1.
        for (int i = 0; i < 5; i++)
        {
            if (slotTable[column][i].flags == 2)
            {
                firstItem = slotTable[column][i];
            }
        }

        return (firstItem);
    }

    // get the previous item in the same row
    public static Slot previousItem(Slot selectedItem)
    {
        // y runs over the 4 rows and x over the 5 columns of slotTable.
        int xMax = 4;
        int yMax = 5;

        for (int y = 0; y < xMax; y++)
        {
            // Starting at column 1 means a slot in column 0, or any slot not in the table, yields
            // null.
            for (int x = 1; x < yMax; x++)
            {
                if (slotTable[y][x] == selectedItem)
                {
                    return (slotTable[y][x - 1]);
                }
            }
        }

        return (null);
    }

    /**
     * Returns false in two cases: stage 0 with nothing done in column 0, or stage 4 with all four
     * rows of column 4 done; otherwise true.
     */
    public static boolean isStageValid()
    {
        // nothing done yet in the first stage
        if (currentStage == 0)
        {
            if (slotTable[0][0].flags != 2 &&
                slotTable[1][0].flags != 2 &&
                slotTable[2][0].flags != 2 &&
                slotTable[3][0].flags != 2)
            {
                return (false);
            }
        }

        // last stage is completely done
        else if (currentStage == 4)
        {
            if (slotTable[0][4].flags == 2 &&
                slotTable[1][4].flags == 2 &&
                slotTable[2][4].flags == 2 &&
                slotTable[3][4].flags == 2)
            {
                return (false);
            }
        }

        return (true);
    }

    /**
     * The loop stops after the current frame and then destroys the MIDlet.
     */
    public final void requestExit()
    {
        quitRequested = true;
    }

    /**
     * The repeat counters are not reset here; the next press sets them to -5 again.
     */
    private void resetInputFlags()
    {
        leftPending = false;
        rightPending = false;
        upPending = false;
        downPending = false;
        okPending = false;
        softLeftPending = false;
        softRightPending = false;
        upHeld = false;
        downHeld = false;
        leftHeld = false;
        rightHeld = false;
    }

    /**
     * Runs on the platform's event thread and sets input flags directly; the game loop reads them
     * in its next frame. Game actions come first, then raw key codes, then the key's reported
     * name.
     */
    public final void keyPressed(int keyCode)
    {
        // basic handling based on the reported action;
        // soft key codes are excluded from fire detection
        try
        {
            // getGameAction can throw for key codes it does not know; the catch lets those codes
            // fall through to the raw checks below.
            switch (getGameAction(keyCode))
            {
                case LEFT:
                {
                    leftPending = true;
                    leftHeld = true;
                    // Same press setup as the queued events: pending now, held until release,
                    // first repeat after 8 frames.
                    leftRepeatCounter = -5;
                    return;
                }

                case RIGHT:
                {
                    rightPending = true;
                    rightHeld = true;
                    rightRepeatCounter = -5;
                    return;
                }

                case DOWN:
                {
                    downPending = true;
                    downHeld = true;
                    downRepeatCounter = -5;
                    return;
                }

                case UP:
                {
                    upPending = true;
                    upHeld = true;
                    upRepeatCounter = -5;
                    return;
                }

                case FIRE:
                {
                    // explicitely exclude softkeys from fire detection
                    if (keyCode == getKeyCode(FIRE) || keyCode == '5')
                    {
                        // The device's own fire key or '5' counts as ok.
                        okPending = true;
                        return;
                    }
                    else if (keyCode == -6
                        || keyCode == -7
                        || keyCode == -20
                        || keyCode == -21
                        || keyCode == -22
                        || keyCode == -19)
                    {
                        // control flow will continue in code below
                    }
                    else
                    {
                        // Any other key that maps to FIRE and is not one of the listed soft key
                        // codes also counts as ok.
                        okPending = true;
                        return;
                    }
                }
            }
        }
        catch (Exception ignored)
        {
        }

        // fall back to raw key codes
        switch (keyCode)
        {
            // Keypad digits act as arrows and ok ('2' up, '4' left, '6' right, '8' down, '5' ok)
            // when no game action matched.
            case '2':
            {
                upPending = true;
                upHeld = true;
                upRepeatCounter = -5;
                return;
            }

            case '4':
            {
                leftPending = true;
                leftHeld = true;
                leftRepeatCounter = -5;
                return;
            }

            case '5':
            {
                okPending = true;
                return;
            }

            case '6':
            {
                rightPending = true;
                rightHeld = true;
                rightRepeatCounter = -5;
                return;
            }

            case '8':
            {
                downPending = true;
                downHeld = true;
                downRepeatCounter = -5;
                return;
            }

            default:
            {
                // soft left
                if (keyCode == -6
                    || keyCode == -21
                    || keyCode == -202
                    || keyCode == 57345
                    || keyCode == 268566528)
                {
                    // Codes the code itself labels as soft left on different handsets.
                    softLeftPending = true;
                    return;
                }
                // soft right
                else if (keyCode == -7
                    || keyCode == -22
                    || keyCode == -19
                    || keyCode == -203
                    || keyCode == 57346
                    || keyCode == 1769472)
                {
                    softRightPending = true;
                    return;
                }
            }
        }

        // no match in hardcoded key map - try reported name
        try
        {
            String keyName;
            // The reported name is compared in lower case; e.g. "SOFT1" or "Left Soft" becomes
            // soft left and "SOFT2" becomes soft right. A null name or a throwing getKeyName is
            // swallowed.
            if (((keyName = getKeyName(keyCode).toLowerCase()).indexOf(
                "soft") >= 0
                && keyName.indexOf("1") >= 0)
                || (keyName.indexOf("left") >= 0
                && keyName.indexOf("soft") >= 0))
            {
                softLeftPending = true;
                return;
            }
            else if ((keyName.indexOf("soft") >= 0
                && keyName.indexOf("2") >= 0)
                || (keyName.indexOf("right") >= 0
                && keyName.indexOf("soft") >= 0))
            {
                softRightPending = true;
                return;
            }
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Only clears held flags; ok and the soft keys have no held state, so their releases are
     * ignored.
     */
    public final void keyReleased(int keyCode)
    {
        // basic handling based on the reported action
        try
        {
            switch (getGameAction(keyCode))
            {
                case LEFT:
                {
                    leftHeld = false;
                    return;
                }

                case RIGHT:
                {
                    rightHeld = false;
                    return;
                }

                case DOWN:
                {
                    downHeld = false;
                    return;
                }

                case UP:
                {
                    upHeld = false;
                    return;
                }
            }
        }
        catch (Exception ignored)
        {
        }

        // fall back to raw key codes
        switch (keyCode)
        {
            // Keypad releases mirror the digit mapping in keyPressed.
            case '2':
            {
                upHeld = false;
                return;
            }

            case '4':
            {
                leftHeld = false;
                return;
            }

            case '6':
            {
                rightHeld = false;
                return;
            }

            case '8':
            {
                downHeld = false;
                return;
            }
        }
    }

    /**
     * Returns true only when all eight bytes of the record were read; any failure leaves whatever
     * fields were already read and returns false.
     */
    private static boolean loadProgress()
    {
        // Null when there is no record; the first read then throws and the method returns false.
        DataInputStream record = openRecord("MyLittleFarm2");

        try
        {
            // a missing record leaves the stream null and ends in the catch block
            language = record.readByte();
            musicOn = record.readBoolean();
            optionFlag = record.readBoolean();
            // The stage is read before the slot flags, so updateMenuStates can rebuild every other
            // column before the saved flags of the current column overwrite it.
            currentStage = record.readByte();

            // setup the current stage settings
            updateMenuStates(currentStage);
            // The read order is row 0, 1, 3, 2 and must match the write order in saveProgress.
            slotTable[0][currentStage].flags = record.readByte();
            slotTable[1][currentStage].flags = record.readByte();
            slotTable[3][currentStage].flags = record.readByte();
            slotTable[2][currentStage].flags = record.readByte();
        }
        catch (Exception e)
        {
            return (false);
        }
        finally
        {
            try
            {
                // A null stream throws here and the exception is swallowed.
                record.close();
            }
            catch (Exception ignored)
            {
            }
        }

        return (true);
    }

    /**
     * Writes eight bytes: language, musicOn, optionFlag, currentStage, then the flags of rows 0,
     * 1, 3 and 2 of the current column; e.g. stage 2 with growing done writes 2, then 2, 1, 1, 0
     * for the four flags.
     */
    private static void saveProgress()
    {
        // prepare a byte array
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(baos);

        try
        {
            // write the current stage settings
            os.writeByte(language);
            os.writeBoolean(musicOn);
            os.writeBoolean(optionFlag);
            os.writeByte(currentStage);
            // Only the current column's flags are stored; loadProgress rebuilds the earlier
            // columns as done through updateMenuStates.
            os.writeByte(slotTable[0][currentStage].flags);
            os.writeByte(slotTable[1][currentStage].flags);
            os.writeByte(slotTable[3][currentStage].flags);
            os.writeByte(slotTable[2][currentStage].flags);
            os.close();
        }
        catch (Exception e)
        {
            return;
        }
        finally
        {
            try
            {
                os.close();
            }
            catch (Exception ignored)
            {
            }
        }

        // get the byte array
        byte[] highscores = baos.toByteArray();

        // save this byte array in the record store
        String recordName = "MyLittleFarm2";
        try
        {
            // Deleting the whole store first means the new record is always the first one, which
            // is the record id openRecord reads.
            RecordStore.deleteRecordStore(recordName);
        }
        catch (Exception ignored)
        {
        }

        RecordStore records = null;
        try
        {
            // Created if absent; the record store holds exactly one record after this call.
            records = RecordStore.openRecordStore(recordName, true);
            records.addRecord(highscores, 0, highscores.length);
            records.closeRecordStore();
        }
        catch (Exception e)
        {
            try
            {
                // If opening itself failed, records is null and this close throws into the empty
                // catch.
                records.closeRecordStore();
            }
            catch (Exception ignored)
            {
            }
        }
    }

    /**
     * Returns a stream over record 1 of the named store, or null if the store or the record cannot
     * be read.
     */
    private static DataInputStream openRecord(String recordName)
    {
        RecordStore storage = null;
        try
        {
            storage = RecordStore.openRecordStore(recordName, false);
            // getRecord returns a copy of the record data, so closing the store before the stream
            // is read is fine.
            ByteArrayInputStream bais = new ByteArrayInputStream(storage.getRecord(1));
            DataInputStream dataStream = new DataInputStream(bais);
            storage.closeRecordStore();
            return (dataStream);
        }
        catch (Exception e)
        {
            try
            {
                storage.closeRecordStore();
            }
            catch (Exception ignored)
            {
            }
        }

        return (null);
    }

    /**
     * Returns 0 to max - 1; Random.nextInt(int) throws for a max of zero or below.
     */
    public static int randomInt(int max)
    {
        return random.nextInt(max);
    }

    public static int nextRandom()
    {
        return random.nextInt();
    }

    /**
     * 16.16 fixed-point division: shifting by 32 and back by 16 keeps 16 extra bits of precision;
     * e.g. 3.0 (196608) / 1.5 (98304) gives 131072, which is 2.0. A y of 0 throws
     * ArithmeticException.
     */
    public static final int divFixed(int x, int y)
    {
        return ((int) (((long) x << 32) / y >> 16));
    }

    /**
     * 16.16 fixed-point multiply with a long intermediate; e.g. 2.0 (131072) * 1.5 (98304) gives
     * 12884901888, which shifted right by 16 is 196608, i.e. 3.0.
     */
    public static final int mulFixed(int x, int y)
    {
        return ((int) (((long) x * y) >> 16));
    }
    

    /**
     * Pointer callbacks only queue events 16, 17 and 18 with boxed coordinates; the game loop
     * handles them on its own thread.
     */
    public final void pointerPressed(int x, int y)
    {
        postEvent(new Command((short) 16,
            new Integer[] { new Integer(x), new Integer(y) }));
    }

    public final void pointerReleased(int x, int y)
    {
        postEvent(new Command((short) 18,
            new Integer[] { new Integer(x), new Integer(y) }));
    }

    public final void pointerDragged(int x, int y)
    {
        postEvent(new Command((short) 17,
            new Integer[] { new Integer(x), new Integer(y) }));
    }

    /**
     * Registers the path without loading it; the returned index is the registry size before the
     * add, so the first image gets 0.
     */
    private static short addImageEntry(String path)
    {
        short index = (short) imageEntries.size();

        // [Path, Image]
        Object[] imageTuple = new Object[2];
        imageTuple[0] = path;
        imageTuple[1] = null;

        imageEntries.addElement(imageTuple);

        return (index);
    }

    /**
     * Loads "/" + path on first use and caches it in the tuple; a bad index or a failed load
     * returns null.
     */
    public static Image getImage(int index)
    {
        try
        {
            Object[] imageTuple =
                    (Object[]) imageEntries.elementAt(index);

            if (imageTuple[1] == null)
            {
                // Images resolve from the root of the application's resources.
                imageTuple[1] = Image.createImage("/" +
                        ((String) imageTuple[0]));
            }

            return ((Image) imageTuple[1]);
        }
        catch (Exception e)
        {
        }

        return (null);
    }

    /**
     * Width, height and image index are cast to short; a width or height of 0 means the whole
     * image is used as one frame.
     */
    private static short addSpriteEntry(int imageIndex, int width, int height)
    {
        short index = (short) spriteEntries.size();

        // [ImageIndex (Short), Width (Short), Height (Short), Sprite]
        Object[] spriteTuple = new Object[4];
        spriteTuple[0] = new Short((short)imageIndex);
        spriteTuple[1] = new Short((short)width);
        spriteTuple[2] = new Short((short)height);
        spriteTuple[3] = null;

        spriteEntries.addElement(spriteTuple);

        return (index);
    }

    /**
     * Builds the Sprite on first use from the registered image; if the image cannot load, the slot
     * stays null and the next call tries again.
     */
    public static Sprite getSprite(int index)
    {
        try
        {
            Object[] spriteTuple =
                    (Object[]) spriteEntries.elementAt(index);

            if (spriteTuple[3] == null)
            {
                short imageIndex = (((Short) spriteTuple[0]).shortValue());
                short width = (((Short) spriteTuple[1]).shortValue());
                short height = (((Short) spriteTuple[2]).shortValue());
                Image spriteImage = getImage(imageIndex);

                if (spriteImage != null)
                {
                    // A sprite with both frame dimensions set is cut into frames of that size,
                    // otherwise it spans the whole image.
                    if (width > 0 && height > 0)
                    {
                        spriteTuple[3] = new Sprite(spriteImage,
                                width, height);
                    }
                    else
                    {
                        spriteTuple[3] = new Sprite(spriteImage);
                    }
                }
            }

            return ((Sprite) spriteTuple[3]);
        }
        catch (Exception ignored)
        {
        }

        return (null);
    }

    /**
     * Registers a sprite index to be wrapped in an AnimationPlayer on first getAnimation call.
     */
    private static short addAnimationEntry(int spriteIndex)
    {
        short index = (short) animationEntries.size();

        // [SpriteIndex (Short), AnimationPlayer]
        Object[] animationTuple = new Object[2];
        animationTuple[0] = new Short((short)spriteIndex);
        animationTuple[1] = null;

        animationEntries.addElement(animationTuple);

        return (index);
    }

    /**
     * Creates the player from getSprite on first use; if that sprite is null, the player still
     * receives null.
     */
    public static AnimationPlayer getAnimation(int index)
    {
        try
        {
            Object[] animationTuple =
                    (Object[]) animationEntries.elementAt(index);

            if (animationTuple[1] == null)
            {
                animationTuple[1] = new AnimationPlayer(
                        getSprite(((Short) animationTuple[0]).shortValue()));
            }

            return ((AnimationPlayer) animationTuple[1]);
        }
        catch (Exception ignored)
        {
        }

        return (null);
    }

    /**
     * Drops only the cached Image; a Sprite already built from it keeps its own reference until
     * clearCaches.
     */
    public static void clearImage(int index)
    {
        try
        {
            Object[] imageTuple =
                    (Object[]) imageEntries.elementAt(index);
            imageTuple[1] = null;
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Nulls every cached image, sprite and animation player, so each later get call reloads from
     * resources; called before every new view is built.
     */
    private static void clearCaches()
    {
        // clear cached references to images / sprites
        int max = imageEntries.size();
        for (int ii = 0; ii < max; ii++)
        {
            Object[] imageTuple =
                    (Object[]) imageEntries.elementAt(ii);
            imageTuple[1] = null;
        }
        
        max = spriteEntries.size();
        for (int ii = 0; ii < max; ii++)
        {
            Object[] spriteTuple =
                    (Object[]) spriteEntries.elementAt(ii);
            spriteTuple[3] = null;
        }

        max = animationEntries.size();
        for (int ii = 0; ii < max; ii++)
        {
            Object[] animationTuple =
                    (Object[]) animationEntries.elementAt(ii);
            if (animationTuple[1] != null)
            {
                AnimationPlayer ap =
                        (AnimationPlayer) animationTuple[1];
                // Drops the player's font reference before the tuple lets go of the player.
                ap.font = null;
                animationTuple[1] = null;
            }
        }

        // call garbage collector
        System.gc();
    }
}
