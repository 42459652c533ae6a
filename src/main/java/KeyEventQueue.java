/**
 * Three-slot ring buffer of packed requests for Assets.play, drained by run. push appends at tail
 * and drops the value when all three slots are full. run pops the oldest entry only while paused
 * is 0 and cooldown has counted down. reset stops the draining, and resume restarts it after ten
 * loop passes.
 */
final class KeyEventQueue implements Runnable {
   public int[] queue;
   public int head;
   public int tail;
   public int count;
   public int lastSound;
   public int paused;
   public static int cooldown;

   KeyEventQueue() {
      this.queue = new int[3];
      this.tail = 0;
      this.head = 0;
      this.paused = 0;
      cooldown = 0;
   }

   public final void run() {
      while(true) {
         if (this.paused == 0) {
            if (cooldown > 0) {
               --cooldown;
            } else {
               // high byte selects the entry, low byte is passed along when it starts
               int entry;
               // A popped entry is skipped when it is -1, or when it names the last sound started
               // and Assets.isPlaying(0) is still true; entry 0x0305 calls play(3, 0, 5).
               if (this.count > 0 && (entry = this.pop()) >= 0 && (this.lastSound != (entry & 0xff00) >> 8 || !Assets.isPlaying(0))) {
                  Assets.stop(0);
                  Assets.play((entry & 0xff00) >> 8, 0, entry & 255);
                  this.lastSound = (entry & 0xff00) >> 8;
               }
            }
         }

         Thread.yield();
      }
   }

   public final void push(int value) {
      if (this.count < 3) {
         this.queue[this.tail] = value;
         ++this.count;
         ++this.tail;
         if (this.tail > 2) {
            this.tail = 0;
         }
      }

   }

   private int pop() {
      int value = -1;
      if (this.count > 0) {
         value = this.queue[this.head++];
         if (this.head > 2) {
            this.head = 0;
         }

         --this.count;
      }

      return value;
   }

   public final void reset() {
      // Slots are set to -1 but count, head and tail stay, so entries still counted come back as
      // -1 after resume and are skipped by run.
      this.paused = 1;

      for(int index = 0; index < 3; ++index) {
         this.queue[index] = -1;
      }

   }

   public final void resume() {
      this.paused = 0;
      cooldown = 10;
   }
}
