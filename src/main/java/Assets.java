import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Sounds, one Player per channel. A channel counts as playing from play() until its Player reports
 * the end, a stop or a close; the Player's state is not read, since the host's always answers 0.
 */
final class Assets implements PlayerListener {
   /**
    * Only channel 0 exists; any other channel index throws ArrayIndexOutOfBoundsException.
    */
   static Player[] players = new Player[1];
   private static final Assets listener = new Assets();

   static synchronized boolean isPlaying(int channel) {
      return players[channel] != null;
   }

   /**
    * Plays the WAV resource named by the sound's number, such as /0.wav; a sound that cannot be
    * played leaves the channel silent.
    */
   static synchronized void play(int sound, int channel, int loops) {
      try {
         Player player = Manager.createPlayer(Assets.class.getResourceAsStream("/" + sound + ".wav"), "audio/x-wav");
         // Stored before the listener is added and start is called, so an end, stop or close
         // reported at once still finds this Player. A Player already on the channel is replaced
         // without being stopped.
         players[channel] = player;
         player.addPlayerListener(listener);
         player.setLoopCount(loops);
         player.start();
      } catch (Exception e) {
         // Any failure leaves the channel empty, so isPlaying answers false.
         players[channel] = null;
      }
   }

   static synchronized void stop(int channel) {
      Player player = players[channel];
      // Cleared before stopping, so the STOPPED and CLOSED events that follow match no channel.
      players[channel] = null;
      if (player != null) {
         try {
            player.stop();
         } catch (MediaException e) {
         }

         player.close();
      }
   }

   public final void playerUpdate(Player player, String event, Object data) {
      if (PlayerListener.END_OF_MEDIA.equals(event) || PlayerListener.STOPPED.equals(event) || PlayerListener.CLOSED.equals(event)) {
         synchronized(Assets.class) {
            // Matched by identity, so an event from a replaced Player leaves the newer one on its
            // channel.
            for(int channel = 0; channel < players.length; ++channel) {
               if (players[channel] == player) {
                  players[channel] = null;
               }
            }
         }
      }
   }
}
