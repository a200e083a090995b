/*
 * Stand-in for the ad and consent service's compat base activity: the same callbacks as
 * CMSActivity, which is all that the app's code calls.
 */
package com.cms;

public class CMSAppCompatActivity extends CMSActivity {
}
