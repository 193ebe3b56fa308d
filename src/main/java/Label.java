/**
 * A text buffer with the font it is drawn in. A "|" in the text starts a new line.
 */
public final class Label {
   final StringBuffer text;
   private final Object font;
   /**
    * Mirrors text.length(), updated by every append.
    */
   public short length = 0;
   /**
    * Starts at 1 and gains one for each '|' appended, so "a|b" counts 2 lines.
    */
   public int lineCount = 1;

   public Label() {
      // Takes Backdrop's font as it is now. The field is final, so a later Backdrop.setFont does
      // not change this label.
      this(16, Backdrop.font);
   }

   public Label(String text) {
      this(text.length(), Backdrop.font);
      this.append(text);
   }

   public Label(int capacity, Object font) {
      this.text = new StringBuffer(capacity);
      this.font = font;
   }

   public Object getFont() {
      return this.font;
   }

   public Label append(String more) {
      this.text.append(more);
      this.length = (short)this.text.length();
      // Counts '|' only in the appended part, so each separator is counted once.
      for(int i = more.indexOf('|'); i >= 0; i = more.indexOf('|', i + 1)) {
         ++this.lineCount;
      }

      return this;
   }

   public Label append(Label more) {
      return this.append(more.text.toString());
   }

   // appends the text of that text id
   public Label append(short id) {
      return this.append(Backdrop.getText(id));
   }

   public String substring(int start, int end) {
      return this.text.toString().substring(start, end);
   }
}
