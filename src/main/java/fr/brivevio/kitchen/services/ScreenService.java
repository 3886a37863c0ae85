/*
 * A single shared instance that passes screen listing, add, update, delete and the removal of old
 * screen items, supplements and lines straight to one ScreenDao, with no checks or exception
 * handling.
 */
package fr.brivevio.kitchen.services;

import fr.brivevio.kitchen.dao.entities.Screen;
import fr.brivevio.kitchen.dao.impl.ScreenDao;

import java.util.List;

public class ScreenService {

    private static ScreenService m_instance;
    private ScreenDao screenDao;


    private ScreenService() {
        this.screenDao = new ScreenDao();
    }


    public static ScreenService getInstance() {

        if (m_instance == null) {
            m_instance = new ScreenService();
        }
        return m_instance;
    }

    /**
     * Returns the DAO's list as is; unlike ScreenNewService, an empty table is not seeded.
     */
    public List<Screen> getScreens() {

        List<Screen> screens = screenDao.list();

        return screens;

    }

    public void deleteScreen(int id_screen) {
        screenDao.deleteScreen(id_screen);
    }

    public void updateScreen(Screen mScreen) {

        screenDao.updateScreen(mScreen);

    }

    public void addScreen(Screen mScreen) {
        screenDao.save(mScreen);
    }

    public void deleteOldScreenItem() {
        screenDao.deleteOldScreenItem();
    }

    public void deleteOldScreenSupplement() {
        screenDao.deleteOldScreenSupplement();
    }

    public void deleteOldScreenLine() {
        screenDao.deleteOldScreenLine();
    }
}
