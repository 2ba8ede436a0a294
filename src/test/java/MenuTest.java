import static org.junit.Assert.*;

import org.junit.Test;

// Menus: language, sound prompt, title, main menu and every screen it opens.
public class MenuTest {
    @Test
    public void menusInGermanOpenEveryScreenAndReturn() throws Exception {
        Game game = Game.start();
        game.runUntil(15, 200);
        // DOWN picks DEUTSCH, which the German "Spielen" below proves.
        game.press(Game.DOWN);
        assertEquals(-2, game.pressUntilLeft(Game.FIRE, 40));
        assertEquals("Spielen", game.screen.getText(22));
        assertEquals(-1, game.pressUntilLeft(Game.SOFT_LEFT, 5));
        // SOFT_LEFT at the sound prompt turned sound on, so the title tune is loaded.
        assertEquals(0, game.getInt("soundOff"));
        assertTrue("title tune loaded", ((ItemSpawner) game.get("musicPlayer")).isTrackLoaded(0));
        game.frame();
        assertEquals(0, game.pressUntilLeft(Game.SOFT_LEFT, 5));
        // wrap-around: UP from the first item reaches Exit, DOWN from Exit the first item
        game.press(Game.UP);
        assertEquals(29, game.getInt("selectedItem"));
        game.press(Game.DOWN);
        assertEquals(22, game.getInt("selectedItem"));
        // How to Play scrolls with UP/DOWN: the more-below arrow at the top, the more-above arrow at the end
        assertEquals(1, game.open(23));
        game.frame();
        assertEquals(0xC0C0C0, game.pixel(90, 187));
        for (int i = 0; i < 30; i++) {
            game.press(Game.DOWN);
        }
        // Thirty presses must reach the end, since one more DOWN may not move the line.
        int last = game.getInt("scrollLine");
        assertTrue(last > 0);
        game.press(Game.DOWN);
        assertEquals(last, game.getInt("scrollLine"));
        assertEquals(0xA0A0A0, game.pixel(90, 187));
        game.press(Game.UP);
        assertEquals(last - 1, game.getInt("scrollLine"));
        assertEquals(0, game.pressUntilLeft(Game.SOFT_RIGHT, 5));
        // Each main-menu item 22 to 29 paired with the state it opens; SOFT_RIGHT must bring every
        // one back to state 0.
        int[] items = { 22, 23, 24, 25, 26, 27, 28, 29 };
        int[] states = { 6, 1, 18, 19, 2, 3, 4, 17 };
        for (int i = 0; i < items.length; i++) {
            assertEquals(states[i], game.open(items[i]));
            game.frame();
            assertEquals(0, game.pressUntilLeft(Game.SOFT_RIGHT, 5));
        }
    }
}
