package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.UberEatTimeTableInfo;
import fr.brivevio.procaisse.dao.entities.UberEatWorkShiftInfo;
import fr.brivevio.procaisse.dao.impl.UberEatTimeTableInfoDao;
import fr.brivevio.procaisse.dao.impl.UberEatWorkShiftInfoDao;

import java.util.ArrayList;
import java.util.List;

public class UberEatTimeTableService {
	
	private static UberEatTimeTableService m_instance;
	
	private UberEatTimeTableInfoDao mUberEatTimeTableInfoDao;
	private UberEatWorkShiftInfoDao mUberEatWorkShiftInfoDao;
	private final String MONDAY = "monday";
	private final String TUESDAY = "tuesday";
	private final String WEDNESDAY = "wednesday";
	private final String THURSDAY = "thursday";
	private final String FRIDAY = "friday";
	private final String SATURDAY = "saturday";
	private final String SUNDAY = "sunday";
	private final String START_SHIFT = "00:00";
	private final String END_SHIFT = "23:59";
	
	private UberEatTimeTableService() {
		mUberEatTimeTableInfoDao = new UberEatTimeTableInfoDao();
		mUberEatWorkShiftInfoDao = new UberEatWorkShiftInfoDao();
	}
	
	public static UberEatTimeTableService getInstance() {
		if (m_instance == null) {
			 m_instance = new UberEatTimeTableService();
		}
		
		return m_instance;
	}
	
	/**
	 * save uburEatTimeTable
	 * 
	 * @param mUberEatTimeTableInfo
	 * @return
	 */
	public UberEatTimeTableInfo save(UberEatTimeTableInfo mUberEatTimeTableInfo) {
		mUberEatTimeTableInfoDao.save(mUberEatTimeTableInfo);//call method : save
	    // Saving always adds a first shift 00:00–23:59 and a blank second one, so each new day
	    // opens all day by default.
	    addWorkShift(mUberEatTimeTableInfo);
		return mUberEatTimeTableInfo;
	}
	
	/**
	 * get all week uburEatTimeTable 
	 * 
	 * @return
	 */
	public List<UberEatTimeTableInfo> getTimesTable() {
		mUberEatTimeTableInfoDao.getCurrentSession();
		// clear is called before listing so the result does not depend on entities held from
		// earlier calls.
		mUberEatTimeTableInfoDao.clear();
		List<UberEatTimeTableInfo> timesTable = mUberEatTimeTableInfoDao.list();//call method : list
		if(timesTable == null || timesTable.isEmpty()) {
			// On an empty table, seven days with lowercase English names are seeded, all closed,
			// with a 00:00–23:59 default range.
			save(new UberEatTimeTableInfo(MONDAY, false, START_SHIFT, END_SHIFT));
			save(new UberEatTimeTableInfo(TUESDAY, false, START_SHIFT, END_SHIFT));
			save(new UberEatTimeTableInfo(WEDNESDAY, false, START_SHIFT, END_SHIFT));
			save(new UberEatTimeTableInfo(THURSDAY, false, START_SHIFT, END_SHIFT));
			save(new UberEatTimeTableInfo(FRIDAY, false, START_SHIFT, END_SHIFT));
			save(new UberEatTimeTableInfo(SATURDAY, false, START_SHIFT, END_SHIFT));
			save(new UberEatTimeTableInfo(SUNDAY, false, START_SHIFT, END_SHIFT));
			
			// The table is read again after seeding, so the returned entities are the stored ones.
			timesTable = mUberEatTimeTableInfoDao.list();//call method : list
		} else {
			boolean reload = false;
			for (UberEatTimeTableInfo timeTable : timesTable) {
				
				// Stored days are repaired to two shifts. With none, both default shifts are
				// added; with one, a blank second is added; with two or more, the day is left
				// untouched.
				if(timeTable.getWorkShiftCollection() == null || timeTable.getWorkShiftCollection().isEmpty()) {
				   addWorkShift(timeTable);
				   reload = true;
				} else {
					if(timeTable.getWorkShiftCollection().size() < 2) {
						mUberEatWorkShiftInfoDao.save(new UberEatWorkShiftInfo("", "", timeTable));//call method : save
						reload = true;
					}
				}	
			}
			
			// The table is listed again only if a repair inserted shifts, so an untouched table
			// costs a single query.
			if(reload)
				timesTable = mUberEatTimeTableInfoDao.list();//call method : list
		}
		
		return timesTable;
	}
	
	/**
	 * update uburEatTimeTable and uburEatWorkShift
	 * 
	 * @param timesTable
	 */
	public void update(List<UberEatTimeTableInfo> timesTable) {
		
		for (UberEatTimeTableInfo timeTableInfo : timesTable) {
			mUberEatTimeTableInfoDao.changeTable(timeTableInfo);
			
			if(timeTableInfo.getWorkShiftCollection() != null)
			for (UberEatWorkShiftInfo workShiftInfo : timeTableInfo.getWorkShiftCollection()) {
				// A null id means the shift is new; it is linked to this day and inserted.
				// Otherwise it is updated.
				if(workShiftInfo.getId() == null) {
					//	Add Work Shift
					workShiftInfo.setTimetable(timeTableInfo);
					mUberEatWorkShiftInfoDao.save(workShiftInfo);//call method : save
				} else {
					// Update work Shift
					mUberEatWorkShiftInfoDao.updateWorkShift(workShiftInfo);
				}
			}
		}
	}
	
	/**
	 * add uberEatWorkShift
	 * 
	 * @param mUberEatTimeTableInfo 
	 */
	public void addWorkShift(UberEatTimeTableInfo mUberEatTimeTableInfo) {
		// Create 2 workshifts
		List<UberEatWorkShiftInfo> workShifts = new ArrayList<UberEatWorkShiftInfo>();
		workShifts.add(new UberEatWorkShiftInfo(START_SHIFT, END_SHIFT, mUberEatTimeTableInfo));
		workShifts.add(new UberEatWorkShiftInfo("", "", mUberEatTimeTableInfo));	
		for (UberEatWorkShiftInfo workShiftInfo : workShifts) {
			mUberEatWorkShiftInfoDao.save(workShiftInfo);//call method : save
		}
		// The collection is set to the just-saved shifts so callers see both without reloading.
		mUberEatTimeTableInfo.setWorkShiftCollection(workShifts);
	}
}
