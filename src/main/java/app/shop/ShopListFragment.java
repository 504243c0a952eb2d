/*
 * Shows the library's groups in a RecyclerView and can pop up a blocking update dialog. Settings
 * arrive through newInstance's argument bundle or the saved-state bundle, and onCreate copies them
 * into the public fields via restoreState. onCreateView then picks the layout from backgroundType,
 * and onViewCreated wires the toolbar, adapter, layout manager, group observer and optional
 * dialog. position links the lifecycle steps: the scroll listener updates it, onSaveInstanceState
 * stores it, and each group update passes it back to the list. needUpdate comes from shared
 * preferences in onAttach, which runs before onViewCreated reads it.
 */
package app.shop;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import util.ShopPrefs;

import app.adapters.NameListAdapter;
import app.adapters.ResultCallback;
import app.data.library.LibraryViewModel;

import stickershop.callback.StickerShopCallback;
import stickershop.callback.StickerShopCallbackProvider;
import stickershop.callback.StickerShopCallbackUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ShopListFragment extends Fragment {
    /**
     * Chooses both the layout and the adapter view type: 0 is the white layout and 1 the default
     * one, and onCreate maps styleType "white" to 0 and "default" to 1.
     */
    public int backgroundType;
    public boolean needToolbar = true;
    public boolean useDefaultStyle = true;
    public boolean useShopStyle = false;
    /**
     * Value taken from the layout manager when scrolling stops; it is saved under "key_position"
     * and handed to recyclerView.scrollToPosition each time the groups change.
     */
    public int position = 0;
    public ConstraintLayout container;
    /**
     * Set in onAttach from the "needUpdate" preference; when true, onViewCreated may show the
     * update dialog.
     */
    public boolean needUpdate;
    public SharedPreferences prefs;
    public boolean followSystem = false;
    public String styleType = "default";
    private Dialog updateDialog;

    public ShopListFragment() {

    }

    /**
     * Copies settings from either the arguments or the saved state into the fields, and a null
     * bundle leaves every field at its default. getBoolean without a default yields false for a
     * missing key, so needToolbar becomes false if the bundle lacks it, even though the field
     * starts true. followSystem always comes from ShopPrefs, not from the bundle.
     */
    private void restoreState(Bundle args) {
        if (args == null)
            return;

        backgroundType = args.getInt("key-background-type", 0);
        needToolbar = args.getBoolean("key-need-toolbar");
        useDefaultStyle = args.getBoolean(ShopPrefs.KEY_USE_DEFAULT_STYLE);
        useShopStyle = args.getBoolean(ShopPrefs.KEY_USE_SHOP_STYLE);
        position = args.getInt("key_position");
        followSystem = ShopPrefs.isFollowSystem();
        styleType = args.getString(ShopPrefs.KEY_STYLE_TYPE, styleType);
    }


    /**
     * Packs the settings into arguments so that restoreState can rebuild them in onCreate after
     * the system recreates the fragment; position is not passed and starts at 0.
     */
    public static ShopListFragment newInstance(int backgroundType, boolean need_toolbar, boolean use_default_style, boolean use_shop_style, String styleType) {
        ShopListFragment fragment = new ShopListFragment();

        Bundle args = new Bundle();
        args.putInt("key-background-type", backgroundType);
        args.putBoolean("key-need-toolbar", need_toolbar);
        args.putBoolean(ShopPrefs.KEY_USE_DEFAULT_STYLE, use_default_style);
        args.putBoolean(ShopPrefs.KEY_USE_SHOP_STYLE, use_shop_style);
        args.putString("key_shop_style_type", styleType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        RecyclerView recyclerView = view.findViewById(IdRes.shopRecyclerView);
        container = view.findViewById(IdRes.shopContainer);
        Toolbar toolbar = view.findViewById(IdRes.shopToolbar);
        toolbar.setTitle(StringRes.shopTitle);
        // Back navigation finishes the host activity; getActivity is checked because the click can
        // arrive after the fragment is detached.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity parentActivity = getActivity();
                if (parentActivity != null)
                    parentActivity.finish();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reads the layout manager only once scrolling settles, so position is not
                // rewritten on every frame of a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        // If the items in recyclerView are aligned using Grid
                        position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        // If the items in recyclerView are aligned linearly
                        position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // The toolbar is hidden rather than removed, so its title and click listener are set
        // either way.
        if (!needToolbar) {
            toolbar.setVisibility(View.GONE);
        }

        AppCompatTextView emptyText = view.findViewById(IdRes.shopEmptyText);


        Activity activity = getActivity();
        com.bumptech.glide.RequestManager glide = com.bumptech.glide.Glide.with(this);

        // Glide is bound to this fragment so image loads follow its lifecycle; the adapter gets a
        // result listener only when the host activity implements ResultCallback.
        NameListAdapter adapter = new NameListAdapter(this.getContext(), glide);
        if (activity instanceof ResultCallback) {
            adapter.setListener((ResultCallback) activity);
        }

        // The adapter gets the same backgroundType value that chose the layout, so the rows match
        // the white or default layout.
        adapter.setViewType(backgroundType);
        recyclerView.setAdapter(adapter);

        // Screens wider than 1920 pixels get a two-column grid and all others a vertical list:
        // 2560 gives the grid, while 1920 itself gives the list. With no context, no layout
        // manager is set.
        Context context = this.getContext();
        if (context != null) {
            WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            if (screenWidth>1920) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity,RecyclerView.VERTICAL, false));
            }
        }

        if (activity != null) {

            // The observer is tied to the view lifecycle, so it stops when the view is destroyed
            // and a new one is registered if the view is recreated.
            LibraryViewModel viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()))
                    .get(LibraryViewModel.class);
            viewModel.getGroups().observe(getViewLifecycleOwner(), new Observer<List>() {
                @Override
                public void onChanged(List items) {
                    // A null list changes nothing. An empty one shows the empty text but leaves
                    // the adapter's earlier items in place. Otherwise the items replace the
                    // adapter's and position is passed to recyclerView.scrollToPosition.
                    if (items != null) {
                        if (items.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            adapter.setItems(items);
                            recyclerView.scrollToPosition(position);
                        }
                    }
                }
            });

        }

        // The dialog is built only when the preference flag is set and both a provider and its
        // callback exist; any missing piece skips it silently.
        if (needUpdate) {
            StickerShopCallbackProvider provider = StickerShopCallbackUtil.createProvider();
            if (provider != null) {
                final StickerShopCallback callback = provider.getCallback();
                if (callback != null) {
                    final int requestCode = callback.getRequestCode();
                    if (context != null){
                        LayoutInflater factoryUpdate = LayoutInflater.from(context);
                        View mView =  factoryUpdate.inflate(LayoutRes.updateDialog, null);
                        AppCompatImageView yourApp = mView.findViewById(IdRes.updateAppIcon);
                        // The callback's request code serves as the icon resource, and -1 keeps
                        // the icon from the layout.
                        if (requestCode != -1)
                            yourApp.setImageResource(requestCode);
                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(context);

                        // The dialog is not cancelable, so back or a touch outside won't close it;
                        // only the cancel button dismisses it.
                        builder.setCancelable(false);
                        builder.setView((View) null);
                        final Dialog dialog = builder.create();
                        updateDialog = dialog;
                        // The content view and window size are applied after show, so they act on
                        // the window the dialog has already created.
                        dialog.show();
                        dialog.setContentView(mView);
                        DisplayMetrics display = new DisplayMetrics();
                        ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE))
                                .getDefaultDisplay().getMetrics(display);
                        int widthLcl = display.widthPixels;
                        int heightLcl = display.heightPixels;
                        Window window = dialog.getWindow();
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        window.setGravity(android.view.Gravity.CENTER);
                        // Width is 90% and height 30% of the display, truncated to int: a 1080 x
                        // 2340 display gives 972 x 702.
                        layoutParams.width = (int) (widthLcl * 0.9);
                        layoutParams.height = (int) (heightLcl * 0.3);
                        dialog.getWindow().setAttributes(layoutParams);

                        mView.findViewById(IdRes.updateCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        // Confirm passes the fragment's context to callback.onInit and does not
                        // dismiss the dialog itself.
                        mView.findViewById(IdRes.updateConfirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.onInit(context);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Opens the preferences file named after the package, private to the app; it is read here
        // because onAttach runs before onCreate and onViewCreated, where needUpdate is used.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        needUpdate = prefs.getBoolean("needUpdate", false);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation, settings come from the saved state; on first creation they come from
        // the arguments set by newInstance.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            // Unless the default style is requested, styleType is recomputed. When following the
            // system, night mode selects "default" and day selects "white"; otherwise ShopPrefs
            // supplies the style. The result then resets backgroundType to 1 or 0, and any other
            // style keeps the restored value.
            if (!useDefaultStyle) {
                if (followSystem) {
                    final int nightModeFlags =
                            getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                    if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                        styleType = "default";
                    } else {
                        styleType = "white";
                    }
                } else {
                    styleType = ShopPrefs.getSystemStyleType();
                }
                if (styleType == "white") {
                    backgroundType = 0;
                } else if (styleType == "default") {
                    backgroundType = 1;
                }
            }

        } else {
            Bundle args = getArguments();
            restoreState(args);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs after onCreate, so backgroundType is settled here; values other than 0 or 1 return
        // no view, and onViewCreated is then not called.
        if (backgroundType == 0) {
            return inflater.inflate(LayoutRes.shopListWhite, container, false);
        } else if (backgroundType == 1) {
            return inflater.inflate(LayoutRes.shopListDefault, container, false);
        }
        return null;
    }



    @Override
    public void onDestroyView() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("key_position", position);
            outState.putBoolean("key_is_follow_system", followSystem);
            outState.putString(ShopPrefs.KEY_STYLE_TYPE, styleType);
            outState.putInt("key-background-type", backgroundType);
            outState.putBoolean("key-need-toolbar", needToolbar);
            outState.putBoolean(ShopPrefs.KEY_USE_DEFAULT_STYLE, useDefaultStyle);
        }
    }
}
