/*
 * A form page for creating a named location. It reads province, city and district strings from the
 * launching intent's extras "v1", "v2" and "v3" and shows them in three tappable text views.
 * Tapping any of the three opens an AddressPickerDialog, and the picker writes its choice back
 * into those views. The title bar's done action checks the inputs, builds a PoiBean from the views
 * and text fields, and returns it to the caller as extra "v1" with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnora.zyj.Bean.PoiBean;
import com.belnora.zyj.R;

import uilib.components.NTEditText;
import uilib.components.NTTextView;

public class AddressEditPage extends BasePage implements View.OnClickListener {

	private String province, city, district;
	private NTTextView cityView, districtView;
	private NTEditText nameInput,addressInput;
	private NTTextView provinceView;


	public AddressEditPage(Context context) {
		super(context, R.layout.layout_create_address);
	}

	@Override
	protected void init(Intent intent) {
		// The launching intent must carry extras; a missing key becomes an empty string rather
		// than null, so the suffix checks below never see null.
		this.province = getBaseActivity().getIntent().getExtras().getString("v1", "");
		this.city = getBaseActivity().getIntent().getExtras().getString("v2", "");
		this.district = getBaseActivity().getIntent().getExtras().getString("v3", "");
		// Only one trailing suffix character is dropped from province and from city; a value
		// without that suffix is kept as is, and the district is never trimmed.
		if (province.endsWith("省")) province = province.substring(0, province.length() - 1);
		if (city.endsWith("市")) city = city.substring(0, city.length() - 1);

		// bindViews runs after super.init and reads this.view and the three region fields, so the
		// fields must be set before this point.
		super.init(intent);
		this.bindViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void bindViews() {
		this.nameInput = (NTEditText) SkinManager.findView(this.view, R.id.et_loacation);
		this.addressInput = (NTEditText) SkinManager.findView(this.view, R.id.et_address);
		this.provinceView = (NTTextView) SkinManager.findView(this.view, R.id.tv_province);

		cityView = (NTTextView) SkinManager.findView(view,R.id.tv_city);
		districtView = (NTTextView) SkinManager.findView(view,R.id.tv_district);

		provinceView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		districtView.setOnClickListener(this);

		provinceView.setText(province);
		cityView.setText(city);
		districtView.setText(district);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_province:
			case R.id.tv_city:
			case R.id.tv_district:
				AddressPickerDialog addressPPicker = new AddressPickerDialog(context);
				// The picker is seeded with the values read in init. Its listener updates only
				// the text views, which are what the done button reads.
				addressPPicker.setSelection(province,city,district);
				addressPPicker.setDistrictInitialized(false);
				addressPPicker.show();
				addressPPicker.setOnAddressSelectedListener(new AddressPickerDialog.OnAddressSelectedListener() {

					@Override
					public void onClick(String deliveryProvince, String deliveryCity, String deliveryDistrict) {
						provinceView.setText(deliveryProvince);
						cityView.setText(deliveryCity);
						districtView.setText(deliveryDistrict);
					}
				});
				break;
		}
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "创建新位置", "完成", null, null, null, null, null, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The checks run in this order: name, then province, then street. The
						// first one that fails shows a toast and returns without finishing, so the
						// page stays open; city and district may be empty.
						if (StringUtils.isEmpty(nameInput.getText().toString())) {
							ToastUtil.show(context, "补充位置名称");
							return;
						}
						String province = provinceView.getText().toString();

						if (StringUtils.isEmpty(province)) {
							ToastUtil.show(context, "选择地区");
							return;
						}
						String city = cityView.getText().toString();
						String district = districtView.getText().toString();
						String address = addressInput.getText().toString();
						if ( StringUtils.isEmpty(address)) {
							ToastUtil.show(context, "补充街道门牌信息");
							return;
						}
						String name = nameInput.getText().toString();
						// The parts are joined with no separators. For example, province "A", city
						// "B", district "C" and address "12 Road" give "ABC12 Road". The district
						// reaches the caller only inside this string, because the PoiBean takes
						// province and city separately.
						String fullAddress = province + city + district + address;

						//返回值
						PoiBean poiBean = new PoiBean(province,city,name,fullAddress,true);
						Intent intent = new Intent();
						intent.putExtra("v1", poiBean);
						// Hands the PoiBean back to the activity that started this one, then
						// closes the page.
						getBaseActivity().setResult(Activity.RESULT_OK, intent);
						getBaseActivity().finish();


					}
				});
		titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
			@Override
			public boolean onBackClick() {
				return false;
			}
		});
		titleBar.setRightTextColor(R.color.blue_text);
		titleBar.init();
		return titleBar;
	}
}
