/*
 * Hosts a text-styling panel that edits colors, opacity, stroke width, shadow, font, spacing,
 * alignment and line mode, and forwards every change to an EditorPresenter taken from the hosting
 * activity. Tab selection sets currentMode, and the shared color list, value seek bar and reset
 * button then act on that mode's fields. Those fields are the fragment's working copy of the
 * style: buildTextStyle and fillTextStyle copy them into a TextStyle, and applyTextStyle copies
 * one back and refreshes the controls. Views must be bound in onViewCreated before
 * setupRecyclerViews, applyTheme or any callback touches them. Font names are read from an asset
 * JSON file on a background task and handed to the typeface adapter when it finishes.
 */
package com.fenvaro.lib.photos.editor.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.widget.CircleImageView;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.EditorStringIds;
import res.IdRes;
import res.LayoutRes;

import app.adapter2.ColorAdapter;
import app.adapter2.TextLabelAdapter;
import app.adapter2.TypefaceAdapter;

import editor.EditorHost;
import host.EditorPresenter;
import host.PanelCallback;

import model.BrushInfo;
import model.TextStyle;

import util.StreamUtils;

/**
 * Most user actions end in resetPanel, so any other touch cancels a pending on-canvas color pick
 * started from the color circle.
 */
public class MediaTabFragment extends Fragment
        implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        TabLayout.OnTabSelectedListener,
        ColorAdapter.ColorAdapterListener,
        TypefaceAdapter.OnTypefaceSelectedListener,
        TextLabelAdapter.BackgroundListener,
        TextProgressView.ProgressListener,
        PanelCallback {

    /**
     * Set to a fixed string in the constructor and never read in the shown code.
     */
    public final String logTag;
    /**
     * The alignment button currently shown as selected; selectAlignButton moves the selection only
     * when this is already non-null.
     */
    public AppCompatImageButton selectedAlignButton;

    /**
     * Links one custom tab view to its icon, its indicator and its position; the position doubles
     * as the mode value passed to switchMode.
     */
    public class TabItem {
        public int index;
        public View tabView;
        public ImageView iconView;
        public View indicatorView;

        public TabItem(int index, View tabView, ImageView iconView, View indicatorView) {
            this.index = index;
            this.tabView = tabView;
            this.iconView = iconView;
            this.indicatorView = indicatorView;
        }
    }

    /**
     * Its background shows the current mode's circle color, and its image switches between the
     * idle and active picker icons while colorPickPending is set.
     */
    public CircleImageView colorCircle;
    public TextProgressView shadowXProgress;
    public TextProgressView shadowYProgress;
    /**
     * The shadowX/shadowY seek bars get a max of 20, and their labels show progress minus 10.
     */
    public SeekBar shadowXSeek;
    public SeekBar shadowYSeek;
    public SeekBar shadowBlurSeek;
    public SeekBar shadowOpacitySeek;
    public SeekBar spacingSeek;
    public TextView shadowXLabel;
    public TextView shadowYLabel;
    /**
     * Shared by all modes: switchMode sets its max to 255 for text or font opacity and to
     * maxSizeValue for stroke width or shadow size.
     */
    public SeekBar valueSeek;
    public EditorHost editorHost;
    public EditorPresenter presenter;
    /**
     * Working style values, all copied into a TextStyle by buildTextStyle and fillTextStyle.
     */
    public int shadowX = 0;
    public int shadowY = 0;
    public int textOpacity = 255;
    public int strokeWidth = 0;
    public int fontOpacity = 150;
    public int shadowSize = 0;
    public int textColor = Color.WHITE;
    public int strokeColor = Color.BLACK;
    public int fontColor = 0xff12efff;
    public int shadowColor = Color.WHITE;
    public int itemSpacing = 0;
    /**
     * 1 means single line and 2 means double line, matching the two line buttons in onClick.
     */
    public int lineMode = 1;
    /**
     * Upper bound of valueSeek in stroke and shadow modes, so strokeWidth and shadowSize stay
     * within 0..25 when set from the bar.
     */
    public int maxSizeValue = 25;
    public int spacingProgress = 50; // corresponds to 0 spacing

    /**
     * Subtracted from spacingProgress to get the signed spacing: progress 70 gives +20 and
     * progress 30 gives -20.
     */
    public int spacingBase = 50;

    // default alignment center
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public String fontName = "default";
    public String alignName = "center";
    /**
     * 0 text color, 1 stroke, 2 shadow, 3 font, matching the order of tabIcons and so the TabItem
     * index.
     */
    public int currentMode;
    public int shadowBlur = 0;
    public int shadowOpacity = 0;

    /**
     * Raw lists: tabItems holds TabItem objects and panelViews holds the three switchable panels
     * used by showPanel.
     */
    public List tabItems;
    public List panelViews;
    public List defaultColors = new ArrayList<>();
    /**
     * The order here sets the tab order and so which mode value each tab sends to switchMode.
     */
    public int[] tabIcons = new int[]{
            DrawableRes.icTabText,
            DrawableRes.icTabStroke,
            DrawableRes.icTabShadow,
            DrawableRes.icTabFont
    };
    /**
     * Copied into defaultColors in onAttach and given to TextLabelAdapter as its items.
     */
    public int[] defaultColorRes = new int[]{
            DrawableRes.textLabel1,
            DrawableRes.textLabel2,
            DrawableRes.textLabel3,
            DrawableRes.textLabel4,
            DrawableRes.textLabel5
    };
    public TextView titleText;
    public TextView subtitleText;
    public AppCompatRadioButton styleTabRadio;
    public AppCompatRadioButton colorTabRadio;
    public AppCompatRadioButton spacingTabRadio;
    public ColorAdapter colorAdapter;
    public TypefaceAdapter fontAdapter;
    public AssetManager assets;
    /**
     * 0 means no font label is selected; otherwise it is the adapter position plus one, so
     * position 2 gives fontIndex 3.
     */
    public int fontIndex = 0;
    public TextLabelAdapter textLabelAdapter;
    /**
     * Replaced in onCreate by the host's theme; DEFAULT skips every tinting step below.
     */
    public EditorHost.BackgroundTheme theme = EditorHost.BackgroundTheme.DEFAULT;
    /**
     * Changed only for the WHITE theme; other non-default themes keep these black and white
     * values.
     */
    public int tintColor = Color.BLACK;
    public int panelBackgroundColor = Color.WHITE;
    public int thumbTintColor = Color.BLACK;
    public int progressTintColor = Color.BLACK;
    public List fontNames = new ArrayList<>();
    /**
     * Per mode, the custom flag is set when a color came from the EditorDialog and the picked flag
     * when it came from the color circle; a swatch preview clears both. Either one makes
     * switchMode clear the swatch selection.
     */
    public boolean textCustomFlag = false;
    public boolean strokeCustomFlag = false;
    public boolean fontCustomFlag = false;
    public boolean shadowCustomFlag = false;
    /**
     * True between a color-circle tap and the next resetPanel, which cancels the pick on the
     * presenter.
     */
    public boolean colorPickPending = false;
    public boolean textPicked = false;
    public boolean strokePicked = false;
    public boolean fontPicked = false;
    public boolean shadowPicked = false;

    /**
     * Brush returned by the EditorDialog for each mode, handed back to the dialog the next time it
     * opens in that mode.
     */
    public BrushInfo textBrush;
    public BrushInfo strokeBrush;
    public BrushInfo fontBrush;
    public BrushInfo shadowBrush;

    /**
     * Per-mode color shown on the color circle, updated by onColorSelected and sent to the
     * presenter when the circle is tapped.
     */
    public int textCircleColor = Color.BLACK;
    public int strokeCircleColor = strokeColor;
    public int fontCircleColor = fontColor;
    public int shadowCircleColor = Color.BLACK;

    public LinearLayout rootLayout;
    public LinearLayout mainPanel;
    public LinearLayout colorPanel;
    public LinearLayout hintPanel;
    public LinearLayout toolContainer;
    public AppCompatImageButton closeButton;
    public AppCompatImageButton doneButton;
    public AppCompatImageButton applyAllButton;
    public AppCompatRadioButton applyButton;
    public TabLayout tabLayout;
    public RecyclerView colorList;
    public RecyclerView styleList;
    public TextView hintText;
    public TextView panelTitle;
    public TextView valueLabel;
    public AppCompatImageView resetButton;
    public RecyclerView fontList;
    public LinearLayout extraPanel;
    public TextView shadowBlurLabel;
    public TextView shadowOpacityLabel;
    public TextView spacingLabel;
    public AppCompatImageButton alignLeftButton;
    public AppCompatImageButton alignCenterButton;
    public AppCompatImageButton alignRightButton;
    public AppCompatImageView colorPickButton;
    public AppCompatTextView colorPickText;
    public AppCompatImageView extraIcon;
    public AppCompatImageButton lineSingleButton;
    public AppCompatImageButton lineDoubleButton;
    public RelativeLayout actionBar;
    public LinearLayout footerLayout;
    public LinearLayout spacingPanel;

    /**
     * logTag is final, so it must be assigned here.
     */
    public MediaTabFragment() {
        logTag = "CategoryNewTextFragment";
    }

    /**
     * Builds the lists and the color adapter before any view exists, so onViewCreated can add
     * panels and setupRecyclerViews can attach the adapter.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        tabItems = new ArrayList();
        panelViews = new ArrayList();
        colorAdapter = new ColorAdapter(context);
        colorAdapter.setListener(this);
        // Read as a pixel size, so it is in device pixels, not dp.
        itemSpacing = getResources().getDimensionPixelSize(DimenRes.itemSpacing);
        // Cleared first so a second attach does not add the five label entries again.
        defaultColors.clear();
        for (int i = 0; i < defaultColorRes.length; i++) {
            defaultColors.add(defaultColorRes[i]);
        }
    }

    /**
     * Resolves the host and presenter from the activity and picks theme colors. If the activity is
     * not an EditorHost, both stay null, and every presenter call below is guarded for that case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = requireActivity();
        if (activity instanceof EditorHost) {
            editorHost = (EditorHost) activity;
            presenter = editorHost.getPresenter();
        }

        if (editorHost != null) {
            theme = editorHost.getBackgroundTheme();
        }

        // Only WHITE loads theme colors; other non-default themes still tint with the black and
        // white field defaults.
        if (theme == EditorHost.BackgroundTheme.WHITE) {
            tintColor = getResources().getColor(ColorRes.whiteThemeTint);
            panelBackgroundColor = getResources().getColor(ColorRes.whiteThemeBackground);
            thumbTintColor = getResources().getColor(ColorRes.whiteThemeThumb);
            progressTintColor = getResources().getColor(ColorRes.whiteThemeProgress);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentNewText, container, false);
    }

    /**
     * Attaches adapters and seeds each control from the current field values. It needs the views
     * bound in onViewCreated and fontAdapter built just before it.
     */
    private void setupRecyclerViews() {
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false);
        colorList.setLayoutManager(colorLayoutManager);
        colorList.setAdapter(colorAdapter);
        colorList.setNestedScrollingEnabled(false);
        // Preselects the second swatch at startup.
        colorAdapter.selectIndex(1);

        LinearLayoutManager styleLayoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false);
        styleList.setLayoutManager(styleLayoutManager);
        styleList.setAdapter(fontAdapter);

        LinearLayoutManager fontLayoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false);
        fontList.setLayoutManager(fontLayoutManager);

        textLabelAdapter = new TextLabelAdapter(requireActivity(), defaultColors);
        textLabelAdapter.setStyle(theme, tintColor);
        fontList.setAdapter(textLabelAdapter);
        textLabelAdapter.setListener(this);

        // The X and Y seek bars range 0..20 here, while the shadowX/shadowY progress views below
        // range 0..10.
        shadowXSeek.setMax(20);
        shadowXSeek.setProgress(shadowX);
        shadowXLabel.setText(shadowX + "");

        shadowYSeek.setMax(20);
        shadowYSeek.setProgress(shadowY);
        shadowYLabel.setText(shadowY + "");

        valueSeek.setMax(255);
        valueSeek.setProgress(valueSeek.getMax());

        // spacingProgress 50 minus spacingBase 50 shows "0" at startup.
        spacingSeek.setProgress(spacingProgress);
        spacingLabel.setText((spacingProgress - spacingBase) + "");

        // Seeds selectedAlignButton; selectAlignButton changes nothing while that field is still
        // null.
        if (alignName.equals("center")) {
            alignCenterButton.setSelected(true);
            selectedAlignButton = alignCenterButton;
        } else if (alignName.equals("left")) {
            alignLeftButton.setSelected(true);
            selectedAlignButton = alignLeftButton;
        } else {
            alignRightButton.setSelected(true);
            selectedAlignButton = alignRightButton;
        }

        lineDoubleButton.setSelected(false);
        lineSingleButton.setSelected(true);

        shadowXProgress.setMax(10);
        shadowXProgress.setProgress(shadowX);

        shadowYProgress.setMax(10);
        shadowYProgress.setProgress(shadowY);

        fontAdapter.setStyle(theme, tintColor, panelBackgroundColor);

        // the color circle is only offered when a single item is being edited
        if (editorHost != null && editorHost.getEditMode() == EditorHost.EditMode.Single) {
            colorCircle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the selected state from the old button to the new one. A repeat tap on the same button
     * is ignored, and nothing changes while no button has yet been selected.
     */
    public final void selectAlignButton(AppCompatImageButton button) {
        if (selectedAlignButton == button) {
            return;
        }
        if (selectedAlignButton != null) {
            selectedAlignButton.setSelected(false);
            button.setSelected(true);
            selectedAlignButton = button;
        }
    }

    /**
     * Binds every view and registers this fragment as listener before building adapters, tabs and
     * theme tints, then starts the font load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = view.findViewById(IdRes.textRootLayout);
        mainPanel = view.findViewById(IdRes.textMainLayout);

        closeButton = view.findViewById(IdRes.textClose);
        closeButton.setOnClickListener(this);
        doneButton = view.findViewById(IdRes.textDone);
        doneButton.setOnClickListener(this);
        applyAllButton = view.findViewById(IdRes.textApplyAll);
        applyAllButton.setOnClickListener(this);

        styleTabRadio = view.findViewById(IdRes.textStyleTab);
        styleTabRadio.setOnClickListener(this);
        colorTabRadio = view.findViewById(IdRes.textColorTab);
        colorTabRadio.setOnClickListener(this);
        spacingTabRadio = view.findViewById(IdRes.textSpacingTab);
        spacingTabRadio.setOnClickListener(this);
        applyButton = view.findViewById(IdRes.textApply);
        applyButton.setOnClickListener(this);

        // The panels are added to panelViews in the order style list, color panel, spacing panel,
        // and showPanel toggles only these three.
        styleList = view.findViewById(IdRes.textFontList);
        panelViews.add(styleList);

        colorPanel = view.findViewById(IdRes.textColorLayout);
        tabLayout = view.findViewById(IdRes.textTabLayout);
        tabLayout.addOnTabSelectedListener(this);
        colorList = view.findViewById(IdRes.textColorList);
        hintText = view.findViewById(IdRes.textHint);
        shadowXSeek = view.findViewById(IdRes.textShadowXSeek);
        shadowXSeek.setOnSeekBarChangeListener(this);
        shadowYSeek = view.findViewById(IdRes.textShadowYSeek);
        shadowYSeek.setOnSeekBarChangeListener(this);
        shadowXLabel = view.findViewById(IdRes.textShadowXValue);
        shadowYLabel = view.findViewById(IdRes.textShadowYValue);
        panelTitle = view.findViewById(IdRes.textPanelTitle);
        valueSeek = view.findViewById(IdRes.textValueSeek);
        valueSeek.setOnSeekBarChangeListener(this);
        valueLabel = view.findViewById(IdRes.textValue);

        hintPanel = view.findViewById(IdRes.textHintLayout);
        toolContainer = view.findViewById(IdRes.textToolLayout);
        resetButton = view.findViewById(IdRes.textReset);
        resetButton.setOnClickListener(this);

        fontList = view.findViewById(IdRes.textLabelList);
        shadowXProgress = view.findViewById(IdRes.textShadowXProgress);
        shadowXProgress.setSeekBarProgressClickListener(this);
        shadowYProgress = view.findViewById(IdRes.textShadowYProgress);
        shadowYProgress.setSeekBarProgressClickListener(this);

        panelViews.add(colorPanel);

        extraPanel = view.findViewById(IdRes.textExtraLayout);
        shadowBlurSeek = view.findViewById(IdRes.textShadowBlurSeek);
        shadowBlurSeek.setOnSeekBarChangeListener(this);
        shadowBlurLabel = view.findViewById(IdRes.textShadowBlurValue);
        shadowOpacitySeek = view.findViewById(IdRes.textShadowOpacitySeek);
        shadowOpacitySeek.setOnSeekBarChangeListener(this);
        shadowOpacityLabel = view.findViewById(IdRes.textShadowOpacityValue);

        spacingSeek = view.findViewById(IdRes.textSpacingSeek);
        spacingSeek.setOnSeekBarChangeListener(this);
        spacingLabel = view.findViewById(IdRes.textSpacingValue);

        alignLeftButton = view.findViewById(IdRes.textAlignLeft);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton = view.findViewById(IdRes.textAlignCenter);
        alignCenterButton.setOnClickListener(this);
        alignRightButton = view.findViewById(IdRes.textAlignRight);
        alignRightButton.setOnClickListener(this);
        lineSingleButton = view.findViewById(IdRes.textLineSingle);
        lineSingleButton.setOnClickListener(this);
        lineDoubleButton = view.findViewById(IdRes.textLineDouble);
        lineDoubleButton.setOnClickListener(this);

        actionBar = view.findViewById(IdRes.textActionBar);
        footerLayout = view.findViewById(IdRes.textFooter);
        spacingPanel = view.findViewById(IdRes.textSpacingLayout);
        panelViews.add(spacingPanel);

        titleText = view.findViewById(IdRes.textTitle);
        subtitleText = view.findViewById(IdRes.textSubtitle);
        colorPickButton = view.findViewById(IdRes.textColorPick);
        extraIcon = view.findViewById(IdRes.textExtraIcon);
        colorPickText = view.findViewById(IdRes.textColorPickText);
        colorPickButton.setOnClickListener(this);
        colorPickText.setOnClickListener(this);
        colorCircle = view.findViewById(IdRes.textColorCircle);
        colorCircle.setOnClickListener(this);

        // assets is set before the font task starts because loadFontList reads it on the
        // background thread.
        assets = requireActivity().getAssets();
        fontAdapter = new TypefaceAdapter(requireActivity(), assets);
        fontAdapter.setOnTypefaceSelectedListener(this);
        initTabs();
        // initTabs runs before setupRecyclerViews and applyTheme because the later steps do not
        // create tabs, and applyTheme needs the views seeded first.
        setupRecyclerViews();
        applyTheme();

        // The empty String array reaches doInBackground as its argument, where it is cast back to
        // String[].
        new FontLoadTask().execute(new String[0]);
    }

    /**
     * Raw AsyncTask: doInBackground builds the font name list off the main thread, and
     * onPostExecute passes the result, possibly null, to the typeface adapter.
     */
    public class FontLoadTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] objects) {
            return loadFonts((String[]) objects);
        }

        @Override
        public void onPostExecute(Object fonts) {
            onFontsLoaded((List) fonts);
        }

        /**
         * Returns null without reading the assets when fontAdapter has not been built.
         */
        public List loadFonts(String... ss) {
            if (fontAdapter != null) {
                return loadFontList();
            }
            return null;
        }

        /**
         * Checks fontAdapter again because the field may have changed while the task ran.
         */
        public void onFontsLoaded(List list) {
            super.onPostExecute(list);
            if (fontAdapter != null) {
                fontAdapter.setFonts(list);
            }
        }
    }

    /**
     * Inflates one custom tab view per entry in tabIcons, records it as a TabItem, and adds it to
     * the TabLayout in array order.
     */
    public final void initTabs() {
        for (int i = 0; i < tabIcons.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View tabView = LayoutInflater.from(requireContext()).inflate(LayoutRes.tabItem, null);
            ImageView iconView = tabView.findViewById(IdRes.tabIcon);

            // Non-default themes draw a tinted copy of the icon as image content; the default
            // theme uses the raw resource as the view background.
            if (theme != EditorHost.BackgroundTheme.DEFAULT) {
                Drawable icon = getResources().getDrawable(tabIcons[i]);
                if (icon != null) {
                    icon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                    iconView.setImageDrawable(icon);
                }
            } else {
                iconView.setBackgroundResource(tabIcons[i]);
            }

            // Only the first icon starts selected, matching currentMode's initial value of 0.
            if (i == 0) {
                iconView.setSelected(true);
            }

            View indicator = tabView.findViewById(IdRes.tabIndicator);
            TabItem item = new TabItem(i, tabView, iconView, indicator);
            tabItems.add(item);
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }
    }

    /**
     * Re-tints the tab's icon with tintColor, removing the accent color set in onTabSelected; the default
     * theme leaves icons untouched.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView == null) {
            return;
        }
        if (theme == EditorHost.BackgroundTheme.DEFAULT) {
            return;
        }
        ImageView iconView = tabView.findViewById(IdRes.tabIcon);
        if (iconView != null) {
            iconView.setColorFilter(tintColor);
        }
    }

    /**
     * Finds the TabItem whose view is this tab's custom view by identity, switches to that mode
     * and moves the indicator, then cancels any pending color pick.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView == null) {
            return;
        }
        ImageView iconView = tabView.findViewById(IdRes.tabIcon);
        if (iconView != null && theme != EditorHost.BackgroundTheme.DEFAULT) {
            iconView.setColorFilter(getResources().getColor(ColorRes.accent));
        }
        Iterator iterator = tabItems.iterator();
        while (iterator.hasNext()) {
            TabItem item = (TabItem) iterator.next();
            if (tabView == item.tabView) {
                switchMode(item.index);
                highlightTab(item.index);
                break;
            }
        }
        resetPanel();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Cancels only when a pick is pending, so it is harmless to call after every interaction.
     */
    @Override
    public void resetPanel() {
        if (colorPickPending) {
            colorPickPending = false;
            if (presenter != null) {
                presenter.cancelColorPick();
            }
            colorCircle.setImageResource(DrawableRes.icColorPicker);
        }
    }

    /**
     * Stores the adapter position plus one, so position 0 becomes fontIndex 1 and 0 stays free for
     * "no label"; nothing is stored while presenter is null.
     */
    @Override
    public void onItemSelected(int index) {
        if (presenter != null) {
            fontIndex = index + 1;
            presenter.setFontIndex(fontIndex);
        }
    }

    @Override
    public void onProgressTap(TextProgressView progressView, int progress) {
        resetPanel();
    }

    /**
     * Keeps the field, the presenter and the label in step for the shadowX/shadowY progress views;
     * the first match returns so a view is never handled twice.
     */
    @Override
    public void onProgressChanged(TextProgressView progressView, int progress) {
        if (progressView == shadowXProgress) {
            shadowX = progress;
            if (presenter != null) {
                presenter.setShadowX(progress);
            }
            shadowXLabel.setText(progress + "");
            return;
        }
        if (progressView == shadowYProgress) {
            shadowY = progress;
            if (presenter != null) {
                presenter.setShadowY(progress);
            }
            shadowYLabel.setText(progress + "");
        }
    }

    /**
     * Applies a swatch color to the current mode at once and clears both custom flags, so
     * switchMode keeps the swatch selected later. Without a presenter the fields stay unchanged.
     */
    @Override
    public void onColorPreview(int color, int unused) {
        if (currentMode == 0) {
            if (presenter != null) {
                textCustomFlag = false;
                textPicked = false;
                textColor = color;
                presenter.setTextColor(color);
            }
        } else if (currentMode == 1) {
            if (presenter != null) {
                strokeCustomFlag = false;
                strokePicked = false;
                strokeColor = color;
                presenter.setStrokeColor(color);
            }
        } else if (currentMode == 3) {
            if (presenter != null) {
                fontCustomFlag = false;
                fontPicked = false;
                fontColor = color;
                presenter.setFontColor(color);
            }
        } else if (currentMode == 2) {
            if (presenter != null) {
                shadowCustomFlag = false;
                shadowPicked = false;
                shadowColor = color;
                presenter.setShadowColor(color);
            }
        }
        setPreviewVisible(false);
        resetPanel();
    }

    /**
     * Updates only the circle and the stored colors; nothing goes to the presenter until a later
     * preview or circle tap.
     */
    @Override
    public void onColorSelected(int color) {
        colorCircle.setCircleBackgroundColor(color);
        if (currentMode == 0) {
            textCircleColor = color;
            textColor = color;
            return;
        }
        if (currentMode == 1) {
            strokeCircleColor = color;
            strokeColor = color;
            return;
        }
        if (currentMode == 3) {
            fontCircleColor = color;
            fontColor = color;
            return;
        }
        if (currentMode == 2) {
            shadowCircleColor = color;
            shadowColor = color;
        }
    }

    @Override
    public void onTypefaceSelected(String fontName) {
        this.fontName = fontName;
        if (presenter != null) {
            presenter.setFontName(fontName);
        }
    }

    /**
     * Reconfigures the shared controls for one mode. For example, switching from stroke (max 25)
     * to text with opacity 200 sets max 255 before progress 200; in the other order the bar would
     * clamp the value to 25.
     */
    public final void switchMode(int mode) {
        currentMode = mode;
        if (mode == 0) {
            int selectedColor = textColor;
            if (selectedColor != 0) {
                colorAdapter.selectColor(selectedColor);
            }
            valueSeek.setMax(255);
            colorCircle.setCircleBackgroundColor(textCircleColor);
            valueSeek.setProgress(textOpacity);
            valueLabel.setText(textOpacity + "");
            panelTitle.setText(EditorStringIds.opacityTitle);
            hintPanel.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
            fontList.setVisibility(View.GONE);
            // After restoring the mode's color, a custom or circle-picked color clears the swatch
            // selection so no swatch looks chosen.
            setPreviewVisible(textCustomFlag);
            if (textCustomFlag || textPicked) {
                colorAdapter.selectIndex(-1);
            }
        } else if (mode == 1) {
            int selectedColor = strokeColor;
            if (selectedColor != 0) {
                if (selectedColor == -1) {
                    colorAdapter.selectIndex(0);
                } else {
                    colorAdapter.selectColor(selectedColor);
                }
            }
            colorCircle.setCircleBackgroundColor(strokeCircleColor);
            valueSeek.setMax(maxSizeValue);
            valueSeek.setProgress(strokeWidth);
            valueLabel.setText(strokeWidth + "");
            panelTitle.setText(EditorStringIds.strokeTitle);
            hintPanel.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            fontList.setVisibility(View.GONE);
            resetButton.setVisibility(View.VISIBLE);
            setPreviewVisible(strokeCustomFlag);
            if (strokeCustomFlag || strokePicked) {
                colorAdapter.selectIndex(-1);
            }
        } else if (mode == 3) {
            colorCircle.setCircleBackgroundColor(fontCircleColor);
            colorAdapter.selectColor(fontColor);
            valueSeek.setMax(255);
            valueSeek.setProgress(fontOpacity);
            valueLabel.setText(fontOpacity + "");
            panelTitle.setText(EditorStringIds.opacityTitle);
            hintPanel.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            resetButton.setVisibility(View.VISIBLE);
            fontList.setVisibility(View.VISIBLE);
            setPreviewVisible(fontCustomFlag);
            if (fontCustomFlag || fontPicked) {
                colorAdapter.selectIndex(-1);
            }
        } else if (mode == 2) {
            int selectedColor = shadowColor;
            if (selectedColor != 0) {
                colorAdapter.selectColor(selectedColor);
            }
            colorCircle.setCircleBackgroundColor(shadowCircleColor);
            panelTitle.setText(EditorStringIds.shadowTitle);
            valueSeek.setMax(maxSizeValue);
            valueSeek.setProgress(shadowSize);
            valueLabel.setText(shadowSize + "");
            // Only shadow mode shows the hint panel and hint text.
            hintPanel.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.VISIBLE);
            fontList.setVisibility(View.GONE);
            setPreviewVisible(shadowCustomFlag);
            if (shadowCustomFlag || shadowPicked) {
                colorAdapter.selectIndex(-1);
            }
        }
    }

    /**
     * Shows the indicator for one index and hides the rest; INVISIBLE keeps their space so the
     * tabs do not shift.
     */
    public final void highlightTab(int index) {
        for (TabItem item : (List<TabItem>) tabItems) {
            if (item.index == index) {
                item.indicatorView.setVisibility(View.VISIBLE);
                continue;
            }
            item.indicatorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Matches by view id, so the three registered panels need distinct ids; a null panel changes
     * nothing.
     */
    public final void showPanel(View panel) {
        if (panel == null) {
            return;
        }
        for (View v : (List<View>) panelViews) {
            if (v.getId() == panel.getId()) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    public final void setRadioState(AppCompatRadioButton radioButton, boolean checked, boolean disabled) {
    }

    @Override
    public void onProgressReleased(TextProgressView textProgressView, int progress) {
    }

    /**
     * Drops the host reference, so later clicks skip the removeFragment calls.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        editorHost = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Gives null before any dialog pick in that mode and for any mode outside 0..3.
     */
    public final BrushInfo getBrushForMode(int mode) {
        if (mode == 0) {
            return textBrush;
        }
        if (mode == 1) {
            return strokeBrush;
        }
        if (mode == 3) {
            return fontBrush;
        }
        if (mode == 2) {
            return shadowBrush;
        }
        return null;
    }

    /**
     * Builds "default" followed by the values of keys font1..fontN from editor_font/font.json,
     * where N is the number of JSON entries. For {"font1":"A","font2":"B"} the list is [default,
     * A, B]. Absent keys are skipped. The same list object is cleared and reused on every call,
     * and a read failure returns null.
     */
    public List loadFontList() {
        fontNames.clear();
        fontNames.add("default");
        if (assets != null) {
            String path = "editor_font" + File.separatorChar + "font.json";
            try {
                String json = StreamUtils.readToString(assets.open(path), "UTF-8");
                JSONObject fontJson = JSON.parseObject(json);
                if (fontJson != null) {
                    for (int i = 1; i < fontJson.size() + 1; i++) {
                        String fontName = fontJson.getString("font" + i);
                        if (fontName != null) {
                            fontNames.add(fontName);
                        }
                    }
                }
            } catch (IOException e) {
                return null;
            }
        }
        return fontNames;
    }

    private void setPreviewVisible(boolean visible) {
    }

    /**
     * Snapshots all working values into a new TextStyle; spacing is stored signed, for example
     * progress 65 is stored as 15.
     */
    public TextStyle buildTextStyle() {
        TextStyle style = new TextStyle();
        style.setFontName(fontName);
        style.setShadowX(shadowX);
        style.setShadowY(shadowY);
        style.setTextOpacity(textOpacity);
        style.setStrokeWidth(strokeWidth);
        style.setFontOpacity(fontOpacity);
        style.setShadowSize(shadowSize);
        style.setTextColor(textColor);
        style.setStrokeColor(strokeColor);
        style.setFontColor(fontColor);
        style.setShadowColor(shadowColor);
        style.setLineMode(lineMode);
        style.setAlignment(alignment);
        style.setShadowOpacity(shadowOpacity);
        style.setShadowBlur(shadowBlur);
        style.setSpacing(spacingProgress - spacingBase);
        style.setFontIndex(fontIndex);
        return style;
    }

    /**
     * Puts the spacing bar back at progress 50 (shown as 0) when it is elsewhere; it does nothing
     * when it is already there.
     */
    public void resetSpacing(int spacing) {
        if (spacingProgress != 50) {
            spacingProgress = 50;
            spacingSeek.setProgress(spacingProgress);
            spacingLabel.setText((spacingProgress - spacingBase) + "");
        }
    }

    /**
     * Loads a style into the working fields and then refreshes the controls. Spacing goes back to
     * a progress value, so a stored -5 becomes 45. The value bar follows only the current mode, so
     * the other modes' values appear on the next switchMode.
     */
    public void applyTextStyle(TextStyle style) {
        fontName = style.getFontName();
        shadowX = (int) style.getShadowX();
        shadowY = (int) style.getShadowY();
        textOpacity = style.getTextOpacity();
        strokeWidth = (int) style.getStrokeWidth();
        fontOpacity = style.getFontOpacity();
        shadowSize = (int) style.getShadowSize();
        textColor = style.getTextColor();
        strokeColor = style.getStrokeColor();
        fontColor = style.getFontColor();
        shadowColor = style.getShadowColor();
        lineMode = style.getLineMode();
        alignment = style.getAlignment();
        shadowOpacity = (int) style.getShadowOpacity();
        shadowBlur = (int) style.getShadowBlur();
        spacingProgress = (int) style.getSpacing() + spacingBase;
        fontIndex = style.getFontIndex();
        // Turns fontIndex back into an adapter position, so fontIndex 0 gives -1 and no label is
        // selected.
        textLabelAdapter.setSelectedIndex(fontIndex - 1);
        shadowXProgress.setProgress(shadowX);
        shadowYProgress.setProgress(shadowY);
        shadowXLabel.setText(shadowX + "");
        shadowYLabel.setText(shadowY + "");
        shadowBlurLabel.setText(shadowBlur + "");
        shadowOpacityLabel.setText(shadowOpacity + "");
        spacingLabel.setText(textOpacity + "");

        if (currentMode == 0) {
            valueSeek.setProgress(textOpacity);
            colorAdapter.selectColor(textColor);
            valueLabel.setText(textOpacity + "");
        } else if (currentMode == 1) {
            valueSeek.setProgress(strokeWidth);
            colorAdapter.selectColor(strokeColor);
            valueLabel.setText(strokeWidth + "");
        } else if (currentMode == 3) {
            valueSeek.setProgress(fontOpacity);
            colorAdapter.selectColor(fontColor);
            valueLabel.setText(fontOpacity + "");
        } else if (currentMode == 2) {
            valueSeek.setProgress(shadowSize);
            colorAdapter.selectColor(shadowColor);
            valueLabel.setText(shadowSize + "");
        }

        // ALIGN_NORMAL maps to the left button, ALIGN_CENTER to center, and anything else to
        // right. The assignment after each call keeps selectedAlignButton set even when
        // selectAlignButton returns early.
        if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            selectAlignButton(alignLeftButton);
            selectedAlignButton = alignLeftButton;
        } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
            selectAlignButton(alignCenterButton);
            selectedAlignButton = alignCenterButton;
        } else {
            selectAlignButton(alignRightButton);
            selectedAlignButton = alignRightButton;
        }

        shadowBlurSeek.setProgress(shadowBlur);
        shadowOpacitySeek.setProgress(shadowOpacity);
        spacingSeek.setProgress(spacingProgress);
        spacingLabel.setText((spacingProgress - spacingBase) + "");

        // Any lineMode other than 1 shows the double-line button as selected.
        if (lineMode == 1) {
            lineDoubleButton.setSelected(false);
            lineSingleButton.setSelected(true);
        } else {
            lineDoubleButton.setSelected(true);
            lineSingleButton.setSelected(false);
        }
    }

    /**
     * Writes the same values as buildTextStyle into a caller's TextStyle; onClick uses it for the
     * apply button.
     */
    public final void fillTextStyle(TextStyle style) {
        style.setFontName(fontName);
        style.setShadowX(shadowX);
        style.setShadowY(shadowY);
        style.setTextOpacity(textOpacity);
        style.setStrokeWidth(strokeWidth);
        style.setFontOpacity(fontOpacity);
        style.setShadowSize(shadowSize);
        style.setTextColor(textColor);
        style.setStrokeColor(strokeColor);
        style.setFontColor(fontColor);
        style.setShadowColor(shadowColor);
        style.setLineMode(lineMode);
        style.setAlignment(alignment);
        style.setShadowOpacity(shadowOpacity);
        style.setShadowBlur(shadowBlur);
        style.setSpacing(spacingProgress - spacingBase);
        style.setFontIndex(fontIndex);
    }

    /**
     * Dispatches on view id. Most branches push one change to the presenter when present, update
     * the matching field and selected state, and end with resetPanel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close and done both remove the fragment first; they differ only in calling close or
        // confirm on the presenter.
        if (id == IdRes.textClose) { // closeButton
            if (editorHost != null) {
                editorHost.removeFragment(this);
            }
            if (presenter != null) {
                presenter.close();
            }
        } else if (id == IdRes.textDone) {
            if (editorHost != null) {
                editorHost.removeFragment(this);
            }
            if (presenter != null) {
                presenter.confirm();
            }
        } else if (id == IdRes.textApplyAll) {
            if (presenter != null) {
                presenter.setApplyAll(true);
            }
            resetPanel();
        } else if (id == IdRes.textStyleTab) {
            // styleTabRadio
            styleTabRadio.setChecked(true);
            colorTabRadio.setChecked(false);
            spacingTabRadio.setChecked(false);
            setRadioState(styleTabRadio, true, false);
            setRadioState(colorTabRadio, false, true);
            setRadioState(spacingTabRadio, false, false);
            showPanel(styleList);
            resetPanel();
        } else if (id == IdRes.textColorTab) {
            // colorTabRadio
            colorTabRadio.setChecked(true);
            spacingTabRadio.setChecked(false);
            styleTabRadio.setChecked(false);
            setRadioState(styleTabRadio, false, false);
            setRadioState(colorTabRadio, true, false);
            setRadioState(spacingTabRadio, false, false);
            showPanel(colorPanel);
            // In text mode, showing the color panel restores the 0..255 opacity range and value on
            // the shared bar.
            if (currentMode == 0) {
                valueSeek.setMax(255);
                valueSeek.setProgress(textOpacity);
            }
            resetPanel();
        } else if (id == IdRes.textSpacingTab) {
            // spacingTabRadio
            spacingTabRadio.setChecked(true);
            styleTabRadio.setChecked(false);
            colorTabRadio.setChecked(false);
            setRadioState(styleTabRadio, false, false);
            setRadioState(colorTabRadio, false, true);
            setRadioState(spacingTabRadio, true, false);
            showPanel(spacingPanel);
            // Re-syncs the spacing bar with the stored progress each time its panel opens.
            spacingSeek.setProgress(spacingProgress);
            resetPanel();
        } else if (id == IdRes.textApply) {
            // applyButton
            if (presenter != null) {
                // Sends a fresh TextStyle filled from the current working values.
                TextStyle style = new TextStyle();
                fillTextStyle(style);
                presenter.applyStyle(style);
            }
            resetPanel();
        } else if (id == IdRes.textLineSingle) {
            // lineSingleButton
            lineMode = 1;
            if (presenter != null) {
                presenter.setLineMode(1);
            }
            lineDoubleButton.setSelected(false);
            lineSingleButton.setSelected(true);
            resetPanel();
        } else if (id == IdRes.textLineDouble) {
            // lineDoubleButton
            lineMode = 2;
            if (presenter != null) {
                presenter.setLineMode(2);
            }
            lineDoubleButton.setSelected(true);
            lineSingleButton.setSelected(false);
            resetPanel();
        } else if (id == IdRes.textAlignLeft) {
            // alignLeftButton
            alignment = Layout.Alignment.ALIGN_NORMAL;
            if (presenter != null) {
                presenter.setAlignment(alignment);
            }
            tintButton(alignLeftButton, true);
            tintButton(alignRightButton, false);
            tintButton(alignCenterButton, false);
            selectAlignButton(alignLeftButton);
            resetPanel();
        } else if (id == IdRes.textAlignCenter) {
            // alignCenterButton
            alignment = Layout.Alignment.ALIGN_CENTER;
            if (presenter != null) {
                presenter.setAlignment(alignment);
            }
            tintButton(alignLeftButton, false);
            tintButton(alignRightButton, false);
            tintButton(alignCenterButton, true);
            selectAlignButton(alignCenterButton);
            resetPanel();
        } else if (id == IdRes.textAlignRight) {
            // alignRightButton
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
            if (presenter != null) {
                presenter.setAlignment(alignment);
            }
            tintButton(alignLeftButton, false);
            tintButton(alignRightButton, true);
            tintButton(alignCenterButton, false);
            selectAlignButton(alignRightButton);
            resetPanel();
        } else if (id == IdRes.textShowColorPanel) {
            mainPanel.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.VISIBLE);
            colorTabRadio.setChecked(true);
            resetPanel();
        } else if (id == IdRes.textReset) {
            // Reset depends on the mode: stroke width goes to 0; shadow offsets and size go to 0
            // in one resetShadow call; font clears the label selection (fontIndex 0, adapter -1);
            // text mode only rewrites the label.
            if (currentMode != 0) {
                if (currentMode == 1) {
                    strokeWidth = 0;
                    valueSeek.setProgress(strokeWidth);
                    valueLabel.setText(strokeWidth + "");
                    if (presenter != null) {
                        presenter.setStrokeWidth(strokeWidth);
                    }
                } else if (currentMode != 3) {
                    if (currentMode == 2) {
                        shadowX = 0;
                        shadowY = 0;
                        shadowSize = 0;
                        valueSeek.setProgress(shadowSize);
                        valueLabel.setText(shadowSize + "");
                        shadowXProgress.setProgress(shadowX);
                        shadowYProgress.setProgress(shadowY);
                        shadowYLabel.setText(shadowX + "");
                        shadowXLabel.setText(shadowY + "");
                        if (presenter != null) {
                            presenter.resetShadow(shadowX, shadowY, shadowSize);
                        }
                    }
                } else {
                    fontIndex = 0;
                    textLabelAdapter.setSelectedIndex(-1);
                    if (presenter != null) {
                        presenter.setFontIndex(fontIndex);
                    }
                }
            } else {
                valueLabel.setText(textOpacity + "");
            }
        } else if (id == IdRes.textColorPick || id == IdRes.textColorPickText) {
            // Opens the color dialog with the brush last returned for this mode, or null the first
            // time.
            BrushInfo brush = getBrushForMode(currentMode);
            EditorDialog dialog = new EditorDialog(requireActivity(), brush, theme);
            dialog.setListener(new EditorDialog.EditorDialogListener() {
                @Override
                public void onColorPicked(int color, BrushInfo brushInfo) {
                    // A dialog pick stores the returned brush and color, sets the mode's custom
                    // flag and clears its picked flag. Fields change only while a presenter
                    // exists, but the swatch selection is always cleared.
                    if (currentMode == 0) {
                        if (presenter != null) {
                            textCustomFlag = true;
                            textPicked = false;
                            textBrush = brushInfo;
                            textColor = color;
                            presenter.setTextColor(color);
                        }
                    } else if (currentMode == 1) {
                        if (presenter != null) {
                            strokeCustomFlag = true;
                            strokePicked = false;
                            strokeBrush = brushInfo;
                            strokeColor = color;
                            presenter.setStrokeColor(color);
                        }
                    } else if (currentMode == 3) {
                        if (presenter != null) {
                            fontCustomFlag = true;
                            fontPicked = false;
                            fontBrush = brushInfo;
                            fontColor = color;
                            presenter.setFontColor(color);
                        }
                    } else if (currentMode == 2) {
                        if (presenter != null) {
                            shadowCustomFlag = true;
                            shadowPicked = false;
                            shadowBrush = brushInfo;
                            shadowColor = color;
                            presenter.setShadowColor(color);
                        }
                    }
                    setPreviewVisible(true);
                    colorAdapter.selectIndex(-1);
                }

                @Override
                public void onColorChanged(int color) {
                }
            });
            // resetPanel runs right after show, so a color pick pending before the dialog is
            // cancelled.
            dialog.show();
            resetPanel();
        } else if (id == IdRes.textColorCircle) {
            // Starts an on-canvas color pick: the circle color goes to the presenter, the picked
            // flag is set, and the icon shows active until resetPanel cancels it. Nothing happens
            // without a presenter.
            if (presenter != null) {
                colorPickPending = true;
                if (currentMode == 0) {
                    textCustomFlag = false;
                    textPicked = true;
                    presenter.setTextColor(textCircleColor);
                } else if (currentMode == 1) {
                    strokeCustomFlag = false;
                    strokePicked = true;
                    presenter.setStrokeColor(strokeCircleColor);
                } else if (currentMode == 3) {
                    fontCustomFlag = false;
                    fontPicked = true;
                    presenter.setFontColor(fontCircleColor);
                } else if (currentMode == 2) {
                    shadowCustomFlag = false;
                    shadowPicked = true;
                    presenter.setShadowColor(shadowCircleColor);
                }
                colorAdapter.selectIndex(-1);
                setPreviewVisible(false);
                colorCircle.setImageResource(DrawableRes.icColorPickerActive);
                presenter.startColorPick(currentMode);
            }
        }
    }

    /**
     * The selected button gets the alignSelected color and the others get tintColor; the default
     * theme keeps the drawables as they are.
     */
    private void tintButton(AppCompatImageButton button, boolean applyTint) {
        if (theme == EditorHost.BackgroundTheme.DEFAULT) {
            return;
        }
        if (applyTint) {
            button.setColorFilter(getResources().getColor(ColorRes.alignSelected), PorterDuff.Mode.SRC_ATOP);
        } else {
            button.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Each branch requires fromUser, so setProgress calls from switchMode, applyTextStyle and the
     * reset branch do not echo back to the presenter.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == shadowBlurSeek && fromUser) {
            shadowBlur = progress;
            if (presenter != null) {
                presenter.setShadowBlur(progress);
            }
            shadowBlurLabel.setText(progress + "");
            // shadowOpacitySeek
        } else if (seekBar == shadowOpacitySeek && fromUser) {
            shadowOpacity = progress;
            if (presenter != null) {
                presenter.setShadowOpacity(progress);
            }
            shadowOpacityLabel.setText(progress + "");
            // spacingSeek
        } else if (seekBar == spacingSeek && fromUser) {
            if (presenter != null) {
                // spacingProgress is stored only while a presenter exists, but the label always
                // shows progress minus 50, so 80 reads "30".
                spacingProgress = progress;
                presenter.setSpacing(spacingProgress - spacingBase);
            }
            spacingLabel.setText((progress - spacingBase) + "");
            // valueSeek
        } else if (seekBar == valueSeek && fromUser) {
            // The shared bar's value goes to whichever field belongs to the current mode.
            if (currentMode == 0) {
                if (presenter != null) {
                    textOpacity = progress;
                    presenter.setTextOpacity(progress);
                }
                valueLabel.setText(textOpacity + "");
            } else if (currentMode == 1) {
                if (presenter != null) {
                    strokeWidth = progress;
                    presenter.setStrokeWidth(progress);
                }
                valueLabel.setText(strokeWidth + "");
            } else if (currentMode == 3) {
                if (presenter != null) {
                    fontOpacity = progress;
                    presenter.setFontOpacity(fontOpacity);
                }
                valueLabel.setText(fontOpacity + "");
            } else if (currentMode == 2) {
                if (presenter != null) {
                    shadowSize = progress;
                    presenter.setShadowSize(progress);
                }
                valueLabel.setText(shadowSize + "");
            }
            // shadowXSeek
        } else if (seekBar == shadowXSeek && fromUser) {
            if (presenter != null) {
                presenter.setShadowX(progress);
            }
            // Shows progress minus 10, so the 0..20 range reads as -10..10 while the presenter
            // receives the raw progress.
            shadowXLabel.setText((progress - 10) + "");
            // shadowYSeek
        } else if (seekBar == shadowYSeek && fromUser) {
            if (presenter != null) {
                presenter.setShadowY(progress);
            }
            shadowYLabel.setText((progress - 10) + "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        resetPanel();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable, so only radios with an icon above their
     * text are tinted.
     */
    public final void tintRadioIcon(AppCompatRadioButton radioButton) {
        Drawable[] drawables = radioButton.getCompoundDrawables();
        Drawable icon = drawables[1];
        if (icon != null) {
            icon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Accent color for progress and thumb, with tintColor for the track background.
     */
    public final void tintProgress(TextProgressView progressView) {
        progressView.setProgressColor(getResources().getColor(ColorRes.accent));
        progressView.setBgColor(tintColor);
        progressView.setThumbColor(getResources().getColor(ColorRes.accent));
    }

    /**
     * Each part is tinted only when the bar has that drawable.
     */
    private void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(thumbTintColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(progressTintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Runs after setupRecyclerViews and changes nothing for the default theme. It ends by marking
     * the center align button selected, which matches the alignName "center" seeded earlier.
     */
    private void applyTheme() {
        if (theme == EditorHost.BackgroundTheme.DEFAULT) {
            return;
        }
        rootLayout.setBackgroundColor(panelBackgroundColor);
        closeButton.setColorFilter(tintColor);
        doneButton.setColorFilter(tintColor);
        applyAllButton.setColorFilter(tintColor);
        tintRadioIcon(styleTabRadio);
        tintRadioIcon(spacingTabRadio);
        tintRadioIcon(applyButton);
        setRadioState(styleTabRadio, true, false);
        setRadioState(colorTabRadio, false, true);
        styleTabRadio.setBackgroundResource(DrawableRes.radioBackground);
        spacingTabRadio.setBackgroundResource(DrawableRes.radioBackground);
        colorTabRadio.setBackgroundResource(DrawableRes.radioBackground);
        resetButton.setColorFilter(tintColor);
        hintText.setTextColor(tintColor);
        shadowXLabel.setTextColor(tintColor);
        shadowYLabel.setTextColor(tintColor);
        tintProgress(shadowXProgress);
        tintProgress(shadowYProgress);
        panelTitle.setTextColor(tintColor);
        valueLabel.setTextColor(tintColor);
        tintSeekBar(valueSeek);
        lineSingleButton.setColorFilter(tintColor);
        titleText.setTextColor(tintColor);
        alignCenterButton.setColorFilter(tintColor);
        alignLeftButton.setColorFilter(tintColor);
        alignRightButton.setColorFilter(tintColor);
        tintSeekBar(shadowBlurSeek);
        tintSeekBar(shadowOpacitySeek);
        subtitleText.setTextColor(tintColor);
        shadowBlurLabel.setTextColor(tintColor);
        shadowOpacityLabel.setTextColor(tintColor);
        tintButton(alignCenterButton, true);
    }
}
