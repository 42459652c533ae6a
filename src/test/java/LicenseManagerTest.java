/*
 * Drives the licence loop end to end in the emulator. It picks a language on the first screen,
 * then checks the refusal forms and their commands in that language, first with nothing listening
 * and then with a local server that answers 403, and finally exits. Screen and port checks poll
 * because the worker thread changes screens asynchronously.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Phone;
import javax.microedition.lcdui.StringItem;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class LicenseManagerTest {
   /**
    * The language list, as returned by Phone.start.
    */
   private static Displayable first;

   @BeforeClass
   public static void start() throws InterruptedException {
      first = Phone.start();
   }

   // Waits for the screen to change to one showing these lines, and returns it.
   private static Displayable screen(String... lines) throws InterruptedException {
      for(int wait = 0; wait < 200; ++wait) {
         Displayable current = Display.getDisplay(GloftMOTO.instance).getCurrent();
         // Matches only a Form whose items, all StringItems, carry exactly these texts in order.
         if (current instanceof Form && ((Form)current).size() == lines.length) {
            String[] shown = new String[lines.length];
            for(int index = 0; index < lines.length; ++index) {
               shown[index] = ((StringItem)((Form)current).get(index)).getText();
            }

            if (Arrays.equals(shown, lines)) {
               return current;
            }
         }

         Thread.sleep(50L);
      }

      throw new AssertionError("screen not shown: " + String.join(" / ", lines));
   }

   private static void awaitPort(int port) throws InterruptedException {
      // Polls by opening a socket, up to 200 tries 50 ms apart, about ten seconds.
      for(int wait = 0; wait < 200; ++wait) {
         try {
            new Socket("localhost", port).close();
            return;
         } catch (IOException e) {
            Thread.sleep(50L);
         }
      }

      throw new AssertionError("licence server stand-in did not start");
   }

   @Test
   public void licenceIsRefusedInTheChosenLanguageAndExitEndsTheMidlet() throws Exception {
      String[] english = LicenseStrings.localizedStrings[0];
      String[] spanish = LicenseStrings.localizedStrings[3];
      List languages = (List)first;
      assertEquals(english[0], languages.getTitle());
      assertEquals(6, languages.size());
      assertEquals(english[4], languages.getString(3));
      // Index 3 picks row 3 of localizedStrings for all later screens, while the OK label still
      // comes from row 0.
      languages.setSelectedIndex(3, true);
      Phone.press(languages, english[7]);

      // nothing listens on the License-URL port yet
      Displayable failed = screen(spanish[11], spanish[12]);
      // RETRY is added before EXIT, so its label comes first.
      assertArrayEquals(new String[]{spanish[9], spanish[8]}, Phone.labels(failed));
      // Starts the server source file with the running JDK's java launcher; with no argument, it
      // listens on port 18080.
      Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/LicenseServer.java").start();
      try {
         awaitPort(18080);
         Phone.press(failed, spanish[9]);
         Displayable invalid = screen(spanish[13]);
         // A 403 gives the form with only text 13 and the EXIT command.
         assertArrayEquals(new String[]{spanish[8]}, Phone.labels(invalid));
         Phone.press(invalid, spanish[8]);
         LicenseManager.worker.join(10000L);
         assertFalse(LicenseManager.worker.isAlive());
         // destroyApp ends the worker and removes the MIDlet's context, and gameScreen stays null
         // because the game never started.
         assertNull(MIDletBridge.getMIDletContext(GloftMOTO.instance));
         assertNull(GloftMOTO.gameScreen);
      } finally {
         // Destroyed in finally, so the server process ends even when an assertion fails.
         server.destroy();
      }
   }

   @Test
   public void startLoopStartsTheWorkerOnce() {
      Thread worker = LicenseManager.worker;
      // Repeated startApp calls must reuse the existing worker rather than start another.
      GloftMOTO.instance.startApp();
      GloftMOTO.instance.startApp();
      assertSame(worker, LicenseManager.worker);
   }
}
