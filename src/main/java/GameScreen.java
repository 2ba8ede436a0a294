import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.lcdui.Graphics;

// Game canvas: loads the resources of each game mode, updates and draws the scene.
// Controller for various game states
// Inherits from BaseCanvas
public final class GameScreen extends BaseCanvas {
    private int hitTimer;
    private int bonusTimer;
    private int comboTimer;
    private int comboLevel;
    private int lapTimer;
    private boolean timerRunning;
    private int lifeFrames;
    private int scoreFrames;
    private int lastMarkerScrollY;
    private int fallVelocity;
    private boolean obstacleHintVisible;
    private int textShadowColor;
    public int scrollX = 174;
    private int bgY1;
    private int speed = 100;
    private Sprite[] cartSprites;
    private static short[][] levelData;
    private Image frameImage;
    private int hudX;
    private boolean drawingText;
    private Image backgroundImage3;
    private Sprite[] cursorSprites;
    private Sprite[] buttonSprites2;
    private static byte state = -3;
    private Random random;
    private int exitX;
    private Image iconImage;
    private Sprite[] fontSprites;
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

            selectSheet(4096);
            setSpriteBankFlag(4096, true); 
            startAnimation(104, 4096, 0);

            buttonSprites2 = loadSprites(4098);

            loadLanguage(2049);

            fontSprites =  loadSprites(3074);
            boldFont =   loadSprites(3073);
            activeStyle = loadSprites(3072);

            random = new Random(); 

            loadOrSaveScores((byte)0);
            drawingText = false;
            hudX = 0;
            frameImage = loadImage(1026);
        } else if (i == 1) {
            stopEvent();

            // reloading while in state 11 switches to state 10
            if (state == 11) {
                setState(10);
            }
        
        }

        super.load(i);
    }
    private MapLayer board;
    public int scrollY = 0;
    private Image backgroundImage;
    private int bgX1;
    private int bgX2;
    private int bgY2;
    private int playerY = 115;
    private boolean paused = false;
    private int combo2 = 0;
    private int comboCount = 0;
    private int runTicks = 0;
    private int frameCount = 0;
    private int cartX = 300;
    private int cartY = 156;
    private Sprite[] effectSprites;
    private Sprite[] sparkSprites;
    private Sprite[] doorSprites;
    private Sprite[] gaugeSprites;
    private Sprite[] arrowSprites2;
    private static short[][] levelData2;
    private static short[] tutorialFlags;
    private int cartTileType;
    private int[][] cartTrail;
    private int cameraX2;
    private int cameraY2;
    private int cameraTargetX;
    private int gaugeX;
    private int gaugeY;
    private int bonusPoints;
    private boolean switchHit;
    private int fadeAlpha;
    private int hitCooldown;
    private int cartSparkTimer;
    private int middleSparkTimer;
    private int rearSparkTimer;
    private int baseY;
    private int progressSteps;
    private int gravityLevel;
    private int chaserX;
    private int chaserY;
    private Sprite[] runnerSprites;
    private Sprite[] blockerSprites;
    private boolean secondSection;
    private int timeLeft;
    private int timeTicks;
    private int modeBonus;
    private int scoreBonus;
    private int distanceMeter;
    private int swingSpeed;
    private int climbSpeed;
    private int splashX;
    private int splashY;
    private boolean splashing;
    private int previousPlayerFrame;
    private int playerFrame;
    private int countdownTicks;
    private int ropeX;
    private int ropeY;
    private int[] landingOrder;
    private int aimDirection;
    private int aimTimer;
    private String message;
    private boolean aiming;
    private Image cardImage;
    private Image bannerImage;
    private Image cloudImage;
    private Image buttonImage;
    private Image gradientImage;
    private Image groundImage;
    private Image backgroundImage2;
    private Image hudBarImage;
    private Image barImage;
    private Image cursorImage;
    private Sprite[] playerSprites;
    private Sprite[] hintSprites;
    private Sprite[] ropeSprites;
    private Sprite[] buttonSprites;
    private Sprite[] wallSprites;
    private int cloudY = 0;
    private int groundY = 275;
    private int ledgeY = 20;
    private int[] platformX;
    private int[] platformY;
    private int[] widths;
    private int platformCount;
    private boolean falling;
    private boolean leftHintShown;
    private boolean rightHintShown;
    private boolean climbing;
    private boolean levelDone;
    private boolean boosting;
    private boolean showPoints;
    private boolean hazardHintDone;
    private boolean hazardHintShown;
    private boolean aimLocked;
    private boolean leftHintDone;
    private boolean rightHintDone;
    private boolean topVisible;
    private boolean countdownActive;
    private boolean crouching;
    private int[] platformTypes;
    private int mode2;
    private int platformIndex;
    private int dustX;
    private int dustY;
    private int livesLeft;
    private int pointsRise;
    private int hazardPlatform;
    private int bossHitTimer;
    private Sprite[] platformSprites;
    private static boolean debugMode = false;
    private static boolean helpOpen = false;
    private static boolean levelOver = false;
    private static int screenHeight;
    private static byte difficulty2;
    private static byte maxLives;
    private static byte launchDir;
    private static byte controlScheme;
    private byte promptCount;
    private byte dirY;
    private byte dirZ;
    private static int[] bossX;
    private static int[] bossY;
    private static int[] gravityTable;
    private static int[] frictionTable;
    private int baseScore;
    private int livesLost;
    private int[] bubbleXs;
    private int[] bubbleYs;
    private int blinkTicks;
    private int introTicks;
    private int introLength;
    private int phaseLength;
    private int phaseTicks;
    private int bossSpawnRate;
    private int cellGap;
    private int difficulty;
    private int progressMarkerY;
    private long distance;
    private boolean alternatePhase;
    private boolean finalPhase;
    private boolean[] enemyAlive;
    private boolean[] coinCollected;
    private boolean[] coinVisible;
    private boolean doorOpen;
    private boolean dying;
    private boolean canJump;
    private boolean canFire;
    private boolean canDash;
    private boolean canClimb;
    private boolean canTakeHit;
    private boolean chestOpened;
    private boolean bossDefeated;
    private boolean canFall;
    private boolean isCheatActive;
    private boolean advancing;
    private boolean bouncerActive;
    private boolean isFlying;
    private boolean iceActive;
    public boolean alertShown;
    private boolean promptKeyA;
    private boolean effectsEnabled;
    private boolean finalPhase2;
    private Image buttonUpImage;
    private Image dialogImage;
    private Image progressBarImage;
    private Image progressMarkerImage;
    private Sprite[] iconSprites;
    private Sprite[] bricks;
    private int[] coinRise;
    private Sprite[] gateSprites;
    private Sprite[] doorSprites2;
    private Sprite[] enemyShips;
    private Sprite[] obstacleSprites;
    private Sprite[] ladderSprites;
    private Sprite[] bombEnemies;
    private Sprite[] coinSprites;
    private Sprite[] bulletFrames;
    private Image foregroundImage;
    private int[][] colorGrid;
    private int[][] shadeGrid;
    private boolean[] cellVisible;
    private boolean[] cellLocked;
    private boolean[] slotFilled;
    private boolean[] rowOpen;
    private boolean[] columnOpen;
    private boolean[] hitFlags;
    private boolean isShooting;
    private boolean bannerOn2;
    private boolean canSteer;
    private boolean isStunned2;
    private boolean cutsceneActive;
    private boolean exitFading;
    private boolean isLanding;
    private boolean firstNoticeShown;
    private boolean isRespawning;
    private boolean bossIntro;
    private int bgTopY;
    private int bgBottomY;
    private int ballX;
    private int ballY;
    private int bossScreenX;
    private int bossScreenY;
    private int chestX;
    private int anchorX2;
    private int recoveryTicks;
    private int combo = 0;
    private int bushCount = 0;
    private int chainCount = 0;
    private int crystalCount = 0;
    private int frameIndex = 0;
    private int animIndex = 0;

    // Clears the shared state and loads the resources of the current game mode.
    private void resetPhase() {
        modeBonus = 0;
        scoreBonus = 0;
        distanceMeter = 0;
        menuCursor = 0;
        board = null;
        debugMode = false;
        helpOpen = false;
        levelOver = false;
        combo = 0;
        bushCount = 0;
        chainCount = 0;
        crystalCount = 0;
        waterIndex = 0;
        chestIndex = 0;
        checkpointCount = 0;
        cursorCount = 0;
        popupIndex = 0;
        dialogIndex = 0;
        hintIndex = 0;
        badgeIndex = 0;
        drawingText = false;
        backgroundImage2 = null;
        frameImage = null;
        if (buttonImage == null) {
            buttonImage = loadImage(12297);
        }
        if (mode2 != 1) {
            cardImage = null;
            cloudImage = null;
            bannerImage = null;
        }
        System.gc();
        if (currentFrame != 40 && currentFrame != 41 && currentFrame != 42 && currentFrame != 43 && currentFrame != 44) {
            currentFrame = 0x28;
        }
        if (mode2 == 1) {
            hudBarImage = loadImage(12301);
            barImage = loadImage(12303);
            cursorImage = loadImage(12304);
            bonusTimer = 0;
            frameDelay = 70;
            dirY = 0;
            dirZ = 0;
            blinkTicks = 0;
            introTicks = 0;
            introLength = 40;
            phaseLength = 40;
            phaseTicks = 0;
            difficulty = 0;
            bossSpawnRate = 0;
            hitTimer = 0;
            progressMarkerY = 10;
            speed = 88;
            playerY = 110;
            launchDir = (byte) Math.abs(random.nextInt() % 4);
            controlScheme = 0;
            bossX = new int[4];
            bossY = new int[4];
            bossX[0] = 0x46 + Math.abs(random.nextInt() % 0xB0 >> 1);
            bossY[0] = -220;
            bossScreenX = bossX[0];
            bossScreenY = 10;
            gravityTable = new int[3];
            frictionTable = new int[3];
            coinVisible = new boolean[3];
            difficulty2 = 5;
            coinRise = new int[8];
            baseScore = 0;
            livesLost = 0;
            distance = 2420L;
            maxLives = 5;
            promptCount = 0;
            promptKeyA = false;
            effectsEnabled = false;
            finalPhase2 = false;
            doorOpen = true;
            canJump = true;
            canFire = true;
            canDash = true;
            canClimb = false;
            canTakeHit = true;
            bossDefeated = false;
            flagDrop = true;
            canFall = false;
            isCheatActive = false;
            dying = false;
            chestOpened = false;
            iceActive = false;
            alternatePhase = true;
            finalPhase = false;
            advancing = true;
            bouncerActive = true;
            isFlying = true;
            bubbleXs = new int[8];
            bubbleYs = new int[8];
            enemyAlive = new boolean[8];
            coinCollected = new boolean[8];
            for (int i = 0; i < 8; i++) {
                bubbleXs[i] = 55;
                bubbleYs[i] = -15;
                enemyAlive[i] = true;
                coinCollected[i] = false;
                coinRise[i] = 0;
            }
            barImage = loadImage(12303);
            cursorImage = loadImage(12304);
            hudBarImage = loadImage(12301);
            backgroundImage = loadImage(18447);
            progressBarImage = loadImage(18449);
            progressMarkerImage = loadImage(18450);
            foregroundImage = loadImage(12296);
            buttonUpImage = loadImage(18448);
            dialogImage = buttonImage;
            bulletFrames = loadSprites(18443);
            iconSprites = loadSprites(11266);
            bricks = loadSprites(18438);
            selectSheet(18434);
            startAnimation(26, 18434, 0);
            selectSheet(18435);
            startAnimation(10, 18435, 0);
            enemyShips = loadSprites(18437);
            selectSheet(18433);
            startAnimation(20, 18433, 0);
            coinSprites = loadSprites(18436);
            selectSheet(18432);
            startAnimation(21, 18432, 0);
            obstacleSprites = loadSprites(18440);
            ladderSprites = loadSprites(18441);
            bombEnemies = loadSprites(18442);
            runTicks = 0;
            bgX1 = 0;
            bgY1 = 0;
            bgX2 = 0;
            bgY2 = 220;
            bgTopY = 160;
            bgBottomY = 480;
            cellGap = 40;
            screenHeight = 220;
            for (int i = 0; i < 3; i++) {
                gravityTable[i] = 40 + (i * 40);
                frictionTable[i] = (playerY + 40 + (difficulty2 * introLength) + (cellGap >> 1));
                coinVisible[i] = true;
            }
            paused = false;
            combo2 = 0;
            comboCount = 0;
            return;
        }
        if (mode2 != 2 && mode2 != 3) {
            if (mode2 == 6) {
                frameDelay = 0x23;
                loadMap(8202);
                runnerSprites = loadSprites(8196);
                selectSheet(8193);
                startAnimation(77, 8193, 0);
                startAnimation(78, 8193, 1);
                startAnimation(79, 8193, 2);
                effectSprites = loadSprites(11266);
                doorSprites = loadSprites(11268);
                gaugeSprites = loadSprites(14338);
                selectSheet(14336);
                startAnimation(28, 14336, 0);
                arrowSprites2 = loadSprites(8197);
                selectSheet(8194);
                startAnimation(34, 8194, 0);
                blockerSprites = loadSprites(8195);
                selectSheet(8192);
                startAnimation(35, 8192, 0);
                startAnimation(36, 8192, 1);
                progressBarImage = loadImage(18449);
                progressMarkerImage = loadImage(18450);
                frameCount = 0;
                cartX = 0x58;
                cartY = 0x62;
                scrollX = 608 - cartX;
                scrollY = 128 - cartY;
                gaugeX = 0x8E;
                gaugeY = 0x19;
                progressMarkerY = 0x1B;
                baseY = 0x30;
                progressSteps = 0;
                gravityLevel = 60;
                cameraX2 = 3;
                cameraY2 = 4;
                cameraTargetX = 1;
                bonusPoints = 0;
                fadeAlpha = 0;
                hitCooldown = 0;
                secondSection = false;
                timeLeft = 65;
                timeTicks = 0;
                cartTileType = 0;
                return;
            }
            if (mode2 == 4) {
                buttonImage = null;
                hudBarImage = loadImage(12301);
                barImage = loadImage(12303);
                cursorImage = loadImage(12304);
                progressBarImage = loadImage(18449);
                progressMarkerImage = loadImage(18450);
                gradientImage = Image.createImage(80, 220);
                fillGradient(gradientImage.getGraphics(), 0, 0, 40, 220, 4883, 667962);
                fillGradient(gradientImage.getGraphics(), 40, 0, 40, 220, 667962, 4883);
                wallSprites = loadSprites(12291);
                buttonSprites = loadSprites(12294);
                aimDirection = 1;
                ropeX = 104;
                ropeY = 70;
                groundY = 190;
                speed = 104;
                playerY = 155;
                swingSpeed = 8;
                climbSpeed = 10;
                previousPlayerFrame = 0;
                playerFrame = 0;
                aimLocked = false;
                countdownTicks = 0;
                aimTimer = 0;
                message = null;
                ropeSprites = loadSprites(12293);
                selectSheet(12289);
                landingOrder = new int[150];
                aiming = false;
                startAnimation(105, 12289, 0);
                startAnimation(107, 12289, 1);
                startAnimation(106, 12289, 2);
                frameDelay = 140;
                platformIndex = 0;
                lapTimer = 0;
                timerRunning = false;
                countdownActive = true;
                crouching = false;
                ledgeY = 5;
                topVisible = false;
                hazardPlatform = 0;
                hazardHintDone = true;
                hazardHintShown = false;
                leftHintShown = false;
                rightHintShown = false;
                pointsRise = 0;
                showPoints = false;
                leftHintDone = true;
                rightHintDone = true;
                boosting = false;
                baseScore = 0;
                livesLeft = 5;
                levelDone = false;
                climbing = true;
                dustX = -50;
                dustY = -50;
                splashX = -25;
                splashY = -25;
                splashing = false;
                platformCount = 400;
                widths = null;
                platformX = new int[platformCount + 4];
                platformY = new int[platformCount + 4];
                platformTypes = new int[platformCount + 4];
                widths = new int[platformCount + 4];
                bgX1 = 0;
                bgY1 = 0;
                bgX2 = 0;
                bgY2 = -215;
                cloudY = -20;
                paused = false;
                falling = false;
                groundImage = loadImage(18444);
                hintSprites = loadSprites(11266);
                coinSprites = loadSprites(18436);
                selectSheet(18432);
                startAnimation(21, 18432, 0);
                loadImage(12295);
                platformSprites = loadSprites(18439);
                selectSheet(12290);
                playerSprites = loadSprites(12292);
                selectSheet(12288);
                startAnimation(101, 12288, 0);
                startAnimation(102, 12288, 1);
                startAnimation(103, 12290, 1);
                bossHitTimer = 0;
                flashIndex = 0;
                achievementUnlocked = true;
                initShapeTable();
                buildLevel();
                mapData = null;
                System.gc();
                platformCount = flashIndex;
                return;
            }
            if (mode2 == 5) {
                hudBarImage = loadImage(12301);
                barImage = loadImage(12303);
                cursorImage = loadImage(12304);
                bonusTimer = 0;
                comboTimer = 0;
                comboLevel = 0;
                baseScore = 0;
                progressMarkerY = 10;
                loadMap(17408);
                frameDelay = 70;
                maxLives = 5;
                introTicks = 0;
                introLength = 30;
                phaseLength = 30;
                phaseTicks = 0;
                scrollX = 0;
                scrollY = 0;
                lastMarkerScrollY = 0;
                isShooting = false;
                levelOver = false;
                doorOpen = false;
                paused = false;
                dying = false;
                canFire = false;
                cutsceneActive = false;
                bossIntro = false;
                bossDefeated = false;
                canFall = false;
                isCheatActive = false;
                isStunned2 = true;
                bannerOn2 = true;
                canSteer = true;
                chestOpened = false;
                alternatePhase = true;
                finalPhase = false;
                levelDone = false;
                exitFading = false;
                isLanding = false;
                firstNoticeShown = false;
                isRespawning = false;
                dying2 = false;
                bannerOn = false;
                isStunned = false;
                exitX = -1;
                timeFrames = 0;
                counter = 0;
                livesLost = 0;
                blinkTicks = 0;
                introTicks = 0;
                difficulty2 = 7;
                dirY = 0;
                recoveryTicks = 0;
                ammoFrames = 0;
                ballX = 88;
                chestX = ballX;
                ballY = 135;
                anchorX2 = -35;
                // advances the random generator; the value is not used
                Math.abs(random.nextInt() % 116);
                bgX1 = 0;
                bgX2 = 0;
                bgY1 = -320;
                bgY2 = 0;
                bgTopY = 320;
                bgBottomY = -320;
                barImage = loadImage(12303);
                hudBarImage = loadImage(12301);
                cursorImage = loadImage(12304);
                progressBarImage = loadImage(18449);
                progressMarkerImage = loadImage(18450);
                gateSprites = loadSprites(6148);
                iconSprites = loadSprites(11266);
                selectSheet(6145);
                startAnimation(30, 6145, 0);
                doorSprites2 = loadSprites(6147);
                selectSheet(6144);
                startAnimation(31, 6144, 0);
                coinSprites = loadSprites(18436);
                selectSheet(18432);
                startAnimation(21, 18432, 0);
                lifeFrames = 6;
                scoreFrames = 18;
                hitFlags = new boolean[cursorIndex];
                for (int i = 0; i < cursorIndex; i++) {
                    hitFlags[i] = true;
                }
                cellVisible = new boolean[frameIndex];
                for (int i = 0; i < frameIndex; i++) {
                    cellVisible[i] = true;
                }
                rowOpen = new boolean[animIndex];
                for (int i = 0; i < animIndex; i++) {
                    rowOpen[i] = true;
                }
                cellLocked = new boolean[soundIndex];
                for (int i = 0; i < soundIndex; i++) {
                    cellLocked[i] = true;
                }
                columnOpen = new boolean[bulletIndex];
                for (int i = 0; i < bulletIndex; i++) {
                    columnOpen[i] = true;
                }
                slotFilled = new boolean[signIndex];
                for (int i = 0; i < signIndex; i++) {
                    slotFilled[i] = true;
                }
                colorGrid = new int[lifeFrames][scoreFrames];
                shadeGrid = new int[lifeFrames][scoreFrames];
                for (int i = 0; i < lifeFrames; i++) {
                    for (int j = 0; j < scoreFrames; j++) {
                        colorGrid[i][j] = 1;
                        shadeGrid[i][j] = 1;
                    }
                }
                return;
            }
            return;
        }
        frameDelay = 0x23;
        cartTileType = 0;
        gaugeX = 0x8E;
        gaugeY = 0x1B;
        progressMarkerY = 0x1B;
        bonusPoints = 0;
        switchHit = false;
        fadeAlpha = 0;
        hitCooldown = 0;
        rearSparkTimer = 0;
        middleSparkTimer = 0;
        cartSparkTimer = 0;
        if (mode2 == 2) {
            tutorialFlags = new short[4];
            tutorialFlags[0] = 0;
            tutorialFlags[1] = 0;
            tutorialFlags[2] = 0;
            tutorialFlags[3] = 0;
            loadMap(10240);
            selectSheet(14337);
            startAnimation(88, 14337, 0);
            cartX = 0x58;
            cartY = 0x62;
            scrollX = 828 - cartX;
            scrollY = 312 - cartY;
            baseY = 0x68;
            progressSteps = 0;
            gravityLevel = 76;
            cameraX2 = 4;
            cameraY2 = 5;
            cameraTargetX = 2;
            cartTrail = new int[7][3];
            cartTrail[0][0] = cartX + scrollX;
            cartTrail[0][1] = cartY + scrollY;
            cartTrail[0][2] = 0;
            cartTrail[1][0] = cartX + scrollX;
            cartTrail[1][1] = (cartY - 8) + scrollY;
            cartTrail[1][2] = 0;
            cartTrail[2][0] = cartX + scrollX;
            cartTrail[2][1] = (cartY - 16) + scrollY;
            cartTrail[2][2] = 0;
            cartTrail[3][0] = cartX + scrollX;
            cartTrail[3][1] = (cartY - 24) + scrollY;
            cartTrail[3][2] = 0;
            cartTrail[4][0] = cartX + scrollX;
            cartTrail[4][1] = (cartY - 32) + scrollY;
            cartTrail[4][2] = 0;
            cartTrail[5][0] = cartX + scrollX;
            cartTrail[5][1] = (cartY - 40) + scrollY;
            cartTrail[5][2] = 0;
            cartTrail[6][0] = cartX + scrollX;
            cartTrail[6][1] = (cartY - 48) + scrollY;
            cartTrail[6][2] = 0;
        }
        if (mode2 == 3) {
            loadMap(9216);
            selectSheet(14337);
            startAnimation(88, 14337, 0);
            startAnimation(72, 14337, 1);
            cartX = 0x58;
            cartY = 0x62;
            scrollX = 588 - cartX;
            scrollY = 104 - cartY;
            baseY = 0x28;
            progressSteps = 0;
            gravityLevel = 74;
            chaserX = 146 + scrollX;
            chaserY = 98 + scrollY;
            cameraX2 = 4;
            cameraY2 = 5;
            cameraTargetX = 2;
        }
        cartSprites = loadSprites(11267);
        selectSheet(11264);
        startAnimation(26, 11264, 0);
        startAnimation(25, 11264, 1);
        startAnimation(27, 11264, 3);
        gaugeSprites = loadSprites(14338);
        selectSheet(14336);
        effectSprites = loadSprites(11266);
        doorSprites = loadSprites(11268);
        sparkSprites = loadSprites(11269);
        selectSheet(11265);
        startAnimation(55, 11265, 0);
        startAnimation(56, 11265, 1);
        progressBarImage = loadImage(18449);
        progressMarkerImage = loadImage(18450);
        frameCount = 0;
    }

    public final void update() {
        tickBase();
        if (state == 11) {
            handleInput();
        } else {
            updateState();
            if (state != 21) {
                refresh();
            }
        }
    }

    public final void render(Graphics graphics) {
        if (state == 11) {
            paintGame(graphics);
        } else {
            paintScreen(graphics);
        }
    }
	private int frameCounter;
	private static short[][] layoutPositions;
	private int hudAlpha = 0;
	private boolean gameOverFlag;
	private boolean extraFlag;
	private static byte bonusStage = 0;
	private int[] highScoreValues = {10000, 5000, 4000, 2000, 1000};
	private int retryCount;
	private int credits;
	private int blinkTimer;
	private boolean damageTaken;
	private String language = "";
	private boolean bonusCollected2;
	private boolean achievementUnlocked;
	private int respawnIndex;
	private int counter;
	private int menuCursor;
	private short nextStateTimer = -1;
	private short bottomIndicator = -1;
	private short currentFrame = 0;
	private boolean actionPending;
	private boolean actionDone;
	private boolean firstInput = true;
	private static byte eventCode = 0;
	private static byte eventState;

	private void updateState() {
		boolean confirmPressed = false;
		if (nextStateTimer == 8) {
			confirmPressed = super.isKeyPressed((byte) 27) ? true : super.isKeyPressed((byte) 8);
		} else if (nextStateTimer != 16) {
			confirmPressed = super.isKeyPressed((byte) 27);
		} else {
			confirmPressed = super.isKeyPressed((byte) 27) ? true : super.isKeyPressed((byte) 8);
		}

		boolean backPressed = super.isKeyPressed((byte) 29);
		boolean downPressed = super.isKeyPressed((byte) 6);
		boolean upPressed = super.isKeyPressed((byte) 1);
		// a chosen menu entry is applied once the confirm animation has finished
		if (actionPending) {
			actionDone = super.stepAnimation(104, frameTime);
		}

		switch (state) {
			case -1:
				if (confirmPressed) {
					stopEvent();
					backgroundImage2 = null;
					this.setState(0);
				}
				break;
			case 0:
				if (!actionPending) {
					moveSelection();
				}

				if (confirmPressed && !actionPending) {
					super.startAnimation(104, 4096, 0);
					actionPending = true;
					actionDone = true;
				} else if (actionPending && !actionDone) {
					this.menuCursor = 0;
					switch (this.currentFrame) {
						case 22:
							this.setState(6);
							break;
						case 23:
							this.setState(1);
							break;
						case 24:
							this.setState(18);
							break;
						case 25:
							this.setState(19);
							break;
						case 26:
							this.setState(2);
							break;
						case 27:
							this.setState(3);
							break;
						case 28:
							this.setState(4);
							break;
						case 29:
							this.setState(17);
							break;

					}

					actionPending = false;
				}
				break;
			case -2:
				if (backPressed) {
					eventCode = 1;
					this.setState(-1);
					this.iconImage = null;
				} else if (confirmPressed) {
					eventCode = 0;
					this.setState(-1);
					this.updateEvents(0);
					this.iconImage = null;
				}
				break;
			case 1:
				if (backPressed) {
					this.setState(0);
				}

				if (downPressed) {
					this.menuCursor++;
				}

				if (upPressed) {
					this.menuCursor--;
				}
				break;
			case 6:
				if (!actionPending) {
					moveSelection();
				}

				if (confirmPressed && !actionPending) {
					super.startAnimation(104, 4096, 0);
					actionPending = true;
					actionDone = true;
				} else if (actionPending && !actionDone) {
					switch (this.currentFrame) {
						case 37:
							mode2 = bonusStage;
							this.setState(14);
							break;
						case 38:
							if (bonusStage > 0) {
								this.setState(22);
							} else {
								mode2 = 1;
								this.setState(23);
							}
							break;
						case 39:
							this.setState(7);
					}

					actionPending = false;
				}

				if (!actionPending) {
					if (backPressed) {
						this.setState(0);
					}
				}
				break;
			case 7:
				if (!actionPending) {
					this.moveSelection();
				}

				if (confirmPressed && !actionPending && this.nextStateTimer != -1) {
					super.startAnimation(104, 4096, 0);
					actionPending = true;
					actionDone = true;
				} else if (actionPending && !actionDone) {
					if (this.currentFrame == 40) {
						mode2 = 1;
					} else if (this.currentFrame == 41) {
						mode2 = 2;
					} else if (this.currentFrame == 42) {
						mode2 = 3;
					} else if (this.currentFrame == 43) {
						mode2 = 4;
					} else if (this.currentFrame == 44) {
						mode2 = 5;
					} else if (this.currentFrame == 45) {
						mode2 = 6;
					}

					if (mode2 == 3) {
						this.setState(14);
					} else {
						this.setState(23);
					}

					actionPending = false;
				}

				if (!actionPending) {
					if (backPressed) {
						this.setState(6);
					}
				}
				break;
			case 3:
				if (backPressed) {
					this.setState(0);
				}

				if (downPressed) {
					this.menuCursor++;
				}

				if (upPressed) {
					this.menuCursor--;
				}
				break;
			case 4:
				if (backPressed) {
					this.setState(0);
				}

				if (downPressed) {
					this.menuCursor++;
				}

				if (upPressed) {
					this.menuCursor--;
				}
				break;
			case 18:
				if (backPressed) {
					this.setState(0);
				}

				if (downPressed) {
					this.menuCursor++;
				}

				if (upPressed) {
					this.menuCursor--;
				}
				break;
			case 19:
				if (backPressed) {
					this.setState(0);
				}
				break;
			case 8:
				if (confirmPressed) {
					this.setState(0);
				}
				break;
			case 2:
				if (!actionPending) {
					moveSelection();
				}

				if (confirmPressed && !actionPending) {
					super.startAnimation(104, 4096, 0);
					actionPending = true;
					actionDone = true;
				} else if (actionPending && !actionDone) {
					switch (this.currentFrame) {
						case 30:
							if (eventCode == 0) {
								eventCode = 1;
							} else {
								eventCode = 0;
							}
							break;
						case 31:
							if (eventState == 0) {
								eventState = 1;
							} else {
								eventState = 0;
							}
							break;
						case 32:
							this.setState(16);
							break;
					}

					actionPending = false;
				}

				if (!actionPending) {
					if (backPressed) {
						this.setState(0);
					}
				}
				break;
			case 10:
				if (!actionPending) {
					moveSelection();
				}

				if (confirmPressed && !actionPending) {
					super.startAnimation(104, 4096, 0);
					actionPending = true;
					actionDone = true;
				} else if (actionPending && !actionDone) {
					switch (this.currentFrame) {
						case 33:
							activeStyle = null;
							backgroundImage3 = null;
							cursorSprites = null;
							System.gc();
							this.setState(11);
							if (mode2 == 4 && !falling && rightHintDone && bonusCollected2 && leftHintDone) {
								countdownActive = true;
								paused = false;
							}
							if (mode2 == 5 && paused) {
								super.stepAnimation(30, frameTime);
								log("UPDATE");
							}
							break;
						case 34:
							if (eventCode == 0) {
								eventCode = 1;
							} else {
								eventCode = 0;
							}
							break;
						case 35:
							if (eventState == 0) {
								eventState = 1;
							} else {
								eventState = 0;
							}
							break;
						case 36:
							this.setState(20);
							break;
					}

					actionPending = false;
				}
				break;
			case 15:
				if (!actionPending) {
					moveSelection();
				}

				if (confirmPressed && !actionPending) {
					super.startAnimation(104, 4096, 0);
					actionPending = true;
					actionDone = true;
				} else if (actionPending && !actionDone) {
					switch (this.currentFrame) {
						case 2:
							super.loadLanguage(2049);
							language = "ENGLISH";
							this.setState(-2);
							break;
						case 3:
							super.loadLanguage(2050);
							language = "GERMAN";
							this.setState(-2);
							break;
						case 4:
							language = "SPANISH";
							super.loadLanguage(2052);
							this.setState(-2);
							break;
						case 5:
							language = "ITALIAN";
							super.loadLanguage(2051);
							this.setState(-2);
							break;
						case 6:
							language = "FRENCH";
							super.loadLanguage(2048);
							this.setState(-2);
							break;
					}

					actionPending = false;
				}
				break;
			case 16:
				if (confirmPressed) {
					this.resetHighScores();
					this.setState(19);
				} else if (backPressed) {
					this.setState(2);
				}
				break;
			case 17:
				if (confirmPressed) {
					this.loadOrSaveScores((byte) 1);
					this.enterSubState(3);
				}

				if (backPressed) {
					this.setState(0);
				}
				break;
			case 20:
				if (confirmPressed) {
					if (!extraFlag) {
						bonusStage = (byte) mode2;
					}
					this.setState(0);
				}

				if (backPressed) {
					this.setState(10);
				}
				break;
			case 21:
				return;
			case 22:
				if (confirmPressed) {
					mode2 = 1;
					this.setState(23);
					respawnIndex = 0;
					bonusStage = 0;
				}

				if (backPressed) {
					this.setState(6);
				}
				break;
			case 23: {
				this.moveSelection();
				if (confirmPressed) {
					if (gameOverFlag) {
						this.setState(24);
						if (!extraFlag)
							bonusStage = 0;
					} else {
						this.setState(13);
					}
				}

				if (downPressed) {
					this.menuCursor++;
				}

				if (upPressed) {
					this.menuCursor--;
				}
			}
				break;
			case 24:
				this.scrollMenu();
				if (backPressed) {
					if (bottomIndicator != -1) {
						if (!extraFlag && mode2 == 6) {
							blinkTimer = 5;
							counter = 0;
						} else {
							this.setState(9);
						}
					}
				}

				if (super.isKeyPressed((byte) 8) && firstInput) {
					firstInput = false;
					credits = message.length();
				}
				break;
			case 9:
				if (confirmPressed) {
					drawingText = false;
					retryCount = 0;
					if (extraFlag) {
						this.setState(0);
						return;
					}
					mode2++;
					if (mode2 < 7) {
						if (hudAlpha < mode2) {
							hudAlpha = mode2;
						}
						bonusStage = (byte) mode2;
						this.loadOrSaveScores((byte) 1);
						if (mode2 == 3) {
							this.setState(14);
							return;
						}
						this.setState(23);
						return;
					}
					if (mode2 == 7) {
						hudAlpha = 7;
						this.loadOrSaveScores((byte) 1);
					}
					if (qualifiesForHighScore()) {
						this.setState(21);
					} else {
						this.setState(0);
					}
				}
				break;
			case 12:
				if (confirmPressed) {
					retryCount++;
					this.setState(14);
				}

				if (backPressed) {
					if (extraFlag) {
						this.setState(0);
					} else {
						bonusStage = (byte) mode2;
						if (qualifiesForHighScore()) {
							this.setState(21);
						} else {
							this.setState(0);
						}
					}
				}
				break;
			case 13:
				this.scrollMenu();
				if (this.bottomIndicator != -1) {
					if (backPressed) {
						menuCursor = 0;
						this.setState(14);
					}

					if (super.isKeyPressed((byte) 8) && firstInput) {
						firstInput = false;
						menuCursor = 0;
						credits = message.length();
					}
				}
		}
	}

	private boolean qualifiesForHighScore() {
		byte rank = -1;

		for (byte index = 0; index < highScoreValues.length; ++index) {
			if (highScoreValues[index] < respawnIndex) {
				rank = index;
				break;
			}
		}

		if (rank == -1) {
			return false;
		} else {
			return true;
		}
	}
    private int hitBonus;
    private int messageTimer;
    private int introTimer;
    private String headline;

    private String bossName;
    private static byte lineHeight = 30;
    private int menuCursorX;
    
    private short baseY2 = 0;
    private short firstItem = 0;
    private short bossTrack = 0;
    private boolean inventoryOpen = false;
    private String bannerText = "";
    private static byte eventMode;

    // Draws the screen for the current state
    private void paintScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        if (state != -3 && state != -1 && state != 13 && state != 12 && state != 14 && state != 24) {
            g.drawImage(backgroundImage3, 0, 0, 20);
        }
        if (activeStyle == null) {
            activeStyle = loadSprites(3072);
        }
        setFont(activeStyle);
        switch (state) {
            case -3:
                if (++menuCursorX >= 100) {
                    g.drawImage(frameImage, 88, 60, 17);
                    if (menuCursorX > 140) {
                        frameImage = null;
                        setState(15);
                    }
                } else {
                    g.drawImage(iconImage, 88, 27, 17);
                    g.setColor(0xffffff);
                    g.drawRect(38, 27 + iconImage.getHeight() + 10, 100, 8);
                    g.setColor(0xff0000);
                    g.fillRect(39, 27 + iconImage.getHeight() + 11, menuCursorX, 7);
                    ++menuCursorX;
                }
                break;
            case -1:
                g.drawImage(backgroundImage2, 0, 0, 20);
                break;
            case 13:
                g.drawImage(backgroundImage3, 0, 0, 20);
                if (introTimer < 80) {
                    nextStateTimer = -1;
                    bottomIndicator = -1;
                    setFont(boldFont);
                    drawString(g, getText(53), 88, 60, 17);
                    drawString(g, getText(18), 88, 120, 17);
                    setFont(fontSprites);
                    hudX = 5;
                    drawTextLine(g, headline, 161, hudX, 80);
                    drawTextLine(g, bossName, 161, hudX, 140);
                    ++introTimer;
                    break;
                }
                nextStateTimer = -1;
                bottomIndicator = 14;
                setFont(fontSprites);
                switch (mode2) {
                    case 1:
                        switch (blinkTimer) {
                            case 0:
                                setState(14);
                                break;
                            case 1:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(71);
                                drawTypedMessage(g, 2, (byte) 3);
                                break;
                            case 2:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(72);
                                drawTypedMessage(g, 0, (byte) 1);
                                break;
                        }
                        break;
                    case 2:
                        switch (blinkTimer) {
                            case 0:
                                setState(14);
                                break;
                            case 1:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(85);
                                drawTypedMessage(g, 2, (byte) 3);
                                break;
                            case 2:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(86);
                                drawTypedMessage(g, 3, (byte) 1);
                                break;
                            case 3:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(87);
                                drawTypedMessage(g, 0, (byte) 2);
                                break;
                        }
                        break;
                    case 4:
                        switch (blinkTimer) {
                            case 0:
                                setState(14);
                                break;
                            case 1:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(98);
                                drawTypedMessage(g, 2, (byte) 3);
                                break;
                            case 2:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(99);
                                drawTypedMessage(g, 0, (byte) 3);
                                break;
                        }
                        break;
                    case 5:
                        switch (blinkTimer) {
                            case 0:
                                setState(14);
                                break;
                            case 1:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(107);
                                drawTypedMessage(g, 2, (byte) 1);
                                break;
                            case 2:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(108);
                                drawTypedMessage(g, 3, (byte) 3);
                                break;
                            case 3:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(109);
                                drawTypedMessage(g, 4, (byte) 1);
                                break;
                            case 4:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(110);
                                drawTypedMessage(g, 5, (byte) 3);
                                break;
                            case 5:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(111);
                                drawTypedMessage(g, 0, (byte) 1);
                                break;
                        }
                        break;
                    case 6:
                        switch (blinkTimer) {
                            case 0:
                                setState(14);
                                break;
                            case 1:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(117);
                                drawTypedMessage(g, 2, (byte) 3);
                                break;
                            case 2:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(118);
                                drawTypedMessage(g, 3, (byte) 1);
                                break;
                            case 3:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(119);
                                drawTypedMessage(g, 0, (byte) 2);
                                break;
                        }
                        break;
                }
                break;
            case 0:
            case 2:
            case 6:
            case 7:
            case 10:
            case 15:
                updateMenu();
                paintItems(g);
                break;
            case 21:
                drawNameEntryScreen(g);
                break;
            case 8:
                drawString(g, getText(129), 88, 70, 17);
                drawString(g, new StringBuffer(String.valueOf(getText(130))).append(" : ").append(baseScore).toString(), 88, 120, 17);
                break;
            case 9:
                setFont(fontSprites);
                if (mode2 == 4 || mode2 == 1 || mode2 == 5) {
                    int xOffset = 0;
                    int[] keys = new int[]{46, 47, 48, 49, 50};
                    int[] values = new int[]{baseScore, modeBonus, 1000, scoreBonus, distanceMeter, respawnIndex};
                    int yOffset = 0;

                    int j = 0;
                    while (j < keys.length) {
                        String text = getText(keys[j]);
                        if (text.length() > 15) {
                            drawString(g, text.substring(0, 15), 9, 20 + xOffset + 0, 20);
                            drawString(g, text.substring(15, text.length()), 9, 35 + xOffset + 0, 20);
                            drawString(g, new StringBuffer(" : ").append(values[j]).toString(), 126, 35 + xOffset + 0, 20);
                            xOffset += 15;
                        } else {
                            drawString(g, text, 9, 20 + xOffset + 0, 20);
                            drawString(g, new StringBuffer(" : ").append(values[j]).toString(), 126, 20 + xOffset + 0, 20);
                        }
                        xOffset += 15;
                        ++j;
                    }
                } else {
                    int[] keys = new int[]{126, 48, 127, 49, 50};
                    int[] values = new int[]{hitBonus, 1000, messageTimer, scoreBonus, distanceMeter};
                    int xOffset = 0;
                    int yOffset = 0;
                    for (int i = 0; i < keys.length; ++i) {
                        String text = getText(keys[i]);
                        if (text.length() > 15) {
                            drawString(g, text.substring(0, 15), 9, 20 + xOffset + 0, 20);
                            drawString(g, text.substring(15, text.length()), 9, 35 + xOffset + 0, 20);
                            drawString(g, new StringBuffer(" : ").append(values[i]).toString(), 126, 35 + xOffset + 0, 20);
                            xOffset += 15;
                        } else {
                            drawString(g, text, 9, 20 + xOffset + 0, 20);
                            drawString(g, new StringBuffer(" : ").append(values[i]).toString(), 126, 20 + xOffset + 0, 20);
                        }
                        xOffset += 15;
                    }
                }
                if (!extraFlag) {
                    if (getText(52).length() > 15) {
                        drawString(g, getText(52).substring(0, 11), 9, 160, 20);
                        drawString(g, getText(52).substring(11, getText(52).length()), 9, 175, 20);
                        drawString(g, new StringBuffer(" : ").append(respawnIndex).toString(), 106, 175, 20);
                    } else {
                        drawString(g, getText(52), 24, 160, 20);
                        drawString(g, new StringBuffer(" : ").append(respawnIndex).toString(), 116, 160, 20);
                    }
                }
                break;
            case 24:
                g.drawImage(backgroundImage3, 0, 0, 20);
                setFont(fontSprites);
                switch (mode2) {
                    case 2:
                        switch (blinkTimer) {
                            case 0:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                setState(9);
                                drawingText = false;
                                break;
                            case 1:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(92);
                                drawTypedMessage(g, 2, (byte) 1);
                                break;
                            case 2:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(93);
                                drawTypedMessage(g, 0, (byte) 2);
                                break;
                        }
                        break;
                    case 3:
                        switch (blinkTimer) {
                            case 0:
                                setState(9);
                                drawingText = false;
                                break;
                            case 1:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(94);
                                drawTypedMessage(g, 0, (byte) 1);
                                break;
                        }
                        break;
                    case 6:
                        switch (blinkTimer) {
                            case 0:
                                setState(9);
                                drawingText = false;
                                break;
                            case 1:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(121);
                                drawTypedMessage(g, 2, (byte) 1);
                                break;
                            case 2:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(122);
                                drawTypedMessage(g, 3, (byte) 2);
                                break;
                            case 3:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(123);
                                drawTypedMessage(g, 4, (byte) 1);
                                break;
                            case 4:
                                if (credits < 1) {
                                    firstInput = true;
                                }
                                message = getText(124);
                                if (extraFlag) {
                                    drawTypedMessage(g, 0, (byte) 3);
                                } else {
                                    drawTypedMessage(g, 5, (byte) 3);
                                }
                                counter = 0;
                                break;
                            case 5:
                                nextStateTimer = -1;
                                bottomIndicator = -1;
                                g.setColor(0);
                                g.fillRect(0, 0, 176, 220);
                                g.drawImage(backgroundImage3, 0, 0, 20);
                                setFont(activeStyle);
                                drawString(g, getText(125), 88, 90, 17);
                                if (++counter > 100) {
                                    blinkTimer = 0;
                                    counter = 0;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 14:
                ++menuCursorX;
                if (menuCursorX > 15) {
                    switch (mode2) {
                        case 1:
                            eventMode = 1;
                            break;
                        case 2:
                            eventMode = 2;
                            break;
                        case 3:
                            eventMode = 2;
                            break;
                        case 4:
                            eventMode = 4;
                            break;
                        case 5:
                            eventMode = 5;
                            break;
                        case 6:
                            eventMode = 6;
                            break;
                    }
                    setState(11);
                }
                setFont(fontSprites);
                drawString(g, new StringBuffer(String.valueOf(getText(128))).append("....").toString(), 88, 70, 17);
                break;
            case 1:
                drawString(g, getText(23), 88, 7, 17);
                setFont(fontSprites);
                drawStringById(g, 63, 156, 13, 40);
                break;
            case 3:
                drawString(g, getText(27), 88, 7, 17);
                setFont(fontSprites);
                drawStringById(g, 60, 156, 13, 40);
                break;
            case 4:
                drawString(g, getText(28), 88, 7, 17);
                setFont(fontSprites);
                drawStringById(g, 61, 156, 11, 40);
                break;
            case 12:
                setFont(fontSprites);
                drawString(g, getText(51), 88, 70, 17);
                break;
            case 19:
                if (getText(25).length() > 17) {
                    drawString(g, getText(25).substring(0, 13), 88, 7, 17);
                    drawString(g, getText(25).substring(13, getText(25).length()), 88, 22, 17);
                    this.inventoryOpen = true;
                } else {
                    drawString(g, getText(25), 88, 7, 17);
                }
                lineHeight = 12;
                setFont(fontSprites);
                int i = 0;
                while (i < highScoreNames.length) {
                    drawString(g, highScoreNames[i], 20, 55 + i * lineHeight, 20);
                    drawString(g, new StringBuffer().append(highScoreValues[i]).toString(), 108, 55 + i * lineHeight, 20);
                    ++i;
                }
                break;
            case 23:
                drawStageTitle(g);
                break;
            case 20:
                drawStringById(g, 57, 146, 10 - 5, baseY2 - 20);
                break;
            case 22:
                drawStringById(g, 58, 146, 10 - 5, baseY2 - 40);
                break;
            case 16:
                drawStringById(g, 62, 156, 10 - 5, baseY2 - 20);
                break;
            case 17:
                drawStringById(g, 56, 146, 10 - 5, baseY2 - 20);
                break;
            case 18:
                drawString(g, getText(24), 88, 7, 17);
                setFont(fontSprites);
                drawStringById(g, 64, 156, 11, 40);
                break;
            case -2:
                drawStringById(g, 7, 156, 10 - 5, baseY2 - 20);
                break;
        }
        if (state != 11) {
            paintIndicators(g);
        }
    }

    // Draws the menu items and the cursor next to the selected one
    private final void paintItems(Graphics g) {
        inventoryOpen = false;
        int xOffset = 0;
        int cursorOffset = 0;
        int yOffset = 0;

        for (short index = this.firstItem; index <= this.bossTrack; ++index) {
            int j = 27;
            if (state != 2 && state != 10) {
                if ((language == "ITALIAN" || language == "FRENCH") && state == 0) {
                    xOffset = -5;
                }
                if (getText(index).length() >= 17) {
                    if (this.inventoryOpen) {
                        cursorOffset += 15;
                    }
                    drawString(g, getText(index).substring(0, 12), 48 + xOffset, this.baseY2 + (index - this.firstItem) * 22 + yOffset, 20);
                    yOffset += 18;
                    drawString(g, getText(index).substring(13, getText(index).length()), 48 + xOffset, this.baseY2 + (index - this.firstItem) * 22 + yOffset, 20);
                    this.inventoryOpen = true;
                } else {
                    drawString(g, getText(index), 48 + xOffset, this.baseY2 + (index - this.firstItem) * 22 + yOffset, 20);
                }
            } else {
                j = state == 2 ? 10 : 20;
                if (index != 30 && index != 34) {
                    if (index != 31 && index != 35) {
                        this.bannerText = getText(index);
                    } else if (this.language != "SPANISH" && this.language != "FRENCH") {
                        this.bannerText = new StringBuffer(String.valueOf(getText(index))).append(" ").append(getText(54 + eventState)).toString();
                    } else {
                        this.bannerText = new StringBuffer(String.valueOf(getText(index))).append("     ").append(getText(54 + eventState)).toString();
                    }
                } else if (this.language == "SPANISH") {
                    this.bannerText = new StringBuffer(String.valueOf(getText(index))).append("       ").append(getText(54 + eventCode)).toString();
                } else {
                    this.bannerText = new StringBuffer(String.valueOf(getText(index))).append(" ").append(getText(54 + eventCode)).toString();
                }
                if (index == 32 && (this.language == "FRENCH" || this.language == "SPANISH")) {
                    if (this.inventoryOpen) {
                        cursorOffset += 15;
                    }
                    drawString(g, this.bannerText.substring(0, 7), 38, this.baseY2 + (index - this.firstItem) * 22 + yOffset, 20);
                    yOffset += 15;
                    drawString(g, this.bannerText.substring(7, 21), 38, this.baseY2 + (index - this.firstItem) * 22 + yOffset, 20);
                    yOffset += 15;
                    drawString(g, this.bannerText.substring(21, this.bannerText.length()), 38, this.baseY2 + (index - this.firstItem) * 22 + yOffset, 20);
                    this.inventoryOpen = true;
                } else if (this.bannerText.length() >= 17) {
                    if (this.inventoryOpen) {
                        cursorOffset += 15;
                    }
                    drawString(g, this.bannerText.substring(0, 12), 38, this.baseY2 + (index - this.firstItem) * 22 + yOffset, 20);
                    yOffset += 15;
                    drawString(g, this.bannerText.substring(13, this.bannerText.length()), 38, this.baseY2 + (index - this.firstItem) * 22 + yOffset, 20);
                    this.inventoryOpen = true;
                } else {
                    drawString(g, this.bannerText, 38, this.baseY2 + (index - this.firstItem) * 22 + yOffset, 20);
                }
            }
            if (index == this.currentFrame) {
                if (this.language == "ITALIAN" && state == 0) {
                    xOffset = -5;
                }
                if (this.inventoryOpen) {
                    cursorOffset += 14;
                }
                if (this.actionDone) {
                    drawAnimation(g, this.cursorSprites, 104, j + xOffset, this.baseY2 + (index - this.firstItem) * 22 + 18 + cursorOffset, 0);
                } else {
                    this.cursorSprites[0].draw(g, j + xOffset, this.baseY2 + (index - this.firstItem) * 22 + 18 + cursorOffset, 0);
                }
            }
        }
    }

    // Moves the menu selection down or up, wrapping around at the ends
    private void moveSelection() {
        boolean b = this.isKeyPressed((byte) 1);
        if (this.isKeyPressed((byte) 6)) {
            this.currentFrame = ((this.currentFrame < this.bossTrack) ? ++this.currentFrame : this.firstItem);
        } else if (b) {
            this.currentFrame = ((this.currentFrame > this.firstItem) ? --this.currentFrame : this.bossTrack);
        }
    }

    // Per-frame hook of the list menus; selection and confirm run in updateState.
    private void updateMenu() {
    }

    private void paintIndicators(Graphics g) {
        setFont(fontSprites);
        if (this.nextStateTimer != -1) {
            switch (this.nextStateTimer) {
                case 0:
                case 8:
                case 16:
                    this.buttonSprites2[2].draw(g, 2, 201, 0);
                    break;
            }
        }
        if (this.bottomIndicator != -1) {
            switch (this.bottomIndicator) {
                case 1:
                case 14:
                    this.buttonSprites2[1].draw(g, 158, 201, 0);
                    break;
                case 9:
                case 10:
                    this.buttonSprites2[0].draw(g, 158, 201, 0);
                    break;
                case 11:
                    this.buttonSprites2[3].draw(g, 158, 201, 0);
                    break;
            }
        }
    }

    private void drawLabel(Graphics g, String s, int n, int n2, int n3, int n4) {
        if (n4 == 1) {
            setFont(this.boldFont);
        } else if (n4 == 4) {
            setFont(this.fontSprites);
        }
        drawTextLine(g, s, n, n2, n3);
    }

    private void drawStringById(Graphics g, int textId, int y, int anchor, int extra) {
        drawTextLine(g, getText(textId), y, anchor, extra);
    }
   private byte playerDirY;
   public boolean flagDrop;
   private int bonus2;
   private static short[][] switchTiles;
   private static short[][] cloudTiles;
   private static short[][] slopeMirrorAltTiles;
   private static short[][] pickups;
   private static short[][] bigEnemies;
   private static short[][] leftObjects;
   private static short[][] rightObjects;
   private static short[][] triggers;
   private static short[][] traps;
   private boolean messageVisible = false;
   private boolean tutorialMessageVisible = false;
   private byte ammoFrames;
   private boolean isStunned;
   private boolean dying2;
   private boolean bannerOn;
   private boolean secondNoticeDone;
   private byte mode;
   private short mapColumns;
   private short bgScrollX;
   private boolean checkpointSaved;

   private void drawTextLine(Graphics graphics, String text, int maxWidth, int maxLines, int top) {
      if (this.activeStyle == this.normalStyle) {
         lineHeight = 22;
      } else {
         lineHeight = 12;
      }

      --maxLines;
      int lastLine = -1;
      char[] chars = text.toCharArray();
      int length = text.length();
      int[] breaks;
      int[] lineWidths = new int[(breaks = new int[length * 7 / maxWidth + 50]).length - 1];
      breaks[0] = -1;
      int start = 0;
      this.resetTextState();
      int wordWidth = 0;

      // Wrap words into lines no wider than maxWidth; '^' forces a line break.
      for(int index = 0; index < length; ++index) {
         int glyphWidth = super.charWidth(chars[index]);
         if (chars[index] != ' ' && chars[index] != '^') {
            wordWidth += glyphWidth;
         }

         if (index == length - 1 || chars[index] == ' ' || chars[index] == '^') {
            if (lastLine == -1 || lineWidths[lastLine] + wordWidth + glyphWidth > maxWidth) {
               ++lastLine;
            } else {
               lineWidths[lastLine] += glyphWidth;
            }

            lineWidths[lastLine] += wordWidth;
            breaks[lastLine + 1] = index == length - 1 ? index + 1 : index;
            wordWidth = 0;
            if (chars[index] == '^') {
               chars[index] = ' ';
               ++lastLine;
            }
         }
      }

      StringBuffer line = new StringBuffer(0);
      if (this.menuCursor < 0) {
         this.menuCursor = 0;
      }

      if (lastLine > maxLines) {
         if (this.menuCursor >= lastLine - maxLines) {
            this.menuCursor = lastLine - maxLines;
         }
      } else {
         this.menuCursor = 0;
      }

      for(int row = this.menuCursor; row <= this.menuCursor + maxLines; ++row) {
         if (row < lastLine + 1 && row > -1) {
            line.setLength(0);
            line.insert(0, text.substring(breaks[row] + 1, breaks[row + 1]));
            if (line.length() > 0) {
               if (this.activeStyle != this.normalStyle) {
                  super.setFont(this.fontSprites);
               }

               // A leading '~' draws the line in the bold font.
               if (line.charAt(0) == '~') {
                  line = line.deleteCharAt(0);
                  super.setFont(this.boldFont);
                  lineHeight = 15;
               }

               if (line.charAt(0) == '`') {
                  line = line.deleteCharAt(0);
               }

               if (line.length() >= 18) {
                  line.charAt(7);
               }

               if (state == 3) {
                  if (line.charAt(1) == '#') {
                     (line = line.deleteCharAt(1)).append(super.midlet.getAppProperty("MIDlet-Version"));
                  }
               }

               if (state == 13 && this.introTimer > 0 || this.drawingText) {
                  super.drawString(graphics, line, this.hudX, top + (row - this.menuCursor) * lineHeight, 20);
               } else {
                  super.drawString(graphics, line, 88, top + (row - this.menuCursor) * lineHeight, 17);
               }
            }
         }
      }

      if (lastLine > maxLines) {
         graphics.setClip(0, 0, 176, 220);
         graphics.setColor(16777215);
         int arrowY;
         if (this.menuCursor < lastLine - maxLines) {
            arrowY = 185;
            if (this.messageVisible) {
               arrowY = 125;
               this.messageVisible = false;
            }

            this.buttonSprites2[4].draw(graphics, 88, arrowY, 0);
         }

         if (this.menuCursor > 0) {
            arrowY = 185;
            if (this.messageVisible) {
               arrowY = 125;
               this.messageVisible = false;
            }

            this.buttonSprites2[5].draw(graphics, 88, arrowY, 0);
         }
      }

   }

   // Measuring starts from the regular font unless the large font is current.
   private void resetTextState() {
      if (this.activeStyle != this.normalStyle) {
         super.setFont(this.fontSprites);
      }
   }

   public final void handleKeyPress(int key) {
      if (key == 1) {
         this.stopEvent();
         if (state == 11) {
            this.setState(10);
         }
      } else if (key == 2) {
         this.stopEvent();
         if (state == 11) {
            this.setState(10);
         }
      } else if (key == 3) {
         this.enterSubState(3);
      }

   }

   // Sub-state 3 ends the application.
   private void enterSubState(int subState) {
      if (subState == 3) {
         this.stopEvent();
         super.stop();
         super.midlet.notifyDestroyed();
      }
   }

   private void scrollMenu() {
      boolean up = super.isKeyPressed((byte)1);
      boolean down = super.isKeyPressed((byte)6);
      if (up) {
         --this.menuCursor;
      } else if (down) {
         ++this.menuCursor;
      }

   }

   private void handleInput() {
      if (levelOver) {
         if (super.isKeyPressed((byte)29)) {
            this.setState(0);
         }

         super.clearInput();
      } else if (debugMode) {
         super.clearInput();
      } else if (helpOpen) {
         super.clearInput();
      }

      if (super.isKeyPressed((byte)29)) {
         super.clearInput();
         this.setState(10);
      }

      boolean left = super.isKeyPressed((byte)20) || super.isKeyPressed((byte)2);
      boolean right = super.isKeyPressed((byte)22) || super.isKeyPressed((byte)5);
      boolean up = super.isKeyPressed((byte)18) || super.isKeyPressed((byte)1);
      boolean down = super.isKeyPressed((byte)24) || super.isKeyPressed((byte)6);
      boolean fire = super.isKeyPressed((byte)21) || super.isKeyPressed((byte)8);
      if (this.mode2 == 2 || this.mode2 == 3 || this.mode2 == 6) {
         boolean handled = false;
         if (fire) {
            if (this.mode2 == 2 && traps[0][3] == 2 && tutorialFlags[3] == 1) {
               tutorialFlags[3] = 2;
            }

            this.menuCursor = 0;
         }

         if (up || down) {
            if (this.tutorialMessageVisible) {
               this.tutorialMessageVisible = false;
               this.scrollMenu();
            }
         }

         if (left || right || up || down || fire) {
            for(int row = 0; row < triggers.length; ++row) {
               if ((left || right || up || down || fire) && triggers[row][3] == 1) {
                  if (this.mode2 == 2 && tutorialFlags[2] == 0) {
                     break;
                  }

                  triggers[row][3] = 4;
                  this.playSoundEffect(300);
                  if (row == 0) {
                     if (this.mode2 == 2) {
                        layoutPositions[0][1] -= 100;
                        layoutPositions[1][1] -= 100;
                     } else {
                        slopeMirrorAltTiles[0][1] -= 100;
                        slopeMirrorAltTiles[1][1] -= 100;
                     }
                  }

                  if (row == 1) {
                     layoutPositions[2][1] -= 100;
                     layoutPositions[3][1] -= 100;
                  }

                  if (row == 2) {
                     layoutPositions[4][1] -= 100;
                     layoutPositions[5][1] -= 100;
                  }

                  if (row == 3) {
                     layoutPositions[6][1] -= 100;
                     layoutPositions[7][1] -= 100;
                  }

                  if (row == 4) {
                     layoutPositions[8][1] -= 100;
                     layoutPositions[9][1] -= 100;
                  }

                  ++this.hitCooldown;
                  handled = true;
                  break;
               }

               if (fire && triggers[row][3] == 2) {
                  if (this.mode2 == 2 && tutorialFlags[2] == 1) {
                     tutorialFlags[2] = 2;
                  }

                  this.menuCursor = 0;
                  triggers[row][3] = 5;
                  if (row == 0) {
                     switchTiles[row][2] = 5;
                     if (this.mode2 == 2) {
                        cloudTiles[0][1] -= 100;
                        cloudTiles[1][1] -= 100;
                     } else {
                        layoutPositions[0][1] -= 100;
                        layoutPositions[1][1] -= 100;
                     }
                  }

                  if (row == 1) {
                     switchTiles[row][2] = 5;
                     if (this.mode2 == 2) {
                        slopeMirrorAltTiles[2][1] -= 100;
                        slopeMirrorAltTiles[3][1] -= 100;
                     } else {
                        cloudTiles[2][1] -= 100;
                        cloudTiles[3][1] -= 100;
                     }
                  }

                  if (row == 2) {
                     switchTiles[row][2] = 5;
                     cloudTiles[4][1] -= 100;
                     cloudTiles[5][1] -= 100;
                  }

                  if (row == 3) {
                     switchTiles[row][2] = 5;
                     cloudTiles[6][1] -= 100;
                     cloudTiles[7][1] -= 100;
                  }

                  if (row == 4) {
                     switchTiles[row][2] = 5;
                     slopeMirrorAltTiles[8][1] -= 100;
                     slopeMirrorAltTiles[9][1] -= 100;
                  }

                  ++this.fadeAlpha;
                  handled = true;
                  break;
               }
            }

            int slot;
            if (!handled) {
               for(slot = 0; slot < pickups.length; ++slot) {
                  if ((left || right || up || down || fire) && pickups[slot][3] == 1) {
                     pickups[slot][3] = 4;
                     this.playSoundEffect(300);
                     ++this.hitCooldown;
                     ++this.cameraX2;
                     if (this.cameraX2 >= this.cameraY2) {
                        this.cameraX2 = this.cameraY2;
                     }

                     this.bonusPoints += 8;
                     handled = true;
                     break;
                  }

                  if (down && pickups[slot][3] == 2) {
                     pickups[slot][3] = 5;
                     ++this.fadeAlpha;
                     --this.cameraX2;
                     if (this.cameraX2 <= this.cameraTargetX) {
                        this.cameraX2 = this.cameraTargetX;
                     }

                     handled = true;
                     break;
                  }
               }
            }

            if (!handled) {
               for(slot = 0; slot < leftObjects.length; ++slot) {
                  if ((left || right || up || down || fire) && leftObjects[slot][3] == 1) {
                     if (this.mode2 == 2 && tutorialFlags[0] == 0) {
                        break;
                     }

                     leftObjects[slot][3] = 4;
                     this.playSoundEffect(300);
                     ++this.hitCooldown;
                     ++this.cameraX2;
                     if (this.cameraX2 >= this.cameraY2) {
                        this.cameraX2 = this.cameraY2;
                     }

                     this.bonusPoints += 8;
                     handled = true;
                     break;
                  }

                  if (left && leftObjects[slot][3] == 2) {
                     if (this.mode2 == 2 && tutorialFlags[0] == 1) {
                        tutorialFlags[0] = 2;
                     }

                     this.menuCursor = 0;
                     leftObjects[slot][3] = 5;
                     ++this.fadeAlpha;
                     --this.cameraX2;
                     if (this.cameraX2 <= this.cameraTargetX) {
                        this.cameraX2 = this.cameraTargetX;
                     }

                     handled = true;
                     break;
                  }
               }
            }

            if (!handled) {
               for(slot = 0; slot < rightObjects.length; ++slot) {
                  if ((left || right || up || down || fire) && rightObjects[slot][3] == 1) {
                     if (this.mode2 == 2 && tutorialFlags[1] == 0) {
                        break;
                     }

                     rightObjects[slot][3] = 4;
                     this.playSoundEffect(300);
                     ++this.hitCooldown;
                     ++this.cameraX2;
                     if (this.cameraX2 >= this.cameraY2) {
                        this.cameraX2 = this.cameraY2;
                     }

                     this.bonusPoints += 8;
                     break;
                  }

                  if (right && rightObjects[slot][3] == 2) {
                     if (this.mode2 == 2 && tutorialFlags[1] == 1) {
                        tutorialFlags[1] = 2;
                     }

                     this.menuCursor = 0;
                     rightObjects[slot][3] = 5;
                     ++this.fadeAlpha;
                     --this.cameraX2;
                     if (this.cameraX2 <= this.cameraTargetX) {
                        this.cameraX2 = this.cameraTargetX;
                     }
                     break;
                  }
               }
            }
         }

         super.clearInput();
      }

      if (this.mode2 == 1) {
         if (this.distance < (screenHeight << 4) - 80 && fire && canFall && !this.paused && !canClimb && !dying && !checkpointSaved) {
            dying = false;
            super.clearInput();
            finalPhase = true;
            if (bossY[0] < -40 && chestOpened && this.distance < (screenHeight << 4) - (screenHeight << 1)) {
               iceActive = true;
            }

            if (introTicks == 3 * this.introLength) {
               super.startAnimation(10, 18435, 0);
               ++introTicks;
            } else {
               super.startAnimation(10, 18435, 1);
               this.paused = true;
            }
         }

         if (this.distance < screenHeight << 4) {
            if (left && bossDefeated && this.speed > 60 && !canClimb && !dying && !this.paused && introTicks > this.introLength >> 1 && !isRespawning) {
               if (!advancing && (!isCheatActive || canFall || introTicks <= 3 * this.introLength >> 1 || !isFlying)) {
                  difficulty2 = 5;
               }

               if (introTicks != (3 * this.introLength >> 1) + 1) {
                  advancing = true;
               }

               bouncerActive = false;
               this.speed -= 6;
               if (bossY[0] < -40 && chestOpened && this.distance < (screenHeight << 4) - (screenHeight << 1)) {
                  iceActive = true;
               }

               if (this.phaseTicks >= this.phaseLength * 2) {
                  isCheatActive = true;
               }
            }

            if (right && isCheatActive && this.speed < 146 && !canClimb && !dying && !this.paused && introTicks > 3 * (this.introLength >> 1) && !falling) {
               if (!advancing) {
                  difficulty2 = 5;
               }

               advancing = true;
               isFlying = false;
               if (bossY[0] < -40 && chestOpened && this.distance < (screenHeight << 4) - (screenHeight << 1)) {
                  iceActive = true;
               }

               this.speed += 6;
               if (this.phaseTicks >= this.phaseLength * 3) {
                  canFall = true;
               }
            }
         }

         if (!dying && finalPhase) {
            ++this.bossSpawnRate;
            if (this.bossSpawnRate == 100) {
               if (difficulty < 2) {
                  ++difficulty;
               }

               this.bossSpawnRate = 0;
            }
         }

         if (finalPhase && this.distance <= screenHeight << 4) {
            if (iceActive && this.distance < (screenHeight << 4) - (screenHeight >> 1)) {
               this.updateBoss();
               if (!canClimb && chestOpened && !this.paused && this.flagDrop) {
                  this.checkBossHits(launchDir);
               }
            }

            if (iceActive || bossY[0] >= -40 || !chestOpened || this.distance >= (screenHeight << 4) - (screenHeight << 1)) {
               this.updateCoins();
               if (this.distance >= (screenHeight << 4) - screenHeight) {
                  this.flagDrop = false;
               }
            }

            if (!canClimb && !levelOver && !this.paused && finalPhase) {
               this.checkCoinHits();
            }

            if (iceActive) {
               this.updateBubbles();
            }

            if (!canClimb && !levelOver && !this.paused && finalPhase) {
               this.checkCoinHits();
            }

            if (!canClimb && !levelOver && !this.paused && this.distance < screenHeight << 4) {
               this.checkBubbleHits();
            }
         }

         if (canClimb && canFire) {
            super.startAnimation(10, 18435, 3);
            canFire = false;
            this.playSoundEffect(800);
         }
      }

      if (this.mode2 == 2) {
         this.board.setView(this.scrollX, this.scrollY);
      }

      if (this.mode2 == 4) {
         this.aiming = true;
         if (!this.acceptInput) {
            return;
         }

         if (this.isSelectPressed() && !this.hazardHintDone) {
            this.hazardHintDone = true;
            this.paused = true;
         }

         if (this.isSelectPressed() && !this.bonusCollected2 && !this.paused && !this.crouching) {
            this.crouching = true;
            this.bonusCollected2 = true;
            this.achievementUnlocked = true;
         }

         if (left) {
            if (!this.leftHintDone && !this.paused) {
               this.leftHintDone = true;
               this.paused = true;
            } else if (this.paused) {
               switch(this.aimDirection) {
               case 2:
                  this.ropeX += 10;
                  break;
               case 3:
                  this.ropeX += 20;
                  break;
               default:
               }

               this.aiming = false;
               this.bonusCollected2 = true;

               for(int index = 0; index < this.platformCount; ++index) {
                  this.platformX[index] += 9;
               }
            }
         }

         if (right) {
            if (!this.rightHintDone && !this.paused) {
               this.rightHintDone = true;
               this.paused = true;
            } else if (this.paused) {
               switch(this.aimDirection) {
               case 1:
                  this.ropeX -= 20;
                  break;
               case 2:
                  this.ropeX -= 10;
               default:
               }

               this.aiming = false;
               this.bonusCollected2 = true;

               for(int index = 0; index < this.platformCount; ++index) {
                  this.platformX[index] -= 9;
               }
            }
         }
      }

      if (this.mode2 == 5) {
         if (this.bannerOn) {
            if (this.alertShown) {
               super.startAnimation(30, 6145, 3);
            }

            this.dying2 = true;
            this.alertShown = false;
            difficulty2 = 0;
         }

         if (this.scrollY < this.mapColumns * this.playerDirY - (220 + difficulty2) - 220 - 160 && !this.bannerOn && !dying && !this.paused && this.isExitFree()) {
            if (this.exitX > -1 && this.exitX < 600 && (this.ammoFrames == 1 || this.ammoFrames == -1)) {
               if (this.ballX < 88) {
                  this.ballX += 8;
               } else {
                  this.ballX -= 8;
               }

               this.isShooting = false;
            }

            if (this.exitX > -1 && this.exitX < 600 && (this.ammoFrames == 2 || this.ammoFrames == -1)) {
               if (this.ballX >= 88) {
                  this.ballX -= 8;
               } else {
                  this.ballX += 8;
               }

               this.effectsEnabled = false;
            }
         }

         if (!this.paused && !this.dying2 && !dying) {
            this.checkSignHits();
            this.scrollBackground();
            this.checkAmmoHits();
            this.checkCellHits();
            this.checkRowHits();
            this.checkFireballHits();
            this.checkTrophies();
         }

         if (this.livesLost >= maxLives) {
            while(this.ballY - this.anchorX2 < 100) {
               this.anchorX2 -= 10;
            }

            difficulty2 = 0;
            this.dying2 = true;
         }

         if (this.scrollY <= this.mapColumns * this.playerDirY - (220 + difficulty2)) {
            if (this.scrollY >= this.mapColumns * this.playerDirY - (220 + difficulty2) - 220 - 160 && this.scrollY < this.mapColumns * this.playerDirY - (220 + difficulty2)) {
               if (this.ballX > 0 && this.ballX < 166 && this.ballY < 220) {
                  ++this.ballY;
                  if (this.ballX < 108) {
                     this.ballX -= 2;
                     ++this.chestX;
                  } else {
                     this.ballX += 8;
                     this.scrollX += 8;
                     this.chestX -= 2;
                  }
               } else {
                  this.ballY += 2;
               }
            }

            if (this.scrollY >= this.mapColumns * this.playerDirY - (220 + difficulty2) - 220 && this.scrollY < this.mapColumns * this.playerDirY - (220 + difficulty2) && !this.isStunned) {
               ++this.anchorX2;
            }

            if (this.scrollY >= this.mapColumns * this.playerDirY - (220 + difficulty2) - 40 && !this.cutsceneActive) {
               super.startAnimation(31, 6144, 1);
               this.cutsceneActive = true;
            }

            if (this.scrollY >= this.mapColumns * this.playerDirY - (220 + difficulty2) - 10) {
               this.isStunned = true;
               difficulty2 = 0;
            }
         }

         if (this.isStunned) {
            if (this.counter > 25) {
               this.levelDone = true;
            } else {
               ++this.counter;
            }
         }

         if (this.dying2) {
            this.exitFading = true;
            if (!canFire && !this.bannerOn) {
               super.startAnimation(30, 6145, 6);
               canFire = true;
               this.playSoundEffect(800);
            }
         } else {
            if (this.paused && super.getAnimFrame(30) == 7) {
               this.checkTrophies();
               if (!this.bannerOn) {
                  super.startAnimation(30, 6145, 0);
               }

               this.paused = false;
            }

            if (dying) {
               if (this.bonus2 < 20) {
                  ++this.bonus2;
               } else {
                  this.bonus2 = 0;
                  dying = false;
                  super.startAnimation(30, 6145, 0);
               }
            }
         }

         if (this.scrollY < this.mapColumns * this.playerDirY - (220 + difficulty2) - 220 - 160) {
            if (fire && !this.paused && !dying && !this.dying2 && this.scrollY >= 360) {
               this.paused = true;
               chestOpened = true;
               finalPhase = true;
               super.startAnimation(30, 6145, 1);
               this.ammoFrames = 0;
               if (!this.secondNoticeDone) {
                  difficulty2 = 6;
               }

               this.secondNoticeDone = true;
               super.clearInput();
            }

            if (left && !this.paused && !dying && !this.dying2 && this.isShooting && this.canSteer) {
               if (!this.bossIntro) {
                  difficulty2 = 6;
               }

               this.bossIntro = true;
               if (this.scrollX > 40) {
                  this.scrollX -= 4;
               }

               if (this.ballX >= 0 && this.effectsEnabled) {
                  this.ballX -= 4;
               }

               this.ammoFrames = 1;
               this.shiftChest(2);
            }

            if (right && !this.paused && !dying && !this.dying2 && this.effectsEnabled && this.canSteer) {
               if (!this.bossIntro) {
                  difficulty2 = 6;
               }

               this.bossIntro = true;
               if (this.scrollX < this.bgScrollX * mode - 256) {
                  this.scrollX += 4;
               }

               if (this.ballX <= 146 && this.isShooting) {
                  this.ballX += 4;
               }

               this.ammoFrames = 2;
               this.shiftChest(-2);
            }
         }

         if (!left && !right && this.scrollY < this.mapColumns * this.playerDirY - (220 + difficulty2) - 220 - 160) {
            this.settleChest();
         }

         if (!left && !right && !fire) {
            this.ammoFrames = -1;
         }

         if (this.scrollY < this.mapColumns * this.playerDirY - (220 + difficulty2) - 220 - 160 && !this.isExitFree()) {
            this.isShooting = true;
            this.effectsEnabled = true;
         }
      }

      this.scrollMenu();
   }

   public final void setPlayerState(int tileSet, int tileWidth, int tileHeight) {
      this.frameCounter = tileSet;
      mode = (byte)tileWidth;
      this.playerDirY = (byte)tileHeight;
   }

   public final void initBoard(int columns, int rows) {
      this.board = MapLayer.create(176, 220);
      this.board.load(columns, rows, super.getTileSet(this.frameCounter), mode, this.playerDirY);
      this.bgScrollX = (short)columns;
      this.mapColumns = (short)rows;
   }

   public final void setBoardTile(int x, int y, int tile) {
      this.board.setTile(x, y, tile);
   }
	private static short[][] flatTiles;
	private static short[][] slopeTiles;
	private static short[][] rampTiles;
	private static short[][] steepTiles;
	private static short[][] slopeMirrorTiles;
	private static short[][] rampMirrorTiles;
	private static short[][] steepMirrorTiles;
	private static short[][] bumpTiles;
	private static short[][] dropTiles;
	private static short[][] blockerTiles;
	private static short[][] castleDoors;
	private static short[][] hotspots;
	private static short[][] checkpointAreas;
	private static short bonusCounter = 0;
	private static short[][] centerAnchors;
	private static short[][] closedDoorPositions;
	private int[] bigCoinRise;
	private int[] midCoinRise;
	private int[] gemRise;
	private Sprite fireballSprite;
	private Sprite bossSprite;
	private Sprite shadowSprite;
	private Sprite bottomHandle;
	private Sprite[] gemSprites;
	private Sprite[] orbSprites;
	private Sprite[] arrowSprites;
	private Sprite[] blockSprites;
	// Allocates the storage for entry type i, sized for j entries, and resets its counters.
	public final void allocate(int i, int j)	{
		switch(i) {
		case  0: flatTiles = new short[j][2]; bonusCounter = 0; bulletCount = 0; bulletXs = new int[j]; bulletYs = new int[j]; break;
		case  1: pickups = new short[j][4]; bonusCounter = 0; leverIndex = 0; doorXs = new int[j]; doorYs = new int[j]; trophyUnlocked = new boolean[j]; bigCoinRise = new int[j]; doorCapacity = j; break;
		case  2: traps = new short[j][4]; bonusCounter = 0; keyIndex = 0; coinXs = new int[j]; coinYs = new int[j]; badgeUnlocked = new boolean[j]; coinRise = new int[j]; doorIndex = j; break;
		case  3: bigEnemies = new short[j][4]; bonusCounter = 0; spikeIndex = 0; platformXs = new int[j]; platformYs = new int[j]; hintShown = new boolean[j]; midCoinRise = new int[j]; ladderIndex = j; break;
		case  4: leftObjects = new short[j][4]; bonusCounter = 0; popupXs = new int[j]; popupYs = new int[j]; popupTimer = j; break;
		case  5: rightObjects = new short[j][4]; bonusCounter = 0; dialogXs = new int[j]; dialogYs = new int[j]; dialogTimer = j; break;
		case  6: triggers = new short[j][4]; bonusCounter = 0; hintXs = new int[j]; hintYs = new int[j]; hintTimer = j; break;
		case  7: blockerTiles = new short[j][3]; bonusCounter = 0; waterIndex = 0; ladderXs = new int[j]; ladderYs = new int[j]; dialogShown = new boolean[j]; gemRise = new int[j]; lavaIndex = j; break;
		case  8: bumpTiles = new short[j][2]; bonusCounter = 0; break;
		case  9: dropTiles = new short[j][2]; bonusCounter = 0; break;
		case 10: slopeTiles = new short[j][2]; bonusCounter = 0; break;
		case 11: rampTiles = new short[j][2]; bonusCounter = 0; badgeIndex = 0; trophyXs = new int[j]; trophyYs = new int[j]; trophyTimer = j; break;
		case 12: steepTiles = new short[j][2]; bonusCounter = 0; checkpointCount = 0; chestXs = new int[j]; signYs = new int[j]; break;
		case 13: castleDoors = new short[j][2]; bonusCounter = 0; break;
		case 14: switchTiles = new short[j][4]; bonusCounter = 0; break;
		case 15: slopeMirrorTiles = new short[j][2]; bonusCounter = 0; break;
		case 16: rampMirrorTiles = new short[j][2]; bonusCounter = 0; break;
		case 17: steepMirrorTiles = new short[j][2]; bonusCounter = 0; break;
		case 18: cloudTiles = new short[j][2]; bonusCounter = 0; break;
		case 19: slopeMirrorAltTiles = new short[j][2]; bonusCounter = 0; break;
		case 20: layoutPositions = new short[j][2]; bonusCounter = 0; break;
		case 21: levelData = new short[j][2]; bonusCounter = 0; break;
		case 22: levelData2 = new short[j][2]; bonusCounter = 0; break;
		case 23: centerAnchors = new short[j][2]; bonusCounter = 0; break;
		case 24: closedDoorPositions = new short[j][2]; bonusCounter = 0; break;
		case 25: hotspots = new short[j][3]; bonusCounter = 0; break;
		case 26: checkpointAreas = new short[j][3]; bonusCounter = 0; break;
		case 27: trophySprites = loadSprites(6146); waterXs = new int[j]; lavaYs = new int[j]; signIndex = j; break;
		case 28: gemSprites = loadSprites(6149); fireballXs = new int[j]; yOffsets = new int[j]; frameIndex = j; break;
		case 29: orbSprites = loadSprites(6150); frameXs = new int[j]; frameYs = new int[j]; animIndex = j; break;
		case 30: arrowSprites = loadSprites(6151); animXs = new int[j]; animYs = new int[j]; soundIndex = j; break;
		case 31: blockSprites = loadSprites(6152); soundXs = new int[j]; soundYs = new int[j]; bulletIndex = j; break;
		case 32: badgeSprites = loadSprites(6153); cursorXs = new int[j]; cursorYs = new int[j]; cursorIndex = j; break;
		default: break;
		}
	}
	// Stores one entry of type i at position (j, k) and advances the matching counters.
	public final void addEntry(int i, int j, int k){
		switch(i) {
		case  0: flatTiles[bonusCounter][0] = (short)j; flatTiles[bonusCounter][1] = (short)k; bonusCounter++; bulletXs[bulletCount] = j; bulletYs[bulletCount] = k; bulletCount++; break;
		case  1: pickups[bonusCounter][0] = (short)j; pickups[bonusCounter][1] = (short)k; pickups[bonusCounter][2] = 0; pickups[bonusCounter][3] = 0; bonusCounter++; doorXs[leverIndex] = j; doorYs[leverIndex] = k; trophyUnlocked[leverIndex] = true; bigCoinRise[leverIndex] = 0; leverIndex++; break;
		case  2: traps[bonusCounter][0] = (short)j; traps[bonusCounter][1] = (short)k; traps[bonusCounter][2] = 0; traps[bonusCounter][3] = 0; bonusCounter++; coinXs[keyIndex] = j; coinYs[keyIndex] = k; badgeUnlocked[keyIndex] = true; coinRise[keyIndex] = 0; keyIndex++; break;
		case  3: bigEnemies[bonusCounter][0] = (short)j; bigEnemies[bonusCounter][1] = (short)k; bigEnemies[bonusCounter][2] = 0; bigEnemies[bonusCounter][3] = 0; bonusCounter++; platformXs[spikeIndex] = j; platformYs[spikeIndex] = k; hintShown[spikeIndex] = true; midCoinRise[spikeIndex] = 0; spikeIndex++; break;
		case  4: leftObjects[bonusCounter][0] = (short)j; leftObjects[bonusCounter][1] = (short)k; leftObjects[bonusCounter][2] = 0; leftObjects[bonusCounter][3] = 0; bonusCounter++; popupXs[popupIndex] = j; popupYs[popupIndex] = k; popupIndex++; break;
		case  5: rightObjects[bonusCounter][0] = (short)j; rightObjects[bonusCounter][1] = (short)k; rightObjects[bonusCounter][2] = 0; rightObjects[bonusCounter][3] = 0; bonusCounter++; dialogXs[dialogIndex] = j; dialogYs[dialogIndex] = k; dialogIndex++; break;
		case  6: triggers[bonusCounter][0] = (short)j; triggers[bonusCounter][1] = (short)k; triggers[bonusCounter][2] = 0; triggers[bonusCounter][3] = 0; bonusCounter++; hintXs[hintIndex] = j; hintYs[hintIndex] = k; hintIndex++; break;
		case  7: blockerTiles[bonusCounter][0] = (short)j; blockerTiles[bonusCounter][1] = (short)k; blockerTiles[bonusCounter][2] = 0; bonusCounter++; ladderXs[waterIndex] = j; ladderYs[waterIndex] = k; dialogShown[waterIndex] = true; gemRise[waterIndex] = 0; waterIndex++; break;
		case  8: bumpTiles[bonusCounter][0] = (short)j; bumpTiles[bonusCounter][1] = (short)k; bonusCounter++; break;
		case  9: dropTiles[bonusCounter][0] = (short)j; dropTiles[bonusCounter][1] = (short)k; bonusCounter++; break;
		case 10: slopeTiles[bonusCounter][0] = (short)j; slopeTiles[bonusCounter][1] = (short)k; bonusCounter++; break;
		case 11: rampTiles[bonusCounter][0] = (short)j; rampTiles[bonusCounter][1] = (short)k; bonusCounter++; trophyXs[badgeIndex] = j; trophyYs[badgeIndex] = k; badgeIndex++; break;
		case 12: steepTiles[bonusCounter][0] = (short)j; steepTiles[bonusCounter][1] = (short)k; bonusCounter++; chestXs[checkpointCount] = j; signYs[checkpointCount] = k; checkpointCount++; break;
		case 13: castleDoors[bonusCounter][0] = (short)j; castleDoors[bonusCounter][1] = (short)k; bonusCounter++; break;
		case 14: switchTiles[bonusCounter][0] = (short)j; switchTiles[bonusCounter][1] = (short)k; switchTiles[bonusCounter][2] = 0; switchTiles[bonusCounter][3] = 0; bonusCounter++; break;
		case 15: slopeMirrorTiles[bonusCounter][0] = (short)j; slopeMirrorTiles[bonusCounter][1] = (short)k; bonusCounter++; break;
		case 16: rampMirrorTiles[bonusCounter][0] = (short)j; rampMirrorTiles[bonusCounter][1] = (short)k; bonusCounter++; break;
		case 17: steepMirrorTiles[bonusCounter][0] = (short)j; steepMirrorTiles[bonusCounter][1] = (short)k; bonusCounter++; break;
		case 18: cloudTiles[bonusCounter][0] = (short)j; cloudTiles[bonusCounter][1] = (short)k; bonusCounter++; break;
		case 19: slopeMirrorAltTiles[bonusCounter][0] = (short)j; slopeMirrorAltTiles[bonusCounter][1] = (short)k; bonusCounter++; break;
		case 20: layoutPositions[bonusCounter][0] = (short)j; layoutPositions[bonusCounter][1] = (short)k; bonusCounter++; break;
		case 21: levelData[bonusCounter][0] = (short)j; levelData[bonusCounter][1] = (short)k; bonusCounter++; break;
		case 22: levelData2[bonusCounter][0] = (short)j; levelData2[bonusCounter][1] = (short)k; bonusCounter++; break;
		case 23: centerAnchors[bonusCounter][0] = (short)j; centerAnchors[bonusCounter][1] = (short)k; bonusCounter++; break;
		case 24: closedDoorPositions[bonusCounter][0] = (short)j; closedDoorPositions[bonusCounter][1] = (short)k; bonusCounter++; break;
		case 25: hotspots[bonusCounter][0] = (short)j; hotspots[bonusCounter][1] = (short)k; hotspots[bonusCounter][2] = 0; bonusCounter++; break;
		case 26: checkpointAreas[bonusCounter][0] = (short)j; checkpointAreas[bonusCounter][1] = (short)k; checkpointAreas[bonusCounter][2] = 0; bonusCounter++; break;
		case 27: hudSprite = trophySprites[readIndex(0)]; waterXs[chestIndex] = j; lavaYs[chestIndex] = k; chestIndex++; break;
		case 28: fireballSprite = gemSprites[readIndex(0)]; fireballXs[combo] = j; yOffsets[combo] = k; combo++; break;
		case 29: bossSprite = orbSprites[readIndex(0)]; frameXs[bushCount] = j; frameYs[bushCount] = k; bushCount++; break;
		case 30: shadowSprite = arrowSprites[readIndex(0)]; animXs[chainCount] = j; animYs[chainCount] = k; chainCount++; break;
		case 31: bottomHandle = blockSprites[readIndex(0)]; soundXs[crystalCount] = j; soundYs[crystalCount] = k; crystalCount++; break;
		case 32: helpSprite = badgeSprites[readIndex(0)]; cursorXs[cursorCount] = j; cursorYs[cursorCount] = k; cursorCount++; break;
		default: break;
		}
	}
	private int[] fireballXs;
	private int[] yOffsets;
	private int[] frameXs;
	private int[] frameYs;
	private int[] animXs;
	private int[] animYs;
	private int soundIndex = 0;
	private int[] soundXs;
	private int[] soundYs;
	private int bulletIndex = 0;
	private int[] bulletXs;
	private int[] bulletYs;
	private int bulletCount = 0;
	private int[] coinXs;
	private int[] coinYs;
	private int keyIndex = 0;
	private int doorIndex = 0;
	private int[] doorXs;
	private int[] doorYs;
	private int leverIndex = 0;
	private int doorCapacity = 0;
	private int[] platformXs;
	private int[] platformYs;
	private int spikeIndex = 0;
	private int ladderIndex = 0;
	private int[] ladderXs;
	private int[] ladderYs;
	private int waterIndex = 0;
	private int lavaIndex = 0;
	private int[] waterXs;
	private int[] lavaYs;
	private int chestIndex = 0;
	private int signIndex = 0;
	private int[] chestXs;
	private int[] signYs;
	private int checkpointCount = 0;
	private int cursorIndex = 0;
	private int[] cursorXs;
	private int[] cursorYs;
	private int cursorCount = 0;
	private int popupTimer = 0;
	private int[] popupXs;
	private int[] popupYs;
	private int popupIndex = 0;
	private int dialogTimer = 0;
	private int[] dialogXs;
	private int[] dialogYs;
	private int dialogIndex = 0;
	private int hintTimer = 0;
	private int[] hintXs;
	private int[] hintYs;
	private int hintIndex = 0;
	private int trophyTimer = 0;
	private int[] trophyXs;
	private int[] trophyYs;
	private int badgeIndex = 0;
	private Sprite[] badgeSprites;
	private Sprite[] trophySprites;
	private boolean[] badgeUnlocked;
	private boolean[] trophyUnlocked;
	private boolean[] hintShown;
	private boolean[] dialogShown;
	private Sprite hudSprite;
	private Sprite helpSprite;
    private int targetX;
    private int targetY;

    // Object rows hold {x, y, timer, state}; state 1 = near, 2 = active, 4/5 = finishing, 3 = done.
    private void drawObjects(Graphics g) {
        if (mode2 == 2 || mode2 == 3) {
            for (int l = 0; l < traps.length; l++) {
                if (traps[l][3] != 3) {
                    int delta;
                    if ((delta = traps[l][1] - scrollY - cartY) < 50 && delta > -10 && traps[l][3] != 2) {
                        traps[l][3] = 2;
                        if (mode2 == 2 && tutorialFlags[3] == 0)
                            tutorialFlags[3] = 1;
                    }
                    if (mode2 == 2 && tutorialFlags[3] == 1)
                        break;
                    if (traps[l][3] == 2)
                        traps[l][2]++;
                    if (traps[l][2] > 20) {
                        if (cameraX2 > cameraTargetX + 1 && traps[l][3] == 2) {
                            traps[l][3] = 4;
                            playSoundEffect(800);
                        }
                        if (cameraX2 <= cameraTargetX + 1 && traps[l][3] == 2)
                            traps[l][3] = 3;
                    }
                }
            }

        }
        for (int i = 0; i < triggers.length; i++) {
            if (mode2 == 2) {
                if (i == 1 || i == 4) {
                    if (switchTiles[i][2] == 5 && switchTiles[i][3] == 6)
                        doorSprites[0].draw(g, levelData[i][0] + 4 - scrollX, levelData[i][1] - scrollY, 0);
                    else
                        doorSprites[1].draw(g, levelData2[i][0] - 4 - scrollX, levelData2[i][1] - scrollY, 0);
                }
                if (i == 0 || i == 2 || i == 3) {
                    if (switchTiles[i][2] == 5 && switchTiles[i][3] == 6)
                        doorSprites[2].draw(g, centerAnchors[i][0] - scrollX, centerAnchors[i][1] - scrollY, 0);
                    else
                        doorSprites[3].draw(g, closedDoorPositions[i][0] - scrollX, closedDoorPositions[i][1] - scrollY, 0);
                }
            }
            if (mode2 == 3) {
                if (i == 0) {
                    if (switchTiles[i][2] == 5 && switchTiles[i][3] == 6)
                        doorSprites[1].draw(g, levelData[i][0] + 4 - scrollX, levelData[i][1] - scrollY, 0);
                    else
                        doorSprites[0].draw(g, levelData2[i][0] - 4 - scrollX, levelData2[i][1] - scrollY, 0);
                }
                if (i == 1) {
                    if (switchTiles[i][2] == 5 && switchTiles[i][3] == 6)
                        doorSprites[2].draw(g, centerAnchors[i][0] - scrollX, centerAnchors[i][1] - scrollY, 0);
                    else
                        doorSprites[3].draw(g, closedDoorPositions[i][0] - scrollX, closedDoorPositions[i][1] - scrollY, 0);
                }
            }
            if (triggers[i][3] != 3) {
                int delta;
                // squared distance between the player and the trigger
                if ((delta = (cartX - (triggers[i][0] - scrollX)) * (cartX - (triggers[i][0] - scrollX)) + (cartY - (triggers[i][1] - scrollY)) * (cartY - (triggers[i][1] - scrollY))) < 3600 && triggers[i][3] != 2 && triggers[i][3] != 4 && triggers[i][3] != 5) {
                    triggers[i][3] = 2;
                    if (mode2 == 2 && tutorialFlags[2] == 0)
                        tutorialFlags[2] = 1;
                } else if (delta < 14400 && triggers[i][3] != 1 && triggers[i][3] != 2 && triggers[i][3] != 4 && triggers[i][3] != 5)
                    triggers[i][3] = 1;
                if (triggers[i][3] == 2)
                    effectSprites[7].draw(g, (triggers[i][0] + 20) - scrollX, triggers[i][1] - scrollY, 0);
                if (triggers[i][3] == 1)
                    effectSprites[6].draw(g, (triggers[i][0] + 20) - scrollX, triggers[i][1] - scrollY, 0);
                if (isFrameMultiple(2)) {
                    if (triggers[i][3] == 4)
                        effectSprites[6].draw(g, (triggers[i][0] + 20) - scrollX, triggers[i][1] - scrollY, 0);
                    if (triggers[i][3] == 5)
                        effectSprites[7].draw(g, (triggers[i][0] + 20) - scrollX, triggers[i][1] - scrollY, 0);
                }
                if (mode2 == 2 && tutorialFlags[2] == 1)
                    break;
                if (triggers[i][3] == 2 || triggers[i][3] == 4 || triggers[i][3] == 5)
                    triggers[i][2]++;
                if (triggers[i][2] > 15 && triggers[i][3] == 2 && triggers[i][3] != 4) {
                    triggers[i][3] = 4;
                    playSoundEffect(300);
                    if (i == 0) {
                        if (mode2 == 2) {
                            layoutPositions[0][1] -= 100;
                            layoutPositions[1][1] -= 100;
                        } else {
                            slopeMirrorAltTiles[0][1] -= 100;
                            slopeMirrorAltTiles[1][1] -= 100;
                        }
                    }
                    if (i == 1) {
                        layoutPositions[2][1] -= 100;
                        layoutPositions[3][1] -= 100;
                    }
                    if (i == 2) {
                        layoutPositions[4][1] -= 100;
                        layoutPositions[5][1] -= 100;
                    }
                    if (i == 3) {
                        layoutPositions[6][1] -= 100;
                        layoutPositions[7][1] -= 100;
                    }
                    if (i == 4) {
                        layoutPositions[8][1] -= 100;
                        layoutPositions[9][1] -= 100;
                    }
                    hitCooldown++;
                }
                if (triggers[i][2] > 20 && (triggers[i][3] == 4 || triggers[i][3] == 5))
                    triggers[i][3] = 3;
            }
        }

        for (int j = 0; j < pickups.length; j++) {
            if (pickups[j][3] != 3) {
                int delta;
                if ((delta = pickups[j][1] - scrollY - cartY) < 20 && delta > -15 && pickups[j][3] != 2 && pickups[j][3] != 4 && pickups[j][3] != 5) {
                    pickups[j][3] = 2;
                } else if (delta < 50 && delta > -10 && pickups[j][3] != 1 && pickups[j][3] != 2 && pickups[j][3] != 4 && pickups[j][3] != 5)
                    pickups[j][3] = 1;
                if (pickups[j][3] == 2)
                    effectSprites[3].draw(g, (pickups[j][0] + 20) - scrollX, pickups[j][1] - scrollY, 0);
                if (pickups[j][3] == 1)
                    effectSprites[0].draw(g, (pickups[j][0] + 20) - scrollX, pickups[j][1] - scrollY, 0);
                if (isFrameMultiple(2)) {
                    if (pickups[j][3] == 4)
                        effectSprites[0].draw(g, (pickups[j][0] + 20) - scrollX, pickups[j][1] - scrollY, 0);
                    if (pickups[j][3] == 5)
                        effectSprites[3].draw(g, (pickups[j][0] + 20) - scrollX, pickups[j][1] - scrollY, 0);
                }
                if (pickups[j][3] == 2 || pickups[j][3] == 4 || pickups[j][3] == 5)
                    pickups[j][2]++;
                if (pickups[j][2] > 10 && pickups[j][3] == 2 && pickups[j][3] != 4) {
                    bonusPoints = bonusPoints + 8;
                    pickups[j][3] = 4;
                    playSoundEffect(300);
                    hitCooldown++;
                    cameraX2++;
                    if (cameraX2 >= cameraY2)
                        cameraX2 = cameraY2;
                }
                if (pickups[j][2] > 15 && (pickups[j][3] == 4 || pickups[j][3] == 5))
                    pickups[j][3] = 3;
            }
        }

        for (int k = 0; k < leftObjects.length; k++) {
            if (leftObjects[k][3] != 3) {
                int delta;
                if ((delta = leftObjects[k][1] - scrollY - cartY) < 40 && delta > -15 && leftObjects[k][3] != 2 && leftObjects[k][3] != 4 && leftObjects[k][3] != 5) {
                    if (mode2 == 2 && tutorialFlags[0] == 0)
                        tutorialFlags[0] = 1;
                    leftObjects[k][3] = 2;
                } else if (delta < 70 && delta > -10 && leftObjects[k][3] != 1 && leftObjects[k][3] != 2 && leftObjects[k][3] != 4 && leftObjects[k][3] != 5)
                    leftObjects[k][3] = 1;
                if (leftObjects[k][3] == 2)
                    effectSprites[4].draw(g, (leftObjects[k][0] - 20) - scrollX, leftObjects[k][1] - scrollY, 0);
                if (leftObjects[k][3] == 1)
                    effectSprites[1].draw(g, (leftObjects[k][0] - 20) - scrollX, leftObjects[k][1] - scrollY, 0);
                if (isFrameMultiple(2)) {
                    if (leftObjects[k][3] == 4)
                        effectSprites[1].draw(g, (leftObjects[k][0] - 20) - scrollX, leftObjects[k][1] - scrollY, 0);
                    if (leftObjects[k][3] == 5)
                        effectSprites[4].draw(g, (leftObjects[k][0] - 20) - scrollX, leftObjects[k][1] - scrollY, 0);
                }
                if (mode2 == 2 && tutorialFlags[0] == 1)
                    break;
                if (leftObjects[k][3] == 2 || leftObjects[k][3] == 4 || leftObjects[k][3] == 5)
                    leftObjects[k][2]++;
                if (leftObjects[k][2] > 15 && leftObjects[k][3] == 2 && leftObjects[k][3] != 4) {
                    bonusPoints = bonusPoints + 8;
                    leftObjects[k][3] = 4;
                    playSoundEffect(300);
                    hitCooldown++;
                    cameraX2++;
                    if (cameraX2 >= cameraY2)
                        cameraX2 = cameraY2;
                }
                if (leftObjects[k][2] > 20 && (leftObjects[k][3] == 4 || leftObjects[k][3] == 5))
                    leftObjects[k][3] = 3;
            }
        }

        for (int n = 0; n < rightObjects.length; n++) {
            if (rightObjects[n][3] != 3) {
                int delta;
                if ((delta = rightObjects[n][1] - scrollY - cartY) < 40 && delta > -15 && rightObjects[n][3] != 2 && rightObjects[n][3] != 4 && rightObjects[n][3] != 5) {
                    rightObjects[n][3] = 2;
                    if (mode2 == 2 && tutorialFlags[1] == 0)
                        tutorialFlags[1] = 1;
                } else if (delta < 70 && delta > -10 && rightObjects[n][3] != 1 && rightObjects[n][3] != 2 && rightObjects[n][3] != 4 && rightObjects[n][3] != 5)
                    rightObjects[n][3] = 1;
                if (rightObjects[n][3] == 2)
                    effectSprites[5].draw(g, (rightObjects[n][0] + 30) - scrollX, rightObjects[n][1] - scrollY, 0);
                if (rightObjects[n][3] == 1)
                    effectSprites[2].draw(g, (rightObjects[n][0] + 30) - scrollX, rightObjects[n][1] - scrollY, 0);
                if (isFrameMultiple(2)) {
                    if (rightObjects[n][3] == 4)
                        effectSprites[2].draw(g, (rightObjects[n][0] + 30) - scrollX, rightObjects[n][1] - scrollY, 0);
                    if (rightObjects[n][3] == 5)
                        effectSprites[5].draw(g, (rightObjects[n][0] + 30) - scrollX, rightObjects[n][1] - scrollY, 0);
                }
                if (mode2 == 2 && tutorialFlags[1] == 1)
                    return;
                if (rightObjects[n][3] == 2 || rightObjects[n][3] == 4 || rightObjects[n][3] == 5)
                    rightObjects[n][2]++;
                if (rightObjects[n][2] > 15 && rightObjects[n][3] == 2 && rightObjects[n][3] != 4) {
                    bonusPoints = bonusPoints + 8;
                    rightObjects[n][3] = 4;
                    playSoundEffect(300);
                    hitCooldown++;
                    cameraX2++;
                    if (cameraX2 >= cameraY2)
                        cameraX2 = cameraY2;
                }
                if (rightObjects[n][2] > 20 && (rightObjects[n][3] == 4 || rightObjects[n][3] == 5))
                    rightObjects[n][3] = 3;
            }
        }

    }

    private boolean isFrameMultiple(int i) {
        return frameCount % i == 0;
    }

    private void drawSwitchAnimation(Graphics g, int variant) {
        if (variant == 0) {
            stepAnimation(26, frameTime);
            drawAnimation(g, cartSprites, 26, cartX + 2, cartY, 0);
            for (int i = 0; i < switchTiles.length; i++)
                if (switchTiles[i][2] == 5 && getAnimFrame(26) > 2)
                    switchTiles[i][3] = 6;

            if (getAnimFrame(26) >= 4) {
                switchHit = false;
                startAnimation(26, 0x2c00, 0);
            }
        } else {
            stepAnimation(27, frameTime);
            drawAnimation(g, cartSprites, 27, cartX + 2, cartY, 0);
            for (int j = 0; j < switchTiles.length; j++)
                if (switchTiles[j][2] == 5 && getAnimFrame(27) > 2)
                    switchTiles[j][3] = 6;

            if (getAnimFrame(27) >= 4) {
                switchHit = false;
                startAnimation(27, 0x2c00, 3);
            }
        }
    }

    // Picks the first target lying inside the area linked to the hotspot at (px, py).
    private void selectTargetAt(int px, int py) {
        for (int h = 0; h < hotspots.length; h++) {
            if (hotspots[h][2] != 1 && px >= hotspots[h][0] && px <= hotspots[h][0] + 10 && py >= hotspots[h][1] && py <= hotspots[h][1] + 10) {
                int matchIndex = 0;
                for (int t1 = 0; t1 < flatTiles.length; t1++) {
                    if (flatTiles[t1][0] >= checkpointAreas[h][0] && flatTiles[t1][0] <= checkpointAreas[h][0] + 10 && flatTiles[t1][1] >= checkpointAreas[h][1] && flatTiles[t1][1] <= checkpointAreas[h][1] + 10) {
                        targetX = flatTiles[t1][0];
                        targetY = flatTiles[t1][1];
                        hotspots[h][2] = 1;
                        return;
                    }
                }

                for (int t2 = 0; t2 < slopeTiles.length; t2++) {
                    if (slopeTiles[t2][0] >= checkpointAreas[h][0] && slopeTiles[t2][0] <= checkpointAreas[h][0] + 10 && slopeTiles[t2][1] >= checkpointAreas[h][1] && slopeTiles[t2][1] <= checkpointAreas[h][1] + 10) {
                        targetX = slopeTiles[t2][0];
                        targetY = slopeTiles[t2][1];
                        hotspots[h][2] = 1;
                        return;
                    }
                }

            }
        }

    }
    private Sprite[] crashSprites;
    private int chaserTileType;
    private int lastPoints;
    private int ledgeX = 0;
    private boolean blinkOn;
    private int platformShift;
    private int fadeTicks;
    private static short[] collisionBox = new short[5];

    private void paintGame(Graphics graphics) {
        int rightEdge = 0;
        int bottomEdge = 0;
        if (mode2 == 1) {
            if (!levelOver) {
                graphics.drawImage(backgroundImage, bgX1, bgY1, 20);
                graphics.drawImage(backgroundImage, bgX2, bgY2, 20);
                if (!canClimb) {
                    if (!alternatePhase) {
                        if (dying && getAnimFrame(10) == 12) {
                            dying = false;
                            startAnimation(10, 18435, 0);
                        }
                        if (introTicks < introLength) {
                            scrollBackground();
                            obstacleSprites[0].draw(graphics, 100, screenHeight - introTicks * 5 - -10 + 0, 0);
                            obstacleSprites[0].draw(graphics, 150, screenHeight - introTicks * 5 - -10 + 0, 0);
                            if (!obstacleSprites[0].collidesWith(100, screenHeight - introTicks * 5 - -10 + 0, 0,
                                    bulletFrames[0], speed, playerY, 0)
                                    && !obstacleSprites[0].collidesWith(150, screenHeight - introTicks * 5 - -10 + 0, 0,
                                            bulletFrames[0], speed, playerY, 0)) {
                                canTakeHit = true;
                            } else if (canTakeHit) {
                                startAnimation(10, 18435, 4);
                                dying = true;
                                canTakeHit = false;
                                livesLost++;
                            }
                            if (advancing) {
                                introTicks++;
                            }
                        }
                        if (introTicks == introLength) {
                            alternatePhase = true;
                        }
                        if (introTicks >= introLength && introTicks < introLength * 2) {
                            scrollBackground();
                            if (introTicks > introLength) {
                                obstacleSprites[0].draw(graphics, 35, screenHeight - (introTicks - introLength) * 5 - -40, 0);
                                if (obstacleSprites[0].collidesWith(35, screenHeight - (introTicks - introLength) * 5 - -40, 0,
                                        bulletFrames[0], speed, playerY, 0)) {
                                    if (canTakeHit) {
                                        startAnimation(10, 18435, 4);
                                        dying = true;
                                        canTakeHit = false;
                                        livesLost++;
                                    }
                                } else {
                                    canTakeHit = true;
                                }
                            }
                            if (advancing) {
                                introTicks++;
                            }
                        }
                        if (introTicks == introLength * 2) {
                            alternatePhase = true;
                        }
                        if (introTicks >= introLength * 2 && introTicks < introLength * 3 && finalPhase) {
                            scrollBackground();
                            if (advancing) {
                                introTicks++;
                            }
                        }
                        if (introTicks >= introLength * 3 && finalPhase && distance < 3520L) {
                            if (paused) {
                                difficulty2 = 10;
                            } else if (!dying) {
                                difficulty2 = (byte) (6 + difficulty);
                            } else {
                                difficulty2 = (byte) (3 + difficulty);
                            }
                            if (iceActive) {
                                scrollBackground();
                            }
                            chestOpened = true;
                        }
                    } else {
                        if (phaseTicks < phaseLength) {
                            scrollBackground();
                            phaseTicks++;
                        }
                        if (phaseTicks == phaseLength) {
                            alternatePhase = false;
                            bossDefeated = true;
                        }
                        if (phaseTicks >= phaseLength && phaseTicks < phaseLength * 2) {
                            scrollBackground();
                            if (phaseTicks > introLength) {
                                obstacleSprites[0].draw(graphics, 100, screenHeight - phaseTicks * difficulty2 - -10 + 0, 0);
                                obstacleSprites[0].draw(graphics, 150, screenHeight - phaseTicks * difficulty2 - -10 + 0, 0);
                                if (!obstacleSprites[0].collidesWith(100, screenHeight - phaseTicks * difficulty2 - -10 + 0, 0,
                                        bulletFrames[0], speed, playerY, 0)
                                        && !obstacleSprites[0].collidesWith(150,
                                                screenHeight - phaseTicks * difficulty2 - -10 + 0, 0, bulletFrames[0],
                                                speed, playerY, 0)) {
                                    canTakeHit = true;
                                } else if (canTakeHit) {
                                    startAnimation(10, 18435, 4);
                                    dying = true;
                                    canTakeHit = false;
                                    livesLost++;
                                }
                            }
                            phaseTicks++;
                        }
                        if (phaseTicks == phaseLength * 2) {
                            alternatePhase = false;
                            isCheatActive = true;
                        }
                        if (phaseTicks >= phaseLength * 2 && phaseTicks < phaseLength * 3) {
                            scrollBackground();
                            if (phaseTicks > phaseLength * 2) {
                                obstacleSprites[0].draw(graphics, 35,
                                        screenHeight - (phaseTicks - phaseLength) * difficulty2 - -40, 0);
                            }
                            if (obstacleSprites[0].collidesWith(35,
                                    screenHeight - (phaseTicks - phaseLength) * difficulty2 - -40, 0, bulletFrames[0],
                                    speed, playerY, 0)) {
                                if (canTakeHit) {
                                    startAnimation(10, 18435, 4);
                                    dying = true;
                                    canTakeHit = false;
                                    livesLost++;
                                }
                            } else {
                                canTakeHit = true;
                            }
                            phaseTicks++;
                            for (int n = 0; n < 3; n++) {
                                frictionTable[n] -= difficulty2;
                            }
                            for (int n = 0; n < 8; n++) {
                                bubbleYs[n] -= difficulty2;
                            }
                        }
                        if (phaseTicks == phaseLength * 3) {
                            alternatePhase = false;
                            canFall = true;
                        }
                    }
                    // Wrap the two background strips around each other
                    if (bgY1 <= -220) {
                        bgY1 = 220;
                        bgY2 += Math.abs(220 - Math.abs(bgY1 - bgY2));
                    }
                    if (bgY2 <= -220) {
                        bgY2 = 220;
                        bgY1 += Math.abs(220 - Math.abs(bgY1 - bgY2));
                    }
                }
                if (introTicks >= 2 * introLength) {
                    for (int n = 0; n < 3; n++) {
                        if (coinVisible[n] && obstacleHintVisible) {
                            obstacleSprites[0].draw(graphics, gravityTable[n], frictionTable[n] - 0, 0);
                        } else if (coinVisible[n]) {
                            obstacleSprites[0].draw(graphics, gravityTable[n], frictionTable[n], 0);
                        }
                    }
                    obstacleHintVisible = false;
                }
                for (int n = 0; n < 8; n++) {
                    if (!coinCollected[n]) {
                        if (n < 4) {
                            coinSprites[n].draw(graphics, bubbleXs[n], bubbleYs[n], 0);
                        } else {
                            coinSprites[n - 4].draw(graphics, bubbleXs[n], bubbleYs[n], 0);
                        }
                        stepAnimation(21, super.frameTime);
                        drawAnimation(graphics, coinSprites, 21, bubbleXs[n], bubbleYs[n], 0);
                        coinRise[n] = 0;
                    } else {
                        if (playerY + coinRise[n] > -20) {
                            coinRise[n] -= 10;
                        }
                        if (!canClimb && distance < screenHeight * 15 && playerY + coinRise[n] > 0) {
                            setFont(fontSprites);
                            if (n == 0 || n == 4) {
                                drawString(graphics, "50", speed, playerY + coinRise[n], 100);
                            }
                            if (n == 1 || n == 5) {
                                drawString(graphics, "30", speed, playerY + coinRise[n], 100);
                            }
                            if (n == 2 || n == 6) {
                                drawString(graphics, "25", speed, playerY + coinRise[n], 100);
                            }
                            if (n == 3 || n == 7) {
                                drawString(graphics, "10", speed, playerY + coinRise[n], 100);
                            }
                        }
                    }
                }
                if (!canClimb && chestOpened && distance < screenHeight * 15 - 40) {
                    stepAnimation(20, super.frameTime);
                    drawAnimation(graphics, enemyShips, 20, bossX[0], bossY[0], 0);
                    blinkTicks++;
                    if (bossY[0] < -20 && distance < screenHeight * 15 - 80) {
                        stepAnimation(26, super.frameTime);
                        drawAnimation(graphics, bricks, 26, bossScreenX, bossScreenY + 30, 0);
                    }
                }
                if (!canClimb) {
                    drawPlayer(graphics);
                    graphics.drawImage(foregroundImage, bgX1, bgY1, 20);
                    graphics.drawImage(foregroundImage, bgX2, bgY2, 20);
                    graphics.drawImage(foregroundImage, bgX1, bgTopY, 20);
                    graphics.drawImage(foregroundImage, bgX2, bgBottomY, 20);
                } else {
                    graphics.drawImage(foregroundImage, bgX1, bgY1, 20);
                    graphics.drawImage(foregroundImage, bgX2, bgY2, 20);
                    drawPlayer(graphics);
                }
                if (distance < (screenHeight << 4) - 40) {
                    if (introTicks >= 3 * introLength && phaseTicks >= 3 * phaseLength) {
                        if (distance % 7L == 1L) {
                            progressMarkerY++;
                        }
                    } else if (introTicks % 6 == 4 || phaseTicks % 6 == 4) {
                        progressMarkerY++;
                    }
                }
                if (!canClimb) {
                    graphics.drawImage(progressBarImage, 5, 10, 20);
                    graphics.drawImage(progressMarkerImage, 5, progressMarkerY, 20);
                }
                if (blinkTicks == 4) {
                    blinkTicks = 0;
                }
                if (distance == screenHeight << 4) {
                    startAnimation(10, 18435, 5);
                    distance += 1L;
                } else if (distance > screenHeight << 4) {
                    if (!canClimb) {
                        drawingText = true;
                        if (distance > screenHeight << 4 && distance <= (screenHeight << 4) + 20) {
                            setFont(fontSprites);
                            graphics.drawImage(dialogImage, 3, 5, 20);
                            graphics.drawImage(bannerImage, 5, 10, 20);
                            drawStringById(graphics, 73, 150, 3, 15);
                        } else if (distance > (screenHeight << 4) + 20 && distance <= (screenHeight << 4) + 40) {
                            setFont(fontSprites);
                            graphics.drawImage(dialogImage, 3, 5, 20);
                            graphics.drawImage(cloudImage, 5, 10, 20);
                            drawStringById(graphics, 74, 140, 3, 12);
                        } else if (distance > (screenHeight << 4) + 20 && distance <= (screenHeight << 4) + 80) {
                            setFont(fontSprites);
                            graphics.drawImage(dialogImage, 3, 5, 20);
                            graphics.drawImage(bannerImage, 5, 10, 20);
                            drawStringById(graphics, 75, 86, 3, 15);
                        } else if (distance > (screenHeight << 4) + 80 && distance <= (screenHeight << 4) + 120) {
                            setFont(fontSprites);
                            graphics.drawImage(dialogImage, 3, 5, 20);
                            graphics.drawImage(cardImage, 5, 10, 20);
                            drawStringById(graphics, 76, 86, 3, 15);
                        }
                        drawingText = false;
                    }
                    if (distance < (screenHeight << 4) + 160) {
                        if (distance >= (screenHeight << 4) + 80) {
                            if (distance == (screenHeight << 4) + 80) {
                                startAnimation(10, 18435, 6);
                                speed -= 20;
                            } else if (distance > (screenHeight << 4) + 80 && distance < (screenHeight << 4) + 80 + 8) {
                                fallVelocity += 2;
                                playerY += fallVelocity;
                            }
                        }
                        distance += 1L;
                    } else {
                        levelOver = true;
                        livesLeft = maxLives - livesLost;
                        setState(9);
                    }
                } else if (distance >= screenHeight * 15 && distance < (screenHeight << 4) - 20) {
                    distance += 10L;
                } else if (chestOpened) {
                    if (!iceActive && chestOpened && distance < (screenHeight << 4) - (screenHeight << 1)) {
                        if (promptCount < 1) {
                            promptCount++;
                            alertShown = true;
                            promptKeyA = true;
                            effectsEnabled = true;
                        } else {
                            alertShown = false;
                        }
                    } else {
                        distance += 1L;
                        promptKeyA = false;
                        effectsEnabled = false;
                    }
                }
                if (!canClimb && distance < (screenHeight << 4) + 40) {
                    graphics.drawImage(hudBarImage, 0, 190, 20);
                    graphics.setColor(0);
                    setFont(fontSprites);
                    drawString(graphics,
                            new StringBuffer(String.valueOf(getText(20))).append(" : ").append(baseScore).toString(),
                            40, 218, 100);
                    drawString(graphics, getText(21), 40, 205, 100);
                    for (int n = 0; n < maxLives - livesLost; n++) {
                        graphics.drawImage(barImage, 85 + n * 15, 196, 20);
                    }
                    for (int n = 0; n < livesLost; n++) {
                        graphics.drawImage(cursorImage, 145 - n * 15, 196, 20);
                    }
                }
                if (bossDefeated && !isCheatActive && !canFall && introTicks > introLength >> 1
                        && bouncerActive) {
                    difficulty2 = 0;
                    obstacleSprites[0].draw(graphics, 100, screenHeight - introTicks * 5 - -10 + 0, 0);
                    obstacleSprites[0].draw(graphics, 150, screenHeight - introTicks * 5 - -10 + 0, 0);
                    advancing = false;
                    if (blinkTicks < 3) {
                        iconSprites[4].draw(graphics, speed + 10, playerY - 40, 0);
                    }
                    setFont(fontSprites);
                    graphics.drawImage(buttonImage, 14, 10, 20);
                    drawTextLine(graphics, getText(77), 156, 3, 12);
                }
                if (isCheatActive && !canFall && introTicks > 3 * introLength >> 1 && isFlying) {
                    if (blinkTicks < 3) {
                        iconSprites[5].draw(graphics, speed + 10, playerY - 40, 0);
                    }
                    difficulty2 = 0;
                    advancing = false;
                    setFont(fontSprites);
                    graphics.drawImage(buttonImage, 14, 10, 20);
                    drawTextLine(graphics, getText(78), 156, 3, 12);
                }
                if (canFall && !chestOpened && !finalPhase) {
                    if (blinkTicks < 3) {
                        iconSprites[7].draw(graphics, speed + 10, playerY - 40, 0);
                    }
                    setFont(fontSprites);
                    graphics.drawImage(buttonImage, 14, 10, 20);
                    drawTextLine(graphics, getText(79), 140, 3, 12);
                    obstacleHintVisible = true;
                }
                if (!iceActive && bossY[0] < -40 && chestOpened
                        && distance < (screenHeight << 4) - (screenHeight << 1)) {
                    setFont(fontSprites);
                    graphics.drawImage(buttonImage, 3, 100, 20);
                    messageVisible = true;
                    drawTextLine(graphics,
                            new StringBuffer(String.valueOf(getText(80))).append(" ").append(getText(81)).toString(),
                            156, 3, 102);
                }
            } else {
                setState(12);
            }
        } else if (mode2 == 2 || mode2 == 3) {
            if (levelOver) {
                setState(12);
                return;
            }
            int moved = 0;
            int chaserMoved = 0;
            frameCount++;
            if (frameCount % cameraX2 == 0) {
                if (mode2 == 2) {
                    for (int n = 0; n < tutorialFlags.length; n++) {
                        if (tutorialFlags[n] == 1) {
                            moved = 1;
                        }
                    }
                }
                // Snap the cart to the rail tile under it and remember that tile's shape
                if (moved == 0) {
                    for (int n = 0; n < flatTiles.length; n++) {
                        if (scrollX + cartX + 0 >= flatTiles[n][0] && scrollX + cartX + 0 < flatTiles[n][0] + 8
                                && scrollY + cartY + 8 >= flatTiles[n][1] && scrollY + cartY + 8 < flatTiles[n][1] + 8) {
                            if (mode2 == 3) {
                                selectTargetAt(flatTiles[n][0], flatTiles[n][1]);
                            }
                            scrollX += flatTiles[n][0] - (scrollX + cartX);
                            scrollY += flatTiles[n][1] - (scrollY + cartY);
                            cartTileType = 0;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int n = 0; n < slopeTiles.length; n++) {
                        if (scrollX + cartX + 0 >= slopeTiles[n][0] && scrollX + cartX + 0 < slopeTiles[n][0] + 8
                                && scrollY + cartY + 8 >= slopeTiles[n][1] && scrollY + cartY + 8 < slopeTiles[n][1] + 8) {
                            if (mode2 == 3) {
                                selectTargetAt(slopeTiles[n][0], slopeTiles[n][1]);
                            }
                            scrollX += slopeTiles[n][0] - (scrollX + cartX);
                            scrollY += slopeTiles[n][1] - (scrollY + cartY);
                            cartTileType = 10;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX - 8 >= slopeTiles[n][0] && scrollX + cartX - 8 < slopeTiles[n][0] + 8
                                && scrollY + cartY + 8 >= slopeTiles[n][1] && scrollY + cartY + 8 < slopeTiles[n][1] + 8) {
                            if (mode2 == 3) {
                                selectTargetAt(slopeTiles[n][0], slopeTiles[n][1]);
                            }
                            scrollX += slopeTiles[n][0] - (scrollX + cartX);
                            scrollY += slopeTiles[n][1] - (scrollY + cartY);
                            cartTileType = 10;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int n = 0; n < rampTiles.length; n++) {
                        if (scrollX + cartX + 0 >= rampTiles[n][0] && scrollX + cartX + 0 < rampTiles[n][0] + 8
                                && scrollY + cartY + 8 >= rampTiles[n][1] && scrollY + cartY + 8 < rampTiles[n][1] + 8) {
                            if (mode2 == 3) {
                                selectTargetAt(rampTiles[n][0], rampTiles[n][1]);
                            }
                            scrollX += rampTiles[n][0] - (scrollX + cartX);
                            scrollY += rampTiles[n][1] - (scrollY + cartY);
                            cartTileType = 11;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX - 8 >= rampTiles[n][0] && scrollX + cartX - 8 < rampTiles[n][0] + 8
                                && scrollY + cartY + 8 >= rampTiles[n][1] && scrollY + cartY + 8 < rampTiles[n][1] + 8) {
                            if (mode2 == 3) {
                                selectTargetAt(rampTiles[n][0], rampTiles[n][1]);
                            }
                            scrollX += rampTiles[n][0] - (scrollX + cartX);
                            scrollY += rampTiles[n][1] - (scrollY + cartY);
                            cartTileType = 11;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int n = 0; n < steepTiles.length; n++) {
                        if (scrollX + cartX - 8 >= steepTiles[n][0] && scrollX + cartX - 8 < steepTiles[n][0] + 8
                                && scrollY + cartY + 0 >= steepTiles[n][1] && scrollY + cartY + 0 < steepTiles[n][1] + 8) {
                            if (mode2 == 3) {
                                selectTargetAt(steepTiles[n][0], steepTiles[n][1]);
                            }
                            scrollX += steepTiles[n][0] - (scrollX + cartX);
                            scrollY += steepTiles[n][1] - (scrollY + cartY);
                            cartTileType = 12;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX - 8 >= steepTiles[n][0] && scrollX + cartX - 8 < steepTiles[n][0] + 8
                                && scrollY + cartY + 8 >= steepTiles[n][1] && scrollY + cartY + 8 < steepTiles[n][1] + 8) {
                            if (mode2 == 3) {
                                selectTargetAt(steepTiles[n][0], steepTiles[n][1]);
                            }
                            scrollX += steepTiles[n][0] - (scrollX + cartX);
                            scrollY += steepTiles[n][1] - (scrollY + cartY);
                            cartTileType = 12;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int n = 0; n < slopeMirrorTiles.length; n++) {
                        if (scrollX + cartX + 0 >= slopeMirrorTiles[n][0] && scrollX + cartX + 0 < slopeMirrorTiles[n][0] + 8
                                && scrollY + cartY + 8 >= slopeMirrorTiles[n][1]
                                && scrollY + cartY + 8 < slopeMirrorTiles[n][1] + 8) {
                            if (mode2 == 3) {
                                selectTargetAt(slopeMirrorTiles[n][0], slopeMirrorTiles[n][1]);
                            }
                            scrollX += slopeMirrorTiles[n][0] - (scrollX + cartX);
                            scrollY += slopeMirrorTiles[n][1] - (scrollY + cartY);
                            cartTileType = 15;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX + 8 >= slopeMirrorTiles[n][0] && scrollX + cartX + 8 < slopeMirrorTiles[n][0] + 8
                                && scrollY + cartY + 8 >= slopeMirrorTiles[n][1]
                                && scrollY + cartY + 8 < slopeMirrorTiles[n][1] + 8) {
                            if (mode2 == 3) {
                                selectTargetAt(slopeMirrorTiles[n][0], slopeMirrorTiles[n][1]);
                            }
                            scrollX += slopeMirrorTiles[n][0] - (scrollX + cartX);
                            scrollY += slopeMirrorTiles[n][1] - (scrollY + cartY);
                            cartTileType = 15;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int n = 0; n < rampMirrorTiles.length; n++) {
                        if (scrollX + cartX + 0 >= rampMirrorTiles[n][0] && scrollX + cartX + 0 < rampMirrorTiles[n][0] + 8
                                && scrollY + cartY + 8 >= rampMirrorTiles[n][1]
                                && scrollY + cartY + 8 < rampMirrorTiles[n][1] + 8) {
                            if (mode2 == 3) {
                                selectTargetAt(rampMirrorTiles[n][0], rampMirrorTiles[n][1]);
                            }
                            scrollX += rampMirrorTiles[n][0] - (scrollX + cartX);
                            scrollY += rampMirrorTiles[n][1] - (scrollY + cartY);
                            cartTileType = 16;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX + 8 >= rampMirrorTiles[n][0] && scrollX + cartX + 8 < rampMirrorTiles[n][0] + 8
                                && scrollY + cartY + 8 >= rampMirrorTiles[n][1]
                                && scrollY + cartY + 8 < rampMirrorTiles[n][1] + 8) {
                            if (mode2 == 3) {
                                selectTargetAt(rampMirrorTiles[n][0], rampMirrorTiles[n][1]);
                            }
                            scrollX += rampMirrorTiles[n][0] - (scrollX + cartX);
                            scrollY += rampMirrorTiles[n][1] - (scrollY + cartY);
                            cartTileType = 16;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int n = 0; n < steepMirrorTiles.length; n++) {
                        if (scrollX + cartX + 8 >= steepMirrorTiles[n][0] && scrollX + cartX + 8 < steepMirrorTiles[n][0] + 8
                                && scrollY + cartY + 0 >= steepMirrorTiles[n][1]
                                && scrollY + cartY + 0 < steepMirrorTiles[n][1] + 8) {
                            if (mode2 == 3) {
                                selectTargetAt(steepMirrorTiles[n][0], steepMirrorTiles[n][1]);
                            }
                            scrollX += steepMirrorTiles[n][0] - (scrollX + cartX);
                            scrollY += steepMirrorTiles[n][1] - (scrollY + cartY);
                            cartTileType = 17;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX + 8 >= steepMirrorTiles[n][0] && scrollX + cartX + 8 < steepMirrorTiles[n][0] + 8
                                && scrollY + cartY + 8 >= steepMirrorTiles[n][1]
                                && scrollY + cartY + 8 < steepMirrorTiles[n][1] + 8) {
                            if (mode2 == 3) {
                                selectTargetAt(steepMirrorTiles[n][0], steepMirrorTiles[n][1]);
                            }
                            scrollX += steepMirrorTiles[n][0] - (scrollX + cartX);
                            scrollY += steepMirrorTiles[n][1] - (scrollY + cartY);
                            cartTileType = 17;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int n = 0; n < bumpTiles.length; n++) {
                        if (scrollX + cartX + 0 >= bumpTiles[n][0] && scrollX + cartX + 0 < bumpTiles[n][0] + 8
                                && scrollY + cartY + 8 >= bumpTiles[n][1] && scrollY + cartY + 8 < bumpTiles[n][1] + 8) {
                            scrollX += bumpTiles[n][0] - (scrollX + cartX);
                            scrollY += bumpTiles[n][1] - (scrollY + cartY);
                            cartTileType = 8;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int n = 0; n < dropTiles.length; n++) {
                        if (scrollX + cartX + 0 >= dropTiles[n][0] && scrollX + cartX + 0 < dropTiles[n][0] + 8
                                && scrollY + cartY + 8 >= dropTiles[n][1] && scrollY + cartY + 8 < dropTiles[n][1] + 8) {
                            scrollX += dropTiles[n][0] - (scrollX + cartX);
                            scrollY += dropTiles[n][1] - (scrollY + cartY);
                            cartTileType = 9;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int n = 0; n < cloudTiles.length; n++) {
                        if (scrollX + cartX + 0 >= cloudTiles[n][0] && scrollX + cartX + 0 < cloudTiles[n][0] + 8
                                && scrollY + cartY + 8 >= cloudTiles[n][1] && scrollY + cartY + 8 < cloudTiles[n][1] + 8) {
                            scrollX += cloudTiles[n][0] - (scrollX + cartX);
                            scrollY += cloudTiles[n][1] - (scrollY + cartY);
                            cartTileType = 18;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX - 8 >= cloudTiles[n][0] && scrollX + cartX - 8 < cloudTiles[n][0] + 8
                                && scrollY + cartY + 8 >= cloudTiles[n][1] && scrollY + cartY + 8 < cloudTiles[n][1] + 8) {
                            scrollX += cloudTiles[n][0] - (scrollX + cartX);
                            scrollY += cloudTiles[n][1] - (scrollY + cartY);
                            cartTileType = 18;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int n = 0; n < slopeMirrorAltTiles.length; n++) {
                        if (scrollX + cartX + 0 >= slopeMirrorAltTiles[n][0]
                                && scrollX + cartX + 0 < slopeMirrorAltTiles[n][0] + 8
                                && scrollY + cartY + 8 >= slopeMirrorAltTiles[n][1]
                                && scrollY + cartY + 8 < slopeMirrorAltTiles[n][1] + 8) {
                            scrollX += slopeMirrorAltTiles[n][0] - (scrollX + cartX);
                            scrollY += slopeMirrorAltTiles[n][1] - (scrollY + cartY);
                            cartTileType = 19;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX + 8 >= slopeMirrorAltTiles[n][0]
                                && scrollX + cartX + 8 < slopeMirrorAltTiles[n][0] + 8
                                && scrollY + cartY + 8 >= slopeMirrorAltTiles[n][1]
                                && scrollY + cartY + 8 < slopeMirrorAltTiles[n][1] + 8) {
                            scrollX += slopeMirrorAltTiles[n][0] - (scrollX + cartX);
                            scrollY += slopeMirrorAltTiles[n][1] - (scrollY + cartY);
                            cartTileType = 19;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int n = 0; n < layoutPositions.length; n++) {
                        if (scrollX + cartX + 0 >= layoutPositions[n][0] && scrollX + cartX + 0 < layoutPositions[n][0] + 8
                                && scrollY + cartY + 8 >= layoutPositions[n][1] && scrollY + cartY + 8 < layoutPositions[n][1] + 8) {
                            scrollX += layoutPositions[n][0] - (scrollX + cartX);
                            scrollY += layoutPositions[n][1] - (scrollY + cartY);
                            cartTileType = 20;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int n = 0; n < switchTiles.length; n++) {
                        if (scrollX + cartX + 0 >= switchTiles[n][0] && scrollX + cartX + 0 < switchTiles[n][0] + 8
                                && scrollY + cartY + 8 >= switchTiles[n][1] && scrollY + cartY + 8 < switchTiles[n][1] + 8) {
                            scrollX += switchTiles[n][0] - (scrollX + cartX);
                            scrollY += switchTiles[n][1] - (scrollY + cartY);
                            cartTileType = 14;
                            moved = 1;
                            if (switchTiles[n][2] == 5) {
                                switchHit = true;
                            }
                            break;
                        }
                        if (scrollX + cartX - 8 >= switchTiles[n][0] && scrollX + cartX - 8 < switchTiles[n][0] + 8
                                && scrollY + cartY + 8 >= switchTiles[n][1] && scrollY + cartY + 8 < switchTiles[n][1] + 8) {
                            scrollX += switchTiles[n][0] - (scrollX + cartX);
                            scrollY += switchTiles[n][1] - (scrollY + cartY);
                            cartTileType = 14;
                            moved = 1;
                            if (switchTiles[n][2] == 5) {
                                switchHit = true;
                            }
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int n = 0; n < blockerTiles.length; n++) {
                        if (scrollX + cartX + 0 >= blockerTiles[n][0] && scrollX + cartX + 0 < blockerTiles[n][0] + 8
                                && scrollY + cartY + 8 >= blockerTiles[n][1] && scrollY + cartY + 8 < blockerTiles[n][1] + 8) {
                            blockerTiles[n][2] = 4;
                            playSoundEffect(800);
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0 && scrollX + cartX + 0 >= castleDoors[0][0] && scrollX + cartX + 0 < castleDoors[0][0] + 8
                        && scrollY + cartY + 8 >= castleDoors[0][1] && scrollY + cartY + 8 < castleDoors[0][1] + 8) {
                    if (mode2 == 3) {
                        board = null;
                        cartSprites = null;
                        effectSprites = null;
                        sparkSprites = null;
                        doorSprites = null;
                        gaugeSprites = null;
                        crashSprites = null;
                        progressMarkerImage = null;
                        progressBarImage = null;
                        sparkSprites = null;
                        doorSprites = null;
                        effectSprites = null;
                        gaugeSprites = null;
                        cartSprites = null;
                        System.gc();
                        System.out.println("MINE OVER ");
                        setState(24);
                        return;
                    }
                    if (mode2 == 2) {
                        board = null;
                        cartSprites = null;
                        effectSprites = null;
                        sparkSprites = null;
                        doorSprites = null;
                        gaugeSprites = null;
                        crashSprites = null;
                        progressMarkerImage = null;
                        progressBarImage = null;
                        sparkSprites = null;
                        doorSprites = null;
                        effectSprites = null;
                        gaugeSprites = null;
                        cartSprites = null;
                        System.gc();
                        System.out.println("MINE OVER ");
                        setState(24);
                    }
                    return;
                }
                if (mode2 == 2) {
                    for (int n = 0; n < tutorialFlags.length; n++) {
                        if (tutorialFlags[n] == 1) {
                            moved = 0;
                        }
                    }
                }
                // The carts behind the leader follow the leader's earlier positions
                if (mode2 == 2 && moved != 0) {
                    cartTrail[6][0] = cartTrail[5][0];
                    cartTrail[6][1] = cartTrail[5][1];
                    cartTrail[6][2] = cartTrail[5][2];
                    cartTrail[5][0] = cartTrail[4][0];
                    cartTrail[5][1] = cartTrail[4][1];
                    cartTrail[5][2] = cartTrail[4][2];
                    cartTrail[4][0] = cartTrail[3][0];
                    cartTrail[4][1] = cartTrail[3][1];
                    cartTrail[4][2] = cartTrail[3][2];
                    cartTrail[3][0] = cartTrail[2][0];
                    cartTrail[3][1] = cartTrail[2][1];
                    cartTrail[3][2] = cartTrail[2][2];
                    cartTrail[2][0] = cartTrail[1][0];
                    cartTrail[2][1] = cartTrail[1][1];
                    cartTrail[2][2] = cartTrail[1][2];
                    cartTrail[1][0] = cartTrail[0][0];
                    cartTrail[1][1] = cartTrail[0][1];
                    cartTrail[1][2] = cartTrail[0][2];
                    cartTrail[0][0] = scrollX + cartX;
                    cartTrail[0][1] = scrollY + cartY;
                    cartTrail[0][2] = cartTileType;
                }
                if (scrollY - baseY > gravityLevel + gravityLevel * progressSteps) {
                    progressMarkerY++;
                    progressSteps++;
                }
            }
            // The chaser follows the same rails as the cart
            if (mode2 == 3 && frameCount % cameraX2 == 0) {
                int lift = 0;
                if (cameraX2 == 2) {
                    lift = 0;
                }
                if (cameraX2 == 3) {
                    lift = 0;
                }
                if (cameraX2 == 4) {
                    lift = 8;
                }
                if (cameraX2 == 5) {
                    lift = 8;
                }
                int n = 0;
                while (n < flatTiles.length) {
                    if (chaserX + 0 < flatTiles[n][0] || chaserX + 0 >= flatTiles[n][0] + 8 || chaserY + 8 < flatTiles[n][1]
                            || chaserY + 8 >= flatTiles[n][1] + 8) {
                        n++;
                        continue;
                    }
                    chaserX += flatTiles[n][0] - chaserX;
                    chaserY += flatTiles[n][1] - chaserY + lift;
                    chaserTileType = 0;
                    chaserMoved = 1;
                    break;
                }
                if (chaserMoved == 0) {
                    for (int t = 0; t < slopeTiles.length; t++) {
                        if (chaserX + 0 >= slopeTiles[t][0] && chaserX + 0 < slopeTiles[t][0] + 8 && chaserY + 8 >= slopeTiles[t][1]
                                && chaserY + 8 < slopeTiles[t][1] + 8) {
                            chaserX += slopeTiles[t][0] - chaserX;
                            chaserY += slopeTiles[t][1] - chaserY;
                            chaserTileType = 10;
                            chaserMoved = 1;
                            break;
                        }
                        if (chaserX - 8 >= slopeTiles[t][0] && chaserX - 8 < slopeTiles[t][0] + 8 && chaserY + 8 >= slopeTiles[t][1]
                                && chaserY + 8 < slopeTiles[t][1] + 8) {
                            chaserX += slopeTiles[t][0] - chaserX;
                            chaserY += slopeTiles[t][1] - chaserY;
                            chaserTileType = 10;
                            chaserMoved = 1;
                            break;
                        }
                    }
                }
                if (chaserMoved == 0) {
                    for (int t = 0; t < rampTiles.length; t++) {
                        if (chaserX + 0 >= rampTiles[t][0] && chaserX + 0 < rampTiles[t][0] + 8 && chaserY + 8 >= rampTiles[t][1]
                                && chaserY + 8 < rampTiles[t][1] + 8) {
                            chaserX += rampTiles[t][0] - chaserX;
                            chaserY += rampTiles[t][1] - chaserY;
                            chaserTileType = 11;
                            chaserMoved = 1;
                            break;
                        }
                        if (chaserX - 8 >= rampTiles[t][0] && chaserX - 8 < rampTiles[t][0] + 8 && chaserY + 8 >= rampTiles[t][1]
                                && chaserY + 8 < rampTiles[t][1] + 8) {
                            chaserX += rampTiles[t][0] - chaserX;
                            chaserY += rampTiles[t][1] - chaserY;
                            chaserTileType = 11;
                            chaserMoved = 1;
                            break;
                        }
                    }
                }
                if (chaserMoved == 0) {
                    for (int t = 0; t < steepTiles.length; t++) {
                        if (chaserX - 8 >= steepTiles[t][0] && chaserX - 8 < steepTiles[t][0] + 8 && chaserY + 0 >= steepTiles[t][1]
                                && chaserY + 0 < steepTiles[t][1] + 8) {
                            chaserX += steepTiles[t][0] - chaserX;
                            chaserY += steepTiles[t][1] - chaserY;
                            chaserTileType = 12;
                            chaserMoved = 1;
                            break;
                        }
                        if (chaserX - 8 >= steepTiles[t][0] && chaserX - 8 < steepTiles[t][0] + 8 && chaserY + 8 >= steepTiles[t][1]
                                && chaserY + 8 < steepTiles[t][1] + 8) {
                            chaserX += steepTiles[t][0] - chaserX;
                            chaserY += steepTiles[t][1] - chaserY;
                            chaserTileType = 12;
                            chaserMoved = 1;
                            break;
                        }
                    }
                }
                if (chaserMoved == 0) {
                    for (int t = 0; t < slopeMirrorTiles.length; t++) {
                        if (chaserX + 0 >= slopeMirrorTiles[t][0] && chaserX + 0 < slopeMirrorTiles[t][0] + 8
                                && chaserY + 8 >= slopeMirrorTiles[t][1] && chaserY + 8 < slopeMirrorTiles[t][1] + 8) {
                            chaserX += slopeMirrorTiles[t][0] - chaserX;
                            chaserY += slopeMirrorTiles[t][1] - chaserY;
                            chaserTileType = 15;
                            chaserMoved = 1;
                            break;
                        }
                        if (chaserX + 8 >= slopeMirrorTiles[t][0] && chaserX + 8 < slopeMirrorTiles[t][0] + 8
                                && chaserY + 8 >= slopeMirrorTiles[t][1] && chaserY + 8 < slopeMirrorTiles[t][1] + 8) {
                            chaserX += slopeMirrorTiles[t][0] - chaserX;
                            chaserY += slopeMirrorTiles[t][1] - chaserY;
                            chaserTileType = 15;
                            chaserMoved = 1;
                            break;
                        }
                    }
                }
                if (chaserMoved == 0) {
                    for (int t = 0; t < rampMirrorTiles.length; t++) {
                        if (chaserX + 0 >= rampMirrorTiles[t][0] && chaserX + 0 < rampMirrorTiles[t][0] + 8
                                && chaserY + 8 >= rampMirrorTiles[t][1] && chaserY + 8 < rampMirrorTiles[t][1] + 8) {
                            chaserX += rampMirrorTiles[t][0] - chaserX;
                            chaserY += rampMirrorTiles[t][1] - chaserY;
                            chaserTileType = 16;
                            chaserMoved = 1;
                            break;
                        }
                        if (chaserX + 8 >= rampMirrorTiles[t][0] && chaserX + 8 < rampMirrorTiles[t][0] + 8
                                && chaserY + 8 >= rampMirrorTiles[t][1] && chaserY + 8 < rampMirrorTiles[t][1] + 8) {
                            chaserX += rampMirrorTiles[t][0] - chaserX;
                            chaserY += rampMirrorTiles[t][1] - chaserY;
                            chaserTileType = 16;
                            chaserMoved = 1;
                            break;
                        }
                    }
                }
                if (chaserMoved == 0) {
                    for (int t = 0; t < steepMirrorTiles.length; t++) {
                        if (chaserX + 8 >= steepMirrorTiles[t][0] && chaserX + 8 < steepMirrorTiles[t][0] + 8
                                && chaserY + 0 >= steepMirrorTiles[t][1] && chaserY + 0 < steepMirrorTiles[t][1] + 8) {
                            chaserX += steepMirrorTiles[t][0] - chaserX;
                            chaserY += steepMirrorTiles[t][1] - chaserY;
                            chaserTileType = 17;
                            break;
                        }
                        if (chaserX + 8 >= steepMirrorTiles[t][0] && chaserX + 8 < steepMirrorTiles[t][0] + 8
                                && chaserY + 8 >= steepMirrorTiles[t][1] && chaserY + 8 < steepMirrorTiles[t][1] + 8) {
                            chaserX += steepMirrorTiles[t][0] - chaserX;
                            chaserY += steepMirrorTiles[t][1] - chaserY;
                            chaserTileType = 17;
                            break;
                        }
                    }
                }
            }
            board.setView(scrollX, scrollY);
            board.paint(graphics);
            drawObjects(graphics);
            drawFrame(graphics, gaugeSprites, 14336, 0, gaugeX + 0, gaugeY + 0, 0);
            if (cameraX2 >= cameraY2) {
                drawFrame(graphics, gaugeSprites, 14336, 1, gaugeX + 0, gaugeY + 0, 0);
            } else if (cameraX2 == cameraY2 - 1) {
                drawFrame(graphics, gaugeSprites, 14336, 2, gaugeX + 0, gaugeY + 0, 0);
            } else if (cameraX2 == cameraY2 - 2) {
                drawFrame(graphics, gaugeSprites, 14336, 3, gaugeX + 0, gaugeY + 0, 0);
            } else if (cameraX2 <= cameraY2 - 3) {
                drawFrame(graphics, gaugeSprites, 14336, 4, gaugeX + 0, gaugeY + 0, 0);
            }
            graphics.drawImage(progressBarImage, 8, 27, 20);
            graphics.drawImage(progressMarkerImage, 8, progressMarkerY, 20);
            int rearX = 0;
            int rearY = 0;
            int rearType = 0;
            if (mode2 == 2) {
                rearX = cartTrail[6][0] + 2 - scrollX;
                rearY = cartTrail[6][1] - scrollY;
                rearType = cartTrail[6][2];
            }
            if (mode2 == 3) {
                rearX = chaserX - scrollX;
                rearY = chaserY - scrollY;
                rearType = chaserTileType;
            }
            switch (rearType) {
                case 0:
                case 14:
                case 20:
                    {
                        if (mode2 == 2) {
                            if (rearSparkTimer >= 5) {
                                rearSparkTimer--;
                                drawFrame(graphics, cartSprites, 11264, 29, rearX, rearY, 0);
                            } else if (rearSparkTimer > 0 && rearSparkTimer < 5) {
                                rearSparkTimer--;
                                drawFrame(graphics, cartSprites, 11264, 30, rearX, rearY, 0);
                            }
                        }
                        int chaserOffset = 0;
                        if (mode2 == 3) {
                            chaserOffset = 4;
                        }
                        if (mode2 == 2) {
                            if (tutorialFlags[0] != 1 && tutorialFlags[1] != 1 && tutorialFlags[2] != 1 && tutorialFlags[3] != 1) {
                                stepAnimation(25, super.frameTime);
                            }
                        } else {
                            stepAnimation(25, super.frameTime);
                        }
                        drawAnimation(graphics, cartSprites, 25, rearX + chaserOffset, rearY, 0);
                        break;
                    }
                case 8:
                    drawFrame(graphics, cartSprites, 11264, 13, rearX, rearY, 0);
                    break;
                case 9:
                    drawFrame(graphics, cartSprites, 11264, 18, rearX, rearY, 0);
                    rearSparkTimer = 8;
                    break;
                case 10:
                case 18:
                    drawFrame(graphics, cartSprites, 11264, 6, rearX, rearY, 0);
                    break;
                case 11:
                    drawFrame(graphics, cartSprites, 11264, 9, rearX, rearY, 0);
                    break;
                case 12:
                    drawFrame(graphics, cartSprites, 11264, 12, rearX, rearY, 0);
                    break;
                case 15:
                case 19:
                    drawFrame(graphics, cartSprites, 11264, 6, rearX, rearY, 2);
                    break;
                case 16:
                    drawFrame(graphics, cartSprites, 11264, 9, rearX, rearY, 2);
                    break;
                case 17:
                    drawFrame(graphics, cartSprites, 11264, 12, rearX, rearY, 2);
                    break;
                default:
                    break;
            }
            int viewOffsetX = -scrollX;
            int viewOffsetY = -scrollY;
            if (mode2 == 2) {
                switch (cartTrail[3][2]) {
                    case 0:
                    case 14:
                    case 20:
                        if (middleSparkTimer >= 5) {
                            middleSparkTimer--;
                            drawFrame(graphics, cartSprites, 11264, 29, cartTrail[3][0] + 2 + viewOffsetX,
                                    cartTrail[3][1] + viewOffsetY, 0);
                        } else if (middleSparkTimer > 0 && middleSparkTimer < 5) {
                            middleSparkTimer--;
                            drawFrame(graphics, cartSprites, 11264, 30, cartTrail[3][0] + 2 + viewOffsetX,
                                    cartTrail[3][1] + viewOffsetY, 0);
                        }
                        drawFrame(graphics, cartSprites, 11264, 1, cartTrail[3][0] + 2 + viewOffsetX,
                                cartTrail[3][1] + viewOffsetY, 0);
                        break;
                    case 8:
                        drawFrame(graphics, cartSprites, 11264, 14, cartTrail[3][0] + 2 + viewOffsetX,
                                cartTrail[3][1] + viewOffsetY, 0);
                        break;
                    case 9:
                        drawFrame(graphics, cartSprites, 11264, 16, cartTrail[3][0] + 2 + viewOffsetX,
                                cartTrail[3][1] + viewOffsetY, 0);
                        middleSparkTimer = 8;
                        break;
                    case 10:
                    case 18:
                        drawFrame(graphics, cartSprites, 11264, 5, cartTrail[3][0] + 2 + viewOffsetX,
                                cartTrail[3][1] + viewOffsetY, 0);
                        break;
                    case 11:
                        drawFrame(graphics, cartSprites, 11264, 8, cartTrail[3][0] + 2 + viewOffsetX,
                                cartTrail[3][1] + viewOffsetY, 0);
                        break;
                    case 12:
                        {
                            stepAnimation(56, super.frameTime);
                            drawAnimation(graphics, sparkSprites, 56, cartTrail[3][0] + 2 + viewOffsetX + 5,
                                    cartTrail[3][1] + viewOffsetY + 9, 0);
                            drawFrame(graphics, cartSprites, 11264, 11, cartTrail[3][0] + 2 + viewOffsetX,
                                    cartTrail[3][1] + viewOffsetY, 0);
                            break;
                        }
                    case 15:
                    case 19:
                        drawFrame(graphics, cartSprites, 11264, 5, cartTrail[3][0] + 2 + viewOffsetX,
                                cartTrail[3][1] + viewOffsetY, 2);
                        break;
                    case 16:
                        drawFrame(graphics, cartSprites, 11264, 8, cartTrail[3][0] + 2 + viewOffsetX,
                                cartTrail[3][1] + viewOffsetY, 2);
                        break;
                    case 17:
                        {
                            stepAnimation(55, super.frameTime);
                            drawAnimation(graphics, sparkSprites, 55, cartTrail[3][0] + 2 + viewOffsetX - 32,
                                    cartTrail[3][1] + viewOffsetY + 15, 0);
                            drawFrame(graphics, cartSprites, 11264, 11, cartTrail[3][0] + 2 + viewOffsetX,
                                    cartTrail[3][1] + viewOffsetY, 2);
                            break;
                        }
                    default:
                        break;
                }
            }
            int frameShift = 0;
            if (mode2 == 3) {
                frameShift = 1;
            }
            switch (cartTileType) {
                case 0:
                case 14:
                case 20:
                    if (cartSparkTimer >= 5) {
                        cartSparkTimer--;
                        drawFrame(graphics, cartSprites, 11264, 29, cartX + 2, cartY, 0);
                    } else if (cartSparkTimer > 0 && cartSparkTimer < 5) {
                        cartSparkTimer--;
                        drawFrame(graphics, cartSprites, 11264, 30, cartX + 2, cartY, 0);
                    }
                    if (!switchHit) {
                        drawFrame(graphics, cartSprites, 11264, 0 + frameShift, cartX + 2, cartY, 0);
                    }
                    for (int n = 0; n < switchTiles.length; n++) {
                        if (switchTiles[n][2] == 5 && switchHit) {
                            drawSwitchAnimation(graphics, 0 + frameShift);
                        }
                    }
                    break;
                case 8:
                    drawFrame(graphics, cartSprites, 11264, 15 - frameShift, cartX + 2, cartY, 0);
                    break;
                case 9:
                    drawFrame(graphics, cartSprites, 11264, 17 - frameShift, cartX + 2, cartY, 0);
                    cartSparkTimer = 8;
                    break;
                case 10:
                case 18:
                    drawFrame(graphics, cartSprites, 11264, 4 + frameShift, cartX + 2, cartY, 0);
                    break;
                case 11:
                    drawFrame(graphics, cartSprites, 11264, 7 + frameShift, cartX + 2, cartY, 0);
                    break;
                case 12:
                    {
                        stepAnimation(56, super.frameTime);
                        drawAnimation(graphics, sparkSprites, 56, cartX - 2 + 5, cartY + 9, 0);
                        drawFrame(graphics, cartSprites, 11264, 10 + frameShift, cartX + 2, cartY, 0);
                        break;
                    }
                case 15:
                case 19:
                    drawFrame(graphics, cartSprites, 11264, 4 + frameShift, cartX + 2, cartY, 2);
                    break;
                case 16:
                    drawFrame(graphics, cartSprites, 11264, 7 + frameShift, cartX + 2, cartY, 2);
                    break;
                case 17:
                    {
                        stepAnimation(55, super.frameTime);
                        drawAnimation(graphics, sparkSprites, 55, cartX - 2 - 32, cartY + 15, 0);
                        drawFrame(graphics, cartSprites, 11264, 10 + frameShift, cartX + 2, cartY, 2);
                        break;
                    }
                default:
                    break;
            }
            for (int n = 0; n < traps.length; n++) {
                if (traps[n][3] == 4) {
                    if (getAnimFrame(88) > 2) {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, 176, 220);
                    }
                    if (!stepAnimation(88, super.frameTime)) {
                        levelOver = true;
                    }
                    if (crashSprites == null) {
                        crashSprites = loadSprites(14339);
                    }
                    if (crashSprites != null) {
                        drawAnimation(graphics, crashSprites, 88, 88, 110, 0);
                    }
                }
            }
            for (int n = 0; n < blockerTiles.length; n++) {
                if (blockerTiles[n][2] == 4) {
                    if (getAnimFrame(88) > 2) {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, 176, 220);
                    }
                    if (!stepAnimation(88, super.frameTime)) {
                        levelOver = true;
                    }
                    if (crashSprites == null) {
                        crashSprites = loadSprites(14339);
                    }
                    if (crashSprites != null) {
                        drawAnimation(graphics, crashSprites, 88, 88, 110, 0);
                    }
                }
            }
            for (int n = 0; n < switchTiles.length; n++) {
                if (mode2 == 2) {
                    if (switchTiles[n][3] == 6 && switchTiles[n][2] == 5) {
                        drawFrame(graphics, cartSprites, 11264, 24, switchTiles[n][0] + 26 - scrollX,
                                switchTiles[n][1] + 20 - scrollY, 0);
                    } else {
                        drawFrame(graphics, cartSprites, 11264, 23, switchTiles[n][0] + 26 - scrollX,
                                switchTiles[n][1] + 20 - scrollY, 0);
                    }
                } else if (mode2 == 3) {
                    if (switchTiles[n][3] == 6 && switchTiles[n][2] == 5) {
                        drawFrame(graphics, cartSprites, 11264, 24, switchTiles[n][0] + 26 - scrollX,
                                switchTiles[n][1] + 20 - scrollY, 0);
                    } else {
                        drawFrame(graphics, cartSprites, 11264, 23, switchTiles[n][0] + 26 - scrollX,
                                switchTiles[n][1] + 20 - scrollY, 0);
                    }
                }
            }
            if (mode2 == 2) {
                for (int n = 0; n < tutorialFlags.length; n++) {
                    if (tutorialFlags[n] == 1) {
                        graphics.drawImage(buttonImage, 3, 175, 20);
                        if (n == 0) {
                            tutorialMessageVisible = true;
                            drawTextLine(graphics, getText(88), 156, 2, 182);
                        }
                        if (n == 1) {
                            tutorialMessageVisible = true;
                            drawTextLine(graphics, getText(89), 156, 2, 178);
                        }
                        if (n == 2) {
                            tutorialMessageVisible = true;
                            drawTextLine(graphics, getText(90), 156, 2, 178);
                        }
                        if (n == 3) {
                            tutorialMessageVisible = true;
                            drawTextLine(graphics, getText(91), 156, 2, 178);
                        }
                        clearInput();
                    }
                }
            }
            if (mode2 == 3) {
                int chaserScreenY = chaserY - scrollY;
                if (hotspots[hotspots.length - 1][2] == 1 && chaserScreenY > 170
                        && (cameraX2 == cameraY2 || cameraX2 == cameraY2 - 1)) {
                    if (getAnimFrame(72) > 2) {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, 176, 220);
                    }
                    if (!stepAnimation(72, super.frameTime)) {
                        levelOver = true;
                    }
                    if (crashSprites == null) {
                        crashSprites = loadSprites(14339);
                    }
                    if (crashSprites != null) {
                        drawAnimation(graphics, crashSprites, 72, 88, 110, 0);
                    }
                }
            }
            if (levelOver) {
                setState(12);
            }
        } else if (mode2 == 6) {
            int moved = 0;
            frameCount++;
            if (frameCount % cameraX2 == 0) {
                int n = 0;
                while (n < flatTiles.length) {
                    if (scrollX + cartX + 0 < flatTiles[n][0] || scrollX + cartX + 0 >= flatTiles[n][0] + 8
                            || scrollY + cartY + 8 < flatTiles[n][1] || scrollY + cartY + 8 >= flatTiles[n][1] + 8) {
                        n++;
                        continue;
                    }
                    scrollX += flatTiles[n][0] - (scrollX + cartX);
                    scrollY += flatTiles[n][1] - (scrollY + cartY);
                    cartTileType = 0;
                    moved = 1;
                    break;
                }
                if (moved == 0) {
                    for (int t = 0; t < slopeTiles.length; t++) {
                        if (scrollX + cartX + 0 >= slopeTiles[t][0] && scrollX + cartX + 0 < slopeTiles[t][0] + 8
                                && scrollY + cartY + 8 >= slopeTiles[t][1] && scrollY + cartY + 8 < slopeTiles[t][1] + 8) {
                            scrollX += slopeTiles[t][0] - (scrollX + cartX);
                            scrollY += slopeTiles[t][1] - (scrollY + cartY);
                            cartTileType = 10;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX - 8 >= slopeTiles[t][0] && scrollX + cartX - 8 < slopeTiles[t][0] + 8
                                && scrollY + cartY + 8 >= slopeTiles[t][1] && scrollY + cartY + 8 < slopeTiles[t][1] + 8) {
                            scrollX += slopeTiles[t][0] - (scrollX + cartX);
                            scrollY += slopeTiles[t][1] - (scrollY + cartY);
                            cartTileType = 10;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int t = 0; t < rampTiles.length; t++) {
                        if (scrollX + cartX + 0 >= rampTiles[t][0] && scrollX + cartX + 0 < rampTiles[t][0] + 8
                                && scrollY + cartY + 8 >= rampTiles[t][1] && scrollY + cartY + 8 < rampTiles[t][1] + 8) {
                            scrollX += rampTiles[t][0] - (scrollX + cartX);
                            scrollY += rampTiles[t][1] - (scrollY + cartY);
                            cartTileType = 11;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX - 8 >= rampTiles[t][0] && scrollX + cartX - 8 < rampTiles[t][0] + 8
                                && scrollY + cartY + 8 >= rampTiles[t][1] && scrollY + cartY + 8 < rampTiles[t][1] + 8) {
                            scrollX += rampTiles[t][0] - (scrollX + cartX);
                            scrollY += rampTiles[t][1] - (scrollY + cartY);
                            cartTileType = 11;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int t = 0; t < steepTiles.length; t++) {
                        if (scrollX + cartX - 8 >= steepTiles[t][0] && scrollX + cartX - 8 < steepTiles[t][0] + 8
                                && scrollY + cartY + 0 >= steepTiles[t][1] && scrollY + cartY + 0 < steepTiles[t][1] + 8) {
                            scrollX += steepTiles[t][0] - (scrollX + cartX);
                            scrollY += steepTiles[t][1] - (scrollY + cartY);
                            cartTileType = 12;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX - 8 >= steepTiles[t][0] && scrollX + cartX - 8 < steepTiles[t][0] + 8
                                && scrollY + cartY + 8 >= steepTiles[t][1] && scrollY + cartY + 8 < steepTiles[t][1] + 8) {
                            scrollX += steepTiles[t][0] - (scrollX + cartX);
                            scrollY += steepTiles[t][1] - (scrollY + cartY);
                            cartTileType = 12;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int t = 0; t < slopeMirrorTiles.length; t++) {
                        if (scrollX + cartX + 0 >= slopeMirrorTiles[t][0] && scrollX + cartX + 0 < slopeMirrorTiles[t][0] + 8
                                && scrollY + cartY + 8 >= slopeMirrorTiles[t][1]
                                && scrollY + cartY + 8 < slopeMirrorTiles[t][1] + 8) {
                            scrollX += slopeMirrorTiles[t][0] - (scrollX + cartX);
                            scrollY += slopeMirrorTiles[t][1] - (scrollY + cartY);
                            cartTileType = 15;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX + 8 >= slopeMirrorTiles[t][0] && scrollX + cartX + 8 < slopeMirrorTiles[t][0] + 8
                                && scrollY + cartY + 8 >= slopeMirrorTiles[t][1]
                                && scrollY + cartY + 8 < slopeMirrorTiles[t][1] + 8) {
                            scrollX += slopeMirrorTiles[t][0] - (scrollX + cartX);
                            scrollY += slopeMirrorTiles[t][1] - (scrollY + cartY);
                            cartTileType = 15;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int t = 0; t < rampMirrorTiles.length; t++) {
                        if (scrollX + cartX + 0 >= rampMirrorTiles[t][0] && scrollX + cartX + 0 < rampMirrorTiles[t][0] + 8
                                && scrollY + cartY + 8 >= rampMirrorTiles[t][1]
                                && scrollY + cartY + 8 < rampMirrorTiles[t][1] + 8) {
                            scrollX += rampMirrorTiles[t][0] - (scrollX + cartX);
                            scrollY += rampMirrorTiles[t][1] - (scrollY + cartY);
                            cartTileType = 16;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX + 8 >= rampMirrorTiles[t][0] && scrollX + cartX + 8 < rampMirrorTiles[t][0] + 8
                                && scrollY + cartY + 8 >= rampMirrorTiles[t][1]
                                && scrollY + cartY + 8 < rampMirrorTiles[t][1] + 8) {
                            scrollX += rampMirrorTiles[t][0] - (scrollX + cartX);
                            scrollY += rampMirrorTiles[t][1] - (scrollY + cartY);
                            cartTileType = 16;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int t = 0; t < steepMirrorTiles.length; t++) {
                        if (scrollX + cartX + 8 >= steepMirrorTiles[t][0] && scrollX + cartX + 8 < steepMirrorTiles[t][0] + 8
                                && scrollY + cartY + 0 >= steepMirrorTiles[t][1]
                                && scrollY + cartY + 0 < steepMirrorTiles[t][1] + 8) {
                            scrollX += steepMirrorTiles[t][0] - (scrollX + cartX);
                            scrollY += steepMirrorTiles[t][1] - (scrollY + cartY);
                            cartTileType = 17;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX + 8 >= steepMirrorTiles[t][0] && scrollX + cartX + 8 < steepMirrorTiles[t][0] + 8
                                && scrollY + cartY + 8 >= steepMirrorTiles[t][1]
                                && scrollY + cartY + 8 < steepMirrorTiles[t][1] + 8) {
                            scrollX += steepMirrorTiles[t][0] - (scrollX + cartX);
                            scrollY += steepMirrorTiles[t][1] - (scrollY + cartY);
                            cartTileType = 17;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    for (int t = 0; t < blockerTiles.length; t++) {
                        if (scrollX + cartX + 0 >= blockerTiles[t][0] && scrollX + cartX + 0 < blockerTiles[t][0] + 8
                                && scrollY + cartY + 8 >= blockerTiles[t][1] && scrollY + cartY + 8 < blockerTiles[t][1] + 8) {
                            playSoundEffect(800);
                            cartTileType = 7;
                            break;
                        }
                    }
                }
                int sectionOffset = 0;
                if (secondSection) {
                    sectionOffset = 4800;
                }
                if (sectionOffset + scrollY - baseY > gravityLevel + gravityLevel * progressSteps) {
                    System.out.println("indiY increament from here 111111111");
                    progressMarkerY++;
                    progressSteps++;
                }
            }
            board.setView(scrollX, scrollY);
            board.paint(graphics);
            drawObjects(graphics);
            stepAnimation(28, super.frameTime);
            drawAnimation(graphics, gaugeSprites, 28, 1, 1, 0);
            drawFrame(graphics, gaugeSprites, 14336, 0, gaugeX + 0, gaugeY + 0, 0);
            if (cameraX2 >= cameraY2) {
                drawFrame(graphics, gaugeSprites, 14336, 1, gaugeX + 0, gaugeY + 0, 0);
            } else if (cameraX2 == cameraY2 - 1) {
                drawFrame(graphics, gaugeSprites, 14336, 2, gaugeX + 0, gaugeY + 0, 0);
            } else if (cameraX2 == cameraY2 - 2) {
                drawFrame(graphics, gaugeSprites, 14336, 3, gaugeX + 0, gaugeY + 0, 0);
            } else if (cameraX2 <= cameraY2 - 3) {
                drawFrame(graphics, gaugeSprites, 14336, 4, gaugeX + 0, gaugeY + 0, 0);
            }
            graphics.setColor(10452295);
            drawString(graphics, new StringBuffer().append(timeLeft).toString(), 30, 1, 20);
            graphics.drawImage(progressBarImage, 8, 27, 20);
            graphics.drawImage(progressMarkerImage, 8, progressMarkerY, 20);
            if (cartTileType != 7) {
                timeTicks++;
            }
            if (timeTicks * 35 >= 1000) {
                timeTicks = 0;
                timeLeft--;
            }
            stepAnimation(35, super.frameTime);
            drawAnimation(graphics, blockerSprites, 35, blockerTiles[0][0] - scrollX, blockerTiles[0][1] - scrollY, 0);
            switch (cartTileType) {
                case 0:
                    {
                        stepAnimation(77, super.frameTime);
                        drawAnimation(graphics, runnerSprites, 77, cartX, cartY, 0);
                        break;
                    }
                case 7:
                    {
                        blockerTiles[0][2]++;
                        // Shake the view while the blocker is hit
                        if (blockerTiles[0][2] < 15) {
                            if (frameCount % 2 == 0) {
                                scrollX += 10;
                            } else {
                                scrollX -= 10;
                            }
                            drawAnimation(graphics, blockerSprites, 36, cartX, cartY, 0);
                            break;
                        }
                        stepAnimation(36, super.frameTime);
                        drawAnimation(graphics, blockerSprites, 36, cartX, cartY, 0);
                        break;
                    }
                case 10:
                    {
                        stepAnimation(78, super.frameTime);
                        drawAnimation(graphics, runnerSprites, 78, cartX, cartY, 2);
                        break;
                    }
                case 11:
                    {
                        stepAnimation(79, super.frameTime);
                        drawAnimation(graphics, runnerSprites, 79, cartX, cartY, 2);
                        break;
                    }
                case 12:
                    {
                        stepAnimation(79, super.frameTime);
                        drawAnimation(graphics, runnerSprites, 79, cartX, cartY, 2);
                        break;
                    }
                case 15:
                    {
                        stepAnimation(78, super.frameTime);
                        drawAnimation(graphics, runnerSprites, 78, cartX, cartY, 0);
                        break;
                    }
                case 16:
                    {
                        stepAnimation(79, super.frameTime);
                        drawAnimation(graphics, runnerSprites, 79, cartX, cartY, 0);
                        break;
                    }
                case 17:
                    {
                        stepAnimation(79, super.frameTime);
                        drawAnimation(graphics, runnerSprites, 79, cartX, cartY, 0);
                        break;
                    }
                default:
                    break;
            }
            if (timeLeft <= 0) {
                if (getAnimFrame(34) > 2) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, 176, 220);
                }
                stepAnimation(34, super.frameTime);
                drawAnimation(graphics, arrowSprites2, 34, 88, 110, 0);
                if (getAnimFrame(34) == 6) {
                    setState(12);
                }
            } else if (getAnimFrame(36) == 11) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 176, 220);
                gameOverFlag = true;
                stopEvent();
                setState(23);
            }
            // Jump to the second section of the map and reset its tiles
            if (scrollY > 4720 && !secondSection) {
                secondSection = true;
                scrollX = 608 - cartX;
                scrollY = 128 - cartY;
                for (int n = 0; n < pickups.length; n++) {
                    pickups[n][3] = 0;
                    pickups[n][2] = 0;
                }
                for (int n = 0; n < leftObjects.length; n++) {
                    leftObjects[n][3] = 0;
                    leftObjects[n][2] = 0;
                }
                for (int n = 0; n < rightObjects.length; n++) {
                    rightObjects[n][3] = 0;
                    rightObjects[n][2] = 0;
                }
            }
        } else if (mode2 == 4) {
            int bonusX = 0;
            int bonusPoints = 0;
            graphics.setColor(4883);
            graphics.fillRect(0, 0, 176, 220);
            graphics.drawImage(gradientImage, bgX1 + wallSprites[0].width, bgY1, 20);
            graphics.drawImage(gradientImage, bgX1 + wallSprites[0].width, bgY2, 20);
            wallSprites[0].draw(graphics, bgX1 + wallSprites[0].width, bgY1, 0);
            wallSprites[0].draw(graphics, 176 - wallSprites[0].width, bgY1, 2);
            wallSprites[0].draw(graphics, bgX2 + wallSprites[0].width, bgY2, 0);
            wallSprites[0].draw(graphics, 176 - wallSprites[0].width, bgY2, 2);
            textShadowColor = -1;
            lineHeight = 11;
            setFont(fontSprites);
            if (groundY < 240) {
                graphics.drawImage(groundImage, cloudY, groundY, 20);
            }
            if (topVisible) {
                graphics.setColor(10452295);
                graphics.fillRect(0, 0, 176, ledgeY);
                buttonSprites[0].draw(graphics, ledgeX, ledgeY, 0);
                buttonSprites[0].draw(graphics, ledgeX + 176, ledgeY, 2);
            }
            if (paused) {
                runTicks++;
                if (climbing) {
                    bgY1 += 3;
                    bgY2 += 3;
                    if (groundY < 240) {
                        groundY += climbSpeed;
                    } else {
                        groundImage = null;
                    }
                }
                if (bgY1 > 215) {
                    bgY1 = -215;
                }
                if (bgY2 > 215) {
                    bgY2 = -215;
                }
            }
            graphics.setColor(0, 0, 0);
            stepAnimation(21, super.frameTime);
            for (int n = 0; n < platformCount - 1; n++) {
                if (platformTypes[n] == 3) {
                    if (n == hazardPlatform && !hazardHintDone) {
                        blinkOn = !blinkOn;
                        if (blinkOn) {
                            platformSprites[3].draw(graphics, platformX[n], platformY[n], 0);
                        }
                    } else {
                        platformSprites[3].draw(graphics, platformX[n], platformY[n], 0);
                    }
                } else if (platformTypes[n] != 0) {
                    switch (platformTypes[n]) {
                        case 1:
                            platformSprites[0].draw(graphics, platformX[n], platformY[n], 0);
                            break;
                        case 2:
                            platformSprites[1].draw(graphics, platformX[n], platformY[n], 0);
                            if (widths[n] != 0) {
                                if (n > 0) {
                                    for (int order = 0; order < landingOrder.length; order++) {
                                        if (landingOrder[order] == n) {
                                            if (platformX[n] < platformX[landingOrder[order - 1]]) {
                                                bonusX = platformX[n] + 40;
                                                break;
                                            }
                                            if (platformX[n] > platformX[landingOrder[order - 1]]) {
                                                bonusX = platformX[n] - 10;
                                                break;
                                            }
                                            bonusX = platformX[n] + 20;
                                            break;
                                        }
                                    }
                                }
                                int bonusY = platformY[n] + 30;
                                switch (widths[n]) {
                                    case 1:
                                        coinSprites[0].draw(graphics, bonusX, bonusY, 0);
                                        bonusPoints = 50;
                                        break;
                                    case 2:
                                        coinSprites[1].draw(graphics, bonusX, bonusY, 0);
                                        bonusPoints = 30;
                                        break;
                                    case 3:
                                        coinSprites[2].draw(graphics, bonusX, bonusY, 0);
                                        bonusPoints = 25;
                                        break;
                                    case 4:
                                        coinSprites[3].draw(graphics, bonusX, bonusY, 0);
                                        bonusPoints = 10;
                                        break;
                                    default:
                                        break;
                                }
                                drawAnimation(graphics, coinSprites, 21, bonusX, bonusY, 0);
                                getCollisionBox(collisionBox, 101, 0);
                                if (BaseCanvas.rectsIntersect(collisionBox[0] + speed, collisionBox[1] + playerY,
                                        collisionBox[2], collisionBox[3], bonusX, bonusY, 15, 15)
                                        && getAnimFrame(101) > 1 && getAnimFrame(101) != 5) {
                                    widths[n] = 0;
                                    bossHitTimer++;
                                    baseScore += bonusPoints;
                                    lastPoints = bonusPoints;
                                    showPoints = true;
                                }
                            }
                            break;
                        case 4:
                            platformSprites[2].draw(graphics, platformX[n], platformY[n], 0);
                            break;
                        case 5:
                            platformSprites[4].draw(graphics, platformX[n], platformY[n], 0);
                            break;
                        case 6:
                            platformSprites[5].draw(graphics, platformX[n], platformY[n], 0);
                            break;
                        default:
                            break;
                    }
                }
            }
            if (countdownActive) {
                countdownTicks++;
                if (countdownTicks < 5) {
                    drawString(graphics, "3", 88, 110, 20);
                } else if (countdownTicks < 15) {
                    drawString(graphics, "2", 88, 110, 20);
                } else if (countdownTicks < 25) {
                    drawString(graphics, "1", 88, 110, 20);
                } else if (countdownTicks < 30) {
                    drawTextLine(graphics, getText(19), 10, 2, 115);
                    messageVisible = true;
                } else {
                    countdownTicks = 0;
                    paused = true;
                    countdownActive = false;
                    acceptInput = false;
                }
            }
            if (showPoints) {
                drawString(graphics, new StringBuffer().append(lastPoints).toString(), speed, playerY - 20 * (pointsRise + 1), 20);
                pointsRise++;
                if (pointsRise == 7) {
                    showPoints = false;
                    pointsRise = 0;
                }
            }
            if (boosting) {
                drawString(graphics, "Press", 70, 200, 20);
                hintSprites[7].draw(graphics, 120, 205, 0);
                drawString(graphics, "To Jump", 140, 200, 20);
            }
            if (!leftHintDone || !rightHintDone || !hazardHintDone) {
                if (!leftHintDone) {
                    hintSprites[4].draw(graphics, speed - 70, playerY, 0);
                    drawTextLine(graphics, getText(100), 156, 4, 110);
                    messageVisible = true;
                }
                if (!rightHintDone) {
                    hintSprites[5].draw(graphics, speed + 25, playerY, 0);
                    drawTextLine(graphics, getText(101), 156, 4, 110);
                    messageVisible = true;
                }
                if (!hazardHintDone) {
                    if (!aimLocked) {
                        drawTextLine(graphics, getText(102), 156, 4, 110);
                        messageVisible = true;
                    } else {
                        drawTextLine(graphics, getText(101), 156, 4, 110);
                        messageVisible = true;
                    }
                }
                paused = false;
            }
            if (platformY[platformCount - 1] >= -32) {
                topVisible = true;
            }
            if (paused) {
                previousPlayerFrame = getAnimFrame(101);
                stepAnimation(101, super.frameTime);
                playerFrame = getAnimFrame(101);
                if (aiming && climbing) {
                    switch (aimDirection) {
                        case 1:
                            ropeX -= swingSpeed + 1;
                            break;
                        case 3:
                            ropeX += swingSpeed + 1;
                            break;
                        default:
                            break;
                    }
                }
                if (climbing) {
                    if (previousPlayerFrame != playerFrame) {
                        for (int n = 0; n < platformCount; n++) {
                            if (paused) {
                                platformY[n] += climbSpeed;
                            }
                        }
                    }
                    if (topVisible && climbing) {
                        ledgeY += climbSpeed;
                    }
                } else {
                    ropeY -= climbSpeed;
                    playerY -= climbSpeed;
                    stepAnimation(105, super.frameTime);
                    drawAnimation(graphics, ropeSprites, 105, ropeX, ropeY, 0);
                }
                if (climbing) {
                    switch (aimDirection) {
                        case 1:
                            {
                                stepAnimation(106, super.frameTime);
                                drawAnimation(graphics, ropeSprites, 106, ropeX, ropeY, 0);
                                break;
                            }
                        case 2:
                            {
                                stepAnimation(105, super.frameTime);
                                drawAnimation(graphics, ropeSprites, 105, ropeX, ropeY, 0);
                                break;
                            }
                        case 3:
                            {
                                stepAnimation(107, super.frameTime);
                                drawAnimation(graphics, ropeSprites, 107, ropeX, ropeY, 0);
                                break;
                            }
                        default:
                            break;
                    }
                }
                drawAnimation(graphics, playerSprites, 101, speed, playerY, 0);
                if (stepAnimation(103, super.frameTime)) {
                    drawAnimation(graphics, platformSprites, 103, dustX, dustY, 0);
                }
            } else if (falling) {
                if (splashing) {
                    acceptInput = false;
                    if (stepAnimation(100, super.frameTime)) {
                        drawAnimation(graphics, platformSprites, 100, splashX, splashY, 0);
                    } else {
                        splashing = false;
                    }
                }
                if (stepAnimation(102, super.frameTime)) {
                    drawAnimation(graphics, playerSprites, 102, speed, playerY, 0);
                    acceptInput = false;
                } else {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, 240, 320);
                    fadeTicks++;
                    graphics.setColor(0, 0, 0);
                    if (fadeTicks > 5) {
                        drawAnimation(graphics, playerSprites, 109, speed - 10, playerY - 50, 0);
                        if (stepAnimation(109, super.frameTime)) {
                            playSoundEffect(300);
                        } else if (fadeTicks < 25) {
                            drawAnimation(graphics, playerSprites, 109, speed - 10, playerY - 50, 0);
                        } else {
                            graphics.fillRect(0, 0, 240, 320);
                            livesLeft--;
                            if (livesLeft != 0) {
                                setState(11);
                                countdownActive = true;
                                falling = false;
                                // Put the player back on the platform at the restart height
                                int landing = 0;
                                for (int n = 0; n < platformCount; n++) {
                                    if (platformY[n] == 188 && (platformTypes[n] == 1 || platformTypes[n] == 2)
                                            && platformTypes[n] != 0) {
                                        platformShift = speed - (platformX[n] + 20);
                                        landing = n;
                                        break;
                                    }
                                }
                                for (int n = 0; n < platformCount; n++) {
                                    platformX[n] = platformX[n] + platformShift;
                                }
                                if (landing < platformCount - 1) {
                                    if (hazardHintDone && !hazardHintShown
                                            && platformY[landing] - platformY[hazardPlatform] == 60) {
                                        hazardHintDone = false;
                                        paused = false;
                                        acceptInput = false;
                                        hazardHintShown = true;
                                        countdownActive = false;
                                    }
                                    if (platformX[landing] < platformX[landing + 1]) {
                                        if (rightHintDone && !rightHintShown) {
                                            rightHintDone = false;
                                            rightHintShown = true;
                                            paused = false;
                                            acceptInput = false;
                                            countdownActive = false;
                                        }
                                    } else if (platformX[landing] > platformX[landing + 1] && leftHintDone && !leftHintShown) {
                                        paused = false;
                                        leftHintDone = false;
                                        leftHintShown = true;
                                        acceptInput = false;
                                        countdownActive = false;
                                    }
                                }
                                platformIndex++;
                                ropeX = platformX[landingOrder[platformIndex]] + 20;
                                ropeY = platformY[landingOrder[platformIndex]] + 14;
                                if (platformY[platformCount - 1] >= 15) {
                                    climbing = false;
                                } else {
                                    chooseDirection();
                                }
                                platformShift = 0;
                            } else {
                                setState(12);
                            }
                            acceptInput = true;
                            fadeTicks = 0;
                        }
                    }
                }
            } else if (crouching) {
                acceptInput = false;
                stepAnimation(101, super.frameTime);
                stepAnimation(105, super.frameTime);
                playerFrame = getAnimFrame(101);
                drawAnimation(graphics, playerSprites, 101, speed, playerY, 0);
                drawAnimation(graphics, ropeSprites, 105, ropeX, ropeY, 0);
                if (playerFrame == 0) {
                    crouching = false;
                    paused = true;
                    ropeY -= 12;
                    chooseDirection();
                } else {
                    ropeX -= 9;
                    ropeY -= 12;
                    playerY -= 12;
                }
                if (stepAnimation(103, super.frameTime)) {
                    drawAnimation(graphics, platformSprites, 103, dustX, dustY, 0);
                }
            } else {
                ropeSprites[0].draw(graphics, ropeX, ropeY, 0);
                playerSprites[0].draw(graphics, speed, playerY + 4, 0);
            }
            drawHud(graphics);
            if (!falling && !levelDone) {
                graphics.drawImage(progressBarImage, 4, 30, 20);
                graphics.drawImage(progressMarkerImage, 4, 195 - (platformIndex * 2 + platformIndex / 7), 20);
            }
            if (levelDone) {
                graphics.setColor(0, 0, 0);
                if (fadeTicks < 20) {
                    fadeTicks++;
                    graphics.fillRect(0, 0, fadeTicks * 10, 220);
                    graphics.fillRect(176 - fadeTicks * 10, 0, fadeTicks * 10, 220);
                } else {
                    graphics.fillRect(0, 0, fadeTicks * 10, 220);
                    graphics.fillRect(176 - fadeTicks * 10, 0, fadeTicks * 10, 220);
                    levelDone = false;
                    fadeTicks = 0;
                    setState(9);
                }
            }
            // The jump has ended: look for the platform the player landed on
            if (paused && getAnimFrame(101) == 0 && previousPlayerFrame != playerFrame && !levelDone) {
                paused = false;
                int nudge = 0;
                int n = 0;
                while (n < platformCount) {
                    switch (platformTypes[n]) {
                        case 1:
                            rightEdge = platformX[n] + platformSprites[0].width + 3;
                            bottomEdge = platformY[n] + platformSprites[0].height + 3;
                            break;
                        case 2:
                            rightEdge = platformX[n] + platformSprites[1].width + 3;
                            bottomEdge = platformY[n] + platformSprites[1].height + 3;
                            break;
                        case 3:
                            rightEdge = platformX[n] + platformSprites[3].width + 3;
                            bottomEdge = platformY[n] + platformSprites[3].height + 3;
                            break;
                        case 4:
                            rightEdge = platformX[n] + platformSprites[2].width + 3;
                            bottomEdge = platformY[n] + platformSprites[2].height + 3;
                            break;
                        case 5:
                            rightEdge = platformX[n] + platformSprites[4].width + 3;
                            bottomEdge = platformY[n] + platformSprites[4].height + 3;
                            break;
                        case 6:
                            rightEdge = platformX[n] + platformSprites[5].width + 3;
                            bottomEdge = platformY[n] + platformSprites[5].height + 3;
                            break;
                        default:
                            break;
                    }
                    if (speed <= platformX[n] - 3 || speed >= rightEdge || playerY + 40 <= platformY[n] - 3
                            || playerY + 40 >= bottomEdge) {
                        paused = false;
                        n++;
                        continue;
                    }
                    if (speed > rightEdge - 8) {
                        nudge = 12;
                    } else if (speed < platformX[n] - 3 + 8) {
                        nudge = -12;
                    }
                    if (platformTypes[n] == 3) {
                        paused = false;
                        splashX = platformX[n];
                        splashY = platformY[n];
                        splashing = true;
                        platformTypes[n] = 0;
                        acceptInput = false;
                    } else {
                        if (platformY[platformCount - 1] == platformY[n]) {
                            levelDone = true;
                            paused = true;
                        } else {
                            paused = true;
                            if (n < platformCount - 1) {
                                if (hazardHintDone && !hazardHintShown && platformY[n] - platformY[hazardPlatform] == 60) {
                                    hazardHintDone = false;
                                    paused = false;
                                    acceptInput = false;
                                    hazardHintShown = true;
                                }
                                if (platformX[n] < platformX[n + 1]) {
                                    if (rightHintDone && !rightHintShown) {
                                        rightHintDone = false;
                                        rightHintShown = true;
                                        paused = false;
                                        acceptInput = false;
                                    }
                                } else if (platformX[n] > platformX[n + 1] && leftHintDone && !leftHintShown) {
                                    paused = false;
                                    leftHintDone = false;
                                    leftHintShown = true;
                                    acceptInput = false;
                                }
                            }
                            platformIndex++;
                            ropeX = platformX[landingOrder[platformIndex]] + 20;
                            ropeY = platformY[landingOrder[platformIndex]] + 14;
                            chooseDirection();
                        }
                        if (platformY[platformCount - 1] >= 15) {
                            climbing = false;
                        }
                        startAnimation(103, 12290, 1);
                        dustX = speed;
                        dustY = playerY + 35;
                    }
                    break;
                }
                if (!paused && !levelDone) {
                    if (leftHintDone && rightHintDone && hazardHintDone) {
                        falling = true;
                        startAnimation(109, 12288, 2);
                        startAnimation(102, 12288, 1);
                        startAnimation(100, 12290, 0);
                    } else {
                        paused = false;
                    }
                }
                for (int shift = 0; shift < platformCount; shift++) {
                    platformX[shift] = platformX[shift] + nudge;
                }
            }
        } else if (mode2 == 5) {
            if (dying) {
                if (difficulty2 > 7) {
                    difficulty2--;
                }
                recoveryTicks = 0;
            } else if (recoveryTicks == 100) {
                recoveryTicks = 0;
                if (difficulty2 < 9) {
                    difficulty2++;
                }
            } else {
                recoveryTicks++;
            }
            if (scrollY < mapColumns * playerDirY - (220 + difficulty2) && !isLanding && !isRespawning) {
                scrollY += difficulty2;
            }
            board.setView(scrollX, scrollY);
            board.paint(graphics);
            for (int n = 0; n < dialogIndex; n++) {
                iconSprites[5].draw(graphics, dialogXs[n] - scrollX, dialogYs[n] - scrollY, 0);
            }
            for (int n = 0; n < popupIndex; n++) {
                iconSprites[4].draw(graphics, popupXs[n] - scrollX, popupYs[n] - scrollY, 0);
            }
            for (int n = 0; n < hintIndex; n++) {
                iconSprites[7].draw(graphics, hintXs[n] - scrollX, hintYs[n] - scrollY, 0);
            }
            for (int n = 0; n < combo; n++) {
                fireballSprite.draw(graphics, fireballXs[n] - scrollX, yOffsets[n] - scrollY, 0);
            }
            for (int n = 0; n < bushCount; n++) {
                bossSprite.draw(graphics, frameXs[n] - scrollX, frameYs[n] - scrollY, 0);
            }
            for (int n = 0; n < chainCount; n++) {
                shadowSprite.draw(graphics, animXs[n] - scrollX, animYs[n] - scrollY, 0);
            }
            for (int n = 0; n < crystalCount; n++) {
                bottomHandle.draw(graphics, soundXs[n] - scrollX, soundYs[n] - scrollY, 0);
            }
            for (int n = 0; n < chestIndex; n++) {
                hudSprite.draw(graphics, waterXs[n] - scrollX, lavaYs[n] - scrollY, 0);
            }
            for (int n = 0; n < keyIndex; n++) {
                if (gateSprites[0].collidesWith(ballX, ballY, 0, coinSprites[0], coinXs[n] - board.viewX,
                        coinYs[n] - board.viewY, 0)) {
                    if (badgeUnlocked[n]) {
                        baseScore += 10;
                    }
                    badgeUnlocked[n] = false;
                }
                if (badgeUnlocked[n]) {
                    coinSprites[0].draw(graphics, coinXs[n] - scrollX, coinYs[n] - scrollY, 0);
                    stepAnimation(21, super.frameTime);
                    drawAnimation(graphics, coinSprites, 21, coinXs[n] - scrollX, coinYs[n] - scrollY, 0);
                } else {
                    if (ballY + coinRise[n] > -20) {
                        coinRise[n] -= 10;
                    }
                    if (ballY + coinRise[n] > 0) {
                        setFont(fontSprites);
                        drawString(graphics, "10", ballX, ballY + coinRise[n], 100);
                    }
                }
            }
            for (int n = 0; n < leverIndex; n++) {
                if (gateSprites[0].collidesWith(ballX, ballY, 0, coinSprites[0], doorXs[n] - board.viewX,
                        doorYs[n] - board.viewY, 0)) {
                    if (trophyUnlocked[n]) {
                        baseScore += 50;
                    }
                    trophyUnlocked[n] = false;
                }
                if (trophyUnlocked[n]) {
                    coinSprites[1].draw(graphics, doorXs[n] - scrollX, doorYs[n] - scrollY, 0);
                    stepAnimation(21, super.frameTime);
                    drawAnimation(graphics, coinSprites, 21, doorXs[n] - scrollX, doorYs[n] - scrollY, 0);
                } else {
                    if (ballY + bigCoinRise[n] > -20) {
                        bigCoinRise[n] -= 10;
                    }
                    if (ballY + bigCoinRise[n] > 0) {
                        setFont(fontSprites);
                        drawString(graphics, "50", ballX, ballY + bigCoinRise[n], 100);
                    }
                }
            }
            for (int n = 0; n < spikeIndex; n++) {
                if (gateSprites[0].collidesWith(ballX, ballY, 0, coinSprites[0], platformXs[n] - board.viewX,
                        platformYs[n] - board.viewY, 0)) {
                    if (hintShown[n]) {
                        baseScore += 25;
                    }
                    hintShown[n] = false;
                }
                if (hintShown[n]) {
                    coinSprites[2].draw(graphics, platformXs[n] - scrollX, platformYs[n] - scrollY, 0);
                    stepAnimation(21, super.frameTime);
                    drawAnimation(graphics, coinSprites, 21, platformXs[n] - scrollX, platformYs[n] - scrollY, 0);
                } else {
                    if (ballY + midCoinRise[n] > -20) {
                        midCoinRise[n] -= 10;
                    }
                    if (ballY + midCoinRise[n] > 0) {
                        setFont(fontSprites);
                        drawString(graphics, "25", ballX, ballY + midCoinRise[n], 100);
                    }
                }
            }
            for (int n = 0; n < waterIndex; n++) {
                if (gateSprites[0].collidesWith(ballX, ballY, 0, coinSprites[0], ladderXs[n] - board.viewX,
                        ladderYs[n] - board.viewY, 0)) {
                    if (dialogShown[n]) {
                        baseScore += 30;
                    }
                    dialogShown[n] = false;
                }
                if (dialogShown[n]) {
                    coinSprites[3].draw(graphics, ladderXs[n] - scrollX, ladderYs[n] - scrollY, 0);
                    stepAnimation(21, super.frameTime);
                    drawAnimation(graphics, coinSprites, 21, ladderXs[n] - scrollX, ladderYs[n] - scrollY, 0);
                } else {
                    if (ballY + gemRise[n] > -20) {
                        gemRise[n] -= 10;
                    }
                    if (ballY + gemRise[n] > 0) {
                        setFont(fontSprites);
                        drawString(graphics, "30", ballX, ballY + gemRise[n], 100);
                    }
                }
            }
            if (!dying) {
                stepAnimation(30, super.frameTime);
                drawAnimation(graphics, gateSprites, 30, ballX, ballY, 0);
            } else if (bonus2 % 3 != 0) {
                stepAnimation(30, super.frameTime);
                drawAnimation(graphics, gateSprites, 30, ballX, ballY, 0);
            }
            for (int n = 0; n < cursorCount; n++) {
                helpSprite.draw(graphics, cursorXs[n] - scrollX, cursorYs[n] - scrollY, 0);
            }
            if (!isRespawning) {
                stepAnimation(31, super.frameTime);
                drawAnimation(graphics, doorSprites2, 31, chestX, anchorX2, 0);
            }
            if ((scrollY <= 80 || bossIntro) && (scrollY <= 360 || secondNoticeDone)) {
                graphics.drawImage(hudBarImage, 5, 190, 20);
                drawString(graphics,
                        new StringBuffer(String.valueOf(getText(20))).append(" : ").append(baseScore).toString(), 40,
                        217, 100);
                drawString(graphics, getText(21), 40, 207, 100);
                for (int n = 0; n < maxLives - livesLost; n++) {
                    graphics.drawImage(barImage, 85 + n * 15, 198, 20);
                }
                for (int n = 0; n < livesLost; n++) {
                    graphics.drawImage(cursorImage, 145 - n * 15, 198, 20);
                }
            }
            if (scrollY < mapColumns * playerDirY - (screenHeight + difficulty2) && scrollY - lastMarkerScrollY > 50) {
                lastMarkerScrollY = scrollY;
                progressMarkerY++;
            }
            if (!canClimb) {
                graphics.drawImage(progressBarImage, 10, 10, 20);
                graphics.drawImage(progressMarkerImage, 10, progressMarkerY, 20);
            }
            if (scrollY > 80 && !bossIntro) {
                setFont(fontSprites);
                drawTextLine(graphics, getText(112), 120, 2, 180);
                difficulty2 = 0;
                firstNoticeShown = true;
            }
            if (scrollY > 360 && !secondNoticeDone) {
                setFont(fontSprites);
                drawTextLine(graphics, getText(113), 170, 2, 180);
                difficulty2 = 0;
            }
            if (exitFading) {
                difficulty2 = 0;
                if (dirY < 55) {
                    dirY += 3;
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, dirY << 1);
                    graphics.fillRect(0, 220 - (dirY << 1), 176, dirY << 1);
                } else {
                    graphics.fillRect(0, 0, 176, 220);
                    exitFading = false;
                    dirY = 0;
                    levelOver = true;
                }
            }
            if (levelOver) {
                setState(12);
                levelOver = false;
            }
            if (levelDone) {
                livesLeft = maxLives - livesLost;
                setState(9);
            }
        }
        if (state == 11) {
            paintIndicators(graphics);
        }
        clearInput();
    }
    private byte timeFrames;
    private int flashIndex = 0;
    private int speedMultiplier = 1;
    private int comboMultiplier = 0;
    private short[] tileRowCache;
    private int cacheIndex = 0;
    private byte cacheFlag = 0;
    private int cacheHits = 0;
    private static final short[] stepTable;
    static {
        stepTable = new short[91];
        for (int i = 0; i <= 90; i++) {
            stepTable[i] = (short) (Math.sin(Math.toRadians(i)) * 10000);
        }
    }

    private void drawHud(Graphics g) {
        g.drawImage(hudBarImage, 88, 0, 17);
        setFont(fontSprites);
        drawString(g, getText(21), 48, 4, 20);
        drawString(g, getText(20), 48, 17, 20);
        int i;
        for (i = 0; i < livesLeft; i++) {
            g.drawImage(barImage, 90 + (i * 15), 5, 20);
        }
        if (i < 5) {
            for (; i < 5; i++) {
                g.drawImage(cursorImage, 90 + (i * 15), 5, 20);
            }
        }
        drawString(g, new StringBuffer(" : ").append(baseScore).toString(), 135, 17, 20);
    }
    
    private static void log(String s) {
        System.out.println(s);
    }

    private void scrollBackground() {
        this.bgY1 -= difficulty2;
        this.bgY2 -= difficulty2;
        this.bgTopY -= difficulty2;
        this.bgBottomY -= difficulty2;
    }
    
    private void updateCoins() {
        if (frictionTable[0] < 0 && distance < screenHeight * 15) {
            this.canDash = true;
            this.canJump = true;
            for (int i = 0; i < 3; i++) {
                this.coinVisible[i] = false;
            }
            for (int i2 = 0; i2 < 3; i2++) {
                gravityTable[i2] = 40 + (i2 * 40);
                if (this.flagDrop) {
                    frictionTable[i2] = 200 + (2 * this.cellGap);
                } else {
                    frictionTable[i2] = 600;
                }
                controlScheme = (byte) (controlScheme + 1);
                if (controlScheme > 10) {
                    controlScheme = 0;
                } else if (controlScheme == 1 || controlScheme == 5) {
                    int i3 = Math.abs(this.random.nextInt() % 3);
                    if (i3 == 0) {
                        this.coinVisible[0] = true;
                        this.coinVisible[1] = false;
                        this.coinVisible[2] = false;
                    } else if (i3 == 1) {
                        this.coinVisible[0] = false;
                        this.coinVisible[1] = true;
                        this.coinVisible[2] = false;
                    } else {
                        this.coinVisible[0] = false;
                        this.coinVisible[1] = false;
                        this.coinVisible[2] = true;
                    }
                } else if (controlScheme == 6) {
                    for (int i4 = 0; i4 < 3; i4++) {
                        this.coinVisible[i4] = true;
                    }
                } else {
                    int i5 = Math.abs(this.random.nextInt() % 3);
                    if (i5 == 0) {
                        this.coinVisible[0] = false;
                        this.coinVisible[1] = true;
                        this.coinVisible[2] = true;
                    } else if (i5 == 1) {
                        this.coinVisible[0] = true;
                        this.coinVisible[1] = false;
                        this.coinVisible[2] = true;
                    } else {
                        this.coinVisible[0] = true;
                        this.coinVisible[1] = true;
                        this.coinVisible[2] = false;
                    }
                }
            }
            return;
        }
        if (this.canFall && !this.canClimb && this.finalPhase) {
            if (this.paused) {
                difficulty2 = 10;
            } else if (!this.dying) {
                difficulty2 = (byte) (5 + this.difficulty);
            } else {
                difficulty2 = (byte) (3 + this.difficulty);
            }
            for (int i6 = 0; i6 < 3; i6++) {
                frictionTable[i6] = frictionTable[i6] - difficulty2;
            }
        }
    }

    private void updateBubbles() {
        for (int i = 0; i < 8; i++) {
            if (this.bubbleYs[i] < 0 && distance < screenHeight * 15 - 40) {
                if (i == 0) {
                    this.bubbleXs[i] = 40 + Math.abs(this.random.nextInt() % 88);
                    this.bubbleYs[i] = frictionTable[0] + ((i + 2) * 20) + Math.abs(this.random.nextInt() % 20);
                } else {
                    int i2 = Math.abs(this.random.nextInt() % 3);
                    if (i2 == 0) {
                        this.bubbleXs[i] = this.bubbleXs[i - 1];
                    } else if (i2 == 1) {
                        if (this.bubbleXs[i - 1] <= 100) {
                            this.bubbleXs[i] = this.bubbleXs[i - 1] + 20;
                        } else {
                            this.bubbleXs[i] = this.bubbleXs[i - 1] - 20;
                        }
                    } else if (this.bubbleXs[i - 1] < 145) {
                        this.bubbleXs[i] = this.bubbleXs[i - 1] + 20;
                    } else {
                        this.bubbleXs[i] = this.bubbleXs[i - 1] - 20;
                    }
                    this.bubbleYs[i] = this.bubbleYs[i - 1] + 30;
                }
                this.coinCollected[i] = false;
            } else {
                if (this.paused) {
                    difficulty2 = 10;
                } else if (!this.dying) {
                    difficulty2 = (byte) (5 + this.difficulty);
                } else {
                    difficulty2 = (byte) (3 + this.difficulty);
                }
                if (this.canFall && !this.canClimb && this.finalPhase) {
                    this.bubbleYs[i] = this.bubbleYs[i] - difficulty2;
                }
            }
        }
    }

    private void updateBoss() {
        if (bossY[0] > 220 && distance < screenHeight * 15 - 80) {
            if (Math.abs(this.random.nextInt() % 5) == 0) {
                bossX[0] = 40 + Math.abs(this.random.nextInt() % 121);
            } else {
                bossX[0] = this.speed;
            }
            bossY[0] = (-160 - Math.abs(this.random.nextInt() % 220)) - 80;
            this.bossScreenX = bossX[0] - 20;
            this.canDash = true;
            this.canJump = true;
            launchDir = (byte) Math.abs(this.random.nextInt() % 4);
        } else if (!this.canClimb && this.finalPhase && distance < screenHeight * 15 - 40) {
            int i = 0;
            if (bossY[0] > 0) {
                i = (3 * (bossY[0] / 40)) + 1;
            }
            if (!this.dying) {
                bossY[0] += 5 + i;
            } else {
                bossY[0] += 8 + i;
            }
        }
    }

    private void checkCoinHits() {
        if ((this.coinVisible[0] && this.obstacleSprites[0].collidesWith(gravityTable[0], frictionTable[0], 0, this.bulletFrames[0], this.speed + this.combo2 - 8, this.playerY + this.comboCount, 0)) || ((this.coinVisible[1] && this.ladderSprites[0].collidesWith(gravityTable[1], frictionTable[1], 0, this.bulletFrames[0], this.speed + this.combo2 - 8, this.playerY + this.comboCount, 0)) || (this.coinVisible[2] && this.bombEnemies[0].collidesWith(gravityTable[2], frictionTable[2], 0, this.bulletFrames[0], this.speed + this.combo2 - 8, this.playerY + this.comboCount, 0)))) {
            if (this.canTakeHit) {
                playSoundEffect(300);
                this.canTakeHit = false;
                this.livesLost++;
                this.dying = true;
                this.bossSpawnRate = 0;
                if (this.difficulty > 1) {
                    this.difficulty -= 2;
                }
                this.canJump = false;
                startAnimation(10, 18435, 4);
            }
        } else {
            this.canTakeHit = true;
        }
        if (frictionTable[0] - this.playerY > 5 && this.canDash && this.canJump) {
            this.canDash = false;
        }
    }

    private void checkBossHits(int i) {
        if (this.enemyShips[0].collidesWith(bossX[0], bossY[0], 0, this.bulletFrames[0], this.speed + this.combo2 - 8, this.playerY + this.comboCount, 0)) {
            if (this.doorOpen) {
                playSoundEffect(300);
                this.doorOpen = false;
                this.canJump = false;
                this.livesLost++;
                this.dying = true;
                this.bossSpawnRate = 0;
                if (this.difficulty > 1) {
                    this.difficulty -= 2;
                }
                startAnimation(10, 18435, 4);
            }
        } else {
            this.doorOpen = true;
        }
        if (bossY[i] - this.playerY > 10 && this.canDash && this.canJump) {
            this.canDash = false;
        }
    }

    private void checkBubbleHits() {
        for (int i = 0; i < 8; i++) {
            if (this.coinSprites[0].collidesWith(this.bubbleXs[i], this.bubbleYs[i], 0, this.bulletFrames[0], this.speed + this.combo2 - 10, this.playerY + this.comboCount - 5, 0) || this.coinSprites[0].collidesWith(this.bubbleXs[i], this.bubbleYs[i], 0, this.bulletFrames[0], this.speed + this.combo2 + 5, this.playerY + this.comboCount + 5, 0)) {
                if (this.enemyAlive[i]) {
                    this.enemyAlive[i] = false;
                    this.coinCollected[i] = true;
                    this.baseScore += 10;
                    switch (i) {
                        case 0:
                            this.baseScore += 50;
                            break;
                        case 1:
                            this.baseScore += 30;
                            break;
                        case 2:
                            this.baseScore += 25;
                            break;
                        case 3:
                            this.baseScore += 10;
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            break;
                    }
                }
            } else {
                this.enemyAlive[i] = true;
            }
        }
    }

    private void drawPlayer(Graphics g) {
        // The rope is drawn once; the default pose is used only when no branch drew its own.
        rope:
        {
            if (!this.canClimb) {
                if (distance >= screenHeight << 4) {
                    if (distance < (screenHeight << 4) + 40) {
                        this.playerY++;
                    }
                    if (distance < (screenHeight << 4) + 80) {
                        g.drawImage(buttonUpImage, 0, 165, 20);
                        g.setColor(184012544);
                        g.drawLine(this.speed - 15, -5, this.speed - 5, this.playerY);
                        g.drawLine(this.speed + 10, this.playerY + 10, this.speed - 20, 230);
                        g.setColor(11505408);
                        g.drawLine(this.speed - 16, -5, this.speed - 6, this.playerY);
                        g.drawLine(this.speed + 9, this.playerY + 10, this.speed - 21, 230);
                    } else if (distance < (screenHeight << 4) + 160) {
                        if (distance - ((screenHeight << 4) + 80) < 21) {
                            this.comboMultiplier = screenHeight - this.cacheIndex;
                            this.tileRowCache = new short[2 * this.comboMultiplier];
                            this.cacheHits += 5;
                            for (int i = 0; i < this.comboMultiplier; i++) {
                                this.tileRowCache[i] = (short) ((5 * sinDegrees((short) ((i << 4) % 360))) / 10000);
                            }
                            this.cacheIndex += screenHeight / 20;
                            this.cacheFlag = (byte) (this.cacheFlag + 1);
                        } else {
                            this.cacheIndex = 0;
                        }
                        g.drawImage(buttonUpImage, 0, 200, 20);
                        for (int i2 = 0; i2 < this.comboMultiplier - 15; i2++) {
                            g.setColor(184012544);
                            g.drawArc(this.tileRowCache[i2] + this.speed + 40, (i2 + this.cacheIndex) - 40 + 20, 2, 2, 0, 360);
                        }
                        for (int i3 = 0; i3 < this.cacheFlag >> 1; i3++) {
                            g.setColor(184012544);
                            g.drawArc((this.speed + 40) - ((i3 + 1) * 7), 200, (i3 + 1) * 7, 2 + ((i3 + 1) * 3), 0, 360);
                        }
                    }
                    break rope;
                } else if (distance > (screenHeight << 4) - 40 && distance < screenHeight << 4) {
                    int y = (int) (distance - ((screenHeight << 4) - 40));
                    g.drawImage(buttonUpImage, 0, 240 - y, 20);
                }
                if (this.paused) {
                    g.setColor(184012544);
                    g.drawLine((this.speed + this.combo2) - 15, -5, (this.speed + this.combo2) - 5, (this.playerY + this.comboCount) - 5);
                    g.drawLine(this.speed + this.combo2, this.playerY + this.comboCount, this.speed + this.combo2, 230);
                    g.setColor(11505408);
                    g.drawLine((this.speed + this.combo2) - 16, -5, (this.speed + this.combo2) - 6, (this.playerY + this.comboCount) - 5);
                    g.drawLine((this.speed + this.combo2) - 1, this.playerY + this.comboCount, (this.speed + this.combo2) - 1, 230);
                    break rope;
                } else if (!this.dying) {
                    g.setColor(184012544);
                    g.drawLine(this.speed - 15, -5, this.speed - 7, (this.playerY - 7));
                    g.drawLine((this.speed + 6) + this.combo2, this.playerY + 7, (this.speed - 21) + this.combo2, 230);
                    g.setColor(11505408);
                    g.drawLine(this.speed - 16, -5, this.speed - 8, (this.playerY - 7));
                    g.drawLine(((this.speed + 6) + this.combo2) - 1, this.playerY + 7, ((this.speed - 21) + this.combo2) - 1, 230);
                    break rope;
                }
            }
            g.setColor(184012544);
            g.drawLine(this.speed - 15, -5, this.speed - 5, this.playerY - 5);
            g.drawLine(this.speed + 10, this.playerY + 10, this.speed - 20, 230);
            g.setColor(11505408);
            g.drawLine(this.speed - 16, -5, this.speed - 6, this.playerY - 5);
            g.drawLine(this.speed + 9, this.playerY + 10, this.speed - 21, 230);
        }
        if (this.paused && !this.dying) {
            stepAnimation(10, this.frameTime);
            drawAnimation(g, this.bulletFrames, 10, this.speed + this.combo2, this.playerY + this.comboCount, 0);
            if (getAnimFrame(10) == 10) {
                this.paused = false;
                startAnimation(10, 18435, 0);
            }
        } else {
            this.combo2 = 0;
            this.comboCount = 0;
            if (this.livesLost == maxLives) {
                this.canClimb = true;
            }
            if (!this.canClimb) {
                if (!this.dying) {
                    if ((this.introTicks != 2 * this.introLength || frictionTable[0] - this.playerY <= 20 || frictionTable[0] - this.playerY >= 100)
                            && (!this.bossDefeated || this.isCheatActive || this.canFall || this.introTicks <= (this.introLength >> 1) || !this.bouncerActive)
                            && (!this.isCheatActive || this.canFall || this.introTicks <= (3 * this.introLength >> 1) || !this.isFlying)
                            && (this.iceActive || bossY[0] >= -40 || !this.chestOpened || distance >= (screenHeight << 4) - (screenHeight << 1))) {
                        stepAnimation(10, this.frameTime);
                    }
                    drawAnimation(g, this.bulletFrames, 10, this.speed, this.playerY, 0);
                } else {
                    stepAnimation(10, this.frameTime);
                    drawAnimation(g, this.bulletFrames, 10, this.speed, this.playerY, 0);
                    if (getAnimFrame(10) == 12) {
                        this.dying = false;
                        startAnimation(10, 18435, 0);
                    }
                }
            } else {
                this.playerY += 10;
                stepAnimation(10, this.frameTime);
                drawAnimation(g, this.bulletFrames, 10, this.speed, this.playerY, 0);
                if (getAnimFrame(10) == 5) {
                    this.dirZ = (byte) (this.dirZ + 1);
                    this.canFire = false;
                }
                if (this.dirZ <= 3 && !this.canClimb) {
                    return;
                }
                stopEvent();
                if (this.dirY < 55) {
                    this.dirY = (byte) (this.dirY + 3);
                    g.setColor(0);
                    g.fillRect(0, 0, 176, this.dirY << 1);
                    g.fillRect(0, 220 - (this.dirY << 1), 176, this.dirY << 1);
                } else {
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 220);
                    this.dirY = (byte) 0;
                    this.dirZ = (byte) 0;
                    levelOver = true;
                }
            }
        }
        if (this.paused) {
            if (getAnimFrame(10) == 0) {
                this.combo2 = 8;
                this.comboCount = 8;
            }
            if (getAnimFrame(10) == 1) {
                this.combo2 = 10;
                this.comboCount = 8;
            }
            if (getAnimFrame(10) == 2) {
                this.combo2 = 24;
                this.comboCount = 16;
            }
            if (getAnimFrame(10) == 3) {
                this.combo2 = 32;
                this.comboCount = 7;
            }
            if (getAnimFrame(10) == 4) {
                this.combo2 = 38;
                this.comboCount = 7;
            }
            if (getAnimFrame(10) == 5) {
                this.combo2 = 24;
                this.comboCount = 16;
            }
            if (getAnimFrame(10) == 6) {
                this.combo2 = 10;
                this.comboCount = 8;
            }
            if (getAnimFrame(10) == 7) {
                this.combo2 = 4;
                this.comboCount = 4;
            }
        } else if (!this.dying) {
            if (getAnimFrame(10) == 0) {
                this.combo2 = 4;
            }
            if (getAnimFrame(10) == 1) {
                this.combo2 = 7;
            }
            if (getAnimFrame(10) == 2) {
                this.combo2 = 10;
            }
            if (getAnimFrame(10) == 3) {
                this.combo2 = 7;
            }
            if (getAnimFrame(10) == 4) {
                this.combo2 = 4;
            }
        }
    }

    private void shiftChest(int i) {
        if (i < 0 && this.ballX - this.chestX < 30) {
            this.chestX += i;
        }
        if (i > 0 && this.chestX - this.ballX < 30) {
            this.chestX += i;
        }
    }

    private void settleChest() {
        if (this.chestX >= this.ballX && this.chestX - this.ballX > 0) {
            this.chestX -= 5;
        }
        if (this.ballX >= this.chestX && this.ballX - this.chestX > 0) {
            this.chestX += 5;
        }
    }

    private void checkSignHits() {
        for (int i = 0; i < this.signIndex; i++) {
            if (this.gateSprites[0].collidesWith(this.ballX, this.ballY, 0, this.hudSprite, this.waterXs[i] - this.board.viewX, this.lavaYs[i] - this.board.viewY, 0)) {
                if (this.slotFilled[i]) {
                    this.anchorX2++;
                    this.ballY -= difficulty2;
                    this.livesLost++;
                    this.slotFilled[i] = false;
                    this.timeFrames = (byte) (this.timeFrames + 1);
                    this.dying = true;
                    playSoundEffect(300);
                }
            } else {
                this.slotFilled[i] = true;
            }
        }
    }

    private boolean isExitFree() {
        int i = this.ballX + this.board.viewX >> 3;
        int y = this.ballY + this.board.viewY >> 3;
        int i2 = this.board.tileAt(i, y);
        if (i2 > 2400) {
            i2 -= 8192;
        }
        if ((i2 > -1 && i2 < 33) || (i2 > 156 && i2 < 282)) {
            this.exitX = -1;
            return false;
        } else {
            this.exitX = i2;
            return true;
        }
    }

    private void checkAmmoHits() {
        for (int i = 0; i < this.bulletIndex; i++) {
            if (this.gateSprites[0].collidesWith(this.ballX, this.ballY, 0, this.bottomHandle, this.soundXs[i] - this.board.viewX, this.soundYs[i] - this.board.viewY, 0)) {
                if (this.columnOpen[i]) {
                    this.anchorX2++;
                    this.ballY -= difficulty2;
                    this.livesLost++;
                    this.columnOpen[i] = false;
                    this.timeFrames = (byte) (this.timeFrames + 1);
                    this.dying = true;
                    playSoundEffect(300);
                }
            } else {
                this.columnOpen[i] = true;
            }
        }
    }

    private void checkCellHits() {
        for (int i = 0; i < this.soundIndex; i++) {
            if (this.gateSprites[0].collidesWith(this.ballX, this.ballY, 0, this.shadowSprite, this.animXs[i] - this.board.viewX, this.animYs[i] - this.board.viewY, 0)) {
                if (this.cellLocked[i]) {
                    this.anchorX2++;
                    this.ballY -= difficulty2;
                    this.livesLost++;
                    this.cellLocked[i] = false;
                    this.timeFrames = (byte) (this.timeFrames + 1);
                    this.dying = true;
                    playSoundEffect(300);
                }
            } else {
                this.cellLocked[i] = true;
            }
        }
    }

    private void checkRowHits() {
        for (int i = 0; i < this.animIndex; i++) {
            if (this.gateSprites[0].collidesWith(this.ballX, this.ballY, 0, this.bossSprite, this.frameXs[i] - this.board.viewX, this.frameYs[i] - this.board.viewY, 0)) {
                if (this.rowOpen[i]) {
                    this.anchorX2++;
                    this.ballY -= difficulty2;
                    this.livesLost++;
                    this.rowOpen[i] = false;
                    this.timeFrames = (byte) (this.timeFrames + 1);
                    this.dying = true;
                    playSoundEffect(300);
                }
            } else {
                this.rowOpen[i] = true;
            }
        }
    }

    private void checkFireballHits() {
        for (int i = 0; i < this.frameIndex; i++) {
            if (this.gateSprites[0].collidesWith(this.ballX, this.ballY, 0, this.fireballSprite, this.fireballXs[i] - this.board.viewX, this.yOffsets[i] - this.board.viewY, 0)) {
                if (this.cellVisible[i]) {
                    this.anchorX2++;
                    this.ballY -= difficulty2;
                    this.livesLost++;
                    this.cellVisible[i] = false;
                    this.timeFrames = (byte) (this.timeFrames + 1);
                    this.dying = true;
                    playSoundEffect(300);
                }
            } else {
                this.cellVisible[i] = true;
            }
        }
    }

    private void checkTrophies() {
        for (int i = 0; i < this.trophyTimer; i++) {
            if (Math.abs(this.ballX - (this.trophyXs[i] - this.board.viewX)) <= 8 && Math.abs(this.ballY - (this.trophyYs[i] - this.board.viewY)) <= 8) {
                this.bannerOn = true;
                playSoundEffect(800);
            }
        }
    }

    private void updateEvents(int eventVal) {
        if (eventCode == 0) {
            if (this.eventListener == null || !this.eventListener.wantsEvent(eventVal)) {
                playSound(eventVal);
            }
            this.eventListener.setEnabled(eventCode == 0);
            this.eventListener.update(eventVal);
            return;
        }
        stopEvent();
    }

    private void stopEvent() {
        if (this.eventListener != null) {
            this.eventListener.clear();
            this.eventListener.setMode(0);
        }
    }

    // Sine lookup for whole degrees, folded onto a quarter-wave table.
    private static short sinDegrees(short i) {
        short i2 = (short) ((360 + (i % 360)) % 360);
        if (i2 >= 0 && i2 <= 90) {
            return stepTable[i2];
        }
        if (i2 > 90 && i2 <= 180) {
            return stepTable[180 - i2];
        }
        if (i2 > 180 && i2 <= 270) {
            return (short) (-1 * stepTable[i2 - 180]);
        }
        return (short) (-1 * stepTable[360 - i2]);
    }

    private void buildLevel() {
        int i = 0;
        int i2 = 0;
        this.flashIndex = 0;
        int i3 = 0;
        this.speedMultiplier = 0;
        int i4 = 0;
        for (int i5 = 0; i5 < this.mapData.length; i5++) {
            boolean firstInRow = true;
            for (int i6 = 0; i6 < 7; i6++) {
                switch (this.mapData[i5][i6]) {
                    case 1:
                        i4 = 1;
                        this.platformTypes[this.flashIndex] = i4;
                        break;
                    case 2:
                        switch (Math.abs(this.random.nextInt() % 4)) {
                            case 0:
                                i4 = 2;
                                this.widths[this.flashIndex] = 1;
                                break;
                            case 1:
                                i4 = 2;
                                this.widths[this.flashIndex] = 2;
                                break;
                            case 2:
                                i4 = 2;
                                this.widths[this.flashIndex] = 3;
                                break;
                            case 3:
                                i4 = 2;
                                this.widths[this.flashIndex] = 4;
                                break;
                        }
                        this.platformTypes[this.flashIndex] = i4;
                        break;
                    case 3:
                        i4 = 4;
                        this.platformTypes[this.flashIndex] = i4;
                        break;
                    case 4:
                        if (this.achievementUnlocked) {
                            this.hazardPlatform = this.flashIndex;
                            this.achievementUnlocked = false;
                        }
                        i4 = 3;
                        this.platformTypes[this.flashIndex] = i4;
                        break;
                }
                if (this.mapData[i5][i6] != 0) {
                    if (i5 > 0 && (this.mapData[i5][i6] == 1 || this.mapData[i5][i6] == 2) && firstInRow) {
                        firstInRow = false;
                        this.landingOrder[i3] = this.flashIndex;
                        i3++;
                    }
                    switch (i6) {
                        case 0:
                            this.platformX[this.flashIndex] = -60;
                            break;
                        case 1:
                            this.platformX[this.flashIndex] = -12;
                            break;
                        case 2:
                            this.platformX[this.flashIndex] = 36;
                            break;
                        case 3:
                            this.platformX[this.flashIndex] = 84;
                            break;
                        case 4:
                            this.platformX[this.flashIndex] = 132;
                            break;
                        case 5:
                            this.platformX[this.flashIndex] = 180;
                            break;
                        case 6:
                            this.platformX[this.flashIndex] = 228;
                            break;
                    }
                    int[] ys = this.platformY;
                    int slot = this.flashIndex;
                    ys[slot] = 128 - (60 * this.speedMultiplier);
                    this.flashIndex++;
                }
            }
            this.speedMultiplier++;
        }
        this.achievementUnlocked = true;
    }

    private void chooseDirection() {
        if (this.platformX[this.landingOrder[this.platformIndex]] < this.platformX[this.landingOrder[this.platformIndex + 1]]) {
            this.aimDirection = 3;
        } else if (this.platformX[this.landingOrder[this.platformIndex]] > this.platformX[this.landingOrder[this.platformIndex + 1]]) {
            this.aimDirection = 1;
        } else {
            this.aimDirection = 2;
        }
    }
    private String playerName;
    private static String[] highScoreNames = {"SEAN", "SARAH", "JANINE", "JANE", "JENNA"};
    private int jetpackFuel;
    private String statusText1 = ""; // High-level render/logic state  // Text line height  // Nonzero mutes sound effects   // Last selected stage/mode
    private int cursorLetter = 0;  // Current letter index in high score name entry
    private String enteredName = "";  // High score name entry buffer/temp string
    private int cursorX = 48;  // High score name entry cursor x position
    private byte errorTimer = 0;  // Frames left to show the empty-name message
    private String pendingName = "";  // Submitted high score name before it is inserted
    private byte blinkTimer2 = 0;  // Multi-tap timer for keypad letter entry
    private byte inputMode = 0;  // Last pressed digit during high score name entry
    private byte inputFlag = 0;  // Position in the letter cycle of the last pressed digit

    private void drawTypedMessage(Graphics g, int blinkStart, byte kind) {
        if (this.jetpackFuel > 1 && this.credits <= this.message.length()) {
            this.statusText1 = this.message.substring(0, this.credits);
            this.credits++;
            this.jetpackFuel = 0;
        }
        this.jetpackFuel++;
        if (this.credits > 0) {
            if (kind < 4) {
                this.hudX = 35;
                drawTextLine(g, this.statusText1, 136, 10, 110);
            } else {
                this.hudX = 10;
                drawTextLine(g, this.statusText1, 146, 10, 110);
            }
        }
        if (this.jetpackFuel > 40 && this.credits > this.message.length()) {
            this.credits = 0;
            this.jetpackFuel = 0;
            this.blinkTimer = blinkStart;
        }
        switch (kind) {
            case 1:
                g.drawImage(this.bannerImage, 9, 90, 20);
                break;
            case 2:
                g.drawImage(this.cloudImage, 9, 90, 20);
                break;
            case 3:
                g.drawImage(this.cardImage, 9, 90, 20);
                break;
            default:
                break;
        }
    }

    private void releaseResources() {
        this.hudBarImage = null;
        this.barImage = null;
        this.cursorImage = null;
        freeSharedResources();
        bossX = null;
        bossY = null;
        gravityTable = null;
        frictionTable = null;
        this.coinVisible = null;
        this.bubbleXs = null;
        this.bubbleYs = null;
        this.enemyAlive = null;
        this.coinCollected = null;
        this.backgroundImage = null;
        this.foregroundImage = null;
        this.buttonUpImage = null;
        this.dialogImage = null;
        this.bulletFrames = null;
        this.bricks = null;
        this.enemyShips = null;
        this.coinSprites = null;
        this.fireballSprite = null;
        this.bossSprite = null;
        this.shadowSprite = null;
        this.bottomHandle = null;
        this.gaugeSprites = null;
        this.effectSprites = null;
        this.doorSprites = null;
        this.sparkSprites = null;
        this.crashSprites = null;
        this.cartSprites = null;
        this.frameCount = 0;
        this.cartX = 120;
        this.cartY = 152;
        this.scrollX = 710;
        this.scrollY = 96;
        this.cartTrail = null;
        this.gaugeSprites = null;
        this.effectSprites = null;
        this.doorSprites = null;
        this.sparkSprites = null;
        this.crashSprites = null;
        this.wallSprites = null;
        this.landingOrder = null;
        this.platformX = null;
        this.platformY = null;
        this.platformTypes = null;
        this.widths = null;
        this.gradientImage = null;
        this.buttonSprites = null;
        this.coinSprites = null;
        this.platformSprites = null;
        this.playerSprites = null;
        this.gateSprites = null;
        this.bricks = null;
        this.doorSprites2 = null;
        this.hitFlags = null;
        this.colorGrid = null;
        this.shadeGrid = null;
        this.runnerSprites = null;
        this.effectSprites = null;
        this.doorSprites = null;
        System.gc();
        startAnimation(104, 4096, 0);
    }

    // Switches to the given state and loads what that state needs
    private void setState(int newState) {
        switch (newState) {
            default:
                break;
            case 13:
                this.state = (byte)newState;
                // Load card, cloud, banner
                if (this.cardImage == null) {
                    this.cardImage = loadImage(12289 + 16);
                    this.cloudImage = loadImage(12289 + 11);
                    this.bannerImage = loadImage(18432 + 25);
                }
                // Load buttons
                if (this.buttonImage == null) {
                    this.buttonImage = loadImage(12289 + 8);
                }

                this.credits = 0;
                this.frameDelay = 50;
                this.blinkTimer = 1;

                releaseResources();

                selectTrackFromMode();
                this.firstInput = true;
                this.introTimer = 0;
                return;
            case 15:
                this.state = 15;

                this.firstItem = 2;
                this.bossTrack = 6;
                this.currentFrame = this.firstItem;
                this.nextStateTimer = 8;
                this.bottomIndicator = -1;
                this.baseY2 = 30;
                return;
            case 2:
                this.state = 2;

                this.nextStateTimer = 8;
                this.bottomIndicator = 10;
                this.firstItem = 30;
                this.bossTrack = 32;
                this.currentFrame = this.firstItem;
                this.menuCursor = 0;
                this.baseY2 = 60;
                return;
            case 17:
                this.state = 17;

                this.nextStateTimer = 0;
                this.bottomIndicator = 1;
                this.baseY2 = 70;
                return;
            case 0:
                this.state = 0;

                this.firstItem = 22;
                this.bossTrack = 29;
                this.currentFrame = this.firstItem;
                this.nextStateTimer = 8;
                this.bottomIndicator = -1;
                this.extraFlag = false;
                this.baseY2 = 10;
                return;
            case 8:
                this.state = 8;

                this.nextStateTimer = 16;
                this.bottomIndicator = -1;
                return;
            case 1:
                this.state = 1;

                this.nextStateTimer = -1;
                this.bottomIndicator = 9;

                this.menuCursor = 0;
                return;
            case 3:
                this.state = 3;

                this.nextStateTimer = -1;
                this.bottomIndicator = 9;
                this.menuCursor = 0;
                return;
             case 4:
                this.state = 4;

                this.nextStateTimer = -1;
                this.bottomIndicator = 9;
                this.menuCursor = 0;
                return;
            case 6:
                this.state = 6;

                if (bonusStage > 0) {
                    if (this.hudAlpha == 0) {
                        this.firstItem = 37;
                        this.bossTrack = 38;
                    } else {
                        this.firstItem = 37;
                        this.bossTrack = 39;
                    }
                } else {
                    if (this.hudAlpha == 0) {
                        this.firstItem = 38;
                        this.bossTrack = 38;
                    } else {
                        this.firstItem = 38;
                        this.bossTrack = 39;
                    }
                }
                this.currentFrame = this.firstItem;
                this.nextStateTimer = 8;
                this.bottomIndicator = 9;

                this.extraFlag = false;
                this.baseY2 = 60;
                return;
            case 7:
                this.state = 7;

                this.extraFlag = true;
                this.firstItem = 40;
                this.bossTrack = (short) (40 + (this.hudAlpha - 2));

                this.currentFrame = this.firstItem;
                this.nextStateTimer = 8;
                this.bottomIndicator = 9;
                this.baseY2 = 30;
                return;
            case 21:
                this.state = 21;
                clearInput();

                this.nextStateTimer = 16;
                this.bottomIndicator = -1;
                return;
            case 12:
                if (this.activeStyle == null) {
                    this.activeStyle = loadSprites(3072);
                }
                if (this.backgroundImage3 == null) {
                    this.backgroundImage3 = loadImage(1025);
                    this.cursorSprites = loadSprites(4097);
                }

                stopEvent();

                this.state = 12;
                this.nextStateTimer = 0;
                this.bottomIndicator = 1;
                return;
            case 11:
                this.state = 11;

                this.nextStateTimer = -1;
                this.bottomIndicator = 11;

                updateEvents(this.eventMode);
                return;
            case 18:
                this.state = 18;

                this.nextStateTimer = -1;
                this.bottomIndicator = 9;
                this.menuCursor = 0;
                return;
            case 9:
                this.buttonImage = null;

                if (this.activeStyle == null) {
                    this.activeStyle = loadSprites(3072);
                }
                if (this.backgroundImage3 == null) {
                    this.backgroundImage3 = loadImage(1025);
                    this.cursorSprites = loadSprites(4097);
                }

                this.state = 9;
                this.nextStateTimer = 16;
                this.bottomIndicator = -1;

                this.baseY2 = 70;

                this.gameOverFlag = false;

                stopEvent();

                computeStageBonus();
                return;
            case 14:
                releaseResources();

                this.backgroundImage3 = null;
                this.cursorSprites = null;
                this.activeStyle = null;

                this.menuCursorX = 0;

                this.state = 14;
                resetPhase();

                this.nextStateTimer = -1;
                this.bottomIndicator = -1;
                return;
            case 23:
                if (this.cardImage == null) {
                    this.cardImage = loadImage(12289 + 16);
                    this.cloudImage = loadImage(12289 + 11);
                    this.bannerImage = loadImage(18432 + 25);
                }
                
                if (this.activeStyle == null) {
                    this.activeStyle = loadSprites(3072);
                }
                if (this.backgroundImage3 == null) {
                    this.backgroundImage3 = loadImage(1025);
                    this.cursorSprites = loadSprites(4097);
                }
                if (this.mode2 == 3) {
                    setState(13);
                    this.headline = getText(10 + 74);
                    return;
                }
                
                this.state = 23;
                this.nextStateTimer = 16;
                this.bottomIndicator = -1;
                return;

            case 24:
                if (this.cardImage == null) {
                    this.cardImage = loadImage(12289 + 16);
                    this.cloudImage = loadImage(12289 + 11);
                    this.bannerImage = loadImage(18432 + 25);
                }
                
                if (this.activeStyle == null) {
                    this.activeStyle = loadSprites(3072);
                }
                if (this.backgroundImage3 == null) {
                    this.backgroundImage3 = loadImage(1025);
                    this.cursorSprites = loadSprites(4097);
                }

                if (this.buttonImage == null) {
                    this.buttonImage = loadImage(12289 + 8);
                }
                
                this.frameDelay = 50;
                
                this.state = 24;
                this.credits = 0;

                this.nextStateTimer = -1;
                this.bottomIndicator = 14;

                stopEvent();

                this.jetpackFuel = 0;
                this.blinkTimer = 1;
                this.firstInput = true;
                this.drawingText = true;
                return;
            case 19:{
                this.state = 19;
                this.nextStateTimer = -1;
                this.bottomIndicator = 9;
                return;
            }
            case 16:
                this.state = 16;

                this.nextStateTimer = 0;
                this.bottomIndicator = 1;
                this.baseY2 = 70;
                return;
            case 20:
                this.state = 20;

                this.nextStateTimer = 0;
                this.bottomIndicator = 1;
                this.baseY2 = 70;
                return;

            case 22:
                this.state = 22;

                this.nextStateTimer = 0;
                this.bottomIndicator = 1;
                this.baseY2 = 70;
                return;
            case 10:
                if (this.activeStyle == null) {
                    this.activeStyle = loadSprites(3072);
                }
                if (this.boldFont == null) {
                    this.boldFont = loadSprites(3073);
                }
                if (this.backgroundImage3 == null) {
                    this.backgroundImage3 = loadImage(1025);
                    this.cursorSprites = loadSprites(4097);
                }

                refresh();
                
                this.actionPending = false;

                this.state = 10;

                this.firstItem = 33;
                this.bossTrack = 36;
                this.currentFrame = this.firstItem;
                this.nextStateTimer = 8;
                this.bottomIndicator = -1;

                stopEvent();

                this.baseY2 = 35;
                return;
            case -2:
                this.state = (byte)newState;

                this.nextStateTimer = 0;
                this.bottomIndicator = 1;
                this.baseY2 = 70;
                return;
            case -1:
                this.backgroundImage2 = loadImage(1027);

                this.state = (byte)newState;
                this.nextStateTimer = 16;
                this.bottomIndicator = -1;
                return;
            
            case -3:
                return;
        }
    }

    private void selectTrackFromMode() {
        switch (this.mode2) {
            case 1:
                eventMode = 1;
                break;
            case 2:
                eventMode = 2;
                break;
            case 3:
                eventMode = 2;
                break;
            case 4:
                eventMode = 4;
                break;
            case 5:
                eventMode = 5;
                break;
            case 6:
                eventMode = 6;
                break;
            default:
                break;
        }
    }

    private void loadOrSaveScores(byte mode) {
        if (mode == 0) {
            recordData = readRecord(0);
            readPos = 0;

            if (recordData != null) {
                bonusStage = readByte();
                eventState = readByte();
                respawnIndex = readInt();
                hudAlpha = readInt();

                for (byte i = 0; i < highScoreNames.length; i++) {
                    highScoreNames[i] = readString();
                }

                for (byte i = 0; i < highScoreValues.length; i++) {
                    highScoreValues[i] = readInt();
                }
            }

            recordData = null;
            return;
        } else if (mode == 1) {
            writeBuffer = new byte[256];
            writePos = 0;

            writeByte(bonusStage);
            writeByte(eventState);
            writeInt(respawnIndex);
            writeInt(hudAlpha);

            for (byte i = 0; i < highScoreNames.length; i++) {
                writeString(highScoreNames[i]);
            }

            for (byte i = 0; i < highScoreValues.length; i++) {
                writeInt(highScoreValues[i]);
            }

            writeRecord(0, writeBuffer);
            writeBuffer = null;
            return;
        }
    }

    private void drawNameEntryScreen(Graphics g) {
        int temp1 = 62;
        int temp2 = 57;

        // Draw screen
        lineHeight = 15;

        drawText(g, getText(10 + 49), 88, 15, 17, 0, 4);

        // Draw letter grid box
        g.setColor(0xffaa88);
        g.fillRect(20, 70, 136, 55);
        g.setColor(0xffffff);
        g.drawRect(20, 70, 136, 55);

        // Draw high score name entry character grid
        for (int i = 0; i < 26; i++) {
            if (i % 9 == 0) {
                temp2 += lineHeight;
                temp1 = 27;
            } else {
                temp1 += 14;
            }

            int tempLetter = i + 65;

            drawText(g, (new Character((char) tempLetter)).toString(), temp1, temp2, 20, (cursorLetter == i)? 1: 0, 4);
        }

        // Draw entered name and blinking cursor
        g.setColor(0x8a5417);
        drawText(g, this.enteredName, 48, 165, 20, 0, 1);

        if (((System.currentTimeMillis()) >> 2) % 2 == 0) {
            drawText(g, "_", this.cursorX, 170, 20, 0, 1);
        }

        // Show the message for confirming an empty name
        if (this.errorTimer > 0) {
            this.errorTimer--;
            g.setColor(0x000000);
            g.fillRect(10, 85, 156, 30);

            drawLabel(g, getText(10 + 55), 156, 2, 85, 1);
            this.frameDelay = this.errorTimer > 0 ? 250 : 50;
            requestRefresh();
        }

        if (this.enteredName.length() > 0) {
            drawLabel(g, getText(10 + 56), 156, 2, 195, 1);
        }

        if (this.enteredName.length() > 0) {
            drawLabel(g, getText(10 + 57), 156, 2, 145, 1);
        }

        if (this.enteredName.length() > 0) {
        }

        // Handle directional input for up, left, right, and fire
        if (isUpPressed()) {
            cursorLetter = previousLetterIndex((byte) (26 - 1));
            requestRefresh();
        }

        if (isFirePressed()) {
            cursorLetter = nextLetterIndex((byte) (26 - 1));
            requestRefresh();
        }

        if (isRightPressed()) {
            cursorLetter = cursorLetter + 9;
            requestRefresh();
        }

        if (isLeftPressed()) {
            cursorLetter = cursorLetter - 9;
            requestRefresh();
        }

        // Handle key presses
        int keyState = getKeyState();

        if (isActionPressed() && this.enteredName.length() < 6) {
            if (this.enteredName.length() < 1) {
                this.enteredName = this.enteredName + (char) (65 + cursorLetter);
            } else {
                this.enteredName = this.enteredName + (char) (65 + cursorLetter);
            }
            this.blinkTimer2 = 20;

            if (this.enteredName.length() < 6) {
                this.cursorX = 48 + stringWidth(this.enteredName);
            }
            requestRefresh();
        } else if (keyState >= 262144 && keyState <= 33554432 && this.enteredName.length() < 7) {
            keyState = (keyState / 65536);
            int shift = 0;
            int keyIndex = floorLog2(keyState);

            if (keyIndex != this.inputMode && this.enteredName.length() < 6) {
                if (this.blinkTimer2 < 20) {
                    this.cursorX = 48 + stringWidth(this.enteredName);
                }
                this.inputFlag = 0;
                this.blinkTimer2 = 0;
            } else {
                if (this.blinkTimer2 < 20) {
                    this.blinkTimer2 = 0;
                    this.inputFlag++;

                    if (keyIndex == 7 || keyIndex == 9) {
                        if (this.inputFlag > (4 - 1)) {
                            this.inputFlag = 0;
                        }
                    } else if (this.inputFlag > (4 - 2)) {
                        this.inputFlag = 0;
                    }

                    if (this.enteredName.length() > 0) {
                        this.enteredName = this.enteredName.substring(0, this.enteredName.length() - 1);
                    }
                }
            }

            if (keyIndex > 7) {
                shift++;
            }

            this.inputMode = (byte)keyIndex;
            keyIndex -= 2;

            if (this.enteredName.length() < 1) {
                keyIndex = ((keyIndex)*3) + (this.inputFlag) + (shift);
                this.enteredName = this.enteredName + (char)(65 + keyIndex);
            } else if (this.enteredName.length() < 6) {
                keyIndex = ((keyIndex)*3) + (this.inputFlag) + (shift);
                this.enteredName = this.enteredName + (char)(65 + keyIndex);
            }

            if (this.enteredName.length() > 6) {
                this.enteredName = this.enteredName.substring(0, this.enteredName.length() - 1);
                this.cursorX = 48 + stringWidth(this.enteredName);
            }

            requestRefresh();
        }

        // Advance the multi-tap timer
        if (this.blinkTimer2 < 20) {
            this.blinkTimer2++;

            if (this.blinkTimer2 == 20) {
                this.cursorX = 48 + stringWidth(this.enteredName);
                this.inputMode = 0;
            }
        }

        // Cancel resets the menu cursor; backspace deletes the last letter
        if (isCancelPressed()) {
            this.menuCursor = 0;
            requestRefresh();
        } else if (isBackspacePressed() && this.enteredName.length() > 0) {
            this.enteredName = this.enteredName.substring(0, this.enteredName.length() - 1);

            this.blinkTimer2 = 20;
            this.inputFlag = 0;
            this.inputMode = 0;

            requestRefresh();
            this.cursorX = 48 + stringWidth(this.enteredName);
        }

        if (this.enteredName.length() >= 6) {
            this.cursorX = 48 + stringWidth(this.enteredName.substring(0, this.enteredName.length() - 1));
        }

        // Keep the grid cursor within the alphabet
        this.cursorLetter = clamp(cursorLetter, 0, 26 - 1);

        if (isConfirmPressed()) {
            if (this.enteredName.length() == 0) {
                this.errorTimer = 10;
            } else {
                this.pendingName = this.enteredName;
                insertHighScore();
                setState(19);

                // Reset for next high score entry
                this.cursorX = 48;
                this.respawnIndex = 0;
                this.menuCursor = 0;

                this.enteredName = "";
                this.cursorLetter = 0;
                this.blinkTimer2 = 20;
                this.cursorX = 48;
                this.inputMode = 0;
                this.inputFlag = 0;

                requestRefresh();
            }

            requestRefresh();
        }
    }

    private void requestRefresh() {
        refresh();
    }

    private boolean isBackspacePressed() {
        return isKeyPressed((byte)10);
    }

    private boolean isSelectPressed() {
        return (isKeyPressed((byte)21) || isKeyPressed((byte)8));
    }

    private boolean isLeftPressed() {
        return isKeyPressed((byte)1);
    }

    private boolean isRightPressed() {
        return isKeyPressed((byte)6);
    }

    private boolean isUpPressed() {
        return isKeyPressed((byte)2);
    }

    private boolean isFirePressed() {
        return isKeyPressed((byte)5);
    }

    private boolean isConfirmPressed() {
        return isKeyPressed((byte)27);
    }

    private boolean isCancelPressed() {
        return isKeyPressed((byte)29);
    }

    private boolean isActionPressed() {
        return isKeyPressed((byte)8);
    }

    private final void drawText(Graphics g, String text, int x, int y, int lineWidth, int index, int mode) {
        if (mode == 1) {
            if (index == 0) {
                setFont(this.fontSprites);
            } else {
                setFont(this.boldFont);
            }
        } else if (mode == 4) {
            if (index == 0) {
                setFont(this.fontSprites);
            } else {
                setFont(this.boldFont);
            }
            text = text.toUpperCase();
        }
        lineHeight = (byte)getFontHeight();
        drawString(g, text, x, y, lineWidth);
    }

    private final int previousLetterIndex(int max) {
        if (cursorLetter > 0) {
            return (cursorLetter - 1);
        }
        return max;
    }

    private final int nextLetterIndex(int max) {
        if (cursorLetter < max) {
            return (cursorLetter + 1);
        }
        return 0;
    }

    private static int floorLog2(int value) {
        int r = 0;

        if (value >= 0x10000) {
            value >>= 16;
            r += 16;
        }
        if (value >= 0x100) {
            value >>= 8;
            r += 8;
        }
        if (value >= 0x10) {
            value >>= 4;
            r += 4;
        }
        if (value >= 0x4) {
            value >>= 2;
            r += 2;
        }
        if (value >= 0x2) {
            r += 1;
        }
        if (value == 0) {
            return -1;
        }
        return r;
    }

    private static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        } else {
            return value;
        }
    }

    private boolean insertHighScore() {
        byte insertIndex = -1;
        for (byte i = 0; i < highScoreValues.length; i++) {
            if (this.highScoreValues[i] < this.respawnIndex) {
                insertIndex = i;
                break;
            }
        }

        // Shift down and insert
        if (insertIndex != -1) {
            for (int batteriedFanboy = this.highScoreValues.length - 1; batteriedFanboy > insertIndex; batteriedFanboy--) {
                this.highScoreValues[batteriedFanboy] = this.highScoreValues[batteriedFanboy - 1];
                this.highScoreNames[batteriedFanboy] = this.highScoreNames[batteriedFanboy - 1];
            }

            this.highScoreValues[insertIndex] = this.respawnIndex;
            this.highScoreNames[insertIndex] = this.pendingName;

            // Save the updated table
            loadOrSaveScores((byte)1);
            return true;
        }

        return false;
    }

    private void drawStageTitle(Graphics g) {
        if (this.gameOverFlag) {
            this.playerName = getText(10 + 110);
        } else {
            switch (this.mode2) {
                case 1:
                    this.playerName = getText(10 + 58);
                    this.headline = getText(10 + 60);
                    this.bossName = getText(10 + 59);
                    break;
                case 2:
                    this.playerName = getText(10 + 72);
                    this.headline = getText(10 + 74);
                    this.bossName = getText(10 + 73);
                    break;
                case 3:
                    this.headline = getText(10 + 74);
                    break;
                case 4:
                    this.playerName = getText(10 + 85);
                    this.headline = getText(10 + 87);
                    this.bossName = getText(10 + 86);
                    break;
                case 5:
                    this.playerName = getText(10 + 94);
                    this.headline = getText(10 + 96);
                    this.bossName = getText(10 + 95);
                    break;
                case 6:
                    this.playerName = getText(10 + 104);
                    this.headline = getText(10 + 106);
                    this.bossName = getText(10 + 105);
                    break;
            }
        }
        
        if (this.mode2 != 3) {
            setFont(this.fontSprites);
            drawTextLine(g, this.playerName, 156, 13, 45);
        }
    }

    private void resetHighScores() {
        // Reset high scores
        highScoreNames = new String[] {
                "SEAN",
                "SARAH",
                "JANINE",
                "JANE",
                "JENNA"
        };

        highScoreValues = new int[] {
                10000,
                5000,
                4000,
                2000,
                1000
        };

        loadOrSaveScores((byte)1);
    }

    private void computeStageBonus() {
        // Score for stage completion
        this.scoreBonus = (-50 * this.retryCount);

        if (this.mode2 == 4 || this.mode2 == 1 || this.mode2 == 5) {
            this.modeBonus = (100 * this.livesLeft);
            this.distanceMeter = this.baseScore + this.modeBonus + 1000 + this.scoreBonus;
        } else {
            this.hitBonus = (10 * this.fadeAlpha);
            this.messageTimer = (-(10 * this.hitCooldown));

            this.distanceMeter = this.hitBonus + 1000 + this.messageTimer + this.scoreBonus;
        }

        if (!this.extraFlag) {
            this.respawnIndex += this.distanceMeter;
        }
    }

    private void playSoundEffect(int sound) {
        if (eventState == 0) {
            vibrate(sound);
        }
    }
}
