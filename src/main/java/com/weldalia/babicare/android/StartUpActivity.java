package com.weldalia.babicare.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.android.vending.billing.InAppBillingService;

/**
 * Purchase screen for the premium upgrade: asks the billing service to buy the item, shows
 * whether it is bought, and goes back to the timeline with its button.
 */
public class StartUpActivity extends SherlockActivity {

	TextView statusTextView;
	Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_up);
		getSupportActionBar().setTitle(R.string.Title_Upgrade);

		statusTextView = (TextView) findViewById(R.id.textView_startUp_status);
		backButton = (Button) findViewById(R.id.btn_startUp_backToTimeline);

		boolean purchased = InAppBillingService.purchase(this, InAppBillingService.ITEM_PREMIUM)
				|| InAppBillingService.isPurchased(this, InAppBillingService.ITEM_PREMIUM);
		statusTextView.setText(purchased ? R.string.Message_PremiumPurchased
				: R.string.Message_PremiumNotPurchased);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The timeline that opened this screen is still underneath.
				finish();
			}
		});
	}
}
