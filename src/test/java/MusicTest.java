/*
 * Checks sound against the emulated media players: soundRow 1 at first start leaves the menu music
 * in ScreenManager.cache[0], and the tests read its state directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class MusicTest {
   @BeforeClass
   public static void toTopMenu() throws Exception {
      Game.toTopMenu(1);
   }

   // the menu music plays at the chosen level; options restart it at a new level, and off stops it
   @Test
   public void soundLevelRestartsMusic() throws Exception {
      assertTrue(ScreenManager.soundOn);
      assertEquals(1, ScreenManager.soundIndex);
      // Kept so the test can show that a level change closes this player and puts a new one in
      // cache[0].
      Player before = ScreenManager.cache[0];
      assertEquals(Player.STARTED, before.getState());
      Game.open(4, 75);
      Game.press(Game.RIGHT);
      assertEquals(2, ScreenManager.soundIndex);
      assertNotSame(before, ScreenManager.cache[0]);
      assertEquals(Player.CLOSED, before.getState());
      assertEquals(Player.STARTED, ScreenManager.cache[0].getState());
      // From level 2, the first LEFT gives level 1 and the second turns sound off, which leaves
      // cache[0] null.
      Game.keys(Game.LEFT, Game.LEFT);
      assertFalse(ScreenManager.soundOn);
      assertNull(ScreenManager.cache[0]);
      Game.go(307, Game.SOFT_RIGHT);
   }

   // the more-games entry opens the list, and its back key returns to the top menu
   @Test
   public void moreGamesOpensAndCloses() throws Exception {
      Game.open(3, 91);
      assertTrue(GameScreens.gameView.hasBack);
      // SOFT_RIGHT both makes the view leave and brings the game back to 307.
      Game.go(307, Game.SOFT_RIGHT);
      assertFalse(GameScreens.gameView.hasBack);
      assertTrue(Navigator.moreGamesClosed);
   }
}
