/*
 * Drives the game's menu, options, language, help, credits, story, tip and record screens by
 * switching on Navigator.screen in three entry points: enterState prepares a screen, handleInput
 * reads keys and Banner selections on each call and moves on with Navigator.goTo, and paintState
 * draws the current screen. Values that must last between these calls, such as page indices,
 * typing progress and the fonts array, sit in static fields that all three share. Screen 70 calls
 * start, which stores the MIDlet and loads texts, fonts and the more-games data through initialize
 * and loadResources, so it has to run before any code reads fonts. loadScene keeps a ScreenManager
 * cache slot playing for each group of screens, and hasMoreGames decides from application
 * properties whether the more-games view is offered.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every field and method of the class itself is static, so values such as pageIndex, helpPage or
 * creditsIndex set by enterState are still there when handleInput and paintState run for the same
 * screen.
 */
public final class GameScreens
{
   /*-------------------------------------------------------------------------*\
   * Static members
   \*-------------------------------------------------------------------------*/
   private static Arkanoid midlet;

   /**
    * Application fonts.
    */
   public static Object[] fonts;

   /**
    * Nine slots, of which loadResources fills slots 0 to 5 in the order 4, 5, 0, 1, 3, 2; slots 6
    * to 8 stay null.
    */
   private static Image[] fontImages;
   /**
    * Screen 98's enterState sets both score and lives to zero.
    */
   public static int score;
   public static int lives;

   // Menus (string ids)
   public static final short[][] mainMenu =
   {
       new short[] {83},
       new short[] {84},
       new short[] {85}
   };
   /**
    * Row 0 starts play (gameState 4, screen 34) and row 1 opens the confirmation panel on screen
    * 92, as handled for screen 73.
    */
   public static final short[][] playMenu =
   {
       new short[] {106},
       new short[] {105}
   };
   /**
    * Shown instead of playMenu when Progress.menuState is 0; any selection then resets progress
    * and goes to screen 85.
    */
   public static final short[][] newGameMenu =
   {
       new short[] {105}
   };
   /**
    * Row 2 holds Navigator.vibrationValues as it is when this class initializes. The Options screen
    * puts it first only when vibration is enabled.
    */
   public static final short[][] optionsMenu =
   {
       new short[] {98, 99, 100, 101},
       new short[] {104},
       Navigator.vibrationValues,
       new short[] {125}
   };
   /**
    * Currently active menu.
    */
   public static short[][] activeMenu;
   /**
    * Six rows; on screen 76 the selected row index becomes Navigator.language, and paintState
    * looks up languageSprites with the same index.
    */
   public static final short[][] languageMenu =
   {
       new short[] {107},
       new short[] {108},
       new short[] {109},
       new short[] {110},
       new short[] {111},
       new short[] {112}
   };
   /**
    * Twelve rows with the same text ids 113 to 124 that buildRecordPages uses as the row labels of
    * the record tables.
    */
   public static final short[][] roundMenu =
   {
       new short[] {113},
       new short[] {114},
       new short[] {115},
       new short[] {116},
       new short[] {117},
       new short[] {118},
       new short[] {119},
       new short[] {120},
       new short[] {121},
       new short[] {122},
       new short[] {123},
       new short[] {124}
   };
   /**
    * On screen 83, row 0 turns sound off with soundIndex 0 and rows 1 to 3 turn it on with
    * soundIndex equal to the row.
    */
   public static final short[][] soundMenu =
   {
       new short[] {98},
       new short[] {99},
       new short[] {100},
       new short[] {101}
   };
   /**
    * On screen 84, row 0 sets MainCanvas.vibrationOn to false and row 1 sets it to true.
    */
   public static final short[][] vibrationMenu =
   {
       new short[] {103},
       new short[] {102}
   };

   /**
    * Menu next target state.
    */
   public static short nextState;
   /**
    * Current game state.
    */
   public static int gameState;
   /**
    * Set by screen 76's enterState to 112 or to bottomMenuY, and used as the language menu's
    * vertical position.
    */
   public static int menuY;
   /**
    * Computed once when the class initializes, from half of sprite 497's index-4 entry and
    * Renderer.metrics[0], so Renderer's tables must be filled before this class is first used. For
    * example, with an entry of 40 and metrics[0] of 20 the result is 112 - 20 + 20 = 112.
    */
   public static final int bottomMenuY = 112 - (Renderer.spriteData[497][4] >> 1) + Renderer.metrics[0];
   /**
    * Indexed by Banner.selection while screen 76 paints; its eight entries cover the six
    * languageMenu rows.
    */
   public static final int[] languageSprites = { 497, 498, 499, 503, 501, 504, 500, 502 };
   /**
    * Each page is a list of text ids drawn one label per entry; the first id is the page heading
    * and 162 always follows it as the second entry.
    */
   public static final short[][] helpPages =
   {
       new short[] {83, 162, 214, 215, 216},
       new short[] {83, 162, 217, 218, 219},
       new short[] {84, 162, 220},
       new short[] {85, 162, 221, 222},
       new short[] {82, 162, 223},
       new short[] {224, 162, 225},
       new short[] {226, 162, 227, 228, 229, 230},
       new short[] {226, 162, 231, 232, 233, 234, 235},
       new short[] {226, 162, 236, 237},
       new short[] {226, 162, 238, 239},
       new short[] {226, 162, 240, 241, 242, 243},
       new short[] {244, 162, 245, 246, 247, 248, 249},
       new short[] {250, 162, 251, 252, 253, 254, 255, 262},
       new short[] {250, 162, 256, 257, 258},
       new short[] {250, 162, 260}
   };
   /**
    * helpPageCount is fixed at 15 and bounds the help paging.
    */
   public static final int helpPageCount = helpPages.length;
   /**
    * Index into helpPages, kept between 0 and helpPageCount - 1 by updateHelp and reset to 0 by
    * showHelp.
    */
   public static int helpPage;
   /**
    * Within this class it stays 0, so paintHelp draws the help labels starting at y = -5.
    */
   public static int scrollOffset = 0;
   /**
    * Ten one-entry pages until buildRecordPages replaces them; paintState indexes it with
    * pageIndex and uses its length for the page indicator and arrows.
    */
   public static Label[][] recordPages = new Label[][]
   {
       {null}, {null}, {null}, {null}, {null}, {null}, {null}, {null}, {null}, {null}
   };
   /**
    * Current record page, kept between 0 and recordPages.length - 1 by the screen 88 and 89 input
    * handling.
    */
   public static int pageIndex;
   /**
    * Top of the record table, centring the title plus rows in 224 pixels. With metrics[1] = 16,
    * metrics[0] = 18 and 8 rows: 16 + 8 * 16 = 144, then (224 - 144 + 2) >> 1 = 41.
    */
   public static int pageY;
   /**
    * start sets it to true only when Navigator.debug is set and to false otherwise.
    */
   public static boolean ready = false;
   /**
    * splashSprites and backgroundColors are indexed with the same bgIndex, and screen 70 ends at 100
    * progress per entry, so both arrays must keep the same length.
    */
   public static final int[] splashSprites =
   {
       37, 204, 570, 570
   };
   /**
    * Indexed with the same bgIndex as splashSprites; screen 70 clears the whole screen to this
    * colour before drawing the splash sprite.
    */
   public static final int[] backgroundColors =
   {
       0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF
   };
   /**
    * Set when Options opens the language screen (76) or the reset panel (94); screen 76 uses it to
    * choose the menu position, whether key 6 leaves, and whether it returns to screen 75 or goes
    * on to 83.
    */
   public static boolean fromOptions = false;
   /**
    * Set by screen 76's enterState when the language screen was not reached from Options.
    */
   public static boolean pendingLevelStart = false;
   /**
    * Screen 76 paints only while this is true.
    */
   public static boolean showResult = false;
   /**
    * Centres two rows of metrics[1] in a 24-pixel band starting at y 28; with metrics[1] = 10 it
    * is 28 + ((24 - 20) >> 1) = 30.
    */
   public static final int titleY = 28 + ((24 - Renderer.metrics[1] * 2) >> 1);
   /**
    * Rebuilt every fifth tick by updateStory with capacity 400 and the font of text 162;
    * paintStory draws it.
    */
   public static Label storyText;
   /**
    * Number of characters of the current story line already copied into storyText.
    */
   public static int typedLength = 0;
   /**
    * enterCredits sets it to 0, and creditsText has a single page, so 0 is the only index it
    * reaches in this class.
    */
   public static byte creditsPage;
   /**
    * enterCredits sets it to 0x8C (140), so paintCredits draws the credits block at 224 - 140 =
    * 84.
    */
   public static short creditsY;
   /**
    * Credits text (string ids).
    */
   public static final short[][] creditsText =
   {
       new short[] {163, 164, 165, 166, 167, 162, 168, 169, 162, 170, 171, 162, 172, 173, 174, 175, 176, 177,
               178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 162, 188, 189, 162, 190, 191, 192, 162, 193, 194, 162,
               195, 162, 196, 197, 198, 162, 199, 200, 201, 162, 202, 203, 162, 204, 205, 162, 206, 207, 208, 162, 209,
               210, 162, 211, 212, 213}
   };
   /**
    * First of the three credit lines on screen; updateCredits keeps it between 0 and the page
    * length minus 3.
    */
   private static int creditsIndex = 0;
   /**
    * startStory copies it into textSetIndex; textLines has one row, so 0 is the only index that
    * works.
    */
   public static byte textSet = 0;
   public static byte textSetIndex;
   /**
    * startStory sets it to 80, so paintStory draws the text at 154 - 80 = 74. Within this class it
    * is only set to 80, so the textY >= 168 test in updateStory stays false unless other code
    * raises it.
    */
   public static short textY = 0;
   /**
    * Index of the story line being typed, within textLines[textSetIndex].
    */
   public static short textLineIndex = 0;
   /**
    * Seven text ids typed one after another by the story screen; reaching the end of the last one
    * and pressing key 4 or 5 leaves to screen 34.
    */
   public static final short[][] textLines =
   {
       new short[] {147, 148, 149, 150, 151, 152, 153}
   };
   /**
    * Scratch buffer shared by every readResource call, which copies out the bytes it read before
    * returning.
    */
   private static final byte[] readBuffer = new byte[10000];
   /**
    * More-games view sized to the 320 by 224 screen; loadResources hands it data and fonts,
    * initialize calls its init through startView, and screen 91 paints it and routes back presses
    * to it.
    */
   public static final MoreGamesView gameView = new MoreGamesView(320, 224)
   {
      // Builds the path from the lower-cased name, so a name "Foo" loads "/foo.png"; any exception
      // prints a message and returns null.
      public final Image loadImage(String name)
      {
         try
         {
            return Image.createImage("/" + name.toLowerCase() + ".png");
         }
         catch (Exception e)
         {
            System.out.println("Could not find image for " + name);
            return null;
         }
      }

      public final void onClose()
      {
         // Raises Navigator.moreGamesClosed for code outside this view to act on.
         Navigator.moreGamesClosed = true;
      }
   };
   /**
    * Holds a text id taken from tips, not an index; paintTip uses the id itself to choose a
    * picture.
    */
   public static int tip;
   /**
    * Twenty-eight text ids taken from the help page bodies: 214 to 219, 227 to 243 and 245 to 249.
    * paintTip adds a picture for ids 227 and up.
    */
   public static final int[] tips =
   {
       214, 215, 216, 217, 218, 219, 227, 228, 229, 230,
       231, 232, 233, 234, 235, 236, 237, 238, 239, 240,
       241, 242, 243, 245, 246, 247, 248, 249
   };
   /**
    * Counter that paintTip raises every sixth frame and never resets; tip pictures use it modulo
    * their frame count.
    */
   public static int animFrame = 0;



   /*-------------------------------------------------------------------------*\
   * Public static methods
   \*-------------------------------------------------------------------------*/
   public static void enterState() throws IOException
   {
      // Prepares the screen held in Navigator.screen: builds its menu through Banner.showMenu,
      // opens a Progress panel with a mode, or resets the text and page state the screen's update
      // and paint code read. Screens without a case do nothing.
      switch (Navigator.screen)
      {
         // Startup screen: probes vibration, loads levels and saved data, loads texts and fonts
         // through start, and queues three Renderer entries between begin and end.
         case 70:
            try
            {
                // Any exception from the class lookup or from vibrate leaves canVibrate false;
                // vibrate(0) returns whether the display can vibrate at all.
                Class.forName("javax.microedition.lcdui.Display");
                MainCanvas.canVibrate = Navigator.display.vibrate(0);
            }
            catch (Exception e)
            {
                // no vibration available
                MainCanvas.canVibrate = false;
            }
            Progress.loadLevels("ArkanoidLevels.bin");
            Navigator.loadData(1);
            Navigator.loadData(0);

            // Has to come before any screen that draws text, because start fills fonts, which the
            // later paint code reads.
            start(Arkanoid.app);
            gameState = 1;

            Renderer.begin();
            Renderer.add(0x0011);
            Renderer.add(0x0002);
            Renderer.add(0x001E);
            Renderer.end();
         break;


         case 72: // Main menu
            // With a save all three main menu rows show. Without one, a two-row copy keeps rows 0
            // and 1, so selection 2 (screen 89) cannot be chosen.
            if (Progress.hasSave())
            {
                drawCenteredMenu(mainMenu, -1);
            }
            else
            {
                short[][] menu = new short[mainMenu.length - 1][];
                menu[0] = mainMenu[0];
                menu[1] = mainMenu[1];
                drawCenteredMenu(menu, -1);
            }
         break;


         case 73: // Play menu
             // Progress.menuState 0 shows only newGameMenu, whose single row handleInput treats as
             // starting a new game.
             if (Progress.menuState == 0)
             {
                 drawCenteredMenu(newGameMenu, -1);
             }
             else
             {
                 drawCenteredMenu(playMenu, -1);
             }
         break;


         case 74:
             drawCenteredMenu(playMenu, 0x003A);
         break;


         case 75: // Options
            {
                // Calculate number of menu items
                int itemCount = 0;
                // With vibration there are four rows and without it three; the vibration row is
                // inserted first so it takes row 0.
                if (MainCanvas.canVibrate)
                    itemCount++;
                itemCount += 3;
                // Row order: the vibration row (only when vibration is enabled), then optionsMenu
                // rows 0, 1 and 3. With vibration there are four rows (0 to 3); without it there
                // are three.
                activeMenu = new short[itemCount][];
                int index = 0;
                if (MainCanvas.canVibrate)
                {
                    activeMenu[index++] = optionsMenu[2];
                }
                activeMenu[index++] = optionsMenu[0];
                activeMenu[index++] = optionsMenu[1];
                activeMenu[index] = optionsMenu[3];

                drawCenteredMenu(activeMenu, 0x0034);

                // The sound row sits at row 1 when the vibration row is present and at row 0
                // otherwise, so start is that row's index.
                int start = 1;
                if (MainCanvas.canVibrate == false)
                    start = 0;
                // The sound row shows value 0 while sound is off and soundIndex otherwise,
                // matching how screen 75 input stores the values back.
                if (ScreenManager.soundOn == false)
                {
                   Banner.setOptions(start, 0);
                }
                else
                {
                   Banner.setOptions(start, ScreenManager.soundIndex);
                }
                // Value 1 marks vibration as on and 0 as off, the same test screen 75 input
                // applies when the row is confirmed.
                if (MainCanvas.canVibrate)
                {
                    if (MainCanvas.vibrationOn)
                    {
                       Banner.setOptions(0, 1);
                    }
                    else
                    {
                       Banner.setOptions(0, 0);
                    }
                }
            }
         break;


         case 76: // Language selection
            {
               // Progress is saved before the locale test runs.
               Progress.save();
               // Gets the result of the last LocaleUtil.matchLocale call made by runLocaleTest; a
               // negative value means no match.
               int result = runLocaleTest();
               if (fromOptions == false)
               {
                  pendingLevelStart = true;
                  if (result >= 0)
                  {
                     // Only fills in a language when none has been chosen yet (-1), so an earlier
                     // choice is kept.
                     if (Navigator.language == -1)
                        Navigator.language = (byte)result;
                     // Reloads texts and fonts for the language before the screen changes, since
                     // labels and fonts are read from the newly loaded data.
                     initialize(midlet);
                     Banner.selected = false;
                     if (fromOptions)
                        Navigator.goTo(75);
                     else
                        Navigator.goTo(83);
                  }
                  else
                  {
                     // With no match the menu stays on screen and showResult lets paintState draw
                     // it.
                     showResult = true;
                  }
               }
               else
                  showResult = true;
               // Without fromOptions, the language menu sits at the screen middle (112) and starts
               // at row 1. With fromOptions it sits at bottomMenuY and starts at row 5.
               menuY = 112;
               int start = 1;
               if (fromOptions)
               {
                  menuY = bottomMenuY;
                  start = 5;
               }
               // Centred at x 160, one row below menuY, with all six rows and start as the first
               // highlighted row.
               Banner.showMenu(languageMenu, (short)160, (short)(menuY + Renderer.metrics[1]), 0, languageMenu.length, 0x0011, 0, 0, 0, 0, 0, -1, 0x0001, start);
            }
         break;


         case 77:
         break;

         case 79:
             enterCredits();
         break;

         case 80:
            showHelp();
         break;

         case 82: // Exit confirmation
            // Panel screens set Progress.mode before showPanel; handleInput sets the mode back to
            // 0 on most of the ways out of these panels.
            Progress.mode = 2;
            Progress.showPanel(133, 112, 0, 1, false, true, 0, 224);
         break;

         case 83:
            drawMenu(soundMenu);
         break;

         case 84:
            drawMenu(vibrationMenu);
         break;

         case 85:
            // Screen 85 passes straight on to screen 34 when entered.
            Navigator.goTo(34);
         break;

         case 86: // Story
             startStory();
         break;

         case 87:
             showTip();
         break;

         case 88:
         case 89:
             setupScreen();
             buildRecordPages();
         break;

         case 90:
             setupScreen();
         break;

         case 91:
         break;

         case 92:
             Progress.mode = 1;
             Progress.showPanel(135, 112, 0, 1, false, true, 0, 224);
         break;

         case 93:
             Progress.mode = 6;
             Progress.showPanel(37, 112, 0, 1, false, true, 0, 224);
         break;

         case 94:
             Progress.mode = 1;
             Progress.showPanel(125, 112, 0, 1, false, true, 0, 224);
         break;

         case 97:
             Navigator.restart();
         break;

         case 98:
             // Screen 98 only clears score and lives.
             score = 0;
             lives = 0;
         break;

         case 100:
            setupScreen();
            Progress.mode = 9;
            Progress.showPanel(38, 117, 0, 1, false, true, 0, 224);
         break;

         case 110:
             // Clears the ScreenManager cache before queuing the help menu entry.
             ScreenManager.clear();
             showHelpMenu();
         break;

         default:
         break;
      }
   }

    private static void showHelpMenu()
    {
        // Queues one array entry, then sets Renderer.pending before end so end treats the queue as
        // waiting.
        Renderer.add(new short[] { 0x0012, 71, 0x000B });
        Renderer.pending = true;
        Renderer.end();
    }

    private static void drawMenu(short[][] menuItems)
    {
        // Places the menu centred at x 160 with its top at the screen middle (y 112), listing
        // every row.
        Banner.showMenu(menuItems, (short)160, (short)112, 0, menuItems.length, 1, 0, 0, 0, 0, 0, -1, 0, 0x0002);
    }

    private static void drawCenteredMenu(short[][] menu, int mode)
    {
        // Center the menu vertically around the screen middle
        int totalMenu = (Renderer.metrics[0] - 1) * menu.length;
        // Half the menu height, rounded down. With metrics[0] = 20 and three rows, total is 19 * 3
        // = 57 and half is 28, so the menu top lands at 10 + 112 - 28 = 94.
        int halfMenu = totalMenu >> 1;

        Banner.showMenu(menu, (short)160, (short)((Renderer.metrics[0] >> 1) + 112 - halfMenu), 0, menu.length, 1, 0, 0, 0, 0, 0, -1, 0, 0x0006);
    }


   public static void handleInput() throws IOException
   {
      // Runs input for the screen in Navigator.screen: most cases call Banner.update, read
      // Banner.selected, Banner.selection or Banner.confirmed, and change screen with
      // Navigator.goTo. consumeKey with true takes a key press out of the queue, so each press
      // acts once.
      switch (Navigator.screen)
      {
         case 70:
            // Screen 70 ends once progress reaches 100 per splashSprites entry, which is 400 for four
            // entries. It goes to 96 when every target was collected and to 110 otherwise.
            if (Navigator.progress >= (100 * splashSprites.length))
            {
               // Screen 96 waits for key 4 or 5 and then also goes to 110.
               if (Navigator.collected == Navigator.target)
                  Navigator.goTo(96);
               else
                  Navigator.goTo(110);
            }
         break;

         case 72: // Main menu
            // The main menu keeps gameState at 1 on every call.
            gameState = 1;
            if (MainCanvas.consumeKey((byte)6, true))
               Navigator.goTo(307);
            Banner.update();
            if (Banner.selected)
            {
               // Row 0 opens the scores table (88), row 1 the best score and round screen (90) and
               // row 2 the times table (89).
               switch (Banner.selection)
               {
                  case 0:
                     Navigator.goTo(88);
                  break;

                  case 1:
                     Navigator.goTo(90);
                  break;

                  case 2:
                     Navigator.goTo(89);
                  break;

                  default:
                  break;
               }
            }
         break;


         case 73: // Play menu
            if (MainCanvas.consumeKey((byte)6, true))
               Navigator.goTo(307);
            Banner.update();
            if (Banner.selected)
            {
               // With menuState 0 only newGameMenu is shown, so any selection resets progress and
               // goes to 85. Otherwise row 0 starts play and row 1 asks for confirmation on screen
               // 92.
               if (Progress.menuState != 0)
               {
                  if (Banner.selection == 0)
                  {
                     // gameState 4 goes with continuing play, while a new game sets gameState 1.
                     gameState = 4;
                     Navigator.goTo(34);
                  }
                  else
                  {
                     Banner.selected = false;
                     Navigator.goTo(92);
                  }
               }
               else
               {
                  // Screen 85 then passes straight on to 34, so a new game reaches the same screen
                  // as continuing, with progress reset.
                  Progress.reset();
                  gameState = 1;
                  Navigator.goTo(85);
               }
            }
         break;


         case 75: // Options
            // Settings are saved when leaving, and the early return skips the Banner update for
            // this call.
            if (MainCanvas.consumeKey((byte)6, true))
            {
                Navigator.goTo(307);
                Navigator.saveData(0);
                return;
            }
            Banner.update();
            // row counts the rows as if the vibration row were always first
            int row = MainCanvas.canVibrate ? Banner.selection : Banner.selection + 1;
            if (Banner.selected)
            {
                // Rows 2 and 3 open other screens and mark fromOptions so they return here. Rows 0
                // and 1 change a value instead, so their selection is cleared.
                switch (row)
                {
                    case 2:
                        fromOptions = true;
                        Navigator.goTo(76);
                        break;

                    case 3:
                        fromOptions = true;
                        Navigator.goTo(94);
                        break;

                    default:
                        Banner.selected = false;
                        break;
                }
            }
            // A confirmed row stores its new value. Sound is on for any value other than 0 and
            // soundIndex takes the value, so value 2 gives soundOn true and soundIndex 2.
            if (Banner.confirmed)
            {
                if (row == 1)
                {
                    if (Banner.values[Banner.selection] == 0)
                    {
                        ScreenManager.soundOn = false;
                        ScreenManager.soundIndex = Banner.values[Banner.selection];
                    }
                    else
                    {
                        ScreenManager.soundOn = true;
                        ScreenManager.soundIndex = Banner.values[Banner.selection];
                    }
                    // The cache is cleared and slot 0 started again with 1500 as the last
                    // argument, so the new setting takes effect at once.
                    ScreenManager.clear();
                    ScreenManager.play((byte) 0, true, 1500);
                }
                else if (row == 0)
                {
                    MainCanvas.vibrationOn = (Banner.values[Banner.selection] != 0);
                    if (MainCanvas.vibrationOn)
                    {
                        // A short vibration runs as soon as vibration is switched on.
                        MainCanvas.vibrate(100);
                    }
                }
                // Settings are saved after every confirmed change, as well as when leaving with
                // key 6.
                Navigator.saveData(0);
            }
         break;

         case 76: // Language selection
            // Key 6 is only honoured when the screen was opened from Options; on first start the
            // language must be chosen.
            if (fromOptions && MainCanvas.consumeKey((byte)6, true))
            {
               Navigator.goTo(75);
               break;
            }
            Banner.update();
            if (Banner.selected)
            {
                // The chosen row becomes the language, and initialize reloads resources for
                // it before the screen changes.
                Navigator.language = Banner.selection;
                Navigator.saveData(0);
                initialize(midlet);
                Banner.selected = false;
                if (fromOptions)
                    Navigator.goTo(75);
                else
                    Navigator.goTo(83);
            }
         break;

         case 78:
         break;

         case 79:
            updateCredits();
         break;

         case 80:
            updateHelp();
         break;

         case 82: // Exit confirmation
            if (MainCanvas.consumeKey((byte)6, true))
            {
               Navigator.goTo(307);
               Progress.mode = 0;
            }
            Banner.update();
            if (Banner.selected)
            {
               // Row 0 returns to screen 307 and resets the panel mode, the same as key 6. Row 1
               // calls destroyApp(true) and notifyDestroyed, the standard MIDlet way to end the
               // application.
               if (Banner.selection == 0)
               {
                  Navigator.goTo(307);
                  Progress.mode = 0;
               }
               else
               {
                  Arkanoid.app.destroyApp(true);
                  Arkanoid.app.notifyDestroyed();
               }
            }
         break;

         case 83: // Sound menu
             Banner.update();
             if (Banner.selected)
             {
                 // Sound row 0 means off; any other row turns sound on with the row as soundIndex.
                 if (Banner.selection == 0)
                 {
                     ScreenManager.soundOn = false;
                     ScreenManager.soundIndex = 0;
                 }
                 else
                 {
                     ScreenManager.soundOn = true;
                     ScreenManager.soundIndex = Banner.selection;
                 }
                 // After the sound choice comes the vibration menu (84), which then goes to screen
                 // 307.
                 Navigator.goTo(84);
             }
         break;

         case 84: // Vibration menu
             Banner.update();
             if (Banner.selected)
             {
                 if (Banner.selection == 0)
                 {
                     MainCanvas.vibrationOn = false;
                 }
                 else
                 {
                     MainCanvas.vibrationOn = true;
                 }
                 Navigator.goTo(307);
             }
         break;

         case 85:
         break;

         case 86:
             updateStory();
         break;

         case 87:
             updateTip();
         break;

         case 88:
         case 89:
             // The record tables use key 3 for the next page and key 2 for the previous one,
             // moving only within 0 to recordPages.length - 1.
             updateLayout();
             if (MainCanvas.consumeKey((byte)6, true))
             {
                 Navigator.goTo(72);
                 break;
             }
             if (MainCanvas.consumeKey((byte)3, true))
             {
                 if (pageIndex + 1 < recordPages.length)
                 {
                     pageIndex++;
                     // pageY is recomputed for the new page because pages can differ in row count.
                     pageY = (224 - (Renderer.metrics[1] + recordPages[pageIndex].length * (Renderer.metrics[0] - 2)) + 2) >> 1;
                 }
             }
             else if (MainCanvas.consumeKey((byte)2, true) && pageIndex - 1 >= 0)
             {
                 pageIndex--;
                 pageY = (224 - (Renderer.metrics[1] + recordPages[pageIndex].length * (Renderer.metrics[0] - 2)) + 2) >> 1;
             }
         break;

         case 90:
             updateLayout();
             if (MainCanvas.consumeKey((byte)6, true))
                 Navigator.goTo(72);
         break;

         case 91:
             handleBack();
         break;

         case 92:
            if (MainCanvas.consumeKey((byte)6, true))
            {
               Navigator.goTo(307);
               Progress.mode = 0;
            }
            Banner.update();
            if (Banner.selected)
            {
               // Row 0 cancels back to screen 307; row 1 resets progress and starts a new game
               // through screen 85.
               if (Banner.selection == 0)
               {
                  Navigator.goTo(307);
                  Progress.mode = 0;
               }
               else
               {
                  Progress.reset();
                  gameState = 1;
                  Progress.mode = 0;
                  Navigator.goTo(85);
               }
            }
         break;

         case 93:
             Banner.update();
             if (Banner.selected)
             {
                 if (Banner.selection == 1)
                 {
                     // Choosing row 1 turns a bonus of 200 into 100 and leaves other values as
                     // they are; the other row raises Progress.exitRequested and goes to screen
                     // 21.
                     if (Progress.bonus == 200)
                         Progress.bonus = 100;

                     Navigator.goTo(307);
                     Progress.mode = 0;
                 }
                 else
                 {
                     Progress.exitRequested = true;
                     Navigator.goTo(21);
                 }
             }
         break;

         case 94:
            if (MainCanvas.consumeKey((byte)6, true))
            {
               Progress.mode = 0;
               Navigator.goTo(75);
            }
            Banner.update();
            if (Banner.selected)
            {
               if (Banner.selection == 0)
               {
                  Progress.mode = 0;
                  Navigator.goTo(75);
               }
               else
               {
                  // Row 1 clears stored progress; both rows and key 6 return to the Options screen
                  // with the panel mode reset.
                  Progress.clearProgress();
                  Progress.mode = 0;
                  Navigator.goTo(75);
               }
            }
         break;

         case 95:
            if (MainCanvas.consumeKey((byte)6, true) && Navigator.collected != Navigator.target)
               return;
         break;

         case 96:
            // The || stops at the first true test, so key 5 is only consumed when key 4 was not
            // pressed.
            if (MainCanvas.consumeKey((byte)4, true) || MainCanvas.consumeKey((byte)5, true))
            {
               Navigator.goTo(110);
            }
         break;

         case 97:
         break;

         case 100:
             updateLayout();
             Banner.update();
             if (Banner.selected)
             {
                 // Row 1 applies the same bonus rule as screen 93 and returns to 307; any other
                 // row goes to screen 435. Both reset the panel mode.
                 if (Banner.selection == 1)
                 {
                     if (Progress.bonus == 200)
                         Progress.bonus = 100;

                     Navigator.goTo(307);
                     Progress.mode = 0;
                 }
                 else
                 {
                     Navigator.goTo(435);
                     Progress.mode = 0;
                 }
             }
         break;

         case 110:
            // Moves on to whatever screen id other code has stored in nextState.
            Navigator.goTo(nextState);
         break;

         default:
         break;
      }
   }

   public static void paintState(Graphics graphics)
   {
      // Paints the screen held in Navigator.screen. Most cases draw a backdrop, then the menu or
      // panel, then set the soft key ids with Navigator.setSoftKeys.
      switch (Navigator.screen)
      {
         case 70:
            {
                // One splash entry per 100 progress steps: progress 250 gives index 2, and 400
                // gives 4, clamped to 3 so the last entry stays up until handleInput leaves.
                int bgIndex = Navigator.progress / 100;
                if (bgIndex >= backgroundColors.length) bgIndex = backgroundColors.length - 1;
                graphics.setColor(backgroundColors[bgIndex]);
                graphics.fillRect(0, 0, 320, 224);

                Renderer.drawSprite(splashSprites[bgIndex], 160, 112, 0, 0);
            }
         break;

         case 72:
         case 73:
         case 74:
            // SelectScreen draws the menu backdrop, and Banner draws the rows over it.
            SelectScreen.paintMenu(graphics);
            Banner.paint(graphics);
            Navigator.setSoftKeys(205, 206);
         break;

         case 75:
            SelectScreen.paintMenu(graphics);
            Banner.paint(graphics);
         break;

         case 76:
            // While showResult is false this method paints nothing for screen 76.
            if (showResult)
            {
               graphics.setColor(0x000000);
               graphics.fillRect(0, 0, 320, 224);
               Banner.paint(graphics);
               int spriteId = languageSprites[Banner.selection];
               int centerY = 112 + Renderer.metrics[0];
               // The sprite is centred on x 160 using half its index-3 entry as a width, and on y
               // 112 + metrics[0] using half its index-4 entry and half of spriteBounds[0].
               Renderer.drawSprite(spriteId, 160 - (Renderer.spriteData[spriteId][3] >> 1), centerY - (Renderer.spriteData[spriteId][4] >> 1) - (Renderer.spriteBounds[0] >> 1), 0, 0);

               // The second soft key id is shown only when fromOptions is set, the same condition
               // under which handleInput lets key 6 leave this screen.
               if (fromOptions)
               {
                   Navigator.setSoftKeys(205, 206);
               }
               else
               {
                   Navigator.setSoftKeys(205, -1);
               }
            }
         break;

         case 79:
            paintCredits(graphics);
         break;

         case 80:
            paintHelp(graphics);
         break;

         case 82:
            SelectScreen.paintMenu(graphics);
            Progress.paint(graphics);
            Navigator.setSoftKeys(205, 206);
         break;

         case 83:
         case 84:
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, 320, 224);
            Banner.paint(graphics);
            Navigator.setSoftKeys(205, -1);
         break;

         case 85:
         break;

         case 86:
            paintStory(graphics);
         break;

         case 87:
            paintTip(graphics);
         break;

         case 88:
         case 89:
         {
            drawBackground(graphics);

            // The times table (89) is drawn 56 pixels lower than the scores table (88).
            int currentY = (Navigator.screen == 89) ? (pageY + 56) : pageY;

            // Title of the table
            if (Navigator.screen == 88)
            {
                Backdrop.setFont(fonts[1]);
                Renderer.drawText(Backdrop.getLabel(83, null), 160, currentY - 12, 17);
            }
            else if (Navigator.screen == 89)
            {
                Backdrop.setFont(fonts[1]);
                Renderer.drawText(Backdrop.getLabel(85, null), 160, currentY - 12, 17);
            }

            // The first row sits metrics[1] - 2 below the table top; each later row adds
            // metrics[0] - 2.
            int startY = currentY + (Renderer.metrics[1] - 2);
            int itemCount = 0;
            int last = recordPages[pageIndex].length;

            // Difficulty table for the current page
            int diff = 0;
            // diff selects the value row in Progress for pages 0 to 4 of screen 89, and for each
            // pair of pages of screen 88, whose second page holds entries 6 to 11.
            switch ((Navigator.screen == 88) ? (pageIndex >> 1) : pageIndex)
            {
                case 0:
                    diff = 0;
                    break;
                case 1:
                    diff = 1;
                    break;
                case 2:
                    diff = 3;
                    break;
                case 3:
                    diff = 4;
                    break;
                case 4:
                    diff = 2;
                    break;
                default:
                    break;
            }

            // Rows 0 and 1 are drawn centred. From row 2 on, the label is drawn on the left and
            // its value on the right. row - 1 equals i - 2, so entry 2 reads the page's first slot.
            // On screen 89 only rows with row <= 3 are drawn, which is the first three entries.
            for (int i = 0; i < last; i++)
            {
                int row = i - 1;
                if (i >= 2 && i <= last && (Navigator.screen == 88 || row <= 3))
                {
                    Backdrop.setFont(fonts[0]);
                    Renderer.drawText(recordPages[pageIndex][i], 40, startY, 20);

                    if (Navigator.screen == 88)
                    {
                        Backdrop.setFont(fonts[0]);
                        // The scores index is (pageIndex & 1) * 6 + i - 2, so page 3 entry 2 reads
                        // slot 6 and entry 7 reads slot 11, covering twelve slots over each page
                        // pair.
                        Renderer.drawText(new Label(String.valueOf(Progress.scores[diff][(pageIndex & 1) * 6 + row - 1])), 280, startY, 24);
                    }
                    else if (Navigator.screen == 89)
                    {
                        Backdrop.setFont(fonts[0]);
                        // Entries 2, 3 and 4 read times slots 0, 1 and 2 for the page's diff.
                        Renderer.drawText(new Label(String.valueOf(Progress.times[diff][row - 1])), 280, startY, 24);
                    }
                }
                else if (i < 2)
                {
                    Backdrop.setFont(fonts[0]);
                    Renderer.drawText(recordPages[pageIndex][i], 160, startY, 17);
                }

                // startY advances for every entry, including those skipped on screen 89, so
                // skipped entries still take up their rows.
                startY += Renderer.metrics[0] - 2;
            }

            // Page indicator 'current/total'
            Label pageLabel = new Label(String.valueOf(pageIndex + 1).length() + 1 + String.valueOf(recordPages.length).length(), Backdrop.getLabel(162, null).getFont());
            pageLabel.append(String.valueOf(pageIndex + 1)).append("/").append(String.valueOf(recordPages.length));
            Backdrop.setFont(fonts[0]);
            Renderer.drawText(pageLabel, 160, 229, 0x0041);

            // Width is estimated at 9 pixels per character of the page label.
            int textWidth = 9 * new StringBuffer().append(pageIndex + 1).append("/").append(recordPages.length).toString().length();

            // Both arrows blink, showing for 10 of every 20 frames, and each appears only when a
            // page exists in its direction.
            if (pageIndex > 0 && Navigator.frame % 20 < 10)
            {
                Renderer.drawSprite(211, 160 - textWidth / 2 - Renderer.spriteData[211][3] * 2, 224 - Renderer.spriteData[211][4], 0, 0);
            }

            if (pageIndex < recordPages.length - 1 && Navigator.frame % 20 < 10)
            {
                Renderer.drawSprite(212, 160 + textWidth / 2 + Renderer.spriteData[212][3], 224 - Renderer.spriteData[212][4], 0, 0);
            }

            Navigator.setSoftKeys(-1, 206);
         }
         break;

         case 90:
         {
            drawBackground(graphics);
            Backdrop.setFont(fonts[1]);
            Renderer.drawText(Backdrop.getLabel(84, null), 160, 56, 17);
            Backdrop.setFont(fonts[0]);
            Label scoreTitle = Backdrop.getLabel(33, null);
            Label scoreValue = new Label(String.valueOf(Progress.highScore));
            // The score line joins title and value with no space, while the round line adds one
            // space and one character of capacity for it.
            Label scoreLine = new Label(scoreTitle.length + scoreValue.length, scoreTitle.getFont());
            scoreLine.append(scoreTitle).append(scoreValue);
            Renderer.drawText(scoreLine, 80, 112, 20);
            Label roundTitle = Backdrop.getLabel(130, null);
            Label roundValue = new Label(String.valueOf(Progress.highRound));
            Label roundLine = new Label(roundTitle.length + roundValue.length + 1, roundTitle.getFont());
            roundLine.append(roundTitle).append(" ").append(roundValue);
            Renderer.drawText(roundLine, 80, 140, 20);
            Navigator.setSoftKeys(-1, 206);
         }
         break;

         case 91:
            paintView(graphics);
         break;

         case 92:
         case 94:
            SelectScreen.paintMenu(graphics);
            Progress.paint(graphics);
            Navigator.setSoftKeys(205, 206);
         break;

         case 93:
            Progress.paintFrame(graphics, true, true, true);
            Progress.paint(graphics);
            Navigator.setSoftKeys(205, -1);
         break;

         case 100:
            drawBackground(graphics);
            Progress.paint(graphics);
            Navigator.setSoftKeys(205, -1);
         break;

         default:
         break;
      }
   }


    private static void enterCredits()
    {
        // Resets the credits scroll to its first lines and sets the backdrop up fresh, after
        // queuing four Renderer entries.
        Renderer.begin();
        Renderer.add(0x0000);
        Renderer.add(0x0004);
        Renderer.add(0x001D);
        Renderer.add(0x0012);
        Renderer.end();
        setupScreen();
        creditsIndex = 0;
        creditsPage = 0;
        creditsY = 0x8C;
    }

    private static void updateCredits()
    {
        // Key 6 goes to screen 307, but the scroll keys below are still read in the same call.
        updateLayout();

        if (MainCanvas.consumeKey((byte)6, true))
        {
            Navigator.goTo(307);
        }

        if (Navigator.frame % 1 == 0)
        {
            // Key 1 scrolls forward and key 0 scrolls back; both are read with false as the second
            // argument, unlike the other key reads in this class.
            if (MainCanvas.consumeKey((byte)1, false))
            {
                creditsIndex++;
                // Three lines are shown starting at creditsIndex, so the index stops where
                // creditsIndex + 3 would pass the last entry. With 65 entries the largest index is
                // 62.
                if (creditsIndex + 3 > creditsText[creditsPage].length)
                    creditsIndex--;
            }
            else if (MainCanvas.consumeKey((byte)0, false))
            {
                creditsIndex--;
                if (creditsIndex < 0)
                    creditsIndex = 0;
            }
        }
    }

    private static void paintCredits(Graphics graphics)
    {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, 320, 224);
        drawBackground(graphics);
        Renderer.drawFrame(graphics, 30, 63, 260, 86);
        Renderer.drawFrame(graphics, 35, 68, 250, 76);

        // Read from the application's MIDlet-Version property on every paint and added after text
        // id 164.
        String version = Arkanoid.app.getAppProperty("MIDlet-Version");
        Label text1 = Backdrop.getLabel(creditsText[creditsPage][creditsIndex], null);
        Label text2 = Backdrop.getLabel(creditsText[creditsPage][creditsIndex + 1], null);

        // Both lines get room for the version plus two characters, because either one may be the
        // line that holds id 164.
        Label line1 = new Label(text1.length + version.length() + 2, text1.getFont());
        Label line2 = new Label(text2.length + version.length() + 2, text2.getFont());
        line1.append(text1);
        line2.append(text2);
        Label line3 = Backdrop.getLabel(creditsText[creditsPage][creditsIndex + 2], null);

        // String id 164 is followed by the application version
        if (creditsText[creditsPage][creditsIndex] == 164)
            line1.append(version);
        else if (creditsText[creditsPage][creditsIndex + 1] == 164)
            line2.append(version);

        // The three visible lines are laid out in a block 240 wide, centred at x 160, starting at
        // 224 - creditsY.
        Renderer.drawLabels(graphics, new short[]
            {
                0, 1, 2
            }, new Label[]
            {
                line1, line2, line3
            }, 160, 224 - creditsY, 240, 0, 0, -7, 1);

        Backdrop.setFont(fonts[0]);
        Renderer.drawText(Backdrop.getLabel(90, null), 36, 70, 20);

        // The same sprite 209 marks more text below (drawn at y 134) and, with 1 as its last
        // argument, more text above (y 68); each blinks 10 frames out of 20.
        if (creditsIndex + 3 != creditsText[creditsPage].length)
            if (Navigator.frame % (20) < 10)
                Renderer.drawSprite(209, 240, 134, 0, 0);
        if (creditsIndex != 0)
            if (Navigator.frame % (20) < 10)
                Renderer.drawSprite(209, 240, 68, 0, 1);

        drawOverlay();
        Navigator.setSoftKeys(-1, 206);
    }

    // Story

    private static void startStory()
    {
        // Resets typing to the start of the first line of textSet and starts ScreenManager slot
        // 10, clearing first if slot 0 is loaded.
        Renderer.begin();
        Renderer.add(0x0000);
        Renderer.add(0x0004);
        Renderer.add(0x0012);
        Renderer.end();
        setupScreen();
        typedLength = 0;
        storyText = new Label(400, Backdrop.getLabel(0x00A2, null).getFont());
        textSetIndex = textSet;
        textY = 80;
        textLineIndex = 0;
        if(ScreenManager.cache[0] != null)
            ScreenManager.clear();
        ScreenManager.play((byte)10, true, 0);
    }

    private static void updateStory()
    {
        // The current line's label is fetched on every call so textLength matches the line being
        // typed.
        Label current = Backdrop.getLabel(textLines[textSetIndex][textLineIndex], null);
        short textLength = current.length;

        updateLayout();

        // Type out the text one character at a time
        if ((Navigator.frame % 5) == 0)
        {
            // storyText is copied before typedLength is raised, so what is shown trails the
            // counter by one: with typedLength 3 the text shows three characters and the counter
            // becomes 4.
            storyText = new Label(400, Backdrop.getLabel(0x00A2, null).getFont());
            // storyText is rebuilt every 5 ticks from the first typedLength characters, so one
            // character appears per 5 ticks. The underscore shows only when the tick is also a
            // multiple of 3, which is every 15 ticks.
            storyText.append(current.substring(0, typedLength));

            if (typedLength < textLength)
            {
                typedLength++;

                // Flash underscore
                if ((Navigator.frame % 3) == 0)
                {
                    storyText.append("_");
                }
            }
        }

        // Both keys are read in separate statements, so both are consumed on every call even when
        // only one is needed.
        boolean move = MainCanvas.consumeKey((byte)4, true);
        boolean back = MainCanvas.consumeKey((byte)5, true);

        // Leaving needs a key press on the last line once it is fully typed: with seven lines that
        // is textLineIndex 6 with typedLength equal to its length, which goes to screen 34.
        if((move || back) && textLineIndex == textLines[textSetIndex].length - 1 && typedLength == textLength)
            Navigator.goTo(0x0022);
        else
        {
            // A key press first finishes typing the current line at once; a second press clears
            // typedLength and moves to the next line.
            if (textY >= 168 || move || back)
            {
                if (typedLength < textLength)
                {
                    typedLength = textLength;
                }
                else
                {
                    typedLength = 0;
                    textLineIndex = (short) (byte) ((textLineIndex + 1) % (textLines[textSetIndex].length));
                }
            }
        }
    }

    private static void paintStory(Graphics graphics)
    {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, 320, 224);
        drawBackground(graphics);
        // Two nested frames, the inner one inset 5 pixels on each side, surround the typed text
        // drawn 160 wide from x 80.
        Renderer.drawFrame(graphics, 55, 73, 210, 66);
        Renderer.drawFrame(graphics, 60, 78, 200, 56);
        Renderer.drawLabels(graphics, new short[]
            {
                0
            }, new Label[]
            {
                storyText
            }, 80, 154 - textY, 160, 0, 0, -7, 0x0004);

        drawOverlay();
        Navigator.setSoftKeys(208, -1);
    }

    // Layout

   public static void setupScreen()
   {
      // Screens call setupScreen when they are entered, updateLayout in their input step and
      // drawBackground when they paint, all three over the same SelectScreen stars and background.
      SelectScreen.initStars();
      SelectScreen.resetBackground();
   }

   public static void updateLayout()
   {
      SelectScreen.moveStars();
      SelectScreen.updateBackground();
   }

    public static void drawBackground(Graphics graphics)
    {
      // Clears to black before the stars and background, so nothing from the last frame shows
      // through.
      graphics.setColor(0x000000);
      graphics.fillRect(0, 0, 320, 224);
      SelectScreen.paintStars(graphics);
      SelectScreen.paintBackground(graphics);
    }

    private static void drawOverlay()
    {
        drawLogo();
    }

   /**
    * Draws sprite 29 at the top left corner.
    */
   private static void drawLogo()
   {
      // Sprite 29 is drawn on top of the credits and story screens through drawOverlay.
      Renderer.drawSprite(29, 0, 0, 0, 0);
   }

    private static void buildRecordPages()
    {
        // Best scores table: two pages per difficulty
        if (Navigator.screen == 88)
        {
          // Ten pages of eight labels: a title, id 162 and six row labels, with ids 113 to 118 on
          // even pages and 119 to 124 on odd pages. Pairs of pages share a title.
          recordPages = new Label[][]
          {
            {Backdrop.getLabel(138, null), Backdrop.getLabel(162, null), Backdrop.getLabel(113, null), Backdrop.getLabel(114, null), Backdrop.getLabel(115, null), Backdrop.getLabel(116, null), Backdrop.getLabel(117, null), Backdrop.getLabel(118, null)},
            {Backdrop.getLabel(138, null), Backdrop.getLabel(162, null), Backdrop.getLabel(119, null), Backdrop.getLabel(120, null), Backdrop.getLabel(121, null), Backdrop.getLabel(122, null), Backdrop.getLabel(123, null), Backdrop.getLabel(124, null)},
            {Backdrop.getLabel(139, null), Backdrop.getLabel(162, null), Backdrop.getLabel(113, null), Backdrop.getLabel(114, null), Backdrop.getLabel(115, null), Backdrop.getLabel(116, null), Backdrop.getLabel(117, null), Backdrop.getLabel(118, null)},
            {Backdrop.getLabel(139, null), Backdrop.getLabel(162, null), Backdrop.getLabel(119, null), Backdrop.getLabel(120, null), Backdrop.getLabel(121, null), Backdrop.getLabel(122, null), Backdrop.getLabel(123, null), Backdrop.getLabel(124, null)},
            {Backdrop.getLabel(141, null), Backdrop.getLabel(162, null), Backdrop.getLabel(113, null), Backdrop.getLabel(114, null), Backdrop.getLabel(115, null), Backdrop.getLabel(116, null), Backdrop.getLabel(117, null), Backdrop.getLabel(118, null)},
            {Backdrop.getLabel(141, null), Backdrop.getLabel(162, null), Backdrop.getLabel(119, null), Backdrop.getLabel(120, null), Backdrop.getLabel(121, null), Backdrop.getLabel(122, null), Backdrop.getLabel(123, null), Backdrop.getLabel(124, null)},
            {Backdrop.getLabel(142, null), Backdrop.getLabel(162, null), Backdrop.getLabel(113, null), Backdrop.getLabel(114, null), Backdrop.getLabel(115, null), Backdrop.getLabel(116, null), Backdrop.getLabel(117, null), Backdrop.getLabel(118, null)},
            {Backdrop.getLabel(142, null), Backdrop.getLabel(162, null), Backdrop.getLabel(119, null), Backdrop.getLabel(120, null), Backdrop.getLabel(121, null), Backdrop.getLabel(122, null), Backdrop.getLabel(123, null), Backdrop.getLabel(124, null)},
            {Backdrop.getLabel(140, null), Backdrop.getLabel(162, null), Backdrop.getLabel(113, null), Backdrop.getLabel(114, null), Backdrop.getLabel(115, null), Backdrop.getLabel(116, null), Backdrop.getLabel(117, null), Backdrop.getLabel(118, null)},
            {Backdrop.getLabel(140, null), Backdrop.getLabel(162, null), Backdrop.getLabel(119, null), Backdrop.getLabel(120, null), Backdrop.getLabel(121, null), Backdrop.getLabel(122, null), Backdrop.getLabel(123, null), Backdrop.getLabel(124, null)}
          };
      }
      else
      // Best times table: one page per difficulty
      {
          // Five pages of fourteen labels: a title, id 162 and twelve row labels 113 to 124, of
          // which paintState draws the first three rows.
          recordPages = new Label[][]
          {
            {Backdrop.getLabel(138, null), Backdrop.getLabel(162, null), Backdrop.getLabel(113, null), Backdrop.getLabel(114, null), Backdrop.getLabel(115, null), Backdrop.getLabel(116, null), Backdrop.getLabel(117, null), Backdrop.getLabel(118, null), Backdrop.getLabel(119, null), Backdrop.getLabel(120, null), Backdrop.getLabel(121, null), Backdrop.getLabel(122, null), Backdrop.getLabel(123, null), Backdrop.getLabel(124, null)},
            {Backdrop.getLabel(139, null), Backdrop.getLabel(162, null), Backdrop.getLabel(113, null), Backdrop.getLabel(114, null), Backdrop.getLabel(115, null), Backdrop.getLabel(116, null), Backdrop.getLabel(117, null), Backdrop.getLabel(118, null), Backdrop.getLabel(119, null), Backdrop.getLabel(120, null), Backdrop.getLabel(121, null), Backdrop.getLabel(122, null), Backdrop.getLabel(123, null), Backdrop.getLabel(124, null)},
            {Backdrop.getLabel(141, null), Backdrop.getLabel(162, null), Backdrop.getLabel(113, null), Backdrop.getLabel(114, null), Backdrop.getLabel(115, null), Backdrop.getLabel(116, null), Backdrop.getLabel(117, null), Backdrop.getLabel(118, null), Backdrop.getLabel(119, null), Backdrop.getLabel(120, null), Backdrop.getLabel(121, null), Backdrop.getLabel(122, null), Backdrop.getLabel(123, null), Backdrop.getLabel(124, null)},
            {Backdrop.getLabel(142, null), Backdrop.getLabel(162, null), Backdrop.getLabel(113, null), Backdrop.getLabel(114, null), Backdrop.getLabel(115, null), Backdrop.getLabel(116, null), Backdrop.getLabel(117, null), Backdrop.getLabel(118, null), Backdrop.getLabel(119, null), Backdrop.getLabel(120, null), Backdrop.getLabel(121, null), Backdrop.getLabel(122, null), Backdrop.getLabel(123, null), Backdrop.getLabel(124, null)},
            {Backdrop.getLabel(140, null), Backdrop.getLabel(162, null), Backdrop.getLabel(113, null), Backdrop.getLabel(114, null), Backdrop.getLabel(115, null), Backdrop.getLabel(116, null), Backdrop.getLabel(117, null), Backdrop.getLabel(118, null), Backdrop.getLabel(119, null), Backdrop.getLabel(120, null), Backdrop.getLabel(121, null), Backdrop.getLabel(122, null), Backdrop.getLabel(123, null), Backdrop.getLabel(124, null)}
          };
      }

        pageIndex = 0;
        // Labels are fetched at build time, so rebuilding on each entry to screens 88 and 89 picks
        // up the current language.
        pageY = (224 - (Renderer.metrics[1] + recordPages[pageIndex].length * (Renderer.metrics[0] - 2)) + 2) >> 1;
    }

   private static byte[] readResource(String filename)
   {
      // Returns null when the resource is missing or an IOException occurs; otherwise it returns a
      // new array holding exactly the bytes read.
      byte[] data = null;
      InputStream in = null;
      try
      {
         in = midlet.getClass().getResourceAsStream(filename);
         if (in != null)
         {
            // The first read fills from offset 0; each later read continues at totalBytes with the
            // space still left in readBuffer.
            int bytesRead = in.read(readBuffer);
            int totalBytes = 0;
            int remainingBytes = readBuffer.length;
            while (bytesRead > 0)
            {
               totalBytes += bytesRead;
               remainingBytes -= bytesRead;
               // The loop ends when read returns -1 at end of stream or 0, which a read of zero
               // bytes returns once the buffer is full, so resources larger than 10000 bytes yield
               // only their first 10000 bytes.
               bytesRead = in.read(readBuffer, totalBytes, remainingBytes);
            }
            // The bytes are copied out because the next readResource call overwrites the shared
            // buffer.
            data = new byte[totalBytes];
            System.arraycopy(readBuffer, 0, data, 0, totalBytes);
         }
      }
      catch (IOException ioe)
      {
      }
      finally
      {
         try
         {
            // The stream is closed in every case, and an error while closing is ignored.
            if (in != null)
               in.close();
         }
         catch (IOException ioe)
         {
         }
      }
      return data;
   }

   private static void start(Arkanoid app)
   {
      // midlet has to be set before initialize, because loadResources reads resources through it.
      midlet = app;
      // A default font is set before loading so Backdrop has a font while the loaded ones are
      // created.
      Backdrop.setFont(Renderer.defaultFont);
      initialize(app);
      if (Navigator.debug)
      {
         ready = true;
         return;
      }
      ready = false;
   }

   /**
    * Read {@link #midlet}'s resources.
    */
   private static void initialize(Arkanoid m)
   {
      try
      {
         // Any exception ends the sequence quietly, so a failure in loadResources also skips
         // Renderer.reset and startView.
         Backdrop.init(m);
         loadResources();
         Renderer.reset();
         startView();
      }
      catch (Exception e)
      {
      }
   }

   /**
    * Start game view.
    */
   private static void startView()
   {
      gameView.init();
   }

   /**
    * Load display components (fonts, images, etc.)
    */
   private static void loadResources()
   {
      Backdrop.init(midlet);
      // The header data goes to Backdrop.loadLanguages before loadTexts, so languages are known
      // when the texts are loaded.
      byte[] headerData = readResource("/hdr");
      // headerData is null when /hdr cannot be read, and it is handed to Backdrop.loadLanguages as it is.
      Backdrop.loadLanguages(headerData);

      // The language passed here picks what Backdrop.loadFile reads. Screen 76 changes
      // Navigator.language and then calls initialize to reload for the new choice.
      loadTexts(Navigator.language);
      // Create images and fonts
      fontImages = new Image[9];

      try
      {
         // All six images share one try block, so if one fails to load, the ones after it stay
         // null and are still passed to createFont.
         fontImages[4] = Image.createImage("/smallfont.png");
         fontImages[5] = Image.createImage("/smallfont_highlight.png");
         fontImages[0] = Image.createImage("/fnt_ark_small.png");
         fontImages[1] = Image.createImage("/fnt_ark_big.png");
         fontImages[3] = Image.createImage("/fnt_ark_smallpinknumbers.png");
         fontImages[2] = Image.createImage("/fnt_ark_bigpinknumbers.png");
      }
      catch (IOException ex)
      {
      }
      fonts = new Object[9];
      byte[] scriptData = readResource("/smallfont.rff");
      // The small font becomes the current font as soon as it is built; the highlight variant is
      // built from its image alone, without script data.
      fonts[4] = Backdrop.createFont(fontImages[4], scriptData);
      Backdrop.setFont(fonts[4]);
      fonts[5] = Backdrop.createFont(fontImages[5]);
      scriptData = readResource("/fnt_ark_small.rff");
      fonts[0] = Backdrop.createFont(fontImages[0], scriptData);
      scriptData = readResource("/fnt_ark_big.rff");
      fonts[1] = Backdrop.createFont(fontImages[1], scriptData);
      scriptData = readResource("/fnt_ark_smallpinknumbers.rff");
      fonts[3] = Backdrop.createFont(fontImages[3], scriptData);
      scriptData = readResource("/fnt_ark_bigpinknumbers.rff");
      fonts[2] = Backdrop.createFont(fontImages[2], scriptData);
      byte[] moreGamesData = readResource("/moregames");
      gameView.setMoreGames(moreGamesData);

      // The view gets the highlight font in slot 2 and the small font in the other four slots.
      Object[] viewFonts = new Object[5];
      viewFonts[0] = fonts[4];
      viewFonts[2] = fonts[5];
      viewFonts[3] = fonts[4];
      viewFonts[4] = fonts[4];
      viewFonts[1] = fonts[4];
      gameView.setFonts(viewFonts);
   }

   private static void loadTexts(int language) {
       // The language is set first, and each of text files 2, 1, 3 and 4 is loaded only if
       // Backdrop reports it as not loaded.
       Backdrop.setLanguage(language);
       if(!Backdrop.isLoaded(2))
           Backdrop.loadFile(2);
       if(!Backdrop.isLoaded(1))
           Backdrop.loadFile(1);
       if(!Backdrop.isLoaded(3))
           Backdrop.loadFile(3);
       if(!Backdrop.isLoaded(4))
           Backdrop.loadFile(4);
   }

    private static void handleBack()
    {
        // While the more-games view can step back, back presses stay inside it; otherwise the
        // screen returns to 307.
        if (gameView.hasBack)
        {
            gameView.back();
        }
        else
        {
            Navigator.goTo(307);
        }
    }

   /**
    * Render all frames.
    */
   private static void paintView(Graphics graphics)
   {
      // Backdrop paints first and the more-games view on top of it.
      Backdrop.paint(graphics);
      gameView.paint(graphics);
   }

   // Show help screen
   public static void showHelp()
   {
      // Starts help at page 0 and lays its text out 310 pixels wide; paintHelp draws the page from
      // helpPages directly, not from pageText.
      Backdrop.setFont(fonts[0]);
      setupScreen();
      helpPage = 0;
      Label pageText = new Label(400, Backdrop.getLabel(0x00A2, null).getFont());
      for (int i = 0; i < helpPages[helpPage].length; i++)
      {
         // Text ids are joined with "|" separators and laid out by drawText 310 pixels wide.
         // updateHelp rebuilds the text the same way, so all three builders must stay
         // alike.
         pageText.append(helpPages[helpPage][i]).append("|");
      }
      Backdrop.breakLines(pageText, new short[40], 310, (short)124);
   }

   // Update help (scroll and navigation)
   public static void updateHelp()
   {
      updateLayout();

      if (MainCanvas.consumeKey((byte)6, true))
      {
         // Progress.mode 5 means help was opened over running play: instead of going to 307, the
         // time since Progress.startTime is added to Navigator.playTime and Progress.resume is
         // called.
         if (Progress.mode != 5)
         {
           Navigator.goTo(307);
           return;
         }
         else
         {
           Progress.mode = 0;
           Navigator.playTime += System.currentTimeMillis() - Progress.startTime;
           Progress.resume();
         }
      }
      else if (MainCanvas.consumeKey((byte)3, true))
      {
         // Move down to the next page
         if (helpPage + 1 < helpPageCount)
         {
           helpPage++;
           Label pageText = new Label(400, Backdrop.getLabel(0x00A2, null).getFont());
           for (int i = 0; i < helpPages[helpPage].length; i++)
           {
               pageText.append(helpPages[helpPage][i]).append("|");
           }
           Backdrop.breakLines(pageText, new short[40], 310, (short)124);
         }
      }
      else if (MainCanvas.consumeKey((byte)2, true))
      {
         // Move up to the previous page
         if (helpPage - 1 >= 0)
         {
           helpPage--;
           Label pageText = new Label(400, Backdrop.getLabel(0x00A2, null).getFont());
           for (int i = 0; i < helpPages[helpPage].length; i++)
           {
              pageText.append(helpPages[helpPage][i]).append("|");
           }
           Backdrop.breakLines(pageText, new short[40], 310, (short)124);
         }
      }
   }

   // Paint help screen
   public static void paintHelp(Graphics graphics)
   {
      drawBackground(graphics);

      // labelOrder is simply 0 to n - 1, so the labels are drawn in page order, 310 wide from x 5.
      short[] labelOrder = new short[helpPages[helpPage].length];
      Label[] menuLabels = new Label[helpPages[helpPage].length];

      for (short i = 0; i < helpPages[helpPage].length; ++i)
      {
         labelOrder[i] = i;
         menuLabels[i] = Backdrop.getLabel(helpPages[helpPage][i], null);
      }
      Renderer.drawLabels(graphics, labelOrder, menuLabels, 5, scrollOffset - 5, 310, 0, 0, -7, 20);

      Label pageLabelNormal = Backdrop.getLabel(0x00A2, null);
      Label pageLabel = new Label(String.valueOf(helpPage + 1).length() + 1 + String.valueOf(helpPages.length).length(), pageLabelNormal.getFont());
      pageLabel.append(String.valueOf(helpPage + 1)).append("/").append(String.valueOf(helpPages.length));
      Backdrop.setFont(fonts[0]);
      Renderer.drawText(pageLabel, 160, 229, 0x0041);

      // Width of the page indicator, used to place the arrows
      String displayText = (helpPage + 1) + "/" + helpPages.length;
      // Same 9-pixels-per-character width as the record tables: "12/15" gives 45 pixels.
      int textWidth = displayText.length() * 9;

      // Draw left arrow when there is a previous page
      if (helpPage > 0 && (Navigator.frame % 20) < 10)
      {
         int leftX = 160 - textWidth / 2 - Renderer.spriteData[0xD3][3] * 2;
         Renderer.drawSprite(0xD3, leftX, 224 - Renderer.spriteData[0xD3][4], 0, 0);
      }

      // Draw right arrow when there is a next page
      if (helpPage < helpPageCount - 1 && (Navigator.frame % 20) < 10)
      {
         int rightX = 160 + textWidth / 2 + Renderer.spriteData[0xD4][3];
         Renderer.drawSprite(0xD4, rightX, 224 - Renderer.spriteData[0xD4][4], 0, 0);
      }
      Navigator.setSoftKeys(-1, 206);
   }

   // Scene loading logic
   public static void loadScene()
   {
        // Keeps the right ScreenManager cache slot playing: slot 9 for screen 25, slot 10 for the
        // story, tip and screen 34 group, slot 0 for the menu screens. A slot starts, after
        // clearing the cache, only when it is empty, so returning to a screen of the same group
        // does not restart it.
        switch (Navigator.screen)
        {
         case 25:
            if (ScreenManager.cache[9] == null)
            {
               ScreenManager.clear();
               ScreenManager.play((byte)9, true, 0);
            }
         break;

         case 33:
         case 34:
         case 85:
         case 86:
         case 87:
         case 134:
         case 435:
            if (ScreenManager.cache[10] == null)
            {
               ScreenManager.clear();
               ScreenManager.play((byte)10, true, 0);
               return;
            }
         break;

         case 72:
         case 73:
         case 75:
         case 76:
         case 79:
         case 80:
         case 82:
         case 88:
         case 89:
         case 90:
         case 91:
         case 92:
         case 94:
         case 99:
         case 307:
            if (ScreenManager.cache[0] == null)
            {
               ScreenManager.clear();
               ScreenManager.play((byte)0, true, 0);
               return;
            }
         break;

         default:
         break;
      }
   }

   /**
    * Picks one text id from tips for the tip screen and swaps the cache from slot 0 to
    * slot 10.
    */
   private static void showTip()
   {
      // Five Renderer entries are queued, then tips.length is the bound for the random pick.
      Renderer.begin();
      Renderer.add(0x001D);
      Renderer.add(0x0012);
      Renderer.add(0x000A);
      Renderer.add(0x0027);
      Renderer.add(0x0009);
      Renderer.end();
      setupScreen();
      // tip holds the chosen text id itself.
      tip = tips[MainCanvas.randomBelow(tips.length)];
      if (ScreenManager.cache[0] != null)
      {
         ScreenManager.clear();
      }
      ScreenManager.play((byte)10, true, 0);
   }

   private static void updateTip()
   {
      updateLayout();

      boolean move = MainCanvas.consumeKey((byte)4, true);
      boolean back = MainCanvas.consumeKey((byte)5, true);

      // Either key 4 or key 5 leaves to screen 33; both keys are consumed on every call.
      if (move || back)
         Navigator.goTo(33);
   }

   private static void paintTip(Graphics graphics)
   {
      graphics.setColor(0x000000);
      graphics.fillRect(0, 0, 320, 224);
      drawBackground(graphics);
      Backdrop.setFont(fonts[1]);
      Renderer.drawText(Backdrop.getLabel(0x001F, null), 160, 28, 0x0001);
      Renderer.drawLabels(graphics, new short[]
            {
                0
            }, new Label[]
            {
                Backdrop.getLabel(tip, null)
            }, 20, 84, 280, 0, 0, -7, 0);
      // animFrame advances inside paint, once every six frames, and sets the pace of the picture
      // overlays.
      if (Navigator.frame % 6 == 0)
      {
            animFrame++;
      }

      // Texts from 227 on come with an animated picture
      if (tip >= 227)
      {
         // Ids 227 to 243 draw from lowFrames and 245 to 249 from highFrames, changing frame every
         // 4 frames: at frame 37 the index is 9 modulo the array length. Ids 214 to 219 get no
         // picture.
         if (tip < 245)
         {
            Renderer.drawSprite(MedalData.lowFrames[(Navigator.frame >> 2) % (MedalData.lowFrames.length)], 160, 168, 0, 0);
         }
         else
         {
            Renderer.drawSprite(MedalData.highFrames[(Navigator.frame >> 2) % (MedalData.highFrames.length)], 160, 168, 0, 0);
         }

         // Each id adds its own sprite over the base frames, cycling through 2 to 5 sprites with
         // animFrame: id 241 shows sprites 168 to 172 in turn. Ids 231, 233 and 243 show a single
         // sprite.
         switch (tip)
         {
            case 227:
               Renderer.drawSprite(135 + animFrame % 2, 160, 168, 0, 0);
            break;

            case 228:
               Renderer.drawSprite(145 + animFrame % 3, 160, 168, 0, 0);
            break;

            case 229:
               Renderer.drawSprite(137 + animFrame % 2, 160, 168, 0, 0);
            break;

            case 230:
               Renderer.drawSprite(157 + animFrame % 2, 160, 168, 0, 0);
            break;

            case 231:
               Renderer.drawSprite(159, 160, 168, 0, 0);
            break;

            case 232:
               Renderer.drawSprite(152 + animFrame % 3, 160, 168, 0, 0);
            break;

            case 233:
               Renderer.drawSprite(161, 160, 168, 0, 0);
            break;

            case 234:
               Renderer.drawSprite(179 + animFrame % 2, 160, 168, 0, 0);
            break;

            case 235:
               Renderer.drawSprite(162 + animFrame % 3, 160, 168, 0, 0);
            break;

            case 236:
               Renderer.drawSprite(175 + animFrame % 4, 160, 168, 0, 0);
            break;

            case 237:
               Renderer.drawSprite(139 + animFrame % 3, 160, 168, 0, 0);
            break;

            case 238:
               Renderer.drawSprite(181 + animFrame % 4, 160, 168, 0, 0);
            break;

            case 239:
               Renderer.drawSprite(173 + animFrame % 2, 160, 168, 0, 0);
            break;

            case 240:
               Renderer.drawSprite(148 + animFrame % 4, 160, 168, 0, 0);
            break;

            case 241:
               Renderer.drawSprite(168 + animFrame % 5, 160, 168, 0, 0);
            break;

            case 242:
               Renderer.drawSprite(165 + animFrame % 3, 160, 168, 0, 0);
            break;

            case 243:
               Renderer.drawSprite(160, 160, 168, 0, 0);
            break;

            case 245:
               Renderer.drawSprite(130 + animFrame % 2, 160, 168, 0, 0);
            break;

            case 246:
               Renderer.drawSprite(128 + animFrame % 2, 160, 168, 0, 0);
            break;

            case 247:
               Renderer.drawSprite(142 + animFrame % 3, 160, 168, 0, 0);
            break;

            case 248:
               Renderer.drawSprite(125 + animFrame % 3, 160, 168, 0, 0);
            break;

            case 249:
               Renderer.drawSprite(123 + animFrame % 2, 160, 168, 0, 0);
            break;

            default:
            break;
         }
      }
      Navigator.setSoftKeys(205, -1);
   }

   // MoreGames Methods

   public static boolean hasMoreGames()
   {
      // Both the MG_Impl and MG_PRODUCTS properties must be present. MG_Impl is compared in lower
      // case, so "WAP" counts as "wap".
      if (Arkanoid.app.getAppProperty("MG_Impl") != null && Arkanoid.app.getAppProperty("MG_PRODUCTS") != null)
      {
         //check if MG is turned off
         String impl = Arkanoid.app.getAppProperty("MG_Impl").toLowerCase();
         // "off" turns the feature off; "wap", "static" and "wapstatic" turn it on unless
         // MG_PRODUCTS is an empty string; any other value returns false.
         if (impl.compareTo("off") == 0)
         {
             return false;
         }

         //check for a known implementation
         if (impl.compareTo("wap") == 0 || impl.compareTo("static") == 0 || impl.compareTo("wapstatic") == 0)
         {
            //check if there are no products specified
            if (Arkanoid.app.getAppProperty("MG_PRODUCTS").compareTo("") == 0)
            {
                return false;
            }
            return true;
         }
      }
      return false;
   }


   private static int runLocaleTest()
   {
      // langOS is the only list that reaches LocaleUtil.matchLocale; forceLocale and langOS1 are
      // only printed beside each result.
      int langCount = 6;
      String langOS[] = new String[langCount];
      langOS[0] = "en";
      langOS[1] = "fr";
      langOS[2] = "it";
      langOS[3] = "de";
      langOS[4] = "es";
      langOS[5] = "pt";

      String forceLocale[] = new String[15];
      forceLocale[0] = null;
      forceLocale[1] = "";
      forceLocale[2] = "menu";
      forceLocale[3] = "en";
      forceLocale[4] = "fr";
      forceLocale[5] = "it";
      forceLocale[6] = "de";
      forceLocale[7] = "es";
      forceLocale[8] = "pt";
      forceLocale[9] = "auto-en";
      forceLocale[10] = "auto-fr";
      forceLocale[11] = "auto-it";
      forceLocale[12] = "auto-de";
      forceLocale[13] = "auto-es";
      forceLocale[14] = "auto-pt";

      String langOS1[] = new String[13];
      langOS1[0]  = null;
      langOS1[1]  = "";
      langOS1[2]  = "en";
      langOS1[3]  = "fr";
      langOS1[4]  = "it";
      langOS1[5]  = "de";
      langOS1[6]  = "es";
      langOS1[7]  = "pt";
      langOS1[8]  = "en-en";
      langOS1[9]  = "fr-fr";
      langOS1[10] = "it-it";
      langOS1[11] = "de-de";
      langOS1[12] = "pt-pt";

      int retIdx = -1;

      System.out.println("forceLocale, langOS");
      // Runs 15 * 13 = 195 combinations, and retIdx ends as the result of the last call.
      for (int i = 0; i < forceLocale.length; i++)
      {
         for (int j = 0; j < langOS1.length; j++)
         {
            retIdx = logLocaleMatch(langOS, -1, forceLocale[i], langOS1[j]);
         }
      }
      System.out.println("Unit test complete");

      return retIdx;
   }

   private static int logLocaleMatch(String locales[], int retIdx, String forceLocale, String langOS)
   {
      // Each call passes the six-entry list and the incoming retIdx, which is always -1 here, then
      // prints the pair with the result.
      int match = LocaleUtil.matchLocale(locales, retIdx);
      System.out.println(forceLocale + ", " + langOS + " = " + match);
      return match;
   }
}
