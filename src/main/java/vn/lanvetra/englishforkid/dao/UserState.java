/*
 * Serialized whole; data_version is 0 until something is saved.
 */
package vn.lanvetra.englishforkid.dao;

import java.io.Serializable;

/**
 * What the app keeps of the user between launches.
 */
public class UserState implements Serializable {
	public int data_version = 0;
}
