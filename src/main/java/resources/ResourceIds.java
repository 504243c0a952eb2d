package resources;

/**
 * Gathers view, menu and layout resource ids under fixed names, so screen code can refer to
 * ResourceIds instead of R directly. Many names copy an R.id value, and several copy the same R.id
 * under a second name. A few names hold layout ids, and one large block holds plain integer
 * literals instead of R references. Every member is static, and the abstract modifier keeps the
 * class itself from being created with new. All values are plain int, so the compiler does not
 * stop a layout id from being passed where a view id is expected.
 */
abstract public class ResourceIds {
	// The art filter panel (ArtFilterFragment).
	public static final int art_toolbar = R.id.art_toolbar;
	/**
	 * The art panel's names copy R.id values one-to-one; only editor_back_button has a name that
	 * differs from its id.
	 */
	public static final int art_cancel = R.id.art_cancel;
	public static final int art_confirm = R.id.art_confirm;
	public static final int art_style_list = R.id.art_style_list;
	public static final int art_title = R.id.art_title;
	public static final int art_category_list = R.id.art_category_list;
	public static final int art_style_panel = R.id.art_style_panel;
	/**
	 * Despite its editor_ prefix, this holds the art panel's back-button id, the same value as
	 * R.id.art_back_button.
	 */
	public static final int editor_back_button = R.id.art_back_button;
	/**
	 * From here through resIdLowerZ1 the values are integer literals, not R references, so javac
	 * treats them as compile-time constants and copies them into each class that reads them.
	 * Changing one means recompiling those classes, and regenerating R does not update them. Each
	 * uppercase letter from A to Z has a base name plus 0 and 1 variants.
	 */
	public static final int resIdA = 2131362184;
	public static final int resIdA0 = 2131363550;
	public static final int resIdA1 = 2131364553;
	public static final int resIdB = 2131362185;
	public static final int resIdB0 = 2131363551;
	public static final int resIdB1 = 2131364579;
	public static final int resIdC = 2131362187;
	public static final int resIdC0 = 2131363566;
	public static final int resIdC1 = 2131364591;
	public static final int resIdD = 2131362188;
	public static final int resIdD0 = 2131363570;
	public static final int resIdD1 = 2131364603;
	public static final int resIdE = 2131362190;
	public static final int resIdE0 = 2131363572;
	public static final int resIdE1 = 2131364605;
	public static final int resIdF = 2131362191;
	public static final int resIdF0 = 2131363580;
	public static final int resIdF1 = 2131364606;
	public static final int resIdG = 2131362193;
	public static final int resIdG0 = 2131363594;
	public static final int resIdG1 = 2131364655;
	public static final int resIdH = 2131362195;
	public static final int resIdH0 = 2131363596;
	public static final int resIdH1 = 2131364658;
	public static final int resIdI = 2131362197;
	public static final int resIdI0 = 2131363597;
	public static final int resIdI1 = 2131364661;
	public static final int resIdJ = 2131362198;
	public static final int resIdJ0 = 2131363598;
	public static final int resIdJ1 = 2131364664;
	public static final int resIdK = 2131362199;
	public static final int resIdK0 = 2131363609;
	public static final int resIdK1 = 2131364667;
	public static final int resIdL = 2131362200;
	public static final int resIdL0 = 2131363612;
	public static final int resIdL1 = 2131364678;
	public static final int resIdM = 2131362204;
	public static final int resIdM0 = 2131363613;
	public static final int resIdM1 = 2131364679;
	public static final int resIdN = 2131362205;
	public static final int resIdN0 = 2131363614;
	public static final int resIdN1 = 2131364681;
	public static final int resIdO = 2131362207;
	public static final int resIdO0 = 2131363615;
	public static final int resIdO1 = 2131364682;
	public static final int resIdP = 2131362208;
	public static final int resIdP0 = 2131363617;
	public static final int resIdP1 = 2131364699;
	public static final int resIdQ = 2131362209;
	public static final int resIdQ0 = 2131363618;
	public static final int resIdQ1 = 2131364706;
	public static final int resIdR = 2131362210;
	public static final int resIdR0 = 2131363621;
	public static final int resIdR1 = 2131364707;
	public static final int resIdS = 2131362211;
	public static final int resIdS0 = 2131363623;
	public static final int resIdS1 = 2131364709;
	public static final int resIdT = 2131362212;
	public static final int resIdT0 = 2131363626;
	public static final int resIdT1 = 2131364711;
	public static final int resIdU = 2131362213;
	public static final int resIdU0 = 2131363628;
	public static final int resIdU1 = 2131364715;
	public static final int resIdV = 2131362214;
	public static final int resIdV0 = 2131363629;
	public static final int resIdV1 = 2131364718;
	public static final int resIdW = 2131362215;
	public static final int resIdW0 = 2131363727;
	public static final int resIdW1 = 2131364729;
	public static final int resIdX = 2131362216;
	public static final int resIdX0 = 2131363729;
	public static final int resIdX1 = 2131364739;
	public static final int resIdY = 2131362217;
	public static final int resIdY0 = 2131363739;
	public static final int resIdY1 = 2131364740;
	public static final int resIdZ = 2131362218;
	public static final int resIdZ0 = 2131363785;
	public static final int resIdZ1 = 2131364748;
	/**
	 * Lowercase letters a through l each have a base name plus 0, 1 and 2 variants, while m
	 * through z stop at the 1 variant.
	 */
	public static final int resIdLowerA = 2131361968;
	public static final int resIdLowerA0 = 2131362220;
	public static final int resIdLowerA1 = 2131364010;
	public static final int resIdLowerA2 = 2131364757;
	public static final int resIdLowerB = 2131361970;
	public static final int resIdLowerB0 = 2131362223;
	public static final int resIdLowerB1 = 2131364016;
	public static final int resIdLowerB2 = 2131364758;
	public static final int resIdLowerC = 2131362062;
	public static final int resIdLowerC0 = 2131362228;
	public static final int resIdLowerC1 = 2131364017;
	public static final int resIdLowerC2 = 2131364763;
	public static final int resIdLowerD = 2131362064;
	public static final int resIdLowerD0 = 2131362374;
	public static final int resIdLowerD1 = 2131364036;
	public static final int resIdLowerD2 = 2131364765;
	public static final int resIdLowerE = 2131362111;
	public static final int resIdLowerE0 = 2131362384;
	public static final int resIdLowerE1 = 2131364039;
	public static final int resIdLowerE2 = 2131364770;
	public static final int resIdLowerF = 2131362120;
	public static final int resIdLowerF0 = 2131362387;
	public static final int resIdLowerF1 = 2131364040;
	public static final int resIdLowerF2 = 2131364781;
	public static final int resIdLowerG = 2131362122;
	public static final int resIdLowerG0 = 2131362397;
	public static final int resIdLowerG1 = 2131364041;
	public static final int resIdLowerG2 = 2131364782;
	public static final int resIdLowerH = 2131362138;
	public static final int resIdLowerH0 = 2131362399;
	public static final int resIdLowerH1 = 2131364042;
	public static final int resIdLowerH2 = 2131364835;
	public static final int resIdLowerI = 2131362150;
	public static final int resIdLowerI0 = 2131362493;
	public static final int resIdLowerI1 = 2131364043;
	public static final int resIdLowerI2 = 2131364868;
	public static final int resIdLowerJ = 2131362155;
	public static final int resIdLowerJ0 = 2131362495;
	public static final int resIdLowerJ1 = 2131364044;
	public static final int resIdLowerJ2 = 2131364872;
	public static final int resIdLowerK = 2131362156;
	public static final int resIdLowerK0 = 2131362541;
	public static final int resIdLowerK1 = 2131364045;
	public static final int resIdLowerK2 = 2131364873;
	public static final int resIdLowerL = 2131362157;
	public static final int resIdLowerL0 = 2131363126;
	public static final int resIdLowerL1 = 2131364088;
	public static final int resIdLowerL2 = 2131364879;
	public static final int resIdLowerM = 2131362159;
	public static final int resIdLowerM0 = 2131363422;
	public static final int resIdLowerM1 = 2131364099;
	public static final int resIdLowerN = 2131362160;
	public static final int resIdLowerN0 = 2131363425;
	public static final int resIdLowerN1 = 2131364144;
	public static final int resIdLowerO = 2131362162;
	public static final int resIdLowerO0 = 2131363429;
	public static final int resIdLowerO1 = 2131364163;
	public static final int resIdLowerP = 2131362163;
	public static final int resIdLowerP0 = 2131363431;
	public static final int resIdLowerP1 = 2131364167;
	public static final int resIdLowerQ = 2131362165;
	public static final int resIdLowerQ0 = 2131363433;
	public static final int resIdLowerQ1 = 2131364222;
	public static final int resIdLowerR = 2131362166;
	public static final int resIdLowerR0 = 2131363434;
	public static final int resIdLowerR1 = 2131364324;
	public static final int resIdLowerS = 2131362170;
	public static final int resIdLowerS0 = 2131363456;
	public static final int resIdLowerS1 = 2131364325;
	public static final int resIdLowerT = 2131362172;
	public static final int resIdLowerT0 = 2131363480;
	public static final int resIdLowerT1 = 2131364501;
	public static final int resIdLowerU = 2131362173;
	public static final int resIdLowerU0 = 2131363483;
	public static final int resIdLowerU1 = 2131364502;
	public static final int resIdLowerV = 2131362176;
	public static final int resIdLowerV0 = 2131363500;
	public static final int resIdLowerV1 = 2131364505;
	public static final int resIdLowerW = 2131362180;
	public static final int resIdLowerW0 = 2131363513;
	public static final int resIdLowerW1 = 2131364506;
	public static final int resIdLowerX = 2131362181;
	public static final int resIdLowerX0 = 2131363526;
	public static final int resIdLowerX1 = 2131364507;
	public static final int resIdLowerY = 2131362182;
	public static final int resIdLowerY0 = 2131363537;
	public static final int resIdLowerY1 = 2131364508;
	public static final int resIdLowerZ = 2131362183;
	public static final int resIdLowerZ0 = 2131363538;
	public static final int resIdLowerZ1 = 2131364552;

	// Template screens (part templates): list cards and the detail feed's pages.
	public static final int panelIcon = R.id.panelIcon;
	public static final int sharedLabelOne = R.id.sharedLabelOne;
	public static final int sharedLabelTwo = R.id.sharedLabelTwo;
	public static final int sharedLabelThree = R.id.sharedLabelThree;
	public static final int panelLabelThree = R.id.panelLabelThree;
	/**
	 * previewTitleText, previewImageStart and previewImageEnd are each reused below under a second
	 * name for a tap action.
	 */
	public static final int previewTitleText = R.id.previewTitleText;
	public static final int previewTopRow = R.id.previewTopRow;
	public static final int previewImageStart = R.id.previewImageStart;
	public static final int previewImageCenter = R.id.previewImageCenter;
	public static final int previewImageEnd = R.id.previewImageEnd;
	public static final int previewImageExtra = R.id.previewImageExtra;
	public static final int previewControlsRow = R.id.previewControlsRow;
	public static final int previewToolsRow = R.id.previewToolsRow;
	public static final int previewProgressBar = R.id.previewProgressBar;
	public static final int previewLabelOne = R.id.previewLabelOne;
	public static final int previewLabelFour = R.id.previewLabelFour;
	public static final int previewLabelFive = R.id.previewLabelFive;
	public static final int previewVideoView = R.id.previewVideoView;
	/** The detail page's tap targets: share, use template, play/pause, like. */
	public static final int positionChangeAction = R.id.previewImageEnd;
	/**
	 * Same id as previewTitleText.
	 */
	public static final int itemRemoveAction = R.id.previewTitleText;
	/**
	 * playPauseArea is the only tap target in this group that has an id of its own.
	 */
	public static final int playPauseArea = R.id.playPauseArea;
	/**
	 * Same id as previewImageStart.
	 */
	public static final int pageSelectAction = R.id.previewImageStart;
	/**
	 * Holds R.id.fragment_container, the same value that clipContainer uses below.
	 */
	public static final int fragmentContainer = R.id.fragment_container;

	/** The gallery detail page's bottom bar (GalleryDetailBottomControlBar). */
	public static final int galleryDetailBottomControlBar = com.fenvaro.photos.gallery.simple.R.layout.gallery_detail_bottom_bar_full;
	// The simple template editor's music source sheet.
	public static final int audioButton = R.id.audioButton;
	public static final int videoButton = R.id.videoButton;
	// Views of the item row (ItemBinding) and of the options row (OptionsBinding).
	public static final int itemIcon = R.id.itemIcon;
	public static final int itemButton = R.id.itemButton;
	public static final int itemLayoutTwo = R.id.itemLayoutTwo;
	public static final int itemLabelOne = R.id.itemLabelOne;
	public static final int itemLabelTwo = R.id.itemLabelTwo;
	public static final int itemImageTwo = R.id.itemImageTwo;
	public static final int optionsFrameOne = R.id.optionsFrameOne;
	public static final int optionsIconOne = R.id.optionsIconOne;
	public static final int optionsIconTwo = R.id.optionsIconTwo;
	public static final int optionsIconThree = R.id.optionsIconThree;
	public static final int optionsFrameTwo = R.id.optionsFrameTwo;
	public static final int optionsLabelOne = R.id.optionsLabelOne;
	/** The simple template editor's cut page: the clip menu's items and the panels' frames. */
	public static final int menuReplace = R.id.menu_replace;
	public static final int menuClip = R.id.menu_clip;
	public static final int menuVolume = R.id.menu_volume;
	public static final int menuCopy = R.id.menu_copy;
	public static final int menuDelete = R.id.menu_delete;
	/**
	 * panel_container is a separate id from fragment_container, the container the crop pages use.
	 */
	public static final int panelContainer = R.id.panel_container;
	/** Crop pages cover the editor in the activity's content frame. */
	public static final int clipContainer = R.id.fragment_container;

	// The simple template editor's crop pages (picture: ClipBinding; video: FragmentVideoClipBinding).
	public static final int cancelButton = R.id.cancelButton;
	public static final int confirmButton = R.id.confirmButton;
	/**
	 * cancel and confirm are second names for cancelButton and confirmButton, and each pair
	 * resolves to the same id.
	 */
	public static final int cancel = R.id.cancelButton;
	public static final int confirm = R.id.confirmButton;
	/**
	 * The play toggle and preview area use clip_-prefixed ids, separate from the detail page's
	 * playPauseArea.
	 */
	public static final int playToggle = R.id.clip_play_toggle;
	public static final int previewArea = R.id.clip_preview_area;
	// The share dialog after a template export (EditorBinding, editor_share_layout.xml): the
	// clickable views carry the ids the dialog's clicks compare with.
	public static final int closeButton = R.id.share_close_button;
	public static final int openButton = R.id.share_open_button;
	public static final int moreShareButton = R.id.share_more_button;
	public static final int facebookButton = R.id.share_facebook_button;
	public static final int signalButton = R.id.share_signal_button;
	public static final int emailButton = R.id.share_email_button;
	public static final int instagramButton = R.id.share_instagram_button;
	public static final int youtubeButton = R.id.share_youtube_button;
	public static final int tiktokButton = R.id.share_tiktok_button;
	public static final int twitterButton = R.id.share_twitter_button;
	public static final int whatsappButton = R.id.share_whatsapp_button;
	public static final int messengerButton = R.id.share_messenger_button;
	/**
	 * share_ad_container appears in this class only as editorFrameOne.
	 */
	public static final int editorFrameOne = R.id.share_ad_container;
	/**
	 * Most editor-prefixed names after this one reuse ids declared above. editorImageOne is
	 * closeButton's id, editorLabelOne is moreShareButton's, and editorLabelTwo through
	 * editorLabelTen follow facebookButton through messengerButton in the same order.
	 */
	public static final int editorImageOne = R.id.share_close_button;
	public static final int editorRowOne = R.id.cancelButton;
	public static final int editorLabelOne = R.id.share_more_button;
	public static final int editorLabelTwo = R.id.share_facebook_button;
	public static final int editorLabelThree = R.id.share_signal_button;
	public static final int editorLabelFour = R.id.share_email_button;
	public static final int editorLabelFive = R.id.share_instagram_button;
	public static final int editorLabelSix = R.id.share_youtube_button;
	public static final int editorLabelSeven = R.id.share_tiktok_button;
	public static final int editorLabelEight = R.id.share_twitter_button;
	public static final int editorLabelNine = R.id.share_whatsapp_button;
	public static final int editorLabelTen = R.id.share_messenger_button;
	/**
	 * From editorRowTwo on, each name has its own share_ id, except editorFrameTwo, which equals
	 * openButton.
	 */
	public static final int editorRowTwo = R.id.share_open_row;
	public static final int editorImageTwo = R.id.share_preview_image;
	public static final int editorImageThree = R.id.share_full_preview;
	public static final int editorLayoutTwo = R.id.share_progress_layout;
	public static final int editorLabelEleven = R.id.share_progress_text;
	public static final int editorImageFour = R.id.share_play_icon;
	public static final int editorFrameTwo = R.id.share_open_button;
	public static final int editorProgressBar = R.id.share_progress_bar;
	public static final int editorFooterRow = R.id.share_footer_row;
	public static final int editorScrollView = R.id.share_scroll_view;
	public static final int editorLayoutThree = R.id.share_content_layout;
	public static final int editorLabelTwelve = R.id.share_status_text;
	// The full template editor (EditFragment over template_edit_screen.xml; MainPanelFragment over
	// template_panel_main.xml with the clip menu layout_template_image_menu.xml; AudioClipFragment).
	public static final int btnMenuReplace = R.id.menu_replace;
	public static final int btnMenuClip = R.id.menu_clip;
	public static final int btnMenuVolume = R.id.menu_volume;
	public static final int btnMenuDelete = R.id.menu_delete;
	public static final int btnMenuCopy = R.id.menu_copy;
	public static final int layoutVideo = R.id.panel_layout_video;
	public static final int layoutText = R.id.panel_layout_text;
	public static final int layoutMusic = R.id.panel_layout_music;
	public static final int btnPlay = R.id.panel_btn_play;
	public static final int btnUndo = R.id.panel_btn_undo;
	public static final int btnRedo = R.id.panel_btn_redo;
	public static final int btnAddSection = R.id.panel_btn_add_section;
	public static final int btnMusic = R.id.panel_btn_music;
	public static final int btnClip = R.id.panel_btn_clip;
	public static final int btnSelectMusic = R.id.panel_btn_select_music;
	/**
	 * playButton (edit_play_button) and btnPlay (panel_btn_play) are different ids, so a check
	 * against one does not match a click on the other.
	 */
	public static final int exportButton = R.id.edit_export_button;
	public static final int playButton = R.id.edit_play_button;
	/**
	 * backButton is the audio clip page's back id and differs from editor_back_button, which holds
	 * the art panel's back id.
	 */
	public static final int backButton = R.id.audio_clip_back;

	/** The album picker's page and the summary at the top of its add/remove dialog. */
	public static final int albumPickerLayout = R.layout.gallery_album_picker;
	public static final int selectionDialogLayout = R.layout.gallery_picker_selection_dialog;
}
