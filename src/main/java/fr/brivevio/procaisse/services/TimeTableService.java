/*
 * Keeps a weekly timetable in storage and pairs each day entry with its work shifts. getTimesTable
 * seeds seven day rows through save when the stored list is null or empty, and each save also
 * stores two work shifts with empty strings linked to that day. It then lists the days again and
 * replaces each day's shift collection with the shifts fetched by that day's id. update writes
 * each day back, then inserts each of its shifts that has no id yet and updates those that have
 * one.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.TimeTableInfo;
import fr.brivevio.procaisse.dao.entities.WorkShiftInfo;
import fr.brivevio.procaisse.dao.impl.TimeTableInfoDao;
import fr.brivevio.procaisse.dao.impl.WorkShiftInfoDao;

import java.util.ArrayList;
import java.util.List;

public class TimeTableService {

	private static TimeTableService m_instance;

	private TimeTableInfoDao mTimeTableInfoDao;
	private WorkShiftInfoDao mWorkShiftInfoDao;

	private TimeTableService() {
		mTimeTableInfoDao = new TimeTableInfoDao();
		mWorkShiftInfoDao = new WorkShiftInfoDao();
	}

	/**
	 * Builds the instance on the first call and returns that same instance afterwards, so both
	 * DAOs are created once.
	 */
	public static TimeTableService getInstance() {
		if (m_instance == null) {
			m_instance = new TimeTableService();
		}

		return m_instance;
	}

	public TimeTableInfo save(TimeTableInfo mTimeTableInfo) {
		mTimeTableInfoDao.save(mTimeTableInfo);
		// Create 2 workShifts
		List<WorkShiftInfo> workShifts = new ArrayList<WorkShiftInfo>();
		workShifts.add(new WorkShiftInfo("", "", mTimeTableInfo));
		workShifts.add(new WorkShiftInfo("", "", mTimeTableInfo));

		for (WorkShiftInfo workShiftInfo : workShifts) {
			mWorkShiftInfoDao.save(workShiftInfo);
		}

		return mTimeTableInfo;
	}

	// get Times table of week
	public List<TimeTableInfo> getTimesTable() {
		List<TimeTableInfo> timesTableTmp = mTimeTableInfoDao.list();
		if (timesTableTmp == null || timesTableTmp.isEmpty()) {
			this.save(new TimeTableInfo(1, "Lundi", false));
			this.save(new TimeTableInfo(2, "Mardi", false));
			this.save(new TimeTableInfo(3, "Mercredi", false));
			this.save(new TimeTableInfo(4, "Jeudi", false));
			this.save(new TimeTableInfo(5, "Vendredi", false));
			this.save(new TimeTableInfo(6, "Samedi", false));
			this.save(new TimeTableInfo(7, "Dimanche", false));
		}
		// Listed again so the days seeded just above are part of what is returned.
		List<TimeTableInfo> timesTable = mTimeTableInfoDao.list();
		for (TimeTableInfo timeTableInfo : timesTable) {
			if(timeTableInfo.getWorkShiftCollection()!=null && !timeTableInfo.getWorkShiftCollection().isEmpty())
			timeTableInfo.getWorkShiftCollection().clear();
			timeTableInfo.setWorkShiftCollection(mWorkShiftInfoDao.getWorkShifts(timeTableInfo.getId()));
		}
		return timesTable;
	}

	public void update(List<TimeTableInfo> timesTable) {

		for (TimeTableInfo timeTableInfo : timesTable) {
			mTimeTableInfoDao.changeTable(timeTableInfo);
			if(timeTableInfo.getWorkShiftCollection()!=null)
			for (WorkShiftInfo workShiftInfo : timeTableInfo.getWorkShiftCollection()) {
				// A shift without an id has not been stored yet, so it is first linked to its day
				// and then saved as new.
				if (workShiftInfo.getId() == null) {
					// Add Work Shift
					workShiftInfo.setTimetable(timeTableInfo);
					mWorkShiftInfoDao.save(workShiftInfo);

				} else {
					// Update work Shift
					mWorkShiftInfoDao.updateWorkShift(workShiftInfo);
				}
			}
		}

	}
}
