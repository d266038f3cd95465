/*
 * Renders menu entries as grid cells with a name and a WaterDrop count badge, and can round the
 * icons that an image cache announces. The adapter keeps its own copies of AppMenu objects: each
 * addMenu variant builds a fresh AppMenu from the source fields, then notifies the view. When
 * built with a cache, it registers onCache on the cache's bus under a per-instance key; each
 * message is handed to the UI thread, checked against the ImageView's tag and turned into a
 * rounded bitmap. close undoes that registration.
 */
package com.welvitor.app.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.commonsware.cwac.bus.AbstractBus;
import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.dk.view.drop.WaterDrop;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.ui.base.icon.AppIconBus;
import com.welvitor.app.ui.base.icon.AppIconMessage;
import com.welvitor.app_yw.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MenuListItemAdapter extends BaseAdapter {

	private final static String TAG = "MenuListItemAdapter";
	private LayoutInflater mInflater;
	private List<AppMenu> mList = new ArrayList<AppMenu>();
	private SimpleWebImageCache<AppIconBus, AppIconMessage> mCache = null;
	private Activity mHost;
	private AQuery aQuery;
	Bitmap bdRounded;
	private AjaxCallback<JSONObject> numCallback;
	
	/**
	 * Starts with an empty list and no cache, so no bus registration is made and close does
	 * nothing.
	 */
	public MenuListItemAdapter(Activity host) {
		mHost = host;
		mInflater = (LayoutInflater) mHost.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public MenuListItemAdapter(Activity host, List<AppMenu> list,
			AQuery aquery) {
		this(host, list, null, aquery);
	}
	
	public MenuListItemAdapter(Activity host, List<AppMenu> list,
			SimpleWebImageCache<AppIconBus, AppIconMessage> cache,AQuery aquery) {
		mHost = host;
		mInflater = (LayoutInflater) mHost.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Copies the given list's entries; the list object itself is not kept, so later changes to
		// it do not reach the grid.
		addMenu(list);
		mCache = cache;
		aQuery=aquery;
		if (mCache != null) {
			// onCache is a field initializer, which Java runs before this constructor body, so the
			// receiver is already set when it is registered.
			mCache.getBus().register(getBusKey(), onCache);
		}
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id shifts when entries are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemViewHolder holder;

		final AppMenu item = mList.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_list_item, null);
			holder = new MenuItemViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (MenuItemViewHolder) convertView.getTag();
		}

		// The lookups run on every bind, recycled or not, so the holder always points at this
		// convertView's children.
		holder.item_layout = (FrameLayout) convertView.findViewById(R.id.item_layout);

		holder.menuItemIcon = (ImageView) convertView
				.findViewById(R.id.app_list_item_icon);
		holder.menuItemName = (TextView) convertView
				.findViewById(R.id.app_list_item_name);
		holder.drop=(WaterDrop)convertView.findViewById(R.id.drop);
		
		// A menu named "spaceHold" is a placeholder: its icon and name are hidden and the cell
		// layout is made clickable and focusable so it takes touches itself. The name must be
		// non-null, since equals is called on it.
		if (!item.getMenuName().equals("spaceHold")) {
			holder.menuItemIcon.setVisibility(View.VISIBLE);
			holder.menuItemName.setVisibility(View.VISIBLE);
			// Real entries switch these flags back off, which matters when a recycled view last
			// showed a placeholder.
			holder.item_layout.setClickable(false);
			holder.item_layout.setFocusable(false);
			holder.item_layout.setFocusableInTouchMode(false);
			holder.menuItemName .setText(item.getMenuName());	
		} else {
			
			holder.item_layout.setClickable(true);
			holder.item_layout.setFocusable(true);
			holder.item_layout.setFocusableInTouchMode(true);
			holder.menuItemIcon.setVisibility(View.GONE);
			holder.menuItemName.setVisibility(View.GONE);
			

		}
		
		//更新数字
		
		if(item.getShowNum()!=null&&item.getShowNum()>0){
			// The badge shows only for a positive count. Counts above 99 are capped, so
			// 150 shows "99+" and 7 shows "7".
			holder.drop.setVisibility(View.VISIBLE);
			if(item.getShowNum()>99){
				holder.drop.setText("99+");
			}else{
				holder.drop.setText(item.getShowNum().toString());
			}
			
		} else {
			holder.drop.setVisibility(View.GONE);
		}
			
				
		return convertView;
	}

	
	public synchronized void addNumMenu(AppMenu item){	
	}
	/**
	 * 添加角标
	 */
	private Bitmap addNumToIcon(View convertView,int resId,int num){
		// Returns a new bitmap; the resource must be a BitmapDrawable, since getResIcon yields
		// null for any other drawable.
		Bitmap bitmap=getResIcon(convertView.getContext().getResources(), resId);
		Bitmap bm=generatorContactCountIcon(bitmap, num);
		
		return bm;
	}

	/**
	 * 获取资源图片
	 */
	private Bitmap getResIcon(Resources res,int resId) {
		// Only a BitmapDrawable gives a bitmap here; any other drawable type leaves bm null.
		Drawable icon = res.getDrawable(resId);
		Bitmap bm = null;
		// 把drawable转换成Bitmap
		if(icon instanceof BitmapDrawable) { 
		      BitmapDrawable bd = (BitmapDrawable) icon; 
		      bm = bd.getBitmap(); 
		}
		return bm;
	}
	
	/* 复制一个新的Bitmap，然后在那个bitmap上画出图标和数量
	 */
	private Bitmap generatorContactCountIcon(Bitmap icon,int num) {      

		Bitmap contactIcon = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
	    /*
	      以icon 为底在上面画            
	    */      
	    Canvas canvas = new Canvas(contactIcon);          
	    Paint iconPaint = new Paint();     
	    iconPaint.setDither(true);     
	    iconPaint.setFilterBitmap(true);     
	    Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());     
	    Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());     
	    canvas.drawBitmap(icon, src, dst, iconPaint);

	    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mHost.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
	    // The badge size steps on the screen's pixel width: up to 480 uses radius 10 and text size
	    // 12, above 720 uses 18 and 21, and widths in between use 15 and 15. The circle sits at
	    // the icon's top-right, e.g. a 96 px icon on a 720 px screen gets a circle centred at (81,
	    // 19).
	    int width = mDisplayMetrics.widthPixels;
	    int heightPixels = mDisplayMetrics.heightPixels;
	    Paint countPaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG  |     
	        Paint.DEV_KERN_TEXT_FLAG);
	    countPaintBackground.setColor(Color.RED);    
	    if(width<=480){
	    	canvas.drawCircle(icon.getWidth()-10, 10, 10, countPaintBackground);    
	    }else if(width>720){
	    	canvas.drawCircle(icon.getWidth()-18, 20, 18, countPaintBackground);    
	    }else{
	    	canvas.drawCircle(icon.getWidth()-15, 19, 15, countPaintBackground);  
	    }
	    
	    int contacyCount=num;
	    Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG  |   
	        Paint.DEV_KERN_TEXT_FLAG);
	    countPaint.setColor(Color.WHITE);
	    if(width<=480){
	    	countPaint.setTextSize(12);
	    }else if(width>720){
	    	countPaint.setTextSize(21);
	    }else{
	    	countPaint.setTextSize(15);
	    }
	    
	    countPaint.setTypeface(Typeface.DEFAULT_BOLD);
	    // The text x moves left as the count gets longer, in three tiers: one digit, two digits
	    // and "99+". With a 96 px icon on a 720 px screen, count 5 draws at (76, 24), count 42 at
	    // (71, 25) and count 150 as "99+" at (66, 28).
	    if(width<=480){
	    	if(contacyCount>  99){
				canvas.drawText("99+", icon.getWidth() - 19, 20, countPaint);
			} else   if(contacyCount>9){
				canvas.drawText(String.valueOf(contacyCount), icon.getWidth()-14, 17, countPaint);
			}else{
				canvas.drawText(String.valueOf(contacyCount), icon.getWidth()-10, 16, countPaint);
			}
	    }else if(width>720){
	    	if(contacyCount>  99){
				canvas.drawText("99+", icon.getWidth() - 33, 29, countPaint);
			} else   if(contacyCount>9){
				canvas.drawText(String.valueOf(contacyCount), icon.getWidth()-30, 27, countPaint);
			}else{
				canvas.drawText(String.valueOf(contacyCount), icon.getWidth()-23, 26, countPaint);
			}
	    }else{
	    	if(contacyCount>  99){
				canvas.drawText("99+", icon.getWidth() - 30, 28, countPaint);
			}else if(contacyCount>9){
				canvas.drawText(String.valueOf(contacyCount), icon.getWidth()-25, 25, countPaint);
			}else{
				canvas.drawText(String.valueOf(contacyCount), icon.getWidth()-20, 24, countPaint);
			}
	    }
	    return contactIcon;  
	 }
	
	 /*
	    * 处理图片成圆角的
	    */
	    public  static Bitmap getRoundedCornerBitmap(Bitmap bitmap){ 
	    // Returns a new bitmap of the same size with 4 px rounded corners and transparency outside
	    // them; the input bitmap is not changed.
	    Bitmap output;
	if(null==bitmap){
	return null;
	}
	           // 创建一个等大的空白bitmap
	    output=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
	     Bitmap.Config.ARGB_8888);
	    
	    Canvas canvas=new Canvas(output); // 使用等大的空bitmap创建一个新画布
	     final int color=0xff424242; // 画笔颜色为灰色
	     final Paint paint=new Paint();
	     final Rect rect=new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); // 截取bitmap尺寸
	     final RectF rectF=new RectF(rect); 
	     final float roundPx=4; // 圆角像素
	      paint.setAntiAlias(true); // 先抗锯齿
	      canvas.drawARGB(0, 0, 0, 0); // 透明背景
	     // Only this fill's coverage matters: SRC_IN keeps the later bitmap's colours where the
	     // rounded shape is opaque, so the grey never shows.
	     paint.setColor(color);
	      canvas.drawRoundRect(rectF, roundPx, roundPx, paint); // 画圆角

	     paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 只保留与圆角矩形重叠的部分
	      canvas.drawBitmap(bitmap, rect, rect, paint); // 在圆角区域内画原图
	      return output; // 返回圆角bitmap
	     }
	
	private String getBusKey() {
		// toString is not overridden here, so it yields the class name and identity hash, giving
		// each adapter instance its own key on the bus.
		return toString();
	}

	public void close() {
		if (mCache != null) {
			// Pairs with the registration in the four-argument constructor; owners call this when
			// done with the adapter so the bus stops delivering to it.
			mCache.getBus().unregister(onCache);
		}
	}

	private AbstractBus.Receiver<AppIconMessage> onCache = new AbstractBus.Receiver<AppIconMessage>() {

		@Override
		public void onReceive(final AppIconMessage message) {
			
			final ImageView image = message.getImageView();
			// View updates are posted to the host activity's UI thread, whatever thread delivered
			// the message.
			mHost.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The ImageView may have been recycled for another row by the time the message
					// lands; its tag must still equal the message URL, or the image is left alone.
					boolean flag = ((image.getTag() != null) && (image.getTag()
							.toString().equals(message.getUrl())));
					if (flag) {
						// The cache entry is cast to BitmapDrawable, so only bitmap drawables may
						// be stored under these URLs.
						BitmapDrawable bd = (BitmapDrawable) mCache
								.get(message.getUrl());
						bdRounded = getRoundedCornerBitmap(bd.getBitmap());
						if (bdRounded != null) {
							image.setImageBitmap(bdRounded);
						} else {
							// Reached when rounding returns null, which getRoundedCornerBitmap
							// does only for a null bitmap; the plain cached drawable is shown
							// instead.
							image.setImageDrawable(mCache.get(message
									.getUrl()));
						}
						
					}
				}
				
			});
		}

	};
	/**
	 * Copies each field into a new AppMenu so later edits to the caller's object do not reach the
	 * grid. The badge count is set to 1000 whatever the source holds, which getView renders as
	 * "99+".
	 */
	public synchronized void addMenu(AppMenu item) {
		AppMenu itemTemp = new AppMenu();
		itemTemp.setJobId(item.getJobId());
		itemTemp.setLatestSyncTime(item.getLatestSyncTime());
		itemTemp.setMenuCatalogId(item.getMenuCatalogId());
		itemTemp.setMenuIconUri(item.getMenuIconUri());
		itemTemp.setMenuId(item.getMenuId());
		itemTemp.setStaffId(item.getStaffId());
		itemTemp.setMenuIndex(item.getMenuIndex());
		itemTemp.setMenuName(item.getMenuName());
		itemTemp.setMenuType(item.getMenuType());
		itemTemp.setShowNum(1000L);
		mList.add(itemTemp);
		notifyDataSetChanged();
	}
	
	/**
	 * Same copy as the single-item addMenu, inserted at location (0 to size), with the badge count
	 * fixed at 550, also shown as "99+".
	 */
	public synchronized void addMenu(int location,AppMenu item) {
		AppMenu itemTemp = new AppMenu();
		itemTemp.setJobId(item.getJobId());
		itemTemp.setLatestSyncTime(item.getLatestSyncTime());
		itemTemp.setMenuCatalogId(item.getMenuCatalogId());
		itemTemp.setMenuIconUri(item.getMenuIconUri());
		itemTemp.setMenuId(item.getMenuId());
		itemTemp.setStaffId(item.getStaffId());
		itemTemp.setMenuIndex(item.getMenuIndex());
		itemTemp.setMenuName(item.getMenuName());
		itemTemp.setMenuType(item.getMenuType());
		itemTemp.setShowNum(550L);
		mList.add(location,itemTemp);
		notifyDataSetChanged();
	}
	public synchronized void addMenu(List<AppMenu> items) {
		// removeAll with the list itself empties it, so this replaces the whole contents; unlike
		// the single-item versions, the source's showNum is copied.
		mList.removeAll(mList);
		for (int i = 0; i < items.size(); i++) {
			AppMenu itemTemp = new AppMenu();
			itemTemp.setJobId(items.get(i).getJobId());
			itemTemp.setLatestSyncTime(items.get(i).getLatestSyncTime());
			itemTemp.setMenuCatalogId(items.get(i).getMenuCatalogId());
			itemTemp.setMenuIconUri(items.get(i).getMenuIconUri());
			itemTemp.setMenuId(items.get(i).getMenuId());
			itemTemp.setStaffId(items.get(i).getStaffId());
			itemTemp.setMenuIndex(items.get(i).getMenuIndex());
			itemTemp.setMenuName(items.get(i).getMenuName());
			itemTemp.setMenuType(items.get(i).getMenuType());
			itemTemp.setShowNum(items.get(i).getShowNum());
			mList.add(itemTemp);
		}
		notifyDataSetChanged();
	}

	public synchronized void removeMenu(int location) {
		mList.remove(location);
		notifyDataSetChanged();
	}

	public synchronized void clearAll(boolean refresh) {
		mList.clear();
		// With refresh false the list is emptied but the view is not told, so it keeps showing old
		// rows until a later notify.
		if (refresh) {
			notifyDataSetChanged();
		}
	}

	public List<AppMenu> getMenuList() {
		// Returns the live list; changes through it skip both the lock and notifyDataSetChanged.
		return mList;
	}

	public class MenuItemViewHolder {
		ImageView menuItemIcon;
		ImageView menuItemShortcut;
		TextView menuItemName;
		WaterDrop drop;
		FrameLayout item_layout;
	}
}
