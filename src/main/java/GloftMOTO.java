/*
 * MIDlet lifecycle that runs the launcher first and then the game canvas. While the launcher
 * exists and Launcher.isPaused() is false, startApp only starts the launcher's loop. Once it
 * reports paused, the launcher is dropped for good and the shared GameCanvas is made current; the
 * canvas and its thread are created on the first such call only. destroyApp calls
 * GameCanvas.clearCurrentScene when a game screen exists, then exits.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GloftMOTO extends MIDlet {
   static GloftMOTO instance;
   private Launcher launcher;
   static GameCanvas gameScreen = null;
   static Display display = null;

   public GloftMOTO() {
      this.launcher = new Launcher(this);
      instance = this;
   }

   public final void startApp() {
      if (this.launcher == null || Launcher.isPaused()) {
         this.launcher = null;
         if (display == null) {
            display = Display.getDisplay(this);
         }

         if (gameScreen == null) {
            gameScreen = new GameCanvas();
            display.setCurrent(gameScreen);
            new Thread(gameScreen).start();
         } else {
            display.setCurrent(gameScreen);
         }
      } else {
         Launcher.startLoop();
      }

   }

   public final void pauseApp() {
      if (this.launcher == null || Launcher.isPaused()) {
         this.launcher = null;
      }

   }

   public final void destroyApp(boolean unconditional) {
      if (this.launcher == null || Launcher.isPaused()) {
         if (gameScreen != null) {
            GameCanvas.clearCurrentScene();
         }

         this.notifyDestroyed();
      } else {
         Display.getDisplay(this).setCurrent(null);
         this.notifyDestroyed();
      }
   }
}
