import static org.junit.Assert.*;

import org.junit.Test;

// Around the levels: play menu, level title, story, loading, pause (key and interruption), quit, continue.
public class AroundTest {
    @Test
    public void newGameStoryPauseQuitAndContinue() throws Exception {
        Game game = Game.start();
        game.toMainMenu(0, true);
        assertEquals(6, game.open(22));
        assertEquals(38, game.getInt("firstItem"));
        assertEquals(38, game.getInt("lastItem"));
        assertEquals(23, game.open(38));
        assertEquals(1, game.getInt("currentLevel"));
        game.frame();
        assertEquals(13, game.pressUntilLeft(Game.SOFT_LEFT, 5));
        // the story is typed letter by letter; FIRE completes the message, the next one follows
        game.frames(100);
        String first = (String) game.get("message");
        assertEquals(game.screen.getText(71), first);
        assertTrue(game.getInt("typedChars") < first.length());
        game.press(Game.FIRE);
        assertEquals(first.length(), game.getInt("typedChars"));
        // the lines stand beside the portrait (x 9-32) from textLeftX 35: the second one, below it, starts there
        game.frames(2);
        // 176 lies past the last column, so any pixel differing from the background lowers it.
        int left = 176;
        for (int y = 122; y < 140; y++) {
            for (int x = 0; x < 176; x++) {
                if (game.pixel(x, y) != game.pixel(0, 0)) {
                    left = Math.min(left, x);
                }
            }
        }
        // A margin of 2 px either side of textLeftX leaves room for the 1 px shadow.
        assertTrue(left >= 33 && left <= 37);
        game.frames(48);
        assertEquals(game.screen.getText(72), game.get("message"));
        assertEquals(14, game.pressUntilLeft(Game.SOFT_RIGHT, 5));
        // Loading ends in state 11 within 20 frames.
        assertEquals(11, game.runUntil(11, 20));
        ItemSpawner music = (ItemSpawner) game.get("musicPlayer");
        assertTrue(music.isTrackLoaded(1));
        game.frames(10);
        // pause with the right soft key stops the music, Resume plays it again
        assertEquals(10, game.pressUntilLeft(Game.SOFT_RIGHT, 5));
        assertFalse(music.isTrackLoaded(1));
        game.frame();
        assertEquals(11, game.pressUntilLeft(Game.SOFT_LEFT, 20));
        assertTrue(music.isTrackLoaded(1));
        // the phone interrupting the game pauses it too; resuming (load(1)) keeps the pause menu
        game.screen.handleAppEvent(2);
        assertEquals(10, game.state());
        assertFalse(music.isTrackLoaded(1));
        game.screen.load(1);
        game.frame();
        assertEquals(10, game.state());
        // Quit asks, OK returns to the main menu and keeps the level to continue
        assertEquals(20, game.open(36));
        game.frame();
        assertEquals(0, game.pressUntilLeft(Game.SOFT_LEFT, 5));
        assertEquals(6, game.open(22));
        assertEquals(37, game.getInt("firstItem"));
        // With a level to continue, Play first lists it; New game now goes to the state 22 prompt
        // and not straight to the title.
        assertEquals(22, game.open(38));
        assertEquals(6, game.pressUntilLeft(Game.SOFT_RIGHT, 5));
        assertEquals(14, game.open(37));
        assertEquals(11, game.runUntil(11, 20));
        assertEquals(1, game.getInt("currentLevel"));
    }
}
