/*
 * Storage operations on saved User records; the long results are row ids or row counts, as each
 * implementation defines.
 */
package com.evrovan.game.user.data;

import java.util.List;

public interface UserDataSource {
    List<User> getUsers();

    long addUser(User user);

    long updateUser(User user);

    User hasUser(User user);

    long perfectExpress(User user);

    long deleteUser(User user);

    long clearUserPassword(User user);

}
