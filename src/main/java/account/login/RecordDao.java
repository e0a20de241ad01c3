/*
 * Data-access contract for NotifyData records, read by type either whole or in pages around an
 * offset, and written in bulk.
 */
package account.login;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface RecordDao {
    List<NotifyData> findPageBefore(int type, long offset, int limit);

    List<NotifyData> findPageAfter(int type, long offset, int limit);

    List<NotifyData> findByType(int type);

    void insertAll(NotifyData... datas);

    void deleteAll(NotifyData... datas);

    void updateState(long id, int state);
}
