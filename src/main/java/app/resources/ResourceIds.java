/*
 * Holds two kinds of static tables: int arrays STYLEABLE_n, each an ordered list of attribute ids,
 * and int constants STYLEABLE_n_INDEX_i, each naming a position inside the array with the same n.
 * A reader pairs an array with one of its constants to reach a single entry; for example,
 * STYLEABLE_23[STYLEABLE_23_INDEX_10] reads 2130968682. Each index constant equals the number
 * after INDEX_, written in hex, and each is smaller than its array's length, so every pairing here
 * stays in bounds. There are no methods and no instance state. The arrays are built once, when the
 * class is initialized, and after that the code requires no particular order of use.
 */
package app.resources;

/**
 * Sets of attribute ids ({@code STYLEABLE_n}) and the position of an attribute
 * within its set ({@code STYLEABLE_n_INDEX_i}).
 */
public final class ResourceIds {
    /**
     * Each index constant has a constant initializer, so the Java compiler copies its value into
     * every class that reads it. If a value here changes, those classes keep the old number until
     * they are recompiled. 0xa is 10. STYLEABLE_23 has 22 entries, at positions 0 to 21, so this
     * constant selects its eleventh entry, 2130968682.
     */
    public static final int STYLEABLE_23_INDEX_10 = 0xa;
    /**
     * 0x25 is 37, and STYLEABLE_26 has 42 entries, at positions 0 to 41. Position 37 holds
     * 2130969506. The same id sits at position 20 of STYLEABLE_23 and at position 0 of
     * STYLEABLE_79. An index constant is therefore only meaningful with the array named in its own
     * prefix. Using it on another array reads a different id or runs out of bounds.
     */
    public static final int STYLEABLE_26_INDEX_37 = 0x25;
    /**
     * STYLEABLE_46 has 17 entries, and position 6 holds 2130969000. The constants for this set
     * cover positions 0 through 12, plus 15 and 16.
     */
    public static final int STYLEABLE_46_INDEX_6 = 0x6;
    /**
     * Position 0 of STYLEABLE_71 holds 16842964. That array has 21 entries, so its highest valid
     * position is 20, which is the value of STYLEABLE_71_INDEX_20.
     */
    public static final int STYLEABLE_71_INDEX_0 = 0x0;
    /**
     * 0xb is 11. STYLEABLE_75 has 13 entries, and position 11 holds 2130969559. The next constant,
     * STYLEABLE_75_INDEX_12, reaches 2130969560, which is the last entry.
     */
    public static final int STYLEABLE_75_INDEX_11 = 0xb;
    /**
     * STYLEABLE_94 has 14 entries, and its constants run from 0 through 13 with every position
     * covered. Position 8 holds 2130969187.
     */
    public static final int STYLEABLE_94_INDEX_8 = 0x8;
    /**
     * STYLEABLE_125 has 67 entries, more than any other array that has index constants. Positions
     * 0 to 6 hold values near 16.8 million, and positions 7 onward hold values above 2.13 billion.
     * Position 4 therefore reads 16843088.
     */
    public static final int STYLEABLE_125_INDEX_4 = 0x4;
    /**
     * 0x38 is 3 × 16 + 8 = 56, and position 56 of STYLEABLE_125 holds 2130969461.
     */
    public static final int STYLEABLE_125_INDEX_56 = 0x38;
    /**
     * Constants from different sets are interleaved in declaration order, and that order has no
     * effect. Each constant is independent and refers to no other field, so a new one can be
     * declared anywhere in the class.
     */
    public static final int STYLEABLE_23_INDEX_11 = 0xb;
    public static final int STYLEABLE_26_INDEX_39 = 0x27;
    public static final int STYLEABLE_46_INDEX_7 = 0x7;
    public static final int STYLEABLE_71_INDEX_1 = 0x1;
    public static final int STYLEABLE_75_INDEX_12 = 0xc;
    public static final int STYLEABLE_94_INDEX_9 = 0x9;
    /**
     * STYLEABLE_121 holds three ids, and its constants 0, 1 and 2 cover all of them. Position 0 is
     * 16842754.
     */
    public static final int STYLEABLE_121_INDEX_0 = 0x0;
    public static final int STYLEABLE_125_INDEX_5 = 0x5;
    /**
     * 0x3b is 59. Position 59 of STYLEABLE_125 holds 2130969545, the first of five consecutive
     * ids, 2130969545 to 2130969549, at positions 59 to 63.
     */
    public static final int STYLEABLE_125_INDEX_59 = 0x3b;
    public static final int STYLEABLE_23_INDEX_12 = 0xc;
    public static final int STYLEABLE_26_INDEX_40 = 0x28;
    public static final int STYLEABLE_46_INDEX_8 = 0x8;
    public static final int STYLEABLE_71_INDEX_2 = 0x2;
    public static final int STYLEABLE_94_INDEX_10 = 0xa;
    public static final int STYLEABLE_121_INDEX_1 = 0x1;
    public static final int STYLEABLE_125_INDEX_6 = 0x6;
    public static final int STYLEABLE_125_INDEX_60 = 0x3c;
    public static final int STYLEABLE_23_INDEX_13 = 0xd;
    public static final int STYLEABLE_26_INDEX_41 = 0x29;
    public static final int STYLEABLE_46_INDEX_9 = 0x9;
    public static final int STYLEABLE_71_INDEX_3 = 0x3;
    /**
     * STYLEABLE_76 is {2130968718, 2130968738, 2130969746}. Its first and last ids also make up
     * STYLEABLE_78, so 2130969746 sits at position 2 here but at position 1 there, and each array
     * needs its own constant.
     */
    public static final int STYLEABLE_76_INDEX_0 = 0x0;
    public static final int STYLEABLE_94_INDEX_11 = 0xb;
    public static final int STYLEABLE_121_INDEX_2 = 0x2;
    public static final int STYLEABLE_125_INDEX_7 = 0x7;
    public static final int STYLEABLE_125_INDEX_61 = 0x3d;
    /**
     * STYLEABLE_19 has 12 entries, covered by constants 0 through 11. Position 0 holds 2130968653.
     */
    public static final int STYLEABLE_19_INDEX_0 = 0x0;
    public static final int STYLEABLE_23_INDEX_14 = 0xe;
    public static final int STYLEABLE_46_INDEX_10 = 0xa;
    public static final int STYLEABLE_71_INDEX_4 = 0x4;
    public static final int STYLEABLE_76_INDEX_1 = 0x1;
    public static final int STYLEABLE_94_INDEX_12 = 0xc;
    public static final int STYLEABLE_125_INDEX_8 = 0x8;
    public static final int STYLEABLE_125_INDEX_62 = 0x3e;
    public static final int STYLEABLE_19_INDEX_1 = 0x1;
    public static final int STYLEABLE_23_INDEX_15 = 0xf;
    /**
     * STYLEABLE_27 has seven entries, each reached by one of its constants 0 through 6. Position 0
     * holds 2130968745.
     */
    public static final int STYLEABLE_27_INDEX_0 = 0x0;
    public static final int STYLEABLE_46_INDEX_11 = 0xb;
    public static final int STYLEABLE_71_INDEX_5 = 0x5;
    public static final int STYLEABLE_76_INDEX_2 = 0x2;
    public static final int STYLEABLE_94_INDEX_13 = 0xd;
    /**
     * STYLEABLE_122 has 26 entries. The first 22 are the consecutive values 2130969582 to
     * 2130969603, followed by 2130969605, 2130969607, 2130969608 and 2130969609. A value minus
     * 2130969582 equals its position only up to position 21; position 22 holds 2130969605, not
     * 2130969604.
     */
    public static final int STYLEABLE_122_INDEX_0 = 0x0;
    public static final int STYLEABLE_125_INDEX_9 = 0x9;
    public static final int STYLEABLE_125_INDEX_63 = 0x3f;
    public static final int STYLEABLE_19_INDEX_2 = 0x2;
    public static final int STYLEABLE_23_INDEX_16 = 0x10;
    public static final int STYLEABLE_27_INDEX_1 = 0x1;
    public static final int STYLEABLE_46_INDEX_12 = 0xc;
    public static final int STYLEABLE_71_INDEX_6 = 0x6;
    public static final int STYLEABLE_122_INDEX_1 = 0x1;
    public static final int STYLEABLE_125_INDEX_10 = 0xa;
    /**
     * 0x40 is 64, and position 64 of STYLEABLE_125 reads 2130969572. The largest constant for this
     * set is 0x42, which is 66, the last valid position in the 67-entry array.
     */
    public static final int STYLEABLE_125_INDEX_64 = 0x40;
    public static final int STYLEABLE_19_INDEX_3 = 0x3;
    public static final int STYLEABLE_23_INDEX_17 = 0x11;
    public static final int STYLEABLE_27_INDEX_2 = 0x2;
    /**
     * 0xf is 15. In STYLEABLE_46, position 15 holds 2130969516 and position 16, the last, holds
     * 2130969745.
     */
    public static final int STYLEABLE_46_INDEX_15 = 0xf;
    public static final int STYLEABLE_71_INDEX_7 = 0x7;
    public static final int STYLEABLE_122_INDEX_2 = 0x2;
    public static final int STYLEABLE_125_INDEX_11 = 0xb;
    public static final int STYLEABLE_125_INDEX_65 = 0x41;
    public static final int STYLEABLE_19_INDEX_4 = 0x4;
    public static final int STYLEABLE_23_INDEX_18 = 0x12;
    public static final int STYLEABLE_27_INDEX_3 = 0x3;
    public static final int STYLEABLE_46_INDEX_16 = 0x10;
    public static final int STYLEABLE_71_INDEX_8 = 0x8;
    /**
     * STYLEABLE_78 has two entries, {2130968718, 2130969746}, so its constants are 0 and 1.
     */
    public static final int STYLEABLE_78_INDEX_0 = 0x0;
    public static final int STYLEABLE_122_INDEX_3 = 0x3;
    public static final int STYLEABLE_125_INDEX_12 = 0xc;
    public static final int STYLEABLE_125_INDEX_66 = 0x42;
    public static final int STYLEABLE_19_INDEX_5 = 0x5;
    public static final int STYLEABLE_23_INDEX_19 = 0x13;
    public static final int STYLEABLE_27_INDEX_4 = 0x4;
    public static final int STYLEABLE_71_INDEX_9 = 0x9;
    public static final int STYLEABLE_78_INDEX_1 = 0x1;
    public static final int STYLEABLE_122_INDEX_4 = 0x4;
    public static final int STYLEABLE_125_INDEX_13 = 0xd;
    public static final int STYLEABLE_19_INDEX_6 = 0x6;
    public static final int STYLEABLE_23_INDEX_20 = 0x14;
    public static final int STYLEABLE_27_INDEX_5 = 0x5;
    /**
     * STYLEABLE_47 holds only 2130968673, which is also position 0 of STYLEABLE_45. A one-entry
     * array accepts only position 0.
     */
    public static final int STYLEABLE_47_INDEX_0 = 0x0;
    public static final int STYLEABLE_71_INDEX_10 = 0xa;
    public static final int STYLEABLE_122_INDEX_5 = 0x5;
    public static final int STYLEABLE_125_INDEX_14 = 0xe;
    /**
     * STYLEABLE_126 is {16842804, 2130968967, 2130968968}, and its constants 0 to 2 cover the
     * whole array.
     */
    public static final int STYLEABLE_126_INDEX_0 = 0x0;
    public static final int STYLEABLE_19_INDEX_7 = 0x7;
    public static final int STYLEABLE_27_INDEX_6 = 0x6;
    public static final int STYLEABLE_71_INDEX_11 = 0xb;
    /**
     * STYLEABLE_79 is {2130969506, 2130969509}. These two ids appear side by side in many arrays:
     * at positions 37 and 38 of STYLEABLE_26, and at positions 57 and 58 of STYLEABLE_125.
     */
    public static final int STYLEABLE_79_INDEX_0 = 0x0;
    public static final int STYLEABLE_122_INDEX_6 = 0x6;
    public static final int STYLEABLE_125_INDEX_15 = 0xf;
    public static final int STYLEABLE_126_INDEX_1 = 0x1;
    public static final int STYLEABLE_19_INDEX_8 = 0x8;
    /**
     * STYLEABLE_48 is {2130969195, 2130969289}, so position 0 reads 2130969195.
     */
    public static final int STYLEABLE_48_INDEX_0 = 0x0;
    public static final int STYLEABLE_71_INDEX_12 = 0xc;
    public static final int STYLEABLE_79_INDEX_1 = 0x1;
    public static final int STYLEABLE_122_INDEX_7 = 0x7;
    public static final int STYLEABLE_125_INDEX_16 = 0x10;
    public static final int STYLEABLE_126_INDEX_2 = 0x2;
    public static final int STYLEABLE_19_INDEX_9 = 0x9;
    /**
     * STYLEABLE_25 has 13 entries, and this is its only constant. Position 3 holds 2130968721,
     * after 16843071, 16843072 and 2130968720.
     */
    public static final int STYLEABLE_25_INDEX_3 = 0x3;
    public static final int STYLEABLE_28_INDEX_0 = 0x0;
    public static final int STYLEABLE_48_INDEX_1 = 0x1;
    public static final int STYLEABLE_71_INDEX_13 = 0xd;
    public static final int STYLEABLE_122_INDEX_8 = 0x8;
    public static final int STYLEABLE_125_INDEX_17 = 0x11;
    public static final int STYLEABLE_19_INDEX_10 = 0xa;
    public static final int STYLEABLE_28_INDEX_1 = 0x1;
    public static final int STYLEABLE_71_INDEX_14 = 0xe;
    public static final int STYLEABLE_80_INDEX_0 = 0x0;
    /**
     * STYLEABLE_102 holds the single id 2130969342, which is also position 1 of STYLEABLE_30.
     */
    public static final int STYLEABLE_102_INDEX_0 = 0x0;
    public static final int STYLEABLE_122_INDEX_9 = 0x9;
    public static final int STYLEABLE_125_INDEX_18 = 0x12;
    public static final int STYLEABLE_19_INDEX_11 = 0xb;
    public static final int STYLEABLE_26_INDEX_0 = 0x0;
    public static final int STYLEABLE_28_INDEX_2 = 0x2;
    public static final int STYLEABLE_71_INDEX_15 = 0xf;
    public static final int STYLEABLE_80_INDEX_1 = 0x1;
    public static final int STYLEABLE_122_INDEX_10 = 0xa;
    public static final int STYLEABLE_125_INDEX_19 = 0x13;
    public static final int STYLEABLE_26_INDEX_1 = 0x1;
    public static final int STYLEABLE_71_INDEX_16 = 0x10;
    public static final int STYLEABLE_80_INDEX_2 = 0x2;
    public static final int STYLEABLE_122_INDEX_11 = 0xb;
    public static final int STYLEABLE_125_INDEX_20 = 0x14;
    /**
     * The constants for STYLEABLE_20 start at 1. Position 0 holds 16843065 and position 1 holds
     * 2130969126, and the constants continue to 8, the last position of the 9-entry array.
     */
    public static final int STYLEABLE_20_INDEX_1 = 0x1;
    public static final int STYLEABLE_26_INDEX_2 = 0x2;
    public static final int STYLEABLE_29_INDEX_0 = 0x0;
    /**
     * STYLEABLE_51 is {16843017, 16843264, 2130969052}, and constants 0 to 2 cover it.
     */
    public static final int STYLEABLE_51_INDEX_0 = 0x0;
    public static final int STYLEABLE_71_INDEX_19 = 0x13;
    public static final int STYLEABLE_122_INDEX_12 = 0xc;
    public static final int STYLEABLE_125_INDEX_21 = 0x15;
    public static final int STYLEABLE_20_INDEX_2 = 0x2;
    public static final int STYLEABLE_26_INDEX_3 = 0x3;
    public static final int STYLEABLE_29_INDEX_1 = 0x1;
    public static final int STYLEABLE_51_INDEX_1 = 0x1;
    public static final int STYLEABLE_71_INDEX_20 = 0x14;
    public static final int STYLEABLE_81_INDEX_0 = 0x0;
    public static final int STYLEABLE_122_INDEX_13 = 0xd;
    public static final int STYLEABLE_125_INDEX_22 = 0x16;
    public static final int STYLEABLE_20_INDEX_3 = 0x3;
    public static final int STYLEABLE_26_INDEX_4 = 0x4;
    public static final int STYLEABLE_51_INDEX_2 = 0x2;
    public static final int STYLEABLE_81_INDEX_1 = 0x1;
    public static final int STYLEABLE_122_INDEX_14 = 0xe;
    public static final int STYLEABLE_125_INDEX_23 = 0x17;
    public static final int STYLEABLE_20_INDEX_4 = 0x4;
    public static final int STYLEABLE_26_INDEX_5 = 0x5;
    public static final int STYLEABLE_30_INDEX_0 = 0x0;
    public static final int STYLEABLE_72_INDEX_0 = 0x0;
    public static final int STYLEABLE_81_INDEX_2 = 0x2;
    /**
     * STYLEABLE_107 holds the single id 2130968680, so 0 is its only valid position.
     */
    public static final int STYLEABLE_107_INDEX_0 = 0x0;
    public static final int STYLEABLE_122_INDEX_15 = 0xf;
    public static final int STYLEABLE_125_INDEX_24 = 0x18;
    public static final int STYLEABLE_20_INDEX_5 = 0x5;
    public static final int STYLEABLE_26_INDEX_6 = 0x6;
    public static final int STYLEABLE_30_INDEX_1 = 0x1;
    public static final int STYLEABLE_72_INDEX_1 = 0x1;
    public static final int STYLEABLE_122_INDEX_16 = 0x10;
    public static final int STYLEABLE_125_INDEX_25 = 0x19;
    public static final int STYLEABLE_20_INDEX_6 = 0x6;
    public static final int STYLEABLE_26_INDEX_7 = 0x7;
    public static final int STYLEABLE_30_INDEX_2 = 0x2;
    public static final int STYLEABLE_72_INDEX_2 = 0x2;
    public static final int STYLEABLE_122_INDEX_17 = 0x11;
    public static final int STYLEABLE_125_INDEX_26 = 0x1a;
    public static final int STYLEABLE_20_INDEX_7 = 0x7;
    public static final int STYLEABLE_26_INDEX_8 = 0x8;
    public static final int STYLEABLE_83_INDEX_0 = 0x0;
    /**
     * STYLEABLE_109 has 10 entries, running from 2130968875 to 2130968885 but skipping 2130968880.
     * Position 5 therefore holds 2130968881, and from there on the offset from the first value is
     * one more than the position.
     */
    public static final int STYLEABLE_109_INDEX_0 = 0x0;
    public static final int STYLEABLE_122_INDEX_18 = 0x12;
    public static final int STYLEABLE_125_INDEX_27 = 0x1b;
    public static final int STYLEABLE_20_INDEX_8 = 0x8;
    public static final int STYLEABLE_26_INDEX_9 = 0x9;
    /**
     * STYLEABLE_73 has 10 entries. Its constants cover positions 1 to 4 and 6 to 9, and position 1
     * holds 2130968906.
     */
    public static final int STYLEABLE_73_INDEX_1 = 0x1;
    public static final int STYLEABLE_83_INDEX_1 = 0x1;
    public static final int STYLEABLE_109_INDEX_1 = 0x1;
    public static final int STYLEABLE_122_INDEX_19 = 0x13;
    public static final int STYLEABLE_125_INDEX_28 = 0x1c;
    public static final int STYLEABLE_26_INDEX_10 = 0xa;
    public static final int STYLEABLE_73_INDEX_2 = 0x2;
    public static final int STYLEABLE_83_INDEX_2 = 0x2;
    public static final int STYLEABLE_109_INDEX_2 = 0x2;
    public static final int STYLEABLE_122_INDEX_20 = 0x14;
    public static final int STYLEABLE_125_INDEX_29 = 0x1d;
    public static final int STYLEABLE_21_INDEX_0 = 0x0;
    public static final int STYLEABLE_26_INDEX_11 = 0xb;
    /**
     * STYLEABLE_57 lists seven ids that also appear, in the same order, at positions 13 to 19 of
     * STYLEABLE_23. STYLEABLE_57_INDEX_3 (3) and STYLEABLE_23_INDEX_16 (16) therefore both reach
     * 2130969427.
     */
    public static final int STYLEABLE_57_INDEX_3 = 0x3;
    public static final int STYLEABLE_73_INDEX_3 = 0x3;
    public static final int STYLEABLE_83_INDEX_3 = 0x3;
    public static final int STYLEABLE_109_INDEX_3 = 0x3;
    public static final int STYLEABLE_122_INDEX_21 = 0x15;
    public static final int STYLEABLE_125_INDEX_30 = 0x1e;
    public static final int STYLEABLE_21_INDEX_1 = 0x1;
    public static final int STYLEABLE_26_INDEX_12 = 0xc;
    public static final int STYLEABLE_57_INDEX_4 = 0x4;
    public static final int STYLEABLE_73_INDEX_4 = 0x4;
    public static final int STYLEABLE_83_INDEX_4 = 0x4;
    public static final int STYLEABLE_109_INDEX_4 = 0x4;
    public static final int STYLEABLE_122_INDEX_22 = 0x16;
    public static final int STYLEABLE_125_INDEX_31 = 0x1f;
    public static final int STYLEABLE_21_INDEX_2 = 0x2;
    public static final int STYLEABLE_26_INDEX_13 = 0xd;
    public static final int STYLEABLE_57_INDEX_5 = 0x5;
    public static final int STYLEABLE_73_INDEX_6 = 0x6;
    public static final int STYLEABLE_109_INDEX_5 = 0x5;
    public static final int STYLEABLE_122_INDEX_23 = 0x17;
    public static final int STYLEABLE_125_INDEX_32 = 0x20;
    public static final int STYLEABLE_21_INDEX_3 = 0x3;
    public static final int STYLEABLE_26_INDEX_14 = 0xe;
    public static final int STYLEABLE_73_INDEX_7 = 0x7;
    public static final int STYLEABLE_109_INDEX_6 = 0x6;
    public static final int STYLEABLE_122_INDEX_24 = 0x18;
    public static final int STYLEABLE_125_INDEX_33 = 0x21;
    public static final int STYLEABLE_21_INDEX_4 = 0x4;
    public static final int STYLEABLE_26_INDEX_15 = 0xf;
    public static final int STYLEABLE_73_INDEX_8 = 0x8;
    public static final int STYLEABLE_109_INDEX_7 = 0x7;
    public static final int STYLEABLE_122_INDEX_25 = 0x19;
    public static final int STYLEABLE_125_INDEX_34 = 0x22;
    public static final int STYLEABLE_21_INDEX_5 = 0x5;
    public static final int STYLEABLE_26_INDEX_16 = 0x10;
    public static final int STYLEABLE_73_INDEX_9 = 0x9;
    public static final int STYLEABLE_109_INDEX_8 = 0x8;
    public static final int STYLEABLE_125_INDEX_35 = 0x23;
    public static final int STYLEABLE_21_INDEX_6 = 0x6;
    public static final int STYLEABLE_26_INDEX_17 = 0x11;
    public static final int STYLEABLE_109_INDEX_9 = 0x9;
    /**
     * STYLEABLE_123 has 16 entries. Its constants cover positions 0 to 10, 12 and 14, and position
     * 0 holds 16842901.
     */
    public static final int STYLEABLE_123_INDEX_0 = 0x0;
    public static final int STYLEABLE_125_INDEX_36 = 0x24;
    public static final int STYLEABLE_21_INDEX_7 = 0x7;
    public static final int STYLEABLE_26_INDEX_18 = 0x12;
    /**
     * STYLEABLE_74 has 10 entries, covered by constants 0 to 9. Its first four ids, 16843191 to
     * 16843194, also sit at positions 1 to 4 of STYLEABLE_71.
     */
    public static final int STYLEABLE_74_INDEX_0 = 0x0;
    public static final int STYLEABLE_123_INDEX_1 = 0x1;
    public static final int STYLEABLE_125_INDEX_37 = 0x25;
    public static final int STYLEABLE_21_INDEX_8 = 0x8;
    public static final int STYLEABLE_26_INDEX_19 = 0x13;
    public static final int STYLEABLE_74_INDEX_1 = 0x1;
    public static final int STYLEABLE_123_INDEX_2 = 0x2;
    public static final int STYLEABLE_125_INDEX_38 = 0x26;
    public static final int STYLEABLE_21_INDEX_9 = 0x9;
    public static final int STYLEABLE_26_INDEX_20 = 0x14;
    public static final int STYLEABLE_74_INDEX_2 = 0x2;
    public static final int STYLEABLE_123_INDEX_3 = 0x3;
    public static final int STYLEABLE_125_INDEX_39 = 0x27;
    public static final int STYLEABLE_21_INDEX_10 = 0xa;
    public static final int STYLEABLE_26_INDEX_21 = 0x15;
    public static final int STYLEABLE_74_INDEX_3 = 0x3;
    public static final int STYLEABLE_123_INDEX_4 = 0x4;
    public static final int STYLEABLE_125_INDEX_40 = 0x28;
    /**
     * STYLEABLE_11 has eight entries, covered by constants 0 through 7. Position 0 holds 16842964.
     */
    public static final int STYLEABLE_11_INDEX_0 = 0x0;
    public static final int STYLEABLE_21_INDEX_11 = 0xb;
    public static final int STYLEABLE_26_INDEX_22 = 0x16;
    /**
     * STYLEABLE_44 has six entries, and its constants here are 0, 2, 3, 4 and 5. Position 0 holds
     * 2130968798.
     */
    public static final int STYLEABLE_44_INDEX_0 = 0x0;
    public static final int STYLEABLE_74_INDEX_4 = 0x4;
    /**
     * STYLEABLE_113 has eight entries, covered by constants 0 to 7. Position 0 is 16843039.
     */
    public static final int STYLEABLE_113_INDEX_0 = 0x0;
    public static final int STYLEABLE_123_INDEX_5 = 0x5;
    public static final int STYLEABLE_125_INDEX_41 = 0x29;
    public static final int STYLEABLE_11_INDEX_1 = 0x1;
    public static final int STYLEABLE_26_INDEX_23 = 0x17;
    public static final int STYLEABLE_44_INDEX_2 = 0x2;
    /**
     * STYLEABLE_66 is {2130969162, 2130969166}, and its constants are 0 and 1.
     */
    public static final int STYLEABLE_66_INDEX_0 = 0x0;
    public static final int STYLEABLE_74_INDEX_5 = 0x5;
    /**
     * STYLEABLE_93 has five entries, covered by constants 0 to 4. Position 0 holds 16843093.
     */
    public static final int STYLEABLE_93_INDEX_0 = 0x0;
    public static final int STYLEABLE_113_INDEX_1 = 0x1;
    public static final int STYLEABLE_123_INDEX_6 = 0x6;
    public static final int STYLEABLE_125_INDEX_42 = 0x2a;
    public static final int STYLEABLE_11_INDEX_2 = 0x2;
    public static final int STYLEABLE_22_INDEX_0 = 0x0;
    public static final int STYLEABLE_26_INDEX_24 = 0x18;
    public static final int STYLEABLE_44_INDEX_3 = 0x3;
    public static final int STYLEABLE_66_INDEX_1 = 0x1;
    public static final int STYLEABLE_74_INDEX_6 = 0x6;
    public static final int STYLEABLE_93_INDEX_1 = 0x1;
    public static final int STYLEABLE_113_INDEX_2 = 0x2;
    public static final int STYLEABLE_123_INDEX_7 = 0x7;
    public static final int STYLEABLE_125_INDEX_43 = 0x2b;
    public static final int STYLEABLE_11_INDEX_3 = 0x3;
    public static final int STYLEABLE_22_INDEX_1 = 0x1;
    public static final int STYLEABLE_26_INDEX_25 = 0x19;
    public static final int STYLEABLE_44_INDEX_4 = 0x4;
    public static final int STYLEABLE_74_INDEX_7 = 0x7;
    public static final int STYLEABLE_93_INDEX_2 = 0x2;
    public static final int STYLEABLE_113_INDEX_3 = 0x3;
    public static final int STYLEABLE_123_INDEX_8 = 0x8;
    public static final int STYLEABLE_125_INDEX_44 = 0x2c;
    public static final int STYLEABLE_11_INDEX_4 = 0x4;
    public static final int STYLEABLE_26_INDEX_26 = 0x1a;
    public static final int STYLEABLE_44_INDEX_5 = 0x5;
    public static final int STYLEABLE_74_INDEX_8 = 0x8;
    public static final int STYLEABLE_93_INDEX_3 = 0x3;
    public static final int STYLEABLE_113_INDEX_4 = 0x4;
    public static final int STYLEABLE_123_INDEX_9 = 0x9;
    public static final int STYLEABLE_125_INDEX_45 = 0x2d;
    public static final int STYLEABLE_11_INDEX_5 = 0x5;
    public static final int STYLEABLE_23_INDEX_0 = 0x0;
    public static final int STYLEABLE_26_INDEX_27 = 0x1b;
    /**
     * STYLEABLE_68 holds four consecutive ids, 2130968654 to 2130968657, so position i reads
     * 2130968654 + i. For example, position 3 reads 2130968657.
     */
    public static final int STYLEABLE_68_INDEX_0 = 0x0;
    public static final int STYLEABLE_74_INDEX_9 = 0x9;
    public static final int STYLEABLE_93_INDEX_4 = 0x4;
    public static final int STYLEABLE_113_INDEX_5 = 0x5;
    public static final int STYLEABLE_123_INDEX_10 = 0xa;
    public static final int STYLEABLE_125_INDEX_46 = 0x2e;
    public static final int STYLEABLE_11_INDEX_6 = 0x6;
    public static final int STYLEABLE_23_INDEX_1 = 0x1;
    public static final int STYLEABLE_26_INDEX_28 = 0x1c;
    /**
     * STYLEABLE_45 is {2130968673, 2130968674}, and its constants are 0 and 1.
     */
    public static final int STYLEABLE_45_INDEX_0 = 0x0;
    public static final int STYLEABLE_68_INDEX_1 = 0x1;
    public static final int STYLEABLE_113_INDEX_6 = 0x6;
    public static final int STYLEABLE_123_INDEX_12 = 0xc;
    public static final int STYLEABLE_125_INDEX_47 = 0x2f;
    public static final int STYLEABLE_11_INDEX_7 = 0x7;
    public static final int STYLEABLE_23_INDEX_2 = 0x2;
    public static final int STYLEABLE_26_INDEX_29 = 0x1d;
    public static final int STYLEABLE_45_INDEX_1 = 0x1;
    public static final int STYLEABLE_68_INDEX_2 = 0x2;
    public static final int STYLEABLE_75_INDEX_0 = 0x0;
    public static final int STYLEABLE_94_INDEX_0 = 0x0;
    public static final int STYLEABLE_113_INDEX_7 = 0x7;
    public static final int STYLEABLE_123_INDEX_14 = 0xe;
    public static final int STYLEABLE_125_INDEX_48 = 0x30;
    public static final int STYLEABLE_23_INDEX_3 = 0x3;
    public static final int STYLEABLE_26_INDEX_30 = 0x1e;
    public static final int STYLEABLE_68_INDEX_3 = 0x3;
    public static final int STYLEABLE_75_INDEX_1 = 0x1;
    public static final int STYLEABLE_94_INDEX_1 = 0x1;
    public static final int STYLEABLE_125_INDEX_49 = 0x31;
    public static final int STYLEABLE_23_INDEX_4 = 0x4;
    public static final int STYLEABLE_26_INDEX_31 = 0x1f;
    /**
     * Position 0 of STYLEABLE_46 holds 16842766, the only entry in that array below 2.13 billion.
     */
    public static final int STYLEABLE_46_INDEX_0 = 0x0;
    public static final int STYLEABLE_75_INDEX_2 = 0x2;
    public static final int STYLEABLE_94_INDEX_2 = 0x2;
    /**
     * STYLEABLE_124 holds the single id 2130969664, so only position 0 is valid.
     */
    public static final int STYLEABLE_124_INDEX_0 = 0x0;
    public static final int STYLEABLE_125_INDEX_50 = 0x32;
    /**
     * STYLEABLE_13 holds three consecutive ids, 2130969281 to 2130969283, covered by constants 0
     * to 2.
     */
    public static final int STYLEABLE_13_INDEX_0 = 0x0;
    public static final int STYLEABLE_23_INDEX_5 = 0x5;
    public static final int STYLEABLE_26_INDEX_32 = 0x20;
    public static final int STYLEABLE_46_INDEX_1 = 0x1;
    public static final int STYLEABLE_75_INDEX_3 = 0x3;
    public static final int STYLEABLE_94_INDEX_3 = 0x3;
    public static final int STYLEABLE_125_INDEX_51 = 0x33;
    public static final int STYLEABLE_13_INDEX_1 = 0x1;
    public static final int STYLEABLE_23_INDEX_6 = 0x6;
    public static final int STYLEABLE_26_INDEX_33 = 0x21;
    public static final int STYLEABLE_46_INDEX_2 = 0x2;
    /**
     * STYLEABLE_70 is {16843296, 2130969521, 2130969522}, and its constants 0 to 2 cover it.
     */
    public static final int STYLEABLE_70_INDEX_0 = 0x0;
    public static final int STYLEABLE_75_INDEX_4 = 0x4;
    public static final int STYLEABLE_94_INDEX_4 = 0x4;
    public static final int STYLEABLE_125_INDEX_0 = 0x0;
    public static final int STYLEABLE_125_INDEX_52 = 0x34;
    public static final int STYLEABLE_13_INDEX_2 = 0x2;
    public static final int STYLEABLE_23_INDEX_7 = 0x7;
    public static final int STYLEABLE_26_INDEX_34 = 0x22;
    public static final int STYLEABLE_46_INDEX_3 = 0x3;
    public static final int STYLEABLE_70_INDEX_1 = 0x1;
    public static final int STYLEABLE_75_INDEX_5 = 0x5;
    public static final int STYLEABLE_94_INDEX_5 = 0x5;
    public static final int STYLEABLE_125_INDEX_1 = 0x1;
    public static final int STYLEABLE_125_INDEX_53 = 0x35;
    public static final int STYLEABLE_23_INDEX_8 = 0x8;
    public static final int STYLEABLE_26_INDEX_35 = 0x23;
    public static final int STYLEABLE_46_INDEX_4 = 0x4;
    public static final int STYLEABLE_70_INDEX_2 = 0x2;
    public static final int STYLEABLE_75_INDEX_6 = 0x6;
    public static final int STYLEABLE_94_INDEX_6 = 0x6;
    public static final int STYLEABLE_125_INDEX_2 = 0x2;
    public static final int STYLEABLE_125_INDEX_54 = 0x36;
    public static final int STYLEABLE_23_INDEX_9 = 0x9;
    public static final int STYLEABLE_26_INDEX_36 = 0x24;
    public static final int STYLEABLE_46_INDEX_5 = 0x5;
    public static final int STYLEABLE_75_INDEX_7 = 0x7;
    public static final int STYLEABLE_94_INDEX_7 = 0x7;
    public static final int STYLEABLE_125_INDEX_3 = 0x3;
    public static final int STYLEABLE_125_INDEX_55 = 0x37;
    /**
     * Unlike the index constants, the array fields are not compile-time constants. Each is built
     * when the class is initialized, and readers fetch it through the field. The final modifier
     * fixes only the reference, so a write to an element would be visible to every user of that
     * shared array. STYLEABLE_1 has 29 entries, and no constant in this class indexes it.
     */
    public static final int[] STYLEABLE_1 = {2130968652, 2130968659, 2130968660, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968902, 2130968919, 2130968920, 2130968954, 2130969121, 2130969128, 2130969135, 2130969136, 2130969140, 2130969163, 2130969184, 2130969306, 2130969409, 2130969457, 2130969464, 2130969465, 2130969567, 2130969571, 2130969699, 2130969712};
    /**
     * STYLEABLE_2 holds only 16842931. The same id is position 0 of STYLEABLE_40, STYLEABLE_65 and
     * STYLEABLE_96.
     */
    public static final int[] STYLEABLE_2 = {16842931};
    public static final int[] STYLEABLE_3 = {16843071};
    /**
     * STYLEABLE_4 has length 0. Any indexed read throws ArrayIndexOutOfBoundsException, and a loop
     * over it runs zero times.
     */
    public static final int[] STYLEABLE_4 = {};
    public static final int[] STYLEABLE_5 = {2130968652, 2130968659, 2130968795, 2130969121, 2130969571, 2130969712};
    public static final int[] STYLEABLE_6 = {2130968977, 2130969169};
    public static final int[] STYLEABLE_7 = {16842994, 2130968713, 2130968714, 2130969295, 2130969296, 2130969405, 2130969519, 2130969523};
    /**
     * STYLEABLE_8 and STYLEABLE_116 list the same six ids in the same order. They are still two
     * distinct array objects, so == between them is false while java.util.Arrays.equals returns
     * true, and writing to one leaves the other unchanged.
     */
    public static final int[] STYLEABLE_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * The id 16843161 here at position 1 is also position 0 of STYLEABLE_10 and the sole entry of
     * STYLEABLE_117.
     */
    public static final int[] STYLEABLE_9 = {16842960, 16843161};
    public static final int[] STYLEABLE_10 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] STYLEABLE_11 = {16842964, 16843919, 16844096, 2130968954, 2130968978, 2130969285, 2130969286, 2130969557};
    public static final int[] STYLEABLE_12 = {2130969551, 2130969552, 2130969554, 2130969555};
    public static final int[] STYLEABLE_13 = {2130969281, 2130969282, 2130969283};
    public static final int[] STYLEABLE_14 = {16843033, 2130969542, 2130969697, 2130969698};
    public static final int[] STYLEABLE_15 = {16843074, 2130969693, 2130969694, 2130969695};
    public static final int[] STYLEABLE_16 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] STYLEABLE_17 = {16842804, 2130968634, 2130968635, 2130968636, 2130968637, 2130968638, 2130968932, 2130968933, 2130968934, 2130968935, 2130968937, 2130968938, 2130968939, 2130968940, 2130968958, 2130969008, 2130969039, 2130969049, 2130969210, 2130969288, 2130969614, 2130969669};
    /**
     * Within the arrays, ids run in ascending order, with values near 16.8 million before values
     * above 2.13 billion. Keeping that order means inserting a new id in sequence, which moves
     * every later entry up by one and so shifts the entry reached by any index constant beyond the
     * insertion point.
     */
    public static final int[] STYLEABLE_18 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968633, 2130968688, 2130968706, 2130968707, 2130968708, 2130968709, 2130968710, 2130968716, 2130968717, 2130968743, 2130968753, 2130968808, 2130968809, 2130968810, 2130968812, 2130968813, 2130968814, 2130968815, 2130968832, 2130968834, 2130968845, 2130968873, 2130968916, 2130968917, 2130968918, 2130968922, 2130968927, 2130968944, 2130968945, 2130968948, 2130968949, 2130968950, 2130969135, 2130969157, 2130969291, 2130969292, 2130969293, 2130969294, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969434, 2130969435, 2130969436, 2130969456, 2130969458, 2130969472, 2130969474, 2130969475, 2130969476, 2130969499, 2130969500, 2130969501, 2130969502, 2130969534, 2130969535, 2130969580, 2130969637, 2130969639, 2130969640, 2130969641, 2130969643, 2130969644, 2130969645, 2130969646, 2130969657, 2130969658, 2130969714, 2130969715, 2130969717, 2130969718, 2130969750, 2130969764, 2130969765, 2130969766, 2130969767, 2130969768, 2130969769, 2130969770, 2130969771, 2130969772, 2130969773};
    public static final int[] STYLEABLE_19 = {2130968653, 2130968663, 2130968664, 2130968666, 2130968667, 2130968668, 2130969137, 2130969138, 2130969354, 2130969415, 2130969748, 2130969749};
    public static final int[] STYLEABLE_20 = {16843065, 2130969126, 2130969164, 2130969366, 2130969512, 2130969514, 2130969726, 2130969729, 2130969731};
    public static final int[] STYLEABLE_21 = {2130968661, 2130968954, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969129, 2130969408, 2130969427, 2130969429, 2130969430};
    public static final int[] STYLEABLE_22 = {16843072, 2130969178};
    /**
     * STYLEABLE_23 has 22 entries, and the index constants for this set run from 0 through 20. The
     * last entry, 2130969509, sits at position 21.
     */
    public static final int[] STYLEABLE_23 = {16843039, 16843040, 16843840, 2130968661, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968681, 2130968682, 2130968683, 2130969055, 2130969311, 2130969312, 2130969313, 2130969427, 2130969429, 2130969430, 2130969433, 2130969506, 2130969509};
    public static final int[] STYLEABLE_24 = {2130968619};
    /**
     * STYLEABLE_25 starts with 16843071 and 16843072, the same pair that fills STYLEABLE_3 and
     * STYLEABLE_22 at their first positions.
     */
    public static final int[] STYLEABLE_25 = {16843071, 16843072, 2130968720, 2130968721, 2130968722, 2130968724, 2130968725, 2130968726, 2130968864, 2130968865, 2130968867, 2130968868, 2130968870};
    /**
     * STYLEABLE_26 has 42 entries. Its first seven are below 2.13 billion, so position 7 is the
     * first to hold a larger value, 2130968746. That same id is position 2 of STYLEABLE_75.
     */
    public static final int[] STYLEABLE_26 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968746, 2130968747, 2130968751, 2130968752, 2130968754, 2130968755, 2130968756, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968769, 2130968770, 2130968771, 2130968773, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968969, 2130969127, 2130969142, 2130969148, 2130969487, 2130969506, 2130969509, 2130969516, 2130969659, 2130969674};
    /**
     * STYLEABLE_27 has seven entries. Its last two, 2130969503 and 2130969525, are also positions
     * 1 and 2 of STYLEABLE_72, whose position 0 holds 2130968744.
     */
    public static final int[] STYLEABLE_27 = {2130968745, 2130968765, 2130968766, 2130968767, 2130969503, 2130969524, 2130969525};
    public static final int[] STYLEABLE_28 = {2130969165, 2130969167, 2130969168};
    public static final int[] STYLEABLE_29 = {2130968784, 2130968787};
    public static final int[] STYLEABLE_30 = {2130968785, 2130969342, 2130969504};
    public static final int[] STYLEABLE_31 = {2130968799, 2130968800, 2130968801, 2130968871, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968994, 2130969051, 2130969358, 2130969494, 2130969496, 2130969558, 2130969699, 2130969701, 2130969702, 2130969709, 2130969713};
    public static final int[] STYLEABLE_32 = {2130969219, 2130969220};
    public static final int[] STYLEABLE_33 = {16843173, 16843551, 16844359, 2130968620, 2130969206};
    public static final int[] STYLEABLE_34 = {16843015, 2130968711, 2130968718, 2130968719};
    public static final int[] STYLEABLE_35 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968623, 2130968624, 2130968670, 2130968671, 2130968672, 2130968739, 2130968853, 2130968854, 2130968931, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969057, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969279, 2130969284, 2130969399, 2130969400, 2130969442, 2130969449, 2130969454, 2130969466, 2130969467, 2130969468, 2130969734, 2130969736, 2130969738, 2130969755};
    public static final int[] STYLEABLE_36 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968670, 2130968671, 2130968672, 2130968739, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968850, 2130968853, 2130968854, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969057, 2130969213, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969279, 2130969280, 2130969284};
    public static final int[] STYLEABLE_37 = {2130968856, 2130969453};
    public static final int[] STYLEABLE_38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968623, 2130968624, 2130968670, 2130968671, 2130968672, 2130968739, 2130968849, 2130968853, 2130968854, 2130968915, 2130968931, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969057, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969263, 2130969264, 2130969265, 2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969279, 2130969284, 2130969399, 2130969400, 2130969442, 2130969449, 2130969454, 2130969468, 2130969736, 2130969738};
    public static final int[] STYLEABLE_39 = {2130969205, 2130969556};
    public static final int[] STYLEABLE_40 = {16842931, 2130969216, 2130969217, 2130969218, 2130969267, 2130969277, 2130969278};
    public static final int[] STYLEABLE_41 = {2130968631, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901, 2130968903, 2130968904, 2130968905, 2130969364};
    public static final int[] STYLEABLE_42 = {2130968629, 2130968630, 2130968669, 2130968807, 2130968936, 2130969054, 2130969533, 2130969681};
    public static final int[] STYLEABLE_43 = {2130968954};
    public static final int[] STYLEABLE_44 = {2130968798, 2130968954, 2130968988, 2130969127, 2130969516, 2130969520};
    public static final int[] STYLEABLE_45 = {2130968673, 2130968674};
    /**
     * STYLEABLE_46 has 17 entries, and 2130968954, at position 4, recurs in many arrays here,
     * including STYLEABLE_43, where it is the only entry.
     */
    public static final int[] STYLEABLE_46 = {16842766, 2130968661, 2130968662, 2130968687, 2130968954, 2130968969, 2130969000, 2130969001, 2130969127, 2130969139, 2130969357, 2130969463, 2130969487, 2130969506, 2130969509, 2130969516, 2130969745};
    public static final int[] STYLEABLE_47 = {2130968673};
    public static final int[] STYLEABLE_48 = {2130969195, 2130969289};
    public static final int[] STYLEABLE_49 = {2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047};
    public static final int[] STYLEABLE_50 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969038, 2130969048, 2130969049, 2130969050, 2130969743};
    public static final int[] STYLEABLE_51 = {16843017, 16843264, 2130969052};
    public static final int[] STYLEABLE_52 = {16842755, 16842960, 16842961};
    public static final int[] STYLEABLE_53 = {16842755, 16842961};
    public static final int[] STYLEABLE_54 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] STYLEABLE_55 = {16843173, 16844052};
    public static final int[] STYLEABLE_56 = {2130968622, 2130968684, 2130968705, 2130968872, 2130968892, 2130969158, 2130969159, 2130969160, 2130969161, 2130969425, 2130969489, 2130969490, 2130969491, 2130969757};
    /**
     * STYLEABLE_57 has seven entries, and its constants cover positions 3 to 5.
     */
    public static final int[] STYLEABLE_57 = {2130969311, 2130969312, 2130969313, 2130969427, 2130969429, 2130969430, 2130969433};
    public static final int[] STYLEABLE_58 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968895, 2130969053, 2130969399, 2130969401, 2130969734, 2130969736, 2130969738};
    public static final int[] STYLEABLE_59 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968895, 2130969053, 2130969399, 2130969401, 2130969736, 2130969738, 2130969759, 2130969760, 2130969761, 2130969762, 2130969763};
    public static final int[] STYLEABLE_60 = {2130968895, 2130968931, 2130969053, 2130969203, 2130969401, 2130969442, 2130969444, 2130969445, 2130969446, 2130969447, 2130969526, 2130969736};
    public static final int[] STYLEABLE_61 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968895, 2130969053, 2130969399, 2130969401, 2130969736, 2130969738, 2130969758, 2130969759, 2130969760, 2130969761, 2130969762};
    public static final int[] STYLEABLE_62 = {2130969053, 2130969401, 2130969402, 2130969403, 2130969417, 2130969419, 2130969420, 2130969740, 2130969741, 2130969742, 2130969752, 2130969753, 2130969754};
    public static final int[] STYLEABLE_63 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968670, 2130968671, 2130968672, 2130968739, 2130968853, 2130968854, 2130969057, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969279, 2130969284, 2130969356, 2130969360, 2130969365, 2130969369};
    public static final int[] STYLEABLE_64 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968920, 2130968925, 2130969361, 2130969515};
    public static final int[] STYLEABLE_65 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] STYLEABLE_66 = {2130969162, 2130969166};
    public static final int[] STYLEABLE_67 = {16843436, 16843437};
    public static final int[] STYLEABLE_68 = {2130968654, 2130968655, 2130968656, 2130968657};
    public static final int[] STYLEABLE_69 = {2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319};
    public static final int[] STYLEABLE_70 = {16843296, 2130969521, 2130969522};
    /**
     * STYLEABLE_71 has 21 entries. Its six values below 2.13 billion fill positions 0 to 5, so
     * position 6 holds 2130968661.
     */
    public static final int[] STYLEABLE_71 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968661, 2130968662, 2130968880, 2130968954, 2130969140, 2130969143, 2130969145, 2130969147, 2130969149, 2130969150, 2130969487, 2130969506, 2130969509, 2130969559, 2130969560};
    public static final int[] STYLEABLE_72 = {2130968744, 2130969503, 2130969525};
    public static final int[] STYLEABLE_73 = {16843277, 2130968906, 2130968907, 2130968908, 2130968909, 2130969414, 2130969473, 2130969774, 2130969775, 2130969776};
    public static final int[] STYLEABLE_74 = {16843191, 16843192, 16843193, 16843194, 2130969176, 2130969188, 2130969189, 2130969196, 2130969197, 2130969201};
    /**
     * STYLEABLE_75 has 13 entries. Its constants cover positions 0 to 7, 11 and 12, and position 0
     * holds 16843237.
     */
    public static final int[] STYLEABLE_75 = {16843237, 2130968723, 2130968746, 2130968748, 2130968749, 2130968750, 2130968751, 2130969487, 2130969506, 2130969509, 2130969553, 2130969559, 2130969560};
    public static final int[] STYLEABLE_76 = {2130968718, 2130968738, 2130969746};
    public static final int[] STYLEABLE_77 = {2130968921, 2130968923, 2130968924, 2130968926, 2130969211};
    public static final int[] STYLEABLE_78 = {2130968718, 2130969746};
    public static final int[] STYLEABLE_79 = {2130969506, 2130969509};
    public static final int[] STYLEABLE_80 = {16843958, 16844159, 2130969288};
    public static final int[] STYLEABLE_81 = {16842804, 16844159, 2130969288};
    public static final int[] STYLEABLE_82 = {2130968786, 2130969204};
    public static final int[] STYLEABLE_83 = {2130969307, 2130969309, 2130969408, 2130969568, 2130969700};
    public static final int[] STYLEABLE_84 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] STYLEABLE_85 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968621, 2130968857, 2130969149, 2130969150, 2130969416, 2130969513, 2130969720};
    public static final int[] STYLEABLE_86 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969462, 2130969561};
    public static final int[] STYLEABLE_87 = {2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375};
    public static final int[] STYLEABLE_88 = {2130968623, 2130968624, 2130968931, 2130969398, 2130969400, 2130969442, 2130969466, 2130969467, 2130969468, 2130969736};
    public static final int[] STYLEABLE_89 = {2130969418, 2130969421};
    public static final int[] STYLEABLE_90 = {2130968627, 2130968894, 2130969213, 2130969376, 2130969399, 2130969517};
    public static final int[] STYLEABLE_91 = {2130968910, 2130969214};
    public static final int[] STYLEABLE_92 = {2130969611, 2130969612, 2130969613};
    public static final int[] STYLEABLE_93 = {16843093, 16843097, 16843173, 2130969310, 2130969506};
    /**
     * STYLEABLE_94 has 14 entries, and all of them are above 2.13 billion. Position 0 reads
     * 2130968661, which is also position 3 of STYLEABLE_23.
     */
    public static final int[] STYLEABLE_94 = {2130968661, 2130968954, 2130969174, 2130969175, 2130969180, 2130969181, 2130969185, 2130969186, 2130969187, 2130969199, 2130969200, 2130969201, 2130969209, 2130969362};
    public static final int[] STYLEABLE_95 = {2130969120, 2130969183, 2130969363, 2130969427, 2130969433};
    public static final int[] STYLEABLE_96 = {16842931, 16842964, 16842973, 16843039, 2130968690, 2130968923, 2130968924, 2130968942, 2130968954, 2130969120, 2130969175, 2130969177, 2130969179, 2130969180, 2130969181, 2130969182, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969198, 2130969201, 2130969202, 2130969362, 2130969506, 2130969509, 2130969562, 2130969563, 2130969564, 2130969565, 2130969721};
    public static final int[] STYLEABLE_97 = {2130968783, 2130969610};
    public static final int[] STYLEABLE_98 = {2130968632, 2130968928, 2130968929, 2130968930, 2130969287, 2130969351, 2130969359, 2130969404, 2130969412, 2130969423, 2130969488, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969722, 2130969723, 2130969724};
    public static final int[] STYLEABLE_99 = {16843126, 16843465, 2130969424};
    public static final int[] STYLEABLE_100 = {2130969550};
    public static final int[] STYLEABLE_101 = {16842972, 16843551, 2130969255, 2130969399, 2130969755};
    public static final int[] STYLEABLE_102 = {2130969342};
    public static final int[] STYLEABLE_103 = {2130969367, 2130969747};
    public static final int[] STYLEABLE_104 = {2130969426, 2130969432};
    public static final int[] STYLEABLE_105 = {16842948, 16842987, 16842993, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969215, 2130969486, 2130969532, 2130969543};
    public static final int[] STYLEABLE_106 = {2130969170};
    public static final int[] STYLEABLE_107 = {2130968680};
    public static final int[] STYLEABLE_108 = {16842970, 16843039, 16843296, 16843364, 2130968788, 2130968848, 2130968911, 2130969056, 2130969151, 2130969212, 2130969469, 2130969470, 2130969497, 2130969498, 2130969566, 2130969575, 2130969756};
    /**
     * STYLEABLE_109 contains no value below 2.13 billion, and its length of 10 matches its
     * constants 0 to 9.
     */
    public static final int[] STYLEABLE_109 = {2130968875, 2130968876, 2130968877, 2130968878, 2130968879, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885};
    public static final int[] STYLEABLE_110 = {2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130969506, 2130969509, 2130969559, 2130969560};
    public static final int[] STYLEABLE_111 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969058, 2130969059, 2130969207, 2130969208, 2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969690, 2130969691, 2130969692, 2130969696, 2130969726, 2130969727, 2130969728, 2130969730};
    public static final int[] STYLEABLE_112 = {2130969528, 2130969529, 2130969530};
    public static final int[] STYLEABLE_113 = {16843039, 2130968612, 2130968625, 2130968658, 2130968661, 2130968662, 2130968954, 2130969352};
    public static final int[] STYLEABLE_114 = {16842930, 16843126, 16843131, 16843362, 2130969457};
    public static final int[] STYLEABLE_115 = {16842960, 2130968855};
    /**
     * STYLEABLE_116 has the same contents as STYLEABLE_8 but is a separate array with no index
     * constants of its own.
     */
    public static final int[] STYLEABLE_116 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_117 = {16843161};
    public static final int[] STYLEABLE_118 = {2130968912};
    public static final int[] STYLEABLE_119 = {16843044, 16843045, 16843074, 2130969518, 2130969536, 2130969578, 2130969579, 2130969581, 2130969687, 2130969688, 2130969689, 2130969725, 2130969732, 2130969733};
    public static final int[] STYLEABLE_120 = {2130969746};
    public static final int[] STYLEABLE_121 = {16842754, 16842994, 16843087};
    /**
     * STYLEABLE_122 has 26 entries, so valid positions run from 0 to 25, the value of
     * STYLEABLE_122_INDEX_25.
     */
    public static final int[] STYLEABLE_122 = {2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969605, 2130969607, 2130969608, 2130969609};
    /**
     * STYLEABLE_123 has 16 entries, and its last four are 2130969039, 2130969049, 2130969614 and
     * 2130969669. The same four ids end STYLEABLE_17 in the same order.
     */
    public static final int[] STYLEABLE_123 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969039, 2130969049, 2130969614, 2130969669};
    public static final int[] STYLEABLE_124 = {2130969664};
    /**
     * STYLEABLE_125 has 67 entries, at positions 0 to 66. A worked read: position 37 holds
     * 2130968979, and position 38 jumps to 2130969122.
     */
    public static final int[] STYLEABLE_125 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968979, 2130969122, 2130969123, 2130969124, 2130969125, 2130969130, 2130969132, 2130969133, 2130969134, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969450, 2130969451, 2130969452, 2130969459, 2130969460, 2130969461, 2130969506, 2130969509, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549, 2130969572, 2130969573, 2130969574};
    public static final int[] STYLEABLE_126 = {16842804, 2130968967, 2130968968};
    public static final int[] STYLEABLE_127 = {16842927, 16843072, 2130968712, 2130968796, 2130968797, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130969306, 2130969308, 2130969353, 2130969362, 2130969406, 2130969407, 2130969457, 2130969567, 2130969569, 2130969570, 2130969699, 2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969710, 2130969711};
    public static final int[] STYLEABLE_128 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968661};
    public static final int[] STYLEABLE_129 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969734};
    public static final int[] STYLEABLE_130 = {16842960, 2130968639, 2130968851, 2130968852, 2130968946, 2130969214, 2130969396, 2130969442, 2130969544, 2130969735, 2130969737};
    public static final int[] STYLEABLE_131 = {2130968855, 2130969482, 2130969483, 2130969484, 2130969485};
    public static final int[] STYLEABLE_132 = {16842752, 16842970, 2130969428, 2130969431, 2130969679};
    public static final int[] STYLEABLE_133 = {16842964, 2130968661, 2130968662};
    public static final int[] STYLEABLE_134 = {16842948};
    /**
     * STYLEABLE_135 has three entries, 16842960, 16842994 and 16842995, and no constant in this
     * class indexes it.
     */
    public static final int[] STYLEABLE_135 = {16842960, 16842994, 16842995};
}
