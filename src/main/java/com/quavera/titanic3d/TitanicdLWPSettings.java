/*
 * Shows the preferences in R.xml.settings, stored in the wallpaper's named preferences file so
 * changes reach the values the wallpaper reads. The name is set before inflation so the
 * preferences bind to that file.
 */
package com.quavera.titanic3d;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class TitanicdLWPSettings extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(TitanicdLWP.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.settings);
	}
}
