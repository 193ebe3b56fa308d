/*
 * Screens declare the image packs they need with begin, add and end, and end loads new packs and
 * drops unlisted ones. paint must run first each frame, because drawSprite and drawText use the
 * Graphics it keeps. Text drawing either splits at '|' or wraps with Backdrop.breakLines.
 * Particles live in a fixed ring of 256 slots that drawParticles moves and ages.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprites cut from pack images, text drawing and a pool of particles. The frame's Graphics kept
 * by paint serves the calls that take none.
 */
public final class Renderer {
   /**
    * A row per sprite id: pack, x, y, w, h, dx, dy. The art does not ship, so every row is 0 and
    * no sprite draws.
    */
   public static final int[][] spriteData = new int[840][7];
   // menu row height, text line height
   public static final int[] metrics = new int[]{24, 16};
   public static final int[] spriteBounds = new int[]{0, 0};
   // [1] is the pause band's half height
   public static final int[] letterbox = new int[]{0, 40};
   public static final Object defaultFont = Font.getDefaultFont();
   /**
    * When set, the next end keeps unlisted packs loaded, and end then clears it.
    */
   public static boolean pending = false;
   private static final Image[] packs = new Image[128];
   /**
    * Packs asked for since the last begin.
    */
   private static final boolean[] wanted = new boolean[128];
   private static Graphics graphics = null;
   // particles: x, y, vx, vy, ax, ay, life, colour
   private static final int[][] particles = new int[256][8];
   private static int nextParticle = 0;

   public static void paint(Graphics g) {
      graphics = g;
      // Clips every drawing call of this frame to the 320x224 game area.
      g.setClip(0, 0, 320, 224);
   }

   public static void begin() {
      for(int i = 0; i < wanted.length; ++i) {
         wanted[i] = false;
      }

   }

   public static void add(int pack) {
      wanted[pack] = true;
   }

   public static void add(short[] list) {
      for(int i = 0; i < list.length; ++i) {
         add(list[i]);
      }

   }

   /**
    * Loads the listed pack images that are not loaded yet (a missing image stays null) and drops
    * the unlisted ones, unless pending was set.
    */
   public static void end() {
      for(int i = 0; i < packs.length; ++i) {
         if(wanted[i] && packs[i] == null) {
            try {
               // For example, pack 3 loads /pack3.png. A failed load leaves null, and each later
               // end tries again while the pack is still listed.
               packs[i] = Image.createImage("/pack" + i + ".png");
            } catch (Exception e) {
               ;
            }
         } else if(!wanted[i] && !pending) {
            packs[i] = null;
         }
      }

      // Clears the list, so each end needs a fresh set of add calls.
      begin();
      pending = false;
   }

   public static void reset() {
      begin();
      // With nothing listed, end drops every pack unless pending is set.
      end();
      clear();
   }

   // transform is the MIDP one: 0 none, 1 flipped, 2 mirrored
   public static void drawSprite(int id, int x, int y, int frame, int transform) {
      int[] row = spriteData[id];
      if(packs[row[0]] != null) {
         // Frames lie side by side in the pack, so frame n starts n sprite widths to the right. dx
         // and dy shift the draw point, which is anchored TOP|LEFT (20).
         graphics.drawRegion(packs[row[0]], row[1] + frame * row[3], row[2], row[3], row[4], transform, x + row[5], y + row[6], 20);
      }

   }

   /**
    * Draws the label's lines at the MIDP anchor; a missing vertical or horizontal part means TOP
    * or LEFT. Lines anchored at BOTTOM or BASELINE stack upwards.
    */
   public static void drawText(Label label, int x, int y, int anchor) {
      Font font = (Font)label.getFont();
      String text = label.text.toString();
      // 13 keeps HCENTER, LEFT and RIGHT of the anchor, and 112 keeps TOP, BOTTOM and BASELINE.
      int horizontal = anchor & 13;
      int vertical = anchor & 112;
      int lines = label.lineCount;
      graphics.setFont(font);
      graphics.setColor(0xFFFFFF);
      for(int line = 0; line < lines; ++line) {
         int end = text.indexOf('|');
         // For example, three lines anchored at BOTTOM with a font height of 16 draw at y - 32, y
         // - 16 and y, so the last line ends at y.
         int lineY = vertical == 32 || vertical == 64 ? y - (lines - 1 - line) * font.getHeight() : y + line * font.getHeight();
         graphics.drawString(end < 0 ? text : text.substring(0, end), x, lineY, (horizontal == 0 ? 4 : horizontal) | (vertical == 0 ? 16 : vertical));
         text = text.substring(end + 1);
      }

   }

   /**
    * Draws the labels in that order as one block from y down, each wrapped to width, at a line
    * pitch of metrics[0] + spacing.
    */
   public static void drawLabels(Graphics g, short[] order, Label[] labels, int x, int y, int width, int unusedA, int unusedB, int spacing, int anchor) {
      for(int i = 0; i < order.length; ++i) {
         Label label = labels[order[i]];
         String text = label.text.toString();
         // One slot per character plus one, enough even if every line holds a single character.
         short[] breaks = new short[text.length() + 1];
         int lines = Backdrop.breakLines(label, breaks, width, (short)'|');
         g.setFont((Font)label.getFont());
         g.setColor(0xFFFFFF);
         for(int line = 0; line < lines; ++line) {
            String part = text.substring(breaks[line], line + 1 < lines ? breaks[line + 1] : text.length());
            // A part ends with the '|' that broke it, because breakLines starts the next line just
            // after it.
            if(part.endsWith("|")) {
               part = part.substring(0, part.length() - 1);
            }

            // Draws at TOP plus the given horizontal part, or TOP|LEFT (20) when there is none.
            g.drawString(part.trim(), x, y, (anchor & 13) == 0 ? 20 : 16 | anchor & 13);
            y += metrics[0] + spacing;
         }

         // an empty label still takes its line
         if(lines == 0) {
            y += metrics[0] + spacing;
         }
      }

   }

   public static void drawFrame(Graphics g, int x, int y, int w, int h) {
      g.setColor(0x101840);
      g.fillRect(x, y, w, h);
      g.setColor(0xF0A000);
      g.drawRect(x, y, w - 1, h - 1);
   }

   // Adds a particle to the pool, over the oldest one when the pool is full.
   public static void addParticle(int x, int y, byte vx, byte vy, byte ax, byte ay, byte unusedA, byte unusedB, byte unusedC, byte unusedD, byte life, int colour, byte shape) {
      // The index wraps at 256, so the 257th particle overwrites the first.
      int[] particle = particles[nextParticle];
      nextParticle = (nextParticle + 1) % particles.length;
      particle[0] = x;
      particle[1] = y;
      particle[2] = vx;
      particle[3] = vy;
      particle[4] = ax;
      particle[5] = ay;
      particle[6] = life;
      particle[7] = colour;
   }

   // Draws the live particles; with update, moves and ages them.
   public static void drawParticles(Graphics g, boolean update) {
      for(int i = 0; i < particles.length; ++i) {
         int[] particle = particles[i];
         // life counts the steps left, and 0 marks a free slot.
         if(particle[6] > 0) {
            g.setColor(particle[7]);
            g.fillRect(particle[0], particle[1], 2, 2);
            if(update) {
               // Position moves by the old velocity before acceleration changes it, so vx 2 with
               // ax 1 moves 2, then 3, then 4 px.
               particle[0] += particle[2];
               particle[1] += particle[3];
               particle[2] += particle[4];
               particle[3] += particle[5];
               --particle[6];
            }
         }
      }

   }

   public static void clear() {
      for(int i = 0; i < particles.length; ++i) {
         // Only life is cleared, which is enough for drawParticles to skip every slot.
         particles[i][6] = 0;
      }

   }
}
