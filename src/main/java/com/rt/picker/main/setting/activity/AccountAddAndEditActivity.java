/*
 * Shows one form for creating a store account or editing an existing one, and the isAdd intent
 * extra picks the mode. In add mode it loads the role and course lists at once. In edit mode it
 * first fetches the account, fills the name and mobile fields, then loads both lists with the
 * account's role and course passed in for preselection. Choosing role id 2 shows the course
 * section, and only that role sends a real course value. Saving runs validate, then posts either
 * an add or an update request built from the current widget state.
 */
package com.rt.picker.main.setting.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.RoleModel;
import com.rt.picker.http.task.SettingAddStoreUserHttpClient;
import com.rt.picker.http.task.SettingQueryCourseHttpClient;
import com.rt.picker.http.task.SettingQueryRoleHttpClient;
import com.rt.picker.http.task.SettingQueryStoreUserInfoHttpClient;
import com.rt.picker.http.task.SettingUpdateStoreUserHttpClient;
import com.rt.picker.model.UserInfoModel;
import com.rt.picker.utils.ValidatorUtils;
import com.rt.picker.utils.properties.Constant;
import com.rt.picker.widget.model.RadioGroupItem;
import com.rt.picker.widget.view.RadioGroupButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: AccountAddAndEditActivity
 * @Description: 新建账户界面和编辑账户界面
 */
public class AccountAddAndEditActivity extends RTBaseActivity {

	private TableLayout tableLayout;
	private ScrollView scrollView;

	/**
	 * True for a new account, false for editing. It is set from the intent in exInitBundle and
	 * read by exInitView, exInitAfter, save and validate, so exInitBundle must run before them.
	 */
	private boolean isAdd;
	/**
	 * Id of the account being edited. Edit mode uses it as the key for both the detail query and
	 * the update request.
	 */
	private String userId;
	private Spinner roleSpinner;
	/**
	 * A new adapter is built each time the role list arrives. Its items are RoleModel objects,
	 * which is why save and validate cast getSelectedItem to RoleModel.
	 */
	private ArrayAdapter roleAdapter;

	private EditText nameEditText;
	private EditText telephone1EditText;
	private EditText telephone2EditText;

	private RadioGroupButton radioGroupButton;

	private View keBie;
	private View editView;

	@Override
	protected int exInitLayout() {
		return R.layout.activity_account_edit;
	}

	@Override
	protected void exInitBundle() {
		// A missing extra defaults to true, so an intent without it opens the add form.
		isAdd = getIntent().getBooleanExtra("isAdd", true);
		userId = getIntent().getStringExtra("id");
	}

	@Override
	protected void exInitAfter() {
		if (isAdd) {
			// 新建账户
			this.getRoleList(null);
			this.getCourseList(null);
		} else {
			// 获取账户详情
			Map<String, Object> queryMap = new HashMap<String, Object>();
			// The lists are requested only after the detail arrives, so their preselection can use
			// the role and course ids the account carries.
			queryMap.put("id", userId);
			TaskHttpFacade.sendRequest(new SettingQueryStoreUserInfoHttpClient(
					new HttpListener() {
						@Override
						public void onSuccess(Object object) {
							UserInfoModel userInfoModel = (UserInfoModel) object;
							nameEditText.setText(userInfoModel.geteName());
							// Edit mode shows the stored mobile in the second phone row;
							// exInitView hides the first row, which only adding uses.
							telephone2EditText.setText(userInfoModel
									.geteMobile());
							getRoleList(userInfoModel.getRoleId());
							getCourseList(userInfoModel.getCourseId());

						}

						@Override
						public void onFail(int resultCode, String tips) {
							Toast.makeText(mContext, tips, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void noNetwork(String tips) {
							Toast.makeText(mContext, tips, Toast.LENGTH_SHORT)
									.show();
						}

					}), queryMap);
		}
	}

	@Override
	protected void exInitView() {
		super.exInitView();

		tableLayout = (TableLayout) findViewById(R.id.tableLayout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		nameEditText = (EditText) findViewById(R.id.name);
		telephone1EditText = (EditText) findViewById(R.id.telephone1);
		telephone2EditText = (EditText) findViewById(R.id.telephone2);

		roleSpinner = (Spinner) findViewById(R.id.roleSpinner);

		radioGroupButton = (RadioGroupButton) findViewById(R.id.radioGroupButton);
		// Multiple selection is switched on, and whatever getValue returns is sent unchanged as
		// courseId.
		radioGroupButton.setStandard(true);
		radioGroupButton.setAllowMultipleSelect(true);
		radioGroupButton.setListener(new RadioGroupButton.RadioGroupButtonListener() {

			@Override
			public void onClick(View v, RadioGroupItem object) {
				// Each course click moves focus to the table, away from the text fields.
				tableLayout.requestFocusFromTouch();
			}
		});

		keBie = findViewById(R.id.keBie);
		editView = findViewById(R.id.editView);

		TableRow telephoneRow1 = (TableRow) findViewById(R.id.telephoneRow1);
		TableRow telephoneRow2 = (TableRow) findViewById(R.id.telephoneRow2);
		// Edit mode locks the name and swaps the first phone row for the second. validate and the
		// update request likewise leave name and phone out when editing.
		if (isAdd) {
			setTitle("新建账号");
			nameEditText.setEnabled(true);
			telephoneRow1.setVisibility(View.VISIBLE);
			telephoneRow2.setVisibility(View.GONE);
		} else {
			setTitle("编辑账号");
			nameEditText.setEnabled(false);
			telephoneRow1.setVisibility(View.GONE);
			telephoneRow2.setVisibility(View.VISIBLE);
		}

		Button button = (Button) findViewById(R.id.saveButton);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});

	}

	/**
	 * @Title: getCourseList
	 * @Description: 获取科别
	 */
	private void getCourseList(final String courseId) {
		final Map<String, Object> queryMap = new HashMap<String, Object>();
		TaskHttpFacade.sendRequest(new SettingQueryCourseHttpClient(
				new HttpListener() {
					@Override
					public void onSuccess(Object object) {
						List<Map> courseList = (List) object;

						List<RadioGroupItem> optionList = new ArrayList<RadioGroupItem>();
						// Each entry is a map whose courseId and courseName values become one
						// option through toString, so both keys must be present and non-null.
						for (int i = 0; i < courseList.size(); i++) {
							optionList.add(new RadioGroupItem(courseList.get(i)
									.get("courseId").toString(), courseList
									.get(i).get("courseName").toString()));
						}
						// courseId comes from exInitAfter: it is null in add mode and the
						// account's course id in edit mode.
						radioGroupButton.initView(mContext, optionList,
								courseId);
					}

					@Override
					public void onFail(int resultCode, String tips) {
						Toast.makeText(mContext, tips, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void noNetwork(String tips) {
						Toast.makeText(mContext, tips, Toast.LENGTH_SHORT)
								.show();
					}

				}), queryMap);
	}

	/**
	 * 获取角色列表
	 */
	private void getRoleList(final String roleId) {
		final Map<String, Object> queryMap = new HashMap<String, Object>();
		TaskHttpFacade
				.sendRequest(
						new SettingQueryRoleHttpClient(new HttpListener() {
							@Override
							public void onSuccess(Object object) {
								final List<RoleModel> roleList = (List<RoleModel>) object;

								// ArrayAdapter shows each RoleModel through its toString.
								roleAdapter = new ArrayAdapter<RoleModel>(
										mContext, R.layout.spinner_item,
										roleList);
								// 设置样式
								roleAdapter
										.setDropDownViewResource(R.layout.spinner_dropdown_item);
								// 加载适配器
								roleSpinner.setAdapter(roleAdapter);
								// The course section follows the spinner through this hierarchy
								// listener. Each time the spinner adds a child view, the current
								// selection is read: role id 2 shows the section and any other
								// role hides it. The local roleId here shadows the method
								// parameter.
								roleSpinner
										.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
											@Override
											public void onChildViewAdded(
													View parent, View child) {
												RoleModel roleModel = (RoleModel) roleSpinner
														.getSelectedItem();
												int roleId = roleModel
														.getRoleId();
												if (roleId == 2) {
													keBie.setVisibility(View.VISIBLE);
													editView.postInvalidate();
												} else {
													keBie.setVisibility(View.GONE);
													editView.postInvalidate();
												}
											}

											@Override
											public void onChildViewRemoved(
													View parent, View child) {

											}
										});
								// Only edit mode passes a role id. The loop compares ids as
								// strings, so role 2 matches "2", and it selects the first match.
								// The section is then set from the passed id itself, even if no
								// list entry matched.
								if (roleId != null) {
									for (int i = 0; i < roleList.size(); i++) {
										if (roleList.get(i).getRoleId()
												.toString().equals(roleId)) {
											roleSpinner.setSelection(i, true);
											break;
										}
									}
									if (roleId.equals("2")) {
										keBie.setVisibility(View.VISIBLE);
										editView.postInvalidate();
									} else {
										keBie.setVisibility(View.GONE);
										editView.postInvalidate();
									}
								}
							}

							@Override
							public void onFail(int resultCode, String tips) {
								Toast.makeText(mContext, tips,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void noNetwork(String tips) {
								Toast.makeText(mContext, tips,
										Toast.LENGTH_SHORT).show();
							}

						}), queryMap);
	}

	/**
	 * @Title: save
	 * @Description: 新建或者更新账户
	 */
	private void save() {
		// Nothing is sent unless validate passes, and its toasts have already named each problem.
		if (validate()) {
			if (isAdd) {
				Map<String, Object> map = new HashMap<String, Object>();
				// storeId comes from the logged-in user held by the application, so a new account
				// is tied to the current store.
				map.put("storeId", ((RTApplication) x.app()).getUserModel()
						.getStoreId().toString());
				map.put("eName", nameEditText.getText().toString());
				map.put("eMobile", telephone1EditText.getText().toString());
				RoleModel roleModel = (RoleModel) roleSpinner.getSelectedItem();
				map.put("roleId", roleModel.getRoleId().toString());
				int selectedRoleId = ((RoleModel) roleSpinner.getSelectedItem())
						.getRoleId();
				// Role 2 sends the course selector's value; every other role sends "0" as
				// courseId.
				if (selectedRoleId == 2) {
					map.put("courseId", radioGroupButton.getValue());
				} else {
					map.put("courseId", "0");
				}

				TaskHttpFacade.sendRequest(new SettingAddStoreUserHttpClient(
						new HttpListener() {
							@Override
							public void onSuccess(Object object) {
								// The SUCCESS result lets the opening activity reload its list
								// before this form closes.
								setResult(Constant.ResultCode.SUCCESS);
								mActivity.finish();
							}

							@Override
							public void onFail(int resultCode, String tips) {
								Toast.makeText(mContext, tips,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void noNetwork(String tips) {
								Toast.makeText(mContext, tips,
										Toast.LENGTH_SHORT).show();
							}

						}), map);
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				// Editing sends only id, roleId and courseId, and reads neither the name nor the
				// phone fields. roleId goes in as the model's id object, not as a string.
				map.put("id", userId);
				map.put("roleId", ((RoleModel) roleSpinner.getSelectedItem())
						.getRoleId());
				int selectedRoleId = ((RoleModel) roleSpinner.getSelectedItem())
						.getRoleId();
				if (selectedRoleId == 2) {
					map.put("courseId", radioGroupButton.getValue());
				} else {
					map.put("courseId", "0");
				}

				TaskHttpFacade.sendRequest(
						new SettingUpdateStoreUserHttpClient(new HttpListener() {
							@Override
							public void onSuccess(Object object) {
								// This path closes the form without setting a result.
								AccountAddAndEditActivity.this.finish();
							}

							@Override
							public void onFail(int resultCode, String tips) {
								Toast.makeText(mContext, tips,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void noNetwork(String tips) {
								Toast.makeText(mContext, tips,
										Toast.LENGTH_SHORT).show();
							}

						}), map);
			}
		}
	}

	/**
	 * 信息验证
	 */
	private boolean validate() {
		// Every check runs even after one fails, so one tap can show several toasts. valid stays
		// true only if no check failed.
		boolean valid = true;
		if (isAdd) {
			// nameEditText
			if (nameEditText.getText().toString().length() == 0) {
				Toast.makeText(mContext, "请输入姓名", Toast.LENGTH_SHORT).show();
				valid = false;
			} else {
				if (!ValidatorUtils.isName(nameEditText.getText().toString())) {
					Toast.makeText(mContext, "姓名只可输入汉字、英文字母，请重新输入",
							Toast.LENGTH_SHORT).show();
					valid = false;
				}
			}
			if (telephone1EditText.getText().toString().length() == 0) {
				Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
				valid = false;
			} else {

				if (!ValidatorUtils.isMobile(telephone1EditText.getText()
						.toString())) {
					Toast.makeText(mContext, "请输入正确的11位手机号码",
							Toast.LENGTH_SHORT).show();
					valid = false;
				}
			}
			// role stays 0 when nothing is selected, and that also skips the course check below.
			int role = 0;
			if (roleSpinner.getSelectedItem() == null) {
				Toast.makeText(mContext, "请选择角色", Toast.LENGTH_SHORT).show();
				valid = false;
			} else {
				role = ((RoleModel) roleSpinner.getSelectedItem()).getRoleId();
			}
			if (role == 2) {
				// The course check applies only to role 2 and fails on a null or empty value.
				if (radioGroupButton.getValue() == null
						|| radioGroupButton.getValue().length() == 0) {
					Toast.makeText(mContext, "请选择所属课别", Toast.LENGTH_SHORT)
							.show();
					valid = false;
				}
			}
		} else {
			// Edit mode checks only role and course, since the update request sends neither name
			// nor mobile.
			int role = 0;
			if (roleSpinner.getSelectedItem() == null) {
				Toast.makeText(mContext, "请选择角色", Toast.LENGTH_SHORT).show();
				valid = false;
			} else {
				role = ((RoleModel) roleSpinner.getSelectedItem()).getRoleId();
			}
			if (role == 2) {
				if (radioGroupButton.getValue() == null
						|| radioGroupButton.getValue().length() == 0) {
					Toast.makeText(mContext, "请选择所属课别", Toast.LENGTH_SHORT)
							.show();
					valid = false;
				}
			}
		}
		return valid;
	}
}
