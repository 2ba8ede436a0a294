// Plays level 5 (map 17408) through the real GameScreen one frame at a time, as a player would: lanes by the
// vehicle's world y (around the rocks, over the coins), FIRE at the second notice and just before each gap.
public class Drive5 {
    /**
     * {world y, target x}: from that y on the vehicle steers toward x, the last row reached
     * winning.
     */
    static final int[][] LANES = { { 0, 88 }, { 219, 48 }, { 460, 124 }, { 680, 48 }, { 940, 124 }, { 1190, 48 } };
    static final int[] GAPS = { 800, 1080, 1320 };
    final Game g;
    boolean steer = true, jump = true;

    Drive5(Game g) {
        this.g = g;
    }

    int x() {
        return g.getInt("vehicleX") + g.getInt("scrollX");
    }

    int y() {
        return g.getInt("scrollY") + g.getInt("vehicleY");
    }

    boolean is(String flag) {
        return ((Boolean) g.get(flag)).booleanValue();
    }

    void step() {
        int key = 0;
        if (g.getInt("scrollY") > 80 && !is("firstNoticeDone")) {
            key = Game.LEFT; // the first notice waits for a steer
        }
        if (steer) {
            int tx = 88;
            for (int i = 0; i < LANES.length; i++) {
                if (y() >= LANES[i][0]) {
                    tx = LANES[i][1];
                }
            }
            // A 3 px dead zone stops the vehicle from swinging right and left each frame.
            key = x() < tx - 3 ? Game.RIGHT : x() > tx + 3 ? Game.LEFT : key;
        }
        // Later checks override earlier ones, so FIRE wins over steering and only one key goes in
        // per frame.
        if (g.getInt("scrollY") > 360 && !is("secondNoticeDone")) {
            key = Game.FIRE;
        }
        for (int i = 0; jump && i < GAPS.length; i++) {
            // FIRE is pressed while the vehicle is between 34 and 12 px before a gap's world y.
            if (y() >= GAPS[i] - 34 && y() < GAPS[i] - 12) {
                key = Game.FIRE;
            }
        }
        if (key != 0) {
            g.press(key);
        } else {
            g.frame();
        }
    }
}
