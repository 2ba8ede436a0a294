import static org.junit.Assert.*;

import org.junit.Test;

// Level 2, the mine (map 10240): tutorials stop the carts, a wrong or late key slows them, the trap
// crashes a slow cart, a missed lever sends it into the blocker, the exit leads to the outro and results.
public class LevelTwoTest {
    @Test
    public void crashAtTrapBlockerAndExitToResults() throws Exception {
        Game g = Game.start();
        g.toMainMenu(0, false);
        assertEquals(11, g.startLevel(2));
        // the cart starts at (828, 312), snaps to the first rail cell on the 4th frame (interval 4)
        g.frames(4);
        assertEquals(824, cartX(g));
        assertEquals(320, cartY(g));
        assertEquals(4, g.getInt("moveInterval"));
        // tutorial 88: the carts wait at the first LEFT prompt until LEFT is pressed
        while (tutorial(g) != 0) {
            g.frame();
        }
        // Twenty idle frames must leave the cart where it stopped.
        int y = cartY(g);
        g.frames(20);
        assertEquals(y, cartY(g));
        assertEquals(0x304860, g.pixel(10, 200));
        // UP is the wrong key for the LEFT tutorial: the flag stays 1 and nothing speeds up.
        g.press(Game.UP);
        assertEquals(1, ((short[]) g.get("tutorialFlags"))[0]);
        g.press(Game.LEFT);
        // A right key lowers the interval from 4 to 3, so the cart steps more often.
        assertEquals(3, g.getInt("moveInterval"));
        assertEquals(1, g.getInt("goodMoveCount"));
        // RIGHT tutorial, then a key while the DOWN prompt is only near: wrong, the cart slows down
        while (tutorial(g) != 1) {
            g.frame();
        }
        g.press(Game.RIGHT);
        assertEquals(2, g.getInt("moveInterval"));
        short[][] down = (short[][]) g.get("downObjects");
        // State 1 is the near state; a key pressed now counts as wrong (state 4) and the interval
        // rises from 2 to 3.
        while (down[0][3] != 1) {
            g.frame();
        }
        g.press(Game.DOWN);
        assertEquals(4, down[0][3]);
        assertEquals(3, g.getInt("moveInterval"));
        // the second LEFT times out (slower again); the lever tutorial opens door 0 whatever came before
        assertEquals(12, ride(g, false, -1, 2000));
        assertEquals(4, g.getInt("moveInterval"));
        // The two mistakes are the early DOWN and the timed-out LEFT.
        assertEquals(2, g.getInt("mistakeCount"));
        assertEquals(6, ((short[][]) g.get("switchTiles"))[0][3]);
        assertEquals(4, ((short[][]) g.get("traps"))[0][3]);
        assertEquals(0, ((short[][]) g.get("blockerTiles"))[1][2]);
        // retry, play well but miss lever 1: the cart takes the branch into the blocker
        g.press(Game.SOFT_LEFT);
        assertEquals(11, g.runUntil(11, 60));
        // Skip 1 leaves trigger 1 unanswered, the lever before the blocker branch.
        assertEquals(12, ride(g, true, 1, 2000));
        assertEquals(3, ((short[][]) g.get("traps"))[0][3]);
        assertEquals(4, ((short[][]) g.get("blockerTiles"))[1][2]);
        assertEquals(1, g.getInt("mistakeCount"));
        assertEquals(0, ((short[][]) g.get("switchTiles"))[1][2]);
        // retry and play well: exit, outro 92/93, results with the move bonus and no mistakes
        g.press(Game.SOFT_LEFT);
        assertEquals(11, g.runUntil(11, 60));
        assertEquals(24, ride(g, true, -1, 2000));
        assertEquals(2, g.getInt("moveInterval"));
        assertEquals(9, g.runUntil(9, 3000));
        g.frame();
        // Eight good moves at 10 each give the hit bonus of 80.
        assertEquals(8, g.getInt("goodMoveCount"));
        assertEquals(80, g.getInt("hitBonus"));
        assertEquals(0, g.getInt("mistakePenalty"));
        assertEquals(80 + 1000 - 100, g.getInt("levelScore"));
    }

    static int cartX(Game g) {
        // The cart sits 88 px right of the scroll origin, so its map X follows from scrollX alone.
        return g.getInt("scrollX") + 88;
    }

    static int cartY(Game g) {
        // The same rule in Y, with 98 px.
        return g.getInt("scrollY") + 98;
    }

    // the tutorial on show (0 LEFT, 1 RIGHT, 2 lever, 3 trap) or -1
    static int tutorial(Game g) {
        short[] t = (short[]) g.get("tutorialFlags");
        // A level without a tutorial table yields -1; only the first four flags are read.
        for (int i = 0; t != null && i < 4; i++) {
            if (t[i] == 1) {
                return i;
            }
        }
        return -1;
    }

    // key of the lit prompt in the named object table (state 2), 0 if none; trigger `skip` is left alone
    static int lit(Game g, String table, int key, int skip) {
        short[][] a = (short[][]) g.get(table);
        for (int i = 0; i < a.length; i++) {
            // Only state 2 counts as lit; pressing in the near state 1 is a mistake.
            if (a[i][3] == 2 && i != skip) {
                return key;
            }
        }
        return 0;
    }

    // rides until the game leaves state 11: answers the tutorials, and with `prompts` every lit prompt
    static int ride(Game g, boolean prompts, int skip, int max) {
        // Indexed by tutorial number; the lever and trap tutorials both take FIRE.
        int[] keys = { Game.LEFT, Game.RIGHT, Game.FIRE, Game.FIRE };
        for (int i = 0; i < max && g.state() == 11; i++) {
            // Tutorials are only looked up on level 2.
            int t = g.getInt("currentLevel") == 2 ? tutorial(g) : -1;
            int key = t >= 0 ? keys[t] : 0;
            if (key == 0 && prompts) {
                int[] k = { lit(g, "leftObjects", Game.LEFT, -1), lit(g, "rightObjects", Game.RIGHT, -1),
                        lit(g, "downObjects", Game.DOWN, -1), lit(g, "triggers", Game.FIRE, skip) };
                // Order LEFT, RIGHT, DOWN, FIRE: the first lit table wins, one key per step.
                for (int j = 0; j < 4 && key == 0; j++) {
                    key = k[j];
                }
            }
            // Presses and frames both count against max.
            if (key != 0) {
                g.press(key);
            } else {
                g.frame();
            }
        }
        // Still 11 if max ran out before the ride ended.
        return g.state();
    }
}
