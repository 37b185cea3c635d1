/*
 * Holds process-wide static values: the chosen contact and video, saved volumes, an
 * open-from-contact flag and a folder name. These values are lost when the process restarts.
 */
package com.obvilor.sadvideoincoming;

import android.app.Application;

public class LF_Global extends Application {

	public static String contact_name = null;
	public static String contact_no = null;
	public static String select_video_path;
	public static String video_path = "";
	public static int currentRingVolume;
	public static int currentMusicVolume;
	public static boolean openfromcontact = false;

	public static String Folder_Name = ".Videoapp";

}
