/*
 * A single shared instance that passes tag updates, lookups by number and inserts to one
 * TagKitchenDao.
 */
package fr.brivevio.kitchen.services;

import fr.brivevio.kitchen.dao.entities.TagKitchenInfo;
import fr.brivevio.kitchen.dao.impl.TagKitchenDao;

public class TagKitchenService {

    /**
     * Created together with the one instance and used for every call.
     */
    private TagKitchenDao mTagKitchenDao = new TagKitchenDao();
    private static TagKitchenService m_instance;

    private TagKitchenService() {
    }

    public static TagKitchenService getInstance() {
        if (null == m_instance) m_instance = new TagKitchenService();
        return m_instance;
    }

    public void updateTag(TagKitchenInfo mTagKitchenInfo) {
        mTagKitchenDao.updateTag(mTagKitchenInfo);
    }

    /**
     * Returns whatever the DAO finds for the number, without checking it.
     */
    public TagKitchenInfo findByNumber(int number) {
        return mTagKitchenDao.findByNumber(number);
    }

    public void addTagKitchen(TagKitchenInfo newTagKitchenInfo) {
        mTagKitchenDao.save(newTagKitchenInfo);
    }

}
