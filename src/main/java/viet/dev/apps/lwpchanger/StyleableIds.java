/*
 * Holds integer arrays that act as attribute sets, plus int fields that name fixed positions
 * inside some of those arrays. A field called attrSetNIndexK is set to K in the static block, so
 * it selects the K-th entry of attrSetN, and the K-th slot of any per-position result built from
 * that set. With Android's Context.obtainStyledAttributes, the returned TypedArray is indexed by
 * position in the int array passed in. Nothing here computes anything: all arrays and fields are
 * filled once, when the class is first initialized, and no code in this class changes them
 * afterwards. The same values recur across many sets at different positions, so an index is valid
 * only with the array it names.
 */
package viet.dev.apps.lwpchanger;

/**
 * Attribute sets used to read styled attributes, each followed by the
 * positions of single attributes within that set.
 */
public final class StyleableIds {
    /**
     * Has 29 entries, so valid positions run from 0 to 28, and no index field points into it; any
     * reader must use a literal position. Position belongs to the array, not to the value:
     * 2130968841 sits at position 3 here but at position 5 in attrSet122, so an index taken from
     * one set cannot be reused for the other.
     */
    public static final int[] attrSet1 = {2130968680, 2130968687, 2130968688, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845,
            2130968846, 2130968886, 2130968903, 2130968904, 2130968928, 2130969016, 2130969023, 2130969031,
            2130969032, 2130969035, 2130969048, 2130969066, 2130969178, 2130969270, 2130969320, 2130969327,
            2130969328, 2130969431, 2130969435, 2130969530, 2130969542};
    /**
     * A one-entry set: position 0 is its only valid index, and any other index throws
     * ArrayIndexOutOfBoundsException. The same value also opens attrSet40 and attrSet62, where it
     * is likewise at position 0.
     */
    public static final int[] attrSet2 = {16842931};
    /**
     * Single entry at position 0. The same value is at position 0 of attrSet25 but at position 9
     * of attrSet36, which is why positions must be looked up per set and never carried across.
     */
    public static final int[] attrSet3 = {16843071};
    /**
     * Zero-length set: there is no valid index at all, so element access with any index, 0
     * included, throws ArrayIndexOutOfBoundsException, and a position-indexed result built from it
     * has no slot to read.
     */
    public static final int[] attrSet4 = new int[0];
    /**
     * Six entries, positions 0 to 5, with no index fields. It opens with the same two values as
     * attrSet1 and ends with the same value, 2130969542, yet 2130969435 is position 4 here and
     * position 26 in attrSet1.
     */
    public static final int[] attrSet5 = {2130968680, 2130968687, 2130968803, 2130969016, 2130969435, 2130969542};
    public static final int[] attrSet6 = {2130968948, 2130969054};
    /**
     * Eight entries, positions 0 to 7, with no index fields. Its first value, 16842994, is
     * position 1 in both attrSet116 and attrSet130, so the same value needs a different index in
     * each of those sets.
     */
    public static final int[] attrSet7 = {16842994, 2130968741, 2130968742, 2130969167, 2130969168, 2130969262, 2130969381, 2130969393};
    /**
     * Same six values in the same order as attrSet111, but the two fields hold separate array
     * objects. The final modifier fixes only each field's reference, not the elements, so equal
     * content here does not mean a shared array.
     */
    public static final int[] attrSet8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 is position 1 here, position 0 in attrSet10 and the only entry of attrSet112; a
     * reader of any of these three sets must use that set's own position for it.
     */
    public static final int[] attrSet9 = {16842960, 16843161};
    public static final int[] attrSet10 = {16843161, 16843849, 16843850, 16843851};
    /**
     * Eight entries; the fields attrSet11Index0 to attrSet11Index7 name every one of them,
     * positions 0 to 7.
     */
    public static final int[] attrSet11 = {16842964, 16843919, 16844096, 2130968928, 2130968949, 2130969157, 2130969158, 2130969424};
    /**
     * Blank finals: the value comes from the static block rather than from an initializer, so
     * under Java's rules these are not compile-time constants. Other classes therefore read them
     * at run time instead of inlining them, the first such read triggers initialization of this
     * whole class, and they cannot be used as case labels in a switch.
     */
    public static final int attrSet11Index0;
    public static final int attrSet11Index1;
    public static final int attrSet11Index2;
    public static final int attrSet11Index3;
    public static final int attrSet11Index4;
    public static final int attrSet11Index5;
    public static final int attrSet11Index6;
    public static final int attrSet11Index7;
    /**
     * Four entries, positions 0 to 3, without index fields. The values rise but are not
     * contiguous, so a position cannot be worked out from value arithmetic: 2130969421 minus the
     * first value is 3, yet its position is 2.
     */
    public static final int[] attrSet12 = {2130969418, 2130969419, 2130969421, 2130969422};
    /**
     * Two entries; attrSet13Index0 and attrSet13Index1 cover both.
     */
    public static final int[] attrSet13 = {2130969155, 2130969156};
    /**
     * Both fields must stay assigned in the static block; a blank final static field left
     * unassigned there is a compile error.
     */
    public static final int attrSet13Index0;
    public static final int attrSet13Index1;
    public static final int[] attrSet14 = {16843033, 2130969406, 2130969528, 2130969529};
    /**
     * Four entries with no index fields. Its first value, 16843074, is position 2 in attrSet114,
     * so the same value needs index 0 here and index 2 there.
     */
    public static final int[] attrSet15 = {16843074, 2130969520, 2130969521, 2130969522};
    public static final int[] attrSet16 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 21 entries, positions 0 to 20, with no index fields. Its first value, 16842804, also opens
     * attrSet16, attrSet26, attrSet77, attrSet121 and attrSet123, and 2130969004 is position 16
     * here but position 7 in attrSet49.
     */
    public static final int[] attrSet17 = {16842804, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968912, 2130968913,
            2130968914, 2130968915, 2130968917, 2130968918, 2130968919, 2130968920, 2130968973, 2130968995,
            2130969004, 2130969091, 2130969160, 2130969476, 2130969504};
    /**
     * 125 entries, so positions run from 0 to 124, with no index fields; a literal position is the
     * only way to address an entry. Inserting or removing a value shifts every later position by
     * one, and any literal index used with this set would then pick a different entry.
     */
    public static final int[] attrSet18 = {16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
            2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
            2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
            2130968610, 2130968655, 2130968656, 2130968657, 2130968658, 2130968672, 2130968716, 2130968734,
            2130968735, 2130968736, 2130968737, 2130968738, 2130968744, 2130968745, 2130968757, 2130968767,
            2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968824,
            2130968825, 2130968832, 2130968856, 2130968900, 2130968901, 2130968902, 2130968905, 2130968907,
            2130968922, 2130968923, 2130968925, 2130968926, 2130968927, 2130969031, 2130969046, 2130969163,
            2130969164, 2130969165, 2130969166, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
            2130969174, 2130969175, 2130969176, 2130969177, 2130969295, 2130969296, 2130969297, 2130969319,
            2130969321, 2130969332, 2130969334, 2130969335, 2130969336, 2130969362, 2130969363, 2130969364,
            2130969365, 2130969403, 2130969404, 2130969443, 2130969487, 2130969489, 2130969490, 2130969491,
            2130969493, 2130969494, 2130969495, 2130969496, 2130969499, 2130969500, 2130969544, 2130969545,
            2130969546, 2130969547, 2130969579, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612,
            2130969613, 2130969614, 2130969615, 2130969616, 2130969617};
    /**
     * Seven entries; attrSet19Index0 to attrSet19Index6 name every position from 0 to 6, so no
     * entry in this set lacks a field.
     */
    public static final int[] attrSet19 = {2130968681, 2130968691, 2130968693, 2130969033, 2130969221, 2130969276, 2130969578};
    public static final int attrSet19Index0;
    public static final int attrSet19Index1;
    public static final int attrSet19Index2;
    public static final int attrSet19Index3;
    public static final int attrSet19Index4;
    public static final int attrSet19Index5;
    public static final int attrSet19Index6;
    /**
     * Nine entries, positions 0 to 8, no index fields. 2130969555 is position 6 here and position
     * 18 in attrSet106.
     */
    public static final int[] attrSet20 = {16843065, 2130969021, 2130969049, 2130969231, 2130969374, 2130969376, 2130969555, 2130969558,
            2130969560};
    /**
     * Eleven entries, positions 0 to 10, with no index fields; its last three values are
     * 2130969288, 2130969290 and 2130969291, which are also positions 12 to 14 of attrSet23.
     */
    public static final int[] attrSet21 = {2130968689, 2130968928, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130969024,
            2130969288, 2130969290, 2130969291};
    public static final int[] attrSet22 = {2130969061};
    /**
     * Eighteen entries, positions 0 to 17. Index fields exist for 0 to 16; position 17, holding
     * 2130969371, has none. Positions 12 to 15 hold the same four values, in the same order, as
     * positions 0 to 3 of attrSet54.
     */
    public static final int[] attrSet23 = {16843039, 16843840, 2130968689, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706,
            2130968708, 2130968709, 2130968710, 2130969011, 2130969288, 2130969290, 2130969291, 2130969294,
            2130969368, 2130969371};
    /**
     * The static block sets each of these to the number in its own name; attrSet23Index16, for
     * example, becomes 16 and selects 2130969368, the last entry that has a field.
     */
    public static final int attrSet23Index0;
    public static final int attrSet23Index1;
    public static final int attrSet23Index2;
    public static final int attrSet23Index3;
    public static final int attrSet23Index4;
    public static final int attrSet23Index5;
    public static final int attrSet23Index6;
    public static final int attrSet23Index7;
    public static final int attrSet23Index8;
    public static final int attrSet23Index9;
    public static final int attrSet23Index10;
    public static final int attrSet23Index11;
    public static final int attrSet23Index12;
    public static final int attrSet23Index13;
    public static final int attrSet23Index14;
    public static final int attrSet23Index15;
    public static final int attrSet23Index16;
    public static final int[] attrSet24 = {2130968659};
    /**
     * Thirteen entries, no index fields. Several values also occur in attrSet105 at other
     * positions: 2130968850 is position 10 here and position 3 there, a shift of 7 that holds for
     * 2130968847 and 2130968848 as well (8 against 0, 9 against 1).
     */
    public static final int[] attrSet25 = {16843071, 16843072, 2130968748, 2130968749, 2130968750, 2130968752, 2130968753, 2130968754,
            2130968847, 2130968848, 2130968850, 2130968851, 2130968853};
    /**
     * 42 entries, so positions 0 to 41. It starts with 16842804 like attrSet17, but the following
     * entries differ, so only position 0 lines up between the two sets.
     */
    public static final int[] attrSet26 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968760, 2130968761,
            2130968764, 2130968765, 2130968768, 2130968769, 2130968770, 2130968772, 2130968773, 2130968774,
            2130968775, 2130968776, 2130968777, 2130968778, 2130968783, 2130968784, 2130968785, 2130968787,
            2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968940,
            2130969022, 2130969036, 2130969040, 2130969346, 2130969368, 2130969371, 2130969378, 2130969501,
            2130969505};
    /**
     * Fields exist for every position except 2 and 38, which hold 16842904 and 2130969371; reading
     * those entries needs a literal index. The gaps do not renumber anything: attrSet26Index3 is
     * still 3 and attrSet26Index39 is still 39.
     */
    public static final int attrSet26Index0;
    public static final int attrSet26Index1;
    public static final int attrSet26Index3;
    public static final int attrSet26Index4;
    public static final int attrSet26Index5;
    public static final int attrSet26Index6;
    public static final int attrSet26Index7;
    public static final int attrSet26Index8;
    public static final int attrSet26Index9;
    public static final int attrSet26Index10;
    public static final int attrSet26Index11;
    public static final int attrSet26Index12;
    public static final int attrSet26Index13;
    public static final int attrSet26Index14;
    public static final int attrSet26Index15;
    public static final int attrSet26Index16;
    public static final int attrSet26Index17;
    public static final int attrSet26Index18;
    public static final int attrSet26Index19;
    public static final int attrSet26Index20;
    public static final int attrSet26Index21;
    public static final int attrSet26Index22;
    public static final int attrSet26Index23;
    public static final int attrSet26Index24;
    public static final int attrSet26Index25;
    public static final int attrSet26Index26;
    public static final int attrSet26Index27;
    public static final int attrSet26Index28;
    public static final int attrSet26Index29;
    public static final int attrSet26Index30;
    public static final int attrSet26Index31;
    public static final int attrSet26Index32;
    public static final int attrSet26Index33;
    public static final int attrSet26Index34;
    public static final int attrSet26Index35;
    public static final int attrSet26Index36;
    public static final int attrSet26Index37;
    public static final int attrSet26Index39;
    public static final int attrSet26Index40;
    public static final int attrSet26Index41;
    /**
     * Seven entries; attrSet27Index0 to attrSet27Index6 name all of them. 2130969366 is position 4
     * and 2130969395 position 6 here, but positions 1 and 2 in attrSet69.
     */
    public static final int[] attrSet27 = {2130968759, 2130968779, 2130968780, 2130968781, 2130969366, 2130969394, 2130969395};
    public static final int attrSet27Index0;
    public static final int attrSet27Index1;
    public static final int attrSet27Index2;
    public static final int attrSet27Index3;
    public static final int attrSet27Index4;
    public static final int attrSet27Index5;
    public static final int attrSet27Index6;
    public static final int[] attrSet28 = {2130969050, 2130969052, 2130969053};
    /**
     * Two entries; attrSet29Index0 and attrSet29Index1 cover both positions.
     */
    public static final int[] attrSet29 = {2130968792, 2130968795};
    public static final int attrSet29Index0;
    public static final int attrSet29Index1;
    /**
     * Three entries, each named by a field. 2130969213 is position 1 here, while in attrSet97 it
     * is the only entry, at position 0, and attrSet97Index0 is 0.
     */
    public static final int[] attrSet30 = {2130968793, 2130969213, 2130969367};
    public static final int attrSet30Index0;
    public static final int attrSet30Index1;
    public static final int attrSet30Index2;
    /**
     * Twenty entries, positions 0 to 19, with no index fields; any reader addresses them by
     * literal position.
     */
    public static final int[] attrSet31 = {2130968807, 2130968808, 2130968854, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955,
            2130968956, 2130968957, 2130968960, 2130969006, 2130969224, 2130969352, 2130969354, 2130969425,
            2130969530, 2130969532, 2130969533, 2130969543};
    public static final int[] attrSet32 = {2130969099, 2130969100};
    /**
     * Five entries; its first value, 16843173, also opens the two-entry attrSet52, so position 0
     * holds that value in both sets.
     */
    public static final int[] attrSet33 = {16843173, 16843551, 16844359, 2130968660, 2130969087};
    public static final int[] attrSet34 = {16843015, 2130968739, 2130968746, 2130968747};
    /**
     * 109 entries with no index fields. It shares its first thirteen values with attrSet38, after
     * which attrSet38 has two extra values, so 16843551 is position 13 here but position 15 there.
     */
    public static final int[] attrSet35 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968663, 2130968697,
            2130968698, 2130968699, 2130968756, 2130968837, 2130968911, 2130968975, 2130968976, 2130968977,
            2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985,
            2130968986, 2130968987, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130969101,
            2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109,
            2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117,
            2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125,
            2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133,
            2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
            2130969142, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150,
            2130969151, 2130969256, 2130969257, 2130969303, 2130969310, 2130969564, 2130969566, 2130969580};
    /**
     * 90 entries with no index fields. It shares a long run of values with attrSet35 and
     * attrSet38, but its own leading values move that run: 2130968697 is position 14 here and
     * position 28 in attrSet35.
     */
    public static final int[] attrSet36 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843840, 2130968697, 2130968698, 2130968699, 2130968756,
            2130968834, 2130968837, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980,
            2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968989,
            2130968990, 2130968991, 2130968992, 2130968993, 2130969093, 2130969101, 2130969102, 2130969103,
            2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111,
            2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119,
            2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127,
            2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135,
            2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969144,
            2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969154};
    public static final int[] attrSet37 = {2130968839, 2130969314};
    /**
     * Differs from attrSet35 by 16843189 and 16843190 at positions 13 and 14 and by 2130968899
     * further on; each insertion moves every later entry, so no literal index from attrSet35
     * carries over past position 12.
     */
    public static final int[] attrSet38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968663, 2130968697, 2130968698, 2130968699, 2130968756, 2130968837, 2130968899, 2130968911,
            2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982,
            2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968989, 2130968990, 2130968991,
            2130968992, 2130968993, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106,
            2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114,
            2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122,
            2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130,
            2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138,
            2130969139, 2130969140, 2130969141, 2130969142, 2130969144, 2130969145, 2130969146, 2130969147,
            2130969148, 2130969149, 2130969150, 2130969151, 2130969256, 2130969257, 2130969303, 2130969310,
            2130969564, 2130969566};
    public static final int[] attrSet39 = {2130969086, 2130969423};
    /**
     * Seven entries with no index fields; position 0 holds the same value as the single entry of
     * attrSet2.
     */
    public static final int[] attrSet40 = {16842931, 2130969096, 2130969097, 2130969098, 2130969143, 2130969152, 2130969153};
    public static final int[] attrSet41 = {2130968671, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968887,
            2130968888};
    public static final int[] attrSet42 = {2130968669, 2130968670, 2130968694, 2130968810, 2130968916, 2130969010, 2130969402, 2130969508};
    public static final int[] attrSet43 = {2130968806, 2130968928, 2130968958, 2130969022, 2130969378, 2130969391};
    /**
     * Two entries, both named by fields. Its first value is also the only entry of attrSet46,
     * where it sits at position 0 too.
     */
    public static final int[] attrSet44 = {2130968700, 2130968701};
    public static final int attrSet44Index0;
    public static final int attrSet44Index1;
    /**
     * 17 entries, positions 0 to 16.
     */
    public static final int[] attrSet45 = {16842766, 2130968689, 2130968690, 2130968713, 2130968928, 2130968940, 2130968966, 2130968967,
            2130969022, 2130969034, 2130969223, 2130969326, 2130969346, 2130969368, 2130969371, 2130969378,
            2130969573};
    /**
     * Fields cover 0 to 12 and 15 to 16. Positions 13 and 14 have none; they hold 2130969368 and
     * 2130969371, the same two values that make up attrSet75.
     */
    public static final int attrSet45Index0;
    public static final int attrSet45Index1;
    public static final int attrSet45Index2;
    public static final int attrSet45Index3;
    public static final int attrSet45Index4;
    public static final int attrSet45Index5;
    public static final int attrSet45Index6;
    public static final int attrSet45Index7;
    public static final int attrSet45Index8;
    public static final int attrSet45Index9;
    public static final int attrSet45Index10;
    public static final int attrSet45Index11;
    public static final int attrSet45Index12;
    public static final int attrSet45Index15;
    public static final int attrSet45Index16;
    /**
     * One entry; attrSet46Index0 is 0, the only index that does not throw
     * ArrayIndexOutOfBoundsException for this array.
     */
    public static final int[] attrSet46 = {2130968700};
    public static final int attrSet46Index0;
    /**
     * Two entries; attrSet47Index0 and attrSet47Index1 name both.
     */
    public static final int[] attrSet47 = {2130969075, 2130969161};
    public static final int attrSet47Index0;
    public static final int attrSet47Index1;
    public static final int[] attrSet48 = {2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002};
    /**
     * Ten entries, positions 0 to 9, no index fields. 2130969004 is position 7 here and position
     * 16 in attrSet17.
     */
    public static final int[] attrSet49 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968994, 2130969003, 2130969004, 2130969005,
            2130969571};
    /**
     * Three entries; attrSet50Index0 to attrSet50Index2 name all three.
     */
    public static final int[] attrSet50 = {16843017, 16843264, 2130969008};
    public static final int attrSet50Index0;
    public static final int attrSet50Index1;
    public static final int attrSet50Index2;
    public static final int[] attrSet51 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] attrSet52 = {16843173, 16844052};
    public static final int[] attrSet53 = {2130968662, 2130968732, 2130968855, 2130968877, 2130969286, 2130969347, 2130969348, 2130969349,
            2130969582};
    public static final int[] attrSet54 = {2130969288, 2130969290, 2130969291, 2130969294};
    /**
     * Eighteen entries with no index fields; its first ten values are framework-range entries
     * shared with attrSet56 and attrSet58, though those two omit 16843552 and 16843553, so from
     * 16843554 on their positions are two lower than here.
     */
    public static final int[] attrSet55 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968879, 2130969009, 2130969256, 2130969258, 2130969564, 2130969566};
    /**
     * Twenty entries, positions 0 to 19. It matches attrSet58 up to position 15, then continues
     * with 2130969584 to 2130969587, while attrSet58 continues with 2130969583 to 2130969586; so
     * 2130969584 is position 16 here and 17 there.
     */
    public static final int[] attrSet56 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968879, 2130969009, 2130969256, 2130969258, 2130969564, 2130969566, 2130969584,
            2130969585, 2130969586, 2130969587};
    public static final int[] attrSet57 = {2130968879, 2130968911, 2130969009, 2130969084, 2130969258, 2130969303, 2130969305, 2130969306,
            2130969307, 2130969308, 2130969396, 2130969564};
    /**
     * Twenty entries, positions 0 to 19, with no index fields; its last four values are
     * 2130969583, 2130969584, 2130969585 and 2130969586, at positions 16 to 19.
     */
    public static final int[] attrSet58 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968879, 2130969009, 2130969256, 2130969258, 2130969564, 2130969566, 2130969583,
            2130969584, 2130969585, 2130969586};
    public static final int[] attrSet59 = {2130969009, 2130969258, 2130969259, 2130969260, 2130969278, 2130969280, 2130969281, 2130969568,
            2130969569, 2130969570};
    /**
     * No index fields here; any reader uses literal positions, and its opening framework values
     * differ from attrSet35, so positions do not carry over between the two.
     */
    public static final int[] attrSet60 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968697, 2130968698, 2130968699, 2130968756, 2130968837, 2130969101, 2130969102, 2130969103,
            2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111,
            2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119,
            2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127,
            2130969128, 2130969129, 2130969130, 2130969131, 2130969133, 2130969134, 2130969135, 2130969136,
            2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969144, 2130969145,
            2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969222, 2130969226,
            2130969230, 2130969234};
    public static final int[] attrSet61 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968904, 2130968906, 2130969227, 2130969377};
    public static final int[] attrSet62 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] attrSet63 = {2130969047, 2130969051};
    public static final int[] attrSet64 = {16843436, 16843437};
    public static final int[] attrSet65 = {2130968682, 2130968683, 2130968684, 2130968685};
    public static final int[] attrSet66 = {2130969190, 2130969191, 2130969192, 2130969193, 2130969194};
    /**
     * One entry; attrSet67Index0 is 0. The same value is position 2 in attrSet103, so a reader of
     * that set needs 2, not this field.
     */
    public static final int[] attrSet67 = {16843296};
    public static final int attrSet67Index0;
    /**
     * 21 entries, positions 0 to 20.
     */
    public static final int[] attrSet68 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968689, 2130968690, 2130968864,
            2130968928, 2130969035, 2130969037, 2130969038, 2130969039, 2130969041, 2130969042, 2130969346,
            2130969368, 2130969371, 2130969426, 2130969427};
    /**
     * Fields cover 0 to 16 and 19 to 20. Positions 17 and 18 have none; they hold 2130969368 and
     * 2130969371, the two values of attrSet75.
     */
    public static final int attrSet68Index0;
    public static final int attrSet68Index1;
    public static final int attrSet68Index2;
    public static final int attrSet68Index3;
    public static final int attrSet68Index4;
    public static final int attrSet68Index5;
    public static final int attrSet68Index6;
    public static final int attrSet68Index7;
    public static final int attrSet68Index8;
    public static final int attrSet68Index9;
    public static final int attrSet68Index10;
    public static final int attrSet68Index11;
    public static final int attrSet68Index12;
    public static final int attrSet68Index13;
    public static final int attrSet68Index14;
    public static final int attrSet68Index15;
    public static final int attrSet68Index16;
    public static final int attrSet68Index19;
    public static final int attrSet68Index20;
    /**
     * Three entries, each named by a field. It repeats two values from attrSet27 at other
     * positions: 2130969366 is position 1 here and 4 there.
     */
    public static final int[] attrSet69 = {2130968758, 2130969366, 2130969395};
    public static final int attrSet69Index0;
    public static final int attrSet69Index1;
    public static final int attrSet69Index2;
    /**
     * Ten entries, positions 0 to 9.
     */
    public static final int[] attrSet70 = {16843277, 2130968889, 2130968890, 2130968891, 2130968892, 2130969275, 2130969333, 2130969618,
            2130969619, 2130969620};
    /**
     * Fields exist for positions 1 to 4 and 6 to 9 only. Position 0 holds 16843277 and position 5
     * holds 2130969275; both need literal indexes if read.
     */
    public static final int attrSet70Index1;
    public static final int attrSet70Index2;
    public static final int attrSet70Index3;
    public static final int attrSet70Index4;
    public static final int attrSet70Index6;
    public static final int attrSet70Index7;
    public static final int attrSet70Index8;
    public static final int attrSet70Index9;
    /**
     * Ten entries, all named by fields. Its first four values are the same as positions 1 to 4 of
     * attrSet68, so attrSet71Index0 (0) and attrSet68Index1 (1) select the same value in their own
     * sets.
     */
    public static final int[] attrSet71 = {16843191, 16843192, 16843193, 16843194, 2130969059, 2130969068, 2130969069, 2130969076,
            2130969077, 2130969081};
    public static final int attrSet71Index0;
    public static final int attrSet71Index1;
    public static final int attrSet71Index2;
    public static final int attrSet71Index3;
    public static final int attrSet71Index4;
    public static final int attrSet71Index5;
    public static final int attrSet71Index6;
    public static final int attrSet71Index7;
    public static final int attrSet71Index8;
    public static final int attrSet71Index9;
    /**
     * Twelve entries with no index fields; 2130969346, 2130969368 and 2130969371 sit at positions
     * 6 to 8 here but at 36 to 38 in attrSet26.
     */
    public static final int[] attrSet72 = {16843237, 2130968751, 2130968760, 2130968762, 2130968763, 2130968764, 2130969346, 2130969368,
            2130969371, 2130969420, 2130969426, 2130969427};
    /**
     * Same two values as attrSet74, each set with its own pair of index fields. The values being
     * equal does not make the arrays one object; the two fields hold separate arrays.
     */
    public static final int[] attrSet73 = {2130968746, 2130969574};
    public static final int attrSet73Index0;
    public static final int attrSet73Index1;
    /**
     * attrSet74Index0 and attrSet74Index1 equal attrSet73Index0 and attrSet73Index1 (0 and 1), but
     * each pair belongs to its own array.
     */
    public static final int[] attrSet74 = {2130968746, 2130969574};
    public static final int attrSet74Index0;
    public static final int attrSet74Index1;
    /**
     * Two entries, both named by fields. These two values are the entries left without index
     * fields in attrSet45, attrSet68, attrSet105 and attrSet120.
     */
    public static final int[] attrSet75 = {2130969368, 2130969371};
    public static final int attrSet75Index0;
    public static final int attrSet75Index1;
    /**
     * Three entries; differs from attrSet77 only at position 0, so attrSet76Index1 and
     * attrSet77Index1 select the same value, while the Index0 fields select different ones.
     */
    public static final int[] attrSet76 = {16843958, 16844159, 2130969160};
    public static final int attrSet76Index0;
    public static final int attrSet76Index1;
    public static final int attrSet76Index2;
    /**
     * Three entries, each named by a field; positions 1 and 2 repeat those of attrSet76.
     */
    public static final int[] attrSet77 = {16842804, 16844159, 2130969160};
    public static final int attrSet77Index0;
    public static final int attrSet77Index1;
    public static final int attrSet77Index2;
    public static final int[] attrSet78 = {2130968794, 2130969085};
    /**
     * Three entries; attrSet79Index0 to attrSet79Index2 name all of them.
     */
    public static final int[] attrSet79 = {2130969269, 2130969432, 2130969531};
    public static final int attrSet79Index0;
    public static final int attrSet79Index1;
    public static final int attrSet79Index2;
    public static final int[] attrSet80 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * 23 entries, positions 0 to 22, with no index fields; it contains every value of attrSet80,
     * but at shifted positions, for example 16842766 at position 1 here and 0 there.
     */
    public static final int[] attrSet81 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609, 2130968661, 2130968840,
            2130969041, 2130969042, 2130969277, 2130969375, 2130969549};
    public static final int[] attrSet82 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969325, 2130969428};
    public static final int[] attrSet83 = {2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240};
    public static final int[] attrSet84 = {2130968663, 2130968911, 2130969255, 2130969257, 2130969303, 2130969564};
    public static final int[] attrSet85 = {2130969279, 2130969282};
    public static final int[] attrSet86 = {2130968667, 2130968878, 2130969093, 2130969241, 2130969256, 2130969379};
    public static final int[] attrSet87 = {2130968893, 2130969094};
    public static final int[] attrSet88 = {2130969473, 2130969474, 2130969475};
    public static final int[] attrSet89 = {2130968689, 2130968928, 2130969058, 2130969063, 2130969064, 2130969067, 2130969079, 2130969080,
            2130969081, 2130969090, 2130969228};
    public static final int[] attrSet90 = {2130969015, 2130969229};
    public static final int[] attrSet91 = {16842964, 16842973, 16843039, 2130968928, 2130969015, 2130969058, 2130969060, 2130969062,
            2130969063, 2130969064, 2130969065, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072,
            2130969073, 2130969074, 2130969078, 2130969081, 2130969228, 2130969368, 2130969371};
    public static final int[] attrSet92 = {2130968791, 2130969472};
    public static final int[] attrSet93 = {2130968908, 2130968909, 2130968910, 2130969159, 2130969218, 2130969225, 2130969261, 2130969273,
            2130969283, 2130969550, 2130969551, 2130969552};
    public static final int[] attrSet94 = {16843126, 16843465, 2130969285};
    public static final int[] attrSet95 = {2130969417};
    public static final int[] attrSet96 = {16842972, 16843551, 2130969132, 2130969256, 2130969580};
    public static final int[] attrSet97 = {2130969213};
    public static final int attrSet97Index0;
    public static final int[] attrSet98 = {2130969232, 2130969577};
    public static final int[] attrSet99 = {2130969287, 2130969293};
    /**
     * Twelve entries, positions 0 to 11, with no index fields.
     */
    public static final int[] attrSet100 = {16842948, 16842987, 16842993, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972,
            2130969095, 2130969344, 2130969401, 2130969407};
    public static final int[] attrSet101 = {2130969055};
    /**
     * One entry; attrSet102Index0 is 0.
     */
    public static final int[] attrSet102 = {2130968707};
    public static final int attrSet102Index0;
    /**
     * Seventeen entries with no index fields; 16843296, the single value of attrSet67, is position
     * 2 here.
     */
    public static final int[] attrSet103 = {16842970, 16843039, 16843296, 16843364, 2130968796, 2130968833, 2130968894, 2130969012,
            2130969043, 2130969092, 2130969329, 2130969330, 2130969360, 2130969361, 2130969430, 2130969439,
            2130969581};
    /**
     * Ten entries, all named by fields. The values rise by one except between 2130968863 and
     * 2130968865, so 2130968865 is position 5, not 6; the skipped value is position 8 of
     * attrSet68.
     */
    public static final int[] attrSet104 = {2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968865, 2130968866, 2130968867,
            2130968868, 2130968869};
    public static final int attrSet104Index0;
    public static final int attrSet104Index1;
    public static final int attrSet104Index2;
    public static final int attrSet104Index3;
    public static final int attrSet104Index4;
    public static final int attrSet104Index5;
    public static final int attrSet104Index6;
    public static final int attrSet104Index7;
    public static final int attrSet104Index8;
    public static final int attrSet104Index9;
    /**
     * Eleven entries, positions 0 to 10.
     */
    public static final int[] attrSet105 = {2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130969368,
            2130969371, 2130969426, 2130969427};
    /**
     * Fields cover 0 to 6 and 9 to 10. Positions 7 and 8 hold 2130969368 and 2130969371, the pair
     * that forms attrSet75, and have no field.
     */
    public static final int attrSet105Index0;
    public static final int attrSet105Index1;
    public static final int attrSet105Index2;
    public static final int attrSet105Index3;
    public static final int attrSet105Index4;
    public static final int attrSet105Index5;
    public static final int attrSet105Index6;
    public static final int attrSet105Index9;
    public static final int attrSet105Index10;
    /**
     * 22 entries, positions 0 to 21, with no index fields.
     */
    public static final int[] attrSet106 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969013, 2130969014, 2130969088, 2130969089,
            2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969517, 2130969518, 2130969519,
            2130969523, 2130969555, 2130969556, 2130969557, 2130969559};
    public static final int[] attrSet107 = {2130969398, 2130969399, 2130969400};
    /**
     * Eight entries; attrSet108Index0 to attrSet108Index7 name every position.
     */
    public static final int[] attrSet108 = {16843039, 2130968608, 2130968664, 2130968686, 2130968689, 2130968690, 2130968928, 2130969219};
    public static final int attrSet108Index0;
    public static final int attrSet108Index1;
    public static final int attrSet108Index2;
    public static final int attrSet108Index3;
    public static final int attrSet108Index4;
    public static final int attrSet108Index5;
    public static final int attrSet108Index6;
    public static final int attrSet108Index7;
    public static final int[] attrSet109 = {16842930, 16843126, 16843131, 16843362, 2130969320};
    public static final int[] attrSet110 = {16842960, 2130968838};
    /**
     * Same six values in the same order as attrSet8; a literal index that works for one selects
     * the same value in the other, yet they are distinct arrays.
     */
    public static final int[] attrSet111 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrSet112 = {16843161};
    public static final int[] attrSet113 = {2130968895};
    /**
     * Fourteen entries with no index fields; 16843074, the first value of attrSet15, is position 2
     * here.
     */
    public static final int[] attrSet114 = {16843044, 16843045, 16843074, 2130969380, 2130969405, 2130969441, 2130969442, 2130969444,
            2130969514, 2130969515, 2130969516, 2130969554, 2130969561, 2130969562};
    public static final int[] attrSet115 = {2130969574};
    public static final int[] attrSet116 = {16842754, 16842994, 16843087};
    /**
     * 26 entries, positions 0 to 25, all named by fields. The values rise by one except that
     * 2130969468 is absent, so from 2130969469 on the position is one less than the value
     * difference from the first entry: 2130969469 is position 23.
     */
    public static final int[] attrSet117 = {2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452,
            2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460,
            2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969469,
            2130969470, 2130969471};
    public static final int attrSet117Index0;
    public static final int attrSet117Index1;
    public static final int attrSet117Index2;
    public static final int attrSet117Index3;
    public static final int attrSet117Index4;
    public static final int attrSet117Index5;
    public static final int attrSet117Index6;
    public static final int attrSet117Index7;
    public static final int attrSet117Index8;
    public static final int attrSet117Index9;
    public static final int attrSet117Index10;
    public static final int attrSet117Index11;
    public static final int attrSet117Index12;
    public static final int attrSet117Index13;
    public static final int attrSet117Index14;
    public static final int attrSet117Index15;
    public static final int attrSet117Index16;
    public static final int attrSet117Index17;
    public static final int attrSet117Index18;
    public static final int attrSet117Index19;
    public static final int attrSet117Index20;
    public static final int attrSet117Index21;
    public static final int attrSet117Index22;
    public static final int attrSet117Index23;
    public static final int attrSet117Index24;
    public static final int attrSet117Index25;
    /**
     * Sixteen entries, positions 0 to 15.
     */
    public static final int[] attrSet118 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130968995, 2130969004, 2130969476, 2130969504};
    /**
     * Fields cover 0 to 10, 12 and 14. Positions 11, 13 and 15 hold 16844165, 2130969004 and
     * 2130969504 and have no field.
     */
    public static final int attrSet118Index0;
    public static final int attrSet118Index1;
    public static final int attrSet118Index2;
    public static final int attrSet118Index3;
    public static final int attrSet118Index4;
    public static final int attrSet118Index5;
    public static final int attrSet118Index6;
    public static final int attrSet118Index7;
    public static final int attrSet118Index8;
    public static final int attrSet118Index9;
    public static final int attrSet118Index10;
    public static final int attrSet118Index12;
    public static final int attrSet118Index14;
    /**
     * One entry; attrSet119Index0 is 0.
     */
    public static final int[] attrSet119 = {2130969502};
    public static final int attrSet119Index0;
    /**
     * 65 entries, positions 0 to 64.
     */
    public static final int[] attrSet120 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968721, 2130968722, 2130968723, 2130968724,
            2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968871,
            2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968932, 2130968933, 2130968934,
            2130968935, 2130968936, 2130968937, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945,
            2130968946, 2130968947, 2130968950, 2130969017, 2130969018, 2130969019, 2130969020, 2130969027,
            2130969028, 2130969029, 2130969030, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302,
            2130969311, 2130969312, 2130969313, 2130969322, 2130969323, 2130969324, 2130969368, 2130969371,
            2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969436, 2130969437, 2130969438};
    /**
     * Fields cover positions 0 to 54 and 57 to 64; each is set to the number in its name by the
     * static block.
     */
    public static final int attrSet120Index0;
    public static final int attrSet120Index1;
    public static final int attrSet120Index2;
    public static final int attrSet120Index3;
    public static final int attrSet120Index4;
    public static final int attrSet120Index5;
    public static final int attrSet120Index6;
    public static final int attrSet120Index7;
    public static final int attrSet120Index8;
    public static final int attrSet120Index9;
    public static final int attrSet120Index10;
    public static final int attrSet120Index11;
    public static final int attrSet120Index12;
    public static final int attrSet120Index13;
    public static final int attrSet120Index14;
    public static final int attrSet120Index15;
    public static final int attrSet120Index16;
    public static final int attrSet120Index17;
    public static final int attrSet120Index18;
    public static final int attrSet120Index19;
    public static final int attrSet120Index20;
    public static final int attrSet120Index21;
    public static final int attrSet120Index22;
    public static final int attrSet120Index23;
    public static final int attrSet120Index24;
    public static final int attrSet120Index25;
    public static final int attrSet120Index26;
    public static final int attrSet120Index27;
    public static final int attrSet120Index28;
    public static final int attrSet120Index29;
    public static final int attrSet120Index30;
    public static final int attrSet120Index31;
    public static final int attrSet120Index32;
    public static final int attrSet120Index33;
    public static final int attrSet120Index34;
    public static final int attrSet120Index35;
    public static final int attrSet120Index36;
    public static final int attrSet120Index37;
    public static final int attrSet120Index38;
    public static final int attrSet120Index39;
    public static final int attrSet120Index40;
    public static final int attrSet120Index41;
    public static final int attrSet120Index42;
    public static final int attrSet120Index43;
    public static final int attrSet120Index44;
    public static final int attrSet120Index45;
    public static final int attrSet120Index46;
    public static final int attrSet120Index47;
    public static final int attrSet120Index48;
    public static final int attrSet120Index49;
    public static final int attrSet120Index50;
    public static final int attrSet120Index51;
    public static final int attrSet120Index52;
    public static final int attrSet120Index53;
    public static final int attrSet120Index54;
    /**
     * Positions 55 and 56 have no field; they hold 2130969368 and 2130969371. The numbering does
     * not close the gap, so this field is 57, not 55.
     */
    public static final int attrSet120Index57;
    public static final int attrSet120Index58;
    public static final int attrSet120Index59;
    public static final int attrSet120Index60;
    public static final int attrSet120Index61;
    public static final int attrSet120Index62;
    public static final int attrSet120Index63;
    public static final int attrSet120Index64;
    /**
     * Three entries, each named by a field; position 0 holds 16842804, which also opens attrSet17
     * and attrSet26.
     */
    public static final int[] attrSet121 = {16842804, 2130968938, 2130968939};
    public static final int attrSet121Index0;
    public static final int attrSet121Index1;
    public static final int attrSet121Index2;
    /**
     * Thirty entries, positions 0 to 29, with no index fields; 2130968841 to 2130968846 are
     * positions 5 to 10 here and 3 to 8 in attrSet1.
     */
    public static final int[] attrSet122 = {16842927, 16843072, 2130968740, 2130968804, 2130968805, 2130968841, 2130968842, 2130968843,
            2130968844, 2130968845, 2130968846, 2130969178, 2130969179, 2130969220, 2130969228, 2130969267,
            2130969268, 2130969320, 2130969431, 2130969433, 2130969434, 2130969530, 2130969534, 2130969535,
            2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541};
    public static final int[] attrSet123 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968689};
    /**
     * Eleven entries, no index fields; 16843552 and 16843553, at positions 0 and 1, are absent
     * from attrSet56 and attrSet58, which jump from 16843551 to 16843554.
     */
    public static final int[] attrSet124 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840};
    public static final int[] attrSet125 = {16842960, 2130968678, 2130968835, 2130968836, 2130968924, 2130969094, 2130969253, 2130969303,
            2130969408, 2130969563, 2130969565};
    public static final int[] attrSet126 = {2130968838, 2130969338, 2130969339, 2130969340, 2130969341};
    public static final int[] attrSet127 = {16842752, 16842970, 2130969289, 2130969292, 2130969506};
    public static final int[] attrSet128 = {16842964, 2130968689, 2130968690};
    /**
     * One entry, position 0; the same value opens attrSet35, attrSet36, attrSet38 and attrSet60.
     */
    public static final int[] attrSet129 = {16842948};
    public static final int[] attrSet130 = {16842960, 16842994, 16842995};

    static {
        // Runs once, during class initialization and after every array initializer above it, since
        // static initializers run in source order. Each assignment gives a blank final its only
        // value, and each value equals the position number in the field's name.
        attrSet11Index0 = 0;
        attrSet11Index1 = 1;
        attrSet11Index2 = 2;
        attrSet11Index3 = 3;
        attrSet11Index4 = 4;
        attrSet11Index5 = 5;
        attrSet11Index6 = 6;
        attrSet11Index7 = 7;
        attrSet13Index0 = 0;
        attrSet13Index1 = 1;
        attrSet19Index0 = 0;
        attrSet19Index1 = 1;
        attrSet19Index2 = 2;
        attrSet19Index3 = 3;
        attrSet19Index4 = 4;
        attrSet19Index5 = 5;
        attrSet19Index6 = 6;
        attrSet23Index0 = 0;
        attrSet23Index1 = 1;
        attrSet23Index2 = 2;
        attrSet23Index3 = 3;
        attrSet23Index4 = 4;
        attrSet23Index5 = 5;
        attrSet23Index6 = 6;
        attrSet23Index7 = 7;
        attrSet23Index8 = 8;
        attrSet23Index9 = 9;
        attrSet23Index10 = 10;
        attrSet23Index11 = 11;
        attrSet23Index12 = 12;
        attrSet23Index13 = 13;
        attrSet23Index14 = 14;
        attrSet23Index15 = 15;
        attrSet23Index16 = 16;
        // attrSet26Index2 is not assigned here, so this run jumps from 1 to 3; that matches the
        // missing field declaration.
        attrSet26Index0 = 0;
        attrSet26Index1 = 1;
        attrSet26Index3 = 3;
        attrSet26Index4 = 4;
        attrSet26Index5 = 5;
        attrSet26Index6 = 6;
        attrSet26Index7 = 7;
        attrSet26Index8 = 8;
        attrSet26Index9 = 9;
        attrSet26Index10 = 10;
        attrSet26Index11 = 11;
        attrSet26Index12 = 12;
        attrSet26Index13 = 13;
        attrSet26Index14 = 14;
        attrSet26Index15 = 15;
        attrSet26Index16 = 16;
        attrSet26Index17 = 17;
        attrSet26Index18 = 18;
        attrSet26Index19 = 19;
        attrSet26Index20 = 20;
        attrSet26Index21 = 21;
        attrSet26Index22 = 22;
        attrSet26Index23 = 23;
        attrSet26Index24 = 24;
        attrSet26Index25 = 25;
        attrSet26Index26 = 26;
        attrSet26Index27 = 27;
        attrSet26Index28 = 28;
        attrSet26Index29 = 29;
        attrSet26Index30 = 30;
        attrSet26Index31 = 31;
        attrSet26Index32 = 32;
        attrSet26Index33 = 33;
        attrSet26Index34 = 34;
        attrSet26Index35 = 35;
        attrSet26Index36 = 36;
        attrSet26Index37 = 37;
        attrSet26Index39 = 39;
        attrSet26Index40 = 40;
        attrSet26Index41 = 41;
        attrSet27Index0 = 0;
        attrSet27Index1 = 1;
        attrSet27Index2 = 2;
        attrSet27Index3 = 3;
        attrSet27Index4 = 4;
        attrSet27Index5 = 5;
        attrSet27Index6 = 6;
        attrSet29Index0 = 0;
        attrSet29Index1 = 1;
        attrSet30Index0 = 0;
        attrSet30Index1 = 1;
        attrSet30Index2 = 2;
        attrSet44Index0 = 0;
        attrSet44Index1 = 1;
        // attrSet45 runs 0 to 12 and then 15 to 16, the same gap as in the field declarations.
        attrSet45Index0 = 0;
        attrSet45Index1 = 1;
        attrSet45Index2 = 2;
        attrSet45Index3 = 3;
        attrSet45Index4 = 4;
        attrSet45Index5 = 5;
        attrSet45Index6 = 6;
        attrSet45Index7 = 7;
        attrSet45Index8 = 8;
        attrSet45Index9 = 9;
        attrSet45Index10 = 10;
        attrSet45Index11 = 11;
        attrSet45Index12 = 12;
        attrSet45Index15 = 15;
        attrSet45Index16 = 16;
        attrSet46Index0 = 0;
        attrSet47Index0 = 0;
        attrSet47Index1 = 1;
        attrSet50Index0 = 0;
        attrSet50Index1 = 1;
        attrSet50Index2 = 2;
        attrSet67Index0 = 0;
        // attrSet68 runs 0 to 16 and then 19 to 20; positions 17 and 18 have no field to assign.
        attrSet68Index0 = 0;
        attrSet68Index1 = 1;
        attrSet68Index2 = 2;
        attrSet68Index3 = 3;
        attrSet68Index4 = 4;
        attrSet68Index5 = 5;
        attrSet68Index6 = 6;
        attrSet68Index7 = 7;
        attrSet68Index8 = 8;
        attrSet68Index9 = 9;
        attrSet68Index10 = 10;
        attrSet68Index11 = 11;
        attrSet68Index12 = 12;
        attrSet68Index13 = 13;
        attrSet68Index14 = 14;
        attrSet68Index15 = 15;
        attrSet68Index16 = 16;
        attrSet68Index19 = 19;
        attrSet68Index20 = 20;
        attrSet69Index0 = 0;
        attrSet69Index1 = 1;
        attrSet69Index2 = 2;
        // attrSet70 starts at 1 and skips 5, matching the declared fields.
        attrSet70Index1 = 1;
        attrSet70Index2 = 2;
        attrSet70Index3 = 3;
        attrSet70Index4 = 4;
        attrSet70Index6 = 6;
        attrSet70Index7 = 7;
        attrSet70Index8 = 8;
        attrSet70Index9 = 9;
        attrSet71Index0 = 0;
        attrSet71Index1 = 1;
        attrSet71Index2 = 2;
        attrSet71Index3 = 3;
        attrSet71Index4 = 4;
        attrSet71Index5 = 5;
        attrSet71Index6 = 6;
        attrSet71Index7 = 7;
        attrSet71Index8 = 8;
        attrSet71Index9 = 9;
        attrSet73Index0 = 0;
        attrSet73Index1 = 1;
        attrSet74Index0 = 0;
        attrSet74Index1 = 1;
        attrSet75Index0 = 0;
        attrSet75Index1 = 1;
        attrSet76Index0 = 0;
        attrSet76Index1 = 1;
        attrSet76Index2 = 2;
        attrSet77Index0 = 0;
        attrSet77Index1 = 1;
        attrSet77Index2 = 2;
        attrSet79Index0 = 0;
        attrSet79Index1 = 1;
        attrSet79Index2 = 2;
        attrSet97Index0 = 0;
        attrSet102Index0 = 0;
        attrSet104Index0 = 0;
        attrSet104Index1 = 1;
        attrSet104Index2 = 2;
        attrSet104Index3 = 3;
        attrSet104Index4 = 4;
        attrSet104Index5 = 5;
        attrSet104Index6 = 6;
        attrSet104Index7 = 7;
        attrSet104Index8 = 8;
        attrSet104Index9 = 9;
        // attrSet105 runs 0 to 6 and then 9 to 10, leaving out the two positions without fields.
        attrSet105Index0 = 0;
        attrSet105Index1 = 1;
        attrSet105Index2 = 2;
        attrSet105Index3 = 3;
        attrSet105Index4 = 4;
        attrSet105Index5 = 5;
        attrSet105Index6 = 6;
        attrSet105Index9 = 9;
        attrSet105Index10 = 10;
        attrSet108Index0 = 0;
        attrSet108Index1 = 1;
        attrSet108Index2 = 2;
        attrSet108Index3 = 3;
        attrSet108Index4 = 4;
        attrSet108Index5 = 5;
        attrSet108Index6 = 6;
        attrSet108Index7 = 7;
        attrSet117Index0 = 0;
        attrSet117Index1 = 1;
        attrSet117Index2 = 2;
        attrSet117Index3 = 3;
        attrSet117Index4 = 4;
        attrSet117Index5 = 5;
        attrSet117Index6 = 6;
        attrSet117Index7 = 7;
        attrSet117Index8 = 8;
        attrSet117Index9 = 9;
        attrSet117Index10 = 10;
        attrSet117Index11 = 11;
        attrSet117Index12 = 12;
        attrSet117Index13 = 13;
        attrSet117Index14 = 14;
        attrSet117Index15 = 15;
        attrSet117Index16 = 16;
        attrSet117Index17 = 17;
        attrSet117Index18 = 18;
        attrSet117Index19 = 19;
        attrSet117Index20 = 20;
        attrSet117Index21 = 21;
        attrSet117Index22 = 22;
        attrSet117Index23 = 23;
        attrSet117Index24 = 24;
        attrSet117Index25 = 25;
        // attrSet118 assigns 0 to 10, then 12 and 14, the only odd gaps among its fields.
        attrSet118Index0 = 0;
        attrSet118Index1 = 1;
        attrSet118Index2 = 2;
        attrSet118Index3 = 3;
        attrSet118Index4 = 4;
        attrSet118Index5 = 5;
        attrSet118Index6 = 6;
        attrSet118Index7 = 7;
        attrSet118Index8 = 8;
        attrSet118Index9 = 9;
        attrSet118Index10 = 10;
        attrSet118Index12 = 12;
        attrSet118Index14 = 14;
        attrSet119Index0 = 0;
        attrSet120Index0 = 0;
        attrSet120Index1 = 1;
        attrSet120Index2 = 2;
        attrSet120Index3 = 3;
        attrSet120Index4 = 4;
        attrSet120Index5 = 5;
        attrSet120Index6 = 6;
        attrSet120Index7 = 7;
        attrSet120Index8 = 8;
        attrSet120Index9 = 9;
        attrSet120Index10 = 10;
        attrSet120Index11 = 11;
        attrSet120Index12 = 12;
        attrSet120Index13 = 13;
        attrSet120Index14 = 14;
        attrSet120Index15 = 15;
        attrSet120Index16 = 16;
        attrSet120Index17 = 17;
        attrSet120Index18 = 18;
        attrSet120Index19 = 19;
        attrSet120Index20 = 20;
        attrSet120Index21 = 21;
        attrSet120Index22 = 22;
        attrSet120Index23 = 23;
        attrSet120Index24 = 24;
        attrSet120Index25 = 25;
        attrSet120Index26 = 26;
        attrSet120Index27 = 27;
        attrSet120Index28 = 28;
        attrSet120Index29 = 29;
        attrSet120Index30 = 30;
        attrSet120Index31 = 31;
        attrSet120Index32 = 32;
        attrSet120Index33 = 33;
        attrSet120Index34 = 34;
        attrSet120Index35 = 35;
        attrSet120Index36 = 36;
        attrSet120Index37 = 37;
        attrSet120Index38 = 38;
        attrSet120Index39 = 39;
        attrSet120Index40 = 40;
        attrSet120Index41 = 41;
        attrSet120Index42 = 42;
        attrSet120Index43 = 43;
        attrSet120Index44 = 44;
        attrSet120Index45 = 45;
        attrSet120Index46 = 46;
        attrSet120Index47 = 47;
        attrSet120Index48 = 48;
        attrSet120Index49 = 49;
        attrSet120Index50 = 50;
        attrSet120Index51 = 51;
        attrSet120Index52 = 52;
        attrSet120Index53 = 53;
        attrSet120Index54 = 54;
        // attrSet120 resumes at 57 after 54; positions 55 and 56 have no field to assign.
        attrSet120Index57 = 57;
        attrSet120Index58 = 58;
        attrSet120Index59 = 59;
        attrSet120Index60 = 60;
        attrSet120Index61 = 61;
        attrSet120Index62 = 62;
        attrSet120Index63 = 63;
        attrSet120Index64 = 64;
        // Last assignments; once this block ends, every declared index field holds its value, and
        // any read from another class sees the finished value.
        attrSet121Index0 = 0;
        attrSet121Index1 = 1;
        attrSet121Index2 = 2;
    }
}
