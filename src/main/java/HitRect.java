/**
 * Axis-aligned rectangle tagged with an id, used for hit tests. Its edges are inclusive: contains
 * accepts x through x + width, so a width of 10 spans 11 pixel columns, and intersects counts
 * rectangles that only touch as overlapping.
 */
final class HitRect {
   public int id;
   public int x;
   public int y;
   public int width;
   public int height;

   public HitRect(int x, int y, int width, int height, int id) {
      this.id = id;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public final boolean contains(int px, int py) {
      return px >= this.x && px <= this.x + this.width && py >= this.y && py <= this.y + this.height;
   }

   public final boolean intersects(HitRect other) {
      if (this.x + this.width < other.x) {
         return false;
      } else if (other.x + other.width < this.x) {
         return false;
      } else if (this.y + this.height < other.y) {
         return false;
      } else {
         return other.y + other.height >= this.y;
      }
   }
}
