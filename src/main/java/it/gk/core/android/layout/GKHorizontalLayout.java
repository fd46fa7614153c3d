/*
 * Lays the stored views out left to right in a RelativeLayout, giving each a fixed width and a
 * left margin equal to the running x position in currentXPos, which internalDoLayout resets before
 * sizing the views in order.
 */
package it.gk.core.android.layout;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class GKHorizontalLayout extends GKLayoutAbstract{

	private int currentXPos=0;
	
	public GKHorizontalLayout(Context context) {
		super(context);
	}
	
	private View createLayout(ViewInfo view,int currentItemPos,int last) {
		RelativeLayout.LayoutParams params;
		int currentsz;
		
		// Example with a 1080 px screen and measured widths 200, 300, 150: item 0 gets 200 at
		// margin 0, item 1 gets 1080-200-150=730 at margin 200, and item 2 gets 1080 at margin
		// 930.
		if (currentItemPos==last)
			currentsz=getContextWidth();
		else if (currentItemPos==last-1) {
			ViewInfo viewLast=getView(last);
			currentsz=getContextWidth()-currentXPos-viewLast.getWidth();
		} else
			currentsz=view.getWidth();
		
		params=new RelativeLayout.LayoutParams(currentsz, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		params.leftMargin=currentXPos;
		
		view.getView().setLayoutParams(params);
		
		currentXPos+=currentsz;
		
		return view.getView();
	}

	@Override
	protected void internalDoLayout(RelativeLayout layout) {
		int last=size()-1;
		
		currentXPos=0;
		
		for (int i=0;i<=last;i++)
			layout.addView(createLayout(getView(i),i,last));
	}
}
