/*
 * Keeps the Uber Eats weekly timetable in the database as one row per day, each with its own work
 * shift rows. getTimesTable reads the rows and repairs them. It seeds all seven days when the
 * table is empty and adds shifts until every day has at least two. save and addWorkShift store a
 * day along with a default full-day shift and a blank second shift, and update writes edited days
 * back, inserting or updating each shift. The instance and its two DAOs are created on first use
 * and shared by every caller.
 */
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
    
    /**
     * Day names and default shift bounds used when seeding the table; START_SHIFT to END_SHIFT
     * spans a whole day.
     */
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
     * The day is saved first so the two shifts built by addWorkShift can refer to it; the same
     * object is returned with its shift collection set.
     */
    public UberEatTimeTableInfo save(UberEatTimeTableInfo mUberEatTimeTableInfo) {
        mUberEatTimeTableInfoDao.save(mUberEatTimeTableInfo);
        addWorkShift(mUberEatTimeTableInfo);
        return mUberEatTimeTableInfo;
    }

    public List<UberEatTimeTableInfo> getTimesTable() {
        mUberEatTimeTableInfoDao.getCurrentSession();
        mUberEatTimeTableInfoDao.clear();
        List<UberEatTimeTableInfo> timesTable = mUberEatTimeTableInfoDao.list();
        // Repair pass: a day with no shifts gets both default shifts, and a day with exactly one
        // gets a blank second one, so each day comes back with at least two; reload re-reads the
        // rows only when something was added.
        if (timesTable != null && !timesTable.isEmpty()) {
            boolean reload = false;
            for (UberEatTimeTableInfo timeTable : timesTable) {
                if (timeTable.getWorkShiftCollection() == null || timeTable.getWorkShiftCollection().isEmpty()) {
                    addWorkShift(timeTable);
                    reload = true;
                } else {
                    if (timeTable.getWorkShiftCollection().size() < 2) {
                        mUberEatWorkShiftInfoDao.save(new UberEatWorkShiftInfo("", "", timeTable));
                        reload = true;
                    }
                }
            }
            if (reload) {
                timesTable = mUberEatTimeTableInfoDao.list();
            }
        } else {
            // Null or empty table: all seven days are created with a false flag and 00:00 to
            // 23:59, each getting its two shifts through save, and the list is then read again.
            save(new UberEatTimeTableInfo(MONDAY, false, START_SHIFT, END_SHIFT));
            save(new UberEatTimeTableInfo(TUESDAY, false, START_SHIFT, END_SHIFT));
            save(new UberEatTimeTableInfo(WEDNESDAY, false, START_SHIFT, END_SHIFT));
            save(new UberEatTimeTableInfo(THURSDAY, false, START_SHIFT, END_SHIFT));
            save(new UberEatTimeTableInfo(FRIDAY, false, START_SHIFT, END_SHIFT));
            save(new UberEatTimeTableInfo(SATURDAY, false, START_SHIFT, END_SHIFT));
            save(new UberEatTimeTableInfo(SUNDAY, false, START_SHIFT, END_SHIFT));
            timesTable = mUberEatTimeTableInfoDao.list();
        }
        return timesTable;
    }

    /**
     * New shifts are told apart by a null id: they are linked to their day and saved, while shifts
     * with an id are updated; a day whose shift collection is null only has its own row changed.
     */
    public void update(List<UberEatTimeTableInfo> timesTable) {
        for (UberEatTimeTableInfo timeTableInfo : timesTable) {
            mUberEatTimeTableInfoDao.changeTable(timeTableInfo);
            if (timeTableInfo.getWorkShiftCollection() != null) {
                for (UberEatWorkShiftInfo workShiftInfo : timeTableInfo.getWorkShiftCollection()) {
                    if (workShiftInfo.getId() == null) {
                        workShiftInfo.setTimetable(timeTableInfo);
                        mUberEatWorkShiftInfoDao.save(workShiftInfo);
                    } else {
                        mUberEatWorkShiftInfoDao.updateWorkShift(workShiftInfo);
                    }
                }
            }
        }
    }

    /**
     * Two shifts are always built, one from START_SHIFT to END_SHIFT and one with empty times;
     * both are saved and then replace the day's collection, whatever it held before.
     */
    public void addWorkShift(UberEatTimeTableInfo mUberEatTimeTableInfo) {
        List<UberEatWorkShiftInfo> workShifts = new ArrayList();
        workShifts.add(new UberEatWorkShiftInfo(START_SHIFT, END_SHIFT, mUberEatTimeTableInfo));
        workShifts.add(new UberEatWorkShiftInfo("", "", mUberEatTimeTableInfo));
        for (UberEatWorkShiftInfo workShiftInfo : workShifts) {
            mUberEatWorkShiftInfoDao.save(workShiftInfo);
        }
        mUberEatTimeTableInfo.setWorkShiftCollection(workShifts);
    }
}
