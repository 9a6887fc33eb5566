/*
 * Declares Room operations on the ContactEntity table: clearing it, a live list sorted by name,
 * counting rows by national number, inserts that replace rows with the same id, delete, update,
 * and a live single contact.
 */
package net.syladex.yolocall.common.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import net.syladex.yolocall.common.db.entity.ContactEntity;

@Dao
public interface ContactDao {

    /**
     * Removes every contact in a single statement.
     */
    @Query("DELETE FROM ContactEntity")
    void deleteAll();

    @Query("SELECT * FROM ContactEntity ORDER BY name ASC")
    LiveData<List<ContactEntity>> observeAll();

    /**
     * Matches only the national number and ignores the country code, so the same number stored
     * under two country codes counts 2.
     */
    @Query("SELECT count(*) FROM ContactEntity where mNationalNumber=:phone")
    int countByPhone(long phone);

    /**
     * Both insert methods replace an existing row with the same id rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ContactEntity... contactEntities);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ContactEntity> contactEntities);

    @Delete
    void delete(ContactEntity... contactEntities);

    /**
     * Emits null while no contact has this id, and emits again after ContactEntity changes.
     */
    @Query("SELECT * FROM ContactEntity where id=:contactId")
    LiveData<ContactEntity> observeContact(String contactId);

    /**
     * Updates the row matched by id; if no row has that id, nothing changes.
     */
    @Update
    void update(ContactEntity contactEntity);

}
