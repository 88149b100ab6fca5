/*
 * A deferred step that the activity's back stack pops and runs.
 */
package com.fenvolin.android.navigation;

interface TabBackAction {

	void execute();

}
