import java.io.IOException;

import javax.microedition.lcdui.Image;

/** Layout class for obstacle sprites.
 **/

public final class Obstacle extends Sprite
{

/**Declarations **/
  public static Image obstacleImage;

/** Default Constructor **/
  public Obstacle()
  {
  }

/** Constructor **/
  public Obstacle(int initX,int initY,int maxX,int maxY,int cols,int depth)
  {
    super(obstacleImage, 0, 1, 1, cols, initX, initY, 0, 0, depth, maxX,
        maxY, 0);
  }

  public static void loadImage()throws IOException
  {
      obstacleImage=Image.createImage("/Obstacles.png");

  }

/***** Public Methods ********/
/** Update the motion and animation. **/
  public final int update()
  {
    // The race's end makes the obstacle report finished, so the pruner removes it.
    if (RacerCanvas.raceOver==true)
    {
      return 1;
    }

    if (this.dx==0 && this.dy==0)
    {
      return 0;
    }

    // Moves only on every fourth frame and only while above screenHeight + 5.
    if (this.y<RacerCanvas.screenHeight+5 && RacerCanvas.timerTick %4==0)
    {
    int xn, yn;
    xn = this.x;
    yn = this.y;
    yn+=this.dy;

    int playerx=RacerCanvas.playerCar.x;
    int playery=RacerCanvas.playerCar.y;
    int playerheight=RacerCanvas.playerCar.height;
    int playerwidth=RacerCanvas.playerCar.width;

    // A hit needs the obstacle's bottom to be within 20 px above the player's bottom, and one of
    // its side edges within the player's span.
    if (yn+this.height>=playery+playerheight-20 &&
        yn+this.height<=RacerCanvas.screenHeight &&
        ((xn>=playerx &&
            xn<=playerx+playerwidth) ||
        (xn+this.width>=playerx &&
            xn+this.width<=playerx+playerwidth)))
    {
RacerCanvas.scrollSpeed=0;
RacerCanvas.speed=0;
RacerCanvas.braking=true;
RacerCanvas.playerCar.setVelocity(0, 0);
RacerCanvas.playerCar.frame = 6;
RacerCanvas.hornOn=true;
// Pushing it to screenHeight + 10 puts it past the +5 limit, so it stops moving after a hit.
yn=RacerCanvas.screenHeight+10;
    try
    {
      RacerCanvas.soundPlayer.playSound(6, 50, 1, 1);
    } catch (Exception soundException)
    {
    }
    }

    else
    {
// *** Start Obstacle Frame Updater **
    if (yn>RacerCanvas.screenHeight-150 &&
    RacerCanvas.obstacleStep==0)
    {
    this.frame = 0+RacerCanvas.obstacleFrame;
    // obstacleStep is a shared counter that advances once per threshold as the obstacle moves down.
    RacerCanvas.obstacleStep=1;
    }

    if (yn>RacerCanvas.screenHeight-120 &&
    RacerCanvas.obstacleStep==1)
    {
    this.frame = 1+RacerCanvas.obstacleFrame;
    RacerCanvas.obstacleStep=2;
    }

    if (yn>RacerCanvas.screenHeight-90 &&
    RacerCanvas.obstacleStep==2)
    {
      RacerCanvas.obstacleStep=3;
      this.frame = 2+RacerCanvas.obstacleFrame;
    }

    if (yn>RacerCanvas.screenHeight &&
    RacerCanvas.obstacleStep==3)
    {
      RacerCanvas.obstacleStep=0;
    this.frame = 0+RacerCanvas.obstacleFrame;
    }
// **** End Obstacle Frame Updater ****
    }

// ** Start Lane Drawer **
if (RacerCanvas.obstacleLane==1)
{
yn+=8;
// Lane x follows y on a straight line, e.g. yn 100 gives (10800 + 10952) / 216 = 100, then x = 92.
xn=((100*yn+10952)/216)-8;
yn-=8;
}
else if (RacerCanvas.obstacleLane==2)
{
yn+=8;
// E.g. yn 100 gives (10800 - 25875) / -203 = 74, then x = 66. Any other obstacleLane leaves x
// unchanged.
xn=((100*yn-25875)/-203)-8;
yn-=8;
}
else if (RacerCanvas.obstacleLane==3)
{
// ** Middle Lane ***
xn=RacerCanvas.screenWidth/2-(this.width/2);
}
//  *** End Lane Drawer **

    /** Set position. **/
    setPosition(xn, yn);
    }
    return 0;
  }
}
