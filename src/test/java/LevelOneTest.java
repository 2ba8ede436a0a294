import static org.junit.Assert.*;

import java.util.Random;
import org.junit.Test;

// Level 1, the cliff: the three tutorial hints wait for their key, the chase prompt waits for a key, then
// a player keeps to free lanes, jumps and collects coins down to the ground, the end dialog and the results.
public class LevelOneTest {
    static final int BOX = 0x304860; // message box 12297
    /**
     * Values of coins 0..3; coins 4..7 are worth 10 each.
     */
    static final int[] VALUE = { 60, 40, 35, 20 };

    @Test
    public void descendsToTheResultsWithTheCountedPoints() throws Exception {
        Game g = Game.start();
        g.toMainMenu(0, true);
        g.set("random", new Random(7));
        assertEquals(11, g.startLevel(1));
        tutorial(g);
        int counted = 0, dialog = 0, ground = 0;
        for (int i = 0; i < 2500 && g.state() == 11; i++) {
            int before = g.getInt("baseScore");
            // A copy, so coins taken in this frame can be found by comparing with the array after
            // it.
            boolean[] free = ((boolean[]) g.get("canTakeCoin")).clone();
            int key = playKey(g);
            if (key != 0) {
                g.press(key);
            } else {
                g.frame();
            }
            boolean[] now = (boolean[]) g.get("canTakeCoin");
            for (int c = 0; c < 8; c++) {
                if (free[c] && !now[c]) {
                    counted += c < 4 ? VALUE[c] : 10; // coin c taken
                }
            }
            // Checked every frame, so a missed or double-counted coin fails at once.
            assertEquals(counted, g.getInt("baseScore"));
            long d = ((Long) g.get("distance")).longValue();
            // The end dialog shows for distances 3522..3639.
            if (g.state() == 11 && d > 3521 && d < 3640 && g.pixel(170, 45) == BOX) {
                dialog++; // texts 73-76 beside the portraits
            }
            if (g.state() == 11 && d > 3530 && g.pixel(100, 212) == 0x3C6E2E) {
                ground++; // ground 18448 at the bottom
            }
        }
        assertEquals("results", 9, g.state());
        assertTrue(dialog > 100);
        assertTrue(ground > 100);
        int lives = 5 - g.getInt("livesLost");
        assertTrue(counted > 0);
        assertEquals(counted, g.getInt("baseScore"));
        assertEquals(lives, g.getInt("livesLeft"));
        assertEquals(100 * lives, g.getInt("livesBonus"));
        assertEquals(counted + 100 * lives + 1000, g.getInt("levelScore"));
        g.frame();
        assertEquals(0x5E84AC, g.pixel(88, 150)); // results over the menu background
    }

    // answers the hints LEFT, RIGHT, FIRE and the chase prompt; the game waits for each and no rock hits
    static void tutorial(Game g) {
        // Each wait flag pairs with the key at the same index in keys.
        String[] waits = { "firstHintPending", "secondHintPending", "thirdHintReached", "enemyStarted" };
        int[] keys = { Game.LEFT, Game.RIGHT, Game.FIRE, Game.FIRE };
        for (int h = 0; h < 4; h++) {
            for (int i = 0; i < 300 && !waiting(g, h); i++) {
                g.frame();
            }
            assertTrue("hint " + h, waiting(g, h));
            int intro = g.getInt("introTicks");
            long dist = ((Long) g.get("distance")).longValue();
            // While a hint waits, 15 frames change neither introTicks nor distance.
            g.frames(15);
            assertEquals("waits at hint " + h, intro, g.getInt("introTicks"));
            assertEquals(dist, ((Long) g.get("distance")).longValue());
            // Hint boxes are at y 50, the chase prompt box at y 140.
            assertEquals(BOX, g.pixel(170, h < 3 ? 50 : 140));
            int x = g.getInt("playerX");
            g.press(keys[h]);
            g.frame();
            if (h < 2) {
                // Each LEFT or RIGHT press moves the player 6 px.
                assertEquals(x + (h == 0 ? -6 : 6), g.getInt("playerX"));
            }
        }
        assertTrue((Boolean) g.get("enemyWarningDone"));
        assertEquals("no rock reaches the player in the tutorial", 0, g.getInt("livesLost"));
    }

    static boolean waiting(Game g, int h) {
        boolean advancing = (Boolean) g.get("advancing");
        if (h == 0) return (Boolean) g.get("firstHintPending") && (Boolean) g.get("firstHintReached") && !advancing;
        if (h == 1) return (Boolean) g.get("secondHintPending") && (Boolean) g.get("secondHintReached") && !advancing;
        if (h == 2) return (Boolean) g.get("thirdHintReached") && !(Boolean) g.get("finalPhase");
        return (Boolean) g.get("enemyStarted") && !(Boolean) g.get("enemyWarningDone") && g.getInt("promptCount") > 0;
    }

    // a player: keeps to a lane free of rocks (x 40/80/120), jumps when all are closed, keeps from under the enemy
    static int playKey(Game g) {
        // No key while in the air or blinking from a hit.
        if ((Boolean) g.get("isJumping") || (Boolean) g.get("hurt")) return 0;
        int sp = g.getInt("playerX"), py = g.getInt("playerY");
        int fy = ((int[]) g.get("obstacleY"))[0];
        boolean[] lane = (boolean[]) g.get("obstacleVisible");
        int bx = ((int[]) g.get("enemyX"))[0], by = ((int[]) g.get("enemyY"))[0];
        // The x positions the player aims for in the three lanes.
        int[] at = { 58, 88, 124 };
        // Rocks count as near from 14 px above to 170 px below the player's y.
        boolean rocks = fy < py + 170 && fy + 30 > py - 14;
        boolean enemy = by > -80 && by < py + 14;
        int best = 0, cost = 1 << 20;
        for (int t = 0; t < 3; t++) {
            // Cost is distance + 1000 if rocks close the lane + 500 if the enemy overlaps it.
            int c = Math.abs(at[t] - sp) + (rocks && lane[t] ? 1000 : 0)
                    + (enemy && bx < at[t] + 10 && bx + 24 > at[t] - 4 ? 500 : 0);
            if (c < cost) {
                cost = c;
                best = t;
            }
        }
        // Jump when every lane has rocks within 40 px, or the best lane is still under an enemy
        // less than 60 px above.
        if ((rocks && cost >= 1000 && fy - py < 40) || (enemy && cost % 1000 >= 500 && by > py - 60)) return Game.FIRE;
        // A 3 px dead zone stops the player swinging around the lane x.
        if (at[best] < sp - 3) return Game.LEFT;
        if (at[best] > sp + 3) return Game.RIGHT;
        return 0;
    }
}
