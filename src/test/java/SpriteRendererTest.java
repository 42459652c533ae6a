import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Phone;
import org.junit.BeforeClass;
import org.junit.Test;

/** Sprites in the layout SpriteRenderer.load reads, drawn onto an image and read back. */
public class SpriteRendererTest {
   /**
    * Opaque grey, distinct from every palette colour.
    */
   private static final int BACKGROUND = 0xff808080;
   private static final int[] COLORS = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff};
   // the colour indices of the 4 by 2 module, row by row; the 1-bit format has only two colours
   private static final int[] INDICES = {0, 1, 2, 3, 3, 2, 1, 0};
   /**
    * The bits of 0x69, 0110 1001, read from the high bit.
    */
   private static final int[] BITS = {0, 1, 1, 0, 1, 0, 0, 1};

   @BeforeClass
   public static void start() throws InterruptedException {
      Phone.start();
   }

   /**
    * Little-endian, low 16 bits only: 0x1234 writes 0x34, then 0x12.
    */
   private static void write16(ByteArrayOutputStream out, int value) {
      out.write(value);
      out.write(value >> 8);
   }

   // One 4 by 2 module in one frame, one animation frame with these offsets and flags, one palette.
   private static SpriteRenderer sprite(int paletteFormat, int[] palette, int compression, int[] pixels, int offsetX, int offsetY) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // header and flags, then the module, its frame part, the frame, the animation frame and the
      // animation, each list behind its count
      out.write(new byte[6], 0, 6);
      // A count of 1, then the module's width 4 and height 2 as single bytes.
      write16(out, 1);
      out.write(4);
      out.write(2);
      write16(out, 1);
      out.write(new byte[4], 0, 4);
      write16(out, 1);
      write16(out, 1);
      write16(out, 0);
      out.write(new byte[4], 0, 4);
      write16(out, 1);
      // Offsets are single signed bytes; values outside -128 to 127 wrap.
      out.write(new byte[]{0, 0, (byte)offsetX, (byte)offsetY, 0}, 0, 5);
      write16(out, 1);
      write16(out, 1);
      write16(out, 0);
      write16(out, paletteFormat);
      out.write(1);
      // The colour count is one byte, so at most 255 colours.
      out.write(palette.length);
      for(int index = 0; index < palette.length; ++index) {
         write16(out, palette[index]);
         if (paletteFormat == 0x8888) {
            // ARGB8888 takes two 16-bit halves, low first: 0xff112233 writes 0x2233, then 0xff11.
            write16(out, palette[index] >>> 16);
         }
      }

      write16(out, compression);
      write16(out, pixels.length);
      for(int index = 0; index < pixels.length; ++index) {
         out.write(pixels[index]);
      }

      SpriteRenderer sprite = new SpriteRenderer();
      sprite.load(out.toByteArray(), 0);
      return sprite;
   }

   // Draws animation 0 at (x, y) on an 8 by 4 image and returns the 4 by 2 block at (left, top).
   private static int[] draw(SpriteRenderer sprite, int flags, int x, int y, int left, int top) {
      // 8 by 4 leaves room for shifted, mirrored and rotated draws.
      Image image = Image.createImage(8, 4);
      Graphics graphics = image.getGraphics();
      graphics.setColor(BACKGROUND);
      graphics.fillRect(0, 0, 8, 4);
      sprite.drawAnimFrame(graphics, 0, 0, x, y, flags, 0, 0);
      int[] block = new int[8];
      image.getRGB(block, 0, 4, left, top, 4, 2);
      return block;
   }

   private static int[] colors(int[] palette, int[] indices) {
      int[] colors = new int[indices.length];
      for(int index = 0; index < indices.length; ++index) {
         colors[index] = palette[indices[index]];
      }

      return colors;
   }

   @Test
   public void everyCompressionDecodesToItsPaletteColours() {
      // Each row holds the compression code, then the pixel bytes. 1024 packs four 2-bit indices
      // per byte, high first, so 0x1b is 0, 1, 2, 3; 5632 packs two nibbles. In 25840, 1 << 2 | 3
      // yields two pixels of index 3, so 7 bytes give 8 pixels.
      int[][] cases = {
         {512, 0x69},
         {1024, 0x1b, 0xe4},
         {5632, 0x01, 0x23, 0x32, 0x10},
         {10225, 0, 1, 2, 0x82, 3, 2, 1, 0},
         {22018, 0, 1, 2, 3, 3, 2, 1, 0},
         {22258, 0x83, 0, 1, 2, 2, 3, 0x83, 2, 1, 0},
         {25840, 0, 1, 2, 1 << 2 | 3, 2, 1, 0}};
      for(int cache = 0; cache < 2; ++cache) {
         for(int test = 0; test < cases.length; ++test) {
            int[] pixels = new int[cases[test].length - 1];
            System.arraycopy(cases[test], 1, pixels, 0, pixels.length);
            SpriteRenderer sprite = sprite(0x8888, COLORS, cases[test][0], pixels, 0, 0);
            // Each case runs once drawn directly and once through the image cache.
            sprite.cacheImages = cache == 1;
            assertArrayEquals("compression " + cases[test][0], colors(COLORS, cases[test][0] == 512 ? BITS : INDICES), draw(sprite, 0, 0, 0, 0, 0));
         }
      }
   }

   @Test
   public void bothPaletteFormatsGiveTheSameColours() {
      // ARGB4444 nibbles are doubled; a transparent colour leaves the background where the host
      // blends, which it does for images only
      for(int cache = 0; cache < 2; ++cache) {
         // 4444 doubles each nibble: 0xf84c becomes 0xff8844cc.
         int[] expected = colors(new int[]{0xff8844cc, 0xff112233, cache == 1 ? BACKGROUND : 0xff000000, 0xffffffff}, INDICES);
         SpriteRenderer argb4444 = sprite(0x4444, new int[]{0xf84c, 0xf123, 0x0000, 0xffff}, 22018, INDICES, 0, 0);
         SpriteRenderer argb8888 = sprite(0x8888, new int[]{0xff8844cc, 0xff112233, 0x00000000, 0xffffffff}, 22018, INDICES, 0, 0);
         argb4444.cacheImages = argb8888.cacheImages = cache == 1;
         assertArrayEquals(expected, draw(argb4444, 0, 0, 0, 0, 0));
         assertArrayEquals(expected, draw(argb8888, 0, 0, 0, 0, 0));
      }
   }

   @Test
   public void mirrorAndFrameOffsetsPlaceTheModule() {
      int[] mirrored = colors(COLORS, new int[]{3, 2, 1, 0, 0, 1, 2, 3});
      for(int cache = 0; cache < 2; ++cache) {
         SpriteRenderer sprite = sprite(0x8888, COLORS, 22018, INDICES, 2, 1);
         sprite.cacheImages = cache == 1;
         // the frame offsets count only under flag 0x20
         assertArrayEquals(colors(COLORS, INDICES), draw(sprite, 0, 0, 0, 0, 0));
         // Under 0x20 the module moves by the frame offsets (2, 1), so the block is read there.
         assertArrayEquals(colors(COLORS, INDICES), draw(sprite, 0x20, 0, 0, 2, 1));
         // a mirrored module ends at x
         assertArrayEquals(mirrored, draw(sprite, 1, 4, 0, 0, 0));
      }
   }

   @Test
   public void flipsAndRotationsDrawTheSameWithAndWithoutTheCache() {
      // flags, x, y, top of the block read, then the block; index 4 is the background. A rotated
      // module stands 2 wide and 4 high, read in two blocks.
      int[][] cases = {
         {1, 4, 0, 0, 3, 2, 1, 0, 1, 1, 1, 1},
         {2, 0, 2, 0, 1, 1, 1, 1, 0, 1, 2, 3},
         {4, 0, 0, 0, 1, 0, 4, 4, 1, 1, 4, 4},
         {4, 0, 0, 2, 1, 2, 4, 4, 1, 3, 4, 4},
         {6, 0, 2, 0, 3, 1, 4, 4, 2, 1, 4, 4},
         {6, 0, 2, 2, 1, 1, 4, 4, 0, 1, 4, 4}};
      // Index 4 stands for the background, where a rotated module leaves pixels uncovered.
      int[] palette = {COLORS[0], COLORS[1], COLORS[2], COLORS[3], BACKGROUND};
      for(int cache = 0; cache < 2; ++cache) {
         for(int test = 0; test < cases.length; ++test) {
            // each transform is the first draw of its sprite
            SpriteRenderer sprite = sprite(0x8888, COLORS, 22018, new int[]{0, 1, 2, 3, 1, 1, 1, 1}, 0, 0);
            sprite.cacheImages = cache == 1;
            int[] block = new int[8];
            System.arraycopy(cases[test], 4, block, 0, 8);
            assertArrayEquals("flags " + cases[test][0] + " cache " + cache, colors(palette, block), draw(sprite, cases[test][0], cases[test][1], cases[test][2], 0, cases[test][3]));
         }
      }
   }
}
