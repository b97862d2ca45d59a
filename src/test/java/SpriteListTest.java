/*
 * Checks that SpriteList.insertSorted places each sprite by depth and returns its index. It also
 * checks that SpriteListPruner.removeFinished updates every sprite, drops those with no moves left
 * and keeps one whose update throws.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SpriteListTest {

    private static Sprite sprite(int depth) {
        Sprite sprite = new Sprite();
        sprite.depth = depth;
        return sprite;
    }

    private static String depths(SpriteList list) {
        StringBuilder depths = new StringBuilder();
        for (int index = 0; index < list.size(); index++) {
            depths.append(((Sprite) list.elementAt(index)).depth);
        }
        return depths.toString();
    }

    @Test
    public void insertSortedKeepsDepthOrderWithEqualDepthsAfterTheEarlierOne() {
        SpriteList list = new SpriteList(new Viewport(0, 0));
        assertEquals(0, list.insertSorted(sprite(3)));
        assertEquals(1, list.insertSorted(sprite(5)));
        // So far 3 went to index 0, 5 after it to 1, and 1 before both to 0, giving 1, 3, 5.
        assertEquals(0, list.insertSorted(sprite(1)));
        Sprite earlier = (Sprite) list.elementAt(1);
        // A second depth 3 goes after the first, at 2, so the earlier one keeps index 1.
        assertEquals(2, list.insertSorted(sprite(3)));
        assertEquals(earlier, list.elementAt(1));
        assertEquals(3, list.insertSorted(sprite(4)));
        // Then 4 lands at 3 between the 3s and 5, and 6 goes to the end, at 5.
        assertEquals(5, list.insertSorted(sprite(6)));
        assertEquals("133456", depths(list));
    }

    @Test
    public void removeFinishedDropsFinishedSpritesAndSkipsOneThatThrows() {
        SpriteListPruner list = new SpriteListPruner(new Viewport(0, 0));
        Sprite moving = sprite(1);
        moving.maxX = 100;
        moving.maxY = 100;
        moving.setVelocity(1, 0);
        Sprite failing = new Sprite() {
            public int update() {
                throw new IllegalStateException();
            }
        };
        Sprite finished = sprite(3);
        finished.moves = 0;
        // Two finished sprites side by side check that removing one does not skip the next.
        Sprite finishedToo = sprite(4);
        finishedToo.moves = 0;
        list.addElement(moving);
        list.addElement(finished);
        list.addElement(finishedToo);
        list.addElement(failing);
        list.removeFinished();
        // moving.x of 1 shows that removeFinished also advanced the sprites it kept.
        assertEquals(2, list.size());
        assertEquals(moving, list.elementAt(0));
        assertEquals(failing, list.elementAt(1));
        assertEquals(1, moving.x);
    }
}
