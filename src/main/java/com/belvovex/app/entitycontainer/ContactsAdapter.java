/*
 * Adapts a list of contact requests for a list view, showing each request's date in bold and a
 * checkbox that shows whether it was sent.
 */
package com.belvovex.app.entitycontainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.belvovex.app.entity.ContactRequest;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends ArrayAdapter<ContactRequest> {

	private Context context;
	private ArrayList<ContactRequest> datos;
	
	public ContactsAdapter(Context context, List<ContactRequest> objects) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(context, 0, objects);	
		this.context = context;
		// The cast requires the caller to pass an ArrayList; any other List implementation throws
		// ClassCastException here.
		datos = (ArrayList<ContactRequest>) objects;
	}

	

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Obtenemos el inflater
		LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		 
		// Recycled rows are reused as they are. Both the text and the checked state are set on
		// every call, so no value from a previous row survives.
		if(convertView==null)
		{
			// Inflamos la vista con nuestro layout personalizado
			convertView = inflater.inflate(R.layout.view_contact_list_item, null);
		}

		ContactRequest req = datos.get(position);		
		TextViewFont body = convertView.findViewById(R.id.contact_date);
		body.setText(req.getDate());
		body.setTypeface(null,Typeface.BOLD);
		
		CheckBox check = convertView.findViewById(R.id.contact_status);
		check.setChecked(req.isSent());
		
	return(convertView);
	}
}
