/*
 * Shows the list of news items. When a network is connected and a refresh is due, it first
 * refreshes the stored set from the news web service; otherwise it reads the items from the local
 * database. loadNews opens a second helper and DAO pair, which updateListWithNews or setEmptyList
 * closes, so every branch that ends in one of those releases it. After the first resume, onResume
 * reloads the selected item and may reload the whole list. disableClicks lets another fragment
 * toggle taps on the list, and NewsDetailFragment uses it to re-enable them once a detail has
 * loaded.
 */
package com.belvovex.app.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.app.db.AbstractNewsDAO;
import com.belvovex.app.db.DynamicDataBaseHelperNews;
import com.belvovex.app.db.DynamicNewsDAO;
import com.belvovex.app.entity.ContentItem;
import com.belvovex.app.utils.SharedPrefencesUtilsNews;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.NewsListWebService;
import com.belvovex.app.ws.recipes.NewsListRequest;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.libs.tableview.NewsListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/*****************************************************************************
 Description:
 * Fragment class used to host the list of news

 *
 *
*****************************************************************************/
public class NewsListFragment extends Fragment {


	//Constants-----------------------------------------------------------------
	public static final String FRAGMENT_TAG = "loading_news";

	//UI Attributes ------------------------------------------------------------
	private HeaderListView list;
	/**
	 * Replaced on every list update, and the old adapter's selection is carried over to the new
	 * one.
	 */
	private NewsListAdapter adapter;
	/**
	 * Opened at the start of each loadNews call and closed by updateListWithNews, setEmptyList or
	 * the exception handler; onResume reuses the same fields for its own short lookup.
	 */
	private DynamicNewsDAO dynamicNewsDAO;
	/**
	 * Opened once in onCreateView; it backs the DAO that reads and stores the news in loadNews.
	 */
	private DynamicDataBaseHelperNews dbHelper;
	private DynamicDataBaseHelperNews dynamicDbHelper;

	// View parameters -----------------------------------------------------------
	private boolean firstTime = true;

	// selected news information
	public long selectedNewsCode;

	//Search view bundle attributes
	private ArrayList<ArrayList<String>> selectedTags;

	// Selection Mode
	private boolean selectionMode = false;

	/**
	 * Shown only while a full refresh is being requested from the service.
	 */
	private TransparentLoadingFragment loading;

	private int tasksProgress;
	private final int numberOfTasks = 4;

	//***************************************************************************
	// Activity overrides
	//***************************************************************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_news_list, container, false);
		// lista de noticias
		list = (HeaderListView) layout.findViewById(R.id.list_products);
		dbHelper = AbstractNewsDAO.openDynamicDB(getActivity());
		initUI();
		loading = new TransparentLoadingFragment();
		// The first load happens here, which is why onResume skips its reload on its first call.
		loadNews(false, null);
		return layout;
	}

	private void initUI() {
		SpannableString s = new SpannableString(this.getString(R.string.app_news));
		// Applies the font to the whole title, from index 0 to its length.
		s.setSpan(new TypefaceSpan(getActivity(), "HelveticaNeueLTStd-Lt.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(s);
	}

	/**
	 * query is passed to allNews as the filter for the stored items.
	 */
	private void loadNews(boolean change, String query) {
		dynamicDbHelper = AbstractNewsDAO.openDynamicDB(getActivity());
		dynamicNewsDAO = new DynamicNewsDAO(dynamicDbHelper.getWritableDatabase(), getActivity());
		try {
			DynamicNewsDAO newsDAO = new DynamicNewsDAO(dbHelper.getWritableDatabase(), getActivity());
			// -> Si tenemos internet, vamos a validar que tengamos los datos iniciales, sino, los vamos a cargar
			if (isConnected()) {
				// -> Verificamos que ya tengamos las noticias
				if (SharedPrefencesUtilsNews.shouldUpdateDynamicNews(getActivity())) {
					// No hay noticias locales se deben traer del webService
					loading.show(getContext(), getActivity(), getActivity().getSupportFragmentManager(), FRAGMENT_TAG, true, 20);
					SharedPrefencesUtilsNews.setNewDynamicNewsDate(getActivity().getApplicationContext());

					NewsListRequest refreshRequest = new NewsListRequest("AR", null);
					NewsListWebService refreshService = new NewsListWebService(getActivity(), new DataEntityReadyInterface<ArrayList<ContentItem>>() {
						@Override
						public void dataReady(ArrayList<ContentItem> list) {
							// A null list means the service returned no result, so the stored
							// items matching query are shown instead.
							if (list == null) {
								// the service could not be reached: the stored news are shown
								list = newsDAO.allNews(query);
							} else {
								for(ContentItem news : list){
									newsDAO.saveNews(news);
								}
							}
							// Runs on both paths, and this also closes the database pair opened at
							// the top of loadNews.
							updateListWithNews(list);
							loading.dismiss();
						}
					});
					refreshService.Load(getActivity(), refreshRequest);
				} else {
					// Hay noticias locales
					updateListWithNews(newsDAO.allNews(query));
				}
			} else {
				// -> No hay internet, validamos si hay noticias locales y las mostramos
				if (newsDAO.allNews(query).size() > 0) {
					updateListWithNews(newsDAO.allNews(query));
				} else {
					// -> No hay internet y no hay noticias locales
					Toast.makeText(getContext(), getString(R.string.obligatory_connection), Toast.LENGTH_LONG).show();
					setEmptyList();
				}
			}
		} catch (Exception ex) {
			// Only the pair opened at the start of this call is closed here.
			dynamicDbHelper.close();
			dynamicNewsDAO.closeDB();
			ex.printStackTrace();
		}
	}

	private void updateListWithNews(ArrayList<ContentItem> newsItems) {
		// An empty list hides the view instead of attaching an empty adapter.
		if (newsItems.size() == 0) {
			setEmptyList();
		} else {
			// Keeps the previous selection so that a reload does not clear the items that were
			// selected.
			LinkedHashMap<String, ContentItem> oldSelected = null;
			if (adapter != null) {
				oldSelected = adapter.getSelected();
			}
			adapter = new NewsListAdapter(getActivity(), newsItems);
			// Si hay seleccionados
			if (oldSelected != null) {
				adapter.setSelectedRecipes(oldSelected);
			}
			adapter.setSelectionMode(selectionMode);
			list.setAdapter(adapter);
			list.getAdapter().notifyDataSetChanged();
			list.getListView().setDivider(null);
			list.getListView().setDividerHeight(0);
			list.setVisibility(View.VISIBLE);
		}
		// Closes the pair opened in loadNews, so dynamicNewsDAO must not be used after this until
		// it is opened again.
		dynamicDbHelper.close();
		dynamicNewsDAO.closeDB();
	}

	/**
	 * Recorre el adaptador de la lista para modificar la variable "ClicksDisabled"
	 * */
	public void disableClicks(boolean value){
		// Does nothing until an adapter has been attached.
		if(list.getListView().getAdapter() != null){
			((NewsListAdapter)(list.getListView().getAdapter())).setClicksDisabled(value);
		}
	}

	private void setEmptyList() {
		list.setVisibility(View.GONE);
		dynamicDbHelper.close();
		dynamicNewsDAO.closeDB();
	}

	public Boolean isConnected(){
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Devices without a mobile radio return no info for that network type
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Returns true if either the mobile or the Wi-Fi network reports CONNECTED; other network
		// types are not considered.
		return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
				(wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
	}

	/**
	 * Callback contract for a host that reacts to a tapped item, which receives the item code as
	 * an int.
	 */
	public interface OnNewsSelectedListener {

		public void onNewsSelected(int newsCode);

	}

	/**
	 * This is called when the fragment is resumed
	 */
	@Override
	public void onResume() {
		super.onResume();

		// The first resume comes right after onCreateView, which has already loaded the list, so
		// only later resumes refresh it.
		if(!firstTime){
			// A value of 0 means no item is selected; any other value makes this block read that
			// item again and replace it in the adapter.
			if(selectedNewsCode != 0) {
				// since there is a news item selected, refresh it from the database
				dynamicDbHelper = AbstractNewsDAO.openDynamicDB(getActivity());
				dynamicNewsDAO = new DynamicNewsDAO(dynamicDbHelper.getDatabase(), getActivity());
				ContentItem changedNews = dynamicNewsDAO.getNewsByCode(String.valueOf(selectedNewsCode));
				adapter.updateRecipe(changedNews);
				adapter.notifyDataSetChanged();
				dynamicNewsDAO.closeDB();
				dynamicDbHelper.close();
			}
			if(selectedTags != null){
				// A full reload happens when the second tag list contains "1"; selectedTags needs
				// at least two entries, or get(1) throws.
				if(selectedTags.get(1).contains("1")){
					loadNews(true, null);
				}
			}

		}else{
			//The first time the fragment is opened
			firstTime = false;
		}

	}

}
