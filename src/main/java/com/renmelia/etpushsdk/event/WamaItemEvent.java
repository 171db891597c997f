/*
 * Holds a user id, session id, list of database ids and a WamaItem, each set through plain
 * setters, and implements IEventFactory for this type. fromJson reads only "user_id" and
 * "session_id" into this instance and returns it. Both keys must be present, and any exception is
 * logged and gives null. The interface's two-argument setDatabaseIds sets the ids on the event
 * passed in, not on this one.
 */
package com.renmelia.etpushsdk.event;

import com.renmelia.etpushsdk.data.WamaItem;
import com.renmelia.etpushsdk.util.Logger;

import java.util.List;

import org.json.JSONObject;

public class WamaItemEvent implements IEventFactory<WamaItemEvent>
{

	//******************************************************

	private static final String TAG = "~!WamaItemEvent";

	private static final long serialVersionUID = 1L;

	private String userId;

	private String sessionId;

	private List<Integer> databaseIds;

	private WamaItem wamaItem;

	//******************************************************

	public String getUserId()
	{
		return userId;
	}

	public void setUserId( String userId )
	{
		this.userId = userId;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId( String sessionId )
	{
		this.sessionId = sessionId;
	}

	public List<Integer> getDatabaseIds()
	{
		return databaseIds;
	}

	@Override
	public void setDatabaseIds( WamaItemEvent wamaItemEvent, List databaseId )
	{
		// The raw List goes through unchecked into the List<Integer> field of the target event.
		wamaItemEvent.setDatabaseIds( databaseId );
	}

	public void setDatabaseIds( List<Integer> databaseId )
	{
		this.databaseIds = databaseId;
	}

	public WamaItem getWamaItem()
	{
		return wamaItem;
	}

	public void setWamaItem( WamaItem wamaItem )
	{
		this.wamaItem = wamaItem;
	}

	//******************************************************

	@Override
	public WamaItemEvent fromJson( String jsonString )
	{
		try
		{
			// getString throws when a key is missing, which the catch below turns into null.
			JSONObject json = new JSONObject( jsonString );

			// user id
			setUserId( json.getString( "user_id" ) );

			// session id
			setSessionId( json.getString( "session_id" ) );
		}
		catch( Exception e )
		{
			Logger.e( TAG, e.getMessage(), e );
			// If "session_id" is missing, the user id has already been set on this instance before
			// null is returned.
			return null;
		}

		return this;
	}

	//******************************************************
}
