/*
 * Truck sprite that follows one of two lane lines and moves only on every fourth timer tick while
 * y is above screenHeight + 5. On contact with the player's car it slows the race to speed 1 and
 * holds its row. Otherwise it steps the shared RacerCanvas.vehicleStep counter to choose a frame.
 * x is then derived from y, and a move that would land on the player's car is undone with sound 4.
 * Once the race is over it returns 1, so the pruner removes it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/** Layout class for truck sprites.
 **/
public final class Truck extends Sprite
{

/**Declarations **/
  public static Image truckImage;

/** Default Constructor **/
  public Truck()
  {
  }

/** Constructor **/
  public Truck(int initX,int initY,int maxX,int maxY,int cols,int depth)
  {
    super(truckImage, 0, 1, 1, cols, initX, initY, 0, 0, depth, maxX,
        maxY, 0);
  }

  public static void loadImage()throws IOException
  {
      truckImage=Image.createImage("/Truck.png");

  }

/***** Public Methods ********/
/** Update the motion and animation. **/
  public final int update()
  {
    // The race's end makes the truck report finished, so the pruner removes it.
    if (RacerCanvas.raceOver==true)
    {
      return 1;
    }

    if (this.dx==0 && this.dy==0)
    {
      return 0;
    }


    if (this.y<RacerCanvas.screenHeight+5 && RacerCanvas.timerTick %4==0)
    {
    int xn, yn;
    xn = this.x;
    yn = this.y;
    yn+=this.dy;

    int playerx=RacerCanvas.playerCar.x;
    int playery=RacerCanvas.playerCar.y;

    // this.height appears on both sides, so the first test reduces to yn >= playery - 10.
    if (yn+this.height>=playery+this.height-10 &&
        yn+this.height<=RacerCanvas.screenHeight &&
        ((xn>=playerx &&
            xn<=playerx+RacerCanvas.playerCar.width) ||
        (xn+this.width>=playerx &&
            xn+this.width<=playerx+RacerCanvas.playerCar.width)))
    {
      // Sound 5 plays only if the player was going faster than 1, so repeated contact at speed 1
      // stays quiet.
      if (RacerCanvas.speed>1)
     {
    try
    {
      RacerCanvas.soundPlayer.playSound(5, 50, 1, 1);
    } catch (Exception soundException)
    {
    }
    }


RacerCanvas.scrollSpeed=1;
RacerCanvas.speed=1;
// Keeping the old y holds the truck on its row, while x is still recomputed from that row below.
yn=this.y;
    }

    else
    {
// *** Start Truck Frame Updater **
            if (yn>RacerCanvas.screenHeight-150 &&
            RacerCanvas.vehicleStep==0)
            {
            // Moving down, vehicleStep goes 0, 1, 2, 3 as yn passes screenHeight - 150, -120 and
            // -90, and returns to 0 below the screen. Car also steps this shared counter after the
            // race.
            this.frame = 1;
            RacerCanvas.vehicleStep=1;
            }

            if (yn>RacerCanvas.screenHeight-120 &&
            RacerCanvas.vehicleStep==1)
            {
            this.frame = 2;
            RacerCanvas.vehicleStep=2;
            }

            if (yn>RacerCanvas.screenHeight-90 &&
            RacerCanvas.vehicleStep==2)
            {
              RacerCanvas.vehicleStep=3;
              this.frame = 3;
            }

            if (yn>RacerCanvas.screenHeight &&
            RacerCanvas.vehicleStep==3)
            {
              RacerCanvas.vehicleStep=0;
            this.frame = 0;
            }

// *** Moving back up the screen. **
            if (yn<RacerCanvas.screenHeight-135 &&
            RacerCanvas.vehicleStep==1)
            {
            this.frame = 0;
            RacerCanvas.vehicleStep=0;
            }

            if (yn<RacerCanvas.screenHeight-120 &&
            RacerCanvas.vehicleStep==2)
            {
            this.frame = 1;
            RacerCanvas.vehicleStep=1;
            }

            if (yn<RacerCanvas.screenHeight-90 &&
            RacerCanvas.vehicleStep==3)
            {
              RacerCanvas.vehicleStep=2;
            this.frame = 2;
            }

// *** Wrap around to the bottom. **
            if (yn<62)
            {
              // The new y is past the screenHeight + 5 limit checked above, so after wrapping the
              // truck stops moving in update.
              yn=RacerCanvas.screenHeight+10;
            }
    }

    int xn2;
    int yn2;
// ** Start Lane Drawer **
if (RacerCanvas.vehicleLane==1)
{
// Adding 32 before the formula and removing it afterward derives x from a point 32 pixels below
// the top, and leaves yn2 equal to yn.
yn2=yn+32;
// E.g. yn 100 gives (13200 + 10952) / 216 = 111, then x = 81. Any vehicleLane other than 1 uses
// the second line.
xn2=((100*yn2+10952)/216)-30;
yn2-=32;
}
else
{
yn2=yn+32;
// For example, yn 100 gives (13200 - 25875) / -203 = 62 by truncating division, and then x = 32.
xn2=((100*yn2-25875)/-203)-30;
yn2-=32;
}
//  *** End Lane Drawer **

if (yn2>=playery &&
    yn2<=playery+RacerCanvas.playerCar.height &&
        ((xn2>=playerx &&
            xn2<=playerx+RacerCanvas.playerCar.width) ||
        (xn2+this.width>=playerx &&
            xn2+this.width<=playerx+RacerCanvas.playerCar.width)))
    {
xn2=this.x;
yn2=this.y;
    try
    {
      RacerCanvas.soundPlayer.playSound(4, 50, 1, 1);
    } catch (Exception soundException)
    {
    }
    }

    /** Set position. **/
    setPosition(xn2, yn2);
    }
    return 0;
  }
}
