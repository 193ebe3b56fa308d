/**
 * What the panel shows of each entry: up to three items, -1 for an empty slot, each an index into
 * Progress.animSprites and medalLabels. lowFrames and highFrames are the sprites behind the tip
 * pictures.
 */
public final class MedalData {
   /**
    * A row per entry and a column per slot. For example, entry 2 shows items 4, 0 and 5, and entry
    * 0 leaves its middle slot empty.
    */
   public static final int[][] medalTable = new int[][]{{0, -1, 1}, {2, 3, -1}, {4, 0, 5}, {1, 2, 3}, {5, -1, 4}};
   // text ids of the items' names
   public static final int[] medalLabels = new int[]{51, 52, 53, 54, 55, 56};
   /**
    * Sprite ids for the four tips, one list for each picture.
    */
   public static final int[] lowFrames = new int[]{184, 185, 186, 187};
   public static final int[] highFrames = new int[]{188, 189, 190, 191};
}
