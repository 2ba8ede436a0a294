import static org.junit.Assert.*;

import org.junit.Test;

// Sound off, options toggles, reset of the high scores and exit.
public class OptionsTest {
    @Test
    public void soundOffOptionsResetAndExit() throws Exception {
        Game game = Game.start();
        game.toMainMenu(0, false);
        // The main menu was reached with sound off, so no music player exists.
        assertEquals(1, game.getInt("soundOff"));
        assertNull(game.get("musicPlayer"));
        int[] scores = (int[]) game.get("highScoreValues");
        // A marker value so a kept table can be told from a reset one.
        scores[0] = 1;
        assertEquals(2, game.open(26));
        game.frame();
        // Sound and Vibration toggle in place
        game.pressUntilLeft(Game.SOFT_LEFT, 20);
        game.frames(10);
        // Still state 2: the toggle did not close the options screen.
        assertEquals(2, game.state());
        assertEquals(0, game.getInt("soundOff"));
        // DOWN moves to the Vibration row.
        game.press(Game.DOWN);
        game.pressUntilLeft(Game.SOFT_LEFT, 20);
        game.frames(10);
        assertEquals(1, game.getInt("vibrationOff"));
        // Reset Scores asks, back keeps the table, OK restores the defaults, saves and shows them
        assertEquals(16, game.open(32));
        assertEquals(2, game.pressUntilLeft(Game.SOFT_RIGHT, 5));
        // The marker survives the back key.
        assertEquals(1, ((int[]) game.get("highScoreValues"))[0]);
        assertEquals(16, game.open(32));
        assertEquals(19, game.pressUntilLeft(Game.SOFT_LEFT, 5));
        // OK replaces the marker with the default 10000.
        assertEquals(10000, ((int[]) game.get("highScoreValues"))[0]);
        assertEquals("SEAN", ((String[]) game.get("highScoreNames"))[0]);
        assertNotNull(game.screen.readRecord(0));
        // Exit asks; back returns, OK saves and ends the MIDlet
        assertEquals(0, game.pressUntilLeft(Game.SOFT_RIGHT, 5));
        assertEquals(17, game.open(29));
        assertEquals(0, game.pressUntilLeft(Game.SOFT_RIGHT, 5));
        assertEquals(17, game.open(29));
        game.press(Game.SOFT_LEFT);
        assertFalse(((Boolean) game.get("running")).booleanValue());
        assertEquals(1, game.screen.readRecord(0)[1]);
    }
}
