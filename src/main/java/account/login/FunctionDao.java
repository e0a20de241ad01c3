/*
 * Room data-access contract for the shortcut entries in the tb_functions table; FunctionDaoImpl
 * supplies the SQL.
 */
package account.login;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface FunctionDao {

    List<ShortcutEntry> getAll();

    List<ShortcutEntry> findByIds(int[] ids);

    ShortcutEntry findByTarget(String target);

    int countUsed();

    void insertAll(List<ShortcutEntry> users);

    void deleteAll(List<ShortcutEntry> users);

    void updateUsed(int id, boolean used);

}
