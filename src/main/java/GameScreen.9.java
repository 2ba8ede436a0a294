import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseCanvas {
    private byte mode;
    private MapLayer board;
    public int cameraX = 174;
    private int bgX1;
    private int bgY1;
    private int bgX2;
    private int bgY2;
    private int speed = 100;
    private int healthCurrent = 115;
    private boolean paused = false;
    private int combo2 = 0;
    private int comboCount = 0;
    private int pageIndex = 0;
    private int cursorIndex2 = 0;
    private int menuX = 300;
    private int menuY = 156;
    private static short[][] bigEnemies;
    private static short[][] blockRowB;
    private static short[][] blockRowC;
    private static short[][] enemyRows;
    private static short[][] levelData;
    private static short[][] levelData2;
    private static short[][] centerAnchors;
    private int[] ammoTable;
    private int aimDirection;
    private Image hudBarImage;
    private Image barImage;
    private Image cursorImage;
    private int[] enemyX;
    private int[] enemyY;
    private int[] widths;
    private boolean achievementUnlocked;
    private int[] colorBuffer;
    private byte[][] mapData;
    private int moveCount;
    private int bonusMultiplier;
    private int centerIndex;
    private Random random;
    private static boolean demoMode = false;
    private static int baseTicks;
    private static byte difficulty2;
    private static byte maxLives;
    private static byte launchDir;
    private static byte controlScheme;
    private byte dirY;
    private byte dirZ;
    private static int[] bossX;
    private static int[] bossY;
    private static int[] gravityTable;
    private static int[] frictionTable;
    private int baseScore;
    private int hitCount;
    private int[] bubbleXs;
    private int[] bubbleYs;
    private int bulletLife;
    private int bodyHeight;
    private int bossSpawnRate;
    private int bulletSpeed;
    private int difficulty;
    private long distance;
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
    private boolean canSwim;
    private boolean chestOpened;
    private boolean bossDefeated;
    private boolean canFall;
    private boolean isCheatActive;
    private boolean bouncerActive;
    private boolean isFlying;
    private boolean iceActive;
    public boolean flagDrop;
    private Image buttonUpImage;
    private Sprite[] gateSprites;
    private Sprite[] enemyShips;
    private Sprite[] bulletSprites2;
    private Sprite[] ladderSprites;
    private Sprite[] bombEnemies;
    private Sprite[] bossParts;
    private Sprite[] bulletFrames;
    private Sprite fireballSprite;
    private Sprite bossSprite;
    private Sprite shadowSprite;
    private Sprite bottomHandle;
    private boolean[] cellVisible;
    private boolean[] cellLocked;
    private boolean[] slotFilled;
    private boolean[] rowOpen;
    private boolean[] columnOpen;
    private boolean bannerOn;
    private int bgTopY;
    private int bgBottomY;
    private int ballX;
    private int ballY;
    private int bossScreenX;
    private int chestX;
    private int anchorX2;
    private int[] fireballXs;
    private int[] yOffsets;
    private int frameIndex = 0;
    private int[] frameXs;
    private int[] frameYs;
    private int animIndex = 0;
    private int[] animXs;
    private int[] animYs;
    private int soundIndex = 0;
    private int[] soundXs;
    private int[] soundYs;
    private int bulletIndex = 0;
    private int[] waterXs;
    private int[] lavaYs;
    private int signIndex = 0;
    private int exitX;
    private byte timeFrames;
    private Sprite[] layerG;
    private int trophyTimer = 0;
    private int[] trophyXs;
    private int[] trophyYs;
    private Sprite hudSprite;
    private int flashIndex = 0;
    private int speedMultiplier = 1;
    private int comboMultiplier = 0;
    private short[] tileRowCache;
    private int cacheIndex = 0;
    private byte cacheFlag = 0;
    private int cacheHits = 0;
    private ItemSpawner eventListener;
    private static byte eventCode = 0;
    private static final short[] stepTable;

    private void drawHud(Graphics g) {
        g.drawImage(hudBarImage, 88, 0, 17);
        animateLayers(layerG);
        drawTextLine(g, getString(21), 48, 4, 20);
        drawTextLine(g, getString(20), 48, 17, 20);
        int i;
        for (i = 0; i < bonusMultiplier; i++) {
            g.drawImage(barImage, 90 + (i * 15), 5, 20);
        }
        if (i < 5) {
            for (; i < 5; i++) {
                g.drawImage(cursorImage, 90 + (i * 15), 5, 20);
            }
        }
        drawTextLine(g, new StringBuffer(" : ").append(baseScore).toString(), 135, 17, 20);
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
        if (frictionTable[0] < 0 && distance < baseTicks * 15) {
            this.canDash = true;
            this.canJump = true;
            for (int i = 0; i < 3; i++) {
                this.coinVisible[i] = false;
            }
            for (int i2 = 0; i2 < 3; i2++) {
                gravityTable[i2] = 40 + (i2 * 40);
                if (this.flagDrop) {
                    frictionTable[i2] = 200 + (2 * this.bulletSpeed);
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
            if (this.bubbleYs[i] < 0 && distance < baseTicks * 15 - 40) {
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
        if (bossY[0] > 220 && distance < baseTicks * 15 - 80) {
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
        } else if (!this.canClimb && this.finalPhase && distance < baseTicks * 15 - 40) {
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
        if ((this.coinVisible[0] && this.bulletSprites2[0].overlaps(gravityTable[0], frictionTable[0], 0, this.bulletFrames[0], this.speed + this.combo2 - 8, this.healthCurrent + this.comboCount, 0)) || ((this.coinVisible[1] && this.ladderSprites[0].overlaps(gravityTable[1], frictionTable[1], 0, this.bulletFrames[0], this.speed + this.combo2 - 8, this.healthCurrent + this.comboCount, 0)) || (this.coinVisible[2] && this.bombEnemies[0].overlaps(gravityTable[2], frictionTable[2], 0, this.bulletFrames[0], this.speed + this.combo2 - 8, this.healthCurrent + this.comboCount, 0)))) {
            if (this.canSwim) {
                playSoundEffect(300);
                this.canSwim = false;
                this.hitCount++;
                this.dying = true;
                this.bossSpawnRate = 0;
                if (this.difficulty > 1) {
                    this.difficulty -= 2;
                }
                this.canJump = false;
                playTone(10, 18435, 4);
            }
        } else {
            this.canSwim = true;
        }
        if (frictionTable[0] - this.healthCurrent > 5 && this.canDash && this.canJump) {
            this.canDash = false;
        }
    }

    private void checkBossHits(int i) {
        if (this.enemyShips[0].overlaps(bossX[0], bossY[0], 0, this.bulletFrames[0], this.speed + this.combo2 - 8, this.healthCurrent + this.comboCount, 0)) {
            if (this.doorOpen) {
                playSoundEffect(300);
                this.doorOpen = false;
                this.canJump = false;
                this.hitCount++;
                this.dying = true;
                this.bossSpawnRate = 0;
                if (this.difficulty > 1) {
                    this.difficulty -= 2;
                }
                playTone(10, 18435, 4);
            }
        } else {
            this.doorOpen = true;
        }
        if (bossY[i] - this.healthCurrent > 10 && this.canDash && this.canJump) {
            this.canDash = false;
        }
    }

    private void checkBubbleHits() {
        for (int i = 0; i < 8; i++) {
            if (this.bossParts[0].overlaps(this.bubbleXs[i], this.bubbleYs[i], 0, this.bulletFrames[0], this.speed + this.combo2 - 10, this.healthCurrent + this.comboCount - 5, 0) || this.bossParts[0].overlaps(this.bubbleXs[i], this.bubbleYs[i], 0, this.bulletFrames[0], this.speed + this.combo2 + 5, this.healthCurrent + this.comboCount + 5, 0)) {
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
                if (distance >= baseTicks << 4) {
                    if (distance < (baseTicks << 4) + 40) {
                        this.healthCurrent++;
                    }
                    if (distance < (baseTicks << 4) + 80) {
                        g.drawImage(buttonUpImage, 0, 165, 20);
                        g.setColor(184012544);
                        g.drawLine(this.speed - 15, -5, this.speed - 5, this.healthCurrent);
                        g.drawLine(this.speed + 10, this.healthCurrent + 10, this.speed - 20, 230);
                        g.setColor(11505408);
                        g.drawLine(this.speed - 16, -5, this.speed - 6, this.healthCurrent);
                        g.drawLine(this.speed + 9, this.healthCurrent + 10, this.speed - 21, 230);
                    } else if (distance < (baseTicks << 4) + 160) {
                        if (distance - ((baseTicks << 4) + 80) < 21) {
                            this.comboMultiplier = baseTicks - this.cacheIndex;
                            this.tileRowCache = new short[2 * this.comboMultiplier];
                            this.cacheHits += 5;
                            for (int i = 0; i < this.comboMultiplier; i++) {
                                this.tileRowCache[i] = (short) ((5 * sinDegrees((short) ((i << 4) % 360))) / 10000);
                            }
                            this.cacheIndex += baseTicks / 20;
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
                } else if (distance > (baseTicks << 4) - 40 && distance < baseTicks << 4) {
                    int y = (int) (distance - ((baseTicks << 4) - 40));
                    g.drawImage(buttonUpImage, 0, 240 - y, 20);
                }
                if (this.paused) {
                    g.setColor(184012544);
                    g.drawLine((this.speed + this.combo2) - 15, -5, (this.speed + this.combo2) - 5, (this.healthCurrent + this.comboCount) - 5);
                    g.drawLine(this.speed + this.combo2, this.healthCurrent + this.comboCount, this.speed + this.combo2, 230);
                    g.setColor(11505408);
                    g.drawLine((this.speed + this.combo2) - 16, -5, (this.speed + this.combo2) - 6, (this.healthCurrent + this.comboCount) - 5);
                    g.drawLine((this.speed + this.combo2) - 1, this.healthCurrent + this.comboCount, (this.speed + this.combo2) - 1, 230);
                    break rope;
                } else if (!this.dying) {
                    g.setColor(184012544);
                    g.drawLine(this.speed - 15, -5, this.speed - 7, (this.healthCurrent - 7));
                    g.drawLine((this.speed + 6) + this.combo2, this.healthCurrent + 7, (this.speed - 21) + this.combo2, 230);
                    g.setColor(11505408);
                    g.drawLine(this.speed - 16, -5, this.speed - 8, (this.healthCurrent - 7));
                    g.drawLine(((this.speed + 6) + this.combo2) - 1, this.healthCurrent + 7, ((this.speed - 21) + this.combo2) - 1, 230);
                    break rope;
                }
            }
            g.setColor(184012544);
            g.drawLine(this.speed - 15, -5, this.speed - 5, this.healthCurrent - 5);
            g.drawLine(this.speed + 10, this.healthCurrent + 10, this.speed - 20, 230);
            g.setColor(11505408);
            g.drawLine(this.speed - 16, -5, this.speed - 6, this.healthCurrent - 5);
            g.drawLine(this.speed + 9, this.healthCurrent + 10, this.speed - 21, 230);
        }
        if (this.paused && !this.dying) {
            setAnimation(10, this.frameRate);
            paintSprites(g, this.bulletFrames, 10, this.speed + this.combo2, this.healthCurrent + this.comboCount, 0);
            if (getAnimation(10) == 10) {
                this.paused = false;
                playTone(10, 18435, 0);
            }
        } else {
            this.combo2 = 0;
            this.comboCount = 0;
            if (this.hitCount == maxLives) {
                this.canClimb = true;
            }
            if (!this.canClimb) {
                if (!this.dying) {
                    if ((this.bulletLife != 2 * this.bodyHeight || frictionTable[0] - this.healthCurrent <= 20 || frictionTable[0] - this.healthCurrent >= 100)
                            && (!this.bossDefeated || this.isCheatActive || this.canFall || this.bulletLife <= (this.bodyHeight >> 1) || !this.bouncerActive)
                            && (!this.isCheatActive || this.canFall || this.bulletLife <= (3 * this.bodyHeight >> 1) || !this.isFlying)
                            && (this.iceActive || bossY[0] >= -40 || !this.chestOpened || distance >= (baseTicks << 4) - (baseTicks << 1))) {
                        setAnimation(10, this.frameRate);
                    }
                    paintSprites(g, this.bulletFrames, 10, this.speed, this.healthCurrent, 0);
                } else {
                    setAnimation(10, this.frameRate);
                    paintSprites(g, this.bulletFrames, 10, this.speed, this.healthCurrent, 0);
                    if (getAnimation(10) == 12) {
                        this.dying = false;
                        playTone(10, 18435, 0);
                    }
                }
            } else {
                this.healthCurrent += 10;
                setAnimation(10, this.frameRate);
                paintSprites(g, this.bulletFrames, 10, this.speed, this.healthCurrent, 0);
                if (getAnimation(10) == 5) {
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
                    demoMode = true;
                }
            }
        }
        if (this.paused) {
            if (getAnimation(10) == 0) {
                this.combo2 = 8;
                this.comboCount = 8;
            }
            if (getAnimation(10) == 1) {
                this.combo2 = 10;
                this.comboCount = 8;
            }
            if (getAnimation(10) == 2) {
                this.combo2 = 24;
                this.comboCount = 16;
            }
            if (getAnimation(10) == 3) {
                this.combo2 = 32;
                this.comboCount = 7;
            }
            if (getAnimation(10) == 4) {
                this.combo2 = 38;
                this.comboCount = 7;
            }
            if (getAnimation(10) == 5) {
                this.combo2 = 24;
                this.comboCount = 16;
            }
            if (getAnimation(10) == 6) {
                this.combo2 = 10;
                this.comboCount = 8;
            }
            if (getAnimation(10) == 7) {
                this.combo2 = 4;
                this.comboCount = 4;
            }
        } else if (!this.dying) {
            if (getAnimation(10) == 0) {
                this.combo2 = 4;
            }
            if (getAnimation(10) == 1) {
                this.combo2 = 7;
            }
            if (getAnimation(10) == 2) {
                this.combo2 = 10;
            }
            if (getAnimation(10) == 3) {
                this.combo2 = 7;
            }
            if (getAnimation(10) == 4) {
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
            if (this.gateSprites[0].overlaps(this.ballX, this.ballY, 0, this.hudSprite, this.waterXs[i] - this.board.scrollX, this.lavaYs[i] - this.board.scrollY, 0)) {
                if (this.slotFilled[i]) {
                    this.anchorX2++;
                    this.ballY -= difficulty2;
                    this.hitCount++;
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
        int i = this.ballX + this.board.scrollX >> 3;
        int y = this.ballY + this.board.scrollY >> 3;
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
            if (this.gateSprites[0].overlaps(this.ballX, this.ballY, 0, this.bottomHandle, this.soundXs[i] - this.board.scrollX, this.soundYs[i] - this.board.scrollY, 0)) {
                if (this.columnOpen[i]) {
                    this.anchorX2++;
                    this.ballY -= difficulty2;
                    this.hitCount++;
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
            if (this.gateSprites[0].overlaps(this.ballX, this.ballY, 0, this.shadowSprite, this.animXs[i] - this.board.scrollX, this.animYs[i] - this.board.scrollY, 0)) {
                if (this.cellLocked[i]) {
                    this.anchorX2++;
                    this.ballY -= difficulty2;
                    this.hitCount++;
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
            if (this.gateSprites[0].overlaps(this.ballX, this.ballY, 0, this.bossSprite, this.frameXs[i] - this.board.scrollX, this.frameYs[i] - this.board.scrollY, 0)) {
                if (this.rowOpen[i]) {
                    this.anchorX2++;
                    this.ballY -= difficulty2;
                    this.hitCount++;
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
            if (this.gateSprites[0].overlaps(this.ballX, this.ballY, 0, this.fireballSprite, this.fireballXs[i] - this.board.scrollX, this.yOffsets[i] - this.board.scrollY, 0)) {
                if (this.cellVisible[i]) {
                    this.anchorX2++;
                    this.ballY -= difficulty2;
                    this.hitCount++;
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
            if (Math.abs(this.ballX - (this.trophyXs[i] - this.board.scrollX)) <= 8 && Math.abs(this.ballY - (this.trophyYs[i] - this.board.scrollY)) <= 8) {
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
                        this.colorBuffer[this.flashIndex] = i4;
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
                        this.colorBuffer[this.flashIndex] = i4;
                        break;
                    case 3:
                        i4 = 4;
                        this.colorBuffer[this.flashIndex] = i4;
                        break;
                    case 4:
                        if (this.achievementUnlocked) {
                            this.centerIndex = this.flashIndex;
                            this.achievementUnlocked = false;
                        }
                        i4 = 3;
                        this.colorBuffer[this.flashIndex] = i4;
                        break;
                }
                if (this.mapData[i5][i6] != 0) {
                    if (i5 > 0 && (this.mapData[i5][i6] == 1 || this.mapData[i5][i6] == 2) && firstInRow) {
                        firstInRow = false;
                        this.ammoTable[i3] = this.flashIndex;
                        i3++;
                    }
                    switch (i6) {
                        case 0:
                            this.enemyX[this.flashIndex] = -60;
                            break;
                        case 1:
                            this.enemyX[this.flashIndex] = -12;
                            break;
                        case 2:
                            this.enemyX[this.flashIndex] = 36;
                            break;
                        case 3:
                            this.enemyX[this.flashIndex] = 84;
                            break;
                        case 4:
                            this.enemyX[this.flashIndex] = 132;
                            break;
                        case 5:
                            this.enemyX[this.flashIndex] = 180;
                            break;
                        case 6:
                            this.enemyX[this.flashIndex] = 228;
                            break;
                    }
                    int[] ys = this.enemyY;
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
        if (this.enemyX[this.ammoTable[this.moveCount]] < this.enemyX[this.ammoTable[this.moveCount + 1]]) {
            this.aimDirection = 3;
        } else if (this.enemyX[this.ammoTable[this.moveCount]] > this.enemyX[this.ammoTable[this.moveCount + 1]]) {
            this.aimDirection = 1;
        } else {
            this.aimDirection = 2;
        }
    }

}
