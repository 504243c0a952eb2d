/*
 * Shows one named group of background items in a two-column staggered grid. From the grid the user
 * can open an item's detail screen or download the item, and the chosen file path is returned as a
 * result. Arguments from newInstance, or a saved bundle, pick the layout, group, theme and request
 * code. onViewCreated builds the adapter over the shared stickers list, registers a connectivity
 * receiver and calls loadGroup, whose stickerObserver rebuilds that list on every emission.
 * Download WorkInfo observers write progress back into the list items and the adapter by index.
 * Detail-screen results arrive in onActivityResult, which sets an OK result and finishes.
 */
package app.shop;

import app.adapters.FreeBackgroundAdapter2;
import util.ShopPrefs;
import app.data.library.LibraryDao;
import app.data.library.LibraryViewModel;
import app.data.library.RepositoryProvider;
import model.BackgroundItem2;
import res.IdRes;
import labels.LayerDefaults;
import res.LayoutRes;
import app.util3.StorageUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.view.RawYRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SecondTabFragment extends Fragment implements FreeBackgroundAdapter2.OnBackgroundActionListener {

    private RawYRecyclerView recyclerView;
    private FreeBackgroundAdapter2 adapter;

    /**
     * The same list instance is handed to FreeBackgroundAdapter2 and later to setItems. It is
     * refilled in place and never replaced, so indices captured by download observers always refer
     * to positions in this list.
     */
    private List<BackgroundItem2> stickers = new ArrayList<>();
    private LibraryDao stickerRepository;
    private WorkManager workManager;
    private boolean isSplicingClicked = false;
    /**
     * -1 means nothing is selected. stickerObserver compares it against the loop index plus one,
     * not the index itself.
     */
    private int selectPosition = -1;
    private boolean pendingSelect = false;
    private long pendingSelectId = -1;
    private List<BackgroundItem2> tempList = new ArrayList<>();
    /**
     * Loaded in onAttach from the preferences file named after the package, defaulting to false.
     */
    public boolean needUpdate;
    public ConnectivityReceiver connectivityReceiver;
    private boolean isNetworkConnected = true;
    private boolean needsReload = false;
    private RequestManager glideManager;
    private LinearLayout containerLayout;
    public SharedPreferences preferences;
    /**
     * Snapshot of stickers taken each time a download starts.
     */
    private List<BackgroundItem2> stickersBackup = new ArrayList<>();
    /**
     * Shared by every download observer, so it holds whatever progress the latest WorkInfo update
     * computed, whichever item that was.
     */
    private int downloadProgress = 0;
    private final String TAG = "FreeShopFragment";
    //是否是从编辑页面点击进来
    private boolean isFromEditor = false;
    private int backgroundColor;
    private String backgroundTheme;
    private int backgroundType;
    private int requestCode;
    /**
     * Default 2 matches the fallback restoreArguments uses for the shop-type key.
     */
    private int sourceType = 2;
    private String groupName;
    private boolean hideTopSpace;
    /**
     * Kept so loadGroup can detach stickerObserver from the previous group before observing a new
     * one.
     */
    private LiveData groupLiveData;
    private boolean showLocation = false;
    private boolean trialFlag = false;
    private boolean showBadge = true;
    private boolean shuffleStickers = false;
    /**
     * Index of the first visible grid item. It is set when scrolling goes idle and by onItemClick,
     * saved under key_position, and reset to 0 by loadGroup.
     */
    private int position = 0;
    private boolean followSystemTheme = false;

    /**
     * Set to the clicked adapter position plus one on editor clicks and returned as the
     * posterPosition extra.
     */
    private int posterPosition = 0;

    public SecondTabFragment() {
    }

    /**
     * Packs every parameter under the keys restoreArguments reads and onSaveInstanceState writes. selectPosition,
     * the set-location flag, key_position and key_is_follow_system are not written here, so their
     * defaults apply: -1, false, 0 and the current field value.
     */
    public static SecondTabFragment newInstance(
            int type,
            boolean hideTopSpace,
            String groupName,
            boolean isFromEditor,
            int color,
            int type_shop,
            String backgroundTheme,
            int requestCode,
            boolean trialFlag,
            boolean showBadge) {
        SecondTabFragment fragment = new SecondTabFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", type);
        args.putBoolean("key_hide_top_space", hideTopSpace);
        args.putString("key-group-name", groupName);
        args.putBoolean("key_is_from_editor", isFromEditor);
        args.putInt("key_background_color", color);
        args.putInt(ShopPrefs.KEY_SHOP_TYPE, type_shop);
        args.putString(ShopPrefs.KEY_THEME, backgroundTheme);
        args.putInt(ShopPrefs.KEY_REQUEST_CODE, requestCode);
        args.putBoolean(ShopPrefs.KEY_TRIAL_FLAG, trialFlag);
        args.putBoolean(ShopPrefs.KEY_SHOW_BADGE, showBadge);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new receiver for CONNECTIVITY_ACTION only when getActivity() is non-null. onDestroyView later
     * unregisters the same instance.
     */
    private void registerNetworkReceiver() {
        if (getActivity() != null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    /**
     * Inner non-static class, so it can write the fragment's network fields directly. needsReload
     * is only ever set to true here, never cleared.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // Availability is re-queried from ShopPrefs on every broadcast instead of
                    // being read from the intent extras.
                    isNetworkConnected = ShopPrefs.isNetworkAvailable(context);
                    if (!isNetworkConnected) {
                        needsReload = true;
                    }
                    break;
            }
        }
    }

    /**
     * With saved state, the theme is recomputed after restoring instead of trusting the saved
     * string. Example: following the system theme with night mode off gives "white", which maps to
     * backgroundType 0 and the white layout. If the theme matches neither literal, backgroundType
     * keeps the value restored from the bundle.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {

            restoreArguments(savedInstanceState);
            followSystemTheme = ShopPrefs.isFollowSystem();
            if (followSystemTheme) {
                // Masking uiMode keeps only the night bits, so other mode flags don't affect the
                // comparison.
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (currentNightMode != Configuration.UI_MODE_NIGHT_YES) {
                    backgroundTheme = "white";
                } else {
                    backgroundTheme = "default";
                }

            } else {
                backgroundTheme = ShopPrefs.getTheme();
            }

            if (backgroundTheme == "white") {
                backgroundType = 0;

            } else if (backgroundTheme == "default") {
                backgroundType = 1;
            }

        } else {
            restoreArguments(getArguments());
        }
    }

    /**
     * A null bundle leaves every field unchanged. isFromEditor falls back to true here, unlike its
     * false initializer. followSystemTheme falls back to its current value, so an absent key keeps
     * what is already set.
     */
    private void restoreArguments(Bundle arguments) {
        if (arguments != null) {
            backgroundType = arguments.getInt("key-background-type", 0);
            hideTopSpace = arguments.getBoolean("key_hide_top_space", false);
            selectPosition = arguments.getInt("selectPosition", -1);
            groupName = arguments.getString("key-group-name");
            isFromEditor = arguments.getBoolean("key_is_from_editor", true);
            backgroundColor = arguments.getInt("key_background_color", -1);
            sourceType = arguments.getInt(ShopPrefs.KEY_SHOP_TYPE, 2);
            backgroundTheme = arguments.getString(ShopPrefs.KEY_THEME, "default");
            requestCode = arguments.getInt(ShopPrefs.KEY_REQUEST_CODE, -1);
            showLocation = arguments.getBoolean(ShopPrefs.KEY_SET_LOCATION, false);
            trialFlag = arguments.getBoolean(ShopPrefs.KEY_TRIAL_FLAG, false);
            showBadge = arguments.getBoolean(ShopPrefs.KEY_SHOW_BADGE, true);
            position = arguments.getInt("key_position");
            followSystemTheme = arguments.getBoolean("key_is_follow_system", followSystemTheme);
        }


    }


    /**
     * Only backgroundType 0 or 1 yields a view. Any other value returns null, and with no view the
     * framework never calls onViewCreated, so the grid, adapter and receiver are never set up.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (backgroundType == 0) {
            return inflater.inflate(LayoutRes.fragment_shop_white, container, false);
        } else if (backgroundType == 1) {
            return inflater.inflate(LayoutRes.fragment_shop_default, container, false);
        }

        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(IdRes.shop_recycler);
        glideManager = Glide.with(this);
        containerLayout = view.findViewById(IdRes.shop_container);
        // When scrolling settles, the first element of the per-span array is stored as position.
        // That lets a later list emission or a restored state return to the same spot.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        int[] firstVisiblePositions = gridLayoutManager.findFirstVisibleItemPositions(new int[gridLayoutManager.getSpanCount()]);
                        int firstVisibleItemPosition = firstVisiblePositions[0];
                        position = firstVisibleItemPosition;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Two vertical spans, which matches the column count of 2 passed to the adapter below.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter shares the stickers list instance, so in-place changes made by
        // applyStickerList are what it renders. A cover still to download shows its download button
        // (the adapter's showProgress; showBadge is the callers' badge flag).
        adapter = new FreeBackgroundAdapter2(getActivity(), hideTopSpace, 2, glideManager, stickers, true);

        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        recyclerView.setSetLocation(showLocation);
        // The repository, WorkManager, receiver and group load are all skipped when getActivity() is null,
        // which leaves stickerRepository null for the observer's update thread.
        if (getActivity() != null) {
            stickerRepository = RepositoryProvider.getInstance(getActivity()).libraryDao();
            workManager = WorkManager.getInstance(getActivity());


            registerNetworkReceiver();

            loadGroup(groupName, sourceType, false);

            // -1 means no color was supplied. An opaque white color, whose int value is also -1,
            // therefore leaves the layout's own background.
            if (backgroundColor != -1) {
                setContainerColor(backgroundColor);
            }
        }
    }

    /**
     * Pinned items are inserted at the front one by one, so they end up in reverse order of
     * arrival. Example: [A, P1, B, P2] becomes [P2, P1, A, B]. With shuffling, the unsorted input
     * is shuffled instead, so pinned items lose their place at the front.
     */
    private void applyStickerList(List<BackgroundItem2> stickerModels) {
        if (stickers == null || stickerModels == null) {
            return;
        }

        List<BackgroundItem2> newList = new ArrayList<>();
        for (BackgroundItem2 model : stickerModels) {
            if (model.isTop()) {
                newList.add(0, model);
            } else {
                newList.add(model);
            }
        }

        // Cleared and refilled in place rather than reassigned, so the adapter's reference stays
        // valid.
        stickers.clear();
        if (shuffleStickers) {
            stickers.addAll(stickerModels);
            Collections.shuffle(stickers);
        } else {
            stickers.addAll(newList);
        }
    }

    /**
     * The parameters are stored even when the call returns early, so a later call or onSaveInstanceState sees the
     * requested group. Because position is reset to 0, the next emission shows the top of the new
     * group. getViewLifecycleOwner throws when no view exists, so this must run between
     * onViewCreated and the view's destruction.
     */
    public void loadGroup(String groupName, int type, boolean shuffle) {
        this.shuffleStickers = shuffle;
        this.sourceType = type;
        this.groupName = groupName;
        position = 0;
        if (stickers != null && stickers.size() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
        if (TextUtils.isEmpty(groupName) || adapter == null) {
            return;
        }

        // Both removals are needed: removeObservers drops every observer tied to the view
        // lifecycle on the old LiveData, and removeObserver also covers stickerObserver. Without
        // them, the old group's emissions would keep overwriting stickers.
        if (groupLiveData != null && stickerObserver != null) {
            groupLiveData.removeObservers(getViewLifecycleOwner());
            groupLiveData.removeObserver(stickerObserver);
        }

        // create() is called on the factory directly, so each load gets a fresh LibraryViewModel
        // that no ViewModelStore keeps.
        groupLiveData = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(LibraryViewModel.class).getGroupItems(groupName);
        groupLiveData.observe(getViewLifecycleOwner(), stickerObserver);
    }

    /**
     * Declared as a field so loadGroup can pass the same instance to observe and later to
     * removeObserver.
     */
    private final Observer<List<BackgroundItem2>> stickerObserver = new Observer<List<BackgroundItem2>>() {
        @Override
        public void onChanged(List<BackgroundItem2> backgroundItems) {

            if (backgroundItems == null || stickers == null) {
                return;
            }

            applyStickerList(backgroundItems);

            // Every emission re-attaches a progress observer for each item whose work state is 1,
            // so downloads in progress keep reporting after a list refresh.
            for (int i = 0; i < stickers.size(); i++) {
                BackgroundItem2 item = stickers.get(i);
                //看用户是否下载中
                if (item.getWorkState() == 1) {
                    //观察work
                    observeDownloadProgress(item);
                }
                // Status 2 is paired with a local path here. When that file no longer exists, the
                // item is reset to status 1, progress 0 and work state 0, so the grid offers it
                // for download again.
                if (item.getDownloadStatus() == 2) {
                    //下载状态更新完文件却被删除了
                    if (!TextUtils.isEmpty(item.getLocalPath())) {
                        File localFile = new File(item.getLocalPath());
                        if (!localFile.exists()) {
                            item.setDownloadStatus(1);
                            item.setProgress(0);
                            item.setWorkState(0);
                            stickers.set(i, item);
                            // If the item that lost its file is the selected one, the selection is
                            // cleared and the item's id is kept in pendingSelectId instead.
                            if (selectPosition == i + 1) {
                                pendingSelect = true;
                                selectPosition = -1;
                                pendingSelectId = item.getId();
                            }
                            // The repository write runs on a new thread rather than the observer's
                            // thread. It captures this item, and if the repository was never set
                            // up, the reset stays in memory only.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (stickerRepository != null) {
                                        stickerRepository.update(item);
                                    }
                                }
                            }).start();
                        }
                    }
                }
            }
            adapter.setItems(stickers);
            recyclerView.scrollToPosition(position);
        }
    };


    /**
     * From the editor, the adapter position is sent and the detail screen is started for a result.
     * Example: tapping the third item (position 2) gives posterPosition 3. Otherwise the item's
     * own getIndex() is sent as the position, the editor flag is omitted, and no result comes
     * back.
     */
    @Override
    public void onItemClick(BackgroundItem2 item, int position) {
        this.position = position;
        if (isFromEditor) {
            this.posterPosition = position + 1;

            Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
            intent.putExtra(ShopPrefs.KEY_FROM, "splicing");
            intent.putExtra(ShopPrefs.KEY_SHOP_TYPE, sourceType);
            intent.putExtra(ShopPrefs.KEY_POSITION, position);
            intent.putExtra(ShopPrefs.KEY_REQUEST_CODE, requestCode);
            intent.putExtra(ShopPrefs.KEY_THEME, backgroundTheme);
            intent.putExtra(ShopPrefs.KEY_GROUP_NAME, item.getGroupName());
            intent.putExtra(ShopPrefs.KEY_TRIAL_FLAG, trialFlag);
            intent.putExtra(ShopPrefs.KEY_IS_FROM_EDITOR, isFromEditor);
            // Passing this fragment's requestCode lets onActivityResult recognise the reply.
            startActivityForResult(intent, requestCode);

        } else {
            if (getActivity() != null) {
                int stickerId = item.getIndex();
                Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                intent.putExtra(ShopPrefs.KEY_FROM, "splicing");
                intent.putExtra(ShopPrefs.KEY_SHOP_TYPE, sourceType);
                intent.putExtra(ShopPrefs.KEY_POSITION, stickerId);
                intent.putExtra(ShopPrefs.KEY_GROUP_NAME, item.getGroupName());
                intent.putExtra(ShopPrefs.KEY_REQUEST_CODE, requestCode);
                intent.putExtra(ShopPrefs.KEY_THEME, backgroundTheme);
                intent.putExtra(ShopPrefs.KEY_TRIAL_FLAG, trialFlag);
                startActivity(intent);
            }
        }

    }

    /**
     * The list index comes from matching ids, not from the position argument. The adapter's
     * progress is updated before the download decision, and an item already in work state 1 only
     * gets a toast, so repeated taps don't enqueue a second job.
     */
    @Override
    public void onStickerClick(BackgroundItem2 item, int position) {
        final int index = findStickerIndex(item);
        if (ShopPrefs.isNetworkAvailable(getActivity())) {
            if (getActivity() != null && stickers != null) {
                adapter.updateProgress(item, index);
                if (stickers.get(index).getWorkState() != 1) {
                    startDownload(item, index);
                } else {
                    Toast.makeText(getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), LayerDefaults.no_network, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * hasDownloaded makes finishWithSelection return a path later. Setting work state 1 before
     * enqueueing means a second tap sees the download as running.
     */
    private void startDownload(BackgroundItem2 item, int index) {
        hasDownloaded = true;
        StorageUtils.getPhotoLibUrl();
        item.getDownloadUrl();
        //备份当前列表
        stickersBackup.clear();
        stickersBackup.addAll(stickers);
        item.setWorkState(1);


        LiveData<WorkInfo> liveData = DownLoadSingleFileWork.enqueueSingleDownload(getActivity(), item);
        if (liveData != null) {
            // Each update reads the item at the captured index. SUCCEEDED forces progress to 100
            // and state 2. RUNNING takes the progress value from the data, e.g. 40 becomes 40.
            // FAILED resets the item to status 1, state 0 and progress 0. Any other state keeps
            // the item's stored progress.
            liveData.observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    Data outputData = workInfo.getOutputData();
                    if (outputData != null) {
                        if (stickers != null && index < stickers.size()) {
                            BackgroundItem2 stickerItem1 = stickers.get(index);
                            downloadProgress = stickerItem1.getProgress();
                            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                downloadProgress = 100;
                                stickerItem1.setWorkState(2);
                            } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                                downloadProgress = workInfo.getProgress().getInt("key-download-progress", 0);
                                stickerItem1.setWorkState(1);
                            } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                                //置空下载状态
                                stickerItem1.setDownloadStatus(1);
                                stickerItem1.setProgress(0);
                                stickerItem1.setWorkState(0);

                                downloadProgress = 0;
                                Toast.makeText(getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();

                            }
                            stickerItem1.setProgress(downloadProgress);
                            adapter.updateProgress(stickerItem1, index);
                        }
                    }
                }
            });
        }
    }

    /**
     * Linear scan by id. With duplicate ids the first match wins, and -1 means the item is absent.
     */
    private int findStickerIndex(BackgroundItem2 item) {
        for (int i = 0; i < stickers.size(); i++) {
            if (item.getId() == stickers.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }


    private boolean hasDownloaded = false;

    /**
     * -1 equals Activity.RESULT_OK. Only replies carrying this fragment's own requestCode are
     * handled. The detail screen's key_local_path is returned as splicingPath together with
     * posterPosition and splicingClick true, and then getActivity() is finished.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 && data != null) {
            if (requestCode == this.requestCode) {
                String filePath = data.getStringExtra("key_local_path");
                if (getActivity() != null) {
                    isSplicingClicked = true;
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("splicingPath", filePath);
                    resultIntent.putExtra("posterPosition", posterPosition);
                    resultIntent.putExtra("splicingClick", isSplicingClicked);
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    String text = getActivity().getResources().getString(LayerDefaults.apply_success);
                    Toast.makeText(getActivity().getApplication(), text, Toast.LENGTH_SHORT).show();
                    getActivity().finish();

                }
            }
        }
    }


    /**
     * Returns the first item whose group name equals the given one, or -1 for an empty list or
     * empty name. When several items share a group name, progress routed through this lookup only
     * reaches the first.
     */
    private int indexOfSticker(String groupName) {
        if (stickers == null || stickers.size() <= 0 || TextUtils.isEmpty(groupName)) {
            return -1;
        }

        for (int i = 0; i < stickers.size(); i++) {
            String group = stickers.get(i).getGroupName();
            if (groupName.equals(group)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The preferences file is named after the package and opened in private mode.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        needUpdate = preferences.getBoolean("needUpdate", false);
    }


    /**
     * Does nothing until onViewCreated has found the container.
     */
    public void setContainerColor(int color) {
        if (containerLayout != null) {
            containerLayout.setBackgroundColor(color);

        }
    }


    /**
     * A result is set when the user hasn't applied an item from the detail screen and moveToFront
     * is true, or whenever a download was started. Both branches write the same extras. getActivity() is
     * finished either way, so when neither condition holds, no result is set here.
     */
    public void finishWithSelection(String filePath, boolean moveToFront) {
        if (getActivity() != null) {
            Intent intent = new Intent();

            if (!isSplicingClicked && moveToFront) {
                intent.putExtra("selectPath", filePath);
                intent.putExtra("splicingClick", false);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            if (hasDownloaded) {
                intent.putExtra("selectPath", filePath);
                intent.putExtra("splicingClick", false);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters the receiver created by registerNetworkReceiver, only when one exists and
        // getActivity() is non-null.
        if (connectivityReceiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(connectivityReceiver);
            }

        }

    }

    /**
     * Writes the same keys restoreArguments reads, plus key_position and key_is_follow_system.
     * selectPosition is not saved, so it comes back as -1.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("key-background-type", backgroundType);
            outState.putBoolean("key_hide_top_space", hideTopSpace);
            outState.putString("key-group-name", groupName);
            outState.putBoolean("key_is_from_editor", isFromEditor);
            outState.putInt("key_background_color", backgroundColor);
            outState.putInt(ShopPrefs.KEY_SHOP_TYPE, sourceType);
            outState.putString(ShopPrefs.KEY_THEME, backgroundTheme);
            outState.putInt(ShopPrefs.KEY_REQUEST_CODE, requestCode);
            outState.putBoolean(ShopPrefs.KEY_SET_LOCATION, showLocation);
            outState.putBoolean(ShopPrefs.KEY_TRIAL_FLAG, trialFlag);
            outState.putBoolean(ShopPrefs.KEY_SHOW_BADGE, showBadge);
            outState.putInt("key_position", position);
            outState.putBoolean("key_is_follow_system", followSystemTheme);
        }
    }

    /**
     * Observes the work list keyed by the item's download URL and uses only the first RUNNING
     * entry. Progress is routed by the group name in that work's data, not by the item passed in.
     * Example: entries [SUCCEEDED, RUNNING with progress 60 for group X] update the first item in
     * group X to 60.
     */
    private void observeDownloadProgress(BackgroundItem2 item) {
        if (workManager == null) {
            // Re-fetched when the method runs before onViewCreated has set the field.
            workManager = WorkManager.getInstance(getActivity());
        }

        if (workManager != null) {
            workManager.getWorkInfosByTagLiveData(item.getDownloadUrl()).observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {
                @Override
                public void onChanged(List<WorkInfo> workInfoList) {
                    if (workInfoList == null || workInfoList.size() <= 0) {
                        return;
                    }
                    WorkInfo targetInfo = null;
                    int count = workInfoList.size();
                    for (int i = 0; i < count; i++) {
                        WorkInfo workInfo = workInfoList.get(i);
                        if (workInfo.getState() == WorkInfo.State.RUNNING) {
                            targetInfo = workInfo;
                            break;
                        }
                    }

                    // When nothing is running, for example once every entry has succeeded, the
                    // update is ignored, and the final state comes from startDownload's observer
                    // or the next list emission.
                    if (targetInfo == null) {
                        return;
                    }

                    Data outputData = targetInfo.getProgress();

                    int progress = outputData.getInt("key-download-progress", 0);
                    String finishedGroupName = outputData.getString("key-download-group-name");

                    int index = indexOfSticker(finishedGroupName);

                    if (index != -1) {
                        if (adapter == null) {
                            return;
                        }

                        BackgroundItem2 sticker = stickers.get(index);
                        sticker.setProgress(progress);
                        adapter.updateProgress(sticker, index);

                    }
                }
            });

        }
    }

}
