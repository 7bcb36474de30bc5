/*
 * Holds fixed tables of integer attribute identifiers, one public static array per group, plus a
 * final field that aliases a styleable array from another package's generated R class. Nothing in
 * the file reads these tables; the JVM builds them once, in declaration order, when the class is
 * first initialized. Every array literal here is strictly ascending, so any smaller eight-digit
 * values come before the ten-digit ones. Position is what matters to callers: when a styleable
 * array is passed to the platform's obtainStyledAttributes, the TypedArray it returns is indexed
 * by position. Inserting, removing or reordering an entry therefore moves every later index.
 */
package app.res;

/**
 * Holds only static fields and no instance state. All fields, including the alias at the end, are
 * set during one class initialization. If the foreign R class cannot be loaded at that point,
 * initialization of this whole class fails, and every attrSet field becomes unreachable along with
 * the alias. Each field is final, but that fixes only the array reference: its elements can still
 * be written, and any write is seen by every reader of the field, so the contents must be treated
 * as read-only.
 */
public final class StyleableIds {

    @SuppressWarnings("unused")
    public static final int[] attrSet1 = new int[]{
        2130903111,
        2130903118,
        2130903119,
        2130903364,
        2130903365,
        2130903366,
        2130903367,
        2130903368,
        2130903369,
        2130903410,
        2130903435,
        2130903436,
        2130903468,
        2130903615,
        2130903623,
        2130903629,
        2130903630,
        2130903634,
        2130903653,
        2130903676,
        2130903804,
        2130903942,
        2130903994,
        2130904001,
        2130904002,
        2130904195,
        2130904199,
        2130904340,
        2130904354
    };

    /**
     * Single entry, so 0 is its only valid index. The same value opens attrSet50, attrSet82 and
     * attrSet120, where it also sits at index 0.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet2 = new int[]{
        16842931
    };

    /**
     * Single entry at index 0. The same value is also index 0 of attrSet29 and index 3 of
     * attrSet167.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet3 = new int[]{
        16843071
    };

    /**
     * Zero-length array: it has no valid index, so any element read throws
     * ArrayIndexOutOfBoundsException. Unlike a null field, its length reads as 0 without a
     * NullPointerException.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet4 = new int[0];

    /**
     * Six entries. Indices 0 and 1 match attrSet1's indices 0 and 1, but 2130903279 at index 2 is
     * not in attrSet1, so from there on the positions differ.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet5 = new int[]{
        2130903111,
        2130903118,
        2130903279,
        2130903615,
        2130904199,
        2130904354
    };

    /**
     * Two entries, both in the larger range, at indices 0 and 1.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet6 = new int[]{
        2130903497,
        2130903660
    };

    /**
     * Eight entries. One smaller value sits at index 0 because of the ascending order, and the
     * seven larger values follow at indices 1 to 7.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet7 = new int[]{
        16842994,
        2130903186,
        2130903189,
        2130903793,
        2130903794,
        2130903938,
        2130904073,
        2130904081
    };

    /**
     * Six entries, all smaller values. attrSet155 holds the same six values in the same order, but
     * it is a separate array object: == between the two is false while java.util.Arrays.equals is
     * true, and a write to one does not show in the other.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet8 = new int[]{
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };

    /**
     * Two entries. The second value, 16843161, is also the only element of attrSet156 and index 0
     * of attrSet10.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet9 = new int[]{
        16842960,
        16843161
    };

    /**
     * Four entries. Index 0 repeats the value at index 1 of attrSet9; indices 1 to 3 are three
     * consecutive values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet10 = new int[]{
        16843161,
        16843849,
        16843850,
        16843851
    };

    /**
     * Nine entries: three smaller values at indices 0 to 2, then six larger ones. 2130903468 at
     * index 3 is also found in attrSet1, attrSet24, attrSet53, attrSet55, attrSet57, attrSet89,
     * attrSet118, attrSet120, attrSet135 and attrSet145, at different positions.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet11 = new int[]{
        16842964,
        16843919,
        16844096,
        2130903468,
        2130903498,
        2130903782,
        2130903783,
        2130903784,
        2130904185
    };

    /**
     * Four entries: two consecutive pairs, 2130904176 to 2130904177 and 2130904181 to 2130904182.
     * The two values between the pairs are not here; they make up attrSet95.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet12 = new int[]{
        2130904176,
        2130904177,
        2130904181,
        2130904182
    };

    /**
     * Three consecutive values, so index i holds 2130903776 plus i; this holds only while the run
     * stays unbroken.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet13 = new int[]{
        2130903776,
        2130903777,
        2130903778
    };

    /**
     * Empty like attrSet4, but a distinct object, so the two compare unequal with == even though
     * both have length 0.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet14 = new int[0];

    /**
     * Four entries: one smaller value at index 0, then three larger ones, the last two
     * consecutive.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet15 = new int[]{
        16843033,
        2130904099,
        2130904337,
        2130904338
    };

    /**
     * Four entries. The larger values at indices 1 to 3, 2130904328 to 2130904330, are exactly the
     * ones attrSet141 leaves out between 2130904327 and 2130904331.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet16 = new int[]{
        16843074,
        2130904328,
        2130904329,
        2130904330
    };

    /**
     * Seven entries, all in the smaller range. Indices 1 to 4 are four consecutive values and
     * indices 5 to 6 a further consecutive pair.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet17 = new int[]{
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };

    /**
     * Twenty-two entries: one smaller value at index 0, then twenty-one larger. The runs
     * 2130903104 to 2130903108 (indices 1 to 5), 2130903448 to 2130903451 (6 to 9) and 2130903453
     * to 2130903456 (10 to 13) skip 2130903452, which appears in attrSet52. The last four values
     * also end attrSet164.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet18 = new int[]{
        16842804,
        2130903104,
        2130903105,
        2130903106,
        2130903107,
        2130903108,
        2130903448,
        2130903449,
        2130903450,
        2130903451,
        2130903453,
        2130903454,
        2130903455,
        2130903456,
        2130903472,
        2130903546,
        2130903582,
        2130903591,
        2130903705,
        2130903786,
        2130904242,
        2130904297
    };

    /**
     * The largest array here, with 127 entries. Two smaller values take indices 0 and 1, so the
     * first larger value, 2130903042, is at index 2 and the last, 2130904422, at index 126. The
     * run 2130903042 to 2130903054 covers indices 2 to 14; 2130903055 is skipped (it is in
     * attrSet106), so 2130903056 lands at index 15. Because of the size, a middle edit moves many
     * indices: inserting at index 50 pushes indices 50 to 126 up by one.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet19 = new int[]{
        16842839,
        16842926,
        2130903042,
        2130903043,
        2130903044,
        2130903045,
        2130903046,
        2130903047,
        2130903048,
        2130903049,
        2130903050,
        2130903051,
        2130903052,
        2130903053,
        2130903054,
        2130903056,
        2130903057,
        2130903058,
        2130903059,
        2130903060,
        2130903061,
        2130903062,
        2130903063,
        2130903064,
        2130903065,
        2130903066,
        2130903067,
        2130903068,
        2130903069,
        2130903070,
        2130903071,
        2130903072,
        2130903073,
        2130903074,
        2130903079,
        2130903081,
        2130903082,
        2130903083,
        2130903084,
        2130903102,
        2130903159,
        2130903178,
        2130903179,
        2130903180,
        2130903181,
        2130903182,
        2130903191,
        2130903192,
        2130903220,
        2130903232,
        2130903292,
        2130903293,
        2130903294,
        2130903296,
        2130903297,
        2130903298,
        2130903299,
        2130903324,
        2130903326,
        2130903348,
        2130903379,
        2130903432,
        2130903433,
        2130903434,
        2130903438,
        2130903443,
        2130903461,
        2130903462,
        2130903465,
        2130903466,
        2130903467,
        2130903629,
        2130903647,
        2130903789,
        2130903790,
        2130903791,
        2130903792,
        2130903795,
        2130903796,
        2130903797,
        2130903798,
        2130903799,
        2130903800,
        2130903801,
        2130903802,
        2130903803,
        2130903969,
        2130903970,
        2130903971,
        2130903993,
        2130903995,
        2130904009,
        2130904012,
        2130904013,
        2130904014,
        2130904041,
        2130904042,
        2130904043,
        2130904044,
        2130904091,
        2130904092,
        2130904206,
        2130904265,
        2130904267,
        2130904268,
        2130904269,
        2130904271,
        2130904272,
        2130904273,
        2130904274,
        2130904285,
        2130904286,
        2130904357,
        2130904358,
        2130904360,
        2130904361,
        2130904399,
        2130904413,
        2130904414,
        2130904415,
        2130904416,
        2130904417,
        2130904418,
        2130904419,
        2130904420,
        2130904421,
        2130904422
    };

    /**
     * Twenty-seven entries, all larger values. 2130903122 to 2130903126 sit at indices 2 to 6;
     * 2130903127 is absent, so 2130903128 to 2130903138 fill indices 7 to 17. The remaining nine
     * values run from index 18 to 26.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet20 = new int[]{
        2130903100,
        2130903112,
        2130903122,
        2130903123,
        2130903124,
        2130903125,
        2130903126,
        2130903128,
        2130903129,
        2130903130,
        2130903131,
        2130903132,
        2130903133,
        2130903134,
        2130903135,
        2130903136,
        2130903137,
        2130903138,
        2130903631,
        2130903632,
        2130903704,
        2130903862,
        2130903866,
        2130903948,
        2130903950,
        2130904397,
        2130904398
    };

    /**
     * Three entries. 2130904102 at index 1 is also index 1 of attrSet35 and attrSet36, but index 0
     * differs in each of the three arrays.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet21 = new int[]{
        2130904101,
        2130904102,
        2130904149
    };

    /**
     * Ten entries: one smaller value at index 0, then nine larger values at indices 1 to 9.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet22 = new int[]{
        16843065,
        2130903620,
        2130903654,
        2130903659,
        2130903880,
        2130904065,
        2130904067,
        2130904369,
        2130904372,
        2130904379
    };

    /**
     * Three entries. The first and last, 2130904100 and 2130904150, also appear in attrSet35,
     * attrSet36 and attrSet142.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet23 = new int[]{
        2130904100,
        2130904119,
        2130904150
    };

    /**
     * Seventeen entries. The run 2130903516 to 2130903522 fills indices 3 to 9. The trio
     * 2130903961, 2130903963 and 2130903964 at indices 13 to 15 is also in attrSet26 and
     * attrSet71.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet24 = new int[]{
        2130903080,
        2130903120,
        2130903468,
        2130903516,
        2130903517,
        2130903518,
        2130903519,
        2130903520,
        2130903521,
        2130903522,
        2130903624,
        2130903871,
        2130903941,
        2130903961,
        2130903963,
        2130903964,
        2130904024
    };

    /**
     * Five entries: one smaller value, then four larger ones. The last two, 2130904048 and
     * 2130904056, form the whole of attrSet99 and recur in many other arrays.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet25 = new int[]{
        16843072,
        2130903354,
        2130903670,
        2130904048,
        2130904056
    };

    /**
     * Twenty-four entries: three smaller values at indices 0 to 2, then twenty-one larger ones.
     * 2130903145 to 2130903149 fill indices 4 to 8; 2130903150 is skipped (it is attrSet134's only
     * value), so 2130903151 to 2130903154 take indices 9 to 12. attrSet139 shares this array's
     * first five values at the same indices.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet26 = new int[]{
        16843039,
        16843040,
        16843840,
        2130903120,
        2130903145,
        2130903146,
        2130903147,
        2130903148,
        2130903149,
        2130903151,
        2130903152,
        2130903153,
        2130903154,
        2130903598,
        2130903809,
        2130903810,
        2130903811,
        2130903961,
        2130903963,
        2130903964,
        2130903968,
        2130904048,
        2130904056,
        2130904064
    };

    /**
     * Single entry at index 0.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet27 = new int[]{
        2130903085
    };

    /**
     * Two entries, both larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet28 = new int[]{
        2130904008,
        2130904063
    };

    /**
     * Thirteen entries. Two smaller values take indices 0 and 1. 2130903196 to 2130903198 are at
     * indices 2 to 4 and 2130903200 to 2130903202 at 5 to 7. Indices 8 to 12 hold five of the
     * seven consecutive values that attrSet138 keeps at its indices 0 to 6, so positions differ
     * between the two.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet29 = new int[]{
        16843071,
        16843072,
        2130903196,
        2130903197,
        2130903198,
        2130903200,
        2130903201,
        2130903202,
        2130903370,
        2130903371,
        2130903373,
        2130903374,
        2130903376
    };

    /**
     * Eleven consecutive values, 2130903204 to 2130903214, so index i holds 2130903204 plus i;
     * index 10 holds 2130903214. Adding anything outside that run would break this relation.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet30 = new int[]{
        2130903204,
        2130903205,
        2130903206,
        2130903207,
        2130903208,
        2130903209,
        2130903210,
        2130903211,
        2130903212,
        2130903213,
        2130903214
    };

    /**
     * Four entries: one smaller value at index 0, then three consecutive larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet31 = new int[]{
        16843016,
        2130903217,
        2130903218,
        2130903219
    };

    /**
     * Forty-two entries. Seven smaller values take indices 0 to 6, so the first larger value,
     * 2130903224, is at index 7. The run 2130903241 to 2130903247 fills indices 14 to 20, and
     * 2130903272 to 2130903278 fills indices 25 to 31; the last index is 41.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet32 = new int[]{
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130903224,
        2130903225,
        2130903229,
        2130903230,
        2130903237,
        2130903238,
        2130903239,
        2130903241,
        2130903242,
        2130903243,
        2130903244,
        2130903245,
        2130903246,
        2130903247,
        2130903252,
        2130903253,
        2130903254,
        2130903256,
        2130903272,
        2130903273,
        2130903274,
        2130903275,
        2130903276,
        2130903277,
        2130903278,
        2130903485,
        2130903621,
        2130903635,
        2130903639,
        2130904028,
        2130904048,
        2130904056,
        2130904070,
        2130904287,
        2130904302
    };

    /**
     * Seven entries, all larger values. 2130904045 and 2130904083 also appear in attrSet90, where
     * they sit at indices 2 and 3 instead of 4 and 6.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet33 = new int[]{
        2130903223,
        2130903248,
        2130903249,
        2130903250,
        2130904045,
        2130904082,
        2130904083
    };

    /**
     * Three entries, all larger values, at indices 0 to 2.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet34 = new int[]{
        2130903655,
        2130903657,
        2130903658
    };

    /**
     * Eighteen entries. The run 2130904106 to 2130904111 covers indices 2 to 7, and 2130904153 to
     * 2130904159 covers indices 11 to 17. Index 8 holds 2130904133.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet35 = new int[]{
        2130904100,
        2130904102,
        2130904106,
        2130904107,
        2130904108,
        2130904109,
        2130904110,
        2130904111,
        2130904133,
        2130904150,
        2130904153,
        2130904154,
        2130904155,
        2130904156,
        2130904157,
        2130904158,
        2130904159,
        2130904162
    };

    /**
     * Twenty-two entries. Holds every value of attrSet35 except 2130904156, plus 2130904120,
     * 2130904160, 2130904161, 2130904163 and 2130904164. Because 2130904120 sits at index 8,
     * 2130904133 moves from index 8 in attrSet35 to index 9 here, so the two arrays' indices
     * cannot be swapped.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet36 = new int[]{
        2130904100,
        2130904102,
        2130904106,
        2130904107,
        2130904108,
        2130904109,
        2130904110,
        2130904111,
        2130904120,
        2130904133,
        2130904150,
        2130904153,
        2130904154,
        2130904155,
        2130904157,
        2130904158,
        2130904159,
        2130904160,
        2130904161,
        2130904162,
        2130904163,
        2130904164
    };

    /**
     * Two entries, both larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet37 = new int[]{
        2130903268,
        2130903271
    };

    /**
     * Three entries. 2130903840 at index 1 is also the only element of attrSet127.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet38 = new int[]{
        2130903269,
        2130903840,
        2130904046
    };

    /**
     * Twenty-four entries, all larger values. The run 2130903500 to 2130903507 fills indices 4 to
     * 11, and the last index, 23, holds 2130904356.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet39 = new int[]{
        2130903283,
        2130903284,
        2130903285,
        2130903377,
        2130903500,
        2130903501,
        2130903502,
        2130903503,
        2130903504,
        2130903505,
        2130903506,
        2130903507,
        2130903515,
        2130903593,
        2130903865,
        2130904035,
        2130904037,
        2130904186,
        2130904340,
        2130904342,
        2130904343,
        2130904350,
        2130904353,
        2130904356
    };

    /**
     * Two consecutive larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet40 = new int[]{
        2130903714,
        2130903715
    };

    /**
     * Five entries: three smaller values at indices 0 to 2, two larger at 3 and 4.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet41 = new int[]{
        16843173,
        16843551,
        16844359,
        2130903086,
        2130903700
    };

    /**
     * Four entries. Three of them, 16843015, 2130903183 and 2130903193, also appear in attrSet94;
     * 2130903194 does not.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet42 = new int[]{
        16843015,
        2130903183,
        2130903193,
        2130903194
    };

    /**
     * One hundred twenty-four entries. Twenty-seven smaller values fill indices 0 to 26, and the
     * larger ones start at index 27 with 2130903089. attrSet47 has the same twenty-seven smaller
     * values in the same order, so indices 0 to 26 match there. attrSet48 adds 16843189 and
     * 16843190 after 16843072, so 16843551 is index 13 here but 15 there. The unbroken run
     * 2130903716 to 2130903761 fills indices 55 to 100; 2130903762 is absent (attrSet50 holds it),
     * so 2130903763 is index 101.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet43 = new int[]{
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130903089,
        2130903092,
        2130903140,
        2130903141,
        2130903142,
        2130903216,
        2130903359,
        2130903360,
        2130903447,
        2130903562,
        2130903563,
        2130903564,
        2130903565,
        2130903566,
        2130903567,
        2130903568,
        2130903569,
        2130903570,
        2130903571,
        2130903572,
        2130903573,
        2130903574,
        2130903576,
        2130903577,
        2130903578,
        2130903579,
        2130903580,
        2130903611,
        2130903716,
        2130903717,
        2130903718,
        2130903719,
        2130903720,
        2130903721,
        2130903722,
        2130903723,
        2130903724,
        2130903725,
        2130903726,
        2130903727,
        2130903728,
        2130903729,
        2130903730,
        2130903731,
        2130903732,
        2130903733,
        2130903734,
        2130903735,
        2130903736,
        2130903737,
        2130903738,
        2130903739,
        2130903740,
        2130903741,
        2130903742,
        2130903743,
        2130903744,
        2130903745,
        2130903746,
        2130903747,
        2130903748,
        2130903749,
        2130903750,
        2130903751,
        2130903752,
        2130903753,
        2130903754,
        2130903755,
        2130903756,
        2130903757,
        2130903758,
        2130903759,
        2130903760,
        2130903761,
        2130903763,
        2130903764,
        2130903765,
        2130903766,
        2130903767,
        2130903768,
        2130903769,
        2130903770,
        2130903771,
        2130903774,
        2130903781,
        2130903930,
        2130903931,
        2130903977,
        2130903986,
        2130903991,
        2130904003,
        2130904004,
        2130904005,
        2130904382,
        2130904384,
        2130904386,
        2130904404
    };

    /**
     * One hundred fifteen entries, with twenty-five smaller values at indices 0 to 24 and the
     * larger ones from index 25. Its smaller values are not attrSet43's: it includes 16842965 to
     * 16842969 and 16842998, so a shared value such as 16843039 is index 14 here but index 9 in
     * attrSet43. After that, every common value sits at a different index in the two arrays.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet44 = new int[]{
        16842948,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842972,
        16842996,
        16842997,
        16842998,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843699,
        16843700,
        16843701,
        16843702,
        16843840,
        16844091,
        16844092,
        2130903140,
        2130903141,
        2130903142,
        2130903216,
        2130903261,
        2130903262,
        2130903263,
        2130903264,
        2130903265,
        2130903356,
        2130903359,
        2130903360,
        2130903562,
        2130903563,
        2130903564,
        2130903565,
        2130903566,
        2130903567,
        2130903568,
        2130903569,
        2130903570,
        2130903571,
        2130903572,
        2130903573,
        2130903574,
        2130903576,
        2130903577,
        2130903578,
        2130903579,
        2130903580,
        2130903611,
        2130903708,
        2130903716,
        2130903717,
        2130903718,
        2130903719,
        2130903720,
        2130903721,
        2130903722,
        2130903723,
        2130903724,
        2130903725,
        2130903726,
        2130903727,
        2130903728,
        2130903729,
        2130903730,
        2130903731,
        2130903732,
        2130903733,
        2130903734,
        2130903735,
        2130903736,
        2130903737,
        2130903738,
        2130903739,
        2130903740,
        2130903741,
        2130903742,
        2130903743,
        2130903744,
        2130903745,
        2130903746,
        2130903747,
        2130903748,
        2130903749,
        2130903750,
        2130903751,
        2130903752,
        2130903753,
        2130903754,
        2130903755,
        2130903756,
        2130903757,
        2130903758,
        2130903759,
        2130903760,
        2130903761,
        2130903763,
        2130903764,
        2130903765,
        2130903766,
        2130903767,
        2130903768,
        2130903769,
        2130903770,
        2130903771,
        2130903774,
        2130903775,
        2130903781
    };

    /**
     * Four consecutive larger values, 2130904015 to 2130904018, at indices 0 to 3.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet45 = new int[]{
        2130904015,
        2130904016,
        2130904017,
        2130904018
    };

    /**
     * Two entries, both larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet46 = new int[]{
        2130903362,
        2130903990
    };

    /**
     * One hundred eight entries. Its first twenty-eight values match attrSet43 index for index. It
     * then keeps 2130903359 but not 2130903360, so 2130903447 is index 34 here and 35 in
     * attrSet43. It also includes 2130903932, which attrSet43 does not, and leaves out many values
     * of attrSet43's 2130903716 to 2130903761 run.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet47 = new int[]{
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130903089,
        2130903092,
        2130903140,
        2130903141,
        2130903142,
        2130903216,
        2130903359,
        2130903447,
        2130903562,
        2130903563,
        2130903564,
        2130903565,
        2130903566,
        2130903567,
        2130903568,
        2130903569,
        2130903570,
        2130903571,
        2130903572,
        2130903573,
        2130903574,
        2130903576,
        2130903577,
        2130903578,
        2130903579,
        2130903580,
        2130903611,
        2130903716,
        2130903717,
        2130903718,
        2130903722,
        2130903726,
        2130903727,
        2130903728,
        2130903731,
        2130903732,
        2130903733,
        2130903734,
        2130903735,
        2130903736,
        2130903737,
        2130903738,
        2130903739,
        2130903740,
        2130903741,
        2130903742,
        2130903745,
        2130903750,
        2130903751,
        2130903754,
        2130903755,
        2130903756,
        2130903757,
        2130903758,
        2130903759,
        2130903760,
        2130903761,
        2130903763,
        2130903764,
        2130903765,
        2130903766,
        2130903767,
        2130903768,
        2130903769,
        2130903770,
        2130903771,
        2130903774,
        2130903781,
        2130903930,
        2130903931,
        2130903932,
        2130903977,
        2130903986,
        2130903991,
        2130904003,
        2130904004,
        2130904005,
        2130904382,
        2130904384,
        2130904386,
        2130904404
    };

    /**
     * One hundred twenty-three entries, twenty-nine of them smaller values at indices 0 to 28, so
     * the first larger value, 2130903089, is index 29. It lacks 2130903734 and 2130903757 from the
     * long run that attrSet43 holds whole, so indices past each of those gaps lag one more step
     * behind attrSet43.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet48 = new int[]{
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843189,
        16843190,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130903089,
        2130903092,
        2130903140,
        2130903141,
        2130903142,
        2130903216,
        2130903355,
        2130903359,
        2130903360,
        2130903428,
        2130903447,
        2130903562,
        2130903563,
        2130903564,
        2130903565,
        2130903566,
        2130903567,
        2130903568,
        2130903569,
        2130903570,
        2130903571,
        2130903572,
        2130903573,
        2130903574,
        2130903576,
        2130903577,
        2130903578,
        2130903579,
        2130903580,
        2130903611,
        2130903716,
        2130903717,
        2130903718,
        2130903719,
        2130903720,
        2130903721,
        2130903722,
        2130903723,
        2130903724,
        2130903725,
        2130903726,
        2130903727,
        2130903728,
        2130903729,
        2130903730,
        2130903731,
        2130903732,
        2130903733,
        2130903735,
        2130903736,
        2130903737,
        2130903738,
        2130903739,
        2130903740,
        2130903741,
        2130903742,
        2130903743,
        2130903744,
        2130903745,
        2130903746,
        2130903747,
        2130903748,
        2130903749,
        2130903750,
        2130903751,
        2130903752,
        2130903753,
        2130903754,
        2130903755,
        2130903756,
        2130903758,
        2130903759,
        2130903760,
        2130903761,
        2130903763,
        2130903764,
        2130903765,
        2130903766,
        2130903767,
        2130903768,
        2130903769,
        2130903770,
        2130903771,
        2130903774,
        2130903781,
        2130903930,
        2130903931,
        2130903977,
        2130903986,
        2130903991,
        2130904005,
        2130904174,
        2130904384,
        2130904386
    };

    /**
     * Two entries, both larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet49 = new int[]{
        2130903699,
        2130904184
    };

    /**
     * Seven entries: one smaller value, then 2130903711 to 2130903713, 2130903762, 2130903772 and
     * 2130903773. The last three are exactly values that attrSet43's long runs skip, so no larger
     * value here also appears in attrSet43.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet50 = new int[]{
        16842931,
        2130903711,
        2130903712,
        2130903713,
        2130903762,
        2130903772,
        2130903773
    };

    /**
     * Eleven entries. 2130903404 to 2130903409 fill indices 1 to 6; 2130903410 is skipped (it is
     * index 9 of attrSet1), so 2130903411 to 2130903413 take indices 7 to 9, and 2130903873 is
     * index 10.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet51 = new int[]{
        2130903099,
        2130903404,
        2130903405,
        2130903406,
        2130903407,
        2130903408,
        2130903409,
        2130903411,
        2130903412,
        2130903413,
        2130903873
    };

    /**
     * Eight entries, all larger values. 2130903452 at index 4 is the value attrSet18 skips between
     * its runs.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet52 = new int[]{
        2130903097,
        2130903098,
        2130903139,
        2130903291,
        2130903452,
        2130903597,
        2130904090,
        2130904309
    };

    /**
     * Single entry, 2130903468, at index 0 here; the same value is index 12 of attrSet1 and index
     * 3 of attrSet11.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet53 = new int[]{
        2130903468
    };

    /**
     * Three consecutive larger values at indices 0 to 2.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet54 = new int[]{
        2130903429,
        2130903430,
        2130903431
    };

    /**
     * Seven entries, all larger values; the last two are 2130904070 and 2130904074.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet55 = new int[]{
        2130903282,
        2130903468,
        2130903508,
        2130903509,
        2130903621,
        2130904070,
        2130904074
    };

    /**
     * Two consecutive values. Index 0 equals the only element of attrSet58, so index 0 means the
     * same value in both arrays.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet56 = new int[]{
        2130903143,
        2130903144
    };

    /**
     * Seventeen entries: one smaller value, 16842766, at index 0, then sixteen larger ones. That
     * same smaller value also opens attrSet90, attrSet105, attrSet141 and attrSet167.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet57 = new int[]{
        16842766,
        2130903120,
        2130903121,
        2130903158,
        2130903468,
        2130903485,
        2130903523,
        2130903524,
        2130903621,
        2130903633,
        2130903864,
        2130904000,
        2130904028,
        2130904048,
        2130904056,
        2130904070,
        2130904393
    };

    /**
     * Single entry at index 0; see attrSet56, which starts with the same value.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet58 = new int[]{
        2130903143
    };

    /**
     * Two entries, both larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet59 = new int[]{
        2130903687,
        2130903787
    };

    /**
     * Seven consecutive values, 2130903583 to 2130903589, so index i holds 2130903583 plus i.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet60 = new int[]{
        2130903583,
        2130903584,
        2130903585,
        2130903586,
        2130903587,
        2130903588,
        2130903589
    };

    /**
     * Ten entries: five smaller values at indices 0 to 4, then 2130903581 at 5 and 2130903590 to
     * 2130903592 at 6 to 8, values just outside attrSet60's run on either side, and 2130904391 at
     * 9.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet61 = new int[]{
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130903581,
        2130903590,
        2130903591,
        2130903592,
        2130904391
    };

    /**
     * Three entries: two smaller values, then one larger value at index 2.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet62 = new int[]{
        16843017,
        16843264,
        2130903595
    };

    /**
     * Three smaller values at indices 0 to 2.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet63 = new int[]{
        16842755,
        16842960,
        16842961
    };

    /**
     * attrSet63 without its middle value, so 16842961 is index 2 there but index 1 here.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet64 = new int[]{
        16842755,
        16842961
    };

    /**
     * Two consecutive values, 2130903531 and 2130903532: exactly the gap in attrSet66, so together
     * the two arrays cover 2130903530 to 2130903545 with no overlap.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet65 = new int[]{
        2130903531,
        2130903532
    };

    /**
     * Fourteen entries: 2130903530 at index 0, then 2130903533 to 2130903545 at indices 1 to 13,
     * so for i of at least 1, index i holds 2130903532 plus i.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet66 = new int[]{
        2130903530,
        2130903533,
        2130903534,
        2130903535,
        2130903536,
        2130903537,
        2130903538,
        2130903539,
        2130903540,
        2130903541,
        2130903542,
        2130903543,
        2130903544,
        2130903545
    };

    /**
     * Twelve entries, all smaller values; the last four are consecutive, at indices 8 to 11.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet67 = new int[]{
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };

    /**
     * Two smaller values. 16843173 at index 0 also appears in attrSet41 and attrSet117.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet68 = new int[]{
        16843173,
        16844052
    };

    /**
     * Eleven consecutive values, 2130903600 to 2130903610, so index i holds 2130903600 plus i;
     * index 10 is the last.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet69 = new int[]{
        2130903600,
        2130903601,
        2130903602,
        2130903603,
        2130903604,
        2130903605,
        2130903606,
        2130903607,
        2130903608,
        2130903609,
        2130903610
    };

    /**
     * Fourteen entries, all larger values. 2130903648 to 2130903651 fill indices 5 to 8, and
     * 2130904030 to 2130904032 fill 10 to 12.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet70 = new int[]{
        2130903088,
        2130903155,
        2130903177,
        2130903378,
        2130903399,
        2130903648,
        2130903649,
        2130903650,
        2130903651,
        2130903959,
        2130904030,
        2130904031,
        2130904032,
        2130904406
    };

    /**
     * Eight entries, all larger values. All of them except 2130903966 also appear in attrSet26,
     * though at other indices.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet71 = new int[]{
        2130903809,
        2130903810,
        2130903811,
        2130903961,
        2130903963,
        2130903964,
        2130903966,
        2130903968
    };

    /**
     * Nineteen entries: twelve smaller values at indices 0 to 11, with 16843551 to 16843560 at 0
     * to 9, then seven larger values at 12 to 18.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet72 = new int[]{
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130903403,
        2130903596,
        2130903930,
        2130903932,
        2130904382,
        2130904384,
        2130904386
    };

    /**
     * Twenty-one entries. Its first sixteen values match attrSet78 index for index; after that
     * this array holds 2130904408 to 2130904412 at indices 16 to 20.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet73 = new int[]{
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130903403,
        2130903596,
        2130903930,
        2130903932,
        2130904384,
        2130904386,
        2130904408,
        2130904409,
        2130904410,
        2130904411,
        2130904412
    };

    /**
     * Zero-length; a separate object from every other empty array here.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet74 = new int[0];

    /**
     * Zero-length; no valid index.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet75 = new int[0];

    /**
     * Zero-length; no valid index.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet76 = new int[0];

    /**
     * Twelve entries, all larger values. 2130903979 to 2130903982 fill indices 7 to 10.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet77 = new int[]{
        2130903403,
        2130903447,
        2130903596,
        2130903697,
        2130903932,
        2130903977,
        2130903979,
        2130903980,
        2130903981,
        2130903982,
        2130904084,
        2130904384
    };

    /**
     * Twenty-one entries. It matches attrSet73 for indices 0 to 15, then holds 2130904407 to
     * 2130904411 rather than 2130904408 to 2130904412, so 2130904408 is index 17 here but index 16
     * in attrSet73.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet78 = new int[]{
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130903403,
        2130903596,
        2130903930,
        2130903932,
        2130904384,
        2130904386,
        2130904407,
        2130904408,
        2130904409,
        2130904410,
        2130904411
    };

    /**
     * Thirteen entries, all larger values. 2130903932 to 2130903934 fill indices 1 to 3.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet79 = new int[]{
        2130903596,
        2130903932,
        2130903933,
        2130903934,
        2130903951,
        2130903953,
        2130903954,
        2130904388,
        2130904389,
        2130904390,
        2130904401,
        2130904402,
        2130904403
    };

    /**
     * Seventy-six entries. Nine smaller values take indices 0 to 8. 2130903716 to 2130903749 fill
     * indices 16 to 49; 2130903750 is skipped, so 2130903751 is index 50, and the last value,
     * 2130903883, is index 75.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet80 = new int[]{
        16842948,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843701,
        16843702,
        2130903140,
        2130903141,
        2130903142,
        2130903216,
        2130903359,
        2130903360,
        2130903611,
        2130903716,
        2130903717,
        2130903718,
        2130903719,
        2130903720,
        2130903721,
        2130903722,
        2130903723,
        2130903724,
        2130903725,
        2130903726,
        2130903727,
        2130903728,
        2130903729,
        2130903730,
        2130903731,
        2130903732,
        2130903733,
        2130903734,
        2130903735,
        2130903736,
        2130903737,
        2130903738,
        2130903739,
        2130903740,
        2130903741,
        2130903742,
        2130903743,
        2130903744,
        2130903745,
        2130903746,
        2130903747,
        2130903748,
        2130903749,
        2130903751,
        2130903752,
        2130903753,
        2130903754,
        2130903755,
        2130903756,
        2130903757,
        2130903758,
        2130903759,
        2130903760,
        2130903761,
        2130903763,
        2130903764,
        2130903765,
        2130903766,
        2130903767,
        2130903768,
        2130903769,
        2130903770,
        2130903771,
        2130903774,
        2130903781,
        2130903863,
        2130903868,
        2130903879,
        2130903883
    };

    /**
     * Nine entries: five smaller values at indices 0 to 4, then four larger values at 5 to 8.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet81 = new int[]{
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130903436,
        2130903441,
        2130903869,
        2130904068
    };

    /**
     * Four smaller values at indices 0 to 3.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet82 = new int[]{
        16842931,
        16842996,
        16842997,
        16843137
    };

    /**
     * Three entries. The last, 2130904378, is also the last value of attrSet141.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet83 = new int[]{
        2130903652,
        2130903656,
        2130904378
    };

    /**
     * Two consecutive smaller values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet84 = new int[]{
        16843436,
        16843437
    };

    /**
     * Three entries, all larger values; the last two are consecutive.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet85 = new int[]{
        2130903258,
        2130903645,
        2130903646
    };

    /**
     * Five entries: 2130903113 to 2130903116 at indices 0 to 3, then 2130903120 at 4.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet86 = new int[]{
        2130903113,
        2130903114,
        2130903115,
        2130903116,
        2130903120
    };

    /**
     * Six consecutive values, 2130903812 to 2130903817, so index i holds 2130903812 plus i.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet87 = new int[]{
        2130903812,
        2130903813,
        2130903814,
        2130903815,
        2130903816,
        2130903817
    };

    /**
     * Seven entries: two smaller values, 2130903460 at index 2, then 2130904077 to 2130904080 at
     * indices 3 to 6.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet88 = new int[]{
        16843296,
        16843916,
        2130903460,
        2130904077,
        2130904078,
        2130904079,
        2130904080
    };

    /**
     * Twenty-two entries: six smaller values at indices 0 to 5, then sixteen larger ones.
     * 2130903636 to 2130903638 fill indices 11 to 13, and the last index, 21, holds 2130904355.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet89 = new int[]{
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130903120,
        2130903121,
        2130903387,
        2130903468,
        2130903634,
        2130903636,
        2130903637,
        2130903638,
        2130903640,
        2130903641,
        2130904028,
        2130904048,
        2130904056,
        2130904187,
        2130904188,
        2130904355
    };

    /**
     * Four entries; the same 16842766 opens attrSet57 and attrSet105.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet90 = new int[]{
        16842766,
        2130903222,
        2130904045,
        2130904083
    };

    /**
     * Eleven entries: one smaller value, then ten larger ones, with 2130903417 to 2130903420 at
     * indices 2 to 5 and 2130904427 to 2130904429 at 8 to 10.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet91 = new int[]{
        16843277,
        2130903120,
        2130903417,
        2130903418,
        2130903419,
        2130903420,
        2130903947,
        2130904011,
        2130904427,
        2130904428,
        2130904429
    };

    /**
     * Ten entries. Its four smaller values at indices 0 to 3 equal attrSet89's indices 1 to 4, one
     * position earlier here.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet92 = new int[]{
        16843191,
        16843192,
        16843193,
        16843194,
        2130903668,
        2130903680,
        2130903681,
        2130903688,
        2130903689,
        2130903694
    };

    /**
     * Thirteen entries: one smaller value, then twelve larger ones, with 2130903226 to 2130903229
     * at indices 3 to 6.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet93 = new int[]{
        16843237,
        2130903199,
        2130903224,
        2130903226,
        2130903227,
        2130903228,
        2130903229,
        2130904028,
        2130904048,
        2130904056,
        2130904178,
        2130904187,
        2130904188
    };

    /**
     * Eleven entries: one smaller value, then ten larger ones. Both values of attrSet98 sit here,
     * at indices 5 and 10.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet94 = new int[]{
        16843015,
        2130903183,
        2130903185,
        2130903187,
        2130903188,
        2130903193,
        2130903215,
        2130903231,
        2130903486,
        2130903493,
        2130904395
    };

    /**
     * Two consecutive values, the pair that lies between attrSet12's two pairs.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet95 = new int[]{
        2130904179,
        2130904180
    };

    /**
     * Five entries, all larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet96 = new int[]{
        2130903437,
        2130903439,
        2130903440,
        2130903442,
        2130903706
    };

    /**
     * Five consecutive values, 2130903874 to 2130903878, so index i holds 2130903874 plus i.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet97 = new int[]{
        2130903874,
        2130903875,
        2130903876,
        2130903877,
        2130903878
    };

    /**
     * Two entries, both taken from attrSet94, where they are indices 5 and 10 instead of 0 and 1.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet98 = new int[]{
        2130903193,
        2130904395
    };

    /**
     * Two entries. This same pair also appears side by side in attrSet25, attrSet26, attrSet32,
     * attrSet57, attrSet89, attrSet93, attrSet119, attrSet120, attrSet138, attrSet139, attrSet145
     * and attrSet167.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet99 = new int[]{
        2130904048,
        2130904056
    };

    /**
     * Seven entries: 2130904313 to 2130904316 at indices 0 to 3, then 2130904373 to 2130904375 at
     * 4 to 6.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet100 = new int[]{
        2130904313,
        2130904314,
        2130904315,
        2130904316,
        2130904373,
        2130904374,
        2130904375
    };

    /**
     * Three entries: two smaller values, then 2130903786 at index 2.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet101 = new int[]{
        16843958,
        16844159,
        2130903786
    };

    /**
     * Same length as attrSet101 and identical at indices 1 and 2; only index 0 differs.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet102 = new int[]{
        16842804,
        16844159,
        2130903786
    };

    /**
     * Three entries, all larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet103 = new int[]{
        2130903120,
        2130903270,
        2130903698
    };

    /**
     * Five entries, all larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet104 = new int[]{
        2130903805,
        2130903807,
        2130903941,
        2130904196,
        2130904341
    };

    /**
     * Six smaller values. Five of them also appear in attrSet106, but 16843232 at index 5 does
     * not.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet105 = new int[]{
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };

    /**
     * Twenty-three entries: thirteen smaller values at indices 0 to 12, then ten larger ones at 13
     * to 22. 16843233 to 16843237 fill indices 8 to 12, and 2130903055 at index 14 is the value
     * attrSet19 skips.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet106 = new int[]{
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130903055,
        2130903075,
        2130903077,
        2130903087,
        2130903363,
        2130903640,
        2130903641,
        2130903949,
        2130904066,
        2130904363
    };

    /**
     * Nine entries: seven smaller values, with 16843052 to 16843057 at indices 1 to 6, then two
     * larger values at 7 and 8.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet107 = new int[]{
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130903999,
        2130904189
    };

    /**
     * Six consecutive values, 2130903884 to 2130903889, so index i holds 2130903884 plus i.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet108 = new int[]{
        2130903884,
        2130903885,
        2130903886,
        2130903887,
        2130903888,
        2130903889
    };

    /**
     * Ten entries, all larger values. 2130904003 to 2130904005 fill indices 6 to 8.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet109 = new int[]{
        2130903089,
        2130903092,
        2130903447,
        2130903929,
        2130903931,
        2130903977,
        2130904003,
        2130904004,
        2130904005,
        2130904384
    };

    /**
     * Eight consecutive values, 2130903919 to 2130903926, so index i holds 2130903919 plus i;
     * index 7 is the last.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet110 = new int[]{
        2130903919,
        2130903920,
        2130903921,
        2130903922,
        2130903923,
        2130903924,
        2130903925,
        2130903926
    };

    /**
     * Two entries, both larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet111 = new int[]{
        2130903952,
        2130903955
    };

    /**
     * Twenty-five entries: nine smaller values at indices 0 to 8, then sixteen larger ones.
     * 2130904280 to 2130904284 fill indices 12 to 16 and 2130904298 to 2130904301 fill 17 to 20;
     * 2130904302 is skipped (it is in attrSet32), so 2130904303 is index 21.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet112 = new int[]{
        16842901,
        16842902,
        16842903,
        16842904,
        16842927,
        16843087,
        16843108,
        16843692,
        16844085,
        2130903156,
        2130903157,
        2130904033,
        2130904280,
        2130904281,
        2130904282,
        2130904283,
        2130904284,
        2130904298,
        2130904299,
        2130904300,
        2130904301,
        2130904303,
        2130904304,
        2130904305,
        2130904306
    };

    /**
     * Six entries, all larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet113 = new int[]{
        2130903095,
        2130903400,
        2130903708,
        2130903890,
        2130903930,
        2130904071
    };

    /**
     * Two entries, both larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet114 = new int[]{
        2130903421,
        2130903709
    };

    /**
     * Three consecutive values, 2130904238 to 2130904240.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet115 = new int[]{
        2130904238,
        2130904239,
        2130904240
    };

    /**
     * Two consecutive values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet116 = new int[]{
        2130903936,
        2130903937
    };

    /**
     * Five entries: three smaller values at indices 0 to 2, then two larger ones.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet117 = new int[]{
        16843093,
        16843097,
        16843173,
        2130903808,
        2130904048
    };

    /**
     * Sixteen entries, all larger values. 2130903677 to 2130903679 fill indices 7 to 9, and
     * 2130903691 to 2130903694 fill 10 to 13.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet118 = new int[]{
        2130903078,
        2130903120,
        2130903468,
        2130903666,
        2130903667,
        2130903672,
        2130903673,
        2130903677,
        2130903678,
        2130903679,
        2130903691,
        2130903692,
        2130903693,
        2130903694,
        2130903703,
        2130903870
    };

    /**
     * Eight entries, all larger values; the last two are the common pair 2130904048 and
     * 2130904056.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet119 = new int[]{
        2130903614,
        2130903675,
        2130903872,
        2130903961,
        2130903966,
        2130903968,
        2130904048,
        2130904056
    };

    /**
     * Thirty-six entries: four smaller values at indices 0 to 3, then thirty-two larger ones.
     * 2130903671 to 2130903674 fill indices 12 to 15 and 2130903679 to 2130903686 fill 16 to 23.
     * The final run 2130904190 to 2130904193 fills 31 to 34, and index 35 holds 2130904364.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet120 = new int[]{
        16842931,
        16842964,
        16842973,
        16843039,
        2130903161,
        2130903439,
        2130903440,
        2130903458,
        2130903468,
        2130903614,
        2130903667,
        2130903669,
        2130903671,
        2130903672,
        2130903673,
        2130903674,
        2130903679,
        2130903680,
        2130903681,
        2130903682,
        2130903683,
        2130903684,
        2130903685,
        2130903686,
        2130903690,
        2130903692,
        2130903694,
        2130903695,
        2130903870,
        2130904048,
        2130904056,
        2130904190,
        2130904191,
        2130904192,
        2130904193,
        2130904364
    };

    /**
     * Two entries, both larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet121 = new int[]{
        2130903267,
        2130904237
    };

    /**
     * Nineteen entries, all larger values. 2130904094 to 2130904098 fill indices 11 to 15, and
     * 2130904365 to 2130904367 fill the last three, 16 to 18.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet122 = new int[]{
        2130903101,
        2130903444,
        2130903445,
        2130903446,
        2130903785,
        2130903859,
        2130903867,
        2130903935,
        2130903945,
        2130903957,
        2130904029,
        2130904094,
        2130904095,
        2130904096,
        2130904097,
        2130904098,
        2130904365,
        2130904366,
        2130904367
    };

    /**
     * Two consecutive values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet123 = new int[]{
        2130903984,
        2130903985
    };

    /**
     * Three entries: two smaller values, then one larger value at index 2.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet124 = new int[]{
        16843126,
        16843465,
        2130903958
    };

    /**
     * Single entry at index 0.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet125 = new int[]{
        2130904175
    };

    /**
     * Five entries: two smaller values, then three larger ones.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet126 = new int[]{
        16842972,
        16843551,
        2130903750,
        2130903930,
        2130904404
    };

    /**
     * Single entry; the same value is index 1 of attrSet38.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet127 = new int[]{
        2130903840
    };

    /**
     * Two entries, both larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet128 = new int[]{
        2130903881,
        2130904396
    };

    /**
     * Two entries, both larger values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet129 = new int[]{
        2130903960,
        2130903967
    };

    /**
     * Twelve entries: three smaller values at indices 0 to 2, then 2130903525 to 2130903529 at 3
     * to 7 and four more larger values at 8 to 11.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet130 = new int[]{
        16842948,
        16842987,
        16842993,
        2130903525,
        2130903526,
        2130903527,
        2130903528,
        2130903529,
        2130903710,
        2130904025,
        2130904089,
        2130904165
    };

    /**
     * Three entries ending with 2130904241, the value shared by attrSet131, attrSet140 and
     * attrSet146 to attrSet152.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet131 = new int[]{
        2130903221,
        2130903696,
        2130904241
    };

    /**
     * Five entries, all larger values; 2130904026 and 2130904027 at indices 2 and 3 are
     * consecutive.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet132 = new int[]{
        2130903257,
        2130904010,
        2130904026,
        2130904027,
        2130904188
    };

    /**
     * Single entry at index 0.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet133 = new int[]{
        2130903661
    };

    /**
     * The trailing comma is allowed in a Java array initializer and adds no element, so the length
     * is 1. Its one value is the one attrSet26 skips.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet134 = new int[]{
        2130903150,
    };

    /**
     * Thirteen entries: three smaller values at indices 0 to 2, then ten larger ones.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet135 = new int[]{
        16842804,
        16843087,
        16843088,
        2130903120,
        2130903422,
        2130903424,
        2130903468,
        2130903594,
        2130903622,
        2130903941,
        2130904187,
        2130904188,
        2130904339
    };

    /**
     * Twenty-nine entries despite the trailing comma: seven smaller values at indices 0 to 6 and
     * twenty-two larger ones at 7 to 28. 2130904038 to 2130904040 fill indices 22 to 24.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet136 = new int[]{
        16842804,
        16842970,
        16843039,
        16843087,
        16843088,
        16843296,
        16843364,
        2130903090,
        2130903091,
        2130903103,
        2130903110,
        2130903120,
        2130903272,
        2130903353,
        2130903423,
        2130903599,
        2130903614,
        2130903622,
        2130903642,
        2130903707,
        2130904006,
        2130904007,
        2130904038,
        2130904039,
        2130904040,
        2130904194,
        2130904203,
        2130904394,
        2130904405,
    };

    /**
     * Ten entries: 2130903382 to 2130903386 at indices 0 to 4 and 2130903388 to 2130903392 at 5 to
     * 9; 2130903387, the value in between, is in attrSet89.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet137 = new int[]{
        2130903382,
        2130903383,
        2130903384,
        2130903385,
        2130903386,
        2130903388,
        2130903389,
        2130903390,
        2130903391,
        2130903392
    };

    /**
     * Eleven entries. 2130903370 to 2130903376 fill indices 0 to 6, then come two pairs,
     * 2130904048 with 2130904056 and 2130904187 with 2130904188.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet138 = new int[]{
        2130903370,
        2130903371,
        2130903372,
        2130903373,
        2130903374,
        2130903375,
        2130903376,
        2130904048,
        2130904056,
        2130904187,
        2130904188
    };

    /**
     * Eight entries. The first five match attrSet26's indices 0 to 4; from index 5 the two arrays
     * differ.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet139 = new int[]{
        16843039,
        16843040,
        16843840,
        2130903120,
        2130903145,
        2130903381,
        2130904048,
        2130904056
    };

    /**
     * Five entries, all larger values, ending with the shared 2130904241.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet140 = new int[]{
        2130903190,
        2130903195,
        2130903332,
        2130904034,
        2130904241
    };

    /**
     * Thirty entries: five smaller values at indices 0 to 4, then twenty-five larger ones. It
     * holds 2130904323 to 2130904327 and 2130904331 to 2130904333 but not the three values between
     * them, which are in attrSet16.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet141 = new int[]{
        16842766,
        16842788,
        16843078,
        16843486,
        16843487,
        2130903612,
        2130903613,
        2130903701,
        2130903702,
        2130903882,
        2130904310,
        2130904311,
        2130904312,
        2130904317,
        2130904318,
        2130904319,
        2130904323,
        2130904324,
        2130904325,
        2130904326,
        2130904327,
        2130904331,
        2130904332,
        2130904333,
        2130904369,
        2130904370,
        2130904371,
        2130904376,
        2130904377,
        2130904378
    };

    /**
     * Thirty-five entries, all larger values. None of its values appears in attrSet173, whose six
     * values fall in this array's gaps. 2130904138 to 2130904147 form the longest run, at indices
     * 24 to 33.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet142 = new int[]{
        2130904100,
        2130904103,
        2130904104,
        2130904105,
        2130904112,
        2130904113,
        2130904114,
        2130904115,
        2130904116,
        2130904117,
        2130904118,
        2130904121,
        2130904122,
        2130904123,
        2130904124,
        2130904125,
        2130904126,
        2130904128,
        2130904129,
        2130904130,
        2130904131,
        2130904134,
        2130904135,
        2130904138,
        2130904139,
        2130904140,
        2130904141,
        2130904142,
        2130904143,
        2130904144,
        2130904145,
        2130904146,
        2130904147,
        2130904150,
        2130904151
    };

    /**
     * Two consecutive values.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet143 = new int[]{
        2130903779,
        2130903780
    };

    /**
     * Three consecutive values, 2130904086 to 2130904088.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet144 = new int[]{
        2130904086,
        2130904087,
        2130904088
    };

    /**
     * Ten entries: one smaller value at index 0, then nine larger ones ending with 2130904048 and
     * 2130904056.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet145 = new int[]{
        16843039,
        2130903076,
        2130903093,
        2130903117,
        2130903120,
        2130903121,
        2130903468,
        2130903860,
        2130904048,
        2130904056
    };

    /**
     * Single entry, 2130904241; in attrSet131, attrSet140 and attrSet147 to attrSet152 the same
     * value is always the largest value or next to it, so its index there depends on how many
     * smaller values precede it.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet146 = new int[]{
        2130904241
    };

    /**
     * Three entries; 2130904241 is index 2 here.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet147 = new int[]{
        2130903473,
        2130903634,
        2130904241
    };

    /**
     * Two entries; 2130904241 is index 1 here.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet148 = new int[]{
        2130903496,
        2130904241
    };

    /**
     * Three entries; 2130904241 is index 2 here.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet149 = new int[]{
        2130903233,
        2130903235,
        2130904241
    };

    /**
     * Two entries; both values also appear in attrSet131 and attrSet151.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet150 = new int[]{
        2130903221,
        2130904241
    };

    /**
     * Four entries, a superset of attrSet150; 2130904241 moves to index 2 here because 2130903414
     * precedes it.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet151 = new int[]{
        2130903221,
        2130903414,
        2130904241,
        2130904334
    };

    /**
     * Seven entries; 2130903415 and 2130903416 at indices 2 and 3 are consecutive, and 2130904241
     * is index 4.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet152 = new int[]{
        2130903234,
        2130903236,
        2130903415,
        2130903416,
        2130904241,
        2130904335,
        2130904336
    };

    /**
     * Five entries: four smaller values, then 2130903994 at index 4, a value also found in
     * attrSet1 and attrSet169.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet153 = new int[]{
        16842930,
        16843126,
        16843131,
        16843362,
        2130903994
    };

    /**
     * Two entries; the larger value, 2130903361, is also index 0 of attrSet174.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet154 = new int[]{
        16842960,
        2130903361
    };

    /**
     * Same six values as attrSet8, in the same order, in a separate array object; changes to one
     * array do not reach the other.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet155 = new int[]{
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };

    /**
     * Single entry; the same value is index 1 of attrSet9 and index 0 of attrSet10.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet156 = new int[]{
        16843161
    };

    /**
     * Single entry at index 0.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet157 = new int[]{
        2130903425
    };

    /**
     * Four consecutive values, 2130904059 to 2130904062.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet158 = new int[]{
        2130904059,
        2130904060,
        2130904061,
        2130904062
    };

    /**
     * Fourteen entries: three smaller values at indices 0 to 2, then eleven larger ones.
     * 2130904320 to 2130904322 fill indices 8 to 10.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet159 = new int[]{
        16843044,
        16843045,
        16843074,
        2130904072,
        2130904093,
        2130904204,
        2130904205,
        2130904207,
        2130904320,
        2130904321,
        2130904322,
        2130904368,
        2130904380,
        2130904381
    };

    /**
     * Single entry, the value that ends both attrSet94 and attrSet98.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet160 = new int[]{
        2130904395
    };

    /**
     * Three smaller values at indices 0 to 2.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet161 = new int[]{
        16842754,
        16842994,
        16843087
    };

    /**
     * Twenty-seven entries. 2130904208 to 2130904229 fill indices 0 to 21, so there index i holds
     * 2130904208 plus i. 2130904230 is absent, so 2130904231 and 2130904232 take 22 and 23;
     * 2130904233 is also absent, so 2130904234 to 2130904236 take 24 to 26.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet162 = new int[]{
        2130904208,
        2130904209,
        2130904210,
        2130904211,
        2130904212,
        2130904213,
        2130904214,
        2130904215,
        2130904216,
        2130904217,
        2130904218,
        2130904219,
        2130904220,
        2130904221,
        2130904222,
        2130904223,
        2130904224,
        2130904225,
        2130904226,
        2130904227,
        2130904228,
        2130904229,
        2130904231,
        2130904232,
        2130904234,
        2130904235,
        2130904236
    };

    /**
     * Single entry at index 0.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet163 = new int[]{
        2130904307
    };

    /**
     * Sixteen entries: twelve smaller values at indices 0 to 11, then four larger ones that also
     * close attrSet18.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet164 = new int[]{
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130903582,
        2130903591,
        2130904242,
        2130904297
    };

    /**
     * Fourteen entries: nine smaller values at indices 0 to 8, then five larger ones at 9 to 13.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet165 = new int[]{
        16842901,
        16842902,
        16842903,
        16843087,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        2130903156,
        2130903157,
        2130904288,
        2130904298,
        2130904299
    };

    /**
     * Single entry at index 0.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet166 = new int[]{
        2130904292
    };

    /**
     * Seventy-four entries: seven smaller values at indices 0 to 6, then sixty-seven larger ones.
     * 2130903166 to 2130903176 fill indices 7 to 17, so the first larger value is index 7 and
     * index 17 holds 2130903176.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet167 = new int[]{
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        16843095,
        16843098,
        2130903166,
        2130903167,
        2130903168,
        2130903169,
        2130903170,
        2130903171,
        2130903172,
        2130903173,
        2130903174,
        2130903175,
        2130903176,
        2130903393,
        2130903394,
        2130903395,
        2130903396,
        2130903397,
        2130903398,
        2130903401,
        2130903402,
        2130903475,
        2130903476,
        2130903477,
        2130903478,
        2130903479,
        2130903480,
        2130903481,
        2130903482,
        2130903487,
        2130903488,
        2130903489,
        2130903490,
        2130903491,
        2130903492,
        2130903494,
        2130903495,
        2130903499,
        2130903616,
        2130903617,
        2130903618,
        2130903619,
        2130903625,
        2130903626,
        2130903627,
        2130903628,
        2130903972,
        2130903973,
        2130903974,
        2130903975,
        2130903976,
        2130903987,
        2130903988,
        2130903989,
        2130903996,
        2130903997,
        2130903998,
        2130904048,
        2130904056,
        2130904167,
        2130904168,
        2130904169,
        2130904170,
        2130904171,
        2130904172,
        2130904173,
        2130904200,
        2130904201,
        2130904202
    };

    /**
     * Three entries: one smaller value, then two consecutive larger ones.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet168 = new int[]{
        16842804,
        2130903483,
        2130903484
    };

    /**
     * Thirty entries: two smaller values, then twenty-eight larger ones. The run 2130903364 to
     * 2130903369 sits at indices 5 to 10 here, but at 3 to 8 in attrSet1.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet169 = new int[]{
        16842927,
        16843072,
        2130903184,
        2130903280,
        2130903281,
        2130903364,
        2130903365,
        2130903366,
        2130903367,
        2130903368,
        2130903369,
        2130903804,
        2130903806,
        2130903861,
        2130903870,
        2130903939,
        2130903940,
        2130903994,
        2130904195,
        2130904197,
        2130904198,
        2130904340,
        2130904344,
        2130904345,
        2130904346,
        2130904347,
        2130904348,
        2130904349,
        2130904351,
        2130904352
    };

    /**
     * Nine entries; the trailing comma adds none. Seven smaller values fill indices 0 to 6, and
     * two larger ones fill 7 and 8.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet170 = new int[]{
        16842804,
        16842904,
        16842965,
        16842998,
        16843071,
        16843072,
        16843087,
        2130903120,
        2130904069,
    };

    /**
     * Twelve entries: 16843552 to 16843560 at indices 0 to 8, then 16843770, 16843840 and one
     * larger value at 11.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet171 = new int[]{
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130904382
    };

    /**
     * Eleven entries: one smaller value at index 0, then ten larger ones.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet172 = new int[]{
        16842960,
        2130903109,
        2130903357,
        2130903358,
        2130903463,
        2130903709,
        2130903927,
        2130903977,
        2130904166,
        2130904383,
        2130904385
    };

    /**
     * Six entries; the trailing comma adds none. Every value lies in a gap of attrSet142, so the
     * two arrays share no value.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet173 = new int[]{
        2130904127,
        2130904132,
        2130904136,
        2130904137,
        2130904148,
        2130904152,
    };

    /**
     * Five entries: 2130903361, then 2130904020 to 2130904023 at indices 1 to 4.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet174 = new int[]{
        2130903361,
        2130904020,
        2130904021,
        2130904022,
        2130904023
    };

    /**
     * Five entries. 16842752 at index 0 is the smallest value in any array here.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet175 = new int[]{
        16842752,
        16842970,
        2130903962,
        2130903965,
        2130904308
    };

    /**
     * Three entries: one smaller value, then two consecutive larger ones.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet176 = new int[]{
        16842964,
        2130903120,
        2130903121
    };

    /**
     * Single smaller value at index 0.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet177 = new int[]{
        16842948
    };

    /**
     * Three smaller values; the last two are consecutive.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet178 = new int[]{
        16842960,
        16842994,
        16842995
    };

    /**
     * Fifteen entries: one smaller value at index 0, then fourteen larger ones, with 2130903040
     * and 2130903041 at indices 1 and 2.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet179 = new int[]{
        16842960,
        2130903040,
        2130903041,
        2130903266,
        2130903463,
        2130903643,
        2130903644,
        2130903927,
        2130903932,
        2130903956,
        2130903977,
        2130904047,
        2130904383,
        2130904392,
        2130904400
    };

    /**
     * Four consecutive values, 2130904423 to 2130904426; the next three values, 2130904427 to
     * 2130904429, are at the end of attrSet91.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet180 = new int[]{
        2130904423,
        2130904424,
        2130904425,
        2130904426
    };

    /**
     * Single entry; the same value also appears in attrSet44.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet181 = new int[]{
        2130903356
    };

    /**
     * Four entries. With attrSet183 and attrSet184, this array splits 2130904430 to 2130904439 so
     * that each of those ten values is in exactly one of the three: this one takes 2130904430,
     * 2130904431, 2130904433 and 2130904436.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet182 = new int[]{
        2130904430,
        2130904431,
        2130904433,
        2130904436
    };

    /**
     * Five entries: 2130904432, 2130904434 and 2130904437 to 2130904439, the part of the
     * 2130904430 to 2130904439 span that attrSet182 and attrSet184 do not hold.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet183 = new int[]{
        2130904432,
        2130904434,
        2130904437,
        2130904438,
        2130904439
    };

    /**
     * Single entry, 2130904435, the one value of the 2130904430 to 2130904439 span missing from
     * both attrSet182 and attrSet183.
     */
    @SuppressWarnings("unused")
    public static final int[] attrSet184 = new int[]{
        2130904435
    };

    /** RightCheckView's attributes (checked, key, text), from res/values/attrs_sortation.xml. */
    public static final int[] rightCheckViewAttrs = image.canon.R.styleable.RightCheckView;
}
