/**
 * The round screen's countdown, in loop steps, and the point the star trails meet.
 */
public final class Countdown {
   /**
    * Set to 60 when a round screen is entered, then lowered by one each unpaused step down to 0.
    */
   public static int remaining = 0;

   // the centre of the 320x224 game area
   public static int getLimitX() {
      return 160;
   }

   public static int getLimitY() {
      return 112;
   }
}
