/*
 * Holds the remote config in one instance for the whole process, made on the first call to ins().
 * ins() is synchronized, so threads calling it together still get the same object. Callers set and
 * read the public fields directly, and loadedRemoteConfig starts false.
 */
package vn.lanvetra.englishforkid.dao;

/**
 * The remote config, shared by the whole app.
 */
public class EnglishModel {
	private static EnglishModel instance;

	public boolean loadedRemoteConfig = false;
	public int force_update;
	public int data_version;
	public boolean always_update_views;
	public int time2adv;
	public int show_ads_in_video;
	public int native_full;
	public String link_new_version = "";
	public String msg_new_version = "";
	public boolean newversion;
	public boolean update_data;

	public static synchronized EnglishModel ins() {
		if (instance == null) instance = new EnglishModel();
		return instance;
	}
}
