/*
 * Drives a background picker panel for a photo editor: the user picks a category and then a
 * thumbnail in it, a preset or custom color, or a custom image with a blur radius, and each choice
 * is reported to the hosting EditorHost activity. onCreate takes the host and theme from the
 * activity, and onViewCreated binds the views and then runs readArguments before initViews, which
 * restores the earlier selection from the arguments. Categories arrive through BackgroundViewModel
 * LiveData, and loadThumbnails then observes each category's thumbnails and caches them in
 * colorItems, which the click handlers reuse to swap the thumbnail list and remember the chosen
 * index. The flags isCustomImage, isShowColor and isCustomColor, together with selectedPosition,
 * selectedPage and colorPosition, are shared state that every handler reads and rewrites.
 */
package com.fenvaro.lib.photos.editor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.CategoryAdapter2;
import app.adapter2.ColorAdapter;
import app.adapter2.ThumbnailAdapter;
import model.BrushInfo;
import bean.ColorItem;
import callback.CustomImageListener;
import editor.EditorHost;
import callback.FreeBackgroundPresenter;
import editor.background.BackgroundGroup;
import editor.background.BackgroundItem;
import editor.background.BackgroundSelectionListener;
import image.ImageOptions;
import res.ColorRes;
import res.DrawableRes;
import res.LayoutRes;
import res.ResourceIds;
import util.DensityUtils;

import viewmodel.BackgroundViewModel;

/**
 * Implements the listener interfaces of its own buttons, seek bar and three adapters, so every
 * user action in the panel arrives at one of the handler methods below.
 */
public class CategoryBackgroundFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        CategoryAdapter2.CategorySelectListener,
        ThumbnailAdapter.ThumbnailSelectListener,
        CustomImageListener,
        ColorAdapter.ColorAdapterListener {
    public final String TAG = "CategoryBackgroundFragment";

    public ImageView backButton, confirmButton;
    /**
     * Set in initViews; the category row reports clicks back to this fragment through
     * setClickListener.
     */
    public CategoryAdapter2 categoryAdapter;
    public RecyclerView categoryList, thumbnailList, colorList;
    public AppCompatImageView colorToggleButton, noneButton;
    public RelativeLayout bottomPanel;
    public AppCompatTextView titleText;
    public AppCompatSeekBar blurSeekBar;
    public AppCompatTextView blurValueText;
    public LinearLayout imagePanel;
    public AppCompatTextView imageLabelText;
    public AppCompatImageView imageButton;
    public LinearLayout colorPanel;
    public AppCompatImageView colorPickerButton, customColorIcon;
    public AppCompatTextView customColorLabel;
    public RelativeLayout collapsedPanel;
    public ColorAdapter colorAdapter;
    public ThumbnailAdapter thumbnailAdapter;
    public String selectedCategory;
    /**
     * One bitmap RequestBuilder with the default image options, shared by the thumbnail and
     * category adapters so both load images the same way.
     */
    public RequestBuilder glideManager;
    public BackgroundViewModel viewModel;
    /**
     * Taken from the activity in onCreate only when it implements EditorHost; it stays null
     * otherwise, which is why every host call below is guarded.
     */
    public EditorHost editorCallback;

    /**
     * Filled by onCategoriesLoaded; stays null until the first category list arrives, and
     * onThumbnailClick checks for that before indexing it.
     */
    public List<BackgroundGroup> categoryItems;
    /**
     * isClosing is set by the back and confirm buttons so onDestroy does not remove the fragment
     * or notify navigation a second time.
     */
    public boolean isClosing = false, isCustomImage = false;
    /**
     * Hue and move values passed to and returned from EditorDialog; it is only built when
     * arguments exist, otherwise it stays null until a custom color is confirmed.
     */
    public BrushInfo imageTransform;
    /**
     * selectedPosition is the category index, or -1 when a color or custom image is active;
     * selectedPage is the thumbnail index inside that category, or -1 for none. blurRadius mirrors
     * the seek bar.
     */
    public int blurRadius = 5, selectedPosition = 0, selectedPage = -1, lastSelectedIndex = 0;
    public boolean isReady = true, isShowColor = false;
    /**
     * Per-category cache built by loadThumbnails: each entry holds a category name, its thumbnails
     * and the thumbnail index remembered for it (-1 for none).
     */
    public List<ColorItem> colorItems = new ArrayList<>();
    /**
     * Receives the photo built in onActivityResult; set in onCreate only when the activity
     * implements BackgroundSelectionListener.
     */
    public BackgroundSelectionListener photoPicker;
    public boolean hasPendingResult = false;
    public EditorHost.BackgroundTheme theme = EditorHost.BackgroundTheme.DEFAULT;
    /**
     * Index in the preset color row; -1 means a custom color from EditorDialog is active, which
     * the color toggle uses to restore isCustomColor.
     */
    public int colorPosition = 1;
    public int selectColor = -1;
    /**
     * Tint and panel background used by the non-DEFAULT themes; onCreate replaces both for the
     * WHITE theme, and any other non-DEFAULT theme keeps these defaults.
     */
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    public boolean isCustomColor = false;

    public CategoryBackgroundFragment() {
    }

    /**
     * Copies the previous selection from the arguments into the fields. Without arguments every
     * field keeps its declared default, including selectedPosition 0, while a bundle lacking that
     * key yields -1.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            blurRadius = bundle.getInt("blurRadius", 5);
            isCustomImage = bundle.getBoolean("isCustomImage");
            selectedPosition = bundle.getInt("selectPosition", -1);
            isShowColor = bundle.getBoolean("isShowColor");
            selectedPage = bundle.getInt("pageSelectPosition", -1);
            colorPosition = bundle.getInt("colorPosition", 1);
            selectColor = bundle.getInt("selectColor", -1);
            isCustomColor = bundle.getBoolean("isCustomColor", false);
            // Missing transform keys fall back to move 0 and 1 and hue 360 before being packed
            // into a new BrushInfo.
            float moveX = bundle.getFloat("moveX", 0f);
            float moveY = bundle.getFloat("moveY", 1f);
            float hue = bundle.getFloat("hue", 360);
            imageTransform = new BrushInfo();
            imageTransform.setHue(hue);
            imageTransform.setMoveY(moveY);
            imageTransform.setMoveX(moveX);
        }
    }

    /**
     * Must run after the views are bound and after readArguments, since it applies the restored
     * fields to the views and reads editorCallback and theme set in onCreate.
     */
    private void initViews() {
        // In compact mode the collapsed panel is hidden and the bottom panel gets a fixed height
        if (editorCallback != null && editorCallback.isCompactMode()) {
            if (collapsedPanel != null && bottomPanel != null) {
                ViewGroup.LayoutParams params1 = collapsedPanel.getLayoutParams();
                // The heights are changed only when the views sit in a RelativeLayout; other
                // parent types are left untouched.
                if (params1 instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params1;
                    layoutParams.height = 0;
                    collapsedPanel.setLayoutParams(layoutParams);
                }
                ViewGroup.LayoutParams params2 = bottomPanel.getLayoutParams();
                if (params2 instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) params2;
                    layoutParams2.height = DensityUtils.dpToPx(requireContext(), 106.0F);
                    bottomPanel.setLayoutParams(layoutParams2);
                }
            }
        }

        viewModel = new ViewModelProvider(this).get(BackgroundViewModel.class);
        // The seek bar listener is already attached, so any onProgressChanged this triggers only
        // writes the same value back to blurRadius.
        blurSeekBar.setProgress(blurRadius);
        blurValueText.setText(blurRadius + "");

        glideManager = Glide.with(requireActivity()).asBitmap().apply(ImageOptions.defaultOptions());
        colorAdapter = new ColorAdapter(requireActivity());
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(colorLayoutManager);
        ((SimpleItemAnimator) colorList.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList.setAdapter(colorAdapter);
        colorAdapter.setListener(this);
        LinearLayoutManager thumbLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        thumbnailAdapter = new ThumbnailAdapter(requireActivity(), glideManager);
        thumbnailList.setLayoutManager(thumbLayoutManager);
        thumbnailList.setAdapter(thumbnailAdapter);
        thumbnailAdapter.setClickListener(this);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryAdapter = new CategoryAdapter2(requireActivity(), glideManager);
        categoryList.setLayoutManager(categoryLayoutManager);
        categoryList.setAdapter(categoryAdapter);
        categoryAdapter.setClickListener(this);

        BackgroundViewModel viewModelWithOwner = new ViewModelProvider(this).get(BackgroundViewModel.class);
        // Bound to the view lifecycle owner, so the observer is dropped when the view is destroyed
        // and re-added when it is rebuilt.
        viewModelWithOwner.getCategories().observe(getViewLifecycleOwner(), categoryItems -> {
            onCategoriesLoaded(categoryItems);
        });
        Context context = getActivity();
        // The thumbnail adapter gets the activity as its image selection listener only when the
        // activity implements that interface.
        if (context instanceof BackgroundSelectionListener) {
            thumbnailAdapter.setImageSelectListener((BackgroundSelectionListener) context);
        }

        // Restores the custom image state: the image panel replaces the thumbnail list and the
        // color panel is hidden, while both adapters still show the saved indices.
        if (isCustomImage) {
            thumbnailList.setVisibility(View.GONE);
            imagePanel.setVisibility(View.VISIBLE);
            imageButton.setSelected(true);
            categoryAdapter.updateSelection(selectedPosition);
            thumbnailAdapter.updateSelection(selectedPage);
            colorPanel.setVisibility(View.GONE);
        } else {
            categoryAdapter.updateSelection(selectedPosition);
            thumbnailList.setVisibility(View.VISIBLE);
            imagePanel.setVisibility(View.GONE);
            imageButton.setSelected(false);
        }

        applyTheme();

        // Restoring the color state; toggleVisibility shows the color panel only if it was not
        // already visible.
        if (isShowColor) {
            toggleVisibility(colorPanel);
            thumbnailList.setVisibility(View.GONE);

            colorToggleButton.setSelected(true);
            colorToggleButton.setVisibility(View.VISIBLE);
            tintView(colorToggleButton, true);

            // A saved custom color forces colorPosition to -1 so no preset in the row is
            // highlighted.
            if (isCustomColor) {
                colorPosition = -1;
            }
            colorAdapter.setSelectedPosition(colorPosition);
            updateColorVisibility(isCustomColor);
        }
    }

    /**
     * Does nothing under the DEFAULT theme; otherwise a selected view takes the selectedTint color
     * resource and an unselected one the theme's tintColor.
     */
    private void tintView(AppCompatImageView view, boolean selected) {
        if (theme != EditorHost.BackgroundTheme.DEFAULT) {
            if (selected) {
                view.setColorFilter(getResources().getColor(ColorRes.selectedTint), PorterDuff.Mode.SRC_ATOP);
            } else {
                view.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Tints both the thumb and the progress drawable; either may be absent, so each is checked.
     */
    private void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progress = seekBar.getProgressDrawable();
        if (progress != null) {
            progress.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Only non-DEFAULT themes recolor the panel, and the image button's tint follows whether a
     * custom image is active.
     */
    private void applyTheme() {
        if (theme != EditorHost.BackgroundTheme.DEFAULT) {
            bottomPanel.setBackgroundColor(backgroundColor);
            backButton.setColorFilter(tintColor);
            confirmButton.setColorFilter(tintColor);
            titleText.setTextColor(tintColor);
            colorPanel.setBackgroundColor(backgroundColor);
            imageLabelText.setTextColor(tintColor);
            blurValueText.setTextColor(tintColor);
            colorToggleButton.setColorFilter(tintColor);
            tintSeekBar(blurSeekBar);
            tintView(imageButton, isCustomImage);

            // The none icon is tinted as a drawable and set again on the button, unlike the other
            // buttons, which get a color filter on the view.
            Drawable none = getResources().getDrawable(DrawableRes.noneIcon);
            if (none != null) {
                none.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                noneButton.setImageDrawable(none);
            }
        }
    }

    /**
     * Switches the color row's trailing slot between the picker button and the custom color icon
     * with its label.
     */
    private void updateColorVisibility(boolean isCustomColor) {
        if (isCustomColor) {
            colorPickerButton.setVisibility(View.GONE);
            customColorIcon.setVisibility(View.VISIBLE);
            customColorLabel.setVisibility(View.VISIBLE);
        } else {
            colorPickerButton.setVisibility(View.VISIBLE);
            customColorIcon.setVisibility(View.GONE);
            customColorLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = view.findViewById(ResourceIds.backButton);
        confirmButton = view.findViewById(ResourceIds.confirmButton);
        colorToggleButton = view.findViewById(ResourceIds.colorToggleButton);
        categoryList = view.findViewById(ResourceIds.categoryList);
        thumbnailList = view.findViewById(ResourceIds.thumbnailList);
        colorList = view.findViewById(ResourceIds.colorList);
        noneButton = view.findViewById(ResourceIds.noneButton);
        bottomPanel = view.findViewById(ResourceIds.bottomPanel);
        titleText = view.findViewById(ResourceIds.titleText);
        blurSeekBar = view.findViewById(ResourceIds.blurSeekBar);
        blurValueText = view.findViewById(ResourceIds.blurValueText);
        imagePanel = view.findViewById(ResourceIds.imagePanel);
        imageLabelText = view.findViewById(ResourceIds.imageLabelText);
        imageButton = view.findViewById(ResourceIds.imageButton);
        colorPanel = view.findViewById(ResourceIds.colorPanel);
        colorPickerButton = view.findViewById(ResourceIds.colorPickerButton);
        customColorIcon = view.findViewById(ResourceIds.customColorIcon);
        customColorLabel = view.findViewById(ResourceIds.customColorLabel);
        collapsedPanel = view.findViewById(ResourceIds.collapsedPanel);


        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        noneButton.setOnClickListener(this);
        colorToggleButton.setOnClickListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        imageButton.setOnClickListener(this);
        colorPickerButton.setOnClickListener(this);
        customColorLabel.setOnClickListener(this);


        readArguments();
        initViews();
    }

    @Override
    public void onThumbnailClick(int position) {
        isCustomImage = false;
        isShowColor = false;
        selectedPosition = position;
        if (categoryAdapter != null) {
            categoryAdapter.updateSelection(position);
        }
        updatePanels(false);
        if (editorCallback != null) {
            editorCallback.onBackgroundSelected(selectedPosition, selectedPage);
        }
        // Looks up the first cached entry whose category name matches and shows its thumbnails
        // with its remembered index; if that category has not loaded yet the list is left as it
        // is.
        if (categoryItems != null && categoryItems.size() > 0) {
            selectedCategory = categoryItems.get(position).getName();
            for (ColorItem colorItem : colorItems) {
                if (colorItem.getCategory().equals(selectedCategory)) {
                    thumbnailAdapter.setItems(colorItem.getThumbnails(), colorItem.getSelectedIndex());
                    break;
                }
            }
        }
    }

    @Override
    public void onCustomImageChanged(boolean customImage) {
        if (customImage || !isCustomImage) {
            isCustomImage = customImage;
        }
        if (isCustomImage) {
            isShowColor = false;
            imagePanel.setVisibility(View.VISIBLE);
            imageButton.setSelected(true);
            tintView(imageButton, true);

            // A custom image means no category is selected, so the category row and the cached
            // index of the current category are cleared to -1.
            selectedPosition = -1;
            if (categoryAdapter != null) {
                categoryAdapter.updateSelection(-1);
            }
            updateSelectedItemIndex(selectedPosition);
        } else {
            // Without a custom image the panel returns to either the color row or the thumbnail
            // list, depending on which mode was last active.
            if (isShowColor) {
                toggleVisibility(colorPanel);
                thumbnailList.setVisibility(View.GONE);
                colorToggleButton.setSelected(true);
                tintView(colorToggleButton, true);
                colorAdapter.setSelectedPosition(colorPosition);
            } else {
                thumbnailAdapter.updateSelection(selectedPage);
                thumbnailList.setVisibility(View.VISIBLE);
                categoryAdapter.updateSelection(selectedPosition);
            }

            imagePanel.setVisibility(View.GONE);
            imageButton.setSelected(false);
            tintView(imageButton, false);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> fileList = data.getStringArrayListExtra("key-select-paths");
                if (fileList != null && !fileList.isEmpty()) {
                    String imagePath = fileList.get(0);
                    // The picked path is wrapped as a BackgroundItem of type "photo" with id 0 and
                    // handed to photoPicker, if one was set.
                    BackgroundItem item = new BackgroundItem(0, imagePath, null, null, null, "photo", imagePath);
                    if (photoPicker != null) {
                        photoPicker.onBackgroundAdded(item);
                    }
                }
            }
        }

    }

    @Override
    public void onColorSelected(int color, int position) {
        colorPosition = position;
        selectColor = color;
        isCustomImage = false;
        isCustomColor = false;
        if (editorCallback != null) {
            editorCallback.onBackgroundColorSelected(selectColor, position);
        }
        updateSelectedItemIndex(-1);
        updateColorVisibility(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onItemClick(int page) {
        isShowColor = false;
        isCustomImage = false;
        isCustomColor = false;
        selectedPage = page;
        if (editorCallback != null) {
            editorCallback.onBackgroundSelected(selectedPosition, page);
        }
        // Only the selected category keeps the page; every other cached category is reset to -1,
        // so at most one category remembers a thumbnail.
        for (ColorItem colorItem : colorItems) {
            if (colorItem.getCategory().equals(selectedCategory)) {
                colorItem.setSelectedIndex(page);
            } else {
                colorItem.setSelectedIndex(-1);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name; the color row's trailing slot follows the
     * isCustomColor field when showing colors and is always reset to the picker button when hiding
     * them.
     */
    public final void updatePanels(boolean isShowColor) {
        imagePanel.setVisibility(View.GONE);
        imageButton.setSelected(false);
        tintView(imageButton, false);
        if (isShowColor) {
            if (isCustomColor) {
                updateColorVisibility(true);
            } else {
                updateColorVisibility(false);
            }
            toggleVisibility(colorPanel);
            thumbnailList.setVisibility(View.GONE);
            colorToggleButton.setSelected(true);
            tintView(colorToggleButton, true);
            colorAdapter.setSelectedPosition(colorPosition);
        } else {
            colorPanel.setVisibility(View.GONE);
            thumbnailList.setVisibility(View.VISIBLE);
            tintView(colorToggleButton, false);
            colorToggleButton.setSelected(false);
            updateColorVisibility(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        if (context instanceof EditorHost) {
            editorCallback = (EditorHost) context;
        }
        if (context instanceof BackgroundSelectionListener) {
            photoPicker = (BackgroundSelectionListener) context;
        }
        if (editorCallback != null) {
            theme = editorCallback.getBackgroundTheme();
        }
        if (theme == EditorHost.BackgroundTheme.WHITE) {
            tintColor = getResources().getColor(ColorRes.whiteThemeTint);
            backgroundColor = getResources().getColor(ColorRes.whiteThemeBackground);
        }
    }

    /**
     * A null list is ignored; an empty list clears the category row but loads no thumbnails.
     */
    public final void onCategoriesLoaded(List<BackgroundGroup> categories) {
        if (categories != null) {
            categoryItems = categories;
            categoryAdapter.setItems(categories);
            if (categories.size() > 0) {
                loadThumbnails(categories);
            }
        }
    }

    // Observes the thumbnails of every category and caches them per category name
    public final void loadThumbnails(List<BackgroundGroup> categories) {
        // Picks the category name for the restored selectedPosition; at -1 selectedCategory keeps
        // its previous value, which is null on first load.
        if (selectedPosition >= 0 && categories.get(selectedPosition) != null) {
            selectedCategory = categories.get(selectedPosition).getName();
        }
        for (int i = 0; i < categories.size(); i++) {
            String categoryId = categories.get(i).getName();
            // One observer per category. The lambda reads selectedPosition and selectedPage when
            // the data arrives, not when it was registered, and each non-empty emission appends a
            // new entry to colorItems.
            viewModel.getRepository().getThumbnails(categoryId).observe(getViewLifecycleOwner(), thumbnails -> {
                if (thumbnails != null && thumbnails.size() > 0) {
                    ColorItem colorItem = new ColorItem();
                    colorItem.setCategoryPosition(selectedPosition);
                    colorItem.setThumbnails(thumbnails);
                    colorItem.setCategory(categoryId);
                    // Only the selected category's thumbnails are pushed to the list. For example,
                    // with categories A, B, C and selectedPosition 1, only B's thumbnails appear,
                    // highlighted at selectedPage.
                    if (!TextUtils.isEmpty(categoryId) && categoryId.equals(selectedCategory)) {
                        colorItem.setSelectedIndex(selectedPage);
                        thumbnailAdapter.setItems(thumbnails, selectedPage);
                    } else {
                        colorItem.setSelectedIndex(-1);
                    }
                    colorItems.add(colorItem);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentCategoryBackground, container, false);
    }

    /**
     * Flips between VISIBLE and GONE; an INVISIBLE view counts as not visible and becomes VISIBLE.
     */
    public final void toggleVisibility(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isClosing && editorCallback != null && !editorCallback.isCompactMode()) {
            editorCallback.removeFragment(this);
            FreeBackgroundPresenter navigation = editorCallback.getNavigationController();
            if (navigation != null) {
                navigation.cancel();
            }
        }
    }

    /**
     * Sets the remembered thumbnail index on every cached entry named like the current category;
     * callers pass -1 when a color or custom image takes over.
     */
    public final void updateSelectedItemIndex(int index) {
        for (ColorItem colorItem : colorItems) {
            if (colorItem.getCategory().equals(selectedCategory)) {
                colorItem.setSelectedIndex(index);
            }
        }
    }

    /**
     * The color row's selection is cleared to -1 only when the argument is false and the adapter
     * exists; the only caller here passes false.
     */
    public final void clearColorSelection(boolean clearColor) {
        if (colorAdapter != null && !clearColor) {
            colorAdapter.setSelectedPosition(-1);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.backButton) {
            // isClosing is set first so that the check in onDestroy skips its own remove and cancel.
            isClosing = true;
            if (editorCallback != null) {
                editorCallback.removeFragment(this);
                FreeBackgroundPresenter navigation = editorCallback.getNavigationController();
                if (navigation != null) {
                    navigation.cancel();
                }
            }
        } else if (id == ResourceIds.confirmButton) {
            isClosing = true;
            if (editorCallback != null) {
                editorCallback.removeFragment(this);
                FreeBackgroundPresenter navigation = editorCallback.getNavigationController();
                if (navigation != null) {
                    navigation.confirm();
                }
            }
        } else if (id == ResourceIds.colorToggleButton) {
            // Entering color mode; a colorPosition of -1 left by an earlier custom color makes the
            // custom color icon come back instead of the picker button.
            isShowColor = true;
            isCustomImage = false;
            if (colorPosition == -1) {
                isCustomColor = true;
            }
            updatePanels(true);
            selectedPosition = -1;
            // The host first hears that no category is selected, then gets the stored color, so a
            // color background replaces any thumbnail.
            if (editorCallback != null) {
                editorCallback.onBackgroundSelected(-1, selectedPage);
            }
            categoryAdapter.updateSelection(selectedPosition);
            if (editorCallback != null) {
                editorCallback.onBackgroundColorSelected(selectColor, colorPosition);
            }
            updateSelectedItemIndex(selectedPosition);
        } else if (id == ResourceIds.noneButton) {
            // Asks the host to open an image picker and leaves only the image button selected; the
            // picked file comes back through onActivityResult.
            if (editorCallback != null) {
                editorCallback.openImagePicker();
            }
            thumbnailList.setVisibility(View.GONE);
            colorPanel.setVisibility(View.GONE);
            clearColorSelection(false);
            imageButton.setSelected(true);
            tintView(imageButton, true);

            colorToggleButton.setSelected(false);
            tintView(colorToggleButton, false);
            if (editorCallback != null) {
                editorCallback.onBackgroundSelected(selectedPosition, selectedPage);
            }
        } else if (id == ResourceIds.imageButton) {
            // Toggles the custom image panel. Both branches drop the category selection, send the
            // current blur radius to the host and set isCustomImage to true.
            isShowColor = false;
            selectedPosition = -1;
            if (imageButton.isSelected()) {
                imageButton.setSelected(false);
                imagePanel.setVisibility(View.GONE);
                tintView(imageButton, false);
            } else {
                imageButton.setSelected(true);
                imagePanel.setVisibility(View.VISIBLE);
                thumbnailList.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                colorToggleButton.setSelected(false);
                tintView(colorToggleButton, false);
                tintView(imageButton, true);
            }
            if (editorCallback != null) {
                editorCallback.onBackgroundSelected(selectedPosition, selectedPage);
                editorCallback.onBlurRadiusChanged(blurRadius);
            }
            categoryAdapter.updateSelection(selectedPosition);
            isCustomImage = true;
            updateSelectedItemIndex(selectedPosition);
        } else if (id == ResourceIds.colorPickerButton || id == ResourceIds.customColorLabel) {
            // Opens the color editor with the current transform and theme; live color changes are
            // ignored and only a confirmed color is applied.
            EditorDialog editorDialog = new EditorDialog(requireActivity(), imageTransform, theme);
            editorDialog.setListener(new EditorDialog.EditorDialogListener() {
                @Override
                public void onColorChanged(int color) {

                }

                @Override
                public void onColorConfirmed(int color, BrushInfo imageTransform) {
                    // The confirmed color is applied only when a host exists; colorPosition -1
                    // marks it as custom, so no preset is highlighted and the custom color icon is
                    // shown.
                    if (editorCallback != null) {
                        CategoryBackgroundFragment.this.imageTransform = imageTransform;
                        colorPosition = -1;
                        selectColor = color;
                        isCustomImage = false;
                        editorCallback.onCustomColorSelected(color, colorPosition, imageTransform);

                        updateSelectedItemIndex(-1);
                        colorAdapter.setSelectedPosition(colorPosition);
                        isCustomColor = true;
                        updateColorVisibility(true);
                    }
                }
            });
            editorDialog.show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        blurRadius = progress;
        blurValueText.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (editorCallback != null) {
            editorCallback.onBlurRadiusChanged(blurRadius);
        }
    }
}
