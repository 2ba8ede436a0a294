// MapLayer: tile map drawn from a horizontal strip of tiles (tile t > 0 -> strip tile (t - 1) % count).
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapLayer {
    public int viewX, viewY;
    private int viewW, viewH;
    private int cols, rows, tileW, tileH;
    private int[] tiles;
    private Image tileSet;

    public static MapLayer create(int viewW, int viewH) {
        MapLayer m = new MapLayer();
        m.viewW = viewW;
        m.viewH = viewH;
        return m;
    }

    /**
     * Resets the map: every cell of the new array starts at 0, and paint skips 0, so a freshly
     * loaded map draws nothing until setTile fills it.
     */
    public void load(int cols, int rows, Object tileSet, int tileW, int tileH) {
        this.cols = cols;
        this.rows = rows;
        // Tile sizes below 1 become 1, so the divisions in paint never divide by zero.
        this.tileW = tileW > 0 ? tileW : 1;
        this.tileH = tileH > 0 ? tileH : 1;
        this.tiles = new int[cols * rows];
        // Any argument that is not an Image leaves tileSet null, which makes paint return without
        // drawing.
        this.tileSet = tileSet instanceof Image ? (Image) tileSet : null;
    }

    public void setTile(int col, int row, int tile) {
        if (col >= 0 && row >= 0 && col < this.cols && row < this.rows) {
            this.tiles[row * this.cols + col] = tile;
        }
    }

    public int tileAt(int col, int row) {
        if (this.tiles == null || col < 0 || row < 0 || col >= this.cols || row >= this.rows) {
            return 0;
        }
        return this.tiles[row * this.cols + col];
    }

    public void setView(int x, int y) {
        this.viewX = x;
        this.viewY = y;
    }

    public void paint(Graphics g) {
        if (this.tiles == null || this.tileSet == null) {
            return;
        }
        // Number of whole tiles across the strip; a strip 100 wide with tileW 16 gives 6, and the
        // last 4 pixels are never used.
        int count = this.tileSet.getWidth() / this.tileW;
        if (count < 1) {
            return;
        }
        int h = Math.min(this.tileH, this.tileSet.getHeight());
        // Visible cell range, clamped to the map; viewX 40, viewW 100, tileW 16 gives columns 2 to
        // 139 / 16 = 8.
        int c0 = Math.max(0, this.viewX / this.tileW);
        int r0 = Math.max(0, this.viewY / this.tileH);
        int c1 = Math.min(this.cols - 1, (this.viewX + this.viewW - 1) / this.tileW);
        int r1 = Math.min(this.rows - 1, (this.viewY + this.viewH - 1) / this.tileH);
        for (int r = r0; r <= r1; r++) {
            for (int c = c0; c <= c1; c++) {
                int t = this.tiles[r * this.cols + c];
                if (t > 0) {
                    // Destination is the cell's map position minus the view offset, so changing
                    // viewX/viewY scrolls every tile.
                    g.drawRegion(this.tileSet, ((t - 1) % count) * this.tileW, 0, this.tileW, h, 0,
                            c * this.tileW - this.viewX, r * this.tileH - this.viewY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
}
