import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.lcdui.Graphics;

// Game canvas: loads the resources of each game mode, updates and draws the scene.
public final class GameScreen extends BaseCanvas {
    private int hitTimer;
    private int bonusTimer;
    private int comboTimer;
    private int comboLevel;
    private int lapTimer;
    private boolean timerRunning;
    private int gridRows;
    private int gridColumns;
    private int lastMarkerScrollY;
    private int fallVelocity;
    private boolean obstacleHintVisible;
    private int textShadowColor;
    public int scrollX = 174;
    private int bgY1;
    private int playerX = 100;
    private Sprite[] cartSprites;
    private static short[][] openGatePositions;
    private Image frameImage;
    private int textLeftX;
    private boolean leftAlignText;
    private Image backgroundImage3;
    private Sprite[] cursorSprites;
    private Sprite[] softKeySprites;
    /**
     * Starts at -3, the loading screen drawn by paintScreen.
     */
    private static byte state = -3;
    private Random random;
    private int vehicleTile;
    private Image iconImage;
    private Sprite[] regularFont;
    private Sprite[] boldFont;
    private Sprite[] largeFont;
    public ItemSpawner musicPlayer;


    // 79 rows of seven cells each
    private void initPlatformLayout() { byte[][] t = new byte[79][]; t[0] = new byte[]{0, 0, 0, 1, 0, 0, 0};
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

    private void loadTrack(int track) {
        if (musicPlayer == null) musicPlayer = new ItemSpawner(this, 10);
        switch (track) {
            case 0:
                musicPlayer.play(0, 1028, 1, 0);
                break;
            case 1:
                musicPlayer.play(1, 18458, -1, 0);
                break;
            case 2:
                musicPlayer.play(2, 11276, -1, 0);
                break;
            case 4:
                musicPlayer.play(4, 12306, -1, 0);
                break;
            case 5:
                musicPlayer.play(5, 6163, -1, 0);
                break;
            case 6:
                musicPlayer.play(6, 8203, -1, 0);
                break;
        }
    }


    public final void load(int reason) {
        // Reason 0 loads the resources shared by every screen and reads the saved progress before
        // the loading screen (state -3) runs.
        if (reason == 0) {
        	super.frameDelay = 50;
            iconImage             = loadImage(1024);
            backgroundImage3       = loadImage(1025);

            cursorSprites          = loadSprites(4097);

            loadSheet(4096);
            setSheetKept(4096, true); 
            startAnimation(104, 4096, 0);

            softKeySprites = loadSprites(4098);

            loadLanguage(2049);

            regularFont =  loadSprites(3074);
            boldFont =   loadSprites(3073);
            largeFont = loadSprites(3072);

            random = new Random(); 

            loadOrSaveProgress((byte)0);
            leftAlignText = false;
            textLeftX = 0;
            frameImage = loadImage(1026);
        } else if (reason == 1) {
            stopMusic();

            // reloading while in state 11 switches to state 10
            if (state == 11) {
                setState(10);
            }
        
        }

        super.load(reason);
    }
    private MapLayer board;
    public int scrollY = 0;
    private Image backgroundImage;
    private int bgX1;
    private int bgX2;
    private int bgY2;
    private int playerY = 115;
    private boolean isJumping = false;
    private int poseOffsetX = 0;
    private int poseOffsetY = 0;
    private int jumpTicks = 0;
    private int frameCount = 0;
    private int cartX = 300;
    private int cartY = 156;
    private Sprite[] keyIconSprites;
    private Sprite[] sparkSprites;
    private Sprite[] doorSprites;
    private Sprite[] gaugeSprites;
    private Sprite[] timeUpSprites;
    private static short[][] closedGatePositions;
    private static short[] tutorialFlags;
    private int cartTileType;
    private int[][] cartTrail;
    private int moveInterval;
    private int maxMoveInterval;
    private int minMoveInterval;
    private int gaugeX;
    private int gaugeY;
    private int bonusPoints;
    private boolean switchHit;
    private int goodMoveCount;
    private int mistakeCount;
    private int cartSparkTimer;
    private int middleSparkTimer;
    private int rearSparkTimer;
    private int progressStartY;
    private int progressSteps;
    private int progressStepSize;
    private int chaserX;
    private int chaserY;
    private Sprite[] runnerSprites;
    private Sprite[] blockerSprites;
    private boolean secondSection;
    private int timeLeft;
    private int timeTicks;
    private int livesBonus;
    private int retryPenalty;
    private int levelScore;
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
    private int swingDirection;
    private int aimTimer;
    private String message;
    private boolean ropeSwinging;
    private Image thirdSpeakerImage;
    private Image firstSpeakerImage;
    private Image secondSpeakerImage;
    private Image messageBoxImage;
    private Image gradientImage;
    private Image groundImage;
    private Image titleImage;
    private Image hudBarImage;
    private Image lifeIconImage;
    private Image lostLifeIconImage;
    private Sprite[] playerSprites;
    private Sprite[] hintSprites;
    private Sprite[] ropeSprites;
    private Sprite[] ledgeSprites;
    private Sprite[] wallSprites;
    private int groundX = 0;
    private int groundY = 275;
    private int ledgeY = 20;
    private int[] platformX;
    private int[] platformY;
    private int[] platformCoins;
    private int platformCount;
    private boolean falling;
    private boolean leftHintShown;
    private boolean rightHintShown;
    private boolean climbing;
    private boolean levelDone;
    private boolean showJumpHint;
    private boolean showPoints;
    private boolean hazardHintDone;
    private boolean hazardHintShown;
    private boolean hazardHintAlt;
    private boolean leftHintDone;
    private boolean rightHintDone;
    private boolean topVisible;
    private boolean countdownActive;
    private boolean launching;
    private int[] platformTypes;
    private int currentLevel;
    private int platformIndex;
    private int dustX;
    private int dustY;
    private int livesLeft;
    private int pointsRise;
    private int hazardPlatform;
    private int pickupCount;
    private Sprite[] platformSprites;
    private static boolean debugMode = false;
    private static boolean helpOpen = false;
    private static boolean levelOver = false;
    private static int screenHeight;
    private static byte travelSpeed;
    private static byte maxLives;
    private static byte enemyIndex;
    private static byte obstaclePattern;
    private byte promptCount;
    private byte fadeStep;
    private byte gameOverLoops;
    private static int[] enemyX;
    private static int[] enemyY;
    private static int[] obstacleX;
    private static int[] obstacleY;
    private int baseScore;
    private int livesLost;
    private int[] cliffCoinXs;
    private int[] cliffCoinYs;
    private int blinkTicks;
    private int introTicks;
    private int introLength;
    private int phaseLength;
    private int phaseTicks;
    private int speedUpTicks;
    private int obstacleGap;
    private int speedBonus;
    private int progressMarkerY;
    private long distance;
    private boolean alternatePhase;
    private boolean finalPhase;
    private boolean[] canTakeCoin;
    private boolean[] coinCollected;
    private boolean[] obstacleVisible;
    private boolean canTakeEnemyHit;
    private boolean hurt;
    private boolean canJump;
    private boolean gameOverCued;
    private boolean canDash;
    private boolean outOfLives;
    private boolean canTakeHit;
    private boolean enemyStarted;
    private boolean firstHintReached;
    private boolean thirdHintReached;
    private boolean secondHintReached;
    private boolean advancing;
    private boolean firstHintPending;
    private boolean secondHintPending;
    private boolean enemyWarningDone;
    public boolean alertShown;
    private boolean promptKeyA;
    private boolean canSteerRight;
    private boolean finalPhase2;
    private Image valleyFloorImage;
    private Image dialogImage;
    private Image progressBarImage;
    private Image progressMarkerImage;
    private Sprite[] iconSprites;
    private Sprite[] smokeSprites;
    private int[] coinRise;
    private Sprite[] vehicleSprites;
    private Sprite[] guardSprites;
    private Sprite[] enemySprites;
    private Sprite[] obstacleSprites;
    private Sprite[] middleObstacleSprites;
    private Sprite[] rightObstacleSprites;
    private Sprite[] coinSprites;
    private Sprite[] cliffPlayerSprites;
    private Image foregroundImage;
    private int[][] colorGrid;
    private int[][] shadeGrid;
    private boolean[] fireballCanHit;
    private boolean[] chainCanHit;
    private boolean[] torchCanHit;
    private boolean[] bushCanHit;
    private boolean[] crystalCanHit;
    private boolean[] beamCanHit;
    private boolean canSteerLeft;
    private boolean bannerOn2;
    private boolean canSteer;
    private boolean isStunned2;
    private boolean cutsceneActive;
    private boolean exitFading;
    private boolean isLanding;
    private boolean firstNoticeShown;
    private boolean isRespawning;
    private boolean firstNoticeDone;
    private int bgTopY;
    private int bgBottomY;
    private int vehicleX;
    private int vehicleY;
    private int smokeX;
    private int smokeY;
    private int guardX;
    private int guardY;
    private int recoveryTicks;
    private int fireballCount = 0;
    private int bushCount = 0;
    private int chainCount = 0;
    private int crystalCount = 0;
    private int fireballCapacity = 0;
    private int bushCapacity = 0;

    // Clears the shared state and loads the resources of the current game mode.
    private void loadLevel() {
        livesBonus = 0;
        retryPenalty = 0;
        levelScore = 0;
        scrollLine = 0;
        board = null;
        debugMode = false;
        helpOpen = false;
        levelOver = false;
        fireballCount = 0;
        bushCount = 0;
        chainCount = 0;
        crystalCount = 0;
        gemCount = 0;
        torchCount = 0;
        steepCount = 0;
        beamCount = 0;
        leftIconCount = 0;
        rightIconCount = 0;
        fireIconCount = 0;
        gapCount = 0;
        leftAlignText = false;
        titleImage = null;
        frameImage = null;
        if (messageBoxImage == null) {
            messageBoxImage = loadImage(12297);
        }
        if (currentLevel != 1) {
            thirdSpeakerImage = null;
            secondSpeakerImage = null;
            firstSpeakerImage = null;
        }
        // Collects the previous stage's dropped images before this stage loads its own.
        System.gc();
        if (selectedItem != 40 && selectedItem != 41 && selectedItem != 42 && selectedItem != 43 && selectedItem != 44) {
            selectedItem = 0x28;
        }
        if (currentLevel == 1) {
            hudBarImage = loadImage(12301);
            lifeIconImage = loadImage(12303);
            lostLifeIconImage = loadImage(12304);
            bonusTimer = 0;
            frameDelay = 70;
            fadeStep = 0;
            gameOverLoops = 0;
            blinkTicks = 0;
            introTicks = 0;
            introLength = 40;
            phaseLength = 40;
            phaseTicks = 0;
            speedBonus = 0;
            speedUpTicks = 0;
            hitTimer = 0;
            progressMarkerY = 10;
            playerX = 88;
            playerY = 110;
            enemyIndex = (byte) Math.abs(random.nextInt() % 4);
            obstaclePattern = 0;
            enemyX = new int[4];
            enemyY = new int[4];
            // x lies in 70..158. nextInt() % 176 is -175..175, >> 1 makes it -88..87, and abs
            // gives 0..88.
            enemyX[0] = 0x46 + Math.abs(random.nextInt() % 0xB0 >> 1);
            enemyY[0] = -220;
            smokeX = enemyX[0];
            smokeY = 10;
            obstacleX = new int[3];
            obstacleY = new int[3];
            obstacleVisible = new boolean[3];
            travelSpeed = 5;
            coinRise = new int[8];
            baseScore = 0;
            livesLost = 0;
            // Level 1 runs on distance. screenHeight << 4 = 3520 marks the end, screenHeight * 15
            // = 3300 stops new obstacles and coins, and 3520 - 440 = 3080 bounds the enemy
            // warning. distance starts at 2420, 1100 before the end.
            distance = 2420L;
            maxLives = 5;
            promptCount = 0;
            promptKeyA = false;
            canSteerRight = false;
            finalPhase2 = false;
            canTakeEnemyHit = true;
            canJump = true;
            gameOverCued = true;
            canDash = true;
            outOfLives = false;
            canTakeHit = true;
            firstHintReached = false;
            obstaclesActive = true;
            thirdHintReached = false;
            secondHintReached = false;
            hurt = false;
            enemyStarted = false;
            enemyWarningDone = false;
            alternatePhase = true;
            finalPhase = false;
            advancing = true;
            firstHintPending = true;
            secondHintPending = true;
            cliffCoinXs = new int[8];
            cliffCoinYs = new int[8];
            canTakeCoin = new boolean[8];
            coinCollected = new boolean[8];
            for (int i = 0; i < 8; i++) {
                cliffCoinXs[i] = 55;
                cliffCoinYs[i] = -15;
                canTakeCoin[i] = true;
                coinCollected[i] = false;
                coinRise[i] = 0;
            }
            lifeIconImage = loadImage(12303);
            lostLifeIconImage = loadImage(12304);
            hudBarImage = loadImage(12301);
            backgroundImage = loadImage(18447);
            progressBarImage = loadImage(18449);
            progressMarkerImage = loadImage(18450);
            foregroundImage = loadImage(12296);
            valleyFloorImage = loadImage(18448);
            dialogImage = messageBoxImage;
            cliffPlayerSprites = loadSprites(18443);
            iconSprites = loadSprites(11266);
            smokeSprites = loadSprites(18438);
            loadSheet(18434);
            startAnimation(26, 18434, 0);
            loadSheet(18435);
            startAnimation(10, 18435, 0);
            enemySprites = loadSprites(18437);
            loadSheet(18433);
            startAnimation(20, 18433, 0);
            coinSprites = loadSprites(18436);
            loadSheet(18432);
            startAnimation(21, 18432, 0);
            obstacleSprites = loadSprites(18440);
            middleObstacleSprites = loadSprites(18441);
            rightObstacleSprites = loadSprites(18442);
            jumpTicks = 0;
            bgX1 = 0;
            bgY1 = 0;
            bgX2 = 0;
            bgY2 = 220;
            bgTopY = 160;
            bgBottomY = 480;
            obstacleGap = 40;
            screenHeight = 220;
            for (int i = 0; i < 3; i++) {
                obstacleX[i] = 40 + (i * 40);
                // With the values above, every obstacle starts at 110 + 40 + 5 * 40 + 20 = 370,
                // below the 220-pixel screen.
                obstacleY[i] = (playerY + 40 + (travelSpeed * introLength) + (obstacleGap >> 1));
                obstacleVisible[i] = true;
            }
            isJumping = false;
            poseOffsetX = 0;
            poseOffsetY = 0;
            return;
        }
        // Stages 1, 4, 5 and 6 each return from their own block; stages 2 and 3 share the rail
        // setup after it.
        if (currentLevel != 2 && currentLevel != 3) {
            if (currentLevel == 6) {
                frameDelay = 0x23;
                loadMap(8202);
                runnerSprites = loadSprites(8196);
                loadSheet(8193);
                startAnimation(77, 8193, 0);
                startAnimation(78, 8193, 1);
                startAnimation(79, 8193, 2);
                keyIconSprites = loadSprites(11266);
                doorSprites = loadSprites(11268);
                gaugeSprites = loadSprites(14338);
                loadSheet(14336);
                startAnimation(28, 14336, 0);
                timeUpSprites = loadSprites(8197);
                loadSheet(8194);
                startAnimation(34, 8194, 0);
                blockerSprites = loadSprites(8195);
                loadSheet(8192);
                startAnimation(35, 8192, 0);
                startAnimation(36, 8192, 1);
                progressBarImage = loadImage(18449);
                progressMarkerImage = loadImage(18450);
                frameCount = 0;
                cartX = 0x58;
                cartY = 0x62;
                // The runner sits at (88, 98) on screen, so the map starts scrolled to put it at
                // map position (608, 128).
                scrollX = 608 - cartX;
                scrollY = 128 - cartY;
                gaugeX = 0x8E;
                gaugeY = 0x19;
                progressMarkerY = 0x1B;
                progressStartY = 0x30;
                progressSteps = 0;
                progressStepSize = 60;
                moveInterval = 3;
                maxMoveInterval = 4;
                minMoveInterval = 1;
                bonusPoints = 0;
                goodMoveCount = 0;
                mistakeCount = 0;
                secondSection = false;
                timeLeft = 65;
                timeTicks = 0;
                cartTileType = 0;
                return;
            }
            if (currentLevel == 4) {
                messageBoxImage = null;
                hudBarImage = loadImage(12301);
                lifeIconImage = loadImage(12303);
                lostLifeIconImage = loadImage(12304);
                progressBarImage = loadImage(18449);
                progressMarkerImage = loadImage(18450);
                gradientImage = Image.createImage(80, 220);
                // Two mirrored 40-pixel gradients make up the 80-pixel strip drawn behind the
                // walls.
                fillGradient(gradientImage.getGraphics(), 0, 0, 40, 220, 4883, 667962);
                fillGradient(gradientImage.getGraphics(), 40, 0, 40, 220, 667962, 4883);
                wallSprites = loadSprites(12291);
                ledgeSprites = loadSprites(12294);
                swingDirection = 1;
                ropeX = 104;
                ropeY = 70;
                groundY = 190;
                playerX = 104;
                playerY = 155;
                swingSpeed = 8;
                climbSpeed = 10;
                previousPlayerFrame = 0;
                playerFrame = 0;
                hazardHintAlt = false;
                countdownTicks = 0;
                aimTimer = 0;
                message = null;
                ropeSprites = loadSprites(12293);
                loadSheet(12289);
                landingOrder = new int[150];
                ropeSwinging = false;
                startAnimation(105, 12289, 0);
                startAnimation(107, 12289, 1);
                startAnimation(106, 12289, 2);
                frameDelay = 140;
                platformIndex = 0;
                lapTimer = 0;
                timerRunning = false;
                countdownActive = true;
                launching = false;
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
                showJumpHint = false;
                baseScore = 0;
                livesLeft = 5;
                levelDone = false;
                climbing = true;
                dustX = -50;
                dustY = -50;
                splashX = -25;
                splashY = -25;
                splashing = false;
                // The arrays take 400 + 4 platforms, so the layout may hold no more non-empty
                // cells than that, and landingOrder no more than 150 landing rows. After building,
                // platformCount becomes the number actually built.
                platformCount = 400;
                platformCoins = null;
                platformX = new int[platformCount + 4];
                platformY = new int[platformCount + 4];
                platformTypes = new int[platformCount + 4];
                platformCoins = new int[platformCount + 4];
                bgX1 = 0;
                bgY1 = 0;
                bgX2 = 0;
                bgY2 = -215;
                groundX = -20;
                isJumping = false;
                falling = false;
                groundImage = loadImage(18444);
                hintSprites = loadSprites(11266);
                coinSprites = loadSprites(18436);
                loadSheet(18432);
                startAnimation(21, 18432, 0);
                loadImage(12295);
                platformSprites = loadSprites(18439);
                loadSheet(12290);
                playerSprites = loadSprites(12292);
                loadSheet(12288);
                startAnimation(101, 12288, 0);
                startAnimation(102, 12288, 1);
                startAnimation(103, 12290, 1);
                pickupCount = 0;
                platformsBuilt = 0;
                hazardPlatformPending = true;
                // The layout is needed only between these calls; mapData is dropped right after
                // building.
                initPlatformLayout();
                buildPlatforms();
                mapData = null;
                System.gc();
                platformCount = platformsBuilt;
                return;
            }
            if (currentLevel == 5) {
                hudBarImage = loadImage(12301);
                lifeIconImage = loadImage(12303);
                lostLifeIconImage = loadImage(12304);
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
                canSteerLeft = false;
                levelOver = false;
                canTakeEnemyHit = false;
                isJumping = false;
                hurt = false;
                gameOverCued = false;
                cutsceneActive = false;
                firstNoticeDone = false;
                firstHintReached = false;
                thirdHintReached = false;
                secondHintReached = false;
                isStunned2 = true;
                bannerOn2 = true;
                canSteer = true;
                enemyStarted = false;
                alternatePhase = true;
                finalPhase = false;
                levelDone = false;
                exitFading = false;
                isLanding = false;
                firstNoticeShown = false;
                isRespawning = false;
                levelFailed = false;
                fellInGap = false;
                endReached = false;
                vehicleTile = -1;
                obstacleHits = 0;
                counter = 0;
                livesLost = 0;
                blinkTicks = 0;
                introTicks = 0;
                travelSpeed = 7;
                fadeStep = 0;
                recoveryTicks = 0;
                steerDir = 0;
                vehicleX = 88;
                guardX = vehicleX;
                vehicleY = 135;
                guardY = -35;
                // advances the random generator; the value is not used
                Math.abs(random.nextInt() % 116);
                bgX1 = 0;
                bgX2 = 0;
                bgY1 = -320;
                bgY2 = 0;
                bgTopY = 320;
                bgBottomY = -320;
                lifeIconImage = loadImage(12303);
                hudBarImage = loadImage(12301);
                lostLifeIconImage = loadImage(12304);
                progressBarImage = loadImage(18449);
                progressMarkerImage = loadImage(18450);
                vehicleSprites = loadSprites(6148);
                iconSprites = loadSprites(11266);
                loadSheet(6145);
                startAnimation(30, 6145, 0);
                guardSprites = loadSprites(6147);
                loadSheet(6144);
                startAnimation(31, 6144, 0);
                coinSprites = loadSprites(18436);
                loadSheet(18432);
                startAnimation(21, 18432, 0);
                gridRows = 6;
                gridColumns = 18;
                // These capacities are set by allocate for types 27 to 32. A type never allocated
                // has capacity 0 and gets an empty array.
                beamCanHit = new boolean[beamCapacity];
                for (int i = 0; i < beamCapacity; i++) {
                    beamCanHit[i] = true;
                }
                fireballCanHit = new boolean[fireballCapacity];
                for (int i = 0; i < fireballCapacity; i++) {
                    fireballCanHit[i] = true;
                }
                bushCanHit = new boolean[bushCapacity];
                for (int i = 0; i < bushCapacity; i++) {
                    bushCanHit[i] = true;
                }
                chainCanHit = new boolean[chainCapacity];
                for (int i = 0; i < chainCapacity; i++) {
                    chainCanHit[i] = true;
                }
                crystalCanHit = new boolean[crystalCapacity];
                for (int i = 0; i < crystalCapacity; i++) {
                    crystalCanHit[i] = true;
                }
                torchCanHit = new boolean[torchCapacity];
                for (int i = 0; i < torchCapacity; i++) {
                    torchCanHit[i] = true;
                }
                colorGrid = new int[gridRows][gridColumns];
                shadeGrid = new int[gridRows][gridColumns];
                for (int i = 0; i < gridRows; i++) {
                    for (int j = 0; j < gridColumns; j++) {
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
        goodMoveCount = 0;
        mistakeCount = 0;
        rearSparkTimer = 0;
        middleSparkTimer = 0;
        cartSparkTimer = 0;
        if (currentLevel == 2) {
            tutorialFlags = new short[4];
            tutorialFlags[0] = 0;
            tutorialFlags[1] = 0;
            tutorialFlags[2] = 0;
            tutorialFlags[3] = 0;
            loadMap(10240);
            loadSheet(14337);
            startAnimation(88, 14337, 0);
            cartX = 0x58;
            cartY = 0x62;
            scrollX = 828 - cartX;
            scrollY = 312 - cartY;
            progressStartY = 0x68;
            progressSteps = 0;
            progressStepSize = 76;
            moveInterval = 4;
            maxMoveInterval = 5;
            minMoveInterval = 2;
            // Seven trail entries start stacked 8 pixels apart above the lead cart, all on flat
            // track.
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
        if (currentLevel == 3) {
            loadMap(9216);
            loadSheet(14337);
            startAnimation(88, 14337, 0);
            startAnimation(72, 14337, 1);
            cartX = 0x58;
            cartY = 0x62;
            scrollX = 588 - cartX;
            scrollY = 104 - cartY;
            progressStartY = 0x28;
            progressSteps = 0;
            progressStepSize = 74;
            // The chaser starts level with the cart, 58 pixels to its right on screen.
            chaserX = 146 + scrollX;
            chaserY = 98 + scrollY;
            moveInterval = 4;
            maxMoveInterval = 5;
            minMoveInterval = 2;
        }
        cartSprites = loadSprites(11267);
        loadSheet(11264);
        startAnimation(26, 11264, 0);
        startAnimation(25, 11264, 1);
        startAnimation(27, 11264, 3);
        gaugeSprites = loadSprites(14338);
        loadSheet(14336);
        keyIconSprites = loadSprites(11266);
        doorSprites = loadSprites(11268);
        sparkSprites = loadSprites(11269);
        loadSheet(11265);
        startAnimation(55, 11265, 0);
        startAnimation(56, 11265, 1);
        progressBarImage = loadImage(18449);
        progressMarkerImage = loadImage(18450);
        frameCount = 0;
    }

    /**
     * In play (state 11) only updateGame runs. Other states run updateState and request a repaint,
     * except name entry (21), which repaints itself as keys arrive.
     */
    public final void update() {
        tickBase();
        if (state == 11) {
            updateGame();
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
	private int mapTileSet;
	private static short[][] flatAltTiles;
	private int highestLevel = 0;
	private boolean gameCompleted;
	private boolean practiceMode;
	/**
	 * 0 means no saved game; Continue is offered only above 0.
	 */
	private static byte savedLevel = 0;
	/**
	 * insertHighScore keeps this table in descending order, and it is saved in that order.
	 */
	private int[] highScoreValues = {10000, 5000, 4000, 2000, 1000};
	private int retryCount;
	private int typedChars;
	private int storyPage;
	private boolean damageTaken;
	private String language = "";
	private boolean firstMoveDone;
	private boolean hazardPlatformPending;
	private int totalScore;
	private int counter;
	private int scrollLine;
	private short leftSoftKey = -1;
	private short rightSoftKey = -1;
	private short selectedItem = 0;
	private boolean actionPending;
	private boolean cursorAnimating;
	private boolean canSkipText = true;
	private static byte soundOff = 0;
	private static byte vibrationOff;

	private void updateState() {
		boolean confirmPressed = false;
		// Fire also confirms when the left soft key shows label 8 or 16; otherwise only key 27
		// does.
		if (leftSoftKey == 8) {
			confirmPressed = super.isKeyPressed((byte) 27) || super.isKeyPressed((byte) FIRE);
		} else if (leftSoftKey != 16) {
			confirmPressed = super.isKeyPressed((byte) 27);
		} else {
			confirmPressed = super.isKeyPressed((byte) 27) || super.isKeyPressed((byte) FIRE);
		}

		boolean backPressed = super.isKeyPressed((byte) 29);
		boolean downPressed = super.isKeyPressed((byte) 6);
		boolean upPressed = super.isKeyPressed((byte) 1);
		// a chosen menu entry is applied once the confirm animation has finished
		if (actionPending) {
			cursorAnimating = super.stepAnimation(104, frameTime);
		}

		// Menu entries are text ids. firstItem..lastItem are passed to getText, and selectedItem
		// holds the chosen id, so the cases below compare text ids.
		switch (state) {
			case -1:
				if (confirmPressed) {
					stopMusic();
					titleImage = null;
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
					cursorAnimating = true;
				} else if (actionPending && !cursorAnimating) {
					this.scrollLine = 0;
					switch (this.selectedItem) {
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
					soundOff = 1;
					this.setState(-1);
					this.iconImage = null;
				} else if (confirmPressed) {
					soundOff = 0;
					this.setState(-1);
					this.startMusic(0);
					this.iconImage = null;
				}
				break;
			case 1:
				if (backPressed) {
					this.setState(0);
				}

				if (downPressed) {
					this.scrollLine++;
				}

				if (upPressed) {
					this.scrollLine--;
				}
				break;
			case 6:
				if (!actionPending) {
					moveSelection();
				}

				if (confirmPressed && !actionPending) {
					super.startAnimation(104, 4096, 0);
					actionPending = true;
					cursorAnimating = true;
				} else if (actionPending && !cursorAnimating) {
					switch (this.selectedItem) {
						case 37:
							currentLevel = savedLevel;
							this.setState(14);
							break;
						case 38:
							// With a saved game, New game first asks for confirmation (state 22),
							// since starting over clears the save.
							if (savedLevel > 0) {
								this.setState(22);
							} else {
								currentLevel = 1;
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

				if (confirmPressed && !actionPending && this.leftSoftKey != -1) {
					super.startAnimation(104, 4096, 0);
					actionPending = true;
					cursorAnimating = true;
				} else if (actionPending && !cursorAnimating) {
					if (this.selectedItem == 40) {
						currentLevel = 1;
					} else if (this.selectedItem == 41) {
						currentLevel = 2;
					} else if (this.selectedItem == 42) {
						currentLevel = 3;
					} else if (this.selectedItem == 43) {
						currentLevel = 4;
					} else if (this.selectedItem == 44) {
						currentLevel = 5;
					} else if (this.selectedItem == 45) {
						currentLevel = 6;
					}

					// Level 3 has no title page and goes straight to loading.
					if (currentLevel == 3) {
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
					this.scrollLine++;
				}

				if (upPressed) {
					this.scrollLine--;
				}
				break;
			case 4:
				if (backPressed) {
					this.setState(0);
				}

				if (downPressed) {
					this.scrollLine++;
				}

				if (upPressed) {
					this.scrollLine--;
				}
				break;
			case 18:
				if (backPressed) {
					this.setState(0);
				}

				if (downPressed) {
					this.scrollLine++;
				}

				if (upPressed) {
					this.scrollLine--;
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
					cursorAnimating = true;
				} else if (actionPending && !cursorAnimating) {
					switch (this.selectedItem) {
						case 30:
							if (soundOff == 0) {
								soundOff = 1;
							} else {
								soundOff = 0;
							}
							break;
						case 31:
							if (vibrationOff == 0) {
								vibrationOff = 1;
							} else {
								vibrationOff = 0;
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
					cursorAnimating = true;
				} else if (actionPending && !cursorAnimating) {
					switch (this.selectedItem) {
						case 33:
							// These menu resources are dropped for play; setState(10) reloads them
							// on the next pause.
							largeFont = null;
							backgroundImage3 = null;
							cursorSprites = null;
							System.gc();
							this.setState(11);
							if (currentLevel == 4 && !falling && rightHintDone && firstMoveDone && leftHintDone) {
								countdownActive = true;
								isJumping = false;
							}
							if (currentLevel == 5 && isJumping) {
								super.stepAnimation(30, frameTime);
								log("UPDATE");
							}
							break;
						case 34:
							if (soundOff == 0) {
								soundOff = 1;
							} else {
								soundOff = 0;
							}
							break;
						case 35:
							if (vibrationOff == 0) {
								vibrationOff = 1;
							} else {
								vibrationOff = 0;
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
					cursorAnimating = true;
				} else if (actionPending && !cursorAnimating) {
					switch (this.selectedItem) {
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
					this.loadOrSaveProgress((byte) 1);
					this.quitApp(3);
				}

				if (backPressed) {
					this.setState(0);
				}
				break;
			case 20:
				if (confirmPressed) {
					if (!practiceMode) {
						// Quitting to the menu keeps the current level as the saved one, except in
						// practice.
						savedLevel = (byte) currentLevel;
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
					currentLevel = 1;
					this.setState(23);
					totalScore = 0;
					savedLevel = 0;
				}

				if (backPressed) {
					this.setState(6);
				}
				break;
			case 23: {
				this.moveSelection();
				if (confirmPressed) {
					// After the last stage (gameCompleted), the title screen leads to the ending
					// text instead of a story.
					if (gameCompleted) {
						this.setState(24);
						if (!practiceMode)
							savedLevel = 0;
					} else {
						this.setState(13);
					}
				}

				if (downPressed) {
					this.scrollLine++;
				}

				if (upPressed) {
					this.scrollLine--;
				}
			}
				break;
			case 24:
				this.scrollText();
				if (backPressed) {
					if (rightSoftKey != -1) {
						// On the final stage outside practice, back first shows the closing page
						// (storyPage 5) before the score screen.
						if (!practiceMode && currentLevel == 6) {
							storyPage = 5;
							counter = 0;
						} else {
							this.setState(9);
						}
					}
				}

				// Key 8 shows the whole page at once. canSkipText allows this once per page and is
				// re-armed when the next page starts typing.
				if (super.isKeyPressed((byte) 8) && canSkipText) {
					canSkipText = false;
					typedChars = message.length();
				}
				break;
			case 9:
				if (confirmPressed) {
					leftAlignText = false;
					retryCount = 0;
					if (practiceMode) {
						this.setState(0);
						return;
					}
					currentLevel++;
					if (currentLevel < 7) {
						if (highestLevel < currentLevel) {
							highestLevel = currentLevel;
						}
						savedLevel = (byte) currentLevel;
						this.loadOrSaveProgress((byte) 1);
						if (currentLevel == 3) {
							this.setState(14);
							return;
						}
						this.setState(23);
						return;
					}
					// currentLevel 7 means every stage is done. Recording highestLevel 7 unlocks
					// all six practice entries (lastItem 45).
					if (currentLevel == 7) {
						highestLevel = 7;
						this.loadOrSaveProgress((byte) 1);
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
					// Each retry costs 50 points in computeStageBonus.
					retryCount++;
					this.setState(14);
				}

				if (backPressed) {
					if (practiceMode) {
						this.setState(0);
					} else {
						// Giving up keeps the level as the saved one before the high-score check.
						savedLevel = (byte) currentLevel;
						if (qualifiesForHighScore()) {
							this.setState(21);
						} else {
							this.setState(0);
						}
					}
				}
				break;
			case 13:
				this.scrollText();
				if (this.rightSoftKey != -1) {
					if (backPressed) {
						scrollLine = 0;
						this.setState(14);
					}

					if (super.isKeyPressed((byte) 8) && canSkipText) {
						canSkipText = false;
						scrollLine = 0;
						typedChars = message.length();
					}
				}
		}
	}

	private boolean qualifiesForHighScore() {
		byte rank = -1;

		for (byte index = 0; index < highScoreValues.length; ++index) {
			// This is the same strictly-greater test as insertHighScore. With a lowest entry of
			// 1000, a total of exactly 1000 does not qualify.
			if (highScoreValues[index] < totalScore) {
				rank = index;
				break;
			}
		}

		return rank != -1;
	}
    private int hitBonus;
    private int mistakePenalty;
    private int introTimer;
    private String locationText;

    private String objectiveText;
    private static byte lineHeight = 30;
    private int loadProgress;
    
    private short menuTop = 0;
    private short firstItem = 0;
    private short lastItem = 0;
    private boolean lineWrapped = false;
    private String itemText = "";
    private static byte musicTrack;

    // Draws the screen for the current state
    private void paintScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        if (state != -3 && state != -1 && state != 13 && state != 12 && state != 14 && state != 24) {
            g.drawImage(backgroundImage3, 0, 0, 20);
        }
        if (largeFont == null) {
            largeFont = loadSprites(3072);
        }
        setFont(largeFont);
        switch (state) {
            case -3:
                // The bar grows 2 pixels per frame because loadProgress advances twice. From 100
                // to 140 the framed image shows, one step per frame, before the language menu.
                if (++loadProgress >= 100) {
                    g.drawImage(frameImage, 88, 60, 17);
                    if (loadProgress > 140) {
                        frameImage = null;
                        setState(15);
                    }
                } else {
                    g.drawImage(iconImage, 88, 27, 17);
                    g.setColor(0xffffff);
                    g.drawRect(38, 27 + iconImage.getHeight() + 10, 100, 8);
                    g.setColor(0xff0000);
                    g.fillRect(39, 27 + iconImage.getHeight() + 11, loadProgress, 7);
                    ++loadProgress;
                }
                break;
            case -1:
                g.drawImage(titleImage, 0, 0, 20);
                break;
            case 13:
                g.drawImage(backgroundImage3, 0, 0, 20);
                // Location and objective text show for the first 80 frames of the story screen,
                // then the pages type out.
                if (introTimer < 80) {
                    leftSoftKey = -1;
                    rightSoftKey = -1;
                    setFont(boldFont);
                    drawString(g, getText(53), 88, 60, 17);
                    drawString(g, getText(18), 88, 120, 17);
                    setFont(regularFont);
                    textLeftX = 5;
                    drawWrappedText(g, locationText, 161, textLeftX, 80);
                    drawWrappedText(g, objectiveText, 161, textLeftX, 140);
                    ++introTimer;
                    break;
                }
                leftSoftKey = -1;
                rightSoftKey = 14;
                setFont(regularFont);
                switch (currentLevel) {
                    case 1:
                        switch (storyPage) {
                            case 0:
                                setState(14);
                                break;
                            case 1:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(71);
                                drawTypedMessage(g, 2, (byte) 3);
                                break;
                            case 2:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(72);
                                drawTypedMessage(g, 0, (byte) 1);
                                break;
                        }
                        break;
                    case 2:
                        switch (storyPage) {
                            case 0:
                                setState(14);
                                break;
                            case 1:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(85);
                                drawTypedMessage(g, 2, (byte) 3);
                                break;
                            case 2:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(86);
                                drawTypedMessage(g, 3, (byte) 1);
                                break;
                            case 3:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(87);
                                drawTypedMessage(g, 0, (byte) 2);
                                break;
                        }
                        break;
                    case 4:
                        switch (storyPage) {
                            case 0:
                                setState(14);
                                break;
                            case 1:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(98);
                                drawTypedMessage(g, 2, (byte) 3);
                                break;
                            case 2:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(99);
                                drawTypedMessage(g, 0, (byte) 3);
                                break;
                        }
                        break;
                    case 5:
                        switch (storyPage) {
                            case 0:
                                setState(14);
                                break;
                            case 1:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(107);
                                drawTypedMessage(g, 2, (byte) 1);
                                break;
                            case 2:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(108);
                                drawTypedMessage(g, 3, (byte) 3);
                                break;
                            case 3:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(109);
                                drawTypedMessage(g, 4, (byte) 1);
                                break;
                            case 4:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(110);
                                drawTypedMessage(g, 5, (byte) 3);
                                break;
                            case 5:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(111);
                                drawTypedMessage(g, 0, (byte) 1);
                                break;
                        }
                        break;
                    case 6:
                        switch (storyPage) {
                            case 0:
                                setState(14);
                                break;
                            case 1:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(117);
                                drawTypedMessage(g, 2, (byte) 3);
                                break;
                            case 2:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(118);
                                drawTypedMessage(g, 3, (byte) 1);
                                break;
                            case 3:
                                if (typedChars < 1) {
                                    canSkipText = true;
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
                setFont(regularFont);
                if (currentLevel == 4 || currentLevel == 1 || currentLevel == 5) {
                    int yOffset = 0;
                    int[] keys = new int[]{46, 47, 48, 49, 50};
                    // values lines up with keys by index; its sixth value is not drawn here, and
                    // the total is drawn further down.
                    int[] values = new int[]{baseScore, livesBonus, 1000, retryPenalty, levelScore, totalScore};

                    int j = 0;
                    while (j < keys.length) {
                        String text = getText(keys[j]);
                        // Labels over 15 characters are split after the 15th and take two rows,
                        // with the value on the second. The extra row adds 15 to yOffset.
                        if (text.length() > 15) {
                            drawString(g, text.substring(0, 15), 9, 20 + yOffset + 0, 20);
                            drawString(g, text.substring(15, text.length()), 9, 35 + yOffset + 0, 20);
                            drawString(g, new StringBuffer(" : ").append(values[j]).toString(), 126, 35 + yOffset + 0, 20);
                            yOffset += 15;
                        } else {
                            drawString(g, text, 9, 20 + yOffset + 0, 20);
                            drawString(g, new StringBuffer(" : ").append(values[j]).toString(), 126, 20 + yOffset + 0, 20);
                        }
                        yOffset += 15;
                        ++j;
                    }
                } else {
                    int[] keys = new int[]{126, 48, 127, 49, 50};
                    int[] values = new int[]{hitBonus, 1000, mistakePenalty, retryPenalty, levelScore};
                    int yOffset = 0;
                    for (int i = 0; i < keys.length; ++i) {
                        String text = getText(keys[i]);
                        if (text.length() > 15) {
                            drawString(g, text.substring(0, 15), 9, 20 + yOffset + 0, 20);
                            drawString(g, text.substring(15, text.length()), 9, 35 + yOffset + 0, 20);
                            drawString(g, new StringBuffer(" : ").append(values[i]).toString(), 126, 35 + yOffset + 0, 20);
                            yOffset += 15;
                        } else {
                            drawString(g, text, 9, 20 + yOffset + 0, 20);
                            drawString(g, new StringBuffer(" : ").append(values[i]).toString(), 126, 20 + yOffset + 0, 20);
                        }
                        yOffset += 15;
                    }
                }
                if (!practiceMode) {
                    // A long total label is split after 11 characters.
                    if (getText(52).length() > 15) {
                        drawString(g, getText(52).substring(0, 11), 9, 160, 20);
                        drawString(g, getText(52).substring(11, getText(52).length()), 9, 175, 20);
                        drawString(g, new StringBuffer(" : ").append(totalScore).toString(), 106, 175, 20);
                    } else {
                        drawString(g, getText(52), 24, 160, 20);
                        drawString(g, new StringBuffer(" : ").append(totalScore).toString(), 116, 160, 20);
                    }
                }
                break;
            case 24:
                g.drawImage(backgroundImage3, 0, 0, 20);
                setFont(regularFont);
                switch (currentLevel) {
                    case 2:
                        switch (storyPage) {
                            case 0:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                setState(9);
                                leftAlignText = false;
                                break;
                            case 1:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(92);
                                drawTypedMessage(g, 2, (byte) 1);
                                break;
                            case 2:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(93);
                                drawTypedMessage(g, 0, (byte) 2);
                                break;
                        }
                        break;
                    case 3:
                        switch (storyPage) {
                            case 0:
                                setState(9);
                                leftAlignText = false;
                                break;
                            case 1:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(94);
                                drawTypedMessage(g, 0, (byte) 1);
                                break;
                        }
                        break;
                    case 6:
                        switch (storyPage) {
                            case 0:
                                setState(9);
                                leftAlignText = false;
                                break;
                            case 1:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(121);
                                drawTypedMessage(g, 2, (byte) 1);
                                break;
                            case 2:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(122);
                                drawTypedMessage(g, 3, (byte) 2);
                                break;
                            case 3:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(123);
                                drawTypedMessage(g, 4, (byte) 1);
                                break;
                            case 4:
                                if (typedChars < 1) {
                                    canSkipText = true;
                                }
                                message = getText(124);
                                if (practiceMode) {
                                    drawTypedMessage(g, 0, (byte) 3);
                                } else {
                                    drawTypedMessage(g, 5, (byte) 3);
                                }
                                counter = 0;
                                break;
                            case 5:
                                leftSoftKey = -1;
                                rightSoftKey = -1;
                                g.setColor(0);
                                g.fillRect(0, 0, 176, 220);
                                g.drawImage(backgroundImage3, 0, 0, 20);
                                setFont(largeFont);
                                drawString(g, getText(125), 88, 90, 17);
                                // The closing page stays for 100 frames; storyPage 0 then opens
                                // the score screen.
                                if (++counter > 100) {
                                    storyPage = 0;
                                    counter = 0;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 14:
                ++loadProgress;
                // The loading text stays 15 frames before play starts. musicTrack is chosen the
                // same way as in selectTrackFromMode.
                if (loadProgress > 15) {
                    switch (currentLevel) {
                        case 1:
                            musicTrack = 1;
                            break;
                        case 2:
                            musicTrack = 2;
                            break;
                        case 3:
                            musicTrack = 2;
                            break;
                        case 4:
                            musicTrack = 4;
                            break;
                        case 5:
                            musicTrack = 5;
                            break;
                        case 6:
                            musicTrack = 6;
                            break;
                    }
                    setState(11);
                }
                setFont(regularFont);
                drawString(g, new StringBuffer(String.valueOf(getText(128))).append("....").toString(), 88, 70, 17);
                break;
            case 1:
                drawString(g, getText(23), 88, 7, 17);
                setFont(regularFont);
                drawStringById(g, 63, 156, 13, 40);
                break;
            case 3:
                drawString(g, getText(27), 88, 7, 17);
                setFont(regularFont);
                drawStringById(g, 60, 156, 13, 40);
                break;
            case 4:
                drawString(g, getText(28), 88, 7, 17);
                setFont(regularFont);
                drawStringById(g, 61, 156, 11, 40);
                break;
            case 12:
                setFont(regularFont);
                drawString(g, getText(51), 88, 70, 17);
                break;
            case 19:
                if (getText(25).length() > 17) {
                    drawString(g, getText(25).substring(0, 13), 88, 7, 17);
                    drawString(g, getText(25).substring(13, getText(25).length()), 88, 22, 17);
                    this.lineWrapped = true;
                } else {
                    drawString(g, getText(25), 88, 7, 17);
                }
                // lineHeight is static and shared by all text drawing; this list sets 12 for its
                // rows.
                lineHeight = 12;
                setFont(regularFont);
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
                drawStringById(g, 57, 146, 10 - 5, menuTop - 20);
                break;
            case 22:
                drawStringById(g, 58, 146, 10 - 5, menuTop - 40);
                break;
            case 16:
                drawStringById(g, 62, 156, 10 - 5, menuTop - 20);
                break;
            case 17:
                drawStringById(g, 56, 146, 10 - 5, menuTop - 20);
                break;
            case 18:
                drawString(g, getText(24), 88, 7, 17);
                setFont(regularFont);
                drawStringById(g, 64, 156, 11, 40);
                break;
            case -2:
                drawStringById(g, 7, 156, 10 - 5, menuTop - 20);
                break;
        }
        if (state != 11) {
            drawSoftKeys(g);
        }
    }

    // Draws the menu items and the cursor next to the selected one
    private final void paintItems(Graphics g) {
        lineWrapped = false;
        int xOffset = 0;
        int cursorOffset = 0;
        int yOffset = 0;

        for (short index = this.firstItem; index <= this.lastItem; ++index) {
            int j = 27;
            if (state != 2 && state != 10) {
                // language is compared with ==, which holds only because it is always assigned
                // from string literals.
                if ((language == "ITALIAN" || language == "FRENCH") && state == 0) {
                    xOffset = -5;
                }
                if (getText(index).length() >= 17) {
                    if (this.lineWrapped) {
                        cursorOffset += 15;
                    }
                    // Labels of 17 or more characters are split into the first 12 characters and
                    // the rest from index 13. Character 12 is dropped, so it must be the space
                    // between the parts.
                    drawString(g, getText(index).substring(0, 12), 48 + xOffset, this.menuTop + (index - this.firstItem) * 22 + yOffset, 20);
                    yOffset += 18;
                    drawString(g, getText(index).substring(13, getText(index).length()), 48 + xOffset, this.menuTop + (index - this.firstItem) * 22 + yOffset, 20);
                    this.lineWrapped = true;
                } else {
                    drawString(g, getText(index), 48 + xOffset, this.menuTop + (index - this.firstItem) * 22 + yOffset, 20);
                }
            } else {
                j = state == 2 ? 10 : 20;
                if (index != 30 && index != 34) {
                    if (index != 31 && index != 35) {
                        this.itemText = getText(index);
                    } else if (this.language != "SPANISH" && this.language != "FRENCH") {
                        // Items 30/34 and 31/35 append the on/off text getText(54 + flag), padded
                        // with extra spaces in some languages.
                        this.itemText = new StringBuffer(String.valueOf(getText(index))).append(" ").append(getText(54 + vibrationOff)).toString();
                    } else {
                        this.itemText = new StringBuffer(String.valueOf(getText(index))).append("     ").append(getText(54 + vibrationOff)).toString();
                    }
                } else if (this.language == "SPANISH") {
                    this.itemText = new StringBuffer(String.valueOf(getText(index))).append("       ").append(getText(54 + soundOff)).toString();
                } else {
                    this.itemText = new StringBuffer(String.valueOf(getText(index))).append(" ").append(getText(54 + soundOff)).toString();
                }
                if (index == 32 && (this.language == "FRENCH" || this.language == "SPANISH")) {
                    if (this.lineWrapped) {
                        cursorOffset += 15;
                    }
                    // For item 32 in French and Spanish the text is cut at 7 and 21 into three
                    // rows, so it must be longer than 21 characters.
                    drawString(g, this.itemText.substring(0, 7), 38, this.menuTop + (index - this.firstItem) * 22 + yOffset, 20);
                    yOffset += 15;
                    drawString(g, this.itemText.substring(7, 21), 38, this.menuTop + (index - this.firstItem) * 22 + yOffset, 20);
                    yOffset += 15;
                    drawString(g, this.itemText.substring(21, this.itemText.length()), 38, this.menuTop + (index - this.firstItem) * 22 + yOffset, 20);
                    this.lineWrapped = true;
                } else if (this.itemText.length() >= 17) {
                    if (this.lineWrapped) {
                        cursorOffset += 15;
                    }
                    drawString(g, this.itemText.substring(0, 12), 38, this.menuTop + (index - this.firstItem) * 22 + yOffset, 20);
                    yOffset += 15;
                    drawString(g, this.itemText.substring(13, this.itemText.length()), 38, this.menuTop + (index - this.firstItem) * 22 + yOffset, 20);
                    this.lineWrapped = true;
                } else {
                    drawString(g, this.itemText, 38, this.menuTop + (index - this.firstItem) * 22 + yOffset, 20);
                }
            }
            if (index == this.selectedItem) {
                if (this.language == "ITALIAN" && state == 0) {
                    xOffset = -5;
                }
                if (this.lineWrapped) {
                    cursorOffset += 14;
                }
                if (this.cursorAnimating) {
                    drawAnimation(g, this.cursorSprites, 104, j + xOffset, this.menuTop + (index - this.firstItem) * 22 + 18 + cursorOffset, 0);
                } else {
                    this.cursorSprites[0].draw(g, j + xOffset, this.menuTop + (index - this.firstItem) * 22 + 18 + cursorOffset, 0);
                }
            }
        }
    }

    // Moves the menu selection down or up, wrapping around at the ends
    private void moveSelection() {
        boolean b = this.isKeyPressed((byte) 1);
        if (this.isKeyPressed((byte) 6)) {
            this.selectedItem = ((this.selectedItem < this.lastItem) ? ++this.selectedItem : this.firstItem);
        } else if (b) {
            this.selectedItem = ((this.selectedItem > this.firstItem) ? --this.selectedItem : this.lastItem);
        }
    }

    // Per-frame hook of the list menus; selection and confirm run in updateState.
    private void updateMenu() {
    }

    private void drawSoftKeys(Graphics g) {
        setFont(regularFont);
        if (this.leftSoftKey != -1) {
            switch (this.leftSoftKey) {
                case 0:
                case 8:
                case 16:
                    this.softKeySprites[2].draw(g, 2, 201, 0);
                    break;
            }
        }
        if (this.rightSoftKey != -1) {
            switch (this.rightSoftKey) {
                case 1:
                case 14:
                    this.softKeySprites[1].draw(g, 158, 201, 0);
                    break;
                case 9:
                case 10:
                    this.softKeySprites[0].draw(g, 158, 201, 0);
                    break;
                case 11:
                    this.softKeySprites[3].draw(g, 158, 201, 0);
                    break;
            }
        }
    }

    private void drawLabel(Graphics g, String s, int wrapWidth, int visibleLines, int textTop, int fontKind) {
        if (fontKind == 1) {
            setFont(this.boldFont);
        } else if (fontKind == 4) {
            setFont(this.regularFont);
        }
        drawWrappedText(g, s, wrapWidth, visibleLines, textTop);
    }

    private void drawStringById(Graphics g, int textId, int wrapWidth, int visibleLines, int textTop) {
        drawWrappedText(g, getText(textId), wrapWidth, visibleLines, textTop);
    }
   private byte mapTileHeight;
   public boolean obstaclesActive;
   private int hurtTicks;
   private static short[][] switchTiles;
   private static short[][] slopeAltTiles;
   private static short[][] slopeMirrorAltTiles;
   private static short[][] downObjects;
   private static short[][] bigEnemies;
   private static short[][] leftObjects;
   private static short[][] rightObjects;
   private static short[][] triggers;
   private static short[][] traps;
   private boolean messageVisible = false;
   private boolean tutorialMessageVisible = false;
   private byte steerDir;
   private boolean endReached;
   private boolean levelFailed;
   private boolean fellInGap;
   private boolean secondNoticeDone;
   private byte mapTileWidth;
   private short mapRowCount;
   private short mapColumnCount;
   private boolean checkpointSaved;

   private void drawWrappedText(Graphics graphics, String text, int maxWidth, int maxLines, int top) {
      if (this.largeFont == this.fontInUse) {
         lineHeight = 22;
      } else {
         lineHeight = 12;
      }

      // After the decrement, maxLines is the offset of the last visible row from scrollLine. A
      // request for 3 lines draws rows scrollLine to scrollLine + 2.
      --maxLines;
      int lastLine = -1;
      char[] chars = text.toCharArray();
      int length = text.length();
      // The break table assumes each line holds at least maxWidth / 7 characters, plus 50 spare
      // slots. For example, 300 characters at width 156 give 300 * 7 / 156 + 50 = 63 slots.
      // breaks[0] is a -1 sentinel, so line k runs from breaks[k] + 1 to breaks[k + 1], and
      // lineWidths needs one slot fewer.
      int[] breaks = new int[length * 7 / maxWidth + 50];
      int[] lineWidths = new int[breaks.length - 1];
      breaks[0] = -1;
      this.resetTextState();
      int wordWidth = 0;

      // Wrap words into lines no wider than maxWidth; '^' forces a line break.
      for(int index = 0; index < length; ++index) {
         int glyphWidth = super.charWidth(chars[index]);
         if (chars[index] != ' ' && chars[index] != '^') {
            wordWidth += glyphWidth;
         }

         // A word ends at a space, a '^' or the last character. glyphWidth here is the width of
         // the separator that joins the word to the current line.
         if (index == length - 1 || chars[index] == ' ' || chars[index] == '^') {
            // A word starts a new line when it is the first word, or when line width plus
            // separator plus word would exceed maxWidth. A single word wider than maxWidth still
            // gets its own line and is never split.
            if (lastLine == -1 || lineWidths[lastLine] + wordWidth + glyphWidth > maxWidth) {
               ++lastLine;
            } else {
               lineWidths[lastLine] += glyphWidth;
            }

            lineWidths[lastLine] += wordWidth;
            // breaks[k + 1] holds the index of the separator that ends line k; the substring below
            // starts one past it, so the separator is skipped. At the end of the text it is the
            // length itself, so the last character is kept.
            breaks[lastLine + 1] = index == length - 1 ? index + 1 : index;
            wordWidth = 0;
            // A '^' ends the line even when the next word would fit. The '^' itself is the skipped
            // separator, so it is never drawn.
            if (chars[index] == '^') {
               chars[index] = ' ';
               ++lastLine;
            }
         }
      }

      StringBuffer line = new StringBuffer(0);
      if (this.scrollLine < 0) {
         this.scrollLine = 0;
      }

      // When the text has more rows than fit, scrollLine is clamped to 0..lastLine - maxLines. For
      // example, 8 rows (lastLine 7) in 3 visible rows (maxLines 2) allow scrollLine 0 to 5. Text
      // that fits always starts at row 0.
      if (lastLine > maxLines) {
         if (this.scrollLine >= lastLine - maxLines) {
            this.scrollLine = lastLine - maxLines;
         }
      } else {
         this.scrollLine = 0;
      }

      for(int row = this.scrollLine; row <= this.scrollLine + maxLines; ++row) {
         if (row < lastLine + 1 && row > -1) {
            line.setLength(0);
            line.insert(0, text.substring(breaks[row] + 1, breaks[row + 1]));
            if (line.length() > 0) {
               // The font is reset on every row so that a '~' row does not carry the bold font
               // into the rows after it.
               if (this.largeFont != this.fontInUse) {
                  super.setFont(this.regularFont);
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

               if (state == 3) {
                  // In state 3 every non-empty row must be at least two characters long, because
                  // charAt(1) is read without a length check. A '#' there is replaced by the
                  // MIDlet-Version property of the application descriptor.
                  if (line.charAt(1) == '#') {
                     line.deleteCharAt(1).append(super.midlet.getAppProperty("MIDlet-Version"));
                  }
               }

               // Using the Graphics anchor values, 20 is TOP|LEFT at textLeftX and 17 is
               // TOP|HCENTER at x 88, the middle of the 176-pixel screen.
               if (state == 13 && this.introTimer > 0 || this.leftAlignText) {
                  super.drawString(graphics, line, this.textLeftX, top + (row - this.scrollLine) * lineHeight, 20);
               } else {
                  super.drawString(graphics, line, 88, top + (row - this.scrollLine) * lineHeight, 17);
               }
            }
         }
      }

      // Scroll arrows appear only for overflowing text: one while rows remain below, one while
      // scrolled away from the top. messageVisible moves the arrows up to y 125 and is cleared by
      // the first arrow drawn, so a caller must set it again on every frame it wants this.
      if (lastLine > maxLines) {
         graphics.setClip(0, 0, 176, 220);
         graphics.setColor(16777215);
         int arrowY;
         if (this.scrollLine < lastLine - maxLines) {
            arrowY = 185;
            if (this.messageVisible) {
               arrowY = 125;
               this.messageVisible = false;
            }

            this.softKeySprites[4].draw(graphics, 88, arrowY, 0);
         }

         if (this.scrollLine > 0) {
            arrowY = 185;
            if (this.messageVisible) {
               arrowY = 125;
               this.messageVisible = false;
            }

            this.softKeySprites[5].draw(graphics, 88, arrowY, 0);
         }
      }

   }

   // Measuring starts from the regular font unless the large font is current.
   private void resetTextState() {
      if (this.largeFont != this.fontInUse) {
         super.setFont(this.regularFont);
      }
   }

   /**
    * Events 1 and 2 both stop the music and pause a running game.
    */
   public final void handleAppEvent(int event) {
      if (event == 1) {
         this.stopMusic();
         if (state == 11) {
            this.setState(10);
         }
      } else if (event == 2) {
         this.stopMusic();
         if (state == 11) {
            this.setState(10);
         }
      } else if (event == 3) {
         this.quitApp(3);
      }

   }

   // Event 3 (the MIDlet is destroyed) ends the application.
   private void quitApp(int appEvent) {
      if (appEvent == 3) {
         this.stopMusic();
         super.stop();
         super.midlet.notifyDestroyed();
      }
   }

   private void scrollText() {
      boolean up = super.isKeyPressed((byte)1);
      boolean down = super.isKeyPressed((byte)6);
      if (up) {
         --this.scrollLine;
      } else if (down) {
         ++this.scrollLine;
      }

   }

   private void updateGame() {
      // While levelOver, debugMode or helpOpen is set, input is cleared so the stage ignores it.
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
      if (this.currentLevel == 2 || this.currentLevel == 3 || this.currentLevel == 6) {
         boolean handled = false;
         if (fire) {
            if (this.currentLevel == 2 && traps[0][3] == 2 && tutorialFlags[3] == 1) {
               tutorialFlags[3] = 2;
            }

            this.scrollLine = 0;
         }

         if (up || down) {
            if (this.tutorialMessageVisible) {
               this.tutorialMessageVisible = false;
               this.scrollText();
            }
         }

         // Any key pressed while an object is only near (state 1) is a premature press: a mistake,
         // a vibration and state 4. The matching key on an active object (state 2) is a good move.
         // The lists are checked in the order triggers, down, left, right, and the first hit ends
         // the search.
         if (left || right || up || down || fire) {
            for(int row = 0; row < triggers.length; ++row) {
               if ((left || right || up || down || fire) && triggers[row][3] == 1) {
                  // In level 2 a premature press is ignored until the prompt for that kind of
                  // object has been reached (flag no longer 0).
                  if (this.currentLevel == 2 && tutorialFlags[2] == 0) {
                     break;
                  }

                  triggers[row][3] = 4;
                  this.vibrateIfEnabled(300);
                  if (row == 0) {
                     if (this.currentLevel == 2) {
                        // These two tiles are moved 100 pixels up, so the rail probes no longer
                        // meet them at their old place. A missed trigger does the same.
                        flatAltTiles[0][1] -= 100;
                        flatAltTiles[1][1] -= 100;
                     } else {
                        slopeMirrorAltTiles[0][1] -= 100;
                        slopeMirrorAltTiles[1][1] -= 100;
                     }
                  }

                  if (row == 1) {
                     flatAltTiles[2][1] -= 100;
                     flatAltTiles[3][1] -= 100;
                  }

                  if (row == 2) {
                     flatAltTiles[4][1] -= 100;
                     flatAltTiles[5][1] -= 100;
                  }

                  if (row == 3) {
                     flatAltTiles[6][1] -= 100;
                     flatAltTiles[7][1] -= 100;
                  }

                  if (row == 4) {
                     flatAltTiles[8][1] -= 100;
                     flatAltTiles[9][1] -= 100;
                  }

                  ++this.mistakeCount;
                  handled = true;
                  break;
               }

               // Fire on an active trigger opens its switch (column 2 = 5), lowers a different
               // pair of tiles and counts as a good move.
               if (fire && triggers[row][3] == 2) {
                  if (this.currentLevel == 2 && tutorialFlags[2] == 1) {
                     tutorialFlags[2] = 2;
                  }

                  this.scrollLine = 0;
                  triggers[row][3] = 5;
                  if (row == 0) {
                     switchTiles[row][2] = 5;
                     if (this.currentLevel == 2) {
                        slopeAltTiles[0][1] -= 100;
                        slopeAltTiles[1][1] -= 100;
                     } else {
                        flatAltTiles[0][1] -= 100;
                        flatAltTiles[1][1] -= 100;
                     }
                  }

                  if (row == 1) {
                     switchTiles[row][2] = 5;
                     if (this.currentLevel == 2) {
                        slopeMirrorAltTiles[2][1] -= 100;
                        slopeMirrorAltTiles[3][1] -= 100;
                     } else {
                        slopeAltTiles[2][1] -= 100;
                        slopeAltTiles[3][1] -= 100;
                     }
                  }

                  if (row == 2) {
                     switchTiles[row][2] = 5;
                     slopeAltTiles[4][1] -= 100;
                     slopeAltTiles[5][1] -= 100;
                  }

                  if (row == 3) {
                     switchTiles[row][2] = 5;
                     slopeAltTiles[6][1] -= 100;
                     slopeAltTiles[7][1] -= 100;
                  }

                  if (row == 4) {
                     switchTiles[row][2] = 5;
                     slopeMirrorAltTiles[8][1] -= 100;
                     slopeMirrorAltTiles[9][1] -= 100;
                  }

                  ++this.goodMoveCount;
                  handled = true;
                  break;
               }
            }

            int slot;
            if (!handled) {
               for(slot = 0; slot < downObjects.length; ++slot) {
                  if ((left || right || up || down || fire) && downObjects[slot][3] == 1) {
                     downObjects[slot][3] = 4;
                     this.vibrateIfEnabled(300);
                     ++this.mistakeCount;
                     ++this.moveInterval;
                     // Mistakes make the cart one step slower and good moves one step faster,
                     // always within minMoveInterval..maxMoveInterval.
                     if (this.moveInterval >= this.maxMoveInterval) {
                        this.moveInterval = this.maxMoveInterval;
                     }

                     this.bonusPoints += 8;
                     handled = true;
                     break;
                  }

                  if (down && downObjects[slot][3] == 2) {
                     downObjects[slot][3] = 5;
                     ++this.goodMoveCount;
                     --this.moveInterval;
                     if (this.moveInterval <= this.minMoveInterval) {
                        this.moveInterval = this.minMoveInterval;
                     }

                     handled = true;
                     break;
                  }
               }
            }

            if (!handled) {
               for(slot = 0; slot < leftObjects.length; ++slot) {
                  if ((left || right || up || down || fire) && leftObjects[slot][3] == 1) {
                     if (this.currentLevel == 2 && tutorialFlags[0] == 0) {
                        break;
                     }

                     leftObjects[slot][3] = 4;
                     this.vibrateIfEnabled(300);
                     ++this.mistakeCount;
                     ++this.moveInterval;
                     if (this.moveInterval >= this.maxMoveInterval) {
                        this.moveInterval = this.maxMoveInterval;
                     }

                     this.bonusPoints += 8;
                     handled = true;
                     break;
                  }

                  if (left && leftObjects[slot][3] == 2) {
                     if (this.currentLevel == 2 && tutorialFlags[0] == 1) {
                        tutorialFlags[0] = 2;
                     }

                     this.scrollLine = 0;
                     leftObjects[slot][3] = 5;
                     ++this.goodMoveCount;
                     --this.moveInterval;
                     if (this.moveInterval <= this.minMoveInterval) {
                        this.moveInterval = this.minMoveInterval;
                     }

                     handled = true;
                     break;
                  }
               }
            }

            if (!handled) {
               for(slot = 0; slot < rightObjects.length; ++slot) {
                  if ((left || right || up || down || fire) && rightObjects[slot][3] == 1) {
                     if (this.currentLevel == 2 && tutorialFlags[1] == 0) {
                        break;
                     }

                     rightObjects[slot][3] = 4;
                     this.vibrateIfEnabled(300);
                     ++this.mistakeCount;
                     ++this.moveInterval;
                     if (this.moveInterval >= this.maxMoveInterval) {
                        this.moveInterval = this.maxMoveInterval;
                     }

                     this.bonusPoints += 8;
                     break;
                  }

                  if (right && rightObjects[slot][3] == 2) {
                     if (this.currentLevel == 2 && tutorialFlags[1] == 1) {
                        tutorialFlags[1] = 2;
                     }

                     this.scrollLine = 0;
                     rightObjects[slot][3] = 5;
                     ++this.goodMoveCount;
                     --this.moveInterval;
                     if (this.moveInterval <= this.minMoveInterval) {
                        this.moveInterval = this.minMoveInterval;
                     }
                     break;
                  }
               }
            }
         }

         super.clearInput();
      }

      if (this.currentLevel == 1) {
         // Fire starts a jump only below distance 3440 (3520 - 80) and after the third hint. At
         // introTicks 120 (3 * introLength) the first press plays the start pose instead.
         if (this.distance < (screenHeight << 4) - 80 && fire && thirdHintReached && !this.isJumping && !outOfLives && !hurt && !checkpointSaved) {
            hurt = false;
            super.clearInput();
            finalPhase = true;
            if (enemyY[0] < -40 && enemyStarted && this.distance < (screenHeight << 4) - (screenHeight << 1)) {
               enemyWarningDone = true;
            }

            if (introTicks == 3 * this.introLength) {
               super.startAnimation(10, 18435, 0);
               ++introTicks;
            } else {
               super.startAnimation(10, 18435, 1);
               this.isJumping = true;
            }
         }

         if (this.distance < screenHeight << 4) {
            // Each left or right press moves the player 6 pixels; it stops once x reaches 60 or
            // 146. The two directions are unlocked by the first and second hints.
            if (left && firstHintReached && this.playerX > 60 && !outOfLives && !hurt && !this.isJumping && introTicks > this.introLength >> 1 && !isRespawning) {
               if (!advancing && (!secondHintReached || thirdHintReached || introTicks <= 3 * this.introLength >> 1 || !secondHintPending)) {
                  travelSpeed = 5;
               }

               if (introTicks != (3 * this.introLength >> 1) + 1) {
                  advancing = true;
               }

               firstHintPending = false;
               this.playerX -= 6;
               if (enemyY[0] < -40 && enemyStarted && this.distance < (screenHeight << 4) - (screenHeight << 1)) {
                  enemyWarningDone = true;
               }

               if (this.phaseTicks >= this.phaseLength * 2) {
                  secondHintReached = true;
               }
            }

            if (right && secondHintReached && this.playerX < 146 && !outOfLives && !hurt && !this.isJumping && introTicks > 3 * (this.introLength >> 1) && !falling) {
               if (!advancing) {
                  travelSpeed = 5;
               }

               advancing = true;
               secondHintPending = false;
               if (enemyY[0] < -40 && enemyStarted && this.distance < (screenHeight << 4) - (screenHeight << 1)) {
                  enemyWarningDone = true;
               }

               this.playerX += 6;
               if (this.phaseTicks >= this.phaseLength * 3) {
                  thirdHintReached = true;
               }
            }
         }

         // Without a hit, every 100 frames of the final phase add 1 to speedBonus, up to 2. A hit
         // removes 2 when it is above 1.
         if (!hurt && finalPhase) {
            ++this.speedUpTicks;
            if (this.speedUpTicks == 100) {
               if (speedBonus < 2) {
                  ++speedBonus;
               }

               this.speedUpTicks = 0;
            }
         }

         if (finalPhase && this.distance <= screenHeight << 4) {
            if (enemyWarningDone && this.distance < (screenHeight << 4) - (screenHeight >> 1)) {
               this.updateEnemy();
               if (!outOfLives && enemyStarted && !this.isJumping && this.obstaclesActive) {
                  this.checkEnemyHit(enemyIndex);
               }
            }

            if (enemyWarningDone || enemyY[0] >= -40 || !enemyStarted || this.distance >= (screenHeight << 4) - (screenHeight << 1)) {
               this.updateObstacles();
               if (this.distance >= (screenHeight << 4) - screenHeight) {
                  this.obstaclesActive = false;
               }
            }

            if (!outOfLives && !levelOver && !this.isJumping && finalPhase) {
               this.checkObstacleHits();
            }

            if (enemyWarningDone) {
               this.updateCoins();
            }

            if (!outOfLives && !levelOver && !this.isJumping && finalPhase) {
               this.checkObstacleHits();
            }

            if (!outOfLives && !levelOver && !this.isJumping && this.distance < screenHeight << 4) {
               this.collectCoins();
            }
         }

         if (outOfLives && gameOverCued) {
            super.startAnimation(10, 18435, 3);
            gameOverCued = false;
            this.vibrateIfEnabled(800);
         }
      }

      if (this.currentLevel == 2) {
         this.board.setView(this.scrollX, this.scrollY);
      }

      if (this.currentLevel == 4) {
         this.ropeSwinging = true;
         if (!this.acceptInput) {
            return;
         }

         if (this.isSelectPressed() && !this.hazardHintDone) {
            this.hazardHintDone = true;
            this.isJumping = true;
         }

         if (this.isSelectPressed() && !this.firstMoveDone && !this.isJumping && !this.launching) {
            this.launching = true;
            this.firstMoveDone = true;
            this.hazardPlatformPending = true;
         }

         // During the jump, left and right shift all platforms 9 pixels and stop the rope's own
         // swing. The first press of each only dismisses its hint.
         if (left) {
            if (!this.leftHintDone && !this.isJumping) {
               this.leftHintDone = true;
               this.isJumping = true;
            } else if (this.isJumping) {
               switch(this.swingDirection) {
               case 2:
                  this.ropeX += 10;
                  break;
               case 3:
                  this.ropeX += 20;
                  break;
               }

               this.ropeSwinging = false;
               this.firstMoveDone = true;

               for(int index = 0; index < this.platformCount; ++index) {
                  this.platformX[index] += 9;
               }
            }
         }

         if (right) {
            if (!this.rightHintDone && !this.isJumping) {
               this.rightHintDone = true;
               this.isJumping = true;
            } else if (this.isJumping) {
               switch(this.swingDirection) {
               case 1:
                  this.ropeX -= 20;
                  break;
               case 2:
                  this.ropeX -= 10;
               }

               this.ropeSwinging = false;
               this.firstMoveDone = true;

               for(int index = 0; index < this.platformCount; ++index) {
                  this.platformX[index] -= 9;
               }
            }
         }
      }

      if (this.currentLevel == 5) {
         if (this.fellInGap) {
            if (this.alertShown) {
               super.startAnimation(30, 6145, 3);
            }

            this.levelFailed = true;
            this.alertShown = false;
            travelSpeed = 0;
         }

         // mapRowCount * mapTileHeight - (220 + travelSpeed) is the last scroll position that
         // keeps the 220-pixel view on the map. Steering, jumping and the off-track push work only
         // more than 380 pixels (220 + 160) before it. The limit shifts with travelSpeed.
         if (this.scrollY < this.mapRowCount * this.mapTileHeight - (220 + travelSpeed) - 220 - 160 && !this.fellInGap && !hurt && !this.isJumping && this.isOffTrack()) {
            // Off track while steering, the vehicle is pushed 8 pixels back toward x 88. That
            // direction stays locked until it is back on track.
            if (this.vehicleTile > -1 && this.vehicleTile < 600 && (this.steerDir == 1 || this.steerDir == -1)) {
               if (this.vehicleX < 88) {
                  this.vehicleX += 8;
               } else {
                  this.vehicleX -= 8;
               }

               this.canSteerLeft = false;
            }

            if (this.vehicleTile > -1 && this.vehicleTile < 600 && (this.steerDir == 2 || this.steerDir == -1)) {
               if (this.vehicleX >= 88) {
                  this.vehicleX -= 8;
               } else {
                  this.vehicleX += 8;
               }

               this.canSteerRight = false;
            }
         }

         if (!this.isJumping && !this.levelFailed && !hurt) {
            this.checkTorchHits();
            this.scrollBackground();
            this.checkCrystalHits();
            this.checkChainHits();
            this.checkBushHits();
            this.checkFireballHits();
            this.checkGaps();
         }

         // With all lives gone, the guard is moved to at least 100 pixels above the vehicle,
         // travel stops and the stage fails.
         if (this.livesLost >= maxLives) {
            while(this.vehicleY - this.guardY < 100) {
               this.guardY -= 10;
            }

            travelSpeed = 0;
            this.levelFailed = true;
         }

         if (this.scrollY <= this.mapRowCount * this.mapTileHeight - (220 + travelSpeed)) {
            // In the last 380 pixels the vehicle drifts down and to one side by itself. From 220
            // before the end the guard closes in, at 40 before its end animation starts once, and
            // at 10 before travel stops.
            if (this.scrollY >= this.mapRowCount * this.mapTileHeight - (220 + travelSpeed) - 220 - 160 && this.scrollY < this.mapRowCount * this.mapTileHeight - (220 + travelSpeed)) {
               if (this.vehicleX > 0 && this.vehicleX < 166 && this.vehicleY < 220) {
                  ++this.vehicleY;
                  if (this.vehicleX < 108) {
                     this.vehicleX -= 2;
                     ++this.guardX;
                  } else {
                     this.vehicleX += 8;
                     this.scrollX += 8;
                     this.guardX -= 2;
                  }
               } else {
                  this.vehicleY += 2;
               }
            }

            if (this.scrollY >= this.mapRowCount * this.mapTileHeight - (220 + travelSpeed) - 220 && this.scrollY < this.mapRowCount * this.mapTileHeight - (220 + travelSpeed) && !this.endReached) {
               ++this.guardY;
            }

            if (this.scrollY >= this.mapRowCount * this.mapTileHeight - (220 + travelSpeed) - 40 && !this.cutsceneActive) {
               super.startAnimation(31, 6144, 1);
               this.cutsceneActive = true;
            }

            if (this.scrollY >= this.mapRowCount * this.mapTileHeight - (220 + travelSpeed) - 10) {
               this.endReached = true;
               travelSpeed = 0;
            }
         }

         if (this.endReached) {
            // The stage counts as done once counter exceeds 25, i.e. 27 frames after the end is
            // reached.
            if (this.counter > 25) {
               this.levelDone = true;
            } else {
               ++this.counter;
            }
         }

         if (this.levelFailed) {
            this.exitFading = true;
            if (!gameOverCued && !this.fellInGap) {
               super.startAnimation(30, 6145, 6);
               gameOverCued = true;
               this.vibrateIfEnabled(800);
            }
         } else {
            // A jump ends at frame 7 of animation 30. Landing over a gap then counts as falling
            // in.
            if (this.isJumping && super.getAnimFrame(30) == 7) {
               this.checkGaps();
               if (!this.fellInGap) {
                  super.startAnimation(30, 6145, 0);
               }

               this.isJumping = false;
            }

            // A hit lasts 20 frames; meanwhile the vehicle is drawn only on frames where hurtTicks
            // % 3 is not 0.
            if (hurt) {
               if (this.hurtTicks < 20) {
                  ++this.hurtTicks;
               } else {
                  this.hurtTicks = 0;
                  hurt = false;
                  super.startAnimation(30, 6145, 0);
               }
            }
         }

         if (this.scrollY < this.mapRowCount * this.mapTileHeight - (220 + travelSpeed) - 220 - 160) {
            // Jumping is allowed only from scroll 360 on, where the second notice appears. The
            // first jump also sets the speed to 6.
            if (fire && !this.isJumping && !hurt && !this.levelFailed && this.scrollY >= 360) {
               this.isJumping = true;
               enemyStarted = true;
               finalPhase = true;
               super.startAnimation(30, 6145, 1);
               this.steerDir = 0;
               if (!this.secondNoticeDone) {
                  travelSpeed = 6;
               }

               this.secondNoticeDone = true;
               super.clearInput();
            }

            // Steering moves the view 4 pixels, within 40 and mapColumnCount * tileWidth - 256.
            // The vehicle itself moves only while the opposite side is unlocked. The first steer
            // ends the first notice and sets the speed to 6.
            if (left && !this.isJumping && !hurt && !this.levelFailed && this.canSteerLeft && this.canSteer) {
               if (!this.firstNoticeDone) {
                  travelSpeed = 6;
               }

               this.firstNoticeDone = true;
               if (this.scrollX > 40) {
                  this.scrollX -= 4;
               }

               if (this.vehicleX >= 0 && this.canSteerRight) {
                  this.vehicleX -= 4;
               }

               this.steerDir = 1;
               this.shiftGuard(2);
            }

            if (right && !this.isJumping && !hurt && !this.levelFailed && this.canSteerRight && this.canSteer) {
               if (!this.firstNoticeDone) {
                  travelSpeed = 6;
               }

               this.firstNoticeDone = true;
               if (this.scrollX < this.mapColumnCount * mapTileWidth - 256) {
                  this.scrollX += 4;
               }

               if (this.vehicleX <= 146 && this.canSteerLeft) {
                  this.vehicleX += 4;
               }

               this.steerDir = 2;
               this.shiftGuard(-2);
            }
         }

         if (!left && !right && this.scrollY < this.mapRowCount * this.mapTileHeight - (220 + travelSpeed) - 220 - 160) {
            this.settleGuard();
         }

         // steerDir -1 means no key is held, which lets the off-track push act from either side.
         if (!left && !right && !fire) {
            this.steerDir = -1;
         }

         if (this.scrollY < this.mapRowCount * this.mapTileHeight - (220 + travelSpeed) - 220 - 160 && !this.isOffTrack()) {
            this.canSteerLeft = true;
            this.canSteerRight = true;
         }
      }

      // Up and down scroll any wrapped message the stage drew this frame.
      this.scrollText();
   }

   /**
    * Tile sizes are stored as bytes, so they must stay below 128.
    */
   public final void setTileSet(int tileSet, int tileWidth, int tileHeight) {
      this.mapTileSet = tileSet;
      mapTileWidth = (byte)tileWidth;
      this.mapTileHeight = (byte)tileHeight;
   }

   /**
    * The view is 176 x 220, the screen size used throughout. The map size is kept for level 5's
    * end position.
    */
   public final void initBoard(int columns, int rows) {
      this.board = MapLayer.create(176, 220);
      this.board.load(columns, rows, super.getTileSet(this.mapTileSet), mapTileWidth, this.mapTileHeight);
      this.mapColumnCount = (short)columns;
      this.mapRowCount = (short)rows;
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
	private static short[][] hotspotAreas;
	private static short entryIndex = 0;
	private static short[][] openDoorPositions;
	private static short[][] closedDoorPositions;
	private int[] bigCoinRise;
	private int[] midCoinRise;
	private int[] gemRise;
	private Sprite fireballSprite;
	private Sprite bushSprite;
	private Sprite chainSprite;
	private Sprite crystalSprite;
	private Sprite[] fireballSprites;
	private Sprite[] bushSprites;
	private Sprite[] chainSprites;
	private Sprite[] crystalSprites;
	// Allocates the storage for entry type entryType, sized for entryCount entries, and resets its counters.
	public final void allocate(int entryType, int entryCount)	{
		// entryIndex is shared across types and allocate resets it. A type's entries must
		// therefore all be added before the next type is allocated. Types 27 to 32 keep their own
		// counters and leave entryIndex alone.
		switch(entryType) {
		case  0: flatTiles = new short[entryCount][2]; entryIndex = 0; flatCount = 0; flatXs = new int[entryCount]; flatYs = new int[entryCount]; break;
		case  1: downObjects = new short[entryCount][4]; entryIndex = 0; bigCoinCount = 0; bigCoinXs = new int[entryCount]; bigCoinYs = new int[entryCount]; bigCoinActive = new boolean[entryCount]; bigCoinRise = new int[entryCount]; bigCoinCapacity = entryCount; break;
		case  2: traps = new short[entryCount][4]; entryIndex = 0; smallCoinCount = 0; smallCoinXs = new int[entryCount]; smallCoinYs = new int[entryCount]; smallCoinActive = new boolean[entryCount]; coinRise = new int[entryCount]; smallCoinCapacity = entryCount; break;
		case  3: bigEnemies = new short[entryCount][4]; entryIndex = 0; midCoinCount = 0; midCoinXs = new int[entryCount]; midCoinYs = new int[entryCount]; midCoinActive = new boolean[entryCount]; midCoinRise = new int[entryCount]; midCoinCapacity = entryCount; break;
		case  4: leftObjects = new short[entryCount][4]; entryIndex = 0; leftIconXs = new int[entryCount]; leftIconYs = new int[entryCount]; leftIconCapacity = entryCount; break;
		case  5: rightObjects = new short[entryCount][4]; entryIndex = 0; rightIconXs = new int[entryCount]; rightIconYs = new int[entryCount]; rightIconCapacity = entryCount; break;
		case  6: triggers = new short[entryCount][4]; entryIndex = 0; fireIconXs = new int[entryCount]; fireIconYs = new int[entryCount]; fireIconCapacity = entryCount; break;
		case  7: blockerTiles = new short[entryCount][3]; entryIndex = 0; gemCount = 0; gemXs = new int[entryCount]; gemYs = new int[entryCount]; gemActive = new boolean[entryCount]; gemRise = new int[entryCount]; gemCapacity = entryCount; break;
		case  8: bumpTiles = new short[entryCount][2]; entryIndex = 0; break;
		case  9: dropTiles = new short[entryCount][2]; entryIndex = 0; break;
		case 10: slopeTiles = new short[entryCount][2]; entryIndex = 0; break;
		case 11: rampTiles = new short[entryCount][2]; entryIndex = 0; gapCount = 0; gapXs = new int[entryCount]; gapYs = new int[entryCount]; gapCapacity = entryCount; break;
		case 12: steepTiles = new short[entryCount][2]; entryIndex = 0; steepCount = 0; steepXs = new int[entryCount]; steepYs = new int[entryCount]; break;
		case 13: castleDoors = new short[entryCount][2]; entryIndex = 0; break;
		case 14: switchTiles = new short[entryCount][4]; entryIndex = 0; break;
		case 15: slopeMirrorTiles = new short[entryCount][2]; entryIndex = 0; break;
		case 16: rampMirrorTiles = new short[entryCount][2]; entryIndex = 0; break;
		case 17: steepMirrorTiles = new short[entryCount][2]; entryIndex = 0; break;
		case 18: slopeAltTiles = new short[entryCount][2]; entryIndex = 0; break;
		case 19: slopeMirrorAltTiles = new short[entryCount][2]; entryIndex = 0; break;
		case 20: flatAltTiles = new short[entryCount][2]; entryIndex = 0; break;
		case 21: openGatePositions = new short[entryCount][2]; entryIndex = 0; break;
		case 22: closedGatePositions = new short[entryCount][2]; entryIndex = 0; break;
		case 23: openDoorPositions = new short[entryCount][2]; entryIndex = 0; break;
		case 24: closedDoorPositions = new short[entryCount][2]; entryIndex = 0; break;
		case 25: hotspots = new short[entryCount][3]; entryIndex = 0; break;
		case 26: hotspotAreas = new short[entryCount][3]; entryIndex = 0; break;
		case 27: torchSprites = loadSprites(6146); torchXs = new int[entryCount]; torchYs = new int[entryCount]; torchCapacity = entryCount; break;
		case 28: fireballSprites = loadSprites(6149); fireballXs = new int[entryCount]; fireballYs = new int[entryCount]; fireballCapacity = entryCount; break;
		case 29: bushSprites = loadSprites(6150); bushXs = new int[entryCount]; bushYs = new int[entryCount]; bushCapacity = entryCount; break;
		case 30: chainSprites = loadSprites(6151); chainXs = new int[entryCount]; chainYs = new int[entryCount]; chainCapacity = entryCount; break;
		case 31: crystalSprites = loadSprites(6152); crystalXs = new int[entryCount]; crystalYs = new int[entryCount]; crystalCapacity = entryCount; break;
		case 32: beamSprites = loadSprites(6153); beamXs = new int[entryCount]; beamYs = new int[entryCount]; beamCapacity = entryCount; break;
		default: break;
		}
	}
	// Stores one entry of type entryType at position (entryX, entryY) and advances the matching counters.
	public final void addEntry(int entryType, int entryX, int entryY){
		switch(entryType) {
		case  0: flatTiles[entryIndex][0] = (short)entryX; flatTiles[entryIndex][1] = (short)entryY; entryIndex++; flatXs[flatCount] = entryX; flatYs[flatCount] = entryY; flatCount++; break;
		// Rows of types 1 to 6 and 14 are {x, y, timer, state}, with timer and state starting at
		// 0.
		case  1: downObjects[entryIndex][0] = (short)entryX; downObjects[entryIndex][1] = (short)entryY; downObjects[entryIndex][2] = 0; downObjects[entryIndex][3] = 0; entryIndex++; bigCoinXs[bigCoinCount] = entryX; bigCoinYs[bigCoinCount] = entryY; bigCoinActive[bigCoinCount] = true; bigCoinRise[bigCoinCount] = 0; bigCoinCount++; break;
		case  2: traps[entryIndex][0] = (short)entryX; traps[entryIndex][1] = (short)entryY; traps[entryIndex][2] = 0; traps[entryIndex][3] = 0; entryIndex++; smallCoinXs[smallCoinCount] = entryX; smallCoinYs[smallCoinCount] = entryY; smallCoinActive[smallCoinCount] = true; coinRise[smallCoinCount] = 0; smallCoinCount++; break;
		case  3: bigEnemies[entryIndex][0] = (short)entryX; bigEnemies[entryIndex][1] = (short)entryY; bigEnemies[entryIndex][2] = 0; bigEnemies[entryIndex][3] = 0; entryIndex++; midCoinXs[midCoinCount] = entryX; midCoinYs[midCoinCount] = entryY; midCoinActive[midCoinCount] = true; midCoinRise[midCoinCount] = 0; midCoinCount++; break;
		case  4: leftObjects[entryIndex][0] = (short)entryX; leftObjects[entryIndex][1] = (short)entryY; leftObjects[entryIndex][2] = 0; leftObjects[entryIndex][3] = 0; entryIndex++; leftIconXs[leftIconCount] = entryX; leftIconYs[leftIconCount] = entryY; leftIconCount++; break;
		case  5: rightObjects[entryIndex][0] = (short)entryX; rightObjects[entryIndex][1] = (short)entryY; rightObjects[entryIndex][2] = 0; rightObjects[entryIndex][3] = 0; entryIndex++; rightIconXs[rightIconCount] = entryX; rightIconYs[rightIconCount] = entryY; rightIconCount++; break;
		case  6: triggers[entryIndex][0] = (short)entryX; triggers[entryIndex][1] = (short)entryY; triggers[entryIndex][2] = 0; triggers[entryIndex][3] = 0; entryIndex++; fireIconXs[fireIconCount] = entryX; fireIconYs[fireIconCount] = entryY; fireIconCount++; break;
		case  7: blockerTiles[entryIndex][0] = (short)entryX; blockerTiles[entryIndex][1] = (short)entryY; blockerTiles[entryIndex][2] = 0; entryIndex++; gemXs[gemCount] = entryX; gemYs[gemCount] = entryY; gemActive[gemCount] = true; gemRise[gemCount] = 0; gemCount++; break;
		case  8: bumpTiles[entryIndex][0] = (short)entryX; bumpTiles[entryIndex][1] = (short)entryY; entryIndex++; break;
		case  9: dropTiles[entryIndex][0] = (short)entryX; dropTiles[entryIndex][1] = (short)entryY; entryIndex++; break;
		case 10: slopeTiles[entryIndex][0] = (short)entryX; slopeTiles[entryIndex][1] = (short)entryY; entryIndex++; break;
		case 11: rampTiles[entryIndex][0] = (short)entryX; rampTiles[entryIndex][1] = (short)entryY; entryIndex++; gapXs[gapCount] = entryX; gapYs[gapCount] = entryY; gapCount++; break;
		case 12: steepTiles[entryIndex][0] = (short)entryX; steepTiles[entryIndex][1] = (short)entryY; entryIndex++; steepXs[steepCount] = entryX; steepYs[steepCount] = entryY; steepCount++; break;
		case 13: castleDoors[entryIndex][0] = (short)entryX; castleDoors[entryIndex][1] = (short)entryY; entryIndex++; break;
		case 14: switchTiles[entryIndex][0] = (short)entryX; switchTiles[entryIndex][1] = (short)entryY; switchTiles[entryIndex][2] = 0; switchTiles[entryIndex][3] = 0; entryIndex++; break;
		case 15: slopeMirrorTiles[entryIndex][0] = (short)entryX; slopeMirrorTiles[entryIndex][1] = (short)entryY; entryIndex++; break;
		case 16: rampMirrorTiles[entryIndex][0] = (short)entryX; rampMirrorTiles[entryIndex][1] = (short)entryY; entryIndex++; break;
		case 17: steepMirrorTiles[entryIndex][0] = (short)entryX; steepMirrorTiles[entryIndex][1] = (short)entryY; entryIndex++; break;
		case 18: slopeAltTiles[entryIndex][0] = (short)entryX; slopeAltTiles[entryIndex][1] = (short)entryY; entryIndex++; break;
		case 19: slopeMirrorAltTiles[entryIndex][0] = (short)entryX; slopeMirrorAltTiles[entryIndex][1] = (short)entryY; entryIndex++; break;
		case 20: flatAltTiles[entryIndex][0] = (short)entryX; flatAltTiles[entryIndex][1] = (short)entryY; entryIndex++; break;
		case 21: openGatePositions[entryIndex][0] = (short)entryX; openGatePositions[entryIndex][1] = (short)entryY; entryIndex++; break;
		case 22: closedGatePositions[entryIndex][0] = (short)entryX; closedGatePositions[entryIndex][1] = (short)entryY; entryIndex++; break;
		case 23: openDoorPositions[entryIndex][0] = (short)entryX; openDoorPositions[entryIndex][1] = (short)entryY; entryIndex++; break;
		case 24: closedDoorPositions[entryIndex][0] = (short)entryX; closedDoorPositions[entryIndex][1] = (short)entryY; entryIndex++; break;
		case 25: hotspots[entryIndex][0] = (short)entryX; hotspots[entryIndex][1] = (short)entryY; hotspots[entryIndex][2] = 0; entryIndex++; break;
		case 26: hotspotAreas[entryIndex][0] = (short)entryX; hotspotAreas[entryIndex][1] = (short)entryY; hotspotAreas[entryIndex][2] = 0; entryIndex++; break;
		// Every entry of these types replaces the single sprite field, so all of them are drawn
		// with the sprite picked for the last one added.
		case 27: torchSprite = torchSprites[readIndex(0)]; torchXs[torchCount] = entryX; torchYs[torchCount] = entryY; torchCount++; break;
		case 28: fireballSprite = fireballSprites[readIndex(0)]; fireballXs[fireballCount] = entryX; fireballYs[fireballCount] = entryY; fireballCount++; break;
		case 29: bushSprite = bushSprites[readIndex(0)]; bushXs[bushCount] = entryX; bushYs[bushCount] = entryY; bushCount++; break;
		case 30: chainSprite = chainSprites[readIndex(0)]; chainXs[chainCount] = entryX; chainYs[chainCount] = entryY; chainCount++; break;
		case 31: crystalSprite = crystalSprites[readIndex(0)]; crystalXs[crystalCount] = entryX; crystalYs[crystalCount] = entryY; crystalCount++; break;
		case 32: beamSprite = beamSprites[readIndex(0)]; beamXs[beamCount] = entryX; beamYs[beamCount] = entryY; beamCount++; break;
		default: break;
		}
	}
	private int[] fireballXs;
	private int[] fireballYs;
	private int[] bushXs;
	private int[] bushYs;
	private int[] chainXs;
	private int[] chainYs;
	private int chainCapacity = 0;
	private int[] crystalXs;
	private int[] crystalYs;
	private int crystalCapacity = 0;
	private int[] flatXs;
	private int[] flatYs;
	private int flatCount = 0;
	private int[] smallCoinXs;
	private int[] smallCoinYs;
	private int smallCoinCount = 0;
	private int smallCoinCapacity = 0;
	private int[] bigCoinXs;
	private int[] bigCoinYs;
	private int bigCoinCount = 0;
	private int bigCoinCapacity = 0;
	private int[] midCoinXs;
	private int[] midCoinYs;
	private int midCoinCount = 0;
	private int midCoinCapacity = 0;
	private int[] gemXs;
	private int[] gemYs;
	private int gemCount = 0;
	private int gemCapacity = 0;
	private int[] torchXs;
	private int[] torchYs;
	private int torchCount = 0;
	private int torchCapacity = 0;
	private int[] steepXs;
	private int[] steepYs;
	private int steepCount = 0;
	private int beamCapacity = 0;
	private int[] beamXs;
	private int[] beamYs;
	private int beamCount = 0;
	private int leftIconCapacity = 0;
	private int[] leftIconXs;
	private int[] leftIconYs;
	private int leftIconCount = 0;
	private int rightIconCapacity = 0;
	private int[] rightIconXs;
	private int[] rightIconYs;
	private int rightIconCount = 0;
	private int fireIconCapacity = 0;
	private int[] fireIconXs;
	private int[] fireIconYs;
	private int fireIconCount = 0;
	private int gapCapacity = 0;
	private int[] gapXs;
	private int[] gapYs;
	private int gapCount = 0;
	private Sprite[] beamSprites;
	private Sprite[] torchSprites;
	private boolean[] smallCoinActive;
	private boolean[] bigCoinActive;
	private boolean[] midCoinActive;
	private boolean[] gemActive;
	private Sprite torchSprite;
	private Sprite beamSprite;
    private int targetX;
    private int targetY;

    // Object rows hold {x, y, timer, state}; state 1 = near, 2 = active, 4/5 = finishing, 3 = done.
    private void drawObjects(Graphics g) {
        if (currentLevel == 2 || currentLevel == 3) {
            for (int l = 0; l < traps.length; l++) {
                if (traps[l][3] != 3) {
                    int delta;
                    // A trap turns active when it lies from 10 pixels above to 50 pixels below the
                    // cart's map position.
                    if ((delta = traps[l][1] - scrollY - cartY) < 50 && delta > -10 && traps[l][3] != 2) {
                        traps[l][3] = 2;
                        if (currentLevel == 2 && tutorialFlags[3] == 0)
                            tutorialFlags[3] = 1;
                    }
                    // While the trap prompt waits (flag 1), the loop stops here, so the trap timer
                    // does not run.
                    if (currentLevel == 2 && tutorialFlags[3] == 1)
                        break;
                    if (traps[l][3] == 2)
                        traps[l][2]++;
                    // After 20 active frames, the trap is passed only if moveInterval is at most
                    // minMoveInterval + 1; otherwise it crashes (state 4). With min 2, intervals 2
                    // and 3 pass and 4 and 5 crash.
                    if (traps[l][2] > 20) {
                        if (moveInterval > minMoveInterval + 1 && traps[l][3] == 2) {
                            traps[l][3] = 4;
                            vibrateIfEnabled(800);
                        }
                        if (moveInterval <= minMoveInterval + 1 && traps[l][3] == 2)
                            traps[l][3] = 3;
                    }
                }
            }

        }
        for (int i = 0; i < triggers.length; i++) {
            if (currentLevel == 2) {
                if (i == 1 || i == 4) {
                    if (switchTiles[i][2] == 5 && switchTiles[i][3] == 6)
                        doorSprites[0].draw(g, openGatePositions[i][0] + 4 - scrollX, openGatePositions[i][1] - scrollY, 0);
                    else
                        doorSprites[1].draw(g, closedGatePositions[i][0] - 4 - scrollX, closedGatePositions[i][1] - scrollY, 0);
                }
                if (i == 0 || i == 2 || i == 3) {
                    if (switchTiles[i][2] == 5 && switchTiles[i][3] == 6)
                        doorSprites[2].draw(g, openDoorPositions[i][0] - scrollX, openDoorPositions[i][1] - scrollY, 0);
                    else
                        doorSprites[3].draw(g, closedDoorPositions[i][0] - scrollX, closedDoorPositions[i][1] - scrollY, 0);
                }
            }
            if (currentLevel == 3) {
                if (i == 0) {
                    if (switchTiles[i][2] == 5 && switchTiles[i][3] == 6)
                        doorSprites[1].draw(g, openGatePositions[i][0] + 4 - scrollX, openGatePositions[i][1] - scrollY, 0);
                    else
                        doorSprites[0].draw(g, closedGatePositions[i][0] - 4 - scrollX, closedGatePositions[i][1] - scrollY, 0);
                }
                if (i == 1) {
                    if (switchTiles[i][2] == 5 && switchTiles[i][3] == 6)
                        doorSprites[2].draw(g, openDoorPositions[i][0] - scrollX, openDoorPositions[i][1] - scrollY, 0);
                    else
                        doorSprites[3].draw(g, closedDoorPositions[i][0] - scrollX, closedDoorPositions[i][1] - scrollY, 0);
                }
            }
            if (triggers[i][3] != 3) {
                int delta;
                // squared distance between the player and the trigger
                if ((delta = (cartX - (triggers[i][0] - scrollX)) * (cartX - (triggers[i][0] - scrollX)) + (cartY - (triggers[i][1] - scrollY)) * (cartY - (triggers[i][1] - scrollY))) < 3600 && triggers[i][3] != 2 && triggers[i][3] != 4 && triggers[i][3] != 5) {
                    triggers[i][3] = 2;
                    if (currentLevel == 2 && tutorialFlags[2] == 0)
                        tutorialFlags[2] = 1;
                } else if (delta < 14400 && triggers[i][3] != 1 && triggers[i][3] != 2 && triggers[i][3] != 4 && triggers[i][3] != 5)
                    triggers[i][3] = 1;
                if (triggers[i][3] == 2)
                    keyIconSprites[7].draw(g, (triggers[i][0] + 20) - scrollX, triggers[i][1] - scrollY, 0);
                if (triggers[i][3] == 1)
                    keyIconSprites[6].draw(g, (triggers[i][0] + 20) - scrollX, triggers[i][1] - scrollY, 0);
                if (isFrameMultiple(2)) {
                    if (triggers[i][3] == 4)
                        keyIconSprites[6].draw(g, (triggers[i][0] + 20) - scrollX, triggers[i][1] - scrollY, 0);
                    if (triggers[i][3] == 5)
                        keyIconSprites[7].draw(g, (triggers[i][0] + 20) - scrollX, triggers[i][1] - scrollY, 0);
                }
                if (currentLevel == 2 && tutorialFlags[2] == 1)
                    break;
                if (triggers[i][3] == 2 || triggers[i][3] == 4 || triggers[i][3] == 5)
                    triggers[i][2]++;
                // An active trigger not answered within 15 frames counts as a mistake. It lowers
                // the same tile pair as a too-early press.
                if (triggers[i][2] > 15 && triggers[i][3] == 2 && triggers[i][3] != 4) {
                    triggers[i][3] = 4;
                    vibrateIfEnabled(300);
                    if (i == 0) {
                        if (currentLevel == 2) {
                            flatAltTiles[0][1] -= 100;
                            flatAltTiles[1][1] -= 100;
                        } else {
                            slopeMirrorAltTiles[0][1] -= 100;
                            slopeMirrorAltTiles[1][1] -= 100;
                        }
                    }
                    if (i == 1) {
                        flatAltTiles[2][1] -= 100;
                        flatAltTiles[3][1] -= 100;
                    }
                    if (i == 2) {
                        flatAltTiles[4][1] -= 100;
                        flatAltTiles[5][1] -= 100;
                    }
                    if (i == 3) {
                        flatAltTiles[6][1] -= 100;
                        flatAltTiles[7][1] -= 100;
                    }
                    if (i == 4) {
                        flatAltTiles[8][1] -= 100;
                        flatAltTiles[9][1] -= 100;
                    }
                    mistakeCount++;
                }
                // Finished triggers (4 or 5) flash on even frames and are retired (3) once their
                // timer passes 20.
                if (triggers[i][2] > 20 && (triggers[i][3] == 4 || triggers[i][3] == 5))
                    triggers[i][3] = 3;
            }
        }

        for (int j = 0; j < downObjects.length; j++) {
            if (downObjects[j][3] != 3) {
                int delta;
                // Down objects are active from 15 pixels above to 20 below the cart, and near up
                // to 50 below. The player has 10 frames to answer, and the object is retired after
                // 15.
                if ((delta = downObjects[j][1] - scrollY - cartY) < 20 && delta > -15 && downObjects[j][3] != 2 && downObjects[j][3] != 4 && downObjects[j][3] != 5) {
                    downObjects[j][3] = 2;
                } else if (delta < 50 && delta > -10 && downObjects[j][3] != 1 && downObjects[j][3] != 2 && downObjects[j][3] != 4 && downObjects[j][3] != 5)
                    downObjects[j][3] = 1;
                if (downObjects[j][3] == 2)
                    keyIconSprites[3].draw(g, (downObjects[j][0] + 20) - scrollX, downObjects[j][1] - scrollY, 0);
                if (downObjects[j][3] == 1)
                    keyIconSprites[0].draw(g, (downObjects[j][0] + 20) - scrollX, downObjects[j][1] - scrollY, 0);
                if (isFrameMultiple(2)) {
                    if (downObjects[j][3] == 4)
                        keyIconSprites[0].draw(g, (downObjects[j][0] + 20) - scrollX, downObjects[j][1] - scrollY, 0);
                    if (downObjects[j][3] == 5)
                        keyIconSprites[3].draw(g, (downObjects[j][0] + 20) - scrollX, downObjects[j][1] - scrollY, 0);
                }
                if (downObjects[j][3] == 2 || downObjects[j][3] == 4 || downObjects[j][3] == 5)
                    downObjects[j][2]++;
                // A missed object costs a mistake, adds 8 to bonusPoints and makes the cart one
                // step slower, capped at maxMoveInterval.
                if (downObjects[j][2] > 10 && downObjects[j][3] == 2 && downObjects[j][3] != 4) {
                    bonusPoints = bonusPoints + 8;
                    downObjects[j][3] = 4;
                    vibrateIfEnabled(300);
                    mistakeCount++;
                    moveInterval++;
                    if (moveInterval >= maxMoveInterval)
                        moveInterval = maxMoveInterval;
                }
                if (downObjects[j][2] > 15 && (downObjects[j][3] == 4 || downObjects[j][3] == 5))
                    downObjects[j][3] = 3;
            }
        }

        for (int k = 0; k < leftObjects.length; k++) {
            if (leftObjects[k][3] != 3) {
                int delta;
                // Left and right objects are active from 15 pixels above to 40 below, and near up
                // to 70 below. The player has 15 frames to answer, and the object is retired after
                // 20.
                if ((delta = leftObjects[k][1] - scrollY - cartY) < 40 && delta > -15 && leftObjects[k][3] != 2 && leftObjects[k][3] != 4 && leftObjects[k][3] != 5) {
                    if (currentLevel == 2 && tutorialFlags[0] == 0)
                        tutorialFlags[0] = 1;
                    leftObjects[k][3] = 2;
                } else if (delta < 70 && delta > -10 && leftObjects[k][3] != 1 && leftObjects[k][3] != 2 && leftObjects[k][3] != 4 && leftObjects[k][3] != 5)
                    leftObjects[k][3] = 1;
                if (leftObjects[k][3] == 2)
                    keyIconSprites[4].draw(g, (leftObjects[k][0] - 20) - scrollX, leftObjects[k][1] - scrollY, 0);
                if (leftObjects[k][3] == 1)
                    keyIconSprites[1].draw(g, (leftObjects[k][0] - 20) - scrollX, leftObjects[k][1] - scrollY, 0);
                if (isFrameMultiple(2)) {
                    if (leftObjects[k][3] == 4)
                        keyIconSprites[1].draw(g, (leftObjects[k][0] - 20) - scrollX, leftObjects[k][1] - scrollY, 0);
                    if (leftObjects[k][3] == 5)
                        keyIconSprites[4].draw(g, (leftObjects[k][0] - 20) - scrollX, leftObjects[k][1] - scrollY, 0);
                }
                if (currentLevel == 2 && tutorialFlags[0] == 1)
                    break;
                if (leftObjects[k][3] == 2 || leftObjects[k][3] == 4 || leftObjects[k][3] == 5)
                    leftObjects[k][2]++;
                if (leftObjects[k][2] > 15 && leftObjects[k][3] == 2 && leftObjects[k][3] != 4) {
                    bonusPoints = bonusPoints + 8;
                    leftObjects[k][3] = 4;
                    vibrateIfEnabled(300);
                    mistakeCount++;
                    moveInterval++;
                    if (moveInterval >= maxMoveInterval)
                        moveInterval = maxMoveInterval;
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
                    if (currentLevel == 2 && tutorialFlags[1] == 0)
                        tutorialFlags[1] = 1;
                } else if (delta < 70 && delta > -10 && rightObjects[n][3] != 1 && rightObjects[n][3] != 2 && rightObjects[n][3] != 4 && rightObjects[n][3] != 5)
                    rightObjects[n][3] = 1;
                if (rightObjects[n][3] == 2)
                    keyIconSprites[5].draw(g, (rightObjects[n][0] + 30) - scrollX, rightObjects[n][1] - scrollY, 0);
                if (rightObjects[n][3] == 1)
                    keyIconSprites[2].draw(g, (rightObjects[n][0] + 30) - scrollX, rightObjects[n][1] - scrollY, 0);
                if (isFrameMultiple(2)) {
                    if (rightObjects[n][3] == 4)
                        keyIconSprites[2].draw(g, (rightObjects[n][0] + 30) - scrollX, rightObjects[n][1] - scrollY, 0);
                    if (rightObjects[n][3] == 5)
                        keyIconSprites[5].draw(g, (rightObjects[n][0] + 30) - scrollX, rightObjects[n][1] - scrollY, 0);
                }
                if (currentLevel == 2 && tutorialFlags[1] == 1)
                    return;
                if (rightObjects[n][3] == 2 || rightObjects[n][3] == 4 || rightObjects[n][3] == 5)
                    rightObjects[n][2]++;
                if (rightObjects[n][2] > 15 && rightObjects[n][3] == 2 && rightObjects[n][3] != 4) {
                    bonusPoints = bonusPoints + 8;
                    rightObjects[n][3] = 4;
                    vibrateIfEnabled(300);
                    mistakeCount++;
                    moveInterval++;
                    if (moveInterval >= maxMoveInterval)
                        moveInterval = maxMoveInterval;
                }
                if (rightObjects[n][2] > 20 && (rightObjects[n][3] == 4 || rightObjects[n][3] == 5))
                    rightObjects[n][3] = 3;
            }
        }

    }

    private boolean isFrameMultiple(int divisor) {
        return frameCount % divisor == 0;
    }

    /**
     * Plays the switch-passing animation, 26 or 27 by variant. Past its third frame every opened
     * switch is marked drawn-open (column 3 = 6). At frame 4 the animation restarts and switchHit
     * clears.
     */
    private void drawSwitchAnimation(Graphics g, int variant) {
        if (variant == 0) {
            stepAnimation(26, frameTime);
            drawAnimation(g, cartSprites, 26, cartX + 2, cartY, 0);
            for (int i = 0; i < switchTiles.length; i++)
                if (switchTiles[i][2] == 5 && getAnimFrame(26) > 2)
                    switchTiles[i][3] = 6;

            if (getAnimFrame(26) >= 4) {
                switchHit = false;
                startAnimation(26, 11264, 0);
            }
        } else {
            stepAnimation(27, frameTime);
            drawAnimation(g, cartSprites, 27, cartX + 2, cartY, 0);
            for (int j = 0; j < switchTiles.length; j++)
                if (switchTiles[j][2] == 5 && getAnimFrame(27) > 2)
                    switchTiles[j][3] = 6;

            if (getAnimFrame(27) >= 4) {
                switchHit = false;
                startAnimation(27, 11264, 3);
            }
        }
    }

    // Picks the first target lying inside the area linked to the hotspot at (px, py).
    private void selectTargetAt(int px, int py) {
        // Each hotspot covers a 10 x 10 area and fires only once (column 2 = 1). Its linked area
        // is the hotspotAreas row with the same index, so both tables must list their entries in
        // the same order. Flat tiles are searched before slopes.
        for (int h = 0; h < hotspots.length; h++) {
            if (hotspots[h][2] != 1 && px >= hotspots[h][0] && px <= hotspots[h][0] + 10 && py >= hotspots[h][1] && py <= hotspots[h][1] + 10) {
                for (int t1 = 0; t1 < flatTiles.length; t1++) {
                    if (flatTiles[t1][0] >= hotspotAreas[h][0] && flatTiles[t1][0] <= hotspotAreas[h][0] + 10 && flatTiles[t1][1] >= hotspotAreas[h][1] && flatTiles[t1][1] <= hotspotAreas[h][1] + 10) {
                        targetX = flatTiles[t1][0];
                        targetY = flatTiles[t1][1];
                        hotspots[h][2] = 1;
                        return;
                    }
                }

                for (int t2 = 0; t2 < slopeTiles.length; t2++) {
                    if (slopeTiles[t2][0] >= hotspotAreas[h][0] && slopeTiles[t2][0] <= hotspotAreas[h][0] + 10 && slopeTiles[t2][1] >= hotspotAreas[h][1] && slopeTiles[t2][1] <= hotspotAreas[h][1] + 10) {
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
        if (currentLevel == 1) {
            if (!levelOver) {
                graphics.drawImage(backgroundImage, bgX1, bgY1, 20);
                graphics.drawImage(backgroundImage, bgX2, bgY2, 20);
                if (!outOfLives) {
                    // Each frame runs one of two tick tracks: with alternatePhase false the
                    // introTicks track, otherwise the phaseTicks track. The introTicks track hands
                    // over at introLength and twice it. The phaseTicks track hands back at one,
                    // two and three times phaseLength.
                    if (!alternatePhase) {
                        if (hurt && getAnimFrame(10) == 12) {
                            hurt = false;
                            startAnimation(10, 18435, 0);
                        }
                        if (introTicks < introLength) {
                            scrollBackground();
                            obstacleSprites[0].draw(graphics, 100, screenHeight - introTicks * 5 - -10 + 0, 0);
                            obstacleSprites[0].draw(graphics, 150, screenHeight - introTicks * 5 - -10 + 0, 0);
                            if (!obstacleSprites[0].collidesWith(100, screenHeight - introTicks * 5 - -10 + 0, 0,
                                    cliffPlayerSprites[0], playerX, playerY, 0)
                                    && !obstacleSprites[0].collidesWith(150, screenHeight - introTicks * 5 - -10 + 0, 0,
                                            cliffPlayerSprites[0], playerX, playerY, 0)) {
                                // canTakeHit makes one contact cost a single life; it is re-armed
                                // only on a frame without contact.
                                canTakeHit = true;
                            } else if (canTakeHit) {
                                startAnimation(10, 18435, 4);
                                hurt = true;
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
                                        cliffPlayerSprites[0], playerX, playerY, 0)) {
                                    if (canTakeHit) {
                                        startAnimation(10, 18435, 4);
                                        hurt = true;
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
                        // 3520L is screenHeight << 4, the end distance.
                        if (introTicks >= introLength * 3 && finalPhase && distance < 3520L) {
                            if (isJumping) {
                                travelSpeed = 10;
                            } else if (!hurt) {
                                travelSpeed = (byte) (6 + speedBonus);
                            } else {
                                travelSpeed = (byte) (3 + speedBonus);
                            }
                            if (enemyWarningDone) {
                                scrollBackground();
                            }
                            enemyStarted = true;
                        }
                    } else {
                        if (phaseTicks < phaseLength) {
                            scrollBackground();
                            phaseTicks++;
                        }
                        if (phaseTicks == phaseLength) {
                            alternatePhase = false;
                            firstHintReached = true;
                        }
                        if (phaseTicks >= phaseLength && phaseTicks < phaseLength * 2) {
                            scrollBackground();
                            if (phaseTicks > introLength) {
                                obstacleSprites[0].draw(graphics, 100, screenHeight - phaseTicks * travelSpeed - -10 + 0, 0);
                                obstacleSprites[0].draw(graphics, 150, screenHeight - phaseTicks * travelSpeed - -10 + 0, 0);
                                if (!obstacleSprites[0].collidesWith(100, screenHeight - phaseTicks * travelSpeed - -10 + 0, 0,
                                        cliffPlayerSprites[0], playerX, playerY, 0)
                                        && !obstacleSprites[0].collidesWith(150,
                                                screenHeight - phaseTicks * travelSpeed - -10 + 0, 0, cliffPlayerSprites[0],
                                                playerX, playerY, 0)) {
                                    canTakeHit = true;
                                } else if (canTakeHit) {
                                    startAnimation(10, 18435, 4);
                                    hurt = true;
                                    canTakeHit = false;
                                    livesLost++;
                                }
                            }
                            phaseTicks++;
                        }
                        if (phaseTicks == phaseLength * 2) {
                            alternatePhase = false;
                            secondHintReached = true;
                        }
                        if (phaseTicks >= phaseLength * 2 && phaseTicks < phaseLength * 3) {
                            scrollBackground();
                            if (phaseTicks > phaseLength * 2) {
                                obstacleSprites[0].draw(graphics, 35,
                                        screenHeight - (phaseTicks - phaseLength) * travelSpeed - -40, 0);
                            }
                            if (obstacleSprites[0].collidesWith(35,
                                    screenHeight - (phaseTicks - phaseLength) * travelSpeed - -40, 0, cliffPlayerSprites[0],
                                    playerX, playerY, 0)) {
                                if (canTakeHit) {
                                    startAnimation(10, 18435, 4);
                                    hurt = true;
                                    canTakeHit = false;
                                    livesLost++;
                                }
                            } else {
                                canTakeHit = true;
                            }
                            phaseTicks++;
                            for (int n = 0; n < 3; n++) {
                                obstacleY[n] -= travelSpeed;
                            }
                            for (int n = 0; n < 8; n++) {
                                cliffCoinYs[n] -= travelSpeed;
                            }
                        }
                        if (phaseTicks == phaseLength * 3) {
                            alternatePhase = false;
                            thirdHintReached = true;
                        }
                    }
                    // Wrap the two background strips around each other
                    if (bgY1 <= -220) {
                        // For example, bgY1 -222 and bgY2 -2 become 220 and 0, keeping the strips
                        // exactly 220 apart.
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
                        if (obstacleVisible[n] && obstacleHintVisible) {
                            obstacleSprites[0].draw(graphics, obstacleX[n], obstacleY[n] - 0, 0);
                        } else if (obstacleVisible[n]) {
                            obstacleSprites[0].draw(graphics, obstacleX[n], obstacleY[n], 0);
                        }
                    }
                    obstacleHintVisible = false;
                }
                for (int n = 0; n < 8; n++) {
                    if (!coinCollected[n]) {
                        if (n < 4) {
                            coinSprites[n].draw(graphics, cliffCoinXs[n], cliffCoinYs[n], 0);
                        } else {
                            coinSprites[n - 4].draw(graphics, cliffCoinXs[n], cliffCoinYs[n], 0);
                        }
                        stepAnimation(21, super.frameTime);
                        drawAnimation(graphics, coinSprites, 21, cliffCoinXs[n], cliffCoinYs[n], 0);
                        coinRise[n] = 0;
                    } else {
                        if (playerY + coinRise[n] > -20) {
                            coinRise[n] -= 10;
                        }
                        if (!outOfLives && distance < screenHeight * 15 && playerY + coinRise[n] > 0) {
                            setFont(regularFont);
                            if (n == 0 || n == 4) {
                                drawString(graphics, "50", playerX, playerY + coinRise[n], 100);
                            }
                            if (n == 1 || n == 5) {
                                drawString(graphics, "30", playerX, playerY + coinRise[n], 100);
                            }
                            if (n == 2 || n == 6) {
                                drawString(graphics, "25", playerX, playerY + coinRise[n], 100);
                            }
                            if (n == 3 || n == 7) {
                                drawString(graphics, "10", playerX, playerY + coinRise[n], 100);
                            }
                        }
                    }
                }
                if (!outOfLives && enemyStarted && distance < screenHeight * 15 - 40) {
                    stepAnimation(20, super.frameTime);
                    drawAnimation(graphics, enemySprites, 20, enemyX[0], enemyY[0], 0);
                    blinkTicks++;
                    if (enemyY[0] < -20 && distance < screenHeight * 15 - 80) {
                        stepAnimation(26, super.frameTime);
                        drawAnimation(graphics, smokeSprites, 26, smokeX, smokeY + 30, 0);
                    }
                }
                if (!outOfLives) {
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
                    // Once both tracks are past three lengths, the marker moves when distance % 7
                    // is 1. During the hints it moves on ticks that leave 4 after division by 6.
                    if (introTicks >= 3 * introLength && phaseTicks >= 3 * phaseLength) {
                        if (distance % 7L == 1L) {
                            progressMarkerY++;
                        }
                    } else if (introTicks % 6 == 4 || phaseTicks % 6 == 4) {
                        progressMarkerY++;
                    }
                }
                if (!outOfLives) {
                    graphics.drawImage(progressBarImage, 5, 10, 20);
                    graphics.drawImage(progressMarkerImage, 5, progressMarkerY, 20);
                }
                if (blinkTicks == 4) {
                    blinkTicks = 0;
                }
                // The end sequence runs on distance past 3520. Dialogue pages cover 3521-3540,
                // 3541-3560, 3561-3600 and 3601-3640. At 3600 the player lets go and falls for 7
                // frames, 2 pixels faster each; at 3680 the stage ends.
                if (distance == screenHeight << 4) {
                    startAnimation(10, 18435, 5);
                    distance += 1L;
                } else if (distance > screenHeight << 4) {
                    if (!outOfLives) {
                        leftAlignText = true;
                        if (distance > screenHeight << 4 && distance <= (screenHeight << 4) + 20) {
                            setFont(regularFont);
                            graphics.drawImage(dialogImage, 3, 5, 20);
                            graphics.drawImage(firstSpeakerImage, 5, 10, 20);
                            drawStringById(graphics, 73, 150, 3, 15);
                        } else if (distance > (screenHeight << 4) + 20 && distance <= (screenHeight << 4) + 40) {
                            setFont(regularFont);
                            graphics.drawImage(dialogImage, 3, 5, 20);
                            graphics.drawImage(secondSpeakerImage, 5, 10, 20);
                            drawStringById(graphics, 74, 140, 3, 12);
                        } else if (distance > (screenHeight << 4) + 20 && distance <= (screenHeight << 4) + 80) {
                            setFont(regularFont);
                            graphics.drawImage(dialogImage, 3, 5, 20);
                            graphics.drawImage(firstSpeakerImage, 5, 10, 20);
                            drawStringById(graphics, 75, 86, 3, 15);
                        } else if (distance > (screenHeight << 4) + 80 && distance <= (screenHeight << 4) + 120) {
                            setFont(regularFont);
                            graphics.drawImage(dialogImage, 3, 5, 20);
                            graphics.drawImage(thirdSpeakerImage, 5, 10, 20);
                            drawStringById(graphics, 76, 86, 3, 15);
                        }
                        leftAlignText = false;
                    }
                    if (distance < (screenHeight << 4) + 160) {
                        if (distance >= (screenHeight << 4) + 80) {
                            if (distance == (screenHeight << 4) + 80) {
                                startAnimation(10, 18435, 6);
                                playerX -= 20;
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
                    // From 3300 up to 3500, distance advances 10 per frame, so that stretch takes
                    // 20 frames.
                    distance += 10L;
                } else if (enemyStarted) {
                    // The enemy warning is raised once (promptCount) and holds distance until the
                    // next move or jump sets enemyWarningDone.
                    if (!enemyWarningDone && enemyStarted && distance < (screenHeight << 4) - (screenHeight << 1)) {
                        if (promptCount < 1) {
                            promptCount++;
                            alertShown = true;
                            promptKeyA = true;
                            canSteerRight = true;
                        } else {
                            alertShown = false;
                        }
                    } else {
                        distance += 1L;
                        promptKeyA = false;
                        canSteerRight = false;
                    }
                }
                if (!outOfLives && distance < (screenHeight << 4) + 40) {
                    graphics.drawImage(hudBarImage, 0, 190, 20);
                    graphics.setColor(0);
                    setFont(regularFont);
                    drawString(graphics,
                            new StringBuffer(String.valueOf(getText(20))).append(" : ").append(baseScore).toString(),
                            40, 218, 100);
                    drawString(graphics, getText(21), 40, 205, 100);
                    // Life icons fill from x 85 rightward and lost ones from x 145 leftward, 15
                    // pixels apart, so five lives use the slots 85 to 145.
                    for (int n = 0; n < maxLives - livesLost; n++) {
                        graphics.drawImage(lifeIconImage, 85 + n * 15, 196, 20);
                    }
                    for (int n = 0; n < livesLost; n++) {
                        graphics.drawImage(lostLifeIconImage, 145 - n * 15, 196, 20);
                    }
                }
                // The first two hints stop travel and advancing until the matching key is pressed.
                if (firstHintReached && !secondHintReached && !thirdHintReached && introTicks > introLength >> 1
                        && firstHintPending) {
                    travelSpeed = 0;
                    obstacleSprites[0].draw(graphics, 100, screenHeight - introTicks * 5 - -10 + 0, 0);
                    obstacleSprites[0].draw(graphics, 150, screenHeight - introTicks * 5 - -10 + 0, 0);
                    advancing = false;
                    if (blinkTicks < 3) {
                        iconSprites[4].draw(graphics, playerX + 10, playerY - 40, 0);
                    }
                    setFont(regularFont);
                    graphics.drawImage(messageBoxImage, 14, 10, 20);
                    drawWrappedText(graphics, getText(77), 156, 3, 12);
                }
                if (secondHintReached && !thirdHintReached && introTicks > 3 * introLength >> 1 && secondHintPending) {
                    if (blinkTicks < 3) {
                        iconSprites[5].draw(graphics, playerX + 10, playerY - 40, 0);
                    }
                    travelSpeed = 0;
                    advancing = false;
                    setFont(regularFont);
                    graphics.drawImage(messageBoxImage, 14, 10, 20);
                    drawWrappedText(graphics, getText(78), 156, 3, 12);
                }
                if (thirdHintReached && !enemyStarted && !finalPhase) {
                    if (blinkTicks < 3) {
                        iconSprites[7].draw(graphics, playerX + 10, playerY - 40, 0);
                    }
                    setFont(regularFont);
                    graphics.drawImage(messageBoxImage, 14, 10, 20);
                    drawWrappedText(graphics, getText(79), 140, 3, 12);
                    obstacleHintVisible = true;
                }
                if (!enemyWarningDone && enemyY[0] < -40 && enemyStarted
                        && distance < (screenHeight << 4) - (screenHeight << 1)) {
                    setFont(regularFont);
                    graphics.drawImage(messageBoxImage, 3, 100, 20);
                    messageVisible = true;
                    drawWrappedText(graphics,
                            new StringBuffer(String.valueOf(getText(80))).append(" ").append(getText(81)).toString(),
                            156, 3, 102);
                }
            } else {
                setState(12);
            }
        } else if (currentLevel == 2 || currentLevel == 3) {
            if (levelOver) {
                setState(12);
                return;
            }
            int moved = 0;
            int chaserMoved = 0;
            frameCount++;
            // The cart moves only on frames divisible by moveInterval, so a larger interval is
            // slower; at 4 it moves every fourth frame. The cart stays at (cartX, cartY) on
            // screen, so each move is done by scrolling the map.
            if (frameCount % moveInterval == 0) {
                if (currentLevel == 2) {
                    // While any tutorial prompt waits for its key (flag 1), moved is set up front.
                    // No probe then runs and the cart pauses.
                    for (int n = 0; n < tutorialFlags.length; n++) {
                        if (tutorialFlags[n] == 1) {
                            moved = 1;
                        }
                    }
                }
                // Snap the cart to the rail tile under it and remember that tile's shape
                if (moved == 0) {
                    for (int n = 0; n < flatTiles.length; n++) {
                        // The probe point is 8 pixels below the cart, so each step finds the tile
                        // under the cart's next position. The snap makes scrollX + cartX and
                        // scrollY + cartY equal the tile's origin. For example, a tile at y 320
                        // with scrollY + cartY = 312 adds 8 to scrollY.
                        if (scrollX + cartX + 0 >= flatTiles[n][0] && scrollX + cartX + 0 < flatTiles[n][0] + 8
                                && scrollY + cartY + 8 >= flatTiles[n][1] && scrollY + cartY + 8 < flatTiles[n][1] + 8) {
                            if (currentLevel == 3) {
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
                // The tile lists are tried in a fixed order and the first match wins, so
                // overlapping lists must keep this order. Slope, ramp and steep lists also probe 8
                // pixels to the left; their mirrored lists probe 8 pixels to the right.
                if (moved == 0) {
                    for (int n = 0; n < slopeTiles.length; n++) {
                        if (scrollX + cartX + 0 >= slopeTiles[n][0] && scrollX + cartX + 0 < slopeTiles[n][0] + 8
                                && scrollY + cartY + 8 >= slopeTiles[n][1] && scrollY + cartY + 8 < slopeTiles[n][1] + 8) {
                            if (currentLevel == 3) {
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
                            if (currentLevel == 3) {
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
                            if (currentLevel == 3) {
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
                            if (currentLevel == 3) {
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
                            if (currentLevel == 3) {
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
                            if (currentLevel == 3) {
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
                            if (currentLevel == 3) {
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
                            if (currentLevel == 3) {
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
                            if (currentLevel == 3) {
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
                            if (currentLevel == 3) {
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
                            if (currentLevel == 3) {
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
                            if (currentLevel == 3) {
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
                    for (int n = 0; n < slopeAltTiles.length; n++) {
                        if (scrollX + cartX + 0 >= slopeAltTiles[n][0] && scrollX + cartX + 0 < slopeAltTiles[n][0] + 8
                                && scrollY + cartY + 8 >= slopeAltTiles[n][1] && scrollY + cartY + 8 < slopeAltTiles[n][1] + 8) {
                            scrollX += slopeAltTiles[n][0] - (scrollX + cartX);
                            scrollY += slopeAltTiles[n][1] - (scrollY + cartY);
                            cartTileType = 18;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX - 8 >= slopeAltTiles[n][0] && scrollX + cartX - 8 < slopeAltTiles[n][0] + 8
                                && scrollY + cartY + 8 >= slopeAltTiles[n][1] && scrollY + cartY + 8 < slopeAltTiles[n][1] + 8) {
                            scrollX += slopeAltTiles[n][0] - (scrollX + cartX);
                            scrollY += slopeAltTiles[n][1] - (scrollY + cartY);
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
                    for (int n = 0; n < flatAltTiles.length; n++) {
                        if (scrollX + cartX + 0 >= flatAltTiles[n][0] && scrollX + cartX + 0 < flatAltTiles[n][0] + 8
                                && scrollY + cartY + 8 >= flatAltTiles[n][1] && scrollY + cartY + 8 < flatAltTiles[n][1] + 8) {
                            scrollX += flatAltTiles[n][0] - (scrollX + cartX);
                            scrollY += flatAltTiles[n][1] - (scrollY + cartY);
                            cartTileType = 20;
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0) {
                    // Passing a switch tile whose switch was opened (column 2 = 5) sets switchHit,
                    // which plays the switch animation in the cart drawing below.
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
                            // Running onto a blocker marks it 4, which starts the crash animation
                            // drawn further down. levelOver is set when that animation ends.
                            blockerTiles[n][2] = 4;
                            vibrateIfEnabled(800);
                            moved = 1;
                            break;
                        }
                    }
                }
                // The castle door is checked only when no rail tile matched. It returns at once
                // because the sprites just released would be drawn below.
                if (moved == 0 && scrollX + cartX + 0 >= castleDoors[0][0] && scrollX + cartX + 0 < castleDoors[0][0] + 8
                        && scrollY + cartY + 8 >= castleDoors[0][1] && scrollY + cartY + 8 < castleDoors[0][1] + 8) {
                    if (currentLevel == 3) {
                        board = null;
                        cartSprites = null;
                        keyIconSprites = null;
                        sparkSprites = null;
                        doorSprites = null;
                        gaugeSprites = null;
                        crashSprites = null;
                        progressMarkerImage = null;
                        progressBarImage = null;
                        sparkSprites = null;
                        doorSprites = null;
                        keyIconSprites = null;
                        gaugeSprites = null;
                        cartSprites = null;
                        System.gc();
                        setState(24);
                        return;
                    }
                    if (currentLevel == 2) {
                        board = null;
                        cartSprites = null;
                        keyIconSprites = null;
                        sparkSprites = null;
                        doorSprites = null;
                        gaugeSprites = null;
                        crashSprites = null;
                        progressMarkerImage = null;
                        progressBarImage = null;
                        sparkSprites = null;
                        doorSprites = null;
                        keyIconSprites = null;
                        gaugeSprites = null;
                        cartSprites = null;
                        System.gc();
                        setState(24);
                    }
                    return;
                }
                // moved is cleared again while a prompt waits, so the trail below does not shift
                // on a frame the cart stood still.
                if (currentLevel == 2) {
                    for (int n = 0; n < tutorialFlags.length; n++) {
                        if (tutorialFlags[n] == 1) {
                            moved = 0;
                        }
                    }
                }
                // The carts behind the leader follow the leader's earlier positions
                if (currentLevel == 2 && moved != 0) {
                    // Entry 0 is the newest position. The rear cart is drawn six moves behind at
                    // entry 6 and the middle cart at entry 3.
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
                // The progress marker moves one pixel each time the scroll passes another
                // progressStepSize beyond progressStartY. With step 76 and start 104, the first
                // step comes once scrollY exceeds 180.
                if (scrollY - progressStartY > progressStepSize + progressStepSize * progressSteps) {
                    progressMarkerY++;
                    progressSteps++;
                }
            }
            // The chaser follows the same rails as the cart
            if (currentLevel == 3 && frameCount % moveInterval == 0) {
                int lift = 0;
                // At moveInterval 4 or 5 the chaser is placed 8 pixels below a matched flat tile
                // instead of on it.
                if (moveInterval == 2) {
                    lift = 0;
                }
                if (moveInterval == 3) {
                    lift = 0;
                }
                if (moveInterval == 4) {
                    lift = 8;
                }
                if (moveInterval == 5) {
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
            // Gauge frame 1 shows at maxMoveInterval (slowest) and frame 4 at three or more below
            // it. With max 5 and min 2, intervals 5, 4, 3 and 2 show frames 1 to 4.
            if (moveInterval >= maxMoveInterval) {
                drawFrame(graphics, gaugeSprites, 14336, 1, gaugeX + 0, gaugeY + 0, 0);
            } else if (moveInterval == maxMoveInterval - 1) {
                drawFrame(graphics, gaugeSprites, 14336, 2, gaugeX + 0, gaugeY + 0, 0);
            } else if (moveInterval == maxMoveInterval - 2) {
                drawFrame(graphics, gaugeSprites, 14336, 3, gaugeX + 0, gaugeY + 0, 0);
            } else if (moveInterval <= maxMoveInterval - 3) {
                drawFrame(graphics, gaugeSprites, 14336, 4, gaugeX + 0, gaugeY + 0, 0);
            }
            graphics.drawImage(progressBarImage, 8, 27, 20);
            graphics.drawImage(progressMarkerImage, 8, progressMarkerY, 20);
            int rearX = 0;
            int rearY = 0;
            int rearType = 0;
            if (currentLevel == 2) {
                rearX = cartTrail[6][0] + 2 - scrollX;
                rearY = cartTrail[6][1] - scrollY;
                rearType = cartTrail[6][2];
            }
            if (currentLevel == 3) {
                rearX = chaserX - scrollX;
                rearY = chaserY - scrollY;
                rearType = chaserTileType;
            }
            switch (rearType) {
                case 0:
                case 14:
                case 20:
                    {
                        if (currentLevel == 2) {
                            // A drop tile sets the timer to 8. That gives four frames of frame 29
                            // (values 8 to 5), then four of frame 30 (4 to 1).
                            if (rearSparkTimer >= 5) {
                                rearSparkTimer--;
                                drawFrame(graphics, cartSprites, 11264, 29, rearX, rearY, 0);
                            } else if (rearSparkTimer > 0 && rearSparkTimer < 5) {
                                rearSparkTimer--;
                                drawFrame(graphics, cartSprites, 11264, 30, rearX, rearY, 0);
                            }
                        }
                        int chaserOffset = 0;
                        if (currentLevel == 3) {
                            chaserOffset = 4;
                        }
                        if (currentLevel == 2) {
                            // The rear cart's wheel animation stops while a tutorial prompt is
                            // waiting.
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
            if (currentLevel == 2) {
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
            // Level 3 uses the next frame index for the lead cart's flat, slope and steep poses,
            // and the previous one for bump and drop.
            int frameShift = 0;
            if (currentLevel == 3) {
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
                // A trap in state 4 plays animation 88, with a black screen from its third frame
                // on. levelOver is set when the animation ends, which opens the retry screen. The
                // crash sprites are loaded on first use.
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
                if (currentLevel == 2) {
                    if (switchTiles[n][3] == 6 && switchTiles[n][2] == 5) {
                        drawFrame(graphics, cartSprites, 11264, 24, switchTiles[n][0] + 26 - scrollX,
                                switchTiles[n][1] + 20 - scrollY, 0);
                    } else {
                        drawFrame(graphics, cartSprites, 11264, 23, switchTiles[n][0] + 26 - scrollX,
                                switchTiles[n][1] + 20 - scrollY, 0);
                    }
                } else if (currentLevel == 3) {
                    if (switchTiles[n][3] == 6 && switchTiles[n][2] == 5) {
                        drawFrame(graphics, cartSprites, 11264, 24, switchTiles[n][0] + 26 - scrollX,
                                switchTiles[n][1] + 20 - scrollY, 0);
                    } else {
                        drawFrame(graphics, cartSprites, 11264, 23, switchTiles[n][0] + 26 - scrollX,
                                switchTiles[n][1] + 20 - scrollY, 0);
                    }
                }
            }
            if (currentLevel == 2) {
                for (int n = 0; n < tutorialFlags.length; n++) {
                    if (tutorialFlags[n] == 1) {
                        graphics.drawImage(messageBoxImage, 3, 175, 20);
                        if (n == 0) {
                            tutorialMessageVisible = true;
                            drawWrappedText(graphics, getText(88), 156, 2, 182);
                        }
                        if (n == 1) {
                            tutorialMessageVisible = true;
                            drawWrappedText(graphics, getText(89), 156, 2, 178);
                        }
                        if (n == 2) {
                            tutorialMessageVisible = true;
                            drawWrappedText(graphics, getText(90), 156, 2, 178);
                        }
                        if (n == 3) {
                            tutorialMessageVisible = true;
                            drawWrappedText(graphics, getText(91), 156, 2, 178);
                        }
                        clearInput();
                    }
                }
            }
            if (currentLevel == 3) {
                int chaserScreenY = chaserY - scrollY;
                // The chaser catches the cart once three things hold: the last hotspot has been
                // used, the chaser is below y 170 on screen, and the cart runs at one of its two
                // slowest intervals.
                if (hotspots[hotspots.length - 1][2] == 1 && chaserScreenY > 170
                        && (moveInterval == maxMoveInterval || moveInterval == maxMoveInterval - 1)) {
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
        } else if (currentLevel == 6) {
            int moved = 0;
            frameCount++;
            if (frameCount % moveInterval == 0) {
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
                            vibrateIfEnabled(800);
                            // A blocker stops the runner with no snap. Type 7 then shows the
                            // blocker animation and pauses the clock.
                            cartTileType = 7;
                            break;
                        }
                    }
                }
                // After the jump back to the start, 4800 is added so the marker keeps counting
                // from where the first pass ended.
                int sectionOffset = 0;
                if (secondSection) {
                    sectionOffset = 4800;
                }
                if (sectionOffset + scrollY - progressStartY > progressStepSize + progressStepSize * progressSteps) {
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
            if (moveInterval >= maxMoveInterval) {
                drawFrame(graphics, gaugeSprites, 14336, 1, gaugeX + 0, gaugeY + 0, 0);
            } else if (moveInterval == maxMoveInterval - 1) {
                drawFrame(graphics, gaugeSprites, 14336, 2, gaugeX + 0, gaugeY + 0, 0);
            } else if (moveInterval == maxMoveInterval - 2) {
                drawFrame(graphics, gaugeSprites, 14336, 3, gaugeX + 0, gaugeY + 0, 0);
            } else if (moveInterval <= maxMoveInterval - 3) {
                drawFrame(graphics, gaugeSprites, 14336, 4, gaugeX + 0, gaugeY + 0, 0);
            }
            graphics.setColor(10452295);
            drawString(graphics, new StringBuffer().append(timeLeft).toString(), 30, 1, 20);
            graphics.drawImage(progressBarImage, 8, 27, 20);
            graphics.drawImage(progressMarkerImage, 8, progressMarkerY, 20);
            if (cartTileType != 7) {
                timeTicks++;
            }
            // With frameDelay 35 the clock drops one unit every 29 frames, since 28 * 35 = 980 and
            // 29 * 35 = 1015. It does not run while the runner is on a blocker (type 7).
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
                drawAnimation(graphics, timeUpSprites, 34, 88, 110, 0);
                // When time runs out, animation 34 plays and the retry screen opens at its frame
                // 6. Reaching frame 11 of animation 36 instead completes the game.
                if (getAnimFrame(34) == 6) {
                    setState(12);
                }
            } else if (getAnimFrame(36) == 11) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 176, 220);
                gameCompleted = true;
                stopMusic();
                setState(23);
            }
            // Jump to the second section of the map and reset its tiles
            if (scrollY > 4720 && !secondSection) {
                secondSection = true;
                scrollX = 608 - cartX;
                scrollY = 128 - cartY;
                // Object states and timers are reset so the prompts fire again on the second pass.
                for (int n = 0; n < downObjects.length; n++) {
                    downObjects[n][3] = 0;
                    downObjects[n][2] = 0;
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
        } else if (currentLevel == 4) {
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
            setFont(regularFont);
            if (groundY < 240) {
                graphics.drawImage(groundImage, groundX, groundY, 20);
            }
            if (topVisible) {
                graphics.setColor(10452295);
                graphics.fillRect(0, 0, 176, ledgeY);
                ledgeSprites[0].draw(graphics, ledgeX, ledgeY, 0);
                ledgeSprites[0].draw(graphics, ledgeX + 176, ledgeY, 2);
            }
            if (isJumping) {
                jumpTicks++;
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
                            // The coin sits on the side facing the previous landing platform: 40
                            // right of x, or 10 left of it. When both platforms share an x it sits
                            // at x + 20.
                            if (platformCoins[n] != 0) {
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
                                // Coin kinds 1 to 4 are worth 50, 30, 25 and 10. They are taken
                                // only on player animation frames after 1, other than 5.
                                switch (platformCoins[n]) {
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
                                if (BaseCanvas.rectsIntersect(collisionBox[0] + playerX, collisionBox[1] + playerY,
                                        collisionBox[2], collisionBox[3], bonusX, bonusY, 15, 15)
                                        && getAnimFrame(101) > 1 && getAnimFrame(101) != 5) {
                                    platformCoins[n] = 0;
                                    pickupCount++;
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
            // countdownTicks is counted before the checks. Ticks 1 to 4 show "3", 5 to 14 "2", 15
            // to 24 "1", and 25 to 29 the message. At 30 the jump starts.
            if (countdownActive) {
                countdownTicks++;
                if (countdownTicks < 5) {
                    drawString(graphics, "3", 88, 110, 20);
                } else if (countdownTicks < 15) {
                    drawString(graphics, "2", 88, 110, 20);
                } else if (countdownTicks < 25) {
                    drawString(graphics, "1", 88, 110, 20);
                } else if (countdownTicks < 30) {
                    drawWrappedText(graphics, getText(19), 10, 2, 115);
                    messageVisible = true;
                } else {
                    countdownTicks = 0;
                    isJumping = true;
                    countdownActive = false;
                    acceptInput = false;
                }
            }
            // Picked-up points rise 20 pixels per frame for 7 frames.
            if (showPoints) {
                drawString(graphics, new StringBuffer().append(lastPoints).toString(), playerX, playerY - 20 * (pointsRise + 1), 20);
                pointsRise++;
                if (pointsRise == 7) {
                    showPoints = false;
                    pointsRise = 0;
                }
            }
            if (showJumpHint) {
                drawString(graphics, "Press", 70, 200, 20);
                hintSprites[7].draw(graphics, 120, 205, 0);
                drawString(graphics, "To Jump", 140, 200, 20);
            }
            if (!leftHintDone || !rightHintDone || !hazardHintDone) {
                if (!leftHintDone) {
                    hintSprites[4].draw(graphics, playerX - 70, playerY, 0);
                    drawWrappedText(graphics, getText(100), 156, 4, 110);
                    messageVisible = true;
                }
                if (!rightHintDone) {
                    hintSprites[5].draw(graphics, playerX + 25, playerY, 0);
                    drawWrappedText(graphics, getText(101), 156, 4, 110);
                    messageVisible = true;
                }
                if (!hazardHintDone) {
                    if (!hazardHintAlt) {
                        drawWrappedText(graphics, getText(102), 156, 4, 110);
                        messageVisible = true;
                    } else {
                        drawWrappedText(graphics, getText(101), 156, 4, 110);
                        messageVisible = true;
                    }
                }
                isJumping = false;
            }
            // The top ledge appears once the last platform has come down to y -32.
            if (platformY[platformCount - 1] >= -32) {
                topVisible = true;
            }
            if (isJumping) {
                previousPlayerFrame = getAnimFrame(101);
                stepAnimation(101, super.frameTime);
                playerFrame = getAnimFrame(101);
                // While swinging, the rope moves swingSpeed + 1 pixels toward the next platform
                // each frame.
                if (ropeSwinging && climbing) {
                    switch (swingDirection) {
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
                // While climbing, every platform moves down climbSpeed each time the player
                // animation changes frame. The player stays in place and the tower scrolls.
                if (climbing) {
                    if (previousPlayerFrame != playerFrame) {
                        for (int n = 0; n < platformCount; n++) {
                            if (isJumping) {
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
                    switch (swingDirection) {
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
                drawAnimation(graphics, playerSprites, 101, playerX, playerY, 0);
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
                    drawAnimation(graphics, playerSprites, 102, playerX, playerY, 0);
                    acceptInput = false;
                } else {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, 240, 320);
                    fadeTicks++;
                    graphics.setColor(0, 0, 0);
                    if (fadeTicks > 5) {
                        drawAnimation(graphics, playerSprites, 109, playerX - 10, playerY - 50, 0);
                        if (stepAnimation(109, super.frameTime)) {
                            vibrateIfEnabled(300);
                        } else if (fadeTicks < 25) {
                            drawAnimation(graphics, playerSprites, 109, playerX - 10, playerY - 50, 0);
                        } else {
                            graphics.fillRect(0, 0, 240, 320);
                            // Each fall costs one life; with none left the retry screen opens.
                            livesLeft--;
                            if (livesLeft != 0) {
                                setState(11);
                                countdownActive = true;
                                falling = false;
                                // Put the player back on the platform at the restart height
                                int landing = 0;
                                for (int n = 0; n < platformCount; n++) {
                                    // The restart platform is a type 1 or 2 platform at y 188. All
                                    // platforms shift so its x + 20 lies under the player.
                                    if (platformY[n] == 188 && (platformTypes[n] == 1 || platformTypes[n] == 2)
                                            && platformTypes[n] != 0) {
                                        platformShift = playerX - (platformX[n] + 20);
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
                                        isJumping = false;
                                        acceptInput = false;
                                        hazardHintShown = true;
                                        countdownActive = false;
                                    }
                                    if (platformX[landing] < platformX[landing + 1]) {
                                        if (rightHintDone && !rightHintShown) {
                                            rightHintDone = false;
                                            rightHintShown = true;
                                            isJumping = false;
                                            acceptInput = false;
                                            countdownActive = false;
                                        }
                                    } else if (platformX[landing] > platformX[landing + 1] && leftHintDone && !leftHintShown) {
                                        isJumping = false;
                                        leftHintDone = false;
                                        leftHintShown = true;
                                        acceptInput = false;
                                        countdownActive = false;
                                    }
                                }
                                platformIndex++;
                                ropeX = platformX[landingOrder[platformIndex]] + 20;
                                ropeY = platformY[landingOrder[platformIndex]] + 14;
                                // Climbing stops once the last platform has reached y 15. From
                                // then on the rope and player move up instead of the platforms
                                // moving down.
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
            } else if (launching) {
                acceptInput = false;
                stepAnimation(101, super.frameTime);
                stepAnimation(105, super.frameTime);
                playerFrame = getAnimFrame(101);
                drawAnimation(graphics, playerSprites, 101, playerX, playerY, 0);
                drawAnimation(graphics, ropeSprites, 105, ropeX, ropeY, 0);
                if (playerFrame == 0) {
                    launching = false;
                    isJumping = true;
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
                playerSprites[0].draw(graphics, playerX, playerY + 4, 0);
            }
            drawHud(graphics);
            if (!falling && !levelDone) {
                graphics.drawImage(progressBarImage, 4, 30, 20);
                // The marker climbs about two pixels per landing. For example, platformIndex 70
                // places it at 195 - (140 + 10) = 45.
                graphics.drawImage(progressMarkerImage, 4, 195 - (platformIndex * 2 + platformIndex / 7), 20);
            }
            // The closing bars grow 10 pixels per frame from both sides for 20 frames. They meet
            // at x 88 by the ninth frame.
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
            if (isJumping && getAnimFrame(101) == 0 && previousPlayerFrame != playerFrame && !levelDone) {
                isJumping = false;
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
                    // The feet are taken as playerY + 40 and must lie inside the platform with a
                    // 3-pixel margin. Platforms that miss are skipped.
                    if (playerX <= platformX[n] - 3 || playerX >= rightEdge || playerY + 40 <= platformY[n] - 3
                            || playerY + 40 >= bottomEdge) {
                        isJumping = false;
                        n++;
                        continue;
                    }
                    // Landing within 8 pixels of an edge shifts every platform by 12 pixels,
                    // bringing the player back toward the middle.
                    if (playerX > rightEdge - 8) {
                        nudge = 12;
                    } else if (playerX < platformX[n] - 3 + 8) {
                        nudge = -12;
                    }
                    // A hazard platform (type 3) gives way: it splashes and is removed (type 0),
                    // and with no jump pending the fall starts below.
                    if (platformTypes[n] == 3) {
                        isJumping = false;
                        splashX = platformX[n];
                        splashY = platformY[n];
                        splashing = true;
                        platformTypes[n] = 0;
                        acceptInput = false;
                    } else {
                        if (platformY[platformCount - 1] == platformY[n]) {
                            levelDone = true;
                            isJumping = true;
                        } else {
                            isJumping = true;
                            if (n < platformCount - 1) {
                                // The hazard hint shows once, on the first landing exactly one row
                                // (60 pixels) below the hazard platform. The left and right hints
                                // show once each, the first time platform n + 1 lies to that side.
                                if (hazardHintDone && !hazardHintShown && platformY[n] - platformY[hazardPlatform] == 60) {
                                    hazardHintDone = false;
                                    isJumping = false;
                                    acceptInput = false;
                                    hazardHintShown = true;
                                }
                                if (platformX[n] < platformX[n + 1]) {
                                    if (rightHintDone && !rightHintShown) {
                                        rightHintDone = false;
                                        rightHintShown = true;
                                        isJumping = false;
                                        acceptInput = false;
                                    }
                                } else if (platformX[n] > platformX[n + 1] && leftHintDone && !leftHintShown) {
                                    isJumping = false;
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
                        dustX = playerX;
                        dustY = playerY + 35;
                    }
                    break;
                }
                if (!isJumping && !levelDone) {
                    // Missing every platform starts the fall, unless a hint is still open, in
                    // which case the player waits.
                    if (leftHintDone && rightHintDone && hazardHintDone) {
                        falling = true;
                        startAnimation(109, 12288, 2);
                        startAnimation(102, 12288, 1);
                        startAnimation(100, 12290, 0);
                    } else {
                        isJumping = false;
                    }
                }
                for (int shift = 0; shift < platformCount; shift++) {
                    platformX[shift] = platformX[shift] + nudge;
                }
            }
        } else if (currentLevel == 5) {
            // Hits drop the speed toward 7; every 100 unhurt frames it rises by 1, up to 9.
            if (hurt) {
                if (travelSpeed > 7) {
                    travelSpeed--;
                }
                recoveryTicks = 0;
            } else if (recoveryTicks == 100) {
                recoveryTicks = 0;
                if (travelSpeed < 9) {
                    travelSpeed++;
                }
            } else {
                recoveryTicks++;
            }
            // The view scrolls travelSpeed pixels per frame until the end position.
            if (scrollY < mapRowCount * mapTileHeight - (220 + travelSpeed) && !isLanding && !isRespawning) {
                scrollY += travelSpeed;
            }
            board.setView(scrollX, scrollY);
            board.paint(graphics);
            for (int n = 0; n < rightIconCount; n++) {
                iconSprites[5].draw(graphics, rightIconXs[n] - scrollX, rightIconYs[n] - scrollY, 0);
            }
            for (int n = 0; n < leftIconCount; n++) {
                iconSprites[4].draw(graphics, leftIconXs[n] - scrollX, leftIconYs[n] - scrollY, 0);
            }
            for (int n = 0; n < fireIconCount; n++) {
                iconSprites[7].draw(graphics, fireIconXs[n] - scrollX, fireIconYs[n] - scrollY, 0);
            }
            for (int n = 0; n < fireballCount; n++) {
                fireballSprite.draw(graphics, fireballXs[n] - scrollX, fireballYs[n] - scrollY, 0);
            }
            for (int n = 0; n < bushCount; n++) {
                bushSprite.draw(graphics, bushXs[n] - scrollX, bushYs[n] - scrollY, 0);
            }
            for (int n = 0; n < chainCount; n++) {
                chainSprite.draw(graphics, chainXs[n] - scrollX, chainYs[n] - scrollY, 0);
            }
            for (int n = 0; n < crystalCount; n++) {
                crystalSprite.draw(graphics, crystalXs[n] - scrollX, crystalYs[n] - scrollY, 0);
            }
            for (int n = 0; n < torchCount; n++) {
                torchSprite.draw(graphics, torchXs[n] - scrollX, torchYs[n] - scrollY, 0);
            }
            for (int n = 0; n < smallCoinCount; n++) {
                if (vehicleSprites[0].collidesWith(vehicleX, vehicleY, 0, coinSprites[0], smallCoinXs[n] - board.viewX,
                        smallCoinYs[n] - board.viewY, 0)) {
                    if (smallCoinActive[n]) {
                        baseScore += 10;
                    }
                    smallCoinActive[n] = false;
                }
                if (smallCoinActive[n]) {
                    coinSprites[0].draw(graphics, smallCoinXs[n] - scrollX, smallCoinYs[n] - scrollY, 0);
                    stepAnimation(21, super.frameTime);
                    drawAnimation(graphics, coinSprites, 21, smallCoinXs[n] - scrollX, smallCoinYs[n] - scrollY, 0);
                } else {
                    if (vehicleY + coinRise[n] > -20) {
                        coinRise[n] -= 10;
                    }
                    if (vehicleY + coinRise[n] > 0) {
                        setFont(regularFont);
                        drawString(graphics, "10", vehicleX, vehicleY + coinRise[n], 100);
                    }
                }
            }
            for (int n = 0; n < bigCoinCount; n++) {
                if (vehicleSprites[0].collidesWith(vehicleX, vehicleY, 0, coinSprites[0], bigCoinXs[n] - board.viewX,
                        bigCoinYs[n] - board.viewY, 0)) {
                    if (bigCoinActive[n]) {
                        baseScore += 50;
                    }
                    bigCoinActive[n] = false;
                }
                if (bigCoinActive[n]) {
                    coinSprites[1].draw(graphics, bigCoinXs[n] - scrollX, bigCoinYs[n] - scrollY, 0);
                    stepAnimation(21, super.frameTime);
                    drawAnimation(graphics, coinSprites, 21, bigCoinXs[n] - scrollX, bigCoinYs[n] - scrollY, 0);
                } else {
                    if (vehicleY + bigCoinRise[n] > -20) {
                        bigCoinRise[n] -= 10;
                    }
                    if (vehicleY + bigCoinRise[n] > 0) {
                        setFont(regularFont);
                        drawString(graphics, "50", vehicleX, vehicleY + bigCoinRise[n], 100);
                    }
                }
            }
            for (int n = 0; n < midCoinCount; n++) {
                if (vehicleSprites[0].collidesWith(vehicleX, vehicleY, 0, coinSprites[0], midCoinXs[n] - board.viewX,
                        midCoinYs[n] - board.viewY, 0)) {
                    if (midCoinActive[n]) {
                        baseScore += 25;
                    }
                    midCoinActive[n] = false;
                }
                if (midCoinActive[n]) {
                    coinSprites[2].draw(graphics, midCoinXs[n] - scrollX, midCoinYs[n] - scrollY, 0);
                    stepAnimation(21, super.frameTime);
                    drawAnimation(graphics, coinSprites, 21, midCoinXs[n] - scrollX, midCoinYs[n] - scrollY, 0);
                } else {
                    if (vehicleY + midCoinRise[n] > -20) {
                        midCoinRise[n] -= 10;
                    }
                    if (vehicleY + midCoinRise[n] > 0) {
                        setFont(regularFont);
                        drawString(graphics, "25", vehicleX, vehicleY + midCoinRise[n], 100);
                    }
                }
            }
            for (int n = 0; n < gemCount; n++) {
                if (vehicleSprites[0].collidesWith(vehicleX, vehicleY, 0, coinSprites[0], gemXs[n] - board.viewX,
                        gemYs[n] - board.viewY, 0)) {
                    if (gemActive[n]) {
                        baseScore += 30;
                    }
                    gemActive[n] = false;
                }
                if (gemActive[n]) {
                    coinSprites[3].draw(graphics, gemXs[n] - scrollX, gemYs[n] - scrollY, 0);
                    stepAnimation(21, super.frameTime);
                    drawAnimation(graphics, coinSprites, 21, gemXs[n] - scrollX, gemYs[n] - scrollY, 0);
                } else {
                    if (vehicleY + gemRise[n] > -20) {
                        gemRise[n] -= 10;
                    }
                    if (vehicleY + gemRise[n] > 0) {
                        setFont(regularFont);
                        drawString(graphics, "30", vehicleX, vehicleY + gemRise[n], 100);
                    }
                }
            }
            if (!hurt) {
                stepAnimation(30, super.frameTime);
                drawAnimation(graphics, vehicleSprites, 30, vehicleX, vehicleY, 0);
            } else if (hurtTicks % 3 != 0) {
                stepAnimation(30, super.frameTime);
                drawAnimation(graphics, vehicleSprites, 30, vehicleX, vehicleY, 0);
            }
            for (int n = 0; n < beamCount; n++) {
                beamSprite.draw(graphics, beamXs[n] - scrollX, beamYs[n] - scrollY, 0);
            }
            if (!isRespawning) {
                stepAnimation(31, super.frameTime);
                drawAnimation(graphics, guardSprites, 31, guardX, guardY, 0);
            }
            // The HUD hides while a notice waits: past scroll 80 until the first steer, and past
            // 360 until the first jump.
            if ((scrollY <= 80 || firstNoticeDone) && (scrollY <= 360 || secondNoticeDone)) {
                graphics.drawImage(hudBarImage, 5, 190, 20);
                drawString(graphics,
                        new StringBuffer(String.valueOf(getText(20))).append(" : ").append(baseScore).toString(), 40,
                        217, 100);
                drawString(graphics, getText(21), 40, 207, 100);
                for (int n = 0; n < maxLives - livesLost; n++) {
                    graphics.drawImage(lifeIconImage, 85 + n * 15, 198, 20);
                }
                for (int n = 0; n < livesLost; n++) {
                    graphics.drawImage(lostLifeIconImage, 145 - n * 15, 198, 20);
                }
            }
            // The progress marker moves one pixel per 50 pixels scrolled.
            if (scrollY < mapRowCount * mapTileHeight - (screenHeight + travelSpeed) && scrollY - lastMarkerScrollY > 50) {
                lastMarkerScrollY = scrollY;
                progressMarkerY++;
            }
            if (!outOfLives) {
                graphics.drawImage(progressBarImage, 10, 10, 20);
                graphics.drawImage(progressMarkerImage, 10, progressMarkerY, 20);
            }
            // The first notice holds travel at 0 every frame until steering sets firstNoticeDone.
            if (scrollY > 80 && !firstNoticeDone) {
                setFont(regularFont);
                drawWrappedText(graphics, getText(112), 120, 2, 180);
                travelSpeed = 0;
                firstNoticeShown = true;
            }
            if (scrollY > 360 && !secondNoticeDone) {
                setFont(regularFont);
                drawWrappedText(graphics, getText(113), 170, 2, 180);
                travelSpeed = 0;
            }
            if (exitFading) {
                travelSpeed = 0;
                // fadeStep rises by 3 while below 55, so after 19 frames (57) each bar is 114
                // pixels, past half of the 220-pixel screen. The next frame fills the screen and
                // ends the stage.
                if (fadeStep < 55) {
                    fadeStep += 3;
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, fadeStep << 1);
                    graphics.fillRect(0, 220 - (fadeStep << 1), 176, fadeStep << 1);
                } else {
                    graphics.fillRect(0, 0, 176, 220);
                    exitFading = false;
                    fadeStep = 0;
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
        // Soft keys are drawn only if the frame did not leave play.
        if (state == 11) {
            drawSoftKeys(graphics);
        }
        clearInput();
    }
    private byte obstacleHits;
    private int platformsBuilt = 0;
    private int buildRow = 1;
    private int ropeFallLength = 0;
    private short[] ropeWaveX;
    private int ropeFallY = 0;
    private byte ropeCoilTicks = 0;
    private int ropeFallCounter = 0;
    private static final short[] sineTable;
    static {
        // Entry i is sin(i degrees) * 10000 truncated: 0 at 0 degrees and 10000 at 90.
        sineTable = new short[91];
        for (int i = 0; i <= 90; i++) {
            sineTable[i] = (short) (Math.sin(Math.toRadians(i)) * 10000);
        }
    }

    private void drawHud(Graphics g) {
        g.drawImage(hudBarImage, 88, 0, 17);
        setFont(regularFont);
        drawString(g, getText(21), 48, 4, 20);
        drawString(g, getText(20), 48, 17, 20);
        int i;
        // The HUD always shows five slots: remaining lives first, then empty icons.
        for (i = 0; i < livesLeft; i++) {
            g.drawImage(lifeIconImage, 90 + (i * 15), 5, 20);
        }
        if (i < 5) {
            for (; i < 5; i++) {
                g.drawImage(lostLifeIconImage, 90 + (i * 15), 5, 20);
            }
        }
        drawString(g, new StringBuffer(" : ").append(baseScore).toString(), 135, 17, 20);
    }
    
    private static void log(String s) {
        System.out.println(s);
    }

    private void scrollBackground() {
        this.bgY1 -= travelSpeed;
        this.bgY2 -= travelSpeed;
        this.bgTopY -= travelSpeed;
        this.bgBottomY -= travelSpeed;
    }
    
    private void updateObstacles() {
        // When the first row has left the top and distance is below 3300, the three lanes (x 40,
        // 80, 120) come back at y 280. Once obstaclesActive is off they come back at y 600
        // instead, below the screen.
        if (obstacleY[0] < 0 && distance < screenHeight * 15) {
            this.canDash = true;
            this.canJump = true;
            for (int i = 0; i < 3; i++) {
                this.obstacleVisible[i] = false;
            }
            for (int lane = 0; lane < 3; lane++) {
                obstacleX[lane] = 40 + (lane * 40);
                if (this.obstaclesActive) {
                    obstacleY[lane] = 200 + (2 * this.obstacleGap);
                } else {
                    obstacleY[lane] = 600;
                }
                // The pattern counter advances once per lane and wraps to 0 after 10. Values 1 and
                // 5 leave one obstacle, 6 fills all three lanes, and other values leave one lane
                // open.
                obstaclePattern = (byte) (obstaclePattern + 1);
                if (obstaclePattern > 10) {
                    obstaclePattern = 0;
                } else if (obstaclePattern == 1 || obstaclePattern == 5) {
                    int singleLane = Math.abs(this.random.nextInt() % 3);
                    if (singleLane == 0) {
                        this.obstacleVisible[0] = true;
                        this.obstacleVisible[1] = false;
                        this.obstacleVisible[2] = false;
                    } else if (singleLane == 1) {
                        this.obstacleVisible[0] = false;
                        this.obstacleVisible[1] = true;
                        this.obstacleVisible[2] = false;
                    } else {
                        this.obstacleVisible[0] = false;
                        this.obstacleVisible[1] = false;
                        this.obstacleVisible[2] = true;
                    }
                } else if (obstaclePattern == 6) {
                    for (int i = 0; i < 3; i++) {
                        this.obstacleVisible[i] = true;
                    }
                } else {
                    int missingLane = Math.abs(this.random.nextInt() % 3);
                    if (missingLane == 0) {
                        this.obstacleVisible[0] = false;
                        this.obstacleVisible[1] = true;
                        this.obstacleVisible[2] = true;
                    } else if (missingLane == 1) {
                        this.obstacleVisible[0] = true;
                        this.obstacleVisible[1] = false;
                        this.obstacleVisible[2] = true;
                    } else {
                        this.obstacleVisible[0] = true;
                        this.obstacleVisible[1] = true;
                        this.obstacleVisible[2] = false;
                    }
                }
            }
            return;
        }
        if (this.thirdHintReached && !this.outOfLives && this.finalPhase) {
            // Speeds are 10 while jumping, 5 + speedBonus normally, and 3 + speedBonus after a
            // hit.
            if (this.isJumping) {
                travelSpeed = 10;
            } else if (!this.hurt) {
                travelSpeed = (byte) (5 + this.speedBonus);
            } else {
                travelSpeed = (byte) (3 + this.speedBonus);
            }
            for (int i = 0; i < 3; i++) {
                obstacleY[i] = obstacleY[i] - travelSpeed;
            }
        }
    }

    private void updateCoins() {
        for (int i = 0; i < 8; i++) {
            // A coin that has left the top comes back. Coin 0 appears at a random x 40..127 below
            // the obstacle row. Each later coin appears 30 pixels below the previous one, at the
            // same x or 20 to a side.
            if (this.cliffCoinYs[i] < 0 && distance < screenHeight * 15 - 40) {
                if (i == 0) {
                    this.cliffCoinXs[i] = 40 + Math.abs(this.random.nextInt() % 88);
                    this.cliffCoinYs[i] = obstacleY[0] + ((i + 2) * 20) + Math.abs(this.random.nextInt() % 20);
                } else {
                    int choice = Math.abs(this.random.nextInt() % 3);
                    if (choice == 0) {
                        this.cliffCoinXs[i] = this.cliffCoinXs[i - 1];
                    } else if (choice == 1) {
                        if (this.cliffCoinXs[i - 1] <= 100) {
                            this.cliffCoinXs[i] = this.cliffCoinXs[i - 1] + 20;
                        } else {
                            this.cliffCoinXs[i] = this.cliffCoinXs[i - 1] - 20;
                        }
                    } else if (this.cliffCoinXs[i - 1] < 145) {
                        this.cliffCoinXs[i] = this.cliffCoinXs[i - 1] + 20;
                    } else {
                        this.cliffCoinXs[i] = this.cliffCoinXs[i - 1] - 20;
                    }
                    this.cliffCoinYs[i] = this.cliffCoinYs[i - 1] + 30;
                }
                this.coinCollected[i] = false;
            } else {
                if (this.isJumping) {
                    travelSpeed = 10;
                } else if (!this.hurt) {
                    travelSpeed = (byte) (5 + this.speedBonus);
                } else {
                    travelSpeed = (byte) (3 + this.speedBonus);
                }
                if (this.thirdHintReached && !this.outOfLives && this.finalPhase) {
                    this.cliffCoinYs[i] = this.cliffCoinYs[i] - travelSpeed;
                }
            }
        }
    }

    private void updateEnemy() {
        // Once below 220, the enemy respawns between y -240 and -459. Four times in five it is
        // aimed at the player's x, otherwise at a random x 40..160.
        if (enemyY[0] > 220 && distance < screenHeight * 15 - 80) {
            if (Math.abs(this.random.nextInt() % 5) == 0) {
                enemyX[0] = 40 + Math.abs(this.random.nextInt() % 121);
            } else {
                enemyX[0] = this.playerX;
            }
            enemyY[0] = (-160 - Math.abs(this.random.nextInt() % 220)) - 80;
            this.smokeX = enemyX[0] - 20;
            this.canDash = true;
            this.canJump = true;
            enemyIndex = (byte) Math.abs(this.random.nextInt() % 4);
        } else if (!this.outOfLives && this.finalPhase && distance < screenHeight * 15 - 40) {
            int i = 0;
            if (enemyY[0] > 0) {
                // Fall speed grows with depth. At y 120, i = 3 * 3 + 1 = 10, so the enemy moves 15
                // pixels per frame, or 18 while the player is hurt.
                i = (3 * (enemyY[0] / 40)) + 1;
            }
            if (!this.hurt) {
                enemyY[0] += 5 + i;
            } else {
                enemyY[0] += 8 + i;
            }
        }
    }

    private void checkObstacleHits() {
        if ((this.obstacleVisible[0] && this.obstacleSprites[0].collidesWith(obstacleX[0], obstacleY[0], 0, this.cliffPlayerSprites[0], this.playerX + this.poseOffsetX - 8, this.playerY + this.poseOffsetY, 0)) || ((this.obstacleVisible[1] && this.middleObstacleSprites[0].collidesWith(obstacleX[1], obstacleY[1], 0, this.cliffPlayerSprites[0], this.playerX + this.poseOffsetX - 8, this.playerY + this.poseOffsetY, 0)) || (this.obstacleVisible[2] && this.rightObstacleSprites[0].collidesWith(obstacleX[2], obstacleY[2], 0, this.cliffPlayerSprites[0], this.playerX + this.poseOffsetX - 8, this.playerY + this.poseOffsetY, 0)))) {
            if (this.canTakeHit) {
                vibrateIfEnabled(300);
                this.canTakeHit = false;
                this.livesLost++;
                this.hurt = true;
                this.speedUpTicks = 0;
                if (this.speedBonus > 1) {
                    this.speedBonus -= 2;
                }
                this.canJump = false;
                startAnimation(10, 18435, 4);
            }
        } else {
            this.canTakeHit = true;
        }
        if (obstacleY[0] - this.playerY > 5 && this.canDash && this.canJump) {
            this.canDash = false;
        }
    }

    private void checkEnemyHit(int index) {
        if (this.enemySprites[0].collidesWith(enemyX[0], enemyY[0], 0, this.cliffPlayerSprites[0], this.playerX + this.poseOffsetX - 8, this.playerY + this.poseOffsetY, 0)) {
            if (this.canTakeEnemyHit) {
                vibrateIfEnabled(300);
                this.canTakeEnemyHit = false;
                this.canJump = false;
                this.livesLost++;
                this.hurt = true;
                this.speedUpTicks = 0;
                if (this.speedBonus > 1) {
                    this.speedBonus -= 2;
                }
                startAnimation(10, 18435, 4);
            }
        } else {
            this.canTakeEnemyHit = true;
        }
        if (enemyY[index] - this.playerY > 10 && this.canDash && this.canJump) {
            this.canDash = false;
        }
    }

    private void collectCoins() {
        for (int i = 0; i < 8; i++) {
            if (this.coinSprites[0].collidesWith(this.cliffCoinXs[i], this.cliffCoinYs[i], 0, this.cliffPlayerSprites[0], this.playerX + this.poseOffsetX - 10, this.playerY + this.poseOffsetY - 5, 0) || this.coinSprites[0].collidesWith(this.cliffCoinXs[i], this.cliffCoinYs[i], 0, this.cliffPlayerSprites[0], this.playerX + this.poseOffsetX + 5, this.playerY + this.poseOffsetY + 5, 0)) {
                if (this.canTakeCoin[i]) {
                    this.canTakeCoin[i] = false;
                    this.coinCollected[i] = true;
                    this.baseScore += 10;
                    // Each coin gives 10 plus 50, 30, 25 or 10 for coins 0 to 3, so coin 0 is
                    // worth 60. Coins 4 to 7 give only the 10.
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
                this.canTakeCoin[i] = true;
            }
        }
    }

    private void drawPlayer(Graphics g) {
        // The rope is drawn once; the default pose is used only when no branch drew its own.
        rope:
        {
            if (!this.outOfLives) {
                if (distance >= screenHeight << 4) {
                    if (distance < (screenHeight << 4) + 40) {
                        this.playerY++;
                    }
                    if (distance < (screenHeight << 4) + 80) {
                        g.drawImage(valleyFloorImage, 0, 165, 20);
                        g.setColor(184012544);
                        g.drawLine(this.playerX - 15, -5, this.playerX - 5, this.playerY);
                        g.drawLine(this.playerX + 10, this.playerY + 10, this.playerX - 20, 230);
                        g.setColor(11505408);
                        g.drawLine(this.playerX - 16, -5, this.playerX - 6, this.playerY);
                        g.drawLine(this.playerX + 9, this.playerY + 10, this.playerX - 21, 230);
                    } else if (distance < (screenHeight << 4) + 160) {
                        // For 21 frames after distance 3600 the rope falls. Each frame rebuilds
                        // the wave for the remaining length (220 - ropeFallY), and ropeFallY grows
                        // by 220 / 20 = 11.
                        if (distance - ((screenHeight << 4) + 80) < 21) {
                            this.ropeFallLength = screenHeight - this.ropeFallY;
                            this.ropeWaveX = new short[2 * this.ropeFallLength];
                            this.ropeFallCounter += 5;
                            for (int i = 0; i < this.ropeFallLength; i++) {
                                // Each point is 5 * sin(16i degrees) / 10000, at most 5 pixels to
                                // either side. The wave repeats every 22.5 samples.
                                this.ropeWaveX[i] = (short) ((5 * sinDegrees((short) ((i << 4) % 360))) / 10000);
                            }
                            this.ropeFallY += screenHeight / 20;
                            this.ropeCoilTicks = (byte) (this.ropeCoilTicks + 1);
                        } else {
                            this.ropeFallY = 0;
                        }
                        g.drawImage(valleyFloorImage, 0, 200, 20);
                        for (int i = 0; i < this.ropeFallLength - 15; i++) {
                            g.setColor(184012544);
                            g.drawArc(this.ropeWaveX[i] + this.playerX + 40, (i + this.ropeFallY) - 40 + 20, 2, 2, 0, 360);
                        }
                        for (int i = 0; i < this.ropeCoilTicks >> 1; i++) {
                            g.setColor(184012544);
                            g.drawArc((this.playerX + 40) - ((i + 1) * 7), 200, (i + 1) * 7, 2 + ((i + 1) * 3), 0, 360);
                        }
                    }
                    break rope;
                } else if (distance > (screenHeight << 4) - 40 && distance < screenHeight << 4) {
                    int y = (int) (distance - ((screenHeight << 4) - 40));
                    g.drawImage(valleyFloorImage, 0, 240 - y, 20);
                }
                if (this.isJumping) {
                    g.setColor(184012544);
                    g.drawLine((this.playerX + this.poseOffsetX) - 15, -5, (this.playerX + this.poseOffsetX) - 5, (this.playerY + this.poseOffsetY) - 5);
                    g.drawLine(this.playerX + this.poseOffsetX, this.playerY + this.poseOffsetY, this.playerX + this.poseOffsetX, 230);
                    g.setColor(11505408);
                    g.drawLine((this.playerX + this.poseOffsetX) - 16, -5, (this.playerX + this.poseOffsetX) - 6, (this.playerY + this.poseOffsetY) - 5);
                    g.drawLine((this.playerX + this.poseOffsetX) - 1, this.playerY + this.poseOffsetY, (this.playerX + this.poseOffsetX) - 1, 230);
                    break rope;
                } else if (!this.hurt) {
                    g.setColor(184012544);
                    g.drawLine(this.playerX - 15, -5, this.playerX - 7, (this.playerY - 7));
                    g.drawLine((this.playerX + 6) + this.poseOffsetX, this.playerY + 7, (this.playerX - 21) + this.poseOffsetX, 230);
                    g.setColor(11505408);
                    g.drawLine(this.playerX - 16, -5, this.playerX - 8, (this.playerY - 7));
                    g.drawLine(((this.playerX + 6) + this.poseOffsetX) - 1, this.playerY + 7, ((this.playerX - 21) + this.poseOffsetX) - 1, 230);
                    break rope;
                }
            }
            g.setColor(184012544);
            g.drawLine(this.playerX - 15, -5, this.playerX - 5, this.playerY - 5);
            g.drawLine(this.playerX + 10, this.playerY + 10, this.playerX - 20, 230);
            g.setColor(11505408);
            g.drawLine(this.playerX - 16, -5, this.playerX - 6, this.playerY - 5);
            g.drawLine(this.playerX + 9, this.playerY + 10, this.playerX - 21, 230);
        }
        if (this.isJumping && !this.hurt) {
            stepAnimation(10, this.frameTime);
            drawAnimation(g, this.cliffPlayerSprites, 10, this.playerX + this.poseOffsetX, this.playerY + this.poseOffsetY, 0);
            if (getAnimFrame(10) == 10) {
                this.isJumping = false;
                startAnimation(10, 18435, 0);
            }
        } else {
            this.poseOffsetX = 0;
            this.poseOffsetY = 0;
            // outOfLives is set when livesLost reaches maxLives; the player then drops 10 pixels
            // per frame.
            if (this.livesLost == maxLives) {
                this.outOfLives = true;
            }
            if (!this.outOfLives) {
                if (!this.hurt) {
                    // The run animation holds still while a hint or the enemy warning is waiting,
                    // under the same conditions that show those prompts.
                    if ((this.introTicks != 2 * this.introLength || obstacleY[0] - this.playerY <= 20 || obstacleY[0] - this.playerY >= 100)
                            && (!this.firstHintReached || this.secondHintReached || this.thirdHintReached || this.introTicks <= (this.introLength >> 1) || !this.firstHintPending)
                            && (!this.secondHintReached || this.thirdHintReached || this.introTicks <= (3 * this.introLength >> 1) || !this.secondHintPending)
                            && (this.enemyWarningDone || enemyY[0] >= -40 || !this.enemyStarted || distance >= (screenHeight << 4) - (screenHeight << 1))) {
                        stepAnimation(10, this.frameTime);
                    }
                    drawAnimation(g, this.cliffPlayerSprites, 10, this.playerX, this.playerY, 0);
                } else {
                    stepAnimation(10, this.frameTime);
                    drawAnimation(g, this.cliffPlayerSprites, 10, this.playerX, this.playerY, 0);
                    if (getAnimFrame(10) == 12) {
                        this.hurt = false;
                        startAnimation(10, 18435, 0);
                    }
                }
            } else {
                this.playerY += 10;
                stepAnimation(10, this.frameTime);
                drawAnimation(g, this.cliffPlayerSprites, 10, this.playerX, this.playerY, 0);
                if (getAnimFrame(10) == 5) {
                    this.gameOverLoops = (byte) (this.gameOverLoops + 1);
                    this.gameOverCued = false;
                }
                if (this.gameOverLoops <= 3 && !this.outOfLives) {
                    return;
                }
                stopMusic();
                // As in the level 5 exit, bars grow 6 pixels per frame for 19 frames to cover the
                // 220-pixel screen, then levelOver is set.
                if (this.fadeStep < 55) {
                    this.fadeStep = (byte) (this.fadeStep + 3);
                    g.setColor(0);
                    g.fillRect(0, 0, 176, this.fadeStep << 1);
                    g.fillRect(0, 220 - (this.fadeStep << 1), 176, this.fadeStep << 1);
                } else {
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 220);
                    this.fadeStep = 0;
                    this.gameOverLoops = 0;
                    levelOver = true;
                }
            }
        }
        // These are the per-frame offsets of the jump and run poses. The hit and coin checks add
        // them to the player position.
        if (this.isJumping) {
            if (getAnimFrame(10) == 0) {
                this.poseOffsetX = 8;
                this.poseOffsetY = 8;
            }
            if (getAnimFrame(10) == 1) {
                this.poseOffsetX = 10;
                this.poseOffsetY = 8;
            }
            if (getAnimFrame(10) == 2) {
                this.poseOffsetX = 24;
                this.poseOffsetY = 16;
            }
            if (getAnimFrame(10) == 3) {
                this.poseOffsetX = 32;
                this.poseOffsetY = 7;
            }
            if (getAnimFrame(10) == 4) {
                this.poseOffsetX = 38;
                this.poseOffsetY = 7;
            }
            if (getAnimFrame(10) == 5) {
                this.poseOffsetX = 24;
                this.poseOffsetY = 16;
            }
            if (getAnimFrame(10) == 6) {
                this.poseOffsetX = 10;
                this.poseOffsetY = 8;
            }
            if (getAnimFrame(10) == 7) {
                this.poseOffsetX = 4;
                this.poseOffsetY = 4;
            }
        } else if (!this.hurt) {
            if (getAnimFrame(10) == 0) {
                this.poseOffsetX = 4;
            }
            if (getAnimFrame(10) == 1) {
                this.poseOffsetX = 7;
            }
            if (getAnimFrame(10) == 2) {
                this.poseOffsetX = 10;
            }
            if (getAnimFrame(10) == 3) {
                this.poseOffsetX = 7;
            }
            if (getAnimFrame(10) == 4) {
                this.poseOffsetX = 4;
            }
        }
    }

    /**
     * The guard follows sideways steering only while they are less than 30 pixels apart on that
     * side.
     */
    private void shiftGuard(int dx) {
        if (dx < 0 && this.vehicleX - this.guardX < 30) {
            this.guardX += dx;
        }
        if (dx > 0 && this.guardX - this.vehicleX < 30) {
            this.guardX += dx;
        }
    }

    /**
     * With no steering, the guard closes 5 pixels per frame toward the vehicle's x. When closer
     * than 5 it overshoots and swings back.
     */
    private void settleGuard() {
        if (this.guardX >= this.vehicleX && this.guardX - this.vehicleX > 0) {
            this.guardX -= 5;
        }
        if (this.vehicleX >= this.guardX && this.vehicleX - this.guardX > 0) {
            this.guardX += 5;
        }
    }

    /**
     * Each obstacle costs one life per contact and is re-armed only on a frame without overlap. A
     * hit also pushes the vehicle up by travelSpeed and the guard 1 pixel down. Positions are map
     * coordinates, turned into screen ones with the board view.
     */
    private void checkTorchHits() {
        for (int i = 0; i < this.torchCapacity; i++) {
            if (this.vehicleSprites[0].collidesWith(this.vehicleX, this.vehicleY, 0, this.torchSprite, this.torchXs[i] - this.board.viewX, this.torchYs[i] - this.board.viewY, 0)) {
                if (this.torchCanHit[i]) {
                    this.guardY++;
                    this.vehicleY -= travelSpeed;
                    this.livesLost++;
                    this.torchCanHit[i] = false;
                    this.obstacleHits = (byte) (this.obstacleHits + 1);
                    this.hurt = true;
                    vibrateIfEnabled(300);
                }
            } else {
                this.torchCanHit[i] = true;
            }
        }
    }

    /**
     * The vehicle's tile comes from its map position divided by 8. Codes above 2400 have 8192
     * taken off first. Codes 0 to 32 and 157 to 281 count as track; any other code is stored in
     * vehicleTile and reported as off track.
     */
    private boolean isOffTrack() {
        int tileCol = this.vehicleX + this.board.viewX >> 3;
        int tileRow = this.vehicleY + this.board.viewY >> 3;
        int tileCode = this.board.tileAt(tileCol, tileRow);
        if (tileCode > 2400) {
            tileCode -= 8192;
        }
        if ((tileCode > -1 && tileCode < 33) || (tileCode > 156 && tileCode < 282)) {
            this.vehicleTile = -1;
            return false;
        } else {
            this.vehicleTile = tileCode;
            return true;
        }
    }

    /**
     * Same hit rules as checkTorchHits.
     */
    private void checkCrystalHits() {
        for (int i = 0; i < this.crystalCapacity; i++) {
            if (this.vehicleSprites[0].collidesWith(this.vehicleX, this.vehicleY, 0, this.crystalSprite, this.crystalXs[i] - this.board.viewX, this.crystalYs[i] - this.board.viewY, 0)) {
                if (this.crystalCanHit[i]) {
                    this.guardY++;
                    this.vehicleY -= travelSpeed;
                    this.livesLost++;
                    this.crystalCanHit[i] = false;
                    this.obstacleHits = (byte) (this.obstacleHits + 1);
                    this.hurt = true;
                    vibrateIfEnabled(300);
                }
            } else {
                this.crystalCanHit[i] = true;
            }
        }
    }

    private void checkChainHits() {
        for (int i = 0; i < this.chainCapacity; i++) {
            if (this.vehicleSprites[0].collidesWith(this.vehicleX, this.vehicleY, 0, this.chainSprite, this.chainXs[i] - this.board.viewX, this.chainYs[i] - this.board.viewY, 0)) {
                if (this.chainCanHit[i]) {
                    this.guardY++;
                    this.vehicleY -= travelSpeed;
                    this.livesLost++;
                    this.chainCanHit[i] = false;
                    this.obstacleHits = (byte) (this.obstacleHits + 1);
                    this.hurt = true;
                    vibrateIfEnabled(300);
                }
            } else {
                this.chainCanHit[i] = true;
            }
        }
    }

    private void checkBushHits() {
        for (int i = 0; i < this.bushCapacity; i++) {
            if (this.vehicleSprites[0].collidesWith(this.vehicleX, this.vehicleY, 0, this.bushSprite, this.bushXs[i] - this.board.viewX, this.bushYs[i] - this.board.viewY, 0)) {
                if (this.bushCanHit[i]) {
                    this.guardY++;
                    this.vehicleY -= travelSpeed;
                    this.livesLost++;
                    this.bushCanHit[i] = false;
                    this.obstacleHits = (byte) (this.obstacleHits + 1);
                    this.hurt = true;
                    vibrateIfEnabled(300);
                }
            } else {
                this.bushCanHit[i] = true;
            }
        }
    }

    private void checkFireballHits() {
        for (int i = 0; i < this.fireballCapacity; i++) {
            if (this.vehicleSprites[0].collidesWith(this.vehicleX, this.vehicleY, 0, this.fireballSprite, this.fireballXs[i] - this.board.viewX, this.fireballYs[i] - this.board.viewY, 0)) {
                if (this.fireballCanHit[i]) {
                    this.guardY++;
                    this.vehicleY -= travelSpeed;
                    this.livesLost++;
                    this.fireballCanHit[i] = false;
                    this.obstacleHits = (byte) (this.obstacleHits + 1);
                    this.hurt = true;
                    vibrateIfEnabled(300);
                }
            } else {
                this.fireballCanHit[i] = true;
            }
        }
    }

    /**
     * The vehicle falls into a gap when it is within 8 pixels of the gap's position on both axes.
     * fellInGap then fails the stage on the next update.
     */
    private void checkGaps() {
        for (int i = 0; i < this.gapCapacity; i++) {
            if (Math.abs(this.vehicleX - (this.gapXs[i] - this.board.viewX)) <= 8 && Math.abs(this.vehicleY - (this.gapYs[i] - this.board.viewY)) <= 8) {
                this.fellInGap = true;
                vibrateIfEnabled(800);
            }
        }
    }

    private void startMusic(int musicSlot) {
        if (soundOff == 0) {
            if (this.musicPlayer == null || !this.musicPlayer.isTrackLoaded(musicSlot)) {
                loadTrack(musicSlot);
            }
            this.musicPlayer.setEnabled(soundOff == 0);
            this.musicPlayer.update(musicSlot);
            return;
        }
        stopMusic();
    }

    private void stopMusic() {
        if (this.musicPlayer != null) {
            this.musicPlayer.clear();
            this.musicPlayer.setMode(0);
        }
    }

    // Sine lookup for whole degrees, folded onto a quarter-wave table.
    private static short sinDegrees(short angle) {
        // Negative angles are wrapped into 0..359 first. For example, -90 becomes 270 and returns
        // -sineTable[90] = -10000, while 135 returns sineTable[45] = 7071.
        short wrappedAngle = (short) ((360 + (angle % 360)) % 360);
        if (wrappedAngle >= 0 && wrappedAngle <= 90) {
            return sineTable[wrappedAngle];
        }
        if (wrappedAngle > 90 && wrappedAngle <= 180) {
            return sineTable[180 - wrappedAngle];
        }
        if (wrappedAngle > 180 && wrappedAngle <= 270) {
            return (short) (-1 * sineTable[wrappedAngle - 180]);
        }
        return (short) (-1 * sineTable[360 - wrappedAngle]);
    }

    /**
     * Turns mapData into platforms. Column c gives x = -60 + 48c (-60 to 228), and row r gives y =
     * 128 - 60r, so row 78 sits at -4552. Cells 1 to 4 become types 1, 2 (with a random coin 1 to
     * 4), 4 and 3. The first cell 4 is recorded as hazardPlatform.
     */
    private void buildPlatforms() {
        this.platformsBuilt = 0;
        int landingCount = 0;
        this.buildRow = 0;
        int platformType = 0;
        for (int gridRow = 0; gridRow < this.mapData.length; gridRow++) {
            boolean firstInRow = true;
            for (int gridColumn = 0; gridColumn < 7; gridColumn++) {
                switch (this.mapData[gridRow][gridColumn]) {
                    case 1:
                        platformType = 1;
                        this.platformTypes[this.platformsBuilt] = platformType;
                        break;
                    case 2:
                        switch (Math.abs(this.random.nextInt() % 4)) {
                            case 0:
                                platformType = 2;
                                this.platformCoins[this.platformsBuilt] = 1;
                                break;
                            case 1:
                                platformType = 2;
                                this.platformCoins[this.platformsBuilt] = 2;
                                break;
                            case 2:
                                platformType = 2;
                                this.platformCoins[this.platformsBuilt] = 3;
                                break;
                            case 3:
                                platformType = 2;
                                this.platformCoins[this.platformsBuilt] = 4;
                                break;
                        }
                        this.platformTypes[this.platformsBuilt] = platformType;
                        break;
                    case 3:
                        platformType = 4;
                        this.platformTypes[this.platformsBuilt] = platformType;
                        break;
                    case 4:
                        if (this.hazardPlatformPending) {
                            this.hazardPlatform = this.platformsBuilt;
                            this.hazardPlatformPending = false;
                        }
                        platformType = 3;
                        this.platformTypes[this.platformsBuilt] = platformType;
                        break;
                }
                if (this.mapData[gridRow][gridColumn] != 0) {
                    // landingOrder holds the first type-1 or type-2 cell of each row from row 1
                    // on, and the climb follows this list.
                    if (gridRow > 0 && (this.mapData[gridRow][gridColumn] == 1 || this.mapData[gridRow][gridColumn] == 2) && firstInRow) {
                        firstInRow = false;
                        this.landingOrder[landingCount] = this.platformsBuilt;
                        landingCount++;
                    }
                    switch (gridColumn) {
                        case 0:
                            this.platformX[this.platformsBuilt] = -60;
                            break;
                        case 1:
                            this.platformX[this.platformsBuilt] = -12;
                            break;
                        case 2:
                            this.platformX[this.platformsBuilt] = 36;
                            break;
                        case 3:
                            this.platformX[this.platformsBuilt] = 84;
                            break;
                        case 4:
                            this.platformX[this.platformsBuilt] = 132;
                            break;
                        case 5:
                            this.platformX[this.platformsBuilt] = 180;
                            break;
                        case 6:
                            this.platformX[this.platformsBuilt] = 228;
                            break;
                    }
                    // Rows are 60 pixels apart, the same step the hazard hint compares against.
                    this.platformY[this.platformsBuilt] = 128 - (60 * this.buildRow);
                    this.platformsBuilt++;
                }
            }
            this.buildRow++;
        }
        this.hazardPlatformPending = true;
    }

    /**
     * Direction 3 means the next landing platform lies to the right, 1 to the left, and 2 straight
     * above. landingOrder must hold an entry after platformIndex.
     */
    private void chooseDirection() {
        if (this.platformX[this.landingOrder[this.platformIndex]] < this.platformX[this.landingOrder[this.platformIndex + 1]]) {
            this.swingDirection = 3;
        } else if (this.platformX[this.landingOrder[this.platformIndex]] > this.platformX[this.landingOrder[this.platformIndex + 1]]) {
            this.swingDirection = 1;
        } else {
            this.swingDirection = 2;
        }
    }
    private String levelTitle;
    private static String[] highScoreNames = {"SEAN", "SARAH", "JANINE", "JANE", "JENNA"};
    private int typeTicks;
    private String typedText = "";
    private int cursorLetter = 0;  // Current letter index in high score name entry
    private String enteredName = "";  // High score name entry buffer/temp string
    private int cursorX = 48;  // High score name entry cursor x position
    private byte errorTimer = 0;  // Frames left to show the empty-name message
    private String pendingName = "";  // Submitted high score name before it is inserted
    private byte multiTapTimer = 0;  // Multi-tap timer for keypad letter entry
    private byte lastDigit = 0;  // Last pressed digit during high score name entry
    private byte tapCount = 0;  // Position in the letter cycle of the last pressed digit

    /**
     * A new character appears every second frame. Once the whole message shows, 41 frames pass
     * before storyPage moves to nextStep. Portrait kinds 1 to 3 draw a speaker and shift the text
     * to x 35, width 136; higher kinds use x 10, width 146.
     */
    private void drawTypedMessage(Graphics g, int nextStep, byte portraitKind) {
        if (this.typeTicks > 1 && this.typedChars <= this.message.length()) {
            this.typedText = this.message.substring(0, this.typedChars);
            this.typedChars++;
            this.typeTicks = 0;
        }
        this.typeTicks++;
        if (this.typedChars > 0) {
            if (portraitKind < 4) {
                this.textLeftX = 35;
                drawWrappedText(g, this.typedText, 136, 10, 110);
            } else {
                this.textLeftX = 10;
                drawWrappedText(g, this.typedText, 146, 10, 110);
            }
        }
        if (this.typeTicks > 40 && this.typedChars > this.message.length()) {
            this.typedChars = 0;
            this.typeTicks = 0;
            this.storyPage = nextStep;
        }
        switch (portraitKind) {
            case 1:
                g.drawImage(this.firstSpeakerImage, 9, 90, 20);
                break;
            case 2:
                g.drawImage(this.secondSpeakerImage, 9, 90, 20);
                break;
            case 3:
                g.drawImage(this.thirdSpeakerImage, 9, 90, 20);
                break;
            default:
                break;
        }
    }

    private void releaseResources() {
        this.hudBarImage = null;
        this.lifeIconImage = null;
        this.lostLifeIconImage = null;
        freeSheets();
        enemyX = null;
        enemyY = null;
        obstacleX = null;
        obstacleY = null;
        this.obstacleVisible = null;
        this.cliffCoinXs = null;
        this.cliffCoinYs = null;
        this.canTakeCoin = null;
        this.coinCollected = null;
        this.backgroundImage = null;
        this.foregroundImage = null;
        this.valleyFloorImage = null;
        this.dialogImage = null;
        this.cliffPlayerSprites = null;
        this.smokeSprites = null;
        this.enemySprites = null;
        this.coinSprites = null;
        this.fireballSprite = null;
        this.bushSprite = null;
        this.chainSprite = null;
        this.crystalSprite = null;
        this.gaugeSprites = null;
        this.keyIconSprites = null;
        this.doorSprites = null;
        this.sparkSprites = null;
        this.crashSprites = null;
        this.cartSprites = null;
        this.frameCount = 0;
        // loadLevel overwrites these defaults for stages 2, 3 and 6.
        this.cartX = 120;
        this.cartY = 152;
        this.scrollX = 710;
        this.scrollY = 96;
        this.cartTrail = null;
        this.gaugeSprites = null;
        this.keyIconSprites = null;
        this.doorSprites = null;
        this.sparkSprites = null;
        this.crashSprites = null;
        this.wallSprites = null;
        this.landingOrder = null;
        this.platformX = null;
        this.platformY = null;
        this.platformTypes = null;
        this.platformCoins = null;
        this.gradientImage = null;
        this.ledgeSprites = null;
        this.coinSprites = null;
        this.platformSprites = null;
        this.playerSprites = null;
        this.vehicleSprites = null;
        this.smokeSprites = null;
        this.guardSprites = null;
        this.beamCanHit = null;
        this.colorGrid = null;
        this.shadeGrid = null;
        this.runnerSprites = null;
        this.keyIconSprites = null;
        this.doorSprites = null;
        System.gc();
        // Animation 104 is restarted after freeSheets because every menu confirm steps it.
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
                if (this.thirdSpeakerImage == null) {
                    this.thirdSpeakerImage = loadImage(12289 + 16);
                    this.secondSpeakerImage = loadImage(12289 + 11);
                    this.firstSpeakerImage = loadImage(18432 + 25);
                }
                // Load buttons
                if (this.messageBoxImage == null) {
                    this.messageBoxImage = loadImage(12289 + 8);
                }

                this.typedChars = 0;
                this.frameDelay = 50;
                this.storyPage = 1;

                // releaseResources runs after the speaker and message images are loaded and does
                // not clear them.
                releaseResources();

                selectTrackFromMode();
                this.canSkipText = true;
                this.introTimer = 0;
                return;
            case 15:
                this.state = 15;

                this.firstItem = 2;
                this.lastItem = 6;
                this.selectedItem = this.firstItem;
                this.leftSoftKey = 8;
                this.rightSoftKey = -1;
                this.menuTop = 30;
                return;
            case 2:
                this.state = 2;

                this.leftSoftKey = 8;
                this.rightSoftKey = 10;
                this.firstItem = 30;
                this.lastItem = 32;
                this.selectedItem = this.firstItem;
                this.scrollLine = 0;
                this.menuTop = 60;
                return;
            case 17:
                this.state = 17;

                this.leftSoftKey = 0;
                this.rightSoftKey = 1;
                this.menuTop = 70;
                return;
            case 0:
                this.state = 0;

                this.firstItem = 22;
                this.lastItem = 29;
                this.selectedItem = this.firstItem;
                this.leftSoftKey = 8;
                this.rightSoftKey = -1;
                this.practiceMode = false;
                this.menuTop = 10;
                return;
            case 8:
                this.state = 8;

                this.leftSoftKey = 16;
                this.rightSoftKey = -1;
                return;
            case 1:
                this.state = 1;

                this.leftSoftKey = -1;
                this.rightSoftKey = 9;

                this.scrollLine = 0;
                return;
            case 3:
                this.state = 3;

                this.leftSoftKey = -1;
                this.rightSoftKey = 9;
                this.scrollLine = 0;
                return;
             case 4:
                this.state = 4;

                this.leftSoftKey = -1;
                this.rightSoftKey = 9;
                this.scrollLine = 0;
                return;
            case 6:
                this.state = 6;

                // Continue (37) appears only with a saved level, and practice (39) only once
                // highestLevel is set. New game (38) is always there.
                if (savedLevel > 0) {
                    if (this.highestLevel == 0) {
                        this.firstItem = 37;
                        this.lastItem = 38;
                    } else {
                        this.firstItem = 37;
                        this.lastItem = 39;
                    }
                } else {
                    if (this.highestLevel == 0) {
                        this.firstItem = 38;
                        this.lastItem = 38;
                    } else {
                        this.firstItem = 38;
                        this.lastItem = 39;
                    }
                }
                this.selectedItem = this.firstItem;
                this.leftSoftKey = 8;
                this.rightSoftKey = 9;

                this.practiceMode = false;
                this.menuTop = 60;
                return;
            case 7:
                this.state = 7;

                this.practiceMode = true;
                this.firstItem = 40;
                // Practice lists one entry per stage before highestLevel. For example,
                // highestLevel 4 gives entries 40 to 42, stages 1 to 3.
                this.lastItem = (short) (40 + (this.highestLevel - 2));

                this.selectedItem = this.firstItem;
                this.leftSoftKey = 8;
                this.rightSoftKey = 9;
                this.menuTop = 30;
                return;
            case 21:
                this.state = 21;
                clearInput();

                this.leftSoftKey = 16;
                this.rightSoftKey = -1;
                return;
            case 12:
                if (this.largeFont == null) {
                    this.largeFont = loadSprites(3072);
                }
                if (this.backgroundImage3 == null) {
                    this.backgroundImage3 = loadImage(1025);
                    this.cursorSprites = loadSprites(4097);
                }

                stopMusic();

                this.state = 12;
                this.leftSoftKey = 0;
                this.rightSoftKey = 1;
                return;
            case 11:
                this.state = 11;

                this.leftSoftKey = -1;
                this.rightSoftKey = 11;

                // musicTrack must be set before this; states 13 and 14 choose it from
                // currentLevel.
                startMusic(this.musicTrack);
                return;
            case 18:
                this.state = 18;

                this.leftSoftKey = -1;
                this.rightSoftKey = 9;
                this.scrollLine = 0;
                return;
            case 9:
                this.messageBoxImage = null;

                if (this.largeFont == null) {
                    this.largeFont = loadSprites(3072);
                }
                if (this.backgroundImage3 == null) {
                    this.backgroundImage3 = loadImage(1025);
                    this.cursorSprites = loadSprites(4097);
                }

                this.state = 9;
                this.leftSoftKey = 16;
                this.rightSoftKey = -1;

                this.menuTop = 70;

                this.gameCompleted = false;

                stopMusic();

                computeStageBonus();
                return;
            case 14:
                releaseResources();

                // paintScreen reloads largeFont on its next frame when it is null, and the loading
                // screen uses it.
                this.backgroundImage3 = null;
                this.cursorSprites = null;
                this.largeFont = null;

                this.loadProgress = 0;

                this.state = 14;
                loadLevel();

                this.leftSoftKey = -1;
                this.rightSoftKey = -1;
                return;
            case 23:
                if (this.thirdSpeakerImage == null) {
                    this.thirdSpeakerImage = loadImage(12289 + 16);
                    this.secondSpeakerImage = loadImage(12289 + 11);
                    this.firstSpeakerImage = loadImage(18432 + 25);
                }
                
                if (this.largeFont == null) {
                    this.largeFont = loadSprites(3072);
                }
                if (this.backgroundImage3 == null) {
                    this.backgroundImage3 = loadImage(1025);
                    this.cursorSprites = loadSprites(4097);
                }
                // Level 3 skips its title page and opens the story with the location text.
                if (this.currentLevel == 3) {
                    setState(13);
                    this.locationText = getText(10 + 74);
                    return;
                }
                
                this.state = 23;
                this.leftSoftKey = 16;
                this.rightSoftKey = -1;
                return;

            case 24:
                if (this.thirdSpeakerImage == null) {
                    this.thirdSpeakerImage = loadImage(12289 + 16);
                    this.secondSpeakerImage = loadImage(12289 + 11);
                    this.firstSpeakerImage = loadImage(18432 + 25);
                }
                
                if (this.largeFont == null) {
                    this.largeFont = loadSprites(3072);
                }
                if (this.backgroundImage3 == null) {
                    this.backgroundImage3 = loadImage(1025);
                    this.cursorSprites = loadSprites(4097);
                }

                if (this.messageBoxImage == null) {
                    this.messageBoxImage = loadImage(12289 + 8);
                }
                
                this.frameDelay = 50;
                
                this.state = 24;
                this.typedChars = 0;

                this.leftSoftKey = -1;
                this.rightSoftKey = 14;

                stopMusic();

                this.typeTicks = 0;
                this.storyPage = 1;
                this.canSkipText = true;
                this.leftAlignText = true;
                return;
            case 19:{
                this.state = 19;
                this.leftSoftKey = -1;
                this.rightSoftKey = 9;
                return;
            }
            case 16:
                this.state = 16;

                this.leftSoftKey = 0;
                this.rightSoftKey = 1;
                this.menuTop = 70;
                return;
            case 20:
                this.state = 20;

                this.leftSoftKey = 0;
                this.rightSoftKey = 1;
                this.menuTop = 70;
                return;

            case 22:
                this.state = 22;

                this.leftSoftKey = 0;
                this.rightSoftKey = 1;
                this.menuTop = 70;
                return;
            case 10:
                if (this.largeFont == null) {
                    this.largeFont = loadSprites(3072);
                }
                if (this.boldFont == null) {
                    this.boldFont = loadSprites(3073);
                }
                if (this.backgroundImage3 == null) {
                    this.backgroundImage3 = loadImage(1025);
                    this.cursorSprites = loadSprites(4097);
                }

                refresh();
                
                // Pausing clears actionPending, so a confirm begun elsewhere is not applied in the
                // pause menu.
                this.actionPending = false;

                this.state = 10;

                this.firstItem = 33;
                this.lastItem = 36;
                this.selectedItem = this.firstItem;
                this.leftSoftKey = 8;
                this.rightSoftKey = -1;

                stopMusic();

                this.menuTop = 35;
                return;
            case -2:
                this.state = (byte)newState;

                this.leftSoftKey = 0;
                this.rightSoftKey = 1;
                this.menuTop = 70;
                return;
            case -1:
                // The title image is loaded here and dropped when the title is confirmed.
                this.titleImage = loadImage(1027);

                this.state = (byte)newState;
                this.leftSoftKey = 16;
                this.rightSoftKey = -1;
                return;
            
            case -3:
                return;
        }
    }

    private void selectTrackFromMode() {
        switch (this.currentLevel) {
            case 1:
                musicTrack = 1;
                break;
            case 2:
                musicTrack = 2;
                break;
            case 3:
                musicTrack = 2;
                break;
            case 4:
                musicTrack = 4;
                break;
            case 5:
                musicTrack = 5;
                break;
            case 6:
                musicTrack = 6;
                break;
            default:
                break;
        }
    }

    private void loadOrSaveProgress(byte operation) {
        if (operation == 0) {
            // Record 0 holds, in order: savedLevel byte, vibrationOff byte, totalScore int,
            // highestLevel int, the five names, then the five scores. Reading and writing must
            // keep this order. With no record yet, the built-in defaults stay. soundOff is not
            // stored.
            recordData = readRecord(0);
            readPos = 0;

            if (recordData != null) {
                savedLevel = readByte();
                vibrationOff = readByte();
                totalScore = readInt();
                highestLevel = readInt();

                for (byte i = 0; i < highScoreNames.length; i++) {
                    highScoreNames[i] = readString();
                }

                for (byte i = 0; i < highScoreValues.length; i++) {
                    highScoreValues[i] = readInt();
                }
            }

            recordData = null;
            return;
        } else if (operation == 1) {
            // The whole record must fit in these 256 bytes.
            writeBuffer = new byte[256];
            writePos = 0;

            writeByte(savedLevel);
            writeByte(vibrationOff);
            writeInt(totalScore);
            writeInt(highestLevel);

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
        int letterX = 62;
        int letterY = 57;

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
            // The 26 letters are laid out in rows of 9, 9 and 8, 14 pixels apart. letterY advances
            // before the first letter, so row one sits at y 72.
            if (i % 9 == 0) {
                letterY += lineHeight;
                letterX = 27;
            } else {
                letterX += 14;
            }

            int tempLetter = i + 65;

            drawText(g, (new Character((char) tempLetter)).toString(), letterX, letterY, 20, (cursorLetter == i)? 1: 0, 4);
        }

        // Draw entered name and blinking cursor
        g.setColor(0x8a5417);
        drawText(g, this.enteredName, 48, 165, 20, 0, 1);

        // currentTimeMillis >> 2 flips every 4 ms, so whether the cursor shows depends on when the
        // frame is drawn.
        if ((System.currentTimeMillis() >> 2) % 2 == 0) {
            drawText(g, "_", this.cursorX, 170, 20, 0, 1);
        }

        // Show the message for confirming an empty name
        if (this.errorTimer > 0) {
            this.errorTimer--;
            g.setColor(0x000000);
            g.fillRect(10, 85, 156, 30);

            drawLabel(g, getText(10 + 55), 156, 2, 85, 1);
            // frameDelay is 250 while the empty-name message is up and returns to 50 on its last
            // frame. errorTimer 10 keeps the message for 10 repaints.
            this.frameDelay = this.errorTimer > 0 ? 250 : 50;
            requestRefresh();
        }

        if (this.enteredName.length() > 0) {
            drawLabel(g, getText(10 + 56), 156, 2, 195, 1);
        }

        if (this.enteredName.length() > 0) {
            drawLabel(g, getText(10 + 57), 156, 2, 145, 1);
        }

        // Handle directional input: left, right, down and up
        if (isLeftKeyPressed()) {
            cursorLetter = previousLetterIndex(26 - 1);
            requestRefresh();
        }

        if (isRightKeyPressed()) {
            cursorLetter = nextLetterIndex(26 - 1);
            requestRefresh();
        }

        if (isDownKeyPressed()) {
            cursorLetter = cursorLetter + 9;
            requestRefresh();
        }

        if (isUpKeyPressed()) {
            cursorLetter = cursorLetter - 9;
            requestRefresh();
        }

        // Handle key presses
        int keyState = getKeyState();

        if (isActionPressed() && this.enteredName.length() < 6) {
            this.enteredName = this.enteredName + (char) (65 + cursorLetter);
            this.multiTapTimer = 20;

            if (this.enteredName.length() < 6) {
                this.cursorX = 48 + stringWidth(this.enteredName);
            }
            requestRefresh();
        } else if (keyState >= 262144 && keyState <= 33554432 && this.enteredName.length() < 7) {
            keyState = (keyState / 65536);
            int shift = 0;
            int keyIndex = floorLog2(keyState);

            // A different digit, while the name has room, starts a new letter at its first tap.
            // The same digit again within 20 frames replaces the last letter with the next one of
            // that digit's group. Keys 7 and 9 cycle through four letters, the others through
            // three.
            if (keyIndex != this.lastDigit && this.enteredName.length() < 6) {
                if (this.multiTapTimer < 20) {
                    this.cursorX = 48 + stringWidth(this.enteredName);
                }
                this.tapCount = 0;
                this.multiTapTimer = 0;
            } else {
                if (this.multiTapTimer < 20) {
                    this.multiTapTimer = 0;
                    this.tapCount++;

                    if (keyIndex == 7 || keyIndex == 9) {
                        if (this.tapCount > (4 - 1)) {
                            this.tapCount = 0;
                        }
                    } else if (this.tapCount > (4 - 2)) {
                        this.tapCount = 0;
                    }

                    if (this.enteredName.length() > 0) {
                        this.enteredName = this.enteredName.substring(0, this.enteredName.length() - 1);
                    }
                }
            }

            if (keyIndex > 7) {
                shift++;
            }

            this.lastDigit = (byte)keyIndex;
            keyIndex -= 2;

            if (this.enteredName.length() < 1) {
                // Letters follow groups of three from 'A': digit 2 gives A to C and 6 gives M to
                // O. From 8 on, shift skips one letter because 7 holds four: 7 gives P to S (15 +
                // tapCount), 8 gives T to V (19 + tapCount) and 9 gives W to Z (22 + tapCount).
                keyIndex = ((keyIndex)*3) + (this.tapCount) + (shift);
                this.enteredName = this.enteredName + (char)(65 + keyIndex);
            } else if (this.enteredName.length() < 6) {
                keyIndex = ((keyIndex)*3) + (this.tapCount) + (shift);
                this.enteredName = this.enteredName + (char)(65 + keyIndex);
            }

            // An append that makes the name longer than 6 is undone, so the name never exceeds 6
            // letters.
            if (this.enteredName.length() > 6) {
                this.enteredName = this.enteredName.substring(0, this.enteredName.length() - 1);
                this.cursorX = 48 + stringWidth(this.enteredName);
            }

            requestRefresh();
        }

        // Advance the multi-tap timer
        if (this.multiTapTimer < 20) {
            this.multiTapTimer++;

            // When the 20-frame multi-tap window runs out, lastDigit is cleared. The next press of
            // the same digit then starts a new letter instead of cycling.
            if (this.multiTapTimer == 20) {
                this.cursorX = 48 + stringWidth(this.enteredName);
                this.lastDigit = 0;
            }
        }

        // Cancel resets the menu cursor; backspace deletes the last letter
        if (isCancelPressed()) {
            this.scrollLine = 0;
            requestRefresh();
        } else if (isBackspacePressed() && this.enteredName.length() > 0) {
            this.enteredName = this.enteredName.substring(0, this.enteredName.length() - 1);

            this.multiTapTimer = 20;
            this.tapCount = 0;
            this.lastDigit = 0;

            requestRefresh();
            this.cursorX = 48 + stringWidth(this.enteredName);
        }

        // With a full name the cursor stays under the last letter rather than past the end.
        if (this.enteredName.length() >= 6) {
            this.cursorX = 48 + stringWidth(this.enteredName.substring(0, this.enteredName.length() - 1));
        }

        // Keep the grid cursor within the alphabet
        this.cursorLetter = clamp(cursorLetter, 0, 26 - 1);

        // An empty name only shows the message. A non-empty name is inserted into the table, which
        // also saves it, before the high-score list opens.
        if (isConfirmPressed()) {
            if (this.enteredName.length() == 0) {
                this.errorTimer = 10;
            } else {
                this.pendingName = this.enteredName;
                insertHighScore();
                setState(19);

                // Reset for next high score entry
                this.cursorX = 48;
                this.totalScore = 0;
                this.scrollLine = 0;

                this.enteredName = "";
                this.cursorLetter = 0;
                this.multiTapTimer = 20;
                this.cursorX = 48;
                this.lastDigit = 0;
                this.tapCount = 0;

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
        return (isKeyPressed((byte)21) || isKeyPressed((byte) FIRE));
    }

    private boolean isUpKeyPressed() {
        return isKeyPressed((byte) UP);
    }

    private boolean isDownKeyPressed() {
        return isKeyPressed((byte) DOWN);
    }

    private boolean isLeftKeyPressed() {
        return isKeyPressed((byte) LEFT);
    }

    private boolean isRightKeyPressed() {
        return isKeyPressed((byte) RIGHT);
    }

    private boolean isConfirmPressed() {
        return isKeyPressed((byte)27);
    }

    private boolean isCancelPressed() {
        return isKeyPressed((byte)29);
    }

    private boolean isActionPressed() {
        return isKeyPressed((byte) FIRE);
    }

    private final void drawText(Graphics g, String text, int x, int y, int textAnchor, int highlight, int mode) {
        if (mode == 1) {
            if (highlight == 0) {
                setFont(this.regularFont);
            } else {
                setFont(this.boldFont);
            }
        } else if (mode == 4) {
            if (highlight == 0) {
                setFont(this.regularFont);
            } else {
                setFont(this.boldFont);
            }
            text = text.toUpperCase();
        }
        lineHeight = (byte)getFontHeight();
        drawString(g, text, x, y, textAnchor);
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

    /**
     * Returns the index of the highest set bit; 0x40 gives 6. An input of 0 gives -1 and a
     * negative input gives 0.
     */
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
            // The first entry strictly below the score is replaced, so a score equal to an entry
            // goes below it. Lower entries move down one place and the last is dropped.
            // qualifiesForHighScore uses the same test, so reaching state 21 means this insert
            // succeeds.
            if (this.highScoreValues[i] < this.totalScore) {
                insertIndex = i;
                break;
            }
        }

        // Shift down and insert
        if (insertIndex != -1) {
            for (int pos = this.highScoreValues.length - 1; pos > insertIndex; pos--) {
                this.highScoreValues[pos] = this.highScoreValues[pos - 1];
                this.highScoreNames[pos] = this.highScoreNames[pos - 1];
            }

            this.highScoreValues[insertIndex] = this.totalScore;
            this.highScoreNames[insertIndex] = this.pendingName;

            // Save the updated table
            loadOrSaveProgress((byte)1);
            return true;
        }

        return false;
    }

    private void drawStageTitle(Graphics g) {
        if (this.gameCompleted) {
            this.levelTitle = getText(10 + 110);
        } else {
            switch (this.currentLevel) {
                case 1:
                    this.levelTitle = getText(10 + 58);
                    this.locationText = getText(10 + 60);
                    this.objectiveText = getText(10 + 59);
                    break;
                case 2:
                    this.levelTitle = getText(10 + 72);
                    this.locationText = getText(10 + 74);
                    this.objectiveText = getText(10 + 73);
                    break;
                case 3:
                    this.locationText = getText(10 + 74);
                    break;
                case 4:
                    this.levelTitle = getText(10 + 85);
                    this.locationText = getText(10 + 87);
                    this.objectiveText = getText(10 + 86);
                    break;
                case 5:
                    this.levelTitle = getText(10 + 94);
                    this.locationText = getText(10 + 96);
                    this.objectiveText = getText(10 + 95);
                    break;
                case 6:
                    this.levelTitle = getText(10 + 104);
                    this.locationText = getText(10 + 106);
                    this.objectiveText = getText(10 + 105);
                    break;
            }
        }
        
        if (this.currentLevel != 3) {
            setFont(this.regularFont);
            drawWrappedText(g, this.levelTitle, 156, 13, 45);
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

        loadOrSaveProgress((byte)1);
    }

    private void computeStageBonus() {
        // Score for stage completion
        this.retryPenalty = (-50 * this.retryCount);

        // For example, baseScore 300, livesLeft 3 and one retry give 300 + 300 + 1000 - 50 = 1550.
        if (this.currentLevel == 4 || this.currentLevel == 1 || this.currentLevel == 5) {
            this.livesBonus = (100 * this.livesLeft);
            this.levelScore = this.baseScore + this.livesBonus + 1000 + this.retryPenalty;
        } else {
            // For example, 12 good moves, 3 mistakes and no retry give 120 + 1000 - 30 = 1090.
            this.hitBonus = (10 * this.goodMoveCount);
            this.mistakePenalty = (-(10 * this.mistakeCount));

            this.levelScore = this.hitBonus + 1000 + this.mistakePenalty + this.retryPenalty;
        }

        // Practice runs show a stage score but never add it to the total.
        if (!this.practiceMode) {
            this.totalScore += this.levelScore;
        }
    }

    private void vibrateIfEnabled(int sound) {
        if (vibrationOff == 0) {
            vibrate(sound);
        }
    }
}
