/*
 * Shows the stickers of one group as a four-column grid of thumbnails. onCreate reads the group
 * name from the arguments set by newInstance and creates the Glide manager, both of which
 * onViewCreated needs, so onCreate must run first, as the fragment lifecycle ensures.
 * onViewCreated builds the adapter and links clicks to the host activity when it implements
 * StickerClickListener. It then observes the group's stickers from LibraryViewModel for the life
 * of the view.
 */
package app.shop;

import res.IdRes;
import res.LayoutRes;

import listener.StickerClickListener;

import app.adapters.ThumbnailAdapter;
import app.data.library.LibraryViewModel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StickerGridFragment extends Fragment {
    public com.bumptech.glide.RequestManager glideManager;
    public String groupName;

    public StickerGridFragment() {
    }


    public static StickerGridFragment newInstance(String groupName) {
        StickerGridFragment fragment = new StickerGridFragment();

        Bundle args = new Bundle();
        args.putString("groupName", groupName);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.stickerGrid, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        RecyclerView recyclerView = view.findViewById(IdRes.stickerRecyclerView);
        Context context = this.getContext();
        // With no context, the grid gets no layout manager.
        if (context != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        }

        ThumbnailAdapter adapter = new ThumbnailAdapter(context, glideManager, false);
        recyclerView.setAdapter(adapter);

        Activity activity = getActivity();
        if (activity != null) {

            if (activity instanceof StickerClickListener) {
                adapter.setListener((StickerClickListener) activity);
            }

            LibraryViewModel viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()))
                    .get(LibraryViewModel.class);
            viewModel.getStickers(groupName).observe(getViewLifecycleOwner(), new Observer<List>() {
                @Override
                public void onChanged(List items) {
                    if (items != null) {
                        // Item size is a fifth of the list's current width, so 1000 pixels gives
                        // 200; before the list is laid out the width is 0, and so is the size.
                        int gridWidth = recyclerView.getWidth();
                        adapter.setItemSize(gridWidth / 5);
                        adapter.setItems(items);
                    }
                }
            });

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing argument leaves groupName null, and that null is still passed to
            // getStickers.
            groupName = args.getString("groupName");
        }
        glideManager = com.bumptech.glide.Glide.with(this);
    }
}
