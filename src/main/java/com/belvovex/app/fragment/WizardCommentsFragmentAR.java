/*
 * Builds a pricing step for the selected products: it sums their prices into three lists of price
 * rows and lets the user pick a row, type a cash or custom price, or turn pricing off, then sends
 * a comment and the chosen price to WizardRevision. Each of the three ListViews has its own
 * PriceOptionsListViewAdapter. A segmented control sets the adapters' mode, and the adapters'
 * getView decides which list, cash field and labels are visible each time rows are drawn. A switch
 * saves the current mode and moves the first two adapters to a no-price mode, restoring that mode
 * when it is turned off. On the revision button, the first adapter's mode decides whether an alert
 * is shown or which row or field supplies the price.
 */
package com.belvovex.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.WizardRevision;
import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.db.ProductValuesDAO;
import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.ProductValue;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.ButtonFont;
import com.belvovex.libs.utils.StringUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Acts as the segmented control's listener itself. Every view field is set in onCreateView, and
 * the handlers and adapters rely on those fields being set there first.
 */
public class WizardCommentsFragmentAR extends Fragment implements
		RadioGroup.OnCheckedChangeListener {

	private ListView priceOptionsListView1;
	private ListView priceOptionsListView2;
	private ListView priceOptionsListView3;
	private EditText priceCash;
	private ImageView textCheck;
	private TextView arText;

	private RelativeLayout listContainer;
	/**
	 * Holds the mode the first adapter had when the price switch was turned on, which is restored
	 * to the first two adapters when the switch is turned off.
	 */
	private priceOptionsMode oldPriceOptionMode;

	/**
	 * Mode held by each adapter. The three installment modes show every row, custom price shows
	 * one editable row, and no price shows none, as decided in getCount.
	 */
	private enum priceOptionsMode {
		PRICE_OPTIONS_MODE_INSTALLMENTS1, PRICE_OPTIONS_MODE_INSTALLMENTS2, PRICE_OPTIONS_MODE_INSTALLMENTS3, PRICE_OPTIONS_MODE_CUSTOMPRICE, PRICE_OPTIONS_MODE_NOPRICE
	}

	/**
	 * One selectable price row: a label, a value summed over all selected products, and a check
	 * flag read by getView and getSelectedRow.
	 */
	private class InstallmentRow implements Checkable {
		String installment;
		/**
		 * Starts at 0 because the product loops add each product's amount into it.
		 */
		Integer installmentValue = 0;
		boolean checked;

		@Override
		public void setChecked(boolean value) {
			if (value) {
				this.checked = true;
			} else
				this.checked = false;
		}

		@Override
		public boolean isChecked() {
			return checked;
		}

		@Override
		public void toggle() {
			this.checked = !this.checked;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_wizard_comments_ar, container, false);
		SegmentedGroup segmentedControl = (SegmentedGroup) layout
				.findViewById(R.id.segmented_control);
		priceOptionsListView1 = (ListView) layout
				.findViewById(R.id.customprice_list1);
		priceOptionsListView2 = (ListView) layout
				.findViewById(R.id.customprice_list2);
		priceOptionsListView2.setScrollbarFadingEnabled(true);
		priceOptionsListView3 = (ListView) layout
				.findViewById(R.id.customprice_list3);
		priceOptionsListView3.setScrollbarFadingEnabled(true);
		priceCash = (EditText) layout.findViewById(R.id.editText);
		textCheck = (ImageView) layout.findViewById(R.id.textCheck);
		arText = (TextView) layout.findViewById(R.id.arText);
		// The cash check mark starts hidden and is shown only while the cash field holds text in
		// the third mode.
		textCheck.setVisibility(View.GONE);
		listContainer = (RelativeLayout) layout
				.findViewById(R.id.list_container);
		Switch priceSwitch = (Switch) layout.findViewById(R.id.price_switch);
		// Turning the switch on hides every price option, and turning it off brings back the
		// earlier mode. Only the first two adapters are changed, so the third keeps its mode.
		priceSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PriceOptionsListViewAdapter adapter1 = (PriceOptionsListViewAdapter) priceOptionsListView1
								.getAdapter();
						PriceOptionsListViewAdapter adapter2 = (PriceOptionsListViewAdapter) priceOptionsListView2
								.getAdapter();
						if (isChecked) {
							// Saved before switching so the off branch has a mode to restore.
							// NOPRICE makes getCount return 0, which empties both lists.
							oldPriceOptionMode = adapter1.mode;
							adapter1.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_NOPRICE);
							adapter2.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_NOPRICE);
							listContainer.setVisibility(ViewGroup.INVISIBLE);
							segmentedControl
									.setVisibility(ViewGroup.INVISIBLE);

						} else {
							adapter1.setMode(oldPriceOptionMode);
							adapter2.setMode(oldPriceOptionMode);
							segmentedControl.setVisibility(ViewGroup.VISIBLE);
							listContainer.setVisibility(ViewGroup.VISIBLE);
							// Redraws the control's segment backgrounds once it is visible again.
							segmentedControl.updateBackground();
						}
					}
				});

		/*
		 * Obtaining data to fill the data model entities
		 */
		Intent intent = getActivity().getIntent();
		// The codes and promo products come from the intent that started this screen.
		ArrayList<String> selectedCodes = intent
				.getStringArrayListExtra("selected_codes");
		ArrayList<Product> promoProducts = intent
				.getParcelableArrayListExtra("promo_products");
		EssenDataBaseHelper essenDBHelper = EssenDataBaseHelper.getInstance(
				getContext());
		ProductDAO productDAO = new ProductDAO(
				essenDBHelper.getEssenDataBase());
		ProductValuesDAO productValuesDAO = new ProductValuesDAO(
				essenDBHelper.getEssenDataBase());
		// Products, codes and promo products are matched by index: product i uses
		// selectedCodes.get(i) and promoProducts.get(i), so both lists need at least as many
		// entries as the products returned here.
		ArrayList<Product> products = productDAO.selectByCodes(selectedCodes);
		ProfileData myProfile = ProfileData.load(getActivity()
				.getApplicationContext());
		ProductValue productValue;
		String installment;

		/* Installments 1 configuration */
		int[] installments = getContext().getResources()
				.getIntArray(R.array.PROMO_INSTALLMENTS);
		// One row per code in the PROMO_INSTALLMENTS array. The codes 1 to 5 pick both the label
		// below and the formula in the pricing loop.
		InstallmentRow[] installmentsData = new InstallmentRow[installments.length];
		for (int i = 0; i < installments.length; i++)
			installmentsData[i] = new InstallmentRow();

		// The label is not reset for each row, so a code outside 1 to 5 repeats the previous row's
		// label, or gets an empty label if it is the first row.
		installment = "";
		for (int i = 0; i < installmentsData.length; i++) {
			switch (installments[i]) {
			case 1:
				installment = "Precio\nTotal";
				break;

			case 2:
				installment = "Debito";
				break;

			case 3:
				installment = "3 Cuotas";
				break;

			case 4:
				installment = "6 Cuotas";
				break;

			case 5:
				installment = "12 Cuotas";
				break;
			}
			installmentsData[i].installment = installment;
		}

		// Adds each product's amounts into every row. The promo product's own value is used when
		// present; otherwise the list value for the profile's price list is read, and a zero cash
		// price falls back to the base value.
		for (int i = 0; i < products.size(); i++) {
			if (promoProducts.get(i).getProductValue() != null) {
				productValue = promoProducts.get(i).getProductValue();
			} else {
				productValue = productValuesDAO.selectListValue(
						selectedCodes.get(i), myProfile.getPriceList(), false);
			}
			if (productValue.getCashPrice() == 0d) {
				productValue = productValuesDAO.selectBaseValue(
						selectedCodes.get(i), myProfile.getPriceList());
			}
			for (int j = 0; j < installmentsData.length; j++) {
				switch (installments[j]) {
				case 1:
					installmentsData[j].installmentValue += ((int) productValue
							.getInstallments1());
					break;
				case 2:
					// Code 2 takes 10% off in integer arithmetic: for 1999, 1999 * 10 / 100 is
					// 199, so 1800 is added.
					Integer tempInt = (int) productValue.getInstallments1();
					installmentsData[j].installmentValue += (tempInt - tempInt
							* 10 / 100);
					break;
				case 3:
					// Codes 3, 4 and 5 divide the same amount by 3, 6 and 12 and apply Math.ceil
					// before the int cast, so rounding happens per product, before the results are
					// summed.
					installmentsData[j].installmentValue += (int) Math.ceil(productValue
							.getInstallments1() / 3);
					break;
				case 4:
					installmentsData[j].installmentValue += (int) Math.ceil(productValue
							.getInstallments1() / 6);
					break;
				case 5:
					installmentsData[j].installmentValue += (int) Math.ceil(productValue
							.getInstallments1() / 12);
					break;

				}
			}
		}

		// The first list starts in INSTALLMENTS1 with no row checked.
		PriceOptionsListViewAdapter adapter1 = new PriceOptionsListViewAdapter(
				getActivity().getApplicationContext(),
				R.id.wizardCommentsFragment, installmentsData,
				priceOptionsListView1,
				priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS1);
		priceOptionsListView1.setAdapter(adapter1);
		priceOptionsListView1
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PriceOptionsListViewAdapter adapter = (PriceOptionsListViewAdapter) priceOptionsListView1
								.getAdapter();
						// Clicks act only while this adapter is in INSTALLMENTS1. They check the
						// tapped row and uncheck every other, so at most one row is checked, and
						// notifyDataSetChanged redraws the check icons.
						if (adapter.mode == priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS1) {
							for (int i = 0; i < adapter.installmentsData.length; i++) {
								if (i == position)
									adapter.installmentsData[i].checked = true;
								else
									adapter.installmentsData[i].checked = false;
							}
							adapter.notifyDataSetChanged();
						}
					}
				});

		/* Installments 2 configuration */
		int[] installments2 = getContext().getResources().getIntArray(
				R.array.PROMO_INSTALLMENTS2);
		InstallmentRow[] installmentsData2 = new InstallmentRow[installments2.length];
		for (int i = 0; i < installments2.length; i++)
			installmentsData2[i] = new InstallmentRow();

		// Same label rule as the first list: an unknown code inherits the previous label.
		installment = "";
		for (int i = 0; i < installmentsData2.length; i++) {
			switch (installments2[i]) {
			case 1:
				installment = "3 Cuotas";
				break;

			case 2:
				installment = "6 Cuotas";
				break;

			case 3:
				installment = "12 Cuotas";
				break;

			case 4:
				installment = "AHORA 12";
				break;
			case 5:
				installment = "AHORA 18";
				break;

			}
			installmentsData2[i].installment = installment;
		}

		// Same value lookup as for the first list, repeated for each product.
		for (int i = 0; i < products.size(); i++) {
			if (promoProducts.get(i).getProductValue() != null) {
				productValue = promoProducts.get(i).getProductValue();
			} else {
				productValue = productValuesDAO.selectListValue(
						selectedCodes.get(i), myProfile.getPriceList(), false);
			}
			if (productValue.getCashPrice() == 0d) {
				productValue = productValuesDAO.selectBaseValue(
						selectedCodes.get(i), myProfile.getPriceList());
			}
			// Each code in this list reads its own stored amount, from getInstallments2 through
			// getInstallments6, truncated to int.
			for (int j = 0; j < installmentsData2.length; j++) {
				switch (installments2[j]) {
				case 1:
					installmentsData2[j].installmentValue += ((int) productValue
							.getInstallments2());
					break;
				case 2:
					installmentsData2[j].installmentValue += ((int) productValue
							.getInstallments3());
					break;
				case 3:
					installmentsData2[j].installmentValue += ((int) productValue
							.getInstallments4());
					break;
				case 4:
					installmentsData2[j].installmentValue += ((int) productValue
							.getInstallments5());
					break;
				case 5:
					installmentsData2[j].installmentValue += ((int) productValue
							.getInstallments6());
					break;

				}
			}
		}

		// Preselects the last row so getSelectedRow has a row to return in the second mode before
		// any tap. The array must not be empty here.
		installmentsData2[installments2.length - 1].checked = true;
		PriceOptionsListViewAdapter adapter;
		// Created in INSTALLMENTS1 like the first list, and gets its own mode only from the
		// segmented control. Reassigning the local adapter1 does not change the adapter already
		// set on the first list.
		adapter1 = adapter = new PriceOptionsListViewAdapter(getActivity()
				.getApplicationContext(), R.id.wizardCommentsFragment,
				installmentsData2, priceOptionsListView2,
				priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS1);
		priceOptionsListView2.setAdapter(adapter);
		priceOptionsListView2
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PriceOptionsListViewAdapter adapter = (PriceOptionsListViewAdapter) priceOptionsListView2
								.getAdapter();
						// This list reacts to taps only in INSTALLMENTS2, a mode its adapter
						// reaches only through the segmented control.
						if (adapter.mode == priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS2) {
							for (int i = 0; i < adapter.installmentsData.length; i++) {
								if (i == position)
									adapter.installmentsData[i].checked = true;
								else
									adapter.installmentsData[i].checked = false;
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
		// Scrolls to the preselected last row.
		priceOptionsListView2.setSelection(installments2.length - 1);

		/* Installments 3 configuration */
		int[] installments3 = getContext().getResources().getIntArray(
				R.array.PROMO_INSTALLMENTS3);
		InstallmentRow[] installmentsData3 = new InstallmentRow[installments3.length];
		for (int i = 0; i < installments3.length; i++)
			installmentsData3[i] = new InstallmentRow();

		installment = "";
		for (int i = 0; i < installmentsData3.length; i++) {
			// Only code 1 gets a label, from installments_psv_price. Any other code keeps the
			// previous label or the empty starting label.
			if (installments3[i] == 1)
				installment = getContext().getResources().getString(
						R.string.installments_psv_price);
			installmentsData3[i].installment = installment;
		}

		// Same value lookup as the other lists, repeated for each product.
		for (int i = 0; i < products.size(); i++) {
			if (promoProducts.get(i).getProductValue() != null) {
				productValue = promoProducts.get(i).getProductValue();
			} else {
				productValue = productValuesDAO.selectListValue(
						selectedCodes.get(i), myProfile.getPriceList(), false);
			}
			if (productValue.getCashPrice() == 0d) {
				productValue = productValuesDAO.selectBaseValue(
						selectedCodes.get(i), myProfile.getPriceList());
			}
			// Sums whole cash prices: intValue drops any fraction of each product's price before
			// it is added.
			for (int j = 0; j < installmentsData3.length; j++) {
				if (installments3[j] == 1)
					installmentsData3[j].installmentValue += (productValue
							.getCashPrice().intValue());
			}
		}

		// As in the second list, the last row starts checked and is scrolled into view by
		// setSelection below.
		installmentsData3[installments3.length - 1].checked = true;
		adapter1 = adapter = new PriceOptionsListViewAdapter(getActivity()
				.getApplicationContext(), R.id.wizardCommentsFragment,
				installmentsData3, priceOptionsListView3,
				priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS1);
		priceOptionsListView3.setAdapter(adapter);
		priceOptionsListView3
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PriceOptionsListViewAdapter adapter = (PriceOptionsListViewAdapter) priceOptionsListView3
								.getAdapter();
						// Active only in INSTALLMENTS3. When sending, a typed cash price takes
						// priority over the checked row.
						if (adapter.mode == priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS3) {
							for (int i = 0; i < adapter.installmentsData.length; i++) {
								if (i == position)
									adapter.installmentsData[i].checked = true;
								else
									adapter.installmentsData[i].checked = false;
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
		priceOptionsListView3.setSelection(installments3.length - 1);

		// Checks the comment and the price choice, then either opens WizardRevision or shows an
		// alert.
		ButtonFont buttonRevision = (ButtonFont) layout.findViewById(R.id.button_revision);
		buttonRevision.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* Getting texts for creating the message */
				EditText messageText = ((EditText) layout.findViewById(R.id.message));
				// An empty message skips every price check and only sets the comment alert.
				String message = messageText.getText().toString();
				String installmentHeader = "";
				String installmentValue = "";
				String alertMessage = "";
				boolean canSend = true;

				/* User message is not empty, proceed */
				if (!StringUtils.isNullOrEmpty(message)) {

					PriceOptionsListViewAdapter adapter1 = (PriceOptionsListViewAdapter) priceOptionsListView1
							.getAdapter();
					PriceOptionsListViewAdapter adapter2 = (PriceOptionsListViewAdapter) priceOptionsListView2
							.getAdapter();
					PriceOptionsListViewAdapter adapter3 = (PriceOptionsListViewAdapter) priceOptionsListView3
							.getAdapter();

					/* Price mode is Installments 1 */
					if (adapter1.mode == priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS1) {
						// Only the first adapter's mode is checked; the segmented control and the
						// price switch set the other adapters along with it. In INSTALLMENTS1
						// nothing is sent and an alert is shown.
						alertMessage = getActivity().getResources().getString(
								R.string.wizard_comments_alert_installments);
						canSend = false;
					}

					/* Price mode is Installments 2 */
					if (adapter1.mode == priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS2) {
						// Uses the row checked in the second list, which starts as its last row.
						InstallmentRow installmentSelectedRow = adapter2
								.getSelectedRow();
						installmentHeader = installmentSelectedRow.installment;
						installmentValue = NumberFormat.getIntegerInstance()
								.format(installmentSelectedRow.installmentValue);
					}

					/* Price mode is Installments 3 */
					if (adapter1.mode == priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS3) {
						// A non-empty cash field wins: its raw text becomes the price under the
						// installments_cash header. Otherwise the checked row of the third list is
						// used.
						if(priceCash.length()!=0)
						{
							installmentHeader = getResources().getString(
									R.string.installments_cash);
							installmentValue = priceCash.getText().toString();
						}
						else{
							InstallmentRow installmentSelectedRow = adapter3
									.getSelectedRow();
							installmentHeader = installmentSelectedRow.installment;
							installmentValue = NumberFormat.getIntegerInstance()
									.format(installmentSelectedRow.installmentValue);
						}
					}

					/* Price mode is Custom Price */
					if (adapter1.mode == priceOptionsMode.PRICE_OPTIONS_MODE_CUSTOMPRICE) {
						// The custom price is read from the EditText in the first child row of the
						// second list, the one row getCount gives in this mode.
						String pricematrix = ((EditText) priceOptionsListView2
												.getChildAt(0).findViewById(
														R.id.price_text))
												.getText().toString();

						// An empty field leaves the value empty, which sets the price alert below.
						if (!pricematrix.isEmpty()) {
							installmentValue = NumberFormat
									.getIntegerInstance().format(
											Integer.parseInt(pricematrix));
							installmentValue.replace(',', '.');
						} else installmentValue = "";

						if (StringUtils.isNullOrEmpty(installmentValue)) {
							alertMessage = getActivity().getResources()
									.getString(
											R.string.wizard_comments_alert_price);
							canSend = false;
						}
					}
					// Replaces the locale formatter's comma grouping with dots, so 12345 formatted
					// as 12,345 becomes 12.345. In no-price mode no branch sets a value, so the
					// value stays empty and sending still goes ahead.
					installmentValue = installmentValue.replace(',', '.');
					// move on!
					if (canSend) {
						Intent i = new Intent(getActivity(),
								WizardRevision.class);
						// Passes the codes and design from this activity's own intent unchanged,
						// plus the message.
						i.putExtra(
								"selected_codes",
								getActivity().getIntent()
										.getStringArrayListExtra(
												"selected_codes"));

						i.putExtra("selected_design",getActivity()
								.getIntent()
								.getSerializableExtra("selected_design"));
						i.putExtra("comments", message);

						// The price extra is added only when a value exists, prefixed with a
						// dollar sign, as in $12.345. The header is always added, even when empty.
						if (installmentValue.length()>0)
							i.putExtra("price", "$" + installmentValue);

						i.putExtra("installment_header", installmentHeader);

						getActivity().startActivity(i);
					}
					// user message is empty
				} else {
					alertMessage = getActivity()
							.getResources().getString(
									R.string.wizard_comments_alert);
				}

				// Any branch that set an alert text shows it in a dialog whose only button just
				// closes it.
				if (!StringUtils.isNullOrEmpty(alertMessage)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("Atención")
							.setMessage(alertMessage)
							.setPositiveButton("Aceptar",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});

					builder.create();
					builder.show();
				}
			}

		});

		/* Setting up callbacks and init UI */
		segmentedControl.setOnCheckedChangeListener(this);
		initUI();

		return layout;
	}

	private void initUI() {
		SpannableString s = new SpannableString(
				getString(R.string.wizard_comments_title));
		// The typeface span covers the whole title, from 0 to its length, and its exclusive bounds
		// leave text inserted at either edge unstyled.
		s.setSpan(
				new TypefaceSpan(getActivity(), "HelveticaNeueLTStd-Lt.otf"),
				0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/* Listener for the Segmented Group widget */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Buttons 1 to 3 set the same mode on all three adapters. setMode invalidates each list,
		// and getView then shows the matching list and hides the others.
		PriceOptionsListViewAdapter adapter1 = (PriceOptionsListViewAdapter) priceOptionsListView1
				.getAdapter();
		PriceOptionsListViewAdapter adapter2 = (PriceOptionsListViewAdapter) priceOptionsListView2
				.getAdapter();
		PriceOptionsListViewAdapter adapter3 = (PriceOptionsListViewAdapter) priceOptionsListView3
				.getAdapter();
		if (checkedId == R.id.segmented_button_1) {
			adapter1.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS1);
			adapter2.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS1);
			adapter3.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS1);
		} else if (checkedId == R.id.segmented_button_2) {
			adapter1.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS2);
			adapter2.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS2);
			adapter3.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS2);
		} else if (checkedId == R.id.segmented_button_3) {
			adapter1.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS3);
			adapter2.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS3);
			adapter3.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS3);
		} else if (checkedId == R.id.segmented_button_4) {
			// The custom-price button changes only the first two adapters, so the third keeps its
			// previous mode. Visibility is set here directly rather than through getView.
			adapter1.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_CUSTOMPRICE);
			adapter2.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_CUSTOMPRICE);
			// the price is typed in list 2's row (read on continuing): show only that list
			priceOptionsListView1.setVisibility(View.GONE);
			priceOptionsListView2.setVisibility(View.VISIBLE);
			priceOptionsListView3.setVisibility(View.GONE);
			priceCash.setVisibility(View.GONE);
			textCheck.setVisibility(View.GONE);
			arText.setVisibility(View.GONE);
		}
	}

	/* Custom Adapter for the Listviews */
	private class PriceOptionsListViewAdapter extends BaseAdapter {

		/**
		 * Each adapter owns its row array and the ListView it drives; listView is the view that
		 * setMode invalidates.
		 */
		Context context;
		int layoutResourceId;
		InstallmentRow[] installmentsData = null;
		ListView listView;
		priceOptionsMode mode;

		public PriceOptionsListViewAdapter(Context context,
				int layoutResourceId, InstallmentRow[] data, ListView listView,
				priceOptionsMode mode) {

			this.context = context;
			this.layoutResourceId = layoutResourceId;
			this.installmentsData = data;
			this.listView = listView;
			this.mode = mode;
		}

		/**
		 * Changing the mode only redraws rows. Row data and check flags are kept, so selections
		 * survive mode switches.
		 */
		public void setMode(priceOptionsMode newMode) {
			this.mode = newMode;
			this.listView.invalidateViews();
		}

		/**
		 * Row count follows the mode: every row in the installment modes, one editable row for
		 * custom price, none for no price.
		 */
		@Override
		public int getCount() {
			int arraySize = 0;
			switch (mode) {
			case PRICE_OPTIONS_MODE_INSTALLMENTS1:
				arraySize = installmentsData.length;
				break;
			case PRICE_OPTIONS_MODE_INSTALLMENTS2:
				arraySize = installmentsData.length;
				break;
			case PRICE_OPTIONS_MODE_INSTALLMENTS3:
				arraySize = installmentsData.length;
				break;
			case PRICE_OPTIONS_MODE_CUSTOMPRICE:
				arraySize = 1;
				break;
			case PRICE_OPTIONS_MODE_NOPRICE:
				arraySize = 0;
				break;
			}
			return arraySize;
		}

		/**
		 * Returns the row object only in the installment modes. Custom-price and no-price modes
		 * have no row data, so they return null.
		 */
		@Override
		public Object getItem(int position) {
			Object singleRowObject;
			if (mode == priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS1 || mode == priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS2||mode == priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS3)
				singleRowObject = installmentsData[position];
			else
				singleRowObject = null;
			return singleRowObject;
		}

		/**
		 * Every row reports id 0; clicks are handled by position.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The installment modes inflate a new row on each call and never reuse convertView. The
		 * custom-price row reuses convertView when it already holds price_text, so a typed price
		 * survives redraws; otherwise the custom-price layout is inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView;
			if (mode == priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS1) {
				rowView = inflater.inflate(
						R.layout.view_list_item_promo_installments, parent,
						false);
				TextView txtInstallmentText = (TextView) rowView
						.findViewById(R.id.installment_text);
				TextView txtInstallmentValue = (TextView) rowView
						.findViewById(R.id.installment_value);
				txtInstallmentText.setText(installmentsData[position].installment);
				txtInstallmentValue.setText("$"+installmentsData[position].installmentValue.toString());
				ImageView checklogo = (ImageView) rowView
						.findViewById(R.id.check);

				if (installmentsData[position].checked) {
					checklogo.setVisibility(android.view.View.VISIBLE);
				} else
					checklogo.setVisibility(android.view.View.INVISIBLE);
				// Each drawn row also sets which list and fields are visible, so a mode change
				// shows on screen when the rows are redrawn. In this mode the other lists are
				// INVISIBLE and keep their space.
				priceOptionsListView1.setVisibility(ViewGroup.VISIBLE);
				priceOptionsListView2.setVisibility(ViewGroup.INVISIBLE);
				priceOptionsListView3.setVisibility(ViewGroup.INVISIBLE);
				priceCash.setVisibility(ViewGroup.GONE);
				textCheck.setVisibility(View.GONE);
				arText.setVisibility(View.GONE);
			} else if (mode == priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS2) {
				rowView = inflater.inflate(
						R.layout.view_list_item_promo_installments, parent,
						false);
				TextView txtInstallmentText = (TextView) rowView
						.findViewById(R.id.installment_text);
				TextView txtInstallmentValue = (TextView) rowView
						.findViewById(R.id.installment_value);
				txtInstallmentText.setText(installmentsData[position].installment);
				txtInstallmentValue.setText("$" + installmentsData[position].installmentValue.toString());
				ImageView checklogo = (ImageView) rowView
						.findViewById(R.id.check);

				if (installmentsData[position].checked) {
					checklogo.setVisibility(android.view.View.VISIBLE);
				} else
					checklogo.setVisibility(android.view.View.INVISIBLE);
				// In the second mode the other lists are GONE and take no space.
				priceOptionsListView2.setVisibility(ViewGroup.VISIBLE);
				priceOptionsListView1.setVisibility(ViewGroup.GONE);
				priceOptionsListView3.setVisibility(ViewGroup.GONE);
				priceCash.setVisibility(ViewGroup.GONE);
				textCheck.setVisibility(View.GONE);
				arText.setVisibility(View.GONE);
			} else if (mode == priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS3) {
				rowView = inflater.inflate(
						R.layout.view_list_item_promo_installments, parent,
						false);
				TextView txtInstallmentText = (TextView) rowView
						.findViewById(R.id.installment_text);
				TextView txtInstallmentValue = (TextView) rowView
						.findViewById(R.id.installment_value);
				txtInstallmentText
						.setText(installmentsData[position].installment);
				txtInstallmentValue.setText("$"+installmentsData[position].installmentValue.toString());
				// Final because the text watcher below changes this row's icon.
				final ImageView checklogo = (ImageView) rowView
						.findViewById(R.id.check);
				
				// Typing a cash price hides this row's check icon and shows the cash check mark,
				// and clearing the field reverses that.
				priceCash.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (s.length() != 0)
						{	checklogo.setVisibility(android.view.View.GONE);
							textCheck.setVisibility(android.view.View.VISIBLE);}
						else {
							checklogo.setVisibility(android.view.View.VISIBLE);
							textCheck.setVisibility(android.view.View.GONE);
						}
					}
					@Override
					public void afterTextChanged(Editable s) {
					}	
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {}
				});
							
				// Tapping a row clears the cash price, so the checked row supplies the price again
				// when sending.
				rowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						priceCash.setText(null);
						textCheck.setVisibility(View.GONE);
					}
				});

				// Reapplies the cash state when a row is redrawn while the field already holds
				// text. Here the check icon is not set from the checked flag, unlike in the other
				// modes.
				if(priceCash.length()!=0)
				{
					checklogo.setVisibility(android.view.View.GONE);
					textCheck.setVisibility(android.view.View.VISIBLE);
				}

				// Only this mode shows the cash field and its text label.
				priceOptionsListView3.setVisibility(ViewGroup.VISIBLE);
				priceOptionsListView1.setVisibility(ViewGroup.INVISIBLE);
				priceOptionsListView2.setVisibility(ViewGroup.INVISIBLE);
				priceCash.setVisibility(ViewGroup.VISIBLE);
				arText.setVisibility(View.VISIBLE);

			}
			else if (convertView != null && convertView.findViewById(R.id.price_text) != null)
				rowView = convertView;
			else
				rowView = inflater.inflate(
						R.layout.view_list_item_promo_customprice, parent,
						false);

			return rowView;
		}

		/**
		 * Returns the first checked row, or null when none is checked. The click handlers keep at
		 * most one row checked.
		 */
		public InstallmentRow getSelectedRow() {
			for (InstallmentRow row : installmentsData) {
				if (row.checked) {
					return row;
				}
			}
			return null;
		}
	}

}
