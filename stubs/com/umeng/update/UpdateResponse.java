package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's answer to an update check (that SDK is served by no
 * registry): the newer release's version name and change log.
 */
public class UpdateResponse {
	public String version;
	public String updateLog;
}
