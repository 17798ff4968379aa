/*
 * A ListView that reapplies a stored selection and notifies an optional listener whenever its size
 * changes. An IllegalStateException thrown during child layout is printed and handed to
 * ListViewUtil.handleAdapterException instead of propagating.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import nordaria.util.ListViewUtil;

public class HackListView extends ListView {
	/**
	 * -1 means no pending selection. Only values above zero are applied, so position 0 is never
	 * selected this way. The value is not cleared after use, so every later resize selects it
	 * again.
	 */
	public int pendingSelection = -1;
	public HackListSizeListener sizeListener;

	public HackListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HackListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			ListViewUtil.handleAdapterException(this, e);
		}
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (pendingSelection > 0)
			setSelection(pendingSelection);

		if (sizeListener != null)
			sizeListener.onSizeChanged2(w, h, oldw, oldh);
	}

	public void setOnSizeChage(HackListSizeListener l) {
		sizeListener = l;
	}

	public void setToSelection(int sel) {
		pendingSelection = sel;
	}

	public interface HackListSizeListener {
		public void onSizeChanged2(int w, int h, int oldw, int oldh) ;
	}
}
