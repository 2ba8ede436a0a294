import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.Vector;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

// Failed screen, results, saved progress, the vibration option and name entry, on the mine levels.
public class ProgressTest {
    @Test
    public void failRetryResultsSaveVibrationAndNameEntry() throws Exception {
        Game g = Game.start();
        final Device phone = DeviceFactory.getDevice();
        final Vector vibrations = new Vector();
        // Wraps the current device to record every vibrate argument while still passing each call
        // to it.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                new Class[] { Device.class }, (p, m, a) -> {
                    if (m.getName().equals("vibrate")) {
                        vibrations.addElement(a[0]);
                    }
                    return m.invoke(phone, a);
                }));
        g.toMainMenu(0, false);
        // level 2 saved as the level to continue
        g.set("savedLevel", new Byte((byte) 2));
        assertEquals(6, g.open(22));
        assertEquals(14, g.open(37));
        assertEquals(11, g.runUntil(11, 60));
        // a missed lever runs the cart into the blocker: 800 ms vibration, failed screen
        assertEquals(12, LevelTwoTest.ride(g, true, 1, 2000));
        // The boxed 800 matches the recorded argument by equals.
        assertTrue(vibrations.contains(new Integer(800)));
        // back with a total under the table ends the game in the main menu, the level kept to continue
        g.frame();
        assertEquals(0, g.pressUntilLeft(Game.SOFT_RIGHT, 5));
        assertEquals(6, g.open(22));
        assertEquals(14, g.open(37));
        assertEquals(11, g.runUntil(11, 60));
        assertEquals(12, LevelTwoTest.ride(g, true, 1, 2000));
        // OK retries; the clean ride ends in the outro and the results, which count the retry against the score
        g.frame();
        assertEquals(14, g.pressUntilLeft(Game.SOFT_LEFT, 5));
        assertEquals(1, g.getInt("retryCount"));
        assertEquals(11, g.runUntil(11, 60));
        assertEquals(24, LevelTwoTest.ride(g, true, -1, 2000));
        assertEquals(9, g.runUntil(9, 3000));
        g.frames(5);
        // 80 plus 1000 minus 50 gives 1030, where the ride without a retry in LevelTwoTest scores
        // 80 plus 1000 minus 100.
        assertEquals(80 + 1000 - 50, g.getInt("levelScore"));
        // OK saves the progress and goes on to level 3, which starts with its story skipped into loading
        assertEquals(14, g.pressUntilLeft(Game.SOFT_LEFT, 5));
        byte[] saved = g.screen.readRecord(0);
        // Both saved bytes 0 and 9 hold 3 once level 2 is done.
        assertEquals(3, saved[0]);
        assertEquals(3, saved[9]);
        assertEquals(11, g.runUntil(11, 60));
        // vibration OFF in the pause menu: the next crash does not vibrate
        assertEquals(10, g.pressUntilLeft(Game.SOFT_RIGHT, 5));
        g.open(35);
        g.frames(10);
        assertEquals(1, g.getInt("vibrationOff"));
        assertEquals(11, g.open(33));
        // Cleared so only the crash below is counted.
        vibrations.removeAllElements();
        // Skip 0 leaves the level 3 lever unanswered, so the cart runs into the blocker.
        assertEquals(12, LevelTwoTest.ride(g, true, 0, 3000));
        assertEquals(0, vibrations.size());
        // back with a total that beats the table opens name entry
        assertEquals(1030, g.getInt("totalScore"));
        g.frame();
        assertEquals(21, g.pressUntilLeft(Game.SOFT_RIGHT, 5));
        // OK with no name shows the error box
        g.press(Game.SOFT_LEFT);
        assertTrue(g.getInt("errorTimer") > 0);
        // Twelve frames let the error box go before typing.
        g.frames(12);
        // DOWN moves the grid cursor a row down, FIRE adds its letter; 2 twice types A then B; CLEAR deletes
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        assertEquals("J", g.get("enteredName"));
        // Two quick presses of 2 cycle A to B on the same letter.
        g.press(Game.digit(2));
        g.press(Game.digit(2));
        assertEquals("JB", g.get("enteredName"));
        // After 25 idle frames the next digit starts a new letter instead of cycling.
        g.frames(25);
        g.press(Game.digit(3));
        assertEquals("JBD", g.get("enteredName"));
        g.press(Game.CLEAR);
        assertEquals("JB", g.get("enteredName"));
        g.press(Game.SOFT_LEFT);
        assertEquals(19, g.state());
        String[] names = (String[]) g.get("highScoreNames");
        // 1030 lands in the last slot, index 4.
        assertEquals("JB", names[4]);
        assertEquals(1030, ((int[]) g.get("highScoreValues"))[4]);
        // a new start of the game reads the saved table back
        GameScreen again = new GameScreen(g.midlet);
        again.load(0);
        java.lang.reflect.Field f = GameScreen.class.getDeclaredField("highScoreNames");
        f.setAccessible(true);
        assertEquals("JB", ((String[]) f.get(again))[4]);
    }
}
