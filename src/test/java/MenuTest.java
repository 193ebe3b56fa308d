/*
 * Walks the menus under the top menu: each test sets Progress fields directly, opens a stage, then
 * checks the screen reached and the fields the game changed. @BeforeClass brings the shared MIDlet
 * to the top menu once. @Before resets rounds and bonus so the order of tests does not matter.
 * Each test ends on SOFT_RIGHT, because the next open waits for 307.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
   @BeforeClass
   public static void toTopMenu() throws Exception {
      Game.toTopMenu(0);
   }

   @Before
   public void newProgress() {
      // A new array rather than clearing in place, so that tests which replace the array, such as
      // progressRulesAndRecord, also start again from zeros.
      Progress.roundsDone = new int[5];
      Progress.bonus = 0;
   }

   // the play menu offers new game only, then continue; the new-game question answers No and Yes
   @Test
   public void playMenuAndNewGameQuestion() throws Exception {
      // menuState 0 is the fresh state: the play menu shows one row, and choosing it sets
      // menuState 1 and worldCode 100.
      Progress.menuState = 0;
      Game.open(1, 73);
      assertEquals(1, Banner.values.length);
      Game.go(34, Game.FIRE);
      assertEquals(1, Progress.menuState);
      assertEquals(100, Progress.worldCode);
      Game.press(Game.SOFT_RIGHT);
      Game.open(1, 73);
      assertEquals(2, Banner.values.length);
      // With menuState 1 the second row leads to question 92, where plain FIRE answers No and
      // returns to 307.
      Game.go(92, Game.DOWN, Game.FIRE);
      Game.go(307, Game.FIRE);
      // With rounds done, Yes on the same question goes to 34 and takes roundsDone[0] from 5 back
      // to 0.
      Progress.roundsDone[0] = 5;
      Game.open(1, 73);
      Game.go(92, Game.DOWN, Game.FIRE);
      Game.go(34, Game.DOWN, Game.FIRE);
      assertEquals(0, Progress.roundsDone[0]);
      Game.press(Game.SOFT_RIGHT);
   }

   // the item menu's grid, the tip before an unfinished item, the round list before item 2
   @Test
   public void itemMenuLeadsToPanel() throws Exception {
      Progress.menuState = 1;
      Game.open(1, 73);
      Game.go(34, Game.FIRE);
      // The expected cursor after each move: RIGHT at 4 stays at 4, UP from 4 gives 2, and UP from
      // 2 gives 0.
      int[] moves = new int[]{Game.RIGHT, Game.DOWN, Game.LEFT, Game.UP, Game.DOWN, Game.RIGHT, Game.UP, Game.UP};
      int[] cursor = new int[]{1, 2, 3, 2, 4, 4, 2, 0};
      for(int i = 0; i < moves.length; ++i) {
         Game.press(moves[i]);
         assertEquals(cursor[i], SelectScreen.menuCursor);
      }

      Game.go(87, Game.FIRE);
      Game.go(33, Game.FIRE);
      Game.go(34, Game.SOFT_RIGHT);
      Game.go(37, Game.DOWN, Game.FIRE);
      Game.press(Game.UP);
      assertEquals(11, Banner.selection);
      Game.go(33, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
      assertEquals(2, Progress.menuIndex);
      Game.go(34, Game.SOFT_RIGHT);
      // Finishing item 0 at 12 rounds is what this last path relies on to reach screen 38.
      Progress.roundsDone[0] = 12;
      Game.go(38, Game.UP, Game.FIRE);
      Game.go(33, Game.FIRE);
      Game.go(34, Game.SOFT_RIGHT);
      Game.press(Game.SOFT_RIGHT);
   }

   // the panel flips entries, keeps locked ones shut, opens rounds and goes back per world
   @Test
   public void panelRoundsAndWorlds() throws Exception {
      // LEFT from entry 0 gives 4 and RIGHT from 4 gives 0, so the panel wraps over five entries.
      Progress.selectedIndex = 0;
      Progress.menuIndex = 4;
      Game.open(0, 435);
      assertEquals(200, Progress.worldCode);
      Game.press(Game.LEFT);
      assertEquals(4, Progress.selectedIndex);
      Game.go(435, Game.FIRE);
      Game.press(Game.RIGHT);
      assertEquals(0, Progress.selectedIndex);
      Game.go(434, Game.FIRE);
      assertEquals(4, Progress.tick);
      // The 3.5 s sleep must be long enough for Countdown.remaining to run out on the round screen
      // 434.
      Thread.sleep(3500);
      assertEquals(0, Countdown.remaining);
      Game.go(435, Game.SOFT_RIGHT);
      Game.go(307, Game.SOFT_RIGHT);
      // All five items finished is the precondition for stage 2 to open 134 with worldCode 300.
      for(int item = 0; item < 5; ++item) {
         Progress.roundsDone[item] = 12;
      }

      Game.open(2, 134);
      assertEquals(300, Progress.worldCode);
      Game.go(33, Game.FIRE);
      Game.go(20, Game.RIGHT, Game.FIRE);
      Game.go(33, Game.SOFT_RIGHT);
      Game.go(134, Game.SOFT_RIGHT);
      Game.press(Game.SOFT_RIGHT);
   }

   // records: the times row only once everything is done; pages turn within their range, and
   // each pair of score pages shows the 12 scores of its world, in the order of the world titles
   @Test
   public void recordsPages() throws Exception {
      // The page pair p/2 picks the row: pages 0–1 show scores[0], 2–3 scores[1], 4–5 scores[3],
      // 6–7 scores[4] and 8–9 scores[2].
      int[] worlds = new int[]{0, 1, 3, 4, 2};
      for(int world = 0; world < 5; ++world) {
         for(int i = 0; i < 12; ++i) {
            // Distinct values, so a score from the wrong world or position fails; for example
            // scores[3][4] is 305.
            Progress.scores[world][i] = world * 100 + i + 1;
         }
      }

      Game.open(6, 72);
      assertEquals(2, Banner.values.length);
      Game.go(88, Game.FIRE);
      Game.press(Game.LEFT);
      assertEquals(0, GameScreens.pageIndex);
      for(int i = 0; i < 12; ++i) {
         // There are twelve RIGHT presses against ten pages; the index stops at 9, so i 10 and 11
         // still expect page 9.
         int page = Math.min(i, 9);
         assertEquals(page, GameScreens.pageIndex);
         List<String> shown = Game.drawn(280);
         assertEquals(6, shown.size());
         for(int row = 0; row < 6; ++row) {
            // For page 3: worlds[1] is 1 and the rows start at 6, so the first shown string must
            // be 107.
            assertEquals(String.valueOf(Progress.scores[worlds[page / 2]][page % 2 * 6 + row]), shown.get(row));
         }

         Game.press(Game.RIGHT);
      }

      assertEquals(9, GameScreens.pageIndex);
      Game.go(72, Game.SOFT_RIGHT);
      Game.go(307, Game.SOFT_RIGHT);
      for(int item = 0; item < 5; ++item) {
         Progress.roundsDone[item] = 12;
      }

      Game.open(6, 72);
      // Once everything is done a third row, the times, appears, and it has five pages.
      assertEquals(3, Banner.values.length);
      Game.go(89, Game.DOWN, Game.DOWN, Game.FIRE);
      assertEquals(5, GameScreens.recordPages.length);
      Game.go(72, Game.SOFT_RIGHT);
      Game.press(Game.SOFT_RIGHT);
   }

   // the rules read from the progress, and its record written and read back
   @Test
   public void progressRulesAndRecord() {
      // From these asserts: an item is done at 12 rounds, item 1 is open while item 0 is done but
      // item 2 is not, and unlocking and hasSave need all five done.
      Progress.roundsDone = new int[]{12, 11, 0, 0, 0};
      assertTrue(Progress.isDone(0));
      assertFalse(Progress.isDone(1));
      assertTrue(Progress.isOpen(1));
      assertFalse(Progress.isOpen(2));
      assertFalse(Progress.isUnlocked());
      assertFalse(Progress.hasSave());
      Progress.roundsDone = new int[]{12, 12, 12, 12, 12};
      assertTrue(Progress.isUnlocked());
      assertTrue(Progress.hasSave());
      Progress.scores[4][5] = 900;
      Progress.times[2][1] = 77;
      Progress.highScore = 1234;
      Progress.save();
      // Zeroed after save, so the values checked after loadData(1) can only come from the record.
      Progress.roundsDone = new int[5];
      Progress.scores[4][5] = 0;
      Progress.times[2][1] = 0;
      Progress.highScore = 0;
      Navigator.loadData(1);
      assertArrayEquals(new int[]{12, 12, 12, 12, 12}, Progress.roundsDone);
      assertEquals(900, Progress.scores[4][5]);
      assertEquals(77, Progress.times[2][1]);
      assertEquals(1234, Progress.highScore);
   }

   // the reset question in the options: No keeps the progress, Yes clears it
   @Test
   public void optionsResetQuestion() throws Exception {
      Progress.roundsDone[0] = 7;
      Progress.menuState = 1;
      // Answer 0 keeps FIRE on No, and answer 1 adds a DOWN to pick Yes; both return to 75.
      for(int answer = 0; answer < 2; ++answer) {
         Game.open(4, 75);
         Game.go(94, Game.DOWN, Game.DOWN, Game.FIRE);
         if(answer == 1) {
            Game.press(Game.DOWN);
         }

         Game.go(75, Game.FIRE);
         assertEquals(answer == 0 ? 7 : 0, Progress.roundsDone[0]);
         Game.press(Game.SOFT_RIGHT);
      }

      // Yes also puts menuState back to 0, the fresh state.
      assertEquals(0, Progress.menuState);
   }
}
