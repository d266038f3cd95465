/*
 * Base for these fragments. onCreate builds an AQuery bound to the host activity and caches the
 * application as AppContext, so subclasses must call super.onCreate before using aQuery or
 * mAppContext.
 */
package com.welvitor.app.ui.base.fragment;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.welvitor.app.AppContext;

import org.codehaus.jackson.map.ObjectMapper;

public class BaseFragment extends SherlockFragment {
	
	protected static ObjectMapper objectMapper = new ObjectMapper();
	
	protected AQuery aQuery;
	
	protected AppContext mAppContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aQuery = new AQuery(getActivity());
		mAppContext = (AppContext) getActivity().getApplication();
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
	}

}
