/*
 * Runs one emulated copy of the game per JVM and paces every action by the game loop, reading
 * Navigator.frame to count steps and Navigator.screen to see where the game stands. start must
 * come first. Later calls reuse the running MIDlet, so all test classes share its state and each
 * must leave it on a known screen. open builds on go, go on keys, and keys on press.
 */
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEDisplayGraphics;

/**
 * Starts the game once in this JVM under MicroEmulator's headless host, with an in-memory
 * RecordStore, and drives it with key presses as a player would.
 */
public final class Game {
   public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

   public static synchronized void start() throws Exception {
      if(Arkanoid.app == null) {
         // Loading with the system class loader makes the static fields the tests read the same
         // ones the game runs on, and 320 by 244 is the size that shot and drawn paint at.
         org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "320", "244", "Arkanoid", "--propertiesjad", "game.jad"});
      }
   }

   // a first start through the splash and the language, sound and vibration screens
   public static void toTopMenu(int soundRow) throws Exception {
      start();
      waitFor(96);
      go(76, FIRE);
      go(83, FIRE);
      // Each DOWN moves one row on sound screen 83 before FIRE confirms it: row 0 leaves sound
      // off, as StartTest checks, and row 1 gives soundIndex 1 in MusicTest.
      for(int i = 0; i < soundRow; ++i) {
         press(DOWN);
      }

      go(84, FIRE);
      go(307, FIRE);
   }

   // turns the top menu to that stage and opens it, then waits for that screen
   public static void open(int stage, int screen) throws Exception {
      waitFor(307);
      // stageIndex wraps over nine stages, so at most nine presses are needed; if the stage is
      // never reached, FIRE still goes and waitFor then fails on the wrong screen.
      for(int i = 0; i < 9 && SelectScreen.stageIndex != stage; ++i) {
         press(RIGHT);
      }

      go(screen, FIRE);
   }

   // presses the keys in turn, then waits for that screen
   public static void go(int screen, int... codes) throws Exception {
      keys(codes);
      waitFor(screen);
   }

   public static void keys(int... codes) throws Exception {
      for(int i = 0; i < codes.length; ++i) {
         press(codes[i]);
      }
   }

   // holds the key for two steps of the loop, so that one whole step sees it
   public static void press(int code) throws Exception {
      // The frame is taken before the press. The 2 s cap and the running check keep a stopped
      // MIDlet, as after the exit question, from stalling the wait.
      int frame = Navigator.frame;
      DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
      display.keyPressed(code);
      for(int i = 0; i < 200 && Navigator.running && Navigator.frame < frame + 2; ++i) {
         Thread.sleep(10);
      }

      display.keyReleased(code);
   }

   // waits up to 15 s for the loop to stand on that screen
   public static void waitFor(int screen) throws Exception {
      // 300 polls of 50 ms make the 15 s limit; a mismatch throws AssertionError, so JUnit reports
      // it as a failure naming both screens.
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

   // the canvas as the player sees it
   public static BufferedImage shot() {
      BufferedImage image = new BufferedImage(320, 244, BufferedImage.TYPE_INT_RGB);
      ((J2SEDeviceDisplay)DeviceFactory.getDevice().getDeviceDisplay()).paintDisplayable(image.createGraphics(), 0, 0, 320, 244);
      return image;
   }

   // the texts the canvas draws at that x, painted while the loop sleeps between two steps
   public static List<String> drawn(final int x) throws Exception {
      // Waiting for a fresh frame and then 15 ms puts the paint in the loop's pause rather than in
      // the middle of an update.
      for(int frame = Navigator.frame; Navigator.frame == frame; ) {
         Thread.sleep(1);
      }

      Thread.sleep(15);
      final List<String> texts = new ArrayList<String>();
      Graphics2D image = new BufferedImage(320, 244, BufferedImage.TYPE_INT_RGB).createGraphics();
      image.setClip(0, 0, 320, 244);
      MainCanvas.instance.paint(new J2SEDisplayGraphics(image, null) {
         public void drawString(String text, int textX, int y, int anchor) {
            if(textX == x) {
               texts.add(text);
            }
         }
      });
      return texts;
   }
}
