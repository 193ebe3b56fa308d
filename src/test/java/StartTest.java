import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
   @Test
   public void firstStartReachesTopMenu() throws Exception {
      Game.start();
      Game.waitFor(96);
      Game.press(Game.FIRE);
      Game.waitFor(76);
      Game.press(Game.FIRE);
      Game.waitFor(83);
      Game.press(Game.FIRE);
      Game.waitFor(84);
      Game.press(Game.FIRE);
      Game.waitFor(307);
      assertEquals(0, Navigator.selectedLevel);
   }
}
