import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

// Level 5, the pass: notices, walls, FIRE, coins, the guard and the end of the map -> results.
public class LevelFiveTest {
    @Test
    public void drivesDownThePassToTheResults() throws Exception {
        Game g = Game.start();
        g.toMainMenu(0, true);
        assertEquals(11, g.startLevel(5));
        Drive5 d = new Drive5(g);
        assertEquals(240, g.getInt("mapRowCount")); // map rows
        // FIRE before the second notice must not start a jump.
        g.press(Game.FIRE);
        assertFalse("no jump before the second notice", d.is("isJumping"));
        // notice 112 stops the scroll until the player steers
        while (g.getInt("scrollY") <= 80) {
            g.frame();
        }
        int sy = g.getInt("scrollY");
        g.frames(10);
        assertEquals(sy, g.getInt("scrollY"));
        // the rock wall (x < 24) pushes the vehicle back
        int min = 999;
        for (int i = 0; i < 25; i++) {
            g.press(Game.LEFT);
            // min keeps the closest approach to the wall over 25 LEFT presses.
            min = Math.min(min, d.x());
        }
        assertTrue("pushed back at " + min, min >= 16 && min <= 24);
        assertTrue(g.getInt("scrollY") > sy);
        Set gains = new HashSet();
        int score = g.getInt("baseScore");
        for (int i = 0; i < 900 && g.state() == 11; i++) {
            // The secondNoticeDone check makes this block run only once.
            if (g.getInt("scrollY") > 360 && !d.is("secondNoticeDone")) {
                // notice 113 stops the scroll until FIRE, which jumps (sequence 1 of sheet 6145)
                sy = g.getInt("scrollY");
                g.frames(5);
                assertEquals(sy, g.getInt("scrollY"));
                g.press(Game.FIRE);
                assertTrue(d.is("isJumping"));
            }
            d.step();
            int s = g.getInt("baseScore");
            if (s != score) {
                // Only distinct score steps are kept, so each coin value appears once whatever the
                // count.
                gains.add(new Integer(s - score));
                score = s;
            }
        }
        assertEquals(9, g.state());
        assertEquals(0, g.getInt("livesLost"));
        assertTrue("guard came for the end", d.is("cutsceneActive"));
        assertEquals(new HashSet(java.util.Arrays.asList(new Integer[] { new Integer(10), new Integer(50),
                new Integer(25), new Integer(30) })), gains);
        assertTrue(score >= 150);
        assertEquals(500, g.getInt("livesBonus"));
        // 500 is the lives bonus for five lives; 1000 is the level bonus.
        assertEquals(score + 500 + 1000, g.getInt("levelScore"));
    }
}
