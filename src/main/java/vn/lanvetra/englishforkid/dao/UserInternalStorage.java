/*
 * Saves and loads a UserState with Java serialization, in one private file in internal storage.
 * read() hands an error back to the caller only as a default: a missing file, an I/O error or an
 * unknown class gives a new UserState with data_version 0. store() logs a write error and goes on.
 */
package vn.lanvetra.englishforkid.dao;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the UserState in a file of the app's internal storage.
 */
public class UserInternalStorage {
	private static final String FILE = "userstate";

	public static UserState read(Context context) {
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE))) {
			return (UserState) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return new UserState();
		}
	}

	public static void store(Context context, UserState state) {
		// MODE_PRIVATE replaces the whole file on each store rather than appending.
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE, Context.MODE_PRIVATE))) {
			out.writeObject(state);
		} catch (IOException e) {
			Log.e("UserInternalStorage", "cannot store the user state", e);
		}
	}
}
