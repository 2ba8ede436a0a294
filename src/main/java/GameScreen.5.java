import javax.microedition.lcdui.Graphics;

public final class GameScreen extends BaseCanvas {
   private static byte state = -3;
   private static boolean debugMode = false;
   private static boolean helpOpen = false;
   private static boolean demoMode = false;
   private static int baseTicks;
   private static byte difficulty2;
   private static byte maxLives;
   private byte playerDirY;
   private int mode2;
   public boolean flagDrop;
   private int bonus2;
   public int cameraX = 174;
   public int cameraY = 0;
   private int hitCount;
   private int bodyHeight;
   private int bodyWidth;
   private int hitStreak;
   private int bossSpawnRate;
   private long distance;
   private boolean bossDefeated;
   private boolean isCheatActive;
   private boolean bonusCollected;
   private boolean bouncerActive;
   private boolean isFlying;
   private int bgY1;
   private int bgX2;
   private int speed = 100;
   private int healthCurrent = 115;
   private boolean paused = false;
   private int ballX;
   private int ballY;
   private int combo2 = 0;
   private int comboCount = 0;
   private int pageIndex = 300;
   private int height2 = 156;
   private Sprite[] bullets2;
   private static short[][] gunStates;
   private static short[][] cloudTiles;
   private static short[][] altPositions;
   private static short[][] layoutPositions;
   private static short[][] blockRowA;
   private static short[][] bigEnemies;
   private static short[][] blockRowB;
   private static short[][] blockRowC;
   private static short[][] enemyRows;
   private static short[][] levelData;
   private static short[] pickupFlags;
   private boolean arrowFlag = false;
   private boolean cursorMoved = false;
   private boolean isShooting;
   private int frameCounter;
   private int cameraX2;
   private int cameraY2;
   private int cameraTargetX;
   private int bonusPoints;
   private int fadeAlpha;
   private int hitCooldown;
   private int hudX;
   private int counter;
   private int anchorX2;
   private int exitX;
   private MapLayer board;
   private int messageTimer;
   private int ammoCount;
   private int aimDirection;
   private boolean effectsEnabled;
   private byte ammoFrames;
   private boolean aiming;
   private Sprite[] buttonSprites2;
   private boolean canSteer;
   private int menuX = 0;
   private int menuY = 0;
   private boolean cutsceneActive;
   private boolean isStunned;
   private boolean dying2;
   private boolean alertShown;
   private boolean bannerOn;
   private int chestX;
   private boolean bossIntro;
   private boolean bossOutro;
   private int[] enemyX;
   private int bufferSize;
   private static byte launchDir;
   private static int[] bossY;
   private boolean iceActive;
   private boolean chestOpened;
   private boolean fadingOut;
   private int difficulty;
   private boolean isFrozen;
   private boolean canClimb;
   private boolean finalPhase;
   private boolean canFall;
   private boolean canFire;
   private boolean dying;
   private int bulletLife;
   private byte mode;
   private short mapColumns;
   private short bgScrollX;
   private boolean isMenuOpen;
   private boolean crouching;
   private boolean isEnabled;
   private boolean doorOpened;
   private boolean achievementUnlocked;
   private boolean isRespawning;
   private boolean checkpointSaved;
   private boolean bonusCollected2;
   private static byte lineHeight = 30;
   private boolean drawingText;
   private Sprite[] layerG;
   private Sprite[] boldFont;
   private Sprite[] activeStyle;
   private int menuCursor;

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
                  super.applyLayer(this.layerG);
               }

               // A leading '~' draws the line in the bold font.
               if (line.charAt(0) == '~') {
                  line = line.deleteCharAt(0);
                  super.applyLayer(this.boldFont);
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

               if (state == 13 && this.messageTimer > 0 || this.drawingText) {
                  super.drawBuffer(graphics, line, this.hudX, top + (row - this.menuCursor) * lineHeight, 20);
               } else {
                  super.drawBuffer(graphics, line, 88, top + (row - this.menuCursor) * lineHeight, 17);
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
            if (this.arrowFlag) {
               arrowY = 125;
               this.arrowFlag = false;
            }

            this.buttonSprites2[4].draw(graphics, 88, arrowY, 0);
         }

         if (this.menuCursor > 0) {
            arrowY = 185;
            if (this.arrowFlag) {
               arrowY = 125;
               this.arrowFlag = false;
            }

            this.buttonSprites2[5].draw(graphics, 88, arrowY, 0);
         }
      }

   }

   public final void handleKeyPress(int key) {
      if (key == 1) {
         this.hideMenu();
         if (state == 11) {
            this.setState(10);
         }
      } else if (key == 2) {
         this.hideMenu();
         if (state == 11) {
            this.setState(10);
         }
      } else if (key == 3) {
         this.selectPage(3);
      }

   }

   private void scrollMenu() {
      boolean up = super.isKeyHeld((byte)1);
      boolean down = super.isKeyHeld((byte)6);
      if (up) {
         --this.menuCursor;
      } else if (down) {
         ++this.menuCursor;
      }

   }

   private void handleInput() {
      if (demoMode) {
         if (super.isKeyHeld((byte)29)) {
            this.setState(0);
         }

         super.clearInput();
      } else if (debugMode) {
         super.clearInput();
      } else if (helpOpen) {
         super.clearInput();
      }

      if (super.isKeyHeld((byte)29)) {
         super.clearInput();
         this.setState(10);
      }

      boolean left = super.isKeyHeld((byte)20) || super.isKeyHeld((byte)2);
      boolean right = super.isKeyHeld((byte)22) || super.isKeyHeld((byte)5);
      boolean up = super.isKeyHeld((byte)18) || super.isKeyHeld((byte)1);
      boolean down = super.isKeyHeld((byte)24) || super.isKeyHeld((byte)6);
      boolean fire = super.isKeyHeld((byte)21) || super.isKeyHeld((byte)8);
      if (this.mode2 == 2 || this.mode2 == 3 || this.mode2 == 6) {
         boolean handled = false;
         if (fire) {
            if (this.mode2 == 2 && levelData[0][3] == 2 && pickupFlags[3] == 1) {
               pickupFlags[3] = 2;
            }

            this.menuCursor = 0;
         }

         if (up || down) {
            if (this.cursorMoved) {
               this.cursorMoved = false;
               this.scrollMenu();
            }
         }

         if (left || right || up || down || fire) {
            for(int row = 0; row < enemyRows.length; ++row) {
               if ((left || right || up || down || fire) && enemyRows[row][3] == 1) {
                  if (this.mode2 == 2 && pickupFlags[2] == 0) {
                     break;
                  }

                  enemyRows[row][3] = 4;
                  this.playSoundEffect(300);
                  if (row == 0) {
                     if (this.mode2 == 2) {
                        layoutPositions[0][1] -= 100;
                        layoutPositions[1][1] -= 100;
                     } else {
                        altPositions[0][1] -= 100;
                        altPositions[1][1] -= 100;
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

               if (fire && enemyRows[row][3] == 2) {
                  if (this.mode2 == 2 && pickupFlags[2] == 1) {
                     pickupFlags[2] = 2;
                  }

                  this.menuCursor = 0;
                  enemyRows[row][3] = 5;
                  if (row == 0) {
                     gunStates[row][2] = 5;
                     if (this.mode2 == 2) {
                        cloudTiles[0][1] -= 100;
                        cloudTiles[1][1] -= 100;
                     } else {
                        layoutPositions[0][1] -= 100;
                        layoutPositions[1][1] -= 100;
                     }
                  }

                  if (row == 1) {
                     gunStates[row][2] = 5;
                     if (this.mode2 == 2) {
                        altPositions[2][1] -= 100;
                        altPositions[3][1] -= 100;
                     } else {
                        cloudTiles[2][1] -= 100;
                        cloudTiles[3][1] -= 100;
                     }
                  }

                  if (row == 2) {
                     gunStates[row][2] = 5;
                     cloudTiles[4][1] -= 100;
                     cloudTiles[5][1] -= 100;
                  }

                  if (row == 3) {
                     gunStates[row][2] = 5;
                     cloudTiles[6][1] -= 100;
                     cloudTiles[7][1] -= 100;
                  }

                  if (row == 4) {
                     gunStates[row][2] = 5;
                     altPositions[8][1] -= 100;
                     altPositions[9][1] -= 100;
                  }

                  ++this.fadeAlpha;
                  handled = true;
                  break;
               }
            }

            int slot;
            if (!handled) {
               for(slot = 0; slot < blockRowA.length; ++slot) {
                  if ((left || right || up || down || fire) && blockRowA[slot][3] == 1) {
                     blockRowA[slot][3] = 4;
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

                  if (down && blockRowA[slot][3] == 2) {
                     blockRowA[slot][3] = 5;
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
               for(slot = 0; slot < blockRowB.length; ++slot) {
                  if ((left || right || up || down || fire) && blockRowB[slot][3] == 1) {
                     if (this.mode2 == 2 && pickupFlags[0] == 0) {
                        break;
                     }

                     blockRowB[slot][3] = 4;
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

                  if (left && blockRowB[slot][3] == 2) {
                     if (this.mode2 == 2 && pickupFlags[0] == 1) {
                        pickupFlags[0] = 2;
                     }

                     this.menuCursor = 0;
                     blockRowB[slot][3] = 5;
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
               for(slot = 0; slot < blockRowC.length; ++slot) {
                  if ((left || right || up || down || fire) && blockRowC[slot][3] == 1) {
                     if (this.mode2 == 2 && pickupFlags[1] == 0) {
                        break;
                     }

                     blockRowC[slot][3] = 4;
                     this.playSoundEffect(300);
                     ++this.hitCooldown;
                     ++this.cameraX2;
                     if (this.cameraX2 >= this.cameraY2) {
                        this.cameraX2 = this.cameraY2;
                     }

                     this.bonusPoints += 8;
                     break;
                  }

                  if (right && blockRowC[slot][3] == 2) {
                     if (this.mode2 == 2 && pickupFlags[1] == 1) {
                        pickupFlags[1] = 2;
                     }

                     this.menuCursor = 0;
                     blockRowC[slot][3] = 5;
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
         if (this.distance < (baseTicks << 4) - 80 && fire && canFall && !this.paused && !canClimb && !dying && !checkpointSaved) {
            dying = false;
            super.clearInput();
            finalPhase = true;
            if (bossY[0] < -40 && chestOpened && this.distance < (baseTicks << 4) - (baseTicks << 1)) {
               iceActive = true;
            }

            if (bulletLife == 3 * this.bodyHeight) {
               super.playTone(10, 18435, 0);
               ++bulletLife;
            } else {
               super.playTone(10, 18435, 1);
               this.paused = true;
            }
         }

         if (this.distance < baseTicks << 4) {
            if (left && bossDefeated && this.speed > 60 && !canClimb && !dying && !this.paused && bulletLife > this.bodyHeight >> 1 && !isRespawning) {
               if (!bonusCollected && (!isCheatActive || canFall || bulletLife <= 3 * this.bodyHeight >> 1 || !isFlying)) {
                  difficulty2 = 5;
               }

               if (bulletLife != (3 * this.bodyHeight >> 1) + 1) {
                  bonusCollected = true;
               }

               bouncerActive = false;
               this.speed -= 6;
               if (bossY[0] < -40 && chestOpened && this.distance < (baseTicks << 4) - (baseTicks << 1)) {
                  iceActive = true;
               }

               if (this.hitStreak >= this.bodyWidth * 2) {
                  isCheatActive = true;
               }
            }

            if (right && isCheatActive && this.speed < 146 && !canClimb && !dying && !this.paused && bulletLife > 3 * (this.bodyHeight >> 1) && !isFrozen) {
               if (!bonusCollected) {
                  difficulty2 = 5;
               }

               bonusCollected = true;
               isFlying = false;
               if (bossY[0] < -40 && chestOpened && this.distance < (baseTicks << 4) - (baseTicks << 1)) {
                  iceActive = true;
               }

               this.speed += 6;
               if (this.hitStreak >= this.bodyWidth * 3) {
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

         if (finalPhase && this.distance <= baseTicks << 4) {
            if (iceActive && this.distance < (baseTicks << 4) - (baseTicks >> 1)) {
               this.advanceStage();
               if (!canClimb && chestOpened && !this.paused && this.flagDrop) {
                  this.launchItem(launchDir);
               }
            }

            if (iceActive || bossY[0] >= -40 || !chestOpened || this.distance >= (baseTicks << 4) - (baseTicks << 1)) {
               this.updatePlatforms();
               if (this.distance >= (baseTicks << 4) - baseTicks) {
                  this.flagDrop = false;
               }
            }

            if (!canClimb && !demoMode && !this.paused && finalPhase) {
               this.updateShots();
            }

            if (iceActive) {
               this.updateBullets();
            }

            if (!canClimb && !demoMode && !this.paused && finalPhase) {
               this.updateShots();
            }

            if (!canClimb && !demoMode && !this.paused && this.distance < baseTicks << 4) {
               this.updateFalling();
            }
         }

         if (canClimb && canFire) {
            super.playTone(10, 18435, 3);
            canFire = false;
            this.playSoundEffect(800);
         }
      }

      if (this.mode2 == 2) {
         this.board.scrollTo(this.cameraX, this.cameraY);
      }

      if (this.mode2 == 4) {
         this.aiming = true;
         if (!this.isMenuOpen) {
            return;
         }

         if (this.isSelectPressed() && !this.bonusCollected2 && !this.paused && !this.crouching) {
            this.crouching = true;
            this.bonusCollected2 = true;
            this.achievementUnlocked = true;
         }

         if (left) {
            if (!this.isEnabled && !this.paused) {
               this.isEnabled = true;
               this.paused = true;
            } else if (this.paused) {
               switch(this.aimDirection) {
               case 2:
                  this.ammoCount += 10;
                  break;
               case 3:
                  this.ammoCount += 20;
                  break;
               default:
               }

               this.aiming = false;
               this.bonusCollected2 = true;

               for(int index = 0; index < this.bufferSize; ++index) {
                  this.enemyX[index] += 9;
               }
            }
         }

         if (right) {
            if (!this.doorOpened && !this.paused) {
               this.doorOpened = true;
               this.paused = true;
            } else if (this.paused) {
               switch(this.aimDirection) {
               case 1:
                  this.ammoCount -= 20;
                  break;
               case 2:
                  this.ammoCount -= 10;
               default:
               }

               this.aiming = false;
               this.bonusCollected2 = true;

               for(int index = 0; index < this.bufferSize; ++index) {
                  this.enemyX[index] -= 9;
               }
            }
         }
      }

      if (this.mode2 == 5) {
         if (this.bannerOn) {
            if (this.alertShown) {
               super.playTone(30, 6145, 3);
            }

            this.dying2 = true;
            this.alertShown = false;
            difficulty2 = 0;
         }

         if (this.cameraY < this.mapColumns * this.playerDirY - (220 + difficulty2) - 220 - 160 && !this.bannerOn && !dying && !this.paused && this.isPathClear()) {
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
            this.updateClouds();
            this.scrollBackground();
            this.updateBigEnemies();
            this.updateBlockRowA();
            this.updateBlockRowB();
            this.updateEnemyRows();
         }

         if (this.hitCount >= maxLives) {
            while(this.ballY - this.anchorX2 < 100) {
               this.anchorX2 += 10;
            }

            difficulty2 = 0;
            this.dying2 = true;
         }

         if (this.cameraY <= this.mapColumns * this.playerDirY - (220 + difficulty2)) {
            if (this.cameraY >= this.mapColumns * this.playerDirY - (220 + difficulty2) - 220 - 160 && this.cameraY < this.mapColumns * this.playerDirY - (220 + difficulty2)) {
               if (this.ballX > 0 && this.ballX < 166 && this.ballY < 220) {
                  ++this.ballY;
                  if (this.ballX < 108) {
                     this.ballX -= 2;
                     ++this.chestX;
                  } else {
                     this.ballX += 8;
                     this.cameraX += 8;
                     this.chestX -= 2;
                  }
               } else {
                  this.ballY += 2;
               }
            }

            if (this.cameraY >= this.mapColumns * this.playerDirY - (220 + difficulty2) - 220 && this.cameraY < this.mapColumns * this.playerDirY - (220 + difficulty2) && !this.isStunned) {
               ++this.anchorX2;
            }

            if (this.cameraY >= this.mapColumns * this.playerDirY - (220 + difficulty2) - 40 && !this.cutsceneActive) {
               super.playTone(31, 6144, 1);
               this.cutsceneActive = true;
            }

            if (this.cameraY >= this.mapColumns * this.playerDirY - (220 + difficulty2) - 10) {
               this.isStunned = true;
               difficulty2 = 0;
            }
         }

         if (this.isStunned) {
            if (this.counter > 25) {
               this.fadingOut = true;
            } else {
               ++this.counter;
            }
         }

         if (this.dying2) {
            if (!canFire && !this.bannerOn) {
               super.playTone(30, 6145, 6);
               canFire = true;
               this.playSoundEffect(800);
            }
         } else {
            if (this.paused && super.getAnimFrame(30) == 7) {
               this.updateEnemyRows();
               if (!this.bannerOn) {
                  super.playTone(30, 6145, 0);
               }

               this.paused = false;
            }

            if (dying) {
               if (this.bonus2 < 20) {
                  ++this.bonus2;
               } else {
                  this.bonus2 = 0;
                  dying = false;
                  super.playTone(30, 6145, 0);
               }
            }
         }

         if (this.cameraY < this.mapColumns * this.playerDirY - (220 + difficulty2) - 220 - 160) {
            if (fire && !this.paused && !dying && !this.dying2 && this.cameraY >= 360) {
               this.paused = true;
               chestOpened = true;
               finalPhase = true;
               super.playTone(30, 6145, 1);
               this.ammoFrames = 0;
               if (!this.bossOutro) {
                  difficulty2 = 6;
               }

               this.bossOutro = true;
               super.clearInput();
            }

            if (left && !this.paused && !dying && !this.dying2 && this.isShooting && this.canSteer) {
               if (!this.bossIntro) {
                  difficulty2 = 6;
               }

               this.bossIntro = true;
               if (this.cameraX > 40) {
                  this.cameraX -= 4;
               }

               if (this.ballX >= 0 && this.effectsEnabled) {
                  this.ballX -= 4;
               }

               this.ammoFrames = 1;
               this.scrollLayer(2);
            }

            if (right && !this.paused && !dying && !this.dying2 && this.effectsEnabled && this.canSteer) {
               if (!this.bossIntro) {
                  difficulty2 = 6;
               }

               this.bossIntro = true;
               if (this.cameraX < this.bgScrollX * mode - 256) {
                  this.cameraX += 4;
               }

               if (this.ballX <= 146 && this.isShooting) {
                  this.ballX += 4;
               }

               this.ammoFrames = 2;
               this.scrollLayer(-2);
            }
         }

         if (!left && !right && this.cameraY < this.mapColumns * this.playerDirY - (220 + difficulty2) - 220 - 160) {
            this.releaseSteering();
         }

         if (!left && !right && !fire) {
            this.ammoFrames = -1;
         }

         if (this.cameraY < this.mapColumns * this.playerDirY - (220 + difficulty2) - 220 - 160 && !this.isPathClear()) {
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
}
