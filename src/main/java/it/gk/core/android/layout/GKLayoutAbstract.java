/*
 * Keeps an ordered list of child views, each with a width measured when it is added, and rebuilds
 * one RelativeLayout from that list whenever doLayout runs. Each child's id is BASEUID plus its
 * list index, and subclasses use those ids as anchors between neighbours; removeView renumbers the
 * ids to keep that mapping and then lays out again. Screen size in pixels is read once, in the
 * constructor. addView only records a view, so it appears after the next doLayout.
 */
package it.gk.core.android.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import it.gk.core.exception.ApplicationException;

import java.util.ArrayList;

public abstract class GKLayoutAbstract {

	class ViewInfo {
		View view=null;
		int width=-1;
		
		public ViewInfo(View view, int width) {
			super();
			this.view = view;
			this.width = width;
		}
		
		public View getView() {
			return view;
		}
		
		public int getWidth() {
			return width;
		}
	}
	
	private ArrayList<ViewInfo> views=new ArrayList<ViewInfo>();
	
	final protected static int BASEUID=1000;
	
	private Context context=null;
	
	private int contextWidth=-1;
	private int contextHeight=-1;
	
	private RelativeLayout layout;

	public GKLayoutAbstract(Context context) {
		super();
		
		this.context=context;
		
		contextWidth=context.getResources().getDisplayMetrics().widthPixels;
	    contextHeight=context.getResources().getDisplayMetrics().heightPixels;
	    
	    layout = new RelativeLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * ViewGroups are recorded with width 0; other views are measured with WRAP_CONTENT passed as
	 * both measure specs and report the resulting measured width.
	 */
	private int getWidthView(View view) {
		if (view instanceof ViewGroup)
			return 0;
		view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return view.getMeasuredWidth();
	}
	
	public  int getContextWidth() {
		return contextWidth;
	}

	public  int getContextHeight() {
		return contextHeight;
	}

	/**
	 * Returns the new view's index, which also fixes its id at index plus BASEUID; a null view
	 * throws ApplicationException.
	 */
	public int addView(View view) throws Exception {
		if (view==null)
			throw new ApplicationException("GKLayoutAbstract - addView() tentativo di aggiungere una view nulla");
		else {
			int pp=views.size();
			view.setId(pp+BASEUID);
			views.add(new ViewInfo(view,getWidthView(view)));
			return pp;
		}
	}

	public int removeView(View view) {
		// views holds ViewInfo wrappers, so look up the wrapped view
		int index=-1;
		// Matches by reference, so only the exact instance that was added is found; returns -1
		// when it is absent.
		for (int i=0;i<views.size();i++)
			if (views.get(i).getView()==view) {
				index=i;
				break;
			}
		if (index>=0) {
			views.remove(index);
			views.trimToSize();
			layout.removeView(view);
			
			// Removal shifts later entries down, so renumbering keeps each id equal to BASEUID
			// plus index and the neighbour rules built in doLayout still point at the right views.
			for	(int i=0;i<views.size();i++)
				views.get(i).getView().setId(i+BASEUID);
			
			doLayout();
		}
		
		return index;
	}
	public Context getContext() {
		return context;
	}

	public void setBackgroundResource(int resid) {
		layout.setBackgroundResource(resid);
	}
	
	protected ArrayList<ViewInfo> getViews() {
		return views;
	}
	
	protected ViewInfo getView(int pos) {
		return views.get(pos);
	}
	
	public int size() {
		return getViews().size();
	}
	
	public RelativeLayout doLayout() {
		// Children are detached first because subclasses re-add every stored view, and Android
		// rejects adding a view that already has a parent.
		layout.removeAllViews();
		internalDoLayout(layout);
		return layout;
	}
	
	protected abstract void internalDoLayout(RelativeLayout layout);
}
