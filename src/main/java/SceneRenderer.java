/*
 * Draws and animates background scenes numbered 0 to 6. drawScene fills the area black, lays an
 * optional vertical gradient from gradientColors, then picks sprites by scene, by Progress.tick %
 * 3 and by Navigator.frame. updateScene moves the particles a scene draws: it delegates scenes 1
 * and 2 to SelectScreen and moves this class's own star and dust arrays for scene 4. reset reseeds
 * the generator and scatters both star sets and the dust; until it runs, every local particle sits
 * at 0, 0.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class SceneRenderer {
   /**
    * Kept separate from MainCanvas.random and reseeded from the clock in reset.
    */
   private static Random rng = new Random();
   // per scene: start r, g, b, end r, g, b, gradient height
   public static final int[][] gradientColors = new int[][]{{110, 21, 15, 0, 0, 0, 112}, {0, 0, 0, 0, 0, 0, 224}, null, {82, 158, 178, 255, 255, 255, 224}, {45, 64, 7, 0, 0, 0, 224}, null, {0, 85, 85, 0, 0, 0, 224}};
   /**
    * Number of gradient bands. A null gradientColors row, as for scenes 2 and 5, skips the
    * gradient.
    */
   public static int gradientSteps = 30;
   /**
    * Scene 3 shifts sprite 240 vertically by this offset, which stays between -1 and 1.
    */
   public static int driftOffset = 0;
   public static int driftDirection = 1;
   public static int[] starX = new int[7];
   public static int[] starY = new int[7];
   public static int[] dustX = new int[11];
   public static int[] dustY = new int[11];

   public static void reset() {
      rng.setSeed(System.currentTimeMillis());
      SelectScreen.initStars();
      initStars();
      initDust();
   }

   private static int randomRange(int min, int max) {
      // The range is inclusive: (0, 320) takes the remainder by 321 and gives 0 to 320.
      return Math.abs(rng.nextInt() % (max - min + 1)) + min;
   }

   /**
    * scene must be 0 to 6, because drawGradient indexes gradientColors with it before the switch.
    */
   public static void drawScene(Graphics graphics, int scene) {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, 320, 224);
      drawGradient(graphics, scene);
      switch(scene) {
      // Each tick % 3 value selects a different sprite set, and all three include sprite 249 at y
      // 112.
      case 0:
         if(Progress.tick % 3 == 0) {
            Renderer.drawSprite(249, 0, 112, 0, 0);
         } else if(Progress.tick % 3 == 2) {
            Renderer.drawSprite(249, 0, 112, 0, 0);
            Renderer.drawSprite(252, 0, 28, 0, 0);
            Renderer.drawSprite(251, 0, 0, 0, 0);
            Renderer.drawSprite(253, 0, 0, 0, 0);
            Renderer.drawSprite(255, 100, 28, 0, 0);
         } else {
            Renderer.drawSprite(249, 0, 112, 0, 0);
            Renderer.drawSprite(253, 0, 0, 0, 0);
            Renderer.drawSprite(254, 120, 56, 0, 0);
         }
         break;
      case 1:
         if(Progress.tick % 3 == 0) {
            Renderer.drawSprite(247, 0, 224, 0, 0);
            Renderer.drawSprite(248, 320, 0, 0, 0);
            Renderer.drawSprite(244, 0, 0, 0, 0);
            Renderer.drawSprite(245, -20, 112, 0, 0);
            Renderer.drawSprite(246, 320, 224, 0, 0);
         } else if(Progress.tick % 3 == 2) {
            Renderer.drawSprite(247, 0, 112, 0, 1);
            Renderer.drawSprite(248, 320, 112, 0, 1);
            Renderer.drawSprite(246, 320, 28, 0, 1);
            Renderer.drawSprite(245, -20, 112, 0, 0);
            Renderer.drawSprite(245, 340, 196, 0, 2);
         } else {
            // Offsets come from columns 3 and 4 of the sprites' spriteData rows; sprite 246 is
            // shifted by half of each.
            Renderer.drawSprite(247, 0, Renderer.spriteData[247][4], 0, 1);
            Renderer.drawSprite(248, 320, 224 - Renderer.spriteData[248][4], 0, 1);
            Renderer.drawSprite(244, 0, 0, 0, 0);
            Renderer.drawSprite(245, -20, 112, 0, 0);
            Renderer.drawSprite(246, 320 + (Renderer.spriteData[246][3] >> 1), 224 + (Renderer.spriteData[246][4] >> 1), 0, 0);
         }
         break;
      case 2:
         // In a game, star trails replace sprite 279 once the countdown has run out, and
         // updateScene scrolls them under the same condition.
         if(Progress.inGame()) {
            if(Countdown.remaining <= 0) {
               graphics.setColor(0);
               graphics.fillRect(0, 0, 320, 224);
               SelectScreen.paintStarTrails(graphics);
            } else {
               Renderer.drawSprite(279, 0, 0, 0, 0);
            }
         } else {
            // Each sprite is drawn once at x 0 and once at x 320 with last argument 2.
            Renderer.drawSprite(51, 0, 0, 0, 0);
            Renderer.drawSprite(51, 320, 0, 0, 2);
            Renderer.drawSprite(52, 0, 224, 0, 0);
            Renderer.drawSprite(52, 320, 224, 0, 2);
            Renderer.drawSprite(50, 0, 0, 0, 0);
            Renderer.drawSprite(50, 320, 0, 0, 2);
            Renderer.drawSprite(81, 0, 0, 0, 0);
            Renderer.drawSprite(81, 320, 0, 0, 2);
            if(Progress.tick >= 8 && Progress.tick < 11) {
               Renderer.drawSprite(53, 160, 112, 0, 0);
               Renderer.drawSprite(53, 160, 112, 0, 2);
            }

            // cycles through three decoration sets, with a blank phase first
            int phase = Navigator.frame % 20;
            // Frame 27 gives phase 7 and drawPairA, frame 34 gives phase 14 and drawPairB, and
            // phases 0 to 4 draw nothing.
            if(phase >= 5) {
               if(phase < 10) {
                  drawPairA();
               } else if(phase < 15) {
                  drawPairB();
               } else if(phase < 20) {
                  drawCluster();
               }
            }
         }
         break;
      case 3:
         if(Progress.tick % 3 == 0) {
            Renderer.drawSprite(243, 0, 0, 0, 0);
         } else if(Progress.tick % 3 == 2) {
            Renderer.drawSprite(243, 0, 0, 0, 0);
            Renderer.drawSprite(239, 0, 224, 0, 0);
            // frame % 32 / 8 steps through sprites 235 to 238, holding each for 8 frames. Frame 50
            // gives 18 / 8 = 2, which selects sprite 237.
            Renderer.drawSprite(235 + Navigator.frame % 32 / 8, 0, 224, 0, 0);
         } else {
            // Every 10th frame the offset moves one step. The direction resets to 0 at either
            // bound and then restarts away from it, so from 0 with direction 1 the offset runs 1,
            // 0, -1, 0, 1.
            if(Navigator.frame % 10 == 0) {
               if(driftDirection == 0) {
                  if(driftOffset >= 1) {
                     driftDirection = -1;
                  } else {
                     driftDirection = 1;
                  }
               }

               driftOffset += driftDirection;
               if(driftOffset >= 1 || driftOffset <= -1) {
                  driftDirection = 0;
               }
            }

            Renderer.drawSprite(243, 0, 0, 0, 0);
            Renderer.drawSprite(241, 0, 0, 0, 0);
            Renderer.drawSprite(240, 0, 98 + driftOffset, 0, 0);
            Renderer.drawSprite(239, 0, 224, 0, 0);
            Renderer.drawSprite(235 + Navigator.frame % 32 / 8, 0, 224, 0, 0);
         }
         break;
      case 4:
         // (frame >> 3) % 2 alternates between two sprite ids every 8 frames: frames 0-7 add 0 and
         // frames 8-15 add 1.
         Renderer.drawSprite(0 + (Navigator.frame >> 3) % 2, 160, 224, 0, 0);
         Renderer.drawSprite(8 + (Navigator.frame >> 3) % 2, 160, 140, 0, 0);
         if(Progress.tick % 3 == 0) {
            Renderer.drawSprite(22 + (Navigator.frame >> 3) % 2, 160, 140, 0, 0);
         } else if(Progress.tick % 3 == 2) {
            Renderer.drawSprite(2 + (Navigator.frame >> 3) % 2, 160, 140, 0, 0);
         }

         Renderer.drawSprite(6 + (Navigator.frame >> 3) % 2, 20, 182, 0, 0);
         Renderer.drawSprite(6 + (Navigator.frame >> 3) % 2, 240, 210, 0, 0);
         Renderer.drawSprite(4 + (Navigator.frame >> 3) % 2, 40, 196, 0, 0);
         drawStars();
         drawDust();
         break;
      // Scenes 5 and 6 show only their gradient, and scene 5 has none.
      case 5:
      case 6:
      default:
         return;
      }

   }

   public static void updateScene(int scene) {
      switch(scene) {
      case 1:
         SelectScreen.moveStars();
         break;
      case 2:
         if(Progress.inGame() && Countdown.remaining <= 0) {
            SelectScreen.scrollStars();
         }
         break;
      case 4:
         moveStars();
         moveDust();
      }

   }

   /**
    * Band colour is interpolated linearly per step with integer division; for example, scene 0 red
    * at step 15 is 110 + (0 - 110) * 15 / 30 = 55. Bands start every height / steps pixels,
    * truncated first, and are steps + 1 tall, so they overlap. For height 112 they start every 3
    * pixels, and the last one, at 87, reaches 117.
    */
   private static void drawGradient(Graphics graphics, int scene) {
      if(gradientColors[scene] != null) {
         for(int step = 0; step < gradientSteps; ++step) {
            graphics.setColor(gradientColors[scene][0] + (gradientColors[scene][3] - gradientColors[scene][0]) * step / gradientSteps, gradientColors[scene][1] + (gradientColors[scene][4] - gradientColors[scene][1]) * step / gradientSteps, gradientColors[scene][2] + (gradientColors[scene][5] - gradientColors[scene][2]) * step / gradientSteps);
            graphics.fillRect(0, gradientColors[scene][6] / gradientSteps * step, 320, gradientSteps + 1);
         }

      }
   }

   private static void initStars() {
      for(short i = 0; i < 7; ++i) {
         // Coordinates span 0 to 320 and 0 to 224 inclusive.
         starX[i] = randomRange(0, 320);
         starY[i] = randomRange(0, 224);
      }

   }

   private static void drawStars() {
      // Each star cycles through three sprites, one per third of the 30-frame phase. Its group
      // base is 10 + (i % 3) * 3, so star 4 uses sprites 13 to 15 and draws 15 at phase 25.
      int phase = Navigator.frame % 30;

      for(short i = 0; i < 7; ++i) {
         if(phase < 10) {
            Renderer.drawSprite(10 + i % 3 * 3, starX[i], starY[i], 0, 0);
         } else if(phase < 20) {
            Renderer.drawSprite(10 + i % 3 * 3 + 1, starX[i], starY[i], 0, 0);
         } else {
            Renderer.drawSprite(10 + i % 3 * 3 + 2, starX[i], starY[i], 0, 0);
         }
      }

   }

   private static void moveStars() {
      for(short i = 0; i < 7; ++i) {
         // Speed is 1 + i / 2 pixels per update: stars 0 and 1 move 1 pixel, and star 6 moves 4.
         starX[i] -= 1 + (i >> 1);
         // Past x -80 a star reappears at x 400 to 430, beyond the right edge, at a new random
         // height.
         if(starX[i] < -80) {
            starX[i] = 400 + randomRange(0, 30);
            starY[i] = randomRange(0, 224);
         }
      }

   }

   private static void initDust() {
      for(short i = 0; i < 11; ++i) {
         dustX[i] = randomRange(0, 320);
         dustY[i] = randomRange(0, 224);
      }

   }

   private static void drawDust() {
      for(short i = 0; i < 11; ++i) {
         if(Navigator.frame % 30 < 10 || Navigator.frame % 30 < 20) {
            ;
         }

         Renderer.drawSprite(19 + i % 3, dustX[i], dustY[i], 0, 0);
      }

   }

   private static void moveDust() {
      for(short i = 0; i < 11; ++i) {
         // Dust rises with the same index-based speed. Once above y -56 it wraps to y 280 to 310,
         // below the screen, with a new random x.
         dustY[i] -= 1 + (i >> 1);
         if(dustY[i] < -56) {
            dustX[i] = randomRange(0, 320);
            dustY[i] = 280 + randomRange(0, 30);
         }
      }

   }

   /**
    * Sprites pair around x 160, with the right copy drawn with last argument 2: 134 and 186, 126
    * and 194, and 136 and 184 each sum to 320.
    */
   private static void drawPairA() {
      Renderer.drawSprite(56, 134, 97, 0, 0);
      Renderer.drawSprite(57, 126, 113, 0, 0);
      Renderer.drawSprite(58, 136, 133, 0, 0);
      Renderer.drawSprite(56, 186, 97, 0, 2);
      Renderer.drawSprite(57, 194, 113, 0, 2);
      Renderer.drawSprite(58, 184, 133, 0, 2);
   }

   /**
    * Uses the same symmetry around x 160: 100 and 220, 91 and 229, 105 and 215.
    */
   private static void drawPairB() {
      Renderer.drawSprite(61, 100, 67, 0, 0);
      Renderer.drawSprite(62, 91, 102, 0, 0);
      Renderer.drawSprite(63, 105, 144, 0, 0);
      Renderer.drawSprite(61, 220, 67, 0, 2);
      Renderer.drawSprite(62, 229, 102, 0, 2);
      Renderer.drawSprite(63, 215, 144, 0, 2);
   }

   /**
    * Five sprites and their copies are also paired around x 160; for example, 11 and 309 at the
    * top.
    */
   private static void drawCluster() {
      Renderer.drawSprite(66, 64, 34, 0, 0);
      Renderer.drawSprite(67, 40, 97, 0, 0);
      Renderer.drawSprite(68, 63, 179, 0, 0);
      Renderer.drawSprite(69, 144, 209, 0, 0);
      Renderer.drawSprite(70, 11, 0, 0, 0);
      Renderer.drawSprite(66, 256, 34, 0, 2);
      Renderer.drawSprite(67, 280, 97, 0, 2);
      Renderer.drawSprite(68, 257, 179, 0, 2);
      Renderer.drawSprite(69, 176, 209, 0, 2);
      Renderer.drawSprite(70, 309, 0, 0, 2);
   }
}
