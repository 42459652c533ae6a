/*
 * Tests the game canvas with the emulator started once: scene loading and clearing, pointer events
 * turned into TouchManager slot states and one-shot releases, region replacement in addRegion, and
 * the sound queue feeding Assets. TouchManager's regions and slots and the canvas's sound queue
 * are static and shared by all tests, so tests that add regions empty them first.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Phone;
import javax.microedition.media.Player;
import org.junit.BeforeClass;
import org.junit.Test;

/** The game screen as the game shows it once the licence is valid; one canvas serves every test. */
public class GameCanvasTest {
   private static GameCanvas canvas;

   @BeforeClass
   public static void start() throws InterruptedException {
      Phone.start();
      // The constructor loads the scene and starts the sound thread; the canvas's own repaint loop
      // is started separately below.
      canvas = new GameCanvas();
      Display.getDisplay(GloftMOTO.instance).setCurrent(canvas);
      new Thread(canvas).start();
   }

   private static void await(Callable<Boolean> condition) throws Exception {
      // Polls up to 200 times at 25 ms intervals, about five seconds, then asserts once more, so a
      // timeout fails the test.
      for(int wait = 0; wait < 200 && !condition.call(); ++wait) {
         Thread.sleep(25L);
      }

      assertTrue(condition.call());
   }

   @Test
   public void canvasPaintsItsSceneUntilCleared() throws Exception {
      assertNotNull(GameCanvas.scene);
      // The bundled scene has a single frame in animation 0, so the frame counter stays 0.
      assertEquals(1, GameCanvas.scene.animPartCount[0]);
      // the list shown before is white; the canvas clears to black and its scene is transparent
      await(() -> (Phone.pixel(canvas.getWidth() / 2, canvas.getHeight() / 2) & 0xffffff) == 0);
      TouchManager.addRegion(0, 0, 10, 10, 1);
      GameCanvas.clearCurrentScene();
      assertNull(GameCanvas.scene);
      assertTrue(TouchManager.regions.isEmpty());
   }

   @Test
   public void pointerEventsDriveTheTouchSlots() {
      // Regions left by earlier tests would otherwise catch these presses.
      TouchManager.regions.removeAllElements();
      TouchManager.addRegion(0, 0, 10, 10, 1);
      TouchManager.addRegion(20, 0, 10, 10, 2);
      canvas.pointerPressed(5, 5);
      assertArrayEquals(new int[]{1, -2, -2}, TouchManager.slotStates);
      // The press alone leaves nothing for releaseSecond to report for region 1.
      assertFalse(TouchManager.releaseSecond(1));
      canvas.pointerDragged(25, 5);
      canvas.pointerDragged(15, 5);
      // state 1 holds the second region entered, state 2 the current one: none
      assertArrayEquals(new int[]{1, 2, -1}, TouchManager.slotStates);
      assertFalse(TouchManager.releaseThird(2));
      canvas.pointerDragged(25, 5);
      // Entering region 2 again makes releaseThird true once; the next call is false, so each
      // release is consumed when read.
      assertTrue(TouchManager.releaseThird(2));
      assertFalse(TouchManager.releaseThird(2));
      assertTrue(TouchManager.releaseFirst(1));
      assertFalse(TouchManager.releaseFirst(1));
      canvas.pointerReleased(30, 10);
      // Lifting the pointer returns all three slots to -2, and releaseSecond then reports region 2
      // once.
      assertArrayEquals(new int[]{-2, -2, -2}, TouchManager.slotStates);
      assertTrue(TouchManager.releaseSecond(2));
      assertFalse(TouchManager.releaseSecond(2));

      // a press outside every region records the first region dragged into in state 0
      canvas.pointerPressed(15, 5);
      canvas.pointerDragged(10, 10);
      assertArrayEquals(new int[]{1, -2, -2}, TouchManager.slotStates);
      canvas.pointerReleased(50, 50);
      assertFalse(TouchManager.releaseSecond(1));
   }

   @Test
   public void addRegionReplacesOverlappingAndSameIdRegions() {
      TouchManager.regions.removeAllElements();
      TouchManager.addRegion(0, 0, 10, 10, 1);
      HitRect first = (HitRect)TouchManager.regions.elementAt(0);
      // Adding an identical region with the same id keeps the existing object.
      TouchManager.addRegion(0, 0, 10, 10, 1);
      assertSame(first, TouchManager.regions.elementAt(0));
      // touching the corner overlaps, since edges are inclusive
      TouchManager.addRegion(10, 10, 5, 5, 2);
      assertEquals(1, TouchManager.regions.size());
      assertEquals(2, ((HitRect)TouchManager.regions.elementAt(0)).id);
      // A region with id 2 replaces the earlier one of that id, leaving the region at x 50 at
      // index 0.
      TouchManager.addRegion(50, 50, 5, 5, 2);
      TouchManager.addRegion(100, 100, 5, 5, 3);
      assertEquals(2, TouchManager.regions.size());
      assertEquals(50, ((HitRect)TouchManager.regions.elementAt(0)).x);

      HitRect rect = new HitRect(0, 0, 10, 10, 1);
      // Both edges are inclusive: a region 10 wide at 0 covers x 0 through 10, and 11 lies
      // outside.
      assertTrue(rect.contains(0, 0) && rect.contains(10, 10));
      assertFalse(rect.contains(11, 10) || rect.contains(10, -1));
      assertFalse(rect.intersects(new HitRect(11, 0, 5, 5, 2)));
   }

   @Test
   public void soundQueuePlaysEntriesThroughAssets() throws Exception {
      KeyEventQueue queue = GameCanvas.sounds;
      // The sound number goes above bit 8; here sound 0 with a low byte of 0.
      queue.push(0 << 8 | 0);
      await(() -> Assets.isPlaying(0));
      Player playing = Assets.players[0];
      // a repeat of the sound still playing is read but not restarted
      queue.push(0 << 8 | 0);
      await(() -> queue.count == 0);
      assertSame(playing, Assets.players[0]);
      // When the sound ends, its Player's end event clears channel 0.
      await(() -> !Assets.isPlaying(0));

      queue.reset();
      for(int sound = 1; sound <= 4; ++sound) {
         // Four pushes into a queue that holds three: the count stops at 3, and sound 4 is not
         // stored.
         queue.push(sound << 8);
      }

      assertEquals(3, queue.count);
      for(int index = 0; index < 3; ++index) {
         assertTrue(queue.queue[index] != 4 << 8);
      }

      // reset clears the slots but not the count; after resume nothing is read during the cooldown
      queue.reset();
      queue.resume();
      for(int count = queue.count; KeyEventQueue.cooldown > 0; count = queue.count) {
         assertEquals(3, count);
         Thread.yield();
      }

      // Once the cooldown ends, the queue drains the three counted entries without starting a
      // sound on channel 0, and lastSound reads 0.
      await(() -> queue.count == 0);
      assertFalse(Assets.isPlaying(0));
      assertEquals(0, queue.lastSound);
   }
}
