/*
 * Keeps the story progress that Navigator saves as record 1. roundsDone decides which items are
 * open and done. reset and clearProgress rewrite the fields and save at once. The message panel
 * pairs a text with a two-row Banner menu drawn inside a frame. loadData and saveData reach the
 * tables through progressRows, which reads the fields anew each time, so replacing an array here
 * still gets saved.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The saved progress (record 1), the rules read from it, and the message panel with its No/Yes
 * menu.
 */
public final class Progress {
   /**
    * Two single-id rows, so neither row has options: row 0 shows id 96 and row 1 shows id 95.
    */
   public static final short[][] panelMenu = new short[][]{{96}, {95}};
   // saved
   public static int menuState = 0;
   /**
    * A row per item with 12 columns, matching the 12 rounds counted in roundsDone.
    */
   public static int[][] scores = new int[5][12];
   public static int[][] times = new int[5][3];
   public static int highScore = 0;
   public static int highRound = 0;
   // rounds done of each item, 0 to 12
   public static int[] roundsDone = new int[5];
   public static int bonus = 0;
   // not saved
   public static int mode = 0;
   public static byte selectedIndex = 0;
   public static final int itemCount = 5;
   public static int worldCode = 100;
   public static int tick = 0;
   public static int menuIndex = 0;
   public static int phase = 0;
   public static long startTime = 0L;
   public static boolean exitRequested = false;
   public static byte[] levels = null;
   // frame sprites behind the panel icons
   public static final int[][] frames = new int[][]{{590}, {591}, {592}, {591}};
   // first sprite, frame count
   public static final int[][] animSprites = new int[][]{{135, 2}, {145, 3}, {137, 2}, {157, 2}, {152, 3}, {175, 4}};
   private static int panelText;
   private static int panelY;

   public static boolean isDone(int item) {
      return roundsDone[item] >= 12;
   }

   /**
    * Items open in order. With roundsDone starting {12, 3, ...}, items 0 and 1 are open and item 2
    * is not.
    */
   public static boolean isOpen(int item) {
      return item == 0 || isDone(item - 1);
   }

   public static boolean hasBonus() {
      return bonus != 0;
   }

   /**
    * True only when all five items have at least 12 rounds done. hasSave uses the same test.
    */
   public static boolean isUnlocked() {
      for(int item = 0; item < itemCount; ++item) {
         if(!isDone(item)) {
            return false;
         }
      }

      return true;
   }

   public static boolean hasSave() {
      return isUnlocked();
   }

   public static boolean inGame() {
      return Navigator.screen == 20 || Navigator.screen == 434;
   }

   // starts a new story game
   public static void reset() {
      menuState = 1;
      bonus = 0;
      // Saving right after this writes the new array, because progressRows reads the field when
      // saveData runs.
      roundsDone = new int[itemCount];
      save();
   }

   public static void clearProgress() {
      scores = new int[5][12];
      times = new int[5][3];
      roundsDone = new int[itemCount];
      // The chained assignment zeroes all four saved ints before the save.
      highScore = highRound = bonus = menuState = 0;
      save();
   }

   public static void save() {
      Navigator.saveData(1);
   }

   // back to the round screen of the current world
   public static void resume() {
      // World 200 returns to 434, and any other world returns to 20.
      Navigator.goTo(worldCode == 200 ? 434 : 20);
   }

   // The level resource is not part of this code; a missing one leaves levels null.
   public static void loadLevels(String name) {
      try {
         InputStream in = Progress.class.getResourceAsStream("/" + name);
         if(in != null) {
            // available() is taken as the whole length. If fewer bytes arrive, readFully throws
            // and the catch sets levels to null.
            levels = new byte[in.available()];
            new DataInputStream(in).readFully(levels);
            in.close();
         }
      } catch (Exception e) {
         levels = null;
      }

   }

   // a message panel with the text and a No/Yes menu; selection 1 is Yes
   public static void showPanel(int text, int y, int unusedA, int unusedB, boolean unusedC, boolean unusedD, int unusedE, int height) {
      panelText = text;
      panelY = y;
      // Centres the menu on x 160, 8 px below y, anchored TOP|HCENTER (17), with two rows, no
      // wrap, both rows shown, and row 0 selected first.
      Banner.showMenu(panelMenu, (short)160, (short)(y + 8), 0, 2, 17, 0, 0, 0, 0, 0, -1, 0, 2);
   }

   public static void paint(Graphics graphics) {
      // The 120 px frame is centred on panelY. The text is bottom-aligned (anchor 33) 8 px above
      // it, and the menu starts 8 px below.
      Renderer.drawFrame(graphics, 20, panelY - 60, 280, 120);
      // Changes the shared font, so Labels made later by getLabel also use it.
      Backdrop.setFont(GameScreens.fonts[0]);
      Renderer.drawText(Backdrop.getLabel(panelText, null), 160, panelY - 8, 33);
      Banner.paint(graphics);
   }

   // darkens the whole game area under a panel
   public static void paintFrame(Graphics graphics, boolean unusedA, boolean unusedB, boolean unusedC) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 320, 224);
   }
}
