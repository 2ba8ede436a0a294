import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Controller for various game states
// Inherits from BaseCanvas  
public final class GameScreen extends BaseCanvas { 
   
    public int cameraX = 174;
    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;
    private int viewScale = 100;

    private boolean paused = false;
    private int menuY = 156;

    private Sprite[] bullets;
    private static short[][] levelData;
    private Image frameImage;
    private int hudX;
    private int hitBonus;
    private int messageTimer;
    private boolean drawingText;
    private int introTimer;
    private String headline;
    private boolean extraFlag;												
    private static String[] highScoreNames = {
        "ALEX", "BELLA", "CHRIS", "DORA", "ELLIS"
    };
    private int[] highScoreValues = {10000, 5000, 4000, 2000, 1000};
    private int modeBonus;
    
    private int scoreBonus;

    private int distanceMeter;

    private String bossName;
    private int credits;

    private int blinkTimer;
    private String message;

    private Image backgroundImage2;
    private Image backgroundImage3;

    private Sprite[] cursorSprites;
    private Sprite[] buttonSprites2;
    private String language = "";
    
    private int mode2;
    private static byte state = -3;
    private int baseScore;
    private int respawnIndex;
    private int counter;
    private static byte lineHeight = 30;

    private Image iconImage;
    private Sprite[] regularFont;
    private Sprite[] boldFont;
    private Sprite[] activeStyle;
    private int menuCursorX;
    
    private short baseY2 = 0;
    private short nextStateTimer = -1;
    private short bottomIndicator = -1;
    private short firstItem = 0;
    private short bossTrack = 0;
    private short currentFrame = 0;
    private boolean actionDone;
    private boolean inventoryOpen = false;
    private String bannerText = "";
    private boolean firstInput = true;
    private static byte eventCode = 0;
    private static byte eventState;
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
        useSprites(activeStyle);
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
                    useSprites(boldFont);
                    drawString(g, getText(53), 88, 60, 17);
                    drawString(g, getText(18), 88, 120, 17);
                    useSprites(regularFont);
                    hudX = 5;
                    drawTextLine(g, headline, 161, hudX, 80);
                    drawTextLine(g, bossName, 161, hudX, 140);
                    ++introTimer;
                    break;
                }
                nextStateTimer = -1;
                bottomIndicator = 14;
                useSprites(regularFont);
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
                useSprites(regularFont);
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
                useSprites(regularFont);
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
                                useSprites(activeStyle);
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
                useSprites(regularFont);
                drawString(g, new StringBuffer(String.valueOf(getText(128))).append("....").toString(), 88, 70, 17);
                break;
            case 1:
                drawString(g, getText(23), 88, 7, 17);
                useSprites(regularFont);
                drawStringById(g, 63, 156, 13, 40);
                break;
            case 3:
                drawString(g, getText(27), 88, 7, 17);
                useSprites(regularFont);
                drawStringById(g, 60, 156, 13, 40);
                break;
            case 4:
                drawString(g, getText(28), 88, 7, 17);
                useSprites(regularFont);
                drawStringById(g, 61, 156, 11, 40);
                break;
            case 12:
                useSprites(regularFont);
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
                useSprites(regularFont);
                int i = 0;
                while (i < highScoreNames.length) {
                    drawString(g, highScoreNames[i], 20, 55 + i * lineHeight, 20);
                    drawString(g, new StringBuffer().append(highScoreValues[i]).toString(), 108, 55 + i * lineHeight, 20);
                    ++i;
                }
                break;
            case 23:
                drawTitle(g);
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
                useSprites(regularFont);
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
                    drawSprites(g, this.cursorSprites, 104, j + xOffset, this.baseY2 + (index - this.firstItem) * 22 + 18 + cursorOffset, 0);
                } else {
                    this.cursorSprites[0].paint(g, j + xOffset, this.baseY2 + (index - this.firstItem) * 22 + 18 + cursorOffset, 0);
                }
            }
        }
    }

    // Moves the menu selection down or up, wrapping around at the ends
    private void moveSelection() {
        boolean b = this.isKeyHeld((byte) 1);
        if (this.isKeyHeld((byte) 6)) {
            this.currentFrame = ((this.currentFrame < this.bossTrack) ? ++this.currentFrame : this.firstItem);
        } else if (b) {
            this.currentFrame = ((this.currentFrame > this.firstItem) ? --this.currentFrame : this.bossTrack);
        }
    }

    private void paintIndicators(Graphics g) {
        useSprites(regularFont);
        if (this.nextStateTimer != -1) {
            switch (this.nextStateTimer) {
                case 0:
                case 8:
                case 16:
                    this.buttonSprites2[2].paint(g, 2, 201, 0);
                    break;
            }
        }
        if (this.bottomIndicator != -1) {
            switch (this.bottomIndicator) {
                case 1:
                case 14:
                    this.buttonSprites2[1].paint(g, 158, 201, 0);
                    break;
                case 9:
                case 10:
                    this.buttonSprites2[0].paint(g, 158, 201, 0);
                    break;
                case 11:
                    this.buttonSprites2[3].paint(g, 158, 201, 0);
                    break;
            }
        }
    }

    private void drawLabel(Graphics g, String s, int n, int n2, int n3, int n4) {
        if (n4 == 1) {
            useSprites(this.boldFont);
        } else if (n4 == 4) {
            useSprites(this.regularFont);
        }
        drawTextLine(g, s, n, n2, n3);
    }

    private void drawStringById(Graphics g, int textId, int y, int anchor, int extra) {
        drawTextLine(g, getText(textId), y, anchor, extra);
    }
}
