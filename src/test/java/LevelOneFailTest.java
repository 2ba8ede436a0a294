/*
 * Plays level 1 with a seeded Random and answers the tutorial, then only advances frames so hits
 * pile up. A hit counts as an enemy hit when canTakeEnemyHit closed during that frame, otherwise
 * as a rock hit, and the life icons are checked after each of the first four. After the fifth hit
 * the failed screen must follow within 40 frames. Retry then resets livesLost and raises
 * retryCount.
 */
import static org.junit.Assert.*;

import java.util.Random;
import org.junit.Test;

// Level 1 played badly: after the tutorial the player never moves; rocks and the enemy take one life per hit,
// the fifth hit drops the player, the screen closes in black and the failed screen (12) retries the level.
public class LevelOneFailTest {
    @Test
    public void fiveHitsEndInTheFailedScreen() throws Exception {
        Game g = Game.start();
        g.toMainMenu(0, true);
        // A fixed seed makes the rocks and the enemy come the same way on every run.
        g.set("random", new Random(3));
        assertEquals(11, g.startLevel(1));
        LevelOneTest.tutorial(g);
        int rockHits = 0, enemyHits = 0, fifth = -1, i = 0;
        for (; i < 2000 && g.state() == 11; i++) {
            int lost = g.getInt("livesLost");
            // This is read before the frame: true before and false after marks the enemy as the
            // cause of the hit.
            boolean open = (Boolean) g.get("canTakeEnemyHit");
            g.frame();
            int now = g.getInt("livesLost");
            if (now != lost) {
                assertEquals("one life per hit", lost + 1, now);
                // The fifth hit is exempt, since the player falls instead of blinking.
                assertTrue("hit animation", (Boolean) g.get("hurt") || now == 5);
                if (open && !(Boolean) g.get("canTakeEnemyHit")) {
                    enemyHits++; // the enemy from above (checkEnemyHit)
                } else {
                    rockHits++;
                }
                if (now == 5) {
                    fifth = i;
                } else {
                    // With now lives lost, the dark icon sits at 151 - 15*(now-1) and the green
                    // one at 91 + 15*(4-now): after two hits, x 136 and x 121.
                    assertEquals("lost life shown", 0x604040, g.pixel(151 - 15 * (now - 1), 201));
                    assertEquals("life left shown", 0x30D030, g.pixel(91 + 15 * (4 - now), 201));
                }
            }
            if (fifth >= 0 && g.state() == 11) {
                assertTrue("falls", (Boolean) g.get("outOfLives"));
            }
        }
        System.out.println("rock hits " + rockHits + ", enemy hits " + enemyHits + ", frames " + i);
        assertTrue(fifth > 0);
        assertTrue(rockHits > 0);
        assertTrue(enemyHits > 0);
        assertEquals("failed", 12, g.state());
        assertTrue("fade and failed screen follow the fifth hit at once", i - fifth < 40);
        g.frame();
        assertEquals(0, g.pixel(88, 60));
        int text = 0; // "Try again?" (51) at (88, 70)
        for (int x = 40; x < 136; x++) {
            text += g.pixel(x, 76) != 0 ? 1 : 0;
        }
        assertTrue(text > 5);
        assertEquals(0, g.getInt("retryCount"));
        assertEquals(14, g.pressUntilLeft(Game.SOFT_LEFT, 10));
        assertEquals(11, g.runUntil(11, 40));
        assertEquals(1, g.getInt("retryCount"));
        assertEquals(0, g.getInt("livesLost"));
        assertEquals(2420L, ((Long) g.get("distance")).longValue());
    }
}
