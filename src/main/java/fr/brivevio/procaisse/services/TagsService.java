/*
 * Singleton facade over TagsDao for tag records: reads and writes go straight to the DAO, and
 * addTagSynchro copies an external tag into a fresh TagInfo before storing it.
 */
package fr.brivevio.procaisse.services;

import fr.brivevio.procaisse.dao.entities.TagInfo;
import fr.brivevio.procaisse.dao.impl.TagsDao;

import java.util.List;

public class TagsService {
    private static TagsService m_instance = null;
    private TagsDao mTagsDao;
    private TagsService(){
        mTagsDao = new TagsDao();
    }

    public static TagsService getInstance(){
        if(m_instance == null){
            m_instance = new TagsService();
        }
        return  m_instance;
    }

    public List<TagInfo> getTags(){
        return mTagsDao.getTags();
    }
    public void addTag(TagInfo mTagInfo){
        mTagsDao.addTagInfo(mTagInfo);
    }
    public void deleteTag(TagInfo mTagInfo){
        mTagsDao.deleteTag(mTagInfo);
    }
    public void updateTag(TagInfo mTagInfo){
        mTagsDao.updateTag(mTagInfo);
    }
    public TagInfo findByNumber(int number){
        return mTagsDao.findByNumber(number);
    }

    public List<TagInfo> getAllTags(){
        return mTagsDao.list();
    }

    /**
     * Passes the flag and number to the DAO's two-argument deleteTag, unlike deleteTag above,
     * which passes the whole entity.
     */
    public void setDelete(boolean deleted, int number){
        mTagsDao.deleteTag(deleted, number);
    }

    /**
     * Only number, name, logo and catalog background are copied. The new object, not the argument,
     * is stored and returned.
     */
    public TagInfo addTagSynchro(TagInfo exteriorTag){
        TagInfo mTagInfo = new TagInfo();
        mTagInfo.setNumber(exteriorTag.getNumber());
        mTagInfo.setName(exteriorTag.getName());
        mTagInfo.setLogo_tag(exteriorTag.getLogo_tag());
        mTagInfo.setBackground_catalog(exteriorTag.getBackground_catalog());
        addTag(mTagInfo);
        return mTagInfo;
    }
}
