package fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.stickershop.R;

import java.io.File;
import java.util.List;

import app.data.library.LibraryViewModel;
import app.util3.StorageUtils;
import model.BaseItem;
import stickershop.callback.StickerShopCallback;
import stickershop.callback.StickerShopCallbackProvider;
import stickershop.callback.StickerShopCallbackUtil;
import util.ShopPrefs;

/**
 * The page of one collage template of the shop (ShopDetailActivity): the cover at the chosen
 * position of a template group (collageKey, e.g. "posterCollage3": poster covers; "splicingCollage2":
 * splicing covers), with a "use" button. A downloaded template is used by asking the app to pick
 * the template's pictures (StickerShopCallback.onSingleSelect with the page's request code); the
 * picker's result reaches ShopDetailActivity, which hands back the template's file (getLocalPath).
 * A template not downloaded yet is refused with a message.
 */
public class ShopDetailFragment extends Fragment {
    static final String ARG_BACKGROUND_TYPE = "key-background-type";
    static final String ARG_COLLAGE_KEY = "key_collage_key";

    private int backgroundType;
    private String collageKey;
    private int selectPosition;
    private String collageType;
    private int requestCode = -1;
    private int templateId;
    private boolean pickMode;
    private BaseItem item;

    public static ShopDetailFragment newInstance(int backgroundType, String collageKey, int selectPosition, String collageType,
                                                 int requestCode, int templateId, boolean fullScreen, String styleType,
                                                 String selectPath, boolean pickMode) {
        ShopDetailFragment fragment = new ShopDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BACKGROUND_TYPE, backgroundType);
        args.putString(ARG_COLLAGE_KEY, collageKey);
        args.putInt(ShopPrefs.KEY_SELECT_POSITION, selectPosition);
        args.putString(ShopPrefs.KEY_COLLAGE_TYPE, collageType);
        args.putInt(ShopPrefs.KEY_REQUEST_CODE, requestCode);
        args.putInt(ShopPrefs.KEY_TEMPLATE_ID, templateId);
        args.putBoolean(ShopPrefs.KEY_FULL_SCREEN, fullScreen);
        args.putString(ShopPrefs.KEY_STYLE_TYPE, styleType);
        args.putString(ShopPrefs.KEY_SELECT_PATH, selectPath);
        args.putBoolean(ShopPrefs.KEY_PICK_MODE, pickMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            backgroundType = args.getInt(ARG_BACKGROUND_TYPE);
            collageKey = args.getString(ARG_COLLAGE_KEY);
            selectPosition = args.getInt(ShopPrefs.KEY_SELECT_POSITION);
            collageType = args.getString(ShopPrefs.KEY_COLLAGE_TYPE);
            requestCode = args.getInt(ShopPrefs.KEY_REQUEST_CODE, -1);
            templateId = args.getInt(ShopPrefs.KEY_TEMPLATE_ID);
            pickMode = args.getBoolean(ShopPrefs.KEY_PICK_MODE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.shop_detail_title);
        title.setText(collageKey);
        title.setTextColor(backgroundType == 0 ? 0xFF222222 : 0xFFFFFFFF);
        ImageView cover = view.findViewById(R.id.shop_detail_cover);
        view.findViewById(R.id.shop_detail_use).setOnClickListener(v -> use());
        if (TextUtils.isEmpty(collageKey)) return;
        LibraryViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())
                .create(LibraryViewModel.class);
        @SuppressWarnings({"unchecked", "rawtypes"})
        LiveData<List<BaseItem>> items = "splicing".equals(collageType)
                ? (LiveData) viewModel.getGroupItems(collageKey) : (LiveData) viewModel.getStickersByGroup(collageKey);
        items.observe(getViewLifecycleOwner(), list -> {
            if (list == null || list.isEmpty()) return;
            item = list.get(Math.max(0, Math.min(selectPosition, list.size() - 1)));
            String local = getLocalPath();
            Glide.with(this).load(local != null ? local : StorageUtils.getPhotoLibOssUrl() + item.getUrlPath()).into(cover);
        });
    }

    /** The shown template's file, when it has been downloaded and is still there; else null. */
    public String getLocalPath() {
        if (item == null || !item.isDownloaded() || TextUtils.isEmpty(item.getLocalPath())) return null;
        return new File(item.getLocalPath()).exists() ? item.getLocalPath() : null;
    }

    private void use() {
        Activity activity = getActivity();
        if (activity == null) return;
        if (getLocalPath() == null) {
            Toast.makeText(activity, R.string.shop_detail_not_downloaded, Toast.LENGTH_SHORT).show();
            return;
        }
        StickerShopCallbackProvider provider = StickerShopCallbackUtil.createProvider();
        StickerShopCallback callback = provider != null ? provider.getCallback() : null;
        if (callback != null) {
            callback.onSingleSelect(activity, collageType, templateId, requestCode);
        }
    }
}
