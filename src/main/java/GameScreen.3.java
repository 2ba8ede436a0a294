import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseCanvas {
	private int tickCount;
	public int layoutY = 174;
	private int scrollX;
	private int scrollY;
	private int textWidth;
	private int brightness = 100;
	private boolean updatePending = false;
	private static short[][] layoutTable;
	private int itemCount;
	private int highestLevel = 0;
	private boolean levelRunning;
	private boolean gameOverFlag;
	private boolean extraFlag;
	private static byte bonusStage = 0;
	private int[] highScoreValues = {10000, 5000, 4000, 2000, 1000};
	private int retryCount;
	private int textCursor;
	private int fadeToBlack;
	private String message;
	private Image backgroundImage2;
	private Image backgroundImage3;
	private Sprite[] activeStyle;
	private boolean damageTaken;
	private String language = "";
	private boolean checkpointReached;
	private boolean doorOpened;
	private boolean bonusCollected2;
	private boolean achievementUnlocked;
	private int mode2;
	private static byte state = -3;
	private int msgCounter;
	private int fadeBlackStep;
	private Image iconImage;
	private Sprite[] cursorSprites;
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
			actionDone = super.isAnimationRunning(104, animationClock);
		}

		switch (state) {
			case -1:
				if (confirmPressed) {
					clearAssets();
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
					this.openSubmenu(0);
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
							cursorSprites = null;
							backgroundImage3 = null;
							activeStyle = null;
							System.gc();
							this.setState(11);
							if (mode2 == 4 && !damageTaken && doorOpened && bonusCollected2 && checkpointReached) {
								achievementUnlocked = true;
								updatePending = false;
							}
							if (mode2 == 5 && updatePending) {
								super.isAnimationRunning(30, animationClock);
								triggerEvent("UPDATE");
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
					msgCounter = 0;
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
				this.updateIndicator();
				if (backPressed) {
					if (bottomIndicator != -1) {
						if (!extraFlag && mode2 == 6) {
							fadeToBlack = 5;
							fadeBlackStep = 0;
						} else {
							this.setState(9);
						}
					}
				}

				if (super.isKeyPressed((byte) 8) && firstInput) {
					firstInput = false;
					textCursor = message.length();
				}
				break;
			case 9:
				if (confirmPressed) {
					levelRunning = false;
					retryCount = 0;
					if (extraFlag) {
						this.setState(0);
						return;
					}
					mode2++;
					if (mode2 < 7) {
						if (highestLevel < mode2) {
							highestLevel = mode2;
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
						highestLevel = 7;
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
				this.updateIndicator();
				if (this.bottomIndicator != -1) {
					if (backPressed) {
						menuCursor = 0;
						this.setState(14);
					}

					if (super.isKeyPressed((byte) 8) && firstInput) {
						firstInput = false;
						menuCursor = 0;
						textCursor = message.length();
					}
				}
		}
	}

	private boolean qualifiesForHighScore() {
		byte rank = -1;

		for (byte index = 0; index < highScoreValues.length; ++index) {
			if (highScoreValues[index] < msgCounter) {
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

}
