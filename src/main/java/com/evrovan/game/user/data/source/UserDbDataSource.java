/*
 * Implements UserDataSource as a singleton over the SQLite table userinfo from
 * GameSdkSQLiteHelper. updateUser and hasUser choose one key column: user_type for type 0,
 * otherwise user_id when positive, otherwise user_name. deleteUser and clearUserPassword key on
 * user_id. The read methods catch exceptions and return what they have, while the write methods
 * let exceptions reach the caller.
 */
package com.evrovan.game.user.data.source;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.game.common.db.GameSdkSQLiteHelper;
import com.evrovan.game.common.utils.Logger;
import com.evrovan.game.user.data.User;
import com.evrovan.game.user.data.UserDataSource;

import java.util.ArrayList;
import java.util.List;

public class UserDbDataSource implements UserDataSource {

    private static final String TAG = "UserDbDataSource";

    private UserDbDataSource() {
    }

    private static final class UserDbDataSourceHolder {
        private static final UserDbDataSource INSTANCE = new UserDbDataSource();
    }

    public static UserDataSource getInstance() {
        return UserDbDataSourceHolder.INSTANCE;
    }

    /**
     * Fetched once when the singleton is built and shared by every method.
     */
    private final SQLiteOpenHelper sqLiteHelper = GameSdkSQLiteHelper.getInstance();

    @Override
    public List<User> getUsers() {

        List<User> userList = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
            // Selects all columns with the newest login_time first, so index 0 of the list is the
            // most recent login.
            c = db.query("userinfo", null, null, null, null, null, "login_time" + " desc");
            if (c != null) {
                while (c.moveToNext()) {
                    userList.add(new User(c));
                }
            }
        } catch (Exception e) {
            // If an exception occurs partway through, the rows read before it are still returned;
            // the method does not throw.
            e.printStackTrace();
            Logger.e(TAG, e.getMessage());
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return userList;
    }

    @Override
    public long addUser(User user) {
        if (user != null) {
            SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
            // Android's insert returns the new row id, or -1 on failure; a null user also gets -1
            // without opening the database.
            return db.insert("userinfo", null, user.toContentValues());
        }
        return -1;
    }


    @Override
    public long updateUser(User user) {
        StringBuilder whereClause = new StringBuilder();
        String[] whereArgs = new String[1];
        // visitor accounts are matched by type, others by id or name
        if (user.getUserType() == 0) {
            whereClause.append("user_type");
            whereArgs[0] = String.valueOf(user.getUserType());
        } else {
            // getUserId is boxed and is checked for null before unboxing; for example, type 2, id
            // 0 and name "abc" give the clause "user_name = ?" with the argument "abc".
            if (user.getUserId() != null && user.getUserId() > 0) {
                whereClause.append("user_id");
                whereArgs[0] = String.valueOf(user.getUserId());
            } else {
                if (!"".equals(user.getUserName()) && null != user.getUserName()) {
                    whereClause.append("user_name");
                    whereArgs[0] = String.valueOf(user.getUserName());
                }
            }
        }
        // The column name and this suffix form a clause such as "user_id = ?", whose value is
        // bound from whereArgs.
        whereClause.append(" = ?");
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();

        // Returns the number of rows changed; with the user_type key, every type-0 row is
        // rewritten.
        return db.update("userinfo", user.toContentValues(), whereClause.toString(), whereArgs);

    }

    @Override
    public User hasUser(User user) {

        StringBuilder whereClause = new StringBuilder();
        String[] whereArgs = new String[1];
        // Uses the same key choice as updateUser.
        if (user.getUserType() == 0) {
            whereClause.append("user_type");
            whereArgs[0] = String.valueOf(user.getUserType());
        } else {
            if (user.getUserId() != null && user.getUserId() > 0) {
                whereClause.append("user_id");
                whereArgs[0] = String.valueOf(user.getUserId());
            } else {
                if (!"".equals(user.getUserName()) && null != user.getUserName()) {
                    whereClause.append("user_name");
                    whereArgs[0] = String.valueOf(user.getUserName());
                }
            }
        }
        whereClause.append(" = ?");


        Cursor c = null;
        User result = null;
        try {
            SQLiteDatabase db = sqLiteHelper.getReadableDatabase();
            c = db.query("userinfo", null, whereClause.toString(), whereArgs, null, null, null);

            // Only the first matching row becomes a User; any further matches are ignored.
            if (c != null && c.getCount() > 0) {
                boolean res = c.moveToFirst();
                if (!res) {
                    return null;
                }

                result = new User(c);
            }
        } catch (Exception e) {
            // An exception leaves result as null, so the caller sees the same result as when no
            // row matches.
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return result;
    }


    @Override
    public long perfectExpress(User user) {

        // Returns 0 and does not touch the database.
        return 0;
    }

    @Override
    public long deleteUser(User user) {
        StringBuilder whereClause = new StringBuilder();
        String[] whereArgs = new String[1];
        whereClause.append("user_id");
        whereArgs[0] = String.valueOf(user.getUserId());

        whereClause.append(" = ?");

        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();

        // Returns the number of rows deleted.
        return db.delete("userinfo", whereClause.toString(), whereArgs);
    }

    @Override
    public long clearUserPassword(User user) {
        StringBuilder whereClause = new StringBuilder();
        String[] whereArgs = new String[1];
        whereClause.append("user_id");
        whereArgs[0] = String.valueOf(user.getUserId());

        whereClause.append(" = ?");
        // Clears the password and refresh token on the caller's own object before writing all of
        // its values to the row, so the caller sees the cleared state too.
        user.setPassword(null);
        user.setRefreshToken(null);
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();

        return db.update("userinfo", user.toContentValues(), whereClause.toString(), whereArgs);

    }
}
