/*
 * Runs on a worker thread: asks for a language, then opens License-URL and reads the HTTP status,
 * offering retry after a network failure and only exit after any other non-200 reply. A 200 sets
 * paused and calls startApp, which hands over to the game. await and commandAction share the
 * chosen field under this object's monitor, and the worker blocks until the UI thread delivers a
 * command.
 */
import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

/**
 * The licence loop: the language screen, then the check of License-URL, repeated on RETRY, until
 * the licence is valid and the game takes over or EXIT ends the MIDlet.
 */
final class LicenseManager implements Runnable, CommandListener {
   static Thread worker;
   /**
    * Set once the licence is accepted, just before startApp; isPaused reports it.
    */
   private static boolean paused;
   private GloftMOTO midlet;
   private Command chosen;

   LicenseManager(GloftMOTO midlet) {
      this.midlet = midlet;
   }

   static boolean isPaused() {
      return paused;
   }

   public final void run() {
      // Row 0 holds the list title at 0, six language names at 1 to 6 and the OK label at 7.
      String[] text = LicenseStrings.localizedStrings[0];
      List languages = new List(text[0], List.IMPLICIT);

      for(int index = 1; index <= 6; ++index) {
         languages.append(text[index], null);
      }

      languages.addCommand(new Command(text[7], Command.OK, 1));
      this.await(languages);
      // The selected position picks the row for every later text, so the list order must match the
      // rows of localizedStrings.
      text = LicenseStrings.localizedStrings[languages.getSelectedIndex()];
      Command exit = new Command(text[8], Command.EXIT, 1);
      Command retry = new Command(text[9], Command.SCREEN, 1);

      while(true) {
         Display.getDisplay(this.midlet).setCurrent(new Form(null, new Item[]{new StringItem(null, text[10])}));
         int status;
         try {
            HttpConnection connection = (HttpConnection)Connector.open(this.midlet.getAppProperty("License-URL"));
            try {
               status = connection.getResponseCode();
            } finally {
               connection.close();
            }
         } catch (IOException e) {
            // Any I/O failure, including a failed open, counts as -1, which offers RETRY; a reply
            // such as 403 takes the exit-only branch.
            status = -1;
         }

         if (status == 200) {
            paused = true;
            this.midlet.startApp();
            return;
         }

         Form form;
         if (status < 0) {
            form = new Form(null, new Item[]{new StringItem(null, text[11]), new StringItem(null, text[12])});
            form.addCommand(retry);
         } else {
            form = new Form(null, new Item[]{new StringItem(null, text[13])});
         }

         form.addCommand(exit);
         // RETRY is a different command, so the loop shows the status text and opens the
         // connection again.
         if (this.await(form) == exit) {
            this.midlet.destroyApp(true);
            return;
         }
      }
   }

   // Shows the screen and waits on the worker thread for one of its commands.
   private Command await(Displayable screen) {
      synchronized(this) {
         // Cleared before the screen is shown, so a command left from an earlier screen cannot end
         // this wait.
         this.chosen = null;
      }

      screen.setCommandListener(this);
      Display.getDisplay(this.midlet).setCurrent(screen);
      synchronized(this) {
         // Looping on the field keeps waiting through spurious wakeups and interrupts.
         while(this.chosen == null) {
            try {
               this.wait();
            } catch (InterruptedException e) {
            }
         }

         return this.chosen;
      }
   }

   public final synchronized void commandAction(Command command, Displayable screen) {
      this.chosen = command;
      this.notify();
   }
}
