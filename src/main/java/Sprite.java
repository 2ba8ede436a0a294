// Sprite: one frame of a sprite strip (its own Image), or a font entry (font != null, no image).
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    public Image image;
    public int width, height;
    public Font font;
    // frames: where the image sits relative to the draw position; fonts: text colour
    public int offsetX, offsetY, color;

    // transform: 0 = as is, 2 = mirrored (values of javax.microedition.lcdui.game.Sprite.TRANS_*)
    public void draw(Graphics g, int x, int y, int transform) {
        if (this.image == null) {
            return;
        }
        x += this.offsetX;
        y += this.offsetY;
        if (transform == 0) {
            g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (transform < 0 || transform > 7) {
            transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
        }
        g.drawRegion(this.image, 0, 0, this.width, this.height, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // bounding rectangles of the two frames overlap
    public boolean collidesWith(int x, int y, int t, Sprite other, int ox, int oy, int ot) {
        if (other == null) {
            return false;
        }
        return BaseCanvas.rectsIntersect(x + this.offsetX, y + this.offsetY, this.width, this.height,
                ox + other.offsetX, oy + other.offsetY, other.width, other.height);
    }
}
