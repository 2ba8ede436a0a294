import static org.junit.Assert.*;

import org.junit.Test;

// Level 4 played badly: jumping onto cracked platforms or to the wrong side falls and costs a life; the
// climber restarts on the row he missed with a new countdown; with no life left the level is failed (12).
// The retry builds the wall again and its cracked-ledge hint stops the climber again until FIRE.
public class LevelFourFailTest {
    // one frame of a careful climber: hint keys, steering onto the next safe platform
    static void climb(Game g) {
        // Priority each frame: the left hint key, then the right hint key, then steering during a
        // jump.
        int safe = LevelFourTest.next(g, 1, 2);
        if (!LevelFourTest.flag(g, "leftHintDone")) {
            g.press(Game.LEFT);
        } else if (!LevelFourTest.flag(g, "rightHintDone")) {
            g.press(Game.RIGHT);
        } else if (LevelFourTest.flag(g, "isJumping") && safe >= 0 && LevelFourTest.steer(g, safe) != 0) {
            g.press(LevelFourTest.steer(g, safe));
        } else {
            g.frame();
        }
    }

    @Test
    public void fallsUntilNoLifeIsLeftAndFails() throws Exception {
        Game g = Game.start();
        g.toMainMenu(0, true);
        assertEquals(11, g.startLevel(4));
        int lives = 5, splashes = 0, falls = 0;
        boolean wasFalling = false, wasSplashing = false;
        for (int i = 0; i < 2000 && g.state() == 11; i++) {
            int key = 0;
            if (!LevelFourTest.flag(g, "hazardHintDone")) {
                key = Game.FIRE;
            } else if (!LevelFourTest.flag(g, "leftHintDone")) {
                key = Game.LEFT;
            } else if (!LevelFourTest.flag(g, "rightHintDone")) {
                key = Game.RIGHT;
            } else if (LevelFourTest.flag(g, "isJumping") && !LevelFourTest.flag(g, "falling")) {
                // up to the first cracked platform and onto it, then always to the wrong side
                int n = LevelFourTest.next(g, 3, 3), safe = LevelFourTest.next(g, 1, 2);
                // Until the first splash, steer onto the cracked platform, or a safe one if none
                // is in reach.
                if (splashes == 0 && (n >= 0 || safe >= 0)) {
                    key = LevelFourTest.steer(g, n >= 0 ? n : safe);
                } else if (safe >= 0) {
                    // The opposite of steer's key: platforms left of the centre (x 84) go further
                    // left, others further right.
                    key = ((int[]) g.get("platformX"))[safe] < 84 ? Game.RIGHT : Game.LEFT;
                }
            }
            if (key != 0) {
                g.press(key);
            } else {
                g.frame();
            }
            boolean falling = LevelFourTest.flag(g, "falling"), splashing = LevelFourTest.flag(g, "splashing");
            // A fall is counted only on its first frame.
            if (falling && !wasFalling) {
                falls++;
                // no key moves the wall while falling
                int x = ((int[]) g.get("platformX"))[0];
                g.press(Game.LEFT);
                assertEquals(x, ((int[]) g.get("platformX"))[0]);
                if (falls == 1) {
                    // pause and Resume while falling: the fall goes on, no countdown before it ends
                    assertEquals(10, g.pressUntilLeft(Game.SOFT_RIGHT, 5));
                    g.frame();
                    assertEquals(11, g.pressUntilLeft(Game.SOFT_LEFT, 20));
                    assertTrue(LevelFourTest.flag(g, "falling"));
                    assertFalse(LevelFourTest.flag(g, "countdownActive"));
                }
            }
            if (splashing && !wasSplashing) {
                splashes++;
            }
            // Read again, because the pause block above may have run more frames.
            wasFalling = LevelFourTest.flag(g, "falling");
            wasSplashing = splashing;
            // Only checked while running: the last life ends the level in state 12.
            if (g.state() == 11 && g.getInt("livesLeft") != lives) {
                // one life per fall, then a new countdown
                assertEquals(lives - 1, g.getInt("livesLeft"));
                assertEquals(5 - falls, g.getInt("livesLeft"));
                // After a fall either a countdown runs or a direction hint shows again.
                assertTrue(LevelFourTest.flag(g, "countdownActive") || !LevelFourTest.flag(g, "rightHintDone")
                        || !LevelFourTest.flag(g, "leftHintDone"));
                // A tick count of 0 means the countdown has just begun, not resumed part way.
                assertEquals("a full countdown", 0, g.getInt("countdownTicks"));
                lives = g.getInt("livesLeft");
            }
        }
        assertEquals(12, g.state());
        assertEquals(0, g.getInt("livesLeft"));
        assertEquals(5, falls);
        assertTrue("a cracked platform gave way", splashes > 0);
        // Some falls were not cracks giving way, so a jump to the wrong side also cost a life.
        assertTrue("a jump to the wrong side fell", falls > splashes);

        // a retry builds the wall again: the cracked-ledge hint stops the climber again and FIRE takes it
        assertEquals(14, g.pressUntilLeft(Game.SOFT_LEFT, 10));
        assertEquals(11, g.runUntil(11, 40));
        // Climbs until the cracked-ledge hint is pending again, with a 1000-frame bound.
        for (int i = 0; i < 1000 && LevelFourTest.flag(g, "hazardHintDone"); i++) {
            climb(g);
        }
        int index = g.getInt("platformIndex");
        g.frames(20);
        assertFalse(LevelFourTest.flag(g, "hazardHintDone"));
        assertEquals(index, g.getInt("platformIndex"));
        g.press(Game.FIRE);
        assertTrue(LevelFourTest.flag(g, "hazardHintDone"));
        for (int i = 0; i < 8; i++) {
            climb(g);
        }
        // One row up after FIRE, with the full five lives of the retry.
        assertEquals(index + 1, g.getInt("platformIndex"));
        assertEquals(5, g.getInt("livesLeft"));
    }
}
