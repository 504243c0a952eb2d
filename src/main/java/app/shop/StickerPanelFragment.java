/*
 * Shows a sticker panel with a horizontal strip of group icons (StickerAdapter) above a ViewPager
 * of group pages, and keeps both on the same index. The category list comes from LibraryViewModel,
 * and a "custom" entry is put in front at index 0, so strip row i and page i are always the same
 * group. The shop button starts the sticker shop, and its result selects a group. The back and add
 * buttons are passed on to the hosting activity's StickerClickListener. The expand toggle slides
 * the pager and the root layout down by the pager's height, and panelExpanded records which way
 * the panel last moved. Style values from setPanelStyle are read only when the view is built, so
 * they must be set before onViewCreated runs.
 */
package app.shop;

import util.ShopPrefs;

import android.annotation.SuppressLint;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import app.adapters.TabPagerAdapter;
import listener.StickerClickListener;
import panel.StickerPanelCallback;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.data.library.LibraryViewModel;
import app.util3.StorageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity;
import com.fenvaro.lib.photos.stickershop.view.StickerRecyclerView;

import model.CategoryItem;
import model.StickerItem2;
import resources.ColorRes;
import resources.Drawables;
import resources.IdRes;
import resources.LayoutRes;

import java.util.List;

public class StickerPanelFragment extends Fragment implements View.OnClickListener, StickerPanelCallback {
    /**
     * Argument key that onCreate reads with a default of true; newInstance never puts it, so panels made
     * there keep the expand toggle visible.
     */
    private static final String KEY_STRETCH_IMAGE_VISIBLE = "key-stretch-image-visible";

    public AppCompatImageButton backButton;
    public AppCompatImageButton shopButton;
    public AppCompatImageButton addButton;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public RecyclerView stickerList;
    public AppCompatImageView expandToggle;
    public StickerRecyclerView stickerRecyclerView;
    public ConstraintLayout bottomLayout;

    /**
     * When false, onViewCreated hides expandToggle, so the user cannot collapse or expand the panel by hand.
     */
    public boolean stretchImageVisible = true;
    public StickerAdapter stickerAdapter;
    /**
     * Written by hidePanel, showPanel, onHidePanel and strip clicks; the iv_expand click reads it
     * to choose which way to animate.
     */
    public boolean panelExpanded = true;   // 现在是否展开的状态
    public RelativeLayout rootLayout;
    public AppCompatTextView titleText;
    /**
     * The same list the observer received, with the custom entry inserted at 0; the pager adapter
     * and the strip adapter both read it by index.
     */
    public List<CategoryItem> groups;
    public StickerClickListener actionListener;
    /**
     * Group name to select once categories are known, taken from the arguments or from a shop
     * result; the observer clears it after applying it, so later list updates keep the current
     * selection.
     */
    public String pendingGroupName;
    /**
     * "default" means built-in colors; any other value switches on applyCustomStyle, the holder
     * tinting, the custom selection colors and a shop background type of 0.
     */
    public String styleType = "default";
    public int iconColor = Color.BLACK, backgroundColor = Color.WHITE;
    /**
     * Lets the default selection of index 1 happen only on the first list delivery.
     */
    public boolean initialSelect = true;
    public boolean showHeaderFlag = false;
    public boolean hasFullShop = false;

    /**
     * The null check lets onHidePanel call this before onViewCreated has bound the toggle.
     */
    private void updateToggleIcon() {
        if (expandToggle != null) {
            expandToggle.setImageResource(panelExpanded ? Drawables.ic_panel_expanded : Drawables.ic_panel_collapsed);
        }
    }

    /**
     * Stores the group name under "key-group-name", the key onCreate reads back into pendingGroupName.
     */
    public static StickerPanelFragment newInstance(String groupName, boolean headerFlag, boolean fullShop) {
        Bundle args = new Bundle();
        args.putString("key-group-name", groupName);
        args.putBoolean(ShopPrefs.KEY_HEADER_FLAG, headerFlag);
        args.putBoolean(ShopPrefs.KEY_FULL_SHOP, fullShop);
        StickerPanelFragment fragment = new StickerPanelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Icons and the title take iconColor, the shop button and the toggle take backgroundColor, and
     * the large surfaces take the custom_primary and custom_secondary resources. No view is
     * null-checked, so this must only run after onViewCreated has found them all.
     */
    private void applyCustomStyle() {
        if (!"default".equals(styleType)) {
            int backgroundPrimaryColor = getResources().getColor(ColorRes.custom_primary);
            addButton.setColorFilter(iconColor);
            backButton.setColorFilter(iconColor);
            shopButton.setColorFilter(iconColor);
            shopButton.setBackgroundColor(backgroundColor);
            titleText.setTextColor(iconColor);
            expandToggle.setBackgroundColor(backgroundColor);
            expandToggle.setColorFilter(iconColor);

            rootLayout.setBackgroundColor(backgroundPrimaryColor);
            viewPager.setBackgroundColor(backgroundPrimaryColor);
            bottomLayout.setBackgroundColor(getResources().getColor(ColorRes.custom_secondary));
            stickerList.setBackgroundColor(getResources().getColor(ColorRes.custom_secondary));
        }
    }

    /**
     * Inflates the panel layout with attachToRoot false, so the view is returned without being
     * added to container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_sticker_panel, container, false);
    }

    /**
     * Binds the buttons and lists, links page changes to the strip, starts observing categories,
     * and applies the style last, once every view it touches exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shopButton = view.findViewById(IdRes.btn_shop);
        shopButton.setOnClickListener(this);

        backButton = view.findViewById(IdRes.btn_back);
        backButton.setOnClickListener(this);

        addButton = view.findViewById(IdRes.btn_add);
        addButton.setOnClickListener(this);

        rootLayout = view.findViewById(IdRes.layout_root);

        titleText = view.findViewById(IdRes.tv_title);
        bottomLayout = view.findViewById(IdRes.layout_bottom);

        stickerList = view.findViewById(IdRes.rv_sticker_group);

        expandToggle = view.findViewById(IdRes.iv_expand);
        expandToggle.setOnClickListener(this);

        stickerRecyclerView = view.findViewById(IdRes.rv_sticker);
        if (!stretchImageVisible) {
            expandToggle.setVisibility(View.GONE);
        }

        viewPager = view.findViewById(IdRes.view_pager);
        // When onPageSelected gets a page position it passes it to stickerList and marks the same index
        // selected in the strip, so swiping a page moves the highlight; onPageScrolled and onPageScrollStateChanged do nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (stickerList != null) {
                    stickerList.scrollToPosition(position);
                }
                if (stickerAdapter != null) {
                    stickerAdapter.selectPosition(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Turning change animations off means the two notifyItemChanged calls made on each
        // selection redraw the highlight without a change animation.
        RecyclerView.ItemAnimator itemAnimator = stickerList.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        stickerList.setLayoutManager(linearLayoutManager);
        Activity activity = getActivity();
        // The listener is set only when the activity implements StickerClickListener; otherwise
        // the back, add and added-sticker events are dropped.
        if (activity != null) {
            if (activity instanceof StickerClickListener) {
                actionListener = (StickerClickListener) activity;
            }
            final LibraryViewModel libraryViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()).create(LibraryViewModel.class);
            // Observing with the view's lifecycle owner stops deliveries once this view is
            // destroyed.
            libraryViewModel.getCategoryList().observe(getViewLifecycleOwner(), new Observer<List<CategoryItem>>() {
                public void onListChanged(List<CategoryItem> categoryItems) {
                    if (categoryItems != null) {
                        // The custom entry uses id -1 and is inserted at index 0, for example
                        // categories [A, B] become [custom, A, B], so page 1 is A.
                        CategoryItem customGroup = new CategoryItem(-1L, null, "custom");
                        groups = categoryItems;
                        groups.add(0, customGroup);
                        pagerAdapter.setItems(groups);
                        Context context = getContext();
                        // The first delivery creates the adapter with a Glide manager bound to
                        // this fragment; later deliveries only swap the list and redraw.
                        if (stickerAdapter == null) {
                            RequestManager manager = Glide.with(StickerPanelFragment.this);
                            stickerAdapter = new StickerAdapter(context, manager, groups);
                            stickerList.setAdapter(stickerAdapter);
                        } else {
                            stickerAdapter.updateGroups(groups);
                        }

                        // 默认选中第一个分组
                        if (initialSelect && TextUtils.isEmpty(pendingGroupName)) {
                            // Index 1 is the first real group because 0 is the custom entry; this
                            // branch runs only on the first delivery and only when no group name
                            // is pending.
                            initialSelect = false;
                            viewPager.setCurrentItem(1, false);
                            stickerAdapter.selectPosition(1);
                        } else if (pendingGroupName != null) {
                            initialSelect = false;
                            selectGroupByName(pendingGroupName);
                            pendingGroupName = null;
                        }
                    }
                }

                @Override
                public void onChanged(List<CategoryItem> categoryData) {
                    onListChanged(categoryData);
                }
            });
        }
        // The pager adapter is given the same style values that applyCustomStyle used for the
        // panel itself.
        applyCustomStyle();
        pagerAdapter.setDefaults(styleType, iconColor, backgroundColor);
    }

    /**
     * Acts only when the result is OK and carries data. Request code 1 turns a picked path into a
     * sticker for the listener, and request code 2, started by the shop button, selects the group
     * the shop returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {
                List<String> pathList = data.getStringArrayListExtra("key-select-paths");
                if (pathList != null && !pathList.isEmpty()) {
                    // Only the first path is used; any further paths in the list are ignored.
                    String path = pathList.get(0);
                    // The sticker gets id 0, source type 2 and the picked path as its local path,
                    // and the listener receives it with 0 as the second argument.
                    final StickerItem2 sticker = new StickerItem2(0L, "sticker", path);
                    sticker.setSourceType(2);
                    sticker.setLocalPath(path);
                    if (actionListener != null) {
                        actionListener.onStickerAdded(sticker, 0);
                    }
                }
            } else if (requestCode == 2) {
                // Also kept as pendingGroupName, so if groups is still null here the observer
                // selects the group when the list arrives.
                pendingGroupName = data.getStringExtra("key-group-name");
                selectGroupByName(pendingGroupName);
            }
        }
    }

    /**
     * 打开时某个组为选中状态
     */
    public final void selectGroupByName(String groupName) {
        // Does nothing while groups or the name is null. It searches by getGroupName and falls
        // back to index 1: with [custom, A, B], "B" gives 2 and an unknown name gives 1.
        if (groups != null && groupName != null) {
            int index = 1;
            for (int i = 0; i < groups.size(); i++) {
                if (groupName.equals(groups.get(i).getGroupName())) {
                    index = i;
                    break;
                }
            }
            // The pager jumps without animation, and the strip highlight is set directly to the
            // same index.
            viewPager.setCurrentItem(index, false);
            stickerAdapter.selectPosition(index);
        }
    }

    /**
     * Reads the creation arguments before any view exists, so stretchImageVisible and
     * pendingGroupName are ready for onViewCreated and for the first category delivery.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            stretchImageVisible = arguments.getBoolean(KEY_STRETCH_IMAGE_VISIBLE, true);
            pendingGroupName = arguments.getString("key-group-name");
            showHeaderFlag = arguments.getBoolean(ShopPrefs.KEY_HEADER_FLAG, false);
            hasFullShop = arguments.getBoolean(ShopPrefs.KEY_FULL_SHOP, false);
        }
    }

    /**
     * Routes clicks by view id; ids other than these four are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_shop) {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, StickerShopActivity.class);
                intent.putExtra(ShopPrefs.KEY_HEADER_FLAG, showHeaderFlag);
                // Background type is 0 whenever the full shop is on; otherwise it is 1 for the
                // default style and 0 for a custom style.
                if (hasFullShop) {
                    intent.putExtra("key-background-type", 0);
                } else {
                    if ("default".equals(styleType)) {
                        intent.putExtra("key-background-type", 1);
                    } else {
                        intent.putExtra("key-background-type", 0);
                    }
                }
                intent.putExtra("key_shop_style_type", styleType);
                intent.putExtra(ShopPrefs.KEY_FULL_SHOP, hasFullShop);
                // Request code 2 is the branch in onActivityResult that selects the returned group.
                startActivityForResult(intent, 2);
            }
        } else if (id == IdRes.iv_expand) {
            // hidePanel and showPanel update panelExpanded themselves, so the icon is refreshed
            // afterwards from the new state.
            if (panelExpanded) {
                hidePanel();
            } else {
                showPanel();
            }
            updateToggleIcon();
        } else if (id == IdRes.btn_back) {
            // Back and add both report the click and then onPanelClosed(this); with no listener
            // the buttons do nothing.
            if (actionListener != null) {
                actionListener.onBackClick();
                actionListener.onPanelClosed(this);
            }
        } else if (id == IdRes.btn_add) {
            if (actionListener != null) {
                actionListener.onAddClick();
                actionListener.onPanelClosed(this);
            }
        }
    }

    /**
     * Collapses only when expanded, so repeated calls do not restart the slide-down animation.
     */
    @Override
    public void onHidePanel() {
        if (panelExpanded) {
            panelExpanded = false;
            updateToggleIcon();
            hidePanel();
        }
    }

    /**
     * Only stores the values; they take effect when onViewCreated applies the style and when strip holders
     * are created, so calling this later does not restyle views that already exist.
     */
    public void setPanelStyle(String styleType, int iconColor, int backgroundColor) {
        this.styleType = styleType;
        this.iconColor = iconColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Backs the group strip, one row per entry in groups, and highlights selectedPosition. Being
     * an inner class, it reads the fragment's style, colors, viewPager and panelExpanded directly.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        public List<CategoryItem> groups;
        public RequestBuilder glideManager;
        public LayoutInflater inflater;
        public int selectedPosition;
        public Context context;

        public StickerAdapter(Context context,
                              RequestManager glideManager,
                              List<CategoryItem> groups) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.groups = groups;
            // One RequestBuilder is built here and reused for every icon load in applyItemState.
            RequestBuilder requestBuilder = glideManager.asDrawable();
            this.glideManager = ((RequestBuilder) ((RequestBuilder) requestBuilder
                    .placeholder(Drawables.ic_placeholder)).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .apply(RequestOptions.noAnimation());
            // Starts at 1 to match the default selection of the first real group.
            selectedPosition = 1;
        }

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutRes.item_sticker_group, parent, false);
            StickerViewHolder holder = new StickerViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            // With no list the strip shows no rows.
            return groups != null ? groups.size() : 0;
        }

        /**
         * Replaces the whole list and redraws every row, because the new list may differ in length
         * and order.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void updateGroups(List<CategoryItem> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
            holder.applyItemState(position);
        }

        /**
         * Redraws the old and new rows. The condition also passes when the same position is chosen
         * again, unless it is the last index: with 5 rows, choosing 2 twice redraws row 2 again,
         * while choosing 4 twice does nothing.
         */
        public void selectPosition(int position) {
            if (selectedPosition != position || (position < getItemCount() - 1)) {
                int oldPosition = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(oldPosition);
                notifyItemChanged(selectedPosition);
            }
        }

        /**
         * In a custom style the check button tint and the row background are set once here; the
         * selection colors in applyItemState then paint over the background on every bind.
         */
        public class StickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public AppCompatImageView stickerImage;
            public RelativeLayout itemContainer;
            public AppCompatImageButton checkButton;

            public StickerViewHolder(View itemView) {
                super(itemView);
                stickerImage = itemView.findViewById(IdRes.iv_group_icon);
                itemContainer = itemView.findViewById(IdRes.layout_group_item);
                checkButton = itemView.findViewById(IdRes.btn_group_check);
                itemView.setOnClickListener(this);
                checkButton.setOnClickListener(this);
                if (!"default".equals(styleType)) {
                    checkButton.setColorFilter(iconColor);
                    itemContainer.setBackgroundColor(backgroundColor);
                }
            }

            /**
             * Row 0 shows only the check button and loads no icon. Other rows hide it and load by
             * source type: 1 uses the icon URL, or the storage root plus the icon path when the
             * URL is empty; 0 uses the icon path as given; any other type loads nothing.
             */
            private void applyItemState(int position) {
                if (position != RecyclerView.NO_POSITION && groups != null) {
                    Glide.with(StickerPanelFragment.this).clear(stickerImage);
                    stickerImage.setImageDrawable(null);
                    if (position == 0) {
                        checkButton.setVisibility(View.VISIBLE);
                    } else {
                        checkButton.setVisibility(View.GONE);
                        CategoryItem group = groups.get(position);
                        if (group != null) {
                            int source = group.getSourceType();
                            if (source == 1) {
                                String url = group.getIconUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    glideManager.load(url).into(stickerImage);
                                } else {
                                    // The root path and icon path are joined with no separator
                                    // added, so the root path must end with one when the icon path
                                    // does not start with one.
                                    glideManager.load(StorageUtils.getRootPath() + group.getIconPath()).into(stickerImage);
                                }
                            } else if (source == 0) {
                                glideManager.load(group.getIconPath()).into(stickerImage);
                            }
                        }
                    }
                    // Selected and unselected rows use default_selected and default_unselected in
                    // the default style, and custom_primary and custom_secondary otherwise.
                    if ("default".equals(styleType)) {
                        if (selectedPosition == position) {
                            checkButton.setBackgroundColor(getResources().getColor(ColorRes.default_selected));
                            itemContainer.setBackgroundColor(ContextCompat.getColor(context, ColorRes.default_selected));
                        } else {
                            checkButton.setBackgroundColor(getResources().getColor(ColorRes.default_unselected));
                            itemContainer.setBackgroundColor(ContextCompat.getColor(context, ColorRes.default_unselected));
                        }
                    } else {
                        if (selectedPosition == position) {
                            checkButton.setBackgroundColor(getResources().getColor(ColorRes.custom_primary));
                            itemContainer.setBackgroundColor(ContextCompat.getColor(context, ColorRes.custom_primary));
                        } else {
                            checkButton.setBackgroundColor(getResources().getColor(ColorRes.custom_secondary));
                            itemContainer.setBackgroundColor(ContextCompat.getColor(context, ColorRes.custom_secondary));
                        }
                    }
                }
            }

            /**
             * Moves the selection and the pager together, and a tap on any row also expands a
             * collapsed panel.
             */
            @Override
            public void onClick(View v) {
                int position = getBindingAdapterPosition();
                stickerList.smoothScrollToPosition(position);
                if (position != RecyclerView.NO_POSITION) {
                    if (selectedPosition != position) {
                        int oldPosition = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(oldPosition);
                        notifyItemChanged(selectedPosition);
                        if (viewPager != null) {
                            // Unlike selectGroupByName, a tap scrolls the pager with animation to
                            // the chosen page.
                            viewPager.setCurrentItem(position, true);
                        }
                    }
                    // The flag is set before showPanel, so the toggle icon already shows the
                    // expanded state while the panel slides up.
                    if (!panelExpanded) {
                        panelExpanded = true;
                        updateToggleIcon();
                        showPanel();
                    }
                }
            }
        }
    }

    /**
     * 收起贴纸列表
     */
    public final void hidePanel() {
        // Slides the pager and root layout from 0 down to the pager's height over 500 ms, so a
        // 600-pixel pager ends 600 pixels lower. panelExpanded turns false as soon as the
        // animation starts. When viewPager is null nothing happens and the flag stays unchanged.
        if (viewPager != null) {
            int viewPagerHeight = viewPager.getHeight();
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f * viewPagerHeight);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    viewPager.setTranslationY(animatedValue);
                    rootLayout.setTranslationY(animatedValue);
                }
            });
            animator.start();
            panelExpanded = false;
        }
    }

    /**
     * 展开贴纸列表
     */
    public final void showPanel() {
        // The reverse of hidePanel: translation runs from the pager's current height back to 0
        // over 500 ms. panelExpanded becomes true at the start of the animation.
        if (viewPager != null) {
            int viewPagerHeight = viewPager.getHeight();
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f * viewPagerHeight, 0f);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    viewPager.setTranslationY(animatedValue);
                    rootLayout.setTranslationY(animatedValue);
                }
            });
            animator.start();
            panelExpanded = true;
        }
    }
}
