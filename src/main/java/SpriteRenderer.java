/*
 * Parses a packed sprite set from a byte array and draws its animations with MIDP Graphics. load
 * must run first: it fills parallel arrays for modules, frame parts, frames, animation frames and
 * animations, then palettes and each module's compressed pixels. drawAnimFrame chooses an
 * animation frame and shifts the pivot, drawFrame walks that frame's parts, and drawFramePart
 * places each part under the flip bits or recurses into a nested frame. drawModule then draws the
 * pixels, either from a lazily built Image per palette and module or by decoding into the shared
 * static buffer with the transform applied.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteRenderer {
   /**
    * Shared by all instances. decodePixels writes into it and returns it, so each result is valid
    * only until the next decode. A module's pixels, plus any overshoot from its last byte or run,
    * must fit in 30720 entries.
    */
   private static int[] pixelBuffer = new int[30720];
   short[] widths;
   short[] heights;
   /**
    * Frame-part records. Each holds the module to draw (or, with part flag 0x10, a nested frame),
    * its offset from the frame origin, and flags whose low four bits are XORed into the transform.
    */
   short[] moduleIndex;
   short[] offsetX;
   short[] offsetY;
   byte[] partFlags;
   short[] partCounts;
   private byte[] moduleFlagsA;
   private byte[] moduleFlagsB;
   private short[] partIndexX;
   private short[] partIndexY;
   /**
    * Index of each frame's first part record; frame f uses records frameStart[f] through
    * frameStart[f] + partCounts[f] - 1.
    */
   short[] frameStart;
   /**
    * Animation-frame records. Each holds the frame to draw, the pivot shift used when the caller
    * passes flag 0x20, and flags XORed into the caller's transform.
    */
   short[] animFrameIndex;
   public byte[] animFrameKind;
   public byte[] animOffsetX;
   public byte[] animOffsetY;
   public byte[] animFlags;
   public short[] animPartCount;
   /**
    * Index of each animation's first animation-frame record; drawAnimFrame adds the requested
    * frame number to it, so callers must keep that number within the animation.
    */
   short[] animFirstPart;
   /**
    * Colour tables, one per palette, as ARGB8888 ints; load sets currentPalette to 0, and
    * drawModule draws with that table.
    */
   private int[][] palettes;
   public int paletteCount;
   private int currentPalette;
   private boolean hasAlpha;
   private short compressionType;
   int indexMask;
   int indexShift;
   private byte[][] pixelData;
   /**
    * Indexed by palette, then by module, and filled lazily by drawModule.
    */
   Image[][] imageCache;
   boolean cacheImages = true;

   // little-endian 16-bit value
   private static final short read16(byte[] data, int pos) {
      // The result is a signed short, so values from 0x8000 up come back negative: bytes 0x34 0x12
      // give 0x1234, and bytes 0xFF 0xFF give -1.
      return (short)((data[pos] & 255) + ((data[pos + 1] & 255) << 8));
   }

   /**
    * Skips two bytes at offset, then reads a flag word and the sections for modules, frame parts,
    * frames, animation frames and animations, each a 16-bit count followed by its records.
    * Palettes, the compression type and per-module pixel data follow. A section whose count is
    * zero or less leaves its arrays untouched. Any exception, such as reading past the end of
    * data, is caught and ends parsing quietly, keeping whatever was filled by then.
    */
   public final void load(byte[] data, int offset) {
      try {
         int pos = offset + 2;
         int flags = (data[pos++] & 255) + ((data[pos++] & 255) << 8) + ((data[pos++] & 255) << 16) + ((data[pos++] & 255) << 24);
         short moduleCount = read16(data, pos);
         System.out.println("numModules" + moduleCount);
         pos += 2;
         if (moduleCount > 0) {
            this.widths = new short[moduleCount];
            this.heights = new short[moduleCount];

            for(int index = 0; index < moduleCount; ++index) {
               this.widths[index] = (short)(data[pos++] & 255);
               this.heights[index] = (short)(data[pos++] & 255);
            }
         }

         short count = read16(data, pos);
         pos += 2;
         System.out.println("numFModules" + count);
         if (count > 0) {
            this.moduleIndex = new short[count];
            this.offsetX = new short[count];
            this.offsetY = new short[count];
            this.partFlags = new byte[count];

            for(int index = 0; index < count; ++index) {
               this.moduleIndex[index] = (short)(data[pos++] & 255);
               // flag 0x400: offsets stored as 16-bit values instead of signed bytes
               if ((flags & 1024) != 0) {
                  this.offsetX[index] = read16(data, pos);
                  pos += 2;
                  this.offsetY[index] = read16(data, pos);
                  pos += 2;
               } else {
                  this.offsetX[index] = data[pos++];
                  this.offsetY[index] = data[pos++];
               }

               this.partFlags[index] = data[pos++];
            }
         }

         count = read16(data, pos);
         pos += 2;
         System.out.println("numFrames" + count);
         if (count > 0) {
            this.partCounts = new short[count];
            this.moduleFlagsA = new byte[count];
            this.moduleFlagsB = new byte[count];
            this.partIndexX = new short[count];
            this.partIndexY = new short[count];
            this.frameStart = new short[count];

            int index;
            // Frame data comes as two blocks: all count and start pairs first, then four bytes per
            // frame.
            for(index = 0; index < count; ++index) {
               this.partCounts[index] = read16(data, pos);
               pos += 2;
               this.frameStart[index] = read16(data, pos);
               pos += 2;
            }

            for(index = 0; index < count; ++index) {
               this.moduleFlagsA[index] = data[pos++];
               this.moduleFlagsB[index] = data[pos++];
               this.partIndexX[index] = (short)(data[pos++] & 255);
               this.partIndexY[index] = (short)(data[pos++] & 255);
            }
         }

         count = read16(data, pos);
         pos += 2;
         System.out.println("numAFrames" + count);
         if (count > 0) {
            this.animFrameIndex = new short[count];
            this.animFrameKind = new byte[count];
            this.animOffsetX = new byte[count];
            this.animOffsetY = new byte[count];
            this.animFlags = new byte[count];

            for(int index = 0; index < count; ++index) {
               this.animFrameIndex[index] = (short)(data[pos++] & 255);
               this.animFrameKind[index] = data[pos++];
               this.animOffsetX[index] = data[pos++];
               this.animOffsetY[index] = data[pos++];
               this.animFlags[index] = data[pos++];
            }
         }

         count = read16(data, pos);
         pos += 2;
         if (count > 0) {
            this.animPartCount = new short[count];
            this.animFirstPart = new short[count];

            for(int index = 0; index < count; ++index) {
               this.animPartCount[index] = read16(data, pos);
               pos += 2;
               this.animFirstPart[index] = read16(data, pos);
               pos += 2;
            }
         }

         // Palette header: the format, the number of palettes and the colours per palette, where 0
         // stands for 256. Every palette has the same colour count.
         int paletteFormat = read16(data, pos);
         pos += 2;
         this.paletteCount = data[pos++] & 255;
         int colorCount = data[pos++] & 255;
         this.currentPalette = 0;
         this.palettes = new int[this.paletteCount][];
         this.hasAlpha = false;
         if (colorCount == 0) {
            colorCount = 256;
         }

         for(int palette = 0; palette < this.paletteCount; ++palette) {
            this.palettes[palette] = new int[colorCount];
            // A format other than the two below reads no colour bytes and leaves that palette all
            // zero.
            switch(paletteFormat) {
            case 17476:
               // 16-bit ARGB4444 colours, expanded to ARGB8888
               for(int color = 0; color < colorCount; ++color) {
                  int argb4444;
                  if (((argb4444 = (data[pos++] & 255) + ((data[pos++] & 255) << 8)) & 0xf000) != 61440) {
                     this.hasAlpha = true;
                  }

                  // Each 4-bit channel fills both nibbles of its byte, so 0xF80C becomes
                  // 0xFF8800CC. A top nibble other than 0xF sets hasAlpha.
                  this.palettes[palette][color] = (argb4444 & 0xf000) << 16 | (argb4444 & 0xf000) << 12 | (argb4444 & 3840) << 12 | (argb4444 & 3840) << 8 | (argb4444 & 240) << 8 | (argb4444 & 240) << 4 | (argb4444 & 15) << 4 | argb4444 & 15;
               }
               break;
            case -30584:
               // 32-bit ARGB8888 colours
               for(int color = 0; color < colorCount; ++color) {
                  int argb;
                  if (((argb = (data[pos++] & 255) + ((data[pos++] & 255) << 8) + ((data[pos++] & 255) << 16) + ((data[pos++] & 255) << 24)) & -16777216) != -16777216) {
                     this.hasAlpha = true;
                  }

                  this.palettes[palette][color] = argb;
               }
               break;
            default:
               break;
            }
         }

         this.compressionType = read16(data, pos);
         pos += 2;
         if (this.compressionType == 25840) {
            // run-length format: low bits hold the colour index, high bits the run length
            this.indexMask = 1;
            this.indexShift = 0;

            // Counts the bits needed for colorCount - 1. With 16 colours, 15 shifts to zero in
            // four steps, giving indexShift 4 and, after the decrement, indexMask 15.
            for(int remaining = colorCount - 1; remaining != 0; ++this.indexShift) {
               remaining >>= 1;
               this.indexMask <<= 1;
            }

            --this.indexMask;
         }

         this.pixelData = new byte[moduleCount][];

         // Each module's data is a 16-bit byte length followed by that many bytes, copied into an
         // array of its own in module order.
         for(int module = 0; module < moduleCount; ++module) {
            short size = read16(data, pos);
            pos += 2;
            this.pixelData[module] = new byte[size];
            System.arraycopy(data, pos, this.pixelData[module], 0, size);
            pos += size;
         }

      } catch (Exception e) {
      }
   }

   /**
    * Expands a module's compressed bytes into palette colours in pixelBuffer, width pixels per
    * row, then applies any transform bits in place and returns the shared buffer. An unknown
    * compression type writes no pixels, so the buffer keeps the previous decode.
    */
   private int[] decodePixels(int module, int palette, int transform) {
      int[] pixels = pixelBuffer;
      int[] colors = this.palettes[palette];
      byte[] source = this.pixelData[module];
      int src = 0;
      int dst = 0;
      int total = this.widths[module] * this.heights[module];
      int value;
      switch(this.compressionType) {
      case 512:
         // 1 bit per pixel
         while(dst < total) {
            pixels[dst++] = colors[source[src] >> 7 & 1];
            pixels[dst++] = colors[source[src] >> 6 & 1];
            pixels[dst++] = colors[source[src] >> 5 & 1];
            pixels[dst++] = colors[source[src] >> 4 & 1];
            pixels[dst++] = colors[source[src] >> 3 & 1];
            pixels[dst++] = colors[source[src] >> 2 & 1];
            pixels[dst++] = colors[source[src] >> 1 & 1];
            pixels[dst++] = colors[source[src] & 1];
            ++src;
         }
         break;
      case 1024:
         // 2 bits per pixel
         while(dst < total) {
            pixels[dst++] = colors[source[src] >> 6 & 3];
            pixels[dst++] = colors[source[src] >> 4 & 3];
            pixels[dst++] = colors[source[src] >> 2 & 3];
            pixels[dst++] = colors[source[src] & 3];
            ++src;
         }
         break;
      case 5632:
         // 4 bits per pixel
         while(dst < total) {
            pixels[dst++] = colors[source[src] >> 4 & 15];
            pixels[dst++] = colors[source[src] & 15];
            ++src;
         }
         break;
      case 10225:
         // a byte above 127 repeats the next colour index (value - 128) times
         while(dst < total) {
            // Bytes 0x83 0x05 give three pixels of colour 5; a single byte 0x05 gives one pixel of
            // colour 5.
            if ((value = source[src++] & 255) > 127) {
               int color = colors[source[src++] & 255];
               int run = value - 128;

               while(run-- > 0) {
                  pixels[dst++] = color;
               }
            } else {
               pixels[dst++] = colors[value];
            }
         }
         break;
      case 22018:
         // one byte per pixel
         while(dst < total) {
            pixels[dst++] = colors[source[src++] & 255];
         }
         break;
      case 22258:
         // a byte above 127 is followed by (value - 128) literal indices, otherwise the next index repeats value times
         while(dst < total) {
            // Bytes 0x82 0x01 0x02 give colours 1 then 2; bytes 0x04 0x07 give four pixels of
            // colour 7.
            if ((value = source[src++] & 255) > 127) {
               int run = value - 128;

               while(run-- > 0) {
                  pixels[dst++] = colors[source[src++] & 255];
               }
            } else {
               int color = colors[source[src++] & 255];

               while(value-- > 0) {
                  pixels[dst++] = color;
               }
            }
         }
         break;
      case 25840:
         while(dst < total) {
            value = source[src++] & 255;
            int color = colors[value & this.indexMask];
            int run = value >> this.indexShift;

            // The post-decrement test writes run + 1 pixels: with 16 colours, byte 0x23 gives
            // three pixels of colour 3.
            while(run-- >= 0) {
               pixels[dst++] = color;
            }
         }
         break;
      default:
         break;
      }

      // The steps below run in sequence on the same buffer and give what the cached draw gives:
      // 2 is a reversal mirrored back, 6 a reversal then a rotation (270 degrees), and 5 and 7
      // keep only their flips.
      if (transform != 0) {
         if ((transform & 2) != 0) {
            // rotate by 180 degrees by reversing the pixel order
            int front = 0;
            int back = total - 1;
            // Swapping stops at half, so an odd total keeps its centre pixel in place.
            int half = total / 2;

            do {
               int swap = pixels[front];
               pixels[front] = pixels[back];
               pixels[back] = swap;
               ++front;
               --back;
            } while(front < half);
         }

         // Matches only 4 and 6: bit 4 set and bit 1 clear.
         if ((transform & 5) == 4) {
            // Transform 4 writes a rotated copy whose row length equals the module height, which
            // is why it is then drawn with width and height swapped.
            int[] rotated = new int[total];
            short height = this.heights[module];
            int read = 0;
            // Source row r goes to output column height - 1 - r, which is a quarter turn
            // clockwise: a 3x2 module with rows abc and def comes out as rows da, eb and fc.
            int column = height - 1;

            do {
               for(int index = column; index < total; index += height) {
                  rotated[index] = pixels[read++];
               }
            } while(--column >= 0);

            System.arraycopy(rotated, 0, pixels, 0, total);
         }

         // Matches 1, 5 and 2. Transforms 3 and 7 keep just the reversal, and 4 and 6 are not
         // mirrored.
         if ((transform & 3) == 1 || transform == 2) {
            // mirror each row horizontally
            short width = this.widths[module];
            short height = this.heights[module];

            for(int row = 0; row < height; ++row) {
               for(int column = 0; column < width / 2; ++column) {
                  int swap = pixels[row * width + column];
                  pixels[row * width + column] = pixels[row * width + width - column - 1];
                  pixels[row * width + width - column - 1] = swap;
               }
            }
         }
      }

      return pixels;
   }

   /**
    * Finds the animation frame as animFirstPart[anim] + frame. With flag 0x20, the frame's stored
    * offset moves the pivot, reversed under each flip bit. An offset of 5 with pivot 0 gives pivot
    * -5 and a draw 5 pixels right of x, or 5 pixels left when bit 1 is set.
    */
   public final void drawAnimFrame(Graphics graphics, int anim, int frame, int x, int y, int flags, int pivotX, int pivotY) {
      int animFrame = this.animFirstPart[anim] + frame;
      if ((flags & 32) != 0) {
         if ((flags & 1) != 0) {
            pivotX += this.animOffsetX[animFrame];
         } else {
            pivotX -= this.animOffsetX[animFrame];
         }

         if ((flags & 2) != 0) {
            pivotY += this.animOffsetY[animFrame];
         } else {
            pivotY -= this.animOffsetY[animFrame];
         }
      }

      // XOR then & 15 keeps the four transform bits, so a flip stored in the animation frame
      // cancels the same flip from the caller.
      this.drawFrame(graphics, this.animFrameIndex[animFrame], x - pivotX, y - pivotY, (flags ^ this.animFlags[animFrame]) & 15, pivotX, pivotY);
   }

   private void drawFrame(Graphics graphics, int frame, int x, int y, int flags, int pivotX, int pivotY) {
      short parts = this.partCounts[frame];

      for(int part = 0; part < parts; ++part) {
         this.drawFramePart(graphics, frame, part, x, y, flags, pivotX, pivotY);
      }

   }

   private void drawFramePart(Graphics graphics, int frame, int part, int x, int y, int flags, int pivotX, int pivotY) {
      int partIndex = this.frameStart[frame] + part;
      int partFlag = this.partFlags[partIndex] & 255;
      int partX;
      // Bit 1 mirrors the part across x and bit 2 across y, by negating the stored offset.
      if ((flags & 1) != 0) {
         partX = x - this.offsetX[partIndex];
      } else {
         partX = x + this.offsetX[partIndex];
      }

      int partY;
      if ((flags & 2) != 0) {
         partY = y - this.offsetY[partIndex];
      } else {
         partY = y + this.offsetY[partIndex];
      }

      // flag 0x10: the part refers to another frame instead of a module
      if ((partFlag & 16) != 0) {
         // & binds before ^, so only the part's low four flag bits are XORed in. The nested
         // frame's parts are placed from partX and partY, which already carry the flip.
         this.drawFrame(graphics, this.moduleIndex[partIndex], partX, partY, flags ^ partFlag & 15, pivotX, pivotY);
      } else {
         short module = this.moduleIndex[partIndex];
         // Under a flip, the module's far edge must sit at the mirrored offset: x 100, offset 10
         // and width 20 draw at 110 to 130 unflipped and at 70 to 90 with bit 1.
         if ((flags & 1) != 0) {
            partX -= this.widths[module];
         }

         if ((flags & 2) != 0) {
            partY -= this.heights[module];
         }

         this.drawModule(graphics, module, partX, partY, flags ^ partFlag & 15);
      }

   }

   /**
    * Draws one module at its top-left corner with the given transform, using either a cached Image
    * or a direct drawRGB of freshly decoded pixels.
    */
   private void drawModule(Graphics graphics, int module, int x, int y, int transform) {
      short width = this.widths[module];
      short height = this.heights[module];
      // Cached images hold the module untransformed; every draw applies its transform through the
      // draw call.
      if (this.cacheImages) {
         if (this.imageCache == null) {
            this.imageCache = new Image[this.paletteCount][];
         }

         if (this.imageCache[this.currentPalette] == null) {
            this.imageCache[this.currentPalette] = new Image[this.widths.length];
         }

         if (this.imageCache[this.currentPalette][module] == null) {
            this.imageCache[this.currentPalette][module] = Image.createRGBImage(this.decodePixels(module, this.currentPalette, 0), this.widths[module], this.heights[module], this.hasAlpha);
         }
      }

      // Images cached earlier are still used after cacheImages turns false; only a module without
      // an image reaches the drawRGB branch.
      if (this.imageCache != null && this.imageCache[this.currentPalette] != null && this.imageCache[this.currentPalette][module] != null) {
         Image image = this.imageCache[this.currentPalette][module];
         // MIDP treats anchor 0 as TOP | LEFT, so each call puts the transformed image's top-left
         // corner at x, y.
         if (transform == 0) {
            graphics.drawRegion(image, 0, 0, width, height, Sprite.TRANS_NONE, x, y, 0);
         } else if (transform == 4) {
            graphics.drawRegion(image, 0, 0, width, height, Sprite.TRANS_ROT90, x, y, 0);
         } else if (transform == 6) {
            graphics.drawRegion(image, 0, 0, width, height, Sprite.TRANS_ROT270, x, y, 0);
         } else if ((transform & 1) != 0) {
            if ((transform & 2) != 0) {
               graphics.drawRegion(image, 0, 0, width, height, Sprite.TRANS_ROT180, x, y, 0);
            } else {
               graphics.drawRegion(image, 0, 0, width, height, Sprite.TRANS_MIRROR, x, y, 0);
            }
         } else if ((transform & 2) != 0) {
            graphics.drawRegion(image, 0, 0, width, height, Sprite.TRANS_MIRROR_ROT180, x, y, 0);
         }
      } else {
         // A rotated module is decoded with its sides swapped.
         if ((transform & 4) != 0) {
            width = this.heights[module];
            height = this.widths[module];
         }

         // Only a module ending above the clip's top edge is skipped here; every other position is
         // left to drawRGB's own clipping.
         if (y + height < graphics.getClipY()) {
            return;
         }

         graphics.drawRGB(this.decodePixels(module, this.currentPalette, transform), 0, width, x, y, width, height, this.hasAlpha);
      }

   }
}
