import javax.microedition.lcdui.Graphics;

/** Holds the viewport origin. Restores the drawing color.
 **/
public final class Viewport
{
  public int originX;
  public int originY;

  public Viewport(int x, int y)
  {
    this.originX = x;
    this.originY = y;
  }

  public static void flushColor(Graphics graphics)
  {
    // Sets the color to its current value, so the drawing color is left as it was.
    graphics.setColor(graphics.getColor());
  }
}
