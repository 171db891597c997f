package com.renmelia.etpushsdk.event;

import java.util.List;

/**
 * An event kept in the SDK's database: read back from its JSON, with the ids of its rows.
 */
public interface IEventFactory<T>
{
	/**
	 * databaseIds is a raw List; its element type is not fixed here.
	 */
	void setDatabaseIds( T event, List databaseIds );

	T fromJson( String jsonString );
}
