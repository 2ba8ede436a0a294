import static org.junit.Assert.*;

import org.junit.Test;

// Level 6 played slowly: a key pressed too early slows the runner to its slowest interval, nothing more is
// answered, the 65-second timer runs out before the goal -> time-up animation -> failed screen (12) -> retry.
public class LevelSixTimeUpTest {
    @Test
    public void timeRunsOut() throws Exception {
        Game g = Game.start();
        g.toMainMenu(0, false);
        assertEquals(11, g.startLevel(6));
        assertEquals(65, g.getInt("timeLeft"));
        // the timer counts 35 ms frames: one second every 29 frames, drawn at the top left
        g.frames(29);
        assertEquals(64, g.getInt("timeLeft"));
        // The pixel at (60, 4) samples the background; any pixel in the 30..49 × 1..13 box that
        // differs is timer text.
        int tile = g.pixel(60, 4);
        boolean text = false;
        for (int x = 30; x < 50; x++) {
            for (int y = 1; y < 14; y++) {
                text |= g.pixel(x, y) != tile;
            }
        }
        assertTrue(text);
        // first prompt (LEFT) only near: any key counts as wrong and the runner drops to interval 4
        short[][] left = (short[][]) g.get("leftObjects");
        // Waits until the first LEFT prompt leaves state 0 (state 1 means only near).
        for (int i = 0; i < 200 && left[0][3] == 0; i++) {
            g.frame();
        }
        assertEquals(1, left[0][3]);
        assertEquals(3, g.getInt("moveInterval"));
        // Pressed while the prompt is only near: it becomes wrong (state 4) and the interval rises
        // to 4.
        g.press(Game.LEFT);
        assertEquals(4, left[0][3]);
        assertEquals(4, g.getInt("moveInterval"));
        assertEquals(1, g.getInt("mistakeCount"));
        // from here no key: every prompt times out, the time runs out before the goal
        int frames = 0;
        while (g.state() == 11 && frames++ < 3000) {
            g.frame();
        }
        assertEquals(12, g.state());
        assertEquals(4, g.getInt("moveInterval"));
        assertEquals(0, g.getInt("timeLeft"));
        assertTrue(g.getInt("cartTileType") != 7);
        short[][] goal = (short[][]) g.get("blockerTiles");
        // The runner never reached the cell 8 px above the goal.
        assertTrue(g.getInt("scrollY") + g.getInt("cartY") < goal[0][1] - 8);
        assertEquals(6, g.screen.getAnimFrame(34));
        assertEquals(0, g.pixel(10, 200)); // black behind the time-up animation
        // every prompt met was missed once, none answered; the last ones were never reached
        int met = 0, all = 0;
        String[] prompts = { "triggers", "downObjects", "leftObjects", "rightObjects" };
        for (int k = 0; k < prompts.length; k++) {
            short[][] rows = (short[][]) g.get(prompts[k]);
            for (int i = 0; i < rows.length; i++, all++) {
                // A row with a non-zero state was met by the runner.
                met += rows[i][3] != 0 ? 1 : 0;
            }
        }
        // Each prompt met counts one mistake, the early LEFT included.
        assertEquals(met, g.getInt("mistakeCount"));
        assertEquals(0, g.getInt("goodMoveCount"));
        assertTrue(met > 10 && met < all);
        // failed: OK retries the level from the start
        g.frame();
        // OK may first lead to state 14, which then runs on to 11.
        assertEquals(11, g.pressUntilLeft(Game.SOFT_LEFT, 40) == 14 ? g.runUntil(11, 30) : g.state());
        assertEquals(1, g.getInt("retryCount"));
        assertEquals(65, g.getInt("timeLeft"));
        // The retry puts the runner back at y 128.
        assertEquals(128, g.getInt("scrollY") + g.getInt("cartY"));
    }
}
