/*
 * Checks leaving each top-menu stage, keeping saved settings across a restart, and the pause band.
 * soundRow 2 at first start and then one RIGHT in options give the soundIndex 3 that must survive
 * the restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class NavigatorTest {
   @BeforeClass
   public static void toTopMenu() throws Exception {
      Game.toTopMenu(2);
   }

   // every screen the top menu opens goes back to it with the right soft key
   @Test
   public void backKeysReturnToTopMenu() throws Exception {
      // Stages and screens pair by index; stages 2 and 8 are not in the list.
      int[] stages = new int[]{0, 1, 3, 4, 5, 6, 7};
      int[] screens = new int[]{435, 73, 91, 75, 80, 72, 79};
      for(int i = 0; i < stages.length; ++i) {
         Game.open(stages[i], screens[i]);
         Game.go(307, Game.SOFT_RIGHT);
      }
   }

   // the settings saved by the options screen come back when the game starts over
   @Test
   public void settingsKeptAcrossRestart() throws Exception {
      Game.open(4, 75);
      Game.go(307, Game.RIGHT, Game.SOFT_RIGHT);
      assertEquals(3, ScreenManager.soundIndex);
      // Overwritten in memory, so only the saved settings can bring back 3 and language 0.
      ScreenManager.soundIndex = 1;
      Navigator.language = 4;
      Navigator.restart();
      Game.waitFor(96);
      // After a restart nextState is 307, not 76 as on a first start, so one FIRE skips the
      // first-start screens.
      assertEquals(307, GameScreens.nextState);
      Game.go(307, Game.FIRE);
      assertEquals(3, ScreenManager.soundIndex);
      assertEquals(0, Navigator.language);
      assertEquals("Help", Backdrop.getText(88));
   }

   // pausing shows the band and stops the screen; a key ends the pause without acting
   @Test
   public void pauseHoldsUntilKey() throws Exception {
      MIDletBridge.getMIDletAccess().pauseApp();
      int stage = SelectScreen.stageIndex;
      Thread.sleep(200);
      assertTrue(Navigator.transition > 0);
      // At x 10, row 112 less the top letterbox must be the band colour, with alpha masked off.
      assertEquals(0xEF0000, Game.shot().getRGB(10, 112 - Renderer.letterbox[1]) & 0xFFFFFF);
      Game.press(Game.RIGHT);
      assertEquals(0, Navigator.transition);
      assertFalse(Navigator.inputLocked);
      assertEquals(stage, SelectScreen.stageIndex);
      Game.press(Game.RIGHT);
      // (stage + 1) % 9 means the top menu wraps after nine stages.
      assertEquals((stage + 1) % 9, SelectScreen.stageIndex);
   }
}
