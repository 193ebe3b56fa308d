/*
 * Does a first start with soundRow 3 on an emulator that cannot vibrate, so the options screen
 * shows three rows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class OptionsTest {
   // without vibration (as here), each options row acts on what it shows: sound, language, reset
   @Test
   public void rowsWithoutVibration() throws Exception {
      Game.toTopMenu(3);
      assertFalse(MainCanvas.canVibrate);
      Game.open(4, 75);
      assertEquals(3, Banner.values.length);
      boolean vibration = MainCanvas.vibrationOn;
      // UP reaches the sound row 0, and LEFT lowers soundIndex from 3 to 2.
      Game.keys(Game.UP, Game.LEFT);
      assertEquals(0, Banner.selection);
      assertEquals(2, ScreenManager.soundIndex);
      assertEquals(vibration, MainCanvas.vibrationOn);
      Game.go(76, Game.DOWN, Game.FIRE);
      Game.go(75, Game.SOFT_RIGHT);
      Game.go(94, Game.DOWN, Game.DOWN, Game.FIRE);
   }
}
