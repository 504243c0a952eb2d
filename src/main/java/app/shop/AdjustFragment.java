/*
 * Runs the grid's download-and-pick flow. onCreate reads back the arguments newInstance packed,
 * and onViewCreated builds the staggered grid and observes the library's backgrounds. Each
 * emission refills the backgrounds field, which the download observers later index by row
 * position. A tap goes to onItemClick, which hands a file on disk back to the editor or else falls
 * through to onButtonClick. That method enqueues the work and copies each WorkInfo state onto the
 * row's download state and progress.
 */
package app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.WorkInfo;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapters.FreeBackgroundAdapter;
import app.data.library.LibraryViewModel;
import labels.LayerDefaults;
import model.BackgroundItem;
import res.IdRes;
import res.LayoutRes;
import util.ShopPrefs;

/**
 * The collage shop's background tab (app.shop.ShopFragment, third page): the library's free
 * backgrounds in a grid (app.adapters.FreeBackgroundAdapter). The row's download button fetches
 * a background through DownLoadSingleFileWork (download state 1 while it runs, 2 when its file is
 * there); a tap on a downloaded background, when the shop was opened from the editor, hands its
 * file back to the editor (RESULT_OK with "backgroundPath") and closes the shop.
 */
public class AdjustFragment extends Fragment implements FreeBackgroundAdapter.OnItemActionListener {
    /**
     * Bundle keys written by newInstance; onCreate reads the type, editor and column keys back.
     */
    static final String ARG_BACKGROUND_TYPE = "key-background-type";
    static final String ARG_SELECT_POSITION = "key_select_position";
    static final String ARG_FROM_EDITOR = "key_is_from_editor";
    static final String ARG_BACKGROUND_COLOR = "key_background_color";
    static final String ARG_COLUMNS = "key_columns";
    /** Result extra: the picked background's file. */
    public static final String RESULT_BACKGROUND_PATH = "backgroundPath";

    private int backgroundType;
    /**
     * Stays at 2 when there are no arguments; otherwise onCreate replaces it with a value of at
     * least 1.
     */
    private int columns = 2;
    private boolean fromEditor;
    private int requestCode = -1;
    private boolean showBadge;
    /**
     * Rows in the order the library last emitted them; download observers look items up here by
     * position, so the order must match the adapter's rows.
     */
    private final List<BackgroundItem> backgrounds = new ArrayList<>();
    private FreeBackgroundAdapter adapter;

    /**
     * Packs every value into the arguments; theme, follow-system and the argument flag go under
     * ShopPrefs keys or a literal key, and onCreate never reads them.
     */
    public static AdjustFragment newInstance(int backgroundType, int selectPosition, boolean fromEditor, int backgroundColor,
                                             int columns, String theme, int requestCode, boolean argumentFlag,
                                             boolean showBadge, boolean followSystem) {
        AdjustFragment fragment = new AdjustFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BACKGROUND_TYPE, backgroundType);
        args.putInt(ARG_SELECT_POSITION, selectPosition);
        args.putBoolean(ARG_FROM_EDITOR, fromEditor);
        args.putInt(ARG_BACKGROUND_COLOR, backgroundColor);
        args.putInt(ARG_COLUMNS, columns);
        args.putString(ShopPrefs.KEY_THEME_STYLE, theme);
        args.putInt(ShopPrefs.KEY_REQUEST_CODE, requestCode);
        args.putBoolean(ShopPrefs.KEY_ARGUMENT_FLAG, argumentFlag);
        args.putBoolean(ShopPrefs.KEY_SHOW_BADGE, showBadge);
        args.putBoolean("key_is_follow_system", followSystem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the field defaults stay: type 0, two columns, not from the editor,
        // request code -1.
        if (args != null) {
            backgroundType = args.getInt(ARG_BACKGROUND_TYPE, 0);
            fromEditor = args.getBoolean(ARG_FROM_EDITOR, false);
            // StaggeredGridLayoutManager rejects a span count below 1, so 0 or -3 columns become
            // 1.
            columns = Math.max(1, args.getInt(ARG_COLUMNS, 2));
            requestCode = args.getInt(ShopPrefs.KEY_REQUEST_CODE, -1);
            showBadge = args.getBoolean(ShopPrefs.KEY_SHOW_BADGE, false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Type 0 inflates the white layout; any other value inflates the default one.
        return inflater.inflate(backgroundType == 0 ? LayoutRes.fragment_shop_white : LayoutRes.fragment_shop_default, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(IdRes.shop_recycler);
        list.setLayoutManager(new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL));
        adapter = new FreeBackgroundAdapter(requireContext(), Glide.with(this), backgrounds, true);
        adapter.setListener(this);
        list.setAdapter(adapter);
        // The factory's create call builds the LibraryViewModel directly with the application.
        LibraryViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())
                .create(LibraryViewModel.class);
        // Bound to the view's lifecycle, so emissions stop when the view is destroyed; every
        // non-null emission rebuilds the whole list.
        viewModel.getBackgrounds().observe(getViewLifecycleOwner(), items -> {
            if (items == null) return;
            // A download in flight keeps its state across a refresh of the list.
            List<Long> downloading = new ArrayList<>();
            // Ids are gathered before the clear, since clearing drops the old items and their
            // states. For example, id 7 downloading in the old list keeps state 1 when the library
            // re-emits it with state 0.
            for (BackgroundItem b : backgrounds) {
                if (b.getDownloadState() == 1) downloading.add(b.getId());
            }
            backgrounds.clear();
            for (BackgroundItem b : items) {
                if (downloading.contains(b.getId())) b.setDownloadState(1);
                backgrounds.add(b);
            }
            adapter.replaceItems(backgrounds);
        });
    }

    /** The background's file, when it has been downloaded and is still there; else null. */
    static String downloadedFile(BackgroundItem item) {
        // All three checks must pass. A downloaded item whose file was deleted returns null, so it
        // is treated as not downloaded and a tap downloads it again.
        if (item.isDownloaded() && !TextUtils.isEmpty(item.getLocalPath()) && new File(item.getLocalPath()).exists()) {
            return item.getLocalPath();
        }
        return null;
    }

    @Override
    public void onItemClick(BackgroundItem item, int position) {
        // A tap on a background that is not on disk acts like its download button.
        String path = downloadedFile(item);
        if (path == null) {
            onButtonClick(item, position);
            return;
        }
        Activity activity = getActivity();
        // Outside the editor, or once detached, a tap on a downloaded background does nothing.
        if (fromEditor && activity != null) {
            Intent data = new Intent();
            data.putExtra(RESULT_BACKGROUND_PATH, path);
            activity.setResult(Activity.RESULT_OK, data);
            Toast.makeText(activity, LayerDefaults.apply_success, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    @Override
    public void onButtonClick(BackgroundItem item, int position) {
        Activity activity = getActivity();
        // Nothing happens when detached, while a download is running (state 1) or when the file is
        // already on disk, so one item never gets two downloads.
        if (activity == null || item.getDownloadState() == 1 || downloadedFile(item) != null) return;
        if (!ShopPrefs.isNetworkAvailable(activity)) {
            Toast.makeText(activity, LayerDefaults.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // State 1 is set before enqueueing, so the row shows progress at once and the guard above
        // ignores further taps.
        item.setDownloadState(1);
        adapter.updateItem(item, position);
        LiveData<WorkInfo> work = DownLoadSingleFileWork.enqueueSingleDownload(activity, item);
        // A null LiveData means no work was started; state 0 re-enables the button.
        if (work == null) {
            item.setDownloadState(0);
            adapter.updateItem(item, position);
            return;
        }
        work.observe(getViewLifecycleOwner(), info -> {
            // The observer reads whatever item sits at the position now, so after a refresh it
            // updates the new object; a position past the end of a shorter list is skipped.
            if (info == null || position >= backgrounds.size()) return;
            BackgroundItem shown = backgrounds.get(position);
            if (info.getState() == WorkInfo.State.RUNNING) {
                // A missing progress key keeps the current value; progress data of 40 sets 40.
                shown.setProgress(info.getProgress().getInt("key-download-progress", shown.getProgress()));
            } else if (info.getState() == WorkInfo.State.SUCCEEDED) {
                shown.setProgress(100);
                shown.setDownloadState(2);
            } else if (info.getState() == WorkInfo.State.FAILED) {
                shown.setProgress(0);
                shown.setDownloadState(0);
            }
            adapter.updateItem(shown, position);
        });
    }
}
