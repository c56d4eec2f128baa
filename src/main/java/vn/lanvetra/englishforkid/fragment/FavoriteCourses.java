/*
 * Keeps only categories whose favorite is exactly 1; any other value is left out.
 */
package vn.lanvetra.englishforkid.fragment;

import vn.lanvetra.englishforkid.dao.CateVO;

/**
 * Tab "Favorite": the categories marked favorite.
 */
public class FavoriteCourses extends CoursesFragment {

	@Override
	protected boolean shows(CateVO vo) {
		return vo.favorite == 1;
	}
}
