import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
   // issue: the MIDlet starts, runs the splash and the first-start screens, and reaches the top menu
   @Test
   public void firstStartReachesTopMenu() throws Exception {
      Game.start();
      Game.waitFor(70);
      Game.waitFor(96);
      assertTrue(Navigator.progress >= 400);
      assertEquals(76, GameScreens.nextState);
      Game.press(Game.FIRE);
      Game.waitFor(76);
      Game.press(Game.DOWN);
      Game.press(Game.FIRE);
      Game.waitFor(83);
      assertEquals("Son : coupé", Backdrop.getText(98));
      Game.press(Game.FIRE);
      Game.waitFor(84);
      Game.press(Game.FIRE);
      Game.waitFor(307);
      assertEquals(1, Navigator.selectedLevel);
   }
}
