/*
 * Shows category titles as a plain one-line list. The titles are taken from the static
 * EnglishForKid.mCategory in that list's own order, not by the ordering column. Subclasses narrow
 * the list by overriding shows. New data shows only once the view is made again, which is why
 * ViewPagerAdapter recreates its pages.
 */
package vn.lanvetra.englishforkid.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.englishforkid.EnglishForKid;
import vn.lanvetra.englishforkid.dao.CateVO;

/**
 * Tab "All": the title of every category in EnglishForKid.mCategory, read each time the view is made.
 */
public class CoursesFragment extends ListFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		List<String> titles = new ArrayList<String>();
		for (CateVO vo : EnglishForKid.mCategory)
			if (shows(vo)) titles.add(vo.title);
		setListAdapter(new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, titles));
	}

	/**
	 * The filter for each category. Here it is always true, so the list is empty only when
	 * mCategory is.
	 */
	protected boolean shows(CateVO vo) {
		return true;
	}
}
