/*
 * Checks Sprite.update for each moveMode on a 10 x 10 sprite in 100 x 100 bounds, with update
 * returning 1 once the sprite is done. It also checks how frameDelay and frameStep advance the
 * frame, and that paint clips to the sprite and shifts its image strip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SpriteTest {

    /** A 10 x 10 sprite in bounds of 100 x 100. */
    private static Sprite sprite(int moveMode, int x, int y, int dx, int dy) {
        Sprite sprite = new Sprite();
        sprite.width = 10;
        sprite.height = 10;
        sprite.maxX = 100;
        sprite.maxY = 100;
        sprite.moveMode = moveMode;
        sprite.frameCount = 3;
        sprite.setPosition(x, y);
        sprite.setVelocity(dx, dy);
        return sprite;
    }

    private static String state(Sprite sprite) {
        return sprite.x + "," + sprite.y + " " + sprite.dx + "," + sprite.dy;
    }

    @Test
    public void eachMoveModeKeepsToItsBounds() {
        // Mode 1 wraps: x 95+10 passes 100, so x reappears at -10, one width left of 0; y 5-20
        // drops below 0 and wraps to 100; velocity is kept.
        Sprite wrap = sprite(1, 95, 5, 10, -20);
        assertEquals(0, wrap.update());
        assertEquals("-10,100 10,-20", state(wrap));

        // Mode 2 bounces: x 85+10 would put the right edge at 105, so x is held at 90 and dx turns
        // to -10.
        Sprite bounce = sprite(2, 85, 50, 10, 5);
        assertEquals(0, bounce.update());
        assertEquals("90,55 -10,5", state(bounce));

        // Mode 3 leaves: the first step reaches 95; the next would pass 100, so update returns 1
        // and the sprite stays at 95.
        Sprite leaving = sprite(3, 50, 85, 0, 10);
        assertEquals(0, leaving.update());
        assertEquals(1, leaving.update());
        assertEquals("50,95 0,10", state(leaving));

        // Mode 0 stops: y 85+10 is clamped to 90, putting the bottom edge at 100, and both
        // velocities drop to 0 while x still moves by 3.
        Sprite stopping = sprite(0, 50, 85, 3, 10);
        assertEquals(0, stopping.update());
        assertEquals("53,90 0,0", state(stopping));

        Sprite still = sprite(0, 50, 50, 1, 1);
        still.moves = 0;
        assertEquals(1, still.update());
        assertEquals("50,50 1,1", state(still));
    }

    @Test
    public void framesAdvanceEveryFrameDelayUpdatesAndWrap() {
        Sprite sprite = sprite(0, 50, 50, 0, 0);
        sprite.frameDelay = 2;
        sprite.frameCounter = 2;
        sprite.frameStep = 1;
        StringBuilder frames = new StringBuilder();
        for (int update = 0; update < 6; update++) {
            sprite.update();
            frames.append(sprite.frame);
        }
        assertEquals("011220", frames.toString());
        sprite.frameStep = -1;
        sprite.update();
        sprite.update();
        // A step of -1 takes frame 0 below 0, wrapping to 2, the last of the three frames.
        assertEquals(2, sprite.frame);
        sprite.frameDelay = 0;
        sprite.update();
        sprite.update();
        // With frameDelay 0 the frame stays put.
        assertEquals(2, sprite.frame);
    }

    @Test
    public void paintClipsToTheFrameAndShiftsTheStrip() {
        StringBuilder calls = new StringBuilder();
        Graphics graphics = new Graphics() {
            public void setClip(int x, int y, int width, int height) {
                calls.append("clip ").append(x).append(',').append(y).append(' ').append(width).append('x').append(height).append(';');
            }

            public void drawImage(Image image, int x, int y, int anchor) {
                calls.append("draw ").append(x).append(',').append(y).append(';');
            }
        };
        Sprite sprite = sprite(0, 100, 40, 0, 0);
        sprite.width = 30;
        sprite.frame = 2;
        sprite.paint(graphics);
        // Frame 2 of width 30 draws the strip 60 pixels left, at 100-60 = 40, inside the clip at
        // 100.
        assertEquals("clip 100,40 30x10;draw 40,40;", calls.toString());
        sprite.hidden = true;
        sprite.paint(graphics);
        assertEquals("clip 100,40 30x10;draw 40,40;", calls.toString());
    }
}
