/*
 * Describes one maintenance operation with a name, start and end dates and a completion flag.
 * Instances are built either from a five-column row by the reader from getSerializerRead or
 * directly with the three-argument constructor.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.procaisse.db.metadata.DataRead;

import java.util.Date;

public class MaintenanceOperation {

	private long id;
	private String operationName;
	private Date dateStartMAintenance;
	private Date dateEndMaintenance;
	private boolean finiched;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public Date getDateStartMAintenance() {
		return dateStartMAintenance;
	}

	public void setDateStartMAintenance(Date dateStartMAintenance) {
		this.dateStartMAintenance = dateStartMAintenance;
	}

	public Date getDateEndMaintenance() {
		return dateEndMaintenance;
	}

	public void setDateEndMaintenance(Date dateEndMaintenance) {
		this.dateEndMaintenance = dateEndMaintenance;
	}

	public boolean isFiniched() {
		return finiched;
	}

	public void setFiniched(boolean finiched) {
		this.finiched = finiched;
	}

	public MaintenanceOperation(long id, String operationName, Date dateStartMAintenance, Date dateEndMaintenance,
			boolean finiched) {
		super();
		this.id = id;
		this.operationName = operationName;
		this.dateStartMAintenance = dateStartMAintenance;
		this.dateEndMaintenance = dateEndMaintenance;
		this.finiched = finiched;
	}
	
	
	public static SerializerRead getSerializerRead(){
		return new SerializerRead() {
			
			@Override
			public Object readValues(DataRead dr) throws BasicException {
				
	
				// Columns map by position: 1 id, 2 name, 3 start, 4 end, 5 flag, the same order as
				// the five-argument constructor's parameters.
				return new MaintenanceOperation(dr.getInt(1), dr.getString(2), 
						dr.getTimestamp(3),dr.getTimestamp(4), dr.getBoolean(5));
			}
		};
	}

	/**
	 * Leaves id at 0 and the end date null, so an operation created this way has no identity and
	 * no end until the setters supply them.
	 */
	public MaintenanceOperation(String operationName, Date dateStartMAintenance, boolean finiched) {
		super();
		this.operationName = operationName;
		this.dateStartMAintenance = dateStartMAintenance;
		this.dateEndMaintenance = dateEndMaintenance;
		this.finiched = finiched;
	}
	
	
	

}
