package app.viewmodel;

import androidx.lifecycle.t_2;

public interface ViewModelOwner extends t_2 {

    /**
     * Returns the callback object this owner exposes as its view model.
     */
    LifecycleCallback getViewModel();
}
