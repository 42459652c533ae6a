import java.util.Vector;

public final class TouchManager {
   static Vector regions = new Vector();
   static int slot0Id = -1;
   static int slot1Id = -1;
   static int slot2Id = -1;
   static int slot3Id = -1;
   static boolean disabled = true;
   static int[] slotStates = new int[]{-2, -2, -2};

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
      // An identical region is ignored; otherwise it replaces every overlapping region and any
      // region with the same id.
      if (!containsRegion(regions, region)) {
         // drop regions that overlap the new one or share its id
         for(int index = 0; index < regions.size(); ++index) {
            HitRect other = (HitRect)regions.elementAt(index);
            if (other.intersects(region) || other.id == id) {
               regions.removeElementAt(index);
               --index;
            }
         }

         regions.addElement(region);
      }

   }

   /**
    * Returns true once per press on the region under the initial touch, then clears it.
    */
   public static boolean releaseFirst(int id) {
      boolean matched = false;
      if (disabled) {
         return false;
      } else {
         if (id == slot0Id) {
            matched = true;
         }

         if (matched) {
            slot0Id = -1;
         }

         return matched;
      }
   }

   /**
    * This slot is reported only after release, the opposite of the other two checks.
    */
   public static boolean releaseSecond(int id) {
      boolean matched = false;
      if (!disabled) {
         return false;
      } else {
         if (slot1Id == id) {
            matched = true;
         }

         if (matched) {
            slot1Id = -1;
         }

         return matched;
      }
   }

   public static boolean releaseThird(int id) {
      boolean matched = false;
      if (disabled) {
         return false;
      } else {
         if (slot2Id == id) {
            matched = true;
         }

         if (matched) {
            slot2Id = -1;
         }

         return matched;
      }
   }

   public static void pressAt(int x, int y) {
      for(int index = 0; index < 3; ++index) {
         slotStates[index] = -2;
      }

      disabled = false;
      slot0Id = -1;
      slot1Id = -1;
      slot2Id = -1;
      slot3Id = -1;
      int size = regions.size();

      for(int index = 0; index < size; ++index) {
         HitRect region;
         // When regions overlap, the last matching one in the list wins.
         if ((region = (HitRect)regions.elementAt(index)).contains(x, y)) {
            slot0Id = region.id;
            slot1Id = region.id;
            slot2Id = region.id;
            slot3Id = region.id;
            slotStates[0] = region.id;
         }
      }

   }

   public static void dragTo(int x, int y) {
      disabled = false;
      slot2Id = -1;
      int size = regions.size();

      for(int index = 0; index < size; ++index) {
         HitRect region;
         if ((region = (HitRect)regions.elementAt(index)).contains(x, y)) {
            slot2Id = region.id;
         }
      }

      // The first region entered is recorded in state 0; once it is set, later regions go to state
      // 1.
      if (slot2Id != -1) {
         if (slotStates[0] != -2 && slotStates[0] != -1) {
            slotStates[1] = slot2Id;
         } else {
            slotStates[0] = slot2Id;
         }
      }

      // Once state 1 is set, state 2 follows the current region, including -1 when outside all
      // regions.
      if (slotStates[1] != -2 && slotStates[1] != -1) {
         slotStates[2] = slot2Id;
      }

   }

   public static void releaseAt(int x, int y) {
      // Release keeps only the region under the release point in slot 1 and clears every other
      // slot.
      disabled = true;
      int size = regions.size();
      slot1Id = -1;

      int index;
      for(index = 0; index < 3; ++index) {
         slotStates[index] = -2;
      }

      for(index = 0; index < size; ++index) {
         HitRect region;
         if ((region = (HitRect)regions.elementAt(index)).contains(x, y)) {
            slot1Id = region.id;
         }
      }

      slot0Id = -1;
      slot2Id = -1;
      slot3Id = -1;
   }
}
