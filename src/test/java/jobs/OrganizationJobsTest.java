/*
 * Robolectric UI tests drive the app's organisation and member screens through the Driver helper.
 * Each outcome is checked in the views and in the cloud held by the CloudRule rule, through its
 * organization and memberRole lookups. Every test signs in first. It then reaches organisations
 * either from the home title (the chooser) or from the profile opened as drawer entry 2 (the
 * myOrganisations helper). Lists and prompts fill in only after the cloud answers, so checks on
 * them first wait through Driver.until or Driver.waitPrompt.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zaldavia.control.R;

import android.view.View;
import android.widget.ListView;

import brireNor.activity.AccountManagerActivity;
import brireNor.activity.AccountUserInfoActivity;
import brireNor.activity.CreateOrganizationActivity;
import brireNor.activity.DeviceTabActivity;
import brireNor.activity.HomeWaterFallGridActivity;
import brireNor.activity.MyParamConfigActivity;
import brireNor.activity.OrganizationsActivity;
import brireNor.adapter.UserMemberActivity;
import lbr.JCloudManager;

/** Organisations, creating one, the profile and the members of an enterprise. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationJobsTest {
	@Rule
	public CloudRule rule = new CloudRule();

	/**
	 * Switching organisation from the home title must close the chooser, relabel home, limit the
	 * device groups to that organisation, and last across a restart of the cloud manager and a
	 * fresh sign-in.
	 */
	@Test
	public void choosingAnOrganisationMakesItCurrentReloadsItsGroupsAndIsRememberedAtTheNextSignIn() {
		HomeWaterFallGridActivity home = Driver.signIn();
		Driver.click(home, R.id.org_name_tv);
		OrganizationsActivity orgs = Driver.open(home, OrganizationsActivity.class);
		assertEquals("选择企业", Driver.text(orgs, R.id.title_name_tv));
		ListView list = orgs.findViewById(R.id.organization_list_lv);
		// Rows arrive after the cloud answers, so one row is waited for before the second is
		// checked directly.
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "我的家庭") != null, 10000));
		assertNotNull(Driver.rowSaying(list, "示例电力科技有限公司"));

		Driver.clickRow(list, "我的家庭");
		// Picking a row finishes the chooser by itself, before any back navigation.
		assertTrue(orgs.isFinishing());
		Driver.backTo(home);
		assertEquals("我的家庭", Driver.text(home, R.id.org_name_tv));
		// Tile 7 is the home tile that leads to DeviceTabActivity here.
		Driver.tile(home, 7);
		DeviceTabActivity devices = Driver.open(home, DeviceTabActivity.class);
		assertTrue(Driver.until(() -> Driver.says(devices.findViewById(R.id.group_layout), "家里"), 10000));
		// The missing group of the other organisation shows the group list was replaced, not added
		// to.
		assertFalse(Driver.says(devices.findViewById(R.id.group_layout), "一号配电室"));

		// Closing every activity and stopping the JCloudManager singleton makes the next sign-in
		// start from scratch, so the shown name must come from what was remembered.
		Driver.closeAll();
		JCloudManager.getInstance().stop();
		assertEquals("我的家庭", Driver.text(Driver.signIn(), R.id.org_name_tv));
	}

	/**
	 * Creating from the profile's list titled 我的企业: each typed field must reach the cloud under
	 * its key, and the new row must show the creator as 企业所有者.
	 */
	@Test
	public void anOrganisationCreatedFromTheProfileKeepsEachFieldAndJoinsTheList() {
		HomeWaterFallGridActivity home = Driver.signIn();
		OrganizationsActivity orgs = myOrganisations(Driver.drawer(home, 2, AccountUserInfoActivity.class));
		assertEquals("我的企业", Driver.text(orgs, R.id.title_name_tv));
		Driver.click(orgs, R.id.title_ad1_tv);
		CreateOrganizationActivity create = Driver.open(orgs, CreateOrganizationActivity.class);
		Driver.type(create, R.id.org_name_et, "滨海供电公司");
		Driver.type(create, R.id.org_natrue_et, "国有企业");
		Driver.type(create, R.id.org_industry_et, "电力");
		Driver.type(create, R.id.org_city_et, "天津市");
		Driver.type(create, R.id.org_addr_et, "海河东路8号");
		Driver.tap(create.findViewById(R.id.confirm_tv));
		// Success is judged by the prompt and by the create screen finishing, and only then is the
		// cloud record read.
		Driver.waitPrompt("创建成功");
		assertTrue(Driver.until(create::isFinishing, 10000));

		Map<String, String> org = rule.cloud.organization("滨海供电公司");
		// The cloud record keeps the key spelled natrue, like the field id org_natrue_et.
		assertEquals("国有企业", org.get("natrue"));
		assertEquals("电力", org.get("industry"));
		assertEquals("天津市", org.get("city"));
		assertEquals("海河东路8号", org.get("address"));
		Driver.backTo(orgs);
		ListView list = orgs.findViewById(R.id.organization_list_lv);
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "滨海供电公司") != null, 10000));
		assertTrue(Driver.says(Driver.rowSaying(list, "滨海供电公司"), "企业所有者"));
	}

	/**
	 * An empty name, whether never typed or typed and then cleared, must send nothing: no prompt,
	 * the screen stays open, and the cloud holds no organisation with an empty name.
	 */
	@Test
	public void anEmptyOrganisationNameCannotBeSent() {
		HomeWaterFallGridActivity home = Driver.signIn();
		OrganizationsActivity orgs = myOrganisations(Driver.drawer(home, 2, AccountUserInfoActivity.class));
		Driver.click(orgs, R.id.title_ad1_tv);
		CreateOrganizationActivity create = Driver.open(orgs, CreateOrganizationActivity.class);
		Driver.tap(create.findViewById(R.id.confirm_tv));
		// A short idle lets any prompt show before the test asserts that none did.
		Driver.idle(500);
		assertNull(Driver.prompt());
		// Typing and then clearing checks that the button judges the current text, not whether the
		// field was ever edited.
		Driver.type(create, R.id.org_name_et, "滨海");
		Driver.type(create, R.id.org_name_et, "");
		Driver.tap(create.findViewById(R.id.confirm_tv));
		Driver.idle(500);
		assertNull(Driver.prompt());
		assertFalse(create.isFinishing());
		assertNull(rule.cloud.organization(""));
	}

	/**
	 * A second account that owns one organisation, belongs to another and has a personal one, so
	 * each row kind is tried.
	 */
	@Test
	public void anOwnOrganisationIsDeletedAnotherIsLeftAndAPersonalOneOffersNeither() {
		HomeWaterFallGridActivity home = Driver.signIn("13800000001", "87654321");
		OrganizationsActivity orgs = myOrganisations(Driver.drawer(home, 2, AccountUserInfoActivity.class));
		ListView list = orgs.findViewById(R.id.organization_list_lv);
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "城市公共服务平台") != null, 10000));

		// The personal organisation row opens no dialog, so it offers neither deleting nor
		// leaving.
		Driver.clickRow(list, "李工的设备");
		assertNull(Driver.dialog());

		Driver.clickRow(list, "城市公共服务平台");
		Driver.confirm("删除企业");
		Driver.waitPrompt("删除成功");
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "城市公共服务平台") == null, 10000));
		// Deleting removes the organisation from the cloud altogether.
		assertNull(rule.cloud.organization("城市公共服务平台"));

		Driver.clickRow(list, "示例电力科技有限公司");
		Driver.confirm("退出企业");
		Driver.waitPrompt("退出成功");
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "示例电力科技有限公司") == null, 10000));
		// Leaving removes only this account's membership in organisation 101; the organisation
		// stays, and the list screen stays open.
		assertNull(rule.cloud.memberRole("101", "13800000001"));
		assertNotNull(rule.cloud.organization("示例电力科技有限公司"));
		assertFalse(orgs.isFinishing());
	}

	/**
	 * The profile follows the current organisation: in the enterprise the role is 企业所有者 and the
	 * members row shows; after switching to the personal 我的家庭 through the home chooser, the role
	 * is 个人所有者 and the row is hidden.
	 */
	@Test
	public void theProfileShowsPhoneRoleAndOrganisationAndOffersMembersOnlyToAnEnterpriseOwner() {
		HomeWaterFallGridActivity home = Driver.signIn();
		AccountUserInfoActivity profile = Driver.drawer(home, 2, AccountUserInfoActivity.class);
		assertEquals(Driver.PHONE, Driver.text(profile, R.id.account_sn_tv));
		assertEquals("企业所有者", Driver.text(profile, R.id.account_type_tv));
		assertEquals("示例电力科技有限公司", Driver.text(profile, R.id.user_org_name_tv));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.user_layout).getVisibility());

		OrganizationsActivity orgs = myOrganisations(profile);
		ListView list = orgs.findViewById(R.id.organization_list_lv);
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "我的家庭") != null, 10000));
		Driver.backTo(home);
		Driver.click(home, R.id.org_name_tv);
		OrganizationsActivity choose = Driver.open(home, OrganizationsActivity.class);
		ListView chooseList = choose.findViewById(R.id.organization_list_lv);
		assertTrue(Driver.until(() -> Driver.rowSaying(chooseList, "我的家庭") != null, 10000));
		Driver.clickRow(chooseList, "我的家庭");
		Driver.backTo(home);
		// The profile is opened again so its views reflect the switched organisation.
		profile = Driver.drawer(home, 2, AccountUserInfoActivity.class);
		assertEquals("个人所有者", Driver.text(profile, R.id.account_type_tv));
		assertEquals("我的家庭", Driver.text(profile, R.id.user_org_name_tv));
		assertTrue(profile.findViewById(R.id.user_layout).getVisibility() != View.VISIBLE);
	}

	/**
	 * As owner of organisation 101, a member is removed and then added back by phone, with each
	 * step checked in the cloud.
	 */
	@Test
	public void anOwnerListsMembersOpensOneRemovesItAndAddsItBackByPhone() {
		HomeWaterFallGridActivity home = Driver.signIn();
		AccountUserInfoActivity profile = Driver.drawer(home, 2, AccountUserInfoActivity.class);
		Driver.click(profile, R.id.user_layout);
		AccountManagerActivity members = Driver.open(profile, AccountManagerActivity.class);
		ListView list = members.findViewById(R.id.user_list_lv);
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "李工") != null, 10000));
		assertTrue(Driver.says(Driver.rowSaying(list, "张工"), "企业所有者"));
		assertTrue(Driver.says(Driver.rowSaying(list, "李工"), "普通用户"));

		Driver.rowSaying(list, "张工").performClick();
		// The owner's own row starts no member screen; only the ordinary user's row opens one.
		assertFalse(Driver.started(UserMemberActivity.class));
		Driver.rowSaying(list, "李工").performClick();
		UserMemberActivity member = Driver.open(members, UserMemberActivity.class);
		assertEquals("13800000001", Driver.text(member, R.id.member_sn_tv));
		assertEquals("李工", Driver.text(member, R.id.member_name_tv));
		assertEquals("普通用户", Driver.text(member, R.id.member_role_tv));
		Driver.click(member, R.id.member_remove_tv);
		Driver.confirm("移除成员");
		Driver.waitPrompt("移除成功");
		assertTrue(Driver.until(member::isFinishing, 10000));
		// After removal, memberRole has no role for that phone in organisation 101.
		assertNull(rule.cloud.memberRole("101", "13800000001"));
		Driver.backTo(members);
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "李工") == null, 10000));

		Driver.click(members, R.id.title_ad1_tv);
		MyParamConfigActivity add = Driver.open(members, MyParamConfigActivity.class);
		assertEquals("添加成员", Driver.text(add, R.id.title_name_tv));
		Driver.type(add, R.id.config_et, "13800000009");
		Driver.tap(add.findViewById(R.id.confirm_tv));
		Driver.waitPrompt("用户不存在");
		// An unknown phone leaves the add screen open; the prompt must clear before the test goes
		// back, so the later 添加成功 wait is not met by a stale prompt.
		assertTrue(Driver.until(() -> Driver.prompt() == null, 10000));
		assertFalse(add.isFinishing());
		Driver.click(add, R.id.back);
		Driver.backTo(members);
		Driver.click(members, R.id.title_ad1_tv);
		MyParamConfigActivity again = Driver.open(members, MyParamConfigActivity.class);
		Driver.type(again, R.id.config_et, "13800000001");
		Driver.tap(again.findViewById(R.id.confirm_tv));
		Driver.waitPrompt("添加成功");
		assertTrue(Driver.until(again::isFinishing, 10000));
		// The re-added member comes back with role value 5 in the cloud.
		assertEquals("5", rule.cloud.memberRole("101", "13800000001"));
		Driver.backTo(members);
		assertTrue(Driver.until(() -> Driver.rowSaying(list, "李工") != null, 10000));
	}

	// ---- helpers ----

	private static OrganizationsActivity myOrganisations(AccountUserInfoActivity profile) {
		// Callers pass a profile already opened from the drawer; the organisation row on it opens
		// the list that is returned.
		Driver.click(profile, R.id.org_layout);
		return Driver.open(profile, OrganizationsActivity.class);
	}
}
