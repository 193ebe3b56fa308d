/*
 * Drives the screens entered through Navigator.goTo, touch input and paging, always coming back to
 * 307, because the whole class shares one MIDlet set up by @BeforeClass. touch and hold send
 * pointer and key events straight to the emulator's display: touch waits two frames as Game.press
 * does, and hold times the key by the clock.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class ScreensTest {
   @BeforeClass
   public static void toTopMenu() throws Exception {
      Game.toTopMenu(0);
   }

   // the screens a caller reaches with goTo: the story, the two leave panels, the restart and 98
   @Test
   public void callerScreens() throws Exception {
      Navigator.goTo(86);
      Game.waitFor(86);
      // Half a second in, the first line of the story must be only partly typed; one FIRE then
      // shows it whole.
      Thread.sleep(500);
      short[] story = GameScreens.textLines[0];
      int length = Backdrop.getLabel(story[0], null).length;
      assertTrue(GameScreens.typedLength > 0 && GameScreens.typedLength < length);
      Game.press(Game.FIRE);
      assertEquals(length, GameScreens.typedLength);
      // Each further line takes two FIREs, which must move textLineIndex by exactly one.
      for(int line = 1; line < story.length; ++line) {
         Game.keys(Game.FIRE, Game.FIRE);
         assertEquals(line, GameScreens.textLineIndex);
      }

      Game.go(34, Game.FIRE);
      // What FIRE on 93 leads to depends on where goTo was called from: from 34 it reaches 20, and
      // from panel 435 it reaches 434.
      Navigator.goTo(93);
      Game.go(20, Game.FIRE);
      Game.go(33, Game.SOFT_RIGHT);
      Navigator.goTo(93);
      Game.go(307, Game.DOWN, Game.FIRE);
      Game.open(0, 435);
      Navigator.goTo(93);
      Game.go(434, Game.FIRE);
      Game.go(435, Game.SOFT_RIGHT);
      Navigator.goTo(100);
      Game.go(435, Game.FIRE);
      // Without bonus, FIRE on 100 returns to 435; with bonus 200, the DOWN answer must leave 100.
      Progress.bonus = 200;
      Navigator.goTo(100);
      Game.go(307, Game.DOWN, Game.FIRE);
      assertEquals(100, Progress.bonus);
      // Set to 3 so that screen 98 can be seen to zero them.
      GameScreens.score = GameScreens.lives = 3;
      Navigator.goTo(98);
      Game.waitFor(98);
      assertEquals(0, GameScreens.score);
      assertEquals(0, GameScreens.lives);
      // 97 leads back to the start screen 96, from where FIRE goes straight to 307.
      Navigator.goTo(97);
      Game.waitFor(96);
      Game.go(307, Game.FIRE);
   }

   // touching the keypad strip's arrows turns the top menu, fire opens the entry, the right soft key goes back
   @Test
   public void touchRegions() throws Exception {
      Game.waitFor(307);
      int stage = SelectScreen.stageIndex;
      // Points in the bottom strip of the 320 by 244 screen: x 290 turns right, x 30 left, x 160
      // fires, and (285, 200) is the back key.
      touch(290, 234);
      assertEquals((stage + 1) % 9, SelectScreen.stageIndex);
      touch(30, 234);
      assertEquals(stage, SelectScreen.stageIndex);
      while(SelectScreen.stageIndex != 5) {
         touch(290, 234);
      }

      touch(160, 234);
      Game.waitFor(80);
      touch(285, 200);
      Game.waitFor(307);
   }

   // help pages turn both ways and stop at the first and the last
   @Test
   public void helpPages() throws Exception {
      Game.open(5, 80);
      Game.press(Game.LEFT);
      assertEquals(0, GameScreens.helpPage);
      // One press more than the page count shows that the last page holds.
      for(int i = 0; i <= GameScreens.helpPageCount; ++i) {
         Game.press(Game.RIGHT);
      }

      assertEquals(GameScreens.helpPageCount - 1, GameScreens.helpPage);
      Game.press(Game.LEFT);
      assertEquals(GameScreens.helpPageCount - 2, GameScreens.helpPage);
      Game.go(307, Game.SOFT_RIGHT);
   }

   // the credits open with the version from game.jad, scroll down and back, and stop at both ends
   @Test
   public void creditsScroll() throws Exception {
      Game.open(7, 79);
      List<String> top = Game.drawn(160);
      assertEquals(Backdrop.getText(163), top.get(0));
      // The version text comes from game.jad, passed with --propertiesjad.
      assertTrue(top.contains("Version 1.0.0"));
      Game.press(Game.DOWN);
      assertFalse(top.equals(Game.drawn(160)));
      hold(Game.DOWN, 4000);
      List<String> end = Game.drawn(160);
      assertTrue(end.contains(Backdrop.getText(211)));
      // 300 ms more at the end must leave the drawn text unchanged.
      hold(Game.DOWN, 300);
      assertEquals(end, Game.drawn(160));
      hold(Game.UP, 4000);
      assertEquals(top, Game.drawn(160));
      Game.go(307, Game.SOFT_RIGHT);
   }

   /**
    * Holds the touch for two steps before release, so that one whole step sees it.
    */
   private static void touch(int x, int y) throws Exception {
      DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
      int frame = Navigator.frame;
      display.pointerPressed(x, y);
      while(Navigator.frame < frame + 2) {
         Thread.sleep(10);
      }

      display.pointerReleased(x, y);
   }

   /**
    * Held by time, not frames, so the number of steps that see the key depends on the loop's
    * speed.
    */
   private static void hold(int code, int ms) throws Exception {
      DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
      display.keyPressed(code);
      Thread.sleep(ms);
      display.keyReleased(code);
   }
}
