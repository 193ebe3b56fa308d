/*
 * Ties the device lifecycle to the Navigator loop. The first start builds the canvas and the one
 * loop thread, and later starts only resume. A pause turns on the pause band, and destroying the
 * app saves both records, closes the music players and ends the loop by clearing running.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the canvas and starts the Navigator loop on the first start, pauses and
 * resumes it later, and saves settings and progress when it is destroyed.
 */
public final class Arkanoid extends MIDlet {
   public static Arkanoid app = null;
   private Thread loop = null;

   public Arkanoid() {
      app = this;
   }

   protected final void startApp() {
      // loop stays set after the first start, so a later startApp never builds a second canvas or
      // thread.
      if(this.loop == null) {
         Navigator.display = Display.getDisplay(this);
         Navigator.display.setCurrent(new MainCanvas());
         this.loop = new Thread(new Navigator());
         this.loop.start();
      } else {
         Navigator.resume();
      }

   }

   protected final void pauseApp() {
      Navigator.pause();
   }

   public final void destroyApp(boolean unconditional) {
      Navigator.saveData(0);
      Navigator.saveData(1);
      ScreenManager.clear();
      Navigator.running = false;
   }
}
