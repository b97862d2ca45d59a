/*
 * Base sprite: holds a position, a velocity and a horizontal strip of animation frames in one
 * image. update advances the frame, adds the velocity and applies the edge rule chosen by
 * moveMode. It returns 1 when the sprite is finished, so that SpriteListPruner removes it. paint
 * clips to one frame cell and shifts the strip so that cell shows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Layout class, for drawing an image in various motion modes.
 **/
public class Sprite
{
  /** Declarations **/
  public int frame, frameStep, frameDelay;
  public int frameCounter, frameCount;
  public int x, y, minX, minY, maxX, maxY;
  /**
   * moves starts at 1, and update reports the sprite finished once it is zero or less.
   */
  public int width, height, moves = 1;
  public int dx, dy;
  public int moveMode;
  public int depth;
  public boolean hidden = false;
  public Image image;

  /** Constructors **/
  public Sprite()
  {
  }

  public Sprite(Image image,
    int frame, int frameStep, int frameDelay, int frameCount,
    int x, int y, int dx, int dy,
    int depth,
    int width, int height,
    int moveMode)
  {
    this.frameCount = frameCount;
    this.image = image;
    setPosition(x, y);
    // Each frame is an equal column of the image, so frameCount must be non-zero. For example, a
    // 60-pixel image with 3 frames gives width 20.
    this.width = image.getWidth() / this.frameCount;
    this.height = image.getHeight();
    setVelocity(dx, dy);
    this.frame = frame;
    this.frameStep = frameStep;
    this.frameDelay = frameDelay;
    this.frameCounter = frameDelay;
    this.depth = depth;
    this.minX = 0;
    this.minY = 0;
    this.moveMode = moveMode;
    // The width and height parameters set the bounds extent maxX and maxY, not the sprite size,
    // which comes from the image.
    this.maxX = width;
    this.maxY = height;
  }

  /** ++++++++ Private Methods ++++++++ **/
  /** ++++++++ Progress the frame animation ++++++++ **/
  private void advanceFrame()
  {
    // A frameDelay of 0 or less freezes the frame.
    if (this.frameDelay > 0) {
      this.frameCounter--;
      if (this.frameCounter <= 0) {
        /** Move to the next frame **/
        this.frameCounter = this.frameDelay;
        // With delay 2, step 1 and count 3, frames over six calls run 0, 1, 1, 2, 2, 0.
        this.frame = this.frame + this.frameStep;
        /** If past the last one, restart **/
        if (this.frame >= this.frameCount) {
          // Overshooting resets to 0 rather than wrapping by remainder, so step 2 from frame 2 of
          // 3 gives 0.
          this.frame = 0;
        } else if (this.frame < 0) {
          this.frame = this.frameCount - 1;
        }
      }
    }
  }

  /** +++++++++ Public methods +++++++++ **/
  /** +++++++++ Set position +++++++++ **/
  public final void setPosition(int x, int y)
  {
    this.x = x;
    this.y = y;
  }

  /** +++++++++ Set velocity +++++++++ **/
  public final void setVelocity(int dx, int dy)
  {
    this.dx = dx;
    this.dy = dy;
  }

  /** +++++++++ Update +++++++++ **/
  /** Update the motion and animation frame. Returns 1 when the sprite is finished. **/
  public int update()
  {
    if (this.moves <= 0) {
      return 1;
    }
    advanceFrame();
    int xn = this.x + this.dx;
    int yn = this.y + this.dy;
    /** Move **/
    if (this.moveMode == 1) {
      /** Wrap around sides **/
      if (xn + this.width < this.minX) {
        // Leaving one side places the sprite just outside the opposite side. For example, with
        // minX 0, maxX 176 and width 16, xn -17 becomes 176.
        xn = this.minX + this.maxX;
      } else if (xn > this.minX + this.maxX) {
        xn = this.minX - this.width;
      }
      if (yn + this.height < this.minY) {
        yn = this.minY + this.maxY;
      } else if (yn > this.minY + this.maxY) {
        yn = this.minY - this.height;
      }
    } else if (this.moveMode == 2) {
      /** Bounce off sides **/
      boolean bounce = false;
      int sdx = this.dx;
      int sdy = this.dy;
      if (xn < this.minX) {
        bounce = true;
        xn = this.minX;
        // Each bounce clamps to the edge and reverses only the velocity component that crossed it.
        sdx = -sdx;
      } else if (xn + this.width > this.minX + this.maxX) {
        bounce = true;
        xn = this.minX + this.maxX - this.width;
        sdx = -sdx;
      }
      if (yn < this.minY) {
        bounce = true;
        yn = this.minY;
        sdy = -sdy;
      } else if (yn + this.height > this.minY + this.maxY) {
        bounce = true;
        yn = this.minY + this.maxY - this.height;
        sdy = -sdy;
      }
      if (bounce == true) {
        setVelocity(sdx, sdy);
      }
    } else if (this.moveMode == 3) {
      /** Finished once fully outside the bounds **/
      if (xn + this.width < this.minX ||
        xn > this.maxX ||
        yn + this.height < this.minY ||
        yn > this.maxY) {
        // Here maxX and maxY are compared as absolute edges, not added to minX as in the other
        // modes.
        return 1;
      }
    } else {
      /** Stop at edges **/
      if (xn < this.minX || xn > this.minX + this.maxX - this.width) {
        // Clamps into range and stops both axes. For example, with minX 0, maxX 176 and width 16,
        // xn 170 becomes 160.
        xn = Math.max(this.minX, Math.min(xn, this.minX + this.maxX - this.width));
        setVelocity(0, 0);
      }
      if (yn < this.minY || yn > this.minY + this.maxY - this.height) {
        yn = Math.max(this.minY, Math.min(yn, this.minY + this.maxY - this.height));
        setVelocity(0, 0);
      }
    }
    setPosition(xn, yn);
    return 0;
  }

  /** +++++++++ Paint +++++++++ **/
  public final void paint(Graphics graphics)
  {
    if (!this.hidden) {
      if (this.frameCount == 1) {
        graphics.setClip(this.x, this.y, this.width, this.height);
        graphics.drawImage(this.image, this.x, this.y, 20);
      } else {
        graphics.setClip(this.x, this.y, this.width, this.height);
        // Shifting left by frame times width puts that cell under the clip; for example, frame 2
        // with width 20 draws at x - 40. Anchor 20 is TOP | LEFT, and the clip stays set after
        // painting.
        graphics.drawImage(this.image, this.x - this.frame * this.width, this.y, 20);
      }
    }
  }
}
