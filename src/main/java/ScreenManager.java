/*
 * Makes one MIDI player per slot on its first play and reuses it afterwards. The loop count and
 * the resource are fixed when the player is made, while the volume is set again on every play.
 * Playing with sound off, and the MIDlet's destroy, close every player through clear.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The music: a player a slot, playing the resource /[slot].mid while sound is on, at the volume of
 * the sound level (1 to 3).
 */
public final class ScreenManager {
   public static final Player[] cache = new Player[11];
   public static boolean soundOn = true;
   public static int soundIndex = 2;

   // With sound off, every player stops; otherwise the slot plays at the current sound level.
   public static void play(byte slot, boolean loop, int delay) {
      if(!soundOn) {
         clear();
         return;
      }

      try {
         if(cache[slot] == null) {
            cache[slot] = Manager.createPlayer(ScreenManager.class.getResourceAsStream("/" + slot + ".mid"), "audio/midi");
            cache[slot].realize();
            // -1 loops forever and 1 plays once. A later call with another loop value does not
            // change this.
            cache[slot].setLoopCount(loop ? -1 : 1);
         }

         VolumeControl volume = (VolumeControl)cache[slot].getControl("VolumeControl");
         if(volume != null) {
            // Sound levels 1 to 3 give volume 33, 66 or 99 on a scale of 0 to 100.
            volume.setLevel(soundIndex * 33);
         }

         cache[slot].start();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // stops and closes every player
   public static void clear() {
      for(int slot = 0; slot < cache.length; ++slot) {
         if(cache[slot] != null) {
            cache[slot].close();
            cache[slot] = null;
         }
      }

   }
}
