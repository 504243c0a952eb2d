/*
 * Shows one shop tab of downloadable poster items in a two-column staggered grid, either for a
 * named group or for the favorites list, and lets the user download or open them. onCreate fills
 * the fields from saved state or arguments, and onViewCreated builds the grid and adapter and
 * starts observing a LibraryViewModel LiveData. Each emission is merged or reordered into the
 * shared posters list, then MissingFileTask resets items whose local file is gone and hands the
 * list to the adapter. Tapping an item either enqueues a WorkManager
 * download, whose progress is written back into posters by position, or opens ShopDetailActivity.
 * In editor mode the detail screen's result is forwarded to the host activity, which is then
 * finished.
 */
package app.shop;

import util.ShopPrefs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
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

import app.adapters.LimitedBackgroundAdapter;
import app.data.library.LibraryDao;
import app.data.library.LibraryViewModel;
import app.data.library.RepositoryProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.view.RawYRecyclerView;

import model.StickerItem;

import stickershop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the adapter's item listener, so download taps arrive in onItemPicked and open taps in
 * onItemAction.
 */
public class FirstTabFragment extends Fragment implements LimitedBackgroundAdapter.OnLimitedItemListener {
    public final String tag = "PosterShopFragment";

    /**
     * Chooses the layout in onCreateView: 0 inflates frag_library_h and 1 inflates frag_library.
     * On restore it is derived again from the theme.
     */
    public int backgroundType;
    public String groupName;
    public boolean hideTopSpace;
    public boolean fromEditor;
    public int backgroundColor;
    /**
     * Backing list passed to the adapter at construction and refilled in place by mergePosters or
     * reorderPosters, so the adapter and this fragment share one list object. Its indices are the
     * positions that downloads and picks use.
     */
    public List<StickerItem> posters = new ArrayList<>();
    public boolean resultSet = false;
    /**
     * One-based selected index, -1 for none. MissingFileTask clears it when the selected item's
     * file is missing, comparing it with i + 1.
     */
    public int selectPosition = -1;
    public boolean selectionCleared = false;
    public List<StickerItem> shownPosters = new ArrayList<>();
    public LiveData<List<StickerItem>> liveData;
    public int downloadProgress;
    /**
     * One-based position (adapter position + 1), sent back with the picked poster in
     * onActivityResult.
     */
    public int selectedPosition;
    public NetworkReceiver receiver;
    public boolean connected = true;
    public boolean networkChanged = false;
    /**
     * Copy of posters taken at the start of each downloadPoster call.
     */
    public List<StickerItem> posterSnapshot = new ArrayList<>();
    public SharedPreferences preferences;
    public boolean needUpdate;
    public LibraryDao database;
    public LimitedBackgroundAdapter adapter;
    public RequestManager manager;
    /**
     * Default 2 when neither arguments nor saved state supply a value. In favorites mode
     * onItemAction overwrites it for each item from that item's id.
     */
    public int groupType = 2;
    public WorkManager workManager;
    public RawYRecyclerView recyclerView;

    public boolean showLocation = false;
    public boolean favoriteMode = false;
    public boolean horiOrientation = false;
    public boolean showItemLabel = true;
    public LinearLayout layout;
    /**
     * First visible position, updated when scrolling stops or an item is opened. It is saved under
     * key_position and passed to the grid after each refresh.
     */
    public int currentPosition = 0;

    public String theme;
    public int requestCode;
    public boolean followSystemTheme = false;

    public FirstTabFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a fragment for one group. Keys it does not set (top space, location, favorites) fall
     * back to restoreState's defaults, so the tab starts in group mode.
     */
    public static FirstTabFragment newInstance(int backgroundType, String groupName, boolean fromEditor, int backgroundColor, int groupType,
                                               String theme, int requestCode, boolean horiOrientation, boolean showItemLabel) {
        FirstTabFragment fragment = new FirstTabFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", backgroundType);
        args.putString("key-group-name", groupName);
        args.putBoolean("key_is_from_editor", fromEditor);
        args.putInt("key_background_color", backgroundColor);
        args.putInt(ShopPrefs.KEY_GROUP_TYPE, groupType);
        args.putString(ShopPrefs.KEY_THEME_STYLE, theme);
        args.putInt(ShopPrefs.KEY_PICK_REQUEST_CODE, requestCode);
        args.putBoolean(ShopPrefs.KEY_ORIENTATION, horiOrientation);
        args.putBoolean(ShopPrefs.KEY_SHOW_ITEM_LABEL, showItemLabel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance plus the top-space, location, favorites and follow-system flags.
     * restoreState takes followSystemTheme from ShopPrefs rather than from this bundle.
     */
    public static FirstTabFragment newInstanceWithSettings(int backgroundType, boolean hideTopSpace,
                                                           boolean fromEditor, int backgroundColor, String theme, int requestCode,
                                                           boolean showLocation, boolean isFavorite, boolean horiOrientation, boolean showItemLabel,
                                                           String groupName, int groupType, boolean isFollowSystem) {
        FirstTabFragment fragment = new FirstTabFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", backgroundType);
        args.putBoolean("key_hide_top_space", hideTopSpace);
        args.putBoolean("key_is_from_editor", fromEditor);
        args.putInt("key_background_color", backgroundColor);
        args.putString(ShopPrefs.KEY_THEME_STYLE, theme);
        args.putInt(ShopPrefs.KEY_PICK_REQUEST_CODE, requestCode);
        args.putBoolean(ShopPrefs.KEY_SHOW_LOCATION, showLocation);
        args.putBoolean(ShopPrefs.KEY_FAVORITE_MODE, isFavorite);
        args.putBoolean(ShopPrefs.KEY_ORIENTATION, horiOrientation);
        args.putBoolean(ShopPrefs.KEY_SHOW_ITEM_LABEL, showItemLabel);
        args.putString("key-group-name", groupName);
        args.putInt(ShopPrefs.KEY_GROUP_TYPE, groupType);
        args.putBoolean("key_is_follow_system", isFollowSystem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is used ahead of the arguments, so values changed at runtime (group, scroll
        // position, favorites mode) survive recreation.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            // On restore the theme is recomputed rather than taken from the bundle: from the
            // system night mode when following the system, otherwise from ShopPrefs.
            if (followSystemTheme) {
                // Masking uiMode keeps only the night bits, so other mode flags do not affect the
                // comparison.
                int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
                    //App is in Night Mode.
                    theme = "default";
                } else {
                    theme = "white";
                }
            } else {
                theme = ShopPrefs.getTheme();
            }
            // The theme then selects the layout type: white maps to 0 and default to 1. Any other
            // theme keeps the restored backgroundType.
            if ("white".equals(theme)) {
                backgroundType = 0;
            } else if ("default".equals(theme)) {
                backgroundType = 1;
            }
        } else {
            restoreState(getArguments());
        }
    }

    /**
     * Shared by both creation paths; a null bundle leaves every field at its initializer. The
     * defaults decide behaviour for keys a factory omits, for example fromEditor defaults to true
     * and requestCode to -1.
     */
    private void restoreState(Bundle state) {
        if (state != null) {
            backgroundType = state.getInt("key-background-type", 0);
            selectPosition = state.getInt("selectPosition", -1);
            groupName = state.getString("key-group-name");
            hideTopSpace = state.getBoolean("key_hide_top_space", false);
            fromEditor = state.getBoolean("key_is_from_editor", true);
            backgroundColor = state.getInt("key_background_color", -1);
            groupType = state.getInt(ShopPrefs.KEY_GROUP_TYPE, 2);
            theme = state.getString(ShopPrefs.KEY_THEME_STYLE, "default");
            requestCode = state.getInt(ShopPrefs.KEY_PICK_REQUEST_CODE, -1);
            showLocation = state.getBoolean(ShopPrefs.KEY_SHOW_LOCATION, false);
            favoriteMode = state.getBoolean(ShopPrefs.KEY_FAVORITE_MODE, false);
            horiOrientation = state.getBoolean(ShopPrefs.KEY_ORIENTATION, false);
            showItemLabel = state.getBoolean(ShopPrefs.KEY_SHOW_ITEM_LABEL, showItemLabel);
            currentPosition = state.getInt("key_position", currentPosition);
            followSystemTheme = ShopPrefs.isFollowSystem();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Values other than 0 and 1 inflate nothing and return null, so onViewCreated does not run
        // and no grid is built.
        if (backgroundType == 0) {
            view = inflater.inflate(R.layout.frag_library_h, container, false);
        } else if (backgroundType == 1) {
            view = inflater.inflate(R.layout.frag_library, container, false);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current group, mode, theme, flags and scroll position under the keys that
        // restoreState reads.
        if (outState != null) {
            outState.putInt("key-background-type", backgroundType);
            outState.putString("key-group-name", groupName);
            outState.putInt(ShopPrefs.KEY_GROUP_TYPE, groupType);
            outState.putBoolean("key_hide_top_space", hideTopSpace);
            outState.putBoolean("key_is_from_editor", fromEditor);
            outState.putInt("key_background_color", backgroundColor);
            outState.putString(ShopPrefs.KEY_THEME_STYLE, theme);
            outState.putInt(ShopPrefs.KEY_PICK_REQUEST_CODE, requestCode);
            outState.putBoolean(ShopPrefs.KEY_SHOW_LOCATION, showLocation);
            outState.putBoolean(ShopPrefs.KEY_FAVORITE_MODE, favoriteMode);
            outState.putBoolean(ShopPrefs.KEY_ORIENTATION, horiOrientation);
            outState.putBoolean(ShopPrefs.KEY_SHOW_ITEM_LABEL, showItemLabel);
            outState.putInt("key_position", currentPosition);
            outState.putBoolean("key_is_follow_system", followSystemTheme);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result that carries data and matches the request code this
        // fragment was configured with, which is the one used for the editor-mode
        // ShopDetailActivity launch.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == this.requestCode) {
            String posterName = data.getStringExtra("key_local_path");
            if (getActivity() != null) {
                // Marks the result as set, so a later finishWithResult does not overwrite it.
                resultSet = true;
                Intent resultIntent = new Intent();
                resultIntent.putExtra("posterPath", posterName);
                resultIntent.putExtra("posterPosition", selectedPosition);
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                Toast.makeText(getActivity().getApplication(), getActivity().getResources().getString(R.string.layer_toast_pick_success),
                        Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated layout must contain both the recycler and the empty-layout ids.
        // setupRecyclerView then needs the Glide manager created here.
        recyclerView = view.findViewById(R.id.recyclerView);
        manager = Glide.with(this);
        layout = view.findViewById(R.id.layout_empty);
        setupRecyclerView();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The preferences file is named after the package.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        needUpdate = preferences.getBoolean("needUpdate", false);
    }

    private void setupRecyclerView() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is the idle scroll state, so the position is recorded once per scroll rather
                // than on every frame.
                if (newState == 0) {
                    RecyclerView.LayoutManager layoutManager =
                            recyclerView.getLayoutManager();
                    if (layoutManager != null && layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        // Only the first entry of the returned array is kept as the current
                        // position.
                        int[] firstVisibleItemPosition = staggeredGridLayoutManager.findFirstVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
                        currentPosition = firstVisibleItemPosition[0];
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        RecyclerView.LayoutManager recyclerLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        // The adapter receives the same posters instance, so later in-place changes to posters
        // reach it before replaceItems is called.
        adapter = new LimitedBackgroundAdapter(getActivity(), hideTopSpace, 2, manager,
                posters, showItemLabel);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        recyclerView.setSetLocation(showLocation);

        // Data, work and network setup need an attached activity. Without one the grid stays
        // empty.
        if (getActivity() != null) {
            database = RepositoryProvider.getInstance(getActivity()).getLibraryDao();
            workManager = WorkManager.getInstance(getActivity());
            registerNetworkReceiver();
            // Picks the first data source. Both loaders need the view lifecycle owner, which
            // exists here because this runs from onViewCreated.
            if (favoriteMode){
                loadFavorites();
            }else {
                loadGroup(groupName, groupType);
            }
        }
    }

    private void registerNetworkReceiver() {
        if (getActivity() != null) {
            receiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            // Listens for the connectivity-change action. onDestroyView unregisters the receiver.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * A single observer instance shared by loadGroup and loadFavorites, so switching sources can
     * detach it by reference before attaching it to the new LiveData.
     */
    public Observer<List<StickerItem>> posterObserver = new Observer<List<StickerItem>>() {
        public void updatePosters(List<StickerItem> newPosters) {
            if (newPosters != null && posters != null) {
                // Favorites are filtered and shuffled by reorderPosters, and group lists are
                // ordered by mergePosters. Both rewrite posters in place on the main thread.
                if (favoriteMode) {
                    //With the favorite status
                    reorderPosters(newPosters);
                } else {
                    mergePosters(newPosters);
                }
                // Each emission starts a new MissingFileTask. A copy of the list is checked off
                // the main thread and posters is delivered to the adapter in onPostExecute.
                new MissingFileTask().execute(new ArrayList<>(posters));
            }
        }

        @Override
        public void onChanged(List<StickerItem> newPosters) {
            updatePosters(newPosters);
        }
    };

    @Override
    public void onItemPicked(StickerItem item, int position) {
        // Downloads need a network. Offline taps only show a toast and change nothing.
        if (ShopPrefs.isNetworkAvailable(getActivity())) {
            if (getActivity() != null && posters != null) {
                adapter.updateItem(item, position);
                // State 1 means a download is in flight, so a repeated tap on the same item shows
                // a toast instead of enqueueing a second download.
                if (posters.get(position).getDownloadState() != 1) {
                    downloadPoster(item, position);
                } else {
                    Toast.makeText(getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.POSTER_noInternet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemAction(StickerItem item, int position) {
        currentPosition = position;
        // There are three destinations: editor mode waits for a result, while the other two only
        // open the detail screen.
        if (fromEditor) {
            // Stored one-based, so adapter position 4 is reported as posterPosition 5.
            selectedPosition = position + 1;
            Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
            intent.putExtra(ShopPrefs.KEY_NAME, "poster");
            intent.putExtra(ShopPrefs.KEY_GROUP_TYPE, groupType);
            intent.putExtra(ShopPrefs.KEY_POSITION, position);
            intent.putExtra(ShopPrefs.KEY_PICK_REQUEST_CODE, requestCode);
            intent.putExtra(ShopPrefs.KEY_THEME_STYLE, theme);
            intent.putExtra(ShopPrefs.KEY_GROUP_NAME, item.getGroupName());
            intent.putExtra(ShopPrefs.KEY_ORIENTATION, horiOrientation);
            intent.putExtra(ShopPrefs.KEY_FROM_EDITOR, true);
            // The result comes back to onActivityResult, which checks it against the same
            // requestCode.
            startActivityForResult(intent, requestCode);
        } else {
            if (getActivity() != null) {
                if (favoriteMode) {
                    // Favorites mix groups, so the group type is taken from the first digit of the
                    // item id; for example, id 31207 gives groupType 3. This also overwrites the
                    // fragment's groupType field.
                    groupType = Integer.valueOf(String.valueOf(item.getId()).substring(0, 1));
                    Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                    intent.putExtra(ShopPrefs.KEY_NAME, "poster");
                    intent.putExtra(ShopPrefs.KEY_GROUP_TYPE, groupType);
                    // Favorites order differs from the group's order, so the item's own stored
                    // position is used, shifted down by one: stored position 5 sends index 4.
                    intent.putExtra(ShopPrefs.KEY_POSITION, item.getPosition() - 1);
                    intent.putExtra(ShopPrefs.KEY_PICK_REQUEST_CODE, requestCode);
                    intent.putExtra(ShopPrefs.KEY_THEME_STYLE, theme);
                    intent.putExtra(ShopPrefs.KEY_GROUP_NAME, item.getGroupName());
                    intent.putExtra(ShopPrefs.KEY_ORIENTATION, horiOrientation);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                    intent.putExtra(ShopPrefs.KEY_NAME, "poster");
                    intent.putExtra(ShopPrefs.KEY_GROUP_TYPE, groupType);
                    intent.putExtra(ShopPrefs.KEY_POSITION, position);
                    intent.putExtra(ShopPrefs.KEY_PICK_REQUEST_CODE, requestCode);
                    intent.putExtra(ShopPrefs.KEY_THEME_STYLE, theme);
                    intent.putExtra(ShopPrefs.KEY_GROUP_NAME, item.getGroupName());
                    intent.putExtra(ShopPrefs.KEY_ORIENTATION, horiOrientation);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Switches the tab to a group: it leaves favorites mode, resets the scroll position and points
     * posterObserver at that group's LiveData. An empty group name still resets the fields but
     * observes nothing. It must run while the view exists, because it uses getViewLifecycleOwner.
     */
    public void loadGroup(String posterGroup, int groupType) {
        this.groupType = groupType;
        this.groupName = posterGroup;
        favoriteMode = false;
        currentPosition = 0;

        if (posters != null && posters.size() > 0) {
            // Skipped when the list is empty.
            recyclerView.smoothScrollToPosition(0);
        }

        if (!TextUtils.isEmpty(posterGroup) && adapter != null) {

            // Detaches the previous source so that only the new LiveData feeds posterObserver.
            if (liveData != null && posterObserver != null) {
                liveData.removeObservers(getViewLifecycleOwner());
                liveData.removeObserver(posterObserver);
            }
            // The factory creates a new LibraryViewModel on every call rather than fetching one
            // from a ViewModelStore.
            LibraryViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(LibraryViewModel.class);
            liveData = viewModel.getStickersByGroup(posterGroup);
            liveData.observe(getViewLifecycleOwner(), posterObserver);
        }
    }

    /**
     * Same steps as loadGroup, but for the favorites query. currentPosition is not reset here, and
     * groupName and groupType keep their previous values.
     */
    public void loadFavorites() {
        favoriteMode = true;
        if (posters != null && posters.size() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
        if (adapter != null) {
            if (liveData != null && posterObserver != null) {
                liveData.removeObservers(getViewLifecycleOwner());
                liveData.removeObserver(posterObserver);
            }
            LibraryViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(LibraryViewModel.class);
            liveData = viewModel.getFavoriteStickers();
            liveData.observe(getViewLifecycleOwner(), posterObserver);
        }
    }

    /**
     * Linear search that compares path with each item's group name. It returns the first match, or
     * -1 for an empty list or an empty path.
     */
    private int indexOfPoster(String path) {
        if (posters != null && posters.size() > 0 && !TextUtils.isEmpty(path)) {
            for (int i = 0; i < posters.size(); i++) {
                if (path.equals(posters.get(i).getGroupName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int indexOfId(long id) {
        for (int i = 0; i < posters.size(); i++) {
            if (posters.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reattaches progress tracking for work running under the item's download tag. Progress is
     * routed by the group name carried in the work's progress data, not by the item passed in.
     */
    public final void observeDownload(final StickerItem item) {
        if (workManager == null) workManager = WorkManager.getInstance(getActivity());
        if (workManager != null) {
            workManager.getWorkInfosByTagLiveData(item.getDownloadTag()).observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {
                @Override
                public void onChanged(List<WorkInfo> workInfos) {
                    if (workInfos == null || workInfos.size() <= 0) {
                        return;
                    }
                    WorkInfo workInfo = null;
                    // Only the first RUNNING entry is used. Queued, finished or failed work under
                    // the same tag is ignored here.
                    for (WorkInfo info : workInfos) {
                        if (info.getState() == WorkInfo.State.RUNNING) {
                            workInfo = info;
                            break;
                        }
                    }
                    if (workInfo == null) {
                        return;
                    }
                    Data progress = workInfo.getProgress();
                    int value = progress.getInt("key-download-progress", 0);
                    String groupName = progress.getString("key-download-group-name");
                    // A name that is not in posters, for example after switching groups, gives -1
                    // and the update is dropped.
                    int index = indexOfPoster(groupName);
                    if (index != -1 && adapter != null) {
                        StickerItem stickerItem = posters.get(index);
                        stickerItem.setProgress(value);
                        adapter.updateItem(stickerItem, index);
                    }
                }
            });
        }
    }

    public final void downloadPoster(final StickerItem item, final int position) {
        // The snapshot is taken before the null check, so it is refreshed even when item is null.
        posterSnapshot.clear();
        posterSnapshot.addAll(posters);
        // After this check the item is marked state 1 before enqueueing, so onItemPicked and the
        // merge step already treat it as in flight.
        if (item == null) return;
        // Mark as downloading
        item.setDownloadState(1);
        // A null LiveData leaves the item marked as downloading with no observer attached.
        LiveData<WorkInfo> liveData = DownLoadSingleFileWork.enqueueSingleDownload(getActivity(), item);
        if (liveData != null) {
            liveData.observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    Data progress = workInfo.getProgress();
                    // Updates go to the item with the downloaded item's id wherever it now sits,
                    // and are dropped if it is no longer in the list.
                    int index = posters != null ? indexOfId(item.getId()) : -1;
                    if (progress != null && index != -1) {
                        StickerItem stickerItem = posters.get(index);
                        // Starts from the stored progress, so states other than SUCCEEDED, RUNNING
                        // and FAILED, such as ENQUEUED, leave it unchanged.
                        downloadProgress = stickerItem.getProgress();
                        // Download states used here are 0 not downloaded, 1 downloading and 2
                        // downloaded. Success forces progress to 100.
                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            downloadProgress = 100;
                            stickerItem.setDownloadState(2);
                        } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                            int value = progress.getInt("key-download-progress", 0);
                            downloadProgress = value;
                            stickerItem.setDownloadState(1);
                        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                            // Failure resets the item to need downloading with zero progress, so a
                            // later tap can enqueue it again.
                            stickerItem.setNeedDownload(1);
                            stickerItem.setProgress(0);
                            stickerItem.setDownloadState(0);
                            downloadProgress = 0;
                            Toast.makeText(getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
                        }
                        stickerItem.setProgress(downloadProgress);
                        adapter.updateItem(stickerItem, index);
                    }
                }
            });
        }
    }

    /**
     * Finishes the host activity. A result is set only when replace is true and onActivityResult
     * has not already set one; otherwise the activity's existing result stands.
     */
    public void finishWithResult(String posterPath, boolean replace) {
        if (getActivity() != null) {
            Intent data = new Intent();
            if (!resultSet) {
                if (replace) {
                    data.putExtra("selectPath", posterPath);
                    getActivity().setResult(Activity.RESULT_OK, data);
                }
            }
            getActivity().finish();
        }
    }

    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Losing connectivity sets networkChanged. Regaining it only updates connected and
            // leaves that flag unchanged.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connected = ShopPrefs.isNetworkAvailable(context);
                if (!connected)
                    networkChanged = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver from registerNetworkReceiver when both the receiver and the
        // activity still exist.
        if (receiver != null && getActivity() != null)
            getActivity().unregisterReceiver(receiver);
    }

    /**
     * Checks files in doInBackground on a copy of the merged list and hands posters to the
     * adapter in onPostExecute. The string result is always null.
     */
    public class MissingFileTask extends AsyncTask<List<StickerItem>, Void, String> {
        @Override
        public String doInBackground(final List<StickerItem>... lists) {
            List<StickerItem> postersData = lists[0];

            for (int i = 0; i < postersData.size(); i++) {
                StickerItem item = postersData.get(i);
                // Status 2 with a stored path means the item counts as downloaded. If that file no
                // longer exists, the item is reset to need downloading.
                if (item.getStatus() == 2 && !TextUtils.isEmpty(item.getLocalPath())) {
                    File localFile = new File(item.getLocalPath());
                    if (!localFile.exists()) {
                        item.setNeedDownload(1);
                        item.setProgress(0);
                        item.setDownloadState(0);
                        postersData.set(i, item);
                        // selectPosition is one-based, so index i matches i + 1. For example, a
                        // missing file at index 2 clears selectPosition 3 and sets
                        // selectionCleared.
                        if (selectPosition == i + 1) {
                            selectionCleared = true;
                            selectPosition = -1;
                        }
                        // The database write runs on its own thread for each missing file and is
                        // not awaited, so onPostExecute can show the reset before it is stored.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (database != null) {
                                    database.updateSticker(item);
                                }
                            }
                        }).start();
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String posterPath) {
            super.onPostExecute(posterPath);
            // Pushes the processed list to the adapter, then passes the saved currentPosition to
            // the grid.
            for (int i = 0; i < posters.size(); i++) {
                StickerItem item = posters.get(i);
                // Items still marked state 1 get a tag-based progress observer, so the refreshed
                // list keeps showing their progress.
                if (item.getDownloadState() == 1) {
                    observeDownload(item);
                }
            }
            adapter.replaceItems(posters);
            recyclerView.scrollToPosition(currentPosition);
        }
    }

    /**
     * Builds the favorites view. It keeps only items whose status is not 0, places items flagged
     * top first in random order, then the rest in incoming order. For example, incoming [A top, B,
     * C top, D status 0] yields A and C in either order, followed by B; D is dropped.
     */
    public final void reorderPosters(final List<StickerItem> newPosters) {
        if (posters != null && newPosters != null) {
            // Carry over the downloading state of the current items
            final List<Long> downloadingIds = new ArrayList<>();
            // Download markers are carried over by id, so a refresh does not hide an active
            // download.
            for (int i = 0; i < posters.size(); i++) {
                StickerItem item = posters.get(i);
                if (item.getDownloadState() == 1) {
                    downloadingIds.add(item.getId());
                }
            }

            for (int i = 0; i < newPosters.size(); i++) {
                StickerItem item = newPosters.get(i);
                if (downloadingIds.contains(item.getId())) {
                    item.setDownloadState(1);
                }
            }

            List<StickerItem> topPosters = new ArrayList<>();
            List<StickerItem> downloadPosters = new ArrayList<>();

            for (int i = 0; i < newPosters.size(); i++) {
                StickerItem item = newPosters.get(i);
                if (item.getStatus() != 0) {
                    if (item.isTop()) {
                        // Top items are inserted at the front, but the shuffle below decides their
                        // final order.
                        topPosters.add(0, item);
                    } else {
                        downloadPosters.add(item);
                    }
                }
            }

            posters.clear();
            Collections.shuffle(topPosters);
            posters.addAll(topPosters);
            posters.addAll(downloadPosters);
        }
    }

    /**
     * Builds a group view from all incoming items. Status-0 items go first and the rest after,
     * then the whole list is reversed. For example, [A(0), B(1), C(0), D(2)] becomes [A, C, B, D]
     * and then [D, B, C, A], so non-zero-status items end up first, each group in reverse incoming
     * order.
     */
    private void mergePosters(List<StickerItem> newPosters) {
        if (posters != null && newPosters != null) {
            // Carry over the downloading state of the current items
            List<Long> downloadingIds = new ArrayList<>();
            for (int i = 0; i < posters.size(); i++) {
                StickerItem item = posters.get(i);
                if (item.getDownloadState() == 1) {
                    downloadingIds.add(item.getId());
                }
            }

            List<StickerItem> favoriteList = new ArrayList<>();
            List<StickerItem> normalList = new ArrayList<>();

            for (int i = 0; i < newPosters.size(); i++) {
                StickerItem item = newPosters.get(i);
                // Matching by id restores state 1 on the incoming objects. contains is a linear
                // scan, so this step is quadratic in list size.
                if (downloadingIds.contains(item.getId())) {
                    item.setDownloadState(1);
                }
                if (item.getStatus() == 0) {
                    favoriteList.add(item);
                } else {
                    normalList.add(item);
                }
            }

            posters.clear();
            posters.addAll(favoriteList);
            posters.addAll(normalList);
            Collections.reverse(posters);
        }
    }
}
