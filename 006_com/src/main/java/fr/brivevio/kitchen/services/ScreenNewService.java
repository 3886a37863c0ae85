/*
 * Returns one shared service that wraps a ScreenNewDao. getScreens reads all screens, and when the
 * DAO returns null or an empty list it first stores screens numbered 1 to 8. addScreen saves a
 * single screen straight through the DAO.
 */
package fr.brivevio.kitchen.services;

import fr.brivevio.kitchen.dao.entities.ScreenNew;
import fr.brivevio.kitchen.dao.impl.ScreenNewDao;

import java.util.List;

public class ScreenNewService {
    private ScreenNewDao screenDao;
    private static ScreenNewService m_instance;

    private ScreenNewService() {
        screenDao = new ScreenNewDao();
    }

    /**
     * The instance is created on the first call and reused on every later call, so all callers
     * share one DAO.
     */
    public static ScreenNewService getInstance(){
        if (m_instance == null){
            m_instance = new ScreenNewService();
        }

        return m_instance;
    }

    /**
     * get all Screens
     */
    public List<ScreenNew> getScreens() {
        List<ScreenNew> screens = screenDao.list();
        if (screens == null || screens.isEmpty()) { // Screen not exist in Database
            // Each seeded screen has only its number set. The list is then read again, so the
            // result comes from the DAO rather than from the objects built here.
            for (int number=1; number<=8; number++) {
                ScreenNew screenNew = new ScreenNew();
                screenNew.setNumber(number);
                screenDao.save(screenNew);
            }
            screens = screenDao.list();
        }
        return screens;
    }

    /**
     * add Screen
     * */
    public void addScreen(ScreenNew mScreen) {
        screenDao.save(mScreen);
    }
}
