/*
 * Shows the service points returned by a web lookup for the user's saved city and country, lets
 * the user pick one, and then routes to the next wizard step. onCreateView checks connectivity,
 * shows a loading dialog and issues an EiesListWebService call. Its callback moves to the UI
 * thread, parses the JSON reply, fills a sorted list through the adapter from getAdapter, and
 * wires the continue button. Row clicks write the shared selected field, which the continue
 * handler reads: status 0 leads to a send-request step and any other status leads to a
 * link-confirmation step. That step opens either as a fragment inside TabbedProfile or as a new
 * activity carrying extras. Error codes or no connection turn the continue button into a finish
 * button.
 */
package com.belvovex.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvovex.app.activity.LinkEieConfirmation;
import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.activity.TabbedProfile;
import com.belvovex.app.activity.WizardBuySelectRevision;
import com.belvovex.app.activity.WizardSendRequest;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.entity.EieInfo;
import com.belvovex.app.ws.BindEieRequest;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.EiesListRequest;
import com.belvovex.app.ws.EiesListWebService;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.ConnectionUtils;
import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WizardAvailableEIEFragment extends Fragment {
	/**
	 * Set only by a row click in the adapter; while it is still null, continue shows
	 * createErrorDialog instead of moving on.
	 */
	private EieInfo selected;
	/**
	 * Kept in a field so the row click handler can call notifyDataSetChanged and move the check
	 * mark.
	 */
	private BaseAdapter adapter;
	/**
	 * Shown before the web request and dismissed at the end of the UI callback, whether parsing
	 * succeeded or threw.
	 */
	private DialogFragment loading;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		loading = new TransparentLoadingFragment();
		
		View view = inflater.inflate(R.layout.fragment_wizard_eies, container, false);
		// Offline: no request is made, the list is hidden, and the continue button only finishes
		// the activity.
		if (!ConnectionUtils.isConnected(getActivity())) {
			TextViewFont errorLabel = (TextViewFont) view.findViewById(R.id.error_message);
			errorLabel.setText(R.string.wizard_connectivity_error);
			errorLabel.setVisibility(View.VISIBLE);
			ListView eieList = (ListView)view.findViewById(R.id.eies_list);
			eieList.setVisibility(View.GONE);
			
			TextViewFont continueB = (TextViewFont) view.findViewById(R.id.button_continue);
			continueB.setText(R.string.wizard_finish);
			continueB.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
		else {
			try {
				//lanzo dialog de loading
				loading.show(getActivity().getSupportFragmentManager(), "loading");
			    // The request is keyed by the saved profile's city and country codes.
			    ProfileData profile = ProfileData.load(getActivity());
				EiesListRequest eiesRequest = null;
				if(getActivity().getResources().getString(R.string.COUNTRY).equals("PY")){
				   eiesRequest = new EiesListRequest(profile.getCityCode(), profile.getCountryCode());
				}
				else {
			       eiesRequest = new EiesListRequest(profile.getCityCode(), profile.getCountryCode());
				}

			    // All view work is posted through runOnUiThread; if the fragment has no activity
			    // when the result comes back, nothing is posted and the loading dialog is not
			    // dismissed here.
			    EiesListWebService eiesGetter = new EiesListWebService(new DataEntityReadyInterface<JSONObject>() {
				
				private JSONObject response;
				
				@Override
				public void dataReady(JSONObject result) {
					response = result;
					
					Runnable ui = new Runnable() {
						
						@Override
						public void run() {
							final ListView eiesList = (ListView)view.findViewById(R.id.eies_list);
							final TextViewFont errorLabel = (TextViewFont) view.findViewById(R.id.error_message);
							
							try {
							
								// A null response keeps -1, which falls to the default case and
								// shows the connectivity error.
								int returnCode = -1;
								if (response != null)
									returnCode = response.getInt("return_code");
									
								switch (returnCode) {
									case -60:
										errorLabel.setText(R.string.wizard_eie_address_error);
										break;
										
									case 1:
										// Each item must carry all six ds_ fields; a missing one
										// throws JSONException, which skips the rest of the switch
										// and the error block, but the loading dialog is still
										// dismissed.
										JSONArray items = response.getJSONArray("list");
										
										ArrayList<EieInfo> list = new ArrayList<EieInfo>();
										
										for (int i = 0; i < items.length(); ++i) {
											JSONObject item = items.getJSONObject(i);
											
											EieInfo eie = new EieInfo();
											eie.setCode(item.getLong("ds_code"));
											eie.setName(item.getString("ds_desc"));
											eie.setLocation(item.getString("ds_location"));
											eie.setStatus(item.getInt("ds_status"));
											eie.setEmail(item.getString("ds_mail"));
											eie.setPhone(item.getString("ds_phone"));
											
											list.add(eie);
										}
										
										// Orders the points by EieInfo's own compareTo.
										Collections.sort(list);
										
										adapter = getAdapter(list);
										eiesList.setAdapter(adapter);
										
										TextViewFont continueButton = (TextViewFont) view.findViewById(R.id.button_continue);
										continueButton.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												if (selected != null) {
													
													// One Bundle is shared: it may be set on
													// wizardSendRequest or linkEie, and more keys are
													// added to it after setArguments.
													Bundle args = new Bundle();
													LinkEieConfirmationFragment linkEie = new LinkEieConfirmationFragment();
													
													WizardSendRequestFragment wizardSendRequest = new WizardSendRequestFragment();
													
							                        FragmentManager fragmentManager = getFragmentManager();
							                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							                        
							                        Intent wizardNextActivity= null;
							                        // An invoker equal to WIZARD_BUY_SELECT_MODE marks
							                        // the buy assistant flow, and then the next activity
							                        // is WizardBuySelectRevision whatever the status.
							                        String invoker =  getActivity().getIntent().getStringExtra("invoker");
							    					if(!StringUtils.isNullOrEmpty(invoker)) {
							    							if(invoker.equals(WizardBuyAssistantFragment.WIZARD_BUY_SELECT_MODE)){
							    						      wizardNextActivity = new Intent(getActivity(), WizardBuySelectRevision.class);
							    							}
							    					 }      
													
							    					// Status 0 routes to sending a request, any other
							    					// status to link confirmation; with no invoker on a
							    					// handheld TabbedProfile the fragment is committed
							    					// here, otherwise an Intent is prepared.
							    					if(selected.getStatus() == 0){
							    						if(StringUtils.isNullOrEmpty(invoker)) {
								    						if(getActivity() instanceof TabbedProfile && SplashScreen.isHandheld) {
								    							fragmentTransaction.replace(R.id.linked_fragment, wizardSendRequest, "wizardBuySelect");
								    							fragmentTransaction.commit();
								    						} else {
								    							wizardNextActivity = new Intent(getActivity(), WizardSendRequest.class);
								    						}
							    						}
						    							// Inside TabbedProfile the selection travels as
						    							// fragment arguments; in any other activity it
						    							// travels as Intent extras.
						    							if(getActivity() instanceof TabbedProfile) {
								        					args.putLong("eie_code", selected.getCode());
															args.putString("eie_email", selected.getEmail());
															args.putString("eie_phone", selected.getPhone());
															wizardSendRequest.setArguments(args);
								        				} else {
															wizardNextActivity.putExtra("eie_code", selected.getCode());
								
															wizardNextActivity.putExtra("eie_email", selected.getEmail());
															wizardNextActivity.putExtra("eie_phone", selected.getPhone());
								        				}
						    							
													} else {
														if(StringUtils.isNullOrEmpty(invoker)) {
							    							if(getActivity() instanceof TabbedProfile && SplashScreen.isHandheld) {
							    								fragmentTransaction.replace(R.id.linked_fragment, linkEie, "wizardBuySelect");
								    							fragmentTransaction.commit();
							    							} else {
							    								wizardNextActivity = new Intent(getActivity(), LinkEieConfirmation.class);
							    							}
							    						}
														if(getActivity() instanceof TabbedProfile) {
															// BIND_EIECODE tells the confirmation step that
															// bind_key holds the point's code.
															args.putInt("bind_type", BindEieRequest.BIND_EIECODE);
															args.putLong("bind_key", selected.getCode());
															linkEie.setArguments(args);
														} else {
															wizardNextActivity.putExtra("bind_key", selected.getCode());
															wizardNextActivity.putExtra("bind_type", BindEieRequest.BIND_EIECODE);
														}
													}
												    if(!StringUtils.isNullOrEmpty(invoker)) {
												    	if(invoker.equals(WizardBuyAssistantFragment.WIZARD_BUY_SELECT_MODE)){
														    wizardNextActivity.putExtra("invoker", WizardBuyAssistantFragment.WIZARD_BUY_SELECT_MODE);
														    wizardNextActivity.putExtra("selected_codes", getActivity().getIntent().getStringArrayListExtra("selected_codes"));
													   }
												    }
												    
												    if(getActivity() instanceof TabbedProfile) {
														args.putString("eie_name", selected.getName());
														args.putString("eieChosen", "eieChosen");
														linkEie.setArguments(args);
														// The transaction is non-empty only when a replace
														// was already committed above, as on a handheld, so
														// the swap happens exactly once; on a tablet
														// TabbedProfile it happens here, choosing by status
														// again.
														if (fragmentTransaction.isEmpty()) {
															fragmentTransaction.replace(R.id.linked_fragment, selected.getStatus() == 0 ? wizardSendRequest : linkEie, "wizardBuySelect");
															fragmentTransaction.commit();
														}
													} else {
														wizardNextActivity.putExtra("eie_name", selected.getName());
														// The contact, social and product_detail extras of
														// the launching intent are checked in that order and
														// the first match decides what is forwarded; the
														// contact branches start the next activity before
														// finishing, the others finish first.
														if(getActivity().getIntent().hasExtra("contact")
																&& getActivity().getIntent().getStringExtra("contact").equals("contactRequestIncomplete")){
															wizardNextActivity.putExtra("contact", "contactRequestIncomplete");
															startActivity(wizardNextActivity);
															getActivity().finish();
														}
														else if(getActivity().getIntent().hasExtra("contact")
																&& getActivity().getIntent().getStringExtra("contact").equals("contactRequestComplete")){
															wizardNextActivity.putExtra("contact", "contactRequestComplete");
															startActivity(wizardNextActivity);
															getActivity().finish();
														}
														else if(getActivity().getIntent().hasExtra("social")
																&& getActivity().getIntent().getStringExtra("social").equals(WizardBuyAssistantFragment.WIZARD_BUY_SELECT_MODE)) {
															wizardNextActivity.putStringArrayListExtra("selected_codes", getActivity().getIntent().getStringArrayListExtra("selected_codes"));
															wizardNextActivity.putStringArrayListExtra("selected_names", getActivity().getIntent().getStringArrayListExtra("selected_names"));
															wizardNextActivity.putExtra("social", WizardBuyAssistantFragment.WIZARD_BUY_SELECT_MODE);
															getActivity().finish();
															startActivity(wizardNextActivity);
														}
														else if(getActivity().getIntent().hasExtra("product_detail")
																&& getActivity().getIntent().getStringExtra("product_detail").equals("product_detail")){
															// The product the user came from is forwarded as
															// product_code, product_name and product_list, with
															// request_type 1.
															wizardNextActivity.putExtra("invoker",
																	"product_detail");
															wizardNextActivity.putExtra(
																	"request_type", 1);
															wizardNextActivity.putExtra(
																	"product_code", getActivity().getIntent()
																			.getStringExtra("product_code"));
															wizardNextActivity.putExtra(
																	"product_name", getActivity().getIntent()
																			.getStringExtra("product_name"));

															wizardNextActivity.putStringArrayListExtra("product_list", getActivity().getIntent().getStringArrayListExtra("product_list"));

															getActivity().finish();
															startActivity(wizardNextActivity);
														}
														else {
													    	getActivity().finish();
														    startActivity(wizardNextActivity);
														}
													}
												} else {
													AlertDialog dialog = createErrorDialog();
													dialog.show();
												}
											}
										});
										break;
										
									case -4:
										errorLabel.setText(R.string.wizard_eie_not_found_error);
										break;
									
									default:
										errorLabel.setText(R.string.wizard_connectivity_error);
										break;
								}
								
								// Every code other than 1, including -60 and -4 with their own
								// messages, hides the list and turns continue into a finish
								// button.
								if (returnCode != 1) {
									errorLabel.setVisibility(View.VISIBLE);
									eiesList.setVisibility(View.GONE);
		
									TextViewFont continueb = (TextViewFont) view.findViewById(R.id.button_continue);
									continueb.setText(R.string.wizard_finish);
									continueb.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											getActivity().finish();
										}
									});
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							//cierro fragment loading, que ya obtuve los eies.
							if ((loading != null) && (loading.getDialog() != null)) {
					        	loading.dismissAllowingStateLoss();
					        }
						}
					};
					
					if (getActivity() != null)
						getActivity().runOnUiThread(ui);
				}
			});
			
				// The request runs asynchronously; the view returned below shows an empty list
				// until dataReady fires, and the catches only log.
				eiesGetter.Load(getActivity(), eiesRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return view;
	}

	
	/**
	 * Wraps the parsed list; row views are recycled, each keeping its widgets in a ViewHolder tag.
	 */
	private BaseAdapter getAdapter(final ArrayList<EieInfo> eieList) {
		return new BaseAdapter() {
			private ArrayList<EieInfo> eies = eieList;
			
			@Override
			public View getView(int position, View contentView, ViewGroup parent) {
				
				// The click listener is attached only when a row is inflated, so it reads
				// holder.eie at click time, which getView reassigns on every bind.
				if (contentView == null) {
					Resources resources = getResources();

					contentView = getActivity().getLayoutInflater().inflate(resources.getLayout(R.layout.view_eie_list_item), null);

					ViewHolder holder = new ViewHolder();
					holder.eieName = (TextViewFont) contentView.findViewById(R.id.name_label);
					holder.eieLocation = (TextViewFont) contentView.findViewById(R.id.location_label);
					holder.check = (ImageView) contentView.findViewById(R.id.check);
					holder.star = (ImageView) contentView.findViewById(R.id.star);
					
					contentView.setTag(holder);
					
					contentView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ViewHolder holder = (ViewHolder) v.getTag();
							
							// Stores the tapped point and redraws all rows so the check mark
							// follows the selection.
							selected = holder.eie;
							adapter.notifyDataSetChanged();
						}
					});
				}
				
				EieInfo item = getItem(position);
				
				ViewHolder holder = (ViewHolder) contentView.getTag();
				
				holder.eieName.setText(item.getName());
				holder.eieLocation.setText(item.getLocation());
				holder.eie = item;
				
				// A status of 1 shows the star; any other status hides it.
				if (item.getStatus() == 1) {
					holder.star.setVisibility(View.VISIBLE);
				} else {
					holder.star.setVisibility(View.GONE);
				}
				
				// Rows match the selection by name, so any row whose name equals the selected
				// point's name shows the check.
				if (selected == null || !selected.getName().equals(item.getName())) {
					holder.check.setVisibility(View.INVISIBLE);
				} else {
					holder.check.setVisibility(View.VISIBLE);
				}
				
				return contentView;
			}

			@Override
			public EieInfo getItem(int position) {
				return eies.get(position);
			}

			@Override
			public int getCount() {
				return eies.size();
			}

			@Override
			public long getItemId(int position) {
				// Row ids are not used; every row reports 0.
				return 0;
			}
		};
	}
	
	/**
	 * Per-row cache of the row's widgets; eie is the item currently bound to the row, read by the
	 * row click listener.
	 */
	private class ViewHolder {
		TextViewFont eieName;
		TextViewFont eieLocation;
		ImageView check;
		ImageView star;
		EieInfo eie;
	}

	/**
	 * Shown by continue when no row has been selected; its accept button only dismisses the
	 * dialog.
	 */
	public AlertDialog createErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setMessage(R.string.wizard_eie_not_selected)
		       .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.dismiss();
		           }
		       })
		       .setTitle(R.string.find_eie);

		return builder.create();
	}
	
	
}
