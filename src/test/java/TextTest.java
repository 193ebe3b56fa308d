/*
 * Checks language choice and text layout. @BeforeClass sets microedition.locale to de-DE before
 * start, so it only takes effect if no other class has started the game first in this JVM.
 * LocaleUtil.matchLocale maps a locale onto LANGUAGES by its language part. Line breaking is
 * checked by offsets, and the bottom-anchored exit question by pixels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest {
   /**
    * matchLocale returns an index into this array, so the order matters: 3 is de and 5 is pt.
    */
   private static final String[] LANGUAGES = new String[]{"en", "fr", "it", "de", "es", "pt"};

   // a device in German: the first start skips the language screen and speaks German
   @BeforeClass
   public static void startInGerman() throws Exception {
      System.setProperty("microedition.locale", "de-DE");
      Game.start();
      Game.waitFor(96);
      Game.go(83, Game.FIRE);
      assertEquals(3, Navigator.language);
      assertEquals("Ton: aus", Backdrop.getText(98));
      Game.go(84, Game.FIRE);
      Game.go(307, Game.FIRE);
   }

   @Test
   public void localeMatchesLanguagePart() {
      System.setProperty("microedition.locale", "pt_BR");
      // pt_BR still matches pt at 5 despite the underscore, and nl-NL gives back the -1 passed as
      // the fallback.
      assertEquals(5, LocaleUtil.matchLocale(LANGUAGES, -1));
      System.setProperty("microedition.locale", "nl-NL");
      assertEquals(-1, LocaleUtil.matchLocale(LANGUAGES, -1));
      // Put back so that later reads of the property still see German.
      System.setProperty("microedition.locale", "de-DE");
   }

   // choosing French in the options switches the texts, and the choice is saved
   @Test
   public void optionsChangeLanguage() throws Exception {
      Game.open(4, 75);
      Game.go(76, Game.DOWN, Game.FIRE);
      Game.go(75, Game.DOWN, Game.FIRE);
      assertEquals("Aide", Backdrop.getText(88));
      assertEquals("Options", Backdrop.getLabel(87, null).text.toString());
      assertEquals("Effacer la progression", Backdrop.getText(125));
      Navigator.language = 0;
      // Cleared in memory, so 1 after loadData(0) can only come from the saved settings.
      Navigator.loadData(0);
      assertEquals(1, Navigator.language);
      Game.go(307, Game.SOFT_RIGHT);
   }

   // lines break at the separator and at the last space that fits the width
   @Test
   public void layoutWrapsAtSpacesAndSeparators() {
      Label label = new Label("aaaa bbbb cccc|dd||e");
      int wide = ((javax.microedition.lcdui.Font)label.getFont()).stringWidth("aaaa bbbb");
      short[] breaks = new short[10];
      // In "aaaa bbbb cccc|dd||e" the lines start at 0, 10 after the second space, 15 after the
      // first bar, 18 for the empty line between the bars, and 19 for e. That is five starts,
      // while lineCount is 4.
      assertEquals(5, Backdrop.breakLines(label, breaks, wide, (short)'|'));
      assertArrayEquals(new short[]{0, 10, 15, 18, 19}, copy(breaks, 5));
      assertEquals(4, label.lineCount);
      assertEquals(1, Backdrop.breakLines(new Label("abcdefgh"), breaks, 1000, (short)'|'));
      // At width 1 each of the eight letters gets its own line, since there is no space to break
      // at.
      assertEquals(8, Backdrop.breakLines(new Label("abcdefgh"), breaks, 1, (short)'|'));
   }

   // the exit question is anchored at its bottom: its text ends above the panel's menu
   @Test
   public void bottomAnchorStacksUpward() throws Exception {
      Game.open(8, 82);
      BufferedImage shot = Game.shot();
      int lowest = -1;
      // Takes the lowest pure-white pixel in x 40–279 and y 40–111 as the end of the text.
      for(int y = 40; y < 112; ++y) {
         for(int x = 40; x < 280; ++x) {
            if((shot.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF) {
               lowest = y;
            }
         }
      }

      assertTrue("text ends at " + lowest, lowest > 90 && lowest <= 104);
      Game.go(307, Game.SOFT_RIGHT);
   }

   private static short[] copy(short[] values, int count) {
      short[] part = new short[count];
      System.arraycopy(values, 0, part, 0, count);
      return part;
   }
}
