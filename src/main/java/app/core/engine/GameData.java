/*
 * Holds the game's fixed tables as flat arrays of shorts, ints, bytes and strings that GameEngine
 * and Drawable index with fixed strides. Records are packed: five shorts a part in spriteData and
 * layoutData, four shorts a tile in tiles, five [first, end) pairs a map in tileRanges, and
 * raidStride and levelStatStride entries a row in raidData and levelStats. Parallel arrays share
 * an index: itemNames, itemIcons and itemEffects share the item id, unitNames and portraits the
 * unit kind, and npcNames and npcTalk the camp person's kind. Most tables are final, but
 * spriteData is not. GameEngine.openTaskPanel overwrites the first five taskTexts entries with the
 * texts of the current task type, so those slots are shared, changing state.
 */
package app.core.engine;

/**
 * The game's static tables and texts: sprite sets, screen layouts, tiles, items, units, camp
 * people, scripts, tasks, popups, help, campaigns, raids, level stats and purchase counts.
 */
public class GameData {
    // Sprite sets: five shorts a part (page, frame, x offset, y offset, transform).
    public static short[][] spriteData = new short[][]{
            {
                    6, 0, -7, -34, 0, 4, 0, -7, -30, 0, 3, 0, 5, -40, 0, 37, 0, -8, -50, 0,
                    6, 0, -7, -34, 0, 4, 0, -7, -30, 0, 3, 0, 5, -38, 0, 37, 0, -8, -50, 0,
                    6, 0, -7, -34, 0, 4, 0, -7, -30, 0, 3, 0, 8, -30, 5, 37, 0, -8, -50, 0,
                    6, 0, -7, -34, 0, 4, 0, -7, -30, 0, 3, 0, 10, -26, 5, 37, 0, -8, -50, 0,
                    5, 0, -18, -20, 0, 6, 0, -7, -48, 0, 4, 0, -7, -44, 0, 3, 0, 5, -54, 0,
                    5, 0, -18, -20, 0, 6, 0, -7, -48, 0, 4, 0, -7, -44, 0, 3, 0, 5, -52, 0,
                    5, 0, -18, -20, 0, 6, 0, -7, -48, 0, 4, 0, -7, -44, 0, 3, 0, 8, -44, 5,
                    5, 0, -18, -20, 0, 6, 0, -7, -48, 0, 4, 0, -7, -44, 0, 3, 0, 10, -40, 5,
            },
            {
                    10, 0, -8, -34, 0, 15, 0, 4, -34, 0, 10, 0, -8, -34, 0, 15, 0, 4, -32, 0,
                    10, 0, -8, -34, 0, 15, 0, 8, -26, 5, 10, 0, -8, -34, 0, 15, 0, 10, -22, 5,
                    11, 0, -8, -38, 0, 15, 0, 4, -34, 0, 11, 0, -8, -38, 0, 15, 0, 4, -32, 0,
                    11, 0, -8, -38, 0, 15, 0, 8, -26, 5, 11, 0, -8, -38, 0, 15, 0, 10, -22, 5,
            },
            {
                    18, 0, -8, -34, 0, 19, 0, -6, -30, 0, 18, 1, -8, -34, 0, 19, 1, -6, -30, 0,
            },
            {
                    22, 0, -15, -40, 0, 22, 1, -15, -40, 0, 23, 0, -10, -30, 0, 23, 1, -10, -30, 0,
            },
            {
                    15, 0, -6, -12, 0, 13, 0, -12, -40, 0, 13, 1, -12, -40, 0, 16, 0, -8, -16, 0,
            },
            {
                    2, 2, 0, 0, 0, 2, 2, 224, 0, 0, 2, 3, 0, 272, 0, 2, 3, 224, 272, 0,
            },
    };
    // Specs for drawSpriteList: set, first part, end part, x, y, facing.
    public static final int[][] uiSprites = new int[][]{
            {5, 0, 10, 0, 0, 0},
            {5, 10, 20, 0, 0, 0},
            {5, 0, 10, 0, 0, 0},
            {5, 0, 10, 0, 0, 0},
            {5, 0, 10, 0, 0, 0},
            {5, 10, 20, 0, 0, 0},
            {5, 10, 20, 0, 0, 0},
            {5, 0, 10, 0, 0, 0},
            {5, 10, 20, 0, 0, 0},
            {5, 10, 20, 0, 0, 0},
            {5, 0, 10, 0, 0, 0},
            {5, 0, 10, 0, 0, 0},
            {5, 0, 20, 0, 0, 0},
    };
    // Layout kind k is the records layoutRanges[k] .. layoutRanges[k + 1] of layoutData (page,
    // frame, x, y, transform). Kinds 22 to 29 place the areas of each region on the minimap.
    public static final short[] layoutRanges = new short[]{
            0, 20, 20, 25, 45, 50, 55, 55, 55, 55, 60, 65, 70, 75, 80, 85,
            90, 95, 100, 105, 110, 115, 120, 150, 180, 210, 240, 270, 300, 330, 360, 360,
            370, 395, 400, 400, 400, 405, 410, 415, 420, 430, 440, 450, 460, 470, 480, 490,
            500, 500,
    };
    /**
     * Five shorts a record: page, frame, x, y, transform. The layoutRanges bounds count shorts,
     * not records, so each bound is a multiple of five and the last is 500, this array's length.
     * Kind 0 runs from 0 to 20, the four page-2 records at the start, and kind 2 runs from 20 to
     * 25, a single record. Kinds 22 to 29 take 30 shorts each, six records for the AREA_COUNT
     * areas, with x stepping by 38 from 24 to 214 and y alternating between 285 and 295. Kinds 1,
     * 6, 7, 8, 30, 34, 35 and 48 have equal bounds and hold no records.
     */
    public static final short[] layoutData = new short[]{
            2, 0, 0, 0, 0, 2, 0, 224, 0, 0, 2, 1, 0, 304, 0, 2, 1, 224, 304, 0,
            1, 0, -60, 33, 0, 2, 4, 15, 83, 0, 2, 4, 207, 83, 0, 2, 4, 15, 194, 0,
            2, 4, 207, 194, 0, 43, 0, -30, -18, 0, 42, 0, -30, -18, 0, 0, 5, 0, 0, 0,
            0, 6, 0, 0, 0, 0, 7, 0, 0, 0, 0, 8, 0, 0, 0, 0, 9, 0, 0, 0,
            0, 10, 0, 0, 0, 0, 11, 0, 0, 0, 0, 12, 0, 0, 0, 0, 13, 0, 0, 0,
            35, 10, 164, 268, 0, 35, 11, 164, 268, 0, 35, 12, 207, 268, 0, 35, 13, 207, 268, 0,
            39, 0, 24, 285, 0, 39, 0, 62, 295, 0, 39, 0, 100, 285, 0, 39, 0, 138, 295, 0,
            39, 0, 176, 285, 0, 39, 0, 214, 295, 0, 39, 0, 24, 295, 0, 39, 0, 62, 285, 0,
            39, 0, 100, 295, 0, 39, 0, 138, 285, 0, 39, 0, 176, 295, 0, 39, 0, 214, 285, 0,
            39, 0, 24, 285, 0, 39, 0, 62, 295, 0, 39, 0, 100, 285, 0, 39, 0, 138, 295, 0,
            39, 0, 176, 285, 0, 39, 0, 214, 295, 0, 39, 0, 24, 295, 0, 39, 0, 62, 285, 0,
            39, 0, 100, 295, 0, 39, 0, 138, 285, 0, 39, 0, 176, 295, 0, 39, 0, 214, 285, 0,
            39, 0, 24, 285, 0, 39, 0, 62, 295, 0, 39, 0, 100, 285, 0, 39, 0, 138, 295, 0,
            39, 0, 176, 285, 0, 39, 0, 214, 295, 0, 39, 0, 24, 295, 0, 39, 0, 62, 285, 0,
            39, 0, 100, 295, 0, 39, 0, 138, 285, 0, 39, 0, 176, 295, 0, 39, 0, 214, 285, 0,
            39, 0, 24, 285, 0, 39, 0, 62, 295, 0, 39, 0, 100, 285, 0, 39, 0, 138, 295, 0,
            39, 0, 176, 285, 0, 39, 0, 214, 295, 0, 39, 0, 24, 295, 0, 39, 0, 62, 285, 0,
            39, 0, 100, 295, 0, 39, 0, 138, 285, 0, 39, 0, 176, 295, 0, 39, 0, 214, 285, 0,
            2, 5, 54, 167, 0, 2, 5, 172, 167, 0, 44, 0, 20, 150, 0, 44, 0, 60, 150, 0,
            44, 0, 100, 150, 0, 44, 0, 140, 150, 0, 44, 0, 180, 150, 0, 1, 3, 60, 120, 0,
            14, 0, 30, 100, 0, 14, 1, 60, 120, 0, 14, 2, 90, 140, 0, 14, 3, 120, 160, 0,
            44, 1, 60, 100, 0, 44, 1, 140, 100, 0, 44, 1, 70, 100, 0, 44, 1, 130, 100, 0,
            44, 1, 80, 100, 0, 44, 1, 120, 100, 0, 44, 1, 90, 100, 0, 44, 1, 110, 100, 0,
            44, 1, 60, 100, 0, 44, 1, 140, 100, 0, 44, 1, 70, 100, 0, 44, 1, 130, 100, 0,
            44, 1, 80, 100, 0, 44, 1, 120, 100, 0, 44, 1, 90, 100, 0, 44, 1, 110, 100, 0,
    };
    // Five [first, end) pairs per map (areas 0 to 5, then the intro strip), one per layer.
    public static final short[] tileRanges = new short[]{
            0, 2, 2, 4, 4, 4, 4, 4, 4, 7,
            7, 9, 9, 11, 11, 13, 13, 13, 13, 16,
            16, 18, 18, 20, 20, 22, 22, 22, 22, 25,
            25, 27, 27, 29, 29, 32, 32, 32, 32, 35,
            35, 37, 37, 39, 39, 41, 41, 41, 41, 44,
            44, 46, 46, 48, 48, 50, 50, 50, 50, 53,
            53, 57, 57, 57, 57, 57, 57, 57, 57, 57,
    };
    // Four entries a tile: x, y, image, unused.
    public static final short[] tiles = new short[]{
            0, 0, 0, 0, 240, 0, 0, 0, 0, 140, 1, 0, 240, 140, 1, 0, 30, 304, 3, 0,
            230, 304, 3, 0, 430, 304, 3, 0, 0, 0, 0, 0, 240, 0, 0, 0, 0, 140, 1, 0,
            240, 140, 1, 0, 60, 170, 2, 0, 300, 200, 2, 0, 30, 304, 3, 0, 230, 304, 3, 0,
            430, 304, 3, 0, 0, 0, 0, 0, 240, 0, 0, 0, 0, 140, 1, 0, 240, 140, 1, 0,
            120, 160, 2, 0, 380, 175, 2, 0, 30, 304, 3, 0, 230, 304, 3, 0, 430, 304, 3, 0,
            0, 0, 0, 0, 240, 0, 0, 0, 0, 140, 1, 0, 240, 140, 1, 0, 40, 190, 2, 0,
            220, 165, 2, 0, 420, 180, 2, 0, 30, 304, 3, 0, 230, 304, 3, 0, 430, 304, 3, 0,
            0, 0, 0, 0, 240, 0, 0, 0, 0, 140, 1, 0, 240, 140, 1, 0, 160, 170, 2, 0,
            330, 210, 2, 0, 30, 304, 3, 0, 230, 304, 3, 0, 430, 304, 3, 0, 0, 0, 0, 0,
            240, 0, 0, 0, 0, 140, 1, 0, 240, 140, 1, 0, 90, 180, 2, 0, 400, 160, 2, 0,
            30, 304, 3, 0, 230, 304, 3, 0, 430, 304, 3, 0, 0, 0, 4, 0, 236, 0, 4, 0,
            472, 0, 4, 0, 708, 0, 4, 0,
    };
    /**
     * Five width and height pairs, one for each tile image 0 to 4 that tiles names. The placements
     * in tiles agree with them: image 0 sits at x 0 and x 240 with width 240, image 1 sits at y
     * 140 under the 140-high image 0, and the 236-wide image 4 of the intro strip repeats at x 0,
     * 236, 472 and 708.
     */
    public static final short[] tileSizes = new short[]{240, 140, 240, 180, 40, 30, 60, 16, 236, 160};
    // Items 0 to 8 weapons, 9 to 17 armours, 18 to 26 horses, 27 to 31 skills, 32 to 40 pickups.
    public static final String[] itemNames = new String[]{
            "\u9752\u94dc\u5251", "\u94c1\u67aa", "\u957f\u67aa", "\u94f6\u67aa", "\u94a2\u67aa", "\u864e\u5934\u67aa",
            "\u9f99\u9cde\u67aa", "\u9738\u738b\u67aa", "\u9f99\u9a91\u5c16", "\u5e03\u7532", "\u76ae\u7532", "\u94c1\u7532",
            "\u9501\u5b50\u7532", "\u9c7c\u9cde\u7532", "\u660e\u5149\u94e0", "\u864e\u7eb9\u94e0", "\u9f99\u9cde\u94e0", "\u517d\u9762\u541e\u5934\u94e0",
            "\u52a3\u9a6c", "\u9ec4\u9aa0\u9a6c", "\u9752\u9b03\u9a6c", "\u767d\u9a6c", "\u4e4c\u9a93", "\u7684\u5362",
            "\u722a\u9ec4\u98de\u7535", "\u7edd\u5f71", "\u897f\u51c9\u5b9d\u9a6c", "\u523a\u51fb\u5f3a\u5316", "\u821e\u51fb\u5f3a\u5316", "\u751f\u547d\u56de\u590d",
            "\u75be\u98ce", "\u94c1\u58c1", "\u6012\u6c14\u4e39", "\u5c0f\u8fd8\u4e39", "\u5927\u8fd8\u4e39", "\u4ed9\u4e39",
            "\u5b9d\u7bb1", "\u7ecf\u9a8c\u7b26", "\u7ecf\u9a8c\u4e66", "\u7ecf\u9a8c\u5377", "\u7ecf\u9a8c\u7ecf",
    };
    /**
     * One icon frame per item id, parallel to itemNames and itemEffects, so all three keep 41
     * entries. Items 0 to 31 use the frame of their own id, while the pickups 32 to 40 use other
     * frames, and 37 to 40 share frame 61. GameEngine.kill draws a pickup from 32 to 40.
     * takePickup subtracts 32 from its itemEffects entry to get the effect: 0 gives full rage, 1
     * and 2 give thirty and fifty percent of max hp, 3 gives full hp, 4 gives a chest, and 5 to 8
     * give 50 to 200 experience.
     */
    public static final short[] itemIcons = new short[]{
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
            20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 78, 48, 79, 49, 54, 61, 61, 61,
            61,
    };
    // Base stat of an equipment item; for pickups the effect 32 to 40.
    public static final short[] itemEffects = new short[]{
            10, 18, 26, 34, 42, 50, 58, 66, 74, 6, 11, 16, 21, 26, 31, 36, 41, 46, 4, 8,
            12, 16, 20, 24, 28, 32, 36, 0, 0, 0, 0, 0, 32, 33, 34, 35, 36, 37, 38, 39,
            40,
    };
    // Kinds 0 to 3 are soldiers, 4 to 11 the generals of the eight campaigns.
    public static final String[] unitNames = new String[]{
            "\u8463\u5353\u5175", "\u5f13\u624b", "\u9a91\u5175", "\u6821\u5c09", "\u534e\u96c4", "\u5415\u5e03",
            "\u674e\u5095", "\u90ed\u6c5c", "\u8bb8\u891a", "\u590f\u4faf\u6e0a", "\u5f20\u90c3", "\u66f9\u64cd",
    };
    /**
     * One entry per unit kind, parallel to unitNames: the soldier kinds 0 to 3 and the generals 4
     * to 11. spawnEnemies picks a general as 4 plus the campaign, and nextGeneral picks one at
     * random from 4 to 11. Each value is the kind plus 3.
     */
    public static final short[] portraits = new short[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
    /**
     * Indexed by the kind in the fourth column of GameEngine.CAMP_NPCS, which places kinds 0 to 3
     * in the camp. A finished talk leads on by kind: 0 opens the task panel, 1 the equipment tabs,
     * 2 the duel offer and 3 the raid list. The duel and raid are refused with popup 31 until the
     * best suit is bought.
     */
    public static final String[] npcNames = new String[]{
            "\u9a6c\u817e", "\u519b\u9700\u5b98", "\u5e9e\u5fb7", "\u9a6c\u5cb1",
    };
    /**
     * One line per camp person kind, in npcNames order. A new camp person also needs an
     * NPC_SCRIPTS entry, since talk indexes that array by kind.
     */
    public static final String[] npcTalk = new String[]{
            "\u9a6c\u817e\uff1a\u8d85\u513f\uff0c\u6765\u9886\u53d6\u672c\u9636\u6bb5\u7684\u519b\u4ee4\u5427\u3002",
            "\u519b\u9700\u5b98\uff1a\u5c06\u519b\u7684\u5175\u5668\u3001\u94e0\u7532\u3001\u9a6c\u5339\u90fd\u5728\u8fd9\u91cc\u3002",
            "\u5e9e\u5fb7\uff1a\u5c06\u519b\u53ef\u6562\u4e0e\u5929\u4e0b\u540d\u5c06\u5355\u6311\uff1f",
            "\u9a6c\u5cb1\uff1a\u5144\u957f\uff0c\u654c\u519b\u8f8e\u91cd\u5c31\u5728\u524d\u65b9\uff0c\u53ef\u613f\u8ffd\u88ad\uff1f",
    };
    /**
     * Read through dialogScripts: each script entry, with its sign dropped, is a position here.
     * nextDialogLine steps dialogLine until it reaches the script's length, then ends the talk.
     * The first talk with kind 0 runs script 0, texts 0 to 4 over five presses; later talks with
     * that person run script 1, text 4 alone. enterPlay runs script 2, text 0, once while tipMask
     * bit 9 is clear. Kind 1 reads text 8 through script 5 before its tabs open.
     */
    public static final String[] dialogTexts = new String[]{
            "\u8d85\u513f\uff0c\u8463\u8d3c\u7978\u56fd\uff0c\u8bf8\u4faf\u4f1a\u76df\uff0c\u6211\u897f\u51c9\u94c1\u9a91\u4e5f\u5f53\u51fa\u529b\uff01",
            "\u5b69\u513f\u613f\u4e3a\u5148\u950b\uff0c\u5fc5\u65a9\u8d3c\u5c06\u9996\u7ea7\uff01",
            "\u597d\uff01\u8425\u4e2d\u8bf8\u5c06\u5404\u6709\u804c\u53f8\uff0c\u6709\u4e8b\u53ef\u53bb\u5bfb\u4ed6\u4eec\u3002",
            "\u65b9\u5411\u952e\u62162\u30014\u30016\u30018\u952e\u8d70\u52a8\uff0c5\u952e\u653b\u51fb\uff0c\u8d70\u8fd1\u8425\u4e2d\u4f17\u4eba\u53ef\u4e0e\u5176\u4ea4\u8c08\u3002",
            "\u4efb\u52a1\u5b8c\u6210\u540e\u56de\u5230\u4e2d\u519b\u5e10\u5411\u6211\u590d\u547d\u3002",
            "\u672b\u5c06\u5e9e\u5fb7\uff0c\u613f\u968f\u5c06\u519b\u5de6\u53f3\uff01",
            "\u8425\u4e2d\u8bf4\u660e\uff1a|\u9a6c\u817e\u5904\u9886\u53d6\u4e0e\u5b8c\u6210\u4efb\u52a1\uff1b|\u519b\u9700\u5b98\u5904\u66f4\u6362\u88c5\u5907\uff1b|\u5e9e\u5fb7\u5904\u53ef\u5355\u6311\u6b66\u5c06\uff1b|\u9a6c\u5cb1\u5904\u53ef\u8ffd\u88ad\u654c\u519b\u3002|\u8d70\u51fa\u8425\u95e8\u5373\u53ef\u51fa\u6218\u3002",
            "\u5144\u957f\uff0c\u654c\u519b\u8f8e\u91cd\u5c31\u5728\u524d\u65b9\uff0c\u53ef\u613f\u968f\u6211\u8ffd\u88ad\uff1f",
            "\u5175\u5668\u3001\u94e0\u7532\u3001\u9a6c\u5339\uff0c\u5c06\u519b\u8bf7\u81ea\u9009\u3002",
    };
    // One script per dialogMode: text index, negated (or 0) for a line spoken in the top panel.
    public static final short[][] dialogScripts = new short[][]{
            {0, 1, -2, -3, -4},
            {-4},
            {0},
            {-5},
            {-7},
            {-8},
    };
    // Five texts a task (name, description, two spare, counter label); the first five are the
    // current task, copied from the task types that follow.
    public static final String[] taskTexts = new String[]{
            "\u6e05\u527f\u654c\u5175", "\u524d\u5f80\u76ee\u6807\u533a\u57df\uff0c\u6d88\u706d\u8be5\u5904\u7684\u654c\u5175\u3002", "", "", "\u6740\u654c\uff1a",
            "\u6e05\u527f\u654c\u5175", "\u524d\u5f80\u76ee\u6807\u533a\u57df\uff0c\u6d88\u706d\u8be5\u5904\u7684\u654c\u5175\u3002", "", "", "\u6740\u654c\uff1a",
            "\u9650\u65f6\u7a81\u88ad", "\u5728\u9650\u5b9a\u65f6\u95f4\u5185\u8d76\u5230\u76ee\u6807\u533a\u57df\uff0c\u6d88\u706d\u8be5\u5904\u7684\u654c\u5175\u3002", "", "", "\u6740\u654c\uff1a",
            "\u5168\u6b7c\u654c\u519b", "\u6d88\u706d\u76ee\u6807\u533a\u57df\u7684\u5168\u90e8\u654c\u4eba\u3002", "", "", "\u6740\u654c\uff1a",
            "\u65a9\u5c06\u593a\u65d7", "\u627e\u5230\u654c\u519b\u4e3b\u5c06\u6240\u5728\u533a\u57df\uff0c\u5c06\u5176\u65a9\u6740\u3002", "", "", "\u65a9\u5c06\uff1a",
    };
    /**
     * Among the ids GameEngine hands to showPopup: 0 to 5 when enterArea opens that area, 6 when
     * the mission goal is met, 8 when the horse's stamina runs out, and 10 on a marked target. 11
     * comes when a timed task's clock runs out and 13 on a level up. 14, 15 and 16 mark the first
     * horse, the first weapon with a skill and the first armour. 20 means an unfinished task and
     * 23 a cleared raid. A timed popup closes after its length in ticks, which counts only once a
     * transition has ended; length 0, as for the level up, waits for key code 4.
     */
    public static final String[] popupTexts = new String[]{
            "\u4e2d\u519b\u5e10", "\u524d\u8425", "\u5c71\u9053", "\u6cb3\u8c37", "\u5173\u9698", "\u654c\u8425",
            "\u4efb\u52a1\u5b8c\u6210\uff01\u56de\u4e2d\u519b\u5e10\u590d\u547d", "", "\u9a6c\u5339\u5df2\u8dd1\u56de\u4e2d\u519b\u5e10", "\u63a5\u53d7\u4efb\u52a1", "\u4efb\u52a1\u76ee\u6807\u533a\u57df\u5df2\u6807\u8bb0", "\u65f6\u95f4\u5230\uff0c\u4efb\u52a1\u5931\u8d25",
            "\u884c\u56ca\u5df2\u6ee1", "", "", "", "", "\u5fc5\u6740\u5df2\u6ee1\uff0c9\u952e\u91ca\u653e",
            "\u8d85\u5fc5\u6740\u5df2\u6ee1\uff0c9\u952e\u91ca\u653e", "\u654c\u519b\u4e3b\u5c06\u51fa\u73b0\uff01", "\u4efb\u52a1\u5c1a\u672a\u5b8c\u6210", "\u83b7\u5f97\u5b9d\u7bb1", "\u654c\u4eba\u8d8a\u6765\u8d8a\u591a\u4e86\uff01", "\u8ffd\u88ad\u6210\u529f\uff01",
            "", "", "", "", "", "",
            "", "", "",
    };
    /**
     * Ten lines a page: helpPageCount is (length + 9) / 10, so these 97 lines give ten pages, the
     * last holding seven. Left and right wrap through the pages, so left from page 0 reaches page
     * 9 as (0 + 9) % 10. Adding or removing a line moves every later line to a different place on
     * its page or onto another page.
     */
    public static final String[] helpLines = new String[]{
            "\u3010\u6545\u4e8b\u80cc\u666f\u3011", "\u4e1c\u6c49\u672b\u5e74\uff0c\u8463\u5353\u4e13\u6743\uff0c", "\u8bf8\u4faf\u5e76\u8d77\uff0c\u5929\u4e0b\u5927\u4e71\u3002", "\u897f\u51c9\u9a6c\u8d85\uff0c\u5e74\u5c11\u82f1\u6b66\uff0c", "\u968f\u7236\u9a6c\u817e\u8ba8\u4f10\u8463\u8d3c\uff0c",
            "\u5f81\u6218\u516b\u5927\u6218\u5f79\uff0c", "\u7ec8\u5728\u6f7c\u5173\u4e0e\u66f9\u64cd\u51b3\u6218\u3002", "", "", "",
            "\u3010\u57fa\u672c\u64cd\u4f5c\u3011", "\u65b9\u5411\u952e/2468\uff1a\u79fb\u52a8", "5\u952e\uff1a\u666e\u901a\u653b\u51fb", "\u8fde\u63095\u952e\uff1a\u8fde\u7eed\u653b\u51fb", "3\u952e\uff1a\u7279\u6b8a\u653b\u51fb",
            "9\u952e\uff1a\u5fc5\u6740\u653b\u51fb", "7\u952e\uff1a\u4e0a\u9a6c\u6216\u4e0b\u9a6c", "1\u952e\uff1a\u6309\u4f4f\u67e5\u770b\u5c0f\u5730\u56fe", "\u5de6\u8f6f\u952e\uff1a\u88c5\u5907", "\u53f3\u8f6f\u952e\uff1a\u6682\u505c\u83dc\u5355",
            "\u3010\u7279\u6b8a\u653b\u51fb\u3011", "3\u952e\uff1a\u7279\u6b8a\u653b\u51fb1", "5+3\u952e\uff1a\u7279\u6b8a\u653b\u51fb2", "5+5+3\u952e\uff1a\u7279\u6b8a\u653b\u51fb3", "5+5+5+3\u952e\uff1a\u7279\u6b8a\u653b\u51fb4",
            "\u7279\u6b8a\u653b\u51fb\u6d88\u8017\u6012\u6c14\uff0c", "\u653b\u51fb\u654c\u4eba\u53ef\u79ef\u7d2f\u6012\u6c14\u3002", "\u6012\u6c14\u6ee1\u65f69\u952e\u91ca\u653e\u5fc5\u6740\uff0c", "\u4e24\u5c42\u6012\u6c14\u5168\u6ee1\u65f6\uff0c", "9\u952e\u91ca\u653e\u8d85\u5fc5\u6740\u3002",
            "\u3010\u6218\u5f79\u4e0e\u4efb\u52a1\u3011", "\u6bcf\u4e2a\u6218\u5f79\u6709\u4e09\u4e2a\u9636\u6bb5\uff0c", "\u5728\u4e2d\u519b\u5e10\u5411\u9a6c\u817e\u9886\u53d6", "\u4efb\u52a1\uff0c\u5b8c\u6210\u540e\u590d\u547d\uff0c", "\u5373\u53ef\u8fdb\u5165\u4e0b\u4e00\u9636\u6bb5\u3002",
            "\u6700\u540e\u9636\u6bb5\u987b\u65a9\u6740\u654c\u5c06\u3002", "\u6218\u5f79\u80dc\u5229\u540e\u5f00\u542f", "\u4e0b\u4e00\u4e2a\u6218\u5f79\u3002", "\u5c0f\u5730\u56fe\u4e0a\u6807\u6709\u4efb\u52a1\u76ee\u6807", "\u533a\u57df\u4e0e\u654c\u5c06\u6240\u5728\u533a\u57df\u3002",
            "\u3010\u8bc4\u4ef7\u3011", "\u9636\u6bb5\u7ed3\u675f\u65f6\u6839\u636e\u8017\u65f6\u3001", "\u8fde\u51fb\u3001\u6740\u654c\u3001\u6740\u5c06\u3001", "\u4f24\u8840\u6bd4\u7387\u8fdb\u884c\u8bc4\u4ef7\uff1a", "\u504f\u5c06\u3001\u536b\u5c06\u519b\u3001",
            "\u8f66\u9a91\u5c06\u519b\u3001\u9aa0\u9a91\u5927\u5c06\u519b\u3002", "\u6218\u5f79\u8bc4\u4ef7\u8ba1\u5165\u9f99\u864e\u699c", "\u4e0e\u6e38\u620f\u79ef\u5206\u3002", "", "",
            "\u3010\u88c5\u5907\u3011", "", "\u6b66\u5668\uff1a\u63d0\u9ad8\u653b\u51fb\u529b\uff0c", "", "\u94e0\u7532\uff1a\u63d0\u9ad8\u9632\u5fa1\u4e0e\u751f\u547d\uff0c",
            "", "\u9a6c\u5339\uff1a\u63d0\u9ad8\u9632\u5fa1\u4e0e\u4f53\u529b\uff0c", "\u9a91\u9a6c\u65f6\u4f53\u529b\u9010\u6e10\u964d\u4f4e\uff0c", "\u4f53\u529b\u4e3a0\u5219\u9a6c\u5339\u9003\u8dd1\u3002", "",
            "\u3010\u88c5\u5907\u6280\u80fd\u3011", "\u523a\u51fb\u5f3a\u5316", "", "\u821e\u51fb\u5f3a\u5316", "",
            "\u751f\u547d\u56de\u590d", "", "\u94c1\u58c1", "", "",
            "\u3010\u6012\u6c14\u3011", "", "\u653b\u51fb\u654c\u4eba\u79ef\u7d2f\u6012\u6c14\uff0c", "", "\u7b2c\u4e00\u5c42\u6ee1\u53ef\u653e\u5fc5\u6740\uff0c",
            "", "\u7b2c\u4e8c\u5c42\u6ee1\u53ef\u653e\u8d85\u5fc5\u6740\u3002", "", "", "",
            "\u3010\u62fe\u53d6\u7269\u54c1\u3011", "\u5b9d\u7bb1", "", "\u52a0\u6ee1\u5fc5\u6740", "",
            "\u52a030%\u751f\u547d", "", "\u52a050%\u751f\u547d", "", "\u52a0\u6ee1\u751f\u547d",
            "\u3010\u5176\u5b83\u3011", "\u884c\u56ca\uff1a\u6b66\u5668\u3001\u94e0\u7532\u3001\u9a6c\u5339", "\u5404\u670910\u4e2a\u7a7a\u95f4\u3002", "\u5355\u6311\u4e0e\u8ffd\u88ad\u6a21\u5f0f\u9700\u88c5\u5907", "\u6700\u5f3a\u5957\u88c5\u540e\u5f00\u542f\u3002",
            "\u6682\u505c\u83dc\u5355\u53ef\u4fdd\u5b58\u5e76\u8fd4\u56de", "\u4e3b\u83dc\u5355\u3002",
    };
    /**
     * One name per campaign 0 to 7, matching the eight entries of campaignUnlocked, ratings and
     * battleScores. campaignKey wraps the choice with (campaign + 7) % 8 or (campaign + 1) % 8 and
     * keeps it inside a five-row window starting at campaignTop. Moving down from campaign 4 with
     * campaignTop 0 gives campaign 5 and campaignTop 1. Winning campaign 7 sets campaign to 8,
     * which scorePagesKey treats as the whole game won.
     */
    public static final String[] campaignNames = new String[]{
            "\u8ba8\u8463\u4e4b\u6218", "\u864e\u7262\u5173\u524d", "\u957f\u5b89\u4e4b\u4e71", "\u897f\u51c9\u5e73\u53db",
            "\u6e2d\u6c34\u4e4b\u6218", "\u5180\u57ce\u4e4b\u6218", "\u9647\u897f\u5947\u88ad", "\u6f7c\u5173\u4e4b\u6218",
    };
    /**
     * One story per campaign, in campaignNames order, for view 1 of the campaign screen.
     * campaignKey fills stages with that campaign's stageNames indices, campaign * 3 to campaign *
     * 3 + 2, when it opens that view.
     */
    public static final String[] campaignStories = new String[]{
            "\u8463\u5353\u4e13\u6743\uff0c\u8bf8\u4faf\u4f1a\u76df\u8ba8\u8d3c\u3002\u9a6c\u8d85\u968f\u7236\u51fa\u5175\uff0c\u5148\u950b\u534e\u96c4\u62e6\u8def\uff0c\u987b\u7834\u5176\u524d\u519b\u3002",
            "\u534e\u96c4\u65e2\u6b7b\uff0c\u5415\u5e03\u9547\u5b88\u864e\u7262\u5173\u3002\u9a6c\u8d85\u7387\u897f\u51c9\u94c1\u9a91\u53e9\u5173\uff0c\u8a93\u4e0e\u98de\u5c06\u4e00\u8f83\u9ad8\u4e0b\u3002",
            "\u8463\u5353\u4f0f\u8bdb\uff0c\u674e\u5095\u3001\u90ed\u6c5c\u4f5c\u4e71\u957f\u5b89\u3002\u9a6c\u8d85\u5949\u7236\u547d\u5165\u5173\u52e4\u738b\uff0c\u626b\u8361\u4e71\u519b\u3002",
            "\u897f\u51c9\u8bf8\u90e8\u8d81\u4e71\u800c\u8d77\uff0c\u52ab\u63a0\u5dde\u90e1\u3002\u9a6c\u8d85\u56de\u5e08\u5e73\u53db\uff0c\u6536\u62e2\u7f8c\u80e1\u4e4b\u5fc3\u3002",
            "\u66f9\u64cd\u6325\u5e08\u897f\u8fdb\uff0c\u6e2d\u6c34\u4e24\u5cb8\u70fd\u70df\u56db\u8d77\u3002\u9a6c\u8d85\u636e\u5b88\u6e2d\u6c34\uff0c\u4e0e\u8bb8\u891a\u5927\u6218\u3002",
            "\u5180\u57ce\u88ab\u56f4\uff0c\u57ce\u4e2d\u7cae\u5c3d\u3002\u9a6c\u8d85\u5f15\u5175\u6551\u63f4\uff0c\u8981\u51fb\u9000\u590f\u4faf\u6e0a\u7684\u5927\u519b\u3002",
            "\u5f20\u90c3\u636e\u5b88\u9647\u897f\u8981\u9053\uff0c\u9a6c\u8d85\u4eb2\u7387\u8f7b\u9a91\u591c\u88ad\uff0c\u6b32\u65ad\u66f9\u519b\u7cae\u9053\u3002",
            "\u7236\u4ec7\u4e0d\u5171\u6234\u5929\uff01\u9a6c\u8d85\u5c3d\u8d77\u897f\u51c9\u4e4b\u5175\u6740\u5954\u6f7c\u5173\uff0c\u4e0e\u66f9\u64cd\u51b3\u4e00\u6b7b\u6218\uff0c\u6f7c\u5173\u4e00\u5f79\uff0c\u6740\u5f97\u66f9\u64cd\u5272\u987b\u5f03\u888d\u3002",
    };
    // Three stages a campaign.
    public static final String[] stageNames = new String[]{
            "\u5148\u950b\u8425", "\u6c5c\u6c34\u9053", "\u65a9\u534e\u96c4", "\u5173\u524d\u8425", "\u864e\u7262\u9053", "\u6218\u5415\u5e03",
            "\u957f\u5b89\u90ca", "\u57ce\u95e8\u4e0b", "\u8ba8\u674e\u5095", "\u91d1\u57ce\u5916", "\u7f8c\u5be8", "\u7834\u90ed\u6c5c",
            "\u6e2d\u6c34\u6ee9", "\u5317\u5cb8\u8425", "\u6218\u8bb8\u891a", "\u5180\u57ce\u5916", "\u57ce\u5357\u9053", "\u9000\u590f\u4faf",
            "\u9647\u5c71\u9053", "\u7cae\u8349\u8425", "\u88ad\u5f20\u90c3", "\u6f7c\u5173\u5916", "\u5173\u524d\u9635", "\u51b3\u6218\u66f9\u64cd",
    };
    /**
     * The length of this array is the raid count that raidKey wraps over, so it must equal
     * raidData's length divided by raidStride. With five names and a five-row window, raid never
     * exceeds raidTop + 4, so raidTop stays at the 0 that endTalk sets.
     */
    public static final String[] raidNames = new String[]{
            "\u8ffd\u88ad\u8f8e\u91cd", "\u591c\u88ad\u7cae\u8425", "\u622a\u51fb\u63f4\u519b", "\u7a81\u88ad\u654c\u8425",
            "\u706b\u70e7\u8fde\u8425",
    };
    // raidStride entries a raid: the area it is fought in, picture on page 41, enemy count, experience.
    public static final int raidStride = 4;
    /**
     * Raid r starts at offset r * raidStride: raid 2 reads offsets 8 to 11, giving area 3, picture
     * 5, 10 enemies and 800 experience. raidKey moves to that area, and spawnEnemies places enemy
     * i at x 200 + i * 240 / count plus up to 40, which is steps of 24 for ten enemies. kill
     * grants the experience once all enemies are down and then returns to the camp. While playMode
     * is 2, moveHero never walks the hero into another area.
     */
    public static final short[] raidData = new short[]{1, 2, 6, 300, 2, 4, 8, 500, 3, 5, 10, 800, 4, 6, 12, 1200, 5, 7, 14, 1600};
    // levelStatStride entries a level: attack, defence, life, experience to the next level.
    public static final int levelStatStride = 4;
    /**
     * Thirty levels, 0 to MAX_LEVEL. Each level adds 5 attack, 3 defence, 40 life and 80 more
     * experience needed, starting from 20, 8, 300 and 100 at level 0. updateStats reads from
     * offset level * 4 and sums the fourth entries of the lower levels into levelStartExp. Level 2
     * gives attack 30, defence 14, life 380, and needs 260 experience counted from 280. Without
     * the cap purchase, gainExp holds level 9 at a total of 3780 + 820 - 1 = 4599.
     */
    public static final short[] levelStats = new short[]{
            20, 8, 300, 100, 25, 11, 340, 180, 30, 14, 380, 260, 35, 17, 420, 340,
            40, 20, 460, 420, 45, 23, 500, 500, 50, 26, 540, 580, 55, 29, 580, 660,
            60, 32, 620, 740, 65, 35, 660, 820, 70, 38, 700, 900, 75, 41, 740, 980,
            80, 44, 780, 1060, 85, 47, 820, 1140, 90, 50, 860, 1220, 95, 53, 900, 1300,
            100, 56, 940, 1380, 105, 59, 980, 1460, 110, 62, 1020, 1540, 115, 65, 1060, 1620,
            120, 68, 1100, 1700, 125, 71, 1140, 1780, 130, 74, 1180, 1860, 135, 77, 1220, 1940,
            140, 80, 1260, 2020, 145, 83, 1300, 2100, 150, 86, 1340, 2180, 155, 89, 1380, 2260,
            160, 92, 1420, 2340, 165, 95, 1460, 2420,
    };
    // Messages to send for each purchase.
    public static final byte[] smsCounts = new byte[]{2, 1, 1, 1, 1};
}
