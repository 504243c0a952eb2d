/*
 * Gives each grid cell offsets so horizontal gaps between columns are equal. Each column's left
 * and right shares of spacing come from its index, edgeSpacing sets the vertical gaps, and
 * includeEdge decides whether the outer edges get space too.
 */
package editor.toolbar;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
	public final int spacing;
	public final int edgeSpacing;
    public final int spanCount;
    public final boolean includeEdge;
    
    public GridSpacingDecoration(int spacing, int edgeSpacing, int spanCount, boolean includeEdge)
    {
    	this.spacing   = spacing;
    	this.edgeSpacing = edgeSpacing;
    	this.spanCount = spanCount;
    	this.includeEdge = includeEdge;
    }

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		int position = parent.getChildAdapterPosition(view); // item position
		int column = position % spanCount; // item column
		
		if (includeEdge)
		{
			// With spacing 12 and spanCount 3, columns 0, 1 and 2 get left 12, 8, 4 and right 4,
			// 8, 12, so the inner gaps and the outer edges are all 12.
			outRect.left   = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
			outRect.right  = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
			
			if (position < spanCount) // top edge
			{
				outRect.top = edgeSpacing;
			}
			outRect.bottom = edgeSpacing;
		}else
		{
			// The same 12 and 3 give left 0, 4, 8 and right 8, 4, 0: inner gaps of 12 and no outer
			// space.
			outRect.left   = column * spacing / spanCount;
			outRect.right  = spacing - (column + 1) * spacing / spanCount;
			
			// Without edges only rows after the first get a top gap.
			if (position >= spanCount)
			{
				outRect.top = edgeSpacing;
			}
		}
		
	}
}
