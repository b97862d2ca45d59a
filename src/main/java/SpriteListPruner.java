/** This class extends the Sprite list class.
  * It adds a method for handling finished sprites.
  **/
public final class SpriteListPruner extends SpriteList
{
  public SpriteListPruner(Viewport viewport)
  {
    super(viewport);
  }

  /** Remove finished sprites. **/
  public final void removeFinished()
  {
    int index = 0;
    while (index < size()) {
      try {
        Sprite sprite = (Sprite)elementAt(index);
        // Pruning also advances each sprite one step.
        int result = sprite.update();
        if ((result & 0x1) == 1) {
          // The index stays put because removal shifts the next sprite into it.
          removeElementAt(index);
        } else {
          index++;
        }
      } catch (Exception e) {
        /** Skip a sprite that fails to update. **/
        index++;
      }
    }
  }
}
