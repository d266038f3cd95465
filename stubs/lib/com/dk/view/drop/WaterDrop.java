/*
 * Stand-in for the WaterDrop badge view (not served by any registry): a small text badge whose
 * colours come from the layout.
 */
package com.dk.view.drop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class WaterDrop extends TextView {

	public WaterDrop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
