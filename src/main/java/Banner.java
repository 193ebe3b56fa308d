/*
 * Menu state that the screens share. showMenu sets up the rows and the selection. update reads at
 * most one key a step to move the selection, change an option or select a row, and scroll keeps
 * the selection visible. paint draws the visible rows through Renderer and Backdrop texts.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The menu: rows of text ids, a row with more than one id being an option row that shows
 * rows[r][values[r]]. At most shown rows are on screen; the list scrolls with the selection.
 */
public final class Banner {
   public static short[][] rows = new short[0][];
   /**
    * The current option index of each row. Its length is the row count that update and paint use.
    */
   public static int[] values = new int[0];
   /**
    * The index of the highlighted row.
    */
   public static byte selection = 0;
   public static boolean selected = false;
   /**
    * Set in the step in which an option value changed.
    */
   public static boolean confirmed = false;
   private static int x;
   private static int y;
   private static int anchor;
   private static boolean wrap;
   private static int shown;
   private static int top;

   public static void showMenu(short[][] menu, short menuX, short menuY, int first, int count, int menuAnchor, int unusedA, int unusedB, int unusedC, int unusedD, int unusedE, int unusedF, int wrapAround, int rowsShown) {
      rows = menu;
      // The count argument, not menu.length, sets how many rows take part.
      values = new int[count];
      selection = (byte)first;
      selected = confirmed = false;
      x = menuX;
      // kept inside the 224 px game area, as the sprites that would lift it do not ship
      y = Math.min(menuY, 224 - Math.min(rowsShown, count) * (Renderer.metrics[0] - 1));
      anchor = menuAnchor;
      wrap = wrapAround != 0;
      shown = rowsShown;
      top = 0;
      scroll();
   }

   public static void setOptions(int row, int value) {
      values[row] = value;
   }

   public static void update() {
      // Both flags last one step, because they are cleared before the keys are read, so callers
      // must check them right after update.
      selected = confirmed = false;
      if(MainCanvas.consumeKey((byte)0, true)) {
         // Up goes to the previous row. At the top it wraps to the last row only when wrap is set,
         // and otherwise it stays on row 0.
         selection = (byte)(selection > 0 ? selection - 1 : wrap ? values.length - 1 : 0);
      } else if(MainCanvas.consumeKey((byte)1, true)) {
         selection = (byte)(selection < values.length - 1 ? selection + 1 : wrap ? 0 : selection);
      } else if(rows[selection].length > 1 && MainCanvas.consumeKey((byte)2, true)) {
         // Adding length - 1 instead of subtracting 1 keeps the value non-negative, so option 0 of
         // 3 becomes 2.
         values[selection] = (values[selection] + rows[selection].length - 1) % rows[selection].length;
         confirmed = true;
      } else if(rows[selection].length > 1 && MainCanvas.consumeKey((byte)3, true)) {
         values[selection] = (values[selection] + 1) % rows[selection].length;
         confirmed = true;
      } else if(MainCanvas.consumeKey((byte)4, true) || MainCanvas.consumeKey((byte)5, true)) {
         // Key 4 or key 5 selects the row.
         selected = true;
      }

      scroll();
   }

   // keeps the selected row among the rows on screen
   private static void scroll() {
      // For example, with 2 rows shown and top 0, selection 2 moves top to 1 and selection 0 moves
      // it back to 0.
      if(selection < top) {
         top = selection;
      } else if(selection >= top + shown) {
         top = selection - shown + 1;
      }

   }

   // rows at a pitch of metrics[0] - 1, the selected one on a bar between arrows
   public static void paint(Graphics graphics) {
      // With metrics[0] at 24 the pitch is 23, so the third row on screen is drawn 46 px below y.
      int pitch = Renderer.metrics[0] - 1;
      for(int row = top; row < top + shown && row < values.length; ++row) {
         int rowY = y + (row - top) * pitch;
         if(row == selection) {
            graphics.setColor(0x803000);
            graphics.fillRect(20, rowY - 2, 280, pitch - 2);
            graphics.setColor(0xFFFFFF);
            // Option rows get arrows that point outwards, and plain rows get arrows that point at
            // the text.
            graphics.drawString(rows[row].length > 1 ? "<" : ">", 24, rowY, 20);
            graphics.drawString(rows[row].length > 1 ? ">" : "<", 296, rowY, 24);
         }

         // An option row shows the text id of its current value, and a plain row shows its only
         // id.
         Renderer.drawText(Backdrop.getLabel(rows[row][rows[row].length > 1 ? values[row] : 0], null), x, rowY, anchor);
      }

   }
}
