/*
 * Stacks the stored views top to bottom in a RelativeLayout, using rules that point at neighbours
 * by their id, BASEUID plus index. The first view sticks to the top and the last to the bottom. An
 * AbsListView or WebView is placed BELOW its predecessor and is not used as an ABOVE anchor, so it
 * takes the space between its neighbours. Example: TextView, ListView, Button puts the text at the
 * top, the list below it and above the button, and the button at the bottom.
 */
package it.gk.core.android.layout;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

public class GKVerticalLayout extends GKLayoutAbstract {

	public GKVerticalLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void internalDoLayout(RelativeLayout layout) {
		int last=size()-1;
		
		for	(int i=0; i<=last ;i++) {
			View view=getView(i).getView();
			View nview=null;
			// Reading past either end of the list throws and is caught, which leaves the neighbour
			// null for the first and last views.
			try {
				nview=getView(i+1).getView();
			} catch (Exception e) {
			}
			
			View pview=null;
			try {
				pview=getView(i-1).getView();
			}catch (Exception e) {
			}

			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		
			// A single view is pinned to the top, bottom and left of the parent.
			if (last==0) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (i==0) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				
				if (nview==null || (! (nview instanceof AbsListView || nview instanceof WebView)))
					params.addRule(RelativeLayout.ABOVE,BASEUID+i+1);
			} else if (i==last) {
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
				if (view instanceof AbsListView || view instanceof WebView)
					params.addRule(RelativeLayout.BELOW,BASEUID+i-1);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				
				if (nview==null || (! (nview instanceof AbsListView || nview instanceof WebView)))
					if (pview!=null && (pview instanceof AbsListView || pview instanceof WebView)) 
							params.addRule(RelativeLayout.BELOW,BASEUID+i-1);
					else {
						if (view instanceof AbsListView || view instanceof WebView) 
							params.addRule(RelativeLayout.BELOW,BASEUID+i-1);
						
						params.addRule(RelativeLayout.ABOVE,BASEUID+i+1);
					}
			}
		
			layout.addView(view,params);
		}
	}
}
