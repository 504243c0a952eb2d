package app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import resources.IdRes;
import resources.LayoutRes;
import stickershop.callback.StickerShopCallback;
import stickershop.callback.StickerShopCallbackProvider;
import stickershop.callback.StickerShopCallbackUtil;

/**
 * The sticker panel's first page, the "custom" group (app.adapters.TabPagerAdapter, position 0):
 * a button that picks a picture of the user's own as a sticker. The app's picker is opened for
 * the panel (its parent fragment) with request code 1, whose result the panel turns into a
 * sticker. In a style other than "default" the page takes the panel's colours.
 */
public class ColorBackgroundFragment extends Fragment {
    static final String ARG_NAME = "key-name";
    static final String ARG_MODE = "key-mode";
    static final String ARG_COLOR = "key-color";
    static final String ARG_ACCENT = "key-accent-color";
    /** The request code StickerPanelFragment.onActivityResult reads as a picked picture. */
    static final int REQUEST_PICK = 1;

    public static ColorBackgroundFragment newInstance(String name, String mode, int color, int accentColor) {
        ColorBackgroundFragment fragment = new ColorBackgroundFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_MODE, mode);
        args.putInt(ARG_COLOR, color);
        args.putInt(ARG_ACCENT, accentColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_sticker_custom, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        View pick = view.findViewById(IdRes.btn_pick_sticker);
        if (!"default".equals(args.getString(ARG_MODE))) {
            view.setBackgroundColor(args.getInt(ARG_ACCENT));
        }
        pick.setOnClickListener(v -> {
            StickerShopCallbackProvider provider = StickerShopCallbackUtil.createProvider();
            StickerShopCallback callback = provider != null ? provider.getCallback() : null;
            Activity activity = getActivity();
            if (callback != null && activity != null) {
                Fragment target = getParentFragment() != null ? getParentFragment() : this;
                callback.onFragmentAction(activity, target, REQUEST_PICK, 1);
            }
        });
    }
}
