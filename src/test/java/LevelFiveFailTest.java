/*
 * Drives level 5 with steering off through Drive5 and watches livesLost after each step. Each new
 * hit must make the vehicle blink, throw it back and bring the guard one step closer, and two
 * frames later show a lost-life icon. After five hits the level must reach the failed state (12).
 * Retry then restarts it with no lives lost and the scroll moving.
 */
import static org.junit.Assert.*;

import org.junit.Test;

// Level 5 played badly: no steering, every rock and the fireball in the middle lane cost a life; lives gone -> failed (12).
public class LevelFiveFailTest {
    @Test
    public void rocksTakeTheLivesAndTheLevelFails() throws Exception {
        Game g = Game.start();
        g.toMainMenu(0, true);
        assertEquals(11, g.startLevel(5));
        Drive5 d = new Drive5(g);
        d.steer = false;
        int lost = 0;
        int guardY = g.getInt("guardY");
        // The loop stops after 600 steps, on leaving state 11, or at the fifth hit, whichever
        // comes first.
        for (int i = 0; i < 600 && g.state() == 11 && lost < 5; i++) {
            int vehicleY = g.getInt("vehicleY");
            d.step();
            if (g.getInt("livesLost") != lost) {
                lost++;
                assertEquals(lost, g.getInt("livesLost"));
                assertTrue("blinks after a hit", d.is("hurt"));
                assertTrue("thrown back", g.getInt("vehicleY") < vehicleY);
                // guardY is read once before the loop, so the guard must sit one further per hit:
                // 3 past its start after the third hit.
                assertEquals("the guard comes closer", guardY + lost, g.getInt("guardY"));
                if (lost == 4) {
                    assertFalse("the fireball (map type 28) took it", ((boolean[]) g.get("fireballCanHit"))[0]);
                }
                if (lost < 5) {
                    g.frames(2);
                    // Icons step 15 px left per lost life: the first hit's icon is at x 151, the
                    // fourth's at 151 - 45 = 106.
                    assertEquals(0x604040, g.pixel(151 - 15 * (lost - 1), 204)); // a lost-life icon
                    assertEquals(lost, g.getInt("livesLost"));
                }
            }
        }
        assertEquals(5, lost);
        assertFalse(d.is("fellInGap"));
        assertEquals(12, g.runUntil(12, 40));
        // Try again: the level starts afresh and drives on
        g.pressUntilLeft(Game.SOFT_LEFT, 5);
        assertEquals(11, g.runUntil(11, 200));
        g.frames(8);
        assertEquals(11, g.state());
        assertFalse(d.is("levelFailed"));
        assertEquals(0, g.getInt("livesLost"));
        assertTrue(g.getInt("scrollY") > 0);
    }
}
