import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseCanvas {
    public int cameraX = 174;
    public int cameraY = 0;
    private Image backgroundImage;
    private int bgY1, bgX2, bgY2;
    private int speed = 100;
    private int healthCurrent = 115;
    private int cursorIndex2 = 0;
    private int menuX = 300;
    private int menuY = 156;
    private Sprite[] enemySprites;
    private Sprite[] bulletSprites;
    private Sprite[] bullets;
    private Sprite[] effectSprites;
    private Sprite[] blocks;
    private Sprite[] doorSprites;
    private static short[][] gunStates;
    private static short[][] castleDoors;
    private static short[][] cloudTiles;
    private static short[][] altPositions;
    private static short[][] levelData;
    private static short[][] edgeAnchors;
    private int[][] collisionGrid;
    private int fadeAlpha;
    private int hitCooldown;
    private int anchorX;
    private int anchorY;
    private int anchorZ;
    private Sprite[] bossSprites;
    private int hudAlpha = 0;
    private int hudX;
    private int hitBonus;
    private int messageTimer;
    private boolean drawingText;
    private boolean gameOverFlag;
    private int stageIndex;
    private String playerName;
    private String headline;
    private boolean extraFlag;
    private static byte bonusStage = 0;
    private static String[] highScoreNames = {"SEAN", "SARAH", "JANINE", "JANE", "JENNA"};
    private int[] highScoreValues = {10000, 5000, 4000, 2000, 1000};
    private int modeBonus;
    private int scoreBonus;
    private int distanceMeter;
    private String bossName;
    private int bossAttackTimer;
    private int[] ammoTable;
    private int credits;
    private int blinkTimer;
    private int jetpackFuel;
    private String statusText1 = "";
    private String message;
    private Image cardImage;
    private Image bannerImage;
    private Image cloudImage;
    private Image buttonImage;
    private Image arrowImage;
    private Image backgroundImage2;
    private Image hudBarImage;
    private Image backgroundImage3;
    private Image barImage;
    private Image cursorImage;
    private Sprite[] barSprites;
    private Sprite[] cursorSprites;
    private Sprite[] buttonSprites;
    private Sprite[] checkpointSprites;
    private int[] enemyX;
    private int[] enemyY;
    private int[] widths;
    private int[] colorBuffer;
    private int mode2;
    private int bonusMultiplier;
    private static byte state = -3; // High-level render/logic state
    private Sprite[] decorations;
    private static int[] bossX;
    private static int[] bossY;
    private static int[] gravityTable;
    private static int[] frictionTable;
    private int baseScore;
    private int respawnIndex;
    private int[] bubbleXs;
    private int[] bubbleYs;
    private boolean[] enemyAlive;
    private boolean[] coinCollected;
    private boolean[] coinVisible;
    private Image buttonUpImage;
    private Image buttonDownImage;
    private Sprite[] bricks;
    private Sprite[] gateSprites;
    private Sprite[] doorSprites2;
    private Sprite[] enemyShips;
    private Sprite[] bossParts;
    private Sprite[] bulletFrames;
    private Sprite fireballSprite;
    private Sprite bossSprite;
    private Sprite shadowSprite;
    private Sprite bottomHandle;
    private Image backgroundImage4;
    private int[][] colorGrid;
    private int[][] shadeGrid;
    private boolean[] hitFlags;
    private static byte lineHeight = 30;  // Text line height
    private Sprite[] layerG;
    private Sprite[] boldFont;
    private Sprite[] activeStyle;
    private int menuCursorX;
    private int menuCursor;
    private short baseY2 = 0;
    private short nextStateTimer = -1;
    private short bottomIndicator = -1;
    private short firstItem = 0;
    private short bossTrack = 0;
    private short currentFrame = 0;
    private boolean actionPending;
    private boolean firstInput = true;
    private static byte eventState;  // Nonzero mutes sound effects
    private static byte eventMode;   // Last selected stage/mode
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
        this.backgroundImage4 = null;
        this.buttonUpImage = null;
        this.buttonDownImage = null;
        this.bulletFrames = null;
        this.bricks = null;
        this.enemyShips = null;
        this.bossParts = null;
        this.fireballSprite = null;
        this.bossSprite = null;
        this.shadowSprite = null;
        this.bottomHandle = null;
        this.blocks = null;
        this.bulletSprites = null;
        this.effectSprites = null;
        this.bullets = null;
        this.doorSprites = null;
        this.enemySprites = null;
        this.cursorIndex2 = 0;
        this.menuX = 120;
        this.menuY = 152;
        this.cameraX = 710;
        this.cameraY = 96;
        this.collisionGrid = null;
        this.blocks = null;
        this.bulletSprites = null;
        this.effectSprites = null;
        this.bullets = null;
        this.doorSprites = null;
        this.checkpointSprites = null;
        this.ammoTable = null;
        this.enemyX = null;
        this.enemyY = null;
        this.colorBuffer = null;
        this.widths = null;
        this.arrowImage = null;
        this.buttonSprites = null;
        this.bossParts = null;
        this.decorations = null;
        this.barSprites = null;
        this.gateSprites = null;
        this.bricks = null;
        this.doorSprites2 = null;
        this.hitFlags = null;
        this.colorGrid = null;
        this.shadeGrid = null;
        this.bossSprites = null;
        this.bulletSprites = null;
        this.effectSprites = null;
        System.gc();
        prepareAssets(104, 4096, 0);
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
                this.stageIndex = 0;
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

                resetPhase();

                this.state = 12;
                this.nextStateTimer = 0;
                this.bottomIndicator = 1;
                return;
            case 11:
                this.state = 11;

                this.nextStateTimer = -1;
                this.bottomIndicator = 11;

                applyEventMode(this.eventMode);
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

                resetPhase();

                computeStageBonus();
                return;
            case 14:
                releaseResources();

                this.backgroundImage3 = null;
                this.cursorSprites = null;
                this.activeStyle = null;

                this.menuCursorX = 0;

                this.state = 14;
                prepareScreen();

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

                resetPhase();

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

                resetPhase();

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
            this.frameDelay = 250;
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
                setFont(this.layerG);
            } else {
                setFont(this.boldFont);
            }
        } else if (mode == 4) {
            if (index == 0) {
                setFont(this.layerG);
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
            setFont(this.layerG);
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
        this.scoreBonus = (-50 * this.bossAttackTimer);

        if (this.mode2 == 4 || this.mode2 == 1 || this.mode2 == 5) {
            this.modeBonus = (100 * this.bonusMultiplier);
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
            playSound(sound);
        }
    }
}
