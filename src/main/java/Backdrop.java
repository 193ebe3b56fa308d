/*
 * Holds the texts of one language in a shared table indexed by text id, filled one file part at a
 * time. setLanguage picks an entry of the list that loadLanguages read and marks every part
 * unloaded. Callers check isLoaded, call loadFile, and then read texts through getText or
 * getLabel. breakLines wraps a label to a width, and paint clears the 320x224 game area to black
 * under each screen.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The texts of the current language, the current font and the black base layer under every
 * screen. Texts come from the resource /lang/[code][part].txt, a line "id=text" per text.
 */
public final class Backdrop {
   private static MIDlet midlet = null;
   // language codes from /hdr, in language-menu order
   private static String[] languages = new String[]{"en"};
   /**
    * Index into languages.
    */
   private static int language = 0;
   /**
    * A text id of 300 or more makes loadFile throw, so the rest of that file is skipped and its
    * part stays unloaded.
    */
   private static final String[] texts = new String[300];
   /**
    * A flag for each file part, 0 to 4.
    */
   private static final boolean[] loaded = new boolean[5];
   static Object font = Font.getDefaultFont();

   public static void init(MIDlet app) {
      midlet = app;
   }

   // one language code a line
   public static void loadLanguages(byte[] header) {
      String list = new String(header).trim();
      // The count is the number of newlines plus one, so "en\nde\nfr" gives 3. The trim above
      // removes a trailing newline, so it adds no empty entry.
      int count = 1;
      for(int i = list.indexOf('\n'); i >= 0; i = list.indexOf('\n', i + 1)) {
         ++count;
      }

      languages = new String[count];
      for(int i = 0; i < count; ++i) {
         int end = list.indexOf('\n');
         languages[i] = (end < 0 ? list : list.substring(0, end)).trim();
         // On the last line end is -1, and substring(0) keeps the remaining text, which the loop
         // no longer reads.
         list = list.substring(end + 1);
      }

   }

   // -1 means the first language
   public static void setLanguage(int index) {
      if(index < 0) {
         index = 0;
      }

      // Only a real change drops the loaded flags, so choosing the same language again keeps its
      // texts.
      if(index != language) {
         language = index;
         for(int i = 0; i < loaded.length; ++i) {
            loaded[i] = false;
         }
      }

   }

   public static boolean isLoaded(int part) {
      return loaded[part];
   }

   public static void loadFile(int part) {
      try {
         // For example, language "en" and part 2 read /lang/en2.txt.
         InputStream in = midlet.getClass().getResourceAsStream("/lang/" + languages[language] + part + ".txt");
         InputStreamReader reader = new InputStreamReader(in, "UTF-8");
         StringBuffer line = new StringBuffer();
         int c;
         do {
            c = reader.read();
            // A line ends at a newline or at the end of the stream, so a last line with no newline
            // is still stored. Carriage returns are dropped below, so CRLF files work too.
            if(c == '\n' || c == -1) {
               String entry = line.toString();
               int split = entry.indexOf('=');
               // split > 0 skips lines with no '=' or with an empty id. An id that is not a number
               // throws and ends the load with loaded left false.
               if(split > 0) {
                  texts[Integer.parseInt(entry.substring(0, split))] = entry.substring(split + 1);
               }

               line.setLength(0);
            } else if(c != '\r') {
               line.append((char)c);
            }
         } while(c != -1);

         reader.close();
         // This is reached only when the whole file parsed, so a failed part is tried again on the
         // next check.
         loaded[part] = true;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   static String getText(int id) {
      // An id that no loaded file defined gives an empty string, never null.
      return texts[id] == null ? "" : texts[id];
   }

   // the text in the current font, appended to into when one is given
   public static Label getLabel(int id, Label into) {
      return (into == null ? new Label() : into).append(getText(id));
   }

   public static void setFont(Object next) {
      font = next;
   }

   // The font art does not ship, so every font is the device font.
   public static Object createFont(Image image, byte[] script) {
      return Font.getDefaultFont();
   }

   public static Object createFont(Image image) {
      return Font.getDefaultFont();
   }

   /**
    * Lays the label out in lines no wider than width, also breaking after each separator. Fills
    * breaks with the index each line starts at and returns the line count.
    */
   public static int breakLines(Label label, short[] breaks, int width, short separator) {
      // The label's font must be a Font, or this cast throws.
      Font lineFont = (Font)label.getFont();
      String text = label.text.toString();
      int count = 0;
      int start = 0;
      // The loop stops when the text is used up or breaks is full, so the count never exceeds
      // breaks.length.
      while(start < text.length() && count < breaks.length) {
         breaks[count++] = (short)start;
         int end = start;
         int lastSpace = -1;
         while(end < text.length() && text.charAt(end) != separator) {
            if(text.charAt(end) == ' ') {
               lastSpace = end;
            }

            // end > start always lets at least one character onto a line, so one character wider
            // than width cannot stall the loop.
            if(end > start && lineFont.substringWidth(text, start, end + 1 - start) > width) {
               break;
            }

            ++end;
         }

         // When width stopped the line, it goes back to the last space after start. For example,
         // with "aa bb" too wide only at the second b, end becomes 2 and the next line starts at
         // 3.
         if(end < text.length() && text.charAt(end) != separator && lastSpace > start) {
            end = lastSpace;
         }

         // Steps over the separator or space at the break, so the next line does not begin with
         // it.
         start = end < text.length() && (text.charAt(end) == separator || text.charAt(end) == ' ') ? end + 1 : end;
      }

      return count;
   }

   public static void paint(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 320, 224);
   }
}
