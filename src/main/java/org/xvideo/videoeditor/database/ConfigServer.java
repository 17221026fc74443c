package org.xvideo.videoeditor.database;

/** Server settings. */
public class ConfigServer {
	/** Base URL of the app's server; it points at this machine. */
	public static String SERVER_URL = "http://localhost";
	/** Develop mode: use the release server URLs. */
	public static boolean isConnRelUrl = false;
}
