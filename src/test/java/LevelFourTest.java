import static org.junit.Assert.*;

import org.junit.Test;

// Level 4, the wall: after the countdown the climber jumps from row to row (60 px a jump); LEFT/RIGHT move
// the wall 9 px a press during a jump. Played like a player reading the screen (with a pause and Resume on
// the way), it reaches the results.
public class LevelFourTest {
    /**
     * Points by coin type as stored in platformCoins; type 0 is no coin.
     */
    static final int[] POINTS = { 0, 50, 30, 25, 10 };

    // the platform of the given types in the row the climber jumps to (128 <= y < 188), or -1
    static int next(Game g, int typeA, int typeB) {
        int[] x = (int[]) g.get("platformX"), y = (int[]) g.get("platformY"), t = (int[]) g.get("platformTypes");
        for (int n = 0; n < g.getInt("platformCount"); n++) {
            if ((t[n] == typeA || t[n] == typeB) && y[n] >= 128 && y[n] < 188) {
                return n;
            }
        }
        return -1;
    }

    // the key that brings platform n under the climber (x 104, platforms 40 wide), 0 when it is there
    static int steer(Game g, int n) {
        // With the climber at x 104 and platforms 40 wide, x 84 centres a platform (84 + 20 =
        // 104); 80..88 allows 4 px either side.
        int x = ((int[]) g.get("platformX"))[n];
        return x < 80 ? Game.LEFT : x > 88 ? Game.RIGHT : 0;
    }

    static boolean flag(Game g, String name) {
        return ((Boolean) g.get(name)).booleanValue();
    }

    int counted;

    // one frame (with a key press if key != 0), adding the points of the coins taken in it
    void step(Game g, int key) {
        // A copy, so this snapshot of the coins is kept apart from the array read after the frame.
        int[] before = (int[]) ((int[]) g.get("platformCoins")).clone();
        if (key != 0) {
            g.press(key);
        } else {
            g.frame();
        }
        count(g, before);
    }

    void count(Game g, int[] before) {
        int[] after = (int[]) g.get("platformCoins");
        for (int n = 0; n < before.length; n++) {
            // A coin counts once, on the frame its entry drops to 0.
            if (before[n] != 0 && after[n] == 0) {
                counted += POINTS[before[n]];
            }
        }
    }

    @Test
    public void climbsToTheTopLedgeAndReachesTheResults() throws Exception {
        Game g = Game.start();
        g.toMainMenu(0, true);
        assertEquals(11, g.startLevel(4));
        assertEquals(4, g.getInt("currentLevel"));
        // 3-2-1-GO: nothing moves
        g.frames(20);
        assertFalse(flag(g, "isJumping"));
        // The first platform starts at y 128 and is at 188 after one 60 px jump.
        assertEquals(128, ((int[]) g.get("platformY"))[0]);
        for (int i = 0; i < 15 && !flag(g, "isJumping"); i++) {
            g.frame();
        }
        assertTrue("jumping after GO", flag(g, "isJumping"));
        // one jump = 6 frames of 10 px: the first platform comes down to the climber's feet
        g.frames(5);
        assertEquals(1, g.getInt("platformIndex"));
        assertEquals(188, ((int[]) g.get("platformY"))[0]);

        boolean left = false, right = false, hazard = false, resumed = false;
        for (int i = 0; i < 1500 && g.state() == 11; i++) {
            // Done once, in mid-jump at platform 8.
            if (!resumed && g.getInt("platformIndex") == 8 && flag(g, "isJumping")) {
                // pause in mid-jump, Resume: a new countdown, then the climber jumps on
                int[] before = (int[]) ((int[]) g.get("platformCoins")).clone();
                assertEquals(10, g.pressUntilLeft(Game.SOFT_RIGHT, 5));
                g.frame();
                assertEquals(11, g.pressUntilLeft(Game.SOFT_LEFT, 20));
                assertTrue("countdown after Resume", flag(g, "countdownActive"));
                assertFalse(flag(g, "isJumping"));
                for (int j = 0; j < 40 && !flag(g, "isJumping"); j++) {
                    g.frame();
                }
                // Coins taken during the countdown frames are counted too.
                count(g, before);
                assertTrue("jumping again after the countdown", flag(g, "isJumping"));
                resumed = true;
            }
            if (!flag(g, "hazardHintDone")) {
                // the first cracked ledge is one row up: the climber waits, LEFT does not take the hint, FIRE does
                int index = g.getInt("platformIndex"), x = ((int[]) g.get("platformX"))[0];
                // Eight idle frames: neither the row nor the wall may move.
                g.frames(8);
                g.press(Game.LEFT);
                assertEquals(index, g.getInt("platformIndex"));
                assertEquals(x, ((int[]) g.get("platformX"))[0]);
                step(g, Game.FIRE);
                // After FIRE the climber jumps only if both direction hints are done.
                assertEquals(flag(g, "leftHintDone") && flag(g, "rightHintDone"), flag(g, "isJumping"));
                hazard = true;
                // continue skips the normal step for this frame.
                continue;
            }
            if (!flag(g, "leftHintDone") || !flag(g, "rightHintDone")) {
                boolean isLeft = !flag(g, "leftHintDone");
                // the hint stops the climber until its key is pressed
                int index = g.getInt("platformIndex");
                if (!left && !right) {
                    // a key already held when the hint comes is not taken until it is let go
                    g.screen.keyPressed(Game.LEFT);
                }
                g.frames(8);
                g.screen.keyReleased(Game.LEFT);
                assertFalse(flag(g, "isJumping"));
                assertEquals(index, g.getInt("platformIndex"));
                // The left hint icon sits at x 40, the right one at x 135.
                assertEquals("lit hint icon", 0xF0F040, g.pixel(isLeft ? 40 : 135, 160));
                left |= isLeft;
                right |= !isLeft;
                step(g, isLeft ? Game.LEFT : Game.RIGHT);
                assertTrue(flag(g, "isJumping"));
                continue;
            }
            int n = next(g, 1, 2);
            step(g, flag(g, "isJumping") && !flag(g, "falling") && n >= 0 ? steer(g, n) : 0);
        }
        assertTrue("all three hints shown", left && right && hazard);
        assertTrue(resumed);
        assertEquals(9, g.state());
        assertEquals(5, g.getInt("livesLeft"));
        assertTrue(counted > 0);
        assertEquals(counted, g.getInt("baseScore"));
        // results: points + 100 per life + 1000
        assertEquals(counted + 500 + 1000, g.getInt("levelScore"));
    }
}
