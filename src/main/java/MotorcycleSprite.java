/*
 * Moves one motorcycle down the road on every fourth timer tick, changes its animation frame by
 * distance from the bottom of the screen, and keeps it from overlapping the player's car. update
 * follows the same steps as the car sprite, with smaller offsets in the lane formula, and uses the
 * player car's width in the overlap test. It shares the static RacerCanvas.vehicleStep counter
 * with the other vehicle sprites, so their frame changes are linked. loadImage must set
 * motorcycleImage before the six-argument constructor passes it to Sprite.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MotorcycleSprite extends Sprite {

	public static Image motorcycleImage;

	public MotorcycleSprite() {}

	public MotorcycleSprite(int x, int y, int w, int h, int cols, int depth) {
	  super(motorcycleImage, 0, 1, 1, cols, x, y, 0, 0, depth, w, h, 0);
	}
  
	public static void loadImage() throws IOException {
		motorcycleImage = Image.createImage("/Motorcycle.png");
	}

	/**
	 * Returns 1 when the race is over and 0 otherwise. Nothing moves unless dx or dy is nonzero,
	 * the sprite is above screenHeight + 5, and timerTick is a multiple of 4.
	 */
	public final int update() {
		if (RacerCanvas.raceOver) {
			return 1;
		} else {
			if (dy != 0 || dx != 0) {
				if (y < RacerCanvas.screenHeight + 5 && RacerCanvas.timerTick % 4 == 0) {
					// vertical position after this step's move
					int newY = y + dy;
					//making sure the player isn't too close to the motorcycles in front
					if (((x >= RacerCanvas.playerCar.x && x <= RacerCanvas.playerCar.x
							+ RacerCanvas.playerCar.width) || (x + width >= RacerCanvas.playerCar.x && x
							+ width <= RacerCanvas.playerCar.x + RacerCanvas.playerCar.width))
							&& newY + height >= RacerCanvas.playerCar.y + height - 10 && newY
							+ height <= RacerCanvas.screenHeight) {
						// The same-lane hit holds when newY >= playerCar.y - 10 and the motorcycle
						// still ends on screen. The motorcycle then keeps its y, speed and
						// scrollSpeed drop to 1, and sound 5 plays only if the race was going
						// faster than 1.
						if (RacerCanvas.speed > 1) {
							try {
								RacerCanvas.soundPlayer.playSound(5, 50, 1, 1);
							} catch (Exception e) {}
						}
						RacerCanvas.scrollSpeed = 1;
						RacerCanvas.speed = 1;
						newY = y;
					} else {

						// The forward steps use screenHeight minus 150, 120 and 90, then
						// screenHeight itself. Because the ifs run in sequence, one call can pass
						// several of them. The backward checks undo a step when newY falls below
						// minus 135, 120 or 90.
						if (newY > RacerCanvas.screenHeight - 150 && RacerCanvas.vehicleStep == 0) {
							frame = 1;
							RacerCanvas.vehicleStep = 1;
						}
						if (newY > RacerCanvas.screenHeight - 120 && RacerCanvas.vehicleStep == 1) {
							frame = 2;
							RacerCanvas.vehicleStep = 2;
						}
						if (newY > RacerCanvas.screenHeight - 90 && RacerCanvas.vehicleStep == 2) {
							RacerCanvas.vehicleStep = 3;
							frame = 3;
						}
						if (newY > RacerCanvas.screenHeight && RacerCanvas.vehicleStep == 3) {
							RacerCanvas.vehicleStep = 0;
							frame = 0;
						}
	
						if (newY < RacerCanvas.screenHeight - 135
								&& RacerCanvas.vehicleStep == 1) {
							frame = 0;
							RacerCanvas.vehicleStep = 0;
						}
						if (newY < RacerCanvas.screenHeight - 120
								&& RacerCanvas.vehicleStep == 2) {
							frame = 1;
							RacerCanvas.vehicleStep = 1;
						}
						if (newY < RacerCanvas.screenHeight - 90
								&& RacerCanvas.vehicleStep == 3) {
							RacerCanvas.vehicleStep = 2;
							frame = 2;
						}
	
						// Wrapping to screenHeight + 10 puts the sprite past the screenHeight + 5
						// limit, so this method stops moving it.
						if (newY < 62) newY = RacerCanvas.screenHeight + 10;

					}

					//making sure the player isn't too close to the motorcycles on the side
					int x1, y1;
	
					// Example in lane 1: newY 100 gives y1 125, then x1 = 23452 / 216 = 108, minus
					// 15 gives 93. In the other lane, (12500 - 25875) / -203 = 65, minus 15 gives
					// 50. y1 then drops back to 100.
					if (RacerCanvas.vehicleLane == 1) {
						y1 = (newY + 25);
						x1 = (100 * y1 + 10952) / 216;
						y1 -= 25;
						x1 -= 15;
					} else {
						y1 = (newY + 25);
						x1 = (100 * y1 - 25875) / -203;
						y1 -= 25;
						x1 -= 15;
					}
	
					if ((y1 >= RacerCanvas.playerCar.y && y1 <= RacerCanvas.playerCar.y + RacerCanvas.playerCar.height) &&
						((x1 >= RacerCanvas.playerCar.x && x1 <= RacerCanvas.playerCar.x + RacerCanvas.playerCar.width) ||
						(x1 + width >= RacerCanvas.playerCar.x && x1 + width <= RacerCanvas.playerCar.x + RacerCanvas.playerCar.width))) {
						
						// A side overlap with the player's car cancels the move, so the sprite
						// keeps its old x and y, and sound 4 plays.
						x1 = x;
						y1 = y;
	
						try {
							RacerCanvas.soundPlayer.playSound(4, 50, 1, 1);
						} catch (Exception e) {}
					}
	
					setPosition(x1, y1);
				}
			}
		}
		return 0;
	}
}
