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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.WorkInfo;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.OnlineBackgroundAdapter;
import app.data.library.LibraryViewModel;
import background.OnlineBackgroundItem;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import model.BackgroundItem;
import res.IdRes;
import res.LayoutRes;

/**
 * The free-background shop's grid (FreeBackgroundActivity): the library's free backgrounds, three
 * to a row. A background on the device is picked at a tap; one that is not is downloaded first
 * (DownLoadSingleFileWork, progress on its cell) and picked when the download has put it in the
 * library. In pick mode a pick finishes the activity with the picture ("freePath") and its place
 * in the grid ("freePosition"), as the background panels read it.
 */
public class ShopGridFragment extends Fragment implements OnlineBackgroundAdapter.OnlineBackgroundListener {
    private static final String DOWNLOAD_TYPE = "free_background";

    private OnlineBackgroundAdapter adapter;
    private final List<OnlineBackgroundItem> items = new ArrayList<>();
    private int backgroundType;
    private int selectPosition = -1;
    private boolean pickMode;
    private String styleType;
    /** The background being downloaded to be picked (its download path), or null. */
    private String pendingPick;

    /**
     * backgroundType: 0 light, 1 dark; selectPosition: the background in use, as the background
     * panel counts it (0 its colour entry, -1 none); pickMode:
     * a pick finishes the activity with the result. The other values are kept in the arguments
     * as the caller gives them; this grid makes no use of them.
     */
    public static ShopGridFragment newInstance(int backgroundType, int selectPosition, boolean pickMode,
                                               int extraA, int extraB, String styleType, int style,
                                               boolean flagA, boolean flagB, boolean flagC) {
        ShopGridFragment fragment = new ShopGridFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", backgroundType);
        args.putInt("selectPosition", selectPosition);
        args.putBoolean("pickMode", pickMode);
        args.putInt("extraA", extraA);
        args.putInt("extraB", extraB);
        args.putString("key_shop_style_type", styleType);
        args.putInt("style", style);
        args.putBoolean("flagA", flagA);
        args.putBoolean("flagB", flagB);
        args.putBoolean("flagC", flagC);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            backgroundType = args.getInt("key-background-type", 0);
            // The background panels' rows start with their plain-colour entry, so their row p is
            // the shop's row p - 1 (the panel's 0, a colour, marks none here).
            selectPosition = Math.max(-1, args.getInt("selectPosition", -1) - 1);
            pickMode = args.getBoolean("pickMode", false);
            styleType = args.getString("key_shop_style_type");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.shopGrid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView grid = view.findViewById(IdRes.shopGridRecycler);
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        adapter = new OnlineBackgroundAdapter(requireContext(), null);
        adapter.setListener(this);
        adapter.selectPosition(selectPosition);
        grid.setAdapter(adapter);
        LibraryViewModel library = ViewModelProvider.AndroidViewModelFactory
                .getInstance(requireActivity().getApplication()).create(LibraryViewModel.class);
        LiveData<List<BackgroundItem>> backgrounds = library.observeAllBackgrounds();
        backgrounds.observe(getViewLifecycleOwner(), this::showBackgrounds);
    }

    private void showBackgrounds(List<BackgroundItem> backgrounds) {
        items.clear();
        if (backgrounds != null) {
            for (BackgroundItem background : backgrounds) items.add(new OnlineBackgroundItem(background));
        }
        adapter.setItems(items);
        if (pendingPick == null) return;
        for (int i = 0; i < items.size(); i++) {
            OnlineBackgroundItem item = items.get(i);
            if (pendingPick.equals(item.getItem().getDownloadPath()) && item.getLocalPath() != null) {
                pendingPick = null;
                pick(i, item.getLocalPath());
                return;
            }
        }
    }

    @Override
    public void onItemSelected(int position, OnlineBackgroundItem item) {
        if (item.getLocalPath() != null) {
            pick(position, item.getLocalPath());
            return;
        }
        if (item.getDownloadState() == 1) return;
        download(position, item);
    }

    private void download(int position, OnlineBackgroundItem item) {
        BackgroundItem background = item.getItem();
        if (TextUtils.isEmpty(background.getDownloadType())) background.setDownloadType(DOWNLOAD_TYPE);
        pendingPick = background.getDownloadPath();
        item.setDownloadState(1);
        item.setProgress(0);
        adapter.updateItem(item, position);
        LiveData<WorkInfo> work = DownLoadSingleFileWork.enqueueSingleDownload(requireContext(), background);
        if (work == null) return;
        work.observe(getViewLifecycleOwner(), info -> {
            if (info == null || position >= items.size()) return;
            OnlineBackgroundItem shown = items.get(position);
            if (info.getState() == WorkInfo.State.RUNNING) {
                Data progress = info.getProgress();
                shown.setDownloadState(1);
                shown.setProgress(progress.getInt("key-download-progress", shown.getProgress()));
                adapter.updateItem(shown, position);
            } else if (info.getState() == WorkInfo.State.FAILED) {
                // Another tap may try again.
                pendingPick = null;
                shown.setDownloadState(0);
                shown.setProgress(0);
                adapter.updateItem(shown, position);
                adapter.selectPosition(selectPosition);
                Toast.makeText(getContext(), "Download failed", Toast.LENGTH_SHORT).show();
            }
            // SUCCEEDED: the download updates the library, whose list comes back through
            // showBackgrounds and picks the background.
        });
    }

    private void pick(int position, String path) {
        selectPosition = position;
        Activity activity = getActivity();
        if (!pickMode || activity == null) return;
        Intent data = new Intent();
        data.putExtra("freePath", path);
        data.putExtra("freePosition", position);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** Back: the shop closes without a pick. */
    public void handleBack() {
        Activity activity = getActivity();
        if (activity != null) activity.finish();
    }
}
