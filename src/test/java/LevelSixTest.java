import static org.junit.Assert.*;

import org.junit.Test;

// Level 6 played to the goal: Continue (saved level 6) -> run, answering every prompt in its window ->
// goal animation -> title 120 -> outro 121-124 -> THE END (125) -> results -> name entry.
public class LevelSixTest {
    static final String[] PROMPTS = { "triggers", "downObjects", "leftObjects", "rightObjects" };
    /**
     * Keys go by index with PROMPTS.
     */
    static final int[] KEYS = { Game.FIRE, Game.DOWN, Game.LEFT, Game.RIGHT };

    // the key of the prompt whose window is open (state 2), 0 if none
    static int due(Game g) {
        for (int k = 0; k < PROMPTS.length; k++) {
            short[][] rows = (short[][]) g.get(PROMPTS[k]);
            for (int i = 0; i < rows.length; i++) {
                // Column 3 holds the prompt state; 2 means its window is open.
                if (rows[i][3] == 2) {
                    return KEYS[k];
                }
            }
        }
        return 0;
    }

    @Test
    public void goalEndsTheGame() throws Exception {
        Game g = Game.start();
        g.toMainMenu(0, false);
        // Continue needs a saved level, so level 6 is set directly.
        g.set("savedLevel", new Byte((byte) 6));
        g.set("totalScore", new Integer(0));
        // 1000 is the lowest entry, so a final 1160 earns a place.
        g.set("highScoreValues", new int[] { 10000, 5000, 4000, 2000, 1000 });
        assertEquals(6, g.open(22));
        assertEquals(14, g.open(37));
        assertEquals(11, g.runUntil(11, 30));
        assertEquals(6, g.getInt("currentLevel"));
        assertEquals(65, g.getInt("timeLeft"));
        assertEquals(3, g.getInt("moveInterval"));
        // the runner stands above the first rail cell (608,136); the goal is type 7 entry 0
        assertEquals(608, g.getInt("scrollX") + g.getInt("cartX"));
        assertEquals(128, g.getInt("scrollY") + g.getInt("cartY"));
        short[][] goal = (short[][]) g.get("blockerTiles");
        int answered = 0, fastest = 9, frames = 0;
        while (g.state() == 11 && frames++ < 1500) {
            int key = due(g);
            if (key != 0) {
                g.press(key);
                answered++;
            } else {
                g.frame();
            }
            // Each answer speeds the runner up; 1 is the fastest interval expected.
            fastest = Math.min(fastest, g.getInt("moveInterval"));
        }
        assertEquals(23, g.state());
        assertEquals(16, answered);
        assertEquals(16, g.getInt("goodMoveCount"));
        assertEquals(0, g.getInt("mistakeCount"));
        assertEquals(1, fastest);
        // reached the cell above the goal well within the time, the goal animation ran to frame 11
        assertEquals(7, g.getInt("cartTileType"));
        // A 10 px tolerance, because the view shakes.
        assertEquals(goal[0][0], g.getInt("scrollX") + g.getInt("cartX"), 10); // the view shakes by 10
        // The runner stands 8 px above the goal cell.
        assertEquals(goal[0][1] - 8, g.getInt("scrollY") + g.getInt("cartY"));
        assertEquals(11, g.screen.getAnimFrame(36));
        assertTrue(g.getInt("timeLeft") > 30);
        assertTrue(((Boolean) g.get("gameCompleted")).booleanValue());
        g.frame();
        assertEquals(g.screen.getText(120), g.get("levelTitle"));
        // the title leads to the outro 121-124 and THE END, then to the results
        assertEquals(24, g.pressUntilLeft(Game.SOFT_LEFT, 5));
        assertEquals(0, g.getInt("savedLevel"));
        StringBuffer seen = new StringBuffer();
        java.util.List<Object> said = new java.util.ArrayList<Object>();
        said.add(g.get("message"));
        for (int i = 0; i < 2000 && g.state() == 24; i++) {
            g.frame();
            int b = g.getInt("storyPage");
            // A page is appended only when it changes, giving "123450".
            if (seen.length() == 0 || seen.charAt(seen.length() - 1) != (char) ('0' + b)) {
                seen.append(b);
            }
            // A message is recorded only when it changes, starting from the one shown.
            if (!g.get("message").equals(said.get(said.size() - 1))) {
                said.add(g.get("message"));
            }
        }
        assertEquals("123450", seen.toString());
        assertEquals(java.util.Arrays.asList(g.screen.getText(121), g.screen.getText(122), g.screen.getText(123),
                g.screen.getText(124)), said);
        assertEquals(9, g.state());
        // results: 1000 + 10 per answered prompt; OK ends the game at name entry (1160 beats 1000)
        assertEquals(1160, g.getInt("totalScore"));
        assertEquals(21, g.pressUntilLeft(Game.SOFT_LEFT, 5));
        // Finishing level 6 raises the highest level to 7.
        assertEquals(7, g.getInt("highestLevel"));
        // the OK that left the results is not taken again: no empty-name error, the game keeps its speed
        g.frame();
        assertEquals(0, g.getInt("errorTimer"));
        assertEquals(50, g.getInt("frameDelay"));
    }
}
