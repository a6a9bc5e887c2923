package app.ui;

import java.util.ArrayList;

/**
 * Utility for lists.
 */
public final class ListUtil
{
	/**
	 * Adds four strings to a list, in order.
	 *
	 * @param strs An arraylist of strings.
	 * @param str0 The first string to be added.
	 * @param str1 The second string to be added.
	 * @param str2 The third string to be added.
	 * @param str3 The fourth string to be added.
	 * */
	public static void addFourStrings(ArrayList strs, String str0, String str1, String str2, String str3)
	{
		// The list is raw, so nothing checks element types; nulls are added as given.
		strs.add(str0);
		strs.add(str1);
		strs.add(str2);
		strs.add(str3);
	}
}
