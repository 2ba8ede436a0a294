import javax.microedition.lcdui.Graphics;

public final class GameScreen extends BaseCanvas {
    public int cameraX = 174;
    public int cameraY = 0;
    private int cursor;
    private int margin = 115;
    private int frameCounter = 0;
    private int playerX = 300;
    private int playerY = 156;
    private Sprite[] playerSprites;
    private Sprite[] effectSprites;
    private Sprite[] extraSprites;
    private Sprite[] doorSprites;
    private static short[][] primaryTargets;
    private static short[][] secondaryTargets;
    private static short[][] switches;
    private static short[][] altBarriers;
    private static short[][] barriers;
    private static short[][] hotspots;
    private static short[][] hotspotAreas;
    private static short[][] pickups;
    private static short[][] traps;
    private static short[][] leftObjects;
    private static short[][] rightObjects;
    private static short[][] triggers;
    private static short[][] openGatePositions;
    private static short[][] closedGatePositions;
    private static short[][] openDoorPositions;
    private static short[][] closedDoorPositions;
    private static short[] tutorialFlags;
    private int collected;
    private int collectedMax;
    private int collectedThreshold;
    private int score;
    private boolean animating;
    private int hitCount;
    private int targetX;
    private int targetY;
    private int stage;

    // Object rows hold {x, y, timer, state}; state 1 = near, 2 = active, 4/5 = finishing, 3 = done.
    private void drawObjects(Graphics g) {
        if (stage == 2 || stage == 3) {
            for (int l = 0; l < traps.length; l++) {
                if (traps[l][3] != 3) {
                    int delta;
                    if ((delta = traps[l][1] - cameraY - playerY) < 50 && delta > -10 && traps[l][3] != 2) {
                        traps[l][3] = 2;
                        if (stage == 2 && tutorialFlags[3] == 0)
                            tutorialFlags[3] = 1;
                    }
                    if (stage == 2 && tutorialFlags[3] == 1)
                        break;
                    if (traps[l][3] == 2)
                        traps[l][2]++;
                    if (traps[l][2] > 20) {
                        if (collected > collectedThreshold + 1 && traps[l][3] == 2) {
                            traps[l][3] = 4;
                            playSoundEffect(800);
                        }
                        if (collected <= collectedThreshold + 1 && traps[l][3] == 2)
                            traps[l][3] = 3;
                    }
                }
            }

        }
        for (int i = 0; i < triggers.length; i++) {
            if (stage == 2) {
                if (i == 1 || i == 4) {
                    if (switches[i][2] == 5 && switches[i][3] == 6)
                        doorSprites[0].draw(g, openGatePositions[i][0] + 4 - cameraX, openGatePositions[i][1] - cameraY, 0);
                    else
                        doorSprites[1].draw(g, closedGatePositions[i][0] - 4 - cameraX, closedGatePositions[i][1] - cameraY, 0);
                }
                if (i == 0 || i == 2 || i == 3) {
                    if (switches[i][2] == 5 && switches[i][3] == 6)
                        doorSprites[2].draw(g, openDoorPositions[i][0] - cameraX, openDoorPositions[i][1] - cameraY, 0);
                    else
                        doorSprites[3].draw(g, closedDoorPositions[i][0] - cameraX, closedDoorPositions[i][1] - cameraY, 0);
                }
            }
            if (stage == 3) {
                if (i == 0) {
                    if (switches[i][2] == 5 && switches[i][3] == 6)
                        doorSprites[1].draw(g, openGatePositions[i][0] + 4 - cameraX, openGatePositions[i][1] - cameraY, 0);
                    else
                        doorSprites[0].draw(g, closedGatePositions[i][0] - 4 - cameraX, closedGatePositions[i][1] - cameraY, 0);
                }
                if (i == 1) {
                    if (switches[i][2] == 5 && switches[i][3] == 6)
                        doorSprites[2].draw(g, openDoorPositions[i][0] - cameraX, openDoorPositions[i][1] - cameraY, 0);
                    else
                        doorSprites[3].draw(g, closedDoorPositions[i][0] - cameraX, closedDoorPositions[i][1] - cameraY, 0);
                }
            }
            if (triggers[i][3] != 3) {
                int delta;
                // squared distance between the player and the trigger
                if ((delta = (playerX - (triggers[i][0] - cameraX)) * (playerX - (triggers[i][0] - cameraX)) + (playerY - (triggers[i][1] - cameraY)) * (playerY - (triggers[i][1] - cameraY))) < 3600 && triggers[i][3] != 2 && triggers[i][3] != 4 && triggers[i][3] != 5) {
                    triggers[i][3] = 2;
                    if (stage == 2 && tutorialFlags[2] == 0)
                        tutorialFlags[2] = 1;
                } else if (delta < 14400 && triggers[i][3] != 1 && triggers[i][3] != 2 && triggers[i][3] != 4 && triggers[i][3] != 5)
                    triggers[i][3] = 1;
                if (triggers[i][3] == 2)
                    effectSprites[7].draw(g, (triggers[i][0] + 20) - cameraX, triggers[i][1] - cameraY, 0);
                if (triggers[i][3] == 1)
                    effectSprites[6].draw(g, (triggers[i][0] + 20) - cameraX, triggers[i][1] - cameraY, 0);
                if (isFrameMultiple(2)) {
                    if (triggers[i][3] == 4)
                        effectSprites[6].draw(g, (triggers[i][0] + 20) - cameraX, triggers[i][1] - cameraY, 0);
                    if (triggers[i][3] == 5)
                        effectSprites[7].draw(g, (triggers[i][0] + 20) - cameraX, triggers[i][1] - cameraY, 0);
                }
                if (stage == 2 && tutorialFlags[2] == 1)
                    break;
                if (triggers[i][3] == 2 || triggers[i][3] == 4 || triggers[i][3] == 5)
                    triggers[i][2]++;
                if (triggers[i][2] > 15 && triggers[i][3] == 2 && triggers[i][3] != 4) {
                    triggers[i][3] = 4;
                    playSoundEffect(300);
                    if (i == 0) {
                        if (stage == 2) {
                            barriers[0][1] -= 100;
                            barriers[1][1] -= 100;
                        } else {
                            altBarriers[0][1] -= 100;
                            altBarriers[1][1] -= 100;
                        }
                    }
                    if (i == 1) {
                        barriers[2][1] -= 100;
                        barriers[3][1] -= 100;
                    }
                    if (i == 2) {
                        barriers[4][1] -= 100;
                        barriers[5][1] -= 100;
                    }
                    if (i == 3) {
                        barriers[6][1] -= 100;
                        barriers[7][1] -= 100;
                    }
                    if (i == 4) {
                        barriers[8][1] = -100;
                        barriers[9][1] = -100;
                    }
                    hitCount++;
                }
                if (triggers[i][2] > 20 && (triggers[i][3] == 4 || triggers[i][3] == 5))
                    triggers[i][3] = 3;
            }
        }

        for (int j = 0; j < pickups.length; j++) {
            if (pickups[j][3] != 3) {
                int delta;
                if ((delta = pickups[j][1] - cameraY - playerY) < 20 && delta > -15 && pickups[j][3] != 2 && pickups[j][3] != 4 && pickups[j][3] != 5) {
                    pickups[j][3] = 2;
                } else if (delta < 50 && delta > -10 && pickups[j][3] != 1 && pickups[j][3] != 2 && pickups[j][3] != 4 && pickups[j][3] != 5)
                    pickups[j][3] = 1;
                if (pickups[j][3] == 2)
                    effectSprites[3].draw(g, (pickups[j][0] + 20) - cameraX, pickups[j][1] - cameraY, 0);
                if (pickups[j][3] == 1)
                    effectSprites[0].draw(g, (pickups[j][0] + 20) - cameraX, pickups[j][1] - cameraY, 0);
                if (isFrameMultiple(2)) {
                    if (pickups[j][3] == 4)
                        effectSprites[0].draw(g, (pickups[j][0] + 20) - cameraX, pickups[j][1] - cameraY, 0);
                    if (pickups[j][3] == 5)
                        effectSprites[3].draw(g, (pickups[j][0] + 20) - cameraX, pickups[j][1] - cameraY, 0);
                }
                if (pickups[j][3] == 2 || pickups[j][3] == 4 || pickups[j][3] == 5)
                    pickups[j][2]++;
                if (pickups[j][2] > 10 && pickups[j][3] == 2 && pickups[j][3] != 4) {
                    score = score + 8;
                    pickups[j][3] = 4;
                    playSoundEffect(300);
                    hitCount++;
                    collected++;
                    if (collected >= collectedMax)
                        collected = collectedMax;
                }
                if (pickups[j][2] > 15 && (pickups[j][3] == 4 || pickups[j][3] == 5))
                    pickups[j][3] = 3;
            }
        }

        for (int k = 0; k < leftObjects.length; k++) {
            if (leftObjects[k][3] != 3) {
                int delta;
                if ((delta = leftObjects[k][1] - cameraY - playerY) < 40 && delta > -15 && leftObjects[k][3] != 2 && leftObjects[k][3] != 4 && leftObjects[k][3] != 5) {
                    if (stage == 2 && tutorialFlags[0] == 0)
                        tutorialFlags[0] = 1;
                    leftObjects[k][3] = 2;
                } else if (delta < 70 && delta > -10 && leftObjects[k][3] != 1 && leftObjects[k][3] != 2 && leftObjects[k][3] != 4 && leftObjects[k][3] != 5)
                    leftObjects[k][3] = 1;
                if (leftObjects[k][3] == 2)
                    effectSprites[4].draw(g, (leftObjects[k][0] - 20) - cameraX, leftObjects[k][1] - cameraY, 0);
                if (leftObjects[k][3] == 1)
                    effectSprites[1].draw(g, (leftObjects[k][0] - 20) - cameraX, leftObjects[k][1] - cameraY, 0);
                if (isFrameMultiple(2)) {
                    if (leftObjects[k][3] == 4)
                        effectSprites[1].draw(g, (leftObjects[k][0] - 20) - cameraX, leftObjects[k][1] - cameraY, 0);
                    if (leftObjects[k][3] == 5)
                        effectSprites[4].draw(g, (leftObjects[k][0] - 20) - cameraX, leftObjects[k][1] - cameraY, 0);
                }
                if (stage == 2 && tutorialFlags[0] == 1)
                    break;
                if (leftObjects[k][3] == 2 || leftObjects[k][3] == 4 || leftObjects[k][3] == 5)
                    leftObjects[k][2]++;
                if (leftObjects[k][2] > 15 && leftObjects[k][3] == 2 && leftObjects[k][3] != 4) {
                    score = score + 8;
                    leftObjects[k][3] = 4;
                    playSoundEffect(300);
                    hitCount++;
                    collected++;
                    if (collected >= collectedMax)
                        collected = collectedMax;
                }
                if (leftObjects[k][2] > 20 && (leftObjects[k][3] == 4 || leftObjects[k][3] == 5))
                    leftObjects[k][3] = 3;
            }
        }

        for (int n = 0; n < rightObjects.length; n++) {
            if (rightObjects[n][3] != 3) {
                int delta;
                if ((delta = rightObjects[n][1] - cameraY - playerY) < 40 && delta > -15 && rightObjects[n][3] != 2 && rightObjects[n][3] != 4 && rightObjects[n][3] != 5) {
                    rightObjects[n][3] = 2;
                    if (stage == 2 && tutorialFlags[1] == 0)
                        tutorialFlags[1] = 1;
                } else if (delta < 70 && delta > -10 && rightObjects[n][3] != 1 && rightObjects[n][3] != 2 && rightObjects[n][3] != 4 && rightObjects[n][3] != 5)
                    rightObjects[n][3] = 1;
                if (rightObjects[n][3] == 2)
                    effectSprites[5].draw(g, (rightObjects[n][0] + 30) - cameraX, rightObjects[n][1] - cameraY, 0);
                if (rightObjects[n][3] == 1)
                    effectSprites[2].draw(g, (rightObjects[n][0] + 30) - cameraX, rightObjects[n][1] - cameraY, 0);
                if (isFrameMultiple(2)) {
                    if (rightObjects[n][3] == 4)
                        effectSprites[2].draw(g, (rightObjects[n][0] + 30) - cameraX, rightObjects[n][1] - cameraY, 0);
                    if (rightObjects[n][3] == 5)
                        effectSprites[5].draw(g, (rightObjects[n][0] + 30) - cameraX, rightObjects[n][1] - cameraY, 0);
                }
                if (stage == 2 && tutorialFlags[1] == 1)
                    return;
                if (rightObjects[n][3] == 2 || rightObjects[n][3] == 4 || rightObjects[n][3] == 5)
                    rightObjects[n][2]++;
                if (rightObjects[n][2] > 15 && rightObjects[n][3] == 2 && rightObjects[n][3] != 4) {
                    score = score + 8;
                    rightObjects[n][3] = 4;
                    playSoundEffect(300);
                    hitCount++;
                    collected++;
                    if (collected >= collectedMax)
                        collected = collectedMax;
                }
                if (rightObjects[n][2] > 20 && (rightObjects[n][3] == 4 || rightObjects[n][3] == 5))
                    rightObjects[n][3] = 3;
            }
        }

    }

    private boolean isFrameMultiple(int i) {
        return frameCounter % i == 0;
    }

    private void drawSwitchAnimation(Graphics g, int variant) {
        if (variant == 0) {
            bgScrollX(26, animationTick);
            drawAnimation(g, playerSprites, 26, playerX + 2, playerY, 0);
            for (int i = 0; i < switches.length; i++)
                if (switches[i][2] == 5 && getAnimationFrame(26) > 2)
                    switches[i][3] = 6;

            if (getAnimationFrame(26) >= 4) {
                animating = false;
                setAnimation(26, 0x2c00, 0);
            }
        } else {
            bgScrollX(27, animationTick);
            drawAnimation(g, playerSprites, 27, playerX + 2, playerY, 0);
            for (int j = 0; j < switches.length; j++)
                if (switches[j][2] == 5 && getAnimationFrame(27) > 2)
                    switches[j][3] = 6;

            if (getAnimationFrame(27) >= 4) {
                animating = false;
                setAnimation(27, 0x2c00, 3);
            }
        }
    }

    // Picks the first target lying inside the area linked to the hotspot at (px, py).
    private void selectTargetAt(int px, int py) {
        for (int h = 0; h < hotspots.length; h++) {
            if (hotspots[h][2] != 1 && px >= hotspots[h][0] && px <= hotspots[h][0] + 10 && py >= hotspots[h][1] && py <= hotspots[h][1] + 10) {
                int matchIndex = 0;
                for (int t1 = 0; t1 < primaryTargets.length; t1++) {
                    if (primaryTargets[t1][0] >= hotspotAreas[h][0] && primaryTargets[t1][0] <= hotspotAreas[h][0] + 10 && primaryTargets[t1][1] >= hotspotAreas[h][1] && primaryTargets[t1][1] <= hotspotAreas[h][1] + 10) {
                        targetX = primaryTargets[t1][0];
                        targetY = primaryTargets[t1][1];
                        hotspots[h][2] = 1;
                        return;
                    }
                }

                for (int t2 = 0; t2 < secondaryTargets.length; t2++) {
                    if (secondaryTargets[t2][0] >= hotspotAreas[h][0] && secondaryTargets[t2][0] <= hotspotAreas[h][0] + 10 && secondaryTargets[t2][1] >= hotspotAreas[h][1] && secondaryTargets[t2][1] <= hotspotAreas[h][1] + 10) {
                        targetX = secondaryTargets[t2][0];
                        targetY = secondaryTargets[t2][1];
                        hotspots[h][2] = 1;
                        return;
                    }
                }

            }
        }

    }


}
