/*
 * Drives the main activity under Robolectric against TestServer. Each test checks what reaches the
 * database, the two tabs and the stored user state. A test puts a loadcfg answer, launches, and
 * waits for EnglishModel.ins().loadedRemoteConfig, which only a usable answer sets. Rows are
 * written with store and read back through rows. Their last_update 100 and updated_items 5 markers
 * show which rows the app left untouched. Tab contents are read from the list adapters of the
 * fragments actually attached.
 */
package vn.lanvetra.englishforkid;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.lanvetra.TestServer.waitFor;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import vn.lanvetra.TestServer;
import vn.lanvetra.englishforkid.dao.CateVO;
import vn.lanvetra.englishforkid.dao.DBAdapter;
import vn.lanvetra.englishforkid.dao.EnglishModel;
import vn.lanvetra.englishforkid.dao.UserInternalStorage;
import vn.lanvetra.englishforkid.dao.UserState;
import vn.lanvetra.englishforkid.fragment.CoursesFragment;
import vn.lanvetra.englishforkid.fragment.FavoriteCourses;
import vn.lanvetra.englishkid.R;
import vn.lanvetra.other.Util;

@RunWith(RobolectricTestRunner.class)
public class EnglishForKidTest {
	private TestServer server;
	private EnglishForKid activity;

	/**
	 * The EnglishModel instance and mCategory are static, so flags and categories left by an
	 * earlier test are cleared. A fresh TestServer binds the port that stop released.
	 */
	@Before
	public void reset() throws Exception {
		EnglishModel.ins().loadedRemoteConfig = false;
		EnglishModel.ins().update_data = false;
		EnglishForKid.mCategory.clear();
		server = new TestServer();
	}

	@After
	public void stop() {
		server.close();
	}

	/**
	 * Builds a single-quoted JSON loadcfg answer with fixed time2adv 60 and message Please update.
	 * For example, config(3, false, "", a, b) lists categories a and b at data_version 3 with no
	 * new-version link.
	 */
	static String config(int dataVersion, boolean alwaysUpdateViews, String link, String... categories) {
		return "{'error_code':0,'data':{'forceupdate':0,'data_version':" + dataVersion + ",'always_update_views':" + alwaysUpdateViews
				+ ",'time2adv':60,'show_ads_in_video':0,'native_full':0,'link_new_version':'" + link
				+ "','msg_new_version':'Please update','version':1,'categories':[" + String.join(",", categories) + "]}}";
	}

	/**
	 * One category entry with num_of_sessions 3 and status 1. It leaves out views, favorite and
	 * updated_items.
	 */
	static String category(int id, String title, int ordering, int lastUpdate) {
		return "{'id':" + id + ",'title':'" + title + "','photo':'p.png','ytube_id':'y','author':'A','num_of_sessions':3,'status':1,'ordering':"
				+ ordering + ",'last_update':" + lastUpdate + "}";
	}

	static final String ANIMALS = config(1, false, "", category(1, "Animals", 1, 100));

	/**
	 * setup() takes the activity through create, start, resume and visible.
	 */
	private void launch() {
		activity = Robolectric.buildActivity(EnglishForKid.class).setup().get();
	}

	/**
	 * Fails the test if the config is not loaded within 20 seconds.
	 */
	private void launchAndLoad() throws Exception {
		launch();
		assertTrue(waitFor(20000, () -> EnglishModel.ins().loadedRemoteConfig));
	}

	/**
	 * Each call opens a new adapter on the same database file the activity uses.
	 */
	private DBAdapter database() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	/**
	 * Inserts a row with last_update 100 and updated_items 5 as markers. A row that still reads
	 * 100:5 after a load was not rewritten.
	 */
	private void store(int id, String title, int ordering, int favorite) {
		CateVO vo = new CateVO(id, title, "p.png", "y", "A", 3);
		vo.ordering = ordering;
		vo.favorite = favorite;
		vo.last_update = 100;
		vo.updated_items = 5;
		database().insertCategory(vo);
	}

	/** Stored rows in order, each as id:title:favorite:last_update:updated_items. */
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		// The indexes follow the table's column order: 0 _id, 1 title, 8 favorite, 9 last_update,
		// 10 updated_items. Rows arrive sorted by ordering.
		try (Cursor c = database().getCategories()) {
			while (c.moveToNext())
				rows.add(c.getInt(0) + ":" + c.getString(1) + ":" + c.getInt(8) + ":" + c.getInt(9) + ":" + c.getInt(10));
		}
		return rows;
	}

	/**
	 * Idles the looper first so pending fragment and adapter work has run. The exact-class check
	 * keeps the tabs apart, since FavoriteCourses is also a CoursesFragment. A tab that is not
	 * attached fails the test.
	 */
	private List<String> titles(Class<?> tab) {
		shadowOf(activity.getMainLooper()).idle();
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment.getClass() != tab) continue;
			ListAdapter adapter = ((ListFragment) fragment).getListAdapter();
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < adapter.getCount(); i++) titles.add((String) adapter.getItem(i));
			return titles;
		}
		throw new AssertionError(tab + " is not shown");
	}

	/**
	 * With the config answered, the start must: hide the action bar, title the tabs All and
	 * Favorite, log the screen, and log initialized under AudienceNetworkAds. It must also put an
	 * AdView into the banner holder. loadPromotion must then set interstitialAd.
	 */
	@Test
	public void startShowsTabsLogsTheScreenAndLoadsAds() throws Exception {
		server.answers.put("loadcfg", ANIMALS);
		launch();
		assertFalse(activity.getSupportActionBar().isShowing());
		TabLayout tabs = activity.findViewById(R.id.tabs);
		assertEquals("All Favorite", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
		assertEquals("EnglishForKid", ShadowLog.getLogsForTag("Screen").get(0).msg);
		assertEquals("initialized", ShadowLog.getLogsForTag("AudienceNetworkAds").get(0).msg);
		assertTrue(((ViewGroup) activity.findViewById(R.id.layout_banner_main_fb)).getChildAt(0) instanceof AdView);
		activity.loadPromotion();
		assertTrue(activity.interstitialAd != null);
	}

	/**
	 * With no stored user state, the request has no update parameter. It carries hash set to the
	 * MD5 of loadcfg followed by the key. The database holds both rows, sorted by ordering
	 * (Animals 1, Colors 2), with favorite, last_update and updated_items at 0. The All tab keeps
	 * the server's order, Colors first. data_version 3 is saved.
	 */
	@Test
	public void firstStartStoresTheServerCategories() throws Exception {
		server.answers.put("loadcfg", config(3, false, "", category(2, "Colors", 2, 100), category(1, "Animals", 1, 100)));
		launchAndLoad();
		String request = server.last("loadcfg");
		assertTrue(request.contains("hash=" + Util.md5("loadcfgYOUR_API_KEY")));
		assertFalse(request.contains("update="));
		assertEquals(asList("1:Animals:0:0:0", "2:Colors:0:0:0"), rows());
		assertEquals(asList("Colors", "Animals"), titles(CoursesFragment.class));
		assertEquals(emptyList(), titles(FavoriteCourses.class));
		assertEquals(3, UserInternalStorage.read(activity).data_version);
	}

	/**
	 * Stored rows with data_version 0 meet server version 2, and the request carries
	 * update=category. Row 1 gets the new title but keeps favorite 1. Row 2 is missing from the
	 * answer, keeps its 100:5 markers and stays in the database. Row 3 is added. The tabs list
	 * only the server's categories, so Colors drops out of All.
	 */
	@Test
	public void newDataVersionMergesKeepingFavorites() throws Exception {
		store(1, "Animals", 1, 1);
		store(2, "Colors", 2, 0);
		server.answers.put("loadcfg", config(2, false, "", category(1, "Wild animals", 1, 100), category(3, "Numbers", 3, 100)));
		launchAndLoad();
		assertTrue(server.last("loadcfg").contains("update=category"));
		assertEquals(asList("1:Wild animals:1:0:0", "2:Colors:0:100:5", "3:Numbers:0:0:0"), rows());
		assertEquals(asList("Wild animals", "Numbers"), titles(CoursesFragment.class));
		assertEquals(asList("Wild animals"), titles(FavoriteCourses.class));
		assertEquals(2, UserInternalStorage.read(activity).data_version);
	}

	/**
	 * Stored data_version 2 equals the server's, and Numbers is not added. Animals is sent with
	 * last_update 120 against its stored 100, so it gets 120 and updated_items 0. Colors is sent
	 * with the same 100 and keeps 100:5. The tabs follow the database's ordering: Colors (1)
	 * before Animals (2).
	 */
	@Test
	public void unchangedDataVersionSkipsTheMergeButUpdatesViews() throws Exception {
		store(1, "Animals", 2, 1);
		store(2, "Colors", 1, 0);
		UserState state = new UserState();
		state.data_version = 2;
		UserInternalStorage.store(RuntimeEnvironment.getApplication(), state);
		server.answers.put("loadcfg", config(2, true, "", category(1, "Animals", 2, 120), category(2, "Colors", 1, 100), category(3, "Numbers", 3, 100)));
		launchAndLoad();
		assertEquals(asList("2:Colors:0:100:5", "1:Animals:1:120:0"), rows());
		assertEquals(asList("Colors", "Animals"), titles(CoursesFragment.class));
		assertEquals(asList("Animals"), titles(FavoriteCourses.class));
	}

	/**
	 * Tries two unusable answers: a nonzero error_code, and a list where one entry has only an id.
	 * Either way nothing is written, not even the complete Numbers entry. The config stays
	 * unloaded, the All tab comes from the stored row, and data_version stays 0.
	 */
	@Test
	public void nonzeroErrorCodeOrABrokenListChangesNothing() throws Exception {
		store(1, "Animals", 1, 1);
		for (String answer : asList("{'error_code':1}", config(2, false, "", category(3, "Numbers", 3, 100), "{'id':4}"))) {
			server.answers.put("loadcfg", answer);
			EnglishForKid.mCategory.clear();
			launch();
			// A condition that is always false turns waitFor into a 1.5-second pause that keeps
			// the looper running, so a late answer is handled before the checks.
			waitFor(1500, () -> false);
			assertFalse(EnglishModel.ins().loadedRemoteConfig);
			assertEquals(asList("1:Animals:1:100:5"), rows());
			assertEquals(asList("Animals"), titles(CoursesFragment.class));
			assertEquals(0, UserInternalStorage.read(activity).data_version);
		}
	}

	/**
	 * With the server closed, the request fails and the no-connection page appears; its second
	 * child is the retry control. A broken list brings the page back. Only a usable answer hides
	 * it and fills the tabs.
	 */
	@Test
	public void noConnectionPageAsksAgain() throws Exception {
		server.close();
		launch();
		View page = activity.findViewById(R.id.page_no_connection);
		assertTrue(waitFor(30000, () -> page.getVisibility() == View.VISIBLE));
		View retry = ((ViewGroup) page).getChildAt(1);
		// A new server binds port 443 again, now that close has released it.
		server = new TestServer();
		server.answers.put("loadcfg", config(1, false, "", category(1, "Animals", 1, 100), "{'id':2}"));
		retry.performClick();
		assertTrue(waitFor(30000, () -> page.getVisibility() == View.VISIBLE));
		server.answers.put("loadcfg", ANIMALS);
		retry.performClick();
		assertTrue(waitFor(20000, () -> EnglishModel.ins().loadedRemoteConfig));
		assertEquals(View.GONE, page.getVisibility());
		assertEquals(asList("Animals"), titles(CoursesFragment.class));
	}

	@Test
	public void newVersionLinkPromptsAndOpensTheMarket() throws Exception {
		// A non-empty link_new_version brings up a dialog showing msg_new_version. Its positive
		// button opens the market page with that link as the package id.
		server.answers.put("loadcfg", config(1, false, "vn.lanvetra.next", category(1, "Animals", 1, 100)));
		launchAndLoad();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please update", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("market://details?id=vn.lanvetra.next", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/**
	 * A row is added after the load, outside the activity. A child result with result true must
	 * reload the tabs from the database. There, Songs with ordering 0 sorts before Animals with 1.
	 */
	@Test
	public void childResultReloadsFromTheDatabase() throws Exception {
		server.answers.put("loadcfg", ANIMALS);
		launchAndLoad();
		store(5, "Songs", 0, 1);
		activity.onActivityResult(0, EnglishForKid.REQUEST_CODE, new Intent().putExtra("result", true));
		assertEquals(asList("Songs", "Animals"), titles(CoursesFragment.class));
		assertEquals(asList("Songs"), titles(FavoriteCourses.class));
	}
}
