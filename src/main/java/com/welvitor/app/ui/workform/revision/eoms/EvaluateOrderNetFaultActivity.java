/*
 * Lets the user score an order on three rows of five star buttons (accuracy, support and full, by
 * their ids), each score an int from 1 to 5. onCreate inflates the layout, and initControls makes
 * this activity the single click listener for all fifteen buttons. onClick turns the pressed id
 * into a row and a star count, stores the count in that row's field, then redraws only that row.
 */
package com.welvitor.app.ui.workform.revision.eoms;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app_yw.R;

public class EvaluateOrderNetFaultActivity extends BaseActivity implements 
	View.OnClickListener{

	private static final String TAG = "ReplyOrderNetFaultActivity";
	private Resources res;
	private static final String mTitleName = "派单准确性评价"; 
	/**
	 * Each score starts at 5, the top of the range, but no row is redrawn until its first click,
	 * so until then the stars look as the layout declares them.
	 */
	private int AccurateVal = 5,SupportVal = 5,FullVal = 5;
	/**
	 * The Draw methods find buttons by child position in these rows, so each row's first five
	 * children must be its star buttons, in order.
	 */
	private LinearLayout ly_Accurate = null,ly_Support = null,ly_Full = null; 
	private ImageButton ImgBtn_Accurate1 = null, ImgBtn_Accurate2 = null, ImgBtn_Accurate3 = null, ImgBtn_Accurate4 = null, ImgBtn_Accurate5 = null; 
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
   
		showSupportActionBar(mTitleName, true, false); 
		setContentView(R.layout.sx_workorder_netfault_evaluate);
		// Cached once and used by every Draw method to fetch the star and background drawables.
		res= getResources();
		initControls();
	}
	
	private void initControls() {
		
		//派单准确
		ly_Accurate = (LinearLayout) findViewById(R.id.ly_Accurate);
		// The support row's id is ly_Suppor, in the same form as the ImgBtn_Suppor button ids
		// below.
		ly_Support = (LinearLayout) findViewById(R.id.ly_Suppor);
		//全面
		ly_Full = (LinearLayout) findViewById(R.id.ly_Full);
		
	    ImgBtn_Accurate1 = (ImageButton) findViewById(R.id.ImgBtn_Accurate1);
		ImgBtn_Accurate1.setOnClickListener(this); 
		
	    ImgBtn_Accurate2 = (ImageButton) findViewById(R.id.ImgBtn_Accurate2);
		ImgBtn_Accurate2.setOnClickListener(this); 
		
	    ImgBtn_Accurate3 = (ImageButton) findViewById(R.id.ImgBtn_Accurate3);
		ImgBtn_Accurate3.setOnClickListener(this); 
		
	    ImgBtn_Accurate4 = (ImageButton) findViewById(R.id.ImgBtn_Accurate4);
		ImgBtn_Accurate4.setOnClickListener(this); 
		
	    ImgBtn_Accurate5 = (ImageButton) findViewById(R.id.ImgBtn_Accurate5);  
	    ImgBtn_Accurate5.setOnClickListener(this); 
	    
	    findViewById(R.id.ImgBtn_Full1).setOnClickListener(this); 
	    findViewById(R.id.ImgBtn_Full2).setOnClickListener(this); 
	    findViewById(R.id.ImgBtn_Full3).setOnClickListener(this); 
	    findViewById(R.id.ImgBtn_Full4).setOnClickListener(this); 
	    findViewById(R.id.ImgBtn_Full5).setOnClickListener(this);
	    
	    findViewById(R.id.ImgBtn_Suppor1).setOnClickListener(this); 
	    findViewById(R.id.ImgBtn_Suppor2).setOnClickListener(this); 
	    findViewById(R.id.ImgBtn_Suppor3).setOnClickListener(this); 
	    findViewById(R.id.ImgBtn_Suppor4).setOnClickListener(this); 
	    findViewById(R.id.ImgBtn_Suppor5).setOnClickListener(this);
	    
	}
	
	/**
	 * Paints the full row: the first FullVal children get the filled star and the rest get
	 * bstar_1, and every button gets content_bg as its background. For FullVal 3, children 0 to 2
	 * become star and children 3 and 4 become bstar_1. The second loop starts at FullVal+1, so
	 * with FullVal 5 it runs zero times.
	 */
	private void DrawFllBtn()
	{
		ImageButton imgBtn = null;
		int intIndex = 0;
		for(intIndex = 1;intIndex<=FullVal;intIndex++)
		{
			// The loop counts from 1, so the child index is intIndex−1. A missing child, or one
			// that is not an ImageButton, throws here.
			imgBtn = (ImageButton)ly_Full.getChildAt(intIndex -1);
			imgBtn.setImageDrawable(res.getDrawable(R.drawable.star));
			imgBtn.setBackgroundDrawable(res.getDrawable(R.drawable.content_bg));
		}
		
	    for(intIndex = FullVal +1;intIndex<=5;intIndex++)
	    {
			imgBtn = (ImageButton)ly_Full.getChildAt(intIndex-1); 
			imgBtn.setImageDrawable(res.getDrawable(R.drawable.bstar_1));
			imgBtn.setBackgroundDrawable(res.getDrawable(R.drawable.content_bg));
	    }
		
	}
	
	/**
	 * Draws the support row the same way from SupportVal. For SupportVal 1, only child 0 is filled
	 * and children 1 to 4 are empty.
	 */
	private void DrawSupportBtn()
	{
		ImageButton imgBtn = null;
		int intIndex = 0;
		for(intIndex = 1;intIndex<=SupportVal;intIndex++)
		{
			imgBtn = (ImageButton)ly_Support.getChildAt(intIndex -1);
			imgBtn.setImageDrawable(res.getDrawable(R.drawable.star));
			imgBtn.setBackgroundDrawable(res.getDrawable(R.drawable.content_bg));
		}
		
	    for(intIndex = SupportVal +1;intIndex<=5;intIndex++)
	    {
			imgBtn = (ImageButton)ly_Support.getChildAt(intIndex-1); 
			imgBtn.setImageDrawable(res.getDrawable(R.drawable.bstar_1));
			imgBtn.setBackgroundDrawable(res.getDrawable(R.drawable.content_bg));
	    }
		
	}
	
	/**
	 * Draws the accuracy row the same way from AccurateVal.
	 */
	private void DrawAccurateBtn()
	{
		ImageButton imgBtn = null;
		int intIndex = 0;
		for(intIndex = 1;intIndex<=AccurateVal;intIndex++)
		{
			imgBtn = (ImageButton)ly_Accurate.getChildAt(intIndex -1);
			imgBtn.setImageDrawable(res.getDrawable(R.drawable.star));
			imgBtn.setBackgroundDrawable(res.getDrawable(R.drawable.content_bg));
		}
		
	    for(intIndex = AccurateVal +1;intIndex<=5;intIndex++)
	    {
			imgBtn = (ImageButton)ly_Accurate.getChildAt(intIndex-1); 
			imgBtn.setImageDrawable(res.getDrawable(R.drawable.bstar_1));
			imgBtn.setBackgroundDrawable(res.getDrawable(R.drawable.content_bg));
	    }
		
	}

	/**
	 * The number at the end of each button id is the score stored. Pressing the fourth star sets
	 * that row to 4 and redraws it as four filled stars and one empty. Any other id matches no
	 * case and changes nothing.
	 */
	@Override 
	public void onClick(View v) {
		
		switch(v.getId()){ 
		case R.id.ImgBtn_Accurate1: 
			AccurateVal = 1;
			DrawAccurateBtn(); 
			break; 
		case R.id.ImgBtn_Accurate2: 
			AccurateVal = 2;
			DrawAccurateBtn(); 
			break;
		case R.id.ImgBtn_Accurate3:  
			AccurateVal = 3;
			DrawAccurateBtn(); 
			break;
		case R.id.ImgBtn_Accurate4:  
			AccurateVal = 4;
			DrawAccurateBtn(); 
			break;
		case R.id.ImgBtn_Accurate5: 
			AccurateVal = 5;
			DrawAccurateBtn(); 
			break;
		case R.id.ImgBtn_Full1: 
			FullVal = 1;
			DrawFllBtn(); 
			break;
		case R.id.ImgBtn_Full2: 
			FullVal = 2;
			DrawFllBtn(); 
			break;
		case R.id.ImgBtn_Full3: 
			FullVal = 3;
			DrawFllBtn(); 
			break;
		case R.id.ImgBtn_Full4: 
			FullVal = 4;
			DrawFllBtn(); 
			break;
		case R.id.ImgBtn_Full5: 
			FullVal = 5;
			DrawFllBtn(); 
			break;
		case R.id.ImgBtn_Suppor1: 
			SupportVal = 1;
			DrawSupportBtn(); 
			break;
		case R.id.ImgBtn_Suppor2: 
			SupportVal = 2;
			DrawSupportBtn(); 
			break;
		case R.id.ImgBtn_Suppor3: 
			SupportVal = 3;
			DrawSupportBtn(); 
			break;
		case R.id.ImgBtn_Suppor4: 
			SupportVal = 4;
			DrawSupportBtn(); 
			break;
		case R.id.ImgBtn_Suppor5: 
			SupportVal = 5;
			DrawSupportBtn(); 
			break;
		} 
	 }
	
}
