package javax.microedition.lcdui;

import java.lang.reflect.Field;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Test helper: starts GloftMOTO in the windowless emulator and works its screens as the soft keys
 * would, through the package's own access to a screen's commands and listener.
 */
public final class Phone {
   /** Starts the MIDlet and waits for its first screen. */
   public static Displayable start() throws InterruptedException {
      // The system class loader lets the MIDlet share static fields with the tests; GloftMOTO.jad
      // supplies properties such as License-URL.
      Headless.main(new String[]{"--usesystemclassloader", "--propertiesjad", "GloftMOTO.jad", "GloftMOTO"});
      Displayable current = null;
      // Up to 200 times 50 ms; null if no screen shows by then.
      for(int wait = 0; wait < 200 && current == null; ++wait) {
         Thread.sleep(50L);
         current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
      }

      return current;
   }

   public static String[] labels(Displayable screen) {
      String[] labels = new String[screen.getCommands().size()];
      for(int index = 0; index < labels.length; ++index) {
         labels[index] = ((Command)screen.getCommands().elementAt(index)).getLabel();
      }

      return labels;
   }

   public static void press(Displayable screen, String label) {
      for(int index = 0; index < screen.getCommands().size(); ++index) {
         Command command = (Command)screen.getCommands().elementAt(index);
         if (command.getLabel().equals(label)) {
            // Calls the listener on the test's thread, not the UI thread.
            screen.getCommandListener().commandAction(command, screen);
            return;
         }
      }

      throw new AssertionError("no command " + label);
   }

   /** The colour of a point of the emulated screen, as last painted. */
   public static int pixel(int x, int y) throws Exception {
      // Reads the emulator's private context field by reflection, so a renamed field breaks this.
      Field context = DeviceFactory.getDevice().getDeviceDisplay().getClass().getDeclaredField("context");
      context.setAccessible(true);
      int[] rgb = new int[1];
      ((EmulatorContext)context.get(DeviceFactory.getDevice().getDeviceDisplay())).getDisplayComponent().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
      return rgb[0];
   }
}
