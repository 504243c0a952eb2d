/*
 * Lists the sticker packs found on disk and routes a tap on one. newInstance packs the options
 * into arguments; onCreate reads them back and lets the style name override the background number.
 * onViewCreated then colors the screen, rescans the folders through loadGroups into the groups
 * list and attaches GroupAdapter, which reads that same list. A tap reaches openGroup, which
 * prefers the host activity as listener and otherwise starts the shop activity by class name with
 * the look and group as extras.
 */
package stickershop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;

import stickerapi.OnStickerGroupClickListener;
import stickerdata.StickerGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sticker shop's group list, as the home screen's sticker tab shows it
 * ({@code newInstance(0, false, false, true, "white")}). The groups are the sticker packs stored
 * under {@link #stickerRoot(Context)} (one folder per group, holding its pictures); a tap on a
 * group goes to the host's {@link OnStickerGroupClickListener} (the home screen), else opens the
 * sticker shop screen on that group.
 */
public class StickerShopFragment extends Fragment {

    public static final String KEY_BACKGROUND_TYPE = "key-background-type";
    public static final String KEY_NEED_TOOLBAR = "key-need-toolbar";
    public static final String KEY_USE_DEFAULT_STYLE = "key_use_default_style";
    public static final String KEY_USE_SHOP_STYLE = "key_use_shop_style";
    public static final String KEY_STYLE_TYPE = "key_shop_style_type";
    public static final String KEY_GROUP_NAME = "key_group_name";
    /**
     * Started through setClassName with the app's own package, so the activity must be declared in
     * that app or startActivity throws ActivityNotFoundException.
     */
    static final String SHOP_ACTIVITY = "com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity";

    /** 0 is the light ("white") look, 1 the dark ("default") one. */
    private int backgroundType;
    private boolean needToolbar = true;
    /**
     * Kept when the arguments carry no style; onCreate then maps it to the dark look.
     */
    private String styleType = "default";
    /**
     * GroupAdapter reads this list directly by position; it is refilled on each onViewCreated
     * before a new adapter is set.
     */
    private final List<String> groups = new ArrayList<>();

    public static StickerShopFragment newInstance(int backgroundType, boolean needToolbar, boolean useDefaultStyle, boolean useShopStyle, String styleType) {
        StickerShopFragment fragment = new StickerShopFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_BACKGROUND_TYPE, backgroundType);
        args.putBoolean(KEY_NEED_TOOLBAR, needToolbar);
        args.putBoolean(KEY_USE_DEFAULT_STYLE, useDefaultStyle);
        args.putBoolean(KEY_USE_SHOP_STYLE, useShopStyle);
        args.putString(KEY_STYLE_TYPE, styleType);
        fragment.setArguments(args);
        return fragment;
    }

    /** Where downloaded sticker packs live: Pictures/stickers in the app's files. */
    public static File stickerRoot(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // folder is used then, so packs stored under one root are not seen from the other.
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(base != null ? base : context.getFilesDir(), "stickers");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys give the light look with a toolbar. Example: newInstance(0, false,
            // false, true, "default") ends with backgroundType 1 after the override below, while
            // any other style name keeps the number passed.
            backgroundType = args.getInt(KEY_BACKGROUND_TYPE, 0);
            needToolbar = args.getBoolean(KEY_NEED_TOOLBAR, true);
            styleType = args.getString(KEY_STYLE_TYPE, styleType);
        }
        // The style name wins over the number: "white" is light, "default" dark.
        if ("white".equals(styleType)) backgroundType = 0;
        else if ("default".equals(styleType)) backgroundType = 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_shop_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any value other than 0 counts as dark, so 1 and unexpected values alike get white text
        // on dark grey.
        boolean light = backgroundType == 0;
        int textColor = light ? Color.BLACK : Color.WHITE;
        view.setBackgroundColor(light ? Color.WHITE : 0xFF1E1E1E);
        Toolbar toolbar = view.findViewById(R.id.sticker_shop_toolbar);
        toolbar.setTitle(R.string.sticker_shop_title);
        toolbar.setTitleTextColor(textColor);
        // A hidden toolbar still gets its title and listener; its navigation button finishes the
        // whole host activity, not only this fragment.
        toolbar.setVisibility(needToolbar ? View.VISIBLE : View.GONE);
        toolbar.setNavigationOnClickListener(v -> requireActivity().finish());

        // Clearing first keeps the list from doubling when the view is recreated while the
        // fragment instance survives.
        groups.clear();
        groups.addAll(loadGroups(requireContext()));
        TextView empty = view.findViewById(R.id.sticker_shop_empty);
        empty.setTextColor(textColor);
        empty.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = view.findViewById(R.id.sticker_shop_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(new GroupAdapter(textColor));
    }

    public List<String> getGroups() {
        return groups;
    }

    /** Folder names under the sticker root that hold at least one file, sorted by name. */
    static List<String> loadGroups(Context context) {
        List<String> names = new ArrayList<>();
        // listFiles returns null when the root does not exist or cannot be read, for instance
        // before any pack folder is created; the result is then an empty list.
        File[] dirs = stickerRoot(context).listFiles(File::isDirectory);
        if (dirs != null) {
            // File ordering compares paths character by character, so on Android "Zoo" sorts
            // before "animals".
            Arrays.sort(dirs);
            for (File dir : dirs) {
                // An empty or unreadable folder is skipped; a folder holding only subfolders still
                // counts, since list() returns every entry.
                String[] files = dir.list();
                if (files != null && files.length > 0) names.add(dir.getName());
            }
        }
        return names;
    }

    /**
     * The group's folder name serves as both id and title for the listener; otherwise the extras
     * reuse the argument keys.
     */
    void openGroup(String group) {
        // The home screen shows a tapped group itself (MainActivity.onStickerGroupClick).
        if (getActivity() instanceof OnStickerGroupClickListener) {
            ((OnStickerGroupClickListener) getActivity()).onStickerGroupClick(new StickerGroup(group, group));
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(requireContext(), SHOP_ACTIVITY);
        // This is the value after the style override in onCreate, so for "white" or "default" the
        // two extras agree.
        intent.putExtra(KEY_BACKGROUND_TYPE, backgroundType);
        intent.putExtra(KEY_STYLE_TYPE, styleType);
        intent.putExtra(KEY_GROUP_NAME, group);
        startActivity(intent);
    }

    private final class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int textColor;

        GroupAdapter(int textColor) {
            this.textColor = textColor;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without attaching; the RecyclerView adds the item itself.
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_shop_group, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String group = groups.get(position);
            TextView name = holder.itemView.findViewById(R.id.sticker_group_name);
            name.setText(group);
            name.setTextColor(textColor);
            // The listener captures this row's name at bind time, so a recycled holder gets the
            // name of its new row.
            holder.itemView.setOnClickListener(v -> openGroup(group));
        }

        @Override
        public int getItemCount() {
            // Follows the groups list, so it is zero when the empty text shows.
            return groups.size();
        }
    }
}
