// ItemSpawner: the music player (one MIDI track at a time, "/res/<id>.mid"); no sound is never an error.
import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class ItemSpawner {
    private Player player;
    private int track = -1;
    private boolean enabled = true;
    private boolean started;

    public ItemSpawner(GameScreen owner, int slots) {
    }

    /**
     * slot is the track id that isTrackLoaded and update compare; soundId names the file.
     */
    public void play(int slot, int soundId, int loops, int zero) {
        // Any previous player is stopped and closed first, so one track exists at a time.
        clear();
        this.track = slot;
        InputStream in = null;
        try {
            in = getClass().getResourceAsStream("/res/" + soundId + ".mid");
            if (in == null) {
                return;
            }
            this.player = Manager.createPlayer(in, "audio/midi");
            this.player.realize();
            // -1 loops forever; 0 or any other negative count plays once.
            this.player.setLoopCount(loops == -1 ? -1 : (loops > 0 ? loops : 1));
            // When sound is off the track is still loaded, and update starts it once sound is on
            // again.
            if (this.enabled) {
                this.player.start();
                this.started = true;
            }
        } catch (Exception e) {
            // MediaException, IOException or an unsupported device: play nothing
            if (this.player == null && in != null) {
                try {
                    in.close();
                } catch (Exception x) {
                }
            }
        }
    }

    public boolean isTrackLoaded(int slot) {
        return slot == this.track && this.player != null;
    }

    public void setEnabled(boolean on) {
        this.enabled = on;
        // Turning sound on does not restart playback; the next update call does.
        if (!on && this.player != null) {
            try {
                this.player.stop();
            } catch (Exception e) {
            }
            this.started = false;
        }
    }

    // start the loaded track if it is `slot` and not yet playing; a track that ended is not restarted
    public void update(int slot) {
        if (slot != this.track || this.player == null || !this.enabled || this.started) {
            return;
        }
        try {
            this.player.start();
            this.started = true;
        } catch (Exception e) {
        }
    }

    public void clear() {
        if (this.player != null) {
            try {
                this.player.stop();
            } catch (Exception e) {
            }
            try {
                this.player.close();
            } catch (Exception e) {
            }
        }
        this.player = null;
        this.track = -1;
        this.started = false;
    }

    // 0 = idle: nothing to keep, one track plays at a time
    public void setMode(int m) {
    }
}
