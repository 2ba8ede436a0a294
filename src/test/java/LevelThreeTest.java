import static org.junit.Assert.*;

import org.junit.Test;

// Level 3, the mine with a chasing cart (map 9216): the chaser gains on a slow cart and catches it once
// the hotspot is passed; a missed lever leads into the blocker; played well, exit, outro 94 and results.
// The rider (key for every lit prompt) is LevelTwoTest.ride.
public class LevelThreeTest {
    @Test
    public void caughtBlockerAndExitToResults() throws Exception {
        Game g = Game.start();
        g.toMainMenu(0, false);
        assertEquals(11, g.startLevel(3));
        g.frames(4);
        assertEquals(584, LevelTwoTest.cartX(g));
        assertEquals(112, LevelTwoTest.cartY(g));
        assertEquals(640, g.getInt("chaserX"));
        // no keys: prompts time out (interval 5); on straight rails the chaser moves two cells a step
        short[][] hotspots = (short[][]) g.get("hotspots");
        while (LevelTwoTest.cartY(g) < 408) {
            g.frame();
            assertEquals(11, g.state());
        }
        assertEquals(5, g.getInt("moveInterval"));
        // Before the hotspot the chaser is more than 72 px below the cart; 72 px is the gap the
        // clean ride keeps without a catch.
        assertTrue(chaserAhead(g) > 72);
        assertEquals(0, hotspots[0][2]);
        // the hotspot at (584, 416) arms the catch: caught animation (14337 seq 1), then failed
        for (int i = 0; i < 100 && g.state() == 11; i++) {
            g.frame();
            // Five frames past y 408 the hotspot flag must already be set.
            if (i == 4) {
                assertEquals(1, hotspots[0][2]);
            }
        }
        assertEquals(12, g.state());
        assertEquals(4, g.screen.getAnimFrame(72));
        assertEquals(0, ((short[][]) g.get("traps"))[0][3]);
        assertEquals(0, ((short[][]) g.get("blockerTiles"))[0][2]);
        // retry, play well but miss the lever: the straight branch ends at the blocker
        g.press(Game.SOFT_LEFT);
        assertEquals(11, g.runUntil(11, 60));
        // Skip 0 leaves trigger 0 unanswered, which is the lever that keeps the cart off the
        // blocker branch.
        assertEquals(12, LevelTwoTest.ride(g, true, 0, 2000));
        assertEquals(4, ((short[][]) g.get("blockerTiles"))[0][2]);
        assertEquals(584, LevelTwoTest.cartX(g));
        // retry and play well: the chaser stays level (72 px ahead is not caught), trap passed, exit
        g.press(Game.SOFT_LEFT);
        assertEquals(11, g.runUntil(11, 60));
        assertEquals(24, LevelTwoTest.ride(g, true, -1, 2000));
        assertEquals(1, ((short[][]) g.get("hotspots"))[0][2]);
        assertEquals(3, ((short[][]) g.get("traps"))[0][3]);
        assertEquals(6, ((short[][]) g.get("switchTiles"))[0][3]);
        assertEquals(9, g.runUntil(9, 3000));
        g.frame();
        assertEquals(40, g.getInt("hitBonus"));
        assertEquals(0, g.getInt("mistakePenalty"));
        // Hit bonus 40 plus 1000 minus 100 gives 940, with no mistake penalty.
        assertEquals(40 + 1000 - 100, g.getInt("levelScore"));
    }

    /**
     * Positive while the chaser is below the cart in map Y.
     */
    static int chaserAhead(Game g) {
        return g.getInt("chaserY") - LevelTwoTest.cartY(g);
    }
}
