package com.belvovex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvovex.app.entity.Bank;
import com.belvovex.app.entity.Card;
import com.belvovex.app.entity.Product;
import com.belvovex.app.ws.CalculatorDataRequest;
import com.belvovex.app.ws.CalculatorDataService;
import com.belvovex.app.ws.CalculatorMPRequest;
import com.belvovex.app.ws.CalculatorMPService;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.EssenCalculatorRequest;
import com.belvovex.app.ws.EssenCalculatorWebService;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.TransparentLoadingFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalculatorCardSelectionActivity extends AppCompatActivity{
	
	private RelativeLayout loading;
	private EditText money;
	private ImageButton mercadoPago, todoPago;
	private Spinner cardSpinner, bankSpinner;
	private Button accept;
	
	/**
	 * Card list from the card-and-bank service. It is empty until the first successful fetch and
	 * is reused on later mercadoPago clicks instead of fetching again.
	 */
	private ArrayList<Card> cards = new ArrayList<>();
	/**
	 * One loading dialog instance shared by every setLoading call: shown on true, dismissed on
	 * false.
	 */
	private TransparentLoadingFragment loadingFragment = new TransparentLoadingFragment();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_calculator_card);
		
		getSupportActionBar().setTitle("Financiamiento");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		
		money = (EditText)findViewById(R.id.money);
		loading = (RelativeLayout)findViewById(R.id.loading);
		
		mercadoPago = (ImageButton)findViewById(R.id.mercado_pago);
		todoPago = (ImageButton)findViewById(R.id.todo_pago);
		
		cardSpinner = (Spinner)findViewById(R.id.card);
		bankSpinner = (Spinner)findViewById(R.id.bank);
		
		//Financiamiento con Mercado Pago
		mercadoPago.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				todoPago.setAlpha(0.25f);
				mercadoPago.setAlpha(1f);
				bankSpinner.setVisibility(View.VISIBLE);
				
				// Fetches only when nothing is cached. The callback switches to the UI thread
				// before it touches any views.
				if (cards.isEmpty()) {
					setLoading(true);
					
					try {
						CalculatorDataRequest calculator = new CalculatorDataRequest(getApplicationContext());
						CalculatorDataService cardsAndBanks = new CalculatorDataService(getApplicationContext(), new DataEntityReadyInterface<ArrayList<Card>>() {

							@Override
							public void dataReady(final ArrayList<Card> c) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										setLoading(false);
										
										// A null or empty list hides both spinners, which also
										// sends accept down the non-bank path. The cache stays
										// empty, so the next click fetches again.
										if (c != null) {
											if (!c.isEmpty()) {
												cards = c;
												
												//Carga los datos correspondientes a los medios financiadores de MP
												loadCard();
											}else {
												cardSpinner.setVisibility(View.GONE);
												bankSpinner.setVisibility(View.GONE);
												
												Toast.makeText(CalculatorCardSelectionActivity.this, "Upss, hubo un error, intente luego", Toast.LENGTH_LONG).show();
											}
										}else {
											cardSpinner.setVisibility(View.GONE);
											bankSpinner.setVisibility(View.GONE);
											
											Toast.makeText(CalculatorCardSelectionActivity.this, "Upss, hubo un error, intente luego", Toast.LENGTH_LONG).show();
										}
									}
								});
							}
						});
						
						cardsAndBanks.Load(getApplicationContext(), calculator);
					} catch (Exception e) {
						// Exceptions raised while building or starting the request are only
						// printed.
						e.printStackTrace();
					}
					
				}else 
					loadCard(); //Carga los datos correspondientes a los medios financiadores de MP
			}
			
		});
		
		//Financiamiento con Todo Pago
		todoPago.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mercadoPago.setAlpha(0.25f);
				todoPago.setAlpha(1f);
				cardSpinner.setVisibility(View.VISIBLE);
				bankSpinner.setVisibility(View.GONE);
				
				loadTodoPago();
			}
		});
		
		// A positive price extra prefills and locks the amount. Example: 1234.9 is cast to 1234,
		// formatted as "1,234" with US grouping, then shown as "1.234"; accept strips the dots
		// back to 1234. Zero, a negative value or a missing extra (default -1) leaves the field
		// editable.
		double price = getIntent().getDoubleExtra("price", -1);
		if (price > 0) {
			money.setText(String.format(Locale.US, "%,d", (int)price).replace(",", "."));
			money.setEnabled(false);
		}
		
		accept = (Button)findViewById(R.id.accept);
		
		//Realiza los calculos
		accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only empty text is rejected here. The amount is parsed after its dots are
				// removed, so "12.500" becomes 12500.
				if (!money.getText().toString().isEmpty()) {
					setLoading(true);
					
					// The mode comes from bankSpinner's visibility, not from a separate flag, so
					// anything that hides it, including a failed card fetch, routes here.
					if (bankSpinner.getVisibility() != View.VISIBLE) { //Si no es MP
						try {
							EssenCalculatorRequest calculator = new EssenCalculatorRequest(Double.valueOf(money.getText().toString().replace(".", "")));
							EssenCalculatorWebService getCalculatorData = new EssenCalculatorWebService(CalculatorCardSelectionActivity.this, new DataEntityReadyInterface<JSONArray>() {

								@Override
								public void dataReady(final JSONArray json) {
									setLoading(false);
									
									if (json != null) {
										Intent intent = new Intent(CalculatorCardSelectionActivity.this, CalculatorResumeTPActivity.class);
										// "card" is the selected index into the fixed name list
										// from loadTodoPago, not a Card object. "price" is the
										// amount text as displayed, dots included.
										intent.putExtra("card", cardSpinner.getSelectedItemPosition());
										intent.putExtra("dues", json.toString());
										intent.putExtra("price", money.getText().toString());
										
										// selected_names is copied only when this activity
										// received it, so the result screen gets the same list.
										if (getIntent().hasExtra("selected_names")) {
											intent.putStringArrayListExtra("selected_names", getIntent().getStringArrayListExtra("selected_names"));
										}
										
										startActivity(intent);
										// Finishing removes this screen, so going back from the
										// result does not return here.
										finish();
									}else {
										Toast.makeText(CalculatorCardSelectionActivity.this, "Upss, hubo un error, intente luego", Toast.LENGTH_LONG).show();
									}
								}
							});
							
							getCalculatorData.Load(CalculatorCardSelectionActivity.this, calculator);
						} catch (JSONException | IOException e) {
							e.printStackTrace();
						}
					}else { //Si es MP
						try {
							// Expects cardSpinner to hold the SpinAdapterCard that loadCard sets,
							// so the selected item is a Card.
							Card card = (Card)cardSpinner.getSelectedItem();
							// bank_ID stays empty for a card with no banks, and the request then
							// gets an empty bank ID.
							String bank_ID = "";
							if (!card.getBanks().isEmpty())
								bank_ID = ((Bank)bankSpinner.getSelectedItem()).getID();
							
							
							CalculatorMPRequest calculator = new CalculatorMPRequest(getApplicationContext(), Double.valueOf(money.getText().toString().replace(".", "")), card.getID(), bank_ID);
							CalculatorMPService getCalculatorData = new CalculatorMPService(getApplicationContext(), new DataEntityReadyInterface<JSONObject>() {

								@Override
								public void dataReady(final JSONObject json) {
									// This callback calls setLoading directly. setLoading posts
									// its own view changes to the UI thread.
									setLoading(false);
									
									if (json != null) {
										Intent intent = new Intent(CalculatorCardSelectionActivity.this, CalculatorResumeMPActivity.class);
										// The whole response is passed on as a single JSON string
										// extra.
										intent.putExtra("json", json.toString());
										
										if (getIntent().hasExtra("selected_names")) {
											intent.putStringArrayListExtra("selected_names", getIntent().getStringArrayListExtra("selected_names"));
										}
										
										startActivity(intent);
										finish();
									}else {
										Toast.makeText(CalculatorCardSelectionActivity.this, "Upss, hubo un error, intente luego", Toast.LENGTH_LONG).show();
									}									
								}
							});
							
							getCalculatorData.Load(CalculatorCardSelectionActivity.this, calculator);
						} catch (JSONException | IOException e) {
							e.printStackTrace();
						}
					}
				}else {
					Toast.makeText(CalculatorCardSelectionActivity.this, "Por favor, primero complete el monto", Toast.LENGTH_LONG).show();					
				}
			}
			
		});
		
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
		
		loadTodoPago();
	}
	
	
	
	//Pantalla visible mientras se procesa una solicitud (loading)
	public void setLoading(boolean state) {
		
		// On true, the dialog is shown on the calling thread, then the mode buttons, accept and
		// the amount field are disabled on the UI thread. On false, the dialog is dismissed and
		// they are re-enabled. Touch-mode focus is restored too, because setFocusable(false) also
		// turns it off.
		if (state) {
			loadingFragment.show(getApplicationContext(), this, getSupportFragmentManager(), "loading_calculator", true, 30);
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mercadoPago.setClickable(false);
					todoPago.setClickable(false);
					accept.setClickable(false);
					money.setFocusable(false);
					
				}
			});			
		} else {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					loadingFragment.dismiss();
					
					mercadoPago.setClickable(true);
					todoPago.setClickable(true);
					accept.setClickable(true);
					money.setFocusable(true);
					money.setFocusableInTouchMode(true);
				}
			});
		}
	}
	
	//Carga los datos segun los medios financiadores de TP
	public void loadTodoPago() {
		
		// A local list, separate from the cards field, so switching to this mode keeps the cached
		// Card objects for a later mercadoPago click.
		ArrayList<String> cards = new ArrayList<>();
		
		cards.add("Visa");
		cards.add("Mastercard");
		cards.add("Amex");
		cards.add("Cabal");
		cards.add("Naranja");
		cards.add("Diners");
		
		// Spinner positions match the index later sent as the "card" extra.
		SpinAdapterString adapter = new SpinAdapterString(getApplicationContext(), R.layout.view_profile_spinner_item, cards);
		cardSpinner.setAdapter(adapter);
	}
	
	//Carga los datos segun los medios financiadores de MP
	private void loadCard() {
		// An empty cache hides both spinners and shows a connection hint instead of an empty list.
		if (!cards.isEmpty()) {
			cardSpinner.setVisibility(View.VISIBLE);
			bankSpinner.setVisibility(View.VISIBLE);
			
			final SpinAdapterCard adapter = new SpinAdapterCard(getApplicationContext(), R.layout.view_profile_spinner_item, cards);
			cardSpinner.setAdapter(adapter);
			
			// Each card selection rebuilds the bank adapter from that card's banks, so bankSpinner
			// lists the banks of the selected card.
			cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					Card card = adapter.getItem(position);
					
					SpinAdapterBank bankAdapter = new SpinAdapterBank(getApplicationContext(), R.layout.view_profile_spinner_item, card.getBanks());
					bankSpinner.setAdapter(bankAdapter);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}else {
			cardSpinner.setVisibility(View.GONE);
			bankSpinner.setVisibility(View.GONE);
			
			Toast.makeText(getApplicationContext(), "Sin medios de financiamiento, compruebe la conexi\u00f3n a internet", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
        	onBackPressed();
            return true;
        		
        default:
            return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back just finishes the activity. The cancel button and the home item both route here.
		finish();
	}
	
	/**
	 * Sums the cash price of each product; an empty list gives 0.
	 */
	private double selectedPrice(ArrayList<Product> list) {
		double price = 0d;
		
		for (Product product : list) {
			price += product.getProductValue().getCashPrice();
		}
		
		return price;
	}
	
	/**
	 * Backs the spinner rows with an array copied from the given list at construction, so later
	 * changes to that list do not show. getCount and getItem read that array.
	 */
	public class SpinAdapterBank extends ArrayAdapter<Bank> {
		private Context context;
	    private Bank[] values;
	 
	    public SpinAdapterBank(Context context, int textViewResourceId, 
	    						ArrayList<Bank> values) {
	        super(context, textViewResourceId, values);
	        this.context = context;
	        this.values = values.toArray(new Bank[values.size()]);
	    }
	 
	    @Override
	    public int getCount(){
	       return values.length;
	    }
	 
	    @Override
	    public Bank getItem(int position){
	       return values[position];
	    }
	 
	    @Override
	    public long getItemId(int position){
	       // The position also serves as the item ID.
	       return position;
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // A new row is inflated on every call and convertView is ignored. Rows use
	        // spinner_calculator_item whatever layout id was passed to the constructor.
	        LayoutInflater inflater = LayoutInflater.from(context);
	        View view = inflater.inflate(R.layout.spinner_calculator_item, null, false);
	        ((TextView) view.findViewById(R.id.text)).setText(values[position].getName());
	        
	        return view;
	    }
	 
	    @Override
	    public View getDropDownView(int position, View convertView,
	                                ViewGroup parent) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        View view = inflater.inflate(R.layout.spinner_calculator_item, null, false);
	        // The drop-down row matches getView but gets a light gray background.
	        view.setBackgroundColor(context.getResources().getColor(R.color.GrayLight));
	        ((TextView) view.findViewById(R.id.text)).setText(values[position].getName());

	        return view;
	    }
	}
	
	/**
	 * Same array-backed pattern as SpinAdapterBank, showing each Card's name. loadCard reads Card
	 * objects back through getItem.
	 */
	public class SpinAdapterCard extends ArrayAdapter<Card> {
		private Context context;
	    private Card[] values;
	 
	    public SpinAdapterCard(Context context, int textViewResourceId, 
	    						ArrayList<Card> values) {
	        super(context, textViewResourceId, values);
	        this.context = context;
	        this.values = values.toArray(new Card[values.size()]);
	    }
	 
	    @Override
	    public int getCount(){
	       return values.length;
	    }
	 
	    @Override
	    public Card getItem(int position){
	       return values[position];
	    }
	 
	    @Override
	    public long getItemId(int position){
	       return position;
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        View view = inflater.inflate(R.layout.spinner_calculator_item, null, false);
	        ((TextView) view.findViewById(R.id.text)).setText(values[position].getName());
	        
	        return view;
	    }
	 
	    @Override
	    public View getDropDownView(int position, View convertView,
	                                ViewGroup parent) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        View view = inflater.inflate(R.layout.spinner_calculator_item, null, false);
	        view.setBackgroundColor(context.getResources().getColor(R.color.GrayLight));
	        ((TextView) view.findViewById(R.id.text)).setText(values[position].getName());

	        return view;
	    }
	}
	
	public class SpinAdapterString extends ArrayAdapter<String> {
		private Context context;
	    private String[] values;
	 
	    public SpinAdapterString(Context context, int textViewResourceId, 
	    						ArrayList<String> values) {
	        super(context, textViewResourceId, values);
	        this.context = context;
	        this.values = values.toArray(new String[values.size()]);
	    }
	 
	    @Override
	    public int getCount(){
	       return values.length;
	    }
	 
	    @Override
	    public String getItem(int position){
	       return values[position];
	    }
	 
	    @Override
	    public long getItemId(int position){
	       return position;
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        View view = inflater.inflate(R.layout.spinner_calculator_item, null, false);
	        ((TextView) view.findViewById(R.id.text)).setText(values[position]);
	        
	        return view;
	    }
	 
	    @Override
	    public View getDropDownView(int position, View convertView,
	                                ViewGroup parent) {
	        LayoutInflater inflater = LayoutInflater.from(context);
	        View view = inflater.inflate(R.layout.spinner_calculator_item, null, false);
	        view.setBackgroundColor(context.getResources().getColor(R.color.GrayLight));
	        ((TextView) view.findViewById(R.id.text)).setText(values[position]);

	        return view;
	    }
	}
}
