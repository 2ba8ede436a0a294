// GameMIDlet: start class (MIDlet-1); shows the GameScreen and runs its loop.
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Creates one GameScreen and shows it, loading it with 0 on the first start and 1 on each later
 * start. It sends event 1 on pause and 3 on destroy before stopping the loop.
 */
public class GameMIDlet extends MIDlet {
    private GameScreen screen;

    protected void startApp() {
        if (this.screen == null) {
            this.screen = new GameScreen(this);
            this.screen.load(0);
        } else {
            this.screen.load(1);
        }
        Display.getDisplay(this).setCurrent(this.screen);
        this.screen.start();
    }

    protected void pauseApp() {
        if (this.screen != null) {
            this.screen.handleAppEvent(1);
            // The loop stops only after the screen has handled the event.
            this.screen.stop();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (this.screen != null) {
            this.screen.handleAppEvent(3);
            this.screen.stop();
        }
    }
}
