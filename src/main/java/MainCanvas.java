/*
 * Drives the full-screen game canvas: paint draws Backdrop, Renderer and then either the Navigator
 * screen or a blinking transition overlay in the 320x224 area, then blacks out the borders and
 * shows a keypad image below it. Key and pointer events set and clear bits in the static keyState
 * mask, which other code polls through consumeKey. Presses also reach the game view and
 * Navigator.processInput. The constructor stores itself in instance and reseeds the shared
 * generator.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas {
   public static MainCanvas instance = null;
   public static boolean vibrationOn = true;
   public static boolean canVibrate = true;
   /**
    * Stays null if loading fails, because the constructor swallows the exception.
    */
   public Image keypadImage = null;
   public static Random random = new Random(0L);
   // one bit per held key, see keyPressed for the layout
   public static int keyState;
   /**
    * Top of the touch button row, and lower edge of the two soft-key touch zones.
    */
   public int keyRowY = 224;

   /**
    * Math.abs is applied after the remainder, so the result runs from 0 to |bound|-1, and a zero
    * bound returns 0 instead of dividing. A draw of -7 with bound 5 gives -2, then 2.
    */
   public static int randomBelow(int bound) {
      return bound == 0 ? 0 : Math.abs(random.nextInt() % bound);
   }

   // a negative bound yields a value of either sign
   public static int randomSigned(int bound) {
      // With bound -4 the remainder keeps the draw's sign, giving -3 to 3. A positive bound gives
      // 0 to bound-1. The bound must not be zero.
      return bound < 0 ? random.nextInt() % -bound : Math.abs(random.nextInt()) % bound;
   }

   public MainCanvas() {
      if(this.keypadImage == null) {
         try {
            this.keypadImage = Image.createImage("/keypad.png");
         } catch (Exception e) {
            ;
         }
      }

      instance = this;
      random.setSeed(System.currentTimeMillis());
      this.setFullScreenMode(true);
   }

   /**
    * A failure in the Navigator layer is caught separately so that the borders and keypad still
    * draw; any other failure ends the frame.
    */
   public final void paint(Graphics graphics) {
      try {
         Backdrop.paint(graphics);
         Renderer.paint(graphics);

         try {
            // transition counts overlay paints. On the first one the Navigator screen is painted
            // and then blacked out.
            if(Navigator.transition > 0) {
               if(Navigator.transition == 1) {
                  Navigator.paint(graphics);
                  graphics.setColor(0);
                  graphics.fillRect(0, 0, 320, 224);
               }

               graphics.setColor(0);
               graphics.fillRect(0, 112 - Renderer.letterbox[1], 320, Renderer.letterbox[1] * 2);
               graphics.setColor(15663104);
               graphics.fillRect(0, 112 - Renderer.letterbox[1], 320, 1);
               graphics.fillRect(0, 112 + Renderer.letterbox[1], 320, 1);
               // Blinks on a 40-paint cycle and shows for the first 20. With letterbox[1] at 40 it
               // draws a 40-pixel rounded square at x 140, plus two 10x20 bars at x 146 and 165,
               // from y 102.
               if(Navigator.transition % 40 < 20) {
                  graphics.setColor(16777215);
                  graphics.drawRoundRect(160 - (Renderer.letterbox[1] >> 1), 112 - (Renderer.letterbox[1] >> 1), Renderer.letterbox[1], Renderer.letterbox[1], 4, 4);
                  graphics.fillRect(160 - (Renderer.letterbox[1] >> 2) - (Renderer.letterbox[1] >> 3) + 1, 112 - (Renderer.letterbox[1] >> 2), Renderer.letterbox[1] >> 2, Renderer.letterbox[1] >> 1);
                  graphics.fillRect(160 + (Renderer.letterbox[1] >> 3), 112 - (Renderer.letterbox[1] >> 2), Renderer.letterbox[1] >> 2, Renderer.letterbox[1] >> 1);
               }

               Navigator.drawSoftKeys(-1, 206);
               ++Navigator.transition;
            } else {
               Navigator.paint(graphics);
            }
         } catch (Exception e) {
            ;
         }

         // The wider clip lets the black strips right of x 320 and below y 224 be painted; the
         // clip then narrows to the keypad area.
         graphics.setClip(0, 0, 340, 244);
         graphics.setColor(0);
         graphics.fillRect(0, 224, 325, 20);
         graphics.fillRect(320, 0, 20, 229);
         graphics.setClip(0, 224, 320, 250);
         graphics.setColor(0);
         graphics.fillRect(0, 224, 320, 250);
         graphics.drawImage(this.keypadImage, 0, 224, 0);
      } catch (Exception e) {
         ;
      }

   }

   public static void clearKeys() {
      keyState = 0;
   }

   /**
    * Key bits always update, but the raw code reaches the game view only while input is unlocked
    * and only for codes other than -21 and -22.
    */
   public final void keyPressed(int keyCode) {
      if(!Navigator.inputLocked && keyCode != -21 && keyCode != -22) {
         GameScreens.gameView.handleKey(keyCode);
      }

      int action = 0;

      try {
         // getGameAction may throw for an unknown code. action then stays 0, which matches no
         // direction and not FIRE.
         action = this.getGameAction(keyCode);
      } catch (Exception e) {
         ;
      }

      // Bits: 0-3 are up, down, left and right; 4 is fire; 5 and 6 are codes -6 and -7; 7 is '#';
      // 8 is '*'; 9-15 are digits 1, 2, 3, 4, 7, 9 and 0. Raw codes are tested first and digits
      // only when no direction matched, so a digit that getGameAction maps to a direction sets
      // that direction bit.
      if(keyCode == -6) {
         keyState |= 32;
      } else if(keyCode == -7) {
         keyState |= 64;
      } else if(keyCode == 35) {
         keyState |= 128;
      } else if(keyCode == 42) {
         keyState |= 256;
      } else if(action == UP) {
         keyState |= 1;
      } else if(action == DOWN) {
         keyState |= 2;
      } else if(action == LEFT) {
         keyState |= 4;
      } else if(action == RIGHT) {
         keyState |= 8;
      } else if(action != FIRE && keyCode != 42) {
         if(keyCode == 49) {
            keyState |= 512;
         } else if(keyCode == 50) {
            keyState |= 1024;
         } else if(keyCode == 51) {
            keyState |= 2048;
         } else if(keyCode == 52) {
            keyState |= 4096;
         } else if(keyCode == 55) {
            keyState |= 8192;
         } else if(keyCode == 57) {
            keyState |= 16384;
         } else if(keyCode == 48) {
            keyState |= 0x8000;
         }
      } else {
         // Reached only for FIRE, because code 42 already matched earlier.
         keyState |= 16;
      }

      // Runs after the bit is set, so the Navigator sees this press.
      Navigator.processInput();
   }

   /**
    * Mirrors keyPressed with complement masks; for example, -33 is ~32 and clears bit 5. Releases
    * skip the game view and processInput.
    */
   public final void keyReleased(int keyCode) {
      int action = 0;

      try {
         action = this.getGameAction(keyCode);
      } catch (Exception e) {
         ;
      }

      if(keyCode == -6) {
         keyState &= -33;
      } else if(keyCode == -7) {
         keyState &= -65;
      } else if(keyCode == 35) {
         keyState &= -129;
      } else if(keyCode == 42) {
         keyState &= -257;
      } else if(action == UP) {
         keyState &= -2;
      } else if(action == DOWN) {
         keyState &= -3;
      } else if(action == LEFT) {
         keyState &= -5;
      } else if(action == RIGHT) {
         keyState &= -9;
      } else if(action != FIRE && keyCode != 42) {
         if(keyCode == 49) {
            keyState &= -513;
         } else if(keyCode == 50) {
            keyState &= -1025;
         } else if(keyCode == 51) {
            keyState &= -2049;
         } else if(keyCode == 52) {
            keyState &= -4097;
         } else if(keyCode == 55) {
            keyState &= -8193;
         } else if(keyCode == 57) {
            keyState &= -16385;
         } else if(keyCode == 48) {
            keyState &= -32769;
         }
      } else {
         keyState &= -17;
      }

   }

   // tests a key bit and optionally clears it
   public static boolean consumeKey(byte bit, boolean clear) {
      boolean pressed;
      // The XOR runs only on a set bit, so it clears that bit. With clear true, a held key reports
      // true once per press. Bit 4 tests mask 16.
      if((pressed = (keyState & 1 << bit) != 0) && clear) {
         keyState ^= 1 << bit;
      }

      return pressed;
   }

   public final void hideNotify() {
      Navigator.pause();
   }

   public final void showNotify() {
      Navigator.resume();
   }

   public static void vibrate(int duration) {
      try {
         // The first failure switches vibration off, so later calls do nothing.
         if(canVibrate && vibrationOn) {
            Navigator.display.vibrate(duration);
         }
      } catch (Exception e) {
         vibrationOn = false;
      }

   }

   /**
    * Each matching zone fires its key: soft keys sit above the button row, five buttons sit in the
    * 25-pixel row below keyRowY, and the top corners send codes 35 and 51. Zones share the keyRowY
    * boundary, so with the default keyRowY a touch at x 30, y 224 presses both -6 and -3.
    */
   public final void pointerPressed(int x, int y) {
      try {
         if(x >= 0 && x <= 50 && y >= 174 && y <= this.keyRowY) {
            this.keyPressed(-6);
         }

         if(x >= 260 && x <= 310 && y >= 174 && y <= this.keyRowY) {
            this.keyPressed(-7);
         }

         if(x >= 66 && x <= 126 && y >= this.keyRowY && y <= this.keyRowY + 25) {
            this.keyPressed(-1);
         }

         if(x >= 0 && x <= 60 && y >= this.keyRowY && y <= this.keyRowY + 25) {
            this.keyPressed(-3);
         }

         if(x >= 129 && x <= 189 && y >= this.keyRowY && y <= this.keyRowY + 25) {
            this.keyPressed(-5);
         }

         if(x >= 193 && x <= 253 && y >= this.keyRowY && y <= this.keyRowY + 25) {
            this.keyPressed(-2);
         }

         if(x >= 257 && x <= 317 && y >= this.keyRowY && y <= this.keyRowY + 25) {
            this.keyPressed(-4);
         }

         if(x >= 0 && x <= 50 && y >= 0 && y <= 50) {
            this.keyPressed(35);
         }

         if(x >= 270 && x <= 320 && y >= 0 && y <= 50) {
            this.keyPressed(51);
         }

         // Sleeps 100 ms after each touch, even one outside all zones.
         Thread.sleep(100L);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Zones are tested at the release point, so only keys whose zone contains that point are
    * released.
    */
   public final void pointerReleased(int x, int y) {
      try {
         if(x >= 0 && x <= 50 && y >= 174 && y <= this.keyRowY) {
            this.keyReleased(-6);
         }

         if(x >= 260 && x <= 310 && y >= 174 && y <= this.keyRowY) {
            this.keyReleased(-7);
         }

         if(x >= 66 && x <= 126 && y >= this.keyRowY && y <= this.keyRowY + 25) {
            this.keyReleased(-1);
         }

         if(x >= 0 && x <= 60 && y >= this.keyRowY && y <= this.keyRowY + 25) {
            this.keyReleased(-3);
         }

         if(x >= 129 && x <= 189 && y >= this.keyRowY && y <= this.keyRowY + 25) {
            this.keyReleased(-5);
         }

         if(x >= 193 && x <= 253 && y >= this.keyRowY && y <= this.keyRowY + 25) {
            this.keyReleased(-2);
         }

         if(x >= 257 && x <= 317 && y >= this.keyRowY && y <= this.keyRowY + 25) {
            this.keyReleased(-4);
         }

         if(x >= 0 && x <= 50 && y >= 0 && y <= 50) {
            this.keyReleased(35);
         }

         if(x >= 270 && x <= 320 && y >= 0 && y <= 50) {
            this.keyReleased(51);
         }
      } catch (Exception e) {
         ;
      }

   }
}
