package com.weldalia.android.babicare.timeline;

/**
 * The upgrade prompt as shown from the side menu.
 */
public class Upgrade extends InAppBillingFragment {
}
