/*
 * Lists the numbered screens from ScreenNewDao. When the table is empty or null, it first seeds
 * screens numbered 1 to 8 and then reads the list again.
 */
package fr.brivevio.kitchen.services;

import com.telvozo.pos.forms.AppLocal;

import fr.brivevio.kitchen.dao.entities.ScreenNew;
import fr.brivevio.kitchen.dao.impl.ScreenNewDao;

import java.util.List;

public class ScreenNewService {
  private static ScreenNewService m_instance;
  private ScreenNewDao screenDao;

  private ScreenNewService() {
    this.screenDao = new ScreenNewDao();
  }

  public static ScreenNewService getInstance() {
    if (m_instance == null) {
      m_instance = new ScreenNewService();
    }
    return m_instance;
  }

  public List<ScreenNew> getScreens() {
    List<ScreenNew> screens = this.screenDao.list();
    if (screens == null || screens.isEmpty()) {
      int number = 1;
      boolean addScreen = true;
      // Seeding stops once number passes 8, when AppLocal.ERROR_MYSQL is set, or after the first
      // failed save. For example, if saving screen 4 throws, only screens 1 to 3 exist, and the
      // second list call returns them.
      while (number <= 8 && !AppLocal.ERROR_MYSQL && addScreen) {
        try {
          ScreenNew screenNew = new ScreenNew();
          screenNew.setNumber(number);
          this.screenDao.save(screenNew);
        } catch (Exception e) {
          addScreen = false;
        }
        number++;
      }
      screens = this.screenDao.list();
    }

    return screens;
  }

  public void addScreen(ScreenNew mScreen) {
    this.screenDao.save(mScreen);
  }
}
