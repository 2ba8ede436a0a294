import java.lang.reflect.Field;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// Test helper: starts GameMIDlet in a headless MicroEmulator (one per test JVM), stops its loop and
// then drives frames itself (update, then render into a 176x220 image) with key presses through BaseCanvas.
public class Game {
    /**
     * Raw key codes passed to BaseCanvas; the soft keys and CLEAR are mapped there directly, the
     * others through getGameAction.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7,
            CLEAR = -8;
    public final MIDlet midlet;
    public final GameScreen screen;
    public final Image image = Image.createImage(176, 220);

    private Game(MIDlet midlet, GameScreen screen) {
        this.midlet = midlet;
        this.screen = screen;
    }

    public static Game start() throws Exception {
        org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "GameMIDlet", "--propertiesjad",
                "src/test/resources/cliff.jad" });
        // Polls up to 200 x 25 ms for the MIDlet to show its GameScreen.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(25);
            MIDlet m = org.microemu.MIDletBridge.getCurrentMIDlet();
            if (m != null && Display.getDisplay(m).getCurrent() instanceof GameScreen) {
                GameScreen s = (GameScreen) Display.getDisplay(m).getCurrent();
                // The loop is stopped so only the test runs update and render; the wait lets the
                // loop thread see this and finish its frame first.
                s.stop();
                Thread.sleep(200);
                s.serviceRepaints();
                return new Game(m, s);
            }
        }
        throw new IllegalStateException("GameMIDlet did not show its GameScreen");
    }

    public void frame() {
        screen.update();
        Graphics g = image.getGraphics();
        g.setClip(0, 0, 176, 220);
        screen.render(g);
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    public void press(int keyCode) {
        // Press and release come before the frame; the press still reaches the frame because
        // pendingKeys keeps it after the release.
        screen.keyPressed(keyCode);
        screen.keyReleased(keyCode);
        frame();
    }

    // presses a key and runs frames until the state changes (at most max frames); returns the new state
    public int pressUntilLeft(int keyCode, int max) {
        int from = state();
        press(keyCode);
        for (int i = 0; i < max && state() == from; i++) {
            frame();
        }
        return state();
    }

    public int runUntil(int wanted, int max) {
        for (int i = 0; i < max && state() != wanted; i++) {
            frame();
        }
        return state();
    }

    // from the start to the main menu: language item (0 English .. 4 French), sound on or off
    public void toMainMenu(int language, boolean sound) {
        runUntil(15, 200);
        for (int i = 0; i < language; i++) {
            press(DOWN);
        }
        pressUntilLeft(FIRE, 40);
        press(sound ? SOFT_LEFT : SOFT_RIGHT);
        press(SOFT_LEFT);
        frame();
    }

    // moves the menu cursor down to text id item, confirms it and waits for the next state
    public int open(int item) {
        // At most 10 DOWN presses; if item is never selected, whatever is selected gets confirmed.
        for (int i = 0; i < 10 && getInt("selectedItem") != item; i++) {
            press(DOWN);
        }
        return pressUntilLeft(SOFT_LEFT, 40);
    }

    // from the main menu through Play, Select Level (every level reached), the title and the story to play
    public int startLevel(int level) {
        set("highestLevel", new Integer(7));
        open(22);
        open(39);
        int s = open(39 + level);
        // 23 is the level title, 13 the story; a level may skip either.
        if (s == 23) {
            s = pressUntilLeft(SOFT_LEFT, 5);
        }
        if (s == 13) {
            frames(100);
            s = pressUntilLeft(SOFT_RIGHT, 5);
        }
        return runUntil(11, 20);
    }

    public int state() {
        return ((Number) get("state")).intValue();
    }

    public int pixel(int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is dropped so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    public Object get(String name) {
        try {
            return field(name).get(screen);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public int getInt(String name) {
        return ((Number) get(name)).intValue();
    }

    public void set(String name, Object value) {
        try {
            field(name).set(screen, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        // Walks up to BaseCanvas so inherited fields such as keyState are found too.
        for (Class c = GameScreen.class; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static int digit(int n) {
        return Canvas.KEY_NUM0 + n;
    }
}
