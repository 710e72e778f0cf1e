/*
 * Robolectric tests that drive the login, register and forgot-password screens against the
 * AccountServer from Run.server(). Each test checks which screen opens next and what the app
 * stored in MySharedPf and SqlHelper. Third-party sign-ins are steered through static fields on
 * the SDK classes, which stop() clears. Most steps click a button and go through clickAndWait,
 * which waits for a new screen, a finishing activity or an expected toast.
 */
package com.renvedor.hiband_zet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renvedor.hiband_zet.base.AppConstants;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.info.SplashSexActivity;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.stub.AccountServer;
import com.renvedor.hiband_zet.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import cn.sharesdk.tencent.weibo.TencentWeibo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** J2-J5, J29: logging in, third-party sign-in, registering and resetting the password against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private AccountServer server;
	/**
	 * Used to read back what the screens saved.
	 */
	private final MySharedPf pf = MySharedPf.getInstance(RuntimeEnvironment.getApplication());
	private final SqlHelper sql = new SqlHelper(RuntimeEnvironment.getApplication());

	@Before
	public void start() throws Exception {
		server = Run.server();
	}

	@After
	public void stop() {
		server.stop();
		// Static values outlive the test instance, so they are cleared here for the next test.
		TencentWeibo.openid = null;
		Tencent.openid = null;
		SsoHandler.uid = null;
		WXAPIFactory.code = null;
	}

	/** The login screen that the launcher opens. */
	private static Activity login() {
		// setup runs create, start and resume, so the screen is ready for clicks.
		return Robolectric.buildActivity(LoginActivity.class, Run.welcome()).setup().get();
	}

	private static void fill(Activity a, String phone, String pass, String repass) {
		((EditText) a.findViewById(R.id.et_username)).setText(phone);
		((EditText) a.findViewById(R.id.et_password)).setText(pass);
		// Login callers pass null and leave et_repassword untouched.
		if (repass != null) {
			((EditText) a.findViewById(R.id.et_repassword)).setText(repass);
		}
	}

	/** Clicks and waits for the server's answer: the screen the activity starts next (null if none). */
	private static Intent clickAndWait(final Activity a, int id, final String toast) {
		// Without this reset, an older toast with the same text would end the wait at once.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Peek, not get, so the started intent stays queued for the return line.
		Run.until(() -> shadowOf(a).peekNextStartedActivity() != null || a.isFinishing()
				|| toast.equals(ShadowToast.getTextOfLatestToast()));
		// getNextStartedActivity removes the intent and returns null when the click led nowhere,
		// as with a wrong password.
		return shadowOf(a).getNextStartedActivity();
	}

	private static Activity register(Activity login) {
		login.findViewById(R.id.txt_register).performClick();
		return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	private static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void phoneLoginOpensTheWizardTheFirstTime() throws Exception {
		Activity login = login();
		login.findViewById(R.id.btn_login).performClick();
		// An empty form is refused on the screen with the login_phone_null toast.
		assertEquals(login.getString(R.string.login_phone_null), ShadowToast.getTextOfLatestToast());

		// Creates the account on the server directly. %7c is the encoded | that separates the
		// fields of reqContent.
		new URL(AppConstants.SERVER_URL + "?actType=301&reqContent=13800000000%7csecret1%7c21").openStream().close();
		fill(login, "13800000000", "secret2", null);
		// A wrong password starts nothing, so the wait ends on the server's toast and returns
		// null.
		assertNull(clickAndWait(login, R.id.btn_login, "Wrong password"));

		fill(login, "13800000000", "secret1", null);
		assertEquals(SplashSexActivity.class.getName(), className(clickAndWait(login, R.id.btn_login, "")));
		assertEquals(sql.getUid("13800000000", "secret1", 0), pf.getInt("loginUserid"));
		assertEquals(1, pf.getInt("userid"));
	}

	@Test
	public void tencentWeiboLoginRegistersOnTheServerAndOpensTheWizard() {
		// Set before the click so the TencentWeibo sign-in has an openid and a user name.
		TencentWeibo.openid = "tw-openid";
		TencentWeibo.userName = "Tom";
		Activity login = login();
		assertEquals(SplashSexActivity.class.getName(), className(clickAndWait(login, R.id.tencent_login, "")));
		assertEquals(sql.getUser("tw-openid", 2).getuId(), pf.getInt("loginUserid"));
		assertEquals("Tom", sql.getUserOnly(pf.getInt("loginUserid")).getCurrentName());
		assertEquals(2, pf.getInt("userType"));
	}

	@Test
	public void qqWeiboAndWechatSignInsFetchTheUserAndLogIn() {
		// QQ needs only clickAndWait. Weibo and WeChat answer the login screen with a new intent,
		// so they go through answer().
		Tencent.openid = "qq-1";
		Tencent.accessToken = "token-1";
		assertEquals(SplashSexActivity.class.getName(), className(clickAndWait(login(), R.id.qq_login, "")));
		assertEquals("qq-1", sql.getUserOnly(pf.getInt("loginUserid")).getCurrentName());
		// Each sign-in leaves its own userType: 4 for QQ, 1 for Weibo, 3 for WeChat.
		assertEquals(4, pf.getInt("userType"));

		SsoHandler.uid = "wb-1";
		assertEquals(SplashSexActivity.class.getName(), className(answer(R.id.weibo_login, null)));
		assertEquals(sql.getUid("wb-1", 1), pf.getInt("loginUserid"));
		assertEquals(1, pf.getInt("userType"));

		WXAPIFactory.code = "c1";   // WeChat answers through the app's WXEntryActivity
		assertEquals(SplashSexActivity.class.getName(), className(answer(R.id.weixin_login, WXEntryActivity.class)));
		assertEquals("wx-c1", sql.getUserOnly(pf.getInt("loginUserid")).getCurrentName());
		assertEquals(3, pf.getInt("userType"));
	}

	/** A sign-in whose SDK answers the login screen with a new Intent, through entry when it is given. */
	private static Intent answer(int button, Class<? extends Activity> entry) {
		// The controller is kept because newIntent must reach the same running LoginActivity.
		final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, Run.welcome()).setup();
		Intent answer = clickAndWait(login.get(), button, "");
		if (entry != null) {
			// For WeChat, WXEntryActivity.onResp turns the answer into a LoginActivity intent with
			// the from and code extras.
			answer = shadowOf(Robolectric.buildActivity(entry, answer).setup().get()).getNextStartedActivity();
		}
		// The login screen handles that intent as a new one and is expected to finish after it
		// starts the next screen.
		login.newIntent(answer);
		Run.until(() -> login.get().isFinishing());
		return shadowOf(login.get()).getNextStartedActivity();
	}

	@Test
	public void registerThenLogInWithTheNewAccount() {
		pf.setInt("versionCode", 1); // the wizard was done before: the login opens Main
		Activity login = login();
		Activity register = register(login);
		// A repeat password that differs is refused before any request.
		fill(register, "13900000000", "secret1", "secret2");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals(register.getString(R.string.register_prompt_again_pass_null), ShadowToast.getTextOfLatestToast());

		// A password containing & must reach local storage unchanged.
		fill(register, "13900000000", "secret&1", "secret&1");
		clickAndWait(register, R.id.btn_register, "");
		assertTrue(register.isFinishing());
		assertTrue(sql.isExistUser("13900000000", "secret&1", 0));

		// Registering the same phone a second time shows the server's message and leaves the
		// screen open.
		register = register(login);
		fill(register, "13900000000", "secret3", "secret3");
		clickAndWait(register, R.id.btn_register, "Phone number already registered");
		assertEquals("Phone number already registered", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());

		fill(login, "13900000000", "secret&1", null);
		// Opens MainActivity, not the wizard, because versionCode was set at the start.
		assertEquals(MainActivity.class.getName(), className(clickAndWait(login, R.id.btn_login, "")));
		assertEquals("13900000000", sql.getUserOnly(pf.getInt("loginUserid")).getCurrentName()); // the menu's name
	}

	@Test
	public void forgotPasswordShowsTheServersMessage() throws Exception {
		Activity login = login();
		login.findViewById(R.id.forgetP_lin).performClick();
		Activity forget = Robolectric.buildActivity(ForgetActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		fill(forget, "13700000000", "secret1", "secret1");
		clickAndWait(forget, R.id.btn_submit, "Phone number not registered");
		assertEquals("Phone number not registered", ShadowToast.getTextOfLatestToast());
		assertFalse(forget.isFinishing());

		// Once the account exists on the server, the same filled form is submitted again and
		// succeeds.
		new URL(AppConstants.SERVER_URL + "?actType=301&reqContent=13700000000%7csecret0%7c21").openStream().close();
		clickAndWait(forget, R.id.btn_submit, "");
		assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
		assertTrue(forget.isFinishing());
	}

	@Test
	public void wechatRefreshBroadcastRegistersTheAppAgain() {   // J29
		// Cleared so that only the broadcast's handling can set it again.
		WXAPIFactory.appId = null;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		Run.idle();
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.appId);
	}
}
