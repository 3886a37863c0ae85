package com.telvozo.keen;

import com.telvozo.pos.forms.AppConfig;

/**
 * Shared constants for stream names, tag property names and the Cassandra connection.
 */
public class KeenUtil {
	
	//Clefs données par l'utilisateur et la license qui sont utilisés dans les streams
	public static final String KEY_USER_KEEN = "keenio_user_id";
	public static final String KEY_LICENCE_ID = "procaisse_licence_id";
	
	//Liste des événements qui sont stockés
	public static final String STREAM_USERS = "users";
	public static final String STREAM_ORDERS = "orders";
	public static final String STREAM_PAYMENTS = "payments";
	public static final String STREAM_ORDER_ITEMS = "order_items";
	public static final String STREAM_ITEM_LINES = "item_lines";
	/**
	 * The stored stream name is spelled "cachiers"; changing it points writers at a different
	 * stream.
	 */
	public static final String STREAM_CASHIERS = "cachiers";
	public static final String STREAM_OPTIONS = "options";
	public static final String STREAM_CATEGORIES = "categories";
	public static final String STREAM_OPTIONS_CATEGORIES = "options_categories";
	
	//Propriétés utilisées pour chaque objet lié à un article
	public static final String ITEM_TOKEN_UUID = "item_uuid";
	
	//Propriétés utilisées en tag
	public static final String TAG_KEY_USER_KEEN = "tag_"+KEY_USER_KEEN;
	/**
	 * Built from KEY_LICENCE_ID, so this is "tag_procaisse_licence_id"; renaming the base key
	 * renames the tag too.
	 */
	public static final String TAG_KEY_LICENCE_ID = "tag_"+KEY_LICENCE_ID;
	public static final String TAG_KEY_ORDER_ID = "tag_order_id";
	public static final String TAG_TIMESTAMP = "tag_timestamp";
	
	/**
	 * Host (setting stats.host), keyspace, credentials and port are read once when ClusterFactory first connects.
	 */
	public static final String HOST_CASSANDRA = AppConfig.getInstance(false, null).getStringPropertyWithDefaultValue("stats.host", "127.0.0.1");
	public static final String KEY_SPACE_CASSANDRA = "procaisse";
	public static final String USER_CASSANDRA = "<CASSANDRA_USER>";
	public static final String PWD_USER_CASSANDRA = "<CASSANDRA_PASSWORD>";
	public static final Integer PORT_CASSNDRA = 9042;
	
}
