/*
 * Spaces RecyclerView items by reading the layout manager on every offset call, so the span count
 * and orientation decide how spacing and edgeSpacing are split. In a vertical layout spacing is
 * shared out across columns and edgeSpacing goes above and below rows. In a horizontal one the
 * roles turn: edgeSpacing is shared across the rows of a span and spacing is placed left and
 * right.
 */
package ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AdaptiveSpacingDecoration extends RecyclerView.ItemDecoration
{
	public final int spacing;
	public final int edgeSpacing;
    public int spanCount;
    
    public AdaptiveSpacingDecoration(int spacing)
    {
    	this.spacing   = spacing;
    	this.edgeSpacing = spacing;
    	spanCount = 1;
    }
    
    public AdaptiveSpacingDecoration(Context context, int spacing, int edgeSpacing)
    {
    	// Both arguments are dimension resource ids, read as pixel offsets.
    	this.spacing   = context.getResources().getDimensionPixelOffset(spacing);
    	this.edgeSpacing = context.getResources().getDimensionPixelOffset(edgeSpacing);
    	spanCount = 1;
    }
    
    /**
     * edgeSpacing comes first here, unlike the Context constructor.
     */
    public AdaptiveSpacingDecoration(int edgeSpacing, int spacing)
    {
    	this.spacing   = spacing;
    	this.edgeSpacing = edgeSpacing;
    	spanCount = 1;
    }

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		int layoutDirection;
		// GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
		// be treated as a single span.
		if (layoutManager instanceof GridLayoutManager)
		{
			GridLayoutManager glm = (GridLayoutManager)layoutManager;
			spanCount = glm.getSpanCount();
			layoutDirection = glm.getOrientation();
			
		}else if (layoutManager instanceof LinearLayoutManager)
		{
			spanCount = 1;
			LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
			layoutDirection = lm.getOrientation();
		}else
		{
			// Other layout managers are treated as vertical and reuse the last spanCount, which is
			// 1 unless a grid set it earlier.
			layoutDirection = LinearLayoutManager.VERTICAL;
		}
		
		int position = parent.getChildAdapterPosition(view); // item position
		int column = position % spanCount; // item column
		
		if (layoutDirection == LinearLayoutManager.VERTICAL)
		{
			outRect.left   = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
			outRect.right  = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
			
			outRect.bottom = this.edgeSpacing;
			if (position < spanCount) // top edge
			{
				outRect.top = edgeSpacing;
			}
			
		}else
		{
			// Here column is the row within a span: with edgeSpacing 10 and spanCount 2, rows 0
			// and 1 get top 10, 5 and bottom 5, 10.
			outRect.top    = edgeSpacing - column * edgeSpacing / spanCount; // edgeSpacing - column * ((1f / spanCount) * edgeSpacing)
			outRect.bottom = (column + 1) * edgeSpacing / spanCount; // (column + 1) * ((1f / spanCount) * edgeSpacing)
			
			outRect.right = this.spacing;
			// Every item gets a right gap, but only the first column of items gets a left one.
			if (position < spanCount) // left edge
			{
				outRect.left = spacing;
			}
		}
		
	}
}
