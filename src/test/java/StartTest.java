/*
 * Starts the shared MIDlet and follows a first start through splash 70 and 96. One DOWN chooses
 * French on the language screen, and sound row 0 is left off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
   // the MIDlet starts, runs the splash and the first-start screens, and reaches the top menu
   @Test
   public void firstStartReachesTopMenu() throws Exception {
      Game.start();
      Game.waitFor(70);
      Game.waitFor(96);
      assertTrue(Navigator.progress >= 400);
      assertEquals(76, GameScreens.nextState);
      Game.go(76, Game.FIRE);
      Game.go(83, Game.DOWN, Game.FIRE);
      // The texts are French because of the DOWN on 76.
      assertEquals("Son : coupé", Backdrop.getText(98));
      Game.go(84, Game.FIRE);
      Game.go(307, Game.FIRE);
      assertEquals(1, Navigator.language);
      assertFalse(ScreenManager.soundOn);
      assertNull(ScreenManager.cache[0]);
   }
}
