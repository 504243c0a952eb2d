package com.fenvaro.photos.gallery.simple;

/**
 * Every field is a compile-time constant, so its value is copied into each class that reads it.
 * Changing one here leaves already compiled readers with the old value until they are rebuilt.
 * Nothing checks that the values are distinct. Being abstract only stops direct instantiation of
 * this class.
 */
public abstract class ViewIds {
    /**
     * Each upper-case letter has a plain name and a 0 variant; no 1 variants exist for them.
     */
    public static final int viewA = 2131362289;
    public static final int viewA0 = 2131364198;
    public static final int viewB = 2131362291;
    public static final int viewB0 = 2131364199;
    public static final int viewC = 2131362293;
    public static final int viewC0 = 2131364226;
    public static final int viewD = 2131362298;
    public static final int viewD0 = 2131364227;
    public static final int viewE = 2131362313;
    public static final int viewE0 = 2131364228;
    public static final int viewF = 2131362314;
    public static final int viewF0 = 2131364230;
    public static final int viewG = 2131362315;
    public static final int viewG0 = 2131364231;
    public static final int viewH = 2131362327;
    public static final int viewH0 = 2131364232;
    public static final int viewI = 2131362328;
    public static final int viewI0 = 2131364236;
    public static final int viewJ = 2131362329;
    public static final int viewJ0 = 2131364239;
    public static final int viewK = 2131362338;
    public static final int viewK0 = 2131364240;
    public static final int viewL = 2131362370;
    public static final int viewL0 = 2131364243;
    /**
     * Lower-case letters A to U have plain, 0 and 1 variants.
     */
    public static final int viewLowerA = 2131362003;
    public static final int viewLowerA0 = 2131362481;
    public static final int viewLowerA1 = 2131364271;
    public static final int viewLowerB = 2131362004;
    public static final int viewLowerB0 = 2131362482;
    public static final int viewLowerB1 = 2131364272;
    public static final int viewLowerC = 2131362005;
    public static final int viewLowerC0 = 2131362483;
    public static final int viewLowerC1 = 2131364273;
    public static final int viewLowerD = 2131362013;
    public static final int viewLowerD0 = 2131362484;
    public static final int viewLowerD1 = 2131364274;
    public static final int viewLowerE = 2131362031;
    public static final int viewLowerE0 = 2131362523;
    public static final int viewLowerE1 = 2131364275;
    public static final int viewLowerF = 2131362032;
    public static final int viewLowerF0 = 2131362524;
    public static final int viewLowerF1 = 2131364282;
    public static final int viewLowerG = 2131362076;
    public static final int viewLowerG0 = 2131363302;
    public static final int viewLowerG1 = 2131364300;
    public static final int viewLowerH = 2131362077;
    public static final int viewLowerH0 = 2131363303;
    public static final int viewLowerH1 = 2131364344;
    public static final int viewLowerI = 2131362128;
    public static final int viewLowerI0 = 2131363313;
    public static final int viewLowerI1 = 2131364574;
    public static final int viewLowerJ = 2131362129;
    public static final int viewLowerJ0 = 2131363321;
    public static final int viewLowerJ1 = 2131364588;
    public static final int viewLowerK = 2131362130;
    public static final int viewLowerK0 = 2131363515;
    public static final int viewLowerK1 = 2131364591;
    public static final int viewLowerL = 2131362134;
    public static final int viewLowerL0 = 2131363537;
    public static final int viewLowerL1 = 2131364601;
    public static final int viewLowerM = 2131362137;
    public static final int viewLowerM0 = 2131363545;
    public static final int viewLowerM1 = 2131364747;
    public static final int viewLowerN = 2131362231;
    public static final int viewLowerN0 = 2131363731;
    public static final int viewLowerN1 = 2131364765;
    public static final int viewLowerO = 2131362232;
    public static final int viewLowerO0 = 2131363732;
    public static final int viewLowerO1 = 2131364812;
    public static final int viewLowerP = 2131362233;
    public static final int viewLowerP0 = 2131363782;
    public static final int viewLowerP1 = 2131364846;
    public static final int viewLowerQ = 2131362234;
    public static final int viewLowerQ0 = 2131363790;
    public static final int viewLowerQ1 = 2131364847;
    public static final int viewLowerR = 2131362259;
    public static final int viewLowerR0 = 2131363893;
    public static final int viewLowerR1 = 2131364848;
    public static final int viewLowerS = 2131362267;
    public static final int viewLowerS0 = 2131363895;
    public static final int viewLowerS1 = 2131364853;
    public static final int viewLowerT = 2131362273;
    public static final int viewLowerT0 = 2131363896;
    public static final int viewLowerT1 = 2131364854;
    public static final int viewLowerU = 2131362276;
    public static final int viewLowerU0 = 2131363983;
    public static final int viewLowerU1 = 2131364859;
    /**
     * From V to Z only the plain and 0 variants exist, so there is no viewLowerV1 to refer to.
     */
    public static final int viewLowerV = 2131362281;
    public static final int viewLowerV0 = 2131364044;
    public static final int viewLowerW = 2131362282;
    public static final int viewLowerW0 = 2131364105;
    public static final int viewLowerX = 2131362283;
    public static final int viewLowerX0 = 2131364110;
    public static final int viewLowerY = 2131362285;
    public static final int viewLowerY0 = 2131364169;
    public static final int viewLowerZ = 2131362288;
    public static final int viewLowerZ0 = 2131364194;
    public static final int viewM = 2131362376;
    public static final int viewM0 = 2131364244;
    public static final int viewN = 2131362441;
    public static final int viewN0 = 2131364245;
    public static final int viewO = 2131362442;
    public static final int viewO0 = 2131364246;
    public static final int viewP = 2131362456;
    public static final int viewP0 = 2131364247;
    public static final int viewQ = 2131362457;
    public static final int viewQ0 = 2131364251;
    public static final int viewR = 2131362458;
    public static final int viewR0 = 2131364252;
    public static final int viewS = 2131362467;
    public static final int viewS0 = 2131364257;
    public static final int viewT = 2131362469;
    public static final int viewT0 = 2131364258;
    public static final int viewU = 2131362470;
    public static final int viewU0 = 2131364259;
    public static final int viewV = 2131362471;
    public static final int viewV0 = 2131364260;
    public static final int viewW = 2131362475;
    public static final int viewW0 = 2131364261;
    public static final int viewX = 2131362477;
    public static final int viewX0 = 2131364266;
    public static final int viewY = 2131362478;
    public static final int viewY0 = 2131364267;
    public static final int viewZ = 2131362480;
    public static final int viewZ0 = 2131364270;

    // Views of the media picker (R values of the gallery layouts).
    public static final int fragmentContainer = R.id.gallery_fragment_container;
    public static final int back = R.id.gallery_back;
    public static final int albumCard = R.id.gallery_album_card;
    public static final int albumCardMask = R.id.gallery_album_card_mask;
    public static final int albumList = R.id.gallery_album_list;
    public static final int lottieAnimator = R.id.gallery_lottie_animator;
    public static final int mediaTypeTabs = R.id.gallery_media_type_tabs;
    public static final int multiCount = R.id.gallery_multi_count;
    public static final int multiLayout = R.id.gallery_multi_layout;
    public static final int multiNext = R.id.gallery_multi_next;
    public static final int multiTips = R.id.gallery_multi_tips;
    public static final int popupText = R.id.gallery_popup_text;
    public static final int selectListContainer = R.id.gallery_select_list_container;
    public static final int selectedList = R.id.gallery_selected_list;
    public static final int tipsNeedMorePermission = R.id.gallery_tips_need_more_permission;
    public static final int upDownImg = R.id.gallery_up_down_img;
    public static final int upDownLayout = R.id.gallery_up_down_layout;
    public static final int mediaGrid = R.id.gallery_media_grid;
    public static final int mediaEmpty = R.id.gallery_media_empty;
    public static final int mediaThumb = R.id.gallery_media_thumb;
    public static final int mediaDuration = R.id.gallery_media_duration;
    public static final int mediaIndex = R.id.gallery_media_index;
    public static final int selectedThumb = R.id.gallery_selected_thumb;
    public static final int selectedRemove = R.id.gallery_selected_remove;
}
