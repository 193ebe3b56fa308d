/*
 * Lists the product names given to setMoreGames, one per line of the data. Up and down move a
 * highlight over them, and the view closes through onClose only when back is called after the
 * right soft key.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * STAND-IN: the more-games cross-promotion service is not rebuilt here. This plain replacement
 * only lists the product names handed to setMoreGames (one a line) so that the game's "more games"
 * screen runs: up and down move over the list, the right soft key asks to leave, and back closes
 * the view. It fetches, links to and buys nothing.
 */
public abstract class MoreGamesView {
   public boolean hasBack = false;
   private final int width;
   private String[] products = new String[0];
   private Object[] fonts = null;
   private int current = 0;
   private boolean leaving = false;

   public MoreGamesView(int width, int height) {
      this.width = width;
   }

   public abstract Image loadImage(String name);

   public abstract void onClose();

   public void init() {
      this.current = 0;
      this.leaving = false;
   }

   public void setMoreGames(byte[] data) {
      String list = data == null ? "" : new String(data).trim();
      int count = list.length() == 0 ? 0 : 1;
      for(int i = list.indexOf('\n'); i >= 0; i = list.indexOf('\n', i + 1)) {
         ++count;
      }

      this.products = new String[count];
      for(int i = 0; i < count; ++i) {
         int end = list.indexOf('\n');
         this.products[i] = (end < 0 ? list : list.substring(0, end)).trim();
         list = list.substring(end + 1);
      }

   }

   public void setFonts(Object[] viewFonts) {
      this.fonts = viewFonts;
   }

   public void open() {
      this.hasBack = true;
      this.leaving = false;
      this.current = 0;
   }

   // -1 up, -2 down, -7 the right soft key; ignored while closed
   public void handleKey(int keyCode) {
      if(!this.hasBack) {
         return;
      }

      if(keyCode == -1 && this.current > 0) {
         --this.current;
      } else if(keyCode == -2 && this.current < this.products.length - 1) {
         ++this.current;
      } else if(keyCode == -7) {
         this.leaving = true;
      }

   }

   // closes the view once leaving was asked
   public void back() {
      if(this.leaving) {
         this.leaving = false;
         this.hasBack = false;
         this.onClose();
      }

   }

   public void paint(Graphics graphics) {
      Font font = this.fonts == null ? Font.getDefaultFont() : (Font)this.fonts[0];
      graphics.setFont(font);
      for(int i = 0; i < this.products.length; ++i) {
         int y = 40 + i * (font.getHeight() + 8);
         if(i == this.current) {
            graphics.setColor(0x803000);
            graphics.fillRect(20, y - 4, this.width - 40, font.getHeight() + 8);
         }

         graphics.setColor(0xFFFFFF);
         graphics.drawString(this.products[i], this.width >> 1, y, 17);
      }

   }
}
