package app.filter3;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import app.data.library.LibraryDao;
import app.data.library.RepositoryProvider;
import model.BackgroundItem;
import model.BackgroundItem2;
import model.BaseItem;
import model.CategoryItem;
import model.CutoutBackgroundItem;
import model.CutoutGroup;
import model.MaterialItem;
import model.StickerItem;
import model.StickerItem2;

/**
 * The photo library's config (LibraryConfigWorker): its lists of items go into the library
 * database, where the shops, the editor's panels and the download works read them. An item the
 * library already holds downloaded keeps its row (its file and download state).
 */
public class LibraryJsonFilter implements JsonFilter {

    /** The config's lists: sticker packs, then each kind of item by the class its rows take. */
    static final String STICKER_GROUPS = "stickerGroups";
    static final String[] LISTS = {"stickers", "posterCovers", "splicingCovers", "backgrounds",
            "cutoutGroups", "cutoutBackgrounds", "cutoutStencils"};
    static final Class<?>[] KINDS = {StickerItem2.class, StickerItem.class, BackgroundItem2.class, BackgroundItem.class,
            CutoutGroup.class, CutoutBackgroundItem.class, MaterialItem.class};

    @Override
    public boolean isApplicable(JSONObject json, Context context) {
        if (json == null) return false;
        if (json.containsKey(STICKER_GROUPS)) return true;
        for (String list : LISTS) {
            if (json.containsKey(list)) return true;
        }
        return false;
    }

    @Override
    public boolean updateData(JSONObject json, Context context) {
        if (!isApplicable(json, context)) return false;
        LibraryDao dao = RepositoryProvider.getInstance(context).getLibraryDao();
        JSONArray groups = json.getJSONArray(STICKER_GROUPS);
        if (groups != null) {
            dao.saveAllCategories(groups.toJavaList(CategoryItem.class));
        }
        for (int i = 0; i < LISTS.length; i++) {
            JSONArray items = json.getJSONArray(LISTS[i]);
            if (items != null) save(dao, items.toJavaList(KINDS[i]), KINDS[i]);
        }
        return true;
    }

    private static void save(LibraryDao dao, List<?> items, Class<?> kind) {
        List<?> known = dao.findGroupItems(kind, null);
        for (Object o : items) {
            BaseItem item = (BaseItem) o;
            if (!isDownloaded(known, item.getId())) dao.update(item);
        }
    }

    private static boolean isDownloaded(List<?> known, long id) {
        for (Object o : known) {
            BaseItem old = (BaseItem) o;
            if (old.getId() == id) return old.isDownloaded();
        }
        return false;
    }
}
