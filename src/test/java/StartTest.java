import static org.junit.Assert.*;

import org.junit.Test;

// The start job: loading bar, then the logo, then the language menu with the five language names.
public class StartTest {
    @Test
    public void showsLoadingBarLogoAndLanguageMenu() throws Exception {
        Game game = Game.start();
        // State -3 before the first frame.
        assertEquals(-3, game.state());
        game.frames(5);
        // loading bar: white outline and red fill under the 80 px high logo at y 27
        assertEquals(0xFF0000, game.pixel(40, 27 + 80 + 12));
        assertEquals(0xFFFFFF, game.pixel(38, 27 + 80 + 10));
        int logo = game.pixel(88, 60);
        game.runUntil(99, 70);
        assertTrue("the second logo replaces the first", game.pixel(88, 80) != logo);
        assertEquals(15, game.runUntil(15, 100));
        game.frame();
        String[] names = { "ENGLISH", "DEUTSCH", "ESPAÑOL", "ITALIANO", "FRANÇAIS" };
        // The five languages are items 2 to 6, so text i is item 2 + i.
        assertEquals(2, game.getInt("firstItem"));
        assertEquals(6, game.getInt("lastItem"));
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], game.screen.getText(2 + i));
        }
        // white text on the menu rows
        assertTrue(countWhite(game, 30) > 20);
        assertTrue(countWhite(game, 30 + 4 * 22) > 20);
        assertEquals(2, game.getInt("selectedItem"));
        game.press(Game.DOWN);
        assertEquals(3, game.getInt("selectedItem"));
        game.press(Game.UP);
        // The second UP goes past item 2 and wraps to 6.
        game.press(Game.UP);
        assertEquals(6, game.getInt("selectedItem"));
    }

    private static int countWhite(Game game, int top) {
        int n = 0;
        // An 18 px band from x 48 to 169; rows are 22 px apart, so 30 + 4 * 22 is the fifth row.
        for (int y = top; y < top + 18; y++) {
            for (int x = 48; x < 170; x++) {
                if (game.pixel(x, y) == 0xFFFFFF) {
                    n++;
                }
            }
        }
        return n;
    }
}
