/*
 * Thin service over LocalScreenDao for local screen records, each carrying a number and a name,
 * reached through one shared instance. Most methods pass straight to the DAO. The two addScreen
 * overloads that take a number build a new record, save it through addScreen(LocalScreen) and
 * return it.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.procaisse.dao.entities.LocalScreen;
import fr.brivevio.procaisse.dao.impl.LocalScreenDao;

import java.util.List;

public class LocalScreenService {

  private static LocalScreenService m_instance;

  private LocalScreenDao mLocalScreenDao;

  private LocalScreenService() {
    mLocalScreenDao = new LocalScreenDao();
  }

  public static LocalScreenService getInstance() {
    if (m_instance == null) {
      m_instance = new LocalScreenService();
    }
    return m_instance;
  }

  /**
   * Search a screen by id_global
   * 
   * @param id_global
   * @return
   */
  public LocalScreen getScreenByIdGlobal(int id_global) {
    return mLocalScreenDao.getScreenByIdGlocal(id_global);
  }

  /**
   * Retrieve all screen of the database
   * 
   * @return
   */
  public List<LocalScreen> getScreens() {
    return mLocalScreenDao.getScreens();
  }

  /**
   * Add a Screen in database
   * 
   * @param mLocalScreens
   */
  public void addScreen(LocalScreen mLocalScreens) {
    mLocalScreenDao.addLocalScreen(mLocalScreens);
  }

  public void deleteScreen(LocalScreen mScreen) {
    mLocalScreenDao.deleteScreen(mScreen);
  }

  public void updateScreen(LocalScreen mScreen) {
    mLocalScreenDao.updateScreen(mScreen);
  }

  /**
   * Copies only the source screen's name; the number stored is the one passed in, not one read
   * from the source.
   */
  public LocalScreen addScreen(Screen screen, int number) {
    LocalScreen localScreen = new LocalScreen();
    localScreen.setNumber(number);
    localScreen.setName(screen.getName());
    addScreen(localScreen);
    return localScreen;
  }

  public LocalScreen findByNumber(int number) {

    return mLocalScreenDao.findByNumber(number);
  }

  public List<LocalScreen> getAllScreens() {
    return mLocalScreenDao.list();
  }

  /**
   * Passes the flag and the number to the DAO's two-argument deleteScreen, whereas
   * deleteScreen(LocalScreen) hands over the whole record.
   */
  public void setDelete(boolean deleted, int number) {
    mLocalScreenDao.deleteScreen(deleted, number);
  }

  /**
   * With no source screen to copy, the new record gets the fixed name "ecran".
   */
  public LocalScreen addScreen(int number) {
    LocalScreen localScreen = new LocalScreen();
    localScreen.setNumber(number);
    localScreen.setName("ecran");
    addScreen(localScreen);
    return localScreen;
  }

}
