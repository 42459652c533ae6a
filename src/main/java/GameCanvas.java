/*
 * Builds the game screen from the scene.bin resource and repaints animation 0 of that scene every
 * 50 ms, advancing one frame each time, while pointer events go to TouchManager. The static scene
 * and sounds fields are shared with clearCurrentScene and the sound thread, and scene can become
 * null at any time, so readers copy it to a local first. Losing and regaining visibility resets
 * and resumes the sound queue.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen: draws the current scene's sprite, hands touches to TouchManager and runs the
 * sound queue.
 */
final class GameCanvas extends Canvas implements Runnable {
   static SpriteRenderer scene;
   static KeyEventQueue sounds;
   private int frame;

   GameCanvas() {
      scene = new SpriteRenderer();
      try {
         // The resource is copied byte by byte into a buffer, then parsed from offset 0; on an
         // IOException, scene keeps an unloaded renderer rather than null.
         InputStream input = GameCanvas.class.getResourceAsStream("/scene.bin");
         ByteArrayOutputStream data = new ByteArrayOutputStream();
         int value;
         while((value = input.read()) >= 0) {
            data.write(value);
         }

         input.close();
         scene.load(data.toByteArray(), 0);
      } catch (IOException e) {
      }

      sounds = new KeyEventQueue();
      new Thread(sounds).start();
   }

   public final void run() {
      while(true) {
         // Local copy, because clearCurrentScene can null the field between the check and the use.
         SpriteRenderer sprite = scene;
         if (sprite != null) {
            // Cycles through the frames of animation 0: with a count of 3, the frame goes 1, 2, 0,
            // 1.
            this.frame = (this.frame + 1) % sprite.animPartCount[0];
         }

         this.repaint();
         // Waits for paint to finish, so each frame is drawn before the 50 ms sleep.
         this.serviceRepaints();
         try {
            Thread.sleep(50L);
         } catch (InterruptedException e) {
         }
      }
   }

   protected final void paint(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      SpriteRenderer sprite = scene;
      if (sprite != null) {
         sprite.drawAnimFrame(graphics, 0, this.frame, this.getWidth() / 2, this.getHeight() / 2, 0, 0, 0);
      }
   }

   protected final void pointerPressed(int x, int y) {
      TouchManager.pressAt(x, y);
   }

   protected final void pointerDragged(int x, int y) {
      TouchManager.dragTo(x, y);
   }

   protected final void pointerReleased(int x, int y) {
      TouchManager.releaseAt(x, y);
   }

   protected final void hideNotify() {
      sounds.reset();
   }

   protected final void showNotify() {
      sounds.resume();
   }

   /**
    * Drops the scene's sprite and touch regions and stops the sound on channel 0.
    */
   static void clearCurrentScene() {
      scene = null;
      TouchManager.regions.removeAllElements();
      Assets.stop(0);
   }
}
