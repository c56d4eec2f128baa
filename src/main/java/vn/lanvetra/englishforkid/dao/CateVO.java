/*
 * A plain holder whose public fields are named like the server's category keys. The six-argument
 * constructor leaves views, ordering, favorite, last_update, updated_items and status at 0.
 */
package vn.lanvetra.englishforkid.dao;

/**
 * One course category, as stored in the categories table and sent by the config server.
 */
public class CateVO {
	public int id;
	public String title;
	public String photo;
	public String ytube_id;
	public String author;
	/**
	 * Kept in the database column num_sessions.
	 */
	public int num_of_sessions;
	public int views;
	public int ordering;
	public int favorite;
	public int last_update;
	public int updated_items;
	public int status;

	public CateVO() {
	}

	public CateVO(int id, String title, String photo, String ytube_id, String author, int num_of_sessions) {
		this.id = id;
		this.title = title;
		this.photo = photo;
		this.ytube_id = ytube_id;
		this.author = author;
		this.num_of_sessions = num_of_sessions;
	}
}
