/*
 * Drives level 5 with jumping off until Drive5 reports a fall into a gap. It then checks that the
 * vehicle stopped within 8 px of the first gap, that no life was lost, and that the failed state
 * comes while scrollY stays put.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// Level 5: a gap (map type 11, checkGaps) not jumped stops the vehicle; the level fails (12).
public class LevelFivePitTest {
    @Test
    public void aGapNotJumpedFailsTheLevel() throws Exception {
        Game g = Game.start();
        g.toMainMenu(0, true);
        assertEquals(11, g.startLevel(5));
        Drive5 d = new Drive5(g);
        d.jump = false;
        for (int i = 0; i < 400 && !d.is("fellInGap"); i++) {
            d.step();
        }
        assertTrue(d.is("fellInGap"));
        assertTrue(Math.abs(d.y() - Drive5.GAPS[0]) <= 8);
        assertEquals(0, g.getInt("livesLost"));
        int sy = g.getInt("scrollY");
        assertEquals(12, g.runUntil(12, 40));
        assertEquals(sy, g.getInt("scrollY"));
    }
}
