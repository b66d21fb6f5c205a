/*
 * List adapter that renders the controller's entries directly. Each row shows the name, an
 * optional description, a button whose image follows the entry state, and the icon from iconCache
 * once it has loaded. It holds no data of its own, so after entries or the cache change, the
 * controller must call notifyDataSetChanged.
 */
package com.calmevan.network.moregames;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import calmevan.bigbusiness.R;

public final class MoreGamesAdapter extends BaseAdapter {
	final MoreGamesController controller;
	private Context context;
	public MoreGamesAdapter(MoreGamesController controller, Context context) {
		this.controller =  controller;
		this.context = context;
	}

    public final int getCount() {
        return controller.entries.size();
    }

    /**
     * Rows are read by position from controller.entries, so no item or id is exposed.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
    	View view = convertView;
    	// A recycled row is reused as is; each view below is set again so nothing from its
    	// previous position remains.
    	if (convertView == null) { 
    		LayoutInflater inflater = (LayoutInflater)context.
    			getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		view = inflater.inflate(R.layout.more_games_row, parent, false);
    	}
    	Resources res = controller.activity.getResources();
    	final TextView titleView = (TextView)view.findViewById(R.id.textViewTitle);
    	TextView descriptionView = (TextView)view.findViewById(R.id.textViewDescription);
    	ImageView iconView = (ImageView)view.findViewById(R.id.imageViewIcon);

    	GameEntry entry = controller.entries.get(position);
    	titleView.setText(entry.name);
    	String description = entry.description;
    	// GONE removes the empty description line so the title takes its space.
    	if (description == null || description.length() == 0) {
    		descriptionView.setVisibility(View.GONE);
    	} else {
    		descriptionView.setVisibility(View.VISIBLE);
    		descriptionView.setText(description);
    	}

    	Button button = (Button)view.findViewById(R.id.moregames_button);
    	// An unknown state leaves 0, which clears the button background.
    	int buttonDrawable = 0;
    	switch (entry.state) {
    		case GameEntry.STATE_NOT_INSTALLED:
    			buttonDrawable = R.drawable.btn_buy_game;
    			break;
    		case GameEntry.STATE_INSTALLED:
    			buttonDrawable = R.drawable.btn_play_game;
    			break;
    		case GameEntry.STATE_UPDATE_AVAILABLE:
    			buttonDrawable = R.drawable.btn_update_game;
    			break;
    	}
    	button.setBackgroundResource(buttonDrawable);
    	// A fresh listener is bound each time, since a recycled row may now stand at a different
    	// position.
    	button.setOnClickListener(new ItemClickListener(this, position));

    	SoftReference<Bitmap> ref = controller.iconCache.get(entry.packageName);
    	if (ref != null) {
    		Bitmap bitmap = ref.get();
    		if (bitmap != null) {
    			iconView.setImageBitmap(bitmap);
    			iconView.setVisibility(View.VISIBLE);
    		} else {
    			controller.iconCache.remove(entry.packageName);
    			iconView.setVisibility(View.INVISIBLE);
    		}
    	} else {
    		// INVISIBLE, not GONE, so the row keeps its layout while the icon is pending.
    		iconView.setVisibility(View.INVISIBLE);
    	}
    	return view;
    }
}
