/*
 * Keeps a weekly timetable of seven day rows, each with its work shifts, through two DAO objects.
 * getTimesTable loads the rows, attaches each row's shifts and repairs the data: when no row
 * exists it saves one per day, and any row holding fewer than two shifts gets shifts added before
 * the list is reloaded. save persists a day row and then gives it one full-day shift and one blank
 * shift. update writes edited rows back, inserting shifts that have no id and updating the rest.
 * One shared instance is reached through getInstance.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.DeliverooTimeTableInfo;
import fr.brivevio.procaisse.dao.entities.DeliverooWorkShiftInfo;
import fr.brivevio.procaisse.dao.impl.DeliverooTimeTableInfoDao;
import fr.brivevio.procaisse.dao.impl.DeliverooWorkShiftInfoDao;

import java.util.ArrayList;
import java.util.List;

public class DeliverooTimeTableService {

  private static DeliverooTimeTableService m_instance;

  private DeliverooTimeTableInfoDao mDeliverooTimeTableInfoDao;

  private DeliverooWorkShiftInfoDao mDeliverooWorkShiftInfoDao;

  /**
   * Day codes stored on each timetable row: Monday 1 through Saturday 6, with Sunday as 0 rather
   * than 7.
   */
  private final int MONDAY = 1;

  private final int TUESDAY = 2;

  private final int WEDNESDAY = 3;

  private final int THURSDAY = 4;

  private final int FRIDAY = 5;

  private final int SATURDAY = 6;

  private final int SUNDAY = 0;

  /**
   * Bounds of the default shift that addWorkShift gives each day, covering the whole day up to
   * 23:59.
   */
  private final String START_SHIFT = "00:00:00";

  private final String END_SHIFT = "23:59:00";

  private DeliverooTimeTableService() {
    mDeliverooTimeTableInfoDao = new DeliverooTimeTableInfoDao();
    mDeliverooWorkShiftInfoDao = new DeliverooWorkShiftInfoDao();
  }

  /**
   * Creates the single instance and its two DAOs on the first call; later calls return the same
   * object.
   */
  public static DeliverooTimeTableService getInstance() {
    if (m_instance == null)
      m_instance = new DeliverooTimeTableService();

    return m_instance;
  }

  /**
   * The row is saved before its shifts, so the shifts saved in addWorkShift reference a persisted
   * timetable. The same object is returned, now holding its two new shifts.
   */
  public DeliverooTimeTableInfo save(DeliverooTimeTableInfo mDeliverooTimeTableInfo) {
    mDeliverooTimeTableInfoDao.save(mDeliverooTimeTableInfo);
    addWorkShift(mDeliverooTimeTableInfo);

    return mDeliverooTimeTableInfo;
  }

  /**
   * orderByDay only picks which DAO query runs; this method attaches no shifts to the rows it
   * returns.
   */
  public List<DeliverooTimeTableInfo> listTimeTable(boolean orderByDay) {
    List<DeliverooTimeTableInfo> timesTable = null;
    if (orderByDay) {
      timesTable = mDeliverooTimeTableInfoDao.listTimeTableorderByDay();
    } else {
      timesTable = mDeliverooTimeTableInfoDao.listTimeTable();
    }

    return timesTable;
  }

  public List<DeliverooTimeTableInfo> getTimesTable() {
    return getTimesTable(false);
  }

  public List<DeliverooTimeTableInfo> getTimesTable(boolean orderByDay) {
    List<DeliverooTimeTableInfo> timesTable;

    mDeliverooTimeTableInfoDao.getCurrentSession();
    mDeliverooTimeTableInfoDao.clear();

    timesTable = listTimeTable(orderByDay);

    // Each row's shifts are loaded by the row's id and set on it, so the checks below can count
    // them.
    for (DeliverooTimeTableInfo deliverooTimeTableInfo : timesTable) {
      deliverooTimeTableInfo.setWorkShiftCollection(mDeliverooWorkShiftInfoDao.listWorkSHift(deliverooTimeTableInfo
          .getId()));
    }

    // With no rows at all, seven are saved, each with its default shifts from save, then the list
    // is read again through listTimeTable. Shifts are not attached to that re-read list the way
    // the loop above attaches them.
    if (timesTable == null || timesTable.isEmpty()) {
      // No timetable yet: create one per day of the week
      save(new DeliverooTimeTableInfo(MONDAY, false));
      save(new DeliverooTimeTableInfo(TUESDAY, false));
      save(new DeliverooTimeTableInfo(WEDNESDAY, false));
      save(new DeliverooTimeTableInfo(THURSDAY, false));
      save(new DeliverooTimeTableInfo(FRIDAY, false));
      save(new DeliverooTimeTableInfo(SATURDAY, false));
      save(new DeliverooTimeTableInfo(SUNDAY, false));

      timesTable = listTimeTable(orderByDay);

    } else {
      // A row with no shifts gets the full pair from addWorkShift; a row with exactly one gets a
      // blank second shift. For example, a row holding only the 00:00:00–23:59:00 shift gets one
      // ("", "") shift added, so afterwards every row has at least two.
      boolean reload = false;
      for (DeliverooTimeTableInfo timeTable : timesTable) {
        if (timeTable.getWorkShiftCollection() == null || timeTable.getWorkShiftCollection().isEmpty()) {
          addWorkShift(timeTable);
          reload = true;
        } else if (timeTable.getWorkShiftCollection().size() < 2) {
          mDeliverooWorkShiftInfoDao.save(new DeliverooWorkShiftInfo("", "", timeTable));
          reload = true;
        }

      }
      // The list is re-read only when something was saved; otherwise the rows already carrying
      // their shifts from the loop above are returned.
      if (reload) {
        timesTable = listTimeTable(orderByDay);

      }
    }

    return timesTable;
  }

  /**
   * Each row is written with changeTable. A shift with a null id is new, so it is linked to its
   * row and saved; the others are updated in place. Rows with a null shift collection only have
   * their own fields written.
   */
  public void update(List<DeliverooTimeTableInfo> timesTable) {
    for (DeliverooTimeTableInfo timeTableInfo : timesTable) {
      mDeliverooTimeTableInfoDao.changeTable(timeTableInfo);

      if (timeTableInfo.getWorkShiftCollection() != null) {
        for (DeliverooWorkShiftInfo workShiftInfo : timeTableInfo.getWorkShiftCollection()) {
          if (workShiftInfo.getId() == null) {
            workShiftInfo.setTimetable(timeTableInfo);
            mDeliverooWorkShiftInfoDao.save(workShiftInfo);
          } else {
            mDeliverooWorkShiftInfoDao.updateWorkShift(workShiftInfo);
          }
        }
      }
    }
  }

  /**
   * Saves two shifts for the row, the full day and an empty one, and sets them as the row's
   * collection in place of whatever it held. The row should already be saved, as save and
   * getTimesTable ensure before calling this.
   */
  public void addWorkShift(DeliverooTimeTableInfo mDeliverooTimeTableInfo) {
    List<DeliverooWorkShiftInfo> workShifts = new ArrayList<DeliverooWorkShiftInfo>();

    workShifts.add(new DeliverooWorkShiftInfo(START_SHIFT, END_SHIFT, mDeliverooTimeTableInfo));
    workShifts.add(new DeliverooWorkShiftInfo("", "", mDeliverooTimeTableInfo));

    for (DeliverooWorkShiftInfo workShiftInfo : workShifts) {
      mDeliverooWorkShiftInfoDao.save(workShiftInfo);
    }
    mDeliverooTimeTableInfo.setWorkShiftCollection(workShifts);
  }

}
