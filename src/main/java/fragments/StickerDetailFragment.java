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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
 * In pick mode a tap on a downloaded sticker hands its file back to the caller (RESULT_OK with
 * ShopPrefs.KEY_SELECT_PATH) and closes the page; back goes to the host's list (SelectionListener).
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
        adapter = new ThumbnailAdapter(requireContext(), Glide.with(this), true);
        adapter.setItemSize(getResources().getDisplayMetrics().widthPixels / COLUMNS);
        adapter.setListener(this);
        grid.setAdapter(adapter);
        LibraryViewModel viewModel = new ViewModelProvider(requireActivity()).get(LibraryViewModel.class);
        viewModel.getStickers(groupName).observe(getViewLifecycleOwner(), items -> {
            stickers = items;
            adapter.setItems(items);
        });
    }

    /** The group's stickers as last shown, or null before they are read. */
    public List<StickerItem2> getStickers() {
        return stickers;
    }

    @Override
    public void onStickerClick(StickerItem2 item, int position) {
        if (!pickMode || item == null) return;
        Activity activity = getActivity();
        if (activity == null) return;
        String path = item.getLocalPath();
        if (!item.isDownloaded() || TextUtils.isEmpty(path) || !new File(path).exists()) {
            Toast.makeText(activity, R.string.photo_editor_sticker_not_downloaded, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(ShopPrefs.KEY_SELECT_PATH, path);
        data.putExtra(ShopPrefs.KEY_GROUP_NAME, groupName);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
