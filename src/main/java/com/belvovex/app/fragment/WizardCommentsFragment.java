/*
 * Builds a screen where the user writes comments and chooses how a price is shown, then passes the
 * result to WizardRevision. onCreateView adds up the products in the launching intent: their cash
 * prices go into totalPSVP, and their values for each count in R.array.PROMO_INSTALLMENTS go into
 * one InstallmentRow per count. A segmented control switches one shared
 * PriceOptionsListViewAdapter between installments, custom-price and no-price modes, and the list
 * redraws from that mode. The revision button checks the comment and the price for the current
 * mode and country, then either starts WizardRevision with the collected extras or shows an alert
 * dialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
 * Also serves as the segmented control's listener, so mode changes arrive in onCheckedChanged.
 */
public class WizardCommentsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener
{
	private ListView				priceOptionsListView;
	/**
	 * Sum of every promo product's cash price. Custom-price mode for "PE" shows it and can submit
	 * it. It stays 0 when no product has a cash price.
	 */
	private double totalPSVP = 0;
	private RadioButton radioButton1;

	/**
	 * Holds R.string.COUNTRY and is compared with "PE", "BO" and "UY" to pick behaviour.
	 */
	private String country;
	/**
	 * Decides whether the "PE" custom-price path submits totalPSVP or the typed price. Typing in
	 * the price field clears it, and emptying the field restores it only when the total is
	 * nonzero.
	 */
	private boolean isInstallmentPriceChosen = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Final because the button listener reads the comment field from this root view later.
		final RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_wizard_comments, container, false);
		SegmentedGroup segmentedGroup = (SegmentedGroup) rootView.findViewById(R.id.segmented_control);
		radioButton1 = (RadioButton) rootView.findViewById(R.id.segmented_button_1);
		priceOptionsListView = (ListView) rootView.findViewById(R.id.customprice_list);
		country = getResources().getString(R.string.COUNTRY);
		EditText comments = (EditText) rootView.findViewById(R.id.message);

		comments.setTextColor(getResources().getColor(R.color.GrayEssenTextColor));
		Intent intent = getActivity().getIntent();
		ArrayList<String> catalogCodes = intent.getStringArrayListExtra("selected_codes");
		EssenDataBaseHelper helper = EssenDataBaseHelper.getInstance(getContext());
		ProductDAO dao = new ProductDAO(helper.getEssenDataBase());
		ProductValuesDAO valuesDao = new ProductValuesDAO(helper.getEssenDataBase());
		// The products whose prices are summed below come from the "promo_products" extra.
		ArrayList<Product> products = intent.getParcelableArrayListExtra("promo_products");
		ProfileData profileData = ProfileData.load(getActivity().getApplicationContext());
		/* PROMO INSTALLMENTS */
		int[] installments = getContext().getResources().getIntArray(R.array.PROMO_INSTALLMENTS);
		// All rows are created first, so the label loop and the price loop can fill and accumulate
		// into the same index.
		InstallmentRow[] installmentRows = new InstallmentRow[installments.length];
		for (int i = 0; i < installments.length; i++)
		{
			installmentRows[i] = new InstallmentRow();
		}
		String installmentString = "";
		for (int i = 0; i < installments.length; i++)
		{
			switch (installments[i])
			{
				case 1:
					installmentString = getContext().getResources().getString(R.string.installments_1_price);
					break;
				case 2:
					installmentString = getContext().getResources().getString(R.string.installments_2_price);
					break;
				case 3:
					installmentString = getContext().getResources().getString(R.string.installments_3_price);
					break;
				case 4:
					installmentString = getContext().getResources().getString(R.string.installments_4_price);
					break;
				case 5:
					installmentString = getContext().getResources().getString(R.string.installments_5_price);
					break;
				case 6:
					installmentString = getContext().getResources().getString(R.string.installments_6_price);
					break;
				case 7:
					installmentString = getContext().getResources().getString(R.string.installments_7_price);
					break;
			}
			// Row i gets the label for installments[i]; counts 1 to 7 each have their own string
			// resource.
			installmentRows[i].installment = installmentString;
		}

		ProductValue productValue;
		for (Product product : products)
		{
			// Looks up the value from the profile's price list. It falls back to the base value
			// only when the product has no ProductValue of its own and the list cash price is 0.
			productValue = valuesDao.selectListValue(product.getCode(), profileData.getPriceList(), false);
			if (product.getProductValue() == null
					&& productValue.getCashPrice() == 0)
			{
				productValue = valuesDao.selectBaseValue(product.getCode(), profileData.getPriceList());
			}

			// For example, two products with cash prices 100 and 250 leave totalPSVP at 350.
			totalPSVP = totalPSVP + productValue.getCashPrice();
			// Once set here it stays true for the rest of the loop.
			if(totalPSVP != 0)
				isInstallmentPriceChosen = true;
			// Each row adds this product's value for its own count, so each row ends as a sum over
			// all products. For example, with counts {3, 6} and installments-3 values 40 and 60,
			// row 0 ends at 100.
			for (int i = 0; i < installmentRows.length; i++)
			{
				switch (installments[i])
				{
					case 1:
						installmentRows[i].installmentValue = installmentRows[i].installmentValue + productValue.getInstallments1();
						break;
					case 2:
						installmentRows[i].installmentValue = installmentRows[i].installmentValue + productValue.getInstallments2();
						break;
					case 3:
						installmentRows[i].installmentValue = installmentRows[i].installmentValue + productValue.getInstallments3();
						break;
					case 4:
						installmentRows[i].installmentValue = installmentRows[i].installmentValue + productValue.getInstallments4();
						break;
					case 5:
						installmentRows[i].installmentValue = installmentRows[i].installmentValue + productValue.getInstallments5();
						break;
					case 6:
						installmentRows[i].installmentValue = installmentRows[i].installmentValue + productValue.getInstallments6();
						break;
					case 7:
						installmentRows[i].installmentValue = installmentRows[i].installmentValue + productValue.getInstallments7();
						break;
				}
			}
		}

		// Peru and Bolivia start without a preselected installment
		if(!country.equals("PE") && !country.equals("BO")) {
			// Preselects the last row, which getSelectedRow returns when the button is pressed
			// unless the user taps another row.
			installmentRows[installmentRows.length - 1].setChecked(true);
		}

		// The adapter starts in installments mode and shares installmentRows by reference, so the
		// click listener's changes reach getView and getSelectedRow.
		final PriceOptionsListViewAdapter adapter =
				new PriceOptionsListViewAdapter(getActivity().getApplicationContext(),
						R.id.wizardCommentsFragment,
						installmentRows,
						priceOptionsListView);
		priceOptionsListView.setAdapter(adapter);
		priceOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				PriceOptionsListViewAdapter currentAdapter =
						(PriceOptionsListViewAdapter) priceOptionsListView.getAdapter();
				// Taps only matter in installments mode. The loop leaves exactly one row checked,
				// the tapped one, and notifyDataSetChanged redraws the check icons.
				if (currentAdapter.mode.equals(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS))
				{
					for (int i = 0; i < currentAdapter.installmentsData.length; i++)
					{
						if (i == position)
						{
							currentAdapter.installmentsData[i].setChecked(true);
						}
						else
						{
							currentAdapter.installmentsData[i].setChecked(false);
						}
					}
					currentAdapter.notifyDataSetChanged();
				}
			}
		});

		//positioning the list at 3 instead of 0
		priceOptionsListView.setSelection(2);

		ButtonFont button = (ButtonFont) rootView.findViewById(R.id.button_revision);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String comments;
				String price = "";
				String installmentHeader = "";
				comments = ((EditText) rootView.findViewById(R.id.message)).getText().toString();
				String alert = "";
				// An empty comment skips all price checks and only sets the generic alert.
				if (!StringUtils.isNullOrEmpty(comments))
				{
					PriceOptionsListViewAdapter currentAdapter =
							(PriceOptionsListViewAdapter) priceOptionsListView.getAdapter();
					boolean validSelection = true;
					if (currentAdapter.mode.equals(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS))
					{
						// For "PE" and "BO", installments mode always refuses with its own alert;
						// initUI also hides that segment for these countries.
						if(country.equals("PE") || country.equals("BO")){
							alert = getActivity().getResources().getString(R.string.wizard_comments_alert_installments);
							validSelection = false;
						}
						else {
							InstallmentRow installmentRow = currentAdapter.getSelectedRow();
							// A row valued 0 (shown as "N/A") blocks navigation.
							if (installmentRow.installmentValue == 0)
							{
								validSelection = false;
							}
							installmentHeader = installmentRow.installment;
							// Formats with the default locale's integer format, which rounds
							// half-even and adds grouping. For example, 1234.5 becomes "1,234" in
							// a comma-grouping locale.
							price = NumberFormat.getIntegerInstance()
									.format(installmentRow.installmentValue);
						}
					}

					if (currentAdapter.mode.equals(priceOptionsMode.PRICE_OPTIONS_MODE_CUSTOMPRICE))
					{
						// Custom-price mode has exactly one list row, so child 0 is the row that
						// holds price_text.
						String priceEdit =((EditText)priceOptionsListView.getChildAt(0).findViewById(R.id.price_text)).getText().toString();
						if(country.equals("PE"))
						{
							// When the summed price is selected, totalPSVP is truncated by the int
							// cast, then grouped, with commas turned into dots. For example,
							// 12345.9 becomes 12345, then "12,345", then "12.345".
							if(isInstallmentPriceChosen){
								price = NumberFormat.getIntegerInstance()
										.format((int)totalPSVP);
								price = price.replace(',','.');
							}
							else{
								// Otherwise the typed text must parse as an int. An empty field
								// sets price to null, which triggers the price alert.
								if (!priceEdit.isEmpty())
								{
									price = NumberFormat.getIntegerInstance()
											.format(Integer.parseInt(priceEdit));
									price = price.replace(',','.');
								}
								else
									price = null;
								if(StringUtils.isNullOrEmpty(price))
								{
									alert = getActivity().getResources().getString(R.string.wizard_comments_alert_price);
									validSelection = false;
								}
							}
						}
						else{
							// Other countries follow the same typed-price rule, with no
							// summed-total option.
							if (!priceEdit.isEmpty())
							{
								price = NumberFormat.getIntegerInstance()
										.format(Integer.parseInt(priceEdit));
								price = price.replace(',','.');
							}
							else
								price = null;
							if(StringUtils.isNullOrEmpty(price))
							{
								alert = getActivity().getResources().getString(R.string.wizard_comments_alert_price);
								validSelection = false;
							}

						}
					}

					// No-price mode runs no checks, so it proceeds with an empty price and header.
					if (validSelection)
					{
						Intent i = new Intent(getActivity(), WizardRevision.class);
						i.putExtra("selected_codes",
								getActivity().getIntent()
										.getStringArrayListExtra("selected_codes"));
						i.putExtra("selected_design",
								getActivity().getIntent().getSerializableExtra("selected_design"));
						i.putExtra("comments", comments);
						// The price extra is added only when non-empty, prefixed with the money
						// symbol and a space.
						if (price.length() > 0)
						{
							i.putExtra("price",
									getResources().getString(R.string.money_symbol) + " " + price);
						}
						// Always added; it stays empty outside installments mode.
						i.putExtra("installment_header", installmentHeader);
						getActivity().startActivity(i);
					}
				}
				else
				{
					alert = getActivity().getResources().getString(R.string.wizard_comments_alert);
				}

				// A single dialog shows whichever alert was set, and its button only dismisses it.
				if (!StringUtils.isNullOrEmpty(alert))
				{
					AlertDialog.Builder builder;
					builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Atenci\u00f3n").setMessage(alert)
							.setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
								}
							});
					builder.create();
					builder.show();
				}
			}
		});
		segmentedGroup.setOnCheckedChangeListener(this);
		initUI();
		return rootView;
	}

	/**
	 * Sets the action bar title in a custom typeface span covering the whole string. It requires
	 * the host to be an AppCompatActivity with a support action bar.
	 */
	private void initUI()
	{
		SpannableString s = new SpannableString(getString(R.string.wizard_comments_title));
		s.setSpan(new TypefaceSpan(getActivity(), "HelveticaNeueLTStd-Lt.otf"), 0, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(s);
		if(country.equals("PE") || country.equals("BO"))
		{
			// Hides the installments segment for "PE" and "BO", matching the refusal in the button
			// handler.
			radioButton1.setVisibility(View.GONE);
		}
	}

	/**
	 * The mode alone decides the row count in getCount: all installment rows, a single price row,
	 * or none.
	 */
	private enum priceOptionsMode
	{
		PRICE_OPTIONS_MODE_INSTALLMENTS,
		PRICE_OPTIONS_MODE_CUSTOMPRICE,
		PRICE_OPTIONS_MODE_NOPRICE
	}

	/**
	 * Renders the current mode from shared state. The click listener and onCheckedChanged change
	 * rows and mode, and the adapter redraws from them.
	 */
	private class PriceOptionsListViewAdapter extends BaseAdapter
	{
		Context							context;
		int								layoutResourceId;
		InstallmentRow[]				installmentsData;
		priceOptionsMode				mode;
		ListView						listView;

		public PriceOptionsListViewAdapter(Context context,
				int layoutResourceId,
				InstallmentRow[] data,
				ListView lv)
		{
			this.context = context;
			this.layoutResourceId = layoutResourceId;
			this.installmentsData = data;
			this.listView = lv;
			this.mode = priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS;
		}

		public void setMode(priceOptionsMode thisMode)
		{
			this.mode = thisMode;
			// invalidateViews makes visible rows rebind, so the new count and layouts appear.
			this.listView.invalidateViews();
		}

		@Override
		public int getCount()
		{
			switch (this.mode)
			{
				case PRICE_OPTIONS_MODE_INSTALLMENTS:
					return this.installmentsData.length;
				case PRICE_OPTIONS_MODE_CUSTOMPRICE:
					return 1;
				case PRICE_OPTIONS_MODE_NOPRICE:
					return 0;
			}
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			// Only installment rows are items; other modes return null.
			if (this.mode.equals(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS))
			{
				return this.installmentsData[position];
			}
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater layoutInflater = (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View item;
			// This branch inflates a new row on every call and ignores convertView, so recycled
			// views from another mode are never reused here.
			if (this.mode.equals(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS))
			{
				item = layoutInflater.inflate(R.layout.view_list_item_promo_installments, parent, false);
				TextView txtInstallment = (TextView) item.findViewById(R.id.installment_text);
				TextView txtValue = (TextView) item.findViewById(R.id.installment_value);
				txtInstallment.setText(installmentsData[position].installment);
				// Only for "UY" does a zero row keep "N/A". Elsewhere the text is replaced with
				// the symbol and the value truncated to int, so 99.9 shows as 99.
				if(installmentsData[position].installmentValue == 0){
					txtValue.setText("N/A");
				}
				if(getActivity().getResources().getString(R.string.COUNTRY).equals("UY")){
					if(installmentsData[position].installmentValue != 0)
						txtValue.setText(getResources().getString(R.string.money_symbol) + " " + (int) installmentsData[position].installmentValue);
				}else{
					txtValue.setText(getResources().getString(R.string.money_symbol) + " " + (int) installmentsData[position].installmentValue);
				}

				ImageView checkCircle = (ImageView) item.findViewById(R.id.check);
				// INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
				if (installmentsData[position].isChecked())
				{
					checkCircle.setVisibility(View.VISIBLE);
				}
				else
				{
					checkCircle.setVisibility(View.INVISIBLE);
				}
			}
			else if (convertView != null && convertView.findViewById(R.id.price_text) != null)
			{
				item = convertView;
			}
			else
			{
				// The "PE" layout shows the summed total and switches two indicator images between
				// the total and the typed price.
				if (country.equals("PE"))
				{
					item = layoutInflater.inflate(R.layout.view_list_item_promo_customprice_pe, parent, false);
					LinearLayout psvp = (LinearLayout) item.findViewById(R.id.psvp);
					TextView psvpPrice = (TextView) item.findViewById(R.id.psvp_price);
					EditText priceText = (EditText) item.findViewById(R.id.price_text);
					ImageView installmentPriceImage = (ImageView) item.findViewById(R.id.installment_price_image);
					ImageView customPriceImage = (ImageView) item.findViewById(R.id.custom_price_image);
					if (totalPSVP != 0)
					{
						psvp.setVisibility(View.VISIBLE);
						// The total is shown with String.valueOf, so 350 appears as "350.0",
						// unlike the formatted value that is submitted.
						psvpPrice.setText(getResources().getString(R.string.money_symbol) + " " + String.valueOf(totalPSVP));
						installmentPriceImage.setVisibility(View.VISIBLE);
					}
					priceText.addTextChangedListener(new TextWatcher()
					{
						@Override
						public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
						{
						}

						@Override
						public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
						{
							// Typing any text selects the custom price. Clearing the field reverts
							// to the total only when it is nonzero.
							if(!charSequence.toString().equals(""))
							{
								customPriceImage.setVisibility(View.VISIBLE);
								installmentPriceImage.setVisibility(View.INVISIBLE);
								isInstallmentPriceChosen = false;
							}
							else {
								customPriceImage.setVisibility(View.INVISIBLE);
								installmentPriceImage.setVisibility(View.VISIBLE);
								isInstallmentPriceChosen = totalPSVP != 0;
							}

						}

						@Override
						public void afterTextChanged(Editable editable)
						{
						}
					});

				}
				else
				{
					item = layoutInflater.inflate(R.layout.view_list_item_promo_customprice, parent, false);
				}

			}
			return item;
		}

		/**
		 * Returns the first checked row, or null when none is checked, as happens for "PE" and
		 * "BO" where nothing is preselected.
		 */
		public InstallmentRow getSelectedRow()
		{
			for (InstallmentRow row : this.installmentsData)
			{
				if (row.isChecked())
					return row;
			}
			return null;
		}
	}

	/**
	 * One installment option: its label, the value summed over all products, and the checked flag
	 * the list and button read.
	 */
	private class InstallmentRow implements Checkable
	{
		String installment;
		boolean	checked;
		double installmentValue = 0;
		public InstallmentRow()
		{
		}

		@Override
		public void setChecked(boolean checked)
		{
			if (checked)
				this.checked = true;
			else
				this.checked = false;
		}

		@Override
		public boolean isChecked()
		{
			return this.checked;
		}

		@Override
		public void toggle()
		{
			this.checked = !this.checked;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		PriceOptionsListViewAdapter adapterLV =
				(PriceOptionsListViewAdapter) priceOptionsListView.getAdapter();
		if(checkedId == R.id.segmented_button_1)
		{
			adapterLV.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_INSTALLMENTS);
		}
		else if(checkedId == R.id.segmented_button_2)
		{
			adapterLV.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_CUSTOMPRICE);
		}
		else if(checkedId == R.id.segmented_button_3)
		{
			adapterLV.setMode(priceOptionsMode.PRICE_OPTIONS_MODE_NOPRICE);
		}
	}
}
