import org.microemu.MIDletBridge;

/**
 * Starts the game once in this JVM under MicroEmulator's headless host, with an in-memory
 * RecordStore, and drives it with key presses as a player would.
 */
public final class Game {
   public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

   public static synchronized void start() throws Exception {
      if(Arkanoid.app == null) {
         org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "320", "244", "Arkanoid", "--propertiesjad", "game.jad"});
      }
   }

   public static void press(int code) throws Exception {
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
      Thread.sleep(120);
      MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
      Thread.sleep(120);
   }

   // presses each key in turn
   public static void keys(int[] codes) throws Exception {
      for(int i = 0; i < codes.length; ++i) {
         press(codes[i]);
      }
   }

   // waits up to 15 s for the loop to stand on that screen
   public static void waitFor(int screen) throws Exception {
      for(int i = 0; i < 300 && Navigator.screen != screen; ++i) {
         Thread.sleep(50);
      }

      if(Navigator.screen != screen) {
         throw new AssertionError("expected screen " + screen + " but stands on " + Navigator.screen);
      }

      // two more steps, so that the screen's enter code has run
      for(int frame = Navigator.frame; Navigator.frame < frame + 2; ) {
         Thread.sleep(20);
      }
   }
}
