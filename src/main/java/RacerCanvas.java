/*
 * Runs a full-screen top-down road-racing game together with its logo, menu, story, instructions,
 * high-score and score-upload screens. A java.util.Timer task fires every 83 ms; in the race state
 * it advances speed, distance, the race clock and the traffic, and in every state it asks for a
 * repaint. paint picks one draw method from currentState, draws into an off-screen buffer and then
 * copies it to the screen. Key presses move between states, loading and dropping images and bitmap
 * fonts at each change. Nearly all state is in static fields shared by the timer thread, the event
 * thread and an HTTP worker thread that runs this class's run method to upload the score.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class RacerCanvas extends FullCanvas implements Runnable {
	/**
	 * Set by run when building the request, the HTTP exchange or the reply fails; it then decides
	 * how long the result stays on screen and whether the stored phone number and notes are
	 * cleared.
	 */
	public boolean connectionFailed;
	/**
	 * Marks the upload thread that is current. run compares itself with this field at every stage
	 * and returns quietly when they differ, so setting it to null or to a new thread abandons the
	 * old request.
	 */
	public Thread workerThread;
	/**
	 * Target of every draw method. When useBuffer is true it draws into backBuffer; otherwise
	 * paint replaces it with the screen Graphics on each frame.
	 */
	public static Graphics backGraphics;
	public Image backdrop;
	public Image arrowsImage;
	/**
	 * Together with resultText and messageText, the lines shown on the upload screen (state 9);
	 * run writes them and drawLoading reads them.
	 */
	public String statusText = "";
	public String resultText = "";
	public String messageText = "";
	/**
	 * Selects the upload request: 1 posts only the stored phone number, 2 posts phone number,
	 * password and gid, 3 posts the last score. keyPressed picks it from which SaveData fields are
	 * empty.
	 */
	public int uploadStep = 1;
	public Image grassImage;
	public Image mosqueImage;
	public Image signboardImage;
	public static AudioBase soundPlayer;
	public Image alertImage;
	public Image blurImage;
	public Random random = new Random(System.currentTimeMillis());
	/**
	 * Items 0 to 5 form the main menu; item 6, "Main Menu", is reached only from the in-race menu.
	 * Item 1 is relabelled whenever sound is toggled, so it always names the action it will
	 * perform.
	 */
	public static String[] menu;
	/**
	 * Filled by loadText with either the story or the key list; drawStory and drawInstructions
	 * page through it ten lines at a time.
	 */
	public static String[] textLines;
	/**
	 * Screen codes used by paint, the timer task and keyPressed alike: 0 logo, 1 press any key, 2
	 * main menu, 3 race, 4 instructions, 5 exit screen, 6 about, 7 high score, 8 story, 9 upload.
	 * A new state must be added to all three.
	 */
	public static short currentState = 0;
	public static short menuItem = 0;
	/**
	 * Vertical scroll of the story or instructions in pixels; it is zero or negative and moves in
	 * steps of 120, which is ten 12-pixel lines.
	 */
	public static short textOffset;
	/**
	 * Incremented on every unpaused timer run and wrapped at 9999. In the race it is kept at or
	 * below 1200; at the finish it jumps to 1500 so the ending sequence can run on its own
	 * thresholds up to 1630.
	 */
	public static int timerTick = 0;
	/**
	 * Vertical velocity given to traffic, normally (speed + 1) / 2, so speeds 0 to 9 map to 0 to
	 * 5.
	 */
	public static int scrollSpeed = 0;
	public static int vehicleLane = 0;
	/**
	 * Shared scratch value: scroll offset of the logo lines, the vehicle choice in spawnObstacle,
	 * and the final score before it is saved.
	 */
	public static int scratchValue = 0;
	public static int vehicleStep = 0;
	/**
	 * Race seconds left for the "Get Time Bonus" message; set to 2 when a bonus is claimed.
	 */
	public static int segmentTimer = 0;
	/**
	 * Nitro charges left, 5 at the start of each race.
	 */
	public static int nitroCount = 0;
	/**
	 * Speed step from 0 to 9: 8 is the top reached by acceleration and 9 only by nitro. Each value
	 * has its own speedometer needle endpoint in drawRace.
	 */
	public static int speed = 0;
	/**
	 * 0 while racing; 1 while the in-race menu overlay is open and the game is paused.
	 */
	public static int helpState = 0;
	public static int obstacleLane = 0;
	public static int obstacleStep = 0;
	public static int obstacleFrame = 0;
	/**
	 * Distance still to drive; each race second it drops by speed, and reaching zero ends the
	 * race.
	 */
	public static int distanceLeft = 1000;
	/**
	 * Race seconds so far; the score is 180 minus this, never below 0.
	 */
	public static int elapsedTime = 0;
	/**
	 * Steps from 0 to 50 during the finish; each step raises the finish image by one pixel.
	 */
	public static int fadeLevel;
	public static int speedLimit = 10;
	/**
	 * Race seconds left for the "Speed Limit Exceed" message after the car is stopped for
	 * speeding.
	 */
	public static int speedingTimer = 0;
	/**
	 * Bonus on offer, 1 to 3. It picks which of keys 7, 8 and 9 claims it and which 26-pixel cell
	 * of the alert image is shown.
	 */
	public static int bonusType = 0;
	/**
	 * Race seconds the current bonus can still be claimed; no new bonus is rolled while it is
	 * non-zero.
	 */
	public static int bonusCooldown = 0;
	public static int shakeAmount = 0;
	/**
	 * Sent as the f field of a score upload; set to 1 when the logo screen ends and cleared once a
	 * score reply is read.
	 */
	public static int uploadFlag;
	/**
	 * 1 makes drawLoading show "Loading ..." in the large font; 2 selects the upload result
	 * layout.
	 */
	public static int loadStage = 0;
	/**
	 * While false, keyPressed ignores all keys; it stays false during the Ready/Go countdown and
	 * the finish sequence.
	 */
	public static boolean inputEnabled = true;
	/**
	 * While true, drawRace does not flicker the road. It is set before the race and during the
	 * finish, and cleared when "Go" is shown.
	 */
	public static boolean introActive;
	/**
	 * While true, the timer lowers speed one step every 5 ticks; key 2 clears it and key 5 sets
	 * it.
	 */
	public static boolean braking = true;
	/**
	 * While true, the timer task does nothing at all, including advancing timerTick, so the race
	 * and every countdown freeze.
	 */
	public static boolean paused = false;
	/**
	 * Set after a speeding stop or a nitro burst; every 30 ticks it returns the player car to
	 * frame 3.
	 */
	public static boolean hornOn = false;
	public static boolean raceOver = false;
	public static boolean useBuffer = true;
	public MainMidlet midlet;
	public SaveData scoreRecord;
	public Timer gameTimer;
	/**
	 * All layout uses this fixed 176 by 208 size rather than the canvas size, and the back buffer
	 * is created at this size.
	 */
	public static int screenWidth = 176;
	public static int screenHeight = 208;
	public static SpriteListPruner gameWorld;
	public static Car playerCar;
	public static CarSprite trafficCar;
	public static Truck truck;
	public static MotorcycleSprite motorcycle;
	public static Obstacle obstacle;
	public static Image backBuffer;
	public static Image smallFont;
	public static Image mediumFont;
	public static Image background;
	public static Image largeFont;

	public RacerCanvas(final MainMidlet midlet) {
		// createSoundPlayer chooses the device sound class; loading errors are ignored, so the
		// game runs without sound.
		soundPlayer = createSoundPlayer();
		// A SoundData is constructed before its static sounds array is passed to loadSounds.
		new SoundData();
		try {
			soundPlayer.loadSounds(SoundData.sounds);
		} catch (Exception ex) {
		}
		if (gameTimer == null) {
			gameTimer = new Timer();
			// Game loop: advances the race state and repaints roughly 12 times per second.
			gameTimer.schedule(new TimerTask() {
				// Set to the enclosing canvas by the instance initializer at the end of this
				// anonymous class.
				private final RacerCanvas canvas;

				public final void run() {
					if (!RacerCanvas.paused) {
						// The wrap keeps the counter below 9999 in every state.
						if (++RacerCanvas.timerTick >= 9999) {
							RacerCanvas.timerTick = 0;
						}
						// Forces a collection every 100 ticks, about every 8.3 seconds.
						if (RacerCanvas.timerTick % 100 == 0) {
							System.gc();
						}
						// States 0, 1, 2 and 7 only need a repaint, because their draw methods do
						// their own timing from timerTick.
						if (RacerCanvas.currentState == 0) {
							canvas.repaint();
						} else {
							if (RacerCanvas.currentState == 1) {
								canvas.repaint();
								return;
							}
							if (RacerCanvas.currentState == 2) {
								canvas.repaint();
								return;
							}
							if (RacerCanvas.currentState == 3) {
								// Race logic runs while the race is on; the else branch plays the
								// finish sequence instead.
								if (!RacerCanvas.raceOver) {
									// Speed enforcement zones are distanceLeft 700 to 780, 400 to
									// 480 and 100 to 180, exclusive. Going over the limit inside a
									// zone stops the car at once and shows the warning for 2 race
									// seconds. Example: distanceLeft 750, speed 7, limit 5 gives a
									// stop; the same speed at 790 does not.
									if ((RacerCanvas.distanceLeft < 780 && RacerCanvas.distanceLeft > 700
											&& RacerCanvas.speed > RacerCanvas.speedLimit)
											|| (RacerCanvas.distanceLeft < 480
													&& RacerCanvas.distanceLeft > 400
													&& RacerCanvas.speed > RacerCanvas.speedLimit)
											|| (RacerCanvas.distanceLeft < 180
													&& RacerCanvas.distanceLeft > 100
													&& RacerCanvas.speed > RacerCanvas.speedLimit)) {
										RacerCanvas.scrollSpeed = 0;
										RacerCanvas.speed = 0;
										RacerCanvas.braking = true;
										RacerCanvas.playerCar.setVelocity(0, 0);
										RacerCanvas.playerCar.frame = 6;
										RacerCanvas.hornOn = true;
										RacerCanvas.speedingTimer = 2;
									}
									// Just after each zone, in the 20-unit windows 680 to 700, 400
									// to 380 and 100 to 80, a new limit of 4 to 8 is drawn. This
									// runs on every tick in the window, so the value keeps
									// changing until the car leaves it.
									if ((RacerCanvas.distanceLeft < 700 && RacerCanvas.distanceLeft > 680)
											|| (RacerCanvas.distanceLeft < 400
													&& RacerCanvas.distanceLeft > 380)
											|| (RacerCanvas.distanceLeft < 100
													&& RacerCanvas.distanceLeft > 80)) {
										RacerCanvas.speedLimit = Math.abs(canvas.random.nextInt() % 5) + 4;
									}
									// Keeps the race tick between 25 and 1200, so the countdown
									// ticks 0 to 24 are never replayed.
									if (RacerCanvas.timerTick > 1200) {
										RacerCanvas.timerTick = 25;
									}
									// Every 12 ticks is one race second, 12 × 83 = 996 ms. The
									// clock only starts after tick 24, once "Go" has shown.
									if (RacerCanvas.timerTick > 24 && RacerCanvas.timerTick % 12 == 0
											&& RacerCanvas.timerTick <= 1200) {
										// A bonus can only appear while the car is moving and no
										// bonus is active. The first roll gives 1 to 20, and only
										// 20 triggers, a 1-in-20 chance per second. A second roll
										// gives the type 1 to 3, which is offered for 4 seconds
										// with sound 3.
										if (RacerCanvas.bonusCooldown == 0 && RacerCanvas.speed != 0) {
											RacerCanvas.bonusType = Math.abs(canvas.random.nextInt() % 20) + 1;
											if (RacerCanvas.bonusType > 19) {
												RacerCanvas.bonusType = Math
														.abs(canvas.random.nextInt() % 3) + 1;
												RacerCanvas.bonusCooldown = 4;
												try {
													RacerCanvas.soundPlayer.playSound(3, 50, 1, 1);
												} catch (Exception ex2) {
												}
											}
										}
										if (RacerCanvas.speedingTimer != 0) {
											--RacerCanvas.speedingTimer;
										}
										if (RacerCanvas.bonusCooldown != 0) {
											--RacerCanvas.bonusCooldown;
										}
										if (RacerCanvas.segmentTimer != 0) {
											--RacerCanvas.segmentTimer;
										}
										// Distance falls by the current speed each second; at a
										// steady speed 8, the 1000 units take 125 seconds.
										RacerCanvas.distanceLeft -= RacerCanvas.speed;
										// At the finish the tick jumps to 1500, so the finish
										// branch below runs on its thresholds 1580 and 1630. Input
										// is disabled, and the car is set to crawl at speed 2 with
										// braking off.
										if (RacerCanvas.distanceLeft <= 0 && !RacerCanvas.raceOver) {
											try {
												canvas.mosqueImage = Image.createImage("/Mosque.png");
											} catch (Exception ex3) {
											}
											RacerCanvas.playerCar.frame = 3;
											RacerCanvas.distanceLeft = 0;
											RacerCanvas.timerTick = 1500;
											RacerCanvas.inputEnabled = false;
											RacerCanvas.speed = 2;
											RacerCanvas.scrollSpeed = 1;
											RacerCanvas.braking = false;
											RacerCanvas.fadeLevel = 0;
											RacerCanvas.vehicleStep = 3;
											RacerCanvas.raceOver = true;
											try {
												RacerCanvas.soundPlayer.playSound(1, 50, 1, 1);
											} catch (Exception ex4) {
											}
										} else {
											// The clock stops on the second the finish is reached,
											// so that second is not counted.
											++RacerCanvas.elapsedTime;
										}
									}
									// While moving, vehicles scroll down at scrollSpeed and the
									// obstacle scrolls 5 faster. When stopped, vehicles still on
									// screen drive up and away at 5 per tick while the obstacle
									// holds still.
									if (RacerCanvas.speed != 0) {
										RacerCanvas.obstacle.setVelocity(0, 5 + RacerCanvas.scrollSpeed);
										RacerCanvas.motorcycle.setVelocity(0, RacerCanvas.scrollSpeed);
										RacerCanvas.truck.setVelocity(0, RacerCanvas.scrollSpeed);
										RacerCanvas.trafficCar.setVelocity(0, RacerCanvas.scrollSpeed);
									} else {
										RacerCanvas.playerCar.frame = 3;
										RacerCanvas.playerCar.setVelocity(0, 0);
										if (RacerCanvas.trafficCar.y < RacerCanvas.screenHeight) {
											RacerCanvas.trafficCar.setVelocity(0, -5);
										}
										if (RacerCanvas.obstacle.y < RacerCanvas.screenHeight) {
											RacerCanvas.obstacle.setVelocity(0, 0);
										}
										if (RacerCanvas.motorcycle.y < RacerCanvas.screenHeight) {
											RacerCanvas.motorcycle.setVelocity(0, -5);
										}
										if (RacerCanvas.truck.y < RacerCanvas.screenHeight) {
											RacerCanvas.truck.setVelocity(0, -5);
										}
									}
									// Every 30 ticks, about 2.5 seconds, the car straightens after
									// a horn event and new traffic is tried if the road is
									// scrolling.
									if (RacerCanvas.timerTick % 30 == 0) {
										if (RacerCanvas.hornOn) {
											RacerCanvas.playerCar.frame = 3;
										}
										if (RacerCanvas.scrollSpeed != 0) {
											canvas.spawnObstacle();
										}
									}
									// Speed rises one step every 30 ticks unless braking, stopping
									// at 8. Nitro's 9 is also excluded, so it is not raised
									// further. scrollSpeed follows: speed 1 gives 1, 4 gives 2, 8
									// gives 4.
									if (RacerCanvas.timerTick % 30 == 0 && !RacerCanvas.braking
											&& RacerCanvas.speed != 8 && RacerCanvas.speed != 9) {
										++RacerCanvas.speed;
										RacerCanvas.scrollSpeed = (RacerCanvas.speed + 1) / 2;
									}
									// Braking is six times faster than accelerating: one step
									// every 5 ticks until speed reaches 0.
									if (RacerCanvas.timerTick % 5 == 0 && RacerCanvas.braking
											&& RacerCanvas.speed != 0) {
										--RacerCanvas.speed;
										RacerCanvas.scrollSpeed = (RacerCanvas.speed + 1) / 2;
									}
									// A nitro burst at speed 9 drops back to 8 at the next
									// multiple of 40 ticks, and scrollSpeed from 5 to 4.
									if (RacerCanvas.timerTick % 40 == 0 && RacerCanvas.speed == 9) {
										--RacerCanvas.speed;
										--RacerCanvas.scrollSpeed;
									}
								} else {
									// Finish ticks 1500 to 1579: the car slides one pixel per tick
									// toward the centre of the road while the finish image rises
									// every third tick.
									if (RacerCanvas.timerTick < 1580) {
										if (RacerCanvas.playerCar.x < RacerCanvas.screenWidth / 2
												- RacerCanvas.playerCar.width / 2) {
											RacerCanvas.playerCar.setVelocity(1, 0);
										} else if (RacerCanvas.playerCar.x > RacerCanvas.screenWidth / 2
												- RacerCanvas.playerCar.width / 2) {
											RacerCanvas.playerCar.setVelocity(-1, 0);
										} else {
											RacerCanvas.playerCar.setVelocity(0, 0);
										}
										if (RacerCanvas.timerTick % 3 == 0 && RacerCanvas.fadeLevel < 50) {
											++RacerCanvas.fadeLevel;
										}
									}
									// Finish ticks 1581 to 1629: the car drives up the screen 2
									// pixels per tick. The menu backdrop is loaded here so the
									// high-score screen has it ready.
									if (RacerCanvas.timerTick > 1580 && RacerCanvas.timerTick < 1630) {
										if (canvas.backdrop == null) {
											try {
												canvas.backdrop = Image.createImage("/Selectback.png");
											} catch (Exception ex5) {
											}
										}
										RacerCanvas.introActive = true;
										if (RacerCanvas.timerTick % 3 == 0 && RacerCanvas.fadeLevel < 50) {
											++RacerCanvas.fadeLevel;
										}
										RacerCanvas.playerCar.setVelocity(0, -2);
									}
									// After tick 1630 the race images and fonts are dropped and
									// the score is computed as 180 minus elapsedTime, floored at 0
									// (150 seconds gives 30, 200 gives 0). It is saved, then the
									// high-score screen follows.
									if (RacerCanvas.timerTick > 1630) {
										canvas.grassImage = null;
										RacerCanvas.background = null;
										canvas.signboardImage = null;
										canvas.alertImage = null;
										canvas.arrowsImage = null;
										canvas.blurImage = null;
										RacerCanvas.paused = false;
										RacerCanvas.inputEnabled = true;
										RacerCanvas.menuItem = 0;
										RacerCanvas.unloadFonts();
										System.gc();
										if (RacerCanvas.elapsedTime > 180) {
											RacerCanvas.scratchValue = 0;
										} else {
											RacerCanvas.scratchValue = 180 - RacerCanvas.elapsedTime;
										}
										canvas.scoreRecord.save(RacerCanvas.scratchValue, 0,
												canvas.scoreRecord.playerName, canvas.scoreRecord.location);
										RacerCanvas.loadFonts(0, 1, 1);
										RacerCanvas.timerTick = 0;
										RacerCanvas.currentState = 7;
										canvas.repaint();
									}
								}
								// Sprites that have finished are pruned from the world once per
								// race tick, before the frame is drawn.
								RacerCanvas.gameWorld.removeFinished();
								canvas.repaint();
							} else {
								// State 5 shows the exit screen for 15 ticks, about 1.25 seconds,
								// then stops both sounds and ends the midlet; drawThanks runs the
								// same check.
								if (RacerCanvas.currentState == 5) {
									if (RacerCanvas.timerTick > 15) {
										RacerCanvas.soundPlayer.stopSound(0, 0);
										RacerCanvas.soundPlayer.stopSound(1, 0);
										canvas.midlet.destroyApp(false);
										canvas.midlet.destroyIfIdle();
									}
									canvas.repaint();
									return;
								}
								if (RacerCanvas.currentState == 7) {
									canvas.repaint();
								}
							}
						}
					}
				}

				{
					// Instance initializer of the anonymous task: binds canvas to the enclosing
					// RacerCanvas, because the static race fields alone cannot reach random, the
					// images or the midlet.
					canvas = RacerCanvas.this;
				}
			}, 0L, 83L);
		}
		// These fields are static and belong to the class, so each new canvas resets them to the
		// logo state.
		RacerCanvas.timerTick = 0;
		RacerCanvas.scratchValue = 0;
		RacerCanvas.paused = false;
		RacerCanvas.currentState = 0;
		RacerCanvas.menuItem = 0;
		RacerCanvas.inputEnabled = true;
		menu = new String[] {
			"New Game", "Sound Off", "Instructions", "High Score", "About", "Exit", "Main Menu"
		};
		// Only the small font is needed at first, for the "Loading ..." caption on the logo
		// screen.
		loadFonts(1, 0, 0);
		this.midlet = midlet;
		// The back buffer is created only once, because backGraphics is static and is still set on
		// any later construction.
		if (useBuffer && backGraphics == null) {
			backBuffer = Image.createImage(screenWidth, screenHeight);
			backGraphics = backBuffer.getGraphics();
		}
	}

	/**
	 * States 5 and 6 share drawThanks. An unknown state draws nothing, but the old buffer contents
	 * are still copied.
	 */
	public final void paint(final Graphics graphics) {
		if (!useBuffer) {
			backGraphics = graphics;
		}
		switch (currentState) {
			case 0: {
				drawLogo();
				break;
			}
			case 1: {
				drawPressAny();
				break;
			}
			case 2: {
				drawMenu();
				break;
			}
			case 3: {
				drawRace();
				break;
			}
			case 4: {
				drawInstructions();
				break;
			}
			case 5: {
				drawThanks();
				break;
			}
			case 6: {
				drawThanks();
				break;
			}
			case 7: {
				drawHighscore();
				break;
			}
			case 8: {
				drawStory();
				break;
			}
			case 9: {
				drawLoading();
				break;
			}
		}
		// The whole frame reaches the screen in one copy, so partly drawn frames are never seen.
		if (useBuffer) {
			graphics.drawImage(backBuffer, 0, 0, 0);
		}
	}

	private void initGame() {
		// Resets every race counter to the start of a race: 1000 units to go, 5 nitro, clock at 0
		// and the car at rest.
		shakeAmount = 0;
		menuItem = 0;
		helpState = 0;
		segmentTimer = 0;
		bonusCooldown = 0;
		bonusType = 0;
		speedingTimer = 0;
		speedLimit = 10;
		timerTick = 0;
		// Input stays off until drawRace shows "Go" at ticks 18 to 23.
		inputEnabled = false;
		nitroCount = 5;
		elapsedTime = 0;
		distanceLeft = 1000;
		hornOn = false;
		raceOver = false;
		speed = 0;
		scrollSpeed = 0;
		// This random limit, 4 to 8, replaces the 10 set above and applies to the first zone.
		speedLimit = Math.abs(random.nextInt() % 5) + 4;
		// A new sprite world is built for every race, so a restart from the in-race menu drops all
		// old sprites.
		gameWorld = new SpriteListPruner(new Viewport(screenWidth, screenHeight));
		try {
			Car.loadImage();
			CarSprite.loadImage();
			MotorcycleSprite.loadImage();
			Truck.loadImage();
			Obstacle.loadImage();
		} catch (Exception ex) {
		}
		playerCar = new Car(0, 0, screenWidth, screenHeight, 8, 5);
		playerCar.frame = 3;
		gameWorld.insertSorted(playerCar);
		// The player starts centred horizontally with its bottom edge on the bottom of the screen.
		playerCar.setPosition(screenWidth / 2 - playerCar.width / 2, screenHeight - playerCar.height);
		trafficCar = new CarSprite(0, 0, screenWidth, screenHeight, 8, 2);
		trafficCar.frame = 0;
		truck = new Truck(0, 0, screenWidth, screenHeight, 4, 2);
		truck.frame = 0;
		motorcycle = new MotorcycleSprite(0, 0, screenWidth, screenHeight, 4, 2);
		motorcycle.frame = 0;
		obstacle = new Obstacle(0, 0, screenWidth, screenHeight, 9, 1);
		obstacle.frame = 0;
		gameWorld.insertSorted(trafficCar);
		gameWorld.insertSorted(motorcycle);
		gameWorld.insertSorted(truck);
		gameWorld.insertSorted(obstacle);
		// Traffic and the obstacle start 10 pixels below the screen, which spawnObstacle treats as
		// free to respawn.
		obstacle.setPosition(0, screenHeight + 10);
		trafficCar.setPosition(0, screenHeight + 10);
		truck.setPosition(0, screenHeight + 10);
		motorcycle.setPosition(0, screenHeight + 10);
		try {
			soundPlayer.playSound(2, 50, 1, 1);
		} catch (Exception ex2) {
		}
	}

	public final void keyRepeated(final int n) {
	}

	/**
	 * Called every 30 ticks while the road scrolls. It rolls one of three vehicles but places it
	 * only if all three are below the screen, so at most one vehicle is on the road at a time.
	 * Lane 1 or 2 chooses fixed start coordinates near the top of the road. The obstacle is
	 * respawned on its own whenever it has left the screen.
	 */
	public final void spawnObstacle() {
		scratchValue = Math.abs(random.nextInt() % 3) + 1;
		if (scratchValue == 1) {
			if (trafficCar.y > screenHeight && motorcycle.y > screenHeight && truck.y > screenHeight) {
				vehicleStep = 0;
				vehicleLane = Math.abs(random.nextInt() % 2) + 1;
				trafficCar.setVelocity(0, scrollSpeed);
				if (vehicleLane == 1) {
					trafficCar.setPosition(64, 64);
				}
				if (vehicleLane == 2) {
					trafficCar.setPosition(55, 64);
				}
			}
		} else if (scratchValue == 2) {
			if (trafficCar.y > screenHeight && motorcycle.y > screenHeight && truck.y > screenHeight) {
				vehicleStep = 0;
				vehicleLane = Math.abs(random.nextInt() % 2) + 1;
				motorcycle.setVelocity(0, scrollSpeed);
				if (vehicleLane == 1) {
					motorcycle.setPosition(80, 67);
				}
				if (vehicleLane == 2) {
					motorcycle.setPosition(65, 67);
				}
			}
		} else if (scratchValue == 3 && trafficCar.y > screenHeight && motorcycle.y > screenHeight
				&& truck.y > screenHeight) {
			vehicleStep = 0;
			vehicleLane = Math.abs(random.nextInt() % 2) + 1;
			truck.setVelocity(0, scrollSpeed);
			if (vehicleLane == 1) {
				truck.setPosition(63, 62);
			}
			if (vehicleLane == 2) {
				truck.setPosition(52, 62);
			}
		}
		if (obstacle.y > screenHeight) {
			obstacleStep = 0;
			obstacleLane = Math.abs(random.nextInt() % 3) + 1;
			// Gives frame 0, 3 or 6, so each obstacle kind starts at its own multiple-of-three
			// frame.
			obstacleFrame = Math.abs(random.nextInt() % 3) * 3;
			obstacle.setVelocity(0, scrollSpeed);
			obstacle.frame = 0 + obstacleFrame;
			if (obstacleLane == 1) {
				// Obstacle lanes: 1 is 8 pixels right of centre, 2 is 8 pixels left, 3 is centred,
				// all at y 100.
				obstacle.setPosition(screenWidth / 2 - obstacle.width / 2 + 8, 100);
			} else if (obstacleLane == 2) {
				obstacle.setPosition(screenWidth / 2 - obstacle.width / 2 - 8, 100);
			} else if (obstacleLane == 3) {
				obstacle.setPosition(screenWidth / 2 - obstacle.width / 2, 100);
			}
		}
	}

	private void drawRace() {
		backGraphics.setClip(0, 0, screenWidth, screenHeight);
		// Gives 4 for scrollSpeed 0 or 1, 2 for 2 or 3, and 0 for 4 or 5.
		shakeAmount = 4 - 2 * (scrollSpeed / 2);
		// Swaps the two road shades to suggest motion. With shake 4 the cycle is 6 ticks, and
		// ticks 0 to 2 use the first pattern; with shake 0 the cycle is 2 ticks and alternates
		// every frame, so the flicker gets faster as speed rises. The grass is also drawn 4 pixels
		// higher on these frames.
		if (timerTick % (2 + shakeAmount) <= 0 + shakeAmount / 2 && !introActive && speed != 0) {
			backGraphics.setColor(136, 144, 145);
			backGraphics.fillRect(0, 100, screenWidth, 108);
			backGraphics.setColor(163, 169, 170);
			backGraphics.fillRect(0, 101, screenWidth, 2);
			backGraphics.fillRect(0, 105, screenWidth, 5);
			backGraphics.fillRect(0, 115, screenWidth, 10);
			backGraphics.fillRect(0, 135, screenWidth, 15);
			backGraphics.fillRect(0, 165, screenWidth, 25);
			backGraphics.drawImage(grassImage, -grassImage.getWidth() / 2 - 4 + 4,
					background.getHeight() - 4, 20);
			backGraphics.drawImage(grassImage, screenWidth - grassImage.getWidth() / 2 + 4 - 4,
					background.getHeight() - 4, 20);
		} else {
			backGraphics.setColor(163, 169, 170);
			backGraphics.fillRect(0, 100, screenWidth, 108);
			backGraphics.setColor(136, 144, 145);
			backGraphics.fillRect(0, 101, screenWidth, 2);
			backGraphics.fillRect(0, 105, screenWidth, 5);
			backGraphics.fillRect(0, 115, screenWidth, 10);
			backGraphics.fillRect(0, 135, screenWidth, 15);
			backGraphics.fillRect(0, 165, screenWidth, 25);
			backGraphics.drawImage(grassImage, -grassImage.getWidth() / 2 - 4, background.getHeight(), 20);
			backGraphics.drawImage(grassImage, screenWidth - grassImage.getWidth() / 2 + 4, background.getHeight(), 20);
		}
		// The background is drawn after the road and covers its top; its height fixes where the
		// grass starts.
		backGraphics.drawImage(background, 0, 0, 20);
		drawText(backGraphics, "Time", screenWidth / 2, 2, 3, 1);
		// The clock is shown as minutes.seconds with a zero pad: 75 seconds reads "1.15" and 65
		// reads "1.05".
		drawText(backGraphics,
				elapsedTime / 60 + "." + (elapsedTime % 60 < 10 ? "0" : "") + elapsedTime % 60, screenWidth / 2, 17, 3, 1);
		drawText(backGraphics, "KM Left", 2, 2, 2, 0);
		drawText(backGraphics, distanceLeft + "", 20, 15, 2, 1);
		backGraphics.setColor(200, 200, 200);
		// Used nitro is drawn as a grey bar growing left from x 168, 8 pixels per spent charge:
		// with 2 left it is 24 pixels wide starting at x 144.
		backGraphics.fillRect(168 - (5 - nitroCount) * 8, 53, (5 - nitroCount) * 8, 6);
		backGraphics.setColor(240, 240, 240);
		// The needle pivots at (150, 25), and each speed step has its own hand-placed endpoint
		// around the dial.
		if (speed == 0) {
			backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 30, 35);
		} else if (speed == 1) {
			backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 36, 32);
		} else if (speed == 2) {
			backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 38, 25);
		} else if (speed == 3) {
			backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 36, 19);
		} else if (speed == 4) {
			backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 33, 14);
		} else if (speed == 5) {
			backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 25, 11);
		} else if (speed == 6) {
			backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 19, 14);
		} else if (speed == 7) {
			backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 15, 18);
		} else if (speed == 8) {
			backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 12, 25);
		} else if (speed == 9) {
			backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 14, 32);
		}
		backGraphics.setColor(255, 0, 0);
		// The red limit needle shows from 10 units before each enforcement zone until its end, for
		// example 700 to 790.
		if ((distanceLeft < 790 && distanceLeft > 700) || (distanceLeft < 490 && distanceLeft > 400)
				|| (distanceLeft < 190 && distanceLeft > 100)) {
			if (speedLimit == 0) {
				backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 30, 35);
			} else if (speedLimit == 1) {
				backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 36, 32);
			} else if (speedLimit == 2) {
				backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 38, 25);
			} else if (speedLimit == 3) {
				backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 36, 19);
			} else if (speedLimit == 4) {
				backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 33, 14);
			} else if (speedLimit == 5) {
				backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 25, 11);
			} else if (speedLimit == 6) {
				backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 19, 14);
			} else if (speedLimit == 7) {
				backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 15, 18);
			} else if (speedLimit == 8) {
				backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 12, 25);
			} else if (speedLimit == 9) {
				backGraphics.drawLine(screenWidth - 26, 25, screenWidth - 14, 32);
			}
		}
		if (raceOver) {
			// The finish image is clipped to a 62 by 64 window, and its bottom edge rises from y
			// 87 to 37 as fadeLevel goes from 0 to 50.
			backGraphics.setClip(screenWidth / 2 - mosqueImage.getWidth() / 2, 37, 62, 64);
			backGraphics.drawImage(mosqueImage, screenWidth / 2, 87 - fadeLevel, 17);
		}
		backGraphics.setClip(0, 0, screenWidth, screenHeight);
		gameWorld.paint(backGraphics);
		// The countdown shows "Ready" for ticks 0 to 17 (about 1.5 seconds) and "Go" for 18 to 23,
		// which also enables input and ends the intro.
		if (timerTick < 18) {
			drawText(backGraphics, "Ready", screenWidth / 2, screenHeight / 2, 3, 1);
		} else if (timerTick < 24) {
			drawText(backGraphics, "Go", screenWidth / 2, screenHeight / 2, 3, 1);
			introActive = false;
			inputEnabled = true;
		}
		// The signboard is shown in the 20 units just before each zone, 780 to 800 and so on, with
		// the new limit on it.
		if ((distanceLeft < 800 && distanceLeft > 780) || (distanceLeft < 500 && distanceLeft > 480)
				|| (distanceLeft < 200 && distanceLeft > 180)) {
			backGraphics.setClip(screenWidth / 2 - signboardImage.getWidth() / 2,
					screenHeight / 2 - 40, 34, 34);
			backGraphics.drawImage(signboardImage, screenWidth / 2, screenHeight / 2 - 40, 17);
			drawText(backGraphics, "Speed Limit", screenWidth / 2, screenHeight / 2 - 60, 3, 1);
			drawText(backGraphics, speedLimit + "", screenWidth / 2, screenHeight / 2 - 30, 3, 1);
		}
		backGraphics.setClip(0, 0, screenWidth, screenHeight);
		if (speedingTimer > 0) {
			drawText(backGraphics, "Speed Limit Exceed", screenWidth / 2, screenHeight / 2 - 30, 3, 1);
		} else if ((distanceLeft < 700 && distanceLeft > 680)
				|| (distanceLeft < 400 && distanceLeft > 380)
				|| (distanceLeft < 100 && distanceLeft > 80)) {
			drawText(backGraphics, "Speed Limit Over", screenWidth / 2, screenHeight / 2 - 30, 3, 1);
		}
		// The bonus alert blinks on ticks where tick % 8 is 4 to 7. The clip shows one 26-pixel
		// cell of the alert strip, cell bonusType - 1.
		if (bonusCooldown != 0 && !raceOver && timerTick % 8 > 3) {
			backGraphics.setClip(10, 40, 26, 26);
			backGraphics.drawImage(alertImage, 10 - 26 * (bonusType - 1), 40, 20);
		}
		if (segmentTimer != 0) {
			drawText(backGraphics, "Get Time Bonus", screenWidth / 2, screenHeight / 2 - 10, 3, 1);
			drawText(backGraphics, "10 Min", screenWidth / 2, screenHeight / 2 + 5, 3, 1);
		}
		backGraphics.setClip(0, 0, screenWidth, screenHeight);
		// While racing, "?" marks the softkey that opens the menu. With the menu open, the blur
		// panel, two arrow cells cut from the arrow strip, the selected item and the softkey
		// labels are drawn.
		if (helpState == 0 && inputEnabled) {
			drawText(backGraphics, "?", 2, screenHeight - 13, 2, 0);
		} else if (inputEnabled && helpState == 1) {
			backGraphics.drawImage(blurImage, screenWidth / 2,
					screenHeight / 2 - blurImage.getHeight() / 2, 17);
			backGraphics.setClip(screenWidth / 2 - 60, screenHeight / 2 - 4, 9, 9);
			backGraphics.drawImage(arrowsImage, screenWidth / 2 - 60, screenHeight / 2 - 4, 20);
			backGraphics.setClip(screenWidth / 2 + 60 - 9, screenHeight / 2 - 4, 9, 9);
			backGraphics.drawImage(arrowsImage, screenWidth / 2 + 60 - 18, screenHeight / 2 - 4, 20);
			drawText(backGraphics, menu[menuItem], screenWidth / 2 - 1, screenHeight / 2 - 6, 3, 1);
			drawText(backGraphics, "(Press 5 to enter)", screenWidth / 2, screenHeight / 2 + 17, 2, 1);
			drawText(backGraphics, "Select", 2, screenHeight - 13, 2, 0);
			drawText(backGraphics, "Cancel", screenWidth - 2, screenHeight - 13, 2, 2);
		}
		// Ticks after 1580 only occur during the finish sequence, so this message shows only then.
		if (timerTick > 1580) {
			drawText(backGraphics, "Congratulation!", screenWidth / 2, screenHeight / 2 - 10, 3, 1);
			drawText(backGraphics, "You have reach", screenWidth / 2, screenHeight / 2 + 5, 3, 1);
			drawText(backGraphics, "your Kampung.", screenWidth / 2, screenHeight / 2 + 20, 3, 1);
		}
	}

	/**
	 * The upload screen. It loads its backdrop if needed; with loadStage 1 it shows "Loading ..."
	 * large and centred, otherwise the status in the medium font 30 pixels above centre.
	 */
	private void drawLoading() {
		if (backdrop == null) {
			try {
				backdrop = Image.createImage("/Selectback.png");
			} catch (Exception ex) {
			}
		}
		backGraphics.drawImage(backdrop, screenWidth / 2, 0, 17);
		if (loadStage == 1) {
			statusText = "Loading ...";
		}
		drawText(backGraphics, statusText, screenWidth / 2 - 1,
				screenHeight / 2 - ((loadStage == 1) ? 0 : 30),
				(loadStage == 1) ? 3 : 2, 1);
		if (loadStage == 2) {
			// The ranking line is drawn for steps 2 and 3, and the wrapped message for steps 1 and
			// 3.
			if (uploadStep != 1) {
				drawText(backGraphics, resultText, screenWidth / 2 - 1, screenHeight / 2 - 12, 3, 1);
			}
			if (uploadStep != 2) {
				try {
					// Word-wrap the message at spaces, about one sixth of the screen width per line.
					int n = messageText.length();
					int n2 = 0;
					int n3 = 0;
					// Lines are at most 176 / 6 = 29 characters. lastIndexOf finds the last space
					// at or before that point; the line ends before it and the next one starts
					// after it, 12 pixels lower. Step 1 shifts the block up 12 pixels because no
					// result line is drawn.
					final int n4 = screenWidth / 6;
					while (n3 < n) {
						if (n3 + n4 < n) {
							int lastIndex = messageText.lastIndexOf(32, n3 + n4);
							int next = lastIndex + 1;
							if (lastIndex < n3) {
								// No space in the line: break the word at the line's end.
								lastIndex = next = n3 + n4;
							}
							drawText(backGraphics, messageText.substring(n3, lastIndex), screenWidth / 2 - 1,
									screenHeight / 2 + 6 + n2 - ((uploadStep == 1) ? 12 : 0), 1, 1);
							n3 = next;
							n2 += 12;
						} else {
							drawText(backGraphics, messageText.substring(n3), screenWidth / 2 - 1,
									screenHeight / 2 + 6 + n2 - ((uploadStep == 1) ? 12 : 0), 1, 1);
							n3 = n;
						}
					}
				} catch (Exception ex2) {
				}
			}
			drawText(backGraphics, "Cancel", screenWidth - 3, screenHeight - 11, 1, 2);
		}
	}

	/**
	 * Releasing a steering key while moving stops the sideways drift and straightens the car to
	 * frame 3; at rest the press did not steer, so nothing changes.
	 */
	public final void keyReleased(final int keyCode) {
		final int gameAction = this.getGameAction(keyCode);
		if (inputEnabled && currentState == 3) {
			if (gameAction == RIGHT || keyCode == KEY_NUM6) {
				if (speed != 0) {
					playerCar.setVelocity(0, 0);
					playerCar.frame = 3;
				}
			} else if ((gameAction == LEFT || keyCode == KEY_NUM4) && speed != 0) {
				playerCar.setVelocity(0, 0);
				playerCar.frame = 3;
			}
		}
	}

	private void drawStory() {
		backGraphics.setClip(0, 0, screenWidth, screenHeight);
		backGraphics.drawImage(backdrop, 0, 0, 20);
		drawText(backGraphics, "Story Line", screenWidth / 2, 30, 3, 1);
		int n = -textOffset / 12 + 10;
		if (n > textLines.length) {
			n = textLines.length;
		}
		for (int i = -textOffset / 12; i < n; ++i) {
			if (i != 0 && textLines[i - 1].equals("")) {
				drawText(backGraphics, textLines[i], screenWidth / 2, 55 + 12 * i + textOffset - 1, 2, 1);
			} else {
				drawText(backGraphics, textLines[i], screenWidth / 2, 55 + 12 * i + textOffset, 2, 1);
			}
		}
		// The arrow cells come from the strip loaded by drawMenu. One is shown when earlier lines
		// are scrolled off the top.
		if (textOffset < 0) {
			backGraphics.setClip(screenWidth / 2 - 4, screenHeight - 25, 9, 9);
			backGraphics.drawImage(arrowsImage, screenWidth / 2 - 4 - 18, screenHeight - 25, 20);
		}
		// 9 - textOffset / 12 is the index of the last visible line, so the other arrow shows
		// while more lines lie below.
		if (9 - textOffset / 12 < textLines.length - 1) {
			backGraphics.setClip(screenWidth / 2 - 4, screenHeight - 25, 9, 9);
			backGraphics.drawImage(arrowsImage, screenWidth / 2 - 4 - 26, screenHeight - 25, 20);
		}
		drawText(backGraphics, "Next", 4, screenHeight - 12, 2, 0);
	}

	public final void keyPressed(final int keyCode) {
		final int gameAction = this.getGameAction(keyCode);
		// Every key is ignored while input is disabled.
		if (inputEnabled) {
			// Any key leaves the press-any-key screen. The gid and uid application properties go
			// into the SaveData record; if reading them fails, uid becomes empty.
			if (currentState == 1) {
				unloadFonts();
				loadFonts(1, 1, 0);
				System.gc();
				String appProperty = "";
				String appProperty2 = null;
				try {
					appProperty = midlet.getAppProperty("gid");
					appProperty2 = midlet.getAppProperty("uid");
					scoreRecord = new SaveData(appProperty, appProperty2);
				} catch (Exception ex3) {
					scoreRecord = new SaveData(appProperty, "");
				}
				++currentState;
				repaint();
			} else if (currentState == 2) {
				// Main menu items wrap from 5 to 0 and back, so item 6 is never reached here.
				if (gameAction == RIGHT || keyCode == KEY_NUM6) {
					if (++menuItem > 5) {
						menuItem = 0;
					}
				} else if (gameAction == LEFT || keyCode == KEY_NUM4) {
					if (--menuItem < 0) {
						menuItem = 5;
					}
				} else if (gameAction == FIRE || keyCode == KEY_NUM5 || keyCode == -6) {
					// "New Game" opens the story first; the race starts from the story screen.
					if (menuItem == 0) {
						backdrop = null;
						unloadFonts();
						System.gc();
						try {
							backdrop = Image.createImage("/Selectback.png");
						} catch (Exception ex) {
						}
						textOffset = 0;
						loadFonts(0, 1, 1);
						loadText(8);
						currentState = 8;
						repaint();
					} else if (menuItem == 1) {
						try {
							// Turning sound off also stops sound 0, and the label switches to the
							// opposite action.
							if (soundPlayer.enabled) {
								soundPlayer.stopSound(0, 0);
								soundPlayer.enabled = false;
								menu[1] = "Sound On";
							} else if (!soundPlayer.enabled) {
								soundPlayer.enabled = true;
								menu[1] = "Sound Off";
							}
						} catch (Exception ex2) {
						}
					} else if (menuItem == 2) {
						backdrop = null;
						unloadFonts();
						System.gc();
						try {
							backdrop = Image.createImage("/Selectback.png");
						} catch (Exception ex3) {
						}
						textOffset = 0;
						loadFonts(1, 0, 1);
						loadText(4);
						currentState = 4;
						repaint();
					} else if (menuItem == 3) {
						backdrop = null;
						unloadFonts();
						System.gc();
						try {
							backdrop = Image.createImage("/Selectback.png");
						} catch (Exception ex4) {
						}
						loadFonts(0, 1, 1);
						timerTick = 0;
						currentState = 7;
						repaint();
					} else if (menuItem == 4) {
						backdrop = null;
						unloadFonts();
						System.gc();
						try {
							backdrop = Image.createImage("/Selectback.png");
						} catch (Exception ex5) {
						}
						loadFonts(1, 1, 1);
						timerTick = 0;
						currentState = 6;
						repaint();
					} else {
						backdrop = null;
						unloadFonts();
						System.gc();
						try {
							backdrop = Image.createImage("/Selectback.png");
						} catch (Exception ex6) {
						}
						loadFonts(1, 1, 1);
						timerTick = 0;
						paused = false;
						currentState = 5;
						repaint();
						serviceRepaints();
					}
				}
				repaint();
			} else if (currentState == 3) {
				if (helpState == 0) {
					// The left softkey opens the in-race menu and pauses the timer.
					if (keyCode == -6) {
						try {
							arrowsImage = Image.createImage("/LRUD.png");
							blurImage = Image.createImage("/Blur.png");
						} catch (Exception ex7) {
						}
						paused = true;
						helpState = 1;
						repaint();
					}
					// Steer right is handled in the final else below, so this chain covers every
					// other race key.
					if (gameAction != RIGHT && keyCode != KEY_NUM6) {
						if (gameAction == LEFT || keyCode == KEY_NUM4) {
							// Steering works only while moving: a sideways velocity of 4 pixels
							// per tick with a tilted frame, which keyReleased undoes.
							if (speed != 0) {
								hornOn = false;
								playerCar.setVelocity(-4, 0);
								playerCar.frame = 4;
							}
						} else if (gameAction == UP || keyCode == KEY_NUM2) {
							// From rest, key 2 sets the first speed step directly; after that the
							// timer accelerates as long as braking stays off.
							if (speed == 0) {
								speed = 1;
								scrollSpeed = 1;
							}
							braking = false;
						} else if (keyCode == KEY_NUM5) {
							braking = true;
						} else if (keyCode == KEY_NUM3) {
							// Nitro jumps straight to speed 9 and scroll 5 and uses one of the
							// five charges.
							if (nitroCount > 0) {
								playerCar.frame = 7;
								scrollSpeed = 5;
								speed = 9;
								--nitroCount;
								hornOn = true;
							}
						} else if (keyCode == KEY_NUM1) {
							try {
								soundPlayer.playSound(4, 50, 1, 1);
							} catch (Exception ex8) {
							}
						} else if (keyCode == KEY_NUM7) {
							// Keys 7, 8 and 9 claim bonus types 1, 2 and 3 only while that bonus
							// is offered. Claiming removes 10 seconds from the clock, floored at 0
							// (6 becomes 0), and shows the bonus message for 2 seconds.
							if (bonusType == 1 && bonusCooldown != 0) {
								bonusCooldown = 0;
								segmentTimer = 2;
								elapsedTime -= 10;
								if (elapsedTime < 0) {
									elapsedTime = 0;
								}
							}
						} else if (keyCode == KEY_NUM8) {
							if (bonusType == 2 && bonusCooldown != 0) {
								bonusCooldown = 0;
								segmentTimer = 2;
								elapsedTime -= 10;
								if (elapsedTime < 0) {
									elapsedTime = 0;
								}
							}
						} else if (keyCode == KEY_NUM9 && bonusType == 3 && bonusCooldown != 0) {
							bonusCooldown = 0;
							segmentTimer = 2;
							elapsedTime -= 10;
							if (elapsedTime < 0) {
								elapsedTime = 0;
							}
						}
					} else if (speed != 0) {
						hornOn = false;
						playerCar.setVelocity(4, 0);
						playerCar.frame = 5;
					}
				} else {
					// The right softkey closes the menu and resumes the race; the navigation below
					// still runs for the same key.
					if (keyCode == -7) {
						arrowsImage = null;
						blurImage = null;
						paused = false;
						helpState = 0;
						repaint();
					}
					// The in-race menu skips the entries between "Sound Off" and "Exit" and offers "Main Menu".
					if (gameAction == RIGHT || keyCode == KEY_NUM6) {
						// Right steps through 0, 1, 6, 5 and back to 0: from 1 the increment gives
						// 2, which becomes 6; from 6 it gives 7, which becomes 5; from 5 it gives
						// 6, which becomes 0. Left walks the same cycle backwards.
						if (++menuItem == 2) {
							menuItem = 6;
						} else if (menuItem > 6) {
							menuItem = 5;
						} else if (menuItem == 6) {
							menuItem = 0;
						}
					} else if (gameAction == LEFT || keyCode == KEY_NUM4) {
						if (--menuItem == 5) {
							menuItem = 1;
						} else if (menuItem == 4) {
							menuItem = 6;
						} else if (menuItem < 0) {
							menuItem = 5;
						}
					} else if (gameAction == FIRE || keyCode == KEY_NUM5 || keyCode == -6) {
						// Restart: initGame rebuilds the race, and the timer resumes from tick 0
						// with a new countdown.
						if (menuItem == 0) {
							arrowsImage = null;
							blurImage = null;
							System.gc();
							helpState = 0;
							initGame();
							paused = false;
							timerTick = 0;
							repaint();
							serviceRepaints();
						} else if (menuItem == 1) {
							try {
								if (soundPlayer.enabled) {
									soundPlayer.stopSound(0, 0);
									soundPlayer.enabled = false;
									menu[1] = "Sound On";
								} else if (!soundPlayer.enabled) {
									soundPlayer.enabled = true;
									menu[1] = "Sound Off";
								}
							} catch (Exception ex9) {
							}
							repaint();
						} else if (menuItem == 6) {
							// Back to the main menu: the race images and fonts are dropped before
							// the logo, the menu music and the menu fonts are loaded.
							backdrop = null;
							grassImage = null;
							background = null;
							signboardImage = null;
							alertImage = null;
							arrowsImage = null;
							blurImage = null;
							paused = false;
							inputEnabled = true;
							menuItem = 0;
							unloadFonts();
							System.gc();
							try {
								backdrop = Image.createImage("/MainLogo.png");
							} catch (Exception ex10) {
							}
							try {
								soundPlayer.playSound(0, 50, 1, 1);
							} catch (Exception ex11) {
							}
							loadFonts(1, 1, 0);
							currentState = 2;
							repaint();
						} else {
							// Item 5 exits from the race through the same exit screen as the main
							// menu.
							grassImage = null;
							background = null;
							signboardImage = null;
							alertImage = null;
							arrowsImage = null;
							backdrop = null;
							unloadFonts();
							System.gc();
							try {
								backdrop = Image.createImage("/Selectback.png");
							} catch (Exception ex12) {
							}
							loadFonts(1, 1, 1);
							timerTick = 0;
							paused = false;
							currentState = 5;
							repaint();
							serviceRepaints();
						}
					}
				}
			} else if (currentState == 6 || currentState == 7 || currentState == 4) {
				// The right softkey on the instructions, about and high-score screens returns to
				// the main menu.
				if (keyCode == -7) {
					backdrop = null;
					unloadFonts();
					System.gc();
					try {
						backdrop = Image.createImage("/MainLogo.png");
					} catch (Exception ex13) {
					}
					try {
						soundPlayer.playSound(0, 50, 1, 1);
					} catch (Exception ex14) {
					}
					loadFonts(1, 1, 0);
					currentState = 2;
					repaint();
				}
				// An upload is offered on the same condition drawHighscore uses to show the
				// softkey: a non-zero last score and level 0.
				if (currentState == 7 && keyCode == -6 && scoreRecord.scores[1] != 0
						&& scoreRecord.level == 0) {
					// Which SaveData fields are empty picks the step. With no name and no phone, a
					// phone-number form is shown (step 1). With no name, a login form prefilled
					// with phone and notes is shown (step 2). Otherwise the score goes up directly
					// (step 3). The forms hand control to the midlet as their command listener.
					if (scoreRecord.playerName.equals("") && scoreRecord.location.equals("")) {
						uploadStep = 1;
						midlet.nameField = new TextField("Phone No:", scoreRecord.location, 15, TextField.PHONENUMBER);
						midlet.form = new Form("Upload Score");
						midlet.form.append(midlet.nameField);
						midlet.form.append("Note: You will receive your password via sms shortly");
						midlet.form.append("so it is very important to enter your phone number");
						midlet.form.append("correctly. Try to upload your score again once you");
						midlet.form.append("get your password");
						midlet.form.addCommand(midlet.loginCommand);
						midlet.form.addCommand(midlet.cancelCommand);
						midlet.form.setCommandListener(midlet);
						midlet.display.setCurrent(midlet.form);
					} else if (scoreRecord.playerName.equals("")) {
						uploadStep = 2;
						midlet.nameField = new TextField("Phone No:", scoreRecord.location, 15, TextField.PHONENUMBER);
						midlet.passwordField = new TextField("Password:", scoreRecord.notes, 15, TextField.PASSWORD);
						midlet.form = new Form("Login");
						midlet.form.append(midlet.nameField);
						midlet.form.append(midlet.passwordField);
						midlet.form.addCommand(midlet.loginCommand);
						midlet.form.addCommand(midlet.cancelCommand);
						midlet.form.setCommandListener(midlet);
						midlet.display.setCurrent(midlet.form);
					} else {
						uploadStep = 3;
						backdrop = null;
						unloadFonts();
						System.gc();
						loadStage = 2;
						try {
							backdrop = Image.createImage("/Selectback.png");
						} catch (Exception ex15) {
						}
						loadFonts(1, 1, 1);
						timerTick = 0;
						// The field is replaced before the new thread starts, so an older upload
						// thread sees the mismatch and stops.
						this.workerThread = null;
						(this.workerThread = new Thread(this)).start();
						currentState = 9;
						repaint();
					}
				}
			} else if (currentState == 8) {
				// Up and down page ten lines at a time. With the 20 story lines, down works at
				// offset 0 (10 < 20) but not at -120 (20 < 20 is false).
				switch (gameAction) {
					case UP: {
						if (textOffset < 0) {
							textOffset += 120;
							break;
						}
						break;
					}
					case DOWN: {
						if (10 - textOffset / 12 < textLines.length) {
							textOffset -= 120;
							break;
						}
						break;
					}
				}
				// The left softkey drops the story assets, loads the race images and starts the
				// race with the intro flag set.
				if (keyCode == -6) {
					backdrop = null;
					arrowsImage = null;
					unloadFonts();
					System.gc();
					try {
						grassImage = Image.createImage("/Grass.png");
						background = Image.createImage("/Background.png");
						signboardImage = Image.createImage("/Signboard.png");
						alertImage = Image.createImage("/Alert.png");
					} catch (Exception ex16) {
					}
					introActive = true;
					initGame();
					timerTick = 0;
					loadFonts(0, 1, 1);
					currentState = 3;
					repaint();
					serviceRepaints();
				}
			} else if (currentState == 9 && keyCode == -7) {
				// Cancelling clears workerThread, so the running upload returns at its next check
				// and leaves the screen alone.
				this.workerThread = null;
				backdrop = null;
				unloadFonts();
				System.gc();
				try {
					backdrop = Image.createImage("/Selectback.png");
				} catch (Exception ex17) {
				}
				loadFonts(0, 1, 1);
				timerTick = 0;
				currentState = 7;
				repaint();
			}
			repaint();
		}
	}

	private void drawHighscore() {
		backGraphics.setClip(0, 0, screenWidth, screenHeight);
		backGraphics.drawImage(backdrop, 0, 0, 20);
		drawText(backGraphics, "Highscore", screenWidth / 2 - 1, 35, 3, 1);
		// scores[0] is shown as the top score and scores[1] as the last score; the last score is
		// the one uploaded.
		drawText(backGraphics, "Top Score   " + scoreRecord.scores[0], screenWidth / 2, screenHeight / 2 - 15, 2, 1);
		drawText(backGraphics, "Last Score   " + scoreRecord.scores[1], screenWidth / 2,
				screenHeight / 2 - 15 + 15, 2, 1);
		if (scoreRecord.scores[1] != 0 && scoreRecord.level == 0) {
			drawText(backGraphics, "Upload your last score", screenWidth / 2, screenHeight / 2 - 15 + 48, 2, 1);
			drawText(backGraphics, "by pressing the upload", screenWidth / 2, screenHeight / 2 - 15 + 60, 2, 1);
			drawText(backGraphics, "score softkey button.", screenWidth / 2, screenHeight / 2 - 15 + 72, 2, 1);
			drawText(backGraphics, "Upload Score", 3, screenHeight - 11, 2, 0);
		}
		drawText(backGraphics, "Back", screenWidth - 4, screenHeight - 12, 2, 2);
	}

	private void drawThanks() {
		// The screen is drawn only while backdrop is loaded; then backdrop and fonts are dropped,
		// and the buffer keeps the drawn frame for later copies.
		if (backdrop != null) {
			backGraphics.setClip(0, 0, screenWidth, screenHeight);
			backGraphics.drawImage(backdrop, 0, 0, 20);
			drawText(backGraphics, "Thanks for playing", screenWidth / 2 - 1, screenHeight / 2 - 25, 2, 1);
			drawText(backGraphics, "Kampung Racer", screenWidth / 2 - 1, screenHeight / 2, 3, 1);
			drawText(backGraphics, "Powered by Studio Example", screenWidth / 2, screenHeight / 2 + 20, 1, 1);
			drawText(backGraphics, "www.studio.example", screenWidth / 2, screenHeight / 2 + 30, 2, 1);
			if (currentState == 6) {
				drawText(backGraphics, "Back", screenWidth - 4, screenHeight - 12, 2, 2);
			}
			backdrop = null;
			unloadFonts();
			System.gc();
		}
		if (currentState == 5 && timerTick > 15) {
			soundPlayer.stopSound(0, 0);
			soundPlayer.stopSound(1, 0);
			midlet.destroyApp(false);
			midlet.destroyIfIdle();
		}
	}

	private void drawInstructions() {
		backGraphics.setClip(0, 0, screenWidth, screenHeight);
		backGraphics.drawImage(backdrop, 0, 0, 20);
		drawText(backGraphics, "Instructions", screenWidth / 2, 30, 3, 1);
		// Same ten-line paging as drawStory, but left-aligned at x 15 in the small font.
		int n = -textOffset / 12 + 10;
		if (n > textLines.length) {
			n = textLines.length;
		}
		for (int i = -textOffset / 12; i < n; ++i) {
			if (i != 0 && textLines[i - 1].equals("")) {
				drawText(backGraphics, textLines[i], 15, 55 + 12 * i + textOffset - 1, 1, 0);
			} else {
				drawText(backGraphics, textLines[i], 15, 55 + 12 * i + textOffset, 1, 0);
			}
		}
		drawText(backGraphics, "Back", screenWidth - 4, screenHeight - 12, 1, 2);
	}

	private void drawLogo() {
		backGraphics.setClip(0, 0, screenWidth, screenHeight);
		// The first call loads the company logo, fills the screen white and draws it with a
		// caption. It then swaps the small font for the medium one and loads the main logo for the
		// screens that follow.
		if (backdrop == null) {
			try {
				backdrop = Image.createImage("/CompanyLogo.png");
			} catch (Exception ex) {
			}
			backGraphics.setColor(255, 255, 255);
			backGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
			backGraphics.drawImage(backdrop, screenWidth / 2,
					screenHeight / 2 + backdrop.getHeight() / 2, 33);
			drawText(backGraphics, "Loading ...", screenWidth - 3, screenHeight - 10, 1, 2);
			backGraphics.setColor(0, 0, 0);
			backdrop = null;
			unloadFonts();
			loadFonts(0, 1, 0);
			System.gc();
			try {
				backdrop = Image.createImage("/MainLogo.png");
			} catch (IOException ex2) {
				System.out.println("logo image not found\n" + ex2);
			}
		}
		if (timerTick > 10) {
			for (int i = 0; i <= 200; i += 20) {
				backGraphics.drawLine(0, i + scratchValue, screenWidth, i + scratchValue);
			}
			++scratchValue;
		}
		// After tick 30 the menu music starts, the first upload is marked with uploadFlag, and the
		// press-any-key screen follows.
		if (timerTick > 30) {
			try {
				soundPlayer.playSound(0, 50, 1, 1);
			} catch (Exception ex3) {
			}
			uploadFlag = 1;
			loadStage = 1;
			currentState = 1;
			repaint();
		}
	}

	private void drawPressAny() {
		backGraphics.setClip(0, 0, screenWidth, screenHeight);
		backGraphics.drawImage(backdrop, screenWidth / 2,
				screenHeight / 2 + backdrop.getHeight() / 2, 33);
		if (backdrop != null) {
			backGraphics.drawImage(backdrop, screenWidth / 2, 0, 17);
		}
		// The prompt blinks: it is shown on ticks where tick % 10 is 0 to 4.
		if (timerTick % 10 < 5) {
			drawText(backGraphics, "Press Any Key", screenWidth / 2, screenHeight - 35, 2, 1);
		}
	}

	public final void showNotify() {
		// Returning to view stays paused if the in-race menu was open, so the player resumes from
		// the menu; otherwise the game continues.
		if (helpState == 1) {
			paused = true;
			helpState = 1;
		} else {
			paused = false;
		}
		repaint();
	}

	private void drawMenu() {
		backGraphics.setClip(0, 0, screenWidth, screenHeight);
		try {
			if (arrowsImage == null) {
				arrowsImage = Image.createImage("/LRUD.png");
			}
		} catch (IOException ex) {
		}
		if (backdrop != null) {
			backGraphics.drawImage(backdrop, screenWidth / 2, 0, 17);
		}
		drawText(backGraphics, menu[menuItem], screenWidth / 2 - 1, screenHeight - 35, 2, 1);
		if (timerTick % 8 > 3) {
			drawText(backGraphics, "(Press 5 to enter)", screenWidth / 2 - 1, screenHeight - 20, 1, 1);
		}
	}

	/**
	 * Each argument set to 1 loads that font (small, medium, large); other values leave the field
	 * as it is. A failed load leaves the field null and skips the fonts after it in the same call.
	 */
	public static void loadFonts(final int n, final int n2, final int n3) {
		try {
			if (n == 1) {
				smallFont = Image.createImage("/Chars/SmallChars.png");
			}
			if (n2 == 1) {
				mediumFont = Image.createImage("/Chars/MediumChars.png");
			}
			if (n3 == 1) {
				largeFont = Image.createImage("/Chars/LargeChars.png");
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Drops the font references so their memory can be reclaimed before the next screen loads its
	 * own set.
	 */
	public static void unloadFonts() {
		if (smallFont != null) {
			smallFont = null;
		}
		if (mediumFont != null) {
			mediumFont = null;
		}
		if (largeFont != null) {
			largeFont = null;
		}
	}

	/**
	 * 8 loads the story and 4 the key list; any other value keeps the current lines.
	 */
	private static void loadText(final int n) {
		if (n == 8) {
			textLines = new String[] {
				"Every Hari Raya Zali's", "relatives will get", "extra duit raya by", "reaching grandma's",
				"house first. This year", "Zali has decided to be", "the first! Use your", "skills and make sure",
				"Zali makes it to", "grandma's house safely.", "Make sure he stops for",
				"road blocks, phone", "calls and also nature", "calls (wc) and obey", "the speed limits so",
				"Zali will obtain time", "bonus. Remember,", "drive safely for the", "sake of your loved", "ones."
			};
		} else if (n == 4) {
			textLines = new String[] {
				"Key Configuration", "Keypad 1 - Horn", "Keypad 2 - Accelerate", "Keypad 3 - Nitro",
				"Keypad 4 - Steer Left", "Keypad 5 - Brake", "Keypad 6 - Steer Right", "KeyPad 7 - Police Stop",
				"KeyPad 8 - Handphone Stop", "KeyPad 9 - Bathroom Stop"
			};
		}
	}

	public final void hideNotify() {
		// The timer freezes whenever the canvas is hidden; showNotify decides whether to resume.
		paused = true;
		repaint();
	}

	private static AudioBase createSoundPlayer() {
		try {
			// If the device sound class is present, SoundPlayer is created by name, so it is only
			// resolved after the probe succeeds. Any failure falls back to a plain AudioBase.
			Class.forName("com.nokia.mid.sound.Sound");
			return (AudioBase) Class.forName("SoundPlayer").newInstance();
		} catch (Exception ex) {
			return new AudioBase();
		}
	}

	// Uploads the score or registers/logs in the player over HTTP, depending on uploadStep.
	public final void run() {
		// Runs on workerThread. After each blocking step it compares itself with workerThread and
		// returns quietly once cancelled or replaced, leaving the screen to the canceller.
		statusText = "Connecting...";
		resultText = "";
		messageText = "";
		repaint();
		connectionFailed = false;
		final Thread currentThread = Thread.currentThread();
		String appProperty = "";
		String string = "";
		try {
			// The target comes from the url application property, and the body is form-encoded
			// fields chosen by uploadStep.
			appProperty = midlet.getAppProperty("url");
			if (uploadStep == 1) {
				string = "pn=" + scoreRecord.location;
			} else if (uploadStep == 2) {
				string = "pn=" + scoreRecord.location + "&pw=" + scoreRecord.notes + "&gid="
						+ midlet.getAppProperty("gid");
			} else {
				string = "pm=" + System.getProperty("microedition.platform") + "&uid="
						+ scoreRecord.playerName + "&gid=" + midlet.getAppProperty("gid") + "&vc="
						+ scoreRecord.savedAt + "&sc=" + scoreRecord.scores[1] + "&f=" + uploadFlag;
			}
		} catch (Exception ex2) {
			// Any failure while building the request is shown as an authentication failure, with
			// the email application property as the message.
			statusText = "Authentication Failed";
			try {
				messageText = midlet.getAppProperty("email");
			} catch (Exception ex3) {
			}
			repaint();
			connectionFailed = true;
		}
		if (!connectionFailed) {
			HttpConnection open = null;
			OutputStream openOutputStream = null;
			InputStream openInputStream = null;
			try {
				open = (HttpConnection) Connector.open(appProperty);
				open.setRequestMethod("POST");
				open.setRequestProperty("IF-Modified-Since", "20 Nov 2001 16:33:19 GMT");
				open.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
				open.setRequestProperty("Content-Language", "en-US");
				open.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				if (currentThread != this.workerThread) {
					return;
				}
				try {
					openOutputStream = open.openOutputStream();
					if (currentThread != this.workerThread) {
						return;
					}
					if (string != null) {
						openOutputStream.write(string.getBytes());
					}
				} catch (IOException ex6) {
					// A write failure is rethrown as a plain IOException, so the outer catch
					// reports "Connection error.".
					throw new IOException("Connection error.");
				} finally {
					try {
						if (openOutputStream != null) {
							openOutputStream.close();
						}
					} catch (IOException ex) {
						openOutputStream = null;
					} finally {
						openOutputStream = null;
					}
				}
				if (currentThread != this.workerThread) {
					return;
				}
				final int responseCode = open.getResponseCode();
				// Any status other than 200 counts as a connection error.
				if (responseCode != 200) {
					statusText = "Connection error.";
					try {
						messageText = midlet.getAppProperty("email");
					} catch (Exception ex7) {
					}
					connectionFailed = true;
				} else {
					statusText = "Retrieving data...";
					repaint();
					openInputStream = open.openInputStream();
					if (currentThread != this.workerThread) {
						return;
					}
					if (openInputStream != null) {
						try {
							final StringBuffer sb = new StringBuffer();
							int n3;
							// Each byte is cast straight to a char, so only single-byte characters
							// come through unchanged.
							while ((n3 = openInputStream.read()) != -1) {
								sb.append((char) n3);
							}
							// Once a score reply has been read, later score uploads send f=0.
							if (uploadStep == 3) {
								uploadFlag = 0;
							}
							// The reply is "<code>" or "<code>|<message>".
							String substring = sb.toString();
							try {
								final int index = substring.indexOf(124);
								if (index != -1) {
									substring = sb.toString().substring(0, index);
									messageText = sb.toString().substring(index + 1);
								}
							} catch (Exception ex5) {
								System.out.println("Data passing error!!!");
							}
							// A reply that is not a number lands in the catch below as a retrieval
							// failure. Example for step 3: "7|text" sets the code to 7,
							// messageText to "text", and shows the ranking "7".
							final int int1 = Integer.parseInt(substring);
							// Code 0 is a rejection: the stored phone number and notes are
							// cleared, and the message names the phone number for step 1 or the
							// login otherwise.
							if (int1 == 0) {
								scoreRecord.location = "";
								scoreRecord.notes = "";
								if (uploadStep == 1) {
									statusText = "Invalid phone number";
								} else {
									statusText = "Authentication Failed";
								}
								try {
									messageText = midlet.getAppProperty("email");
								} catch (Exception ex9) {
								}
								connectionFailed = true;
							} else if (int1 > 100) {
								statusText = "Your Ranking:";
								resultText = "over 100";
							} else if (uploadStep == 1) {
								statusText = "Successfully send";
								messageText = "You will receive a password via SMS shortly.  Once you get your password, try uploading your score again.";
							} else if (uploadStep == 2) {
								statusText = "Successfully verified";
								resultText = "Please wait...";
								// A verified login stores the reply message as playerName, so the
								// next upload from the high-score screen goes straight to step 3.
								scoreRecord.playerName = messageText;
							} else if (uploadStep == 3) {
								statusText = "Your Ranking:";
								resultText = substring;
							}
							// The record is saved after every parsed reply; the second argument is
							// 1 only for a step 3 reply with a non-zero code.
							scoreRecord.save(scoreRecord.scores[1],
									(uploadStep == 3 && int1 != 0) ? 1 : 0,
									scoreRecord.playerName, scoreRecord.location);
						} catch (Exception ex8) {
							statusText = "Failed to retrive data.";
							try {
								messageText = midlet.getAppProperty("email");
							} catch (Exception ex10) {
							}
							connectionFailed = true;
						}
						repaint();
					} else {
						statusText = "Connection error.";
						try {
							messageText = midlet.getAppProperty("email");
						} catch (Exception ex11) {
						}
						connectionFailed = true;
					}
				}
			} catch (Exception ex12) {
				statusText = "Connection error.";
				try {
					messageText = midlet.getAppProperty("email");
				} catch (Exception ex13) {
				}
				connectionFailed = true;
			} finally {
				// Closing errors are ignored, so a failed close cannot replace the status already
				// set.
				try {
					if (open != null) {
						open.close();
					}
					if (openInputStream != null) {
						openInputStream.close();
					}
					if (openOutputStream != null) {
						openOutputStream.close();
					}
				} catch (Exception ex14) {
				}
			}
			repaint();
		}
		if (currentThread != this.workerThread) {
			return;
		}
		// A failed phone or login step clears the phone number and notes. playerName is still
		// empty in these steps, so the next try opens the phone-number form again.
		if (connectionFailed && uploadStep < 3) {
			scoreRecord.location = "";
			scoreRecord.notes = "";
			scoreRecord.save(scoreRecord.scores[1], 0, scoreRecord.playerName, scoreRecord.location);
		}
		// Time the result stays on screen before leaving: 3 s by default, 10 s after a failed
		// phone step, 5 s after a failed login, and none after a successful login.
		int n4 = 3000;
		if (uploadStep == 1 && connectionFailed) {
			n4 = 10000;
		} else if (uploadStep == 2) {
			if (connectionFailed) {
				n4 = 5000;
			} else {
				n4 = 0;
			}
		}
		try {
			Thread.sleep(n4);
		} catch (Exception ex15) {
		}
		if (currentThread != this.workerThread) {
			return;
		}
		// A successful login goes straight on to the score upload in a new thread; every other
		// outcome returns to the high-score screen.
		if (uploadStep == 2 && !connectionFailed) {
			uploadStep = 3;
			this.workerThread = null;
			(this.workerThread = new Thread(this)).start();
		} else {
			backdrop = null;
			unloadFonts();
			System.gc();
			try {
				backdrop = Image.createImage("/Selectback.png");
			} catch (Exception ex16) {
			}
			loadFonts(0, 1, 1);
			timerTick = 0;
			currentState = 7;
			repaint();
		}
		System.gc();
	}

	// Draws text from a bitmap font strip; n3 selects the font size, n4 the alignment (0 left, 1 centre, 2 right).
	private static void drawText(final Graphics graphics, final String s, int n, final int n2, final int n3, final int n4) {
		// Right-aligned text ends one pixel left of the given x.
		if (n4 == 2) {
			--n;
		}
		// The clip size is saved so the clip can be reset after each glyph changes it; it is
		// restored with its origin at 0,0.
		final int clipWidth = graphics.getClipWidth();
		final int clipHeight = graphics.getClipHeight();
		final int n5 = n;
		final int length = s.length();
		// First pass: adds up the advance widths, so n - n5 becomes the full text width.
		for (int j = 0; j < length; ++j) {
			n += charWidth(s.charAt(j), n3);
		}
		int n8;
		// Alignment 0 starts at x, 1 starts half the width to the left, 2 the full width. Example:
		// "Go" in size 3 centred at 88 is 12 + 12 = 24 wide, so it starts at 76.
		if (n4 == 0) {
			n8 = n5;
		} else if (n4 == 1) {
			n8 = n5 - (n - n5) / 2;
		} else {
			n8 = n5 - (n - n5);
		}
		for (int k = 0; k < s.length(); ++k) {
			final int index = charIndex(s.charAt(k));
			final int charWidth = charWidth(s.charAt(k), n3);
			// The clip is one glyph cell of the chosen font: 7×9, 11×11 or 17×13.
			if (n3 == 1) {
				graphics.setClip(n8, n2, 7, 9);
			} else if (n3 == 2) {
				graphics.setClip(n8, n2, 11, 11);
			} else {
				graphics.setClip(n8, n2, 17, 13);
			}
			// The strip has ten cells per row, so row = index / 10 and column = index % 10. The
			// strip is offset so the wanted cell falls inside the clip: 'K' (index 10) in the
			// medium font draws the strip at (x, y - 11).
			final int n9 = index / 10;
			if (n3 == 1) {
				graphics.drawImage(smallFont, n8 - (index - 10 * n9) * 7, n2 - 9 * n9, 20);
			} else if (n3 == 2) {
				graphics.drawImage(mediumFont, n8 - (index - 10 * n9) * 11, n2 - 11 * n9, 20);
			} else {
				graphics.drawImage(largeFont, n8 - (index - 10 * n9) * 17, n2 - 13 * n9, 20);
			}
			// The pen moves by the proportional width, not the cell width, so narrow glyphs pack
			// tighter than their cells.
			n8 += charWidth;
		}
		graphics.setClip(0, 0, clipWidth, clipHeight);
	}

	// Advance width in pixels of a character in the given font size.
	private static int charWidth(final char c, final int n) {
		// Widths differ by font: the default is 6 for size 1, 8 for size 2 and 9 for size 3, with
		// the listed characters narrower or wider. Any other size gives 0, so the text collapses
		// to a point.
		if (n == 1) {
			if (c == ':' || c == '.' || c == '!' || c == '\'') {
				return 3;
			}
			if (c == ',' || c == '[' || c == ']') {
				return 4;
			}
			if (c == 'I' || c == 'i' || c == 'J' || c == 'j' || c == '1') {
				return 5;
			}
			if (c == '/' || c == '&' || c == '*' || c == '#' || c == 'w' || c == 'W' || c == 'M' || c == 'm'
					|| c == 't' || c == 'T') {
				return 7;
			}
			return 6;
		} else if (n == 2) {
			if (c == 'W' || c == 'w') {
				return 11;
			}
			if (c == 'M' || c == 'm') {
				return 10;
			}
			if (c == '/' || c == '-' || c == 'I' || c == 'i') {
				return 5;
			}
			if (c == 'E' || c == 'e' || c == 'F' || c == 'f' || c == 'Z' || c == 'z' || c == '7') {
				return 7;
			}
			if (c == ':' || c == '.' || c == '!' || c == ',' || c == '\'') {
				return 4;
			}
			if (c == 'J' || c == 'j' || c == 'L' || c == 'l' || c == '1' || c == '[' || c == ']') {
				return 6;
			}
			if (c == 'N' || c == 'n' || c == 'Q' || c == 'q' || c == 'X' || c == 'x' || c == '&' || c == '*'
					|| c == '#') {
				return 9;
			}
			return 8;
		} else if (n == 3) {
			if (c == 'W' || c == 'w') {
				return 17;
			}
			if (c == '/') {
				return 6;
			}
			if (c == '1' || c == '*') {
				return 8;
			}
			if (c == '-' || c == '[' || c == ']') {
				return 7;
			}
			if (c == ':' || c == '.' || c == 'I' || c == 'i' || c == '!' || c == ',' || c == '\'') {
				return 5;
			}
			if (c == 'E' || c == 'e' || c == 'J' || c == 'j' || c == 'P' || c == 'p' || c == 'S' || c == 's'
					|| c == 'Z' || c == 'z' || c == '?') {
				return 10;
			}
			if (c == 'B' || c == 'b' || c == 'C' || c == 'c' || c == 'D' || c == 'd' || c == 'T' || c == 't'
					|| c == '4' || c == '#') {
				return 11;
			}
			if (c == 'G' || c == 'g' || c == 'H' || c == 'h' || c == 'N' || c == 'n' || c == 'O' || c == 'o'
					|| c == 'R' || c == 'r' || c == 'U' || c == 'u') {
				return 12;
			}
			if (c == 'A' || c == 'a' || c == 'K' || c == 'k' || c == 'Q' || c == 'q' || c == 'V' || c == 'v'
					|| c == 'X' || c == 'x' || c == 'Y' || c == 'y' || c == '&' || c == 'M' || c == 'm') {
				return 13;
			}
			return 9;
		} else {
			return 0;
		}
	}

	// Cell index of a character in the font strip (ten cells per row); unknown characters map to the blank.
	private static int charIndex(final char c) {
		// Upper and lower case share cells 0 to 25; digits 1 to 9 follow at 26 to 34, then 0 at
		// 35, then punctuation. Unknown characters fall back to 44, the space cell, so they show
		// as a gap.
		if (c >= 'A' && c <= 'Z') {
			return c - 'A';
		}
		if (c >= 'a' && c <= 'z') {
			return c - 'a';
		}
		if (c >= '1' && c <= '9') {
			return c - '1' + 26;
		}
		if (c == '0') {
			return 35;
		}
		if (c == ':') {
			return 36;
		}
		if (c == '-') {
			return 37;
		}
		if (c == '(') {
			return 38;
		}
		if (c == ')') {
			return 39;
		}
		if (c == '.') {
			return 40;
		}
		if (c == '/') {
			return 41;
		}
		if (c == '&') {
			return 42;
		}
		if (c == '\"' || c == '\'') {
			return 43;
		}
		if (c == ' ') {
			return 44;
		}
		if (c == '!') {
			return 45;
		}
		if (c == ',') {
			return 46;
		}
		if (c == '?') {
			return 47;
		}
		if (c == '*') {
			return 48;
		}
		if (c == '#') {
			return 49;
		}
		return 44;
	}
}
