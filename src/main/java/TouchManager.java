/*
 * Keeps a static list of HitRect touch regions and the state of one pointer over them. pressAt,
 * dragTo and releaseAt take pointer coordinates and record the id of the region under the point,
 * with -1 for none; where regions overlap, the last match in list order wins. The release checks
 * let callers consume those ids, and each one clears its id on a match so it reports once.
 */
import java.util.Vector;

public final class TouchManager {
   static Vector regions = new Vector();
   static int pressedId = -1;
   static int releasedId = -1;
   static int currentId = -1;
   static int heldId = -1;
   static boolean released = true;
   /**
    * Slot 0 holds the pressed region, slots 1 and 2 follow the drag, and -2 means unset. Pressing
    * region 3 gives {3, -2, -2}, dragging onto region 4 gives {3, 4, 4}, and then dragging off all
    * regions gives {3, 4, -1}.
    */
   static int[] slotStates = new int[]{-2, -2, -2};

   /**
    * Matches by equal position, size and id rather than by object identity, scanning from the end.
    */
   private static boolean containsRegion(Vector list, HitRect region) {
      int index = list.size();

      HitRect other;
      do {
         if (index-- <= 0) {
            return false;
         }
      } while((other = (HitRect)list.elementAt(index)).x != region.x || other.y != region.y || other.width != region.width || other.height != region.height || other.id != region.id);

      return true;
   }

   public static void addRegion(int x, int y, int width, int height, int id) {
      HitRect region = new HitRect(x, y, width, height, id);
      // A region equal in every field to a stored one changes nothing.
      if (!containsRegion(regions, region)) {
         // drop regions that overlap the new one or share its id
         for(int index = 0; index < regions.size(); ++index) {
            HitRect other = (HitRect)regions.elementAt(index);
            // Touching edges count as overlap: adding (0, 0, 10, 10) removes a stored region at
            // (10, 0, 10, 10), since their edges meet at x 10.
            if (other.intersects(region) || other.id == id) {
               regions.removeElementAt(index);
               // Steps back so that the element shifted into this index is checked too.
               --index;
            }
         }

         regions.addElement(region);
      }

   }

   /**
    * While the pointer is down, reports whether the pressed region has this id.
    */
   public static boolean releaseFirst(int id) {
      boolean matched = false;
      if (released) {
         return false;
      } else {
         if (id == pressedId) {
            matched = true;
         }

         if (matched) {
            pressedId = -1;
         }

         return matched;
      }
   }

   /**
    * This id is reported only after release, the opposite of the other two checks.
    */
   public static boolean releaseSecond(int id) {
      boolean matched = false;
      if (!released) {
         return false;
      } else {
         if (releasedId == id) {
            matched = true;
         }

         if (matched) {
            releasedId = -1;
         }

         return matched;
      }
   }

   /**
    * Like releaseFirst, but tests the region now under the pointer, which dragTo keeps updated.
    */
   public static boolean releaseThird(int id) {
      boolean matched = false;
      if (released) {
         return false;
      } else {
         if (currentId == id) {
            matched = true;
         }

         if (matched) {
            currentId = -1;
         }

         return matched;
      }
   }

   public static void pressAt(int x, int y) {
      for(int index = 0; index < 3; ++index) {
         slotStates[index] = -2;
      }

      released = false;
      pressedId = -1;
      releasedId = -1;
      currentId = -1;
      heldId = -1;
      int size = regions.size();

      for(int index = 0; index < size; ++index) {
         HitRect region;
         if ((region = (HitRect)regions.elementAt(index)).contains(x, y)) {
            pressedId = region.id;
            releasedId = region.id;
            currentId = region.id;
            heldId = region.id;
            slotStates[0] = region.id;
         }
      }

   }

   /**
    * currentId is recomputed from scratch, so dragging off all regions sets it to -1.
    */
   public static void dragTo(int x, int y) {
      released = false;
      currentId = -1;
      int size = regions.size();

      for(int index = 0; index < size; ++index) {
         HitRect region;
         if ((region = (HitRect)regions.elementAt(index)).contains(x, y)) {
            currentId = region.id;
         }
      }

      if (currentId != -1) {
         if (slotStates[0] != -2 && slotStates[0] != -1) {
            slotStates[1] = currentId;
         } else {
            slotStates[0] = currentId;
         }
      }

      if (slotStates[1] != -2 && slotStates[1] != -1) {
         slotStates[2] = currentId;
      }

   }

   public static void releaseAt(int x, int y) {
      // Release keeps only the region under the release point in releasedId and clears every other
      // id.
      released = true;
      int size = regions.size();
      releasedId = -1;

      int index;
      for(index = 0; index < 3; ++index) {
         slotStates[index] = -2;
      }

      for(index = 0; index < size; ++index) {
         HitRect region;
         if ((region = (HitRect)regions.elementAt(index)).contains(x, y)) {
            releasedId = region.id;
         }
      }

      pressedId = -1;
      currentId = -1;
      heldId = -1;
   }
}
