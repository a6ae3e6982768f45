package com.weldalia.babicare.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import com.weldalia.android.babicare.models.Profile;
import com.weldalia.android.babicare.timeline.TimeLineActivity;

/**
 * The start: launches LoginHomeActivity as the host does, prints the screen's texts and writes a
 * picture of it to target/login-screen.png. README: mvn test -Dtest=StartTest
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

	@Test
	public void loginScreenShows() throws Exception {
		LoginHomeActivity activity = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		String texts = texts(root);
		System.out.println("--- LoginHomeActivity ---\n" + texts + "-------------------------");
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File picture = new File("target", "login-screen.png");
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + picture.getAbsolutePath());
		assertTrue(activity.findViewById(R.id.loginBtn).isShown());
		assertTrue(activity.findViewById(R.id.userNameText).isShown());
	}

	@Test
	public void timelineOpensForStoredProfile() {
		LoginHomeActivity login = Robolectric.buildActivity(LoginHomeActivity.class).setup().get();
		login.getSharedPreferences("MyPrefsFile", 0).edit().putString("username", "stored@test.example")
				.putString("password", "pw").putString("accessToken", "token").commit();
		Calendar conception = Calendar.getInstance();
		conception.add(Calendar.DAY_OF_YEAR, -7 * 11 - 3);
		Calendar due = (Calendar) conception.clone();
		due.add(Calendar.WEEK_OF_YEAR, 40);
		Profile profile = new Profile("mother", "Ann", "Lee", due.getTime(), conception.getTime(), "Bo", "Female");
		profile.setAccountTypeString(Profile.MAINACCOUNT);
		profile.saveProfile(profile, login);

		TimeLineActivity timeline = Robolectric.buildActivity(TimeLineActivity.class,
				new Intent(login, TimeLineActivity.class).putExtra("Input", "Login")).setup().get();
		waitUntil(() -> timeline.findViewById(R.id.textView_weekHeading) != null);
		assertEquals(12, timeline.currentWeek);
		assertEquals(timeline.getString(R.string.Week12_Preg),
				((TextView) timeline.findViewById(R.id.textView_weekHeading)).getText().toString());
	}
}
