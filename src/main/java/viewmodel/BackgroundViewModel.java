package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import editor.background.BackgroundGroup;
import editor.background.BackgroundItem;
import editor.background.BackgroundLoader;

/**
 * The bundled background groups (assets editor_backgrounds/backgrounds.xml, read once by
 * BackgroundLoader) for the collage background panel, and each group's backgrounds.
 */
public class BackgroundViewModel extends AndroidViewModel {
    private final MutableLiveData<List<BackgroundGroup>> categories = new MutableLiveData<>();
    private final Repository repository = new Repository();

    public BackgroundViewModel(@NonNull Application application) {
        super(application);
        new BackgroundLoader(application, groups -> {
            repository.setGroups(groups);
            categories.postValue(groups);
        }).startLoading();
    }

    /** The background groups, once they are read. */
    public LiveData<List<BackgroundGroup>> getCategories() {
        return categories;
    }

    public Repository getRepository() {
        return repository;
    }

    /** The backgrounds of each group, by the group's name. */
    public static class Repository {
        private final Map<String, List<BackgroundItem>> groups = new HashMap<>();

        @SuppressWarnings({"rawtypes", "unchecked"})
        synchronized void setGroups(List list) {
            groups.clear();
            for (Object group : list) {
                BackgroundGroup g = (BackgroundGroup) group;
                groups.put(g.getName(), g.getBackgrounds());
            }
        }

        /** The backgrounds of the named group (null when there is no such group). */
        public synchronized LiveData<List<BackgroundItem>> getThumbnails(String name) {
            return new MutableLiveData<>(groups.get(name));
        }
    }
}
