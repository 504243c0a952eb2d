/*
 * Builds a shop screen with a vertical pager of four child fragments under custom tabs, and two
 * horizontal option lists: one of poster layouts and one of splicing layouts. Which list shows
 * depends on the style of the current tab. onCreate reads the arguments and any saved state and
 * picks the theme. onViewCreated binds the views and calls applyTheme, which colours the
 * backgrounds and then builds the poster list, the splicing list and the pager, in that order.
 * Page changes and the pager's scroll callbacks show or hide the lists with height animations, and
 * a pick in either list is turned into a group name and image count and sent to the pager adapter.
 */
package app.shop;

import app.adapters.ChoiceListAdapter;
import app.adapters.PagerFragmentAdapter;
import app.adapters.SelectableListAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import collage.LayoutOption;
import collage.MultiPicOption;
import collage.PicOption;

import com.fenvaro.lib.photos.stickershop.view.VerticalViewPager;
import com.google.android.material.tabs.TabLayout;

import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

import util.ShopPrefs;
import util.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Serves as the listener for both option adapters, for the vertical pager's scroll callbacks and
 * for page changes, so these callbacks all read and write the fields below.
 */
public class ShopFragment extends Fragment implements SelectableListAdapter.OnPosterSelectedListener, ChoiceListAdapter.OnSplicingSelectedListener, VerticalViewPager.OnScrollListener, ViewPager.OnPageChangeListener {
    public RecyclerView posterRecycler;
    public RecyclerView splicingRecycler;
    public TabLayout tabLayout;
    public VerticalViewPager viewPager;
    public ConstraintLayout rootLayout;
    public ConstraintLayout footerLayout;
    public SelectableListAdapter posterAdapter;
    public ChoiceListAdapter splicingAdapter;
    public PagerFragmentAdapter pagerAdapter;
    /**
     * Index into tabOptions of the page last handled by updateTabVisibility.
     * hideListsForCurrentTab and showListsForCurrentTab read it, so they depend on tabOptions
     * having been filled by setupViewPager.
     */
    public int currentTab;
    public final String TAG = "ShopFragment";
    /**
     * Passed unchanged to the child fragment factories and the list fragment.
     */
    public boolean argumentFlag = false;
    public String themeName = "default";
    /**
     * Set to 1 for the "default" theme and 0 for "white", in applyTheme and in onCreate on
     * restore.
     */
    public int themeIndex = 1;
    public boolean extraFlag = false;
    /**
     * Filled in setupViewPager. Tab index i reads entry i for its label and its style.
     */
    public List<LayoutOption> tabOptions;
    /**
     * Built as "posterCollage" plus the picture count of the chosen poster option, so a count of 4
     * gives "posterCollage4".
     */
    public String posterGroupName = "";
    public int posterImageSize = 0;
    /**
     * Zero until onListsMeasured records the measured list height. The show and hide animations
     * grow to this height or shrink from it.
     */
    public int posterListHeight;
    public int splicingListHeight;
    public String savedPosterGroupName = "";
    public String splicingGroupName = "";
    /**
     * Stays true until the user picks an item in either list. It is saved and handed to the first
     * tab fragment.
     */
    public boolean isDefaultSelection = true;
    /**
     * Last selected page, saved across recreation. setupViewPager also uses it as the offscreen
     * page limit and as the page to sync an adapter for.
     */
    public int pagerPosition = 1;
    public boolean followSystem = false;
    public int posterPosition = 0;
    public int splicingImageSize = 0;
    /**
     * True only when onCreate received a saved bundle. Selection syncing then calls
     * setSelectedIndex before selectIndex.
     */
    public boolean restored = false;
    public int splicingPosition = 0;
    /**
     * Page shown first, read from the arguments and replaced by the saved value on restore.
     */
    public int initSelectPosition = 0;

    /** Animates a list's height to the animated value. */
    public static class RecyclerHeightListener implements ValueAnimator.AnimatorUpdateListener {
        public RecyclerView recyclerView;

        public RecyclerHeightListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override // android.animation.ValueAnimator.AnimatorUpdateListener
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Frames with value 0 are skipped. For ofInt(300, 0) the last frame leaves the height
            // at its last positive value, and the end listener sets GONE. For ofInt(0, 300) the
            // list keeps its old height until the first positive frame.
            int animatedValue = (Integer) valueAnimator.getAnimatedValue();
            if (animatedValue > 0) {
                ViewGroup.LayoutParams layoutParams = this.recyclerView.getLayoutParams();
                layoutParams.height = animatedValue;
                this.recyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * A missing key yields false or 0, so with no arguments the list opens on page 0 and does not
     * follow the system theme.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.argumentFlag = bundle.getBoolean(ShopPrefs.KEY_ARGUMENT_FLAG, false);
            this.followSystem = bundle.getBoolean("key_is_follow_system");
            this.initSelectPosition = bundle.getInt("key_init_select_position");
        }
    }

    /**
     * A poster-style tab hides only the poster list, and a filmstrip tab hides both lists. Any
     * other style leaves both lists as they are.
     */
    public final void hideListsForCurrentTab() {
        if (this.tabOptions.get(this.currentTab).getStyle() == LayoutOption.Style.poster) {
            animateHide(this.posterRecycler, this.posterListHeight);
        } else if (this.tabOptions.get(this.currentTab).getStyle() == LayoutOption.Style.filmstrip) {
            animateHide(this.posterRecycler, this.posterListHeight);
            animateHide(this.splicingRecycler, this.splicingListHeight);
        }
    }

    /**
     * For a filmstrip tab, the poster list is made INVISIBLE and the splicing list is shown. For a
     * poster tab only the poster list is shown. Other styles return without changes.
     */
    public final void showListsForCurrentTab() {
        RecyclerView recyclerView;
        int listHeight;
        if (this.tabOptions.get(this.currentTab).getStyle() == LayoutOption.Style.poster) {
            recyclerView = this.posterRecycler;
            listHeight = this.posterListHeight;
        } else if (this.tabOptions.get(this.currentTab).getStyle() != LayoutOption.Style.filmstrip) {
            return;
        } else {
            setListVisibilityAnimated(this.posterRecycler, this.posterListHeight, View.INVISIBLE);
            recyclerView = this.splicingRecycler;
            listHeight = this.splicingListHeight;
        }
        setListVisibilityAnimated(recyclerView, listHeight, View.VISIBLE);
    }

    /**
     * Acts only when the visibility actually changes, so repeated calls do not restart the
     * animation. The height always grows from 0 to targetHeight, even for INVISIBLE, so a hidden
     * list gets back its full height. With targetHeight 0, because the lists are not measured yet,
     * every frame is skipped and only the visibility changes.
     */
    public final void setListVisibilityAnimated(RecyclerView recyclerView, int targetHeight, int visibility) {
        if (recyclerView.getVisibility() != visibility) {
            recyclerView.setVisibility(visibility);
            ValueAnimator heightAnimator = ValueAnimator.ofInt(0, targetHeight);
            heightAnimator.addUpdateListener(new RecyclerHeightListener(recyclerView));
            heightAnimator.start();
        }
    }

    public final void animateHide(RecyclerView recyclerView, int height) {
        // A list that is already GONE (8) is not animated again. If height is still 0, every frame is
        // skipped, but the list still ends up GONE.
        if (recyclerView.getVisibility() != View.GONE) {
            ValueAnimator heightAnimator = ValueAnimator.ofInt(height, 0);
            heightAnimator.addUpdateListener(new RecyclerHeightListener(recyclerView));
            heightAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    recyclerView.setVisibility(View.GONE);
                }
            });
            heightAnimator.start();
        }
    }

    /**
     * Builds the horizontal poster list with item spacing and an adapter over every PicOption,
     * with this fragment receiving selection callbacks. Each call adds another spacing decoration
     * to the same RecyclerView.
     */
    public final void setupPosterList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        this.posterRecycler.addItemDecoration(new SpacingItemDecoration((int) getContext().getResources().getDimension(DimenRes.item_spacing), -1));
        this.posterRecycler.setLayoutManager(linearLayoutManager);
        this.posterAdapter = new SelectableListAdapter(getContext(), PicOption.allOptions(), this, this.themeName);
        this.posterRecycler.setAdapter(this.posterAdapter);
    }

    /**
     * Same setup as the poster list, over every MultiPicOption. It must run before setupViewPager,
     * which reads this adapter's selected index.
     */
    public final void setupSplicingList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        this.splicingRecycler.addItemDecoration(new SpacingItemDecoration((int) getContext().getResources().getDimension(DimenRes.item_spacing), -1));
        this.splicingRecycler.setLayoutManager(linearLayoutManager);
        this.splicingAdapter = new ChoiceListAdapter(getContext(), MultiPicOption.allOptions(), this, this.themeName);
        this.splicingRecycler.setAdapter(this.splicingAdapter);
    }

    public final void setupViewPager(Bundle bundle) {
        this.tabOptions = LayoutOption.allOptions();
        ArrayList fragments = new ArrayList();
        List<MultiPicOption> allOptions = MultiPicOption.allOptions();
        int selectedIndex = this.splicingAdapter.getSelectedIndex();
        // This overwrites any splicing group name and count restored in onCreate with the
        // adapter's current pick. For example, an option with picture count 3 gives
        // "splicingCollage3" and a size of 3.
        this.splicingGroupName = "splicingCollage" + allOptions.get(selectedIndex).getPicCount();
        this.splicingImageSize = allOptions.get(selectedIndex).getPicCount();
        // Fresh instances are built first and then swapped for any restored ones below, so the
        // page order stays poster, splicing, adjust, list.
        FirstTabFragment posterFragment = FirstTabFragment.newInstanceWithSettings(this.themeIndex, false, false, -1, this.themeName, 4, false, this.isDefaultSelection, this.argumentFlag, this.extraFlag, this.posterGroupName, this.posterImageSize, this.followSystem);
        SecondTabFragment splicingFragment = SecondTabFragment.newInstance(this.themeIndex, false, this.splicingGroupName, false, -1, this.splicingImageSize, this.themeName, 6, this.argumentFlag, this.extraFlag);
        AdjustFragment adjustFragment = AdjustFragment.newInstance(this.themeIndex, -1, false, -1, 2, this.themeName, 5, this.argumentFlag, this.extraFlag, this.followSystem);
        ShopListFragment listFragment = ShopListFragment.newInstance(this.themeIndex, false, false, this.argumentFlag, this.themeName);
        // After recreation the child fragment manager already holds the old page fragments.
        // Reusing them keeps the pager from showing new copies, and the fresh instances built
        // above are dropped.
        if (bundle != null) {
            // reuse the fragments restored by the fragment manager
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof FirstTabFragment) {
                    posterFragment = (FirstTabFragment) fragment;
                } else if (fragment instanceof SecondTabFragment) {
                    splicingFragment = (SecondTabFragment) fragment;
                } else if (fragment instanceof AdjustFragment) {
                    adjustFragment = (AdjustFragment) fragment;
                } else if (fragment instanceof ShopListFragment) {
                    listFragment = (ShopListFragment) fragment;
                }
            }
        }
        fragments.add(posterFragment);
        fragments.add(splicingFragment);
        fragments.add(adjustFragment);
        fragments.add(listFragment);
        // With this behaviour only the fragment on the current page reaches the resumed state. The
        // others stop at started.
        this.pagerAdapter = new PagerFragmentAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);
        // Creates one tab for each adapter page. The loop then gives each tab a themed custom view
        // with its label from tabOptions, so tabOptions needs at least as many entries as there
        // are pages.
        this.tabLayout.setupWithViewPager(this.viewPager);
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            // The "default" theme uses the dark tab layout, and any other theme name uses the
            // white one.
            View tabView = "default".equals(this.themeName) ? LayoutInflater.from(getContext()).inflate(LayoutRes.tab_item_dark, (ViewGroup) null) : LayoutInflater.from(getContext()).inflate(LayoutRes.tab_item_white, (ViewGroup) null);
            ((TextView) tabView.findViewById(IdRes.tab_title)).setText(this.tabOptions.get(i).getLabelId());
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            // Throws NullPointerException if no tab exists at this index, before the custom view
            // is set.
            Objects.requireNonNull(tab);
            tab.setCustomView(tabView).view.setBackgroundColor(Color.TRANSPARENT);
        }
        // ViewPager treats limits below 1 as 1, so a saved page of 0 still keeps one neighbour
        // page alive on each side.
        this.viewPager.setOffscreenPageLimit(this.pagerPosition);
        syncAdapterSelection(this.pagerPosition);
        // ViewPager dispatches onPageSelected, and with it updateTabVisibility, only when this
        // differs from the page it is already on.
        this.viewPager.setCurrentItem(this.initSelectPosition);
    }

    /**
     * Page 0 maps to the poster adapter and page 1 to the splicing adapter. Other pages change no
     * selection.
     */
    public final void syncAdapterSelection(int position) {
        if (position == 0) {
            if (this.restored) {
                this.posterAdapter.setSelectedIndex(this.posterPosition);
            }
            this.posterAdapter.selectIndex(this.posterPosition);
        } else if (position == 1) {
            if (this.restored) {
                this.splicingAdapter.setSelectedIndex(this.splicingPosition);
            }
            this.splicingAdapter.selectIndex(this.splicingPosition);
        }
    }

    /**
     * Called for each page change. It resets the pager's scroll tracking and records the tab
     * before choosing lists by that tab's style.
     */
    public final void updateTabVisibility(int position) {
        this.viewPager.resetScrollState();
        this.currentTab = position;
        this.posterRecycler.clearAnimation();
        this.splicingRecycler.clearAnimation();
        if (this.tabOptions.get(position).getStyle() == LayoutOption.Style.poster) {
            if (this.restored) {
                this.posterAdapter.setSelectedIndex(this.posterPosition);
            }
            this.posterAdapter.selectIndex(this.posterPosition);
            setListVisibilityAnimated(this.posterRecycler, this.posterListHeight, View.VISIBLE);
            // The splicing list is removed at once, with no animation, while the poster list
            // animates in.
            this.splicingRecycler.setVisibility(View.GONE);
        } else if (this.tabOptions.get(position).getStyle() == LayoutOption.Style.filmstrip) {
            if (this.restored) {
                this.splicingAdapter.setSelectedIndex(this.splicingPosition);
            }
            this.splicingAdapter.selectIndex(this.splicingPosition);
            // On filmstrip tabs the poster list stays INVISIBLE instead of GONE, keeping its
            // height while the splicing list is shown.
            setListVisibilityAnimated(this.posterRecycler, this.posterListHeight, View.INVISIBLE);
            setListVisibilityAnimated(this.splicingRecycler, this.splicingListHeight, View.VISIBLE);
        } else {
            // Tabs of any other style show neither list.
            this.posterRecycler.setVisibility(View.GONE);
            this.splicingRecycler.setVisibility(View.GONE);
        }
    }

    @Override // app.adapters.SelectableListAdapter.OnPosterSelectedListener
    public void onPosterSelected(int previous, int selected, PicOption.PicLayout picLayout) {
        this.posterAdapter.notifyItemChanged(previous);
        this.posterAdapter.notifyItemChanged(selected);
        this.posterPosition = selected;
        List<PicOption> allOptions = PicOption.allOptions();
        this.posterGroupName = "posterCollage" + allOptions.get(selected).getPicCount();
        this.posterImageSize = allOptions.get(selected).getPicCount();
        this.isDefaultSelection = false;
        this.pagerAdapter.applyFirstTabSelection(this.posterGroupName, this.posterImageSize, picLayout);
    }

    @Override // app.adapters.ChoiceListAdapter.OnSplicingSelectedListener
    public void onSplicingSelected(int previous, int selected, MultiPicOption.MultiPicLayout multiPicLayout) {
        this.splicingAdapter.notifyItemChanged(previous);
        this.splicingAdapter.notifyItemChanged(selected);
        this.splicingPosition = selected;
        this.isDefaultSelection = false;
        List<MultiPicOption> allOptions = MultiPicOption.allOptions();
        this.splicingGroupName = "splicingCollage" + allOptions.get(selected).getPicCount();
        this.splicingImageSize = allOptions.get(selected).getPicCount();
        this.pagerAdapter.applySecondTabSelection(this.splicingGroupName, this.splicingImageSize);
    }

    @Override // com.fenvaro.lib.photos.stickershop.view.VerticalViewPager.OnScrollListener
    public void onListsMeasured() {
        if (this.posterListHeight == 0) {
            this.posterListHeight = this.posterRecycler.getHeight();
        }
        if (this.splicingListHeight == 0) {
            this.splicingListHeight = this.splicingRecycler.getHeight();
        }
        getActivity().runOnUiThread(new Runnable() {
            public final void run() {
                ShopFragment.this.hideListsForCurrentTab();
            }
        });
    }

    @Override // com.fenvaro.lib.photos.stickershop.view.VerticalViewPager.OnScrollListener
    public void onShowLists() {
        getActivity().runOnUiThread(new Runnable() {
            public final void run() {
                ShopFragment.this.showListsForCurrentTab();
            }
        });
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageSelected(int position) {
        this.pagerPosition = position;
        updateTabVisibility(position);
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int state) {
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        readArguments();
        this.themeName = ShopPrefs.getThemeName();
        if (bundle != null) {
            this.restored = true;
            this.posterImageSize = bundle.getInt("key_poster_image_size");
            this.savedPosterGroupName = bundle.getString("key_poster_group_name");
            this.splicingImageSize = bundle.getInt("key_splicing_image_size");
            this.splicingGroupName = bundle.getString("key_splicing_group_name");
            // Read from "key-group-name", the same key that onSaveInstanceState writes
            // posterGroupName under.
            this.posterGroupName = bundle.getString("key-group-name");
            this.isDefaultSelection = bundle.getBoolean(ShopPrefs.KEY_DEFAULT_SELECTION);
            this.pagerPosition = bundle.getInt("key_pager_position");
            this.followSystem = ShopPrefs.isFollowSystem();
            this.posterPosition = bundle.getInt("key_last_position");
            this.splicingPosition = bundle.getInt("key_current_position");
            this.initSelectPosition = bundle.getInt("key_init_select_position");
            this.themeName = ShopPrefs.getThemeName();
            if (this.followSystem) {
                // system night mode uses the default theme
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    this.themeName = "default";
                } else {
                    this.themeName = "white";
                }
            } else {
                this.themeName = ShopPrefs.getThemeName();
            }
            if (this.themeName == "white") {
                this.themeIndex = 0;
            } else if (this.themeName == "default") {
                this.themeIndex = 1;
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        return layoutInflater.inflate(LayoutRes.fragment_shop, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Every view must be bound before applyTheme, which colours these layouts and builds the
        // lists and the pager.
        this.rootLayout = view.findViewById(IdRes.root_layout);
        this.posterRecycler = view.findViewById(IdRes.poster_list);
        this.splicingRecycler = view.findViewById(IdRes.splicing_list);
        this.tabLayout = view.findViewById(IdRes.tab_layout);
        this.viewPager = view.findViewById(IdRes.view_pager);
        this.footerLayout = view.findViewById(IdRes.footer_layout);
        applyTheme(bundle);
    }

    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putString("key-group-name", this.posterGroupName);
            bundle.putInt("key_poster_image_size", this.posterImageSize);
            bundle.putInt("key_splicing_image_size", this.splicingImageSize);
            bundle.putString("key_splicing_group_name", this.splicingGroupName);
            bundle.putBoolean(ShopPrefs.KEY_DEFAULT_SELECTION, this.isDefaultSelection);
            bundle.putInt("key_pager_position", this.pagerPosition);
            bundle.putBoolean("key_is_follow_system", this.followSystem);
            bundle.putInt("key_last_position", this.posterPosition);
            bundle.putInt("key_current_position", this.splicingPosition);
            bundle.putInt("key_init_select_position", this.initSelectPosition);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A theme name other than "default" or "white" keeps the layout's own backgrounds and the
     * current themeIndex. The lists and the pager are still built, and the splicing list comes
     * before the pager because setupViewPager reads its selection.
     */
    public void applyTheme(Bundle bundle) {
        if ("default".equals(this.themeName)) {
            this.themeIndex = 1;
            this.rootLayout.setBackgroundColor(getResources().getColor(ColorRes.shop_background_dark));
            this.tabLayout.setBackgroundColor(getResources().getColor(ColorRes.shop_background_dark));
            this.footerLayout.setBackgroundColor(getResources().getColor(ColorRes.shop_background_dark));
        } else if ("white".equals(this.themeName)) {
            this.themeIndex = 0;
            this.rootLayout.setBackgroundResource(DrawableRes.shop_background_white);
            this.tabLayout.setBackgroundResource(DrawableRes.shop_background_white);
            this.footerLayout.setBackgroundColor(getResources().getColor(ColorRes.shop_footer_white));
        }
        setupPosterList();
        setupSplicingList();
        setupViewPager(bundle);
    }
}
