package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/** Boots the MIDlet in MicroEmulator headless, in this JVM, and presses its keys. */
final class Phone {
    /**
     * Number keys use their digit characters as key codes.
     */
    static final int FIRE = '5', UP = '2', DOWN = '8', LEFT = '4', RIGHT = '6';
    /**
     * The codes the emulator sends for the soft keys.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Links the game handed to the platform. */
    static final Vector<String> requests = new Vector<String>();

    static GameScreen2 canvas;

    static void boot() throws Exception {
        boot("MyLittleFarm2.jad");
    }

    static void boot(String jad) throws Exception {
        // The system class loader lets the tests read the game's static fields; memory record
        // stores leave nothing behind after the run; 240 by 320 is portrait.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad,
            "--rms", "memory", "--resizableDevice", "240", "320",
            "de.dordalix.pl.mylittlefarm2.MyLittleFarm2"});
        // The display has the canvas only once the splash is shown.
        waitFor(() -> GameScreen2.sceneManager != null && view(SplashScreen.class) != null);
        canvas = (GameScreen2) Display.getDisplay(midlet()).getCurrent();
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        // Wraps the emulator to record each platformRequest link; every call still goes on to the
        // real emulator.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
            MicroEmulator.class.getClassLoader(), new Class[] {MicroEmulator.class},
            (proxy, method, args) -> {
                if (method.getName().equals("platformRequest")) {
                    requests.add((String) args[0]);
                }
                return method.invoke(emulator, args);
            }));
    }

    /** Boots, skips both splashes and chooses Polski on the language list. */
    static void bootInPolish() throws Exception {
        boot();
        // Two presses skip the two splashes.
        press(FIRE);
        press(FIRE);
        waitForView(SettingsScreen.class);
        pressFor(FIRE, MainMenuScreen.class);
    }

    /** Enters the mini-game from the shop's first item for sale and closes the goals panel. */
    static GameBoard playFor(int shop) throws Exception {
        GameScreen2.selectedShop = (byte) shop;
        // Command 40 opens the selected shop; FIRE enters the mini-game for its first item, and
        // the goals panel (text 46) shows first.
        postFor(40, MainMenu.class);
        GameBoard board = pressFor(FIRE, GameBoard.class);
        assertTrue(shows(Slot.localizedText(46)));
        press(FIRE);
        assertEquals((byte) 0, get(GameBoard.class, board, "state"));
        return board;
    }

    static MIDlet midlet() {
        return (MIDlet) get(GameScreen2.class, null, "midlet");
    }

    /** Presses and releases a key, then gives the game loop time to handle it. */
    static void press(int key) throws InterruptedException {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        // Keys are handled on the game thread, so this waits for it.
        Thread.sleep(150);
    }

    /** Posts a command to the game loop, as the game's own widgets do. */
    static void post(int code) {
        GameScreen2.postEvent(new Command((short) code));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails after 15 seconds instead of hanging.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** The first view of the scene of the given type, or null. */
    static <T> T view(Class<T> type) {
        Vector views = views();
        // Locks the vector the way its own methods do, so a thread that also locks it cannot
        // change it mid-scan.
        synchronized (views) {
            for (int i = 0; i < views.size(); i++) {
                if (type.isInstance(views.elementAt(i))) {
                    return type.cast(views.elementAt(i));
                }
            }
        }
        return null;
    }

    static <T> T waitForView(Class<T> type) throws InterruptedException {
        waitFor(() -> view(type) != null);
        // Lets the new view settle before the next key.
        Thread.sleep(150);
        return view(type);
    }

    /** Presses a key and waits for a new view of the given type. */
    static <T> T pressFor(int key, Class<T> type) throws InterruptedException {
        T old = view(type);
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        // A view already on screen does not count; only a new instance ends the wait.
        waitFor(() -> view(type) != null && view(type) != old);
        Thread.sleep(150);
        return view(type);
    }

    /** Posts a command and waits for a new view of the given type. */
    static <T> T postFor(int code, Class<T> type) throws InterruptedException {
        T old = view(type);
        post(code);
        waitFor(() -> view(type) != null && view(type) != old);
        Thread.sleep(150);
        return view(type);
    }

    static Vector views() {
        return (Vector) get(Scene.class, GameScreen2.sceneManager, "views");
    }

    /** Whether a label of the scene reads the given text. */
    static boolean shows(String text) {
        Vector views = views();
        synchronized (views) {
            for (int i = 0; i < views.size(); i++) {
                Object view = views.elementAt(i);
                if (view instanceof Label && text.equals(get(Label.class, view, "text"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of the message panel on screen, or null. */
    static String message() {
        Animator panel = view(Animator.class);
        return panel == null ? null : (String) get(Animator.class, panel, "text");
    }

    /** Whether the game loop has ended. */
    static boolean ended() {
        return !((Thread) get(GameScreen2.class, canvas, "gameThread")).isAlive();
    }

    /** The selected row of the item menu with the given id. */
    static int menuIndex(int menuId) {
        Byte index = (Byte) GameScreen2.resourceCache.get("menu." + menuId + ".index");
        // No stored row means the first row.
        return index == null ? 0 : index.intValue();
    }

    /** The saved progress record. */
    static byte[] saved() throws Exception {
        RecordStore store = RecordStore.openRecordStore("MyLittleFarm2", false);
        try {
            // Record 1 is the progress record.
            return store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * Reads only fields declared on type itself; pass null as owner for a static field.
     */
    static Object get(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures fail the test as assertions.
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            // Looks the field up on the owner's runtime class, so it must be declared there and
            // not in a superclass.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
