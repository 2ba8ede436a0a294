// BaseCanvas: engine under GameScreen - game loop, key mask, animation sheets, resources ("/res/<id>.<ext>"),
// text and fonts, record store "save". Resource formats: README.md.
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Runs a fixed-rate game loop on its own thread and gives the game screen below it shared
 * services: key input gathered into one bit mask per tick, timed animation slots driven by text
 * sheets, resource loading from "/res/<id>" files, shadowed text drawing, and a byte reader and
 * writer over the "save" record store. Each loop pass calls update, then repaint and
 * serviceRepaints, so render sees the state that update just left. Key callbacks from the UI
 * thread only set pending bits, and tickBase hands them to keyState once per tick. Sheets are
 * cached by id until freeSheets drops those not marked kept, and animation slots refer to sheets
 * only by id.
 */
public abstract class BaseCanvas extends Canvas implements Runnable {
    /**
     * Number of animation slots; valid slot numbers are 0 to 127, and any other slot index throws
     * from the slot arrays.
     */
    private static final int SLOTS = 128;

    protected MIDlet midlet;
    protected int frameTime;
    /**
     * Milliseconds each loop pass aims to take; tickBase copies it into frameTime.
     */
    protected int frameDelay = 50;
    protected Sprite[] fontInUse;
    /**
     * readByte consumes these bytes from readPos on.
     */
    protected byte[] recordData;
    protected int readPos;
    /**
     * writeByte stores into this array at writePos while there is room.
     */
    protected byte[] writeBuffer;
    protected int writePos;
    /**
     * Volatile because stop() runs on another thread and run() must see the change.
     */
    protected volatile boolean running;
    protected int keyState;
    /**
     * Bits of keys pressed since the last tickBase; the key callbacks set them and tickBase moves
     * them into keyState.
     */
    protected int pendingKeys;
    // the game sets it false (level 4: hints, jumps, falls); the engine sets it true again once no key is down
    protected boolean acceptInput;
    /**
     * Bits of keys currently down; keyReleased clears one bit and hideNotify clears all of them.
     */
    private int heldKeys;

    /**
     * Thread that runs run(); stop sets it to null and start replaces it, which makes an older
     * thread leave its loop.
     */
    private Thread loop;
    // sheet id -> Object[] { int[][] sequences {loop, msPerFrame, f0, f1, ...}, Hashtable frame -> short[4] box }
    private Hashtable sheets = new Hashtable();
    /**
     * Sheet ids that freeSheets keeps.
     */
    private Hashtable keptSheets = new Hashtable();
    /**
     * Per-slot state: sheet id, sequence index, position within the sequence (not the frame
     * number), milliseconds gathered toward the next frame, and whether a non-looping sequence
     * reached its end.
     */
    private int[] slotSheet = new int[SLOTS];
    private int[] slotSeq = new int[SLOTS];
    private int[] slotFrame = new int[SLOTS];
    private int[] slotTime = new int[SLOTS];
    private boolean[] slotEnded = new boolean[SLOTS];
    private String[] texts = new String[0];
    /**
     * Extra columns of the map entry that loadMap is adding, beyond x and y; readIndex reads them.
     */
    private int[] entryExtra = new int[0];

    public BaseCanvas(MIDlet m) {
        this.midlet = m;
        setFullScreenMode(true);
    }

    public abstract void update();

    public abstract void render(Graphics g);

    public abstract void handleAppEvent(int event);

    public void load(int reason) {
    }

    protected void paint(Graphics g) {
        render(g);
    }

    // ---- loop ----

    public void run() {
        Thread me = Thread.currentThread();
        // A thread replaced by a later start, or stopped, ends after its current pass.
        while (this.running && this.loop == me) {
            long start = System.currentTimeMillis();
            try {
                update();
                repaint();
                serviceRepaints();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Example: with frameDelay 50 and a pass taking 30 ms, the thread sleeps 20 ms; a 60
            // ms pass gives -10, and sleeping 1 ms still yields to other threads.
            long wait = this.frameDelay - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    public void start() {
        // A running loop is left alone, so a second start does not spawn a second thread.
        if (this.running && this.loop != null) {
            return;
        }
        this.running = true;
        this.loop = new Thread(this);
        this.loop.start();
    }

    public void stop() {
        // There is no join: the thread finishes its current pass and then exits at the loop check.
        this.running = false;
        this.loop = null;
    }

    // ---- timing and input ----

    public synchronized void tickBase() {
        // Called once per tick by the game: keys pressed since the previous tick become this
        // tick's keyState and pending is cleared, so a quick press and release between ticks is
        // still seen for exactly one tick. Being synchronized with keyPressed, no press is lost
        // between the copy and the clear.
        this.frameTime = this.frameDelay;
        this.keyState = this.pendingKeys;
        this.pendingKeys = 0;
        // Input is accepted again only once every key is released, so a key held through a blocked
        // moment does not act when input returns.
        if (this.heldKeys == 0) {
            this.acceptInput = true;
        }
    }

    public synchronized void keyPressed(int keyCode) {
        // Sets the key's bit both in pending (seen next tick) and held (until release); keys that
        // keyBit does not map are ignored.
        int code = keyBit(keyCode);
        if (code >= 0) {
            this.pendingKeys |= 1 << code;
            this.heldKeys |= 1 << code;
        }
    }

    public void keyReleased(int keyCode) {
        int code = keyBit(keyCode);
        if (code >= 0) {
            // Only the held bit clears; a press already pending still reaches the next tick.
            this.heldKeys &= ~(1 << code);
        }
    }

    public void keyRepeated(int keyCode) {
        // Each auto-repeat counts as a new press, so a held key shows up again in later ticks.
        keyPressed(keyCode);
    }

    // -6/-7 soft keys -> 27/29, -8 clear -> 10, digits -> 16..25, else game action (1,2,5,6,8); -1 = none
    private int keyBit(int keyCode) {
        if (keyCode == -6) {
            return 27;
        }
        if (keyCode == -7) {
            return 29;
        }
        if (keyCode == -8) {
            return 10;
        }
        // Example: KEY_NUM5 gives bit 21.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 16 + keyCode - KEY_NUM0;
        }
        try {
            // getGameAction throws IllegalArgumentException for a code the device does not know,
            // which is treated as no key.
            int action = getGameAction(keyCode);
            if (action == UP || action == LEFT || action == RIGHT || action == DOWN || action == FIRE) {
                return action;
            }
        } catch (IllegalArgumentException e) {
        }
        return -1;
    }

    public boolean isKeyPressed(byte code) {
        // code is a bit number as keyBit returns it, such as 8 for FIRE or 27 for the left soft
        // key.
        return (this.keyState & (1 << code)) != 0;
    }

    public int getKeyState() {
        return this.keyState;
    }

    public void clearInput() {
        // heldKeys is kept, so acceptInput still waits for the physical release.
        this.keyState = 0;
        this.pendingKeys = 0;
    }

    // the loop repaints after every update; an immediate repaint here would paint again with the same keys
    public void refresh() {
    }

    protected void hideNotify() {
        // Release events can be missed while hidden, so held keys are forgotten before the game
        // gets event 2.
        this.heldKeys = 0;
        handleAppEvent(2);
    }

    // ---- animation slots ----

    public void loadSheet(int sheetId) {
        // Each sheet loads once per id; a sheet whose file is missing is still cached with no
        // sequences, so later calls do not read it again.
        Integer key = new Integer(sheetId);
        if (this.sheets.get(key) != null) {
            return;
        }
        Vector seqs = new Vector();
        Hashtable boxes = new Hashtable();
        Vector lines = readLines(sheetId);
        for (int i = 0; lines != null && i < lines.size(); i++) {
            String[] w = words((String) lines.elementAt(i));
            // A "seq loop ms f0 f1 ..." line keeps every number after the tag; a word that is not
            // a number parses as 0.
            if (w.length >= 3 && w[0].equals("seq")) {
                int[] s = new int[w.length - 1];
                for (int j = 1; j < w.length; j++) {
                    s[j - 1] = toInt(w[j]);
                }
                seqs.addElement(s);
            } else if (w.length >= 6 && w[0].equals("box")) {
                short[] b = new short[4];
                for (int j = 0; j < 4; j++) {
                    b[j] = (short) toInt(w[j + 2]);
                }
                boxes.put(new Integer(toInt(w[1])), b);
            }
        }
        int[][] seqArray = new int[seqs.size()][];
        seqs.copyInto(seqArray);
        this.sheets.put(key, new Object[] { seqArray, boxes });
    }

    public void setSheetKept(int sheetId, boolean keep) {
        if (keep) {
            this.keptSheets.put(new Integer(sheetId), Boolean.TRUE);
        } else {
            this.keptSheets.remove(new Integer(sheetId));
        }
    }

    public void freeSheets() {
        // Keys are gathered first so the table is not changed while its enumeration runs.
        Vector drop = new Vector();
        for (Enumeration e = this.sheets.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            if (this.keptSheets.get(key) == null) {
                drop.addElement(key);
            }
        }
        for (int i = 0; i < drop.size(); i++) {
            this.sheets.remove(drop.elementAt(i));
        }
    }

    public void startAnimation(int slot, int sheetId, int seq) {
        // Loads the sheet if needed and rewinds the slot to the first entry of sequence seq,
        // clearing any end flag.
        loadSheet(sheetId);
        this.slotSheet[slot] = sheetId;
        this.slotSeq[slot] = seq;
        this.slotFrame[slot] = 0;
        this.slotTime[slot] = 0;
        this.slotEnded[slot] = false;
    }

    public boolean stepAnimation(int slot, int elapsedMs) {
        // Advances the slot by elapsedMs, one entry per s[1] ms, carrying leftover time. Example:
        // {0, 100, 4, 5, 6} has three frames; stepping 250 ms goes from entry 0 to entry 2 with 50
        // ms left; 60 ms more reaches entry 3, past the end, so the non-looping sequence stays on
        // entry 2, is marked ended and returns false. A loop flag of 1 wraps to entry 0 instead.
        int[] s = sequence(slot);
        // Also false for a missing sheet or sequence, and on every step after the end until
        // startAnimation rewinds the slot.
        if (s == null || this.slotEnded[slot]) {
            return false;
        }
        int count = s.length - 2;
        // A time of 0 or less counts as 1 ms, so the catch-up loop still ends.
        int ms = s[1] > 0 ? s[1] : 1;
        this.slotTime[slot] += elapsedMs;
        while (this.slotTime[slot] >= ms) {
            this.slotTime[slot] -= ms;
            this.slotFrame[slot]++;
            if (this.slotFrame[slot] >= count) {
                if (s[0] == 1) {
                    this.slotFrame[slot] = 0;
                } else {
                    this.slotFrame[slot] = count > 0 ? count - 1 : 0;
                    this.slotTime[slot] = 0;
                    this.slotEnded[slot] = true;
                    return false;
                }
            }
        }
        return true;
    }

    public int getAnimFrame(int slot) {
        // Position within the sequence, not the frame number stored there.
        return this.slotFrame[slot];
    }

    public void drawAnimation(Graphics g, Sprite[] frames, int slot, int x, int y, int transform) {
        // Draws the frame number the slot shows now; nothing is drawn when it is -1 or outside
        // frames.
        drawFrame(g, frames, this.slotSheet[slot], currentFrame(slot), x, y, transform);
    }

    public void drawFrame(Graphics g, Sprite[] frames, int sheetId, int frame, int x, int y, int transform) {
        if (frames != null && frame >= 0 && frame < frames.length && frames[frame] != null) {
            frames[frame].draw(g, x, y, transform);
        }
    }

    public void getCollisionBox(short[] out, int slot, int box) {
        // Zeroed first, so callers get an empty box when there is no sheet, no box for the frame,
        // or box is not 0; only box 0 is stored.
        out[0] = out[1] = out[2] = out[3] = 0;
        Object[] sheet = (Object[]) this.sheets.get(new Integer(this.slotSheet[slot]));
        if (sheet == null || box != 0) {
            return;
        }
        // Boxes are keyed by frame number, so every sequence showing that frame shares its box.
        short[] b = (short[]) ((Hashtable) sheet[1]).get(new Integer(currentFrame(slot)));
        if (b != null) {
            out[0] = b[0];
            out[1] = b[1];
            out[2] = b[2];
            out[3] = b[3];
        }
    }

    public static boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Edges that only touch do not count: x1 0, w1 10 and x2 10 give 10 < 10, which is false.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    private int[] sequence(int slot) {
        Object[] sheet = (Object[]) this.sheets.get(new Integer(this.slotSheet[slot]));
        if (sheet == null) {
            return null;
        }
        int[][] seqs = (int[][]) sheet[0];
        int n = this.slotSeq[slot];
        // An out-of-range sequence index gives null, which stepAnimation and currentFrame take as
        // no animation.
        return n >= 0 && n < seqs.length ? seqs[n] : null;
    }

    // frame number (index into the Sprite[]) the slot shows now; -1 if none
    private int currentFrame(int slot) {
        int[] s = sequence(slot);
        // The +2 skips the loop flag and the milliseconds entry.
        int i = this.slotFrame[slot] + 2;
        return s != null && i < s.length ? s[i] : -1;
    }

    // ---- resources ----

    public Image loadImage(int id) {
        // Null when the PNG is missing or cannot be decoded; the stream is closed either way.
        InputStream in = getClass().getResourceAsStream("/res/" + id + ".png");
        if (in == null) {
            return null;
        }
        try {
            return Image.createImage(in);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    public Sprite[] loadSprites(int id) {
        // Each line "w h [ox oy]" cuts the next frame from the PNG of the same id, left to right
        // along its top edge, so frames follow the order of the lines; lines with fewer than two
        // words are skipped.
        Vector lines = readLines(id);
        if (lines == null) {
            return null;
        }
        Vector frames = new Vector();
        Image strip = null;
        int x = 0;
        for (int i = 0; i < lines.size(); i++) {
            String[] w = words((String) lines.elementAt(i));
            // A "font face style size [rrggbb]" line ends reading and yields a single font sprite;
            // its colour defaults to white.
            if (w.length >= 4 && w[0].equals("font")) {
                Sprite s = new Sprite();
                s.font = Font.getFont(toInt(w[1]), toInt(w[2]), toInt(w[3]));
                s.height = s.font.getHeight();
                s.color = w.length > 4 ? Integer.parseInt(w[4], 16) : 0xFFFFFF;
                return new Sprite[] { s };
            }
            if (w.length < 2) {
                continue;
            }
            if (strip == null) {
                // The PNG loads only at the first frame line, so a font file needs no image.
                strip = loadImage(id);
            }
            Sprite s = new Sprite();
            s.width = toInt(w[0]);
            s.height = toInt(w[1]);
            // Without the PNG, sprites keep their declared size but get no image, and Sprite.draw
            // draws nothing for them.
            if (strip != null) {
                // Frames are clipped to the strip. Example: a 30 px strip with three "12 16" lines
                // gives the third frame x 24 and width min(12, 6) = 6.
                int cw = Math.min(s.width, strip.getWidth() - x);
                int ch = Math.min(s.height, strip.getHeight());
                if (cw > 0 && ch > 0) {
                    s.image = Image.createImage(strip, x, 0, cw, ch, 0);
                    s.width = cw;
                    s.height = ch;
                }
            }
            if (w.length >= 4) {
                s.offsetX = toInt(w[2]);
                s.offsetY = toInt(w[3]);
            }
            // x moves by the declared width, not the clipped one, so later frames stay where the
            // file puts them.
            x += toInt(w[0]);
            frames.addElement(s);
        }
        Sprite[] result = new Sprite[frames.size()];
        frames.copyInto(result);
        return result;
    }

    public Object getTileSet(int id) {
        return loadImage(id);
    }

    // header: tileSetId tileW tileH cols rows; rows of `t` / `t*n`; then per type `type count` + count `x y [idx]`
    public void loadMap(int id) {
        // Precondition: this must be a GameScreen, since tiles and entries go straight to it.
        // Blank lines are dropped first, so they may separate sections freely.
        Vector all = readLines(id);
        if (all == null) {
            return;
        }
        Vector lines = new Vector();
        for (int i = 0; i < all.size(); i++) {
            if (((String) all.elementAt(i)).trim().length() > 0) {
                lines.addElement(all.elementAt(i));
            }
        }
        if (lines.size() == 0) {
            return;
        }
        GameScreen screen = (GameScreen) this;
        // The header needs at least five numbers; tile set id, tile width and tile height go to
        // setTileSet before initBoard sizes the board.
        int[] head = ints((String) lines.elementAt(0));
        int cols = head[3];
        int rows = head[4];
        screen.setTileSet(head[0], head[1], head[2]);
        screen.initBoard(cols, rows);
        int n = 1;
        // Reads at most rows lines; a short file leaves the remaining rows untouched by this loop.
        for (int r = 0; r < rows && n < lines.size(); r++, n++) {
            String[] w = words((String) lines.elementAt(n));
            int c = 0;
            for (int i = 0; i < w.length; i++) {
                int star = w[i].indexOf('*');
                // A "t*n" word repeats tile t n times: "3*4" sets four tiles of 3 and moves c on
                // by four, while a plain "t" sets one tile.
                int t = toInt(star < 0 ? w[i] : w[i].substring(0, star));
                int times = star < 0 ? 1 : toInt(w[i].substring(star + 1));
                for (int k = 0; k < times; k++) {
                    screen.setBoardTile(c++, r, t);
                }
            }
        }
        // Every line after the tile rows starts a group "type count", followed by count entry
        // lines "x y [idx ...]".
        while (n < lines.size()) {
            int[] h = ints((String) lines.elementAt(n++));
            int type = h[0];
            int count = h.length > 1 ? h[1] : 0;
            // allocate gets the declared count, even if fewer entry lines remain.
            screen.allocate(type, count);
            for (int i = 0; i < count && n < lines.size(); i++) {
                int[] e = ints((String) lines.elementAt(n++));
                // Extra columns are stored before addEntry runs, so addEntry can read them through
                // readIndex.
                this.entryExtra = new int[Math.max(0, e.length - 2)];
                System.arraycopy(e, 2, this.entryExtra, 0, this.entryExtra.length);
                screen.addEntry(type, e.length > 0 ? e[0] : 0, e.length > 1 ? e[1] : 0);
            }
        }
        // Emptied so readIndex returns 0 outside map loading.
        this.entryExtra = new int[0];
    }

    // extra column `field` of the map entry being added (0 = idx)
    public int readIndex(int field) {
        // Example: for the entry line "40 96 7 2", readIndex(0) is 7, readIndex(1) is 2 and
        // readIndex(2) is 0.
        return field >= 0 && field < this.entryExtra.length ? this.entryExtra[field] : 0;
    }

    public void loadLanguage(int id) {
        // Line n of the file becomes text id n; a missing file leaves the previous texts in place.
        Vector lines = readLines(id);
        if (lines != null) {
            this.texts = new String[lines.size()];
            lines.copyInto(this.texts);
        }
    }

    public String getText(int id) {
        // Unknown ids give an empty string rather than null.
        return id >= 0 && id < this.texts.length ? this.texts[id] : "";
    }

    // lines of "/res/<id>.txt" (UTF-8, \n or \r\n), null if missing
    private Vector readLines(int id) {
        InputStream in = getClass().getResourceAsStream("/res/" + id + ".txt");
        if (in == null) {
            return null;
        }
        Vector lines = new Vector();
        StringBuffer sb = new StringBuffer();
        try {
            InputStreamReader r = new InputStreamReader(in, "UTF-8");
            int c;
            while ((c = r.read()) != -1) {
                // An empty line in the middle stays as an empty entry, which keeps text ids
                // aligned with line numbers; a final newline adds no extra empty line.
                if (c == '\n') {
                    lines.addElement(sb.toString());
                    sb.setLength(0);
                } else if (c != '\r' && c != 0xFEFF) {
                    sb.append((char) c);
                }
            }
            if (sb.length() > 0) {
                lines.addElement(sb.toString());
            }
            r.close();
        } catch (IOException e) {
            // A read error also gives null, as a missing file does, so callers handle both the
            // same way.
            return null;
        }
        return lines;
    }

    private static String[] words(String line) {
        Vector v = new Vector();
        int i = 0;
        int len = line.length();
        while (i < len) {
            // Any character up to space, tabs and control characters included, separates words;
            // runs of them give no empty words.
            while (i < len && line.charAt(i) <= ' ') {
                i++;
            }
            int start = i;
            while (i < len && line.charAt(i) > ' ') {
                i++;
            }
            if (i > start) {
                v.addElement(line.substring(start, i));
            }
        }
        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }

    private static int[] ints(String line) {
        String[] w = words(line);
        int[] result = new int[w.length];
        for (int i = 0; i < w.length; i++) {
            result[i] = toInt(w[i]);
        }
        return result;
    }

    private static int toInt(String s) {
        try {
            // Words that are not decimal integers become 0, so a bad number in a resource does not
            // stop loading.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- text ----

    public void setFont(Sprite[] font) {
        // Only the first sprite counts, for its Font and colour; an array without a font falls
        // back to the default font.
        this.fontInUse = font;
    }

    private Font currentFont() {
        if (this.fontInUse != null && this.fontInUse.length > 0 && this.fontInUse[0] != null
                && this.fontInUse[0].font != null) {
            return this.fontInUse[0].font;
        }
        return Font.getDefaultFont();
    }

    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        Font f = currentFont();
        // Anchors are applied here by hand, and both draws then use TOP|LEFT. Example: HCENTER
        // with a 40 px wide string at x 88 draws from x 68.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= f.stringWidth(s) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= f.stringWidth(s);
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= f.getHeight();
        } else if ((anchor & Graphics.BASELINE) != 0) {
            y -= f.getBaselinePosition();
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= f.getHeight() / 2;
        }
        // The caller's colour is saved here and restored after both draws.
        int color = g.getColor();
        g.setFont(f);
        // a dark edge keeps the font's colour readable on any background
        g.setColor(0);
        g.drawString(s, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(this.fontInUse != null && this.fontInUse.length > 0 && this.fontInUse[0] != null
                ? this.fontInUse[0].color : 0xFFFFFF);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(color);
    }

    public void drawString(Graphics g, StringBuffer s, int x, int y, int anchor) {
        if (s != null) {
            drawString(g, s.toString(), x, y, anchor);
        }
    }

    public int charWidth(char c) {
        return currentFont().charWidth(c);
    }

    public int stringWidth(String s) {
        return s == null ? 0 : currentFont().stringWidth(s);
    }

    public int getFontHeight() {
        return currentFont().getHeight();
    }

    // ---- record store "save": saved record id n = RMS record n + 1 ----

    public byte[] readRecord(int id) {
        RecordStore rs = null;
        try {
            // Record id n lives in RMS record n + 1, since RMS ids start at 1; it is read once the
            // next id is above n + 1. Any failure, including an empty store, gives null, and the
            // store is closed either way.
            rs = RecordStore.openRecordStore("save", true);
            if (rs.getNextRecordID() > id + 1) {
                return rs.getRecord(id + 1);
            }
        } catch (Exception e) {
        } finally {
            closeStore(rs);
        }
        return null;
    }

    public void writeRecord(int id, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("save", true);
            // Empty records fill the gap up to id, so the data gets RMS id id + 1. Example: in a
            // new store (next id 1), writing id 2 adds empty records 1 and 2, then adds the data
            // as record 3.
            while (rs.getNextRecordID() <= id) {
                rs.addRecord(new byte[0], 0, 0);
            }
            if (rs.getNextRecordID() == id + 1) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(id + 1, data, 0, data.length);
            }
        } catch (Exception e) {
        } finally {
            closeStore(rs);
        }
    }

    private static void closeStore(RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public byte readByte() {
        // With no data or past the end, reads give 0, so a short record reads as zeros.
        if (this.recordData == null || this.readPos >= this.recordData.length) {
            return 0;
        }
        return this.recordData[this.readPos++];
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            // Big-endian: the first byte read is the highest.
            v = (v << 8) | (readByte() & 0xFF);
        }
        return v;
    }

    // 1-byte length, then one byte per char
    public String readString() {
        // Length and characters are unsigned bytes, so only chars 0 to 255 read back as written.
        int len = readByte() & 0xFF;
        StringBuffer sb = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            sb.append((char) (readByte() & 0xFF));
        }
        return sb.toString();
    }

    public void writeByte(byte b) {
        // writePos moves on even when the byte does not fit, so after writing it holds the full
        // length needed.
        if (this.writeBuffer != null && this.writePos < this.writeBuffer.length) {
            this.writeBuffer[this.writePos] = b;
        }
        this.writePos++;
    }

    public void writeInt(int v) {
        writeByte((byte) (v >> 24));
        writeByte((byte) (v >> 16));
        writeByte((byte) (v >> 8));
        writeByte((byte) v);
    }

    public void writeString(String s) {
        // Longer strings are cut to 255 chars, and each char keeps only its low byte.
        int len = s == null ? 0 : Math.min(255, s.length());
        writeByte((byte) len);
        for (int i = 0; i < len; i++) {
            writeByte((byte) s.charAt(i));
        }
    }

    // ---- misc ----

    public void vibrate(int ms) {
        Display.getDisplay(this.midlet).vibrate(ms);
    }

    // horizontal gradient across w, one vertical line per column
    public void fillGradient(Graphics g, int x, int y, int w, int h, int rgbFrom, int rgbTo) {
        // Example: w 3 from 0x000000 to 0xFF0000 gives d 2 and red values 0, 127 and 255 in the
        // three columns.
        for (int i = 0; i < w; i++) {
            // d is 1 for a single column, so mix does not divide by zero and that column takes
            // rgbFrom.
            int d = w > 1 ? w - 1 : 1;
            int r = mix((rgbFrom >> 16) & 0xFF, (rgbTo >> 16) & 0xFF, i, d);
            int gr = mix((rgbFrom >> 8) & 0xFF, (rgbTo >> 8) & 0xFF, i, d);
            int b = mix(rgbFrom & 0xFF, rgbTo & 0xFF, i, d);
            g.setColor((r << 16) | (gr << 8) | b);
            g.drawLine(x + i, y, x + i, y + h - 1);
        }
    }

    private static int mix(int a, int b, int i, int d) {
        // Integer division rounds toward zero, so intermediate columns lean toward a.
        return a + (b - a) * i / d;
    }
}
