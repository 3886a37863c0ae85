/*
 * Contract for records filled from a map or a driver Row, with non-null key defaults.
 */
package com.telvozo.keen;

import com.datastax.driver.core.Row;

import java.text.ParseException;
import java.util.Map;

public interface MappedModel {
	
	MappedModel fromMap(Map<String, Object> map) throws ParseException;
	void fromRow(Row row);
	void fillKeysIfNull();
}
