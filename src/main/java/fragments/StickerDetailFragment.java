package fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.stickershop.R;

import java.io.File;
import java.util.List;

import app.adapters.ThumbnailAdapter;
import app.data.library.LibraryViewModel;
import listener.SelectionListener;
import listener.StickerClickListener;
import model.StickerItem2;
import util.ShopPrefs;

/**
 * The page of one sticker group of the shop: its stickers in a grid, from the library database.
 * A tap on a sticker not on the device downloads it (DownLoadSingleFileWork, progress on its cell).
 * In pick mode a tap on a downloaded sticker, or the download of a tapped one, hands its file back
 * to the caller (RESULT_OK with ShopPrefs.KEY_SELECT_PATH) and closes the page; back goes to the
 * host's list (SelectionListener).
 */
public class StickerDetailFragment extends Fragment implements StickerClickListener {

    static final String ARG_BACKGROUND_TYPE = "key-background-type";
    static final String ARG_SHOW_DETAIL = "key-show-detail";
    static final int COLUMNS = 4;

    private int backgroundType;
    private String groupName;
    private boolean pickMode;
    private ThumbnailAdapter adapter;
    private List<StickerItem2> stickers;
    /** The sticker being downloaded to be picked (its download path), or null. */
    private String pendingPick;

    public static StickerDetailFragment newInstance(int backgroundType, String groupName, boolean pickMode, boolean showDetail) {
        StickerDetailFragment fragment = new StickerDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BACKGROUND_TYPE, backgroundType);
        args.putString(ShopPrefs.KEY_GROUP_NAME, groupName);
        args.putBoolean(ShopPrefs.KEY_PICK_MODE, pickMode);
        args.putBoolean(ARG_SHOW_DETAIL, showDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            backgroundType = args.getInt(ARG_BACKGROUND_TYPE);
            groupName = args.getString(ShopPrefs.KEY_GROUP_NAME);
            pickMode = args.getBoolean(ShopPrefs.KEY_PICK_MODE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.sticker_detail_title);
        title.setText(groupName);
        title.setTextColor(backgroundType == 0 ? 0xFF222222 : 0xFFFFFFFF);
        view.findViewById(R.id.sticker_detail_back).setOnClickListener(v -> {
            if (getActivity() instanceof SelectionListener) {
                ((SelectionListener) getActivity()).onSelectionCancelled();
            }
        });
        RecyclerView grid = view.findViewById(R.id.sticker_detail_list);
        grid.setLayoutManager(new GridLayoutManager(requireContext(), COLUMNS));
        adapter = new ThumbnailAdapter(requireContext(), Glide.with(this), true) {
            @Override
            public void bindItem(ThumbnailViewHolder holder, int position) {
                super.bindItem(holder, position);
                StickerItem2 item = (StickerItem2) items.get(position);
                TextView progress = holder.itemView.findViewById(R.id.sticker_thumbnail_progress);
                progress.setVisibility(item.getDownloadState() == 1 ? View.VISIBLE : View.GONE);
                progress.setText(item.getProgress() + "%");
            }
        };
        adapter.setItemSize(getResources().getDisplayMetrics().widthPixels / COLUMNS);
        adapter.setListener(this);
        grid.setAdapter(adapter);
        LibraryViewModel viewModel = new ViewModelProvider(requireActivity()).get(LibraryViewModel.class);
        viewModel.getStickers(groupName).observe(getViewLifecycleOwner(), items -> {
            stickers = items;
            adapter.setItems(items);
            // The download updates the library, whose list comes back here and picks the sticker.
            if (pendingPick == null || items == null) return;
            for (StickerItem2 item : items) {
                if (pendingPick.equals(item.getDownloadPath()) && item.isDownloaded()) {
                    pendingPick = null;
                    onStickerClick(item, 0);
                    return;
                }
            }
        });
    }

    /** The group's stickers as last shown, or null before they are read. */
    public List<StickerItem2> getStickers() {
        return stickers;
    }

    @Override
    public void onStickerClick(StickerItem2 item, int position) {
        if (item == null) return;
        Activity activity = getActivity();
        if (activity == null) return;
        String path = item.getLocalPath();
        if (!item.isDownloaded() || TextUtils.isEmpty(path) || !new File(path).exists()) {
            if (item.getDownloadState() != 1) download(item);
            return;
        }
        if (!pickMode) return;
        Intent data = new Intent();
        data.putExtra(ShopPrefs.KEY_SELECT_PATH, path);
        data.putExtra(ShopPrefs.KEY_GROUP_NAME, groupName);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private void download(StickerItem2 item) {
        pendingPick = item.getDownloadPath();
        item.setDownloadState(1);
        item.setProgress(0);
        adapter.notifyItemChanged(stickers.indexOf(item));
        LiveData<WorkInfo> work = DownLoadSingleFileWork.enqueueSingleDownload(requireContext(), item);
        work.observe(getViewLifecycleOwner(), info -> {
            int index = -1;
            for (int i = 0; stickers != null && i < stickers.size(); i++) {
                if (item.getDownloadPath().equals(stickers.get(i).getDownloadPath())) index = i;
            }
            if (info == null || index < 0) return;
            StickerItem2 shown = stickers.get(index);
            if (info.getState() == WorkInfo.State.RUNNING) {
                shown.setDownloadState(1);
                shown.setProgress(info.getProgress().getInt("key-download-progress", shown.getProgress()));
                adapter.notifyItemChanged(index);
            } else if (info.getState() == WorkInfo.State.FAILED) {
                // Another tap may try again.
                pendingPick = null;
                shown.setDownloadState(0);
                shown.setProgress(0);
                adapter.notifyItemChanged(index);
                Toast.makeText(getContext(), "Download failed", Toast.LENGTH_SHORT).show();
            }
            // SUCCEEDED: the library's list comes back with the sticker on the device.
        });
    }
}
