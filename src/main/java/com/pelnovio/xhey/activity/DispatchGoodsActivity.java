/*
 * Runs a three-step dispatch form in a ViewFlipper: sender address and contact, then receiver
 * address and contact, then goods, vehicle, date, settlement and price. Region and dictionary
 * choices are kept as codes in mOrder while labels show names; a repeat dispatch first fills
 * mOrder, mNames and both addresses from the order passed in. Each Next button checks its step
 * before flipping, back steps the flipper backwards, and a publish button checks the goods step,
 * copies the address codes into mOrder and submits it. On success the order is saved locally, the
 * grab alarm is scheduled and the push screen opens.
 */
package com.pelnovio.xhey.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.StringUtils;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.MyApplication;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.AddressInfo;
import com.pelnovio.xhey.entity.DataDic;
import com.pelnovio.xhey.entity.GoodsOrderInfo;
import com.pelnovio.xhey.entity.RegionInfo;
import com.pelnovio.xhey.fragment.DispatchGoodsFragment;
import com.pelnovio.xhey.net.ResponseHandler;
import com.pelnovio.xhey.widget.CarTypePickerPopWindow;
import com.pelnovio.xhey.widget.CarlenghtPickerPopWindow;
import com.pelnovio.xhey.widget.CityPickerPopWindow;
import com.pelnovio.xhey.widget.DispatchDatePickerWindow;
import com.pelnovio.xhey.widget.GoodsTypePickerPopWindow;
import com.pelnovio.xhey.widget.GoodsWeightPopWindow;
import com.pelnovio.xhey.widget.PickerPopWindow;
import com.pelnovio.xhey.widget.SettleWayPickerPopWindow;
import com.pelnovio.xhey.widget.TextEditPopWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发货：发货人（城市、地址）、收货人（城市、地址）、货物和车辆三步，发布后进入推送页。
 * 以"extra_data"带订单打开时（重新发货）填入该订单的内容。
 */
public class DispatchGoodsActivity extends BaseActivity {

	/**
	 * Request codes for picking a saved address; onActivityResult routes the result by these to
	 * the sender or the receiver.
	 */
	static final int REQUEST_PICK_SENDER = 1;
	static final int REQUEST_PICK_RECEIVER = 2;
	/**
	 * showStep(i) shows flipper child i and marks STEPS[i] on the progress fragment.
	 */
	static final int[] STEPS = { DispatchGoodsFragment.STEP_PICKUP, DispatchGoodsFragment.STEP_TRANSIT,
			DispatchGoodsFragment.STEP_DELIVERED };

	ViewFlipper mFlipper;
	DispatchGoodsFragment mProgress;
	/**
	 * Both start empty; their region fields stay null until a city picker, a saved address or
	 * fillFrom sets them.
	 */
	AddressInfo mSender = new AddressInfo();
	AddressInfo mReceiver = new AddressInfo();
	/** 本次发布的订单，地区和字典项用编码 */
	GoodsOrderInfo mOrder = new GoodsOrderInfo();
	/** 重新发货时的原订单，给出各项的名称 */
	GoodsOrderInfo mNames = new GoodsOrderInfo();

	@Override
	protected void onInitData() {
		// Without the extra the form starts blank. The bind methods in onCreateUI read mOrder and
		// mNames once, so fillFrom has to run before them for its values to appear.
		GoodsOrderInfo again = (GoodsOrderInfo) getIntent().getSerializableExtra(EXTRA);
		if (again != null) {
			fillFrom(again);
		}
	}

	/**
	 * 重新发货：订单里是名称，编码在dicts里
	 */
	final void fillFrom(GoodsOrderInfo again) {
		// codes holds the codes for the same fields that again holds by name, for example the
		// from-city code beside the from-city name.
		GoodsOrderInfo codes = again.getDicts();
		// A region is made only when its code is non-empty, so a missing county stays null and
		// publish then sends a null county code.
		mSender.setProvince(region(codes.getFromProvince(), again.getFromProvince()));
		mSender.setCity(region(codes.getFromCity(), again.getFromCity()));
		mSender.setCounty(region(codes.getFromCountry(), again.getFromCountry()));
		mSender.setAddress(again.getFromAddress());
		mReceiver.setProvince(region(codes.getToProvince(), again.getToProvince()));
		mReceiver.setCity(region(codes.getToCity(), again.getToCity()));
		mReceiver.setCounty(region(codes.getToCountry(), again.getToCountry()));
		mReceiver.setAddress(again.getToAddress());
		// the codes of the order again, and its own texts
		mOrder = JsonUtils.fromJson(GoodsOrderInfo.class, JsonUtils.toJson(codes));
		// The JSON round trip above gives mOrder its own copy of the @Expose fields of codes, so
		// later edits leave again.getDicts() untouched; the free-text fields are then taken from
		// again, where they are kept as typed.
		mOrder.setPickerName(again.getPickerName());
		mOrder.setPickerMobile(again.getPickerMobile());
		mOrder.setConsigneeName(again.getConsigneeName());
		mOrder.setConsigneeMobile(again.getConsigneeMobile());
		mOrder.setRemark(again.getRemark());
		mOrder.setGoodsWeight(again.getGoodsWeight());
		mOrder.setGoodsVolume(again.getGoodsVolume());
		mOrder.setPrice(again.getPrice());
		mOrder.setUseCarNum(again.getUseCarNum());
		// mNames keeps the order's display names for the goods-step labels.
		mNames = again;
	}

	private static RegionInfo region(String code, String name) {
		// An empty or null code gives null, which showAddress and checkContact treat as not
		// chosen.
		if (TextUtils.isEmpty(code)) {
			return null;
		}
		RegionInfo region = new RegionInfo();
		region.setCode(code);
		region.setName(name);
		return region;
	}

	@Override
	protected void onCreateUI() {
		setContentView(R.layout.dispatch_goods);
		setTitle(R.string.dispatch_goods);
		mFlipper = (ViewFlipper) findViewById(R.id.viewFlipperContent);
		mProgress = (DispatchGoodsFragment) getFragmentManager().findFragmentById(R.id.fragmentDispatchProgress);
		// Each bind prefills its views from mOrder, mNames and the address objects as they are at
		// this point.
		bindSender();
		bindReceiver();
		bindGoods();
	}

	private void bindSender() {
		final TextView city = (TextView) findViewById(R.id.txtViewSendCity);
		showAddress(city, R.id.editTextAddressSend, mSender);
		bindCityPicker(city, mSender);
		bindAddressPick(R.id.imgViewSendCityPick, REQUEST_PICK_SENDER);
		setEdiTextValue(edit(R.id.editTextGoodsSupplierName), mOrder.getPickerName());
		setEdiTextValue(edit(R.id.editTextGoodsSupplierPhone), mOrder.getPickerMobile());
		findViewById(R.id.btnSenderNext).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On failure the step stays; on success the contact fields are copied into mOrder
				// and the flipper moves to the receiver step.
				if (checkContact(mSender, R.id.editTextAddressSend, R.id.editTextGoodsSupplierName,
						R.id.editTextGoodsSupplierPhone)) {
					mOrder.setPickerName(text(R.id.editTextGoodsSupplierName));
					mOrder.setPickerMobile(text(R.id.editTextGoodsSupplierPhone));
					showStep(1);
				}
			}
		});
	}

	private void bindReceiver() {
		final TextView city = (TextView) findViewById(R.id.txtViewReceiveCity);
		showAddress(city, R.id.editTextAddressReceipt, mReceiver);
		bindCityPicker(city, mReceiver);
		bindAddressPick(R.id.imgViewReceiveCityPick, REQUEST_PICK_RECEIVER);
		setEdiTextValue(edit(R.id.editTextGoodsReceiverName), mOrder.getConsigneeName());
		setEdiTextValue(edit(R.id.editTextGoodsReceiverPhone), mOrder.getConsigneeMobile());
		findViewById(R.id.btnReceiverNext).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkContact(mReceiver, R.id.editTextAddressReceipt, R.id.editTextGoodsReceiverName,
						R.id.editTextGoodsReceiverPhone)) {
					mOrder.setConsigneeName(text(R.id.editTextGoodsReceiverName));
					mOrder.setConsigneeMobile(text(R.id.editTextGoodsReceiverPhone));
					showStep(2);
				}
			}
		});
	}

	private void bindGoods() {
		// Names come from the repeat order, or are null on a fresh dispatch, so the labels keep
		// their layout text.
		final GoodsOrderInfo names = mNames;
		// Each picker stores the chosen DataDic code in mOrder, while bindDicPicker puts the name
		// on the label.
		bindDicPicker(R.id.txtViewGoodsType, new GoodsTypePickerPopWindow(this), names.getCargoType(),
				new PickerPopWindow.OnSelectChangeListener() {
					@Override
					public void onSelect(View view, Object data) {
						mOrder.setCargoType(((DataDic) data).getCode());
					}
				});
		bindDicPicker(R.id.txtViewSettle, new SettleWayPickerPopWindow(this), names.getSettleMode(),
				new PickerPopWindow.OnSelectChangeListener() {
					@Override
					public void onSelect(View view, Object data) {
						mOrder.setSettleMode(((DataDic) data).getCode());
					}
				});
		bindCarPickers(names);
		bindWeight(names);
		bindDate();
		final TextView notes = (TextView) findViewById(R.id.txtViewPreviewNotes);
		notes.setText(mOrder.getRemark());
		notes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextEditPopWindow editor = new TextEditPopWindow(DispatchGoodsActivity.this);
				editor.setTitle(getString(R.string.notes));
				editor.setText(mOrder.getRemark());
				editor.setOnSelectChaneListener(new PickerPopWindow.OnSelectChangeListener() {
					@Override
					public void onSelect(View view, Object data) {
						mOrder.setRemark((String) data);
						notes.setText((String) data);
					}
				});
				editor.show();
			}
		});
		setEdiTextValue(edit(R.id.editTextPrice), mOrder.getPrice());
		// The car count defaults to 1 when the order has none.
		setEdiTextValue(edit(R.id.editTextCarNum), TextUtils.isEmpty(mOrder.getUseCarNum()) ? "1" : mOrder.getUseCarNum());
		// The two publish buttons differ only in sendType: 0 for the confirm button, 1 for the
		// my-driver button.
		findViewById(R.id.btnDispatchConfirm).setOnClickListener(new PublishClick(0));
		findViewById(R.id.btnDispatchMyDriver).setOnClickListener(new PublishClick(1));
	}

	/** 车型选完接着选车长 */
	private void bindCarPickers(GoodsOrderInfo names) {
		final TextView car = (TextView) findViewById(R.id.txtViewCarTypeAndLength);
		if (!TextUtils.isEmpty(names.getCarType())) {
			// Repeat orders show the stored type and length names, with normalizeNumber formatting
			// the length before the metre unit.
			car.setText(names.getCarType() + " " + StringUtils.normalizeNumber(names.getCarLength()) + getString(R.string.unit_meter));
		}
		car.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CarTypePickerPopWindow typePicker = new CarTypePickerPopWindow(DispatchGoodsActivity.this);
				typePicker.setOnSelectChangeListener(new PickerPopWindow.OnSelectChangeListener() {
					@Override
					public void onSelect(View view, Object data) {
						final DataDic type = (DataDic) data;
						// The type code is stored at once, but the label changes only after a
						// length is picked in the second popup.
						mOrder.setCarType(type.getCode());
						CarlenghtPickerPopWindow lengthPicker = new CarlenghtPickerPopWindow(DispatchGoodsActivity.this);
						lengthPicker.setOnSelectChangeListener(new PickerPopWindow.OnSelectChangeListener() {
							@Override
							public void onSelect(View view, Object data) {
								DataDic length = (DataDic) data;
								mOrder.setCarLength(length.getCode());
								car.setText(type.getName() + " " + length.getName() + getString(R.string.unit_meter));
							}
						});
						lengthPicker.show();
					}
				});
				typePicker.show();
			}
		});
	}

	private void bindWeight(GoodsOrderInfo names) {
		final TextView weight = (TextView) findViewById(R.id.txtViewWeightPreview);
		// Weight wins over volume when a repeat order has both.
		if (!TextUtils.isEmpty(mOrder.getGoodsWeight())) {
			weight.setText(mOrder.getGoodsWeight() + getString(R.string.unit_ton));
		} else if (!TextUtils.isEmpty(mOrder.getGoodsVolume())) {
			weight.setText(mOrder.getGoodsVolume() + getString(R.string.unit_volumn_meter));
		}
		weight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsWeightPopWindow picker = new GoodsWeightPopWindow(DispatchGoodsActivity.this);
				picker.setOnSelectChaneListener(new PickerPopWindow.OnSelectChangeListener() {
					@Override
					public void onSelect(View view, Object data) {
						// 0为重量，1为体积
						boolean isVolume = Integer.valueOf(1).equals(view.getTag());
						// Only one of weight and volume is kept: picking 12 on the volume tab sets
						// volume to "12" and clears weight, and the label reads 12 with the
						// cubic-metre unit.
						mOrder.setGoodsWeight(isVolume ? null : (String) data);
						mOrder.setGoodsVolume(isVolume ? (String) data : null);
						weight.setText(data + getString(isVolume ? R.string.unit_volumn_meter : R.string.unit_ton));
					}
				});
				picker.show();
			}
		});
	}

	private void bindDate() {
		final TextView date = (TextView) findViewById(R.id.txtViewDateValue);
		date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DispatchDatePickerWindow picker = new DispatchDatePickerWindow(DispatchGoodsActivity.this);
				picker.setOnSelectListener(new DispatchDatePickerWindow.OnResultSelectListener() {
					@Override
					public void onSelect(String strValue, Long actualValue) {
						// The label shows the picker's own text, while mOrder keeps the chosen
						// time as a yyyy-MM-dd day, reading actualValue as epoch milliseconds.
						mOrder.setPullDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(actualValue)));
						date.setText(strValue);
					}
				});
				picker.show();
			}
		});
	}

	/**
	 * There is one picker per view, created once and reused on every click; its result puts the
	 * DataDic name on the label and then reaches listener.
	 */
	private void bindDicPicker(int viewId, final PickerPopWindow<DataDic> picker, String name,
			final PickerPopWindow.OnSelectChangeListener listener) {
		final TextView view = (TextView) findViewById(viewId);
		if (!TextUtils.isEmpty(name)) {
			view.setText(name);
		}
		picker.setOnSelectChangeListener(new PickerPopWindow.OnSelectChangeListener() {
			@Override
			public void onSelect(View v, Object data) {
				view.setText(((DataDic) data).getName());
				listener.onSelect(v, data);
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				picker.show();
			}
		});
	}

	private void bindCityPicker(final TextView city, final AddressInfo address) {
		city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker is made on each click; the choice overwrites only province, city
				// and county and leaves the typed detail address in place.
				CityPickerPopWindow picker = new CityPickerPopWindow(DispatchGoodsActivity.this);
				picker.setOnSelectListener(new PickerPopWindow.OnSelectChangeListener() {
					@Override
					public void onSelect(View view, Object data) {
						AddressInfo region = (AddressInfo) data;
						address.setProvince(region.getProvince());
						address.setCity(region.getCity());
						address.setCounty(region.getCounty());
						city.setText(address.toPCQString());
					}
				});
				picker.show();
				picker.setTarget(address);
			}
		});
	}

	private void bindAddressPick(int viewId, final int requestCode) {
		findViewById(viewId).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), CommonAddressActivity.class);
				// EXTRA tells CommonAddressActivity to act as a picker; its result comes back
				// through onActivityResult with this request code.
				intent.putExtra(EXTRA, CommonAddressActivity.ACTION_PICK);
				startActivityForResult(intent, requestCode);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves the form unchanged.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		AddressInfo picked = (AddressInfo) data.getSerializableExtra(CommonAddressActivity.EXTRA_PICK_DATA);
		if (requestCode == REQUEST_PICK_SENDER) {
			// The picked address goes into mSender through assign, so the object that
			// bindCityPicker captured stays the one being edited; the views are then refreshed
			// from it.
			mSender.assign(picked);
			showAddress((TextView) findViewById(R.id.txtViewSendCity), R.id.editTextAddressSend, mSender);
		} else if (requestCode == REQUEST_PICK_RECEIVER) {
			mReceiver.assign(picked);
			showAddress((TextView) findViewById(R.id.txtViewReceiveCity), R.id.editTextAddressReceipt, mReceiver);
		}
	}

	private void showAddress(TextView city, int addressId, AddressInfo address) {
		// The city label is set only once a province exists, so a blank form keeps its hint text.
		if (address.getProvince() != null) {
			city.setText(address.toPCQString());
		}
		setEdiTextValue(edit(addressId), address.getAddress());
	}

	/**
	 * 城市、详细地址、联系人和手机号都要填
	 */
	final boolean checkContact(AddressInfo address, int addressId, int nameId, int phoneId) {
		// The typed detail address is saved into the address first, so it is kept even when a
		// later check fails.
		address.setAddress(text(addressId));
		// The checks run in order and the first failure shows its toast: no city, then an empty
		// address, then an empty name, then a phone that StringUtils.isPhoneNumber rejects.
		if (address.getCity() == null) {
			return refuse(R.string.select_city_hint);
		} else if (TextUtils.isEmpty(address.getAddress())) {
			return refuse(R.string.input_address_detail_hint);
		} else if (TextUtils.isEmpty(text(nameId))) {
			return refuse(R.string.input_real_name_hint);
		} else if (!StringUtils.isPhoneNumber(text(phoneId))) {
			return refuse(R.string.valid_phone);
		}
		return true;
	}

	/**
	 * Always returns false, so a check can end with return refuse(...).
	 */
	private boolean refuse(int message) {
		ToastUtils.showToastRes(mApp, message);
		return false;
	}

	/**
	 * index must be 0 to 2, the range of STEPS.
	 */
	final void showStep(int index) {
		mFlipper.setDisplayedChild(index);
		mProgress.setStep(STEPS[index]);
	}

	@Override
	public void onBackPressed() {
		// Example: on the goods step (child 2), back returns to the receiver step (child 1); back
		// leaves the screen only from the first step.
		if (mFlipper.getDisplayedChild() > 0) {
			showStep(mFlipper.getDisplayedChild() - 1);
		} else {
			super.onBackPressed();
		}
	}

	private EditText edit(int id) {
		return (EditText) findViewById(id);
	}

	private String text(int id) {
		// Trimmed, so input of spaces only counts as empty.
		return ((TextView) findViewById(id)).getText().toString().trim();
	}

	/**
	 * 发布：0为推送给所有合适的司机，1为只推送给我的司机
	 */
	class PublishClick implements OnClickListener {
		private final int sendType;

		PublishClick(int sendType) {
			this.sendType = sendType;
		}

		@Override
		public void onClick(View v) {
			// Price and car count are read from their boxes at click time, since no listener
			// tracks them while typing.
			mOrder.setPrice(text(R.id.editTextPrice));
			mOrder.setUseCarNum(text(R.id.editTextCarNum));
			// The first failing check wins, in this order: goods type, weight or volume, date, car
			// type and length, settlement, then price.
			if (TextUtils.isEmpty(mOrder.getCargoType())) {
				refuse(R.string.select_goods_type);
			} else if (TextUtils.isEmpty(mOrder.getGoodsWeight()) && TextUtils.isEmpty(mOrder.getGoodsVolume())) {
				refuse(R.string.weight_label);
			} else if (TextUtils.isEmpty(mOrder.getPullDate())) {
				refuse(R.string.select_dispatch_goods_date_hint);
			} else if (TextUtils.isEmpty(mOrder.getCarType()) || TextUtils.isEmpty(mOrder.getCarLength())) {
				refuse(R.string.select_car_type);
			} else if (TextUtils.isEmpty(mOrder.getSettleMode())) {
				refuse(R.string.select_settle_way);
			} else if (TextUtils.isEmpty(mOrder.getPrice())) {
				refuse(R.string.price_label);
			} else {
				publish(sendType);
			}
		}
	}

	final void publish(int sendType) {
		mOrder.setSendType(sendType);
		mOrder.setMemberId(getCurrentUserId());
		// Province and city codes are read directly; a county may be missing and then becomes
		// null.
		mOrder.setFromProvince(mSender.getProvince().getCode());
		mOrder.setFromCity(mSender.getCity().getCode());
		mOrder.setFromCountry(mSender.getCounty() == null ? null : mSender.getCounty().getCode());
		mOrder.setFromAddress(mSender.getAddress());
		mOrder.setToProvince(mReceiver.getProvince().getCode());
		mOrder.setToCity(mReceiver.getCity().getCode());
		mOrder.setToCountry(mReceiver.getCounty() == null ? null : mReceiver.getCounty().getCode());
		mOrder.setToAddress(mReceiver.getAddress());
		// The progress dialog is dismissed in both the success and the failure callback.
		showProgressDialog(R.string.post_ing, false);
		mWebApi.submitGoodsOrder(mOrder, new ResponseHandler.ResponseCallback<GoodsOrderInfo>() {
			@Override
			public GoodsOrderInfo asDataObject(String json) {
				return JsonUtils.fromJson(GoodsOrderInfo.class, json);
			}

			@Override
			public void onSuccessResult(GoodsOrderInfo order) {
				dismissProgressDialog();
				// BGService looks at these for orders that no driver grabs
				order.setCategory(GoodsOrderInfo.TYPE_GOODS_DISPATCH);
				// The order is saved with its dicts as JSON text, and the grab alarm is scheduled,
				// which replaces any earlier one.
				order.setDictsJson(JsonUtils.toJson(order.getDicts()));
				mFinalDB.save(order);
				((MyApplication) getApplication()).scheduleGrabAlarm();
				// The order the server returned, not mOrder, goes to the push screen, and finish
				// keeps back from returning to the filled form.
				Intent intent = new Intent(getBaseContext(), PushCarActivity.class);
				intent.putExtra(EXTRA, order);
				startActivity(intent);
				finish();
			}

			@Override
			public void onFailed(String code, String message) {
				dismissProgressDialog();
				// The server's message is shown and the form stays as filled, so the user can try
				// again.
				ToastUtils.showToast(mApp, message);
			}
		});
	}
}
