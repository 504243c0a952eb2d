package data;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import model.CutoutBackgroundItem;
import model.MaterialItem;

/**
 * The cutout composer's lists, observed: they are read again after every write to the library
 * database (so a finished download shows).
 */
public class CutoutViewModel extends AndroidViewModel {
    private final CutoutDao dao;

    public CutoutViewModel(@NonNull Application application) {
        super(application);
        dao = CutoutDatabase.getInstance(application).cutoutDao();
    }

    public LiveData<List<CutoutBackgroundItem>> queryCutoutBackgroundLiveDataByGroupId(String groupName) {
        return dao.queryBackgroundsByGroup(groupName);
    }

    public LiveData<List<MaterialItem>> queryCutoutStencilLiveDataByGroupId(String groupName) {
        return dao.queryStencilsByGroup(groupName);
    }

    public LiveData<List<MaterialItem>> queryCutoutStencilByHot(int hot) {
        return dao.queryStencilsByHot(hot);
    }
}
