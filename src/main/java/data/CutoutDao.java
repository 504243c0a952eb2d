package data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.data.library.LibraryDao;

import java.util.ArrayList;
import java.util.List;

import model.CutoutBackgroundItem;
import model.CutoutGroup;
import model.MaterialItem;

/**
 * The cutout composer's queries over the library DAO: groups, the backgrounds and stencils of a
 * group, the hot stencils; and the writes of an item's download state.
 */
public class CutoutDao {
    private final LibraryDao libraryDao;

    CutoutDao(LibraryDao libraryDao) {
        this.libraryDao = libraryDao;
    }

    /** Every group, in list order. */
    @SuppressWarnings("unchecked")
    public List<CutoutGroup> queryAllGroups() {
        return libraryDao.findGroupItems(CutoutGroup.class, null);
    }

    @SuppressWarnings("unchecked")
    public LiveData<List<CutoutBackgroundItem>> queryBackgroundsByGroup(String groupName) {
        return libraryDao.observeGroupItems(CutoutBackgroundItem.class, groupName);
    }

    @SuppressWarnings("unchecked")
    public LiveData<List<MaterialItem>> queryStencilsByGroup(String groupName) {
        return libraryDao.observeGroupItems(MaterialItem.class, groupName);
    }

    /** Stencils of every group whose hot flag is hot (1) or not (0). */
    @SuppressWarnings("unchecked")
    public LiveData<List<MaterialItem>> queryStencilsByHot(int hot) {
        LiveData<List<MaterialItem>> all = libraryDao.observeGroupItems(MaterialItem.class, null);
        return Transformations.map(all, list -> {
            List<MaterialItem> out = new ArrayList<>();
            for (MaterialItem item : list) {
                if (item.isHot() == (hot == 1)) {
                    out.add(item);
                }
            }
            return out;
        });
    }

    public void updateCutoutBackground(CutoutBackgroundItem background) {
        libraryDao.updateCutoutBackground(background);
    }

    public void updateCutoutStencil(MaterialItem stencil) {
        libraryDao.updateMaterialItem(stencil);
    }
}
