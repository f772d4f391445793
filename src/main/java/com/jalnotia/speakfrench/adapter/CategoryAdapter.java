/*
 * Binds a list of CategoryEntry objects to rows of R.layout.item_category for a list view. getView
 * inflates a row once, caches its child views in a ViewHolder kept in the row's tag, and on every
 * bind fills in the title, translation, a background and title color chosen by position, an image
 * loaded through MainActivity's static image loader, and a star rating. Tapping a row passes its
 * position to the OnClickItem callback given to the constructor, and the translate button looks
 * the title up through UtilFunction. The context must be an Activity, because the translate click
 * casts it to one.
 */
package com.jalnotia.speakfrench.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotia.speakfrench.MainActivity;
import com.jalnotia.speakfrench.R;
import com.jalnotia.speakfrench.common.Def;
import com.jalnotia.speakfrench.entry.CategoryEntry;
import com.jalnotia.speakfrench.object.OnClickItem;

import mivavo.lib.common.UtilFunction;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter{

	// -- Define variable
	ArrayList<CategoryEntry> entries = new ArrayList<CategoryEntry>();
	Context mContext;
	public Resources res;
	/**
	 * Receives the tapped row's position; it is never null-checked, so the constructor must be
	 * given one.
	 */
	OnClickItem onclickItem;
	
	public CategoryAdapter(Context context, ArrayList<CategoryEntry> entries, OnClickItem onclickItem) {
		this.mContext = context;
		this.entries = entries;
		this.onclickItem = onclickItem;
	}	
	
	public ArrayList<CategoryEntry> getData() {
		return entries;
	}
	
	/**
	 * Only swaps the list, so the caller has to call notifyDataSetChanged for the rows to redraw.
	 */
	public void setData(ArrayList<CategoryEntry> entries) {
		this.entries = entries;
	}
	
	@Override
	public int getCount() {
		return entries.size();
	}
	
	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is the entry's own id, not its position.
		return entries.get(position).getId();
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		LinearLayout lnCategory;
		TextView tvTitle;
		TextView tvTranslate;
		ImageView imgCategory, imgTheme;
		ImageButton imgTranslate;
		ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.item_category, null);

			viewHolder = new ViewHolder();
			
			viewHolder.lnCategory = (LinearLayout)convertView.findViewById(R.id.item_general);
			viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			viewHolder.tvTranslate = (TextView)convertView.findViewById(R.id.tv_translate);
			viewHolder.imgCategory = (ImageView)convertView.findViewById(R.id.img_category);
			viewHolder.imgTheme = (ImageView)convertView.findViewById(R.id.imgTheme);
			viewHolder.imgTranslate = (ImageButton)convertView.findViewById(R.id.img_translate);
			
			viewHolder.imgStar1 = (ImageView)convertView.findViewById(R.id.img_star1);
			viewHolder.imgStar2 = (ImageView)convertView.findViewById(R.id.img_star2);
			viewHolder.imgStar3 = (ImageView)convertView.findViewById(R.id.img_star3);
			viewHolder.imgStar4 = (ImageView)convertView.findViewById(R.id.img_star4);
			viewHolder.imgStar5 = (ImageView)convertView.findViewById(R.id.img_star5);
			
			convertView.setTag(viewHolder);
		} else{
			// Recycled row: every field set below is reset because it still shows the previous
			// entry.
			viewHolder = (ViewHolder)convertView.getTag();
		}

		final CategoryEntry entry = entries.get(position);
		viewHolder.tvTitle.setText(entry.getTitle());
		viewHolder.tvTranslate.setText(entry.getTranslate());	
		// Background and title color depend on the position rather than the entry, so they repeat
		// every ten rows.
		setBackgroundCategory(position, viewHolder.imgTheme);
		setTitleColor(position, viewHolder.tvTitle);
		// With no loader, the image is left as is, so a recycled row keeps the previous entry's
		// image.
		if(MainActivity.imageloader != null)
			MainActivity.imageloader.displayImage(entry.getUrlImage(mContext), viewHolder.imgCategory);
		// The translate button appears only when the stored translation is the empty string.
		if(entry.getTranslate().equals("")){
			viewHolder.imgTranslate.setVisibility(View.VISIBLE);
		}else {
			viewHolder.imgTranslate.setVisibility(View.GONE);
		}
		int star = entry.getStar();
		// A rating of 1 to 5 lights that many stars, and any other value, such as 0 or 6, turns
		// all five off; each case sets all five because a recycled row keeps its old images.
		switch (star) {
		case 1:
			viewHolder.imgStar1.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar2.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar3.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar4.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 2:
			viewHolder.imgStar1.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar2.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar3.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar4.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 3:
			viewHolder.imgStar1.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar2.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar3.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar4.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 4:
			viewHolder.imgStar1.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar2.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar3.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar4.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		case 5:
			viewHolder.imgStar1.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar2.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar3.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar4.setImageResource(R.drawable.ic_star_on);
			viewHolder.imgStar5.setImageResource(R.drawable.ic_star_on);
			break;
		default:
			viewHolder.imgStar1.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar2.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar3.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar4.setImageResource(R.drawable.ic_star_off);
			viewHolder.imgStar5.setImageResource(R.drawable.ic_star_off);
			break;
		}

		// Listeners are set again on every bind so that a recycled row acts on its current entry
		// and position.
		viewHolder.imgTranslate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UtilFunction.translate((Activity) mContext, entry.getTitle(), Def.LANGUAGE_CODE_LEARNING);
			}
		});

		// Click item
		viewHolder.lnCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onclickItem.startOnClickItem(position);
			}
		});
		return convertView;
	}
	
    /**
     * Picks one of ten drawables from pos % 10; for example, position 13 gives 3 and so bg_img4,
     * and position 9 falls to the last branch, bg_img10.
     */
    private void setBackgroundCategory(int pos, ImageView bg){
        if((pos%10) == 0)
            bg.setImageResource(R.drawable.bg_img1);
        else if((pos%10) == 1)
            bg.setImageResource(R.drawable.bg_img2);
        else if((pos%10) == 2)
            bg.setImageResource(R.drawable.bg_img3);
        else if((pos%10) == 3)
            bg.setImageResource(R.drawable.bg_img4);
        else if((pos%10) == 4)
            bg.setImageResource(R.drawable.bg_img5);
        else if((pos%10) == 5)
            bg.setImageResource(R.drawable.bg_img6);
        else if((pos%10) == 6)
            bg.setImageResource(R.drawable.bg_img7);
        else if((pos%10) == 7)
            bg.setImageResource(R.drawable.bg_img8);
        else if((pos%10) == 8)
            bg.setImageResource(R.drawable.bg_img9);
        else
            bg.setImageResource(R.drawable.bg_img10);
    }
    
    /**
     * Uses the same pos % 10 cycle as setBackgroundCategory, so position 13 takes the fourth color
     * in the chain.
     */
    private void setTitleColor(int pos, TextView title){
        if((pos%10) == 0)
        	title.setTextColor(Color.parseColor("#EE4043"));
        else if((pos%10) == 1)
        	title.setTextColor(Color.parseColor("#26ACCD"));
        else if((pos%10) == 2)
        	title.setTextColor(Color.parseColor("#54ABFA"));
        else if((pos%10) == 3)
        	title.setTextColor(Color.parseColor("#AA0D49"));
        else if((pos%10) == 4)
        	title.setTextColor(Color.parseColor("#FEAE25"));
        else if((pos%10) == 5)
        	title.setTextColor(Color.parseColor("#F59799"));
        else if((pos%10) == 6)
        	title.setTextColor(Color.parseColor("#3438A0"));
        else if((pos%10) == 7)
        	title.setTextColor(Color.parseColor("#156DFE"));
        else if((pos%10) == 8)
        	title.setTextColor(Color.parseColor("#EF0C17"));
        else
        	title.setTextColor(Color.parseColor("#AA9A3A"));
    }

}
