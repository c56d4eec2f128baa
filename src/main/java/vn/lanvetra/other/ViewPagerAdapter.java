/*
 * Feeds a ViewPager from two parallel lists, holding one Fragment and one title per page.
 * addFragment is the only writer and keeps the two lists the same length. getItemPosition makes
 * every page count as gone, so on a data change the pager builds fresh fragments.
 */
package vn.lanvetra.other;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages with their tab titles.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<String> titles = new ArrayList<String>();

	public ViewPagerAdapter(FragmentManager manager) {
		super(manager);
	}

	/**
	 * Appends at the end. A page's position is the number of pages added before it, so the first
	 * call gives position 0.
	 */
	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public Fragment getItem(int position) {
		// A position at or past getCount() throws IndexOutOfBoundsException.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	/** Every page is made anew on notifyDataSetChanged, so the lists read the data again. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
