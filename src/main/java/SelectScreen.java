/*
 * Runs three menu screens and the animated backgrounds they share: a stage carousel, a five-item
 * map with a directional cursor, and a panel that reveals a bouncing medal for
 * Progress.selectedIndex. Each screen has an enter method, then a paint method and an update
 * method that are called every frame. The enter method resets state, queues sprite groups with
 * Renderer.add followed by one Renderer.end, and calls ScreenManager.play for a cache slot. All
 * state is static and shared between screens. The starField array is filled by initStars, moved by
 * moveStars or scrollStars, and drawn by paintStars or paintStarTrails. The comet fields are
 * driven by resetBackground, updateBackground and paintBackground.
 */
import javax.microedition.lcdui.Graphics;

public final class SelectScreen {

    /**
     * Selected carousel entry, wrapped by updateMenu to stay within 0..stageMenuCodes.length-1;
     * enterMenu does not reset it.
     */
    public static int stageIndex = 0;
    /**
     * Current x of the five carousel slots; updateMenu springs them toward the rest positions -45,
     * 70, 160, 250 and 365, and enterMenu first collapses them all to 160 so they fan out.
     */
    private static int carouselCenterX = 160;
    private static int carouselLeftX = 160;
    private static int carouselRightX = 160;
    private static int carouselFarLeftX = 70;
    private static int carouselFarRightX = 250;
    /**
     * Per-slot velocities; each left or right step gives every slot a random kick of 7 minus
     * randomBelow(15) before the spring takes over.
     */
    private static int centerVelocity = 0;
    private static int leftVelocity = 0;
    private static int rightVelocity = 0;
    private static int farLeftVelocity = 0;
    private static int farRightVelocity = 0;
    /**
     * Arrow rest x values; the arrows start 20 px inside them (40 and 280) and spring outward.
     * enterMenu never resets them, so that entrance only plays after the class loads.
     */
    private static int arrowLeftTargetX = 20;
    private static int arrowLeftX = 40;
    private static int arrowLeftVelocity = 0;
    private static int arrowRightTargetX = 300;
    private static int arrowRightX = 280;
    private static int arrowRightVelocity = 0;
    private static int arrowY = 142;
    private static int fadeCounter = 0;
    /**
     * Label ids indexed by stageIndex; paintMenu shifts indexes from 3 upward by one when the
     * extra entry is absent, so element 3 is then skipped.
     */
    private static final int[] stageLabelIds = new int[]{
        84, 83, 85, 86, 87, 88, 89, 90, 91
    };
    /**
     * Parallel to carouselSelectedIds and stageMenuCodes (nine entries each); enterMenu swaps all
     * three for eight-entry copies without the fourth entry when hasMoreGames is false.
     */
    private static int[] carouselSpriteIds = new int[]{
        541, 543, 542, 569, 544, 539, 567, 538, 540
    };
    private static int[] carouselSelectedIds = new int[]{
        555, 557, 556, 568, 558, 553, 566, 552, 554
    };
    private static int[] stageMenuCodes = new int[]{
        435, 73, 134, 91, 75, 80, 72, 79, 82
    };
    /**
     * Waypoints for the first dot on the stage screen; carPos steps one pixel per axis per frame
     * toward carPath[carTarget] and turns back at either end.
     */
    private static final int[][] carPath = new int[][]{
        {
            123, 85
        }, {
            123, 107
        }, {
            64, 107
        }, {
            64, 119
        }, {
            10, 119
        }
    };
    private static boolean carForward = true;
    private static int carTarget = 1;
    private static int[] carPos = new int[]{
        122, 85
    };
    /**
     * Second dot's waypoints, walked the same way as carPath by ballPos and ballTarget.
     */
    private static final int[][] ballPath = new int[][]{
        {
            114, 118
        }, {
            74, 118
        }, {
            74, 127
        }, {
            20, 127
        }
    };
    private static boolean ballForward = true;
    private static int ballTarget = 1;
    private static int[] ballPos = new int[]{
        114, 118
    };
    /**
     * Panel layout values; enterPanel derives panelHalfHeight and medalRestY from column 4 of
     * sprite 828.
     */
    private static int panelHalfHeight = 0;
    private static int panelY = 0;
    private static int medalRestY = 0;
    private static int medalY = 0;
    private static int medalVelocity = 0;
    private static boolean medalSettled;
    /**
     * Frame at which enterPanel ran; updatePhase measures the elapsed time from here to pick
     * panelPhase 0..3.
     */
    private static int panelStartFrame = 0;
    private static int panelPhase;
    /**
     * Medal sprite per Progress.selectedIndex, drawn by paintMedal.
     */
    private static final int[] medalSpriteIds = new int[]{
        831, 833, 835, 837, 839
    };
    /**
     * Selector offsets built from a constant plus columns 5 and 6 of each selector sprite's
     * spriteData row. They are computed in the static initialiser, so Renderer.spriteData must be
     * filled before this class is first used.
     */
    private static int slot0DrawX = 6 + Renderer.spriteData[583][5];
    private static int slot0DrawY = 11 + Renderer.spriteData[583][6];
    private static int slot1DrawX = 24 + Renderer.spriteData[584][5];
    private static int slot1DrawY = 12 + Renderer.spriteData[584][6];
    private static int slot2DrawX = 39 + Renderer.spriteData[585][5];
    private static int slot2DrawY = 2 + Renderer.spriteData[585][6];
    private static int slot3DrawX = 1 + Renderer.spriteData[586][5];
    private static int slot3DrawY = -2 + Renderer.spriteData[586][6];
    private static int slot4DrawX = 8 + Renderer.spriteData[587][5];
    private static int slot4DrawY = 35 + Renderer.spriteData[587][6];
    /**
     * Item-menu cursor, matched against column 5 of menuItems; enterMenu sets it to -1 so no item
     * matches, and enterItemMenu sets it to 0.
     */
    public static int menuCursor = 0;
    /**
     * Rows hold x, y, sprite id, a y offset added when drawing, a fifth value, and the cursor
     * value that highlights the row. Rows 1 and 4 sit at x=320, the right edge, so paintSelector
     * shifts their base left by the sprite's column 3.
     */
    private static final int[][] menuItems = new int[][]{
        {
            3, 2, 574, 3, 1, 0
        }, {
            320, 0, 575, 0, -1, 1
        }, {
            80, 84, 576, 2, 1, 2
        }, {
            18, 148, 577, 1, 1, 3
        }, {
            320, 224, 578, 1, -1, 4
        }
    };
    /**
     * Position of the highlighted item, written during the paintItemMenu loop and read by
     * paintSelector after it; if no row matches, the previous frame's values remain.
     */
    private static int lastItemX = 0;
    private static int lastItemY = 0;
    /**
     * Fifty stars, each holding x, y, an index into both colour arrays, and a speed from
     * randomBelow(6)+3 that sets both movement and tail length.
     */
    private static int[][] starField = new int[50][4];
    /**
     * The colour index is drawn from starColorsBright.length but also indexes starColorsDim, so
     * the two arrays must stay the same length.
     */
    private static int[] starColorsBright = new int[]{
        0xFFFFFF, 0xF861D
    };
    private static int[] starColorsDim = new int[]{
        0x6F6F6F, 0x95011
    };
    /**
     * Comet position and per-frame step, set by resetBackground and advanced by updateBackground.
     */
    private static int cometX = 0;
    private static int cometY = 0;
    private static int cometSpeedX = 0;
    private static int cometSpeedY = 0;
    /**
     * Icon animation counter; paintItemIcons advances it once every six frames and nothing here
     * resets it.
     */
    public static int iconFrame = 0;

    public static void enterMenu() {
        // Dropping held keys keeps a press from the previous screen from selecting a stage on the
        // first frame.
        MainCanvas.clearKeys();
        if (!GameScreens.hasMoreGames()) {
            stageMenuCodes = new int[]{
                435, 73, 134, 75, 80, 72, 79, 82
            };
            carouselSpriteIds = new int[]{
                541, 543, 542, 544, 539, 567, 538, 540
            };
            carouselSelectedIds = new int[]{
                555, 557, 556, 558, 553, 566, 552, 554
            };
        }
        menuCursor = -1;
        Progress.phase = 0;

        // Sprite groups are queued with add and committed by end; the same sequence is used by
        // every enter method.
        Renderer.add(18);
        Renderer.add(80);
        Renderer.add(81);
        Renderer.end();

        // All slots start stacked at the centre so the spring in updateMenu spreads them out to
        // their rest positions.
        carouselCenterX = 160;
        carouselLeftX = 160;
        carouselRightX = 160;
        carouselFarLeftX = 160;
        carouselFarRightX = 160;
        // ScreenManager is cleared only when cache slot 0 is empty, then play runs for that slot.
        if (ScreenManager.cache[0] == null) {
            ScreenManager.clear();
        }
        ScreenManager.play((byte) 0, true, 0);
    }

    /**
     * Paints back to front: background, title label, the two moving dots, stage label with
     * brackets, blinking arrows, and the carousel on top.
     */
    public static void paintMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 320, 224);

        Renderer.drawSprite(537, 160, 112, 0, 0);

        Backdrop.setFont(GameScreens.fonts[1]);
        Renderer.drawText(
                Backdrop.getLabel(259, null), 40, 21, 4);

        // Each dot is a 3x3 darker green square with a one-pixel bright green centre.
        g.setColor(24320);
        g.fillRect(carPos[0] - 1, carPos[1] - 1, 3, 3);
        g.setColor(65280);
        g.drawLine(carPos[0], carPos[1], carPos[0], carPos[1]);
        g.setColor(24320);
        g.fillRect(ballPos[0] - 1, ballPos[1] - 1, 3, 3);
        g.setColor(65280);
        g.drawLine(ballPos[0], ballPos[1], ballPos[0], ballPos[1]);
        // A locked stage 2 shows label 127 in place of its own name, and its brackets are sized
        // from that label's line count.
        if (stageIndex == 2 && !Progress.isUnlocked()) {
            Backdrop.setFont(GameScreens.fonts[1]);
            Renderer.drawText(
                    Backdrop.getLabel(127, null), 160, 220, 65);
            paintProgressBar(Backdrop.getLabel(127, null).lineCount * 17);
        } else {
            Label carouselLabel = new Label();
            Backdrop.setFont(GameScreens.fonts[1]);
            // without the extra entry, stages from index 3 on use the next label
            if (!GameScreens.hasMoreGames() && stageIndex >= 3) {
                carouselLabel = Backdrop.getLabel(stageLabelIds[stageIndex + 1], null);
                Renderer.drawText(
                        carouselLabel, 160, 220, 65);
                paintProgressBar(carouselLabel.lineCount * 17);
            } else {
                carouselLabel = Backdrop.getLabel(stageLabelIds[stageIndex], null);
                Renderer.drawText(
                        carouselLabel, 160, 220, 65);
                paintProgressBar(carouselLabel.lineCount * 17);
            }
        }
        // The arrows alternate sprites: frame % 10 in 6..9 draws 563, and 0..5 draws 564; the
        // right arrow passes transform argument 2.
        if (Navigator.frame % 10 > 5) {
            Renderer.drawSprite(563, arrowLeftX, arrowY, 0, 0);
            Renderer.drawSprite(563, arrowRightX, arrowY, 0, 2);
        } else {
            Renderer.drawSprite(564, arrowLeftX, arrowY, 0, 0);
            Renderer.drawSprite(564, arrowRightX, arrowY, 0, 2);
        }


        paintCarousel(stageIndex);
        // Soft keys are set here except on screen 75.
        if (Navigator.screen != 75) {
            Navigator.setSoftKeys(205, -1);
        }
    }

    /**
     * Draws the selected entry's large sprite at (160,158) with corner brackets, then five small
     * sprites at y=84 for the entries from index-2 to index+2, wrapping. With nine entries and
     * index 0, the far-left slot shows entry (0-2+9)%9 = 7.
     */
    private static void paintCarousel(int index) {
        int length = carouselSpriteIds.length;
        Renderer.drawSprite(
                carouselSelectedIds[index], 160, 158, 0, 0);
        paintCorners(Renderer.spriteData[carouselSelectedIds[index]][3],
                Renderer.spriteData[carouselSelectedIds[index]][4]);
        Renderer.drawSprite(
                carouselSpriteIds[((index - 2) + length) % length], carouselFarLeftX, 84, 0, 0);
        Renderer.drawSprite(
                carouselSpriteIds[((index - 1) + length) % length], carouselLeftX, 84, 0, 0);
        Renderer.drawSprite(
                carouselSpriteIds[index % length], carouselCenterX, 84, 0, 0);
        Renderer.drawSprite(
                carouselSpriteIds[(index + 1) % length], carouselRightX, 84, 0, 0);
        Renderer.drawSprite(
                carouselSpriteIds[(index + 2) % length], carouselFarRightX, 84, 0, 0);
    }

    /**
     * Places four corner sprites around (160,84) at a quarter of each dimension plus 5; a width of
     * 40 gives 15, so the corners land at x 145 and 175.
     */
    private static void paintCorners(int width, int height) {
        width = (width >> 2) + 5;
        height = (height >> 2) + 5;
        Renderer.drawSprite(559, 160 - width, 84 - height, 0, 0);
        Renderer.drawSprite(561, 160 + width, 84 - height, 0, 0);
        Renderer.drawSprite(560, 160 - width, 84 + height, 0, 0);
        Renderer.drawSprite(562, 160 + width, 84 + height, 0, 0);
    }

    /**
     * Chooses selector sprite 583..587 for menuCursor and adds its offsets to the highlighted
     * item's position; rows 1 and 4 are right-edge anchored, so the base is first moved left (and
     * for row 4 up) by the item sprite's size.
     */
    private static void paintSelector(int baseX, int baseY) {
        int x = 0;
        int y = 0;
        int spriteId = 0;
        switch (menuCursor) {
            case 0:
                x = baseX + slot0DrawX;
                y = baseY + slot0DrawY;
                spriteId = 583;
                break;
            case 1:
                x = (baseX - Renderer.spriteData[575][3]) + slot1DrawX;
                y = baseY + slot1DrawY;
                spriteId = 584;
                break;
            case 2:
                x = baseX + slot2DrawX;
                y = baseY + slot2DrawY;
                spriteId = 585;
                break;
            case 3:
                x = baseX + slot3DrawX;
                y = baseY + slot3DrawY;
                spriteId = 586;
                break;
            case 4:
                x = (baseX - Renderer.spriteData[578][3]) + slot4DrawX;
                y = (baseY - Renderer.spriteData[578][4]) + slot4DrawY;
                spriteId = 587;
                break;
        }
        Renderer.drawSprite(spriteId, x, y, 0, 0);
    }

    public static void updateMenu() {
        // Key 5 or 4 confirms; a locked stage 2 ignores it. With the extra entry present, stage 3
        // opens gameView before going to its code.
        if (MainCanvas.consumeKey((byte) 5, true)
                || MainCanvas.consumeKey((byte) 4, true)) {
            if (stageIndex != 2 || Progress.isUnlocked()) {
                if (GameScreens.hasMoreGames()) {
                    if (stageIndex == 3) {
                        GameScreens.gameView.open();
                    }
                    Navigator.goTo(stageMenuCodes[stageIndex]);
                } else {
                    Navigator.goTo(stageMenuCodes[stageIndex]);
                }
            }
        }
        if (fadeCounter > 50) {
            fadeCounter -= 6;
        }
        // Key 2 moves each slot one place right, so each slot takes its left neighbour's x, and
        // the far-left slot re-enters from -80. stageIndex then wraps from -1 to the last index of
        // the arrays in use: 8, or 7 for the eight-entry copies.
        if (MainCanvas.consumeKey((byte) 2, true)) {
            carouselFarRightX = carouselRightX;
            carouselRightX = carouselCenterX;
            carouselCenterX = carouselLeftX;
            carouselLeftX = carouselFarLeftX;
            carouselFarLeftX = -80;
            farRightVelocity = 7 - MainCanvas.randomBelow(15);
            rightVelocity = 7 - MainCanvas.randomBelow(15);
            centerVelocity = 7 - MainCanvas.randomBelow(15);
            leftVelocity = 7 - MainCanvas.randomBelow(15);
            farLeftVelocity = 7 - MainCanvas.randomBelow(15);
            stageIndex -= 1;
            if (stageIndex == -1) {
                stageIndex = 8;
                if (!GameScreens.hasMoreGames()) {
                    stageIndex--;
                }
            }
        }
        // Key 3 mirrors this: slots shift left, the far-right slot enters from 400, and stageIndex
        // wraps to 0 at the array length.
        if (MainCanvas.consumeKey((byte) 3, true)) {
            carouselFarLeftX = carouselLeftX;
            carouselLeftX = carouselCenterX;
            carouselCenterX = carouselRightX;
            carouselRightX = carouselFarRightX;
            carouselFarRightX = 400;
            farRightVelocity = 7 - MainCanvas.randomBelow(15);
            rightVelocity = 7 - MainCanvas.randomBelow(15);
            centerVelocity = 7 - MainCanvas.randomBelow(15);
            leftVelocity = 7 - MainCanvas.randomBelow(15);
            farLeftVelocity = 7 - MainCanvas.randomBelow(15);
            stageIndex += 1;
            if (stageIndex == stageMenuCodes.length) {
                stageIndex = 0;
            }
        }
        // spring the arrows and carousel slots toward their rest positions
        if (arrowRightX < arrowRightTargetX - 1 && arrowRightVelocity < 25) {
            arrowRightVelocity += 5;
        } else if (arrowRightX > arrowRightTargetX + 1 && arrowRightVelocity > -25) {
            arrowRightVelocity -= 5;
        }
        if (arrowRightVelocity > 3) {
            arrowRightVelocity -= 3;
        } else if (arrowRightVelocity < -3) {
            arrowRightVelocity += 3;
        }
        if (arrowLeftX < arrowLeftTargetX - 1 && arrowLeftVelocity < 25) {
            arrowLeftVelocity += 5;
        } else if (arrowLeftX > arrowLeftTargetX + 1 && arrowLeftVelocity > -25) {
            arrowLeftVelocity -= 5;
        }
        if (arrowLeftVelocity > 3) {
            arrowLeftVelocity -= 3;
        } else if (arrowLeftVelocity < -3) {
            arrowLeftVelocity += 3;
        }
        // Carousel slots also snap to rest inside a ±1 band and zero velocities of 3 or less so
        // they stop; the arrows have neither step. The snap also fires while a slot is still far
        // off if its velocity already reached 25 toward the target.
        if (carouselFarLeftX < -46 && farLeftVelocity < 25) {
            farLeftVelocity += 5;
        } else if (carouselFarLeftX > -44 && farLeftVelocity > -25) {
            farLeftVelocity -= 5;
        } else {
            carouselFarLeftX = -45;
        }
        if (farLeftVelocity > 3) {
            farLeftVelocity -= 3;
        } else if (farLeftVelocity < -3) {
            farLeftVelocity += 3;
        } else {
            farLeftVelocity = 0;
        }
        if (carouselLeftX < 69 && leftVelocity < 25) {
            leftVelocity += 5;
        } else if (carouselLeftX > 71 && leftVelocity > -25) {
            leftVelocity -= 5;
        } else {
            carouselLeftX = 70;
        }
        if (leftVelocity > 3) {
            leftVelocity -= 3;
        } else if (leftVelocity < -3) {
            leftVelocity += 3;
        } else {
            leftVelocity = 0;
        }
        if (carouselCenterX < 159 && centerVelocity < 25) {
            centerVelocity += 5;
        } else if (carouselCenterX > 161 && centerVelocity > -25) {
            centerVelocity -= 5;
        } else {
            carouselCenterX = 160;
        }
        if (centerVelocity > 3) {
            centerVelocity -= 3;
        } else if (centerVelocity < -3) {
            centerVelocity += 3;
        } else {
            centerVelocity = 0;
        }
        if (carouselRightX < 249 && rightVelocity < 25) {
            rightVelocity += 5;
        } else if (carouselRightX > 251 && rightVelocity > -25) {
            rightVelocity -= 5;
        } else {
            carouselRightX = 250;
        }
        if (rightVelocity > 3) {
            rightVelocity -= 3;
        } else if (rightVelocity < -3) {
            rightVelocity += 3;
        } else {
            rightVelocity = 0;
        }
        if (carouselFarRightX < 364 && farRightVelocity < 25) {
            farRightVelocity += 5;
        } else if (carouselFarRightX > 366 && farRightVelocity > -25) {
            farRightVelocity -= 5;
        } else {
            carouselFarRightX = 365;
        }
        if (farRightVelocity > 3) {
            farRightVelocity -= 3;
        } else if (farRightVelocity < -3) {
            farRightVelocity += 3;
        } else {
            farRightVelocity = 0;
        }
        // Positions move only after every velocity is updated, so each slot moves by this frame's
        // velocity.
        carouselFarLeftX += farLeftVelocity;
        carouselLeftX += leftVelocity;
        carouselCenterX += centerVelocity;
        carouselRightX += rightVelocity;
        carouselFarRightX += farRightVelocity;
        arrowLeftX += arrowLeftVelocity;
        arrowRightX += arrowRightVelocity;
        // move the dots back and forth along their paths
        if (carPos[0] < carPath[carTarget][0]) {
            carPos[0] += 1;
        } else if (carPos[0] > carPath[carTarget][0]) {
            carPos[0] -= 1;
        }
        if (carPos[1] < carPath[carTarget][1]) {
            carPos[1] += 1;
        } else if (carPos[1] > carPath[carTarget][1]) {
            carPos[1] -= 1;
        }
        // On reaching a waypoint, direction flips at the last or first point before the target
        // index moves, so the dot ping-pongs along the path.
        if (carPos[0] == carPath[carTarget][0] && carPos[1] == carPath[carTarget][1]) {
            if (carTarget == carPath.length - 1) {
                carForward = false;
            }
            if (carTarget == 0) {
                carForward = true;
            }
            if (carForward) {
                carTarget += 1;
            } else {
                carTarget -= 1;
            }
        }
        if (ballPos[0] < ballPath[ballTarget][0]) {
            ballPos[0] += 1;
        } else if (ballPos[0] > ballPath[ballTarget][0]) {
            ballPos[0] -= 1;
        }
        if (ballPos[1] < ballPath[ballTarget][1]) {
            ballPos[1] += 1;
        } else if (ballPos[1] > ballPath[ballTarget][1]) {
            ballPos[1] -= 1;
        }
        if (ballPos[0] == ballPath[ballTarget][0] && ballPos[1] == ballPath[ballTarget][1]) {
            if (ballTarget == ballPath.length - 1) {
                ballForward = false;
            }
            if (ballTarget == 0) {
                ballForward = true;
            }
            if (ballForward) {
                ballTarget += 1;
            } else {
                ballTarget -= 1;
            }
        }
    }

    /**
     * Starts the cursor on item 0, resets Progress.menuIndex, seeds the stars and uses cache slot
     * 10.
     */
    public static void enterItemMenu() {
        menuCursor = 0;
        Progress.menuIndex = 0;

        initStars();
        Renderer.add(18);
        Renderer.add(91);
        Renderer.add(89);
        Renderer.end();

        if (ScreenManager.cache[10] == null) {
            ScreenManager.clear();
        }
        ScreenManager.play((byte) 10, true, 0);
    }

    public static void paintItemMenu(Graphics g) {
        int index = 0;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 320, 224);
        paintStars(g);
        // Every item is drawn; only the row whose column 5 equals menuCursor also records its
        // position and, when worldCode is 100, gets a completion percentage placed by a per-item
        // offset.
        for (index = 0; index < menuItems.length; index++) {
            if (menuItems[index][5] == menuCursor) {
                lastItemX = menuItems[index][0];
                lastItemY = menuItems[index][1];
                Renderer.drawSprite(menuItems[index][2],
                        menuItems[index][0], menuItems[index][1] + menuItems[index][3], 0,
                        0);
                if (Progress.worldCode == 100 && index < 5) {
                    int percent;
                    if (Progress.isDone(index)) {
                        percent = 100;
                    } else {
                        // This is an integer percentage of 12 rounds; for example, 5 rounds done
                        // gives 41%.
                        percent = (100 * Progress.roundsDone[index]) / 12;
                    }
                    Label percentLabel = new Label(percent + "%");
                    Backdrop.setFont(GameScreens.fonts[1]);
                    switch (index) {
                        case 0:
                            Renderer.drawText(
                                    percentLabel,
                                    ((lastItemX - 40) + Renderer.spriteData[menuItems[index][2]][3]),
                                    lastItemY + Renderer.spriteData[menuItems[index][2]][4],
                                    8);
                            break;
                        case 1:
                            Renderer.drawText(
                                    percentLabel,
                                    lastItemX + (Renderer.spriteData[menuItems[index][2]][2] >> 2),
                                    lastItemY + Renderer.spriteData[menuItems[index][2]][3] - 10,
                                    8);
                            break;
                        case 2:
                            Renderer.drawText(
                                    percentLabel,
                                    (lastItemX + 20) + (Renderer.spriteData[menuItems[index][2]][3] + 16),
                                    (lastItemY - 40) + (Renderer.spriteData[menuItems[index][2]][4] - 23),
                                    8);
                            break;
                        case 3:
                            Renderer.drawText(
                                    percentLabel,
                                    (lastItemX + 43) + (Renderer.spriteData[menuItems[index][2]][2] / 3),
                                    lastItemY - (Renderer.spriteData[menuItems[index][2]][3] >> 1),
                                    8);
                            break;
                        case 4:
                            Renderer.drawText(
                                    percentLabel,
                                    lastItemX - (Renderer.spriteData[menuItems[index][2]][3] >> 1),
                                    lastItemY - (Renderer.spriteData[menuItems[index][2]][4] + 30),
                                    8);
                            break;
                    }
                }
            } else {
                Renderer.drawSprite(menuItems[index][2],
                        menuItems[index][0], menuItems[index][1] + menuItems[index][3], 0,
                        0);
            }
        }
        // The selector must be drawn after the loop because it reads lastItemX and lastItemY set
        // inside it.
        paintSelector(lastItemX, lastItemY);
        Backdrop.setFont(GameScreens.fonts[1]);
        // The hint label id follows the cursor: cursor 3 shows label 141.
        Renderer.drawText(
                Backdrop.getLabel(138 + menuCursor, null), 20, 210, 68);
        // Screens 37 and 38 show only the left soft key; all others also get 206.
        if (Navigator.screen != 37
                && Navigator.screen != 38) {
            Navigator.setSoftKeys(205, 206);
        } else {
            Navigator.setSoftKeys(205, -1);
        }
    }

    /**
     * Moves the cursor over a fixed graph that follows the layout. Key 3 goes 0→1, 2→1, 3→4; key 2
     * goes 1→0, 2→3, 4→3; key 0 goes up 2→0, 3→2, 4→2; key 1 goes down 0→2, 1→2, 2→4. Other keys
     * leave the cursor unchanged.
     */
    public static void updateItemMenu() {
        moveStars();
        if (MainCanvas.consumeKey((byte) 3, true)) {
            switch (menuCursor) {
                case 0:
                    menuCursor = 1;
                    break;
                case 2:
                    menuCursor = 1;
                    break;
                case 3:
                    menuCursor = 4;
                    break;
            }
        }
        if (MainCanvas.consumeKey((byte) 2, true)) {
            switch (menuCursor) {
                case 1:
                    menuCursor = 0;
                    break;
                case 2:
                    menuCursor = 3;
                    break;
                case 4:
                    menuCursor = 3;
                    break;
            }
        }
        if (MainCanvas.consumeKey((byte) 0, true)) {
            switch (menuCursor) {
                case 2:
                    menuCursor = 0;
                    break;
                case 3:
                    menuCursor = 2;
                    break;
                case 4:
                    menuCursor = 2;
                    break;
            }
        }
        if (MainCanvas.consumeKey((byte) 1, true)) {
            switch (menuCursor) {
                case 0:
                    menuCursor = 2;
                    break;
                case 1:
                    menuCursor = 2;
                    break;
                case 2:
                    menuCursor = 4;
                    break;
            }
        }
        if (MainCanvas.consumeKey((byte) 4, true)
                || MainCanvas.consumeKey((byte) 5, true)) {
            // worldCode 300 always goes to 33. Otherwise item 2 needs hasBonus (else 37), and a
            // finished item goes to 38 while an unfinished one goes to 87.
            if (Progress.worldCode == 300) {
                Navigator.goTo(33);
            } else if (menuCursor == 2) {
                if (Progress.hasBonus()) {
                    if (Progress.isDone(menuCursor)) {
                        Navigator.goTo(38);
                    } else {
                        Navigator.goTo(87);
                    }
                } else {
                    Navigator.goTo(37);
                }
            } else if (Progress.isDone(menuCursor)) {
                Navigator.goTo(38);
            } else {
                Navigator.goTo(87);
            }
        }
        if (MainCanvas.consumeKey((byte) 6, true)) {
            Navigator.goTo(307);
        }
        // Clearing at the end drops any key not consumed this frame, so it cannot carry over.
        MainCanvas.clearKeys();
    }

    /**
     * Sets up the panel reveal timed from the current frame. If column 4 of sprite 828 is 100,
     * panelHalfHeight is 50, panelY is 174, and medalRestY is 174 - 25 + 28 = 177; the medal
     * starts at panelY with upward velocity -5.
     */
    public static void enterPanel() {
        medalSettled = false;
        panelStartFrame = Navigator.frame;
        panelHalfHeight = Renderer.spriteData[828][4] >> 1;
        panelY = 224 - panelHalfHeight;
        medalRestY = ((224 - panelHalfHeight) - (panelHalfHeight >> 1)) + 28;
        medalY = panelY;
        medalVelocity = -5;
        panelPhase = 0;
        Renderer.add(18);
        Renderer.add(10);
        Renderer.add(90);
        Renderer.add(97);
        Renderer.add(98);
        Renderer.add(104);
        Renderer.add(99);
        Renderer.add(39);
        Renderer.end();

        initStars();

        if (ScreenManager.cache[10] == null) {
            ScreenManager.clear();
        }
        ScreenManager.play((byte) 10, true, 0);
    }

    public static void paintPanel(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 320, 224);
        paintStars(g);
        Renderer.drawSprite(828, 160, panelY, 0, 0);
        // Phases 1 and 2 overlay sprites 830 and 829, and phase 3 keeps 829 and adds the medal.
        if (panelPhase == 1) {
            Renderer.drawSprite(830, 160, panelY, 0, 0);
        } else if (panelPhase == 2) {
            Renderer.drawSprite(829, 160, panelY, 0, 0);
        } else if (panelPhase == 3) {
            Renderer.drawSprite(829, 160, panelY, 0, 0);
            paintMedal();
        }
        g.setColor(0xffffff);
        Backdrop.setFont(GameScreens.fonts[0]);
        Renderer.drawText(
                Backdrop.getLabel(46 + Progress.selectedIndex, null),
                160, 228, 65);
        paintBlinkers();
        paintItemIcons();
        // Only an open entry offers the confirm soft key, matching the check in updatePanel.
        if (Progress.isOpen(Progress.selectedIndex)) {
            Navigator.setSoftKeys(205, 206);
        } else {
            Navigator.setSoftKeys(-1, 206);
        }
    }

    public static void updatePanel() {
        // The phase is recomputed before the bounce so the medal starts moving on the first frame
        // that reaches phase 3.
        updatePhase();
        moveStars();
        if (panelPhase == 3) {
            updatePanelBounce();
        }

        if (MainCanvas.consumeKey((byte) 4, true)
                || MainCanvas.consumeKey((byte) 5, true)) {
            // Confirm works only on open entries; worldCode 200 goes to 434 and any other world
            // goes to 20.
            if (Progress.isOpen(Progress.selectedIndex)) {
                if (Progress.worldCode == 200) {
                    Navigator.goTo(434);
                } else {
                    Navigator.goTo(20);
                }
            }
        }
        // Left and right step selectedIndex through 0..itemCount-1, wrapping at both ends.
        if (MainCanvas.consumeKey((byte) 3, true)) {
            Progress.selectedIndex++;
            if (Progress.selectedIndex == Progress.itemCount) {
                Progress.selectedIndex = 0;
            }
        }
        if (MainCanvas.consumeKey((byte) 2, true)) {
            Progress.selectedIndex--;
            if (Progress.selectedIndex == -1) {
                Progress.selectedIndex = (byte) (Progress.itemCount - 1);
            }
        }
        // Back routes by world: 300 goes to 134, 100 goes to 34 unless already on screen 87, and
        // others go to 307.
        if (MainCanvas.consumeKey((byte) 6, true)) {
            if (Progress.worldCode == 300) {
                Navigator.goTo(134);
            } else if (Progress.worldCode == 100) {
                if (Navigator.screen != 87) {
                    Navigator.goTo(34);
                }
            } else {
                Navigator.goTo(307);
            }
        }
    }

    /**
     * Gives every star a random position, colour index and speed over the full 320x224 area.
     */
    public static void initStars() {
        for (int index = 0; index < starField.length; index++) {
            starField[index][0] = MainCanvas.randomBelow(320);
            starField[index][1] = MainCanvas.randomBelow(224);
            starField[index][2] = MainCanvas.randomBelow(starColorsBright.length);
            starField[index][3] = MainCanvas.randomBelow(6) + 3;
        }
    }

    /**
     * Clears the renderer, then starts the comet at a random x on the top row. It moves left and
     * down by the same amount each frame, 14 plus a random amount, so its path is a 45-degree
     * diagonal.
     */
    public static void resetBackground() {
        Renderer.clear();
        cometX = MainCanvas.randomBelow(640);
        cometY = 0;
        cometSpeedX = 14 + MainCanvas.randomBelow(10);
        cometSpeedY = cometSpeedX;
        cometSpeedX *= -1;
    }

    /**
     * Stars drift left by their speed; one that passes x=0 re-enters at the right edge with a new
     * row, colour and speed.
     */
    public static void moveStars() {
        for (int index = 0; index < starField.length; index++) {
            int[] star = starField[index];
            star[0] -= starField[index][3];
            if (starField[index][0] < 0) {
                starField[index][0] = 320;
                starField[index][1] = MainCanvas.randomBelow(224);
                starField[index][2] = MainCanvas.randomBelow(starColorsBright.length);
                starField[index][3] = MainCanvas.randomBelow(6) + 3;
            }
        }
    }

    /**
     * The comet respawns only once it is past the bounds and frame % 210 is 0, so it can stay
     * off-screen for up to 209 frames.
     */
    public static void updateBackground() {
        cometX += cometSpeedX;
        cometY += cometSpeedY;
        if ((cometX <= -320 || cometX >= 640 || cometY <= -224 || cometY >= 448)
                && Navigator.frame % 210 == 0) {
            resetBackground();
        }
    }

    /**
     * Each star moves straight away from the centre on both axes by five times its speed, and
     * respawns anywhere once it leaves the screen.
     */
    public static void scrollStars() {
        for (int index = 0; index < starField.length; index++) {
            // push each star away from the screen centre
            int step = starField[index][3] * 5;
            if (starField[index][0] < 160) {
                starField[index][0] -= step;
            } else {
                starField[index][0] += step;
            }
            if (starField[index][1] < 112) {
                starField[index][1] -= step;
            } else {
                starField[index][1] += step;
            }
            if (starField[index][0] < 0 || starField[index][0] > 320
                    || starField[index][1] < 0 || starField[index][1] > 224) {
                starField[index][0] = MainCanvas.randomBelow(320);
                starField[index][1] = MainCanvas.randomBelow(224);
                starField[index][2] = MainCanvas.randomBelow(starColorsBright.length);
                starField[index][3] = MainCanvas.randomBelow(6) + 3;
            }
        }
    }

    /**
     * Each star is a dim 3x3 block with a dim tail of speed+1 pixels to the right, behind a
     * leftward-moving star, and a bright centre pixel.
     */
    public static void paintStars(Graphics g) {
        int index = 0;
        for (index = 0; index < starField.length; index++) {
            g.setColor(starColorsDim[starField[index][2]]);
            g.fillRect((starField[index][0] - 1), (starField[index][1] - 1), 3, 3);
            g.drawLine(starField[index][0], starField[index][1],
                    starField[index][0] + starField[index][3] + 1,
                    starField[index][1]);
            g.setColor(starColorsBright[starField[index][2]]);
            g.fillRect(starField[index][0], starField[index][1], 1, 1);
        }
    }

    /**
     * Alternates between two comet sprites on even and odd frames, draws existing particles, then
     * emits 50 new ones at the comet. nextInt() % 5 keeps the sign of nextInt, so each velocity
     * lies in -4..4.
     */
    public static void paintBackground(Graphics g) {
        int spriteId;
        if (Navigator.frame % 2 == 0) {
            spriteId = 269;
        } else {
            spriteId = 270;
        }
        Renderer.drawSprite(spriteId, cometX, cometY, 0, 0);
        Renderer.drawParticles(g, true);
        for (int i = 0; i < 50; i++) {
            Renderer.addParticle(cometX, cometY,
                    (byte) (MainCanvas.random.nextInt() % 5),
                    (byte) (MainCanvas.random.nextInt() % 5), (byte) 0, (byte) 0,
                    (byte) 1, (byte) 1, (byte) 1,
                    (byte) 1, (byte) 48, 16773280, (byte) 3);
        }
    }

    /**
     * Each trail is (speed+1)*10 long on both axes and points from the star toward the Countdown
     * limit point, chosen by the star's quadrant. A star exactly on limitX or limitY falls to the
     * last case.
     */
    public static void paintStarTrails(Graphics g) {
        int limitX = Countdown.getLimitX(),
                limitY = Countdown.getLimitY();
        for (int index = 0; index < starField.length; index++) {
            g.setColor(starColorsBright[starField[index][2]]);
            if (starField[index][0] < limitX
                    && starField[index][1] < limitY) {
                g.drawLine(starField[index][0], starField[index][1],
                        starField[index][0]
                        + (starField[index][3] + 1) * 10,
                        starField[index][1]
                        + (starField[index][3] + 1) * 10);
            } else if (starField[index][0] > limitX
                    && starField[index][1] < limitY) {
                g.drawLine(starField[index][0], starField[index][1],
                        starField[index][0]
                        - (starField[index][3] + 1) * 10,
                        starField[index][1]
                        + (starField[index][3] + 1) * 10);
            } else if (starField[index][0] < limitX
                    && starField[index][1] > limitY) {
                g.drawLine(starField[index][0], starField[index][1],
                        starField[index][0]
                        + (starField[index][3] + 1) * 10,
                        starField[index][1]
                        - (starField[index][3] + 1) * 10);
            } else {
                g.drawLine(starField[index][0], starField[index][1],
                        starField[index][0]
                        - (starField[index][3] + 1) * 10,
                        starField[index][1]
                        - (starField[index][3] + 1) * 10);
            }
        }
    }

    /**
     * On every third frame the medal rises by 5 until it is at or above medalRestY, which it can
     * overshoot by up to 4. After that it moves 1 px and reverses once it is more than 15 px from
     * rest, so it bobs between rest-16 and rest+16.
     */
    private static void updatePanelBounce() {
        // rise to the rest position, then bob around it
        if (!medalSettled && Navigator.frame % 3 == 0) {
            if (medalY > medalRestY) {
                medalY += medalVelocity;
                return;
            }
            medalSettled = true;
            medalVelocity = 1;
        } else if (medalSettled && Navigator.frame % 3 == 0) {
            medalY += medalVelocity;
            if (medalY > medalRestY + 15 || medalY < medalRestY - 15) {
                medalVelocity = -medalVelocity;
            }
        }
    }

    /**
     * Draws the medal for the selected entry at x=160 and its current medalY.
     */
    private static void paintMedal() {
        if (medalSettled) {
        }
        Renderer.drawSprite(
                medalSpriteIds[Progress.selectedIndex], 160, medalY, 0, 0);
    }

    /**
     * Visible for 5 of every 10 frames, at a height twice column 3 of sprite 211 above the bottom
     * edge.
     */
    private static void paintBlinkers() {
        if (Navigator.frame % 10 < 5) {
            int offset = Renderer.spriteData[211][3] << 1;
            Renderer.drawSprite(211, 80, 224 - offset, 0, 0);
            Renderer.drawSprite(212, 240, 224 - offset, 0, 0);
        }
    }

    /**
     * Two copies of sprite 565, the second with transform 2, placed width/2 either side of x=160
     * at y=220.
     */
    private static void paintProgressBar(int width) {
        Renderer.drawSprite(565, 160 - (width >> 1), 220, 0, 0);
        Renderer.drawSprite(565, 160 + (width >> 1), 220, 0, 2);
    }

    /**
     * Three slots with no -1 entry are placed at x 80, 170 and 244 and y 56, 84 and 56. Open
     * entries show an animated frame, an icon and its label; locked entries show label 127
     * instead.
     */
    private static void paintItemIcons() {
        if (Navigator.frame % 6 == 0) {
            iconFrame++;
        }
        for (int slot = 0; slot < 3; slot++) {
            if (MedalData.medalTable[Progress.selectedIndex][slot] == -1) {
                continue;
            }
            int x = (106 * slot)
                    + (slot == 0 ? 80 : 0) + (slot == 1 ? 64 : 0)
                    + (slot == 2 ? 32 : 0);
            int y = 56 + 28 * (slot % 2);
            if (Progress.isOpen(Progress.selectedIndex)) {
                // The frame sprite advances every four frames. The icon adds iconFrame,
                // which steps every six frames, modulo the frame count stored in column 1.
                Renderer.drawSprite(Progress.frames[(
                        Navigator.frame >> 2) % Progress.frames.length][0], x, y, 0,
                        0);
                Renderer.drawSprite(
                        Progress.animSprites[MedalData.medalTable[Progress.selectedIndex][slot]][0]
                        + iconFrame
                        % Progress.animSprites[MedalData.medalTable[Progress.selectedIndex][slot]][1], x,
                        y, 0, 0);
                Backdrop.setFont(GameScreens.fonts[0]);
                Renderer.drawText(
                        Backdrop.getLabel(
                        MedalData.medalLabels[MedalData.medalTable[Progress.selectedIndex][slot]],
                        null), x, y - 18, 1);
            } else {
                Backdrop.setFont(GameScreens.fonts[0]);
                Renderer.drawText(Backdrop.getLabel(127, null),
                        x, y - 18, 1);
            }
        }
    }

    /**
     * Frames since enterPanel select the phase: 0 for 0..9, 1 for 10..15, 2 for 16..21, and 3 from
     * 22 on.
     */
    private static void updatePhase() {
        if ((Navigator.frame - panelStartFrame) < 10) {
            panelPhase = 0;
            return;
        }
        if ((Navigator.frame - panelStartFrame) < 16) {
            panelPhase = 1;
            return;
        }
        if ((Navigator.frame - panelStartFrame) < 22) {
            panelPhase = 2;
        } else {
            panelPhase = 3;
        }
    }

    /**
     * Shows the round list centred at (160,112) and records that y in GameScreens.menuY.
     */
    public static void showRoundList() {
        GameScreens.menuY = 112;
        Banner.showMenu(GameScreens.roundMenu,
                (short) 160, (short) 112, 0, GameScreens.roundMenu.length, 17, 0, 0, 0,
                0, 0, -1, 1, 5);
    }

    /**
     * Once Banner reports a choice, it is stored in Progress.menuIndex and the screen moves to
     * code 33.
     */
    public static void updateRoundList() {
        GameScreens.updateLayout();
        Banner.update();
        if (Banner.selected) {
            // Clearing selected makes this hand-off run only once per list.
            Progress.menuIndex = Banner.selection;
            Banner.selected = false;
            Navigator.goTo(33);
        }
    }

    /**
     * The item menu is drawn underneath the list; its soft-key choice is then overridden here
     * after Banner paints.
     */
    public static void paintRoundList(Graphics g) {
        paintItemMenu(g);
        Banner.paint(g);
        Navigator.setSoftKeys(205, -1);
    }
}
