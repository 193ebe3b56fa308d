import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest {
   private static final String[] LANGUAGES = new String[]{"en", "fr", "it", "de", "es", "pt"};

   // a device in German: the first start skips the language screen and speaks German
   @BeforeClass
   public static void startInGerman() throws Exception {
      System.setProperty("microedition.locale", "de-DE");
      Game.start();
      Game.waitFor(96);
      Game.press(Game.FIRE);
      Game.waitFor(83);
      assertEquals(3, Navigator.selectedLevel);
      assertEquals("Ton: aus", Backdrop.getText(98));
      Game.press(Game.FIRE);
      Game.waitFor(84);
      Game.press(Game.FIRE);
      Game.waitFor(307);
   }

   @Test
   public void localeMatchesLanguagePart() {
      System.setProperty("microedition.locale", "pt_BR");
      assertEquals(5, LocaleUtil.matchLocale(LANGUAGES, -1));
      System.setProperty("microedition.locale", "nl-NL");
      assertEquals(-1, LocaleUtil.matchLocale(LANGUAGES, -1));
      System.setProperty("microedition.locale", "de-DE");
   }

   // choosing French in the options switches the texts, and the choice is saved
   @Test
   public void optionsChangeLanguage() throws Exception {
      Game.open(4);
      Game.waitFor(75);
      Game.press(Game.DOWN);
      Game.press(Game.FIRE);
      Game.waitFor(76);
      Game.press(Game.DOWN);
      Game.press(Game.FIRE);
      Game.waitFor(75);
      assertEquals("Aide", Backdrop.getText(88));
      assertEquals("Options", Backdrop.getLabel(87, null).text.toString());
      assertEquals("Effacer la progression", Backdrop.getText(125));
      Navigator.selectedLevel = 0;
      Navigator.loadData(0);
      assertEquals(1, Navigator.selectedLevel);
      Game.press(Game.SOFT_RIGHT);
      Game.waitFor(307);
   }

   // lines break at the separator and at the last space that fits the width
   @Test
   public void layoutWrapsAtSpacesAndSeparators() {
      Label label = new Label("aaaa bbbb cccc|dd||e");
      int wide = ((javax.microedition.lcdui.Font)label.getFont()).stringWidth("aaaa bbbb");
      short[] breaks = new short[10];
      assertEquals(5, Backdrop.drawText(label, breaks, wide, (short)'|'));
      assertArrayEquals(new short[]{0, 10, 15, 18, 19}, copy(breaks, 5));
      assertEquals(4, label.lineCount);
      assertEquals(1, Backdrop.drawText(new Label("abcdefgh"), breaks, 1000, (short)'|'));
      assertEquals(8, Backdrop.drawText(new Label("abcdefgh"), breaks, 1, (short)'|'));
   }

   // the exit question is anchored at its bottom: its text ends above the panel's menu
   @Test
   public void bottomAnchorStacksUpward() throws Exception {
      Game.open(8);
      Game.waitFor(82);
      BufferedImage shot = Game.shot();
      int lowest = -1;
      for(int y = 40; y < 112; ++y) {
         for(int x = 40; x < 280; ++x) {
            if((shot.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF) {
               lowest = y;
            }
         }
      }

      assertTrue("text ends at " + lowest, lowest > 90 && lowest <= 104);
      Game.press(Game.SOFT_RIGHT);
      Game.waitFor(307);
   }

   private static short[] copy(short[] values, int count) {
      short[] part = new short[count];
      System.arraycopy(values, 0, part, 0, count);
      return part;
   }
}
