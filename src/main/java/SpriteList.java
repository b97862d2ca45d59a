import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** List of Sprites. Controls layer painting and insert sorting.
 * **/
public class SpriteList extends Vector
{
  public Viewport viewport;

  public SpriteList(Viewport viewport)
  {
    // Starts with room for 20 sprites and grows by 5.
    super(20, 5);
    this.viewport = viewport;
  }

  /**
   * Paint every sprite in the list.
   **/

  public final void paint(Graphics graphics)
  {
    Viewport.flushColor(graphics);

    for (int index = 0; index < size(); index++) {
      try {
        ((Sprite)elementAt(index)).paint(graphics);
      } catch (Exception e) {
        /**
         * Skip a sprite that fails to paint.
         */
      }
    }
  }

  /** Insert a sprite in order of depth and return its index. **/
  public final int insertSorted(Sprite sprite)
  {
    int leftIndex = 0;
    int rightIndex = size();
    int midIndex = 0;
    int itemDepth = sprite.depth;
    int itemToCompare = itemDepth + 1; // Differs from the depth so the search starts.
    // The search stops early on an equal depth; the step below then places the new sprite after
    // it. E.g. inserting 3 into depths 1, 3, 5 gives index 2. An empty list gives index 0.
    while (rightIndex > leftIndex
        && itemDepth != itemToCompare) {
      midIndex = (leftIndex + rightIndex) / 2;
      itemToCompare = ((Sprite)(elementAt(midIndex))).depth;
      if (itemDepth < itemToCompare) {
        rightIndex = midIndex;
      } else {
        leftIndex = midIndex + 1;
      }
    }
    if (itemDepth >= itemToCompare) {
      midIndex++;
    }
    // Lower depths sit earlier and are painted first, so higher depths draw on top.
    insertElementAt(sprite, midIndex);
    return midIndex;
  }
}
