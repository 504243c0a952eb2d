package util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the items of a list (the shop's option strips, app.shop.ShopFragment):
 * every item but the last gets the spacing after it, sideways in a horizontal list and below in a
 * vertical one. skipPosition names one item that gets no spacing (-1: none).
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int skipPosition;

    public SpacingItemDecoration(int spacing, int skipPosition) {
        this.spacing = spacing;
        this.skipPosition = skipPosition;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || position == skipPosition || position >= count - 1) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        boolean horizontal = lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.right = spacing;
        } else {
            outRect.bottom = spacing;
        }
    }
}
