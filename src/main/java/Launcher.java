/**
 * Holds one static LicenseManager built from the MIDlet. startLoop runs it on a thread stored in
 * LicenseManager.worker and starts one only when none is stored. isPaused delegates to
 * LicenseManager.
 */
public final class Launcher implements drawPanel {
   private static LicenseManager loop;

   Launcher(GloftMOTO midlet) {
      loop = new LicenseManager(midlet);
   }

   public static boolean isPaused() {
      return LicenseManager.isPaused();
   }

   public static void startLoop() {
      if (LicenseManager.worker == null) {
         LicenseManager.worker = new Thread(loop);
         LicenseManager.worker.start();
      }

   }
}
