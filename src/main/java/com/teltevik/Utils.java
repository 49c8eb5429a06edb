/*
 * Static helpers for comparing dot-separated version strings, joining arrays, turning objects into
 * bytes with Java serialization and back, reading screen orientation, gating on the Android API
 * level, spotting reflective getters and setters, probing whether the internet is reachable, and
 * normalizing span ranges. compareVersionStrings validates with isStringEmpty and parses each part
 * with getIntFromVersionPart. getSharedPreferencesFlags and isStringEmpty both depend on
 * isAndroidVersionAtLeast. No mutable state is shared. Failures are logged through Log, then
 * either rethrown or turned into a null result.
 */
package com.teltevik;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Spannable;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/** Collection of utility methods */

@SuppressLint("InlinedApi")
public class Utils
{
	private static final String TAG = "TeltevikUtils";

	/**
	 * Compare two dot-separated software version strings
	 * @return a result holding 0 if the 2 versions equal, 1 if verA is greater, -1 if verB is greater
	 */
	public static VersionComparisonResult compareVersionStrings(String verA, String verB)
	{
		// Null is tested before isStringEmpty because isStringEmpty dereferences its argument.
		if (verA == null || verB == null ||
				isStringEmpty(verA) || isStringEmpty(verB))
		{
			IllegalArgumentException e =
					new IllegalArgumentException("One on the version strings is null or empty. verA: " + verA +
							" VerB: " + verB);
			Log.e(true, TAG, "Throwing Exception in compareVersionStrings: ", e);

			throw e;
		}

		// split takes a regex, so the dot is escaped, and trailing empty parts are dropped, so
		// "1.2." splits into two parts. An empty middle part such as in "1..2" fails to parse and
		// ends in an IllegalArgumentException.
		String[] splittedA = verA.split("\\.");
		String[] splittedB = verB.split("\\.");

		VersionComparisonResult result = null;
		// The loop runs to the longer length and treats missing parts as 0, so "1.2" against
		// "1.2.0" checks parts 0, 1 and 2, finds them all equal and returns (0, 3).
		int commonPartsLen = Math.max(splittedA.length, splittedB.length);
		int lenA = splittedA.length;
		int lenB = splittedB.length;

		for (int i = 0; i < commonPartsLen; ++i) {
			long verAPart = 0;
			long verBPart = 0;

			if (i < lenA)
			{
				// Each part is compared as a whole number (no padding), so "10" is above "9".
				verAPart = getIntFromVersionPart(splittedA[i], 0);
			}

			if (i < lenB)
			{
				verBPart= getIntFromVersionPart(splittedB[i], 0);
			}

			// The first differing part decides, and its index goes with the sign: "1.10" against
			// "1.9" returns (1, 1) at i = 1 because 10 > 9.
			if (verAPart > verBPart)
			{
				result = new VersionComparisonResult(1, i);
				return result;
			}
			else if (verAPart < verBPart)
			{
				result = new VersionComparisonResult(-1, i);
				return result;
			}
		}

		// When all parts are equal, the index reported is the length of the longer array.
		result = new VersionComparisonResult(0, commonPartsLen);
		return result;
	}

	/**
	 * Concatenates two string arrays
	 */
	public static String[] concatStringArrays(String[] srcA, String[] srcB)
	{
		// Elements of srcA come first, then those of srcB; a null array throws
		// NullPointerException when its length is read.
		String[] endArray = new String[srcA.length + srcB.length];

		System.arraycopy(srcA, 0, endArray, 0, srcA.length);
		System.arraycopy(srcB, 0, endArray, srcA.length, srcB.length);

		return endArray;
	}

	public static <T> T[] concatenateArrays(T[] srcA, T[] srcB)
	{
		// The result is typed by srcA's runtime component type, so an element of srcB that does
		// not fit that type makes arraycopy throw ArrayStoreException.
		@SuppressWarnings("unchecked")
		T[] endArray = (T[]) Array.newInstance(srcA.getClass().getComponentType(), srcA.length + srcB.length);

		System.arraycopy(srcA, 0, endArray, 0, srcA.length);
		System.arraycopy(srcB, 0, endArray, srcA.length, srcB.length);

		return endArray;
	}

	public static Object deserializeObject(byte[] data)
	{
		// Null is returned after logging when the class is unknown or the bytes are not a valid
		// serialized stream.
		Object object = null;
		try
		{
			ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(data));
			object = objectInputStream.readObject();
			objectInputStream.close();
		}
		catch (ClassNotFoundException e)
		{
			Log.e(true, TAG, "class not found error", e);
		}
		catch (IOException e)
		{
			Log.e(true, TAG, "io error", e);
		}
		return object;
	}

	/**
	 * Each digit short of digitsNum multiplies the value by 10, so "5" with digitsNum 3 gives 500;
	 * with 0, as passed here, the loop never runs.
	 */
	private static long getIntFromVersionPart(String versionPart, int digitsNum)
	{
		long num = 0;
		try {
			num = Long.parseLong(versionPart);
			int partLen = versionPart.length();

			for (int i = partLen; i < digitsNum; ++i)
			{
				num *= 10;
			}
		}
		catch (NumberFormatException e)
		{
			IllegalArgumentException illegalArgE =
					new IllegalArgumentException("One on the version strings contains a part which cannot be converted to int "
							+ versionPart, e);

			Log.e(true, TAG, "Throwing Exception in compareVersionStrings: ", illegalArgE);

			throw illegalArgE;
		}

		return num;
	}

	public static int getScreenOrientation(Context context) {
		Display display = ((WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Width and height come from the default display, and equal sides are reported as square.
		if (display.getWidth() == display.getHeight()) {
			return Configuration.ORIENTATION_SQUARE;
		} else {
			return display.getWidth() < display.getHeight() ?
					Configuration.ORIENTATION_PORTRAIT :
						Configuration.ORIENTATION_LANDSCAPE;
		}
	}

	/**
	 * Returns extra flags to call getSharedPreferences with. Currently, enables use of a multi-process
	 * SharedPreferences.
	 *
	 * @return the appropriate flags to use when calling getSharedPreferences. 0 if not applicable.
	 */
	public static int getSharedPreferencesFlags() {
		if( isAndroidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB) ){
			return Context.MODE_MULTI_PROCESS;
		} else
			return 0;
	}

	/**
	 * Return true if this version of Android is of the same or higher version.
	 *
	 * @param toCompare the API level to compare with, use constants from {@link Build.VERSION_CODES}.
	 *
	 * @return true if this version of Android is of the same or higher version.
	 */
	public static boolean isAndroidVersionAtLeast(int toCompare){
		boolean isAtLeast = true;

		// The three earliest releases are matched by their RELEASE prefix, and every other release
		// compares SDK_INT with the requested level.
		if (Build.VERSION.RELEASE.startsWith("1.0"))
			isAtLeast = toCompare == Build.VERSION_CODES.BASE;
		else if (Build.VERSION.RELEASE.startsWith("1.1"))
			isAtLeast = toCompare <= Build.VERSION_CODES.BASE_1_1;
		else if (Build.VERSION.RELEASE.startsWith("1.5"))
			isAtLeast = toCompare <= Build.VERSION_CODES.CUPCAKE;
		else
			isAtLeast = Build.VERSION.SDK_INT >= toCompare;

		return isAtLeast;
	}

	public static boolean isGetter(final Method method)
	{
		// getClass also qualifies, since it starts with "get", takes nothing and returns a value.
		return method.getName().startsWith("get")	&&
				method.getParameterTypes().length == 0	&&
				! void.class.equals(method.getReturnType());
	}

	/**
	 * Checks whether there is a network connection that can reach the internet
	 * @return name of the NW interface, or null if the internet is not reachable
	 */
	public static String isInternetAvailable(Context context)
	{
		// The result stays null unless the permission is held, an active network is connected, and
		// the base API URL answers HTTP 200.
		String ifName = null;

		// The permission is checked first so that ConnectivityManager is queried only when access
		// to network state is allowed.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
			Log.e(false, TAG, "ACCESS_NETWORK_STATE permission not granted");
			return ifName;
		}
		ConnectivityManager cMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwInfo = cMgr.getActiveNetworkInfo();
		if (nwInfo != null && nwInfo.isConnected()) // NW connection is available
		{
            Log.i(TAG, "There is NW connectivity. Interface is: " + nwInfo.getTypeName());

            try {
                // This opens a blocking HTTP connection with a 1500 ms connect timeout, so callers
                // should run it off the main thread.
                URL url = new URL(com.teltevik.data.TeltevikPrivateConfig.getInstance().baseApiUrl);
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.connect();
                int res = urlc.getResponseCode();
                if (res == HttpURLConnection.HTTP_OK)
                {
                    // The result is the interface type name from NetworkInfo, such as WIFI or
                    // MOBILE.
                    ifName = nwInfo.getTypeName();
                }
                else
                {
                    Log.i(TAG, "Error checking internet connection. Response from Google is: " + res);
                }
            } catch (IOException e) {
                Log.i(TAG, "Error checking internet connection: " + e.getMessage());
            }
		}
		else
		{
			Log.i(TAG, "There is no Network connectivity");
		}

		return ifName;
	}

	public static boolean isSetter(final Method method)
	{
		// Only the name prefix and the single parameter are tested; the return type is ignored.
		return method.getName().startsWith("set")	&&
				method.getParameterTypes().length == 1;
	}

	public static boolean isSpanAdjacentToRange(Spannable spannable, int start, int end, Object span)
	{
		boolean isAdjacent = false;

		int spanStart = spannable.getSpanStart(span);
		int spanEnd = spannable.getSpanEnd(span);

		// Only touching boundaries count: a span over [2, 5] is adjacent to the range [5, 8]
		// because spanEnd equals start, while a span over [3, 6] is not.
		if (spanEnd == start || spanStart == end)
			isAdjacent = true;

		return isAdjacent;
	}

	/**
	 * Return is string is empty or not
	 * @param str string to check it
	 */
	@SuppressLint("NewApi")
	public static boolean isStringEmpty(String str)
	{
		boolean isEmpty;
		// Both branches give the same answer, and a null argument throws NullPointerException.
		if (isAndroidVersionAtLeast(Build.VERSION_CODES.GINGERBREAD))
			isEmpty = str.isEmpty();
		else
			isEmpty = str.length() == 0;

		return isEmpty;
	}

	public static byte[] serializeObject(Object object)
	{
		// Null is returned when writing fails, for example with NotSerializableException, which is
		// an IOException, for an object that is not Serializable.
		byte[] ret = null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutput objectOutput;
		try
		{
			objectOutput = new ObjectOutputStream(bytes);
			objectOutput.writeObject(object);
			objectOutput.close();
			ret = bytes.toByteArray();
		}
		catch (IOException e)
		{
			Log.e(true, TAG, "error", e);
		}

		return ret;
	}

	/**
	 * The array is rewritten in place, sorted and clamped at 0, and the span length is returned:
	 * {7, 3} becomes {3, 7} and returns 4, {-2, 5} becomes {0, 5} and returns 5, {-4, -1} becomes
	 * {0, 0} and returns 0.
	 */
	public static int setMaxMinStartEnd(int[] startEnd)
	{
		int ret = 0;

		if (startEnd.length != 2)
			throw new IllegalArgumentException("startEnd doesn't contain 2 ints");

		int start = startEnd[0];
		int end = startEnd[1];

		// for setSpan, start is always smaller than end so switch until they are valid
		int newStart = Math.max(0, Math.min(start, end));
		int newEnd = Math.max(0, Math.max(start, end));

		startEnd[0] = newStart;
		startEnd[1] = newEnd;

		ret = newEnd - newStart;

		return ret;
	}
}
