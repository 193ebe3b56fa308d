/*
 * Answers the exit question No and then Yes, then reads record 0 back to check that the saved next
 * state is the top menu, 307.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest {
   // the exit question: No returns to the top menu, Yes saves and closes the MIDlet
   @Test
   public void exitQuestion() throws Exception {
      Game.toTopMenu(0);
      Game.open(8, 82);
      Game.go(307, Game.FIRE);
      Game.open(8, 82);
      // DOWN picks Yes, the second row.
      Game.keys(Game.DOWN, Game.FIRE);
      Thread.sleep(300);
      assertFalse(Navigator.running);
      Navigator.loadData(0);
      assertEquals(307, GameScreens.nextState);
   }
}
