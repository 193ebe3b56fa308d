/*
 * Runs the program on one thread. run calls step about every 50 ms. step first enters any screen
 * asked for through goTo, loading its scene and running its enter code, and then updates the
 * current screen unless paused. paint picks the drawing code by screen and afterwards draws the
 * soft keys that code chose. Screens handled here go to SelectScreen, SceneRenderer and Progress,
 * and all others to GameScreens. loadData and saveData keep settings and progress in two record
 * stores with the same field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The game loop and the screen machine. A step every 50 ms enters the screen that goTo asked for,
 * updates the current screen unless paused, and repaints the canvas.
 */
public final class Navigator implements Runnable {
   public static Display display;
   /**
    * Stays -1 until the first step enters a screen.
    */
   public static int screen = -1;
   // the screen the next step enters, -1 for none
   private static int nextScreen = 70;
   public static boolean running = true;
   // the step counter
   public static int frame;
   /**
    * Rises by 5 each unpaused step while screen 70 is current. restart sets it back to 0.
    */
   public static int progress;
   public static int collected;
   public static int target;
   /**
    * Above 0 while paused. step skips update until processInput clears it.
    */
   public static int transition;
   public static boolean inputLocked;
   public static boolean debug = false;
   public static long playTime;
   public static boolean moreGamesClosed;
   // language index into the /hdr list, -1 until one is chosen
   public static byte language = -1;
   // the vibration row's values: off, on
   public static short[] vibrationValues = new short[]{103, 102};
   /**
    * Soft-key sprite ids for the current paint, -1 for none. paint resets them first, so a screen
    * must set them again every frame.
    */
   private static int softLeft = -1;
   private static int softRight = -1;

   public static void goTo(int next) {
      nextScreen = next;
   }

   public static void restart() {
      progress = 0;
      goTo(70);
   }

   public final void run() {
      while(running) {
         // Example of the 50 ms pacing below: a 30 ms step sleeps 20 ms, and a 70 ms step still
         // sleeps 1 ms.
         long start = System.currentTimeMillis();
         // An exception in a step is printed and the loop goes on, so one failing screen does not
         // stop the thread.
         try {
            step();
         } catch (Exception e) {
            e.printStackTrace();
         }

         // serviceRepaints blocks until paint returns, so painting never overlaps the next step's
         // changes.
         MainCanvas.instance.repaint();
         MainCanvas.instance.serviceRepaints();
         try {
            Thread.sleep(Math.max(1L, 50L - (System.currentTimeMillis() - start)));
         } catch (InterruptedException e) {
            ;
         }
      }
   }

   private static void step() throws Exception {
      // An enter code may itself ask for another screen, which is then entered in the same step.
      while(nextScreen >= 0) {
         screen = nextScreen;
         nextScreen = -1;
         GameScreens.loadScene();
         enter();
      }

      // While paused, screens neither update nor add progress, but frame still advances.
      if(transition == 0) {
         if(screen == 70) {
            progress += 5;
         }

         update();
      }

      ++frame;
   }

   private static void enter() throws Exception {
      switch(screen) {
      case 307:
         SelectScreen.enterMenu();
         break;
      case 34:
      case 134:
         // Both item menus share one enter path, and the screen number picks worldCode 100 or 300.
         Progress.worldCode = screen == 34 ? 100 : 300;
         SelectScreen.enterItemMenu();
         break;
      // 435 sets worldCode 200 and falls through to the panel entry it shares with 33.
      case 435:
         Progress.worldCode = 200;
      case 33:
         SelectScreen.enterPanel();
         break;
      case 37:
      case 38:
         SelectScreen.showRoundList();
         break;
      case 20:
      case 434:
         // The round screens start tick at menuIndex, reset the scene and start a 60-step
         // countdown, about 3 s at 50 ms a step.
         Progress.tick = Progress.menuIndex;
         SceneRenderer.reset();
         Countdown.remaining = 60;
         break;
      case 21:
         // Progress.resume asks for 434 or 20 by worldCode, which the loop in step enters in this
         // same step.
         Progress.resume();
         break;
      default:
         GameScreens.enterState();
      }
   }

   private static void update() throws Exception {
      switch(screen) {
      case 307:
         SelectScreen.updateMenu();
         break;
      case 34:
      case 134:
         SelectScreen.updateItemMenu();
         break;
      case 33:
      case 435:
         SelectScreen.updatePanel();
         break;
      case 37:
      case 38:
         SelectScreen.updateRoundList();
         break;
      case 20:
      case 434:
         SceneRenderer.updateScene(Progress.selectedIndex);
         if(Countdown.remaining > 0) {
            --Countdown.remaining;
         }

         // Key 6 leaves the round screen for the panel of its world: 435 in world 200, 33
         // otherwise.
         if(MainCanvas.consumeKey((byte)6, true)) {
            goTo(Progress.worldCode == 200 ? 435 : 33);
         }
         break;
      default:
         GameScreens.handleInput();
      }
   }

   public static void paint(Graphics graphics) {
      softLeft = softRight = -1;
      switch(screen) {
      case 307:
         SelectScreen.paintMenu(graphics);
         break;
      case 34:
      case 134:
         SelectScreen.paintItemMenu(graphics);
         break;
      case 33:
      case 435:
         SelectScreen.paintPanel(graphics);
         break;
      case 37:
      case 38:
         SelectScreen.paintRoundList(graphics);
         break;
      case 20:
      case 434:
         SceneRenderer.drawScene(graphics, Progress.selectedIndex);
         // Round screens show sprite 206 as the right soft key and no left one.
         setSoftKeys(-1, 206);
         break;
      default:
         GameScreens.paintState(graphics);
      }

      drawSoftKeys(softLeft, softRight);
   }

   public static void setSoftKeys(int left, int right) {
      softLeft = left;
      softRight = right;
   }

   public static void drawSoftKeys(int left, int right) {
      if(left >= 0) {
         // Soft keys sit in the bottom corners. y is 224 minus the sprite height in column 4, and
         // the right key also subtracts its width in column 3 from 320.
         Renderer.drawSprite(left, 0, 224 - Renderer.spriteData[left][4], 0, 0);
      }

      if(right >= 0) {
         Renderer.drawSprite(right, 320 - Renderer.spriteData[right][3], 224 - Renderer.spriteData[right][4], 0, 0);
      }
   }

   // MainCanvas paints the pause band while transition is above 0.
   public static void pause() {
      transition = 1;
      inputLocked = true;
   }

   /**
    * Only repaints. The pause stays until processInput sees a key.
    */
   public static void resume() {
      if(MainCanvas.instance != null) {
         MainCanvas.instance.repaint();
      }
   }

   // Called after every key press: while paused, the key only ends the pause.
   public static void processInput() {
      if(transition > 0) {
         transition = 0;
         inputLocked = false;
         // The keys are cleared together with the pause, in the same call.
         MainCanvas.clearKeys();
      }
   }

   /**
    * Reads record n: 0 the settings, 1 the progress. With no settings saved yet, the first-start
    * screens follow the splash.
    */
   public static void loadData(int n) {
      if(n == 0) {
         // nextState becomes 307 only after all four settings are read, so a missing, empty or
         // short record keeps 76.
         GameScreens.nextState = 76;
      }

      try {
         RecordStore store = RecordStore.openRecordStore("game" + n, true);
         // Only record id 1 is used. An empty store gives null and leaves every field at its
         // current value.
         byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
         store.closeRecordStore();
         if(data == null) {
            return;
         }

         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         if(n == 0) {
            language = in.readByte();
            ScreenManager.soundOn = in.readBoolean();
            ScreenManager.soundIndex = in.readByte();
            MainCanvas.vibrationOn = in.readBoolean();
            GameScreens.nextState = 307;
         } else {
            // Reads 84 ints: five score rows of 12, five time rows of 3, roundsDone of 5, then
            // four more. A short record throws midway and keeps what was read so far.
            int[][] rows = progressRows();
            for(int row = 0; row < rows.length; ++row) {
               for(int i = 0; i < rows[row].length; ++i) {
                  rows[row][i] = in.readInt();
               }
            }

            Progress.menuState = in.readInt();
            Progress.highScore = in.readInt();
            Progress.highRound = in.readInt();
            Progress.bonus = in.readInt();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // Writes record n, as loadData reads it.
   public static void saveData(int n) {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         if(n == 0) {
            out.writeByte(language);
            out.writeBoolean(ScreenManager.soundOn);
            out.writeByte(ScreenManager.soundIndex);
            out.writeBoolean(MainCanvas.vibrationOn);
         } else {
            int[][] rows = progressRows();
            for(int row = 0; row < rows.length; ++row) {
               for(int i = 0; i < rows[row].length; ++i) {
                  out.writeInt(rows[row][i]);
               }
            }

            out.writeInt(Progress.menuState);
            out.writeInt(Progress.highScore);
            out.writeInt(Progress.highRound);
            out.writeInt(Progress.bonus);
         }

         byte[] data = bytes.toByteArray();
         RecordStore store = RecordStore.openRecordStore("game" + n, true);
         // In a new store the first record added gets id 1, which later saves overwrite.
         if(store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   // The saved tables of Progress, each row read and written in place.
   private static int[][] progressRows() {
      int[][] rows = new int[11][];
      // arraycopy copies the row references, so readInt fills Progress's own arrays and writeInt
      // reads them.
      System.arraycopy(Progress.scores, 0, rows, 0, 5);
      System.arraycopy(Progress.times, 0, rows, 5, 5);
      rows[10] = Progress.roundsDone;
      return rows;
   }
}
