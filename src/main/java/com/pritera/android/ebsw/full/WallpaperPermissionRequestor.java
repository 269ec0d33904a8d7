package com.pritera.android.ebsw.full;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import common.PermissionRequests;

/**
 * Requests the coarse location permission on creation and closes itself
 * as soon as the user has answered the request.
 */
public class WallpaperPermissionRequestor extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestPermissions(
				new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
				PermissionRequests.REQUEST_CODE);
	}
		
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults){
		// Closes on any answer, granted or denied; the request code and grant results are never
		// checked.
		finish();
	}
}
