import java.io.IOException;

import javax.microedition.lcdui.Image;

/** Layout class for car sprites.
 **/
public final class Car extends Sprite
{

  /** Declarations **/
  public static Image image3;

  /** Default Constructor **/
  public Car()
  {
  }

  /** Constructor **/
  public Car(int initX, int initY, int maxX, int maxY, int cols, int depth)
  {
    super(image3, 0, 1, 1, cols, initX, initY, 0, 0, depth, maxX,
            maxY, 0);
  }

  public static void loadImage() throws IOException
  {
    image3 = Image.createImage("/Car.png");
  }

  /** ***** Public Methods ******* */
  /**
   * Update the motion and animation.*
   */
  public final int update()
  {
    // A stationary car is not updated at all, not even for the crash checks.
    if (this.dx != 0 || this.dy != 0) {

      int x1, y1, xn, yn;
      x1 = this.x;
      y1 = this.y;
      xn = x1;
      yn = y1;
      xn += this.dx;
      yn += this.dy;

      int t1x = RacerCanvas.trafficCar.x;
      int t1y = RacerCanvas.trafficCar.y;

      int b1x = RacerCanvas.barrier.x;
      int b1y = RacerCanvas.barrier.y;

      int o1x = RacerCanvas.obstacle.x;
      int o1y = RacerCanvas.obstacle.y;

      if (RacerCanvas.crashed == false) {
        // Side blocking applies only while the other sprite is near the bottom of the screen.
        if (t1y + this.height > RacerCanvas.screenHeight - 10 && t1y < RacerCanvas.screenHeight) {
// ** Right Side **

          if (xn + this.width >= t1x && xn + this.width <= t1x + 10) {
            xn = x1;
            if (RacerCanvas.trackWidth > 5) {
              RacerCanvas.trackWidth = 5;
            }
          } // ** Left Side ***
          else if (xn - 1 <= t1x + this.width && xn - 1 >= t1x + this.width - 10) {
            xn = x1;
            if (RacerCanvas.trackWidth > 5) {
              RacerCanvas.trackWidth = 5;
            }
          } // End Traffic Car Detection
        }
        if (b1y + RacerCanvas.barrier.height > RacerCanvas.screenHeight - 10 && b1y < RacerCanvas.screenHeight) {
// ** Right Side **

          if (xn + this.width >= b1x && xn + this.width <= b1x + 10) {
            xn = x1;
            if (RacerCanvas.trackWidth > 5) {
              RacerCanvas.trackWidth = 5;
            }
          } // ** Left Side ***
          else if (xn - 1 <= b1x + RacerCanvas.barrier.width && xn - 1 >= b1x + RacerCanvas.barrier.width - 10) {
            xn = x1;
            if (RacerCanvas.trackWidth > 5) {
              RacerCanvas.trackWidth = 5;
            }
          } // End Barrier Detection
        }

        if (o1y + RacerCanvas.obstacle.height > RacerCanvas.screenHeight - 10 && o1y < RacerCanvas.screenHeight) {
// ** Right Side **

          if (xn + this.width >= o1x && xn + this.width <= o1x + 10) {
            xn = x1;
            if (RacerCanvas.trackWidth > 5) {
              RacerCanvas.trackWidth = 5;
            }
          } // ** Left Side ***
          else if (xn - 1 <= o1x + RacerCanvas.obstacle.width && xn - 1 >= o1x + RacerCanvas.obstacle.width - 10) {
            xn = x1;
            if (RacerCanvas.trackWidth > 5) {
              RacerCanvas.trackWidth = 5;
            }
          } // End Obstacle Detection
        }

      } // Collision detection

// *** Car Frame Updater **
      if (RacerCanvas.crashed == true) {
        // While crashed, spawnCooldown counts down 3, 2, 1, 0 as the car rises. Because checks run
        // in the order 1, 2, 3, each call moves at most one step.
        if (yn < RacerCanvas.screenHeight - 135 && RacerCanvas.spawnCooldown == 1) {
          this.frame = 0;
          RacerCanvas.spawnCooldown = 0;
        }

        if (yn < RacerCanvas.screenHeight - 120 && RacerCanvas.spawnCooldown == 2) {
          this.frame = 1;
          RacerCanvas.spawnCooldown = 1;
        }

        if (yn < RacerCanvas.screenHeight - 90 && RacerCanvas.spawnCooldown == 3) {
          RacerCanvas.spawnCooldown = 2;
          this.frame = 2;
        }

        // * Car flies off screen when crashed **
        if (yn < 62) {
          // Reports finished above y 62 without setting the position.
          return 1;
        }
      }
// ** End Car Frame Updater **

      if (xn < -7) {
        // x is kept between -7 and screenWidth + 7, so the car may overhang by 7 px.
        xn = -7;
      } else if (xn + this.width > RacerCanvas.screenWidth + 7) {
        xn = RacerCanvas.screenWidth - this.width + 7;
      }
      setPosition(xn, yn);
    }
    return 0;
  }
}
