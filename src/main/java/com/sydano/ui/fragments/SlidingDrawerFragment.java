/*
 * Navigation drawer fragment listing message categories, with settings, share and trash rows.
 * onCreateView inflates the layout, loads and filters categories, and attaches the adapter and a
 * drag-reorder helper. The host must then call setUp to bind the DrawerLayout and toolbar. The
 * list, adapter and views are package fields shared with DrawerToggle, LoadDrawerItemsTask,
 * DrawerItemTouchCallback and the click listeners. The most recently created instance is exposed
 * statically.
 */
package com.sydano.ui.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydano.R;
import com.sydano.adapter.LabelListAdapter;
import com.sydano.database.SmsRepository;
import com.sydano.model.ThreadInfo;
import com.sydano.prefs.AppPreferences;
import com.sydano.ui.activity.MainFeedScreen;

import java.util.ArrayList;

public class SlidingDrawerFragment extends Fragment
{
	 /**
	  * Assigned in onCreateView, so it refers to the fragment whose view was created last and
	  * stays null until then.
	  */
	 static public SlidingDrawerFragment instance=null;
	/**
	 * Static and shared by every instance. closeDrawer and onActivityCreated both read it, so
	 * setUp must have run before either.
	 */
	public static DrawerLayout drawerLayout;
	RecyclerView drawerList;
	private View anchorView;
	/**
	 * True while LoadDrawerItemsTask is reloading. It is set back to false only after a successful
	 * reattach.
	 */
	boolean refreshing = false;
	ActionBarDrawerToggle drawerToggle;

	RelativeLayout shareContainer;
	private TextView trashCountView;

	 RelativeLayout trashContainer;
	
	 TextView shareCountView;

	RelativeLayout settingsContainer;
	LinearLayoutManager layoutManager;
	LabelListAdapter adapter;
	
	ImageView mmessageImage,settingsIcon;
	 RelativeLayout navImageContainer;

	private OnDrawerUpdateListener listener;
	Context context;

	/**
	 * Raw list of ThreadInfo entries whose order is the drawer order; that order is saved when a
	 * drag ends.
	 */
	ArrayList categoryList;

	public static SlidingDrawerFragment getInstance()
	{
		return instance;
	}

	final void setTrashCount(int count)
	{
		// Example: 0 hides the badge, 42 shows "42", and 150 shows 99 with a superscript plus.
		if(count == 0)
			trashCountView.setVisibility(View.GONE);
		else
			if(count <= 99)
			{
				trashCountView.setVisibility(View.VISIBLE);
				trashCountView.setText((new StringBuilder()).append(count).append("").toString());
			} else
			{
				trashCountView.setVisibility(View.VISIBLE);
				trashCountView.setText(Html.fromHtml("99<sup><small>+</small></sup>"));
			}
	}

	/**
	 * Posts through a Handler bound to the calling thread's Looper, so the caller needs one.
	 * ShowTrashCountRunnable then applies the count later.
	 */
	public void postTrashCount(int count)
	{
		(new Handler()).post(new ShowTrashCountRunnable(this, count));
	}

	public void setUp(int fragmentId, DrawerLayout drawerlayout, Toolbar toolbar)
	{
		anchorView = getActivity().findViewById(fragmentId);
		drawerLayout = drawerlayout;
		drawerToggle = new DrawerToggle(this, getActivity(), drawerLayout, toolbar, com.sydano.R.string.openDrawer, com.sydano.R.string.closeDrawer);
		drawerLayout.setDrawerListener(drawerToggle);

		// syncState is deferred by posting it to the drawer layout's queue rather than being
		// called inline.
		drawerLayout.post(new SyncStateRunnable(this));
		return;
	}

	public void setListener(OnDrawerUpdateListener onDrawerUpdateListener) {
		listener=onDrawerUpdateListener;
	}
	
	public void updateShareCount(String from) {
		// With "fromDrawer" the share badge is hidden. Any other caller shows it only when the
		// share counter is positive, and never hides it.
		if(from!=null  && from.equals("fromDrawer"))
		{
			shareCountView.setVisibility(View.GONE);
		}
		else {

			if (AppPreferences.getInstance(context).getShareCounter() > 0)
			{
				shareCountView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	public void setDrawerIndicatorEnabled(boolean isEnabled) {
		drawerToggle.setDrawerIndicatorEnabled(isEnabled);
	}
	
	
	public void closeDrawer()
	{
		// The drawer closes only when the left drawer is open.
		if(drawerLayout.isDrawerOpen(Gravity.LEFT))
		{
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

	@Override
	public void onActivityCreated(Bundle bundle)
	{
		super.onActivityCreated(bundle);
		drawerLayout.setScrimColor(Color.parseColor("#44000000"));
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		drawerToggle.onConfigurationChanged(configuration);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
	{
		// The static instance and context are set first; the listeners created below and
		// LoadDrawerItemsTask read context.
		instance = this;
		context = getActivity();
		View view = layoutinflater.inflate(R.layout.fragment_nav, viewgroup, false);

		drawerList = view.findViewById(R.id.drawerList);

		drawerList.bringToFront();
		settingsIcon=view.findViewById(R.id.settings1);
		trashContainer = view.findViewById(R.id.trash);
		trashCountView = view.findViewById(R.id.trash_count);

		shareContainer = view.findViewById(R.id.share1);
		shareCountView = view.findViewById(R.id.shareCount);

		navImageContainer = view.findViewById(R.id.nav_img_container);
		settingsContainer	= view.findViewById(R.id.settingsRelative);
		mmessageImage		= view.findViewById(R.id.mmessage_img);
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		drawerList.setLayoutManager(layoutManager);

		drawerList.setHasFixedSize(true);
		SmsRepository repository = SmsRepository.getInstance(context);
		// Categories load synchronously on the main thread here, and LoadDrawerItemsTask repeats
		// the load in the background each time the drawer opens.
		this.categoryList = repository.loadCategories();

		int size=categoryList.size();
		// Removes categories whose categoryId is 27. The last item is never checked, and
		// removing an item shifts the next one into index i, which is then skipped.
		for (int i = 0; i < size - 1; i++) {
			try {
				if (((ThreadInfo) categoryList.get(i)).categoryId == 27)
					categoryList.remove(i);
			} catch (Exception e) {}
		}
		
		adapter = new LabelListAdapter(getActivity(), categoryList);
		int viewMode = 0;

		settingsContainer.setOnClickListener(new SettingsClickListener(this));

		// With counter 21 the share badge is shown through updateShareCount; otherwise it keeps
		// the visibility from the layout.
		viewMode = AppPreferences.getInstance(context).getShareCounter();

		if(viewMode == 21) {
			updateShareCount("");
		}

		shareContainer.setOnClickListener(new ShareClickListener(this));


		trashContainer.setOnClickListener(new TrashClickListener(this));
		DrawerItemTouchCallback touchCallback = new DrawerItemTouchCallback(this);


		drawerList.setAdapter(adapter);
		// The helper attaches DrawerItemTouchCallback, which reorders categoryList and saves the
		// result.
		new ItemTouchHelper(touchCallback).attachToRecyclerView(drawerList);
		return view;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pausing this fragment sets the main feed's static isPaused flag to false.
		MainFeedScreen.isPaused = false;
	}

}
