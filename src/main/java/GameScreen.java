import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends BaseCanvas {
    public int cameraX = 174;
    private int scrollY;
    private int speed = 100;
    private Sprite[] spriteSet;
    private static short[][] levelData;
    private Image frameImage;
    private int hudX;
    private boolean aReverse;
    private Image backgroundImage3;
    private Sprite[] cursorSprites;
    private Sprite[] buttonSprites2;
    private static byte state = -3;
    private Random random;
    private int stepCount;
    private Image iconImage;
    private Sprite[] layerG;
    private Sprite[] boldFont;
    private Sprite[] activeStyle;
    public ItemSpawner eventListener;


    // 79 rows of seven cells each
    private void initShapeTable() { byte[][] t = new byte[79][]; t[0] = new byte[]{0, 0, 0, 1, 0, 0, 0};
        t[1] = new byte[]{0, 0, 0, 1, 0, 0, 0};
        t[2] = new byte[]{0, 0, 1, 0, 0, 0, 0};
        t[3] = new byte[]{0, 1, 0, 0, 0, 0, 0};
        t[4] = new byte[]{0, 2, 0, 0, 0, 0, 0};
        t[5] = new byte[]{0, 0, 1, 0, 0, 0, 0};
        t[6] = new byte[]{0, 1, 4, 3, 0, 0, 0};
        t[7] = new byte[]{1, 0, 0, 0, 3, 0, 0};
        t[8] = new byte[]{0, 2, 0, 0, 0, 3, 0};
        t[9] = new byte[]{4, 0, 1, 0, 0, 0, 3};
        t[10] = new byte[]{0, 0, 0, 2, 0, 3, 0};
        t[11] = new byte[]{0, 0, 1, 0, 3, 0, 0};
        t[12] = new byte[]{0, 0, 1, 0, 0, 3, 0};
        t[13] = new byte[]{0, 0, 0, 2, 0, 0, 3};
        t[14] = new byte[]{0, 0, 1, 0, 0, 3, 0};
        t[15] = new byte[]{0, 3, 0, 2, 0, 0, 3};
        t[16] = new byte[]{0, 0, 3, 0, 1, 0, 3};
        t[17] = new byte[]{0, 3, 0, 0, 0, 1, 0};
        t[18] = new byte[]{0, 0, 3, 0, 2, 0, 0};
        t[19] = new byte[]{0, 3, 0, 1, 0, 4, 0};
        t[20] = new byte[]{3, 4, 0, 0, 1, 0, 0};
        t[21] = new byte[]{0, 3, 0, 0, 0, 2, 0};
        t[22] = new byte[]{0, 0, 3, 0, 0, 0, 1};
        t[23] = new byte[]{0, 0, 0, 3, 0, 1, 3};
        t[24] = new byte[]{0, 0, 0, 0, 1, 0, 3};
        t[25] = new byte[]{0, 0, 0, 2, 0, 3, 0};
        t[26] = new byte[]{0, 0, 1, 0, 0, 0, 3};
        t[27] = new byte[]{0, 2, 0, 0, 0, 3, 0};
        t[28] = new byte[]{0, 0, 1, 0, 3, 0, 3};
        t[29] = new byte[]{0, 2, 0, 3, 0, 0, 0};
        t[30] = new byte[]{0, 0, 1, 0, 0, 0, 0};
        t[31] = new byte[]{0, 0, 0, 2, 0, 0, 0};
        t[32] = new byte[]{0, 0, 1, 0, 4, 0, 0};
        t[33] = new byte[]{0, 3, 0, 1, 0, 0, 0};
        t[34] = new byte[]{3, 0, 0, 0, 2, 0, 0};
        t[35] = new byte[]{0, 3, 0, 0, 0, 1, 0};
        t[36] = new byte[]{0, 0, 3, 0, 3, 0, 1};
        t[37] = new byte[]{0, 0, 0, 3, 0, 0, 1};
        t[38] = new byte[]{0, 0, 3, 0, 0, 2, 0};
        t[39] = new byte[]{0, 3, 0, 4, 1, 0, 3};
        t[40] = new byte[]{3, 0, 0, 2, 0, 0, 3};
        t[41] = new byte[]{4, 3, 4, 0, 1, 3, 0};
        t[42] = new byte[]{0, 3, 0, 2, 0, 3, 0};
        t[43] = new byte[]{0, 0, 1, 0, 0, 0, 3};
        t[44] = new byte[]{0, 0, 0, 2, 0, 3, 0};
        t[45] = new byte[]{0, 0, 0, 0, 1, 0, 0};
        t[46] = new byte[]{0, 0, 0, 3, 0, 2, 0};
        t[47] = new byte[]{0, 0, 3, 0, 1, 0, 0};
        t[48] = new byte[]{0, 3, 0, 4, 0, 2, 0};
        t[49] = new byte[]{3, 0, 0, 0, 1, 0, 0};
        t[50] = new byte[]{0, 3, 0, 2, 0, 3, 0};
        t[51] = new byte[]{3, 0, 1, 0, 0, 0, 3};
        t[52] = new byte[]{3, 4, 0, 2, 0, 3, 3};
        t[53] = new byte[]{3, 0, 1, 0, 3, 0, 0};
        t[54] = new byte[]{0, 3, 1, 0, 0, 3, 0};
        t[55] = new byte[]{0, 1, 0, 0, 0, 0, 3};
        t[56] = new byte[]{0, 3, 2, 0, 0, 3, 0};
        t[57] = new byte[]{0, 1, 0, 0, 3, 0, 0};
        t[58] = new byte[]{0, 0, 2, 3, 0, 3, 0};
        t[59] = new byte[]{0, 1, 4, 3, 0, 0, 0};
        t[60] = new byte[]{2, 3, 0, 3, 0, 0, 0};
        t[61] = new byte[]{1, 4, 3, 0, 0, 0, 0};
        t[62] = new byte[]{0, 1, 0, 0, 0, 0, 0};
        t[63] = new byte[]{0, 0, 2, 0, 0, 0, 0};
        t[64] = new byte[]{0, 0, 3, 1, 0, 0, 0};
        t[65] = new byte[]{0, 3, 0, 0, 2, 0, 0};
        t[66] = new byte[]{3, 4, 0, 1, 0, 0, 0};
        t[67] = new byte[]{0, 3, 0, 0, 1, 0, 0};
        t[68] = new byte[]{3, 0, 0, 3, 0, 2, 0};
        t[69] = new byte[]{0, 3, 0, 3, 0, 0, 1};
        t[70] = new byte[]{0, 0, 3, 0, 0, 1, 0};
        t[71] = new byte[]{0, 3, 0, 4, 0, 4, 2};
        t[72] = new byte[]{0, 0, 3, 0, 0, 1, 0};
        t[73] = new byte[]{0, 0, 0, 3, 0, 0, 1};
        t[74] = new byte[]{0, 0, 0, 3, 0, 2, 0};
        t[75] = new byte[]{0, 0, 3, 4, 1, 0, 0};
        t[76] = new byte[]{0, 0, 0, 1, 0, 0, 0};
        t[77] = new byte[]{0, 0, 0, 1, 0, 0, 0};
        t[78] = new byte[]{0, 0, 0, 1, 0, 0, 0};
        mapData = t; }
    private byte[][] mapData;
    public GameScreen(MIDlet dlet) {
        super(dlet);
    }

    private void playSound(int i) {
        if (eventListener == null) eventListener = new ItemSpawner(this, 10);
        switch (i) {
            case 0:
                eventListener.play(0, 1028, 1, 0);
                break;
            case 1:
                eventListener.play(1, 18458, -1, 0);
                break;
            case 2:
                eventListener.play(2, 11276, -1, 0);
                break;
            case 4:
                eventListener.play(4, 12306, -1, 0);
                break;
            case 5:
                eventListener.play(5, 6163, -1, 0);
                break;
            case 6:
                eventListener.play(6, 8203, -1, 0);
                break;
        }
    }


    public final void load(int i) {
        if (i == 0) {
        	super.frameDelay = 50;
            iconImage             = loadImage(1024);
            backgroundImage3       = loadImage(1025);

            cursorSprites          = loadSprites(4097);

            loadSpriteBank(4096);
            setSpriteBankFlag(4096, true); 
            setupSpriteBank(104, 4096, 0);

            buttonSprites2 = loadSprites(4098);

            preloadResource(2049);

            layerG =  loadSprites(3074);
            boldFont =   loadSprites(3073);
            activeStyle = loadSprites(3072);

            random = new Random(); 

            loadOrSaveScores((byte)0);
            aReverse = false;
            hudX = 0;
            frameImage = loadImage(1026);
        } else if (i == 1) {
            resetLevel();

            // reloading while in state 11 switches to state 10
            if (state == 11) {
                setState(10);
            }
        
        }

        super.load(i);
    }
}
