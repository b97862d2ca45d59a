import java.io.IOException;

import javax.microedition.lcdui.Image;

/** Layout class for car sprites.
 **/
public final class Car extends Sprite
{

  /** Declarations **/
  public static Image carImage;

  /** Default Constructor **/
  public Car()
  {
  }

  /** Constructor **/
  public Car(int initX, int initY, int maxX, int maxY, int cols, int depth)
  {
    super(carImage, 0, 1, 1, cols, initX, initY, 0, 0, depth, maxX,
            maxY, 0);
  }

  public static void loadImage() throws IOException
  {
    carImage = Image.createImage("/Car.png");
  }

  /** ***** Public Methods ******* */
  /**
   * Update the motion and animation.*
   */
  public final int update()
  {
    // A stationary car is not updated at all, not even for the collision checks.
    if (this.dx != 0 || this.dy != 0) {

      int x1, y1, xn, yn;
      x1 = this.x;
      y1 = this.y;
      xn = x1;
      yn = y1;
      xn += this.dx;
      yn += this.dy;

      int trafficX = RacerCanvas.trafficCar.x;
      int trafficY = RacerCanvas.trafficCar.y;

      int motorcycleX = RacerCanvas.motorcycle.x;
      int motorcycleY = RacerCanvas.motorcycle.y;

      int truckX = RacerCanvas.truck.x;
      int truckY = RacerCanvas.truck.y;

      if (RacerCanvas.raceOver == false) {
        // Side blocking applies only while the other sprite is near the bottom of the screen.
        if (trafficY + this.height > RacerCanvas.screenHeight - 10 && trafficY < RacerCanvas.screenHeight) {
// ** Right Side **

          if (xn + this.width >= trafficX && xn + this.width <= trafficX + 10) {
            xn = x1;
            if (RacerCanvas.speed > 5) {
              RacerCanvas.speed = 5;
            }
          } // ** Left Side ***
          else if (xn - 1 <= trafficX + this.width && xn - 1 >= trafficX + this.width - 10) {
            xn = x1;
            if (RacerCanvas.speed > 5) {
              RacerCanvas.speed = 5;
            }
          } // End Traffic Car Detection
        }
        if (motorcycleY + RacerCanvas.motorcycle.height > RacerCanvas.screenHeight - 10 && motorcycleY < RacerCanvas.screenHeight) {
// ** Right Side **

          if (xn + this.width >= motorcycleX && xn + this.width <= motorcycleX + 10) {
            xn = x1;
            if (RacerCanvas.speed > 5) {
              RacerCanvas.speed = 5;
            }
          } // ** Left Side ***
          else if (xn - 1 <= motorcycleX + RacerCanvas.motorcycle.width && xn - 1 >= motorcycleX + RacerCanvas.motorcycle.width - 10) {
            xn = x1;
            if (RacerCanvas.speed > 5) {
              RacerCanvas.speed = 5;
            }
          } // End Motorcycle Detection
        }

        if (truckY + RacerCanvas.truck.height > RacerCanvas.screenHeight - 10 && truckY < RacerCanvas.screenHeight) {
// ** Right Side **

          if (xn + this.width >= truckX && xn + this.width <= truckX + 10) {
            xn = x1;
            if (RacerCanvas.speed > 5) {
              RacerCanvas.speed = 5;
            }
          } // ** Left Side ***
          else if (xn - 1 <= truckX + RacerCanvas.truck.width && xn - 1 >= truckX + RacerCanvas.truck.width - 10) {
            xn = x1;
            if (RacerCanvas.speed > 5) {
              RacerCanvas.speed = 5;
            }
          } // End Truck Detection
        }

      } // Collision detection

// *** Car Frame Updater **
      if (RacerCanvas.raceOver == true) {
        // After the race, vehicleStep counts down 3, 2, 1, 0 as the car rises. Because checks run
        // in the order 1, 2, 3, each call moves at most one step.
        if (yn < RacerCanvas.screenHeight - 135 && RacerCanvas.vehicleStep == 1) {
          this.frame = 0;
          RacerCanvas.vehicleStep = 0;
        }

        if (yn < RacerCanvas.screenHeight - 120 && RacerCanvas.vehicleStep == 2) {
          this.frame = 1;
          RacerCanvas.vehicleStep = 1;
        }

        if (yn < RacerCanvas.screenHeight - 90 && RacerCanvas.vehicleStep == 3) {
          RacerCanvas.vehicleStep = 2;
          this.frame = 2;
        }

        // * Car drives off screen when the race is over **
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
