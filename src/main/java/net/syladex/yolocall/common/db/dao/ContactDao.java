package net.syladex.yolocall.common.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.ae;
import androidx.room.b_2;
import androidx.room.e;
import androidx.room.m;
import androidx.room.q;

import java.util.List;

import net.syladex.yolocall.common.db.entity.ContactEntity;

@b_2
public interface ContactDao {

    /**
     * Removes every contact row in one statement.
     */
    @q("DELETE FROM ContactEntity")
    void deleteAll();

    @q("SELECT * FROM ContactEntity ORDER BY name ASC")
    LiveData<List<ContactEntity>> observeAll();

    /**
     * Matches on the national number only, so the same number under different country codes counts
     * once for each row.
     */
    @q("SELECT count(*) FROM ContactEntity where mNationalNumber=:phone")
    int countByPhone(long phone);

    @m(a = 1)
    void insert(ContactEntity... contactEntities);

    /**
     * This takes a List, while insert takes varargs. Both replace rows that have the same id.
     */
    @m(a = 1)
    void insertAll(List<ContactEntity> contactEntities);

    @e
    void delete(ContactEntity... contactEntities);

    /**
     * Emits null when no contact has this id.
     */
    @q("SELECT * FROM ContactEntity where id=:contactId")
    LiveData<ContactEntity> observeContact(String contactId);

    /**
     * Finds the row to update by its primary key id.
     */
    @ae
    void update(ContactEntity contactEntity);

}
