/*
 * Lists, adds, edits, finds and soft-deletes TagInfo rows, which are addressed either by id or by
 * their number. getTags uses the factory's current session. The other methods use the inherited
 * session s, calling openSession() when it is closed, running one transaction and closing s. Soft
 * deletion either flags one tag by id or, through the overload, sets deleted to a chosen value on
 * every tag with a given number.
 */
package fr.brivevio.procaisse.dao.impl;

import fr.brivevio.procaisse.dao.config.DaoConfig;
import fr.brivevio.procaisse.dao.entities.TagInfo;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class TagsDao extends DaoConfig<TagInfo> {
    @Override
    protected Class<TagInfo> classType() {
        return TagInfo.class;
    }

    /**
     * Returns undeleted tags sorted by id. When sessionFactory is unset it returns an empty list
     * rather than null.
     */
    public List<TagInfo> getTags() {

        List<TagInfo> tags = new ArrayList<TagInfo>();
        Query q;
        if (sessionFactory != null) {

            Session session = sessionFactory.getCurrentSession();
            Transaction tx = session.beginTransaction();

            q = session.createQuery("from TagInfo s WHERE  s.deleted = :deleted order by s.id");
            q.setParameter("deleted", false);

            tags = q.list();
            tx.commit();
            session.close();
        }
        return tags;
    }

    public void addTagInfo(TagInfo mTagInfos) {
        this.save(mTagInfos);
    }


    /**
     * Writes every editable column, including deleted from isDeleted(), so passing a tag with
     * deleted false restores it.
     */
    public void updateTag(TagInfo mTagInfo) {

        System.out.println("++++++ updateTag mTagInfo  getLogo_tag : " + mTagInfo.getLogo_tag());
        System.out.println("++++++ updateTag mTagInfo  getBackground_catalog : " + mTagInfo.getBackground_catalog());

        if (!s.isOpen())
            openSession();

        String hqlUpdate = "update TagInfo t set " +
                "t.name = :name, " +
                "t.number = :number, " +
                "t.logo_tag = :logo_tag, " +
                "t.background_catalog = :background_catalog, " +
                "t.deleted = :deleted " +
                "where t.id = :id ";

        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setString("name", mTagInfo.getName())
                .setInteger("number", mTagInfo.getNumber())
                .setString("logo_tag", mTagInfo.getLogo_tag())
                .setString("background_catalog", mTagInfo.getBackground_catalog())
                .setBoolean("deleted", mTagInfo.isDeleted())
                .setInteger("id", mTagInfo.getId())
                .executeUpdate();
        tx.commit();
        s.close();

    }

    /**
     * Soft delete: sets deleted to true.
     *
     * @param mTgInfo
     */
    public void deleteTag(TagInfo mTgInfo) {

        if (!s.isOpen())
            openSession();

        String hqlUpdate = "update TagInfo s set s.deleted = :deleted where s.id = :id ";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate)
                .setParameter("deleted", true)
                .setInteger("id", mTgInfo.getId())
                .executeUpdate();
        tx.commit();
        s.close();

    }

    /**
     * Returns the first tag with this number, deleted or not, since the query does not filter on
     * deleted, or null when none exists.
     */
    public TagInfo findByNumber(int number) {

        Object o = null;
        if (!s.isOpen())
            openSession();

        Query q;

        Transaction tx = s.beginTransaction();
        q = s.createQuery("from TagInfo s where s.number = :number");
        q.setParameter("number", number);
        o = ((q.list() != null && !q.list().isEmpty()) ? (q.list().get(0)) : null);
        tx.commit();
        s.close();

        return (o != null) ? ((TagInfo) o) : null;
    }

    /**
     * Sets deleted to the given value on every tag carrying this number, so one call can flag or
     * unflag several rows at once. The count of changed rows is not returned.
     */
    public void deleteTag(boolean deleted,int number) {
        if (!s.isOpen())
            openSession();

        String hqlUpdate = "update TagInfo s set s.deleted = :deleted where s.number = :number ";
        Transaction tx = s.beginTransaction();
        s.createQuery(hqlUpdate).setParameter("deleted", deleted).setInteger("number", number).executeUpdate();
        tx.commit();
        s.close();

    }
}
