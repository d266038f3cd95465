/*
 * Shows captured photos as square thumbnails in a grid, decoding each thumbnail file from disk
 * whenever a cell is bound. The photo list passed to the constructor is used directly, so the add
 * and remove methods change the caller's list too, and each of them notifies the view.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvitor.app.bean.base.AppUploadPhoto;
import com.welvitor.app_yw.R;

import java.util.List;

public class MultiCaptureItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AppUploadPhoto> mList;
	private Context mContext;

	public MultiCaptureItemAdapter(Context context, List<AppUploadPhoto> photoList) {
		this.mList = photoList;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UploadPhotoViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.multi_capture_item, null);
			holder = new UploadPhotoViewHolder();			
			
			convertView.setTag(holder);
		} else {
			holder = (UploadPhotoViewHolder) convertView.getTag();
		}
		
		final AppUploadPhoto item = mList.get(position);
        BitmapFactory.Options opts=new BitmapFactory.Options();
        // inSampleSize 2 halves each dimension, so a 400x400 thumbnail decodes as 200x200, a
        // quarter of the pixels.
        opts.inSampleSize=2;
		// decodeFile returns null when the file cannot be decoded, and setImageBitmap(null) then
		// leaves the cell without an image.
		Bitmap iconBm = BitmapFactory.decodeFile(item.getThumbnailSquarePath(), opts);
		
		holder.icon = (ImageView) convertView.findViewById(R.id.multi_capture_thumbnail);
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.icon.setPadding(5, 5, 5, 5);
		holder.icon.setImageBitmap(iconBm);
		
		return convertView;
	}
	
	/**
	 * location must lie between 0 and the list size; the photo lands there and later photos shift
	 * right by one.
	 */
	public synchronized void add(int location, AppUploadPhoto item) {
		mList.add(location,item);
		notifyDataSetChanged();
	}
	
	public synchronized void add(AppUploadPhoto item){
		mList.add(item);
		notifyDataSetChanged();
	}
	
	public synchronized void remove(int location) {
		mList.remove(location);
		notifyDataSetChanged();
	}
	
	public synchronized AppUploadPhoto get(int location){
		return mList.get(location);
	}
	
	public List<AppUploadPhoto> getDataList() {
		return mList;
	}

	private class UploadPhotoViewHolder {
		ImageView icon;
	}
}
