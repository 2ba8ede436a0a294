import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseCanvas {

    private byte tileSize;
    private short mapColumns;
    private short mapRows;
    private MapLayer mapLayer;
    private int stateStep;
    public int scrollX = 174;
    public int scrollY = 0;
    private Image backgroundImage;
    private int bgX1;
    private int bgY1;
    private int bgX2;
    private int bgY2;
    private int playerX = 100;
    private int playerY = 115;
    private boolean running = false;
    private int runTicks = 0;
    private int frameCount = 0;
    private int cartX = 300;
    private int cartY = 156;
    private Sprite[] cartSprites;
    private Sprite[] railSprites;
    private Sprite[] sparkSprites;
    private Sprite[] wheelSprites;
    private Sprite[] gaugeSprites;
    private Sprite[] crashSprites;
    private Sprite[] timeUpSprites;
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
    private static short[][] switchTiles;
    private static short[][] exitTiles;
    private static short[][] slopeAltTiles;
    private static short[][] slopeMirrorAltTiles;
    private static short[][] flatAltTiles;
    private static short[][] goalTiles;
    private static short[][] sectionTiles;
    private static short[][] crashTiles;
    private static short[][] sectionRailTiles;
    private static short[][] sectionSwitchTiles;
    private static short[][] bonusTiles;
    private static short[][] markerTiles;
    private static short[] tutorialFlags;
    private int cartTileType;
    private int[][] cartTrail;
    private int moveInterval;
    private int maxMoveInterval;
    private int gaugeX;
    private int gaugeY;
    private boolean switchHit;
    private int cartSparkTimer;
    private int middleSparkTimer;
    private int rearSparkTimer;
    private int progressStartY;
    private int progressSteps;
    private int progressStepSize;
    private int chaserX;
    private int chaserY;
    private int chaserTileType;
    private Sprite[] runnerSprites;
    private Sprite[] blockerSprites;
    private boolean secondSection;
    private int timeLeft;
    private int timeTicks;
    private boolean endDialogShowing;
    private boolean stageCleared;
    private int swingSpeed;
    private int climbSpeed;
    private int splashX;
    private int splashY;
    private boolean splashing;
    private int previousPlayerFrame;
    private int playerFrame;
    private int lastPoints;
    private int countdownTicks;
    private int ropeX;
    private int ropeY;
    private int[] landingOrder;
    private int ropeSwing;
    private boolean ropeSwinging;
    private Image speakerCloseImage;
    private Image speakerImage;
    private Image speakerTalkImage;
    private Image messageBoxImage;
    private Image wallImage;
    private Image groundImage;
    private Image hudPanelImage;
    private Image lifeIconImage;
    private Image lostLifeIconImage;
    private Sprite[] playerSprites;
    private Sprite[] hintSprites;
    private Sprite[] ropeSprites;
    private Sprite[] ledgeSprites;
    private Sprite[] wallSprites;
    private int groundX = 0;
    private int groundY = 275;
    private int ledgeX = 0;
    private int ledgeY = 20;
    private int[] platformX;
    private int[] platformY;
    private int[] platformBonus;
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
    private boolean blinkOn;
    private boolean leftHintDone;
    private boolean rightHintDone;
    private boolean topVisible;
    private boolean countdownActive;
    private boolean launching;
    private int[] platformTypes;
    private int gameMode;
    private int platformIndex;
    private int dustX;
    private int dustY;
    private int platformShift;
    private int fadeTicks;
    private int livesLeft;
    private int pointsRise;
    private int hazardPlatform;
    private static short[] collisionBox = new short[5];
    private static byte popupState = -3;
    private int pickupCount;
    private Sprite[] platformSprites;
    private static boolean levelOver = false;
    private static int screenHeight;
    private static byte travelSpeed;
    private static byte totalLives;
    private byte promptCount;
    private byte fadeStep;
    private static int[] enemyX;
    private static int[] enemyY;
    private static int[] obstacleX;
    private static int[] obstacleY;
    private int score;
    private int livesLost;
    private int[] coinX;
    private int[] coinY;
    private int blinkTicks;
    private int introTicks;
    private int introLength;
    private int phaseLength;
    private int phaseTicks;
    private int speedBonus;
    private int progressMarkerY;
    private long distance;
    private boolean alternatePhase;
    private boolean obstaclesActive;
    private boolean[] coinTaken;
    private boolean[] obstacleVisible;
    private boolean hurt;
    private boolean hudHidden;
    private boolean canTakeHit;
    private boolean chaseActive;
    private boolean firstHintReached;
    private boolean thirdHintReached;
    private boolean secondHintReached;
    private boolean advancing;
    private boolean firstHintPending;
    private boolean secondHintPending;
    private boolean chaseConfirmed;
    private boolean promptShown;
    private boolean promptKeyA;
    private boolean promptKeyB;
    private Image dialogImage;
    private Image progressBarImage;
    private Image progressMarkerImage;
    private Sprite[] iconSprites;
    private Sprite[] smokeSprites;
    private int[] coinRise;
    private int[] bigCoinRise;
    private int[] midCoinRise;
    private int[] gemRise;
    private Sprite[] vehicleSprites;
    private Sprite[] guardSprites;
    private Sprite[] enemySprites;
    private Sprite[] obstacleSprites;
    private Sprite[] coinSprites;
    private Sprite[] playerHitSprites;
    private Sprite rockSprite;
    private Sprite bushSprite;
    private Sprite vineSprite;
    private Sprite crystalSprite;
    private Image foregroundImage;
    private boolean exitFading;
    private boolean scrollStopped;
    private boolean firstNoticeShown;
    private boolean guardGone;
    private boolean firstNoticeDone;
    private boolean secondNoticeDone;
    private int overlayY1;
    private int overlayY2;
    private int vehicleX;
    private int vehicleY;
    private int smokeX;
    private int smokeY;
    private int guardX;
    private int guardY;
    private int recoveryTicks;
    private int rockCount = 0;
    private int bushCount = 0;
    private int vineCount = 0;
    private int crystalCount = 0;
    private int[] rockX;

    private void paintGame(Graphics graphics) {
        int rightEdge = 0;
        int bottomEdge = 0;
        if (gameMode == 1) {
            if (!levelOver) {
                graphics.drawImage(backgroundImage, bgX1, bgY1, 20);
                graphics.drawImage(backgroundImage, bgX2, bgY2, 20);
                if (!hudHidden) {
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
                                    playerHitSprites[0], playerX, playerY, 0)
                                    && !obstacleSprites[0].collidesWith(150, screenHeight - introTicks * 5 - -10 + 0, 0,
                                            playerHitSprites[0], playerX, playerY, 0)) {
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
                                        playerHitSprites[0], playerX, playerY, 0)) {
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
                        if (introTicks >= introLength * 2 && introTicks < introLength * 3 && obstaclesActive) {
                            scrollBackground();
                            if (advancing) {
                                introTicks++;
                            }
                        }
                        if (introTicks >= introLength * 3 && obstaclesActive && distance < 3520L) {
                            if (running) {
                                travelSpeed = 10;
                            } else if (!hurt) {
                                travelSpeed = (byte) (6 + speedBonus);
                            } else {
                                travelSpeed = (byte) (3 + speedBonus);
                            }
                            if (chaseConfirmed) {
                                scrollBackground();
                            }
                            chaseActive = true;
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
                                        playerHitSprites[0], playerX, playerY, 0)
                                        && !obstacleSprites[0].collidesWith(150,
                                                screenHeight - phaseTicks * travelSpeed - -10 + 0, 0, playerHitSprites[0],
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
                                    screenHeight - (phaseTicks - phaseLength) * travelSpeed - -40, 0, playerHitSprites[0],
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
                                coinY[n] -= travelSpeed;
                            }
                        }
                        if (phaseTicks == phaseLength * 3) {
                            alternatePhase = false;
                            thirdHintReached = true;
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
                        if (obstacleVisible[n] && obstacleHintVisible) {
                            obstacleSprites[0].draw(graphics, obstacleX[n], obstacleY[n] - 0, 0);
                        } else if (obstacleVisible[n]) {
                            obstacleSprites[0].draw(graphics, obstacleX[n], obstacleY[n], 0);
                        }
                    }
                    obstacleHintVisible = false;
                }
                for (int n = 0; n < 8; n++) {
                    if (!coinTaken[n]) {
                        if (n < 4) {
                            coinSprites[n].draw(graphics, coinX[n], coinY[n], 0);
                        } else {
                            coinSprites[n - 4].draw(graphics, coinX[n], coinY[n], 0);
                        }
                        stepAnimation(21, super.frameTime);
                        drawAnimation(graphics, coinSprites, 21, coinX[n], coinY[n], 0);
                        coinRise[n] = 0;
                    } else {
                        if (playerY + coinRise[n] > -20) {
                            coinRise[n] -= 10;
                        }
                        if (!hudHidden && distance < screenHeight * 15 && playerY + coinRise[n] > 0) {
                            setFont(fontSprites);
                            if (n == 0 || n == 4) {
                                drawText(graphics, "50", playerX, playerY + coinRise[n], 100);
                            }
                            if (n == 1 || n == 5) {
                                drawText(graphics, "30", playerX, playerY + coinRise[n], 100);
                            }
                            if (n == 2 || n == 6) {
                                drawText(graphics, "25", playerX, playerY + coinRise[n], 100);
                            }
                            if (n == 3 || n == 7) {
                                drawText(graphics, "10", playerX, playerY + coinRise[n], 100);
                            }
                        }
                    }
                }
                if (!hudHidden && chaseActive && distance < screenHeight * 15 - 40) {
                    stepAnimation(20, super.frameTime);
                    drawAnimation(graphics, enemySprites, 20, enemyX[0], enemyY[0], 0);
                    blinkTicks++;
                    if (enemyY[0] < -20 && distance < screenHeight * 15 - 80) {
                        stepAnimation(26, super.frameTime);
                        drawAnimation(graphics, smokeSprites, 26, smokeX, smokeY + 30, 0);
                    }
                }
                if (!hudHidden) {
                    drawRunner(graphics);
                    graphics.drawImage(foregroundImage, bgX1, bgY1, 20);
                    graphics.drawImage(foregroundImage, bgX2, bgY2, 20);
                    graphics.drawImage(foregroundImage, bgX1, overlayY1, 20);
                    graphics.drawImage(foregroundImage, bgX2, overlayY2, 20);
                } else {
                    graphics.drawImage(foregroundImage, bgX1, bgY1, 20);
                    graphics.drawImage(foregroundImage, bgX2, bgY2, 20);
                    drawRunner(graphics);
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
                if (!hudHidden) {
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
                    if (!hudHidden) {
                        endDialogShowing = true;
                        if (distance > screenHeight << 4 && distance <= (screenHeight << 4) + 20) {
                            setFont(fontSprites);
                            graphics.drawImage(dialogImage, 3, 5, 20);
                            graphics.drawImage(speakerImage, 5, 10, 20);
                            drawMessage(graphics, 73, 150, 3, 15);
                        } else if (distance > (screenHeight << 4) + 20 && distance <= (screenHeight << 4) + 40) {
                            setFont(fontSprites);
                            graphics.drawImage(dialogImage, 3, 5, 20);
                            graphics.drawImage(speakerTalkImage, 5, 10, 20);
                            drawMessage(graphics, 74, 140, 3, 12);
                        } else if (distance > (screenHeight << 4) + 20 && distance <= (screenHeight << 4) + 80) {
                            setFont(fontSprites);
                            graphics.drawImage(dialogImage, 3, 5, 20);
                            graphics.drawImage(speakerImage, 5, 10, 20);
                            drawMessage(graphics, 75, 86, 3, 15);
                        } else if (distance > (screenHeight << 4) + 80 && distance <= (screenHeight << 4) + 120) {
                            setFont(fontSprites);
                            graphics.drawImage(dialogImage, 3, 5, 20);
                            graphics.drawImage(speakerCloseImage, 5, 10, 20);
                            drawMessage(graphics, 76, 86, 3, 15);
                        }
                        endDialogShowing = false;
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
                        livesLeft = totalLives - livesLost;
                        setState(9);
                    }
                } else if (distance >= screenHeight * 15 && distance < (screenHeight << 4) - 20) {
                    distance += 10L;
                } else if (chaseActive) {
                    if (!chaseConfirmed && chaseActive && distance < (screenHeight << 4) - (screenHeight << 1)) {
                        if (promptCount < 1) {
                            promptCount++;
                            promptShown = true;
                            promptKeyA = true;
                            promptKeyB = true;
                        } else {
                            promptShown = false;
                        }
                    } else {
                        distance += 1L;
                        promptKeyA = false;
                        promptKeyB = false;
                    }
                }
                if (!hudHidden && distance < (screenHeight << 4) + 40) {
                    graphics.drawImage(hudPanelImage, 0, 190, 20);
                    graphics.setColor(0);
                    setFont(fontSprites);
                    drawText(graphics,
                            new StringBuffer(String.valueOf(getText(20))).append(" : ").append(score).toString(),
                            40, 218, 100);
                    drawText(graphics, getText(21), 40, 205, 100);
                    for (int n = 0; n < totalLives - livesLost; n++) {
                        graphics.drawImage(lifeIconImage, 85 + n * 15, 196, 20);
                    }
                    for (int n = 0; n < livesLost; n++) {
                        graphics.drawImage(lostLifeIconImage, 145 - n * 15, 196, 20);
                    }
                }
                if (firstHintReached && !secondHintReached && !thirdHintReached && introTicks > introLength >> 1
                        && firstHintPending) {
                    travelSpeed = 0;
                    obstacleSprites[0].draw(graphics, 100, screenHeight - introTicks * 5 - -10 + 0, 0);
                    obstacleSprites[0].draw(graphics, 150, screenHeight - introTicks * 5 - -10 + 0, 0);
                    advancing = false;
                    if (blinkTicks < 3) {
                        iconSprites[4].draw(graphics, playerX + 10, playerY - 40, 0);
                    }
                    setFont(fontSprites);
                    graphics.drawImage(messageBoxImage, 14, 10, 20);
                    drawWrappedText(graphics, getText(77), 156, 3, 12);
                }
                if (secondHintReached && !thirdHintReached && introTicks > 3 * introLength >> 1 && secondHintPending) {
                    if (blinkTicks < 3) {
                        iconSprites[5].draw(graphics, playerX + 10, playerY - 40, 0);
                    }
                    travelSpeed = 0;
                    advancing = false;
                    setFont(fontSprites);
                    graphics.drawImage(messageBoxImage, 14, 10, 20);
                    drawWrappedText(graphics, getText(78), 156, 3, 12);
                }
                if (thirdHintReached && !chaseActive && !obstaclesActive) {
                    if (blinkTicks < 3) {
                        iconSprites[7].draw(graphics, playerX + 10, playerY - 40, 0);
                    }
                    setFont(fontSprites);
                    graphics.drawImage(messageBoxImage, 14, 10, 20);
                    drawWrappedText(graphics, getText(79), 140, 3, 12);
                    obstacleHintVisible = true;
                }
                if (!chaseConfirmed && enemyY[0] < -40 && chaseActive
                        && distance < (screenHeight << 4) - (screenHeight << 1)) {
                    setFont(fontSprites);
                    graphics.drawImage(messageBoxImage, 3, 100, 20);
                    messageVisible = true;
                    drawWrappedText(graphics,
                            new StringBuffer(String.valueOf(getText(80))).append(" ").append(getText(81)).toString(),
                            156, 3, 102);
                }
            } else {
                setState(12);
            }
        } else if (gameMode == 2 || gameMode == 3) {
            if (levelOver) {
                setState(12);
                return;
            }
            int moved = 0;
            int chaserMoved = 0;
            frameCount++;
            if (frameCount % moveInterval == 0) {
                if (gameMode == 2) {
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
                            if (gameMode == 3) {
                                markTrail(flatTiles[n][0], flatTiles[n][1]);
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
                            if (gameMode == 3) {
                                markTrail(slopeTiles[n][0], slopeTiles[n][1]);
                            }
                            scrollX += slopeTiles[n][0] - (scrollX + cartX);
                            scrollY += slopeTiles[n][1] - (scrollY + cartY);
                            cartTileType = 10;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX - 8 >= slopeTiles[n][0] && scrollX + cartX - 8 < slopeTiles[n][0] + 8
                                && scrollY + cartY + 8 >= slopeTiles[n][1] && scrollY + cartY + 8 < slopeTiles[n][1] + 8) {
                            if (gameMode == 3) {
                                markTrail(slopeTiles[n][0], slopeTiles[n][1]);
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
                            if (gameMode == 3) {
                                markTrail(rampTiles[n][0], rampTiles[n][1]);
                            }
                            scrollX += rampTiles[n][0] - (scrollX + cartX);
                            scrollY += rampTiles[n][1] - (scrollY + cartY);
                            cartTileType = 11;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX - 8 >= rampTiles[n][0] && scrollX + cartX - 8 < rampTiles[n][0] + 8
                                && scrollY + cartY + 8 >= rampTiles[n][1] && scrollY + cartY + 8 < rampTiles[n][1] + 8) {
                            if (gameMode == 3) {
                                markTrail(rampTiles[n][0], rampTiles[n][1]);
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
                            if (gameMode == 3) {
                                markTrail(steepTiles[n][0], steepTiles[n][1]);
                            }
                            scrollX += steepTiles[n][0] - (scrollX + cartX);
                            scrollY += steepTiles[n][1] - (scrollY + cartY);
                            cartTileType = 12;
                            moved = 1;
                            break;
                        }
                        if (scrollX + cartX - 8 >= steepTiles[n][0] && scrollX + cartX - 8 < steepTiles[n][0] + 8
                                && scrollY + cartY + 8 >= steepTiles[n][1] && scrollY + cartY + 8 < steepTiles[n][1] + 8) {
                            if (gameMode == 3) {
                                markTrail(steepTiles[n][0], steepTiles[n][1]);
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
                            if (gameMode == 3) {
                                markTrail(slopeMirrorTiles[n][0], slopeMirrorTiles[n][1]);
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
                            if (gameMode == 3) {
                                markTrail(slopeMirrorTiles[n][0], slopeMirrorTiles[n][1]);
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
                            if (gameMode == 3) {
                                markTrail(rampMirrorTiles[n][0], rampMirrorTiles[n][1]);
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
                            if (gameMode == 3) {
                                markTrail(rampMirrorTiles[n][0], rampMirrorTiles[n][1]);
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
                            if (gameMode == 3) {
                                markTrail(steepMirrorTiles[n][0], steepMirrorTiles[n][1]);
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
                            if (gameMode == 3) {
                                markTrail(steepMirrorTiles[n][0], steepMirrorTiles[n][1]);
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
                            vibrate(800);
                            moved = 1;
                            break;
                        }
                    }
                }
                if (moved == 0 && scrollX + cartX + 0 >= exitTiles[0][0] && scrollX + cartX + 0 < exitTiles[0][0] + 8
                        && scrollY + cartY + 8 >= exitTiles[0][1] && scrollY + cartY + 8 < exitTiles[0][1] + 8) {
                    if (gameMode == 3) {
                        mapLayer = null;
                        cartSprites = null;
                        railSprites = null;
                        sparkSprites = null;
                        wheelSprites = null;
                        gaugeSprites = null;
                        crashSprites = null;
                        progressMarkerImage = null;
                        progressBarImage = null;
                        sparkSprites = null;
                        wheelSprites = null;
                        railSprites = null;
                        gaugeSprites = null;
                        cartSprites = null;
                        System.gc();
                        System.out.println("MINE OVER ");
                        setState(24);
                        return;
                    }
                    if (gameMode == 2) {
                        mapLayer = null;
                        cartSprites = null;
                        railSprites = null;
                        sparkSprites = null;
                        wheelSprites = null;
                        gaugeSprites = null;
                        crashSprites = null;
                        progressMarkerImage = null;
                        progressBarImage = null;
                        sparkSprites = null;
                        wheelSprites = null;
                        railSprites = null;
                        gaugeSprites = null;
                        cartSprites = null;
                        System.gc();
                        System.out.println("MINE OVER ");
                        setState(24);
                    }
                    return;
                }
                if (gameMode == 2) {
                    for (int n = 0; n < tutorialFlags.length; n++) {
                        if (tutorialFlags[n] == 1) {
                            moved = 0;
                        }
                    }
                }
                // The carts behind the leader follow the leader's earlier positions
                if (gameMode == 2 && moved != 0) {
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
                if (scrollY - progressStartY > progressStepSize + progressStepSize * progressSteps) {
                    progressMarkerY++;
                    progressSteps++;
                }
            }
            // The chaser follows the same rails as the cart
            if (gameMode == 3 && frameCount % moveInterval == 0) {
                int lift = 0;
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
            mapLayer.setView(scrollX, scrollY);
            mapLayer.paint(graphics);
            drawMapObjects(graphics);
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
            graphics.drawImage(progressBarImage, 8, 27, 20);
            graphics.drawImage(progressMarkerImage, 8, progressMarkerY, 20);
            int rearX = 0;
            int rearY = 0;
            int rearType = 0;
            if (gameMode == 2) {
                rearX = cartTrail[6][0] + 2 - scrollX;
                rearY = cartTrail[6][1] - scrollY;
                rearType = cartTrail[6][2];
            }
            if (gameMode == 3) {
                rearX = chaserX - scrollX;
                rearY = chaserY - scrollY;
                rearType = chaserTileType;
            }
            switch (rearType) {
                case 0:
                case 14:
                case 20:
                    {
                        if (gameMode == 2) {
                            if (rearSparkTimer >= 5) {
                                rearSparkTimer--;
                                drawFrame(graphics, cartSprites, 11264, 29, rearX, rearY, 0);
                            } else if (rearSparkTimer > 0 && rearSparkTimer < 5) {
                                rearSparkTimer--;
                                drawFrame(graphics, cartSprites, 11264, 30, rearX, rearY, 0);
                            }
                        }
                        int chaserOffset = 0;
                        if (gameMode == 3) {
                            chaserOffset = 4;
                        }
                        if (gameMode == 2) {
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
            if (gameMode == 2) {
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
            if (gameMode == 3) {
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
                            drawSwitchedCart(graphics, 0 + frameShift);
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
            for (int n = 0; n < crashTiles.length; n++) {
                if (crashTiles[n][3] == 4) {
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
                if (gameMode == 2) {
                    if (switchTiles[n][3] == 6 && switchTiles[n][2] == 5) {
                        drawFrame(graphics, cartSprites, 11264, 24, switchTiles[n][0] + 26 - scrollX,
                                switchTiles[n][1] + 20 - scrollY, 0);
                    } else {
                        drawFrame(graphics, cartSprites, 11264, 23, switchTiles[n][0] + 26 - scrollX,
                                switchTiles[n][1] + 20 - scrollY, 0);
                    }
                } else if (gameMode == 3) {
                    if (switchTiles[n][3] == 6 && switchTiles[n][2] == 5) {
                        drawFrame(graphics, cartSprites, 11264, 24, switchTiles[n][0] + 26 - scrollX,
                                switchTiles[n][1] + 20 - scrollY, 0);
                    } else {
                        drawFrame(graphics, cartSprites, 11264, 23, switchTiles[n][0] + 26 - scrollX,
                                switchTiles[n][1] + 20 - scrollY, 0);
                    }
                }
            }
            if (gameMode == 2) {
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
                        clearKeys();
                    }
                }
            }
            if (gameMode == 3) {
                int chaserScreenY = chaserY - scrollY;
                if (goalTiles[goalTiles.length - 1][2] == 1 && chaserScreenY > 170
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
        } else if (gameMode == 6) {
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
                            vibrate(800);
                            cartTileType = 7;
                            break;
                        }
                    }
                }
                int sectionOffset = 0;
                if (secondSection) {
                    sectionOffset = 4800;
                }
                if (sectionOffset + scrollY - progressStartY > progressStepSize + progressStepSize * progressSteps) {
                    System.out.println("indiY increament from here 111111111");
                    progressMarkerY++;
                    progressSteps++;
                }
            }
            mapLayer.setView(scrollX, scrollY);
            mapLayer.paint(graphics);
            drawMapObjects(graphics);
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
            drawText(graphics, new StringBuffer().append(timeLeft).toString(), 30, 1, 20);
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
                drawAnimation(graphics, timeUpSprites, 34, 88, 110, 0);
                if (getAnimFrame(34) == 6) {
                    setState(12);
                }
            } else if (getAnimFrame(36) == 11) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 176, 220);
                stageCleared = true;
                recordStageClear();
                setState(23);
            }
            // Jump to the second section of the map and reset its tiles
            if (scrollY > 4720 && !secondSection) {
                secondSection = true;
                scrollX = 608 - cartX;
                scrollY = 128 - cartY;
                for (int n = 0; n < sectionTiles.length; n++) {
                    sectionTiles[n][3] = 0;
                    sectionTiles[n][2] = 0;
                }
                for (int n = 0; n < sectionRailTiles.length; n++) {
                    sectionRailTiles[n][3] = 0;
                    sectionRailTiles[n][2] = 0;
                }
                for (int n = 0; n < sectionSwitchTiles.length; n++) {
                    sectionSwitchTiles[n][3] = 0;
                    sectionSwitchTiles[n][2] = 0;
                }
            }
        } else if (gameMode == 4) {
            int bonusX = 0;
            int bonusPoints = 0;
            graphics.setColor(4883);
            graphics.fillRect(0, 0, 176, 220);
            graphics.drawImage(wallImage, bgX1 + wallSprites[0].width, bgY1, 20);
            graphics.drawImage(wallImage, bgX1 + wallSprites[0].width, bgY2, 20);
            wallSprites[0].draw(graphics, bgX1 + wallSprites[0].width, bgY1, 0);
            wallSprites[0].draw(graphics, 176 - wallSprites[0].width, bgY1, 2);
            wallSprites[0].draw(graphics, bgX2 + wallSprites[0].width, bgY2, 0);
            wallSprites[0].draw(graphics, 176 - wallSprites[0].width, bgY2, 2);
            textShadowColor = -1;
            textLineGap = 11;
            setFont(fontSprites);
            if (groundY < 240) {
                graphics.drawImage(groundImage, groundX, groundY, 20);
            }
            if (topVisible) {
                graphics.setColor(10452295);
                graphics.fillRect(0, 0, 176, ledgeY);
                ledgeSprites[0].draw(graphics, ledgeX, ledgeY, 0);
                ledgeSprites[0].draw(graphics, ledgeX + 176, ledgeY, 2);
            }
            if (running) {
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
                            if (platformBonus[n] != 0) {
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
                                switch (platformBonus[n]) {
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
                                    platformBonus[n] = 0;
                                    pickupCount++;
                                    score += bonusPoints;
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
                    drawText(graphics, "3", 88, 110, 20);
                } else if (countdownTicks < 15) {
                    drawText(graphics, "2", 88, 110, 20);
                } else if (countdownTicks < 25) {
                    drawText(graphics, "1", 88, 110, 20);
                } else if (countdownTicks < 30) {
                    drawWrappedText(graphics, getText(19), 10, 2, 115);
                    messageVisible = true;
                } else {
                    countdownTicks = 0;
                    running = true;
                    countdownActive = false;
                    acceptInput = false;
                }
            }
            if (showPoints) {
                drawText(graphics, new StringBuffer().append(lastPoints).toString(), playerX, playerY - 20 * (pointsRise + 1), 20);
                pointsRise++;
                if (pointsRise == 7) {
                    showPoints = false;
                    pointsRise = 0;
                }
            }
            if (showJumpHint) {
                drawText(graphics, "Press", 70, 200, 20);
                hintSprites[7].draw(graphics, 120, 205, 0);
                drawText(graphics, "To Jump", 140, 200, 20);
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
                running = false;
            }
            if (platformY[platformCount - 1] >= -32) {
                topVisible = true;
            }
            if (running) {
                previousPlayerFrame = getAnimFrame(101);
                stepAnimation(101, super.frameTime);
                playerFrame = getAnimFrame(101);
                if (ropeSwinging && climbing) {
                    switch (ropeSwing) {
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
                            if (running) {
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
                    switch (ropeSwing) {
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
                            vibrate(300);
                        } else if (fadeTicks < 25) {
                            drawAnimation(graphics, playerSprites, 109, playerX - 10, playerY - 50, 0);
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
                                        running = false;
                                        acceptInput = false;
                                        hazardHintShown = true;
                                        countdownActive = false;
                                    }
                                    if (platformX[landing] < platformX[landing + 1]) {
                                        if (rightHintDone && !rightHintShown) {
                                            rightHintDone = false;
                                            rightHintShown = true;
                                            running = false;
                                            acceptInput = false;
                                            countdownActive = false;
                                        }
                                    } else if (platformX[landing] > platformX[landing + 1] && leftHintDone && !leftHintShown) {
                                        running = false;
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
                                    scrollToPlatform();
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
                    running = true;
                    ropeY -= 12;
                    scrollToPlatform();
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
            drawClimbOverlay(graphics);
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
            if (running && getAnimFrame(101) == 0 && previousPlayerFrame != playerFrame && !levelDone) {
                running = false;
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
                    if (playerX <= platformX[n] - 3 || playerX >= rightEdge || playerY + 40 <= platformY[n] - 3
                            || playerY + 40 >= bottomEdge) {
                        running = false;
                        n++;
                        continue;
                    }
                    if (playerX > rightEdge - 8) {
                        nudge = 12;
                    } else if (playerX < platformX[n] - 3 + 8) {
                        nudge = -12;
                    }
                    if (platformTypes[n] == 3) {
                        running = false;
                        splashX = platformX[n];
                        splashY = platformY[n];
                        splashing = true;
                        platformTypes[n] = 0;
                        acceptInput = false;
                    } else {
                        if (platformY[platformCount - 1] == platformY[n]) {
                            levelDone = true;
                            running = true;
                        } else {
                            running = true;
                            if (n < platformCount - 1) {
                                if (hazardHintDone && !hazardHintShown && platformY[n] - platformY[hazardPlatform] == 60) {
                                    hazardHintDone = false;
                                    running = false;
                                    acceptInput = false;
                                    hazardHintShown = true;
                                }
                                if (platformX[n] < platformX[n + 1]) {
                                    if (rightHintDone && !rightHintShown) {
                                        rightHintDone = false;
                                        rightHintShown = true;
                                        running = false;
                                        acceptInput = false;
                                    }
                                } else if (platformX[n] > platformX[n + 1] && leftHintDone && !leftHintShown) {
                                    running = false;
                                    leftHintDone = false;
                                    leftHintShown = true;
                                    acceptInput = false;
                                }
                            }
                            platformIndex++;
                            ropeX = platformX[landingOrder[platformIndex]] + 20;
                            ropeY = platformY[landingOrder[platformIndex]] + 14;
                            scrollToPlatform();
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
                if (!running && !levelDone) {
                    if (leftHintDone && rightHintDone && hazardHintDone) {
                        falling = true;
                        startAnimation(109, 12288, 2);
                        startAnimation(102, 12288, 1);
                        startAnimation(100, 12290, 0);
                    } else {
                        running = false;
                    }
                }
                for (int shift = 0; shift < platformCount; shift++) {
                    platformX[shift] = platformX[shift] + nudge;
                }
            }
        } else if (gameMode == 5) {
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
            if (scrollY < mapRows * tileSize - (220 + travelSpeed) && !scrollStopped && !guardGone) {
                scrollY += travelSpeed;
            }
            mapLayer.setView(scrollX, scrollY);
            mapLayer.paint(graphics);
            for (int n = 0; n < arrowCount; n++) {
                iconSprites[5].draw(graphics, arrowX[n] - scrollX, arrowY[n] - scrollY, 0);
            }
            for (int n = 0; n < signCount; n++) {
                iconSprites[4].draw(graphics, signX[n] - scrollX, signY[n] - scrollY, 0);
            }
            for (int n = 0; n < markCount; n++) {
                iconSprites[7].draw(graphics, markX[n] - scrollX, markY[n] - scrollY, 0);
            }
            for (int n = 0; n < rockCount; n++) {
                rockSprite.draw(graphics, rockX[n] - scrollX, rockY[n] - scrollY, 0);
            }
            for (int n = 0; n < bushCount; n++) {
                bushSprite.draw(graphics, bushX[n] - scrollX, bushY[n] - scrollY, 0);
            }
            for (int n = 0; n < vineCount; n++) {
                vineSprite.draw(graphics, vineX[n] - scrollX, vineY[n] - scrollY, 0);
            }
            for (int n = 0; n < crystalCount; n++) {
                crystalSprite.draw(graphics, crystalX[n] - scrollX, crystalY[n] - scrollY, 0);
            }
            for (int n = 0; n < torchCount; n++) {
                torchSprite.draw(graphics, torchX[n] - scrollX, torchY[n] - scrollY, 0);
            }
            for (int n = 0; n < smallCoinCount; n++) {
                if (vehicleSprites[0].collidesWith(vehicleX, vehicleY, 0, coinSprites[0], smallCoinX[n] - mapLayer.viewX,
                        smallCoinY[n] - mapLayer.viewY, 0)) {
                    if (smallCoinActive[n]) {
                        score += 10;
                    }
                    smallCoinActive[n] = false;
                }
                if (smallCoinActive[n]) {
                    coinSprites[0].draw(graphics, smallCoinX[n] - scrollX, smallCoinY[n] - scrollY, 0);
                    stepAnimation(21, super.frameTime);
                    drawAnimation(graphics, coinSprites, 21, smallCoinX[n] - scrollX, smallCoinY[n] - scrollY, 0);
                } else {
                    if (vehicleY + coinRise[n] > -20) {
                        coinRise[n] -= 10;
                    }
                    if (vehicleY + coinRise[n] > 0) {
                        setFont(fontSprites);
                        drawText(graphics, "10", vehicleX, vehicleY + coinRise[n], 100);
                    }
                }
            }
            for (int n = 0; n < bigCoinCount; n++) {
                if (vehicleSprites[0].collidesWith(vehicleX, vehicleY, 0, coinSprites[0], bigCoinX[n] - mapLayer.viewX,
                        bigCoinY[n] - mapLayer.viewY, 0)) {
                    if (bigCoinActive[n]) {
                        score += 50;
                    }
                    bigCoinActive[n] = false;
                }
                if (bigCoinActive[n]) {
                    coinSprites[1].draw(graphics, bigCoinX[n] - scrollX, bigCoinY[n] - scrollY, 0);
                    stepAnimation(21, super.frameTime);
                    drawAnimation(graphics, coinSprites, 21, bigCoinX[n] - scrollX, bigCoinY[n] - scrollY, 0);
                } else {
                    if (vehicleY + bigCoinRise[n] > -20) {
                        bigCoinRise[n] -= 10;
                    }
                    if (vehicleY + bigCoinRise[n] > 0) {
                        setFont(fontSprites);
                        drawText(graphics, "50", vehicleX, vehicleY + bigCoinRise[n], 100);
                    }
                }
            }
            for (int n = 0; n < midCoinCount; n++) {
                if (vehicleSprites[0].collidesWith(vehicleX, vehicleY, 0, coinSprites[0], midCoinX[n] - mapLayer.viewX,
                        midCoinY[n] - mapLayer.viewY, 0)) {
                    if (midCoinActive[n]) {
                        score += 25;
                    }
                    midCoinActive[n] = false;
                }
                if (midCoinActive[n]) {
                    coinSprites[2].draw(graphics, midCoinX[n] - scrollX, midCoinY[n] - scrollY, 0);
                    stepAnimation(21, super.frameTime);
                    drawAnimation(graphics, coinSprites, 21, midCoinX[n] - scrollX, midCoinY[n] - scrollY, 0);
                } else {
                    if (vehicleY + midCoinRise[n] > -20) {
                        midCoinRise[n] -= 10;
                    }
                    if (vehicleY + midCoinRise[n] > 0) {
                        setFont(fontSprites);
                        drawText(graphics, "25", vehicleX, vehicleY + midCoinRise[n], 100);
                    }
                }
            }
            for (int n = 0; n < gemCount; n++) {
                if (vehicleSprites[0].collidesWith(vehicleX, vehicleY, 0, coinSprites[0], gemX[n] - mapLayer.viewX,
                        gemY[n] - mapLayer.viewY, 0)) {
                    if (gemActive[n]) {
                        score += 30;
                    }
                    gemActive[n] = false;
                }
                if (gemActive[n]) {
                    coinSprites[3].draw(graphics, gemX[n] - scrollX, gemY[n] - scrollY, 0);
                    stepAnimation(21, super.frameTime);
                    drawAnimation(graphics, coinSprites, 21, gemX[n] - scrollX, gemY[n] - scrollY, 0);
                } else {
                    if (vehicleY + gemRise[n] > -20) {
                        gemRise[n] -= 10;
                    }
                    if (vehicleY + gemRise[n] > 0) {
                        setFont(fontSprites);
                        drawText(graphics, "30", vehicleX, vehicleY + gemRise[n], 100);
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
                beamSprite.draw(graphics, beamX[n] - scrollX, beamY[n] - scrollY, 0);
            }
            if (!guardGone) {
                stepAnimation(31, super.frameTime);
                drawAnimation(graphics, guardSprites, 31, guardX, guardY, 0);
            }
            if ((scrollY <= 80 || firstNoticeDone) && (scrollY <= 360 || secondNoticeDone)) {
                graphics.drawImage(hudPanelImage, 5, 190, 20);
                drawText(graphics,
                        new StringBuffer(String.valueOf(getText(20))).append(" : ").append(score).toString(), 40,
                        217, 100);
                drawText(graphics, getText(21), 40, 207, 100);
                for (int n = 0; n < totalLives - livesLost; n++) {
                    graphics.drawImage(lifeIconImage, 85 + n * 15, 198, 20);
                }
                for (int n = 0; n < livesLost; n++) {
                    graphics.drawImage(lostLifeIconImage, 145 - n * 15, 198, 20);
                }
            }
            if (scrollY < mapRows * tileSize - (screenHeight + travelSpeed) && scrollY - lastMarkerScrollY > 50) {
                lastMarkerScrollY = scrollY;
                progressMarkerY++;
            }
            if (!hudHidden) {
                graphics.drawImage(progressBarImage, 10, 10, 20);
                graphics.drawImage(progressMarkerImage, 10, progressMarkerY, 20);
            }
            if (scrollY > 80 && !firstNoticeDone) {
                setFont(fontSprites);
                drawWrappedText(graphics, getText(112), 120, 2, 180);
                travelSpeed = 0;
                firstNoticeShown = true;
            }
            if (scrollY > 360 && !secondNoticeDone) {
                setFont(fontSprites);
                drawWrappedText(graphics, getText(113), 170, 2, 180);
                travelSpeed = 0;
            }
            if (exitFading) {
                travelSpeed = 0;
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
                livesLeft = totalLives - livesLost;
                setState(9);
            }
        }
        if (popupState == 11) {
            drawPopup(graphics);
        }
        clearKeys();
    }
}
