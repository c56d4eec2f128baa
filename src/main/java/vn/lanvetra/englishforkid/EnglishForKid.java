/*
 * Runs the main screen, which shows course categories in an "All" tab and a "Favorite" tab and
 * keeps the local category database in step with a server config. On create it reads the stored
 * categories into the shared static list mCategory and records each one's last_update in
 * mapUpdate, and shows them at once if there are any. Unless the config was already loaded earlier
 * in the process, it then requests the config. A successful response stores settings in the
 * EnglishModel singleton and parses the server categories into tmpCategory. handleDataVideos then
 * merges those into the database, replaces the list and saves the data version.
 */
package vn.lanvetra.englishforkid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.lanvetra.englishforkid.dao.CateVO;
import vn.lanvetra.englishforkid.dao.DBAdapter;
import vn.lanvetra.englishforkid.dao.EnglishModel;
import vn.lanvetra.englishforkid.dao.UserInternalStorage;
import vn.lanvetra.englishforkid.dao.UserState;
import vn.lanvetra.englishforkid.fragment.CoursesFragment;
import vn.lanvetra.englishforkid.fragment.FavoriteCourses;
import vn.lanvetra.englishforkid.network.MKHttpClient;
import vn.lanvetra.englishkid.R;
import vn.lanvetra.other.UILApplication;
import vn.lanvetra.other.Util;
import vn.lanvetra.other.ViewPagerAdapter;

public class EnglishForKid extends MyAppCompatActivity {  
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private LinearLayout page_no_connection;
	private ProgressBar pgloading;
	private ViewPagerAdapter viewPagerAdapter;
	private DBAdapter mDB;
	private Cursor cursor;	
	/**
	 * Categories parsed from the latest server response, which handleDataVideos merges into the
	 * database and then installs as mCategory.
	 */
	private List<CateVO> tmpCategory = new ArrayList<CateVO>(); 
	/**
	 * Public and static, so it can be reached without an instance of this activity and outlives
	 * it, which is why onDestroy clears it.
	 */
	public static List<CateVO> mCategory = new ArrayList<CateVO>();
	/**
	 * Maps a category id to the last_update stored locally; getCategories fills it and parseVideos
	 * compares it with the server's timestamps.
	 */
	private Map<Integer, Integer> mapUpdate = new HashMap<Integer, Integer>();
	/**
	 * True when the database held at least one category at startup; it decides whether network
	 * errors show the no-connection page and whether the server is asked only for category
	 * updates.
	 */
	private boolean loadlocal = false;
	private UserState userstate = null;
	private AlertDialog dialogUpdate = null;
	private AlertDialog.Builder builderUpdate;
	public static final int REQUEST_CODE = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().hide();
		
		mDB = new DBAdapter(this);
		mDB.open();
		
		userstate = UserInternalStorage.read(getBaseContext());
		
		page_no_connection = findViewById(R.id.page_no_connection);
		pgloading = findViewById(R.id.pgloading);
		setupViewPager();
		
		getCategories();
		if(mCategory.size() > 0) loadlocal = true;
		
		// EnglishModel outlives the activity, so a config fetched earlier in the process is not
		// fetched again; otherwise any local rows are shown first while the request runs.
		if(EnglishModel.ins().loadedRemoteConfig && loadlocal) {
			handleDataVideos();
		} else {			
			if(loadlocal)
				handleDataVideos();
			loadServerConfig();
		}
		
		loadAdsBanner();
	}
	
	private void setupViewPager(){
		viewPager = findViewById(R.id.pager_contain);
		tabLayout = findViewById(R.id.tabs);
		viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPagerAdapter.addFragment(new CoursesFragment(), "All");
		viewPagerAdapter.addFragment(new FavoriteCourses(), "Favorite");
		viewPager.setAdapter(viewPagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
	}
		
	/**
	 * Retry handler for the no-connection page: it fetches the config if it was never loaded,
	 * otherwise it just merges and refreshes.
	 */
	public void reconnection(View v) {
		if(!EnglishModel.ins().loadedRemoteConfig)
			loadServerConfig();
		else 
			handleDataVideos();
		
		showView(page_no_connection, false);		
	}
		
	/**
	 * Appends rows to mCategory and leaves the cursor open in its field; onDestroy and
	 * onActivityResult close it.
	 */
	private void getCategories() {
		cursor = mDB.getCategories();
		CateVO vo;
		while(cursor.moveToNext()) {
			vo = new CateVO();
			vo.id = cursor.getInt(cursor.getColumnIndex("_id"));
			vo.title = cursor.getString(cursor.getColumnIndex("title"));
			vo.photo = cursor.getString(cursor.getColumnIndex("photo"));
			vo.author = cursor.getString(cursor.getColumnIndex("author"));
			vo.num_of_sessions = cursor.getInt(cursor.getColumnIndex("num_sessions"));
			vo.views = cursor.getInt(cursor.getColumnIndex("views"));
			vo.ordering = cursor.getInt(cursor.getColumnIndex("ordering"));
			vo.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
			vo.last_update = cursor.getInt(cursor.getColumnIndex("last_update"));
			vo.updated_items = cursor.getInt(cursor.getColumnIndex("updated_items"));
			mCategory.add(vo);
			
			mapUpdate.put(vo.id, vo.last_update);
		}
	}
	
	private void loadServerConfig(){
		RequestParams param = new RequestParams();
		// With local rows present, the request adds update=category.
		if(loadlocal)
			param.put("update", "category");
		// The hash is the MD5 of the task name joined with the key.
		param.put("hash", Util.md5("loadcfg" + "YOUR_API_KEY"));
		param.put("task", "loadcfg");
		
		MKHttpClient.get(param, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int error_code = response.getInt("error_code");
					// A non-zero error_code returns without changing any view or any model
					// setting.
					if(error_code != 0) return;
					JSONObject data = response.getJSONObject("data");
					
					EnglishModel.ins().force_update = data.getInt("forceupdate");
					EnglishModel.ins().data_version = data.getInt("data_version");
					EnglishModel.ins().always_update_views = data.getBoolean("always_update_views");
					EnglishModel.ins().time2adv = data.getInt("time2adv");
					EnglishModel.ins().show_ads_in_video = data.getInt("show_ads_in_video");
					EnglishModel.ins().native_full = data.getInt("native_full");
										
					EnglishModel.ins().link_new_version = data.getString("link_new_version");
					EnglishModel.ins().msg_new_version = data.getString("msg_new_version");					
					if(data.getInt("version") > 1) {
						EnglishModel.ins().newversion = true;
					} else EnglishModel.ins().newversion = false;
					
					// No merge is needed only when local rows exist and the server's data_version
					// is not newer than the stored one, e.g. server 5 with stored 5 gives false,
					// and server 5 with stored 4 gives true.
					if(EnglishModel.ins().data_version <= userstate.data_version && loadlocal) {
						EnglishModel.ins().update_data = false;
					} else EnglishModel.ins().update_data = true;
					
					parseVideos(data.getJSONArray("categories"));					
					EnglishModel.ins().loadedRemoteConfig = true;
					
					// popupUpdateApp builds the builder only once, but a new dialog is created and
					// shown on each successful load that has a link.
					if(!EnglishModel.ins().link_new_version.equals("")){
						popupUpdateApp();
						dialogUpdate = builderUpdate.create();
						dialogUpdate.show();
					}
					
				} catch (JSONException e) {
					showView(pgloading, false);
					if(!loadlocal) showView(page_no_connection, true);
					return;
				} catch(Exception ex) {
					showView(pgloading, false);
					if(!loadlocal) showView(page_no_connection, true);
					return;
				}

				// Skipped after a caught exception. When tmpCategory is empty, handleDataVideos
				// only refreshes the list.
				if(!loadlocal || EnglishModel.ins().update_data) handleDataVideos();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// When local rows exist, the list stays visible on failure and no page is shown.
				if(!loadlocal) showView(page_no_connection, true);
			}			
		});
	}
	
	/**
	 * Rebuilds tmpCategory from the server array; with always_update_views and local data, any
	 * category whose server last_update is newer is written at once with updated_items reset to 0.
	 */
	private void parseVideos(JSONArray items) throws JSONException {
		tmpCategory.clear();
		mDB.open();
		int count = items.length(), date_update;
		boolean check;
		
		if(EnglishModel.ins().always_update_views && loadlocal) 
			check = true;
		else check = false;
		
		for(int i = 0; i < count; i++) {
			JSONObject ob = items.getJSONObject(i);
			CateVO model = new CateVO(ob.getInt("id"), 
					ob.getString("title"), 
					ob.getString("photo"), 
					ob.getString("ytube_id"), 
					ob.getString("author"), 
					ob.getInt("num_of_sessions"));
			model.status = ob.getInt("status");
			model.ordering = ob.getInt("ordering");
			tmpCategory.add(model);
			if(check) {
				if(mapUpdate.containsKey(model.id)) 
					model.last_update = mapUpdate.get(model.id);
				
				date_update = ob.getInt("last_update");
				// E.g. local 100 and server 120 sets last_update to 120 and updates the row, while
				// server 100 writes nothing.
				if(model.last_update < date_update) {
					model.updated_items = 0;
					model.last_update = date_update;
					mDB.updateCategory(model);
				}
			}
		}
	}
	
	private void showView(View v, boolean show) {
		if(show) v.setVisibility(View.VISIBLE);
		else v.setVisibility(View.GONE);
	}
	
	private void handleDataVideos(){
		showView(pgloading, true);

		// A merge runs only when an update is required and the server sent at least one category;
		// otherwise the current list is just refreshed.
		if(EnglishModel.ins().update_data && tmpCategory.size() > 0) {
			int size1 = mCategory.size(), size2 = tmpCategory.size();
			// Maps each id to its index in mCategory, so each server item is matched without a
			// nested loop.
			SparseIntArray cache = new SparseIntArray(size1);
			for(int i = 0; i < size1; i++)
				cache.put(mCategory.get(i).id, i);
			
			CateVO model;
			int index;
			for(int i = 0; i < size2; i++) {
				model = tmpCategory.get(i);
				index = cache.get(model.id, -1);
				if(index != -1) {
					// favorite is kept only locally, so it is copied from the existing row before
					// the update overwrites that row.
					model.favorite = mCategory.get(index).favorite;
					mDB.updateCategory(model);
				} else {
					mDB.insertCategory(model);
				}
			}
			
			// The displayed list takes the server's content and order, so categories found only in
			// the database drop out of it.
			mCategory = tmpCategory;
			updateGuiList();
			
			// Saving the version lets the next startup skip the merge while the server's
			// data_version stays the same.
			userstate.data_version = EnglishModel.ins().data_version;
			UserInternalStorage.store(getBaseContext(), userstate);
			
		} else {			
			updateGuiList();
		}
	}
	
	private void updateGuiList() {
		showView(pgloading, false);
		showView(page_no_connection, false);
		
		// Tells the pager to refresh its fragments so they pick up the new list.
		viewPagerAdapter.notifyDataSetChanged();
	}
	
	private void popupUpdateApp(){
		if(builderUpdate != null) return;
		builderUpdate = new AlertDialog.Builder(this);
		builderUpdate.setMessage(EnglishModel.ins().msg_new_version);
		builderUpdate.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// link_new_version is used as the store package id in a market: URI.
				intent.setData(Uri.parse("market://details?id="+ EnglishModel.ins().link_new_version));
				EnglishForKid.this.startActivity(intent);
			}
		});
		dialogUpdate = builderUpdate.create();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCategory.clear();
		tmpCategory.clear();
		
		mDB.close();
		if(cursor != null) cursor.close();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the categories from the database only when the returned resultCode equals
		// REQUEST_CODE and the "result" extra is true.
		if (resultCode == REQUEST_CODE) {
           if(data.getBooleanExtra("result", false)) {
        	   mCategory.clear();
        	   cursor.close();
        	   getCategories();
        	   viewPagerAdapter.notifyDataSetChanged();
           }
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UILApplication.logActivityScreen(this);
	}
}
