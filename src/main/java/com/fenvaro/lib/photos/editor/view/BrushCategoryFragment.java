/*
 * Lets the user choose a drawing tool (a size brush, color, text or picture style, or eraser) and
 * sends each choice to a BrushController taken from the hosting activity. The lifecycle order
 * matters. onAttach builds the data lists and adapters, and onCreate resolves the host, controller
 * and theme colors. onViewCreated then binds the views and calls setupViews, which relies on
 * everything made before it. Shared fields such as color, brushType, brushSize, eraserSize,
 * categoryIndex and the two size ratios hold the current tool state; tab clicks, adapter callbacks
 * and seek bar callbacks change them and resend them through setBrush, setTextBrush, setStyleBrush
 * or setEraser. A global layout listener lifts the content layout above the soft keyboard.
 */
package com.fenvaro.lib.photos.editor.view;

import model.BrushInfo;
import model.BrushItem;

import util.DensityUtils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter2.CategoryAdapter;
import app.adapter2.ColorAdapter;
import app.adapter2.StyleAdapter;

import com.fenvaro.lib.photos.editor.brush.OnBrushListener;
import com.fenvaro.lib.photos.editor.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import res.DrawableRes;
import res.DrawableRes2;
import res.EditorStringIds;
import res.LayoutRes;
import res.ResourceIds;

import editor.BrushController;
import editor.EditorHost;

public class BrushCategoryFragment extends Fragment implements View.OnClickListener,
        ColorAdapter.ColorAdapterListener, CategoryAdapter.CategoryAdapterListener, StyleAdapter.StyleAdapterListener,
        SeekBar.OnSeekBarChangeListener, OnBrushListener, ViewTreeObserver.OnGlobalLayoutListener {
    public final String TAG = "CategoryBrushFragment";
    /**
     * Set in onCreate only when the activity implements EditorHost; it stays null otherwise, and
     * most handlers check it before use.
     */
    public EditorHost host;
    /**
     * Comes from host.getBrushController() in onCreate; every tool change is pushed through it.
     */
    public BrushController controller;
    public AppCompatImageButton closeButton;
    public AppCompatImageButton confirmButton;
    public AppCompatImageButton brushTab;
    public AppCompatImageButton colorTab;
    public AppCompatImageButton shapeTab;
    public AppCompatImageButton eraserTab;
    public AppCompatImageButton styleTab;
    public AppCompatImageView titleIcon;
    public AppCompatImageView extraIcon;
    public AppCompatTextView titleText;
    public CircleImageView colorPreview;
    public SeekBar opacitySeekBar;
    public EditText textInput;
    /**
     * Read from the arguments in onAttach; onViewCreated hides the eraser tab when it is false.
     */
    public boolean containsEraser = false;
    public RecyclerView brushList;
    public RecyclerView categoryList;
    public CategoryAdapter categoryAdapter;
    public List sizeItems;
    public ColorAdapter colorAdapter;
    /**
     * Brush type code sent to the controller. The size list gives 0 to 4, applyCategory gives 5,
     * 6, 7, 9, 10 or 11, and the eraser gives 12.
     */
    public int brushType = 0;
    /**
     * Size for plain brushes, taken as the seek bar progress plus 5 when a drag ends outside the
     * text style.
     */
    public int brushSize = 10;
    public int color = Color.RED;
    public Drawable[][] brushIcons;
    /**
     * Last tab tapped: 0 brush, 1 color, 2 shape, 3 eraser, 9 style. toggleListVisibility compares
     * against it, so it must be updated only after that call.
     */
    public int selectedTab;
    /**
     * Icon for each of the 11 style entries; its length sets how many BrushItems onAttach builds.
     */
    public int[] brushIds;
    public int[] brushTypes;
    public boolean listVisible = true;
    public List brushItems = new ArrayList<>();
    public StyleAdapter styleAdapter;
    /**
     * Selected style index, or -1 when none. Index 0 is the text style, which uses eraserSize and
     * the size seek bar instead of brushSize and the opacity bar.
     */
    public int categoryIndex = -1;
    /**
     * Remembers the type picked from the size list so the brush tab can restore it after a style
     * or the eraser changed brushType.
     */
    public int lastBrushType = 0;
    public AppCompatImageButton undoButton;
    public AppCompatImageButton redoButton;
    public ImageView holdButton;
    public LinearLayout toolbarLayout;
    public ImageView fillButton;
    public LinearLayout contentLayout;

    public LinearLayout topLayout;
    public LinearLayout brushPanel;
    public SeekBar sizeSeekBar;
    /**
     * Size used by the text style; it is the size seek bar progress plus 20, so the default 35
     * matches progress 15.
     */
    public int eraserSize = 35;
    /**
     * True while the color preview has switched the controller into picking mode; resetColorPicker
     * clears it.
     */
    public boolean colorPicked = false;
    /**
     * Ratios last sent through controller.setSizeRatio for the text style and for the other tools;
     * applyRatio resends whichever one applies.
     */
    public float eraserRatio = 0, brushRatio = 0;
    public int selectedPosition = 0;
    public String inputText = "";
    public BrushInfo brushInfo;
    /**
     * Set by the close and confirm buttons so onDestroy knows the controller was already exited.
     */
    public boolean dismissing = false;
    /**
     * Margin last applied below the content layout; onGlobalLayout compares against it to skip
     * repeated layout changes.
     */
    public int bottomMargin = 0;
    public float limit = 10;
    public EditorHost.BackgroundTheme themeStyle = EditorHost.BackgroundTheme.DEFAULT;
    /**
     * Black on white by default; onCreate replaces them with the white-theme colors when the host
     * asks for that theme.
     */
    public int primary, backgroundColor;
    public int thumbColor, progressColor;
    public float dpMargin = 10;

    public BrushCategoryFragment() {
        // Required empty public constructor
        primary = Color.BLACK;
        backgroundColor = Color.WHITE;
        thumbColor = Color.BLACK;
        progressColor = Color.BLACK;
        brushIds = new int[]{DrawableRes2.brushStyleIcon0, DrawableRes2.brushStyleIcon1
                , DrawableRes2.brushStyleIcon2, DrawableRes2.brushStyleIcon3, DrawableRes2.brushStyleIcon4,
                DrawableRes2.brushStyleIcon5, DrawableRes2.brushStyleIcon6, DrawableRes2.brushStyleIcon7,
                DrawableRes2.brushStyleIcon8, DrawableRes2.brushStyleIcon9, DrawableRes2.brushStyleIcon10};
        // Panel type per style: 2 for the first five styles, which shows the brush panel in
        // updateBrushPanel, and 0 for the rest, which hides it.
        brushTypes = new int[]{ 2, 2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0};
    }


    /**
     * Stores the eraser flag under the key that onAttach reads back, so the flag survives the
     * fragment being recreated from its arguments.
     */
    public static BrushCategoryFragment newInstance(boolean containsEraser) {
        BrushCategoryFragment fragment = new BrushCategoryFragment();
        Bundle args = new Bundle();
        args.putBoolean("isContainEraser", containsEraser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentBrushCategory, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = view.findViewById(ResourceIds.brushCancel);
        closeButton.setOnClickListener(this);
        confirmButton = view.findViewById(ResourceIds.brushConfirm);
        confirmButton.setOnClickListener(this);
        brushTab = view.findViewById(ResourceIds.brushTab);
        brushTab.setOnClickListener(this);
        brushTab.setSelected(true);
        colorTab = view.findViewById(ResourceIds.brushColorTab);
        colorTab.setOnClickListener(this);
        shapeTab = view.findViewById(ResourceIds.brushShapeTab);
        shapeTab.setOnClickListener(this);
        eraserTab = view.findViewById(ResourceIds.brushEraser);
        styleTab = view.findViewById(ResourceIds.brushStyleTab);
        styleTab.setOnClickListener(this);
        fillButton = view.findViewById(ResourceIds.brushFill);
        fillButton.setOnClickListener(this);
        opacitySeekBar = view.findViewById(ResourceIds.brushOpacitySeekBar);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        textInput = view.findViewById(ResourceIds.brushTextInput);
        undoButton = view.findViewById(ResourceIds.brushUndo);
        redoButton = view.findViewById(ResourceIds.brushRedo);
        holdButton = view.findViewById(ResourceIds.brushHold);
        toolbarLayout = view.findViewById(ResourceIds.brushToolbar);
        contentLayout = view.findViewById(ResourceIds.brushContent);
        sizeSeekBar = view.findViewById(ResourceIds.brushSizeSeekBar);
        topLayout = view.findViewById(ResourceIds.brushTopLayout);
        brushPanel = view.findViewById(ResourceIds.brushPanel);

        titleIcon = view.findViewById(ResourceIds.brushTitleIcon);
        extraIcon = view.findViewById(ResourceIds.brushExtraIcon);
        titleText = view.findViewById(ResourceIds.brushTitleText);
        colorPreview = view.findViewById(ResourceIds.brushColorPreview);
        titleText.setOnClickListener(this);
        titleIcon.setOnClickListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        redoButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        holdButton.setOnClickListener(this);
        colorPreview.setOnClickListener(this);
        categoryList = view.findViewById(ResourceIds.brushCategoryList);
        colorAdapter.setListener(this);
        if (!containsEraser) {
            eraserTab.setVisibility(View.GONE);
        }
        eraserTab.setOnClickListener(this);

        brushList = view.findViewById(ResourceIds.brushList);
        // The color preview is shown only in single edit mode; otherwise it keeps its layout
        // visibility.
        if (host != null && host.getEditMode() == EditorHost.EditMode.Single) {
            colorPreview.setVisibility(View.VISIBLE);
        }
        // Converts 5 dp to pixels for the current screen density.
        dpMargin = DensityUtils.dpToPx(getContext(), 5.0F);
        // With the default brushSize of 10 this gives 20.
        limit = brushSize * 2;
        setupViews();
    }

    /**
     * Called by the size list. The item at position which supplies brushType through its index
     * field, so position 3 gives type 3; its size field is not used here.
     */
    @Override
    public void onCategorySelected(int which) {
        selectedPosition = which;
        BrushSizeItem sizeItem = (BrushSizeItem) sizeItems.get(which);
        brushType = sizeItem.index;
        if (controller != null) {
            controller.setBrush(color, brushType, brushSize);
        }
        // Saved so that returning to the brush tab restores this size after a style or the eraser
        // changed brushType.
        lastBrushType = brushType;
        // Picking a size leaves eraser mode, so the eraser tab is unselected and its tint reset.
        if (eraserTab.isSelected()) {
            eraserTab.setSelected(false);
            tintButton(eraserTab, false);
        }
    }

    private void updateBrushPreview(boolean update) {
    }

    private void disableUndoRedo() {
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
    }

    /**
     * Called by the style list. Index 0 switches to the size seek bar and the text brush, and any
     * other index switches to the opacity bar. The item's type then shows or hides the brush
     * panel: the first five styles show it and the rest hide it. Nothing happens while brushItems
     * is empty.
     */
    @Override
    public void onStyleSelected(int index) {
        categoryIndex = index;
        if (brushItems != null && brushItems.size() > 0) {
            if (categoryIndex == 0) {
                sizeSeekBar.setVisibility(View.VISIBLE);
                opacitySeekBar.setVisibility(View.GONE);
            } else {
                sizeSeekBar.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
            applyRatio(index == 0);
            applyCategory(index);
            BrushItem brushItem = (BrushItem) brushItems.get(index);
            updateBrushPanel(brushItem.getType());
            if (eraserTab.isSelected()) {
                eraserTab.setSelected(false);
                tintButton(eraserTab, false);
            }
        }
    }


    /**
     * Types 0 and 1 hide the panel and type 2 shows it; any other value leaves the visibility as
     * it was.
     */
    public final void updateBrushPanel(int panelType) {
        switch (panelType) {
            case 0:
            case 1:
                brushPanel.setVisibility(View.GONE);

                break;
            case 2:
                brushPanel.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Runs at the end of onViewCreated, after every view and adapter exists. Both seek bars
     * already have their listener, so setProgress can report through onProgressChanged;
     * applyCurrentSize then overwrites the ratio set by that call.
     */
    private void setupViews() {
        // Stores sizes as progress offsets: eraserSize 35 becomes progress 15 and brushSize 10
        // becomes progress 5. onStopTrackingTouch adds 20 or 5 back.
        sizeSeekBar.setProgress(eraserSize - 20);
        opacitySeekBar.setProgress(brushSize - 5);
        LinearLayoutManager manager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        categoryList.setLayoutManager(manager);
        categoryList.setAdapter(colorAdapter);
        LinearLayoutManager styleManager = new LinearLayoutManager(requireContext(),
                RecyclerView.HORIZONTAL, false);
        brushList.setLayoutManager(styleManager);
        ((SimpleItemAnimator) brushList.getItemAnimator()).setSupportsChangeAnimations(false);
        categoryAdapter.setTheme(themeStyle, primary, backgroundColor);
        brushList.setAdapter(categoryAdapter);


        styleAdapter.setTheme(themeStyle, primary, backgroundColor);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit resends the text brush with the new text. An empty field falls back to the
            // default string, so the brush never gets empty text.
            @Override
            public void afterTextChanged(Editable s) {
                inputText = s.toString();
                if (TextUtils.isEmpty(inputText)) {
                    inputText = getContext().getString(EditorStringIds.defaultBrushText);
                }
                controller.setTextBrush(inputText, color, brushType,
                        eraserSize);
            }
        });
        // Done or a plain enter key hides the keyboard. Returning true marks every editor action
        // as handled.
        textInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId
                        == EditorInfo.IME_NULL) {
                    hideKeyboard();
                }
                return true;
            }
        });

        textInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;

                }
                return false;
            }
        });
        // Press and release switch the controller's hold state. Returning false lets the button
        // still handle the touch, so its click listener keeps working.
        holdButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (controller != null) {
                            controller.setHoldPressed(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (controller != null) {
                            controller.setHoldPressed(false);
                        }
                        break;
                }

                return false;
            }
        });

        // The listener is added once here and stays for the fragment's life so the margin follows
        // the keyboard; onDestroy removes it.
        textInput.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Undo and redo start disabled; onUndoRedoStateChanged and the undo and redo clicks enable
        // them later.
        disableUndoRedo();
        applyCurrentSize();
        applyTheme();
    }

    /**
     * Uses the input method service through the application context and the window token of
     * textInput, so it acts on the window that holds the text field.
     */
    public final void hideKeyboard() {
        // Does nothing while requireActivity() returns null.
        if (requireActivity() != null) {
            InputMethodManager imm = (InputMethodManager) requireActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    /**
     * Runs before onCreate and onViewCreated, so the adapters and item lists built here are ready
     * when those methods use them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        sizeItems = new ArrayList<>();
        // Five size entries with indexes 0 to 4 and sizes 1, 5, 10, 15 and 20; the index becomes
        // brushType when an entry is picked.
        BrushSizeItem size1 = new BrushSizeItem(DrawableRes.sizeTitle1,
                DrawableRes.sizeIcon1, 0, 1);
        BrushSizeItem size2 = new BrushSizeItem(DrawableRes.sizeTitle2,
                DrawableRes.sizeIcon2, 1, 5);
        BrushSizeItem size3 = new BrushSizeItem(DrawableRes.sizeTitle3,
                DrawableRes.sizeIcon3, 2, 10);
        BrushSizeItem size4 = new BrushSizeItem(DrawableRes.sizeTitle4,
                DrawableRes.sizeIcon4, 3, 15);
        BrushSizeItem size5 = new BrushSizeItem(DrawableRes.sizeTitle5,
                DrawableRes.sizeIcon5, 4, 20);
        sizeItems.add(size1);
        sizeItems.add(size2);
        sizeItems.add(size3);
        sizeItems.add(size4);
        sizeItems.add(size5);
        categoryAdapter = new CategoryAdapter(context, sizeItems);
        categoryAdapter.setListener(this);
        colorAdapter = new ColorAdapter(context);
        Resources resources = context.getResources();
        // One drawable array per style, in the same order as brushIds. The first five are empty
        // because those styles are sent as plain brushes by applyCategory and do not use
        // drawables.
        brushIcons = new Drawable[][]{new Drawable[0], new Drawable[0], new Drawable[0], new Drawable[0], new Drawable[0],
                new Drawable[]{resources.getDrawable(DrawableRes2.style5Item0), resources.getDrawable(DrawableRes2.style5Item1), resources.getDrawable(DrawableRes2.style5Item2), resources.getDrawable(DrawableRes2.style5Item1), resources.getDrawable(DrawableRes2.style5Item4), resources.getDrawable(DrawableRes2.style5Item1)},
                new Drawable[]{resources.getDrawable(DrawableRes2.style5Item0), resources.getDrawable(DrawableRes2.style5Item4), resources.getDrawable(DrawableRes2.style6Item2), resources.getDrawable(DrawableRes2.style6Item3), resources.getDrawable(DrawableRes2.style6Item4), resources.getDrawable(DrawableRes2.style6Item5), resources.getDrawable(DrawableRes2.style6Item6), resources.getDrawable(DrawableRes2.style6Item7), resources.getDrawable(DrawableRes2.style6Item8)},
                new Drawable[]{resources.getDrawable(DrawableRes2.style7Item0), resources.getDrawable(DrawableRes2.style7Item1), resources.getDrawable(DrawableRes2.style7Item2), resources.getDrawable(DrawableRes2.style7Item3), resources.getDrawable(DrawableRes2.style7Item4)},
                new Drawable[]{resources.getDrawable(DrawableRes2.style8Item0), resources.getDrawable(DrawableRes2.style8Item1), resources.getDrawable(DrawableRes2.style8Item2)},
                new Drawable[]{resources.getDrawable(DrawableRes2.style9Item0), resources.getDrawable(DrawableRes2.style9Item1), resources.getDrawable(DrawableRes2.style9Item2), resources.getDrawable(DrawableRes2.style9Item3)},
                new Drawable[]{resources.getDrawable(DrawableRes2.style10Item0), resources.getDrawable(DrawableRes2.style10Item1), resources.getDrawable(DrawableRes2.style10Item2), resources.getDrawable(DrawableRes2.style10Item3), resources.getDrawable(DrawableRes2.style10Item4), resources.getDrawable(DrawableRes2.style10Item5), resources.getDrawable(DrawableRes2.style10Item6), resources.getDrawable(DrawableRes2.style10Item7), resources.getDrawable(DrawableRes2.style10Item8)}};
        color = resources.getColor(ColorRes.brushDefaultColor);
        inputText = resources.getString(EditorStringIds.defaultBrushText);
        colorAdapter.setListener(this);


        // Builds one BrushItem per icon, so 11 items. Each item takes the drawables and panel type
        // at the same index.
        for (int i = 0; i < brushIds.length; i++) {
            BrushItem brushItem = new BrushItem();
            brushItem.setIcon(brushIds[i]);
            brushItem.setDrawables(brushIcons[i]);
            brushItem.setType(brushTypes[i]);
            brushItems.add(brushItem);
        }
        styleAdapter = new StyleAdapter(context, brushItems);
        styleAdapter.setListener(this);

        // The eraser flag is read here, before onViewCreated uses it to hide or show the eraser
        // tab.
        Bundle bundle = getArguments();
        if (bundle != null) {
            containsEraser = bundle.getBoolean("isContainEraser");
        }
    }

    /**
     * State 2 enables only undo, 1 only redo, and 3 neither; any other value enables both.
     */
    @Override
    public void onUndoRedoStateChanged(int state) {
        if (state == 2) {
            undoButton.setEnabled(true);
            redoButton.setEnabled(false);
        } else if (state == 1) {
            undoButton.setEnabled(false);
            redoButton.setEnabled(true);
        } else if (state == 3) {
            undoButton.setEnabled(false);
            redoButton.setEnabled(false);
        } else {
            undoButton.setEnabled(true);
            redoButton.setEnabled(true);
        }
    }

    /**
     * Tapping the tab that is already selected toggles the list, and tapping a different tab
     * always shows it. For example, with selectedTab 1 a second tap on the color tab hides the
     * list and a third tap shows it again.
     */
    public final void toggleListVisibility(int tabIndex) {
        if (selectedTab == tabIndex) {
            if (listVisible) {
                listVisible = false;
                brushList.setVisibility(View.GONE);
            } else {
                listVisible = true;
                brushList.setVisibility(View.VISIBLE);
            }
        } else {
            listVisible = true;
            brushList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the host and controller once per fragment. Only the WHITE theme loads its own
     * colors here; other themes keep the constructor defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = requireActivity();
        if (activity instanceof EditorHost) {
            host = (EditorHost) activity;
            controller = host.getBrushController();
        }
        if (host != null) {
            themeStyle = host.getBackgroundTheme();
        }
        if (themeStyle == EditorHost.BackgroundTheme.WHITE) {
            primary = getResources().getColor(ColorRes.whitePrimary);
            backgroundColor = getResources().getColor(ColorRes.whiteBackground);
            thumbColor = getResources().getColor(ColorRes.whiteThumb);
            progressColor = getResources().getColor(ColorRes.whiteProgress);
        }
    }

    /**
     * Applies only to themes other than DEFAULT; with the default theme the layout's own colors
     * are kept.
     */
    private void applyTheme() {
        if (themeStyle != EditorHost.BackgroundTheme.DEFAULT) {
            topLayout.setBackgroundColor(backgroundColor);
            brushList.setBackgroundColor(backgroundColor);
            confirmButton.setColorFilter(primary);
            closeButton.setColorFilter(primary);
            brushTab.setColorFilter(primary);
            styleTab.setColorFilter(primary);
            fillButton.setColorFilter(primary);
            eraserTab.setColorFilter(primary);

            holdButton.setImageResource(DrawableRes2.holdWhite);
            undoButton.setImageResource(DrawableRes.undoWhite);
            redoButton.setImageResource(DrawableRes.redoWhite);

            contentLayout.setBackgroundColor(backgroundColor);
            textInput.setTextColor(primary);
            textInput.setHintTextColor(primary);
            tintSeekBar(opacitySeekBar);
            tintSeekBar(sizeSeekBar);
            tintButton(brushTab, true);
        }
    }

    /**
     * SRC_ATOP tints only the pixels the thumb and track drawables already paint, keeping their
     * shape.
     */
    private void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progress = seekBar.getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Highlighted buttons get the theme's selected color and the rest get the primary color. With
     * the DEFAULT theme this does nothing.
     */
    public final void tintButton(AppCompatImageButton imageButton, boolean isLight) {
        if (themeStyle != EditorHost.BackgroundTheme.DEFAULT) {
            if (isLight) {
                imageButton.setColorFilter(getResources().getColor(ColorRes.whiteSelected));
            } else {
                imageButton.setColorFilter(primary);
            }
        }
    }

    /**
     * Sends the starting size ratio. For a seek bar max of 100, the text style gives 35 × 1.2 /
     * 100 = 0.42, and the other tools give (10 + 10) × 0.8 / 100 = 0.16.
     */
    public final void applyCurrentSize() {
        if (controller != null) {
            if (categoryIndex == 0) {
                eraserRatio = (eraserSize * 1.2f) / sizeSeekBar.getMax();
                controller.setSizeRatio(eraserRatio, false);
            } else {
                brushRatio = ((brushSize + 10) * 0.8f) / opacitySeekBar.getMax();
                controller.setSizeRatio(brushRatio, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.brushCancel) {
            // dismissing is set before the fragment is removed, so the teardown in onDestroy skips
            // controller.cancel() on cancel and confirm alike.
            dismissing = true;
            if (host != null) {
                host.removeFragment(this);
            }
            if (controller != null) {
                controller.exit();
            }
        } else if (id == ResourceIds.brushConfirm) {
            // Confirm runs the same steps as cancel: mark dismissing, remove the fragment and exit
            // the controller.
            dismissing = true;
            if (host != null) {
                host.removeFragment(this);
            }
            if (controller != null) {
                controller.exit();
            }
        } else if (id == ResourceIds.brushTab) {
            brushPanel.setVisibility(View.VISIBLE);
            brushList.setAdapter(categoryAdapter);
            brushList.setVisibility(View.VISIBLE);
            textInput.setVisibility(View.INVISIBLE);
            selectedTab = 0;
            brushType = lastBrushType;
            categoryAdapter.setCategory(0);
            brushTab.setSelected(true);
            colorTab.setSelected(false);
            shapeTab.setSelected(false);
            eraserTab.setSelected(false);
            styleTab.setSelected(false);
            tintButton(brushTab, true);
            tintButton(eraserTab, false);
            tintButton(styleTab, false);
            if (controller != null) {
                controller.setBrush(color, brushType, brushSize);
            }
            sizeSeekBar.setVisibility(View.GONE);
            opacitySeekBar.setVisibility(View.VISIBLE);
            categoryAdapter.setSelectedPosition(selectedPosition);
            if (categoryIndex == 0) {
                categoryIndex = -1;
            }
            applyRatio(false);
        } else if (id == ResourceIds.brushColorTab) {
            toggleListVisibility(1);
            selectedTab = 1;
            brushList.setAdapter(colorAdapter);
            brushTab.setSelected(false);
            colorTab.setSelected(true);
            shapeTab.setSelected(false);
            styleTab.setSelected(false);
            eraserTab.setSelected(false);
            tintButton(eraserTab, false);
            if (controller != null) {
                controller.setBrush(color, brushType, brushSize);
            }
        } else if (id == ResourceIds.brushShapeTab) {
            brushList.setAdapter(categoryAdapter);
            toggleListVisibility(2);
            selectedTab = 2;
            categoryAdapter.setCategory(2);
            brushTab.setSelected(false);
            colorTab.setSelected(false);
            if (brushList.getVisibility() == View.GONE) {
                shapeTab.setSelected(false);
            } else {
                shapeTab.setSelected(true);
            }
            eraserTab.setSelected(false);
            tintButton(eraserTab, false);
            styleTab.setSelected(false);
            if (controller != null) {
                controller.setBrush(color, brushType, brushSize);
            }
        } else if (id == ResourceIds.brushEraser) {
            selectedTab = 3;
            brushType = 12;
            if (controller != null) {
                controller.setEraser(brushType, brushSize *
                        2);
            }

            eraserTab.setSelected(true);
            tintButton(eraserTab, true);
            styleAdapter.setSelectedPosition(-1);
            categoryAdapter.setSelectedPosition(-1);
            sizeSeekBar.setVisibility(View.GONE);
            opacitySeekBar.setVisibility(View.VISIBLE);
            if (categoryIndex == 0) {
                categoryIndex = -1;
            }
            applyRatio(false);

        } else if (id == ResourceIds.brushStyleTab) {
            brushList.setAdapter(styleAdapter);
            brushList.setVisibility(View.VISIBLE);
            if (selectedTab != 9) {
                toggleListVisibility(9);
            }
            selectedTab = 9;
            brushTab.setSelected(false);
            colorTab.setSelected(false);
            shapeTab.setSelected(false);
            eraserTab.setSelected(false);
            tintButton(eraserTab, false);
            tintButton(brushTab, false);
            tintButton(styleTab, true);
            if (brushList.getVisibility() == View.GONE) {
                styleTab.setSelected(false);
            } else {
                styleTab.setSelected(true);
            }
            if (categoryIndex == -1) {
                categoryIndex = 0;
            }
            if (categoryIndex == 0) {
                sizeSeekBar.setVisibility(View.VISIBLE);
                opacitySeekBar.setVisibility(View.GONE);
            } else {
                sizeSeekBar.setVisibility(View.GONE);
                opacitySeekBar.setVisibility(View.VISIBLE);
            }
            applyRatio(categoryIndex == 0);
            applyCategory(categoryIndex);
            BrushItem brushItem = (BrushItem) brushItems.get(categoryIndex);
            updateBrushPanel(brushItem.getType());
            styleAdapter.setSelectedPosition(categoryIndex);
            resetColorPicker();
        } else if (id == ResourceIds.brushFill) {
            fillButton.setSelected(true);
            if (controller != null) {
                controller.fill();
            }
        } else if (id == ResourceIds.brushUndo) {
            if (controller != null) {
                if (controller.undo() == 1) {
                    undoButton.setEnabled(false);
                }
                redoButton.setEnabled(true);
            }
        } else if (id == ResourceIds.brushRedo) {
            if (controller != null) {
                int redoStart = controller.redo();
                undoButton.setEnabled(true);
                if (redoStart == 2) {
                    redoButton.setEnabled(false);
                }
            }
        } else if (id == ResourceIds.brushTitleIcon ||
                id == ResourceIds.brushTitleText) {
            EditorDialog dialog = new EditorDialog(requireActivity(), brushInfo, themeStyle);
            dialog.setListener(new EditorDialog.EditorDialogListener() {
                @Override
                public void onColorChanged(int position) {
                }

                @Override
                public void onColorConfirmed(int position, BrushInfo brushInfo) {
                    if (host != null) {
                        BrushCategoryFragment.this.brushInfo = brushInfo;
                        color = position;
                        colorAdapter.setSelectedPosition(-1);
                        updateBrushPreview(true);
                        if (categoryIndex == 0) {
                            controller.setBrush(color, brushType, eraserSize);
                        } else {
                            controller.setBrush(color, brushType, brushSize);
                        }
                    }
                }
            });
            dialog.show();
        } else if (id == ResourceIds.brushColorPreview) {
            if (controller != null) {
                colorPicked = true;
                colorAdapter.setSelectedPosition(-1);
                updateBrushPreview(false);
                colorPreview.setImageResource(DrawableRes.colorPickerSelected);
                controller.setColorPickerEnabled(true);
            }
        }
    }

    @Override
    public void requestHideKeyboard(boolean hide) {
        if (hide) {
            hideKeyboard();
        }
    }

    /**
     * Compares the visible frame with the window height. For a 2400 px window with the frame
     * ending at 1500, 2400 × 2 / 3 = 1600 > 1500, so the keyboard counts as shown. That gives a
     * keypad height of 900, and with a 200 px top layout the content gets a 700 px bottom margin.
     */
    @Override
    public void onGlobalLayout() {
        if (requireActivity() != null) {
            int screenHeight = requireActivity().getWindow().getDecorView().getHeight();
            Rect r = new Rect();
            requireActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int keypadHeight = screenHeight - r.bottom;
            // the visible frame ends above two thirds of the window while the keyboard is open
            boolean isKeyboardShown = screenHeight * 2 / 3 > r.bottom;
            if (isKeyboardShown) {
                // The margin is set only when it would change. Setting layout params starts a new
                // layout pass that calls this listener again, and the comparison with bottomMargin
                // stops that from repeating.
                if (keypadHeight > topLayout.getHeight()
                        && bottomMargin != keypadHeight - topLayout.getHeight()) {
                    setBottomMargin(contentLayout, keypadHeight - topLayout.getHeight());
                }
            } else {
                if (bottomMargin != 0) {
                    setBottomMargin(contentLayout, 0);
                }
            }
            // The listener stays registered so that the margin follows the keyboard whenever it
            // opens or closes; onDestroy removes it.
        }
    }

    /**
     * Records the distance first so onGlobalLayout can compare against it. The view gets fresh
     * full-width, wrap-height params with a fixed top margin of 10 px.
     */
    public final void setBottomMargin(View view, int distance) {
        bottomMargin = distance;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 0, distance);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any destruction not preceded by a close or confirm tap ends the controller session with
        // cancel instead of exit.
        if (controller != null && !dismissing) {
            controller.cancel();
        }
        // The layout listener stays registered while the fragment lives, so it is removed here,
        // from the window's observer that it joined: textInput is detached by now.
        if (textInput != null) {
            requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Resends the stored ratio for the chosen mode without changing either ratio field.
     */
    public final void applyRatio(boolean eraserMode) {
        if (controller != null) {
            if (eraserMode) {
                controller.setSizeRatio(eraserRatio, false);
            } else {
                controller.setSizeRatio(brushRatio, false);
            }
        }
    }

    /**
     * The text field is hidden first and shown again only for index 0. Indexes 0 to 4 map to fixed
     * types 5, 6, 7, 10 and 9, with index 0 sent as a text brush at eraserSize. Index 5 and above
     * sends a style brush of type 11 with that item's drawables; for example, index 7 uses its
     * five drawables. Without a controller nothing is sent and brushType is unchanged.
     */
    public final void applyCategory(int index) {
        textInput.setVisibility(View.INVISIBLE);
        if (index < 5) {
            if (controller != null) {
                switch (index) {
                    case 0:
                        textInput.setVisibility(View.VISIBLE);
                        brushType = 5;
                        inputText = textInput.getText().toString();
                        if (TextUtils.isEmpty(inputText)) {
                            inputText = getContext().getString(EditorStringIds.defaultBrushText);
                        }
                        controller.setTextBrush(inputText,
                                color, brushType, eraserSize);
                        break;
                    case 1:
                        brushType = 6;
                        controller.setBrush(color, brushType, brushSize);
                        break;
                    case 2:
                        brushType = 7;
                        controller.setBrush(color, brushType, brushSize);
                        break;
                    case 3:
                        brushType = 10;
                        controller.setBrush(color, brushType, brushSize);
                        break;
                    case 4:
                        brushType = 9;
                        controller.setBrush(color, brushType, brushSize);
                        break;
                    case 5:
                        brushType = 8;
                        controller.setBrush(color, brushType, brushSize);
                        break;
                }
            }
        } else if (controller != null) {
            brushType = 11;
            BrushItem brushItem = (BrushItem) brushItems.get(index);
            controller.setStyleBrush(index, color, brushType, brushSize, brushItem.getDrawables());
        }
    }

    /**
     * A lock blocks both lists and the eraser, fill, style, brush and hold buttons; color, shape,
     * undo, redo, close and confirm stay clickable.
     */
    @Override
    public void onDrawingLockChanged(boolean lock) {
        if (lock) {
            categoryAdapter.setItemsEnabled(false);
            styleAdapter.setItemsEnabled(false);
            eraserTab.setClickable(false);
            fillButton.setClickable(false);
            styleTab.setClickable(false);
            brushTab.setClickable(false);
            holdButton.setClickable(false);
        } else {
            categoryAdapter.setItemsEnabled(true);
            styleAdapter.setItemsEnabled(true);
            eraserTab.setClickable(true);
            fillButton.setClickable(true);
            styleTab.setClickable(true);
            brushTab.setClickable(true);
            holdButton.setClickable(true);
        }
    }

    /**
     * Updates the stored color and the preview circle only; the new color reaches the controller
     * with the next setBrush or setTextBrush call.
     */
    @Override
    public void onColorPicked(int color) {
        this.color = color;
        colorPreview.setCircleBackgroundColor(color);
    }

    /**
     * The text style sends eraserSize and other tools send brushSize. A swatch choice also ends
     * color-picking mode.
     */
    @Override
    public void onColorSelected(int color, int position) {
        if (controller != null) {
            this.color = color;
            if (categoryIndex == 0) {
                controller.setBrush(color, brushType, eraserSize);
            } else {
                controller.setBrush(color, brushType, brushSize);
            }
            updateBrushPreview(false);
            resetColorPicker();
        }
    }

    /**
     * Both seek bars use (progress + 10) × 0.8 / max. For progress 5 and a max of 100 this gives
     * 0.12, stored as the text-style ratio when categoryIndex is 0 and as the brush ratio
     * otherwise.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (controller != null) {
            float ratio = ((progress + 10) * .8f) / seekBar.getMax();
            if (categoryIndex == 0) {
                eraserRatio = ratio;
            } else {
                brushRatio = ratio;
            }
            controller.setSizeRatio(ratio, false);
        }
    }

    /**
     * Sends a ratio of 0 with the flag set to true when a drag starts; every other setSizeRatio
     * call passes false.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (controller != null) {
            controller.setSizeRatio(0, true);
        }
    }

    /**
     * The size is committed only when the drag ends, by undoing the offset from setupViews. For
     * example, progress 15 gives an eraserSize of 35 for the text style, and progress 5 gives a
     * brushSize of 10.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (controller != null) {
            if (categoryIndex == 0) {
                eraserSize = seekBar.getProgress() + 20;
                controller.setBrush(color, brushType, eraserSize);
            } else {
                brushSize = seekBar.getProgress() + 5;
                controller.setBrush(color, brushType, brushSize);
            }
        }
    }

    /**
     * Does nothing unless picking mode was turned on by the color preview.
     */
    @Override
    public void resetColorPicker() {
        if (colorPicked) {
            colorPicked = false;
            colorPreview.setImageResource(DrawableRes.colorPickerNormal);
        }
    }

    /**
     * One entry of the size list. index becomes brushType when the entry is picked; titleRes and
     * iconRes are resource ids for its label and picture.
     */
    public class BrushSizeItem {
        public int titleRes;
        public int iconRes;
        public int index;
        public int size;

        public BrushSizeItem(int titleRes, int iconRes, int index, int size) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.index = index;
            this.size = size;
        }

        public int getTitleRes() {
            return titleRes;
        }



        public int getIconRes() {
            return iconRes;
        }
    }
}
